/*
 * Builds a BinderHooker named "audio" from the audio service interface and a HookHandler over it
 * using AudioManagerProxy.
 */
package com.vivo.game.account

class AudioManagerHooker : BinderHooker(
        audioService,
        HookHandler(
                audioService,
                AudioManagerProxy::class.java
        ),
        "audio"
) {

    companion object {
        private val audioService =
                ServiceManagerHelper.Stub.asInterface(getBinder("audio"))
    }
}
