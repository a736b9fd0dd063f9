/*
 * Button bar that restacks its rows vertically when a button label is ellipsized. After each
 * normal layout it calls collectButtonRows. If that raised needsRemeasure, it removes all
 * children, re-adds the rows in reverse order, and makes each one full width and centered.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.upgradelibrary.common.log.Log2;

import java.util.List;

public class DialogButtonPanel extends BaseDialogButtonPanel {

    public static final String TAG = "DialogButtonPanel";

    public DialogButtonPanel(Context context) {
        super(context);
    }

    public DialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log2.info(TAG, "onLayout");
        // Once vertical, nothing is redone, which stops the remove-and-re-add below from repeating
        // on every later layout pass.
        if (getOrientation() == LinearLayout.VERTICAL) {
            return;
        }

        List<RelativeLayout> buttonRows = collectButtonRows();
        if (needsRemeasure) {
            removeAllViews();
            // Adding the rows in reverse puts the last row on top; rows A, B become B above A.
            for (int i = buttonRows.size() - 1; i >= 0; --i) {
                addView(buttonRows.get(i));
            }
            // 对所有的子button重新设置宽度并居中
            for (int i = 0; i < getChildCount(); i++) {
                final View button = getChildAt(i);
                if (button != null) {
                    // The cast relies on each child still carrying the LinearLayout.LayoutParams
                    // it had in this LinearLayout, since addView keeps a child's existing params.
                    final LinearLayout.LayoutParams layoutParams
                            = (LinearLayout.LayoutParams) button.getLayoutParams();
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    button.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
