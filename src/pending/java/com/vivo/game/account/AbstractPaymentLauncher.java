/*
 * Declares two payment entry points and takes on the AuthCallback contract without implementing
 * it.
 */
package com.vivo.game.account;

import android.app.Activity;

public abstract class AbstractPaymentLauncher implements AuthCallback{

    public abstract void launchPayment(boolean fullScreen, Activity activity, PaymentCallback callback);

    public abstract void launchPaymentForResult(boolean vivoBranded, Activity activity, boolean fullScreen, PaymentCallback callback);
}
