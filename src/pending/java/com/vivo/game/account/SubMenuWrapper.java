/*
 * A submenu that is itself a MenuBuilder, tied to one owning item and to the menu it came from.
 * Menu-wide settings and queries are handed to the wrapped menu: callback, qwerty mode, shortcuts,
 * icons, parent, group visibility, dividers and action-view expansion. Header setters reuse this
 * builder's own internal setters, and icon setters change the owning item. Item selection is tried
 * on this menu first and then on the wrapped menu.
 */
package com.vivo.game.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class SubMenuWrapper extends MenuBuilder implements SubMenu {
    // The item that opens this submenu. getItem, getActionKey and both setIcon methods read it.
    public MenuItemImpl menuItem;
    public MenuBuilder wrappedMenu;

    public SubMenuWrapper(Context context, MenuBuilder menu, MenuItemImpl menuItem) {
        super(context);
        this.wrappedMenu = menu;
        this.menuItem = menuItem;
    }

    @Override
    public void setCallback(MenuCallback callback) {
        this.wrappedMenu.setCallback(callback);
    }

    @Override
    public boolean expandItemActionView(MenuItemImpl item) {
        return this.wrappedMenu.expandItemActionView(item);
    }

    @Override
    public boolean collapseItemActionView(MenuItemImpl item) {
        return this.wrappedMenu.collapseItemActionView(item);
    }

    @Override
    public String getActionKey() {
        // Example: item id 5 with a super key of "k" gives "k:5". A null item or an id of 0 gives
        // null.
        int itemId = this.menuItem != null ? this.menuItem.getItemId() : 0;
        if (itemId == 0) {
            return null;
        }
        return super.getActionKey() + ":" + itemId;
    }

    @Override
    public void setGroupVisible(boolean visible) {
        this.wrappedMenu.setGroupVisible(visible);
    }

    @Override
    public boolean isShortcutsVisible() {
        return this.wrappedMenu.isShortcutsVisible();
    }

    @Override
    public MenuBuilder getParentMenu() {
        // Returns the wrapped menu's parent, not the wrapped menu itself.
        return this.wrappedMenu.getParentMenu();
    }

    @Override
    public boolean isQwertyMode() {
        return this.wrappedMenu.isQwertyMode();
    }

    @Override
    public boolean hasIcons() {
        return this.wrappedMenu.hasIcons();
    }

    public Menu getWrappedMenu() {
        return this.wrappedMenu;
    }

    @Override
    public MenuItem getItem() {
        return this.menuItem;
    }

    @Override
    public void setGroupDividerEnabled(boolean groupDividerEnabled) {
        this.wrappedMenu.setGroupDividerEnabled(groupDividerEnabled);
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        // The cast succeeds only when the internal setter returns this object.
        return (SubMenu) super.setHeaderTitleInternal(titleRes);
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        return (SubMenu) super.setHeaderTitleInternal(title);
    }

    @Override
    public SubMenu setHeaderView(View view) {
        return (SubMenu) super.setHeaderViewInternal(view);
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        return (SubMenu) super.setHeaderIconInternal(iconRes);
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        return (SubMenu) super.setHeaderIconInternal(icon);
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        // Sets the owning item's icon, not the header icon, and returns this for chaining.
        this.menuItem.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        this.menuItem.setIcon(icon);
        return this;
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        this.wrappedMenu.setQwertyMode(isQwerty);
    }

    @Override
    public boolean dispatchMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
        // The || short-circuits, so the wrapped menu is asked only when this menu's own dispatch
        // returns false.
        return super.dispatchMenuItemSelected(menu, item) || this.wrappedMenu.dispatchMenuItemSelected(menu, item);
    }
}
