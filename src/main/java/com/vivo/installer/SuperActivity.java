/*
 * Runs one step of the install flow each time it starts: it gets a value from acquirePerfLock on
 * PackageInstallManager, passes that value straight to onInstallResult, then finishes itself.
 */
package com.vivo.installer;

import android.app.Activity;
import android.util.Log;

import com.vivo.game.account.PackageInstallManager;

public class SuperActivity extends Activity {

    public static final String TAG = "SuperActivity";

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");
        int requestAgain = PackageInstallManager.getInstance().acquirePerfLock();
        Log.d(TAG, "requestAgain：" + requestAgain);
        PackageInstallManager.getInstance().onInstallResult(requestAgain);
        finish();
    }

}
