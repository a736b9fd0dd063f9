/*
 * Rebuilds Android Uri objects to add or drop query parameters, and compares paths by prefix. Both
 * rebuild methods copy scheme, authority, path and fragment into a new Uri.Builder. They then
 * re-append only the query pairs they keep, so each kept name carries a single value.
 */
package com.vivo.game.account

import android.net.Uri
import java.util.Collections

/**
 * Uri参数处理工具
 */
object UriUtils {

    const val TAG = "VivoUriUtils"

    /**
     * 向uri追加参数，uri中已存在的参数名不会被覆盖
     *
     * @param uri 需要被添加参数的uri
     * @param params 键值对形式表示的被添加的参数
     * @return 添加参数后的uri对象
     */
    fun appendParams(uri: Uri?, params: Map<String, String>?): Uri? {
        // 校验uri、params对象有效性
        if (uri != null && params != null && !params.isEmpty()) {
            val builder: Uri.Builder
            // 取得uri的全部参数名
            val names = uri.queryParameterNames
            // Only the first value of a repeated name is copied, since getQueryParameter returns
            // the first match.
            builder = Uri.Builder()
            builder.scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath())

            try {
                // 复制原有的参数
                for (name in names) {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name))
                }

                // 添加uri中尚不存在的参数
                for (name in params.keys) {
                    val exist = uri.getQueryParameter(name)
                    if (exist == null) {
                        builder.appendQueryParameter(name, params.get(name))
                    }
                }
            } catch (e: Exception) {
                // On an exception the pairs appended so far are kept, and the rebuilt Uri is still
                // returned.
                Logger.e(TAG, "append param fail,", e)
            }

            builder.fragment(uri.getFragment())
            val build = builder.build()
            return build
        } else {
            // A null uri, null params or empty params return the input unchanged.
            return uri
        }
    }

    /**
     * 删除uri中给定的参数名
     * @param paramNames 需要删除的参数名
     */
    fun removeParams(uri: Uri?, vararg paramNames: String?): Uri? {
        if (uri == null) {
            Logger.w(TAG, "removeParamsFromUri fail,uri is null")
            return uri
        }

        val uriParamNameSet = uri.queryParameterNames
        // Names to drop go into a set, so duplicates in paramNames are harmless.
        val paramNameSet: MutableSet<String?> = HashSet(paramNames.size)
        Collections.addAll(paramNameSet, *paramNames)
        if (uriParamNameSet != null) {
            val builder = Uri.Builder()
            builder.scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath())
            try {
                for (name in uriParamNameSet) {
                    if (!paramNameSet.contains(name)) {
                        builder.appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "remove param fail,", e)
            }
            builder.fragment(uri.getFragment())
            return builder.build()
        } else {
            Logger.w(
                TAG,
                "removeParamsFromUri fail,uriParamNameSet = " + uriParamNameSet
                        + ", paramNameSet = " + paramNameSet
            )
            return uri
        }
    }

    /**
     * 判断两个uri的authority是否相同，且secondUri的路径段是否为firstUri路径段的前缀
     */
    fun isSamePathPrefix(firstUri: Uri, secondUri: Uri): Boolean {
        // Scheme is not compared, and two null authorities count as equal.
        if (firstUri.getAuthority() != secondUri.getAuthority()) {
            return false
        }

        val firstList = firstUri.getPathSegments()
        val secondList: MutableList<String?> = secondUri.getPathSegments()
        // Example: /a/b/c compared with /a/b is true, while /a/x or /a/b/c/d is false. An empty
        // second path is always true once the authorities match.
        if (firstList.size < secondList.size) {
            return false
        }

        for (i in 0 until secondList.size) {
            if (firstList[i] != secondList.get(i)) {
                return false
            }
        }
        return true
    }

}
