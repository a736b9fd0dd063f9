/*
 * Acts as a placeholder activity that relaunches a wrapped intent. The constructor swaps the
 * activity thread's Instrumentation for InstrumentationProxy, which empties any saved-state Bundle
 * before delegating creation. onCreate then restores the original, finishes the stub, and starts
 * the unwrapped intent here when process name and user match, or passes it to ApfActivityManager
 * otherwise.
 */
package com.vivo.game.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.text.TextUtils;

public class StubActivity extends Activity {
    public Object activityThread;
    public Instrumentation baseInstrumentation;
    public InstrumentationProxy hookInstrumentation;

    /**
     * Overrides both callActivityOnCreate variants so the saved-state bundle is emptied first;
     * every other Instrumentation call runs the base class code, not delegate.
     */
    public static class InstrumentationProxy extends Instrumentation {
        public Instrumentation delegate;

        public InstrumentationProxy(Instrumentation instrumentation) {
            this.delegate = instrumentation;
        }

        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle) {
            if (icicle != null) {
                prepareBundle(icicle);
            }
            delegate.callActivityOnCreate(activity, icicle);
        }

        @TargetApi(21)
        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
            if (icicle != null) {
                prepareBundle(icicle);
            }
            delegate.callActivityOnCreate(activity, icicle, persistentState);
        }
    }

    public StubActivity() {
        // Construction comes before the framework's callActivityOnCreate for this activity, so the
        // proxy installed here is the one that sees its saved state.
        activityThread = ApfCore.getInstance().getActivityThread();
        baseInstrumentation = ActivityThreadRef.mInstrumentation.get(activityThread);
        if (hookInstrumentation == null) {
            hookInstrumentation = new InstrumentationProxy(baseInstrumentation);
        }
        // Route activity creation through the proxy until onCreate restores the original
        ActivityThreadRef.mInstrumentation.set(activityThread, hookInstrumentation);
    }

    public static void prepareBundle(Bundle bundle) {
        unparcelBundle(bundle);
    }

    // Replaces the bundle's pending parcelled data with an empty parcel and recycles the old one
    public static void unparcelBundle(Bundle bundle) {
        // The replacement parcel holds a single int 0, rewound to the start, so when the bundle
        // later unparcels it reads zero entries and ends up empty.
        Parcel dataParcel = Parcel.obtain();
        dataParcel.writeInt(0);
        dataParcel.setDataPosition(0);

        Parcel parcel = null;
        // Uses BaseBundleRef when that type resolved and falls back to BundleRef; if neither did,
        // the bundle is left as it is and nothing is recycled.
        if(BaseBundleRef.TYPE != null) {
            Object mParcelledData = BaseBundleRef.mParcelledData.get(bundle);
            parcel = (Parcel) mParcelledData;
            BaseBundleRef.mParcelledData.set(bundle, dataParcel);
        } else if(BundleRef.TYPE != null) {
            parcel = (Parcel) BundleRef.mParcelledData.get(bundle);
            BundleRef.mParcelledData.set(bundle, dataParcel);
        } else {
            parcel = null;
        }
        if (parcel != null) {
            parcel.recycle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the framework from restoring any saved state into this stub.
        super.onCreate(null);
        if (savedInstanceState != null) {
            unparcelBundle(savedInstanceState);
        }
        // Puts the saved base Instrumentation back, undoing the constructor's swap.
        installInstrumentation();
        finish();
        Intent intent = getIntent();
        StubActivityIntent pluginIntent = new StubActivityIntent(intent);
        if (pluginIntent.intent != null) {
            if (TextUtils.equals(pluginIntent.info.processName, ClientProcess.INSTANCE.getProcessName()) && pluginIntent.userId == ApfUserHandle.myUserId()) {
                HookManager.INSTANCE.ensureInstalled(MainThreadHook.class);
                Intent rawIntent = pluginIntent.intent;
                // From API 16 up, the direct start is skipped when there is no current application
                // yet; extras get that application's class loader so their Parcelables can
                // unmarshal.
                if (BuildCompat.checkSdk(16)) {
                    if (ApfClient.get().getCurrentApplication() != null) {
                        rawIntent.setExtrasClassLoader(ApfClient.get().getCurrentApplication().getClassLoader());
                        startActivity(rawIntent);
                    }
                } else {
                    rawIntent.setExtrasClassLoader(ApfClient.get().getCurrentApplication().getClassLoader());
                    startActivity(rawIntent);
                }
            } else {
                ApfActivityManager.get().startActivity(pluginIntent.intent, pluginIntent.userId);
            }
        }
    }

    private void installInstrumentation() {
        ActivityThreadRef.mInstrumentation.set(activityThread, baseInstrumentation);
    }
}
