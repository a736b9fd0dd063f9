package com.vivo.game.account

import android.content.Context

/**
 * The splash screen's work (the launch wait, then the home route) runs in the page's init.
 */
class SplashPresenter(context: Context, view: ISplashView) : BaseMVPPresenter<ISplashView>(context, view)
