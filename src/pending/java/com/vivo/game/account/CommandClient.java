/*
 * Moves commands between this client and a command server, either over AIDL through an
 * SdkToApkInvoker or by direct calls into CommandServer in the same process. The shared instance
 * is prepared by init, which keeps the application context and a main-thread Handler, and then by
 * setService, which picks the transport and, for in-process services, registers the callback stub
 * with CommandServer. sendCommand picks one path per command. Commands coming back through the
 * stub reach onReceiveServerCommand, which maps the key to a WakeListener and runs it on the main
 * thread. init must come before setService and before any command arrives, since both use context
 * and mainHandler.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.unionsdk.utils.LogUtils;

public class CommandClient {
    public static final String TAG = "CommandClient";
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    public static CommandClient sInstance;
    /**
     * Handed to CommandServer in setService; server commands arriving here are dispatched with
     * fomAuth set to false.
     */
    public PluginCommandCallback.PluginCommandCallbackStub callback = new PluginCommandCallback.PluginCommandCallbackStub() {
        @Override
        public void doCommandCallback(int commandKey, String params) {
            CommandClient.this.onReceiveServerCommand(commandKey, params, false);
        }
    };
    public Context context;
    public Handler mainHandler;
    /**
     * Chooses the transport: an SdkToApkInvoker sends over AIDL, and any other service goes
     * straight to CommandServer in this process.
     */
    public SdkTask service;

    /**
     * The method lock and the inner block both lock CommandClient.class, so two threads can never
     * create two instances.
     */
    public static synchronized CommandClient getInstance() {
        CommandClient commandClient;
        synchronized (CommandClient.class) {
            if (sInstance == null) {
                sInstance = new CommandClient();
            }
            commandClient = sInstance;
        }
        return commandClient;
    }

    /**
     * Only the first call has effect; later calls keep the first context and Handler. The Handler
     * posts to the main looper of the stored application context.
     */
    public void init(Context context2) {
        if (this.context == null) {
            this.context = context2.getApplicationContext();
            this.mainHandler = new Handler(this.context.getMainLooper());
        }
    }

    /**
     * A null service is ignored and keeps the previous one. For services that are not an
     * SdkToApkInvoker, the package name, callback, key and code are registered with CommandServer,
     * which needs context already set by init.
     */
    public void setService(SdkTask service2) {
        if (service2 != null) {
            this.service = service2;
            if (!(this.service instanceof SdkToApkInvoker)) {
                CommandServer.getInstance(this.context).registerClient(this.context.getPackageName(), this.callback, service2.getKey(), service2.getCode(), 4742);
            }
        }
    }

    public void sendCommand(String params, BaseCommand nextTask) {
        AccountAidlService aidlService;
        boolean isCompatApk;
        boolean isNetValid = NetworkMonitor.getInstance().isAvailable();
        boolean isSdkToPlugin = this.service instanceof SdkToApkInvoker;
        // With no network, ChannelInfoData and PackageReportCommand are dropped silently; every
        // other command goes on offline.
        if (!isNetValid && ((nextTask instanceof ChannelInfoData) || (nextTask instanceof PackageReportCommand))) {
            return;
        }
        if (isSdkToPlugin) {
            aidlService = ((SdkToApkInvoker) this.service).getAidlService();
            // An unbound AIDL service means the command goes to reconnect instead, and this call
            // sends nothing.
            if (aidlService == null) {
                LogUtils.warn(TAG, "sendCommandToServer error, remoteService is null! command = " + nextTask.getClass().getSimpleName());
                ((SdkToApkInvoker) this.service).reconnect(nextTask);
                return;
            }
            // Only AIDL transports can take the compat path; in-process services always leave
            // isCompatApk false.
            isCompatApk = ((SdkToApkInvoker) this.service).isApkVersionBelow600();
        } else {
            aidlService = null;
            isCompatApk = false;
        }
        // The compat check runs first, so on an old APK even a LocalCommand goes through
        // sendCommandToServerCompat and its executeCompat, not execute.
        if (isCompatApk) {
            sendCommandToServerCompat(aidlService, nextTask, ((SdkToApkInvoker) this.service).getApkVersion());
        } else if (nextTask instanceof LocalCommand) {
            ((LocalCommand) nextTask).execute();
        } else if (isSdkToPlugin) {
            try {
                // A RemoteException is only logged; the caller gets no sign that the command was
                // lost.
                aidlService.sendCommand(nextTask.getKey(), nextTask.getCode(), params, 4742);
            } catch (RemoteException e) {
                LogUtils.error(TAG, "sendCommandToServer exception: ", e);
            }
        } else if (this.context != null) {
            CommandServer.getInstance(this.context).onReceiveClientCommand(nextTask.getKey(), nextTask.getCode(), params, 4742);
        }
    }

    /**
     * Returns the remote result only over a bound AIDL transport; an in-process service, an
     * unbound service or a RemoteException all give false.
     */
    public boolean sendMessage(String params) {
        if (this.service instanceof SdkToApkInvoker) {
            AccountAidlService aidlService = ((SdkToApkInvoker) this.service).getAidlService();
            boolean result = false;
            if (aidlService != null) {
                try {
                    result = aidlService.sendMessage(params, null, null);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "sendCommandToServer exception: ", e);
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Each call makes a new handler for the key, so no handler state carries between commands;
     * keys not listed are logged and ignored.
     */
    public void onReceiveServerCommand(int commandKey, final String params, final boolean fomAuth) {
        WakeListener wakeListener = null;
        switch (commandKey) {
            case 4:
                wakeListener = new Command4Handler();
                break;
            case 7:
                wakeListener = new Command7Handler();
                break;
            case 12:
                wakeListener = new WakeReport();
                break;
            case 19:
                wakeListener = new Command19Handler();
                break;
            case 10003:
                wakeListener = new Command10003Handler();
                break;
            case 10004:
                wakeListener = new AssistPositionHandler();
                break;
            case 10005:
                wakeListener = new RefreshGameStateTask();
                break;
            case 10006:
                wakeListener = new Command10006Handler();
                break;
            case 10007:
                wakeListener = new Command10007Handler();
                break;
            case 20001:
                wakeListener = new Command20001Handler();
                break;
            case 20002:
                wakeListener = new LogoutHandler();
                break;
            case 20003:
                wakeListener = new Command20003Handler();
                break;
            case 20004:
                wakeListener = new Command20004Handler();
                break;
            case 20005:
                wakeListener = new Command20005Handler();
                break;
            case 20006:
                wakeListener = new Command20006Handler();
                break;
            case 20007:
                wakeListener = new RealNameHandler();
                break;
            case 20008:
                wakeListener = new Command20008Handler();
                break;
            case 30001:
                wakeListener = new Command30001Handler();
                break;
            case 30002:
                wakeListener = new PayCancelCallbackTask();
                break;
            case 30003:
                wakeListener = new Command30003Handler();
                break;
            case 30005:
                wakeListener = new OrderQueryCallback();
                break;
            case 30006:
                wakeListener = new AgreementResultHandler();
                break;
            case 40001:
                wakeListener = new VivoCommandHandler();
                break;
            case 40002:
                wakeListener = new Command40002Handler();
                break;
            case 40003:
                wakeListener = new FingerCodeHandler();
                break;
            case 50002:
                wakeListener = new Command50002Handler();
                break;
            case 50003:
                wakeListener = new Command50003Handler();
                break;
            case 50103:
                wakeListener = new Command50103Handler();
                break;
            case 50202:
                wakeListener = new QueryAuthenticStatusCallback();
                break;
            case 50204:
                wakeListener = new PayResultHandler();
                break;
        }
        if (wakeListener != null) {
            final WakeListener finalHandler = wakeListener;
            // The handler runs later on the main looper, so the caller does not wait for it;
            // mainHandler must have been set by init.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finalHandler.onReceive(CommandClient.this.context, params, fomAuth);
                }
            });
            return;
        }
        LogUtils.info(TAG, "onReceiveServerCommand, null command, commandKey = " + commandKey);
    }

    /**
     * Each command type maps to one old-style remote call. Package reports and wake commands are
     * sent only when the APK version code is below 5, and any other type is ignored. For example,
     * a WakeCommand calls sendWake at version 4 but sends nothing at version 5.
     */
    private void sendCommandToServerCompat(AccountAidlService remoteService, BaseCommand command, int apkVersionCode) {
        if (command instanceof LocalCommand) {
            ((LocalCommand) command).executeCompat();
        } else if (command instanceof MessageHandler) {
            RoleInfo request = ((MessageHandler) command).createRequest();
            // createRequest may return null, and then no compat command is sent.
            if (request != null) {
                try {
                    remoteService.sendCompatCommand(request.getRoleId(), request.getRoleLevel(), request.getServiceAreaId(), request.getRoleName(), request.getServiceAreaName());
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "sendCommandToServerCompatApk exception: ", e);
                }
            }
        } else if (command instanceof PackageReportCommand) {
            if (apkVersionCode < 5) {
                try {
                    remoteService.reportPackage(this.context.getPackageName());
                } catch (RemoteException e2) {
                    LogUtils.error(TAG, "sendCommandToServerCompatApk exception: ", e2);
                }
            }
        } else if ((command instanceof WakeCommand) && apkVersionCode < 5) {
            try {
                remoteService.sendWake();
            } catch (RemoteException e3) {
                LogUtils.error(TAG, "sendCommandToServerCompatApk exception: ", e3);
            }
        }
    }
}
