/*
 * Inspects how an activity's window sits on screen. getActivityWindowState classifies the window
 * as portrait or landscape full screen, as a share of the screen in split view, or as freeform
 * (PICTURE_MODE), using isFreeformWindow for the freeform case. isLeftDocked and isRightDocked
 * combine isNarrowMultiWindow with the raw dock-side value from getMultiWindowDockSide.
 * isFreeformWindow uses reflection, through invokeMethod on older APIs. Failed reflection or
 * settings reads fall back to false, null or a default value rather than throwing.
 */
package com.vivo.upgradelibrary.moduleui.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.vivo.upgradelibrary.common.log.Log2;

import java.lang.reflect.Method;

public final class ScreenHelper {

    /**
     * A null activity is reported as portrait full screen. On API 24 and above, an activity
     * outside multi-window mode is full screen, and orientation value 1 (portrait) picks which
     * one. Otherwise the freeform check runs first, then the window-to-screen ratio.
     */
    public static ActivityWindowState getActivityWindowState(Activity activity) {
        if (activity == null) {
            Log2.debug("ScreenHelper", "activity == null");
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }
        // Below API 24 this test is skipped, so even a non-split activity goes on to the freeform
        // and ratio checks.
        if (Build.VERSION.SDK_INT >= 24 && !activity.isInMultiWindowMode()) {
            if (activity.getResources().getConfiguration().orientation == 1) {
                return ActivityWindowState.PORTRAIT_FULL_SCREEN;
            }
            return ActivityWindowState.LANDSCAPE_FULL_SCREEN;
        }
        if (isFreeformWindow(activity)) {
            return ActivityWindowState.PICTURE_MODE;
        }
        Rect screenRect = new Rect();
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        if (windowManager == null) {
            Log2.info("ScreenHelper", "windowManager == null");
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }
        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        // Below API 17, realSize stays 0×0, so longSide and shortSide are both 0. A nonzero width
        // then takes the landscape branch, the percent becomes infinite, and the result is
        // LANDSCAPE_FULL_SCREEN.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(realSize);
        }
        screenRect.set(0, 0, realSize.x, realSize.y);
        int longSide = Math.max(screenRect.width(), screenRect.height());
        int shortSide = Math.min(screenRect.width(), screenRect.height());
        int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        // the window's share of the screen's long side, in percent
        if (widthPixels == shortSide) {
            float percent = (float) heightPixels / longSide * 100.0F;
            if (percent > 20.0F && percent <= 40.0F) {
                return ActivityWindowState.PORTRAIT_ONE_THIRD;
            }
            if (percent > 40.0F && percent <= 60.0F) {
                return ActivityWindowState.PORTRAIT_ONE_SECOND;
            }
            if (percent > 60.0F && percent < 80.0F) {
                return ActivityWindowState.PORTRAIT_TWO_THIRDS;
            }
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }
        // Here the window is measured by width. For example, an 800 px wide window on a screen
        // whose long side is 2400 px gives 33.3%, which is LANDSCAPE_ONE_THIRD. The boundaries 40
        // and 60 belong to the lower band.
        float percent = (float) widthPixels / longSide * 100.0F;
        if (percent > 20.0F && percent <= 40.0F) {
            return ActivityWindowState.LANDSCAPE_ONE_THIRD;
        }
        if (percent > 40.0F && percent <= 60.0F) {
            return ActivityWindowState.LANDSCAPE_ONE_SECOND;
        }
        if (percent > 60.0F && percent < 80.0F) {
            return ActivityWindowState.LANDSCAPE_TWO_THIRDS;
        }
        return ActivityWindowState.LANDSCAPE_FULL_SCREEN;
    }

    /**
     * Counts dock-side values "1" and "3" as left, and only while isNarrowMultiWindow is true. Any
     * throwable, or an unset setting, gives false.
     */
    public static boolean isLeftDocked(Activity activity) {
        try {
            if (isNarrowMultiWindow(activity)) {
                String dockSide = getMultiWindowDockSide(activity);
                return "1".equals(dockSide) || "3".equals(dockSide);
            }
        } catch (Throwable e) {
            Log2.warn("ScreenHelper", "exception e " + e.getMessage());
        }
        return false;
    }

    /**
     * Mirrors isLeftDocked, using values "2" and "4".
     */
    public static boolean isRightDocked(Activity activity) {
        try {
            if (isNarrowMultiWindow(activity)) {
                String dockSide = getMultiWindowDockSide(activity);
                return "2".equals(dockSide) || "4".equals(dockSide);
            }
        } catch (Throwable e) {
            Log2.warn("ScreenHelper", "exception e " + e.getMessage());
        }
        return false;
    }

    /**
     * Chooses a probe by API level. On 30 and above, reflection finds getWindowControllerCallback
     * among the window superclass's declared methods, invokes it, then searches the callback's
     * class hierarchy for isInVivoFreeformMode. On 28–29, invokeMethod calls isInVivoFreeformMode
     * on the activity. Below 28, a window stack id of exactly 2 counts as freeform.
     */
    public static boolean isFreeformWindow(Activity activity) {
        boolean isFreeform;
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = activity.getWindow();
            Method method = null;
            try {
                Class windowClass = window.getClass();
                if (windowClass != null && windowClass.getSuperclass() != null) {
                    Method[] superMethods = windowClass.getSuperclass().getDeclaredMethods();
                    int superMethodCount = superMethods.length;

                    for (int index = 0; index < superMethodCount; ++index) {
                        Method candidate = superMethods[index];
                        // Scanning does not stop at a match, so if several methods share the name,
                        // the last one found is used.
                        if (candidate != null && "getWindowControllerCallback".equals(candidate.getName())) {
                            method = candidate;
                        }
                    }
                }

                if (method != null) {
                    Object callback = method.invoke(window);
                    if (callback != null) {
                        for (Class<?> callbackClass = callback.getClass(); callbackClass != null; callbackClass = callbackClass.getSuperclass()) {
                            Method[] callbackMethods = callbackClass.getDeclaredMethods();
                            int callbackMethodCount = callbackMethods.length;

                            for (int index = 0; index < callbackMethodCount; ++index) {
                                Method candidate = callbackMethods[index];
                                if (candidate != null && "isInVivoFreeformMode".equals(candidate.getName())) {
                                    method = candidate;
                                }
                            }
                        }

                        // If no isInVivoFreeformMode method was found, method still holds the
                        // window getter. Invoking it on the callback object then throws, and the
                        // catch returns false.
                        isFreeform = (Boolean) method.invoke(callback);
                    } else {
                        isFreeform = false;
                    }
                } else {
                    Log2.info("ScreenHelper", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                    isFreeform = false;
                }
            } catch (Exception e) {
                isFreeform = false;
                Log2.debug("ScreenHelper", "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
            }
        } else {
            Object result;
            if (Build.VERSION.SDK_INT >= 28) {
                result = invokeMethod(activity, "android.app.Activity", "isInVivoFreeformMode");
                if (result != null) {
                    isFreeform = (Boolean) result;
                } else {
                    isFreeform = false;
                }
            } else {
                result = invokeMethod(activity, "android.app.Activity", "getWindowStackId");
                if (result != null && (Integer) result == 2) {
                    isFreeform = true;
                } else {
                    isFreeform = false;
                }
            }
        }

        Log2.info("ScreenHelper", "isWindowModeFreeForm，ret = " + isFreeform);
        return isFreeform;
    }

    /**
     * Uses the maximum window bounds, which describe the whole display area rather than the split
     * window. It returns true when the long side over the short side is below 1.67. For example,
     * 1916×2160 gives about 1.13, so true; 1080×2400 gives about 2.22, so false. Outside API 30 or
     * multi-window mode it returns false.
     */
    public static boolean isNarrowMultiWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30 && activity != null && activity.isInMultiWindowMode()) {
            WindowMetrics windowMetrics = ((WindowManager) activity.getSystemService("window")).getMaximumWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            int longSide;
            int shortSide;
            if (bounds.height() > bounds.width()) {
                longSide = bounds.height();
                shortSide = bounds.width();
            } else {
                longSide = bounds.width();
                shortSide = bounds.height();
            }

            float aspectRatio = (float) longSide / (float) shortSide;
            Log2.info("ScreenHelper", "is inner screen and Multi");
            return aspectRatio < 1.67F;
        } else {
            return false;
        }
    }

    /**
     * Returns the raw global setting, which is null when the setting is unset. It returns "" for a
     * null context or below API 17. Callers compare with constant.equals(value), so both null and
     * "" are handled.
     */
    public static String getMultiWindowDockSide(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= 17) {
            String dockSide = Settings.Global.getString(context.getContentResolver(), "multiwindow_dock_side");
            Log.i("ScreenHelper", "multiwindow_dock_side is " + dockSide);
            return dockSide;
        } else {
            return "";
        }
    }

    /**
     * getMethod finds only public no-argument methods, including inherited ones. A missing method,
     * a failed call or a method returning nothing all give null.
     */
    public static Object invokeMethod(Object target, String className, String methodName) {
        Object result = null;

        try {
            Method method = Class.forName(className).getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(target);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return result;
    }

    /**
     * An unset setting defaults to 0 and therefore counts as gesture navigation off. Any
     * exception, including one from a null context, returns false.
     */
    public static boolean isNavigationGestureOff(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Results of getActivityWindowState. PICTURE_MODE is returned for freeform windows, and the
     * full-screen values double as fallbacks when measurement is impossible.
     */
    public static enum ActivityWindowState {
        LANDSCAPE_ONE_THIRD,
        LANDSCAPE_ONE_SECOND,
        LANDSCAPE_TWO_THIRDS,
        LANDSCAPE_FULL_SCREEN,
        PORTRAIT_ONE_THIRD,
        PORTRAIT_ONE_SECOND,
        PORTRAIT_TWO_THIRDS,
        PORTRAIT_FULL_SCREEN,
        PICTURE_MODE;

        private ActivityWindowState() {
        }
    }
}
