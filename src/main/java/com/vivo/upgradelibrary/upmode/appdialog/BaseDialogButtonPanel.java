/*
 * A horizontal button bar base class that finds its visible button rows and notices when any
 * button text is cut short. collectButtonRows walks each visible RelativeLayout child and its
 * visible TextViews. When a label's last line is ellipsized, it switches the whole panel to
 * vertical and raises needsRemeasure. Subclasses call it from onLayout and use the returned rows
 * and the flag to rebuild the bar.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaseDialogButtonPanel extends LinearLayout {

    /**
     * collectButtonRows only ever sets this to true, and subclasses read it in onLayout to decide
     * whether to restack the rows.
     */
    public boolean needsRemeasure = false;

    public static final String TAG = "BaseDialogButtonPanel";

    public BaseDialogButtonPanel(Context context) {
        super(context);
    }

    public BaseDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDialogButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 收集所有可见的按钮行；
     * 若按钮文字被省略，则改为竖排并标记需要重新布局
     */
    public final List<RelativeLayout> collectButtonRows() {
        final List<RelativeLayout> buttonRows = new ArrayList<>();
        // Only visible RelativeLayout children are returned, in child order; other child types are
        // ignored even for the ellipsis check.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!(child instanceof RelativeLayout) || child.getVisibility() != VISIBLE) {
                continue;
            }
            final RelativeLayout subPanel = (RelativeLayout) child;
            buttonRows.add(subPanel);
            for (int j = 0, size = subPanel.getChildCount(); j < size; ++j) {
                final View childAt = subPanel.getChildAt(j);
                if (childAt == null || childAt.getVisibility() != VISIBLE) {
                    continue;
                }
                if (childAt instanceof TextView) {
                    TextView subChild = (TextView) childAt;
                    if (subChild.getText() == null) {
                        continue;
                    }
                    // Only the last line is checked for ellipsis. A null layout, which means the
                    // text has not been laid out yet, counts as not ellipsized.
                    final int count = subChild.getLineCount();
                    final Layout layout = subChild.getLayout();
                    final int ellipsisCount = (layout != null) ? layout.getEllipsisCount(count - 1) : 0;
                    if (ellipsisCount != 0) {
                        // The orientation changes during a layout pass. Subclasses return early
                        // from onLayout once vertical, so the restacking they do happens once per
                        // switch.
                        setOrientation(VERTICAL);
                        needsRemeasure = true;
                    }
                }
            }
        }
        return buttonRows;
    }
}
