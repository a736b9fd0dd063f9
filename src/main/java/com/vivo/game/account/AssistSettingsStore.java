/*
 * Command with code 3 that carries the assist settings JSON and the client login-restore flag as
 * string params; execute adds nothing more.
 */
package com.vivo.game.account;

import android.content.Context;

public class AssistSettingsStore extends BaseCommand {
    public static final String ASSIST_SETTINGS_KEY = "assitSettingsCache";
    public static final String LOGIN_RESTORE_KEY = "loginRestoreByClient";

    public AssistSettingsStore() {
        super(3);
    }

    public void saveSettings(String settingsJson, boolean loginRestore){
       putParam(ASSIST_SETTINGS_KEY,settingsJson);
       // The boolean is stored as the text "true" or "false".
       putParam(LOGIN_RESTORE_KEY,String.valueOf(loginRestore));

    }

    @Override
    public void execute(Context context, String pkgName) {

    }
}
