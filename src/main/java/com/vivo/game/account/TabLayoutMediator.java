package com.vivo.game.account;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * A mediator to link a TabLayout with a ViewPager2. The mediator will synchronize the ViewPager2's
 * position with the selected tab when a tab is selected, as well as the TabLayout's selected tab
 * when the page is settled.
 *
 * <p>Call {@link #detach()} on this mediator to remove the TabLayout connection to the ViewPager2,
 * including:
 *
 * <ul>
 *   <li>Removal of the {@link ViewPager2.OnPageChangeCallback} registered on the ViewPager2.
 *   <li>Removal of the {@link TabLayout.OnTabSelectedListener} registered on the TabLayout.
 *   <li>Removal of the {@link RecyclerView.AdapterDataObserver} registered on the ViewPager2's adapter.
 * </ul>
 */
public final class TabLayoutMediator {

	/**
	 * A callback interface that must be implemented to set the text and styling of newly created
	 * tabs.
	 */
	public interface OnConfigureTabCallback {
		/**
		 * Called to configure the tab for the page at the specified position. Typically calls {@link
		 * TabLayout.Tab#setText(CharSequence)}, but any form of styling can
		 * be applied.
		 *
		 * @param tab The Tab which should be configured to represent the title of the item at the given
		 *     position in the data set.
		 * @param position The position of the item in the RecyclerView.Adapter which this tab should
		 *     represent.
		 */
		void configureTab(@NonNull TabLayout.Tab tab, int position);
	}

	/**
	 * Constructor-supplied links; these never change, so a mediator always serves the same
	 * TabLayout and ViewPager2 pair.
	 */
	@NonNull public final TabLayout tabLayout;
	@NonNull public final ViewPager2 viewPager;
	public final boolean autoRefresh;
	public final boolean smoothScroll;
	public final OnConfigureTabCallback configureCallback;

	/**
	 * The adapter read in attach() is kept so that detach() unregisters the observer from that
	 * same instance, even if the pager has since been given another adapter. It is null when not
	 * attached.
	 */
	@Nullable public RecyclerView.Adapter<?> adapter;
	public boolean attached;

	@Nullable public PageChangeListener pageChangeListener;
	@Nullable public TabLayout.OnTabSelectedListener onTabSelectedListener;
	@Nullable public RecyclerView.AdapterDataObserver adapterDataObserver;

	/**
	 * Creates a TabLayoutMediator that will synchronize a ViewPager2 and a TabLayout.
	 *
	 * <p>Uses the default adapter auto-refresh setting.
	 *
	 * @param tabLayout The TabLayout to link with a ViewPager.
	 * @param viewPager The ViewPager to link with a TabLayout.
	 * @param configureTabCallback The callback to setup the text and styling for each newly created
	 *     tab.
	 */
	public TabLayoutMediator(
			@NonNull TabLayout tabLayout,
			@NonNull ViewPager2 viewPager,
			@NonNull OnConfigureTabCallback configureTabCallback) {
		// autoRefresh defaults to true, so tabs are rebuilt whenever the adapter reports a change.
		this(tabLayout, viewPager, true, configureTabCallback);
	}

	/**
	 * Creates a TabLayoutMediator that will synchronize a ViewPager2 and a TabLayout.
	 *
	 * <p>Uses the default smooth-scroll setting.
	 *
	 * @param tabLayout The TabLayout to link with a ViewPager.
	 * @param viewPager The ViewPager to link with a TabLayout.
	 * @param autoRefresh Whether to repopulate the tabs whenever the adapter's data changes.
	 * @param configureTabCallback The callback to setup the text and styling for each newly created
	 *     tab.
	 */
	public TabLayoutMediator(
			@NonNull TabLayout tabLayout,
			@NonNull ViewPager2 viewPager,
			boolean autoRefresh,
			@NonNull OnConfigureTabCallback configureTabCallback) {
		// smoothScroll defaults to true.
		this(tabLayout, viewPager, autoRefresh, true, configureTabCallback);
	}

	/**
	 * Creates a TabLayoutMediator that will synchronize a ViewPager2 and a TabLayout.
	 *
	 * @param tabLayout The TabLayout to link with a ViewPager.
	 * @param viewPager The ViewPager to link with a TabLayout.
	 * @param autoRefresh Whether to repopulate the tabs whenever the adapter's data changes.
	 * @param smoothScroll Whether to use smooth scrolling instead of jump-scrolling when tabs are
	 *     selected.
	 * @param configureTabCallback The callback to setup the text and styling for each newly created
	 *     tab.
	 */
	public TabLayoutMediator(
			@NonNull TabLayout tabLayout,
			@NonNull ViewPager2 viewPager,
			boolean autoRefresh,
			boolean smoothScroll,
			@NonNull OnConfigureTabCallback configureTabCallback) {
		this.tabLayout = tabLayout;
		this.viewPager = viewPager;
		this.autoRefresh = autoRefresh;
		this.smoothScroll = smoothScroll;
		this.configureCallback = configureTabCallback;
	}

	/**
	 * Link the TabLayout and the ViewPager2 together. Must be called after ViewPager2 has an adapter
	 * set. To be called on a new TabLayoutMediator if {@link #detach()} has been called. When done,
	 * the {@link TabLayout} will be already populated with the tabs of the {@link
	 * ViewPager2} instance.
	 *
	 * @throws IllegalStateException If {@link #attach()} has already been called without a {@link
	 *     #detach()} call or if the {@link ViewPager2} instance has no adapter set.
	 */
	public void attach() {
		if (attached) {
			throw new IllegalStateException("TabLayoutMediator is already attached");
		}
		// A failed check here throws before any state changes, so attach() can be retried once the
		// pager has an adapter.
		adapter = viewPager.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"TabLayoutMediator attached before ViewPager2 has an " + "adapter");
		}
		attached = true;

		// Add our custom OnPageChangeCallback to the ViewPager
		pageChangeListener = new PageChangeListener(tabLayout);
		viewPager.registerOnPageChangeCallback(pageChangeListener);

		// Now we'll add a tab selected listener to set ViewPager's current item
		onTabSelectedListener = new TabSelectedListener(viewPager, smoothScroll);
		tabLayout.addOnTabSelectedListener(onTabSelectedListener);

		// Now we'll populate ourselves from the pager adapter, adding an observer if
		// autoRefresh is enabled
		if (autoRefresh) {
			// Register our observer on the new adapter
			adapterDataObserver = new DataObserver();
			// The observer is registered only when autoRefresh is set. detach() tests the same
			// flag before unregistering.
			adapter.registerAdapterDataObserver(adapterDataObserver);
		}

		// The listeners are already registered at this point. If populateTabs selects a tab,
		// TabSelectedListener sends the pager to the position it already has.
		populateTabs();

		// Now update the scroll position to match the ViewPager's current item
		tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true);
	}

	/**
	 * Unlink the TabLayout and the ViewPager. To be called on this TabLayoutMediator if you want to
	 * reuse the TabLayout and ViewPair objects after using {@link #attach()}.
	 */
	@SuppressWarnings("WeakerAccess")
	public void detach() {
		if (autoRefresh && adapter != null) {
			adapter.unregisterAdapterDataObserver(adapterDataObserver);
			adapterDataObserver = null;
		}
		tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
		viewPager.unregisterOnPageChangeCallback(pageChangeListener);

		onTabSelectedListener = null;
		pageChangeListener = null;
		// Once the adapter and flag are cleared, attach() may run again on this instance; it
		// re-reads the pager's adapter.
		adapter = null;
		attached = false;
	}

	/**
	 * Returns whether the {@link TabLayout} and {@link ViewPager2} are linked together. When attached
	 * tab selection changes will update the {@link ViewPager2}'s position, and page changes will
	 * update the selected tab of the {@link TabLayout}.
	 */
	public boolean isAttached() {
		return attached;
	}

	/**
	 * Determines the content of the tabs based upon the ViewPager2's adapter. Called internally from
	 * {@link #attach()} and whenever the adapter's data changes.
	 */
	@SuppressWarnings("WeakerAccess")
	public void populateTabs() {
		// Every call clears and rebuilds all tabs, so configureTab runs again for every position
		// on each adapter notification. With no adapter, the TabLayout is left empty.
		tabLayout.removeAllTabs();
		if (adapter != null) {
			final int adapterCount = adapter.getItemCount();
			for (int i = 0; i < adapterCount; i++) {
				TabLayout.Tab tab = tabLayout.newTab();
				configureCallback.configureTab(tab, i);
				// Tabs are added unselected; the single selection below is what fires the tab
				// listener.
				tabLayout.addTab(tab, false);
			}

			// Make sure we reflect the currently set ViewPager item
			if (adapterCount > 0) {
				// The pager's current item can lie beyond the rebuilt tab list after items are
				// removed. For example, current item 5 with 3 tabs selects tab 2.
				final int lastItem = tabLayout.getTabCount() - 1;
				final int currItem = Math.min(viewPager.getCurrentItem(), lastItem);
				// Re-selecting the tab that is already selected is skipped, so the listeners are
				// not fired for it.
				if (currItem != tabLayout.getSelectedTabPosition()) {
					tabLayout.selectTab(tabLayout.getTabAt(currItem));
				}
			}
		}
	}

	/**
	 * A {@link TabLayout.OnTabSelectedListener} which updates the selected tab of a {@link ViewPager2}.
	 */
	public static class TabSelectedListener implements TabLayout.OnTabSelectedListener {
		public final ViewPager2 viewPager;
		public final boolean smoothScroll;

		public TabSelectedListener(ViewPager2 viewPager, boolean smoothScroll) {
			this.viewPager = viewPager;
			this.smoothScroll = smoothScroll;
		}

		@Override
		public void onTabSelected(@NonNull TabLayout.Tab tab) {
			// onPageSelected then finds this tab already selected and does not select it again, so
			// the two listeners do not loop.
			viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			// No-op
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
			// No-op
		}
	}

	/**
	 * A {@link ViewPager2.OnPageChangeCallback} which updates the selected tab and the scroll
	 * position of a {@link TabLayout} during page change events.
	 */
	public static class PageChangeListener extends ViewPager2.OnPageChangeCallback {
		@NonNull
		public final WeakReference<TabLayout> tabLayoutRef;
		public int previousScrollState;
		public int scrollState;

		public PageChangeListener(TabLayout tabLayout) {
			tabLayoutRef = new WeakReference<>(tabLayout);
			reset();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The previous state tells a settle that follows a drag (DRAGGING→SETTLING) apart from
			// a programmatic setCurrentItem (IDLE→SETTLING).
			previousScrollState = scrollState;
			scrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			TabLayout tabLayout = tabLayoutRef.get();
			// The pager can report a page before the tabs have been rebuilt for it, so positions
			// without a tab are ignored.
			if (tabLayout != null
					&& tabLayout.getSelectedTabPosition() != position
					&& position < tabLayout.getTabCount()) {
				// Select the tab, only updating the indicator if we're not being dragged/settled
				// (since
				// onPageScrolled will handle that).
				final boolean updateIndicator =
						scrollState == ViewPager2.SCROLL_STATE_IDLE
								|| (scrollState == ViewPager2.SCROLL_STATE_SETTLING
										&& previousScrollState == ViewPager2.SCROLL_STATE_IDLE);
				tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
			}
		}

		@Override
		public void onPageScrolled(
				int position, float positionOffset, int positionOffsetPixels) {
			TabLayout tabLayout = tabLayoutRef.get();
			if (tabLayout != null) {
				// Only update the text selection if we're not settling, or we are settling after
				// being dragged
				final boolean updateText =
						scrollState != ViewPager2.SCROLL_STATE_SETTLING
								|| previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING;
				// Update the indicator if we're not settling after being idle. This is caused
				// from a setCurrentItem() call and will be handled by an animation from
				// onPageSelected() instead.
				final boolean updateIndicator =
						scrollState != ViewPager2.SCROLL_STATE_SETTLING
								|| previousScrollState != ViewPager2.SCROLL_STATE_IDLE;

				// Dragging updates both text and indicator. Settling after a drag updates both.
				// Settling after idle updates neither, because onPageSelected animates that case.
				tabLayout.setScrollPosition(
						position, positionOffset, updateText, updateIndicator);
			}
		}

		/**
		 * Both states start as IDLE, so the first onPageSelected updates the indicator.
		 */
		public void reset() {
			scrollState = ViewPager2.SCROLL_STATE_IDLE;
			previousScrollState = ViewPager2.SCROLL_STATE_IDLE;
		}
	}

	/**
	 * Every kind of notification, including payload changes and moves, triggers a full rebuild.
	 * The class is inner so it can reach populateTabs of its mediator.
	 */
	public class DataObserver extends RecyclerView.AdapterDataObserver {
		@Override
		public void onChanged() {
			populateTabs();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			populateTabs();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			populateTabs();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			populateTabs();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
			populateTabs();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			populateTabs();
		}
	}
}
