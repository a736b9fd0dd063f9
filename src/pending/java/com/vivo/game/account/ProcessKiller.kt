package com.vivo.game.account

import android.os.IBinder
import android.os.Process

// Kills this process once the remote binder has died.
object ProcessKiller : IBinder.DeathRecipient {
    override fun binderDied() {
        // Let AppContext react to the death first, since nothing runs after killProcess.
        AppContext.handleBinderDied()
        Process.killProcess(Process.myPid())
    }

}
