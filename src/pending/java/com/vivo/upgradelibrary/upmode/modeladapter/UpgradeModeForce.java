/*
 * Drives the forced-upgrade flow, which reports mode type 3. Its dialogs pair a retry or update
 * button with an exit or cancel button, and each button action is wrapped in a
 * DialogButtonListener given the same value 3. After download the APK is installed at once. In
 * split screen the user is sent to the home screen instead.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;
import android.content.Intent;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogBuilder;
import com.vivo.upgradelibrary.utils.InstallUtils;
import com.vivo.upgradelibrary.utils.SplitScreenUtils;

/*
 * 强制升级
 */
public class UpgradeModeForce extends UpgradeModeBase {
	public UpgradeModeForce(Context aContext, AppUpdateInfo aUpdInfo, int modeType) {
		super(aContext, aUpdInfo, modeType);
		LogPrinter.print(UpgradeModeForce.class.getSimpleName(), "UpgradeModeForce constructor");
	}

	@Override
	public final void showDialogNetWorkFailed(boolean isForeground) {
		DialogBuilder dialog = createDialogBuilder(false);
		// Item 14 carries the network-failure notice, and only the cancel button gets an explicit
		// listener here.
		dialog.setText(14, highlight(getText("网络连接失败，请重试")));
		dialog.setText(1, highlight(getText("重新下载")));
		dialog.setText(3,  getText("取消"));
		setupDialog(dialog);
		dialog.setListener(3, new DialogButtonListener(new ForceNetworkFailedCancelAction(this), 3, 5));
		showDialog(dialog, isForeground);
	}

	@Override
	public final void showDialogFileAlreadyExistsAfterCheck(String aApkPath) {
		LogPrinter.print(UpgradeModeForce.class.getSimpleName(), "showDialogFileAlreadyExistsAfterCheck", aApkPath);

		DialogBuilder dialog = createDialogBuilder(false);
		dialog.setText(8, getText("本地新版本"));
		dialog.setText(6, getText("本地检测到新版本"));
		dialog.setText(1, getText("更新"));
		dialog.setText(3, getText("退出"));
		dialog.setListener(1, new DialogButtonListener(new ForceInstallAction(this, aApkPath), 3, 1));
		dialog.setListener(3, new DialogButtonListener(new ForceExitAction(this), 3, 5));
		showAlert(dialog);
	}

	@Override
	public final int getModeType() {
		return 3;
	}

	@Override
	public final void onDownloadTaskCanceled() {
		// A cancelled download ends the download with false, while installApk ends it with true.
		finishDownload(false);
	}

	@Override
	public final void onDownloadTaskLowDisk(long apSize) {
		super.onDownloadTaskLowDisk(apSize);
		// After the base low-disk handling, the pre-download dialog is shown again with
		// isForeground false, so it omits the network-failure line.
		showDialogBeforeDownload(false);
	}

	@Override
	public final boolean installApk(String apkPath) {
		// Reports the APK ready, hands it to the system installer, then ends the download as
		// successful. It returns true whatever the installer does.
		super.onApkReady(apkPath);
		InstallUtils.installApk(mContext, apkPath);
		finishDownload(true);

		return true;
	}

	@Override
	public final void showDialogBeforeDownload(boolean isForeground) {
		LogPrinter.print(UpgradeModeForce.class.getSimpleName(), "showDialogBeforeDownload");
		DialogBuilder dialog = createDialogBuilder(false);

		// The network-failure line appears only when called with isForeground true; otherwise the
		// dialog shows just update and exit.
		if (isForeground) {
			dialog.setText(14, highlight(getText("网络连接失败，请重试")));
		}
		dialog.setText(1, highlight(getText("更新")));
		dialog.setText(3,  getText("退出"));

		setupDialog(dialog);
		dialog.setListener(3, new DialogButtonListener(new ForceBeforeDownloadExitAction(this), 3, 5));
		showAlert(dialog);
	}

	@Override
	public final void onDownloadTaskPrepare() {
		LogPrinter.print(UpgradeModeForce.class.getSimpleName(), "onDownloadTaskPrepare");
		DialogBuilder dialog = createDialogBuilder(false);
		dialog.setText(3, getText("取消下载"));
		// Item 10 is cleared with null and item 21 is shown; the only button is cancel download,
		// whose listener passes 4.
		dialog.setText(10, (String) null);
		dialog.showItem(21);
		dialog.setListener(3, new DialogButtonListener(new ForceCancelDownloadAction(this), 3, 4));
		showAlert(dialog);
	}

	@Override
	public final void callHomeKey(String apkPath, boolean isForeground) {
		// The base handling runs first, then the home screen is launched with NEW_TASK from the
		// library context.
		super.callHomeKey(apkPath, isForeground);
		Intent home = new Intent("android.intent.action.MAIN");
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		UpgrageModleHelper.getContext().startActivity(home);
		LogPrinter.print(UpgradeModeForce.class.getSimpleName(), "callHomeKey success ");
	}

	@Override
	public final void showDialogAfterDownload(String apkFile, String md5) {
	    // in split-screen mode, go to the home screen instead of installing directly
	    if (SplitScreenUtils.isInSplitScreen()) {
	        callHomeKey(apkFile, false);
		} else {
		    installApk(apkFile);
		}
	}
}
