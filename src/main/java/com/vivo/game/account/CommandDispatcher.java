/*
 * Routes account commands through the shared CommandManager. dispatch registers a command as
 * pending, and startCommand runs its operation. sendCommand hands a bundle to the command service.
 * dispatchResult finds the pending command by the bundle's commandID, removes it and passes it the
 * data. A result whose command is not registered is only logged.
 */
package com.vivo.game.account;

import android.os.Bundle;

/**
 * Sends the commands to the account command service and hands each result to the command whose
 * commandID it carries.
 */
public class CommandDispatcher {
    public static final String TAG = "CommandDispatcher";
    public static final CommandDispatcher INSTANCE = new CommandDispatcher();

    public static CommandDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Command command) {
        CommandManager.getInstance().addCommand(command);
    }

    public void startCommand(Command command) {
        command.operation();
    }

    public void sendCommand(String packageName, Bundle params) {
        CommandServiceManager.getInstance().doCommand(packageName, params);
    }

    public void dispatchResult(String packageName, Bundle data) {
        String commandId = data == null ? null : data.getString("commandID");
        Command command = CommandManager.getInstance().findCommand(commandId);
        if (command == null) {
            AccountLog.logWarn(TAG, "no command for result " + commandId);
            return;
        }
        // Because the command is removed before onRun, a second result with the same id finds
        // nothing and is only logged.
        CommandManager.getInstance().removeCommand(command);
        command.onRun(commandId, data);
    }

    /**
     * Every pending command is dropped, so any results that arrive later are logged and ignored.
     */
    public void reset() {
        CommandManager.getInstance().clear();
    }
}
