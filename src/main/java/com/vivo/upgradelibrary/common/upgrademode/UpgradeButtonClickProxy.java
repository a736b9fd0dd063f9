/*
 * Wraps a dialog button's real click listener. Clicks within a second of the last accepted click
 * are dropped, and each accepted click queues the traffic-upgrade setting write. The host's
 * OnUpgradeButtonOnClickListener may then veto the click; if it does not, the wrapped listener
 * runs. The upgrade level and the host listener are read from the UpgradeState once, when the
 * proxy is built.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.Map;

public final class UpgradeButtonClickProxy implements View.OnClickListener {
    public Context context;
    public UpgradeState controller;
    public View.OnClickListener clickListener = null;
    public OnUpgradeButtonOnClickListener buttonClickListener;
    public int upgradeModeCode = -1;
    /**
     * Button code; codes 4 and 5 also request dismissal after the wrapped listener runs.
     */
    public int onClickButtonCode = -1;
    public long lastClickTime = 0;
    public Map<Integer, View.OnClickListener> clickListenerMap;

    public UpgradeButtonClickProxy(Context context, View.OnClickListener clickListener, UpgradeState controller, int onClickButtonCode, Map<Integer, View.OnClickListener> clickListenerMap) {
        this.context = context;
        this.clickListener = clickListener;
        this.controller = controller;
        this.clickListenerMap = clickListenerMap;
        if (controller != null) {
            buttonClickListener = controller.getOnUpgradeButtonOnClickListener();
            upgradeModeCode = controller.getUpgradeLevel();
        }
        this.onClickButtonCode = onClickButtonCode;
    }

    public static Context getContext(UpgradeButtonClickProxy proxy) {
        return proxy.context;
    }

    @Override
    public void onClick(View view) {
        long currentTime = SystemClock.elapsedRealtime();
        // ignore repeated clicks within one second
        if (currentTime - lastClickTime >= 1000) {
            // Only accepted clicks move the window: for clicks at 5000, 5600 and 6100 ms, the
            // first and third run, because 5600 is measured against 5000.
            lastClickTime = currentTime;
            Log2.info("ProxyReportOnClickListener", "Proxy OnClick mUpgradeModeCode:" + upgradeModeCode + " mOnClickButtonCode:" + onClickButtonCode);
            // Queued before the early returns, so the setting write happens even when there is no
            // wrapped listener or the host vetoes the click.
            ThreadPool.getExecutor().execute(new TrafficUpgradeSettingRunnable(this));
            if (clickListener == null) {
                return;
            }
            if (buttonClickListener != null) {
                Log2.info("ProxyReportOnClickListener", "callback from upgrade:" + "callback OnUpgradeButtonOnClickListener");
                // A false result consumes the click, skipping both the wrapped listener and the
                // dismissal.
                if (!buttonClickListener.onUpgradeButtonOnClick(upgradeModeCode, onClickButtonCode, view, clickListener, clickListenerMap)) {
                    return;
                }
            }
            clickListener.onClick(view);
            // In UpgradeDialogHelper, code 4 marks the download dialog's cancel buttons and code 5
            // marks the ignore button and the file-exist close button.
            boolean shouldDismissDialog = onClickButtonCode == 5 || onClickButtonCode == 4;
            if (shouldDismissDialog) {
                ModuleBridgeManager.getInstance().getLifecycleCallback().requestDismissDialog();
            }
            Log2.info("ProxyReportOnClickListener", "mUpgradeModeCode:" + upgradeModeCode + " mOnClickButtonCode:" + onClickButtonCode + "over");
        }
    }
}
