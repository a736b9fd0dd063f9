package com.vivo.casualgamecenter.bean

import com.vivo.casualgamecenter.core.utils.NotProguard

/** What is new in this version (api/playStation/queryUpdateInfo). */
@NotProguard
class UpdateInfoBean {
    /**
     * Stays null when the answer carries no updateInfo.
     */
    var updateInfo: String? = null
}
