package com.vivo.game.account

object HookerRegistry2 {
    private val lock: Any = ""
    private val hookers = HashMap<String, BinderHooker>()

    /**
     * 注册服务的Hooker。
     *
     * @param name 服务的名称。
     * @param hooker 要注册的服务的Hooker。
     */
    fun registerHooker(name: String, hooker: BinderHooker) {
        // All map access goes through lock; registering a name again replaces the earlier hooker.
        synchronized(lock) {
            hookers[name] = hooker
        }
    }

    /**
     * 获取指定服务的Hooker。
     *
     * @param name 服务的名称。
     * @return 指定服务的Hooker，如果不存在则为null。
     */
    fun getHooker(name: String): BinderHooker? = synchronized(lock) {
        hookers[name]
    }
}
