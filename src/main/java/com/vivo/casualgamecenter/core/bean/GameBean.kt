/*
 * Holds one game's listing data and lets it travel between Android components through a Parcel.
 * Most string properties read back as "" when their stored value is null or empty, so readers get
 * non-null text. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, then records the parsed version code in PackageStatusManager under the package name.
 * getGameTypeLabel picks a display label from the first subtype, then typeName, then a default
 * string resource.
 */
package com.vivo.casualgamecenter.core.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.utils.NotProguard
import com.vivo.game.account.ListUtils
import com.vivo.game.account.R
import com.vivo.game.account.ResourceHelper

/**
 * 游戏数据封装类。
 */
@NotProguard
open class GameBean : Parcelable {

    var id: Int = 0
    /**
     * Only the getter substitutes: the backing field may still hold null or "", and both read back
     * as "". The same pattern repeats on the other string properties that have getters.
     */
    var pkgName: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }
    var gameName: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }
        /**
         * Default setter, so the raw value, null included, is stored and only the getter
         * normalises it.
         */
        set
    //游戏图标
    var icon: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    var isInstalled: Boolean = false

    var apkMd5: String? = null
    //游戏版本号
    var gameVersion: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    //游戏版本内部标识号
    var gameVersionCode: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    //平台版本号
    var platformVersion: Int = 0

    //屏幕方向
    var screenOrient: Int = 0

    //游戏游玩量描述
    var playCountDesc: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    //是否最新游戏
    var isNewGame: Boolean = false

    //游戏推荐语
    var editorRecommend: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    var typeId: Int = 0

    var typeName: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    //游戏安装包大小
    var size: Long = 0

    var downloadUrl: String? = null

    var patchUrl: String? = null

    var dateDiff: Int = 0

    var downloadStatus: Int = 0

    var hdiffPatchs: String? = null

    var gameps: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    /**
     * Starts as "" but has no normalising getter, so a null read from a Parcel stays null.
     */
    var outSourceInfo: String? = ""

    var recommendFlag: Int = 0

    var gameType: Int = 0

    var h5Url: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) {
                ""
            } else {
                field
            }
        }

    var totalTime: Int = 0

    // 是否为游戏
    var isGame = true

    /**
     * 游戏子类型
     */
    var subTypes: List<SubType?>? = null

    /**
     * Not written to the Parcel, like apkMd5, patchUrl, dateDiff, downloadStatus, hdiffPatchs,
     * gameps, totalTime, isGame and isInstalled, so after a round trip these hold their defaults.
     */
    var lastOpenTime: Long? = null

    /**
     * Runs during construction, before any property is assigned, so pkgName and gameVersionCode
     * are still null here: the version code is 0. The Parcel constructor repeats this update once
     * its fields have been read.
     */
    init {
        updateCachedVersion()
    }

    /**
     * gameVersionCode reads through its getter, so a null code arrives as "" and maps to 0. For
     * example "1052" is recorded as 1052L. A non-numeric code such as "1.2" makes Long.parseLong
     * throw NumberFormatException.
     */
    private fun updateCachedVersion() {
        // 更新缓存的游戏版本号
        val versionCode: Long =
            if (gameVersionCode != null && gameVersionCode!!.isNotEmpty()) java.lang.Long.parseLong(
                gameVersionCode!!
            ) else 0
        if (pkgName != null) {
            PackageStatusManager.setPackageVersion(
                pkgName!!,
                versionCode
            )
        }
    }

    constructor()

    /**
     * For subTypes [Puzzle] the label is "Puzzle". If the list is empty or null, typeName is used.
     * If the first element is null, typeName is also used. If the chosen name is empty, for
     * example a subtype with an empty name, the default resource string is used instead of
     * typeName.
     */
    fun getGameTypeLabel(): String {
        //使用小游戏二级标签
        var typeName: String? = null
        if (!ListUtils.isNullOrEmpty(subTypes)) {
            val subType = subTypes!![0]
            if (subType != null) {
                typeName = subType.subTypeName
            } else if (this.typeName != null) {
                typeName = this.typeName
            }
        } else if (this.typeName != null) {
            typeName = this.typeName
        }
        if (TextUtils.isEmpty(typeName)) {
            typeName = ResourceHelper.getString4(R.string.casual_common_default_game_label)
        }

        return typeName!!
    }

    /**
     * Reads must mirror writeToParcel one for one. Adding, removing or reordering a field on one
     * side only shifts every later read onto the wrong data.
     */
    constructor(parcel: Parcel) {
        id = parcel.readInt()
        pkgName = parcel.readString()
        gameName = parcel.readString()
        icon = parcel.readString()
        gameVersion = parcel.readString()
        gameVersionCode = parcel.readString()
        platformVersion = parcel.readInt()
        screenOrient = parcel.readInt()
        playCountDesc = parcel.readString()
        // Written as 1 or 0, and any value other than 1 reads as false.
        isNewGame = parcel.readInt() == 1
        editorRecommend = parcel.readString()
        typeId = parcel.readInt()
        typeName = parcel.readString()
        size = parcel.readLong()
        downloadUrl = parcel.readString()
        outSourceInfo = parcel.readString()
        recommendFlag = parcel.readInt()
        gameType = parcel.readInt()
        h5Url = parcel.readString()
        // The class loader lets the Parcel resolve SubType's CREATOR. Elements that are not
        // SubType instances, including nulls, are dropped.
        val subTypeArray: Array<Parcelable>? =
            parcel.readParcelableArray(SubType::class.java.classLoader)
        // writeToParcel always writes an array, empty when there are no subtypes, so after a round
        // trip subTypes is an empty list rather than null.
        if (subTypeArray != null) {
            val subTypeList: MutableList<SubType?> = ArrayList<SubType?>()
            for (subType in subTypeArray) {
                if (subType is SubType) {
                    subTypeList.add(subType)
                }
            }
            this.subTypes = subTypeList
        }
        // Runs again here because the init-time update saw no fields yet. Now pkgName and
        // gameVersionCode hold the parcelled values.
        updateCachedVersion()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(pkgName)
        parcel.writeString(gameName)
        parcel.writeString(icon)
        parcel.writeString(gameVersion)
        parcel.writeString(gameVersionCode)
        parcel.writeInt(platformVersion)
        parcel.writeInt(screenOrient)
        parcel.writeString(playCountDesc)
        parcel.writeInt(if (isNewGame) 1 else 0)
        parcel.writeString(editorRecommend)
        parcel.writeInt(typeId)
        parcel.writeString(typeName)
        parcel.writeLong(size)
        parcel.writeString(downloadUrl)
        parcel.writeString(outSourceInfo)
        parcel.writeInt(recommendFlag)
        parcel.writeInt(gameType)
        parcel.writeString(h5Url)
        // An empty array is written instead of null so the reader always finds an array in this
        // slot.
        if (!ListUtils.isNullOrEmpty(subTypes)) {
            parcel.writeParcelableArray(subTypes?.toTypedArray(), flags)
        } else {
            parcel.writeParcelableArray(arrayOf<SubType>(), flags)
        }
    }

    /**
     * 0 means no file descriptors are carried in the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires a static field named CREATOR. Naming the companion CREATOR makes Kotlin
     * emit that field.
     */
    companion object CREATOR : Parcelable.Creator<GameBean> {

        const val GAME_TYPE_RPK = 1
        const val GAME_TYPE_APK = 3

        override fun createFromParcel(parcel: Parcel): GameBean {
            return GameBean(parcel)
        }

        override fun newArray(size: Int): Array<GameBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Secondary category entry. Only subTypeId and subTypeName are parcelled, in that order, and
     * instances can only be built from a Parcel.
     */
    @NotProguard
    class SubType : Parcelable {
        var subTypeId: Int = 0
        var subTypeName: String? = null

        constructor(parcel: Parcel) {
            subTypeId = parcel.readInt()
            subTypeName = parcel.readString()
        }

        /**
         * The order must match the Parcel constructor above: the int id first, then the name.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(subTypeId)
            parcel.writeString(subTypeName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SubType> {
            override fun createFromParcel(parcel: Parcel): SubType {
                return SubType(parcel)
            }

            override fun newArray(size: Int): Array<SubType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
