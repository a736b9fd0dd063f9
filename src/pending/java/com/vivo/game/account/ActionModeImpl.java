/*
 * Implements an action mode whose title, subtitle and custom view are stored on an
 * ActionBarContextView, and whose menu events go to a client callback. The constructor creates the
 * menu and registers this object as its listener. Item selections are then forwarded to
 * onActionItemClicked, and menu mode changes re-run onPrepareActionMode. finish notifies the
 * callback of destruction once at most.
 */
package com.vivo.game.account;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class ActionModeImpl extends ActionModeBase implements ActionMenuBuilder.MenuCallback {
    public Context context;
    public ActionBarContextView contextView;
    public ActionModeBase.ActionModeCallback callback;
    public WeakReference<View> customViewRef;
    public ActionMenuBuilder menu;
    // Holds the constructor's isFloating argument, which isWindowFocusable returns;
    // setTitleOptionalHint does not change it.
    public boolean titleOptional;
    // Once set by finish, it stays true, so the destroy callback runs once at most.
    public boolean finished;

    // The menu is built from the context view's context rather than the passed context, and it
    // routes selections and mode changes back to this object.
    public ActionModeImpl(Context context, ActionBarContextView contextView, ActionModeBase.ActionModeCallback callback, boolean isFloating) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        this.menu = new ActionMenuBuilder(contextView.getContext()).setShowMode(1);
        this.menu.setCallback(this);
        this.titleOptional = isFloating;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Returns a new inflater on each call, tied to the context view's context.
        return new ActionMenuInflater(this.contextView.getContext());
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public boolean isUiFocusable() {
        return this.contextView.O0000Oo();
    }

    @Override
    public void invalidate() {
        // Re-runs the client's prepare step against the same menu object so it can update items.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isWindowFocusable() {
        return this.titleOptional;
    }

    @Override
    public void setSubtitleResId(int resId) {
        // Resolves the resource through the constructor's context, not the view's.
        this.setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setTitleResId(int resId) {
        this.setTitle(this.context.getString(resId));
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // Records the hint in the base class as well as pushing it to the view, so both stay in
        // sync.
        super.setTitleOptionalHint(titleOptional);
        this.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public View getCustomView() {
        // Returns null when no view was set or when the weakly held view has since been
        // garbage-collected.
        return this.customViewRef != null ? this.customViewRef.get() : null;
    }

    // Returns true in both branches; a popup opens only when the submenu has at least one visible
    // item.
    public boolean showOverflowMenu(SubMenuWrapper subMenu) {
        if (!subMenu.hasVisibleItems()) {
            return true;
        }
        new SubMenuPopup(this.contextView.getContext(), subMenu).show();
        return true;
    }

    public void onSubMenuOpened(SubMenuWrapper subMenu) {
    }

    public void onMenuClosed(ActionMenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Only a weak reference is kept here, so this mode does not keep the view alive by itself.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void finish() {
        if (!this.finished) {
            this.finished = true;
            this.contextView.sendAccessibilityEvent(32);
            this.callback.onDestroyActionMode(this);
        }

    }

    @Override
    public boolean onMenuItemSelected(@NotNull ActionMenuBuilder menu, @NotNull MenuItem item) {
        // The callback's result is passed back to the menu as whether the selection was handled.
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(@NotNull ActionMenuBuilder menu) {
        // Re-prepares the menu before calling O0000OOo on the context view.
        this.invalidate();
        this.contextView.O0000OOo();
    }
}
