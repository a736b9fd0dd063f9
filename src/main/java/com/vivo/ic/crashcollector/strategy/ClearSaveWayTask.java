/*
 * Resets the stored recrash state. Above API level 28 it sets the package's ".recrash.savestate"
 * global setting to 0; then on every level it deletes the "exception" and "saveway" object files
 * under "/recrash/". With a null context above level 28 it returns before deleting anything.
 */
package com.vivo.ic.crashcollector.strategy;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.utils.ObjectFileStore;

public final class ClearSaveWayTask implements Runnable {
    @Override
    public final void run() {
        Context context;
        if (Build.VERSION.SDK_INT > 28) {
            context = CrashCollector.getInstance().getContext();
            if (context == null) {
                return;
            }
            Logger.debug("ReCrashStrategy", "clear saveway from setting");
            try {
                // Writing 0 makes a later getSaveWay return 0, so reportSaveSucceed then skips its
                // success report.
                Settings.Global.putInt(context.getContentResolver(), CrashUtils.getPackageName2(context) + ".recrash.savestate", 0);
            } catch (Exception e) {
                Logger.warn("ReCrashStrategy", e.getMessage());
            }
        }
        Logger.debug("ReCrashStrategy", "deleteObjectToFileInStorage");
        ObjectFileStore.deleteObjectFiles("/recrash/", "exception");
        ObjectFileStore.deleteObjectFiles("/recrash/", "saveway");
    }
}
