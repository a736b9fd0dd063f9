/*
 * Reads the OAID, VAID and AAID identifiers through MdidSdkHelper, which delivers them
 * asynchronously to IdentifierCallback. init starts the SDK. Each getter, if results have not
 * arrived, waits on readyLatch for up to timeoutSeconds and then returns whatever the fields hold,
 * which is null or false if nothing came.
 */
package com.vivo.game.account;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IdentifierProvider2 implements DeviceIdProvider {
    public static final String TAG = "ExIdentifier";
    public CountDownLatch readyLatch = new CountDownLatch(1);
    public boolean supported;
    // timeout for wait
    public int timeoutSeconds;

    public String oaid;
    public String vaid;
    public String aaid;
    public boolean initialized;

    public IdentifierProvider2(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public boolean isSupported() {
        if (!initialized) {
            awaitReady();
        }
        return supported;
    }

    @Override
    public String getOAID() {
        if (!initialized) {
            awaitReady();
        }
        return oaid;
    }

    @Override
    public String getVAID() {
        if (!initialized) {
            awaitReady();
        }
        return vaid;
    }

    @Override
    public String getAAID() {
        if (!initialized) {
            awaitReady();
        }
        return aaid;
    }

    /**
     * Do anything need init or fetch identifier info.
     */
    @Override
    public void init(Context context) {
        int code = -1;
        try {
            AccountLog.logInfo(TAG, "init mas sdk");
            code = MdidSdkHelper.InitSdk(context, true, new IdentifierCallback());
        } catch (Throwable t) {
            AccountLog.logInfo(TAG, t.toString());
        }
        AccountLog.logInfo(TAG, "init mas code: "+code);
        // Any code other than 0 and 1008614, including -1 when InitSdk throws, opens the latch at
        // once so getters return defaults without waiting.
        if (code != 0 && code != 1008614) {
            initialized = true;
            readyLatch.countDown();
        }
    }

    private void awaitReady() {
        AccountLog.logInfo(TAG, "checkIsReady");
        try {
            // The boolean result of await is ignored, so a timeout returns just like completion.
            readyLatch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public class IdentifierCallback implements IIdentifierListener {
        /**
         * The fields are written before countDown, so a waiter released by the latch sees them.
         */
        public void O000000o(boolean b, IdSupplier idSupplier) {
            supported = b;
            if (idSupplier != null) {
                oaid = idSupplier.getOAID();
                aaid = idSupplier.getAAID();
                vaid = idSupplier.getVAID();
            }
            readyLatch.countDown();
            initialized = true;
        }
    }
}
