/*
 * Vertical dialog body that always shows a message and adds a tip line and a CompatCheckBox only
 * when their texts are non-empty. A part that is not added leaves its public field null, and the
 * accessor methods check for null, so callers can use them whichever parts exist. Every text row
 * fills the parent's width and wraps its content's height.
 */
package com.vivo.frameworksupportLib.widget.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.vivo.frameworksupportLib.widget.CompatCheckBox;
import com.vivo.game.apf.CompatStyle;

public class CustomDialogLayout extends LinearLayout {
    public DialogMessageTextView messageView = null;
    public DialogTipTextView tipView = null;
    public CheckBox checkBox = null;

    public CustomDialogLayout(Context context, String message, String tip, String checkBoxText) {
        super(context);

        setOrientation(VERTICAL);

        messageView = new DialogMessageTextView(context);
        messageView.setText(message);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(messageView, new LinearLayout.LayoutParams(-1, -2));

        // Null and empty tip text both skip the tip row, leaving tipView null.
        if (!TextUtils.isEmpty(tip)) {
            tipView = new DialogTipTextView(context);
            tipView.setText(tip);
            addView(tipView, new LinearLayout.LayoutParams(-1, -2));
        }

        if (!TextUtils.isEmpty(checkBoxText)) {
            checkBox = new CompatCheckBox(context);
            checkBox.setText(checkBoxText);
            addView(checkBox);
            // Must come after addView: the check box gets its LinearLayout.LayoutParams only when
            // it is added, so before that getLayoutParams would return null and no margin would be
            // set.
            applyCheckBoxMargin(context, checkBox);
        }
    }

    /**
     * Returns false when no check box was created because its text was empty.
     */
    public boolean isCheckBoxChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }

        return false;
    }

    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setTextGravity(gravity);
        }
    }

    public void setTipGravity(int gravity) {
        if (tipView != null) {
            tipView.setTextGravity(gravity);
        }
    }

    private void applyCheckBoxMargin(Context context, CheckBox checkBox) {
        int checkBoxMargin = CompatStyle.getInstance(context).getCheckBoxMargin();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
        // Margins go on start and end so they mirror in right-to-left layouts, and setLayoutParams
        // is called again so the change triggers a new layout.
        if (params != null) {
            params.setMarginStart(checkBoxMargin);
            params.setMarginEnd(checkBoxMargin);
            checkBox.setLayoutParams(params);
        }
    }
}
