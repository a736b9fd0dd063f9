/*
 * Requests and releases a timed performance boost by reflection, with one path per chipset
 * service: the VivoPerfManager and BoostFramework paths call perfLockAcquire with a per-model int
 * array from BoostConfig, while the two Mtk paths use PerfServiceWrapper or a PowerHalMgr
 * scenario. All state lives in public static fields, so each acquire overwrites the shared
 * perfManager and perfLockAcquireMethod. A release must follow the acquire of the same path,
 * because releasePerfLockAndroidQ and releasePerfLockQcom look perfLockRelease up on their own
 * class and invoke it on whatever perfManager holds. Failures are logged and turned into return
 * codes rather than thrown.
 */
package com.vivo.game.account;

import com.vivo.unionsdk.utils.LogUtils;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@TargetMarker
public class PerfLockHelper {
    public static final String LOG_TAG = "InstallAcquireLock";

    /**
     * Set by each acquire path and left in place afterwards; the PerfServiceWrapper path stores
     * boostEnableTimeoutMs here, not perfLockAcquire.
     */
    public static Method perfLockAcquireMethod;
    public static Method perfLockReleaseMethod;
    /**
     * Shared by the VivoPerfManager, BoostFramework and PerfServiceWrapper paths, so the last
     * acquire to construct an instance wins; release methods never reset it to null, so a second
     * release calls perfLockRelease again.
     */
    public static Object perfManager; // 反射创建的性能服务实例
    /**
     * Cached scenario id for acquirePerfLockMtk; -1 means not found yet, so the lookup is retried
     * on the next call.
     */
    public static int mtkScenario = -1;

    /**
     * Manager built in acquirePerfLockMtkNewPlatform and used as the receiver for scnReg,
     * scnConfig and scnEnable.
     */
    public static Object powerHalService;
    public static Method scnConfigMethod;
    public static Method scnEnableMethod;
    /**
     * Handle from scnReg; -1 stops acquirePerfLockMtkNewPlatform before any scnConfig call, and
     * each call registers again and overwrites it.
     */
    public static int mtkPowerHandle = -1;

    /**
     * Passed as the timeout argument of perfLockAcquire, boostEnableTimeoutMs and scnEnable.
     */
    public static final int BOOST_TIMEOUT_MS = 60000; // 60 秒超时

    public static final String VIVO_PERF_CLASS = "com.vivo.framework.vperf.VivoPerfManager";
    public static final String QCOM_BOOST_CLASS = "android.util.BoostFramework";

    /**
     * acquirePerfLockQcom starts from this value and returns it unchanged when any reflective step
     * throws.
     */
    public static int qcomLockHandle = -1; // 高通加锁的初始返回值

    /**
     * Returned for a null context or missing boost config, and on every path of the two Mtk
     * acquire methods.
     */
    public static int RESULT_ERROR = -100007;
    /**
     * Starting result of acquirePerfLockAndroidQ, returned when any reflective step throws.
     */
    public static int RESULT_FAILED = -100;

    /**
     * Returns the perfLockAcquire result, RESULT_ERROR if the context or boost config is null, or
     * RESULT_FAILED if reflection throws; the context is only null-checked and not otherwise used.
     */
    public static int acquirePerfLockAndroidQ(Context context) {
        if (context == null) {
            LogUtils.w(LOG_TAG, "perLockAcquireAndroidQ fialed context == null");
            return RESULT_ERROR;
        }
        int requestResult = RESULT_FAILED;
        LogUtils.i(LOG_TAG, "perLockAcquireAndroidQ enter");
        try {
            // Checked before any reflection so a model without a config never constructs
            // VivoPerfManager; the getter is called again for the argument at the invoke.
            if (BoostConfig.getCurrentModelBoostConfig() == null) {
                LogUtils.w(LOG_TAG, "perLockAcquireAndroidQ BoostConfig.getCurrentModelBoostConfig() == null");
                return RESULT_ERROR;
            }
            Class<?> objclass = Class.forName(VIVO_PERF_CLASS);
            if (objclass == null) {
                LogUtils.w(LOG_TAG, "perLockAcquireAndroidQ objclass == null");
                return RESULT_ERROR;
            }
            // A new instance replaces perfManager on each call, so a later release targets this
            // instance rather than any earlier one.
            perfManager = objclass.getConstructor().newInstance();

            perfLockAcquireMethod = objclass.getMethod("perfLockAcquire", int.class, int[].class);
            // The cast unboxes the Integer result; a null return would throw NullPointerException,
            // which the Throwable catch logs, leaving requestResult at RESULT_FAILED.
            requestResult = (int) perfLockAcquireMethod.invoke(perfManager, BOOST_TIMEOUT_MS, BoostConfig.getCurrentModelBoostConfig());

        } catch (NoSuchMethodException e) {
            LogUtils.error(LOG_TAG, "perfLockAcquire NoSuchMethodException error " + e.getMessage(), e);
        } catch (Throwable e) {
            LogUtils.error(LOG_TAG, "perfLockAcquire error " + e.getMessage(), e);
        }
        return requestResult;
    }


    /**
     * Same flow as acquirePerfLockAndroidQ against BoostFramework, except that a thrown failure
     * returns qcomLockHandle instead of RESULT_FAILED; a non-negative result is logged as success.
     */
    public static int acquirePerfLockQcom(Context context) {
        if (context == null) {
            LogUtils.w(LOG_TAG, "perfLockAcquireQCOM fialed context == null");
            return RESULT_ERROR; // 返回错误
        }
        // lock is local, so the handle from perfLockAcquire goes back to the caller but is not
        // stored in qcomLockHandle.
        int lock = qcomLockHandle;
        LogUtils.i(LOG_TAG, "perfLockAcquireQCOM enter");

        try {
            if (BoostConfig.getCurrentModelBoostConfig() == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireQCOM BoostConfig.getCurrentModelBoostConfig() == null");
                return RESULT_ERROR; // 返回错误
            }
            LogUtils.i(LOG_TAG, "perfLockAcquireQCOM valid");

            Class<?> objclass = Class.forName(QCOM_BOOST_CLASS);
            if (objclass == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireQCOM objclass == null");
                return RESULT_ERROR; // 返回错误
            }
            perfManager = objclass.getConstructor().newInstance();

            perfLockAcquireMethod = objclass.getMethod("perfLockAcquire", int.class, int[].class);
            lock = (int) perfLockAcquireMethod.invoke(perfManager, BOOST_TIMEOUT_MS, BoostConfig.getCurrentModelBoostConfig());

            // 输出请求结果
            LogUtils.i(LOG_TAG, "perfLockAcquireQCOM requestResult: " + lock + (lock >= 0 ? " success" : " fail"));

        } catch (NoSuchMethodException e) {
            LogUtils.error(LOG_TAG, "perfLockAcquire NoSuchMethodException error " + e.getMessage(), e);
        } catch (Throwable e) {
            LogUtils.error(LOG_TAG, "perfLockAcquire error " + e.getMessage(), e);
        }
        return lock;
    }


    /**
     * Looks perfLockRelease up on VivoPerfManager on every call and invokes it on perfManager; if
     * another path built perfManager, the invoke throws for the wrong receiver and is only logged.
     */
    public static void releasePerfLockAndroidQ() {
        try {
            if (perfManager == null) {
                LogUtils.w(LOG_TAG, "perfLockReleaseAndroidQ sInstallPerf == null");
                return;
            }
            LogUtils.i(LOG_TAG, "perfLockReleaseAndroidQ valid");
            perfLockReleaseMethod = Class.forName(VIVO_PERF_CLASS).getMethod("perfLockRelease");
            int requestResult = (int) perfLockReleaseMethod.invoke(perfManager);
            LogUtils.i(LOG_TAG, "perfLockReleaseAndroidQ requestResult: " + requestResult + (requestResult >= 0 ? " success" : " fail"));
        } catch (Throwable e) {
            LogUtils.error(LOG_TAG, "perfLockReleaseAndroidQ error " + e.getMessage(), e);
        }
    }

    /**
     * Enables the scenario on PerfServiceWrapper for BOOST_TIMEOUT_MS, skipping the call while no
     * scenario id is known. For example, when getMtkScenario returns -1, mtkScenario stays -1, the
     * guard fails and nothing is enabled, yet the same RESULT_ERROR comes back as after a
     * successful call.
     */
    public static int acquirePerfLockMtk() {
        LogUtils.i(LOG_TAG, "performFunctionForMtk enter");
        try {
            Class<?> perfClass = Class.forName("com.mediatek.perfservice.PerfServiceWrapper");
            perfManager = perfClass.getConstructor().newInstance();
            perfLockAcquireMethod = perfClass.getMethod("boostEnableTimeoutMs", int.class, int.class);

            // Once a real id is found it stays cached, so the field lookup runs only until its
            // first success.
            if (mtkScenario == -1) {
                mtkScenario = getMtkScenario(); // 获取 MTK 的场景
            }
            LogUtils.i(LOG_TAG, "sScenario = " + mtkScenario + ",sBoostTimeOut = " + BOOST_TIMEOUT_MS);
            if (perfManager != null && perfLockAcquireMethod != null && mtkScenario != -1) {
                perfLockAcquireMethod.invoke(perfManager, mtkScenario, BOOST_TIMEOUT_MS);
                LogUtils.i(LOG_TAG, "performFunctionForMtk boostEnableTimeoutMs success");
            }
        } catch (Throwable e) {
            LogUtils.error(LOG_TAG, "perfLockAcquireMTK error " + e.getMessage(), e);
        }
        return RESULT_ERROR; // 无论成功与否都返回该值
    }


    /**
     * Mirrors releasePerfLockAndroidQ for BoostFramework; the handle returned by
     * acquirePerfLockQcom is not passed, since the reflected perfLockRelease takes no arguments.
     */
    public static void releasePerfLockQcom() {
        try {
            if (perfManager == null) {
                LogUtils.w(LOG_TAG, "perfLockReleaseQCOM sInstallPerf == null");
                return;
            }
            LogUtils.i(LOG_TAG, "perfLockReleaseQCOM valid");

            perfLockReleaseMethod = Class.forName(QCOM_BOOST_CLASS).getMethod("perfLockRelease");
            int requestResult = (int) perfLockReleaseMethod.invoke(perfManager);
            LogUtils.i(LOG_TAG, "perfLockReleaseQCOM requestResult: " + requestResult + (requestResult >= 0 ? " success" : " fail"));
        } catch (Throwable e) {
            LogUtils.error(LOG_TAG, "perfLockRelease error " + e.getMessage(), e);
        }
    }

    /**
     * Reads the static int SCN_APP_LAUNCH from IPerfServiceWrapper; a missing class or field
     * throws, which is logged and yields -1, the same sentinel mtkScenario uses for not found.
     */
    public static int getMtkScenario() {
        try {
            Class<?> tClazz = Class.forName("com.mediatek.perfservice.IPerfServiceWrapper");
            Field sField = tClazz.getDeclaredField("SCN_APP_LAUNCH");
            if (sField != null) {
                // The null receiver reads the field as static; an instance field would throw and
                // end in the catch.
                return sField.getInt(null);
            }
        } catch (Throwable e) {
            LogUtils.error(LOG_TAG, "getScenarioForMtk error : " + e.getMessage(), e);
        }
        return -1;
    }


    /**
     * Builds a PowerHalMgr through PowerHalMgrFactory.getInstance().makePowerHalMgr(), registers a
     * scenario with scnReg, configures it and enables it for BOOST_TIMEOUT_MS. A null or -1 at any
     * step returns early, and early and completed runs alike return RESULT_ERROR, so the outcome
     * is visible only in the log.
     */
    public static int acquirePerfLockMtkNewPlatform() {
        LogUtils.i(LOG_TAG, "performFunctionForMtk enter");

        try {
            Class<?> factoryCls = Class.forName("com.mediatek.powerhalmgr.PowerHalMgrFactory");
            if (factoryCls == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform DeclareCls == null ");
                return RESULT_ERROR; // 返回错误
            }

            Method getInstanceMethod = factoryCls.getMethod("getInstance");
            if (getInstanceMethod == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform getInstanceMethod == null ");
                return RESULT_ERROR; // 返回错误
            }

            Method makePowerHalMgrMethod = factoryCls.getMethod("makePowerHalMgr");
            if (makePowerHalMgrMethod == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform makePowerHalMgrMethod == null ");
                return RESULT_ERROR; // 返回错误
            }

            Object instance = getInstanceMethod.invoke(null);
            if (instance == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform factoryCls == null ");
                return RESULT_ERROR; // 返回错误
            }

            powerHalService = makePowerHalMgrMethod.invoke(instance);
            if (powerHalService == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform sPowerHalService == null");
                return RESULT_ERROR; // 返回错误
            }
            Class<?> cls = Class.forName("com.mediatek.powerhalmgr.PowerHalMgr");
            if (cls == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform cls == null");
                return RESULT_ERROR; // 返回错误
            }

            Method scnRegMethod = cls.getMethod("scnReg");
            if (scnRegMethod == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform scnRegMethod == null");
                return RESULT_ERROR; // 返回错误
            }

             // The handle ties the following scnConfig and scnEnable calls to this registration,
             // so it must be obtained before them.
             mtkPowerHandle = (int) scnRegMethod.invoke(powerHalService);
            if (mtkPowerHandle == -1) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform sPowerHandle == -1");
                return RESULT_ERROR; // 返回错误
            }

            scnConfigMethod = cls.getMethod("scnConfig", int.class, int.class, int.class, int.class, int.class, int.class);
            scnEnableMethod = cls.getMethod("scnEnable", int.class, int.class);
            if (scnConfigMethod == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform sScnConfigMethod == null");
                return RESULT_ERROR; // 返回错误
            }

            if (scnEnableMethod == null) {
                LogUtils.w(LOG_TAG, "perfLockAcquireForMtkNewPlatform sScnEnableMethod == null");
                return RESULT_ERROR; // 返回错误
            }

            LogUtils.i(LOG_TAG, "perfLockAcquireForMtkNewPlatform real start ");

            // All six calls configure the same handle and must run before scnEnable, which is
            // called last with BOOST_TIMEOUT_MS.
            scnConfigMethod.invoke(powerHalService, mtkPowerHandle, 1, 0, 4, 0, 0);
            scnConfigMethod.invoke(powerHalService, mtkPowerHandle, 1, 1, 4, 0, 0);
            scnConfigMethod.invoke(powerHalService, mtkPowerHandle, 3, 0, 3000000, 0, 0);
            scnConfigMethod.invoke(powerHalService, mtkPowerHandle, 3, 1, 3000000, 0, 0);
            scnConfigMethod.invoke(powerHalService, mtkPowerHandle, 35, 100, 0, 0, 0);
            scnConfigMethod.invoke(powerHalService, mtkPowerHandle, 45, 1, 0, 0, 0);
            scnEnableMethod.invoke(powerHalService, mtkPowerHandle, BOOST_TIMEOUT_MS);
        } catch (Throwable e) {
            LogUtils.error(LOG_TAG, "perfLockAcquireForMtkNewPlatform error : " + e.getMessage(), e);
        }
        return RESULT_ERROR;
    }

}
