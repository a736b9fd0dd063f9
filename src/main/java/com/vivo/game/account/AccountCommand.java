package com.vivo.game.account;

import android.content.Context;

/**
 * Command 1: the account a game asks for, as the command server receives it. Like the other commands of the server,
 * executing it has no effect here.
 */
public class AccountCommand extends BaseCommand {

    public AccountCommand() {
        // Command number 1.
        super(1);
    }

    @Override
    public void execute(Context context, String clientPkg) {
    }
}
