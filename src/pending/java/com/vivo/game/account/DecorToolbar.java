/*
 * Restricted to its library group, this interface describes a toolbar-like view that callers
 * control through its title, icon and logo, option bit masks, overflow and popup menus, menu
 * presenter and window callbacks. The view's hierarchy state is saved to and restored from a
 * SparseArray.
 */
package com.vivo.game.account;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.Window;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public interface DecorToolbar {
    void collapseActionView();

    boolean canShowOverflowMenu();

    void dismissPopupMenus();

    CharSequence getTitle();

    void saveHierarchyState(SparseArray<Parcelable> sparseArray);

    void setWindowTitle(CharSequence ch);

    boolean hasIcon();

    boolean hasLogo();

    boolean hideOverflowMenu();

    boolean isOverflowMenuShowPending();

    boolean isOverflowMenuShowing();

    void restoreHierarchyState(SparseArray<Parcelable> sparseArray);

    boolean showOverflowMenu();

    void setIcon(int i);

    void setIcon(Drawable drawable);

    void setLogo(int i);

    void setMenuPresenters(Menu menu, MenuPresenter.MenuPresenterCallback menuPresenterCallback);

    void setUiOptions(int i);

    void setWindowCallback(Window.Callback callback);

    void setDisplayOptions(int i);
}
