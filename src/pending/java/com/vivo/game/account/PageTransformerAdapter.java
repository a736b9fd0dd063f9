/*
 * Scroll callback that, on every onPageScrolled, applies the current transformer to each child the
 * layout manager reports. Each child gets a page offset relative to the scroll position. With no
 * transformer set, scrolling does nothing here, and the other two callbacks are empty.
 */
package com.vivo.game.account;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Locale;

/**
 * Responsible for calling the {@link ViewPager2.PageTransformer} methods on all its children.
 */
public final class PageTransformerAdapter extends ViewPager2.OnPageChangeCallback {
    public final LinearLayoutManager layoutManager;

    public ViewPager2.PageTransformer transformer;

    public PageTransformerAdapter(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * @return Current {@link ViewPager2.PageTransformer} instance. null if none is set
     */
    public ViewPager2.PageTransformer getTransformer() {
        return transformer;
    }

    public void setTransformer(@Nullable ViewPager2.PageTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (transformer == null) {
            return;
        }
        // The offset is (child position - position) - positionOffset: with position 3 and
        // positionOffset 0.25, the child at 3 gets -0.25 and the child at 4 gets 0.75.
        float transformOffset = -positionOffset;
        for (int i = 0; i < layoutManager.O00000oo(); i++) {
            final View view = layoutManager.O00000oo(i);
            // A null child stops the whole pass with an IllegalStateException that names the index
            // and the child count.
            if (view == null) {
                throw new IllegalStateException(String.format(Locale.US,
                    "LayoutManager returned a null child at pos %d/%d while transforming pages",
                    i, layoutManager.O00000oo()));
            }
            final int currPos = layoutManager.O0000o0o(view);
            final float viewOffset = transformOffset + (currPos - position);
            transformer.transformPage(view, viewOffset);
        }
    }

    @Override
    public void O000000o(int position) {
        // no-op
    }

    @Override
    public void O00000Oo(int state) {
        // no-op
    }
}
