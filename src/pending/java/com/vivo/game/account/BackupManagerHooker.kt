/*
 * Hooks the backup system service by wrapping its binder interface in a proxy handled by
 * BackupManagerHandler.
 */
package com.vivo.game.account

class BackupManagerHooker() : BinderHooker(
    backupService,
    BinderHookProxy(
        backupService,
        BackupManagerHandler::class.java
    ),
    "backup"
) {

    companion object {
        private val backupService = ServiceStubs.Stub.asInterface(BinderHooker.getService("backup"))
    }
}
