/*
 * Wraps a client IServiceConnection in its own binder stub and keeps one delegate per client
 * binder in the static DELEGATES map. getOrCreateDelegate reuses an existing entry or creates and
 * registers one, and links a death recipient so the entry is dropped when the client binder dies.
 * connected forwards to the wrapped connection: on Android 10 and later it goes through
 * ConnectionDispatcher with the stored component name and a dead flag, and earlier it makes the
 * plain IServiceConnection call.
 */
package com.vivo.game.account;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;

public class ServiceConnectionDelegate extends IServiceConnection.Stub {
    public static final String TAG = "ServiceConnectionDelega";
    public static final DelegateMap<IBinder, ServiceConnectionDelegate> DELEGATES = new DelegateMap<IBinder, ServiceConnectionDelegate>();
    public ComponentName componentName;

    public IServiceConnection connection;

    public ServiceConnectionDelegate(IServiceConnection conn, ComponentName cn) {
        connection = conn;
        componentName = cn;
    }

    public static DelegateMap getDelegates() {
        return DELEGATES;
    }

    /**
     * Looks up an existing delegate and never creates one. A delegate passed in is returned as is.
     */
    public static ServiceConnectionDelegate getDelegate(IServiceConnection delegate) {
        if (delegate instanceof ServiceConnectionDelegate) {
            return (ServiceConnectionDelegate) delegate;
        }
        IBinder binder = delegate.asBinder();
        return DELEGATES.get(binder);
    }

    public static ServiceConnectionDelegate getOrCreateDelegate(IServiceConnection sc,
            ComponentName cn) {
        if (sc instanceof ServiceConnectionDelegate) {
            return (ServiceConnectionDelegate) sc;
        }
        IBinder binder = sc.asBinder();
        ServiceConnectionDelegate delegate = DELEGATES.get(binder);
        if (delegate == null) {
            try {
                // Removing the map entry on binder death stops dead clients' delegates from
                // staying in the static map. If linking fails, the exception is swallowed and the
                // delegate is still created, just without automatic removal.
                binder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        getDelegates().remove(binder);
                        binder.unlinkToDeath(this, 0);
                    }
                }, 0);
            } catch (Exception e) {
            }
            delegate = new ServiceConnectionDelegate(sc, cn);
            DELEGATES.put(binder, delegate);
        }
        return delegate;
    }

    @Override
    public void connected(ComponentName name, IBinder service) throws RemoteException {
        // The framework callback always forwards with dead set to false.
        connected(name, service, false);
    }

    public void connected(ComponentName name, IBinder service, boolean dead)
            throws RemoteException {
        if (AndroidVersion.isAndroid10OrLater()) {
            try {
                // This branch passes the componentName stored at creation, not the name argument.
                // Reflection failures are ignored, so the wrapped connection is then not notified.
                ConnectionDispatcher.dispatch(connection, componentName, service, dead);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                    | InvocationTargetException ignore) {
            }

        } else {
            connection.connected(name, service);
        }
    }
}
