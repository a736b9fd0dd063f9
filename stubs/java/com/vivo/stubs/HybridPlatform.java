/*
 * Stand-in: the quick-app platform app (package com.vivo.hybrid), which the hybrid SDK binds with
 * the action com.vivo.hybrid.main.BindHybrid. It is not the platform and runs no quick app: it
 * keeps the clients that register, keeps every request they send and answers each one through the
 * client's callback with code 0. A run or a test binds it in place of the platform's service.
 */
package com.vivo.stubs;

import android.os.RemoteException;

import com.vivo.game.account.IHybridCallback;
import com.vivo.game.account.IHybridServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HybridPlatform extends IHybridServer.Stub {
    public static final String PACKAGE = "com.vivo.hybrid";
    public static final String ACTION_BIND = "com.vivo.hybrid.main.BindHybrid";

    private final Map<String, IHybridCallback> clients = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    @Override
    public synchronized void register(String clientId, IHybridCallback callback, int sdkVersion) {
        clients.put(clientId, callback);
    }

    @Override
    public void send(String clientId, String requestJson) throws RemoteException {
        IHybridCallback callback;
        synchronized (this) {
            received.add(requestJson);
            callback = clients.get(clientId);
        }
        if (callback != null) {
            callback.callback(requestJson, 0, null);
        }
    }

    /** The requests received so far, as the JSON the clients sent. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }
}
