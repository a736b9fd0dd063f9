package com.vivo.game.account

object ImplRegistry {

    private var impl: BuildConfigService? = null

    // Falls back to an empty implementation until one is set
    var currentImpl: BuildConfigService
        set(value) {
            impl = value
        }
        get() {
            // A set value always wins. Otherwise the fallback is created on the first read and
            // then reused.
            if (impl == null) {
                impl = EmptyBuildConfigService()
            }
            return impl!!
        }
}
