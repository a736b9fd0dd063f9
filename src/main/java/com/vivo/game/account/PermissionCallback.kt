package com.vivo.game.account

/** The result of a permission request: the permissions granted, or those denied. */
interface PermissionCallback<T> {
    /**
     * The type of data is chosen by the request that takes this callback.
     */
    fun onResult(data: T)
}
