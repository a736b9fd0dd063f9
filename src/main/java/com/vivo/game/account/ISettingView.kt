package com.vivo.game.account

/**
 * The settings screen as its presenter sees it.
 */
interface ISettingView : IBaseView
