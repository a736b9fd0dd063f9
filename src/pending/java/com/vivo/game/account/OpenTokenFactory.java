/*
 * Builds the command for each way of requesting an open token and calls start on it before
 * returning, so callers always receive a command that has already been started. The three methods
 * differ only in the command type and the arguments they pass on.
 */
package com.vivo.game.account;

import android.app.Activity;

public class OpenTokenFactory {

    public static final String TAG = "CommandExecutor";

    public static Command createOpenToken(boolean autoLogin, Activity activity, ResultCallback7 callback) {
        AccountLog.logVerbose(TAG, "getOpenToken");
        Command command = new LoginCallback2(autoLogin, activity, callback);
        command.start();
        return command;
    }

    public static Command createOpenTokenForName(boolean autoLogin, String targetPkgName, Activity callBackwindow, ResultCallback7 callback) {
        AccountLog.logVerbose(TAG, "getOpenToken");
        Command command = new PackageOpenTokenCommand(autoLogin, targetPkgName, callBackwindow, callback);
        command.start();
        return command;
    }

    public static Command createOpenTokenFromRequest(CommandRequest request) {
        Command command = new LoginStateCallback(request);
        command.start();
        return command;
    }
}
