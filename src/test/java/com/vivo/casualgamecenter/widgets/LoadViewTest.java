/*
 * Inflates a LoadView from its layout and steps it through showLoading, showError and showSuccess,
 * checking at each step which of its two inner layouts is visible. A tap on the error layout must
 * reach the listener set with setOnErrorClickListener exactly once. Success hides the whole view
 * rather than either inner layout.
 */
package com.vivo.casualgamecenter.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.casualgamecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The load view of a list: loading, then the error whose tap asks for a retry. */
@RunWith(RobolectricTestRunner.class)
public class LoadViewTest {
    @Test
    public void errorShowsTheRetryViewAndItsTapRetries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadView view = (LoadView) LayoutInflater.from(activity).inflate(R.layout.casual_widgets_load_view, null);
        AtomicInteger retries = new AtomicInteger();
        view.setOnErrorClickListener(v -> retries.incrementAndGet());
        View loading = view.findViewById(R.id.layout_loading);
        View error = view.findViewById(R.id.layout_load_error);

        view.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        view.showError();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        // The listener is set on the LoadView itself, but it fires from a tap on the inner error
        // layout.
        error.performClick();
        assertEquals(1, retries.get());

        view.showSuccess();
        assertEquals(View.GONE, view.getVisibility());
    }
}
