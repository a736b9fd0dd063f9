/*
 * Hooks the "mount" system service by handing BinderHooker the chosen service interface and a
 * MountServiceProxy-based handler.
 */
package com.vivo.game.account

class MountServiceHooker: BinderHooker(
    mountService,
    HookHandler(mountService,MountServiceProxy::class.java),
    SERVICE_NAME){

    companion object{

        const val SERVICE_NAME = "mount"

        /**
         * Chosen once at companion initialization: MountManagerProxy when FeatureFlags.isModern()
         * is true, otherwise LegacyMountProxy.
         */
        val mountService =
         if(FeatureFlags.isModern()) {
             MountManagerProxy.asInterface(
                 getService(
                     SERVICE_NAME
                 )
             )
         }else {
             LegacyMountProxy.asInterface(
                 getService(
                     SERVICE_NAME
                 )
             )
         }


    }

}
