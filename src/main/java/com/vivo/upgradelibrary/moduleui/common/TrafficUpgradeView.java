/*
 * Holds the checkbox that lets the user choose to upgrade over a non-Wi-Fi connection, and
 * forwards its checked state to the upgrade controller registered with ModuleBridgeManager. The
 * text and listener setters act only when the caller passes type 8 and a checkbox is present.
 * Setting the text also makes the box visible, which reverses hideTrafficUpgrade.
 */
package com.vivo.upgradelibrary.moduleui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;

/**
 * @Desc 非wifi网络升级，是否触发引导控件用户选择
 */
public final class TrafficUpgradeView {
    public CheckBox trafficCheckBox;
    public View rootView;

    public TrafficUpgradeView(View rootView, CheckBox trafficCheckBox) {
        this.rootView = rootView;
        this.trafficCheckBox = trafficCheckBox;
    }

    public final void syncTrafficUpgradeCheckState() {
        if (this.rootView != null) {
            // When rootView is set, the box passed to the constructor is replaced by the one found
            // by id. If that id is absent from the layout, the field becomes null and nothing is
            // synced or shown afterwards.
            this.trafficCheckBox = (CheckBox) this.rootView.findViewById(R.id.vivo_upgrade_traffic_upgrade);
        }

        if (this.trafficCheckBox != null) {
            // With no controller registered, the checked state is silently dropped.
            if (ModuleBridgeManager.getInstance().getUpgradeController() != null) {
                ModuleBridgeManager.getInstance().getUpgradeController().setTrafficUpgradeCheckState(this.trafficCheckBox.isChecked());
            }
        }
    }

    public final void hideTrafficUpgrade() {
        if (this.trafficCheckBox != null) {
            this.trafficCheckBox.setVisibility(View.GONE);
        }
    }

    public final void setTrafficUpgradeCheckedListener(int type, CompoundButton.OnCheckedChangeListener listener) {
        // Any type other than 8 is ignored without effect.
        if (type == 8 && this.trafficCheckBox != null) {
            this.trafficCheckBox.setOnCheckedChangeListener(listener);
        }
    }

    public final void setTrafficUpgradeText(int type, String text) {
        if (type == 8 && this.trafficCheckBox != null) {
            this.trafficCheckBox.setText(text);
            this.trafficCheckBox.setVisibility(View.VISIBLE);
        }
    }
}
