/*
 * Collects app launch records and coordinates crash, native-crash and ANR reporting through one
 * process-wide instance that owns a background HandlerThread. init stores the context and helpers,
 * builds the launch record, then queues startup messages that SendHandler runs in order on that
 * thread: process name, native handler registration, config load, launch-record bookkeeping, and a
 * randomly delayed batch of ANR, config and upload tasks. DEAL_FOREGROUND_TASK pulls the
 * still-pending tasks of that batch forward. dealHotStart queues a hot-start report when the app
 * leaves the background after the configured interval. The flags mIsEnterPage, mIsBackground,
 * mPageNumber and mLastTime are read here and shared with the activity lifecycle callbacks
 * registered at init.
 */
package com.vivo.ic.crashcollector;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.compat.Cockroach;
import com.vivo.ic.crashcollector.config.CrashConfig;
import com.vivo.ic.crashcollector.config.CrashConstants;
import com.vivo.ic.crashcollector.core.OsFactory;
import com.vivo.ic.crashcollector.crash.loader.BaseLoader;
import com.vivo.ic.crashcollector.crash.loader.DropBoxLoader;
import com.vivo.ic.crashcollector.crash.anr.AnrMonitor;
import com.vivo.ic.crashcollector.crash.handler.JavaCrashHandler;
import com.vivo.ic.crashcollector.crash.nativecrash.NativeCrashHandler;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.InitParam;
import com.vivo.ic.crashcollector.model.ValueHolder;
import com.vivo.ic.crashcollector.strategy.CrashStrategy;
import com.vivo.ic.crashcollector.strategy.ReCrashHandler;
import com.vivo.ic.crashcollector.config.UploadManager;
import com.vivo.ic.crashcollector.utils.AppContextHolder;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.ic.crashcollector.utils.CrashReportSender;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.DeviceNameUtils;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.Identifer;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.utils.ObjectFileStore;
import com.vivo.ic.crashcollector.utils.SecurityCipherHelper;
import com.vivo.ic.crashcollector.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class CrashCollector {

    public static final String TAG = "CrashCollector ";
    public static final boolean IS_ENABLED = true;
    /**
     * Message codes dispatched by SendHandler.handleMessage; each code maps to one case there, so
     * adding a task needs both a constant and a case.
     */
    public static final int SEND_INFO = 1001;
    public static final int LOAD_ANR = 1003;
    public static final int CHECK_IS_SAVED = 1004;
    public static final int SEND_ANR = 1005;
    public static final int INIT_REPORT_MAXTIMES = 1012;
    public static final int DEAL_LAUNCH_INFO = 1013;
    public static final int DEAL_ACTIVITY_CREATED = 1014;
    public static final int LOAD_LIBRARY = 1015;
    public static final int REQUEST_REPORT_MAXTIMES = 1016;
    public static final int DEAL_HOT_START = 1017;
    public static final int DEAL_DELAY_TASK = 1019;
    public static final int DEAL_FOREGROUND_TASK = 1020;
    public static final int UPDATE_LOCAL_LAUNCH_INFO_FOR_RPK = 1021;
    public static final int DEAL_ACTIVITY_RESUME = 1022;
    public static final int SNED_NE_FILE = 1023;
    public static final int PROCESS_NAME_INIT = 1024;

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    public static volatile CrashCollector sInstance;
    public CollectorInfo mLaunchInfo;
    public SendHandler mSendHandler;
    public boolean mIsDebugMode = false;
    public boolean mEnableReportOversea = false;
    public boolean mRecrashEnbaled = false;
    public Identifer mIdentifier;

    /**
     * Volatile because init sets it on the caller's thread and setInitParam reads it to refuse
     * calls made before init.
     */
    public volatile boolean mIsInit;
    public Application mContext;
    public CollectorInfoHelper mCollectorInfoHelper;
    public CrashReportSender mSendHelper;
    public boolean mIsEncrypt;
    public InitParam mInitParam;
    public HashSet mCachePath;
    public AnrMonitor mAnrMonitor;
    public int mActivityCount;
    public boolean mIsBackground = false;
    public int mPageNumber;
    public boolean mIsEnterPage;
    public boolean mIsExitForegroundStart;
    public CrashStrategy mCrashStrategy;
    public long mLastTime;
    public String mCurrentScene;
    public String mProcessName;
    public boolean isSendLog;
    public IUserConfig mIUserConfig;

    public CrashListener mCrashListener;

    /**
     * Extra delay in milliseconds added only to the config request; setRequestDelayTime clamps it
     * to zero or more.
     */
    public long mRequestDelayTime = 0;

    public BaseLoader mAnrLoader;

    public ValueHolder mOverSeaStateForOtherPhone;

    /**
     * Starts the worker thread as soon as the instance exists, so messages can be queued before
     * init. If getLooper returns null, mSendHandler stays null and init later stops before wiring
     * anything.
     */
    public CrashCollector() {
        if (mSendHandler == null) {
            HandlerThread handlerThread = new HandlerThread("CrashCollector");
            handlerThread.setPriority(Thread.NORM_PRIORITY);
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            if (looper != null) {
                mSendHandler = new SendHandler(looper);
            }
        }
    }

    public static CrashCollector getInstance() {
        if (sInstance == null) {
            synchronized (CrashCollector.class) {
                if (sInstance == null) {
                    sInstance = new CrashCollector();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the launch record once and then returns the same object, so later calls and
     * DEAL_ACTIVITY_CREATED share one record. Returns null before init has set mContext.
     */
    private CollectorInfo initCacheInfo() {
        if (mContext == null) {
            return null;
        }
        if (mLaunchInfo == null) {
            mLaunchInfo = new CollectorInfo();
            mLaunchInfo.pkgName = CrashUtils.getPackageName2(mContext);
            mLaunchInfo.model = OsFactory.getInstance().getDeviceModel();
            // build version, adjusted for network-access and operator builds
            String version;
            // Picks the build version from system properties: a network-access build uses its own
            // version property, an operator entry takes the operator version, and any other build
            // uses the regular version with a suffix for some customizations.
            if ("yes".equals(DeviceNameUtils.getSystemProperty("ro.vivo.net.entry", "no"))) {
                version = DeviceNameUtils.getSystemProperty("ro.build.netaccess.version", Build.DISPLAY);
            } else {
                String opEntry = DeviceNameUtils.getSystemProperty("ro.vivo.op.entry", "no");
                if (!opEntry.contains("CMCC_RW") && !opEntry.equals("CMCC")) {
                    version = DeviceNameUtils.getSystemProperty("ro.build.version.bbk", Build.DISPLAY);
                    String customize = DeviceNameUtils.getSystemProperty("ro.product.customize.bbk", "N");
                    // Only versions containing an underscore get the suffix, inserted at the first
                    // underscore; for example "AB12_C_1.0" with customization "CN-DX" becomes
                    // "AB12-DX_C_1.0". The "PD1421" model instead swaps the literal "PD1421D" for
                    // "PD1421L".
                    if (version.indexOf("_") >= 0) {
                        if (customize.equals("CN-YD")) {
                            if ("PD1421".equals(DeviceNameUtils.getSystemProperty("ro.vivo.product.model", "unknown"))) {
                                version = version.replaceFirst("PD1421D", "PD1421L");
                            } else {
                                version = version.replaceFirst("_", "-YD_");
                            }
                        } else if (customize.equals("CN-DX")) {
                            version = version.replaceFirst("_", "-DX_");
                        } else if (customize.equals("CN-YD-A")) {
                            version = version.replaceFirst("_", "-YD-A_");
                        }
                    }
                } else {
                    Logger.debug("CurrentVersionUtil", "build_number ---ro.cmcc.test");
                    version = DeviceNameUtils.getSystemProperty("ro.vivo.op.entry.version", Build.DISPLAY);
                }
            }
            mLaunchInfo.rv = version;
            mLaunchInfo.av = Build.VERSION.SDK_INT;
            mLaunchInfo.an = Build.VERSION.RELEASE;
            mLaunchInfo.sdkVersion = CrashConstants.appId;
            mLaunchInfo.versionCode = CrashUtils.getVersionCode(mContext);
            mLaunchInfo.versionName = CrashUtils.getVersionName(mContext);
            // -1 marks launch type and start way as not yet known; DEAL_ACTIVITY_CREATED and
            // dealLaunchInfo test for -1 before filling them in.
            mLaunchInfo.launchType = -1;
            mLaunchInfo.startWay = -1;
            mLaunchInfo.launchTime = System.currentTimeMillis();
            mLaunchInfo.startTimes = 1;
            mLaunchInfo.rpkPkgName = CrashUtils.getRpkPkgName2();
            mLaunchInfo.deviceType = CrashUtils.getDeviceType();
        }
        return mLaunchInfo;
    }

    /**
     * Runs on the worker thread via PROCESS_NAME_INIT, so mProcessName stays null until that
     * message has run. It is copied into the launch record only if that record already exists.
     */
    private void initProcessName() {
        mProcessName = CrashUtils.getProcessName(mContext);
        if (mLaunchInfo != null) {
            mLaunchInfo.processName = mProcessName;
        }
    }

    /**
     * add custom cache path
     */
    public void addCachePath(String filePath) {
        // Empty or null paths are ignored and duplicates collapse in the set; the set is created
        // lazily on the first valid path.
        if (!TextUtils.isEmpty(filePath)) {
            if (mCachePath == null) {
                mCachePath = new HashSet(10);
            }
            mCachePath.add(filePath);
        }
    }

    /**
     * add strategy
     */
    public void addCrashStrategy(CrashStrategy strategy) {
        // Replaces any earlier strategy; only one is held at a time.
        mCrashStrategy = strategy;
    }

    /**
     * add custom file list
     */
    public void addCachePath(List paths) {
        // A null or empty list is ignored; the elements of a non-empty list are added as they are,
        // without the empty-string check the single-path overload does.
        if (paths != null && paths.size() > 0) {
            if (mCachePath == null) {
                mCachePath = new HashSet(10);
            }
            mCachePath.addAll(paths);
        }
    }

    public CollectorInfo getCacheInfo() {
        return mLaunchInfo;
    }

    /**
     * Serializes the launch record together with crash-time values: the current rpk package name,
     * the crash callback's extras, the current scene and the current time. Returns "" when there
     * is no record or it cannot be turned into JSON. A failing put is only logged, and the fields
     * added so far are still returned. The result is encrypted when security was initialized at
     * init.
     */
    public String getCacheInfoStr(String crashTime, String crashStack) {
        if (mLaunchInfo == null) {
            return "";
        }
        JSONObject jsonObject = mLaunchInfo.toJSONObject(mLaunchInfo);
        if (jsonObject == null) {
            return "";
        }
        try {
            jsonObject.put("rpkPkgName", CrashUtils.getRpkPkgName2());
            jsonObject.put("extraParams", CrashUtils.executeCrashCallback(crashTime, crashStack));
            jsonObject.put("currentScene", mCurrentScene);
            jsonObject.put("mCrashTime", System.currentTimeMillis());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return mIsEncrypt ? SecurityCipherHelper.encryptString(jsonObject.toString()) : jsonObject.toString();
    }

    public HashSet getCachePath() {
        return mCachePath;
    }

    public Context getContext() {
        return mContext;
    }

    public CrashListener getCrashListener() {
        return mCrashListener;
    }

    public CrashStrategy getCrashStrategy() {
        return mCrashStrategy;
    }

    public String getCurrentScene() {
        return mCurrentScene;
    }

    public boolean getEnableReportOversea() {
        return mEnableReportOversea;
    }

    public IUserConfig getIUserConfig() {
        return mIUserConfig;
    }

    public Identifer getIdentifier() {
        return mIdentifier;
    }

    public InitParam getInitParam() {
        return mInitParam;
    }

    public boolean getIsEnterPage() {
        return mIsEnterPage;
    }

    public Application.ActivityLifecycleCallbacks getLifeCycleCallbacks() {
        return mLifeCycleCallbacks;
    }

    /**
     * Creates the holder lazily so callers never get null, even before init.
     */
    public ValueHolder getOverSeaState() {
        if (mOverSeaStateForOtherPhone == null) {
            mOverSeaStateForOtherPhone = new ValueHolder();
        }
        return mOverSeaStateForOtherPhone;
    }

    public String getProcessName() {
        return mProcessName;
    }

    public Handler getSendHandler() {
        return mSendHandler;
    }

    /**
     * @param context          context
     * @param isDebug          isDebug
     * @param useCrashProtecor Crash庇护
     * @param identifer        identifer
     */
    public void init(Application context, boolean isDebug, boolean useCrashProtecor, Identifer identifer, IUserConfig iUserConfig) {
        Logger.info(TAG, "===========init=============");
        if (mIsInit) {
            Logger.error(TAG, "cannot reinit");
            return;
        }
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Chosen once here; getCacheInfoStr encrypts its output based on this flag.
        mIsEncrypt = CrashUtils.isSecurityInitialized();
        boolean isDebuggable = CrashUtils.isDebuggable(context);
        if (isDebuggable) {
            if (iUserConfig == null) {
                throw new RuntimeException("must init IUserConfig!");
            }
        }
        mIsInit = true;
        if (identifer == null) {
            identifer = new Identifer();
            Logger.error(TAG, "please addParams Identifer");
        }
        // Returns before any wiring when the worker looper was unavailable; mIsInit is already
        // true at this point, so later init calls are refused.
        if (mSendHandler == null) {
            return;
        }
        mIUserConfig = iUserConfig;
        mOverSeaStateForOtherPhone = new ValueHolder();
        mIdentifier = identifer;
        mContext = context;
        mIsDebugMode = isDebug;
        mRecrashEnbaled = useCrashProtecor;
        AppContextHolder.getInstance().init(mContext);
        // The launch record must exist before CollectorInfoHelper is built, because the helper
        // receives mLaunchInfo.
        initCacheInfo();
        if (mCollectorInfoHelper == null) {
            mCollectorInfoHelper = new CollectorInfoHelper(mContext, mLaunchInfo);
        }
        if (mSendHelper == null) {
            mSendHelper = new CrashReportSender(mCollectorInfoHelper);
        }
        JavaCrashHandler.getInstance().init(mContext, mCollectorInfoHelper);
        // Only one ANR path is set up: overseas builds get the loader used by LOAD_ANR and
        // SEND_ANR, others the monitor started by monitorAnrForOtherPhone.
        if (OsFactory.getInstance().isOverseas()) {
            mAnrLoader = new DropBoxLoader(mSendHelper, mCollectorInfoHelper);
        } else {
            mAnrMonitor = new AnrMonitor(mContext, mCollectorInfoHelper);
        }
        // Drops anything already queued, then enqueues the startup tasks. The single worker thread
        // runs them in the order sent, so the process name is set before native registration and
        // the launch bookkeeping.
        mSendHandler.removeCallbacksAndMessages(null);
        Logger.info(TAG, "crash init");
        mSendHandler.sendEmptyMessage(PROCESS_NAME_INIT);
        Logger.info(TAG, "send task when init");
        mSendHandler.sendEmptyMessage(LOAD_LIBRARY);
        mSendHandler.sendEmptyMessage(INIT_REPORT_MAXTIMES);
        mSendHandler.sendEmptyMessage(DEAL_LAUNCH_INFO);
        mSendHandler.sendEmptyMessage(DEAL_DELAY_TASK);
        // Registers the lifecycle callbacks only after the context is stored, because
        // watchActivities calls register and unregister on mContext.
        watchActivities();
        if (mRecrashEnbaled) {
            Logger.info(TAG, "crash enabled, so hook activity life");
            Cockroach.install();
        }
    }

    public boolean isBackground() {
        return mIsBackground;
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public boolean isEncrypt() {
        return mIsEncrypt;
    }

    /**
     * Foreground means at least one page is counted in mPageNumber.
     */
    public boolean isForeground() {
        Logger.info(TAG, "isForeground" + mPageNumber);
        return mPageNumber > 0;
    }

    public boolean isRecrashEnbaled() {
        return mRecrashEnbaled;
    }

    public boolean isSendLog() {
        return isSendLog;
    }

    public void setCrashListener(CrashListener listener) {
        mCrashListener = listener;
    }

    public void setEnableReportOversea(boolean setReport) {
        mEnableReportOversea = setReport;
    }

    /**
     * Requires init to have run. The param is stored only when it carries an rpk package name or
     * extra params; it then queues a refresh of the stored back-start record on the worker thread.
     */
    public void setInitParam(InitParam param) {
        if (!mIsInit) {
            Logger.error(TAG, "please call init First");
            return;
        }
        if (param == null) {
            Logger.info(TAG, "your initParam is null!");
            return;
        }
        if ((param.getRpkPkgNameInter() != null) || (param.getInitExtraParams() != null)) {
            Logger.info(TAG, "set initParam");
            mInitParam = param;
            mSendHandler.sendEmptyMessage(UPDATE_LOCAL_LAUNCH_INFO_FOR_RPK);
        }
    }

    public void setIsOverSeaForOtherPhone(boolean isOverSea) {
        if (mOverSeaStateForOtherPhone == null) {
            mOverSeaStateForOtherPhone = new ValueHolder();
        }
        // Stores 1 for overseas and 2 for not overseas.
        mOverSeaStateForOtherPhone.setValue(isOverSea ? 0x01 : 0x02);
    }

    public void setRequestDelayTime(long delayTime) {
        mRequestDelayTime = delayTime < 0 ? 0 : delayTime;
    }

    public void setSendLog(boolean isSendLog) {
        this.isSendLog = isSendLog;
    }

    /**
     * Settles the last launch record of the previous session. A trailing back-start entry whose
     * type is still -1 takes the type persisted by DEAL_ACTIVITY_CREATED; if that type is 1, it
     * gets start way 1 and moves to the foreground list. Lists that cannot be read are treated as
     * empty.
     */
    private void dealLaunchInfo() {
        List backStartList = CollectorInfoHelper.readCrashList("vivo.backstart");
        List foreGroundList = CollectorInfoHelper.readCrashList("vivo.foreground");
        if (backStartList == null) {
            backStartList = new ArrayList();
        }
        if (foreGroundList == null) {
            foreGroundList = new ArrayList();
        }
        int lastLaunchType = SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_last_launch_type", -1);
        if (!backStartList.isEmpty()) {
            CollectorInfo collectorInfo = (CollectorInfo) backStartList.get(backStartList.size() - 1);
            if (collectorInfo.launchType == -1) {
                collectorInfo.launchType = lastLaunchType;
                if (lastLaunchType == 1) {
                    collectorInfo.startWay = 1;
                    backStartList.remove(collectorInfo);
                    foreGroundList.add(collectorInfo);
                }
            }
        }
        Logger.info(TAG, "after foregroundList size is " + foreGroundList.size() + " backStartList size is " + backStartList.size());
        if (foreGroundList != null && !foreGroundList.isEmpty()) {
            List list;
            // Keeps only the newest entries up to the foreground report limit; with a limit of 3
            // and 5 entries, subList(2, 5) keeps the last 3. The view is copied into a new
            // ArrayList before it is written.
            if (foreGroundList.size() > CrashConfig.getInstance().getForegroundStartReportTimes()) {
                list = new ArrayList(foreGroundList.subList(foreGroundList.size() - CrashConfig.getInstance().getForegroundStartReportTimes(), foreGroundList.size()));
            } else {
                list = foreGroundList;
            }
            ObjectFileStore.writeObjectToPath(list, "vivo.foreground");
        }

        mCollectorInfoHelper.saveBackStartInfo(backStartList);
        // Resets the persisted type to -1 so the same value cannot be applied to a later record.
        SharedPreferencesHelper.getInstance().putIntAndCommit("vivo_crashsdk_last_launch_type", -1);
    }

    /**
     * Runs every queued task on the collector's HandlerThread, one at a time, so the shared fields
     * it touches are not changed by two tasks at once.
     */
    public final class SendHandler extends Handler {

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case DEAL_ACTIVITY_CREATED:
                    // Persists 1 when a page was entered, otherwise -1, for dealLaunchInfo in the
                    // next session. The launch type is set only while it is still -1, so only the
                    // first such message changes it.
                    SharedPreferencesHelper.getInstance().putIntAndCommit("vivo_crashsdk_last_launch_type", mIsEnterPage ? 1 : -1);
                    if (initCacheInfo() != null && mLaunchInfo.launchType == -1) {
                        mLaunchInfo.launchType = 1;
                        mLaunchInfo.crashType = mIsEnterPage ? 1 : 2;
                    }
                    break;
                case DEAL_LAUNCH_INFO:
                    dealLaunchInfo();
                    break;
                case INIT_REPORT_MAXTIMES:
                    UploadManager.getInstance().init();
                    if (mCollectorInfoHelper != null) {
                        mCollectorInfoHelper.loadConfig();
                    }
                    break;
                case LOAD_ANR:
                    if (mAnrLoader != null) {
                        mAnrLoader.readAndStoreAnr(mContext);
                    }
                    break;
                // Reports and clears cached ANRs once; nulling the loader makes later SEND_ANR and
                // LOAD_ANR messages do nothing.
                case SEND_ANR:
                    if (mAnrLoader != null) {
                        mAnrLoader.reportAnr();
                        mAnrLoader.clearAnrCache();
                        mAnrLoader = null;
                    }
                    break;
                case SEND_INFO:
                    mSendHelper.sendForegroundToServer(CrashConfig.getInstance().getForegroundStartReportTimes(), CrashConfig.getInstance().getBackStartReportTimes());
                    break;
                case CHECK_IS_SAVED:
                    if (mRecrashEnbaled) {
                        boolean isSaveSucceed = ReCrashHandler.reportSaveSucceed();
                        Logger.info(TAG, "isSaveSucceed: " + isSaveSucceed);
                    }
                    break;
                case LOAD_LIBRARY:
                    NativeCrashHandler nativeCrashHandler = new NativeCrashHandler();
                    // The native handler gets a callback only when a strategy with a crash
                    // callback was added before this message ran.
                    if (getCrashStrategy() != null && getCrashStrategy().getOnCrashCallBack() != null) {
                        nativeCrashHandler.registerForNativeCrash(mContext, new NativeCrashCallback(this));
                    } else {
                        nativeCrashHandler.registerForNativeCrash(mContext, null);
                    }
                    break;
                case REQUEST_REPORT_MAXTIMES:
                    if (mCollectorInfoHelper != null) {
                        mCollectorInfoHelper.requestConfig();
                    }
                    break;
                case DEAL_DELAY_TASK:
                    Logger.info(TAG, "send delay task");
                    // Spreads config requests and uploads over a random window in minutes. With
                    // the default base of 15, nextInt(900) gives 0 to 899 seconds; for 120,
                    // delayTime is 120000 ms, so SEND_INFO runs at 123000 ms, SEND_ANR at 125000
                    // ms, and the config request at 123000 ms plus mRequestDelayTime. LOAD_ANR
                    // always runs at 4000 ms, before SEND_ANR.
                    int requestDelayBaseTime = SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_request_dealy_base_time", 15);
                    requestDelayBaseTime = requestDelayBaseTime <= 0 ? 15 : requestDelayBaseTime;
                    Random random = new Random();
                    long delayTime = random.nextInt(requestDelayBaseTime * 60) * 1000L;
                    mSendHandler.sendEmptyMessageDelayed(LOAD_ANR, 4000);
                    Logger.info(TAG, "get report times will excute after " + delayTime);
                    mSendHandler.sendEmptyMessageDelayed(REQUEST_REPORT_MAXTIMES, 3000 + mRequestDelayTime + delayTime);
                    mSendHandler.sendEmptyMessageDelayed(SEND_INFO, 3000 + delayTime);
                    mSendHandler.sendEmptyMessageDelayed(SEND_ANR, 5000 + delayTime);
                    break;
                case DEAL_HOT_START:
                    // Reports a hot start only when a page was entered or the launch was a
                    // foreground one; the record is updated with start way 2 and a fresh launch
                    // time before sending.
                    if (mIsEnterPage || mLaunchInfo.launchType == 1) {
                        mLaunchInfo.startWay = 2;
                        mLaunchInfo.launchTime = System.currentTimeMillis();
                        mLaunchInfo.rpkPkgName = CrashUtils.getRpkPkgName2();
                        mSendHelper.sendCollectorInfoToServer(mLaunchInfo);
                        break;
                    }
                    break;
                case DEAL_FOREGROUND_TASK:
                    // Pulls forward only tasks still pending from DEAL_DELAY_TASK: the config
                    // request after mRequestDelayTime, the info upload at once, and the ANR send
                    // after 5 s. Tasks that already ran are not queued again. The native-crash
                    // upload and the save check are always queued, at 5 s and 8 s.
                    if (mSendHandler.hasMessages(REQUEST_REPORT_MAXTIMES)) {
                        mSendHandler.removeMessages(REQUEST_REPORT_MAXTIMES);
                        Logger.info(TAG, "foreground send REQUEST_REPORT_MAXTIMES");
                        mSendHandler.sendEmptyMessageDelayed(REQUEST_REPORT_MAXTIMES, mRequestDelayTime);
                    }
                    if (mSendHandler.hasMessages(SEND_INFO)) {
                        mSendHandler.removeMessages(SEND_INFO);
                        Logger.info(TAG, "foreground send SEND_INFO");
                        mSendHandler.sendEmptyMessage(SEND_INFO);
                    }
                    if (mSendHandler.hasMessages(SEND_ANR)) {
                        mSendHandler.removeMessages(SEND_ANR);
                        Logger.info(TAG, "foreground send SEND_ANR");
                        mSendHandler.sendEmptyMessageDelayed(SEND_ANR, 5000);
                    }
                    Logger.info(TAG, "foreground send SEND_NE_FILE");
                    mSendHandler.sendEmptyMessageDelayed(SNED_NE_FILE, 5000);
                    Logger.info(TAG, "foreground send CHECK_IS_SAVED");
                    mSendHandler.sendEmptyMessageDelayed(CHECK_IS_SAVED, 8000);
                    break;
                case UPDATE_LOCAL_LAUNCH_INFO_FOR_RPK:
                    if (mCollectorInfoHelper != null) {
                        // refresh the last back-start record with the current rpk package and extra params
                        List backStartList = CollectorInfoHelper.readInfoList("vivo.backstart");
                        if (backStartList != null && !backStartList.isEmpty()) {
                            CollectorInfo lastInfo = (CollectorInfo) backStartList.get(backStartList.size() - 1);
                            String rpkPkgName = CrashUtils.getRpkPkgName2();
                            String extraParams = CrashUtils.getExtraParams2();
                            boolean changed = false;
                            // The stored record is rewritten only when its extra params or rpk
                            // package name differ from the current values.
                            if (!extraParams.equals(lastInfo.extraParams)) {
                                lastInfo.extraParams = extraParams;
                                changed = true;
                            }
                            if (!rpkPkgName.equals(lastInfo.rpkPkgName)) {
                                lastInfo.rpkPkgName = rpkPkgName;
                                changed = true;
                            }
                            if (changed) {
                                ObjectFileStore.writeObjectToPath(backStartList, "vivo.backstart");
                            }
                        }
                    }
                    break;
                case DEAL_ACTIVITY_RESUME:
                    Logger.info(TAG, "updateCurrentLauncherInfo when resume");
                    BaseLoader.saveLauncherInfo();
                    break;
                case SNED_NE_FILE:
                    UploadManager.getInstance().upload("NE");
                    break;
                case PROCESS_NAME_INIT:
                    initProcessName();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unregistering first means a repeated call does not register the same callbacks twice.
     */
    private void stopWatchingActivities() {
        mContext.unregisterActivityLifecycleCallbacks(mLifeCycleCallbacks);
    }

    /**
     * Built when the instance is constructed; the handler receives this collector so its lifecycle
     * events can update the collector's state.
     */
    public final Application.ActivityLifecycleCallbacks mLifeCycleCallbacks = new ActivityLifecycleHandler(this);

    private void watchActivities() {
        stopWatchingActivities();
        mContext.registerActivityLifecycleCallbacks(mLifeCycleCallbacks);
    }

    /**
     * Has an effect only when init built the monitor, which happens on the non-overseas branch.
     */
    final void monitorAnrForOtherPhone() {
        if (mAnrMonitor != null) {
            Logger.info(TAG, "anr monitor prepare started!");
            mAnrMonitor.startMonitor();
        }
    }

    /**
     * Acts only on a return from background, and clears that flag each time even when hot-start
     * reporting is off. The report is queued when at least the configured interval has passed
     * since mLastTime: with 30 seconds and 45000 ms elapsed, 45000 >= 30000 sends DEAL_HOT_START.
     */
    final void dealHotStart() {
        long currentTime = System.currentTimeMillis();
        if (mIsBackground) {
            mIsBackground = false;
            if (!CrashConfig.getInstance().isHotStartEnabled()) {
                return;
            }
            if (currentTime - mLastTime >= CrashConfig.getInstance().getHotStartInterval() * 1000L) {
                mSendHandler.sendEmptyMessage(DEAL_HOT_START);
            }
        }
    }

}
