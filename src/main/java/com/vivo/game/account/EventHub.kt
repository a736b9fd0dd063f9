package com.vivo.game.account

/** The app's event bus is greenrobot's EventBus; subscribers use org.greenrobot.eventbus.Subscribe. */
typealias EventHub = org.greenrobot.eventbus.EventBus
