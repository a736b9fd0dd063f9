/*
 * The splash screen's view contract; it adds nothing to IBaseView.
 */
package com.vivo.game.account

interface ISplashView : IBaseView
