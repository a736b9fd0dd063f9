package com.vivo.upgradelibrary.moduleui.xmldialog;

import android.app.Activity;
import android.view.View;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.normaldialog.NormalPadDialog;

/**
 * Tablet counterpart of XmlCheckBoxDialog. It builds on NormalPadDialog but inflates the layout
 * named by the builder's custom layout setting, and attaches a TrafficUpgradeView helper whose
 * section it also hides when views are reset.
 */
public final class XmlDialog extends NormalPadDialog {

    public TrafficUpgradeView dialogHelper;

    @Override
    public final View createDialogView(Activity activity) {
        this.dialogView = View.inflate(activity, DialogUtils.getResourceId(activity, "layout", UpgradeModleBuilder.getsDialoglayoutXml()), null);
        // The helper receives the checkBox field inherited from NormalPadDialog, with whatever
        // value it holds at this point.
        this.dialogHelper = new TrafficUpgradeView(this.dialogView, this.checkBox);
        return this.dialogView;
    }

    @Override
    public final void hideAllViews() {
        super.hideAllViews();
        this.dialogHelper.hideTrafficUpgrade();
    }

    @Override
    public final void applyTheme() {
        // Only delegates to NormalPadDialog's theme handling.
        super.applyTheme();
    }

}
