/*
 * Command built with 8 whose execute ignores its response; dispatch stores a RoleInfo as params
 * via toMap, and createRequest rebuilds one with fromMap.
 */
package com.vivo.game.account;

import android.content.Context;

public class MessageHandler extends BaseCommand {

    public MessageHandler() {
        super(8);
    }

    @Override
    public void execute(Context context, String response) {
    }

    public void dispatch(RoleInfo roleInfo) {
        setParams(roleInfo.toMap());
    }

    public RoleInfo createRequest() {
        return RoleInfo.fromMap(getParams());
    }
}
