/*
 * Supplies static interceptors for telephony service calls, each tied by its HookMethodDesc
 * annotation to the service method name given there. Most hooks forward the call unchanged to the
 * real method through reflection, returning its result as is. A few replace the result: the
 * device-ID and slot-IMEI hooks return an empty string above API level 28 when AppConfig is
 * enabled and the current package isn't whitelisted, and the three hooks marked processType 2
 * return a fixed value without calling the real method.
 */
package com.vivo.game.account;

import android.os.Build;

import com.vivo.game.apf.hook.base.annotations.HookMethodDesc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyHooks extends BaseHook {
    /**
     * Forwards the line-1 number lookup unchanged, so the caller sees the real service result.
     */
    @HookMethodDesc(name = "getLine1NumberForDisplay", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetLine1NumberForDisplay(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Casting to Object[] passes args as the varargs array itself rather than as a single
        // element; a null args is accepted when the target takes no parameters.
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Forwards the dial request as is; an exception from the real method comes out wrapped in
     * InvocationTargetException, since the hook rethrows without unwrapping.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "call")
    public static Object hookCall(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Enabling the visual voicemail SMS filter goes through untouched, with the same arguments in
     * the same order.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "enableVisualVoicemailSmsFilter")
    public static Object hookEnableVisualVoicemailSmsFilter(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Disabling is forwarded unchanged too, so it stays consistent with the enable hook.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "disableVisualVoicemailSmsFilter")
    public static Object hookDisableVisualVoicemailSmsFilter(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Forwards the per-slot phone type query; the slot index inside args is not inspected or
     * altered.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getActivePhoneTypeForSlot")
    public static Object hookGetActivePhoneTypeForSlot(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Cell info is returned exactly as the real method produces it; nothing is filtered here.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getAllCellInfo")
    public static Object hookGetAllCellInfo(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Subscription-ID form of the cell info query, likewise forwarded without change.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getAllCellInfoUsingSubId")
    public static Object hookGetAllCellInfoUsingSubId(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Returns the real preferred network type; the boxed value from invoke is handed back as is.
     */
    @HookMethodDesc(name = "getCalculatedPreferredNetworkType", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetCalculatedPreferredNetworkType(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Subscriber-specific ERI icon index, forwarded; the plain form below also forwards.
     */
    @HookMethodDesc(name = "getCdmaEriIconIndexForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetCdmaEriIconIndexForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Plain ERI icon index query, forwarded unchanged like its subscriber form.
     */
    @HookMethodDesc(name = "getCdmaEriIconIndex", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetCdmaEriIconIndex(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * ERI icon mode, forwarded; its descriptor names MethodHook while the subscriber form below
     * names MethodHookAlt.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getCdmaEriIconMode")
    public static Object hookGetCdmaEriIconMode(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Subscriber form of the ERI icon mode query, forwarded unchanged.
     */
    @HookMethodDesc(name = "getCdmaEriIconModeForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetCdmaEriIconModeForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Data activation state is read from the real service without change.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getDataActivationState")
    public static Object hookGetDataActivationState(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * ERI text for a given subscriber, returned exactly as the real method gives it.
     */
    @HookMethodDesc(name = "getCdmaEriTextForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetCdmaEriTextForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * ERI text without a subscriber argument, likewise forwarded.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getCdmaEriText")
    public static Object hookGetCdmaEriText(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Cell location passes through as is; among identity queries, only the device-ID and slot-IMEI
     * hooks here ever blank a value.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getCellLocation")
    public static Object hookGetCellLocation(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Client request statistics are forwarded without inspection.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getClientRequestStats")
    public static Object hookGetClientRequestStats(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Forwards the current data network type query unchanged.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getDataNetworkType")
    public static Object hookGetDataNetworkType(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Always reports mobile data as disabled: returns Boolean.FALSE without invoking the real
     * method, so the service is never asked.
     */
    @HookMethodDesc(name = "getDataEnabled", processType = 2)
    public static Object hookGetDataEnabled(Object obj, Method method, Object[] args) {
        return Boolean.FALSE;
    }

    /**
     * Per-subscriber data network type is forwarded; unlike getDataEnabled, it reports the real
     * value.
     */
    @HookMethodDesc(name = "getDataNetworkTypeForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetDataNetworkTypeForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Returns the real device ID when the SDK level is 28 or lower, when AppConfig is disabled, or
     * when the current package is in AppConfig's whitelist; otherwise returns an empty string
     * without calling the service. Example: on API 30 with AppConfig enabled and the package not
     * whitelisted, the caller gets "".
     */
    @HookMethodDesc(name = "getDeviceId", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetDeviceId(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return Build.VERSION.SDK_INT <= 28 || !AppConfig.INSTANCE.getEnabled() ? method.invoke(obj, (Object[]) args) : AppConfig.INSTANCE.getWhitelist().contains(BaseHook.getPackageName()) ? method.invoke(obj, (Object[]) args) : "";
    }

    /**
     * Same three-way rule as getDeviceId, applied to the per-slot IMEI, so both identifiers are
     * blanked or revealed together for a given package and SDK level.
     */
    @HookMethodDesc(name = "getImeiForSlot", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetImeiForSlot(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return Build.VERSION.SDK_INT <= 28 || !AppConfig.INSTANCE.getEnabled() ? method.invoke(obj, (Object[]) args) : AppConfig.INSTANCE.getWhitelist().contains(BaseHook.getPackageName()) ? method.invoke(obj, (Object[]) args) : "";
    }

    /**
     * Device software version per slot is forwarded unchanged.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getDeviceSoftwareVersionForSlot")
    public static Object hookGetDeviceSoftwareVersionForSlot(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Forwards the alpha tag for the line-1 number unchanged.
     */
    @HookMethodDesc(name = "getLine1AlphaTagForDisplay", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetLine1AlphaTagForDisplay(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * LTE-on-CDMA mode is forwarded; its subscriber form near the end of the class does the same.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getLteOnCdmaMode")
    public static Object hookGetLteOnCdmaMode(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Merged subscriber IDs are returned as the real method gives them, without the whitelist
     * check used for device IDs.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getMergedSubscriberIds")
    public static Object hookGetMergedSubscriberIds(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Neighboring cell info passes through unchanged.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getNeighboringCellInfo")
    public static Object hookGetNeighboringCellInfo(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Network type for a subscriber, forwarded with the original arguments.
     */
    @HookMethodDesc(name = "getNetworkTypeForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetNetworkTypeForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Service state per subscriber is forwarded; this descriptor names MethodHook, though most
     * ForSubscriber hooks here name MethodHookAlt.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getServiceStateForSubscriber")
    public static Object hookGetServiceStateForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Radio access family is forwarded unchanged.
     */
    @HookMethodDesc(before = MethodHooks.MethodHookAlt.class, name = "getRadioAccessFamily")
    public static Object hookGetRadioAccessFamily(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * The visual voicemail package name is returned as the service reports it.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getVisualVoicemailPackageName")
    public static Object hookGetVisualVoicemailPackageName(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Voicemail alpha tag per subscriber, forwarded.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getVoiceMailAlphaTagForSubscriber")
    public static Object hookGetVoiceMailAlphaTagForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * SMS filter settings for visual voicemail are read from the real service.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getVisualVoicemailSmsFilterSettings")
    public static Object hookGetVisualVoicemailSmsFilterSettings(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Voice activation state, forwarded without change.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "getVoiceActivationState")
    public static Object hookGetVoiceActivationState(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Voice network type per subscriber, forwarded.
     */
    @HookMethodDesc(name = "getVoiceNetworkTypeForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetVoiceNetworkTypeForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Idle check for a subscriber is forwarded; isIdle, isOffhook, isRinging and isRadioOn each
     * have a plain and a ForSubscriber hook, all forwarding.
     */
    @HookMethodDesc(name = "isIdleForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookIsIdleForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Plain idle check, forwarded.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "isIdle")
    public static Object hookIsIdle(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Off-hook state is forwarded unchanged.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "isOffhook")
    public static Object hookIsOffhook(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Subscriber form of the off-hook check, forwarded.
     */
    @HookMethodDesc(name = "isOffhookForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookIsOffhookForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Radio-on state for a subscriber, forwarded.
     */
    @HookMethodDesc(name = "isRadioOnForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookIsRadioOnForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Plain radio-on check, forwarded.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "isRadioOn")
    public static Object hookIsRadioOn(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Ringing state, forwarded.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "isRinging")
    public static Object hookIsRinging(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Ringing state for a subscriber, forwarded.
     */
    @HookMethodDesc(name = "isRingingForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookIsRingingForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Dialer special codes are passed through to the real method, not blocked.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "sendDialerSpecialCode")
    public static Object hookSendDialerSpecialCode(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * SIM PIN enabled state is forwarded unchanged.
     */
    @HookMethodDesc(name = "isSimPinEnabled", before = MethodHooks.MethodHookAlt.class)
    public static Object hookIsSimPinEnabled(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Sending visual voicemail SMS per subscriber goes through to the service unchanged.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "sendVisualVoicemailSmsForSubscriber")
    public static Object hookSendVisualVoicemailSmsForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Requests to turn mobile data on or off stop here: the real method is never called, and the
     * hook returns a boxed Integer 0.
     */
    @HookMethodDesc(name = "setDataEnabled", processType = 2)
    public static Object hookSetDataEnabled(Object obj, Method method, Object[] args) {
        return 0;
    }

    /**
     * Forwarded unchanged; this descriptor and the ringtone one below are the only ones here that
     * set version, both to SDKVersion.O.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "setVoicemailVibrationEnabled", version = HookMethodDesc.SDKVersion.O)
    public static Object hookSetVoicemailVibrationEnabled(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Voicemail ringtone URI setter, forwarded, with the same version setting as the vibration
     * hook.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "setVoicemailRingtoneUri", version = HookMethodDesc.SDKVersion.O)
    public static Object hookSetVoicemailRingtoneUri(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Video calling enabled state, forwarded.
     */
    @HookMethodDesc(before = MethodHooks.MethodHook.class, name = "isVideoCallingEnabled")
    public static Object hookIsVideoCallingEnabled(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * P-CSCF address lookup, forwarded with its original arguments.
     */
    @HookMethodDesc(name = "getPcscfAddress", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetPcscfAddress(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Subscriber form of the LTE-on-CDMA mode query, forwarded.
     */
    @HookMethodDesc(name = "getLteOnCdmaModeForSubscriber", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetLteOnCdmaModeForSubscriber(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * MEID per slot is forwarded unchanged, unlike the slot-IMEI hook, which applies the whitelist
     * rule.
     */
    @HookMethodDesc(name = "getMeidForSlot", before = MethodHooks.MethodHookAlt.class)
    public static Object hookGetMeidForSlot(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, (Object[]) args);
    }

    /**
     * Returns null without calling the real method, so callers get no visual voicemail settings;
     * this is the third fixed-value hook marked processType 2.
     */
    @HookMethodDesc(name = "getVisualVoicemailSettings", processType = 2)
    public static Object hookGetVisualVoicemailSettings(Object obj, Method method, Object[] args) {
        return null;
    }
}
