/*
 * Passes 50104 to the base command and stores an integer effect id, converted to a string, under
 * the "effectID" parameter key.
 */
package com.vivo.game.account;

import android.content.Context;

public class EffectReport extends BaseCommand {

    public static final String EFFECT_ID = "effectID";


    public EffectReport() {
        super(50104);
    }

    public void setEffectId(int effectId) {
        putParam(EFFECT_ID, String.valueOf(effectId));
    }

    @Override
    public void execute(Context context, String appId) {

    }
}
