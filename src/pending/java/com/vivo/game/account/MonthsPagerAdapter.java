/*
 * RecyclerView adapter that shows one calendar month per item, each page holding a
 * MaterialCalendarGridView backed by a MonthAdapter. A position is turned into a month by calling
 * O0000OOo(position) on the month from constraints.O0000oo(), and getMonthPosition goes the other
 * way from the same starting month. Binding keeps a grid's MonthAdapter when it already shows the
 * same month, and clicks on days inside the month are passed to the listener. With stable ids on,
 * each item id comes from its month.
 */
package com.vivo.game.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.MaterialCalendarGridView;
import com.google.android.material.datepicker.Month;

/* Adapter for a "swipeable" set of months (when using {@link MaterialCalendar}) */
public class MonthsPagerAdapter
        extends RecyclerView.Adapter<MonthsPagerAdapter.MonthViewHolder> {
    /**
     * Receives the item of a clicked grid cell, but only for cells that isWithinMonth accepts.
     */
    public final MaterialCalendar.k listener;
    @NonNull
    public final CalendarConstraints constraints;
    public final DateSelector<?> selector;
    /**
     * Height for fullscreen items only; onCreateViewHolder ignores it otherwise.
     */
    public final int itemHeight;
    public final Context context;

    /* ViewHolder for a "swipeable" set of months  (when using {@link MaterialCalendar}). */
    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final MaterialCalendarGridView gridView;

        /**
         * isPortrait is true only when onCreateViewHolder sees a fullscreen picker, so the month
         * title shows only there.
         */
        public MonthViewHolder(@NonNull LinearLayout monthRootView, boolean isPortrait) {
            super(monthRootView);

            titleView = (TextView) monthRootView.findViewById(AppResources2.id.month_title);
            AccessibilityHelper.setAccessibilityHeading(titleView, true);

            gridView = (MaterialCalendarGridView) monthRootView.findViewById(AppResources2.id.month_grid);

            if (!isPortrait) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public MonthsPagerAdapter(@NonNull Context context,
            DateSelector<?> dateSelector,
            @NonNull CalendarConstraints calendarConstraints,
            MaterialCalendar.k dayClickListener) {

        Month firstPage = calendarConstraints.O0000oo();
        Month lastPage = calendarConstraints.O0000oOO();
        Month currentPage = calendarConstraints.O0000oo0();

        // Rejects constraints whose O0000oo0() month lies outside the range from O0000oo() to
        // O0000oOO(); equal months pass, since only compareTo greater than 0 throws.
        if (firstPage.compareTo(currentPage) > 0) {
            throw new IllegalArgumentException("firstPage cannot be after currentPage");
        }
        if (currentPage.compareTo(lastPage) > 0) {
            throw new IllegalArgumentException("currentPage cannot be after lastPage");
        }

        // Day area is O00000Oo(context) times MAXIMUM_WEEKS, plus one more of that value for the
        // label in fullscreen; with 48 and 6 weeks, 288 normally or 336 in fullscreen.
        final int daySize = MaterialCalendar.O00000Oo(context) * MonthAdapter.MAXIMUM_WEEKS;
        final int labelHeight = DatePickerStyle.isFullscreen(context) ? MaterialCalendar.O00000Oo(context) : 0;
        this.context = context;
        this.itemHeight = daySize + labelHeight;
        this.constraints = calendarConstraints;
        this.selector = dateSelector;
        this.listener = dayClickListener;
        // Stable ids need getItemId to give a fixed id per item, which it takes from the month at
        // that position.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return constraints.O0000oOo();
    }

    @NonNull
    public Month getMonth(int position) {
        // onBindViewHolder and getItemId repeat this same lookup, so all three agree on which
        // month a position shows.
        return constraints.O0000oo().O0000OOo(position);
    }

    @NonNull
    public CharSequence getPageTitle(int position) {
        return getMonth(position).O00000o0(context);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        final Month month = constraints.O0000oo().O0000OOo(position);
        holder.titleView.setText(month.O00000o0(holder.itemView.getContext()));
        // findViewById on a view returns the view itself when its id matches, so this resolves to
        // the holder's grid or a descendant carrying month_grid.
        final MaterialCalendarGridView gridView = (MaterialCalendarGridView) holder.gridView.findViewById(AppResources2.id.month_grid);
        // If the MonthAdapter for this Month has been built before, re-use it. This lets the gridView remember the
        // recycled views.
        if (gridView.getAdapter() == null || !month.equals(gridView.getAdapter().month)) {
            final MonthAdapter monthAdapter =
                    new MonthAdapter(month, selector, constraints);
            // Column count is taken from the month's O000O0o0 field and set before the new adapter
            // is attached.
            gridView.setNumColumns(month.O000O0o0);
            gridView.setAdapter(monthAdapter);
        } else {
            // Same month as before: the adapter is kept, selection states are refreshed and the
            // grid is redrawn.
            gridView.invalidate();
            gridView.getAdapter().updateSelectedStates(gridView);
        }

        // Replaced on every bind so the listener captures this holder's grid; clicks on cells
        // outside the month, as judged by isWithinMonth, are ignored.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridView.getAdapter().isWithinMonth(position)) {
                    listener.O000000o(gridView.getAdapter().getItem(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout monthRootView = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(AppResources2.layout.mtrl_calendar_month_labeled, parent, false);
        // Only fullscreen items get an explicit height of itemHeight; otherwise the inflated
        // layout parameters stay as they are.
        if (DatePickerStyle.isFullscreen(parent.getContext())) {
            monthRootView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            return new MonthViewHolder(monthRootView, true);
        } else {
            return new MonthViewHolder(monthRootView, false);
        }
    }

    @Override
    public long getItemId(int position) {
        return constraints.O0000oo().O0000OOo(position).O0000oOO();
    }

    /**
     * Uses the same starting month as getMonth, asking it via O00000Oo(month) for the position of
     * the given month.
     */
    public int getMonthPosition(@NonNull Month month) {
        return constraints.O0000oo().O00000Oo(month);
    }
}
