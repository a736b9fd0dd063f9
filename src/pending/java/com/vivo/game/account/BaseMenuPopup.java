package com.vivo.game.account;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Base for menu popups. Item clicks in the list are routed to the menu's performItemAction.
 */
public abstract class BaseMenuPopup implements PopupHolder, MenuPresenter, AdapterView.OnItemClickListener {

  /**
   * The epicenter bounds of the popup.
   */
  public Rect epicenterBounds;

  /**
   * Returns whether a menu contains at least one menu item that is visible and has an icon.
   *
   * @param menu to search for visible items with icons
   * @return {@code true} if one or more visible items in the menu has an icon; {@code false}
   *         otherwise
   */
  public static boolean hasVisibleIcons(MenuBuilder menu) {
    final int count = menu.size();
    for (int i = 0; i < count; i++) {
      final MenuItem item = menu.getItem(i);
      if (item.isVisible() && item.getIcon() != null) {
        return true;
      }
    }

    return false;
  }

  /**
   * Sets whether icons should be shown.
   *
   * @param set {@code true} to show icons
   */
  public abstract void setForceShowIcon(boolean set);

  /**
   * Sets the popup's gravity.
   *
   * @param gravity the gravity
   */
  public abstract void setGravity(int gravity);

  /**
   * Sets whether the popup should overlap the anchor when displayed.
   *
   * @param overlapAnchor {@code true} if the popup should overlap the anchor
   */
  public abstract void setOverlapAnchor(boolean overlapAnchor);

  /**
   * @return {@code true} to perform item actions without extra flags
   */
  public boolean isLeftAligned() {
    return true;
  }

  @Override
  public int getPopupType() {
    return 0;
  }

  /**
   * Always throws, so callers must not ask a popup for a menu view.
   */
  @Override public MenuItemView createMenuView(ViewGroup root) {
    throw new UnsupportedOperationException("MenuPopups manage their own views");
  }

  @Override public void initMenu(@NonNull Context context, @Nullable MenuBuilder menu) {
  }

  @Override public boolean onMenuItemSelected(MenuBuilder menu, MenuItemImpl item) {
    return false;
  }

  @Override public boolean onOpenSubMenu(MenuBuilder subMenu, MenuItemImpl item) {
    return false;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list may wrap the MenuAdapter in a HeaderViewListAdapter. The item is therefore looked
    // up in the outer adapter, where position counts header rows.
    final ListAdapter items = (ListAdapter) parent.getAdapter();
    final MenuAdapter adapter = unwrapAdapter(items);
    adapter.menu.performItemAction((MenuItem) items.getItem(position), this,
        isLeftAligned() ? 0 : 4);
  }

  /**
   * Sets the popup's anchor view.
   *
   * @param anchor the view to which the popup should be anchored
   */
  public abstract void setAnchorView(View anchor);

  /**
   * Sets the popup's content.
   *
   * @param menu the popup's content
   */
  public abstract void setMenu(MenuBuilder menu);

  /**
   * Sets a listener to be called when the window is dismissed.
   *
   * @param listener to be called when the window is dismissed
   */
  public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

  /**
   * Specifies a horizontal offset for this popup.
   *
   * @param offset an offset in pixels
   */
  public abstract void setHorizontalOffset(int offset);

  /**
   * Specifies a vertical offset for this popup.
   *
   * @param offset an offset in pixels
   */
  public abstract void setVerticalOffset(int offset);

  /**
   * Sets the epicenter bounds.
   *
   * @param bounds the epicenter bounds, or {@code null} to clear the bounds
   */
  public void setEpicenterBounds(Rect bounds) {
    epicenterBounds = bounds;
  }

  /**
   * @return the epicenter bounds, or {@code null} if not set
   */
  public Rect getEpicenterBounds() {
    return epicenterBounds;
  }

  /**
   * Returns the widest measured item width, capped at maxAllowed. It stops at the first item that
   * reaches the cap, and an empty adapter returns 0.
   */
  public static int measureContentWidth(ListAdapter adapter, ViewGroup measureParent,
      Context context, int maxAllowed) {
    int maxWidth = 0;
    View itemView = null;
    int itemType = 0;

    // UNSPECIFIED lets each item report its natural width.
    final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
    final int heightMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);

    final int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      final int positionType = adapter.getItemViewType(i);
      // A view is passed back as convertView only while the view type stays the same, because
      // adapters expect a convertView of the matching type.
      if (positionType != itemType) {
        itemType = positionType;
        itemView = null;
      }

      // When the caller passes no parent, a throwaway one is made once so getView can inflate with
      // layout params.
      if (measureParent == null) {
        measureParent = new FrameLayout(context);
      }

      itemView = adapter.getView(i, itemView, measureParent);
      itemView.measure(widthMeasureSpec, heightMeasureSpec);

      final int itemWidth = itemView.getMeasuredWidth();
      if (itemWidth >= maxAllowed) {
        return maxAllowed;
      } else if (itemWidth > maxWidth) {
        maxWidth = itemWidth;
      }
    }

    return maxWidth;
  }

  /**
   * Unwraps the {@link MenuAdapter} from a possible {@link HeaderViewListAdapter}.
   *
   * @param listAdapter to reduce to a {@link MenuAdapter}
   * @return the reduced {@link MenuAdapter}
   */
  public static MenuAdapter unwrapAdapter(ListAdapter listAdapter) {
    // Anything that is neither a MenuAdapter nor wraps one makes the cast throw
    // ClassCastException.
    return ((listAdapter instanceof HeaderViewListAdapter))
        ? (MenuAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter()
        : (MenuAdapter) listAdapter;
  }
}
