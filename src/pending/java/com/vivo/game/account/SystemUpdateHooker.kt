/*
 * Injects a locally created SystemUpdateStub as the system_update service, but only when the
 * service manager has no service registered under that name.
 */
package com.vivo.game.account

class SystemUpdateHooker : BinderHooker(
    systemUpdateStub,
    HookHandler(systemUpdateStub),
    serviceName
) {
    override fun inject() {
        // 系统中已存在该服务时跳过注入
        if (ServiceManager.getService(serviceName) != null) {
            return
        }
        super.inject()
    }

    companion object {
        // 定义服务名称
        const val serviceName = "system_update"
        // 创建一个 SystemUpdateStub 实例
        private val systemUpdateStub=SystemUpdateStub()
    }
}
