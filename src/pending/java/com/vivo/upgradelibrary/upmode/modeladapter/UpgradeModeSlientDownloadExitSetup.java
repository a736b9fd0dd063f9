/*
 * Silent-download upgrade mode, reported as mode 7, that starts a download with no dialog when
 * storage permission allows and otherwise cancels with a permission-denied state. The prepare,
 * progress and after-download callbacks only log. The cancel, low-disk and network-failure
 * callbacks all end silent mode through the base class. A dialog appears only when a downloaded
 * file is already found, and outside the oversea branch its two buttons get listeners that hold
 * this mode and the file path.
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

public class UpgradeModeSlientDownloadExitSetup extends UpgradeModeBase {
    public static boolean silentDownloadIdle;
    public static String downloadFilePath;

    public UpgradeModeSlientDownloadExitSetup(Context context, AppUpdateInfo appUpdateInfo, int i) {
        super(context, appUpdateInfo, i);
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"UpgradeModeSlientDownloadExitSetup constructor"});
    }

    @Override
    public final int getUpgradeMode() {
        // The same mode number 7 is passed to each DialogButtonListener built below.
        return 7;
    }

    @Override
    public final void showDialogBeforeDownload(boolean z) {
        String str = " silent download, no storage permission, abort download.";
        String str2 = "UpgradeModeSlientDownloadExitSetup";
        LogPrinter.print(str2, new Object[]{"showDialogBeforeDownload"});
        // The download starts unless permission is both required and missing, so when
        // StorageUtils.needStoragePermission() is false it starts whatever the permission state.
        if (!(StorageUtils.needStoragePermission() && !PermissionUtils.hasStoragePermission(this.mContext))) {
            startDownload(UpgradeModeBase.DOWNLOAD_TYPE_START);
            return;
        }
        LogPrinter.print(str2, new Object[]{str2 + str});
        // The cancel goes through a static base-class method with a fixed state instead of a
        // method on this instance.
        UpgradeModeBase.cancelWithState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
    }

    @Override
    public final void showDialogFileAlreadyExistsAfterCheck(String str) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"showDialogFileAlreadyExistsAfterCheck", str});
        // Texts are set into numbered slots; slots 8 and 6 are filled in both branches.
        DialogBuilder createDialogBuilder = createDialogBuilder(true);
        String str2 = "\u672c\u5730\u65b0\u7248\u672c";
        createDialogBuilder.setText(8, getLocalizedString(str2));
        createDialogBuilder.setText(6, getLocalizedString("\u672c\u5730\u68c0\u6d4b\u5230\u65b0\u7248\u672c"));
        // In the oversea branch the builder gets file info and style 3 before it is prepared and
        // shown.
        if (OverseaUtils.isOversea()) {
            addFileInfo(createDialogBuilder, str);
            createDialogBuilder.setStyle(3);
            createDialogBuilder.prepare();
            showDialog(createDialogBuilder);
        } else {
            createDialogBuilder.setText(1, getLocalizedString("\u7acb\u5373\u5b89\u88c5"));
            createDialogBuilder.setText(2, getLocalizedString("\u9000\u51fa\u65f6\u5b89\u88c5"));
            // Both listeners get the mode 7 and the file path, and differ only in the last
            // argument: 1 for the first button and 6 for the second.
            createDialogBuilder.setButtonListener(1, new DialogButtonListener(new InstallNowListener(this, str),
                    7, 1));
            createDialogBuilder.setButtonListener(2,
                    new DialogButtonListener(
                            new InstallOnExitListener(this, str), 7,
                            6));
            createDialogBuilder.prepare();
            showDialog(createDialogBuilder);
        }
    }

    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"onDownloadTaskPrepare() do nothing"});
    }

    @Override
    public final void onDownloadTaskProgressUpdate(float f) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"onDownloadTaskProgressUpdate() do nothing, progress: ",
                        Float.valueOf(f)});
    }

    @Override
    public final void showDialogAfterDownload(String str, String str2) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"showDialogAfterDownload do nothing"});
    }

    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"onDownloadTaskCanceled()"});
        // Each failure callback (cancel, low disk, network failure) ends silent mode in the same
        // way, while the progress callbacks above do not.
        cancelSilentDownloadMode();
    }

    @Override
    public final void onDownloadTaskLowDisk(long j) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"onDownloadTaskLowDisk() size: ", Long.valueOf(j)});
        cancelSilentDownloadMode();
    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int i) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup",
                new Object[]{"onDownloadTaskNetWorkFailed() trynums: ", Integer.valueOf(i)});
        cancelSilentDownloadMode();
    }

    @Override
    public final boolean verifyDownloadFile(String str) {
        // The base result is ignored; only DownloadFileUtils.checkFile decides whether the file is
        // accepted.
        super.verifyDownloadFile(str);
        return DownloadFileUtils.checkFile(this.mContext, str);
    }

    /**
     * Static accessor for the shared path field, readable without an instance.
     */
    public static String getDownloadFilePath() {
        return downloadFilePath;
    }

    public static boolean isSilentDownloadIdle() {
        return silentDownloadIdle;
    }
}
