/*
 * Hooks the connectivity service by handing BinderHooker a BinderProxyFactory binder and a
 * ConnectivityProxy-based handler.
 */
package com.vivo.game.account

import android.content.Context

class ConnectivityHooker : BinderHooker(
    connectivityService,
    HookHandler(
        connectivityService,
        ConnectivityProxy::class.java
    ),
    Context.CONNECTIVITY_SERVICE
) {


    companion object {

         val connectivityService = BinderProxyFactory.create(getService(Context.CONNECTIVITY_SERVICE))

    }

}
