package com.vivo.game.account

import com.vivo.casualgamecenter.core.base.BaseApplication

/**
 * The device's identifiers sent with the app's requests (AccountSession.buildCommonParams).
 * uuid is the one the app keeps in GlobalSettings; oaid/vaid/aaid come from the identifier
 * service (IdentifierManagerHelper); the IMEI is not readable by apps of this target SDK, so
 * it is empty, like the ufsid (the id of the phone's UFS storage, which they can't read either).
 */
class DeviceIdentity private constructor() {
    val uuid: String
        get() = GlobalSettings.getUuid()
    val imei: String
        get() = ""
    val ufsid: String
        get() = ""
    /**
     * Asked of the identifier service on each access, not cached, and may be null.
     */
    val oaid: String?
        get() = IdentifierManagerHelper.getOAID(BaseApplication.appContext)
    val vaid: String?
        get() = IdentifierManagerHelper.getVAID(BaseApplication.appContext)
    val aaid: String?
        get() = IdentifierManagerHelper.getAAID(BaseApplication.appContext)

    companion object {
        // One instance for the process, made on first use. By lazy synchronizes that creation.
        val instance: DeviceIdentity by lazy { DeviceIdentity() }
    }
}
