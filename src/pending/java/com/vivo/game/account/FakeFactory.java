/*
 * Builds the view for a FakeRequest by choosing a TransparentActivity subclass from the request's
 * fake type. The request's extras are passed to that subclass's constructor together with the host
 * activity.
 */
package com.vivo.game.account;

import android.app.Activity;

import com.vivo.unionsdk.ui.FakeRequest;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;

public class FakeFactory {
    public static TransparentActivity createFakeView(Activity activity, FakeRequest params) {
        int fakeType = params.getFakeType();
        TransparentActivity fake = null;
        HashMap<String, String> extras = params.getParams();
        // Types 26 and 1000 through 1004 each map to one class. Any other type is logged and
        // returns null, so callers must handle a null result.
        switch (fakeType) {
            case 26:
                fake = new FakeLoginView(activity, extras);
                break;
            case 1000:
                fake = new AuthenticDialogActivity(activity, extras);
                break;
            case 1001:
                fake = new WebActivity(activity, extras);
                break;
            case 1002:
                fake = new ApkInstallActivity(activity, extras);
                break;
            case 1003:
                fake = new NonVivoPermissionDialog(activity, extras);
                break;
            case 1004:
                fake = new FakeH5View(activity, extras);
                break;
            default:
                LogUtils.error("FakeFactory", "non matched fake type! fakeType = " + fakeType);
                break;
        }
        return fake;
    }
}
