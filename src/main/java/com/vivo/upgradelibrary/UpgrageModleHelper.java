/*
 * Public entry point of the upgrade library. initialize fills the shared ModuleBridgeManager
 * singleton with concrete parts: lifecycle handling, dialogs, string mappers, toasts,
 * notifications, installer and reporter. It also maps each upgrade level code to a mode class and
 * posts a task that reports a finished upgrade. Most other methods are thin delegates to that
 * singleton, UpdateQuery, UpgradeManager, DownloadManager or the UI module, and many of them read
 * objects that initialize stores there. initialize returns early when
 * UpgradeState.hasSelectedIndex() is true, which is the same check isInited exposes, and a full
 * run ends by setting the selected index to 0. The report compares version codes kept in prefs
 * with the installed version to decide whether an update happened.
 */
package com.vivo.upgradelibrary;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.request.chain.UpdateQuery;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.moduleui.notify.NotifyManager;
import com.vivo.upgradelibrary.moduleui.common.UiModuleManager;
import com.vivo.upgradelibrary.moduleui.dialog.base.DialogManager;
import com.vivo.upgradelibrary.moduleui.strings.StringIdMapper;
import com.vivo.upgradelibrary.moduleui.strings.Os11StringIdMapper;
import com.vivo.upgradelibrary.moduleui.toast.ToastManager;
import com.vivo.upgradelibrary.normal.NormalDeviceIdentifierImpl;
import com.vivo.upgradelibrary.normal.NormalHashArithmetic;
import com.vivo.upgradelibrary.normal.NormalAppUpdateInfo;
import com.vivo.upgradelibrary.normal.NormalUrlPathImpl;
import com.vivo.upgradelibrary.normal.lifecycle.ActivityLifecycleHandler;
import com.vivo.upgradelibrary.normal.report.ReportBase;
import com.vivo.upgradelibrary.normal.update.NormalAppRequest;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SilentInternalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.SilentInstallManager;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.AppStoreInstallUtils;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.util.HashMap;
import java.util.Map;

/**
 * 对外提供的工具类
 */

public class UpgrageModleHelper {

    /**
     * Configuration bit flags. Each is a distinct power of two (bits 26, 9, 25, 3 and 1), so
     * callers can OR them together and test them with a mask.
     */
    public static final int FLAG_CHECK_BY_USER = 1 << 26;
    public static final int FLAG_DIALOG_BACKGROUND_COLOR_WHITE = 1 << 9;
    public static final int FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN = 1 << 25;
    public static final int FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL = 1 << 3;
    public static final int FLAG_SUPPORT_PATCH_UPDATE = 1 << 1;
    /**
     * Upgrade level codes. initialize maps levels 1, 2, 3, 7 and 8 to mode classes, and maps 9
     * only when ExtendUtils.isOverseas() is false. Levels 5 and 6 get no mode class there.
     */
    public static final int LEVEL_FORCE_UPGRADE = 3;
    public static final int LEVEL_HAND_UPGRADE = 5;
    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_NORMAL_UPGRADE = 1;
    public static final int LEVEL_SILENT_UPGRADE_IN_INTERNAL = 9;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;
    public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;
    public static final int DEFAULT_FLAG = ModuleFlags.defaultFlags;
    /**
     * Created lazily by getBuilder and then reused by every later call on the same helper
     * instance.
     */
    public UpgradeModleBuilder.Builder builder = null;


    /**
     * 是否正在执行安装任务
     */
    public static boolean sInstalling = false;

    public UpgrageModleHelper() {
    }

    /**
     * Holds the single helper. The instance is built when the holder class is first initialized,
     * which JVM class-initialization rules perform once even when several threads call getInstance
     * at the same time.
     */
    public static final class InstanceHolder {
        public static UpgrageModleHelper instance = new UpgrageModleHelper();

        public static UpgrageModleHelper getInstance() {
            return instance;
        }
    }

    /**
     * Reports one completed upgrade using values stored in prefs, then records the installed
     * version so the same upgrade is not reported again. ReportUpgradeTask runs it after
     * initialize posts that task to the reporter.
     */
    public static void reportUpgradeResult() {
        // -1 means no previous version code was stored, so the method treats the case as having no
        // baseline and reports nothing.
        int oldVersion = PrefsManager.getPrefs().getInt("vivo_upgrade_pref_version_code", -1);
        int NewVersion = PrefsManager.getPrefs().getInt("vivo_upgrade_new_version_code", -1);
        // The version code is narrowed to int so it can be compared with the int values stored in
        // prefs.
        final int currentVersion = (int) PackageInfoManager.getInstance().getVersionCode();
        // The level and origin level default to LEVEL_NORMAL_UPGRADE (1) when absent, and both go
        // into the event only as strings.
        int upgradeLevel = PrefsManager.getPrefs().getInt("vivo_upgrade_level", LEVEL_NORMAL_UPGRADE);
        int originLevel = PrefsManager.getPrefs().getInt("vivo_upgrade_origin_level", LEVEL_NORMAL_UPGRADE);

        Log2.debug("UpgrageModleHelper", "old version: " + oldVersion +
                " , new version: " + currentVersion +
                " target version: " + NewVersion);

        // Worked cases. Stored 100, installed 101, target 101: the event is sent and 101 is
        // stored. Stored 100, installed 101, target 102: no event is sent, but 101 is still
        // stored. Stored -1 or installed not newer: nothing is sent and nothing is stored.
        if (-1 != oldVersion && oldVersion < currentVersion) {
            Log2.debug("UpgrageModleHelper", "do report : ORIGIN_CODE_UPDATE_SUCCESS");
            // The event is sent only when the installed version equals the target version recorded
            // in prefs, so an update to some other version is not counted.
            if (currentVersion == NewVersion) {
                Log2.debug("UpgrageModleHelper", "upgrade success from sdk");
                //成功上报
                Map<String, String> param = new HashMap<>();
                // The setup way defaults to an empty string when it was never stored.
                param.put("d_param1", PrefsManager.getPrefs().getString("vivo_upgrade_setup_way", ""));
                ModuleBridgeManager.getInstance().getReporter().reportEvent("00016|165",
                        Integer.toString(NewVersion), Integer.toString(upgradeLevel),
                        "", String.valueOf(originLevel), param);
            }
            // Storing the installed version moves the baseline forward, so a later run with the
            // same installed version fails the oldVersion < currentVersion test.
            PrefsManager.getPrefs().putInt("vivo_upgrade_pref_version_code", currentVersion);
            Log2.debug("UpgrageModleHelper", "old version: " + oldVersion + " new version: " + currentVersion + " update success ");
            return;
        } else {
            Log2.debug("UpgrageModleHelper", "do not report : ORIGIN_CODE_UPDATE_SUCCESS");
        }
    }

    public static UpgrageModleHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 处于强制升级状态时尝试恢复升级
     *
     * @return boolean
     */
    public static boolean tryToRecoveryForForceUpgrade() {
        UiModuleManager.getInstance();
        Log2.debug("UIModuleManager", "tryToRecoveryForForceUpgrade()");
        com.vivo.upgradelibrary.common.upgrademode.UpgradeState controller = ModuleBridgeManager.getInstance().getUpgradeController();
        if (controller == null) {
            return false;
        }
        if (controller.getUpgradeLevel() == LEVEL_FORCE_UPGRADE) {
            UiModuleManager.tryToRecoveryUpgrade();
            return true;
        }
        Log2.debug("UIModuleManager", "not force upgrade mode, stop.");
        return false;
    }

    /**
     * 尝试恢复升级
     *
     * @return boolean
     */
    public static boolean tryToRecoveryUpgrade() {
        UiModuleManager.getInstance();
        return UiModuleManager.tryToRecoveryUpgrade();
    }

    /**
     * 尝试保存升级状态
     *
     * @return 升级对话框是否处于活动状态
     */
    public static boolean tryToSaveUpgradeState() {
        // The result comes only from VivoUpgradeActivityDialog.isActive(), which is also logged
        // just before it is returned.
        UiModuleManager.getInstance();
        Log2.debug("UIModuleManager",
                "tryToSaveUpgradeStateVivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive());
        return VivoUpgradeActivityDialog.isActive();
    }

    /**
     * 关闭对话框
     */
    public void destroyDialogActivity() {
        // A null bridge, as before initialize stores a DialogManager, makes this a no-op.
        // hideDialog, removeDialog, showDialog and isDialogActivityShowing follow the same
        // pattern.
        DialogBridge bridge = ModuleBridgeManager.getInstance().getLifecycleCallback();
        if (bridge != null) {
            bridge.destroyDialog();
        }
    }

    /**
     * 升级对话框
     *
     * @param appUpdateInfo 更新信息
     */
    public void doDownloadProgress(final AppUpdateInfo appUpdateInfo) {
        // Each shorter overload fills the missing listeners with null and ends in the
        // three-argument version.
        doDownloadProgress(appUpdateInfo, null, null);
    }

    public void doDownloadProgress(final AppUpdateInfo appUpdateInfo, OnExitApplicationCallback downloadCancelListener) {
        this.doDownloadProgress(appUpdateInfo, downloadCancelListener, null);
    }

    public void doDownloadProgress(final AppUpdateInfo appUpdateInfo, OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener) {
        doDownloadProgress(appUpdateInfo, null, onUpgradeButtonOnClickListener);
    }

    /**
     * 升级对话框
     *
     * @param appUpdateInfo                 更新信息
     * @param downloadCancelListener        下载取消监听
     * @param onUpgradeButtonOnClickListener 下载监听，回调download状态
     */
    public void doDownloadProgress(final AppUpdateInfo appUpdateInfo, OnExitApplicationCallback downloadCancelListener, OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener) {
        UpgradeManager.getInstance();
        // Passes false as the last flag, so the update starts through UpgradeManager with the
        // given info and listeners.
        UpgradeManager.startUpdate(appUpdateInfo, downloadCancelListener, onUpgradeButtonOnClickListener, false);
    }

    public void doClearWork() {
    }

    /**
     * 升级检测，可以使用 UpgradeConfigure 配置各种属性
     *
     * @param configure         升级信息设置类
     * @param onUpgradeListener 检测回调
     */
    public void doQueryProgress(final UpgradeConfigure configure, final OnUpgradeQueryListener onUpgradeListener, OnExitApplicationCallback downloadCancelListener) {
        // Passes false, so the result goes to onUpgradeListener. doUpdateProgress makes the same
        // query with true and no listener, going straight on into the upgrade.
        UpdateQuery.getInstance().doQuery(configure, false, onUpgradeListener, downloadCancelListener);
    }

    /**
     * 停止升级检测
     */
    public void doStopQuery() {
        // Sets the stop flag on the dialog bridge before cancelling the running query. This uses
        // the lifecycle callback that initialize stores.
        ModuleBridgeManager.getInstance().getLifecycleCallback().setStopQuery(true);
        UpdateQuery.getInstance().cancelCurrent();
    }

    /**
     * 检测并直接进入升级流程
     *
     * @param configure 升级信息设置类
     */
    public void doUpdateProgress(final UpgradeConfigure configure, OnExitApplicationCallback downloadCancelListener) {
        UpdateQuery.getInstance().doQuery(configure, true, null, downloadCancelListener);
    }

    /**
     * 强制取消当前正在执行的通知。
     */
    public void forceCancelNotification(Context context) {
        // Does nothing when no notification has been registered with the bridge manager.
        INotification notification = ModuleBridgeManager.getInstance().getNotification();
        if(null != notification){
            notification.show(context);
        }
    }

    /**
     * 获取 builder
     *
     * @return UpgradeModleBuilder.Builder
     */
    public UpgradeModleBuilder.Builder getBuilder() {
        // Not shared across helper instances; each instance creates its own builder on first use.
        if (builder == null) {
            builder = new UpgradeModleBuilder.Builder();
        }
        return builder;
    }

    /**
     * 获取智能安装管理类
     */
    public InstallOptimal getInstallOptimal() {
        return ModuleBridgeManager.getInstance().getInstallOptimal();
    }

    public OnInstallCallback getOnInstallCallback() {
        return ModuleBridgeManager.getInstance().getInstallCallback();
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        DialogBridge bridge = ModuleBridgeManager.getInstance().getLifecycleCallback();
        if (bridge != null) {
            bridge.requestDismissDialog();
        }
    }

    /**
     * 初始化
     *
     * @param context    上下文
     * @param identifier 标识
     */
    public void initialize(final Application context, final Identifier identifier) {
        // A null context leaves everything uninitialized and gives no error.
        if (context == null) {
            return;
        }

        if (UpgradeState.hasSelectedIndex()) {
            return;
        }

        try {
            // The signature check runs only when ExtendUtils.isOverseas() is false. Only apps
            // whose signature matches the "android" package must hold WRITE_SECURE_SETTINGS.
            // Without it, a debuggable build throws NoWriteSecureException and a release build
            // only logs a warning.
            if (!ExtendUtils.isOverseas()) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    if (pm.checkSignatures("android", context.getPackageName()) != PackageManager.SIGNATURE_MATCH) {
                        Log2.info("UpgrageModleHelper", "This is not system signature app ,do not need WRITE_SECURE_SETTINGS permission.");
                    } else if (pm.checkPermission(Manifest.permission.WRITE_SECURE_SETTINGS, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                            throw new NoWriteSecureException("domestic app must have WRITE_SECURE_SETTINGS permission!!!");
                        } else {
                            Log2.warn("UpgrageModleHelper", "domestic app must have WRITE_SECURE_SETTINGS permission!!!");
                        }
                    }
                }
            }
        } catch (NoWriteSecureException e) {
            // Rethrown so that the generic catch below cannot swallow it. Any other exception from
            // the check is logged, and initialization carries on.
            throw e;
        } catch (Exception t) {
            Log2.debug("UpgrageModleHelper", "checkWriteSecurePermission error : ", t);
        }

        final ModuleBridgeManager manager = ModuleBridgeManager.getInstance();
        // If the bridge manager fails to initialize, the method returns before any wiring and
        // before the selected index is set.
        final boolean result = manager.initialize(context);
        if (!result) {
            return;
        }

        manager.setIdentifier(identifier);
        // This handler is what setAppBackGroundState later reaches through
        // getActivityLifecycleCallback.
        manager.setActivityLifecycleCallback(new ActivityLifecycleHandler());
        manager.setAppUpdateInfoClass(NormalAppUpdateInfo.class);
        manager.setParamProvider(new NormalUrlPathImpl());
        // The reporter created here is the one that receives the ReportUpgradeTask posted at the
        // end of initialize.
        manager.setStatReporter(ReportBase.createReporter());

        // 初始化 WorkingDialog
        manager.setLifecycleCallback(new DialogManager());
        // 按系统版本选择界面样式
        if (RomInfo.isFuntouchOs12()) {
            manager.setEventHandler(new Os11StringIdMapper());
        } else {
            manager.setEventHandler(new StringIdMapper());
        }

        // 初始化 Toast 显示
        manager.setStatusHandler(new ToastManager());
        // NotifyManager is built with the Application, so it holds an application-wide context
        // rather than one tied to an activity.
        manager.setNotification(new NotifyManager(context));

        manager.setDataProvider(new NormalHashArithmetic());
        manager.setBridgeImplClass(NormalDeviceIdentifierImpl.class);
        manager.setResponseChainClass(NormalAppRequest.class);
        // AppStoreInstallUtils is a shared singleton, so every initialize sees the same installer
        // object.
        manager.setInstaller(AppStoreInstallUtils.getInstance());

        // 升级级别与升级模式的对应关系
        final HashMap activityClassMap = new HashMap<>();
        // Keys are autoboxed Integer level codes, so lookups must use Integer values.
        // LEVEL_HAND_UPGRADE (5) and LEVEL_WIFI_FORCE_UPGRADE (6) get no entry.
        activityClassMap.put(LEVEL_NORMAL_UPGRADE, NormalUpgrade.class);
        activityClassMap.put(LEVEL_FORCE_UPGRADE, ForceUpgrade.class);
        activityClassMap.put(LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE,
                SlientDownloadAndNotifyUpgrade.class);
        activityClassMap.put(LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE,
                SlientDownloadAndExitUpgrade.class);
        activityClassMap.put(LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE,
                SlientDownloadAndSlientUpgrade.class);
        if(!ExtendUtils.isOverseas()){
            //国内增加 SILENT_INTERNAL_UPGRADE_LEVEL
            activityClassMap.put(LEVEL_SILENT_UPGRADE_IN_INTERNAL,
                    SilentInternalUpgrade.class);
        }

        // Set only after every entry is added, including the conditional level 9 entry.
        manager.setActivityClassMap(activityClassMap);

        // 设置升级结果上报任务
        manager.getReporter().post(new ReportUpgradeTask(this));

        // 每次应用初始化后state状态设为0
        UpgradeState.setSelectedIndex(0);
    }

    public boolean isDialogActivityShowing() {
        DialogBridge bridge = ModuleBridgeManager.getInstance().getLifecycleCallback();
        if (bridge != null) {
            return bridge.isDialogActive();
        }
        return false;
    }

    public boolean isForceMode() {
        // This is the same level test tryToRecoveryForForceUpgrade uses; a null controller counts
        // as not forced.
        com.vivo.upgradelibrary.common.upgrademode.UpgradeState controller = ModuleBridgeManager.getInstance().getUpgradeController();
        return controller != null && controller.getUpgradeLevel() == LEVEL_FORCE_UPGRADE;
    }

    public boolean isInited() {
        // Reads the same UpgradeState check that makes initialize return early, so it reports true
        // after a full initialization.
        return UpgradeState.hasSelectedIndex();
    }

    public void onMainActivityDestroy() {
        Log2.info("UpgrageModleHelper", "onMainActivityDestroy");
        // Installs an APK that SilentInstallManager has held back, so leaving the main activity is
        // when such an install gets its chance.
        SilentInstallManager.getInstance().installPendingApk();
    }

    /**
     * 注册Install
     *
     * @param installOptimal InstallOptimal 安装管理类
     */
    public void registerBackInstaller(final InstallOptimal installOptimal) {
        ModuleBridgeManager.getInstance().setInstallOptimal(installOptimal);
    }

    /**
     * 移除对话框
     */
    public void removeDialog() {
        DialogBridge bridge = ModuleBridgeManager.getInstance().getLifecycleCallback();
        if (bridge != null) {
            bridge.removeDialog();
        }
    }

    /**
     * 设置应用程序所处的后台状态
     *
     * @param appBackGroundState AppBackGroundState 后台状态回调
     */
    public void setAppBackGroundState(final AppBackGroundState appBackGroundState) {
        // Relies on the ActivityLifecycleHandler stored by initialize, so it must be called after
        // initialization.
        ModuleBridgeManager.getInstance().getActivityLifecycleCallback().setBackGroundState(appBackGroundState);
    }

    /**
     * 设置通知处理者
     *
     * @param notifyDealer NotifyDealer 通知处理者
     */
    public void setNotifyDealer(final NotifyDealer notifyDealer) {
        // The dealer is handed to the bridge manager's dispatch rather than stored here.
        ModuleBridgeManager.getInstance().dispatchNotification(notifyDealer);
    }

    public void setOnActivityMultiWindowChangedCallback(final OnActivityMultiWindowChangedCallback onActivityMultiWindowChangedCallback) {
        ModuleBridgeManager.getInstance().setMultiWindowCallback(onActivityMultiWindowChangedCallback);
    }

    /**
     * 设置安装回调
     *
     * @param onInstallCallback OnInstallCallback 安装状态回调
     */
    public void setOnInstallCallback(final OnInstallCallback onInstallCallback) {
        ModuleBridgeManager.getInstance().setInstallCallback(onInstallCallback);
    }

    /**
     * 设置升级状态回调
     *
     * @param stateCallBack UpgradeStateCallBack
     */
    public void setUpgradeStateCallBack(UpgradeStateCallBack stateCallBack) {
        ModuleBridgeManager.getInstance().setUpgradeStateCallback(stateCallBack);
    }

    /**
     * 设置自定义的ToastListener 实现类
     */
    public void setmToastListener(ToastListener toastListener) {
        // ToastManager keeps the listener statically, so it applies to the whole process
        // regardless of which helper instance sets it.
        ToastManager.setToastListener(toastListener);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        DialogBridge bridge = ModuleBridgeManager.getInstance().getLifecycleCallback();
        if (bridge != null) {
            bridge.requestShowDialog();
        }
    }

    /**
     * 触发静默安装
     */
    public void triggerSInstall() {
        ModuleBridgeManager.getInstance().triggerSInstall();
    }

    /**
     * 停止下载
     */
    public void tryStopDownload() {
        // Cancels every download DownloadManager is running, not only an upgrade download started
        // through this helper.
        DownloadManager.getInstance().cancelAll();
    }

    /**
     * Unchecked, so initialize can throw it without declaring it. As a non-static inner class it
     * needs an enclosing helper instance, which initialize supplies implicitly.
     */
    public class NoWriteSecureException extends RuntimeException {

        public NoWriteSecureException(String detailMessage) {
            super(detailMessage);
        }
    }
}
