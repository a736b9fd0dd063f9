package com.vivo.game.account

import android.app.Application
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.ic.VLog
import com.vivo.ic.crashcollector.CrashCollector
import com.vivo.ic.crashcollector.utils.Identifer
import com.vivo.ic.crashcollector.utils.IUserConfig

/**
 * Brings up the app's modules. At start (main process, while the permission request is due or the
 * "how to delete" mark is set) BaseApplication runs init, initSecondary, initTertiary and
 * initDefault; after the privacy notice is accepted the activity runs the single steps (ads, push,
 * statistics, default, crash); the splash runs initialize on the first launch.
 */
object ModuleInitializer {
    /**
     * All steps log under this tag, so the start-up order can be read from the log.
     */
    private const val TAG = "ModuleInitializer"

    /** First launch: the app counts as activated from now on. */
    @JvmStatic
    fun initialize(app: Application) {
        VLog.d(TAG, "initialize")
        // Saved at first launch, so later launches find the app already activated.
        BasePreferencesManager.saveAppActivate()
    }

    /** First group: statistics. */
    @JvmStatic
    fun init(app: Application) {
        VLog.d(TAG, "init")
        // Statistics are the only step of the first group.
        initStatistics(app)
    }

    /** Second group: ads and push. */
    @JvmStatic
    fun initSecondary(app: Application) {
        VLog.d(TAG, "initSecondary")
        // Both steps only log, so their order carries no dependency here.
        initAds(app)
        initPush(app)
    }

    /** Third group: crash collection. */
    @JvmStatic
    fun initTertiary(app: Application) {
        VLog.d(TAG, "initTertiary")
        initCrash(app)
    }

    /** What needs no application: the quick-app platform's info, read once and kept. */
    @JvmStatic
    fun initDefault() {
        // The info is read on the first call and kept; later calls return the kept value.
        val info = BaseApplication.getOrInitHybridInfo(BaseApplication.appContext)
        VLog.d(TAG, "initDefault, hybrid platform $info")
    }

    /** No ad service runs on this host; the step only marks its place. */
    @JvmStatic
    fun initAds(app: Application) {
        VLog.d(TAG, "initAds")
    }

    /** No push service runs on this host; the step only marks its place. */
    @JvmStatic
    fun initPush(app: Application) {
        VLog.d(TAG, "initPush")
    }

    /** Hands on to the analytics SDK (report part) once it is in the build. */
    @JvmStatic
    fun initStatistics(app: Application) {
        VLog.d(TAG, "initStatistics")
        // The application goes to the report sender, which holds on to it.
        ReportSender.init(app)
    }

    /**
     * The crash collector, with crash logs (and their stack ids) and the recovery screen for a crash
     * that repeats right after launch; it may reach the network once the privacy policy is agreed.
     */
    @JvmStatic
    fun initCrash(app: Application) {
        VLog.d(TAG, "initCrash")
        // setSendLog(true) is applied before init, so the collector starts with log sending on.
        CrashCollector.getInstance().apply { setSendLog(true) }.init(app, false, true, Identifer(), object : IUserConfig {
            // This is a callback rather than a fixed value, so the current agreement is read
            // whenever the collector asks.
            override fun isUserAllowAccessNet(): Boolean = PrivacyHelper.isAgreed()
        })
    }
}
