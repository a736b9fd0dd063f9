package com.vivo.game.account;

import android.content.Context;

/**
 * Command 30004 with no params; execute adds nothing.
 */
public class EmptyReportRequest extends BaseCommand {
    public EmptyReportRequest() {
        super(30004);
    }

    @Override
    public void execute(Context context, String pkgName) {

    }
}
