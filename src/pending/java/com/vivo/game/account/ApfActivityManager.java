/*
 * Forwards activity, service, process, broadcast and content-provider requests from this process
 * to a remote activity-manager service over Binder. Nearly every method fetches the proxy from
 * getServiceProxy and makes one remote call. A RemoteException is handled in one of three ways:
 * passed to ApfEnvironment.INSTANCE.throwRemoteError, whose result is returned; dropped silently;
 * or declared to the caller. launchPackageInternal finds a package's entry activity, may start its
 * process on a background thread, and then launches through resolveAndStartActivity and
 * startActivity2. The volatile stopped flag and the cached service proxy are shared across
 * threads, and token-based methods read the local ActivityThread through reflection helpers.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * Used as a process-wide singleton through INSTANCE or getInstance, so the cached proxy and the
 * stopped flag are shared by every caller in the process.
 */
public class ApfActivityManager{

    public static final String TAG = "ApfActivityManager";


    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    public static final ApfActivityManager INSTANCE = new ApfActivityManager();

    /**
     * Written by setStopped and read both on the caller's thread and on the launch thread that
     * launchPackageInternal starts; volatile makes a write on one thread visible to the others.
     */
    public volatile boolean stopped = false;

    /**
     * Cached remote proxy. It is null until the first getServiceProxy call, and the death
     * recipient sets it back to null so the next call reconnects.
     */
    public IActivityManager service;

    public static ApfActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * The remote side gets the whole intent array and its resolvedTypes array. On a
     * RemoteException the return value of throwRemoteError stands as the result.
     */
    public int startActivities2(Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options, int userId) {
        try {
            return getServiceProxy().startActivities(intents, resolvedTypes, resultTo, options, userId);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * The constants are distinct values, so getTypeName can match them exactly. TYPE_BIND_SERVICE
     * is TYPE_SERVICE with bit 0 also set (32 | 1 = 33).
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ACTIVITY = 1;

    public static final int TYPE_SERVICE = 1 << 5; // 32
    public static final int TYPE_BIND_SERVICE = 1 << 5 | 1; // 33
    public static final int TYPE_PROVIDER = 1 << 6; //64
    public static final int TYPE_RECEIVER = 1 << 7; //128
    public static final int TYPE_RESTART = 1 << 8; //256

    /**
     * Marker annotation with no members; SOURCE retention discards it at compile time, so nothing
     * can read it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {

    }

    /**
     * Matches only the single constants. A combined value such as TYPE_SERVICE | TYPE_PROVIDER =
     * 96 falls through to the default label, as do 0 and any unknown number.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_ACTIVITY:
                return "activity";
            case TYPE_PROVIDER:
                return "provider";
            case TYPE_RECEIVER:
                return "receiver";
            case TYPE_RESTART:
                return "restart";
            case TYPE_SERVICE:
                return "Service";
            case TYPE_BIND_SERVICE:
                return "BindService";
            case TYPE_UNKNOWN:
            default:
                return "unknow";
        }
    }


    /**
     * Always asks launchPackageInternal to check whether the app is running, so a stopped app gets
     * its process started before the activity launch.
     */
    public boolean launchPackage(int userId, String packageName) {
        return launchPackageInternal(userId, packageName, true);
    }

    /**
     * Returns true once a launch has been handed off, not when it succeeds. On the
     * background-thread path the activity starts later, and its result goes only to
     * LaunchReporter.
     */
    public boolean launchPackageInternal(final int userId, final String packageName, boolean checkCached) {
        // A 64-bit package cannot run without ARM64 support, so this returns false before any
        // query and without reporting anything.
        if (AppContext.getInstance().is64BitPackage(packageName) && !ARM64.INSTANCE.isAvailable()) {
            return false;
        }

        Context context = AppContext.getInstance().getContext();
        ApfPackageManager pm = ApfPackageManager.get();
        // The first query looks for a MAIN activity in CATEGORY_INFO; only an empty or null result
        // falls back to CATEGORY_LAUNCHER.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_INFO);
        i.setPackage(packageName);
        List<ResolveInfo> list = pm.queryIntentActivities(i, i.resolveType(context), 0, userId);
        if (list == null || list.size() <= 0) {
            // The info category is removed first because intent matching requires every category
            // on the intent. Keeping both would match only activities that declare both.
            i.removeCategory(Intent.CATEGORY_INFO);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setPackage(packageName);
            list = pm.queryIntentActivities(i, i.resolveType(context), 0, userId);
        }
        if (list != null && list.size() > 0) {
            // Takes the first match in the order queryIntentActivities returns; any other entry
            // activities are ignored.
            final ActivityInfo info = list.get(0).activityInfo;
            // Copies the action, category and package of the query intent. setFlags then replaces
            // all flags with NEW_TASK instead of adding to them, and setClassName pins the exact
            // activity.
            final Intent launchIntent = new Intent(i);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setClassName(info.packageName, info.name);
            launchIntent.putExtra("fromPackage", "com.vivo.game");

            // Checked after resolution, so a stop request made while the queries ran still blocks
            // the launch and is reported as ignored.
            if (stopped) {
                LaunchReporter.INSTANCE.reportLaunchIgnored(packageName);
                return false;
            }
            // start the process in the background first when the app is not running yet
            if (checkCached && !getInstance().isAppRunning2(info.packageName, userId, true)) {
                // Added on top of NEW_TASK, so this path launches with both flags.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                String processName = ComponentUtils.getProcessName((ComponentInfo) info);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LaunchReporter.INSTANCE.reportProcessStart(packageName);
                        // callType 1 marks this cold-start path; the direct path reports launch
                        // start with 2 instead of 1.
                        ProcessInfo pinfo = initProcess2(packageName, processName, userId, 1);
                        // stopped is checked again after the process start, which may take a
                        // while. If a stop arrived meanwhile, the new process is killed by its pid
                        // and no activity is launched.
                        if (stopped) {
                            if (pinfo != null) {
                                Process.killProcess(pinfo.pid);
                            }
                            return;
                        }
                        // A null ProcessInfo means the process could not be started. Nothing is
                        // launched and no launch start or result is reported.
                        if (pinfo != null) {
                            LaunchReporter.INSTANCE.reportLaunchStart(packageName, 1);
                            int ret = getInstance().resolveAndStartActivity(launchIntent, userId);
                            LaunchReporter.INSTANCE.reportLaunchResult(packageName, ret);
                        }
                    }
                }).start();
            } else {
                // The app is already running, or checking was skipped, so the activity starts
                // synchronously on the caller's thread.
                LaunchReporter.INSTANCE.reportLaunchStart(packageName, 2);
                int ret = getInstance().resolveAndStartActivity(launchIntent, userId);
                LaunchReporter.INSTANCE.reportLaunchResult(packageName, ret);
            }
            return true;
        } else {
            // Both category queries came back empty, so the package has no launchable activity for
            // this user.
            LaunchReporter.INSTANCE.reportPackageNotFound(packageName);
            return false;
        }
    }

    /**
     * Affects only launches that have not yet passed one of the stopped checks in
     * launchPackageInternal. A launch already dispatched continues.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isAppInactive2(String packageName, int userId) {
        try {
            return getServiceProxy().isAppInactive(packageName, userId);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public void setAppInactive2(String packageName, boolean isInactive, int userId) {
        try {
            getServiceProxy().setAppInactive(packageName, isInactive, userId);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * A null activityInfo is resolved here from the intent; if that fails,
     * START_INTENT_NOT_RESOLVED is returned without a remote call. By the try block activityInfo
     * is non-null, so the failure report can read its packageName.
     */
    public int startActivity2(Intent intent, ActivityInfo activityInfo, IBinder resultTo, Bundle options, String resultWho, int requestCode, int userId) {
        if (activityInfo == null) {
            activityInfo = AppContext.getInstance().resolveActivityInfo(intent, userId);
            if (activityInfo == null) {
                return IActivityManagerHook.START_INTENT_NOT_RESOLVED;
            }
        }
        try {
            return getServiceProxy().startActivity(intent, activityInfo, resultTo, options, resultWho, requestCode, userId);
        } catch (RemoteException e) {
            LaunchReporter.INSTANCE.reportStartActivityFailed(activityInfo.packageName, 1, e);
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public int getSystemUid2() {
        try {
            return getServiceProxy().getSystemUid();
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public boolean finishActivityAffinity2(int userId, IBinder token) {
        try {
            return getServiceProxy().finishActivityAffinity(userId, token);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Asks the remote side for this package's running processes for the given user; on a
     * RemoteException the result of throwRemoteError is returned.
     */
    public List<RunningProcessData> getRunningAppProcesses2(String packageName, int userId) {
        try {
            return getServiceProxy().getRunningAppProcesses(packageName, userId);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * A RemoteException is dropped, so the caller cannot tell whether the kill reached the
     * service.
     */
    public void killAppByPackage(String packageName, int userId) {
        try {
            getServiceProxy().killAppByPkg( packageName, userId);
        } catch (RemoteException e) {
        }
    }

    public void killAllApps2() {
        try {
            getServiceProxy().killAllApps();
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns the ComponentName given back by the remote side for the started service.
     */
    public ComponentName startService2(int userId, Intent intent) {
        try {
            return getServiceProxy().startService(userId, intent);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Unlike most wrappers here, the RemoteException goes to the caller, who must handle it.
     */
    public Intent bindService2(int caller, Intent service, ServiceInfo serviceInfo, IBinder clientToken, int userId) throws RemoteException {
        return getServiceProxy().bindService(caller, service, serviceInfo, clientToken, userId);
    }

    public void unbindService2(int caller, IBinder clientToken) throws RemoteException {
        getServiceProxy().unbindService(caller, clientToken);
    }

    public void handleDownloadCompleteIntent2(Intent intent) {
        try {
            getServiceProxy().handleDownloadCompleteIntent(intent);
        } catch (RemoteException e) {
        }
    }

    /**
     * Negative user ids are rejected before resolution. Resolution then happens once, and the
     * non-null ActivityInfo is passed on, so startActivity2 does not resolve again. There is no
     * result target and the request code is 0.
     */
    public int resolveAndStartActivity(Intent intent, int userId) {
        if (userId < 0) {
            return IActivityManagerHook.START_INVALID_USER;
        }
        ActivityInfo activityInfo = AppContext.getInstance().resolveActivityInfo(intent, userId);
        if (activityInfo == null) {
            return IActivityManagerHook.START_INTENT_NOT_RESOLVED;
        }
        return startActivity2(intent, activityInfo, null, null, null, 0, userId);
    }

    public void sendBroadcast(Intent intent, int userId) {
        sendBroadcast(intent, userId, 1);
    }

    /**
     * ComponentUtils decides the target. A null redirect drops the broadcast silently; otherwise
     * it goes out through the host Context. The two-argument overload passes callerType 1.
     */
    public void sendBroadcast(Intent intent, int userId, int callerType) {
        Intent redirected = ComponentUtils.redirectBroadcastIntent(intent, userId, callerType);
        if (redirected != null) {
            AppContext.getInstance().getContext().sendBroadcast(redirected);
        }
    }

    /**
     * Tags the remote call with this process's user id from ApfUserHandle.
     */
    public void appDoneExecuting2(String packageName) {
        try {
            getServiceProxy().appDoneExecuting(packageName, ApfUserHandle.myUserId());
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public void notifyBackHome() {
        try {
            IActivityManager service = getServiceProxy();
            service.onBackHome();
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Only activities found in the local ActivityThread receive the result. Any Throwable from
     * dispatch is passed to ThrowableFormatter and not rethrown.
     */
    public void setActivityResult(IBinder token, String resultWho, int requestCode, Intent data, int resultCode) {
        Activity activity = getActivityForToken(token);
        if (activity != null) {
            try {
                ActivityRef.dispatchActivityResult(activity, requestCode, resultCode, data);
            } catch (Throwable throwable) {
                ThrowableFormatter.format(throwable);
            }
        }
    }


    /**
     * Sends an empty result: null data and result code 0.
     */
    public void dispatchResult(IBinder token, String resultWho, int requestCode) {
        dispatchResultWithIntent(token, resultWho, requestCode, null, 0 );
    }

    /**
     * Delivers through the ActivityThread's own result path by reflection, but only for a token
     * this process knows. Reflection failures are dropped, so a missing method means the result is
     * not delivered.
     */
    public void dispatchResultWithIntent(IBinder token, String resultWho, int requestCode, Intent data, int resultCode) {
        if (getActivityForToken(token) != null) {
            Object activityThread = AppContext.getInstance().getActivityThread();
            try {
                ReflectHelper.sendActivityResult(activityThread, token, resultWho, requestCode, resultCode, data);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    /**
     * Reads the ActivityThread's activities map, keyed by activity token, and returns that
     * record's Activity, or null when the token has no record in this process.
     */
    public Activity getActivityForToken(IBinder token) {
        AppContext context = AppContext.getInstance();
        Object mActivitiesMap = ReflectHelper.activities.get(context.getActivityThread());
        Object activityClientRecord = ((Map) mActivitiesMap).get(token);
        if (activityClientRecord != null) {
            return ReflectHelper.ActivityClientRecord.activity.get(activityClientRecord);
        }
        return null;
    }

    /**
     * Does nothing for a token that is not local. Otherwise the token is finished with the result
     * code and data held by the top of its parent chain.
     */
    public void finishToRootActivity(IBinder token) {
        Activity active = getActivityForToken(token);
        if (active == null) {
            return;
        }
        Activity root = active;

        // Walk up the parent chain to the root activity
        while (true) {
            Activity next = ActivityRef.parent.get(root);
            if (next != null) {
                root = next;
            } else {
                break;
            }
        }
        int resultCode = ActivityRef.resultCode.get(root);
        Intent resultData = ActivityRef.resultData.get(root);
        // Finish the token with the root's result
        try {
            // A failed reflective finish is dropped, yet the next line still marks the root as
            // finished.
            IActivityManagerHook.finishActivity(token, resultCode, resultData);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        ActivityRef.finished.set(root, true);
    }

    public void notifyActivityFinish(IBinder token) {
        try {
            getServiceProxy().onActivityFinish(ApfUserHandle.myUserId(), token);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }


    /**
     * Reports to the remote side that a service received a start command, with its start id and
     * flags.
     */
    public void onServiceStartCommand2(int startId, int flags, ServiceInfo serviceInfo, Intent intent) {
        try {
            getServiceProxy().onServiceStartCommand(startId, flags, serviceInfo, intent);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Returns the remote side's int result; RemoteException goes to the caller.
     */
    public int onServiceStop2(int flags, ComponentName name, int type) throws RemoteException {
        return getServiceProxy().onServiceStop(flags, name, type);
    }

    public void unregisterLaunchObserver2(String token) {
        try {
            getServiceProxy().unregisterLaunchObserver(token);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public void onServiceDestroyed2(int caller, ComponentName component) {
        try {
            getServiceProxy().onServiceDestroyed(caller, component);
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns the ServiceData the remote side sends back for this unbind.
     */
    public ServiceData onServiceUnbind(int token, ComponentName component) {
        try {
            return getServiceProxy().onServiceUnBind(token, component);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public void stopService2(int caller, ServiceInfo serviceInfo) throws RemoteException {
        getServiceProxy().stopService(caller, serviceInfo);
    }


    public void finishAllActivities2() {
        try {
            getServiceProxy().finishAllActivities();
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Always asks for the services of this process's own user, with maxNum and flags passed
     * through unchanged.
     */
    public ParceledListSlice getServices2(int maxNum, int flags) {
        try {
            return getServiceProxy().getServices(maxNum, flags, ApfUserHandle.myUserId());
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }

    }

    public int getUidByPid2(int pid) {
        try {
           return getServiceProxy().getUidByPid(pid);
        } catch (RemoteException e) {
           return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public String getAppProcessName2(int pid) {
        try {
            return getServiceProxy().getAppProcessName(pid);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public void processRestarted2(String packageName, String processName, int userId) {
        try {
            getServiceProxy().processRestarted( packageName,processName, userId);
        } catch (RemoteException e) {
        }
    }

    public String getInitialPackage2(int identfy) {
        try {
            return getServiceProxy().getInitialPackage(identfy);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Blocking remote call. launchPackageInternal calls it off the caller's thread and reads the
     * returned pid to kill the process if a stop arrives.
     */
    public ProcessInfo initProcess2(String packageName, String processName, int userId, int callType) {
        try {
            return getServiceProxy().initProcess( packageName, processName, userId, callType);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Reads the uid from HostEnvironment directly, without any remote call.
     */
    public int getVirtualUid() {
        return HostEnvironment.get().getVUid();
    }

    /**
     * The remote side looks up the uid for this process's pid. A value of zero or below falls back
     * to the virtual uid, and so does the path after a RemoteException if throwRemoteError returns
     * normally.
     */
    public int getCallingUid() {
        try {
            IActivityManager service = getServiceProxy();
            int uid = service.getCallingUidByPid(Process.myPid());
            // fall back to the virtual uid when the server reports no calling uid
            if (uid <= 0) {
                return HostEnvironment.get().getVUid();
            }
            return uid;
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
        return HostEnvironment.get().getVUid();
    }

    public void killApplicationProcess2(String packageName, int userId) {
        try {
            getServiceProxy().killApplicationProcess(packageName, userId);
        } catch (RemoteException e) {
        }
    }

    /**
     * Looks up the calling activity for this token under this process's user id.
     */
    public ComponentName getCallingActivity2(IBinder token) {
        try {
            return getServiceProxy().getCallingActivity(ApfUserHandle.myUserId(), token);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public String getCallingPackage2(IBinder token) {
        try {
            return getServiceProxy().getCallingPackage(ApfUserHandle.myUserId(), token);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public int getSystemPid2() {
        try {
            return getServiceProxy().getSystemPid();
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Registration is skipped if the proxy is null.
     */
    public void registerMainObserver2(IBinder observer) {
        try {
            IActivityManager service = getServiceProxy();
            if (service != null) {
                service.registerMainObserver(observer);
            }
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public boolean isAppProcess2(String pkg) {
        try {
            return getServiceProxy().isAppProcess(pkg);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public void registerLaunchObserver2(String filterPackage, IBinder observer) {
        try {
            getServiceProxy().registerLaunchObserver(filterPackage,observer);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public TaskInfo getTaskInfo2( int taskId) {
        try {
            return getServiceProxy().getTaskInfo(taskId);
        } catch (RemoteException e) {
           return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public List<String> getProcessPkgList2(int pid) {
        try {
            return getServiceProxy().getProcessPkgList(pid);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Hands the callback binder to the remote side; errors go through throwRemoteError.
     */
    public void registUnionHookCallback(IBinder callback) {
        try {
            getServiceProxy().registUnionHookCallBack(callback);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Reports the pending result as finished, tagged with this process's user id.
     */
    public void broadcastFinish2(PendingResult pendingResult) {
        try {
            getServiceProxy().broadcastFinish(pendingResult, ApfUserHandle.myUserId());
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }

    }

    public boolean includeExcludeFromRecents(IBinder  token) {
        try {
            return getServiceProxy().includeExcludeFromRecentsFlag(token);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public String getPackageForToken2(IBinder token) {
        try {
            return getServiceProxy().getPackageForToken(ApfUserHandle.myUserId(), token);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public boolean onActivityDestroyed2(IBinder token) {
        try {
            return getServiceProxy().onActivityDestroyed(ApfUserHandle.myUserId(), token);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * The safe flag is passed to the remote check unchanged; launchPackageInternal always passes
     * true.
     */
    public boolean isAppRunning2(String packageName, int userId, boolean safe) {
        try {
            return getServiceProxy().isAppRunning(packageName, userId, safe);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public boolean isAppPid2(int pid) {
        try {
            return getServiceProxy().isAppPid(pid);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public void closeAllLongSocket2(String packageName, int userId) {
        try {
            getServiceProxy().closeAllLongSocket(packageName,userId);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Sends the host package name first, then the package, pid and uid being checked, and returns
     * the remote result code.
     */
    public int checkPermission2(String pkg, int pid, int uid) {
        try {
            return getServiceProxy().checkPermission(AppContext.getInstance().getHostPackageName(), pkg,pid, uid);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * All arguments, including stopType and isForce, go to the remote side unchanged.
     */
    public void setServiceForeground2(ComponentName component, int i, int stopType, String serviceName, boolean isForce) {
        try {
            getServiceProxy().setServiceForeground(component,i,stopType,serviceName,isForce);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    public ComponentName getActivityClassForToken2(IBinder token) {
        try {
            return getServiceProxy().getActivityClassForToken(ApfUserHandle.myUserId(), token);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Lifecycle notifications such as this one and onActivityCreated2 drop a RemoteException
     * instead of reporting it.
     */
    public void onActivityResumed2(IBinder iBinder) {
        try {
            getServiceProxy().onActivityResumed(ApfUserHandle.myUserId(), iBinder);
        } catch (RemoteException e) {
        }
    }

    public void onActivityCreated2(IBinder token, IBinder taskToken, int realToken) {
        try {
            getServiceProxy().onActivityCreated(token, taskToken, realToken);
        } catch (RemoteException e) {
        }
    }

    /**
     * Forwards badge data to the remote side; errors go through throwRemoteError.
     */
    public void notifyBadgerChange2(BadgeData badgeData){
        try {
            getServiceProxy().notifyBadgerChange(badgeData);
        } catch (RemoteException e) {
            ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }


    /**
     * Builds a new proxy whenever the cached one is missing or its binder is dead. Each new proxy
     * gets a death recipient, so a crash of the remote service clears the cache and the next call
     * reconnects.
     */
    public IActivityManager getServiceProxy() throws RemoteException {
        if (!BinderUtil.isAlive(service)) {
            synchronized (ApfActivityManager.class) {
                service = ProxyUtil.newProxy(IActivityManager.class, getActivityBinder());
                //监听服务端的退出
                service.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        // The recipient unlinks itself from whatever proxy the field holds at
                        // death time and then clears the field, so a later getServiceProxy call
                        // builds a new proxy.
                        if (service != null) {
                            service.asBinder().unlinkToDeath(this, 0);
                            service = null;
                        }
                    }
                }, 0);
            }
        }
        return service;
    }

    /**
     * Looks up the activity service by name in ApfServiceManager and wraps it with the stub's
     * asInterface before it is proxied.
     */
    private Object getActivityBinder() {
        Object obj = ApfServiceManager.getService(Context.ACTIVITY_SERVICE);
        return IActivityManager.ActivityManagerStub.asInterface(obj);
    }

    /**
     * Passes zero uids and a null filter, so the provider is returned without the permission
     * wrapper.
     */
    public IInterface acquireProvider(int user, ProviderInfo providerInfo) throws RemoteException {
        return acquireProviderWithPermission(user, providerInfo,0, 0, null);
    }

    /**
     * Adds or updates the intent sender under this process's user id; RemoteException goes to the
     * caller.
     */
    public void addOrUpdateIntentSender2(IntentWrapper wrapper) throws RemoteException {
        getServiceProxy().addOrUpdateIntentSender(wrapper,ApfUserHandle.myUserId());
    }

    public void removeIntentSender2(IBinder target) throws RemoteException {
        getServiceProxy().removeIntentSender(target);
    }

    /**
     * Returns the IntentWrapper held by the remote side for this target binder.
     */
    public IntentWrapper getIntentSender2(IBinder target){
        try {
            return getServiceProxy().getIntentSender(target);
        } catch (RemoteException e) {
            return ApfEnvironment.INSTANCE.throwRemoteError(e);
        }
    }

    /**
     * Returns null when the remote side gives no binder. ProviderPermissionProxy wraps the
     * provider only when both uids are nonzero and the filter is non-empty; if any of these is
     * missing, the plain interface is returned.
     */
    public IInterface acquireProviderWithPermission(int user, ProviderInfo providerInfo, int permissionUid, int hostUid, String permissionFilter) throws RemoteException {
        IBinder provider = getServiceProxy().acquireProviderClient(user, providerInfo);
        if (provider != null) {
            IInterface refProvider = ContentProviderRef.asInterface(provider);
            if(permissionUid != 0 && hostUid != 0 && !TextUtils.isEmpty(permissionFilter)){
               return ProviderPermissionProxy.wrap(refProvider,permissionUid,hostUid,permissionFilter);
            }
            return refProvider;
        }
        return null;
    }

}
