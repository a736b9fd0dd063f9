package com.vivo.upgradelibrary.moduleui.xmldialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.normaldialog.NormalDialog;

/**
 * Phone variant of the traffic-upgrade check box dialog. It inflates the layout named by the
 * builder's custom layout setting instead of the default one, and DialogManager picks it on
 * non-tablets when that name is non-empty. Calls go to the NormalDialog parent first and then to a
 * TrafficUpgradeView helper. Resetting views also hides the helper's section.
 */
public final class XmlCheckBoxDialog extends NormalDialog {

    public TrafficUpgradeView dialogHelper;
    public CheckBox checkBox;

    @Override
    public final View createDialogView(Activity activity) {
        // Replaces the parent inflate entirely, so dialogView must be set here. The custom layout
        // must contain the ids that NormalDialog.initViews and the helper look up.
        this.dialogView = View.inflate(activity, DialogUtils.getResourceId(activity, "layout", UpgradeModleBuilder.getsDialoglayoutXml()), null);
        this.dialogHelper = new TrafficUpgradeView(this.dialogView, this.checkBox);
        return this.dialogView;
    }

    @Override
    public final void initViews() {
        super.initViews();
        // Syncs after the parent has resolved its views.
        this.dialogHelper.syncTrafficUpgradeCheckState();
    }

    @Override
    public final void hideAllViews() {
        super.hideAllViews();
        // Runs after the parent hides its views, so a reset also leaves the traffic-upgrade
        // section hidden.
        this.dialogHelper.hideTrafficUpgrade();
    }

    @Override
    public final void setCheckedListener(Integer num, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super.setCheckedListener(num, onCheckedChangeListener);
        this.dialogHelper.setTrafficUpgradeCheckedListener(num.intValue(), onCheckedChangeListener);
    }

    @Override
    public final void setViewText(Integer num, String str) {
        super.setViewText(num, str);
        this.dialogHelper.setTrafficUpgradeText(num.intValue(), str);
    }

}
