package com.vivo.game.account;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Helper for bridging a {@link DrawerLayout} with a higher level {@link Toolbar}.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    public final Delegate delegate;

    public final DrawerLayout drawerLayout;

    public final int openDrawerContentDescRes;
    public final int closeDrawerContentDescRes;
    public DrawerArrowDrawable drawerArrowDrawable;
    public Drawable homeAsUpIndicator;
    public boolean drawerIndicatorEnabled;
    public boolean hasCustomUpIndicator;
    public View.OnClickListener toolbarNavigationClickListener;

    public boolean slideEnabled = true;

    public boolean warningShown = false;

    /**
     * Construct a new helper for toggling a DrawerLayout's state in conjunction with a
     * higher-level ActionBar.
     *
     * @param activity The Activity hosting the drawer
     * @param drawerLayout The DrawerLayout to manage
     * @param openDrawerContentDescRes A String resource to describe the "open drawer" state to accessibility services
     * @param closeDrawerContentDescRes A String resource to describe the "close drawer" state to accessibility services
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                 @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes) {
        this(activity, null, drawerLayout, null, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    /**
     * Construct a new helper for toggling a DrawerLayout's state in conjunction with a
     * higher-level ActionBar Toolbar.
     *
     * @param activity The Activity hosting the drawer
     * @param drawerLayout The DrawerLayout to manage
     * @param toolbar The toolbar that is being used in this window. May be null.
     * @param openDrawerContentDescRes A String resource to describe the "open drawer" state to accessibility services
     * @param closeDrawerContentDescRes A String resource to describe the "close drawer" state to accessibility services
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes) {
        this(activity, toolbar, drawerLayout, null, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    /**
     * Construct a new helper for toggling a DrawerLayout's state in conjunction with a
     * higher-level ActionBar Toolbar with a custom DrawerArrowDrawable that will be used as the
     * Drawer indicator.
     *
     * @param activity The Activity hosting the drawer
     * @param toolbar The toolbar that is being used in this window. May be null.
     * @param drawerLayout The DrawerLayout to manage
     * @param drawerImage The DrawerArrowDrawable that is used as the Drawer indicator, or null for a new one
     * @param openDrawerContentDescRes A String resource to describe the "open drawer" state to accessibility services
     * @param closeDrawerContentDescRes A String resource to describe the "close drawer" state to accessibility services
     */
    public ActionBarDrawerToggle(Activity activity, Toolbar toolbar, DrawerLayout drawerLayout,
                                 DrawerArrowDrawable drawerImage, @StringRes int openDrawerContentDescRes,
                                 @StringRes int closeDrawerContentDescRes) {
        // A non-null toolbar wins. Next comes an Activity that supplies its own delegate, then the
        // Activity's ActionBar.
        if (toolbar != null) {
            delegate = new ToolbarDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click toggles the drawer only while the indicator is enabled. Otherwise
                    // it goes to toolbarNavigationClickListener, and it is dropped if that
                    // listener is null.
                    if (drawerIndicatorEnabled) {
                        toggle();
                    } else if (toolbarNavigationClickListener != null) {
                        toolbarNavigationClickListener.onClick(v);
                    }
                }
            });
        } else if (activity instanceof DelegateProvider) {
            delegate = ((DelegateProvider) activity).getDrawerToggleDelegate();
        } else {
            delegate = new ActivityDelegate(activity);
        }
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;

        drawerIndicatorEnabled = true;

        if (drawerImage == null) {
            // The delegate must already be assigned, because the default drawable is built from
            // its themed context.
            this.drawerArrowDrawable = new DrawerArrowDrawable(delegate.getThemedContext());
        } else {
            this.drawerArrowDrawable = drawerImage;
        }
        // This is the indicator shown whenever the drawer indicator is turned off.
        homeAsUpIndicator = getThemeUpIndicator();
    }

    /**
     * Synchronize the state of the drawer indicator/affordance with the linked DrawerLayout.
     */
    public void syncState() {
        // Only the START drawer is tracked; an END drawer never moves the arrow.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            setPosition(1);
        } else {
            setPosition(0);
        }

        if (drawerIndicatorEnabled) {
            // The description names what the next tap does: close while open, open while closed.
            setActionBarUpIndicator(drawerArrowDrawable, drawerLayout.isDrawerOpen(GravityCompat.START) ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // With sliding disabled, the arrow stays in its closed state during drags.
        if (!slideEnabled) setPosition(0F);
        else {
            // Clamps the offset to [0, 1], e.g. -0.1 gives 0 and 1.2 gives 1.
            float glyphOffset = Math.min(1, Math.max(0, slideOffset));
            setPosition(glyphOffset);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1F);
        if (drawerIndicatorEnabled) {
            setActionBarDescription(closeDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosition(0F);
        if (drawerIndicatorEnabled) {
            setActionBarDescription(openDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    public void setSlideEnabled(final boolean enabled) {
        slideEnabled = enabled;
        // Resets the arrow immediately, even while the drawer is open.
        if (!enabled) setPosition(0F);
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    public void toggle() {
        final int drawerLockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
        // A drawer locked open is never closed, and one locked closed is never opened. Visibility
        // decides rather than full opening, so a drawer in mid-slide is closed.
        if (drawerLayout.isDrawerVisible(GravityCompat.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Reload drawable indicator in case it was updated
        if (!hasCustomUpIndicator) {
            homeAsUpIndicator = getThemeUpIndicator();
        }
        syncState();
    }

    private void setPosition(float position) {
        // Flip changes only at the exact ends, so the arrow keeps its direction during a slide.
        // Exact comparison works because callers pass 0F or 1F and the clamp yields exact ends.
        if (position == 1F) {
            drawerArrowDrawable.setFlip(true);
        } else if (position == 0F) {
            drawerArrowDrawable.setFlip(false);
        }
        drawerArrowDrawable.setProgress(position);
    }

    /**
     * Sets the up indicator shown while the drawer indicator is disabled.
     * Passing null restores the theme's up indicator.
     *
     * @param indicator new up indicator
     */
    public void setHomeAsUpIndicator(Drawable indicator) {
        if (indicator == null) {
            homeAsUpIndicator = getThemeUpIndicator();
            hasCustomUpIndicator = false;
        } else {
            homeAsUpIndicator = indicator;
            hasCustomUpIndicator = true;
        }
        // While the drawer indicator is on, the new indicator is only stored. It is shown when the
        // indicator is disabled.
        if (!drawerIndicatorEnabled) {
            setActionBarUpIndicator(homeAsUpIndicator, 0);
        }
    }

    /**
     * Sets the up indicator from a drawable resource; 0 restores the theme's up indicator.
     *
     * @param resId new icon resource
     * @see #setHomeAsUpIndicator(android.graphics.drawable.Drawable)
     */
    public void setHomeAsUpIndicator(int resId) {
        Drawable indicator = null;
        if (resId != 0) {
            indicator = drawerLayout.getResources().getDrawable(resId);
        }
        setHomeAsUpIndicator(indicator);
    }

    /**
     * Enable or disable the drawer indicator. The indicator defaults
     * to enabled.
     *
     * @param enable true to enable, false to disable
     */
    public void setDrawerIndicatorEnabled(boolean enable) {
        // Only a real change touches the action bar. The field is updated after the swap.
        if (enable != drawerIndicatorEnabled) {
            if (enable) {
                setActionBarUpIndicator(drawerArrowDrawable,
                        drawerLayout.isDrawerOpen(GravityCompat.START) ? closeDrawerContentDescRes : openDrawerContentDescRes);
            } else {
                setActionBarUpIndicator(homeAsUpIndicator, 0);
            }
            drawerIndicatorEnabled = enable;
        }
    }

    /**
     * Check if the drawer indicator is enabled
     *
     * @return true if enabled, false otherwise
     * @see #setDrawerIndicatorEnabled(boolean)
     */
    public boolean isDrawerIndicatorEnabled() {
        return drawerIndicatorEnabled;
    }

    public View.OnClickListener getToolbarNavigationClickListener() {
        return toolbarNavigationClickListener;
    }

    /**
     * Listener for toolbar navigation clicks while the drawer indicator is disabled.
     */
    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        toolbarNavigationClickListener = listener;
    }

    /**
     * Toggles the drawer when the home item is selected and the drawer indicator is enabled.
     *
     * @param item the MenuItem instance representing the selected menu item
     * @return true if the event was handled and further processing should not occur
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item toggles, and only while the drawer indicator is enabled.
        if (item != null && item.getItemId() == android.R.id.home && drawerIndicatorEnabled) {
            toggle();
            return true;
        }
        return false;
    }

    /**
     * Set the up indicator drawable and content description through the delegate.
     * Logs a warning once if the navigation icon is not visible.
     * @param upDrawable Drawable to set as up indicator
     * @param contentDescRes Content description to set
     */
    public void setActionBarUpIndicator(Drawable upDrawable, @StringRes int contentDescRes) {
        // Warns at most once per instance, and the indicator is set anyway.
        if (!warningShown && !delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon"
                    + " is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            warningShown = true;
        }
        delegate.setActionBarUpIndicator(upDrawable, contentDescRes);
    }

    /**
     * Set the drawer-toggle's delegate action bar description.
     * @param contentDescRes Content description to set
     */
    public void setActionBarDescription(@StringRes int contentDescRes) {
        delegate.setActionBarDescription(contentDescRes);
    }

    /**
     * @return the up indicator provided by the delegate
     */
    public Drawable getThemeUpIndicator() {
        return delegate.getThemeUpIndicator();
    }

    /**
     * @return DrawerArrowDrawable which is used for the drawer indicator
     */
    @NonNull
    public DrawerArrowDrawable getDrawerArrowDrawable() {
        return drawerArrowDrawable;
    }

    /**
     * Set a drawable to be used as a drawer arrow
     *
     * @param drawerArrowDrawable The drawable to set
     */
    public void setDrawerArrowDrawable(@NonNull DrawerArrowDrawable drawerArrowDrawable) {
        this.drawerArrowDrawable = drawerArrowDrawable;
        syncState();
    }

    /**
     * Simple interface providing access to some useful methods which are required by
     * {@link ActionBarDrawerToggle} to implement the drawer toggle functionality.
     */
    public interface Delegate {
        /** @return A themed {@link Context} for the action bar if available. */
        Context getThemedContext();

        /**
         * @return true if the navigation icon is visible.
         */
        boolean isNavigationVisible();

        /** Set the home-as-up indicator to a custom drawable. */
        void setActionBarUpIndicator(Drawable upDrawable, @StringRes int contentDescRes);

        /** Set the action bar description to the given resource ID. */
        void setActionBarDescription(@StringRes int contentDescRes);

        Drawable getThemeUpIndicator();
    }

    /**
     * Allows an Activity to provide an alternative {@link Delegate} for the functionality which
     * {@link ActionBarDrawerToggle} requires.
     *
     * @see Delegate
     */
    public interface DelegateProvider {
        @NonNullParam
        Delegate getDrawerToggleDelegate();
    }

    /**
     * A {@link Delegate} which acts on a {@link Toolbar}.
     */
    public static class ToolbarDelegate implements Delegate {
        public final Toolbar toolbar;
        public final Drawable navIcon;
        public final CharSequence navDescription;

        public ToolbarDelegate(final Toolbar toolbar) {
            this.toolbar = toolbar;
            // Icon and description are captured at construction. They serve as the theme up
            // indicator and as the fallback description for resource 0.
            this.navIcon = toolbar.getNavigationIcon();
            this.navDescription = toolbar.getNavigationContentDescription();
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, @StringRes int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            setActionBarDescription(contentDescRes);
        }

        @Override
        public void setActionBarDescription(@StringRes int contentDescRes) {
            // 0 means no resource, so the description captured at construction is restored.
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(navDescription);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        }

        @Override
        public Context getThemedContext() {
            return toolbar.getContext();
        }

        @Override
        public boolean isNavigationVisible() {
            // Toolbars always count as visible, so the visibility warning never fires for them.
            return true;
        }

        @Override
        public Drawable getThemeUpIndicator() {
            return navIcon;
        }
    }

    /**
     * A {@link Delegate} which uses a {@link Activity} and helpers to provide
     * the drawer toggle functionality.
     */
    public static class ActivityDelegate implements Delegate {
        public final Activity activity;

        public HomeAsUpIndicatorHelper.IndicatorInfo upIndicatorHelper;

        /**
         * @param activity The drawer toggle's activity.
         */
        public ActivityDelegate(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isNavigationVisible() {
            final ActionBar ab = activity.getActionBar();
            // Counts as visible only when an ActionBar exists and DISPLAY_HOME_AS_UP is set.
            return ab != null && (ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            final ActionBar ab = activity.getActionBar();
            if (ab != null) {
                // ActionBar gained setHomeAsUpIndicator and setHomeActionContentDescription in API
                // 18. Older versions go through HomeAsUpIndicatorHelper.
                if (Build.VERSION.SDK_INT >= 18) {
                    ab.setHomeAsUpIndicator(upDrawable);
                    ab.setHomeActionContentDescription(contentDescRes);
                } else {
                    // Show-home is enabled around the helper call and disabled afterwards, so it
                    // always ends disabled.
                    ab.setDisplayShowHomeEnabled(true);
                    upIndicatorHelper = HomeAsUpIndicatorHelper.setActionBarUpIndicator(activity, upDrawable, contentDescRes);
                    ab.setDisplayShowHomeEnabled(false);
                }
            }
        }

        @Override
        public void setActionBarDescription(int contentDescRes) {
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                final ActionBar ab = activity.getActionBar();
                if (ab != null) {
                    ab.setHomeActionContentDescription(contentDescRes);
                }
            } else {
                // The helper's state is kept, so each later description update receives the
                // previous one.
                upIndicatorHelper = HomeAsUpIndicatorHelper.setActionBarDescription(upIndicatorHelper, activity, contentDescRes);
            }
        }

        @Override
        public Context getThemedContext() {
            final ActionBar ab = activity.getActionBar();
            // Falls back to the Activity itself when there is no ActionBar.
            return ab != null ? ab.getThemedContext() : activity;
        }

        @Override
        public Drawable getThemeUpIndicator() {
            if (Build.VERSION.SDK_INT >= 18) {
                // Reads homeAsUpIndicator through actionBarStyle and recycles the TypedArray after
                // reading. The result may be null if the theme defines none.
                final TypedArray a = getThemedContext().obtainStyledAttributes(
                        null, new int[]{android.R.attr.homeAsUpIndicator},
                        android.R.attr.actionBarStyle, 0);
                final Drawable result = a.getDrawable(0);
                a.recycle();
                return result;
            } else {
                return HomeAsUpIndicatorHelper.getThemeUpIndicator(activity);
            }
        }
    }
}
