/*
 * Calls a content provider method by authority through ProviderInvoker, passing a method name, an
 * argument, a Bundle and a retry count. Callers either use the static call or collect parameters
 * with the chained Builder. The callSafely variants turn IllegalAccessException into a null
 * result; other exceptions still propagate.
 */
package com.vivo.game.account

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object ProviderCall {
    private const val TAG = "ProviderCall"

    /**
     * Takes its context from DeviceInfoManager and uses a fixed retry count of 5.
     */
    fun callSafely(authority: String, methodName: String?, arg: String?, bundle: Bundle?): Bundle? {
        return try {
            call(authority, DeviceInfoManager.getInstance().context, methodName, arg, bundle, 5)
        } catch (ignore: IllegalAccessException) {
            null
        }
    }

    @Throws(IllegalAccessException::class)
    fun call(
        authority: String,
        context: Context?,
        method: String?,
        arg: String?,
        bundle: Bundle?,
        retryCount: Int
    ): Bundle? {
        return ProviderInvoker.call(context, Uri.parse("content://$authority"), method, arg, bundle, retryCount)
    }

    /**
     * Setters return this so calls can be chained; call() then sends the collected state.
     */
    class Builder(private val context: Context?, private val auth: String) {
        var method: String? = null
        var arg: String? = null
        /**
         * Created once and always sent, even when empty. Every putExtra writes into this same
         * instance.
         */
        val bundle = Bundle()
        var retryCount = 5

        fun method(method: String?): Builder {
            this.method = method
            return this
        }

        fun arg(arg: String?): Builder {
            this.arg = arg
            return this
        }

        fun putExtra(key: String?, value: Any?): Builder {
            // Branch order matters: Boolean, Int and String are also Serializable, so they are
            // tested first to get typed puts. A null or unlisted type throws.
            when (value) {
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is String -> bundle.putString(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                is Bundle -> bundle.putBundle(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is IntArray -> bundle.putIntArray(key, value)
                else -> throw IllegalArgumentException("Unknown type ${value?.javaClass} in Bundle.")
            }
            return this
        }

        @Throws(IllegalAccessException::class)
        fun call(): Bundle? {
            return ProviderCall.call(auth, context, method, arg, bundle, retryCount)
        }

        /**
         * Only IllegalAccessException becomes null; any other failure reaches the caller.
         */
        fun callSafely(): Bundle? {
            return try {
                call()
            } catch (e: IllegalAccessException) {
                null
            }
        }

        /**
         * Overrides the default of 5, which matches the static callSafely.
         */
        fun retryCount(retryCount: Int): Builder {
            this.retryCount = retryCount
            return this
        }
    }
}
