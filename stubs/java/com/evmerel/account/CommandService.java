// Stand-in for the account app's command service (action "com.evmerel.account.commandService"):
// sign-in is a service of the phone's account app and is not rebuilt here. It holds at most one
// signed-in account, set by a test's own call to signIn, and answers the login commands from it.
package com.evmerel.account;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.game.account.CommandCallback;
import com.vivo.game.account.ICommandService;

import java.util.HashMap;
import java.util.Map;

public class CommandService extends Service {
    public static String openId;
    public static String userName;
    public static String openToken;

    public static void signIn(String id, String name, String token) {
        openId = id;
        userName = name;
        openToken = token;
    }

    public static void signOut() {
        openId = null;
        userName = null;
        openToken = null;
    }

    final Map<String, CommandCallback> callbacks = new HashMap<>();

    final ICommandService.Stub binder = new ICommandService.Stub() {
        @Override
        public void registerCallback(String key, CommandCallback cmdCallback) {
            callbacks.put(key, cmdCallback);
        }

        @Override
        public void sendCommand(String packageName, Bundle bundle) throws RemoteException {
            Bundle result = new Bundle();
            result.putString("commandID", bundle.getString("commandID"));
            String type = bundle.getString("commandType");
            if ("isAccountLogin".equals(type)) {
                result.putInt("stat", 200);
                result.putBoolean("isLogin", openId != null);
            } else if ("getOpenToken".equals(type) && openId != null) {
                result.putInt("stat", 200);
                result.putString("opentoken", openToken);
                result.putString("username", userName);
                result.putString("openid", openId);
            } else if ("getOpenToken".equals(type)) {
                result.putInt("stat", 20002);
                result.putString("msg", "account not login");
            } else {
                result.putInt("stat", 10000);
                result.putString("msg", "unsupported command " + type);
            }
            CommandCallback callback = callbacks.get(packageName);
            if (callback != null) {
                callback.onResult(packageName, result);
            }
        }

        @Override
        public void handleCommand(String command) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
