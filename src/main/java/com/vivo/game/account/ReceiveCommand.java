/*
 * Command bound to key 13 whose execute ignores its context and value.
 */
package com.vivo.game.account;

import android.content.Context;

public class ReceiveCommand extends BaseCommand {

    public ReceiveCommand() {
        super(13);
    }

    @Override
    public void execute(Context context, String value) {
    }
}
