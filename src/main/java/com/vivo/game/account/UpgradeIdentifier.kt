/*
 * Supplies device identifiers to the upgrade library. IMEI and VAID come from DeviceIdentity, with
 * a null VAID returned as an empty string. GAID, GUID and serial are always empty, and GAID is
 * never limited.
 */
package com.vivo.game.account

import com.vivo.upgradelibrary.common.bean.Identifier

class UpgradeIdentifier : Identifier() {

    override fun getImei(): String {
        return DeviceIdentity.instance.imei
    }

    override fun getVaid(): String {
        return DeviceIdentity.instance.vaid ?: ""
    }

    override fun getGaid(): String {
        return ""
    }

    override fun getGaidLimited(): Boolean {
        return false
    }

    override fun getGuid(): String {
        return ""
    }

    override fun getSn(): String {
        return ""
    }
}
