/*
 * Routes commands to a remote command service over a bound Android service, binding lazily on
 * first use. bindCommandService runs a command at once when already connected, or queues it and
 * starts a bind. onServiceConnected registers the result callback and then drains the queue.
 * Results arriving on the binder callback are posted to MainHandler and handed to
 * CommandDispatcher, and a disconnect resets the dispatcher. The singleton instance, the service
 * proxy, the connected flag and the pending list are the shared state these paths read and write.
 */
package com.vivo.game.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class CommandServiceManager {
    public static final String TAG = "CommandServiceManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public static volatile CommandServiceManager instance;
    public ICommandService commandService;
    public ServiceConnectionImpl connection;

    /**
     * Commands waiting for the first successful connection, run in the order they were added.
     */
    public List<Command> pendingCommands = new ArrayList<>();


    public CommandServiceManager() {
        connection = new ServiceConnectionImpl();
        callback = new CommandCallback();
    }

    public static CommandServiceManager getInstance() {
        if (instance == null) {
            synchronized (CommandServiceManager.class) {
                if (instance == null) {
                    instance = new CommandServiceManager();
                }
            }
        }
        return instance;
    }

    public boolean connected = false;

    public void bindCommandService(Command command) {
        AccountLog.logVerbose(TAG, "bindCommandService");
        // Both the flag and a non-null proxy are required. connected is set only after a
        // successful registration, so the proxy alone is not enough to skip the queue.
        if (connected && commandService != null) {
            AccountLog.logVerbose(TAG, "Service is Connected");
            CommandDispatcher.getInstance().dispatch(command);
            command.execute();
        } else {
            AccountLog.logVerbose(TAG, "Service is not Connected");
            // Every call made while unconnected queues the command and calls bindService again
            // with the same connection object.
            pendingCommands.add(command);
            Intent intent = createServiceIntent();
            AppContextHolder.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }


    }

    /**
     * The call goes straight to the proxy. If the service is not connected, the resulting
     * NullPointerException is caught and logged like any remote failure, and the command is
     * dropped.
     */
    public void doCommand(String packageName, Bundle data) {
        AccountLog.logVerbose(TAG, "doCommand packageName : " + packageName);
        try {
            commandService.sendCommand(packageName, data);
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
    }

    public CommandCallback callback;

    public class CommandCallback extends com.vivo.game.account.CommandCallback.CommandCallbackStub {

        @Override
        public void onResult(final String packageName, final Bundle data) {
            AccountLog.logVerbose(TAG, "CommandCallBackImp onResult packageName : " + packageName);
            // Results from the binder are re-posted through MainHandler, so dispatchResult runs on
            // that handler's thread rather than the binder thread.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    CommandDispatcher.getInstance().dispatchResult(packageName, data);
                }
            });

        }
    }


    public class ServiceConnectionImpl implements ServiceConnection {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            AccountLog.logVerbose(TAG, "onServiceConnected");
            commandService = ICommandService.Stub.asInterface(service);
            // If registration or any queued command throws, the catch only logs. The pending list
            // is then not cleared and connected stays false, so the queue is kept and the next
            // connect replays it.
            try {
                commandService.registerCallback(AppContextHolder.getContext().getPackageName(), callback);
                for (Command command : pendingCommands) {
                    CommandDispatcher.getInstance().dispatch(command);
                    command.execute();
                }
                pendingCommands.clear();
                connected = true;
            } catch (Exception e) {
                AccountLog.logError(TAG, "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AccountLog.logVerbose(TAG, "onServiceDisconnected");
            commandService = null;
            connected = false;
            // Clears dispatcher state so results tied to the lost connection are no longer routed.
            // New commands will queue and rebind.
            CommandDispatcher.getInstance().reset();

        }
    }


    private Intent createServiceIntent() {
        // Fixed action with an explicit package; Android rejects implicit intents for bindService
        // on newer platform versions, so the package must stay set.
        Intent intent = new Intent("com.evmerel.account.commandService");
        intent.setPackage("com.evmerel.account");
        return intent;
    }
}
