/*
 * Stores a save-way value and then reports it as origin 30. Above API level 28 the value goes to a
 * global setting keyed by package name plus ".recrash.savestate"; otherwise a SaveWayInfo is
 * serialized to the "saveway" object file under "/recrash/". ReCrashHandler.getSaveWay reads it
 * back from the same place under the same API split.
 */
package com.vivo.ic.crashcollector.model;

import android.os.Build;
import android.provider.Settings;

import com.vivo.ic.crashcollector.request.ReportRequest;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.utils.ObjectFileStore;

import java.util.HashMap;
import java.util.Map;

public final class SaveStateTask implements Runnable {
    public final CrashRecoverActivity activity;
    public final int saveWay;

    public SaveStateTask(CrashRecoverActivity activity, int i) {
        this.activity = activity;
        this.saveWay = i;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT > 28) {
            try {
                Settings.Global.putInt(activity.getContentResolver(), activity.getPackageName() + ".recrash.savestate", saveWay);
            } catch (Exception e) {
                Logger.warn("CrashRecoverActivity",e.getMessage());
            }
        } else {
            SaveWayInfo saveWayInfo = new SaveWayInfo();
            saveWayInfo.setSaveWay(saveWay);
            ObjectFileStore.writeObjectToStorage(saveWayInfo,"/recrash/","saveway");
        }
        new ReportRequest();
        Map hashMap = new HashMap();
        hashMap.put("saveway", String.valueOf(saveWay));
        ReportRequest.reportOrigin(30,hashMap);
    }
}
