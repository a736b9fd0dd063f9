package com.vivo.game.account;

import android.content.Context;

/**
 * Command 10001: a game's pay order, as the command server receives it. Like the other commands of the server,
 * executing it has no effect here.
 */
public class OrderCommand extends BaseCommand {

    public OrderCommand() {
        // 10001 is the key the server matches to this command.
        super(10001);
    }

    /**
     * This does nothing with the context or the client package.
     */
    @Override
    public void execute(Context context, String clientPkg) {
    }
}
