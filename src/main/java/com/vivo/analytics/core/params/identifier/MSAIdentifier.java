/*
 * Fetches device advertising and vendor identifiers through the MdidSdkHelper library behind the
 * IdentifierProvider contract. The outer class checks the Android SDK level in init, starts
 * JLibrary and hands the work to the nested MdidIdentifier. MdidIdentifier registers a callback
 * that stores the library's IdSupplier and releases a one-shot latch. Its getters wait on that
 * latch for at most the configured number of seconds, then read the supplier. A missing supplier
 * or any thrown error yields an empty string or false. init must run first: before that, supported
 * is false and every outer getter returns an empty string.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.params.MdidCallbackAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@NoPorGuard
public class MSAIdentifier implements IdentifierProvider {

    public static final String TAG = "MSAIdentifier";

    /**
     * Lowest SDK_INT at which init contacts the library; it is public and non-final, so a change
     * takes effect only if made before init reads it.
     */
    public static int sMinSdkVersion = Build.VERSION_CODES.M;

    /**
     * Stays false until init runs and finds the SDK level high enough; while false, the getters
     * return an empty string without calling impl.
     */
    public boolean supported;
    public final IdentifierProvider impl;

    /**
     * loopAwaitTimeout becomes the number of seconds each MdidIdentifier getter may block while
     * waiting for the library callback.
     */
    public MSAIdentifier(final int loopAwaitTimeout) {
        impl = new MdidIdentifier(loopAwaitTimeout);
    }

    @Override
    public boolean init(final Context context) {
        supported = Build.VERSION.SDK_INT >= sMinSdkVersion;

        boolean accepted = false;

        if (supported) {
            // Failures here are only logged, so impl.init still runs, and its result alone decides
            // what init returns.
            try {
                JLibrary.InitEntry(context);
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "com.bun.miitmdid.core.JLibrary.InitEntry", t);
                }
            }
            accepted = impl.init(context);
        }

        return accepted;
    }

    @Override
    public boolean isSupported() {
        // Both the SDK gate and the supplier's own flag must hold; impl.isSupported may block for
        // up to the timeout.
        return supported && impl.isSupported();
    }

    @Override
    public String getOAID() {
        return supported ? impl.getOAID() : "";
    }

    @Override
    public String getGUID() {
        // MdidIdentifier always returns an empty string here, so the GUID is blank whether or not
        // the device is supported.
        return supported ? impl.getGUID() : "";
    }

    @Override
    public String getVAID() {
        return supported ? impl.getVAID() : "";
    }

    @Override
    public String getAAID() {
        return supported ? impl.getAAID() : "";
    }

    @Override
    public String getUDID() {
        return supported ? impl.getUDID() : "";
    }

    public static class MdidIdentifier implements IdentifierProvider {
        /**
         * Counted down once, either by the library callback or by init when the result code shows
         * no callback is coming.
         */
        public final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Lets the getters skip waiting once the callback has fired or init has given up.
         */
        public boolean initialized;

        /**
         * Remains null if the callback never arrives; the getters turn a null supplier into an
         * empty string or false.
         */
        public IdSupplier supplier;
        public final int timeoutSeconds;

        public MdidIdentifier(int loopAwaitTimeout) {
            timeoutSeconds = loopAwaitTimeout;
        }

        @Override
        public boolean init(Context context) {
            // Stays -1 if InitSdk throws, and the check below treats -1 as a failure that releases
            // the latch.
            int code = -1;
            try {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info(TAG, "init mas sdk");
                }
                code = MdidSdkHelper.InitSdk(context, true, new MdidCallbackAdapter(new IdSupplierCallback() {
                    @Override
                    public void onIdResult(boolean isSupport, IdSupplier idSupplier) {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.debug(TAG, "msa callback: " + isSupport);
                        }
                        // The supplier is stored before countDown, so a getter woken from await
                        // sees it, because countDown happens-before await returns.
                        supplier = idSupplier;
                        latch.countDown();
                        initialized = true;
                    }
                }));
            } catch (Throwable e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info(TAG, e.toString());
                }
            }

            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "init mas code: " + code);
            }

            // Codes 0 and 1008614 leave the callback pending; any other code marks the identifier ready at once
            boolean result;
            // For example, code -1 makes init return false and release the latch with a null
            // supplier, so later getters return empty values at once.
            if (code != 0 && code != 1008614) {
                result = false;
                initialized = true;
                latch.countDown();
            } else {
                // The callback is still pending, so the first getter call blocks until it fires or
                // the timeout ends.
                result = true;
            }

            return result;
        }

        @Override
        public boolean isSupported() {
            // Waits only while the latch may still be held; after a timeout, a null supplier makes
            // the result false.
            if (!initialized) {
                awaitReady();
            }

            boolean result = false;

            try {
                result = supplier != null && supplier.isSupported();
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "MSA isSupported", t);
                }
            }

            return result;
        }

        @Override
        public String getOAID() {
            if (!initialized) {
                awaitReady();
            }

            String result = "";

            try {
                result = supplier != null ? supplier.getOAID() : "";
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "MSA getOAID", t);
                }
            }

            return result;
        }

        /**
         * The supplier is never asked for a GUID, so this method returns at once without waiting.
         */
        @Override
        public String getGUID() {
            return "";
        }

        @Override
        public String getVAID() {
            if (!initialized) {
                awaitReady();
            }

            String result = "";

            try {
                result = supplier != null ? supplier.getVAID() : "";
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "MSA getVAID", t);
                }
            }

            return result;
        }

        @Override
        public String getAAID() {
            if (!initialized) {
                awaitReady();
            }

            String result = "";

            try {
                result = supplier != null ? supplier.getAAID() : "";
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "MSA getAAID", t);
                }
            }

            return result;
        }

        @Override
        public String getUDID() {
            if (!initialized) {
                awaitReady();
            }

            String result = "";

            try {
                result = supplier != null ? supplier.getUDID() : "";
            } catch (Throwable t) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "MSA getUDID", t);
                }
            }

            return result;
        }

        /**
         * The boolean from await is ignored, so a timeout looks the same as a release; callers
         * depend on the null check on the supplier instead. An interrupt ends the wait early and
         * is only logged.
         */
        private void awaitReady() {
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "checkIsReady()");
            }

            try {
                // With timeoutSeconds of 0 or less, this call returns at once if the callback has
                // not yet fired.
                latch.await(timeoutSeconds, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "await() timeout!", e);
                }
            }
        }
    }
}
