/*
 * Leaves launch, taking a blur flag, activity, URL and LaunchCallback, to subclasses.
 */
package com.vivo.game.account;

import android.app.Activity;

public abstract class ActivityLauncher implements Launcher {
    public abstract void launch(boolean hasBlurBackGround, Activity activity, String url, LaunchCallback callBack);
}
