/*
 * Report built with code 18 on ReportBase that records the chosen jump target as a string
 * parameter under the key jumpType.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.unionsdk.open.VivoConstants;

public class JumpTypeReport extends ReportBase {
    public static final String JUMP_TYPE_KEY = "jumpType";

    public JumpTypeReport() {
        super(18);
    }

    public void setJumpType(VivoConstants.JumpType jumpType) {
        // GAMECENTER gives "0" and FORUM gives "1"; any other JumpType keeps the default 0, and a
        // null argument makes the switch throw NullPointerException.
        int jumpValue = 0;
        switch (jumpType){
            case GAMECENTER:
                jumpValue = 0;
                break;
            case FORUM:
                jumpValue = 1;
                break;
        }
        putParam(JUMP_TYPE_KEY, String.valueOf(jumpValue));
    }

    @Override
    public void onTarget(Context context, String packageName) {

    }
}
