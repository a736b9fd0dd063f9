package com.vivo.game.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.vivo.ic.VLog

/**
 * 通过router跳转相关的类
 *
 */
internal class RouterImpl : IRouter {

    companion object {
        const val TAG = "DefaultRouterImpl"
    }

    /**
     * Ignores all its arguments, so callers must use one of the startActivity overloads to
     * navigate.
     */
    override fun navigate(context: Context, vararg params: Any?) {
        // No-op.
    }

    /**
     * 解析uri为intent
     */
    private fun parseToIntent(context: Context, uri: Uri): Intent? {
        val scheme = uri.scheme
        val host = uri.host
        // Only scheme vcasual with host vivo.com is accepted. Anything else, including a null
        // scheme or host, returns null.
        if (scheme != "vcasual") {
            VLog.e("VRouter", "unSupport scheme: $scheme")
            return null
        } else if (host != "vivo.com") {
            VLog.e("VRouter", "unSupport host: $host")
            return null
        }
        // A URI with no path yields null before any lookup.
        val path = uri.path ?: return null
        val targetActivity = VRouter.get(path)
        if (targetActivity != null) {
            val bundle = Bundle()
            for (parameterName in uri.queryParameterNames) {
                bundle.putString(parameterName, uri.getQueryParameter(parameterName))
            }
            val intent = Intent(context, targetActivity)
            intent.putExtras(bundle)
            intent.data = uri

            return intent
        } else {
            VLog.e("VRouter", "target activity can not found")
        }
        return null
    }

    /**
     * 使用uri跳转activity
     */
    fun startActivity(context: Activity, uri: Uri, requestCode: Int, optionBundle: Bundle?, interceptor: (intent: Intent) -> Unit) {
        parseToIntent(context, uri)?.let {
            startActivity(context, it, requestCode, optionBundle, interceptor)
        }
    }

    /**
     * 使用activity标记来跳转
     */
    fun startActivity(context: Activity, path: String, requestCode: Int, optionBundle: Bundle?, interceptor: (intent: Intent) -> Unit) {
        val targetActivity = VRouter.get(path)
        if (targetActivity != null) {
            startActivity(context, targetActivity, requestCode, optionBundle, interceptor)
        } else {
            VLog.e("VRouter", "target activity can not found")
        }
    }

    /**
     * 使用activity的className来跳转
     */
    fun startActivity(
        context: Activity,
        clazz: Class<out Activity>,
        requestCode: Int,
        optionBundle: Bundle?,
        interceptor: (intent: Intent) -> Unit
    ) {
        val intent = Intent(context, clazz)
        startActivity(context, intent, requestCode, optionBundle, interceptor)
    }

    /**
     * 直接使用intent来跳转
     */
    fun startActivity(context: Activity, intent: Intent, requestCode: Int, optionBundle: Bundle?, interceptor: (intent: Intent) -> Unit) {
        // The interceptor runs before the launch, so any extras or flags it adds to this same
        // Intent are included.
        interceptor.invoke(intent)
        context.startActivityForResult(intent, requestCode, optionBundle)
    }

    /**
     * 使用uri跳转Activity
     */
    fun startActivity(context: Context, uri: Uri, optionBundle: Bundle?, interceptor: (intent: Intent) -> Unit) {
        parseToIntent(context, uri)?.let {
            startActivity(context, it, optionBundle, interceptor)
        }
    }

    /**
     * 使用activity标记来跳转Activity
     */
    fun startActivity(context: Context, path: String, optionBundle: Bundle?, interceptor: (intent: Intent) -> Unit) {
        val targetActivity = VRouter.get(path)
        if (targetActivity != null) {
            startActivity(context, targetActivity, optionBundle, interceptor)
        } else {
            VLog.e("VRouter", "target activity can not found")
        }
    }

    /**
     * 使用activity的className来跳转
     */
    fun startActivity(context: Context, clazz: Class<out Activity>, optionBundle: Bundle?, interceptor: (intent: Intent) -> Unit) {
        val intent = Intent(context, clazz)
        startActivity(context, intent, optionBundle, interceptor)
    }

    /**
     * 直接使用intent来跳转
     */
    fun startActivity(context: Context, intent: Intent, optionBundle: Bundle?, interceptor: (intent: Intent) -> Unit) {
        // Uses the same order as the Activity overload: the interceptor first, then the launch.
        interceptor.invoke(intent)
        DrawableHelper.startActivity(context, intent, optionBundle)
    }

}
