/*
 * Passes an InstallResult from a result Bundle to an ApfEngine.InstallCallback. With a null
 * handler, onReceiveResult runs on whichever thread delivers the result.
 */
package com.vivo.game.apf.sdk

import android.os.Bundle
import android.os.ResultReceiver
import com.vivo.game.account.ApfEngine
import com.vivo.game.account.InstallResult

class InstallResultReceiver(var callback: ApfEngine.InstallCallback?) :
    ResultReceiver(null) {
    public override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        // InstallResult's class loader is needed to unparcel the "result" entry.
        resultData.classLoader = InstallResult::class.java.classLoader
        var result: InstallResult? = null
        // If callback is null, the bundle is never read. The callback may receive null if the key
        // is absent.
        if (callback != null) {
            result = resultData.getParcelable<InstallResult>("result")
            callback?.onResult(result)
        }
    }

}
