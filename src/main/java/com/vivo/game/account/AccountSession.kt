/*
 * Builds the shared request parameters and identity values that go with web and network traffic,
 * together with a user-agent string, cookie injection for web pages, and device checks for memory,
 * storage and preinstall state. setIds stores the open id and referrer that buildCommonParams adds
 * later, so it has to run first for those keys to appear. handleUrl calls buildCommonParams and
 * writes each pair as a cookie on a target picked from the URL's host. buildCommonParams returns
 * an empty map until privacy is agreed, so handleUrl sets no cookies before that.
 */
package com.vivo.game.account

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.hybrid.sdk.Hybrid
import com.vivo.ic.SystemUtils
import com.vivo.ic.VLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object AccountSession {

    private const val ANDROID_Q = 29
    private const val DATE_FORMAT = "yyyyMMdd"
    var openId: String? = null
    const val TAG = "CommonHelpers"
    private const val PLATFORM_NAME = "GamePlatform"

    private const val HYPHEN = "-"

    /**
     * Cached result of loadSetting; it stays null or empty until GlobalSettings returns a
     * non-empty value.
     */
    private var cachedSetting: String? = null

    /**
     * Read once, when the object is first initialised; it is true only when the property reads
     * "yes", and the default is "no".
     */
    val isLogEnabled =
        SystemUtils.getSystemProperties("persist.sys.log.ctrl", "no") == "yes"

    private const val VIVO_DOMAIN_CN = ".portal-cn.example"
    private const val VIVO_DOMAIN = ".portal.example"

    var referrer: String? = null
    private const val POINT_CHANNEL = "casualgamecenter"

    private const val MAX_RETRY = 3

    /**
     * Both values overwrite the previous ones, null included; a null or empty value makes
     * buildCommonParams leave out its key.
     */
    fun setIds(openId: String?, referrer: String?) {
        this.openId = openId
        this.referrer = referrer
    }

    // Read from GlobalSettings again while the cached value is still empty
    fun loadSetting(): String? {
        if (TextUtils.isEmpty(cachedSetting)) {
            cachedSetting = GlobalSettings.getUuid()
        }
        return cachedSetting
    }

    /**
     * The result joins the platform name, the file separator, the version, today's date as
     * yyyyMMdd in brackets, " (Android) ", the version again, an underscore, the version code and
     * " web"; the date part makes the string change from day to day, so it is rebuilt on each
     * call.
     */
    fun getUserAgent(): String {
        val sb = StringBuilder()
            .append(PLATFORM_NAME)
            .append(File.separator)
            .append("1.2.9.0")
            .append("(")
            .append(SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(Date()))
            .append(")")
            .append(" (Android) ")
            .append("1.2.9.0")
            .append("_")
            .append(1290)
            .append(" web")
        return sb.toString()
    }

    fun newUuid(): String {
        val uuid = UUID.randomUUID().toString()//格式：27dd8ed1-42fd-4c71-a085-c349c89b8d2d
        // Dropping the four hyphens turns the 36-character UUID into 32 hex characters.
        return uuid.replace(HYPHEN, "")
    }

    /**
     * The value is the memory the system currently reports as available overall, in bytes, not the
     * memory used by this process.
     */
    fun getAvailableMemory(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        return mi.availMem
    }

    /**
     * 构建公共参数,将其添加为cookie
     *
     * @param url
     * @param context
     */
    fun handleUrl(url: String?, context: Context?, postParams: HashMap<String, String>? = null) {
        if (!TextUtils.isEmpty(url) && context != null) {
            var accuredUrl = ""
            try {
                val uri = Uri.parse(url)
                // A URL with no host throws here and lands in the catch, which falls back to the
                // whole URL string.
                val host = uri.host!!
                accuredUrl = if (host.endsWith(VIVO_DOMAIN_CN)) {
                    VIVO_DOMAIN_CN
                } else if (host.endsWith(VIVO_DOMAIN)) {
                    VIVO_DOMAIN
                } else {
                    uri.scheme + "://" + host
                }
            } catch (e: Exception) {
                accuredUrl = if (!TextUtils.isEmpty(url)) {
                    url!!
                } else {
                    ""
                }
                VLog.e(TAG, "getScheme err", e)
            }

            if (TextUtils.isEmpty(accuredUrl)) {
                return
            }
            // CookieSyncManager.getInstance at the end throws unless createInstance has run first.
            CookieSyncManager.createInstance(context)
            val cookieManager = CookieManager.getInstance()
            val paramsMap = buildCommonParams(context)
            // The caller's pairs go in after the common ones, so a key present in both takes the
            // caller's value.
            if (null != postParams) {
                paramsMap.putAll(postParams)
            }
            for ((key, value) in paramsMap) {
                // Each pair becomes its own "key=value" cookie, and a null value is written as the
                // text null.
                cookieManager.setCookie(accuredUrl, "$key=$value")
            }
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * The app counts as preinstalled when its package path is non-empty and does not start with
     * /data/app/; an empty path counts as not preinstalled.
     */
    fun isPreinstalled(): Boolean {
        val packageSource = BaseApplication.appContext!!.packageResourcePath
        if (!TextUtils.isEmpty(packageSource)) { //非预置包的话，packagePath在/data/app路径下
            val source = "/data/app/"
            return packageSource.startsWith(source) == false
        } else {
            return false
        }
    }

    fun hasEnoughMemory(context: Context, sizeRequired: Long): Boolean {
        var isEnough = false
        val availableSize = StorageUtils.getExternalAvailableSize()
        // Worked example: a sizeRequired of 10 needs more than 30720 of what StorageUtils reports.
        if (availableSize > sizeRequired * 1024 * 3) {
            isEnough = true
        }
        return isEnough
    }

    fun buildCommonParams(context: Context): HashMap<String, String?> {
        val data = HashMap<String, String?>()
        // Without privacy consent, no device or account data is read and the map comes back empty.
        if (!PrivacyHelper.isAgreed()) {
            return data
        }
        val model = SystemUtils.getProductName()
        data["vvc_model"] = RequestUrls.encode(model)
        data["vvc_u"] = RequestUrls.encode(DeviceIdentity.instance.uuid)
        data["vvc_imei"] = RequestUrls.encode(DeviceIdentity.instance.imei)
        data["vvc_oaid"] = RequestUrls.encode(DeviceIdentity.instance.oaid)
        data["vvc_vaid"] = RequestUrls.encode(DeviceIdentity.instance.vaid)
        data["vvc_aaid"] = RequestUrls.encode(DeviceIdentity.instance.aaid)
        data["vvc_elapsedtime"] =
            RequestUrls.encode(SystemClock.elapsedRealtime().toString())
        if (!TextUtils.isEmpty(openId)) {
            data["vvc_openid"] = RequestUrls.encode(openId!!)
        }
        if (!TextUtils.isEmpty(referrer)) {
            data["vvc_r"] = RequestUrls.encode(referrer!!)
        }

        // The signer receives the map as filled up to this point; the keys set below are added
        // only after it returns.
        data["vvc_s"] = WaveCookieSigner.buildCookieString(
            context,
            data
        )
        val packageName = context.packageName
        data["vvc_pn_real"] = RequestUrls.encode(packageName)
        data["vvc_app_version"] =
            RequestUrls.encode(1290.toString())
        data["vvc_app_name"] = RequestUrls.encode("1.2.9.0")
        val androidVersion = Build.VERSION.SDK_INT.toString()
        data["vvc_av"] = RequestUrls.encode(androidVersion)
        val androidName = Build.VERSION.RELEASE
        data["vvc_an"] = RequestUrls.encode(androidName)
        data["vvc_pn"] = RequestUrls.encode(packageName)
        data["vvc_point_channel"] = RequestUrls.encode(POINT_CHANNEL)
        val locale = Locale.getDefault().toString()
        data["vvc_locale"] = RequestUrls.encode(locale)
        data["vvc_cc"] = RequestUrls.encode(countryCode)
        val hybridInfo = Hybrid.getHybridPlatformInfo(context)
        // This value is not encoded, and it is null when the hybrid platform info or its version
        // code is missing.
        data["hybrid_app_version_code"] = hybridInfo?.pkgVersionCode?.toString()
        // Any exception from the account manager skips the remaining account keys and keeps those
        // already set; the map is still returned.
        try {
            data["vvc_q"] = RequestUrls.encode(
                BBKAccountManager.getInstance(context).uuid
            )
            data["vvc_has"] = if (TextUtils.isEmpty(
                    BBKAccountManager.getInstance(
                        context
                    ).uuid
                )
            ) "0" else "1"
            data["vvc_n"] =
                BBKAccountManager.getInstance(context).accountJson
            data["vvc_p"] =
                BBKAccountManager.getInstance(context).getDeviceId(true)
            data["vvc_status"] = BBKAccountManager.getInstance(context)
                .isLoggedIn.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        data["vvc_encode"] = "urlencode"
        return data
    }

    /**
     * The value falls back from the region property, to the customize property, to "SG", each time
     * the read gives "N". On a device not marked overseas the result is "CN" whatever was read; an
     * overseas device whose region reads "IN" gives "IN".
     */
    private val countryCode: String
        private get() {
            var countryCode =
                SystemUtils.getSystemProperties("ro.product.country.region", "N")
            if ("N".equals(countryCode)) {
                countryCode =
                    SystemUtils.getSystemProperties("ro.product.customize.bbk", "N")
            }
            if ("N".equals(countryCode)) {
                countryCode = "SG"
            }
            val isOverseas =
                SystemUtils.getSystemProperties("ro.vivo.product.overseas", "no") == "yes"
            if (!isOverseas) {
                countryCode = "CN"
            }
            return countryCode
        }
}
