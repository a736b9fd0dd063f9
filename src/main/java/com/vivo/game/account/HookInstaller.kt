/*
 * Contract for setup entry points that take a Context or an Application plus two nullable strings.
 */
package com.vivo.game.account

import android.app.Application
import android.content.Context

interface HookInstaller {

    fun init(context: Context?, str: String?, str2: String?)
    fun init(app: Application?, str: String?, str2: String?)
    fun installApp(app: Application?, str: String?, str2: String?)
}
