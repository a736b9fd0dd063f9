package com.vivo.game.account;

import android.content.Context;

/**
 * Command 15: a game's login result, as the command server receives it. Like the other commands of the server,
 * executing it has no effect here.
 */
public class LoginResultHolder extends BaseCommand {

    public LoginResultHolder() {
        // 15 is the key the server matches to this command.
        super(15);
    }

    /**
     * This does nothing with the context or the client package.
     */
    @Override
    public void execute(Context context, String clientPkg) {
    }
}
