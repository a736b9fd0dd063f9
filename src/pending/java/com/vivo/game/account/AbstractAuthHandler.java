/*
 * Abstract auth callback that leaves starting a payment and requesting authorization to
 * subclasses.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.os.Bundle;

public abstract class AbstractAuthHandler implements AuthCallback {
    public abstract boolean startPayment(Activity activity, String first, String second, int code, Bundle extras);

    public abstract void requestAuth(String first, String second, ResultCallback4 callback);
}
