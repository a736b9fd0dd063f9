package com.vivo.game.account;

import android.content.Context;

/**
 * Union command carrying a command code and its parameters.
 */
public class UnionCommand extends BaseCommand {
    /**
     * These keys name the stored code and parameters, so a reader of the parameters must use the
     * same keys.
     */
    public static final String UNION_COMMAND_TAG = "VivoUnionCommand";
    public static final String COMMAND_CODE_KEY = "VivoCommandCode";
    public static final String COMMAND_PARAMS_KEY = "VivoCommandParams";

    public UnionCommand() {
        // The type value is passed to BaseCommand as it stands.
        super(15);
    }

    /**
     * Stores the command code and its parameters.
     *
     * @param commandCode the command code
     * @param params      the command parameters
     */
    public void setCommand(String commandCode, String params) {
        // Both values are stored under fixed keys, so calling this again replaces the earlier
        // pair.
        putParam(COMMAND_CODE_KEY, commandCode);
        putParam(COMMAND_PARAMS_KEY, params);
    }

    @Override
    public void execute(Context context, String hybridRequestType) {
        // nothing to do
    }
}
