/*
 * Serves as the abstract base for every upgrade mode. It holds the context, update info, install
 * helpers and caller callbacks, and acts as the progress and download listener for the tasks it
 * queues. getBaseUpgradeInstance fills an UpgradeBuilder, whose build asks UpgradeFactory for the
 * concrete subclass and registers it as the upgrade controller. startUpgrade runs restartUpgrade,
 * which tears down silent-install timing, applies the subclass gate checkCanContinueUpgrade, and
 * then either prompts for a download or verifies an existing apk. download checks network and
 * storage permission before queueing a DownloadTask. Process-wide state lives in UpgradeState: its
 * enabled flag acts as a stop flag, alongside progress and speed limits.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.upgrademode.download.BaseDownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadListener;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallManager;
import com.vivo.upgradelibrary.common.upgrademode.install.Installer;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.NetChangeAndChargingSilentTime;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkHelper;
import com.vivo.upgradelibrary.common.utils.VersionUtils;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public abstract class BaseUpgrade implements BaseDownloadTask.ProgressListener, DownloadListener,
    com.vivo.upgradelibrary.common.upgrademode.UpgradeState {

  /**
   * Upgrade level codes. BaseNormalUpgrade, for example, returns LEVEL_NORMAL_UPGRADE (1) from
   * getUpgradeLevel.
   */
  public static final int LEVEL_SILENT_UPGRADE_IN_INTERNAL = 9;

  public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;
  public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;
  public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;
  public static final int LEVEL_HAND_UPGRADE = 5;

  public static final int LEVEL_FORCE_UPGRADE = 3;
  public static final int LEVEL_NONE = -1;
  public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;
  public static final int LEVEL_NORMAL_UPGRADE = 1;
  public UpgradeStateCallBack mStateCallBack;
  public Context mContext;
  public AppUpdateInfo mAppUpdateInfo;
  public InstallManager mInstallHelper;
  public Installer mInstallDispatcher;
  /**
   * Set through setTrafficUpgradeCheckState and required by needOpenTrafficUpgrade.
   */
  public boolean mTrafficUpgradeChecked;
  public int mUpgradeLevel;
  /**
   * Bound to the main looper so that callBackUpgradeState delivers state changes on the main
   * thread.
   */
  public Handler mHandler = new Handler(Looper.getMainLooper());
  // 专用于callback返回点击结果
  public OnUpgradeButtonOnClickListener mButtonListener;
  // 专用于callback返回退出环境的request
  public OnExitApplicationCallback mExitCallback;

  /**
   * Copies every field from the builder, so setInfo and the callbacks must be applied before
   * build. Both install helpers are created from the same context and update info.
   */
  public BaseUpgrade(UpgradeBuilder builder) {
    Log2.debug("BaseUpgrade", "BaseUpgrade constructor");
    mContext = UpgradeBuilder.getContext(builder);
    mAppUpdateInfo = UpgradeBuilder.getInfo(builder);
    mUpgradeLevel = UpgradeBuilder.getIgnoreDays(builder);
    mButtonListener = UpgradeBuilder.getButtonListener(builder);
    mExitCallback = UpgradeBuilder.getExitCallback(builder);
    mStateCallBack = UpgradeBuilder.getStateCallBack(builder);
    mInstallHelper = new InstallManager(mContext, mAppUpdateInfo);
    mInstallDispatcher = new Installer(mContext, mAppUpdateInfo);
  }

  /**
   * Goes straight to downloadInternal, skipping the network and storage-permission checks in
   * download.
   */
  public static void downloadWithFlag(BaseUpgrade upgrade, boolean cancelAll) {
    upgrade.downloadInternal(cancelAll);
  }

  /**
   * Returns 0, which matches none of the LEVEL constants; subclasses override it.
   */
  @Override
  public int getUpgradeLevel() {
    return 0;
  }

  /**
   * Subclass hooks with empty or permissive defaults; checkCanContinueUpgrade lets every upgrade
   * proceed unless a subclass overrides it.
   */
  public void dealDownloadFileExist(String filePath) {
  }

  public boolean checkCanContinueUpgrade(){
    return true;
  }

  public void dealNoneNetWorkBeforeDownload() {

  }

  /**
   * upgradeInfo.level is read directly, so upgradeInfo must not be null. Building also registers
   * the new instance as the bridge's upgrade controller.
   */
  public static BaseUpgrade getBaseUpgradeInstance(Context context, AppUpdateInfo upgradeInfo,
      OnExitApplicationCallback destroy, OnUpgradeButtonOnClickListener button) {
    UpgradeBuilder upgradeBuilder = new UpgradeBuilder(context, upgradeInfo.level);
    BaseUpgrade upgrade = upgradeBuilder.setIgnoreDays(UpgradeModleBuilder.getsIgnoreDays())
        .setInfo(upgradeInfo).setExitCallback(destroy).setButtonListener(button)
        .setStateCallBack(ModuleBridgeManager.getInstance().getUpgradeStateCallback()).build();
    return upgrade;
  }

  public static void unRegisterAllSilentTiming() {
    // Disables the network/charging receiver, calls registerSilentTiming and then
    // unregisterSilentTiming on the lifecycle bridge, and finally resets the silent-install
    // trigger. restartUpgrade runs this before anything else.
    NetChangeAndChargingSilentTime.disableReceiver(ModuleBridgeManager.getInstance().getAppContext());
    AppLifecycleBridge appLifeCycle = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
    if(appLifeCycle !=null){
      appLifeCycle.registerSilentTiming();
      appLifeCycle.unregisterSilentTiming();
    }
    ModuleBridgeManager.getInstance().resetSilentInstallTrigger();
  }

  public static UpgradeStateCallBack getStateCallBack(BaseUpgrade baseUpgrade) {
    return baseUpgrade.mStateCallBack;
  }

  public final boolean isUpgradeAllowed() {
    if (mAppUpdateInfo == null) {
      return false;
    }
    // A missing lifecycle bridge counts as foreground. Example: when ExtendUtils.isOverseas is
    // true and allowSiUpdate is 0, the result is false even in the foreground.
    AppLifecycleBridge momCallBacks =  ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
    boolean mHasForegroundActivities = momCallBacks == null ?
        true : momCallBacks.isInForeground();

    return mHasForegroundActivities
        && (!ExtendUtils.isOverseas() || mAppUpdateInfo.allowSiUpdate != 0);

  }

  public void callBackUpgradeState(UpGradeState state) {
    if (mStateCallBack != null) {
      // Skipped when no state callback was set; otherwise the callback runs on the main looper.
      mHandler.post(new UpgradeCallbackRunnable(this, state));
    }
  }

  @Override
  public void cancelDownload() {
    // Cancels every task in DownloadManager, not only the tasks this instance queued.
    DownloadManager.getInstance().cancelAll();
  }

  @Override
  public void download(boolean cancelAll) {
    // When offline, sets the progress limit to 60 and leaves handling to the
    // dealNoneNetWorkBeforeDownload hook without queueing anything.
    if (!NetworkHelper.isNetworkConnected(mContext)) {
      // if network could not connect, switch to progress 60
      UpgradeState.setProgressLimit(60);
      dealNoneNetWorkBeforeDownload();
      Log2.info("BaseUpgrade", "doDownload: network unconnected...");
      return;
    }
    // Storage permission is requested only when the path is external, permission is missing and
    // VersionUtils.isSupported is false.
    if (PathManager.getInstance().isDownloadPathExternal() &&
        !ExtendUtils.hasStoragePermission() &&
        !VersionUtils.isSupported()) {
      DialogBridge momCallBacks =  ModuleBridgeManager.getInstance().getLifecycleCallback();
      // With no dialog bridge, or with a dialog that is not both active and in front, the download
      // is not started at all.
      if (momCallBacks == null) {
        Log2.info("BaseUpgrade", "download but cannot request storage permission");
        return;
      }else if(momCallBacks.isDialogActive() && momCallBacks.isDialogForeground()){
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // UpgradeCheckCallback receives this instance and the original cancelAll flag.
        momCallBacks.requestStoragePermission(permissions,
            new UpgradeCheckCallback(this, cancelAll));
      }

    } else {
      downloadInternal(cancelAll);
    }
  }

  private void downloadInternal(boolean cancelAll) {
    // Passes this instance as both progress and download listener and forwards cancelAll as the
    // external-cancel flag before queueing the task.
    BaseDownloadTask task = new BaseDownloadTask.Builder(DownloadTask.class)
        .setUpdateInfo(mAppUpdateInfo)
        .setProgressListener(this)
        .setExternalCancel(cancelAll)
        .setDownloadListener(this)
        .build();
    DownloadManager.getInstance().addTask(task);
  }

  @Override
  public AppUpdateInfo getAppupdateInfo() {
    return mAppUpdateInfo;
  }

  @Override
  public OnExitApplicationCallback getExitApplicationCallback() {
    return mExitCallback;
  }

  @Override
  public OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener() {
    return mButtonListener;
  }

  @Override
  public boolean needOpenTrafficUpgrade() {
    return ExtendUtils
        .shouldShowTrafficUpgrade(mContext, this) && mTrafficUpgradeChecked;
  }

  @Override
  public void setComplateModeDownload() {
    // Switches from patch to full download by clearing patch and renaming a trailing .patch to
    // .apk. For example, app.patch becomes app.apk, and names without that suffix are left as they
    // are.
    if (mAppUpdateInfo != null) {
      mAppUpdateInfo.patch = "";
      String filename = mAppUpdateInfo.filename;
      if (filename != null && filename.endsWith(".patch")) {
        StringBuilder sb = new StringBuilder(mAppUpdateInfo.filename);
        sb.replace(sb.lastIndexOf(".patch"), sb.length(), ".apk");
        mAppUpdateInfo.filename = sb.toString();
      }
    }
  }

  @Override
  public void setTrafficUpgradeCheckState(boolean checked) {
    mTrafficUpgradeChecked = checked;
  }

  public void startUpgrade() {
    restartUpgrade();
  }

  @Override
  public void stopUpgrade() {
    Log2.info("BaseUpgrade", "stopUpgrade");
    // Sets the stop flag that onDownloadSuccess and silentDownload check, then cancels all
    // downloads.
    UpgradeState.setEnabled(true);
    cancelDownload();
  }

  public void installAfterDownload(String filepath) {
  }

  @Override
  public void installByorder(String filepath) {
  }

  @Override
  public void installWhenFileExist(String filepath) {
  }

  public final void onPatchCombineFailed(int code) {
    // Only code 22 is handled: it falls back to a full download and reruns the check with
    // switchByUser true. Other codes are ignored.
    switch (code) {
      case 22:
        Log2.debug("BaseUpgrade", "patch combine failed  redownlload in NETWORK");
        setComplateModeDownload();
        upgradeAfterCheck(true);
        break;
      default:break;
    }
  }

  @Override
  public void switchDownloadToBack() {
  }

  public final void restartUpgrade() {
    unRegisterAllSilentTiming();
    // running is cleared before the gate, so it ends up false even when checkCanContinueUpgrade
    // stops the flow.
    UpgradeState.running.set(false);
    if(!checkCanContinueUpgrade()){
      return;
    }
    //直接下载状态
    upgradeAfterCheck(false);

  }

  public void upgradeAfterCheck(boolean switchByUser) {
    if (mAppUpdateInfo == null) {
      return;
    }
    UpgradeState.setSpeedLimit(70);
    // If no apk has been downloaded, the flow starts at the prompt; otherwise the existing file is
    // verified through UpgradeMd5CheckCallback with the same switchByUser flag.
    if (!PathManager.getInstance().isApkDownloaded()) {
      Log2.info("BaseUpgrade", "startUpgrade,file do not exists");
      prepareUpgrade(switchByUser);
      return;
    }
    PathManager.getInstance();
    PathManager.checkDownloadFile(mAppUpdateInfo,
        new UpgradeMd5CheckCallback(this, switchByUser));
  }

  public final void silentDownload(String tag, boolean ch) {
    // Returns at once if the upgrade was stopped. The ignored-version and missing-permission exits
    // below also set the stop flag, so later silent attempts return here.
    if (UpgradeState.isEnabled()) {
      return;
    }
    if (ExtendUtils.DialogIgnoreStore
        .isIgnored(mAppUpdateInfo)) {
      UpgradeState.setEnabled(true);
      Log2.info("BaseUpgrade",
          "silent upgrade is stop because Ignore Version");
      return;
    }
    if (PathManager.getInstance().isDownloadPathExternal() &&
        !ExtendUtils.hasStoragePermission()) {
      // tag is used only for this log line.
      Log2.info(tag,
          "silent download, no storage permission, abort download.");
      callBackUpgradeState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
      UpgradeState.setEnabled(true);
      return;
    }
    // ch is passed on as cancelAll.
    download(ch);

  }

  /**
   * Collects the construction parameters. The static getters feed the BaseUpgrade constructor, and
   * the setters return this for chaining.
   */
  public static class UpgradeBuilder {

    public Context mContext;
    public int mLevel;
    public AppUpdateInfo mInfo;
    public int mIgnoreDays;
    public OnUpgradeButtonOnClickListener mButtonListener;
    public OnExitApplicationCallback mExitCallback;
    public UpgradeStateCallBack mStateCallBack;

    public UpgradeBuilder(Context context, int level) {
      mContext = context;
      mLevel = level;
    }

    public static Context getContext(UpgradeBuilder upgradeBuilder) {
      return upgradeBuilder.mContext;
    }

    public static AppUpdateInfo getInfo(UpgradeBuilder upgradeBuilder) {
      return upgradeBuilder.mInfo;
    }

    public static int getIgnoreDays(UpgradeBuilder upgradeBuilder) {
      return upgradeBuilder.mIgnoreDays;
    }

    public static OnUpgradeButtonOnClickListener getButtonListener(UpgradeBuilder upgradeBuilder) {
      return upgradeBuilder.mButtonListener;
    }

    public static OnExitApplicationCallback getExitCallback(UpgradeBuilder upgradeBuilder) {
      return upgradeBuilder.mExitCallback;
    }

    public static UpgradeStateCallBack getStateCallBack(UpgradeBuilder builder) {
      return builder.mStateCallBack;
    }

    public final int getLevel() {
      return mLevel;
    }

    public final UpgradeBuilder setInfo(AppUpdateInfo info) {
      mInfo = info;
      return this;
    }

    public final UpgradeBuilder setButtonListener(OnUpgradeButtonOnClickListener buttonListener) {
      mButtonListener = buttonListener;
      return this;
    }

    public final UpgradeBuilder setExitCallback(OnExitApplicationCallback onExitCallback) {
      mExitCallback = onExitCallback;
      return this;
    }

    public final UpgradeBuilder setIgnoreDays(int days) {
      mIgnoreDays = days;
      return this;
    }

    public final UpgradeBuilder setStateCallBack(UpgradeStateCallBack stateCallBack) {
      mStateCallBack = stateCallBack;
      return this;
    }

    /**
     * UpgradeFactory, keyed by the bridge's activity class map, creates the concrete subclass from
     * this builder. The result is registered as the upgrade controller before it is returned.
     */
    public final BaseUpgrade build() {

      UpgradeFactory factory = UpgradeFactory
          .getInstance(ModuleBridgeManager.getInstance().getActivityClassMap());
      BaseUpgrade upgrade = factory
          .createUpgrade(this);
      ModuleBridgeManager.getInstance().setUpgradeController(upgrade);
      return upgrade;
    }

  }

}
