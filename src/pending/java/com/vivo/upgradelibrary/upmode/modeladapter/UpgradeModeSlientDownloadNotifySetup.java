/*
 * Silent-download upgrade mode, reported as mode 2, that lets only one silent download run at a
 * time through the static silentDownloadIdle flag. doCheckBeforeDownload clears the flag before
 * delegating, and it refuses to start while the flag is false. Every path that ends a run sets the
 * flag back to true: a cancel before download, a missing permission, a finished download, a
 * cancel, low disk, a network failure and the reset method. When a downloaded file already exists
 * and silent mode was not canceled, a dialog is shown with install and remind-later buttons
 * outside the oversea branch.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogBuilder;
import com.vivo.upgradelibrary.utils.DownloadFileUtils;
import com.vivo.upgradelibrary.utils.OverseaUtils;
import com.vivo.upgradelibrary.utils.PermissionUtils;
import com.vivo.upgradelibrary.utils.StorageUtils;

public class UpgradeModeSlientDownloadNotifySetup extends UpgradeModeBase {
    // false while a silent download started by doCheckBeforeDownload is still running
    public static boolean silentDownloadIdle = true;

    public UpgradeModeSlientDownloadNotifySetup(Context context, AppUpdateInfo appUpdateInfo, int i) {
        super(context, appUpdateInfo, i);
        LogPrinter.print("UpgradeModeSlientDownloadNotifySetup",
                new Object[]{"UpgradeModeSlientDownloadNotifySetup constructor"});
    }

    @Override
    public final int getUpgradeMode() {
        // Mode 2 is also passed to both DialogButtonListeners in the existing-file dialog.
        return 2;
    }

    @Override
    public final void showDialogBeforeDownload(boolean z) {
        String str = "showDialogBeforeDownload";
        String str2 = "UpgradeModeSlientDownloadNotifySetup";
        // This calls the base method directly, not the override below, so the flag has to be reset
        // here by hand when the base reports a cancel.
        if (super.cancelSilentDownloadMode()) {
            silentDownloadIdle = true;
            LogPrinter.print(str2, new Object[]{str, "slient download mode has been canceled"});
        } else if (!(StorageUtils.needStoragePermission() && !PermissionUtils.hasStoragePermission(this.mContext))) {
            startDownload(UpgradeModeBase.DOWNLOAD_TYPE_START);
        } else {
            LogPrinter.print(str2, new Object[]{"silent download, no storage permission, abort download."});
            UpgradeModeBase.cancelWithState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
            // The reset comes after the cancel so that a later doCheckBeforeDownload is not
            // blocked by this aborted run.
            silentDownloadIdle = true;
        }
    }

    @Override
    public final void showDialogAfterDownload(String str, String str2) {
        // No dialog is shown after a silent download; the run is only marked finished and silent
        // mode is ended.
        silentDownloadIdle = true;
        super.cancelSilentDownloadMode();
    }

    @Override
    public final void showDialogFileAlreadyExistsAfterCheck(String str) {
        String str2 = "UpgradeModeSlientDownloadNotifySetup";
        LogPrinter.print(str2, new Object[]{"showDialogFileAlreadyExistsAfterCheck", str});
        // The same cancel check as before the download: when it reports a cancel, the dialog is
        // skipped and the flag is reset.
        if (super.cancelSilentDownloadMode()) {
            silentDownloadIdle = true;
            LogPrinter.print(str2, new Object[]{"showDialogFileAlreadyExistsAfterCheck", "slient download mode has been canceled"});
            return;
        }
        DialogBuilder createDialogBuilder = createDialogBuilder(true);
        String str3 = "\u672c\u5730\u65b0\u7248\u672c";
        createDialogBuilder.setText(8, getLocalizedString(str3));
        createDialogBuilder.setText(6, getLocalizedString("\u672c\u5730\u68c0\u6d4b\u5230\u65b0\u7248\u672c"));
        if (OverseaUtils.isOversea()) {
            LogPrinter.print(str2, new Object[]{"OverSea "});
            addFileInfo(createDialogBuilder, str);
        } else {
            createDialogBuilder.setText(1, getLocalizedString("\u5b89\u88c5"));
            createDialogBuilder.setText(3, getLocalizedString("\u4e0b\u6b21\u518d\u8bf4"));
            // The install listener gets the mode 2, the file path and 1; the remind-later listener
            // gets only this mode object, with 2 and 5.
            createDialogBuilder.setButtonListener(1,
                    new DialogButtonListener(
                            new InstallListener(this, str), 2,
                            1));
            createDialogBuilder.setButtonListener(3, new DialogButtonListener(new RemindLaterListener(this),
                    2, 5));
        }
        showDialog(createDialogBuilder);
    }

    @Override
    public final void onDownloadTaskCanceled() {
        // Cancel, low disk and network failure each finish the run the same way: flag first, then
        // the base cancel.
        silentDownloadIdle = true;
        super.cancelSilentDownloadMode();
    }

    @Override
    public final void onDownloadTaskLowDisk(long j) {
        silentDownloadIdle = true;
        super.cancelSilentDownloadMode();
    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int i) {
        silentDownloadIdle = true;
        super.cancelSilentDownloadMode();
    }

    /**
     * No-op; silent mode shows nothing while preparing or making progress.
     */
    @Override
    public final void onDownloadTaskPrepare() {
    }

    @Override
    public final void onDownloadTaskProgressUpdate(float f) {
    }

    public static boolean isSilentDownloadIdle() {
        return silentDownloadIdle;
    }

    /**
     * Clears the guard without cancelling anything, so outside code can let the next
     * doCheckBeforeDownload through.
     */
    public static void resetSilentDownloadIdle() {
        silentDownloadIdle = true;
    }

    @Override
    public final boolean cancelSilentDownloadMode() {
        // The flag is set before delegating, so a call through this type always leaves the mode
        // idle, whatever the base returns.
        silentDownloadIdle = true;
        return super.cancelSilentDownloadMode();
    }

    @Override
    public final void doCheckBeforeDownload() {
        String str = "doCheckBeforeDownload";
        // First call: the flag is true, so it is set to false and the base check runs; a second
        // call before any reset finds it false and returns here.
        if (!silentDownloadIdle) {
            LogPrinter.print("UpgradeModeSlientDownloadNotifySetup",
                    new Object[]{str, "former slient progress is still going, return"});
            return;
        }
        silentDownloadIdle = false;
        super.doCheckBeforeDownload();
    }

    @Override
    public final boolean verifyDownloadFile(String str) {
        // The base result is discarded; the returned value comes only from
        // DownloadFileUtils.checkFile.
        super.verifyDownloadFile(str);
        return DownloadFileUtils.checkFile(this.mContext, str);
    }
}
