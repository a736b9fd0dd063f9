/*
 * Declares what a menu presenter provides for a MenuBuilder: item expand and collapse, building a
 * menu view for a parent ViewGroup, saving and restoring state as a Parcelable, and installing a
 * MenuPresenterCallback.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public interface MenuPresenter {

    public interface MenuPresenterCallback {
        void onCloseMenu(@NonNull MenuBuilder menuBuilder, boolean z);

        boolean onOpenSubMenu(@NonNull MenuBuilder menuBuilder);
    }

    boolean collapseItem(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl);

    boolean expandItem(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl);

    boolean flagActionItems();

    int getId();

    MenuItemView getMenuView(ViewGroup viewGroup);

    void initForMenu(Context context, MenuBuilder menuBuilder);

    void onCloseMenu(MenuBuilder menuBuilder, boolean z);

    boolean onSubMenuSelected(SubMenuWrapper subMenuWrapper);

    void restoreInstanceState(Parcelable parcelable);

    // The Parcelable returned here is what restoreInstanceState takes back.
    Parcelable saveInstanceState();

    void setCallback(MenuPresenterCallback menuPresenterCallback);

    void updateMenuView(boolean z);
}
