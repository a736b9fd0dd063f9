/*
 * Resolves the Material calendar's theme style and turns its day, year and range attributes into
 * ready-made day styles and a fill paint. The constructor reads everything from one TypedArray, so
 * every field is set before that array is recycled at the end, and the object keeps no other
 * state.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarStyles {

    @NonNull
    public final CalendarDayStyle dayStyle;
    @NonNull
    public final CalendarDayStyle daySelectedStyle;
    @NonNull
    public final CalendarDayStyle dayTodayStyle;
    @NonNull
    public final CalendarDayStyle dayInvalidStyle;

    @NonNull
    public final CalendarDayStyle yearStyle;
    @NonNull
    public final CalendarDayStyle yearSelectedStyle;
    @NonNull
    public final CalendarDayStyle yearTodayStyle;

    @NonNull
    public final Paint rangePaint;

    public CalendarStyles(@NonNull Context context) {
        // Resolves the style resource id from the theme's materialCalendarStyle attribute, passing
        // the calendar class name to the resolver.
        int calendarStyle = ThemeAttrResolver.resolve(context, AppResources2.attr.materialCalendarStyle, MaterialCalendar.class.getCanonicalName());

        TypedArray a = context.obtainStyledAttributes(calendarStyle,
                AppResources2.styleable.MaterialCalendar);

        // A missing style attribute yields resource id 0, which is handed to CalendarDayStyle.from
        // unchanged.
        this.dayStyle =
                CalendarDayStyle.from(context, a.getResourceId(AppResources2.styleable.MaterialCalendar_dayStyle, 0));
        this.dayInvalidStyle =
                CalendarDayStyle.from(
                        context, a.getResourceId(AppResources2.styleable.MaterialCalendar_dayInvalidStyle, 0));
        this.daySelectedStyle =
                CalendarDayStyle.from(
                        context, a.getResourceId(AppResources2.styleable.MaterialCalendar_daySelectedStyle, 0));
        this.dayTodayStyle =
                CalendarDayStyle.from(context, a.getResourceId(AppResources2.styleable.MaterialCalendar_dayTodayStyle, 0));

        // Read while the TypedArray is still open; only its default color is used later, so
        // state-specific range colors have no effect.
        ColorStateList rangeFillColorList =
                AttrResolver.getColorStateList(context, a, AppResources2.styleable.MaterialCalendar_rangeFillColor);
        this.yearStyle =
                CalendarDayStyle.from(context, a.getResourceId(AppResources2.styleable.MaterialCalendar_yearStyle, 0));
        this.yearSelectedStyle =
                CalendarDayStyle.from(
                        context, a.getResourceId(AppResources2.styleable.MaterialCalendar_yearSelectedStyle, 0));
        this.yearTodayStyle =
                CalendarDayStyle.from(
                        context, a.getResourceId(AppResources2.styleable.MaterialCalendar_yearTodayStyle, 0));

        this.rangePaint = new Paint();
        this.rangePaint.setColor(rangeFillColorList.getDefaultColor());

        // Recycling must come last, because the TypedArray cannot be read afterwards.
        a.recycle();
    }
}
