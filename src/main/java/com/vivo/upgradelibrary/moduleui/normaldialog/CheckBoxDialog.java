/*
 * Adds a traffic-upgrade check box section to the standard message dialog. After the parent
 * inflates its view, a TrafficUpgradeView helper is built on that view. Text, listener and init
 * calls go to the parent first and then to the helper, so createDialogView must run before the
 * other overrides use dialogHelper.
 */
package com.vivo.upgradelibrary.moduleui.normaldialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;

public final class CheckBoxDialog extends NormalDialog {
    public CheckBox checkBox;
    public TrafficUpgradeView dialogHelper;

    @Override
    public final View createDialogView(Activity activity) {
        View createDialogView = super.createDialogView(activity);
        this.dialogHelper = new TrafficUpgradeView(createDialogView, this.checkBox);
        return createDialogView;
    }

    @Override
    public final void initViews() {
        super.initViews();
        // Runs after the parent has looked up its views, so the helper syncs against a fully
        // initialised view tree.
        this.dialogHelper.syncTrafficUpgradeCheckState();
    }

    @Override
    public final void setCheckedListener(Integer num, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super.setCheckedListener(num, onCheckedChangeListener);
        // Every key reaches both the parent and the helper; each side decides which keys it
        // handles.
        this.dialogHelper.setTrafficUpgradeCheckedListener(num.intValue(), onCheckedChangeListener);
    }

    @Override
    public final void setViewText(Integer num, String str) {
        super.setViewText(num, str);
        this.dialogHelper.setTrafficUpgradeText(num.intValue(), str);
    }

}
