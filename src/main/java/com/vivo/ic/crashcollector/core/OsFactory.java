/*
 * Derives device facts on each call from Build fields and system properties: whether the phone is
 * the vendor's, which of its systems it runs, its model and its region. The resulting OsType, with
 * the tablet check taking precedence, chooses both the dialog factory and the recovery-screen
 * theme, so the dialogs and the screen stay matched.
 */
package com.vivo.ic.crashcollector.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.DeviceNameUtils;
import com.vivo.ic.crashcollector.vivostyledialog.DialogFactory;
import com.vivo.ic.crashcollector.vivostyledialog.PadDialogFactory;
import com.vivo.ic.crashcollector.vivostyledialog.PlainDialogFactory;
import com.vivo.ic.crashcollector.vivostyledialog.SimpleDialogStyle;
import com.vivo.ic.crashcollector.vivostyledialog.WidgetDialogFactory;
import com.vivo.ic.crashsdk.R;

/** What the collector needs to know about the phone it runs on, and the dialog style that fits it. */
public final class OsFactory {
    private static final OsFactory INSTANCE = new OsFactory();

    public static OsFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Either a case-insensitive manufacturer match or a non-empty system name property is enough.
     */
    public boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(DeviceNameUtils.getSystemProperty("ro.vivo.os.name", ""));
    }

    public String getOsName() {
        return isVivoPhone() ? DeviceNameUtils.getSystemProperty("ro.vivo.os.name", "") : "other";
    }

    /**
     * Only a system name equal to "vos", in any case, gives VOS; any other name, including an
     * empty one, gives FOS.
     */
    public OsType getOsType() {
        if (!isVivoPhone()) {
            return OsType.OTHER;
        }
        return "vos".equalsIgnoreCase(getOsName()) ? OsType.VOS : OsType.FOS;
    }

    public String getDeviceModel() {
        // Falls back to Build.MODEL when the market name property is unset.
        return isVivoPhone() ? DeviceNameUtils.getSystemProperty("ro.vivo.market.name", Build.MODEL) : Build.MODEL;
    }

    /**
     * The vendor's phones say their region; for other phones the host app tells it
     * (setIsOverSeaForOtherPhone: 1 overseas, 2 not).
     */
    public boolean isOverseas() {
        if (isVivoPhone()) {
            // An unset region defaults to CN and counts as domestic; any other non-empty value,
            // e.g. "IN", is overseas.
            String region = DeviceNameUtils.getSystemProperty("ro.product.country.region", "CN");
            return !TextUtils.isEmpty(region) && !"CN".equalsIgnoreCase(region);
        }
        // Only the value 1 means overseas; 2 or any other value counts as domestic.
        return CrashCollector.getInstance().getOverSeaState().getValue() == 1;
    }

    public boolean isOversea() {
        return isOverseas();
    }

    /** Whether the system's crash logs (DropBox) may be read: that needs READ_LOGS. */
    public boolean isEnabled() {
        Context context = CrashCollector.getInstance().getContext();
        // False when the collector has no context yet; checkCallingOrSelfPermission also accepts a
        // grant held by the app's own process.
        return context != null && context.checkCallingOrSelfPermission("android.permission.READ_LOGS")
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isPad() {
        return "tablet".equals(CrashUtils.getDeviceType());
    }

    /** Tablets show the button row of the other phones' clear dialog. */
    public boolean useOtherPhoneClearLayout() {
        return isPad();
    }

    public DialogFactory getDialogFactory() {
        // Tablets win over the system type, so a vendor tablet gets the pad factory whatever its
        // system.
        if (isPad()) {
            return new PadDialogFactory();
        }
        switch (getOsType()) {
            case VOS:
                return new SimpleDialogStyle();
            case FOS:
                return new WidgetDialogFactory();
            default:
                return new PlainDialogFactory();
        }
    }

    /** Gives the recovery screen the theme of the phone's system. */
    public void attachActivity(Activity activity) {
        if (isPad()) {
            activity.setTheme(R.style.vivo_crash_vivo_pad_Theme);
            return;
        }
        switch (getOsType()) {
            case VOS:
                activity.setTheme(R.style.vivo_crash_VOS2_Theme);
                break;
            case FOS:
                activity.setTheme(R.style.vivo_crash_FOS_Theme);
                break;
            default:
                activity.setTheme(R.style.vivo_crash_other_os_Theme);
                break;
        }
    }
}
