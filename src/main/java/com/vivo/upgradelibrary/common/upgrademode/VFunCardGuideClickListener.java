/*
 * Click listener that passes every click to UpgradeDialogHelper.openGuideUrlInBrowser.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

/**
 * VFun 卡引导按钮：在浏览器中打开引导页
 */
public final class VFunCardGuideClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public VFunCardGuideClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    /**
     * The clicked view is not used.
     */
    @Override
    public final void onClick(View view) {
        helper.openGuideUrlInBrowser();
    }
}
