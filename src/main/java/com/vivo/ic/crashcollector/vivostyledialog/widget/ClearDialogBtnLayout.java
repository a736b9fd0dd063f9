/*
 * Fills itself with a clear-dialog button layout chosen by the OS type from OsFactory, or hides
 * itself. OTHER gets the other-phone layout and VOS gets its own layout. Any remaining type gets
 * the other-phone layout only when useOtherPhoneClearLayout is true.
 */
package com.vivo.ic.crashcollector.vivostyledialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vivo.ic.crashcollector.core.OsFactory;
import com.vivo.ic.crashcollector.core.OsType;
import com.vivo.ic.crashsdk.R;

public class ClearDialogBtnLayout extends LinearLayout {
    public ClearDialogBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (OsFactory.getInstance().getOsType() == OsType.OTHER) {
            LayoutInflater.from(context).inflate(R.layout.vivo_crash_otherphone_clear_dialog, this);
        } else if (OsFactory.getInstance().getOsType() == OsType.VOS) {
            LayoutInflater.from(context).inflate(R.layout.vivo_crash_vos_clear_dialog, this);
        } else if (OsFactory.getInstance().useOtherPhoneClearLayout()) {
            LayoutInflater.from(context).inflate(R.layout.vivo_crash_otherphone_clear_dialog, this);
        }else {
            // No layout is inflated in this branch, so GONE keeps the empty container from taking
            // space.
            setVisibility(GONE);
        }
    }
}
