/*
 * Reads a channel string for the app's own package by inspecting its installed APK on a worker
 * queued through WorkerThreadExecutor. A ready result hands its title to the callback. A not-ready
 * result or any exception is logged, and the same context, package and callback go to
 * NetChannelReader.requestChannelInfoAfterInit instead.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.unionsdk.utils.LogUtils;

import java.io.File;

public class ChannelInfoLoader {

    public static void readChannelInfo(final Context context, final ChannelCallback callback) {
        // context must be non-null, since the package name is read on the calling thread before
        // the task is queued.
        Runnable channelReadTask = new ChannelReadTask(context, context.getPackageName(), callback);
        WorkerThreadExecutor.runOnWorker(channelReadTask);
    }

    public static class ChannelReadTask implements Runnable {
        public final Context context;
        public final String packageName;
        public final ChannelCallback callback;

        public ChannelReadTask(Context context, String packageName, ChannelCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Without a callback the task reads nothing and starts no network request.
            if (callback == null) {
                return;
            }

            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                // sourceDir is the path of the installed base APK.
                String sourceDir = info.sourceDir;
                File apkFile = new File(sourceDir);

                // Type 1 switches to V1ChannelReader and type 2 to V2ChannelReader; any other
                // value keeps the generic result. ChannelReader.read runs on every path, even when
                // its result is replaced.
                int version = ChannelReader.getChannelType(apkFile, packageName);
                RequestState reqSchema = ChannelReader.read(apkFile, packageName);
                if (version == 1) {
                    reqSchema = V1ChannelReader.read(apkFile, packageName);
                } else if (version == 2) {
                    reqSchema = V2ChannelReader.read(apkFile, packageName);
                }

                // A null result from any reader throws here and is handled by the catch below,
                // which takes the network path.
                if (reqSchema.isReady()) {
                    String channelInfoStr = reqSchema.getTitle();
                    LogUtils.log("ChannelInfoUtils", "channelInfoStr = " + channelInfoStr);

                    callback.onResult(channelInfoStr);
                } else {
                    if (reqSchema.exception != null) {
                        LogUtils.log("ChannelInfoUtils", "Channel info read exception.", reqSchema.exception);
                    } else {
                        LogUtils.log("ChannelInfoUtils", "Channel info read wrong, but can't load exception.");
                    }
                    NetChannelReader.requestChannelInfoAfterInit(context, packageName, callback);
                }
            } catch (Exception e) {
                // Failures such as an unknown package land here, and the callback can still be
                // served through the network path.
                LogUtils.logError("ChannelInfoUtils", "ReadTask, apk file read exception.", e);
                NetChannelReader.requestChannelInfoAfterInit(context, packageName, callback);
            }

        }
    }
}
