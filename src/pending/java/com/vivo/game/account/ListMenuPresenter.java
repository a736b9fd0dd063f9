/*
 * Shows a MenuBuilder's visible items as rows of an ExpandedMenuView list. initForMenu binds the
 * menu and settles the context and inflater. getMenuView inflates the list once and attaches a
 * MenuAdapter, and row clicks go back to the menu through performItemAction. The adapter hides
 * items before itemIndex as well as the menu's expanded item, and remaps list positions into the
 * visible-item list. Its constructor reads the menu, so initForMenu must run before the adapter is
 * created. View state is saved and restored as a sparse array under one bundle key.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.ExpandedMenuView;

import java.util.ArrayList;

/**
 * Implements menu items in a list.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ListMenuPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
    public static final String TAG = "ListMenuPresenter";

    public static final String VIEW_STATE_KEY = "android:menu:list";

    public Context context;
    public MenuBuilder menu;
    public ExpandedMenuView menuView;
    /**
     * Number of leading visible items that the adapter skips.
     */
    public int itemIndex;

    public MenuAdapter adapter;

    public LayoutInflater inflater;

    public MenuPresenter.MenuPresenterCallback callback;
    /**
     * Every row is inflated from this layout and is cast to MenuView.ItemView, so its root must
     * implement that interface.
     */
    public int itemLayoutRes;
    public int themeRes;
    /**
     * Returned by getId; it is 0 until setMenuId is called.
     */
    public int menuId;

    /**
     * @param itemLayoutRes Layout resource for an individual item view.
     * @param themeRes      Theme wrapped around the menu's context, or 0 for none.
     */
    public ListMenuPresenter(int itemLayoutRes, int themeRes) {
        // Leaves context and inflater unset; initForMenu supplies them only when themeRes is
        // non-zero.
        this.itemLayoutRes = itemLayoutRes;
        this.themeRes = themeRes;
    }

    /**
     * Creates a presenter that inflates its item views from the given context.
     *
     * @param itemViewContext Context used for inflating item views.
     * @param itemLayoutRes Layout resource for an individual item View in this menu.
     * @see #ListMenuPresenter(int, int)
     */
    public ListMenuPresenter(Context itemViewContext, int itemLayoutRes) {
        this(itemLayoutRes, 0);
        context = itemViewContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // A theme always replaces the context with a themed wrapper. With no theme, the context is
        // replaced only if the constructor already supplied one; otherwise context and inflater
        // stay unset.
        if (themeRes != 0) {
            this.context = new ContextThemeWrapper(context, themeRes);
            inflater = LayoutInflater.from(this.context);
        } else if (this.context != null) {
            this.context = context;
            if (inflater == null) {
                inflater = LayoutInflater.from(this.context);
            }
        }
        this.menu = menu;
        if (adapter != null) {
            // An existing adapter is refreshed so that its rows and expanded index follow the
            // newly bound menu.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(MenuPresenter.MenuPresenterCallback cb) {
        this.callback = cb;
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // The view is inflated once, and later calls return it whatever root is passed.
        if (menuView == null) {
            menuView = (ExpandedMenuView) inflater.inflate(R.layout.abc_expanded_menu_layout,
                    root, false);
            if (adapter == null) {
                adapter = new MenuAdapter();
            }
            menuView.setAdapter(adapter);
            menuView.setOnItemClickListener(this);
        }

        return menuView;
    }

    public ListAdapter getAdapter() {
        // Creates the same single adapter that getMenuView would attach, so both share one
        // instance.
        if (adapter == null) {
            adapter = new MenuAdapter();
        }
        return adapter;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSubMenuSelected(SubMenuWrapper subMenu) {
        // A submenu with no visible items is not opened, and false tells the caller that it was
        // not handled.
        if (!subMenu.hasVisibleItems()) return false;

        new SubMenuPopupHelper(subMenu).show((IBinder) null);

        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
        }

        return true;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Before getMenuView has run there is nothing to save, so null is returned.
        if (menuView == null) {
            return null;
        }
        Bundle state = new Bundle();
        saveHierarchyState(state);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle built by onSaveInstanceState.
        restoreHierarchyState((Bundle) state);
    }

    public void saveHierarchyState(Bundle outState) {
        SparseArray<Parcelable> viewStates = new SparseArray<Parcelable>();
        if (menuView != null) {
            menuView.saveHierarchyState(viewStates);
        }
        outState.putSparseParcelableArray(VIEW_STATE_KEY, viewStates);
    }

    public void restoreHierarchyState(Bundle inState) {
        SparseArray<Parcelable> viewStates = inState.getSparseParcelableArray(VIEW_STATE_KEY);
        if (viewStates != null) {
            // When the key is present, this calls menuView directly, so the view must exist before
            // restoring.
            menuView.restoreHierarchyState(viewStates);
        }
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
        // Rows are re-laid out only if the list view exists; otherwise the new offset applies once
        // the view is built.
        if (menuView != null) {
            updateMenuView(false);
        }
    }

    public int getItemIndex() {
        return itemIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position goes through getItem, so the skipped prefix and the hidden expanded
        // item are accounted for.
        menu.performItemAction(adapter.getItem(position), this, 0);
    }

    public class MenuAdapter extends BaseAdapter {
        /**
         * Index of the expanded item in the full visible list, or -1 when there is none.
         */
        public int expandedIndex = -1;

        public MenuAdapter() {
            updateExpandedIndex();
        }

        @Override
        public int getCount() {
            ArrayList<MenuItemImpl> items = menu.getVisibleItems();
            // Example: 5 visible items, itemIndex 1 and an expanded item at index 3 give 5 - 1 - 1
            // = 3 rows.
            int count = items.size() - itemIndex;
            if (expandedIndex < 0) {
                return count;
            }
            return count - 1;
        }

        @Override
        public MenuItemImpl getItem(int position) {
            ArrayList<MenuItemImpl> items = menu.getVisibleItems();
            // Example with itemIndex 1 and expandedIndex 3: row 0 maps to item 1, row 1 to item 2,
            // and row 2 first becomes 3 and then 4, skipping the expanded item.
            position += itemIndex;
            if (expandedIndex >= 0 && position >= expandedIndex) {
                position++;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item ID
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused and only re-initialized with the new item.
                convertView = inflater.inflate(itemLayoutRes, parent, false);
            }

            MenuView.ItemView itemView = (MenuView.ItemView) convertView;
            itemView.initialize(getItem(position), 0);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Recomputed before the base class notifies observers, so the getCount and getItem
            // calls that follow use the current expanded item.
            updateExpandedIndex();
            super.notifyDataSetChanged();
        }

        public void updateExpandedIndex() {
            // Matches by identity. An expanded item that is not among the visible items leaves the
            // index at -1.
            MenuItemImpl expandedItem = menu.getExpandedItem();
            if (expandedItem != null) {
                ArrayList<MenuItemImpl> items = menu.getVisibleItems();
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    MenuItemImpl item = items.get(i);
                    if (item == expandedItem) {
                        expandedIndex = i;
                        return;
                    }
                }
            }

            expandedIndex = -1;
        }
    }
}
