/*
 * Shifts each ViewPager2 page along the pager's axis by margin times the page's position, which
 * leaves a gap of margin pixels between neighbouring pages. On every transform it looks up the
 * owning pager from the page's view parents. It reads orientation and layout direction each time,
 * so the effect follows changes made to the pager later.
 */
package com.vivo.game.account;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Px;
import androidx.core.util.Preconditions;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A {@link ViewPager2.PageTransformer} that creates a margin between pages.
 */
public final class PageMarginTransformer implements ViewPager2.PageTransformer {

    public final int margin;

    /**
     * @param margin The size of the margin in pixels.
     */
    public PageMarginTransformer(@Px int margin) {
        // A negative margin fails here with an exception, so transformPage never sees one.
        Preconditions.checkArgumentNonnegative(margin, "Margin must be non-negative");
        this.margin = margin;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        ViewPager2 viewPager = findViewPager2(page);
        // Position 0 is the centred page and ±1 are its neighbours; for example, margin 16 at
        // position -1 gives offset -16.
        float offset = margin * position;
        if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            // In a right-to-left layout the horizontal shift is negated.
            if (viewPager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In RTL the earlier example becomes +16, because the pages are laid out mirrored.
                page.setTranslationX(-offset);
            } else {
                page.setTranslationX(offset);
            }
        } else {
            page.setTranslationY(offset);
        }
    }

    private ViewPager2 findViewPager2(@NonNull View view) {
        ViewParent parent = view.getParent();
        ViewParent grandparent = parent.getParent();
        // Pages must sit in the pager's internal RecyclerView, whose parent is the ViewPager2
        // itself; any other parentage throws.
        if (!(parent instanceof RecyclerView) || !(grandparent instanceof ViewPager2)) {
            throw new IllegalStateException("Expected the page view to be managed by a ViewPager2 instance.");
        }

        return (ViewPager2) grandparent;
    }
}
