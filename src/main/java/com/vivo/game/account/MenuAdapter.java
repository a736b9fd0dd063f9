/*
 * Lists the items of a menu builder, either its visible items or its non-action items, while
 * hiding the currently expanded item. checkedPosition stores that item's index in the source list,
 * and getCount and getItem both shift around it so that adapter positions skip it.
 * updateCheckedPosition must run before the list is read, and both the constructor and
 * notifyDataSetChanged call it.
 */
package com.vivo.game.account;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class MenuAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public MenuBuilder menu;
    public final int itemLayoutRes;
    public final LayoutInflater inflater;
    public final boolean showHidden;
    /**
     * -1 when no expanded item is present in the source list.
     */
    public int checkedPosition = -1;

    public MenuAdapter(MenuBuilder menu, LayoutInflater inflater, boolean showHidden, int itemLayoutRes) {
        this.showHidden = showHidden;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        this.updateCheckedPosition();
    }

    public void setForceShowIcon(boolean forceShow) {
        forceShowIcon = forceShow;
    }

    public MenuBuilder getMenu() {
        return this.menu;
    }

    public boolean isForceShowIcon() {
        return this.forceShowIcon;
    }

    @Override
    public int getCount() {
        ArrayList<MenuItemImpl> items = this.showHidden ? this.menu.getVisibleItems() : this.menu.getNonActionItems();
        if (this.checkedPosition < 0) {
            return items.size();
        } else {
            // One row fewer, because the expanded item is left out.
            return items.size() - 1;
        }
    }

    @Override
    public MenuItemImpl getItem(int position) {
        ArrayList<MenuItemImpl> items = this.showHidden ? this.menu.getVisibleItems() : this.menu.getNonActionItems();
        // Example: source [A, B, C, D] with B expanded gives checkedPosition 1; position 0 maps to
        // A, and positions 1 and 2 map to C and D.
        if (this.checkedPosition >= 0 && position >= this.checkedPosition) {
            position++;
        }

        return (MenuItemImpl)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the recycled row when one is given; the casts below require the row's root
            // view to be a ListMenuItemView.
            convertView = this.inflater.inflate(this.itemLayoutRes, parent, false);
        }

        int currGroupId = this.getItem(position).getGroupId();
        // The first row has no predecessor and compares with itself, so it never gets a group
        // divider; a later row gets one when its group id differs from the row above.
        int previousGroupId = position - 1 >= 0 ? this.getItem(position - 1).getGroupId() : currGroupId;
        ListMenuItemView itemView = (ListMenuItemView)convertView;
        itemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && currGroupId != previousGroupId);
        MenuView.ItemView existingItemView = (MenuView.ItemView)convertView;
        if (this.forceShowIcon) {
            ((ListMenuItemView)convertView).setForceShowIcon(true);
        }

        existingItemView.initialize(this.getItem(position), 0);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes the hidden index before observers re-read the count, so the count and the
        // item mapping match the current menu.
        this.updateCheckedPosition();
        super.notifyDataSetChanged();
    }

    /**
     * Matches by identity against the listed items. The index becomes -1 when nothing is expanded
     * or the item is not found.
     */
    public void updateCheckedPosition() {
        MenuItemImpl expandedItem = this.menu.getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuItemImpl> items = this.showHidden ? this.menu.getVisibleItems() : this.menu.getNonActionItems();
            int count = items.size();

            for(int i = 0; i < count; ++i) {
                // Reference comparison: an equal but distinct item object is not matched.
                if (items.get(i) == expandedItem) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }

        this.checkedPosition = -1;
    }
}
