/*
 * Keeps one process-wide registry of client packages and turns numeric command keys from those
 * clients into command objects. registerClient fills four maps keyed by package name: callback,
 * app id, client type and SDK version. The getters read these maps back and fall back to a default
 * when a package is unknown. onReceiveClientCommand creates a new command per call and posts its
 * onCallback to the main-looper handler, so commands run on the main thread after the receiving
 * method has returned.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;


public class CommandServer {
    public static final String TAG = "CommandServer";
    public static CommandServer instance;
    public HashMap<String, PluginCommandCallback> clientCallbacks = new HashMap<String, PluginCommandCallback>();
    public HashMap<String, Integer> clientTypes = new HashMap<String, Integer>();
    public HashMap<String, String> clientAppIds = new HashMap<String, String>();
    public HashMap<String, Integer> clientSdkVersions = new HashMap<String, Integer>();
    public HashMap<String, Integer> commandVersions = new HashMap<>();
    public Context context;
    public Handler handler;

    /**
     * Keeps the application context. The handler is bound to the main looper of the given context.
     */
    public CommandServer(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Returns 1 when the package has no entry.
     */
    public int getCommandVersion(String packageName) {
        Integer version = commandVersions.get(packageName);
        if (version == null) {
            return 1;
        }

        return version;
    }

    /**
     * Returns 0 for a package that never registered.
     */
    public int getClientSdkVersion(String clientPkgName) {
        Integer version = clientSdkVersions.get(clientPkgName);
        if (version == null) {
            return 0;
        }

        return version;
    }

    /**
     * Only the context from the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer(context);
        }
        return instance;
    }

    /**
     * Returns -1 for an unregistered package.
     */
    public int getClientType(String clientPkgName) {
        Object clientType = clientTypes.get(clientPkgName);
        if (clientType instanceof Integer) {
            return (Integer)clientType;
        }

        return -1;
    }

    /**
     * A null or empty package name is logged and ignored. Registering the same package again
     * overwrites all four of its entries.
     */
    public void registerClient(String clientPkgName, PluginCommandCallback callback, String clientAppId, int clientType, int sdkVersion) {
        if (TextUtils.isEmpty(clientPkgName)) {
            LogUtils.e(TAG, "registerClient error: clientPkgName = " + clientPkgName);
            return;
        }

        LogUtils.i(TAG, "registerClient, clientPkgName = " + clientPkgName + ", clientAppId = " + clientAppId
                + ", appType = " + clientType + ", sdkVersion = " + sdkVersion);
        clientCallbacks.put(clientPkgName, callback);
        clientAppIds.put(clientPkgName, clientAppId);
        clientTypes.put(clientPkgName, clientType);
        clientSdkVersions.put(clientPkgName, sdkVersion);
    }

    public void onReceiveClientCommand(int commandKey, final String clientPkgName, final String commandValue, int sdkVersion) {
        final BaseCommand command;
        // Only keys 1, 2, 3, 6, 8, 9, 11, 13 to 17, 10001 and 10002 map to commands; any other
        // key, such as 4, is logged as an error and dropped.
        switch (commandKey) {
            case 1:
                command = new AccountCommand();
                break;
            case 2:
                command = new UnionCommand();
                break;
            case 3:
                command = new LoginInfo();
                break;
            case 6:
                command = new ChannelInfoData();
                break;
            case 8:
                command = new AssistSettingsStore();
                break;
            case 9:
                command = new LogoutReporter();
                break;
            case 11:
                command = new ClientCommand();
                break;
            case 13:
                command = new ReceiveCommand();
                break;
            case 14:
                command = new ChannelReport();
                break;
            case 15:
                command = new LoginResultHolder();
                break;
            case 16:
                command = new MessageHandler();
                break;
            case 17:
                command = new ConnectCommand();
                break;
            case 10001:
                command = new OrderCommand();
                break;
            case 10002:
                command = new ExitCommand();
                break;
            default:
                command = null;
                break;
        }
        if (command != null) {
            // The value and package name are captured in the Runnable and passed to onCallback
            // along with the stored application context.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    command.onCallback(context, commandValue, clientPkgName);
                }
            });
        } else {
            LogUtils.e(TAG, "onReceiveClientCommand, null command, commandKey = " + commandKey
                    + ", sdkVersion = " + sdkVersion);
        }
    }
}
