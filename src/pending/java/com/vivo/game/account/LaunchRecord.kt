/*
 * Represents one activity launch as a Binder object. The constructor captures intent, activity
 * info, binder and task id, and resolves the component; init() later attaches host, session and
 * token, and a non-null session makes isLaunching false.
 */
package com.vivo.game.account

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Binder
import android.os.IBinder

class LaunchRecord(
    intent: Intent,
    info: ActivityInfo,
    binder: IBinder?,
    taskId: Int
) : Binder() {

    @JvmField
    var component: ComponentName?
    @JvmField
    var session: LaunchSession? = null
    @JvmField
    var host: LaunchHost? = null
    @JvmField
    var pending = false
    var intent: Intent
    @JvmField
    var token: IBinder? = null
    @JvmField
    var binder: IBinder?
    var info: ActivityInfo
    @JvmField
    var taskId: Int

    // Still launching until a session has been attached via init().
    val isLaunching: Boolean
        get() = session == null

    /**
     * Overwrites all three fields on each call, so a null argument clears an earlier value.
     */
    fun init(host: LaunchHost?, session: LaunchSession?, token: IBinder?) {
        this.host = host
        this.session = session
        this.token = token
    }

    init {
        this.intent = intent
        this.info = info
        // A set targetActivity takes precedence over info.name as the component's class name.
        component = if (info.targetActivity != null) {
            ComponentName(info.packageName, info.targetActivity)
        } else {
            ComponentName(info.packageName, info.name)
        }
        this.binder = binder
        this.taskId = taskId
    }
}
