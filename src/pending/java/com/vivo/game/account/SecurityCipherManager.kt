/*
 * Wraps a SecurityCipher built from the application to encrypt URLs, POST parameters and strings,
 * and to decrypt responses. Every method returns its input unchanged when BaseApplication reports
 * the cipher disabled. On any exception, each method logs the error and again returns the input,
 * so callers receive plaintext rather than an exception.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.ic.VLog

/**
 * 安全通信
 */
object SecurityCipherManager {
    private const val TAG = "SecurityCipherManager"
    private val cipher = SecurityCipher(BaseApplication.getApplication())
    fun encryptUrl(url: String): String {
        if(!BaseApplication.isCipherEnabled()){
            return url
        }
        try {
            return cipher.encryptUrl(url)
        } catch (exception: Exception) {
            VLog.e(TAG, "encodeUrl", exception)
        }
        return url
    }
    fun encryptPostParams(paramMap: Map<String,String>):Map<String,String>{
        if(!BaseApplication.isCipherEnabled()){
            return paramMap
        }
        try {
            // A null result from encryptSortedParams also falls back to the original map.
            return cipher.encryptSortedParams(paramMap)?:paramMap
        } catch (exception: Exception) {
            VLog.e(TAG, "aesEncryptPostParams exception", exception)
        }
        return paramMap
    }

    /**
     * Declared nullable, so the result of decryptResponse is returned as-is, with no fallback to
     * the input.
     */
    fun decodeString(content:String):String?{
        if(!BaseApplication.isCipherEnabled()){
            return content
        }
        try {
            return cipher.decryptResponse(content)
        } catch (exception: Exception) {
            VLog.e(TAG, "decodeString", exception)
        }
        return content
    }
    fun encryptString(content:String):String{
        if(!BaseApplication.isCipherEnabled()){
            return content
        }
        try {
            return cipher.encryptToBase64(content)
        } catch (exception: Exception) {
            VLog.e(TAG, "encrypt String", exception)
        }
        return content
    }
    fun decryptString(content:String):String{
        if(!BaseApplication.isCipherEnabled()){
            return content
        }
        try {
            return cipher.decryptString(content)
        } catch (exception: Exception) {
            VLog.e(TAG, "encode String", exception)
        }
        return content
    }
}
