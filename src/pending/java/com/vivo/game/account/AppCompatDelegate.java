/*
 * Abstract base for a delegate that supplies app-compat behaviour to an activity, dialog or
 * window. The static create methods return an AppCompatDelegateImpl for each kind of host. It also
 * keeps a global default night mode and a registry of weak references to live delegates. When
 * setDefaultNightMode changes the mode, each live registered delegate gets applyDayNight. All
 * registry access goes through delegateLock.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.Toolbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {

  /**
   * Source-only marker for int parameters and returns that take the MODE_NIGHT constants.
   */
  @Retention(RetentionPolicy.SOURCE)
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
  public @interface Marker {}

  public static final int MODE_NIGHT_NO = 1;

  public static final int MODE_NIGHT_YES = 2;

  /**
   * Shares the value 0 with MODE_NIGHT_AUTO_TIME, so the two can't be told apart at run time.
   */
  @Deprecated
  public static final int MODE_NIGHT_AUTO = 0;

  public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;

  @Deprecated
  public static final int MODE_NIGHT_AUTO_TIME = 0;

  public static final int MODE_NIGHT_AUTO_BATTERY = 3;

  /**
   * Initial value of defaultNightMode. setDefaultNightMode does not accept it, so once a mode is
   * set, that method can't restore this value.
   */
  public static final int MODE_NIGHT_UNSPECIFIED = -100;

  public static final String TAG = "AppCompatDelegate";

  public static final boolean DEBUG = false;

  /**
   * Weak references let delegates be collected while registered; cleared entries are pruned in
   * removeDelegateFromActives.
   */
  public static final ArraySet<WeakReference<AppCompatDelegate>> activeDelegates =
      new ArraySet<>();
  public static final Object delegateLock = new Object();

  public static int defaultNightMode = MODE_NIGHT_UNSPECIFIED;

  public static final int FEATURE_SUPPORT_ACTION_BAR = 108;

  public static final int FEATURE_SUPPORT_ACTION_BAR_OVERLAY = 109;

  public static final int FEATURE_ACTION_MODE_OVERLAY = Window.FEATURE_ACTION_MODE_OVERLAY;

  @Nullable
  public abstract ActionBar getSupportActionBar();

  public abstract void setSupportActionBar(@Nullable Toolbar toolbar);

  public abstract MenuInflater getMenuInflater();

  public abstract void setContentView(@LayoutRes int resId);

  public abstract void setContentView(View view);

  public abstract void setContentView(View view, ViewGroup.LayoutParams params);

  public abstract void addContentView(View view, ViewGroup.LayoutParams params);

  public abstract void onCreate(Bundle savedInstanceState);

  public abstract void onPostCreate(Bundle savedInstanceState);

  public abstract void onConfigurationChanged(Configuration newConfig);

  public abstract void onStart();

  public abstract void onStop();

  public abstract void onPostResume();

  public abstract void onDestroy();

  public abstract void invalidateOptionsMenu();

  @Nullable
  public abstract ActionModeBase startActionMode(
      @NonNull ActionModeBase.ActionModeCallback callback);

  public abstract boolean requestWindowFeature(int featureId);

  public abstract boolean hasWindowFeature(int feature);

  @Nullable
  public abstract <T extends View> T findViewById(@IdRes int id);

  @Deprecated
  public void attachBaseContext(Context context) {}

  @NonNull
  @MethodMarker
  public Context wrapBaseContext(@NonNull Context context) {
    attachBaseContext(context);
    return context;
  }

  public abstract void setTitle(@Nullable CharSequence title);

  public abstract void onPause();

  public abstract void onSaveInstanceState(Bundle outState);

  public abstract View createView(
      @Nullable View parent, String name, @NonNull Context context,
      @NonNull AttributeSet attrs);

  /**
   * Forwards to ResourcesWrapper, which holds the flag.
   */
  public static void setCompatEnabled(boolean enabled) {
    ResourcesWrapper.setCompatEnabled(enabled);
  }

  public static boolean isCompatEnabled() {
    return ResourcesWrapper.isCompatEnabled();
  }

  @NonNull
  public static AppCompatDelegate create(
      @NonNull Dialog dialog, @Nullable AppCompatCallback callback) {
    return new AppCompatDelegateImpl(dialog, callback);
  }

  @NonNull
  public static AppCompatDelegate create(
      @NonNull Context context, @NonNull Window window, @Nullable AppCompatCallback callback) {
    return new AppCompatDelegateImpl(context, window, callback);
  }

  @NonNull
  public static AppCompatDelegate create(
      @NonNull Activity activity, @Nullable AppCompatCallback callback) {
    return new AppCompatDelegateImpl(activity, callback);
  }

  @NonNull
  public static AppCompatDelegate create(
      @NonNull Context context, @NonNull Activity activity, @Nullable AppCompatCallback callback) {
    return new AppCompatDelegateImpl(context, activity, callback);
  }

  /**
   * Accepts 0, 3, -1, 1 and 2; any other value, including -100, is only logged. For example,
   * setting 2 while the mode is -100 stores 2 and calls applyDayNight on each live delegate, and
   * setting 2 again does nothing.
   */
  public static void setDefaultNightMode(@Marker int mode) {
    switch (mode) {
      case MODE_NIGHT_AUTO_TIME:
      case MODE_NIGHT_AUTO_BATTERY:
      case MODE_NIGHT_FOLLOW_SYSTEM:
      case MODE_NIGHT_NO:
      case MODE_NIGHT_YES:
        if (defaultNightMode != mode) {
          defaultNightMode = mode;
          updateActiveDelegates();
        }
        break;
      default:
        Log.d(TAG, "setDefaultNightMode() called with an unknown mode");
        break;
    }
  }

  @Marker
  public static int getDefaultNightMode() {
    return defaultNightMode;
  }

  @RequiresApi(17)
  public abstract void setLocalNightMode(@Marker int nightMode);

  /**
   * The base class has no local mode and always reports -100.
   */
  @Marker
  public int getLocalNightMode() {
    return MODE_NIGHT_UNSPECIFIED;
  }

  public void setTheme(@StyleRes int themeResId) {}

  /**
   * Removing first keeps at most one entry per delegate and drops cleared references as a side
   * effect.
   */
  public static void registerDelegate(@NonNull AppCompatDelegate delegate) {
    synchronized (delegateLock) {
      removeDelegateFromActives(delegate);
      activeDelegates.add(new WeakReference<>(delegate));
    }
  }

  public static void unregisterDelegate(@NonNull AppCompatDelegate delegate) {
    synchronized (delegateLock) {
      removeDelegateFromActives(delegate);
    }
  }

  /**
   * One pass removes both the given delegate and any references whose target was collected. The
   * nested synchronized block is allowed because Java monitors are reentrant for the same thread.
   */
  public static void removeDelegateFromActives(@NonNull AppCompatDelegate toRemove) {
    synchronized (delegateLock) {
      final Iterator<WeakReference<AppCompatDelegate>> i = activeDelegates.iterator();
      while (i.hasNext()) {
        final AppCompatDelegate delegate = i.next().get();
        if (delegate == toRemove || delegate == null) {
          i.remove();
        }
      }
    }
  }

  /**
   * Runs while holding delegateLock. Cleared references are skipped here rather than removed, and
   * each applyDayNight result is ignored.
   */
  public static void updateActiveDelegates() {
    synchronized (delegateLock) {
      for (WeakReference<AppCompatDelegate> ref : activeDelegates) {
        final AppCompatDelegate delegate = ref.get();
        if (delegate != null) {
          delegate.applyDayNight();
        }
      }
    }
  }

  public abstract boolean applyDayNight();

  public abstract void setEnabled(boolean enabled);

  public abstract boolean isEnabled();

  @Nullable
  public abstract ActionBarDrawerToggle.Delegate getDrawerToggleDelegate();
}
