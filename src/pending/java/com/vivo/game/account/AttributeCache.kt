/*
 * Caches styled attribute arrays by package name, resource id and attribute array, behind one
 * shared instance. Every public method locks that instance, so only one caller at a time changes
 * the package map, the style maps or the stored configuration. get fills the cache lazily.
 * updateConfiguration drops every package when a configuration change falls outside the mask, and
 * removePackage drops a single one.
 */
package com.vivo.game.account

import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.SparseArray
import java.util.WeakHashMap

class AttributeCache {
    companion object {
        @JvmStatic
        val instance: AttributeCache = AttributeCache()
    }

    /**
     * Weak keys let a package entry go once its name string is no longer referenced elsewhere.
     */
    private val packages = WeakHashMap<String, Package>()
    private val configuration = Configuration()

    class Entry(val resources: Resources, val array: TypedArray)

    private class Package(val resources: Resources) {
        val styleMap = SparseArray<HashMap<IntArray, Entry>>()
    }

    fun removePackage(packageName: String) {
        synchronized(this) {
            packages.remove(packageName)
        }
    }

    fun updateConfiguration(config: Configuration?) {
        synchronized(this) {
            // config must not be null; the !! throws before the stored configuration is updated.
            val changes = configuration.updateFrom(config!!)
            // font scale, orientation and keyboard-hidden changes keep the cache
            val rst = changes and 0xbfffff5f.toInt()
            if (rst != 0) {
                packages.clear()
            }
        }
    }

    /**
     * Array keys compare by identity, so a hit needs the same styleable instance as the earlier
     * call.
     */
    fun get(packageName: String, resId: Int, styleable: IntArray): Entry? {
        synchronized(this) {
            val ent = packages[packageName]
            val pkg: Package
            val map: HashMap<IntArray, Entry>?
            if (ent != null) {
                pkg = ent
                map = pkg.styleMap.get(resId)
                if (map != null) {
                    val entry = map[styleable]
                    if (entry != null) {
                        return entry
                    }
                }
            } else {
                // On failure nothing is stored, so a later call for the package tries again.
                try {
                    val res = DeviceInfoManager.get().getResources(packageName)
                    pkg = Package(res)
                    packages[packageName] = pkg
                    map = null
                } catch (e: Throwable) {
                    // Some unexpected exceptions may occur.
                    return null
                }
            }
            val map2 = map ?: run {
                val p = HashMap<IntArray, Entry>()
                pkg.styleMap.put(resId, p)
                p
            }
            return try {
                val resources = pkg.resources
                val arr = pkg.resources.newTheme().obtainStyledAttributes(resId, styleable)
                Entry(resources, arr).also { map2[styleable] = it }
            } catch (e: Resources.NotFoundException) {
                null
            }
        }
    }
}
