package com.vivo.game.account;

import android.content.Context;

public class EffectReport extends ReportBase {

    public static final String EFFECT_ID = "effectID";


    public EffectReport() {
        super(50104);
    }

    /**
     * Stored as its decimal string under effectID, so 7 becomes "7".
     */
    public void setEffectId(int effectId) {
        put(EFFECT_ID, String.valueOf(effectId));
    }

    @Override
    public void report(Context context, String appId) {

    }
}
