/*
 * Button bar for the vos style that chooses between a horizontal row and a full-width vertical
 * stack. In onLayout it first calls collectButtonRows, then counts visible children. Exactly three
 * visible children, or an ellipsized label, trigger restacking: the rows are re-added in reverse
 * and each row and its TextViews are made full width with symmetric side margins. Otherwise it
 * only hides the divider lines. Once the panel is vertical, later layouts return immediately, so
 * restacking runs once.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;

import java.util.List;

public class DialogButtonVosPanel extends BaseDialogButtonPanel {
    public static final String TAG = "DialogButtonVosPanel";
    /**
     * Left and right margin, in dp, given to each button text after restacking; 24 dp by default,
     * and it must be changed before layout to take effect.
     */
    public float marginDp = 24f;

    public DialogButtonVosPanel(Context context) {
        super(context);
    }

    public DialogButtonVosPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonVosPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log2.info(TAG, "onLayout");
        if (getOrientation() == LinearLayout.VERTICAL) {
            return;
        }

        // Must run before the count below, because it may already switch to vertical and set
        // needsRemeasure.
        List<RelativeLayout> buttonRows = collectButtonRows();
        int buttonCount = 0;
        // Counts every visible child, not only RelativeLayout rows.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (getChildAt(i) != null && view.getVisibility() == View.VISIBLE) {
                buttonCount++;
            }
        }
        /**
         * 当按钮为3个时，垂直排列
         */
        if (3 == buttonCount) {
            // Three buttons always stack, even when no label is ellipsized.
            setOrientation(VERTICAL);
        }

        // This branch runs only for a non-three count with no ellipsis, so the panel stays
        // horizontal.
        if (3 != buttonCount && !needsRemeasure) {
            // 处理普通的两个按钮的情况
            Log2.info(TAG, "no needsRemeasure");
            final int count = getChildCount();
            for (int childIndex = 0; childIndex < count;childIndex++) {
                final View child = getChildAt(childIndex);
                if (child == null
                        || !(child instanceof RelativeLayout)
                        || child.getVisibility() != VISIBLE) {
                    continue;
                }
                final RelativeLayout subPanel = (RelativeLayout) child;
                for (int i = 0, size = subPanel.getChildCount(); i < size; ++i) {
                    final View childAt = subPanel.getChildAt(i);
                    // Only visible children are checked, so a divider that is already hidden is
                    // left as it is.
                    if (childAt == null || childAt.getVisibility() != VISIBLE) {
                        continue;
                    }
                    // 隐藏按钮之间的分隔线
                    if (childAt.getId() == R.id.line_1 || childAt.getId() == R.id.line_2
                            || childAt.getId() ==R.id.line_3) {
                        childAt.setVisibility(GONE);
                    }
                }
            }
        } else {  // 按钮改为竖排，宽度铺满
            Log2.info(TAG, "needsRemeasure");
            // All rows come back from buttonRows, so any child that is not a visible
            // RelativeLayout is dropped from the panel here.
            removeAllViews();
            // 逆向，倒放
            if (buttonRows.size() > 0) {
                for (int i = buttonRows.size() - 1; i >= 0; --i) {
                    addView(buttonRows.get(i));
                }
            }

            // 对所有的子button重新竖版显示，并重新设置宽度，高度，间距
            for (int i = 0; i < getChildCount(); i++) {
                final View button = getChildAt(i);
                if (button != null) {
                    // 竖版显示，上下排列，对齐中间位置，宽度铺满
                    final LinearLayout.LayoutParams layoutParams
                            = (LinearLayout.LayoutParams) button.getLayoutParams();
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    // 去掉右侧外边距
                    layoutParams.rightMargin = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.setMarginEnd(0);
                    }
                    button.setLayoutParams(layoutParams);
                    if (button instanceof RelativeLayout && button.getVisibility() == VISIBLE) {
                        // 对按钮向上下布局的测量适配
                        final RelativeLayout subPanel = (RelativeLayout) button;
                        final int count = subPanel.getChildCount();
                        for (int j = 0; j < count; j++) {
                            final View childAt = subPanel.getChildAt(j);
                            if (childAt != null && childAt.getVisibility() == VISIBLE
                                    && childAt instanceof TextView) {
                                final RelativeLayout.LayoutParams textParams
                                        = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
                                // Each visible TextView inside a row is stretched to the row width
                                // so the side margins below center it.
                                textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                Context context = getContext();
                                boolean isVertical = false;
                                // isVertical stays false when context or resources are null, so
                                // those cases fall into the landscape height check.
                                if (null != context && context.getResources() != null) {
                                    isVertical = context.getResources().getConfiguration()
                                            .orientation == Configuration.ORIENTATION_PORTRAIT;
                                }

                                if (!isVertical && context.getResources() != null) {
                                    int height = context.getResources().getDisplayMetrics().heightPixels;
                                    // Converts the screen height from pixels to dp, rounded.
                                    // Example: 990 px at density 3.0 gives 330 dp, which is in
                                    // range, so the button height is fixed at 31 dp.
                                    height = context != null
                                            ? (int) ((height / context.getResources().getDisplayMetrics().density) + 0.5f) : 0;

                                    Log2.info(TAG, "button height " + height);
                                    // 横屏高度在320dp到330dp之间时，代码设置按钮高度
                                    if (height >= 320 && height <= 330) {
                                        Log2.info(TAG, "button height code set");
                                        textParams.height = DialogUtils.dpToPx(context, 31.0F);
                                    }
                                }

                                // Passing 0 clears ALIGN_PARENT_RIGHT, and removeRule clears
                                // ALIGN_PARENT_END on API 17 and later, so the text is no longer
                                // pinned to the right edge.
                                textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    textParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                                }
                                // Both sides get the same margin, e.g. 24 dp each, which keeps the
                                // full-width text centered.
                                textParams.leftMargin = DialogUtils.dpToPx(context, marginDp);
                                textParams.rightMargin = DialogUtils.dpToPx(context, marginDp);
                                childAt.setLayoutParams(textParams);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log2.info(TAG, "onMeasure");
    }
}
