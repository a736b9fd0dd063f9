/*
 * Builds and shows the dialogs of the normal upgrade mode on top of UpgradeDialogHelper. Most show
 * methods follow one path. createDialogBuilder fills a ViewBindings with default buttons, and the
 * method then overrides integer slots and click listeners by key, each listener wrapped in an
 * UpgradeButtonClickProxy with the controller and a button index. The bindings go to
 * ModuleBridgeManager.dispatchDialog, and the static showDialog follows, sometimes only after a
 * lifecycle check. The listener classes of this package read upgradeController and
 * needTrafficCheck back from this helper, so it is the state they share.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.bean.ViewBindings;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeButtonClickProxy;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;

/**
 * 普通升级模式弹框辅助类
 */
public final class NormalUpgradeDialogHelper extends UpgradeDialogHelper {
    private static final String TAG = "NormalUpgradeDialogHelper";
    public NormalUpgradeDialogHelper(Context paramContext, UpgradeState paramUpgradeState) {
        super(paramContext, paramUpgradeState);
    }


    /**
     * 创建弹框参数
     *
     * @return 弹框参数实体
     */
    @Override
    public final ViewBindings createDialogBuilder(boolean paramBoolean) {
        // The boolean goes straight to the base builder. showInstallAndExistInstallDialog passes
        // true, and every other show method here passes false.
        ViewBindings dialog = super.createDialogBuilder(paramBoolean);
        // Without a controller or update info the base bindings come back unchanged, so the three
        // default buttons are not attached and callers only add their own keys on top.
        if (upgradeController == null || upgradeController.getAppupdateInfo() == null) {
            return dialog;
        }
        else {
            // Here key 11 pairs with proxy index 0, key 12 with 4 and key 13 with 5. Later methods
            // reuse the keys with other indexes, such as 1 and 6 for the install buttons.
            StoreOrDownloadClickListener leftListener = new StoreOrDownloadClickListener(this);
            DismissDialogClickListener middleListener = new DismissDialogClickListener(this);
            DismissClickListener rightListener = new DismissClickListener(this);
            // Each button listener is wrapped in a UpgradeButtonClickProxy together with the
            // current click listener map. Any later putClickListener on the same key replaces
            // these defaults.
            dialog.putInt(5, 5);
            dialog.putClickListener(11, new UpgradeButtonClickProxy(context, leftListener, upgradeController, 0, dialog.getClickListeners()));
            dialog.putClickListener(12, new UpgradeButtonClickProxy(context, middleListener, upgradeController, 4, dialog.getClickListeners()));
            dialog.putClickListener(13, new UpgradeButtonClickProxy(context, rightListener, upgradeController, 5, dialog.getClickListeners()));
            return dialog;
        }
    }

    /**
     * 强制模式下载中弹框
     *
     * @param paramOnExitApplicationCallback 取消回调
     */
    public final void showForceDialogWhenDownload(OnExitApplicationCallback paramOnExitApplicationCallback) {
        // Only key 12 gets a listener of its own here; it exits through ExitUpgradeClickListener
        // with the given callback.
        Log2.info(TAG, "showForceDialogWhenDownload");
        ViewBindings dialog = this.createDialogBuilder(false);
        dialog.putInt(12, 19);
        dialog.putInt(6, 0);
        // This runs after the defaults and putInt calls but before key 12's listener is put, so
        // that listener is added after whatever this call drops.
        dialog.removeDefaultEntry();
        dialog.putClickListener(12, new UpgradeButtonClickProxy(context, new ExitUpgradeClickListener(this, paramOnExitApplicationCallback), upgradeController, 4, dialog.getClickListeners()));
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        // Shown without any lifecycle check, unlike several error dialogs below.
        UpgradeDialogHelper.showDialog();
    }

    /**
     * 展示网络异常弹框
     */
    public final void showForceNetErrorDialog(OnExitApplicationCallback exitCallback) {
        Log2.info(TAG, "showForceNetErrorDialog");
        ViewBindings dialog = createDialogBuilder(false);
        dialog.putInt(10, 1);
        dialog.putInt(11, getDialogCode(11, false));
        dialog.putInt(13, 19);
        // The VFun guide and traffic option are added to the bindings before dispatch, as in the
        // other force error dialogs below.
        addVFunCardGuide(dialog);
        addTrafficUpgradeOption(dialog);
        // Only key 13 is replaced. When the defaults were attached, key 11 keeps
        // StoreOrDownloadClickListener, so the left button retries a download or store jump.
        dialog.putClickListener(13, new UpgradeButtonClickProxy(context, new ExitReportClickListener(this, exitCallback), upgradeController, 5, dialog.getClickListeners()));
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        UpgradeDialogHelper.showDialog();
    }

    /**
     * 强制模式合包异常弹框
     *
     * @param exitCallback 退出app回调
     */
    public final void showForcePatchCombineErrorDialog(OnExitApplicationCallback exitCallback) {
        Log2.info(TAG, "showForcePatchCombineErrorDialog");

        // Returns before building or logging anything further when there is no controller.
        if (upgradeController == null) {
            return;
        }
        // Called before the dialog is built, so a retry from key 11 downloads in whatever mode
        // this sets on the controller.
        upgradeController.setComplateModeDownload();
        ViewBindings dialog = createDialogBuilder(false);
        dialog.putInt(10, 61);
        dialog.putInt(11, getDialogCode(23, false));
        dialog.putInt(13, 19);
        addVFunCardGuide(dialog);
        addTrafficUpgradeOption(dialog);
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        // Key 11 retries through UpgradeButtonClickListener and key 13 reports and exits. Both are
        // put after dispatchDialog, the reverse of the order in showPatchCombineErrorDialog.
        dialog.putClickListener(11, new UpgradeButtonClickProxy(context, new UpgradeButtonClickListener(this), upgradeController, 0, dialog.getClickListeners()));
        dialog.putClickListener(13, new UpgradeButtonClickProxy(context, new ReportExitClickListener(this, exitCallback), upgradeController, 5, dialog.getClickListeners()));

        // The dialog is shown, and event 00034|165 reported, only when the lifecycle callback
        // exists and says the dialog is both active and in the foreground. Otherwise the bindings
        // are dispatched but nothing is shown.
        if (ModuleBridgeManager.getInstance().getLifecycleCallback() != null
                && ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogActive()
                && ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogForeground()) {
            UpgradeDialogHelper.showDialog();
            ExtendUtils.reportEventWithResult("00034|165", upgradeController, false);
        }
    }

    /**
     * 强制模式安装弹框
     *
     * @param exitCallback 退出app回调
     */
    public final void showForceInstallDialog(OnExitApplicationCallback exitCallback) {
        // Unlike its siblings this method logs nothing; key 11 keeps the default left listener
        // from createDialogBuilder.
        ViewBindings dialog = createDialogBuilder(false);
        dialog.putInt(10, 61);
        dialog.putInt(11, getDialogCode(11, false));
        dialog.putInt(13, 19);
        addVFunCardGuide(dialog);
        addTrafficUpgradeOption(dialog);
        dialog.putClickListener(13, new UpgradeButtonClickProxy(context, new ExitCallbackClickListener(this, exitCallback), upgradeController, 5, dialog.getClickListeners()));
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);

        // Uses the activity lifecycle bridge, not the callback the patch dialogs check. It shows
        // only when the bridge exists and isInForeground() returns false; a null bridge means
        // nothing is shown.
        AppLifecycleBridge lifecycleCallback = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        if (lifecycleCallback != null && !lifecycleCallback.isInForeground()) {
            UpgradeDialogHelper.showDialog();
        }
    }

    /**
     * 非强制模式合包异常弹框
     */
    @Override
    public final void showPatchCombineErrorDialog() {
        Log2.info(TAG, "showPatchCombineErrorDialog");

        // No dialog is built and no event is reported when there is no controller.
        if (upgradeController == null) {
            return;
        }
        upgradeController.setComplateModeDownload();
        ViewBindings dialog = createDialogBuilder(false);
        dialog.putInt(10, 61);

        if (upgradeController.getAppupdateInfo() != null) {
            ExtendUtils.formatSize(upgradeController.getAppupdateInfo().size);
        }
        // Same codes as the force variant. Key 11 here sends the d_param1 "1" report before its
        // store or download step. Key 13 only closes the dialog via CloseClickListener instead of
        // exiting the app.
        dialog.putInt(11, getDialogCode(23, false));
        dialog.putInt(13, 19);
        dialog.putClickListener(11, new UpgradeButtonClickProxy(context, new StoreOrDownloadReportClickListener(this), upgradeController, 0, dialog.getClickListeners()));
        dialog.putClickListener(13, new UpgradeButtonClickProxy(context, new CloseClickListener(this), upgradeController, 5, dialog.getClickListeners()));
        addVFunCardGuide(dialog);
        addTrafficUpgradeOption(dialog);
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        // Same gate as the force variant: shown and reported only while the lifecycle callback
        // says the dialog is active and in the foreground.
        if (ModuleBridgeManager.getInstance().getLifecycleCallback() != null
                && ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogActive()
                && ModuleBridgeManager.getInstance().getLifecycleCallback().isDialogForeground()) {
            UpgradeDialogHelper.showDialog();
            ExtendUtils.reportEventWithResult("00034|165", upgradeController, false);
        }
    }

    /**
     * 强制模式磁盘空间不足弹框
     *
     * @param exitCallback 退出app回调
     */
    public final void showForceLowDiskDialog(OnExitApplicationCallback exitCallback) {
        Log2.info(TAG, "showForceDownLoadLowDiskDialog");
        ViewBindings dialog = createDialogBuilder(false);
        // No code is put for key 11 here, so that button keeps whatever createDialogBuilder set,
        // unlike the other error dialogs.
        dialog.putInt(10, 60);
        dialog.putInt(13, 19);
        addVFunCardGuide(dialog);
        addTrafficUpgradeOption(dialog);
        dialog.putClickListener(13, new UpgradeButtonClickProxy(context, new LowDiskClickListener(this, exitCallback), upgradeController, 5, dialog.getClickListeners()));
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);

        // Same rule as showForceInstallDialog: shown only when the activity bridge exists and
        // reports the app as not in the foreground.
        AppLifecycleBridge lifecycleCallback = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        if (lifecycleCallback != null && !lifecycleCallback.isInForeground()) {
            UpgradeDialogHelper.showDialog();
        }
    }


    /**
     * 跳转VFun
     */
    @Override
    public final void openGuideUrlInBrowser() {
        String guideUrl = UpgradeModleBuilder.getsVFunGuideUrl();
        if (TextUtils.isEmpty(guideUrl)) {
            Log2.info(TAG, "vfun guide url is null or empty, stop jump to browser.");
            return;
        }
        // A browsable VIEW intent for the URL. NEW_TASK lets the start succeed from a context that
        // is not an activity.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setData(Uri.parse(guideUrl));

        // When configured to prefer a fixed browser package, the intent is pinned to it only if
        // the package manager finds it installed. A NameNotFoundException is logged, and the
        // intent stays open to any browser.
        if (UpgradeModleBuilder.issIsDefaultGuideToVivoBrowser()) {
            try {
                PackageInfo packageInfo = context.getPackageManager().
                        getPackageInfo("com.vivo.browser", 0);
                if (packageInfo != null) {
                    browserIntent.setPackage("com.vivo.browser");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log2.warn(TAG, "parse browser package info error.Exception:" + e);
            }
        }
        // Any exception from starting the activity is logged and swallowed, so the caller never
        // sees it.
        try {
            ExtendUtils.startActivitySafely(context, browserIntent);
        } catch (Exception e) {
            Log2.warn(TAG, "start browser failed.Exception:" + e);
        }
    }

    /**
     * 显示安装提示弹框
     *
     * @param filePath     安装包路径
     * @param hasExitButton 是否存在使用已有安装包的按钮
     */
    @Override
    public final void showInstallDialog(String filePath, boolean hasExitButton) {
        // Passes true for both close flags and forwards the boolean as hasExistsFileBtn, so the
        // auto-upgrade ignore logic applies.
        showInstallAndExistInstallDialog(filePath, true, true, hasExitButton);
    }

    /**
     * 强制模式提醒升级弹框
     *
     * @param paramOnExitApplicationCallback 退出app回调
     */
    public final void showForceRemindUpgradeDialog(OnExitApplicationCallback paramOnExitApplicationCallback) {
        Log2.info(TAG, "showForceRemindUpgradeDialog");
        ViewBindings dialog = this.createDialogBuilder(false);
        // Key 11's code comes from getDialogCode(21, false) while its listener stays the default
        // download one; key 13 cancels through CancelBeforeDownloadListener.
        dialog.putInt(11, UpgradeDialogHelper.getDialogCode(21, false));
        dialog.putInt(13, 23);
        this.addVFunCardGuide(dialog);
        this.addTrafficUpgradeOption(dialog);
        dialog.putClickListener(13, new UpgradeButtonClickProxy(this.context, new CancelBeforeDownloadListener(this, paramOnExitApplicationCallback), this.upgradeController, 5, dialog.getClickListeners()));
        // The remind event carries needTrafficCheck, the same flag StoreOrDownloadClickListener
        // reports when the user then downloads.
        ExtendUtils.reportEventWithResult("00002|165", this.upgradeController, this.needTrafficCheck);
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        UpgradeDialogHelper.showDialog();
    }

    /**
     * 弹出服务器繁忙弹框
     *
     * @param paramOnExitApplicationCallback 退出app回调
     */
    public final void showServerErrorDialog(OnExitApplicationCallback paramOnExitApplicationCallback) {
        Log2.info(TAG, "showServerErrorDialog");
        ViewBindings dialog = this.createDialogBuilder(false);
        dialog.putInt(10, 59);
        dialog.putInt(11, UpgradeDialogHelper.getDialogCode(11, false));
        dialog.putInt(13, 19);
        this.addVFunCardGuide(dialog);
        this.addTrafficUpgradeOption(dialog);
        dialog.putClickListener(13, new UpgradeButtonClickProxy(this.context, new ServerErrorClickListener(this, paramOnExitApplicationCallback), this.upgradeController, 5, dialog.getClickListeners()));
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        // Shown only when the activity bridge exists and reports the app as not in the foreground;
        // a null bridge shows nothing.
        AppLifecycleBridge appLifecycleBridge = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        if (appLifecycleBridge != null && !appLifecycleBridge.isInForeground()) {
            UpgradeDialogHelper.showDialog();
        }
    }

    /**
     * 强制弹框安装已存在安装包
     *
     * @param paramString                    安装包路径
     * @param paramOnExitApplicationCallback 退出app回调
     */
    public final void showForceFileExistDialog(String paramString, OnExitApplicationCallback paramOnExitApplicationCallback) {
        Log2.info(TAG, "showForceFileExistDialog");
        ViewBindings dialog = this.createDialogBuilder(false);
        // Key 11 gets the raw value 21 rather than a getDialogCode lookup, and its proxy uses
        // index 1 like the install button. Neither the VFun guide nor the traffic option is added.
        dialog.putInt(1, 4);
        dialog.putInt(9, 9);
        dialog.putInt(11, 21);
        dialog.putInt(13, 23);
        dialog.putClickListener(11, new UpgradeButtonClickProxy(this.context, new InstallExistingFileClickListener(this, paramString), this.upgradeController, 1, dialog.getClickListeners()));
        dialog.putClickListener(13, new UpgradeButtonClickProxy(this.context, new ExitCallbackClickListener2(this, paramOnExitApplicationCallback), this.upgradeController, 5, dialog.getClickListeners()));
        // Reports the same 00006|165 event as showInstallAndExistInstallDialog.
        ExtendUtils.reportEventWithResult("00006|165", this.upgradeController, false);
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        UpgradeDialogHelper.showDialog();
    }

    /**
     * 提示直接安装包
     *
     * @param paramString      安装包路径
     * @param hasExistsFileBtn 是否存在用户直接使用已有安装包的按钮
     */
    @Override
    public final void showExistInstallDialog(String paramString, boolean hasExistsFileBtn) {
        // Same as showInstallDialog except hasCloseButton is false, so key 9 is not set and the
        // auto-upgrade ignore block is skipped.
        this.showInstallAndExistInstallDialog(paramString, false, true, hasExistsFileBtn);
    }

    /**
     * 展示安装提示弹框
     *
     * @param paramString      安装包路径
     * @param hasCloseButton   是否存在关闭按钮
     * @param hasCloseCancel   是否存在暂不安装按钮
     * @param hasExistsFileBtn 是否存在使用已有安装包的按钮
     */
    @Override
    public final void showInstallAndExistInstallDialog(String paramString, boolean hasCloseButton, boolean hasCloseCancel, boolean hasExistsFileBtn) {
        Log2.info(TAG, "showInstallAndExistInstallDialog");
        ViewBindings dialog = this.createDialogBuilder(true);

        // The ignore handling runs only when both close flags are true. For example,
        // showInstallDialog(path, false) enters it, while showExistInstallDialog never does. An
        // ignored version returns before anything is shown or reported.
        if (UpgradeDialogHelper.shouldShowAutoUpgrade(upgradeController)) {
            if (hasCloseButton && hasCloseCancel) {
                if (ExtendUtils.DialogIgnoreStore.isIgnored(upgradeController.getAppupdateInfo())) {
                    Log2.info(TAG, "auto upgrade is stop because Ignore Version");
                    return;
                }

                // The ignore count is incremented on every such show, and the ignore option is
                // added only when this call returns true.
                boolean showSilentInstall = ExtendUtils.DialogIgnoreStore.incrementIgnoreTimes(upgradeController.getAppupdateInfo());
                if (showSilentInstall) {
                    this.addIgnoreOption(dialog);
                }
            }
        }

        dialog.putInt(1, 4);
        if (hasCloseButton) {
            dialog.putInt(9, 9);
        }
        // The code depends on the existing file flag, 14 with it and 13 without. For example,
        // showExistInstallDialog(path, true) uses 14 and also adds key 12 below.
        dialog.putInt(11, UpgradeDialogHelper.getDialogCode(hasExistsFileBtn ? 14 : 13, true));
        dialog.putClickListener(11, new UpgradeButtonClickProxy(this.context, new InstallClickListener(this, paramString), this.upgradeController, 1, dialog.getClickListeners()));
        if (hasExistsFileBtn) {
            dialog.putInt(12, UpgradeDialogHelper.getDialogCode(20, true));
            // Key 12 schedules a later install through InstallWhenDestroyClickListener with proxy
            // index 6, and it exists only with the existing file button.
            dialog.putClickListener(12, new UpgradeButtonClickProxy(this.context, new InstallWhenDestroyClickListener(this, paramString), this.upgradeController, 6, dialog.getClickListeners()));
        }
        if (hasCloseCancel) {
            // Both callers in this class pass true. With false, key 13 keeps whatever
            // createDialogBuilder put there.
            dialog.putInt(13, 15);
            dialog.putClickListener(13, new UpgradeButtonClickProxy(this.context, new DestroyClickListener(this), this.upgradeController, 5, dialog.getClickListeners()));
        }
        ExtendUtils.reportEventWithResult("00006|165", this.upgradeController, false);
        ModuleBridgeManager.getInstance().dispatchDialog(dialog);
        UpgradeDialogHelper.showDialog();
    }

    /**
     * 跳转到应用商店
     *
     * @param thParam 后台下发的第三方参数
     * @return true
     */
    public static boolean jumpToAppStore(NormalUpgradeDialogHelper helper, String thParam) {
        Intent intent = new Intent();
        Uri uri = (new Uri.Builder()).scheme("market").authority("details").appendQueryParameter("id", helper.context.getPackageName()).build();
        intent.setPackage("com.evmerel.appstore");

        intent.setData(uri);
        // The extras travel as one HashMap under "param". Auto download is on, and the server's
        // third party parameter is passed through as given, including null.
        HashMap params = new HashMap();
        params.put("is_auto_down", "true");
        params.put("th_version", Integer.toString(6100));
        params.put("third_param", thParam);
        params.put("th_name", "self_sdk");
        params.put("th_module", "self_sdk");

        intent.putExtra("param", params);
        intent.setFlags(335544320);
        // Always returns true; whether the store actually opened is left to startActivitySafely.
        ExtendUtils.startActivitySafely(helper.context, intent);
        return true;
    }
}
