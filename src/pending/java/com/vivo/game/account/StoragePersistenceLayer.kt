/*
 * Saves and restores the service's per-uid config maps in a Parcel behind a three-char magic
 * header. Each entry is written as a uid followed by a Bundle that holds that uid's map,
 * serialized under a single key. Reading reverses this, putting each map back into the same config
 * collection by uid.
 */
package com.vivo.game.account

import android.os.Bundle
import android.os.Parcel

class StoragePersistenceLayer internal constructor(private val mService: ApfService) :
    PersistenceLayer(ApkPathUtils.getDefaultPath()) {
    public override fun verifyMagic(p: Parcel): Boolean {
        return MAGIC.contentEquals(p.createCharArray())
    }

    public override fun writeMagic(p: Parcel) {
        p.writeCharArray(MAGIC)
    }

    public override fun writePersistenceData(p: Parcel) {
        val configMap = mService.configs
        p.writeInt(configMap.size())
        // Entries are written from the last index down; because reading puts each map by uid, the
        // order does not affect the result.
        for (i in configMap.size() - 1 downTo 0) {
            val uid = configMap.keyAt(i)
            val userMap = configMap.valueAt(i)
            p.writeInt(uid)
            val bundle = Bundle()
            bundle.putSerializable(KEY_USER_MAP, userMap)
            p.writeBundle(bundle)
        }
    }

    public override fun readPersistenceData(p: Parcel, version: Int) {
        val configMap = mService.configs
        // The count written first bounds the loop, and each entry is read in the order it was
        // written: uid, then bundle.
        var count = p.readInt()
        while (count-- > 0) {
            val uid = p.readInt()
            // The StorageOption class loader is passed so that the bundle can resolve the
            // serialized map's value class.
            val bundle = p.readBundle(StorageOption::class.java.classLoader)
            val userMap = bundle?.getSerializable(KEY_USER_MAP) as HashMap<String, StorageOption>
            configMap.put(uid, userMap)
        }
    }

    public override fun onPersistenceFileDamage() {}
    public override fun getCurrentVersion(): Int {
        return VERSION
    }

    companion object {
        private const val VERSION = 1
        private const val KEY_USER_MAP = "KEY_USER_MAP"
        private val MAGIC = charArrayOf('v', 's', 'a')
    }
}
