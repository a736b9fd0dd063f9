/*
 * Thin wrappers over the default MMKV instance. When that instance is null, each put or remove is
 * silently dropped and each getter returns its caller's default.
 */
package com.vivo.game.account

import com.tencent.mmkv.MMKV

object MmkvStore {
    fun putString(key: String, value: String) {
        MMKV.defaultMMKV()?.putString(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        MMKV.defaultMMKV()?.putBoolean(key, value)
    }

    fun getString(key: String): String? {
        // Unlike the other getters, this one takes no default from the caller and returns null
        // only when no default instance exists.
        return MMKV.defaultMMKV()?.getString(key, "")
    }

    fun putLong(key: String, value: Long) {
        MMKV.defaultMMKV()?.putLong(key, value)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        val mmkv = MMKV.defaultMMKV() ?: return defValue
        return mmkv.getBoolean(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        MMKV.defaultMMKV()?.putInt(key, value)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        val mmkv = MMKV.defaultMMKV() ?: return defaultValue
        return mmkv.getLong(key, defaultValue)
    }

    fun remove(key: String) {
        MMKV.defaultMMKV()?.remove(key)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        val mmkv = MMKV.defaultMMKV() ?: return defaultValue
        return mmkv.getInt(key, defaultValue)
    }
}
