/*
 * Abstract action bar API that concrete bars extend. Callers set the title, subtitle, icon, logo,
 * custom view and display option flags through abstract setters. Deprecated list and tab
 * navigation works through Tab objects, whose TabListener receives select, unselect and reselect
 * events along with a TabTransaction. LayoutParams carries the gravity given with a custom view in
 * setCustomView(View, LayoutParams). The concrete methods here keep no fields, so a call on the
 * base class leaves nothing behind for later calls.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Action bar contract. Optional features default to no-ops, false, 0 or null. Setters that cannot
 * be honored throw unless given the neutral value.
 */
public abstract class ActionBar2 {
    /**
     * Navigation mode values go to setNavigationMode and come back from getNavigationMode; they
     * are separate from the display flags below.
     */
    @Deprecated
    public static final int NAVIGATION_MODE_STANDARD = 0;
    @Deprecated
    public static final int NAVIGATION_MODE_LIST = 1;
    /**
     * Display options are bit flags combined with OR; for example, SHOW_HOME | SHOW_TITLE = 2 | 8
     * = 10. Navigation modes are plain values that share 1 and 2 with these flags, so the two sets
     * must not be mixed.
     */
    public static final int DISPLAY_USE_LOGO = 1;
    @Deprecated
    public static final int NAVIGATION_MODE_TABS = 2;
    public static final int DISPLAY_SHOW_HOME = 2;
    public static final int DISPLAY_HOME_AS_UP = 4;
    public static final int DISPLAY_SHOW_TITLE = 8;
    /**
     * The flags are 1, 2, 4, 8 and 16, one bit each, so all five together make 31 and no
     * combination collides with another.
     */
    public static final int DISPLAY_SHOW_CUSTOM = 16;

    /**
     * MarginLayoutParams plus one gravity field. Every constructor first zeroes gravity and then
     * sets it from its own source, so none leaves it unset.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Gravity bits from android.view.Gravity; 0 means no gravity was given.
         */
        public int gravity;

        public LayoutParams(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);
            this.gravity = 0;
            // Gravity comes from android:layout_gravity, defaulting to 0. The TypedArray is
            // recycled right after reading.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
            this.gravity = a.getInt(R.styleable.ActionBarLayout_android_layout_gravity, 0);
            a.recycle();
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = 0;
            // The copy keeps the source gravity along with its margins.
            this.gravity = source.gravity;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = 0;
            // 8388627 is Gravity.START (8388611) | Gravity.CENTER_VERTICAL (16).
            this.gravity = 8388627;
        }

        /**
         * Explicit size and gravity. The gravity is stored as given, with no check or normalizing.
         */
        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = 0;
            this.gravity = gravity;
        }

        public LayoutParams(int gravity) {
            // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height.
            this(-2, -1, gravity);
        }

        /**
         * The static type ViewGroup.LayoutParams selects the
         * MarginLayoutParams(ViewGroup.LayoutParams) constructor. That constructor copies only
         * width and height, so margins are lost even if the source is a MarginLayoutParams.
         * Gravity is also lost if the source is an ActionBar2.LayoutParams passed under this type.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Plain LayoutParams carry no gravity, so it stays 0.
            this.gravity = 0;
        }
    }

    /**
     * Added with addOnMenuVisibilityListener and taken away with removeOnMenuVisibilityListener.
     */
    public interface OnMenuVisibilityListener {
        void onMenuVisibilityChanged(boolean z);
    }

    /**
     * Passed together with a SpinnerAdapter to setListNavigationCallbacks.
     */
    @Deprecated
    public interface OnNavigationListener {
        boolean onNavigationItemSelected(int i, long j);
    }

    /**
     * A tab handle made by newTab and placed with the addTab overloads. Each setter returns a Tab,
     * so calls can be chained.
     */
    @Deprecated
    public static abstract class Tab {
        /**
         * Position reported by a tab that is not in the bar.
         */
        public static final int INVALID_POSITION = -1;

        public abstract CharSequence getContentDescription();

        public abstract View getCustomView();

        public abstract Drawable getIcon();

        public abstract int getPosition();

        public abstract Object getTag();

        public abstract CharSequence getText();

        public abstract void select();

        /**
         * The resource-id overload; the CharSequence overload below takes the text directly.
         */
        public abstract Tab setContentDescription(@StringResId int i);

        public abstract Tab setContentDescription(CharSequence charSequence);

        public abstract Tab setCustomView(int i);

        public abstract Tab setCustomView(View view);

        public abstract Tab setIcon(@DrawableResId int i);

        public abstract Tab setIcon(Drawable drawable);

        /**
         * Tabs added to the bar report selection changes to this listener.
         */
        public abstract Tab setTabListener(TabListener tabListener);

        public abstract Tab setTag(Object obj);

        public abstract Tab setText(int i);

        public abstract Tab setText(CharSequence charSequence);
    }

    /**
     * All three events pass the affected tab and a TabTransaction for the change.
     */
    @Deprecated
    public interface TabListener {
        void onTabReselected(Tab tab, TabTransaction transaction);

        void onTabSelected(Tab tab, TabTransaction transaction);

        void onTabUnselected(Tab tab, TabTransaction transaction);
    }

    public abstract void addOnMenuVisibilityListener(OnMenuVisibilityListener onMenuVisibilityListener);

    /**
     * The four addTab overloads differ only in whether they also take an int, a boolean or both.
     */
    @Deprecated
    public abstract void addTab(Tab tab);

    @Deprecated
    public abstract void addTab(Tab tab, int i);

    @Deprecated
    public abstract void addTab(Tab tab, int i, boolean z);

    @Deprecated
    public abstract void addTab(Tab tab, boolean z);

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void enableContentAnimations(boolean enable) {
    }

    /**
     * The base bar has no elevation; see setElevation.
     */
    public float getElevation() {
        return 0.0f;
    }

    public abstract View getCustomView();

    public abstract int getDisplayOptions();

    public abstract int getHeight();

    /**
     * The base bar never offsets; see setHideOffset.
     */
    public int getHideOffset() {
        return 0;
    }

    @Deprecated
    public abstract int getNavigationItemCount();

    @Deprecated
    public abstract int getNavigationMode();

    @Deprecated
    @NonNullParam
    public abstract Tab getSelectedTab();

    @Deprecated
    public abstract int getSelectedNavigationIndex();

    @NonNullParam
    public abstract CharSequence getSubtitle();

    @Deprecated
    public abstract Tab getTabAt(int i);

    @Deprecated
    public abstract int getTabCount();

    public Context getThemedContext() {
        // Returns null here; implementations must override it to supply a usable context.
        return null;
    }

    @NonNullParam
    public abstract CharSequence getTitle();

    /**
     * The restricted has-queries all return false here: no background, embedded or non-embedded
     * tabs, expanded action view or icon.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean hasBackgroundDrawable() {
        return false;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean hasEmbeddedTabs() {
        return false;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean hasExpandedActionView() {
        return false;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean hasIcon() {
        return false;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean hasNonEmbeddedTabs() {
        return false;
    }

    /**
     * Paired with show; isShowing reports the current state.
     */
    public abstract void hide();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void setBackButtonEnabled(boolean enable) {
    }

    public abstract boolean isShowing();

    /**
     * The base bar never overlays content.
     */
    public boolean isOverlayMode() {
        return false;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean isTitleTruncated() {
        return false;
    }

    @Deprecated
    public abstract Tab newTab();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    /**
     * Returning false reports the shortcut as not consumed, so it can be handled elsewhere.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The same as onKeyShortcut: the menu key event is reported as not consumed.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean onMenuKeyEvent(KeyEvent event) {
        return false;
    }

    @Deprecated
    public abstract void removeAllTabs();

    public abstract void removeOnMenuVisibilityListener(OnMenuVisibilityListener onMenuVisibilityListener);

    @Deprecated
    public abstract void removeTab(Tab tab);

    @Deprecated
    public abstract void removeTabAt(int position);

    @Deprecated
    public abstract void selectTab(Tab tab);

    public abstract void setBackgroundDrawable(@NonNullParam Drawable drawable);

    public abstract void setCustomView(int i);

    public abstract void setCustomView(View view);

    public abstract void setCustomView(View view, LayoutParams layoutParams);

    public abstract void setDisplayHomeAsUpEnabled(boolean z);

    /**
     * Takes an OR of the DISPLAY_ flags, for example DISPLAY_SHOW_HOME | DISPLAY_HOME_AS_UP = 6.
     */
    public abstract void setDisplayOptions(int i);

    public abstract void setDisplayOptions(int i, int i2);

    public abstract void setDisplayShowCustomEnabled(boolean z);

    public abstract void setDisplayShowHomeEnabled(boolean z);

    public abstract void setDisplayShowTitleEnabled(boolean z);

    public abstract void setDisplayUseLogoEnabled(boolean z);

    /**
     * Matches getElevation, which returns 0. A call that does not throw therefore leaves
     * getElevation consistent with the value passed.
     */
    public void setElevation(float elevation) {
        // Only 0 is accepted. Any other value throws, so callers on a base bar must pass 0.
        if (elevation != 0.0f) {
            throw new UnsupportedOperationException("Setting a non-zero elevation is not supported in this action bar configuration.");
        }
    }

    /**
     * Mirrors getHideOffset: 0 is both the only accepted input and the only value read back.
     */
    public void setHideOffset(int offset) {
        // Only 0 is accepted; any other offset throws.
        if (offset != 0) {
            throw new UnsupportedOperationException("Setting an explicit action bar hide offset is not supported in this action bar configuration.");
        }
    }

    /**
     * UnsupportedOperationException is unchecked, so a caller passing true finds out only at
     * runtime.
     */
    public void setHideOnContentScroll(boolean hideOnContentScroll) {
        // Only false is accepted; enabling it throws.
        if (hideOnContentScroll) {
            throw new UnsupportedOperationException("Hide on content scroll is not supported in this action bar configuration.");
        }
    }

    /**
     * Ignored by the base bar.
     */
    public void setHomeAsUpIndicator(Drawable indicator) {
    }

    /**
     * The resource overload is ignored as well, so neither form changes the indicator.
     */
    public void setHomeAsUpIndicator(@DrawableResId int indicatorResId) {
    }

    /**
     * Ignored by the base bar.
     */
    public void setHomeButtonEnabled(boolean enable) {
    }

    public abstract void setIcon(@DrawableResId int i);

    public abstract void setIcon(Drawable drawable);

    @Deprecated
    public abstract void setListNavigationCallbacks(SpinnerAdapter spinnerAdapter, OnNavigationListener onNavigationListener);

    public abstract void setLogo(Drawable logo);

    public abstract void setLogo(@DrawableResId int resId);

    @Deprecated
    public abstract void setNavigationMode(int i);

    /**
     * Ignored by the base bar, so show and hide animation stays as the subclass decides.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void setShowHideAnimationEnabled(boolean enable) {
    }

    /**
     * The split and stacked background setters are both ignored, unlike the abstract
     * setBackgroundDrawable.
     */
    public void setSplitBackgroundDrawable(Drawable d) {
    }

    public void setStackedBackgroundDrawable(@NonNullParam Drawable d) {
    }

    @Deprecated
    public abstract void setSelectedNavigationItem(int i);

    public abstract void setSubtitle(@StringResId int i);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setTitle(int i);

    public abstract void setTitle(CharSequence charSequence);

    /**
     * setTitleText is a no-op here, separate from the abstract setTitle. Title changes meant to
     * take effect on any bar should go through setTitle.
     */
    public void setTitleText(@NonNullParam CharSequence titleText) {
    }

    public void setTitleText(@StringResId int resId) {
    }

    /**
     * Ignored by the base bar.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void setWindowTitle(CharSequence title) {
    }

    public abstract void show();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public Mode startActionMode(Mode.ActionModeCallback callback) {
        // No action mode is started by default; callers must handle null.
        return null;
    }

    /**
     * Source-only marker with no members; it carries no values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public @interface NavigationMode {}

    /**
     * Counterpart of NavigationMode; like it, it is discarded after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public @interface DisplayOptions {}
}
