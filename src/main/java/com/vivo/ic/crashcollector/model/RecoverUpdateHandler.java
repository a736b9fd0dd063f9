/*
 * Dynamic-proxy handler that inspects the first argument of any proxied call. When that object's
 * "stat" field reads 210, it stores the object as the activity's pending data, marks a pending
 * finish, and reveals the update layout with a recommendation label.
 */
package com.vivo.ic.crashcollector.model;

import android.view.View;
import android.widget.TextView;

import com.vivo.ic.crashsdk.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class RecoverUpdateHandler implements InvocationHandler {
    public final CrashRecoverActivity activity;

    public RecoverUpdateHandler(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        // Calls without arguments are ignored; every path returns null, whatever the proxied
        // method's return type.
        if (objArr == null) {
            return null;
        }
        if (objArr.length <= 0) {
            return null;
        }
        if (CrashRecoverActivity.getRecoverHandler(activity).getIntField(objArr[0], "stat") == 210) {
            CrashRecoverActivity.setPendingData(activity, objArr[0]);
            CrashRecoverActivity.setFinishPending(activity);
            CrashRecoverActivity.getContentView(activity).findViewById(R.id.updateLayout).setVisibility(View.VISIBLE);
            CrashRecoverActivity.isSupported();
            // The label wraps the localized recommend string in parentheses, so a string
            // "Recommended" shows as "(Recommended)".
            TextView textView = (TextView) CrashRecoverActivity.getContentView(activity).findViewById(R.id.vivo_crash_update_recommend);
            textView.setVisibility(0);
            textView.setText("(" + activity.getString(R.string.vivo_crash_recommend) + ")");
        }
        return null;
    }
}
