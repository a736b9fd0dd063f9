/*
 * Adds one extra accessibility action to each node after the base delegate has set it up; the
 * action's label is read once from a string resource at construction.
 */
package com.vivo.game.account;

import android.content.Context;
import android.view.View;

public class AccessibilityActionDelegate extends ViewAccessibilityDelegate {

    public final NodeInfo.Action clickAction;

    public AccessibilityActionDelegate(Context context, int resId) {
        clickAction = new NodeInfo.Action(16, context.getString(resId));
    }

    @Override
    public void onInitializeNodeInfo(View view, NodeInfo info) {
        super.onInitializeNodeInfo(view, info);
        info.addAction(clickAction);
    }
}
