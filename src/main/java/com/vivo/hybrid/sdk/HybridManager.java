/*
 * Routes requests from this app to a remote service in the PKG_HYBRID package over a bound binder
 * interface, and hands the results back to caller callbacks on the main looper. execute checks a
 * request and stores its callback, then either dispatches it at once or queues it in
 * mWaitingRequests and starts binding. When the service connects, a registerClient request goes
 * first and the queue is then drained. Each remote send arms a per-request timeout, and every way
 * a request can end (timeout, remote reply, bind failure or send error) goes through
 * notifyCallback, which takes the stored callback out of mCallbacks so it runs at most once.
 */
package com.vivo.hybrid.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.game.account.IHybridCallback;
import com.vivo.game.account.IHybridServer;
import com.vivo.game.account.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HybridManager {
    private static final String TAG = "SDK.HybridManager";
    private static final String PKG_HYBRID = "com.vivo.hybrid";
    private static final String META_PLATFORM_VERSION_CODE = "platformVersion";
    private static final String META_PLATFORM_VERSION_NAME = "platformVersionName";
    private static final String JSON_PARCEL_FILE_DESC = "parcel_file_desc";
    private static final String JSON_RESPONSE_PARAMS = "response_params";
    private static final String PARCEL_FILE_DESCS = "parcel_file_descs";
    private static final String HYBRID_VIVO_COM = "hybrid.vivo.com/app/";
    private static final String HAPJS_ORG_COM = "hapjs.org/app/";
    private static final String HYBRID_SCHEMA = "hap";
    private static final String HYBRID_AUTHORITY = "app/";

    /**
     * Result codes passed to callbacks as responseCode: zero means success, and each negative
     * value names the check or stage that ended the request.
     */
    private static final int PLATFORM_SUCCESS = 0;
    private static final int PLATFORM_FAIL_REQUEST_TIMEOUT = -1;
    private static final int PLATFORM_FAIL_HYBRID_NOT_EXIST = -2;
    private static final int PLATFORM_FAIL_BIND_FAILED = -3;
    private static final int PLATFORM_FAIL_REQUEST_NULL = -4;
    private static final int PLATFORM_FAIL_REQUEST_DUPLICATED = -5;
    private static final int PLATFORM_FAIL_CONTEXT_NULL = -6;
    private static final int PLATFORM_FAIL_HYBRID_BUSY = -7;
    private static final int PLATFORM_FAIL_NO_COMPATIBLE_INTERFACE = -8;

    /**
     * Created lazily by getInstance, so every caller shares one binding, one queue and one
     * callback map.
     */
    public static HybridManager sInstance = null;
    public IHybridServer mHybridServer;
    public ServiceConnection mServiceConnection;

    public Set<Request> mRunningRequests = new HashSet<Request>();
    /**
     * Keyed by Request, but remote replies look up a Request rebuilt from JSON, so a stored
     * callback is found only if Request equality survives that round trip.
     */
    public Map<Request, Hybrid.AbsCallback> mCallbacks = new HashMap<Request, Hybrid.AbsCallback>();
    public String mClientId;
    public Context mContext;
    /**
     * Holds requests made while the bind is not connected or still connecting; onServiceConnected
     * drains it, and failWaitingRequests empties it with a failure code.
     */
    public List<Request> mWaitingRequests = new ArrayList<Request>();
    public Handler mCallbackHandler;
    public Handler mTimeoutHandler;

    /**
     * Bind states: CONNECTING stops a second bindService while one is pending, and only CONNECTED
     * lets execute dispatch directly.
     */
    private static final int BIND_NOT_CONNECTED = 0;
    private static final int BIND_CONNECTING = 1;
    private static final int BIND_CONNECTED = 2;
    public int mBindStatus = BIND_NOT_CONNECTED;

    public synchronized static HybridManager getInstance() {
        if (sInstance == null) {
            sInstance = new HybridManager();
        }
        return sInstance;
    }

    /**
     * The id is built once and cached, so register and every later send use the same value, for
     * example "com.example.app@" followed by a random UUID; if no running process matches this
     * pid, the name part comes out as "null".
     */
    private String getClientId() {
        if (!TextUtils.isEmpty(mClientId)) {
            return mClientId;
        }

        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo pi : processInfos) {
                if (pi.pid == pid) {
                    mClientId = pi.processName;
                    break;
                }
            }
        } else {
            Logger.e(TAG, "Null of ActivityManager.getRunningAppProcesses()");
        }

        mClientId = mClientId + "@" + UUID.randomUUID().toString();
        return mClientId;
    }

    /**
     * The ServiceConnection is created once and reused for every bind attempt, so callbacks from
     * any bind update the same fields.
     */
    private void connectToServer() {
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Runs on the main thread once the bind completes, which also stops the
                    // three-second watchdog below from failing the queue.
                    mBindStatus = BIND_CONNECTED;
                    mHybridServer = IHybridServer.Stub.asInterface(service);
                    Logger.i(TAG, "onServiceConnected -- mHybridServer = " + mHybridServer);

                    // Registration is dispatched before the queued requests so that they follow
                    // it; its reply callback is the path through which later send results come
                    // back.
                    Request req = new Request("registerClient");
                    req.setClientPkg(mContext.getPackageName());
                    dispatchRequest(req);

                    // dispatchRequest never adds to mWaitingRequests, so the size taken here stays
                    // valid and the queue can be cleared afterwards.
                    int size = mWaitingRequests.size();
                    for (int i = 0; i < size; i++) {
                        Request pr = mWaitingRequests.get(i);
                        dispatchRequest(pr);
                    }
                    mWaitingRequests.clear();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger.i(TAG, "onServiceDisconnected");
                    // Clearing the status to NOT_CONNECTED makes the next execute queue its
                    // request and bind again.
                    mHybridServer = null;
                    mBindStatus = BIND_NOT_CONNECTED;
                }
            };
        }

        Logger.i(TAG, "connectToServer -- mBindStatus = " + mBindStatus);
        // A request made while a bind is already pending only waits in the queue; no second bind
        // is started.
        if (mBindStatus == BIND_NOT_CONNECTED) {
            mBindStatus = BIND_CONNECTING;

            Intent intent = new Intent("com.vivo.hybrid.main.BindHybrid");
            intent.setPackage(PKG_HYBRID);
            int flag = Context.BIND_AUTO_CREATE;
            // 64 is Context.BIND_IMPORTANT
            flag |= 64;

            boolean r = mContext.bindService(intent, mServiceConnection, flag);
            Logger.i(TAG, "connectToServer -- bindService = " + r);
            // When bindService refuses, nothing will ever call onServiceConnected, so queued
            // requests are failed at once instead of waiting forever.
            if (!r) {
                mBindStatus = BIND_NOT_CONNECTED;
                failWaitingRequests();
            } else {
                // Uses a delay message to check the binding status
                mCallbackHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBindStatus == BIND_CONNECTING) {
                            mBindStatus = BIND_NOT_CONNECTED;
                            failWaitingRequests();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * Picks the failure code by checking the installed package: a positive version code means it
     * exists but could not be bound (-3); otherwise it is reported as missing (-2).
     */
    private void failWaitingRequests() {
        Logger.e(TAG, "Bind service failed.");

        HybridPlatformInfo hpi = getPlatformInfo(mContext);

        int hybridVersion = hpi.getPkgVersionCode();

        int size = mWaitingRequests.size();
        for (int i = 0; i < size; i++) {
            completeRequest(mWaitingRequests.get(i),
                    hybridVersion > 0 ? PLATFORM_FAIL_BIND_FAILED : PLATFORM_FAIL_HYBRID_NOT_EXIST, null);
        }
        mWaitingRequests.clear();
    }

    /**
     * The message's what is the request id, which is how cancelTimeout finds it again; two
     * requests sharing an id would cancel each other's timeout.
     */
    private void startTimeout(Request request) {
        Message msg = mTimeoutHandler.obtainMessage(request.getId());
        msg.obj = request;
        mTimeoutHandler.sendMessageDelayed(msg, request.getTimeout());
    }

    private void cancelTimeout(Request request) {
        mTimeoutHandler.removeMessages(request.getId());
    }

    /**
     * Only the first context is kept, preferring the application context; both handlers must exist
     * before connectToServer or startTimeout run, which is why execute calls this first.
     */
    private void initContext(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
            if (mContext == null) {
                mContext = context;
            }
            mCallbackHandler = new Handler(mContext.getMainLooper());
            // A timeout fires on the main looper and completes the request with -1; a remote reply
            // that comes later finds no callback left.
            mTimeoutHandler = new Handler(mContext.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (msg.obj instanceof Request) {
                        Request request = (Request) msg.obj;
                        completeRequest(request, PLATFORM_FAIL_REQUEST_TIMEOUT, null);
                    }
                }
            };
        }
    }

    /**
     * Checks run in order: null context (-6), then null request or empty key (-4), then a request
     * already running (-5); a failed check calls the callback right away on the caller's thread,
     * not posted. The timeout is in milliseconds, as it feeds sendMessageDelayed.
     */
    public void execute(Context context, final Request request, Hybrid.AbsCallback callback, long timeout) {
        int resultCode = PLATFORM_SUCCESS;
        if (context == null) {
            resultCode = PLATFORM_FAIL_CONTEXT_NULL;
        } else if (request != null && !TextUtils.isEmpty(request.getRequestKey())) {
            if (mRunningRequests.contains(request)) {
                resultCode = PLATFORM_FAIL_REQUEST_DUPLICATED;
            }
        } else {
            resultCode = PLATFORM_FAIL_REQUEST_NULL;
        }

        if (resultCode != PLATFORM_SUCCESS) {
            Logger.e(TAG, "execute check failed! resultCode = " + resultCode);
            dispatchCallback(callback, resultCode, null, null);
        } else {
            initContext(context);
            prepareRequest(request, callback, timeout);
            // Both NOT_CONNECTED and CONNECTING queue the request; connectToServer decides whether
            // a new bind is needed.
            if (mBindStatus != BIND_CONNECTED) {
                mWaitingRequests.add(request);
                connectToServer();
            } else {
                dispatchRequest(request);
            }
        }
    }

    /**
     * Reads version name and code plus the platformVersion meta-data; the meta value is parsed
     * through toString, so both an integer entry and a numeric string such as "1040" give 1040,
     * while a non-numeric value throws NumberFormatException. A missing package leaves the info
     * unset.
     */
    public HybridPlatformInfo getPlatformInfo(Context context) {
        initContext(context);
        HybridPlatformInfo hpm = new HybridPlatformInfo();
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;
        if (pm != null) {
            try {
                pi = pm.getPackageInfo(PKG_HYBRID, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "getHybridPlatformInfo -- NameNotFoundException: ", e);
            }
        } else {
            Logger.e(TAG, "Null of PackageManager.");
        }
        if (pi != null) {
            hpm.setPkgVersionName(pi.versionName);
            hpm.setPkgVersionCode(pi.versionCode);
            Bundle bundle = pi.applicationInfo.metaData;
            if (bundle != null) {
                Object pvc = bundle.get(META_PLATFORM_VERSION_CODE);
                Object pvn = bundle.get(META_PLATFORM_VERSION_NAME);
                if (pvc != null) {
                    hpm.setPlatformVersionCode(Integer.valueOf(pvc.toString()));
                }
                if (pvn != null) {
                    hpm.setPlatformVersionName(pvn.toString());
                }
            }
        } else {
            Logger.e(TAG, "Null of PackageInfo.");
        }
        return hpm;
    }

    public String getHybridPackageName(Context context) {
        initContext(context);
        return PKG_HYBRID;
    }

    /**
     * Treats any positive package version code as installed.
     */
    public boolean isHybridInstalled(Context context) {
        initContext(context);
        HybridPlatformInfo hpm = getPlatformInfo(context);
        return hpm.getPkgVersionCode() > 0;
    }

    public boolean isHybridUrl(Context context, String url) {
        initContext(context);
        return url != null
                && (url.startsWith("http://" + HYBRID_VIVO_COM)
                || url.startsWith("https://" + HYBRID_VIVO_COM)
                || url.startsWith("http://" + HAPJS_ORG_COM)
                || url.startsWith("https://" + HAPJS_ORG_COM)
                || url.startsWith(HYBRID_SCHEMA + "://" + HYBRID_AUTHORITY));
    }

    /**
     * A null server (for example after a disconnect) gives -7, and a failed remote call gives -8;
     * on success nothing completes here, since the reply or the timeout finishes the request
     * later.
     */
    private void dispatchRequest(final Request request) {
        Logger.i(TAG, "execute request = " + request);

        int resultCode = PLATFORM_SUCCESS;
        if (mHybridServer == null) {
            resultCode = PLATFORM_FAIL_HYBRID_BUSY;
            Logger.e(TAG, "execute request failed! mHybridServer = " + mHybridServer);
        } else {
            if (!executeRemote2(request)) {
                resultCode = PLATFORM_FAIL_NO_COMPATIBLE_INTERFACE;
            }
        }
        if (resultCode != PLATFORM_SUCCESS) {
            completeRequest(request, resultCode, null);
        }
    }

    private boolean executeRemote2(final Request request) {
        Logger.d(TAG, "executeRemote()");
        if ("registerClient".equals(request.getRequestKey())) {
            try {
                // 102050 is the SDK version code reported to the server
                mHybridServer.register(getClientId(), new IHybridCallback.Stub() {
                    @Override
                    public void callback(String data, final int responseCode, final String msg) {
                        // Replies carry the request back as JSON; unparsable data is logged and
                        // dropped, leaving that request to end by timeout.
                        final Request request = Request.fromJsonString(data);
                        if (request == null) {
                            Logger.e(TAG, "callback data exception, requestJson = " + data);
                            return;
                        }
                        mCallbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cancelTimeout(request);
                                completeRequest(request, responseCode, msg);
                            }
                        });
                    }

                    @Override
                    public void callbacks(String data, final int responseCode, final Bundle bundle) {
                        final Request request = Request.fromJsonString(data);
                        if (request == null) {
                            Logger.e(TAG, "callback data exception, requestJson = " + data);
                            return;
                        }
                        mCallbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cancelTimeout(request);
                                notifyCallback(request, responseCode, null, bundle);
                            }
                        });
                    }
                }, 102050);
            } catch (RemoteException e) {
                Logger.e(TAG, "executeRemote exception: ", e);
                return false;
            }
        } else {
            // 只有除了registerClient命令，其它才启动定时器
            startTimeout(request);
            // The timeout is armed before the send so a call that never gets a reply still
            // completes; if the send throws, the timeout is removed and dispatchRequest reports -8
            // instead.
            try {
                mHybridServer.send(getClientId(), request
                        .toJsonString());
            } catch (RemoteException e) {
                Logger.e(TAG, "executeRemote exception: ", e);
                cancelTimeout(request);
                return false;
            }
        }
        return true;
    }

    /**
     * Completion without a Bundle, used for failures and plain text replies.
     */
    private void completeRequest(Request request, int responseCode, String msg) {
        notifyCallback(request, responseCode, msg, null);
    }

    /**
     * Requests without a callback are still sent, but their results are dropped in notifyCallback.
     */
    private void prepareRequest(Request request, Hybrid.AbsCallback callback, long timeout) {
        request.setClientPkg(mContext.getPackageName());
        request.setTimeout(timeout);
        if (callback != null) {
            mCallbacks.put(request, callback);
        }
    }

    /**
     * Removing both entries first means any later completion of the same request finds no
     * callback; the callback is always posted, so it runs on a later turn of the main looper even
     * when called from there.
     */
    private void notifyCallback(final Request request, final int responseCode, final String msg, final Bundle bundle) {
        final Hybrid.AbsCallback callback = mCallbacks.remove(request);
        mRunningRequests.remove(request);
        Logger.i(TAG, "executeCallback, request = " + request + ", responseCode = " + responseCode
                + ", callback = " + callback);
        if (callback != null) {
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCallback(callback, responseCode, msg, bundle);
                }
            });
        }
    }

    /**
     * Chooses how to unpack by callback type: plain callbacks get the message, single-file
     * callbacks read one descriptor and params from the Bundle, multi-file callbacks read a
     * descriptor array; any other subtype gets nothing.
     */
    private void dispatchCallback(Hybrid.AbsCallback callback, int responseCode, String msg, Bundle bundle) {
        if (callback != null) {
            if (callback instanceof Hybrid.Callback) {
                ((Hybrid.Callback) callback).callback(responseCode, msg);
            } else if (callback instanceof Hybrid.SingleFileCallback) {
                if (bundle != null) {
                    ParcelFileDescriptor fd = bundle.getParcelable(JSON_PARCEL_FILE_DESC);
                    String responseParams = bundle.getString(JSON_RESPONSE_PARAMS);
                    ((Hybrid.SingleFileCallback) callback).callback(responseCode, responseParams, fd);
                } else {
                    ((Hybrid.SingleFileCallback) callback).callback(responseCode, null, null);
                }
            } else if (callback instanceof Hybrid.MultiFilesCallback) {
                if (bundle != null) {
                    // 读取文件descriptor列表
                    Parcelable[] fdParcels = bundle.getParcelableArray(PARCEL_FILE_DESCS);
                    if (fdParcels != null) {
                        ParcelFileDescriptor[] fds = new ParcelFileDescriptor[fdParcels.length];
                        for (int i = 0; i < fds.length; i++) {
                            fds[i] = (ParcelFileDescriptor) fdParcels[i];
                        }
                        ((Hybrid.MultiFilesCallback) callback).callback(responseCode, fds);
                    } else {
                        // 没有回文件descriptor列表
                        ((Hybrid.MultiFilesCallback) callback).callback(responseCode, null);
                    }
                } else {
                    ((Hybrid.MultiFilesCallback) callback).callback(responseCode, null);
                }
            }
        } else {
            // Reached only from the check-failure path in execute, since notifyCallback posts only
            // when a callback was found.
            Logger.w(TAG, "Callback is null.");
        }
    }
}
