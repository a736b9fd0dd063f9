package com.vivo.game.account;

import android.content.Context;

public class PlaceholderHandler extends BaseCommand {

    /**
     * Passes 1 to BaseCommand. execute does nothing, so this command's input is ignored.
     */
    public PlaceholderHandler() {
        super(1);
    }

    @Override
    public void execute(Context context, String password) {
    }

}
