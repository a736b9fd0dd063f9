/*
 * Menu builder whose sub-menus are created as SubMenuWrapper instances instead of the builder's
 * own type.
 */
package com.vivo.game.account;

import android.content.Context;
import android.view.SubMenu;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ContextMenuWrapper extends MenuBuilder {

    public ContextMenuWrapper(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
        // The cast assumes addInternal returns a MenuItemImpl; the new sub-menu is attached to
        // that item before being returned, so the item and its sub-menu refer to each other.
        final MenuItemImpl item = (MenuItemImpl) addInternal(group, id, categoryOrder, title);
        SubMenuWrapper subMenu = new SubMenuWrapper(getContext(), this, item);
        item.setSubMenu(subMenu);
        return subMenu;
    }
}
