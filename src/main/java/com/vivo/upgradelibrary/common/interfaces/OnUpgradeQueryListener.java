/*
 * A single callback that receives the AppUpdateInfo produced by an upgrade query.
 */
package com.vivo.upgradelibrary.common.interfaces;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 检测结果回调
 */
public interface OnUpgradeQueryListener {
    void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo);
}
