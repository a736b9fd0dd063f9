/*
 * Receives the upgrade mode code, the clicked button code, the view, its default listener and a
 * map of listeners keyed by integer.
 */
package com.vivo.upgradelibrary.common.interfaces;

import android.view.View;

import java.util.Map;

/**
 * 升级按钮点击回调，返回 false 时拦截点击
 */
public interface OnUpgradeButtonOnClickListener {
    boolean onUpgradeButtonOnClick(int upgradeModeCode, int onClickButtonCode, View view,
            View.OnClickListener clickListener, Map<Integer, View.OnClickListener> clickListenerMap);
}
