/*
 * Silent install mode. doInstall validates its input, requires the install permission through
 * checkSilentPermission, records the start, then hands the APK path to SilentInstallTask on the
 * shared thread pool. A true result only means the task was queued; that task later reports the
 * outcome through reportInstallResult.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 静默安装
 */
public final class InstallManager extends BaseInstall {

    public InstallManager(Context context, AppUpdateInfo updateInfo) {
        super(context, updateInfo);
    }

    /**
     * 静默安装
     */
    @Override
    public final boolean doInstall(String path, int installUsage) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (!canInstall()) {
            Log2.info("SlientInstall", "can not use this mode!");
            return false;
        }

        // This is checked after canInstall, so a null update info still fails quietly with no
        // start report.
        if (mUpdateInfo == null) {
            return false;
        }

        // The literal "1" goes in the path slot, so the saved setup info and the start event
        // record this mode tag rather than the APK path.
        reportInstallStart("1", installUsage);
        ThreadPool.getExecutor().execute(new SilentInstallTask(this, path));
        return true;
    }

    /**
     * 检查安装模式下的安装请求配置是否可用  静默安装才需要权限判断
     */
    @Override
    public final boolean checkSilentPermission() {
        return ExtendUtils.hasInstallPermission(mContext);
    }

    /**
     * 静默安装结果上报
     */
    public static void reportInstallResult(AppUpdateInfo updateInfo, int result) {
        // Reporting is skipped when no reporter is registered or the update info is null; the
        // result code travels as d_param1.
        if (ModuleBridgeManager.getInstance().getReporter() != null && updateInfo != null) {
            Map<String, String> extrnalMap = new HashMap<String, String>();
            extrnalMap.put("d_param1", String.valueOf(result));

            ExtendUtils.reportEvent(
                    "00015|165",
                    String.valueOf(updateInfo.vercode),
                    String.valueOf(updateInfo.level),
                    ExtendUtils.getPatchType(updateInfo),
                    String.valueOf(updateInfo.originalLevel),
                    extrnalMap);

        }
    }
}
