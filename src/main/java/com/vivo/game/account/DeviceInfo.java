/*
 * Holds process-wide static device and app data that init(Context) fills once and the static
 * getters then read. init stores the context, reads display size and density from resources (using
 * fixed defaults if that throws), computes the physical diagonal, reads the status bar height
 * through reflection, splits the product version system property, and then loads the package
 * version through VersionInfo. The getters return the fields as they are, so before init they give
 * zero, null, NOT_SET or "0". The identifier helpers at the end take their data from other sources
 * and do not need init.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 提供应用程序支持的设备信息。
 * <p>
 * 该类提供了以下函数：
 * <ul>
 * <li>应用程序的版本号（versionCode）和版本名（versionName）。</li>
 * <li>设备信息，包括屏幕宽度、屏幕高度、屏幕密度、型号、地区、产品版本号。</li>
 * </ul>
 * 要注意的是在使用之前必需调用DeviceInfo.init()来初始化这些基本信息。
 */
public class DeviceInfo {
    public static final String TAG = "BBKCloud.DeviceInfo";

    /**
     * Marks versionCode as not yet loaded from the package manager.
     */
    static public final int NOT_SET = -1;

    // 应用程序的版本号和版本名
    public static int versionCode = NOT_SET;
    public static String versionName = "0";

    public static int getVersionCode() {
		return versionCode;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static float getDensity() {
		return density;
	}

	public static String getProductModel() {
		return productModel;
	}

	public static double getScreenInches() {
		return screenInches;
	}

	public static String getProductRegion() {
		return productRegion;
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static String getProductVersion() {
		return productVersion;
	}

	/** 如果没有设置，使用默认值 */
    public static final String defaultVersionName = "0";

    /**
     * Screen width and height in pixels from the display metrics; they stay 0 until init runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
	/**
	 * Height in pixels of the platform status bar dimension; it is reset to 0 in init and stays 0
	 * when the reflective lookup fails.
	 */
	public static int statusBarHeight;
	public static double screenInches;

    public static String productModel;
    public static String productRegion;

    public static String productVersion;

    /**
     * Context saved by init; calculateScreenInches reads it, so it must be set before that method
     * runs.
     */
    public static Context appContext;

    /**
     * 设置版本代号。传入的版本代号将作为返回值返回。
     *
     * @param value 版本代号
     * @return 传入的版本代号。
     */
    public static int setVersionCode(int value) {
        // The assignment is also the return value, so callers can set and use the value in one
        // expression.
        return versionCode = value;
    }

    /**
     * 设置版本名。
     *
     * @param value 版本名
     * @return 传入的版本名。
     */
    public static String setVersionName(String value) {
        return versionName = value;
    }

    /**
     * @brief Initialize basic device infomation.
     *
     */
    static public void init(Context context) {
    	// This must come first, because calculateScreenInches below reads appContext.
    	appContext = context;
        Resources resource = context.getResources();

        // Any exception while reading metrics replaces all four values with fixed defaults, so a
        // partial read is never kept.
        try {
            screenWidth = resource.getDisplayMetrics().widthPixels;
        	screenHeight = resource.getDisplayMetrics().heightPixels;
            density = resource.getDisplayMetrics().density;
			screenInches = calculateScreenInches();
		} catch (Exception e) {
			AccountLog.logError(TAG, "get Resource is null or getDisplaymetrics is null");
			screenWidth = 720;
			screenHeight = 1080;
			density = 2f;
			screenInches = 5.0f;
		}

        statusBarHeight = 0;
        try {
			// Reads the integer resource id of the internal status_bar_height dimension by
			// reflection; a failed lookup or unboxing is caught below.
			int sbh = (Integer) ReflectHelper.getStaticFieldValue(
			        "com.android.internal.R$dimen",
			        "status_bar_height");
			statusBarHeight = resource.getDimensionPixelSize(sbh);
		} catch (Exception e) {
			AccountLog.logError(TAG, "Status Bar Height: get failed");
		}


        // Get and parse product version
        String spv = SystemProps.getSystemProperty("ro.vivo.product.version", null);
        if (spv != null) {
        	productVersion = spv;
        	try {
        		// The value is split on underscores: for "A_B_C", productModel becomes "A" and
        		// productRegion "C". With fewer than three parts, sa[2] throws after productModel
        		// is already set, so productRegion keeps its earlier value.
        		String sa[] = spv.split("_");
        		productModel = sa[0];
        		productRegion = sa[2];
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }

        // Runs even when the property is missing, so the version fields are filled in either case.
        VersionInfo.loadVersionInfo(context);
    }

    @SuppressWarnings("unused")
	public static class VersionInfo {
    	public static String getVersionName() {
		return DeviceInfo.getVersionName();
	}

	public static int getVersionCode() {
		return DeviceInfo.getVersionCode();
	}

	/**
	 * Copies versionCode and versionName from this app's own PackageInfo into DeviceInfo; with no
	 * package manager or an unknown package, the earlier values stay.
	 */
	static public void loadVersionInfo(Context context) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return;
            }

            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (null != packageInfo) {
                    DeviceInfo.setVersionCode(packageInfo.versionCode);
                    DeviceInfo.setVersionName(packageInfo.versionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Computes the diagonal in inches from the real display size in pixels and the dpi on each
	 * axis. Example: 1080x2340 px at 400 dpi gives sqrt(2.7² + 5.85²) ≈ 6.44. If getRealSize
	 * throws, the point stays 0,0 and the result is 0.
	 */
	public static double calculateScreenInches() {
		android.view.WindowManager windowManager = (android.view.WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

		Point point = new Point();
		try {
		 windowManager.getDefaultDisplay().getRealSize(point);
		} catch (Exception e) {
		 e.printStackTrace();
		}

		DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();

		// Convert to inches of physical screen size
		// Pytagoras : c^2 = a^2 + b^2
		double x = Math.pow(point.x / displayMetrics.xdpi, 2);
		double y = Math.pow(point.y / displayMetrics.ydpi, 2);

		double screenInches = Math.sqrt(x + y);

		return screenInches;
	}

    /** The device's id for this user and app (Settings.Secure.ANDROID_ID). */
    public static String getDeviceUserId(Context context) {
        // The value comes straight from the platform secure settings, so it does not depend on
        // init.
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The device's advertising ids as the app's identifier holder has them; null before it has any. */
    public static com.vivo.ic.crashcollector.utils.Identifer getIdentifiers(Context context) {
        return com.vivo.ic.crashcollector.CrashCollector.getInstance().getIdentifier();
    }

    /** The IMEI from the identifier holder; empty when it has none. */
    public static String getImei(Context context) {
        com.vivo.ic.crashcollector.utils.Identifer ids = getIdentifiers(context);
        String imei = ids == null ? null : ids.getImei();
        // The result is never null: an absent holder or IMEI both give an empty string.
        return imei == null ? "" : imei;
    }
}
