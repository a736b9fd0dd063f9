/*
 * Command built with a fixed code for its base class; executing it does nothing.
 */
package com.vivo.game.account;

import android.content.Context;

public class PluginInstallRequest extends BaseCommand {

    public PluginInstallRequest() {
        super(50105);
    }

    @Override
    public void execute(
            Context context, String clientPkg) {}
}
