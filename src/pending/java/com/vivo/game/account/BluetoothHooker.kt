/*
 * Hooks the bluetooth_manager binder by wrapping the interface, obtained once in the companion
 * object, with a HookHandler for IBluetoothManager calls.
 */
package com.vivo.game.account

import android.os.IInterface

class BluetoothHooker : BinderHooker(
    bluetoothManager,
    HookHandler(bluetoothManager, IBluetoothManager::class.java),
    "bluetooth_manager"){

    companion object {
        // 获取蓝牙服务的Binder接口对象
        private val bluetoothManager: IInterface = ServiceStub.Stub.asInterface(
            getService("bluetooth_manager")
        )

    }
}
