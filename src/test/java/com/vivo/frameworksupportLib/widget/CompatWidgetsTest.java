/*
 * Checks two framework-support widgets built straight from the application context, with no
 * activity. The switch test drags the thumb with hand-made touch events and then lets the main
 * looper run, because the checked change only arrives after that. The dialog-layout test builds a
 * dialog body with an empty tip and checks what is left out and how the check box reads.
 */
package com.vivo.frameworksupportLib.widget;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.frameworksupportLib.widget.component.CustomDialogLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompatWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void draggingTheThumbPastHalfwaySettlesTheSwitchOff() {
        CompatMoveBoolButton button = new CompatMoveBoolButton(context);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(button);
        // Measuring and laying out the parent gives the button a size, which the drag offsets are
        // judged against.
        parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
        List<Boolean> changes = new ArrayList<>();
        button.setOnBBKCheckedChangeListener((btn, isChecked) -> changes.add(isChecked));

        // A drag from x = 60 through 30 to 0 at a fixed y of 10, with events 10 ms apart, released
        // at x = 0.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 10, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 10, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 10, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, 10, 0));
        // Nothing is reported on release; the thumb settles only once the main looper runs its
        // posted work.
        assertTrue(changes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After one second of looper time, exactly one change, to off, has been reported, and the
        // thumb rests at maxOffset.
        assertEquals(List.of(false), changes);
        assertFalse(button.isChecked());
        assertEquals(button.maxOffset, button.thumbOffset);
    }

    @Test
    public void dialogLayoutLeavesOutAnEmptyTipAndReadsItsCheckBox() {
        CustomDialogLayout layout = new CustomDialogLayout(context, "Delete the game?", "", "Also delete its data");

        // An empty tip string creates no tip view, which leaves only two children.
        assertNull(layout.tipView);
        assertEquals(2, layout.getChildCount());
        assertFalse(layout.isCheckBoxChecked());
        layout.checkBox.performClick();
        assertTrue(layout.isCheckBoxChecked());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.checkBox.getLayoutParams();
        // The check box is indented by a positive start margin.
        assertTrue(params.getMarginStart() > 0);
    }
}
