/*
 * Receives hook results through a binder stub and hands each to TaskRunner as a task. The task
 * reports to the optional listener only when the package matches the launched one and the
 * AppContext flag is unset, then sets that flag so later results are dropped.
 */
package com.vivo.game.account

class HookResultCallback(
    private val appContext: AppContext,
    private val pkgName: String,
    private val callback: LaunchResultListener?
) : IUnionHookState.Stub() {
    override fun onResult(pkg: String?, code: Int, message: String?): Boolean {
        TaskRunner.execute(PackageResultTask(this, pkg, code, message))
        return false
    }

    private class PackageResultTask(
        private val outer: HookResultCallback,
        private val pkg: String?,
        private val code: Int,
        private val message: String?
    ) : Runnable {

        // Forwards only the first result for the launched package.
        override fun run() {
            if (outer.pkgName == pkg && !outer.appContext.hookResultHandled().get()) {
                outer.callback?.onLaunchResult(outer.pkgName, code, message)
                outer.appContext.hookResultHandled().set(true)
            }
        }
    }

}
