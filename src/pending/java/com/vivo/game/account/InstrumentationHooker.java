/*
 * Wraps the process's Instrumentation so activity and application lifecycle calls pass through
 * here before reaching the wrapped instance. getInstance builds one wrapper lazily, and install
 * swaps it into place, after which callActivityOnCreate and callApplicationOnCreate run hook
 * registration and then adjust theme and orientation from the activity's package info.
 * needsInstall checks whether a hooker is already present, either directly or inside any
 * Instrumentation-typed field of the current instance, so the swap is not applied twice. Most
 * other overrides only delegate to the superclass.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

import java.lang.reflect.Field;

/**
 * Also implements HookCallbacks, so the hook system can query needsInstall and drive install for
 * it.
 */
final public class InstrumentationHooker extends InstrumentationWrapper implements HookCallbacks {
    public static final String TAG = "InstrumentationHooker";
    /**
     * Intent extra key whose bundle is stripped from an activity's intent after that activity
     * resumes.
     */
    public static final String EXTRA_SENDER_KEY = "v_game_sender";
    public static InstrumentationHooker sInstance;

    public InstrumentationHooker(Instrumentation base) {
        super(base);
    }

    /**
     * Reuses the current instrumentation if it is already a hooker; otherwise wraps it, without
     * installing the new wrapper.
     */
    public static InstrumentationHooker wrapInstrumentation() {
        Context context = DeviceInfoManager.getInstance().getContext();
        Instrumentation instrumentation = ReflectHelper.sInstrumentationHelper.getInstrumentation(context);
        if (instrumentation instanceof InstrumentationHooker) {
            return (InstrumentationHooker)instrumentation;
        }
        return new InstrumentationHooker(instrumentation);
    }

    /**
     * Called at both application and activity creation, so these hook runs happen before any
     * component's onCreate.
     */
    private void registerHookedClasses() {
        HookManager.sInstance.runHook(HCallbackStub.class);
        HookManager.sInstance.runHook(InstrumentationHooker.class);
    }

    /**
     * Lazy, double-checked creation: the null test inside the lock stops two threads from each
     * building a wrapper.
     */
    public static InstrumentationHooker getInstance() {
        if (sInstance == null) {
            synchronized (InstrumentationHooker.class) {
                if (sInstance == null) {
                    sInstance = wrapInstrumentation();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean needsInstall() {
        Instrumentation instrumentation = ReflectHelper.sInstrumentationHelper.getInstrumentation(DeviceInfoManager.getInstance().getContext());
        return !containsHook(instrumentation);
    }

    @Override
    public boolean install() {
        // Refuses to install until DeviceInfoManager reports it is ready, since the context it
        // supplies is needed to read and replace the instrumentation.
        if (!DeviceInfoManager.getInstance().isReady()) {
            return false;
        }
        // Captures the instrumentation currently in place in mInstrumentation right before the
        // swap, so the wrapper refers to the instance it replaces.
        mInstrumentation = ReflectHelper.sInstrumentationHelper.getInstrumentation(DeviceInfoManager.getInstance().getContext());
        return ReflectHelper.sInstrumentationHelper.replaceInstrumentation(DeviceInfoManager.getInstance().getContext(), this);
    }

    /**
     * The sequence is: register hooks, fix the activity's context and the activity, apply the
     * package-info theme and orientation, and only then call super, so the activity's own onCreate
     * already sees these settings.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        registerHookedClasses();
        ComponentFixer.fixContext(activity);
        ComponentFixer.fixActivity(activity);
        ActivityInfo activityInfo = PackageUtils.sInstance.getActivityInfo(activity);
        if (activityInfo != null) {
            // For example, if the manifest declares SCREEN_ORIENTATION_LANDSCAPE but the activity
            // currently requests SCREEN_ORIENTATION_UNSPECIFIED, the values differ and the
            // manifest orientation is applied.
            int originOrientation = activityInfo.screenOrientation;
            int ori = activity.getRequestedOrientation();
            int theme = activityInfo.theme;
            // A theme of 0 means none is declared, so the activity keeps the theme it has.
            if (theme != 0) {
                activity.setTheme(theme);
            }
            if (ori != originOrientation) {
                OrientationHelper.applyOrientation(activity, originOrientation);

                /*
                 * Force the configuration to the orientation from the manifest and,
                 * if it actually differed, wait a moment before continuing.
                 */
                Resources resources = activity.getResources();
                // The orientation field of the Configuration returned by getResources is written
                // directly, without a separate update call.
                Configuration config = resources.getConfiguration();
                boolean changed;
                if (isLandscape(originOrientation)) {
                    changed = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
                    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    changed = config.orientation != Configuration.ORIENTATION_PORTRAIT;
                    config.orientation = Configuration.ORIENTATION_PORTRAIT;
                }

                // The 800 ms sleep blocks the calling thread, and it happens only when the
                // configuration's orientation actually had to flip, not merely when requested and
                // declared orientations differed.
                if (changed) {
                    try {
                        Thread.sleep(800);
                    } catch (Exception e) {
                        // do noting.
                    }
                }
            }
        }
        super.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        // Runs after super, so the resumed activity still sees the sender bundle during its own
        // onResume, and the bundle is gone afterwards.
        super.callActivityOnResume(activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            if (intent.getBundleExtra(EXTRA_SENDER_KEY) != null) {
                intent.removeExtra(EXTRA_SENDER_KEY);
            }
        }
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        registerHookedClasses();
        super.callApplicationOnCreate(app);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Only ClassNotFoundException triggers the retry through mFallbackInstrumentation;
        // instantiation and access errors propagate as they are.
        try {
            return super.newActivity(cl, className, intent);
        } catch (ClassNotFoundException e) {
            return mFallbackInstrumentation.newActivity(cl, className, intent);
        }
    }

    /**
     * Walks the declared fields of the instance's class and its superclasses, stopping before
     * Instrumentation itself, and reports true if any Instrumentation-typed field holds a hooker.
     * For example, a third-party wrapper storing this hooker in a private field counts as already
     * hooked. Reading a field that fails with IllegalAccessException ends the whole search with
     * false.
     */
    private boolean containsHook(Instrumentation instrumentation) {
        if (instrumentation instanceof InstrumentationHooker) {
            return true;
        }

        Class<Instrumentation> baseClass = Instrumentation.class;
        Class<?> clazz = instrumentation.getClass();
        // A plain Instrumentation declares no wrapper fields, so it cannot hold a hooker.
        if (baseClass.equals(clazz)) {
            return false;
        }
        do {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null) {
                int length = fields.length;
                for (int i = 0; i < length; ++i) {
                    Field field = fields[i];
                    if (!baseClass.isAssignableFrom(field.getType())) {
                        continue;
                    }

                    field.setAccessible(true);
                    Object object;
                    try {
                        object = field.get(instrumentation);
                    } catch (IllegalAccessException e) {
                        return false;
                    }

                    if (object instanceof InstrumentationHooker) {
                        return true;
                    }
                }
            }

            // Every class reached here extends Instrumentation, so climbing superclasses always
            // ends at Instrumentation and the loop terminates.
            clazz = clazz.getSuperclass();
        } while (!baseClass.equals(clazz));
        return false;
    }

    /**
     * The execStartActivity overloads below forward their arguments unchanged to the superclass.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) throws Throwable {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options) throws Throwable {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode) throws Throwable {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) throws Throwable {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Fragment target, Intent intent, int requestCode, Bundle options) throws Throwable {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options,
                                            UserHandle user) throws Throwable {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    /**
     * Only these four landscape constants count as landscape; every other value, including
     * unspecified and sensor, makes callActivityOnCreate force portrait.
     */
    private boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }
}
