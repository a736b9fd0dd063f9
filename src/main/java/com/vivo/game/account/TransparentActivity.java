/*
 * Wraps a host Activity and a string parameter map: the constructor requires a "clientPkg" entry,
 * finishing the activity at once when it is empty, and otherwise reads an optional integer
 * "orientation". The lifecycle hooks here are empty. lockScreenOrientation applies the parsed
 * orientation to the activity, and setupWindow chooses the window style from getThemeType.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.Map;

public class TransparentActivity {
    public Activity activity;
    public String clientPkg;
    /**
     * Set to 1 only after the clientPkg check passes, so it stays 0 when the constructor has
     * already finished the activity.
     */
    public int initialized;
    /**
     * Default of 1, kept when the "orientation" entry is missing or not an integer, because the
     * parse failure is caught and logged.
     */
    public int orientation = 1;
    public Map<String, String> params;

    public TransparentActivity(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        // The params map must be non-null, since a get on a null map throws NullPointerException.
        this.clientPkg = this.params.get("clientPkg");
        if (TextUtils.isEmpty(this.clientPkg)) {
            LogUtils.warn("FakeActivity", "FakeActivity, mClientPkgName is empty");
            finishActivity();
            return;
        }
        this.initialized = 1;
        String orientationStr = params.get("orientation");
        try {
            // parseInt(null) or parseInt("abc") throws NumberFormatException, which the catch
            // below logs, leaving orientation at its default of 1.
            this.orientation = Integer.parseInt(orientationStr);
        } catch (Exception e) {
            LogUtils.error("FakeActivity", "Integer.parseInt error = " + e.toString());
        }
    }

    public void onCreate() {
    }

    public void reapplyOrientation() {
        lockScreenOrientation();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void finishActivity() {
        this.activity.finish();
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public Window getWindowObj() {
        return this.activity.getWindow();
    }

    public String getClientPkg() {
        return this.clientPkg;
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public int getThemeType() {
        return 0;
    }

    public void lockScreenOrientation() {
        try {
            // An orientation of 1 requests portrait, and only when the current request differs, so
            // repeated calls skip redundant requests; any other value takes the landscape branch.
            if (this.orientation == 1) {
                if (this.activity.getRequestedOrientation() != 1) {
                    this.activity.setRequestedOrientation(1);
                }
            } else if (this.activity.getRequestedOrientation() != 0) {
                this.activity.setRequestedOrientation(6);
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so callers never see an exception from here.
            LogUtils.error("FakeActivity", "lockScreenOrientation exception:" + e.getMessage());
        }
    }

    public void setupWindow() {
        Window window = getWindowObj();
        // Window.requestFeature must run before content is added; feature 1 is FEATURE_NO_TITLE.
        window.requestFeature(1);
        // getThemeType returns 0 in this class, so this branch runs unless the method is
        // overridden to return 1.
        if (getThemeType() != 1) {
            int fakeThemeStyle = this.activity.getResources().getIdentifier("Theme", "style", "android");
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fff4f4f4")));
            this.activity.setTheme(fakeThemeStyle);
            return;
        }
        this.activity.setFinishOnTouchOutside(false);
        // Colour 0 is fully transparent, so the host activity's window shows through.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
