/*
 * Classifies how an activity's window sits on the screen (full screen, a split-screen share in
 * portrait or landscape, or a freeform window) as an ActivityWindowState value. getWindowState
 * first asks isWindowModeFreeForm, which chooses a reflective probe by API level. Otherwise it
 * compares the activity's display metrics with the physical display size to bucket the split
 * ratio. invokeMethod is the shared reflection helper for the older-API probes; it swallows
 * failures and returns null. The class keeps no state, so calls may come in any order.
 */
package com.vivo.upgradelibrary.moduleui.dialog.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.upgradelibrary.common.log.Log2;

import java.lang.reflect.Method;

public final class MultiWindowHelper {
    
    /**
     * A null activity, or a missing window manager, falls back to PORTRAIT_FULL_SCREEN. The
     * short-circuit in the next condition keeps isInMultiWindowMode, an API 24 method, from being
     * called on older devices, which always take the measuring branch.
     */
    public static ActivityWindowState getWindowState(Activity activity) {
        if (activity == null) {
            Log2.error("MultiWindowHelper", "activity == null");
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || activity.isInMultiWindowMode()) {
            if (isWindowModeFreeForm(activity)) {
                return ActivityWindowState.PICTURE_MODE;
            }
            
            
            Rect rectStart = new Rect();
            WindowManager windowManager = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                Log2.info("MultiWindowHelper", "windowManager == null");
                
                return ActivityWindowState.PORTRAIT_FULL_SCREEN;
            }
            Display display = windowManager.getDefaultDisplay();
            Point outSize = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(outSize);
            }
            rectStart.set(0, 0, outSize.x, outSize.y);
            // Sorting the real size into long and short sides makes the comparison independent of
            // the current rotation.
            int screenHeight = Math.max(rectStart.width(), rectStart.height());
            int screenWidth = Math.min(rectStart.width(), rectStart.height());
            int realWindowHeight = activity.getResources().getDisplayMetrics().heightPixels;
            int realWindowWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // A window that spans the whole short edge is treated as stacked in portrait, and its
            // height share of the long side picks the bucket. For example, on a 1600-pixel long
            // side a window 800 high gives 50%, which is PORTRAIT_ONE_SECOND.
            if (realWindowWidth == screenWidth) {
                float windowHeightPercent = ((float) realWindowHeight / (float) screenHeight) * 100;
                if (windowHeightPercent > 20 && windowHeightPercent <= 40) {
                    return ActivityWindowState.PORTRAIT_ONE_THIRD;
                } else if (windowHeightPercent > 40 && windowHeightPercent <= 60) {
                    return ActivityWindowState.PORTRAIT_ONE_SECOND;
                } else if (windowHeightPercent > 60 && windowHeightPercent < 80) {
                    return ActivityWindowState.PORTRAIT_TWO_THIRDS;
                } else {
                    return ActivityWindowState.PORTRAIT_FULL_SCREEN;
                }
            } else {
                // Here the window width is measured against the long side. A width of 1067 out of
                // 1600 gives about 66.7%, which is LANDSCAPE_TWO_THIRDS. Shares of 80% and above,
                // or 20% and below, fall through to full screen.
                float windowWidthPercent = ((float) realWindowWidth / (float) screenHeight) * 100;
                if (windowWidthPercent > 20 && windowWidthPercent <= 40) {
                    return ActivityWindowState.LANDSCAPE_ONE_THIRD;
                } else if (windowWidthPercent > 40 && windowWidthPercent <= 60) {
                    return ActivityWindowState.LANDSCAPE_ONE_SECOND;
                } else if (windowWidthPercent > 60 && windowWidthPercent < 80) {
                    return ActivityWindowState.LANDSCAPE_TWO_THIRDS;
                } else {
                    return ActivityWindowState.LANDSCAPE_FULL_SCREEN;
                }
            }
        } else {
            // Without multi-window on API 24 and above, orientation alone picks the full-screen
            // variant.
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                return ActivityWindowState.PORTRAIT_FULL_SCREEN;
            } else {
                return ActivityWindowState.LANDSCAPE_FULL_SCREEN;
            }
        }
    }

    
    /**
     * On R and above, this walks the window's controller callback by reflection. On P and Q it
     * calls Activity.isInVivoFreeformMode through invokeMethod. Below P it reports true when
     * getWindowStackId returns 2. A null result or a failed lookup leaves the answer false.
     */
    public static boolean isWindowModeFreeForm(Activity activity) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            try {
                // The freeform state is read through the window's controller callback via reflection
                Method getActivityControllerCallbackMethod = null;
                Class<?> clazz = window.getClass();
                if (clazz != null && clazz.getSuperclass() != null) {
                    // Only the direct superclass of the runtime window class is searched.
                    // getDeclaredMethods also lists non-public methods, and the last method with a
                    // matching name wins.
                    Method[] methods = clazz.getSuperclass().getDeclaredMethods();
                    for (Method method : methods) {
                        if (method != null && "getWindowControllerCallback"
                                .equals(method.getName())) {
                            getActivityControllerCallbackMethod = method;
                        }
                    }
                }
                if (getActivityControllerCallbackMethod != null) {
                    Object windowControllerCallback = getActivityControllerCallbackMethod
                            .invoke(window);
                    if (windowControllerCallback != null) {
                        // The walk climbs the callback's whole class chain, so the method is found
                        // even when an ancestor declares it. A match overwrites the reused method
                        // variable.
                        for (Class<?> callbackClass = windowControllerCallback.getClass();
                                callbackClass != null; callbackClass = callbackClass.getSuperclass()) {
                            for (Method method : callbackClass.getDeclaredMethods()) {
                                if (method != null && "isInVivoFreeformMode"
                                        .equals(method.getName())) {
                                    getActivityControllerCallbackMethod = method;
                                }
                            }
                        }
                        // The cast unboxes the result. A null or non-boolean value throws, the
                        // catch below handles it, and ret stays false.
                        ret = (boolean) getActivityControllerCallbackMethod
                                .invoke(windowControllerCallback);
                    }
                } else {
                    Log2.info("MultiWindowHelper", "<isWindowModeFreeForm> "
                            + "registerActivityObserver not implement in IActivityManager");
                }
            } catch (Exception e) {
                Log2.e("MultiWindowHelper",
                        "<isWindowModeFreeForm> registerActivityObserver-e = " , e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Object ret0 = invokeMethod(activity, "android.app.Activity", "isInVivoFreeformMode");
            if (ret0 != null) {
                ret = (boolean) ret0;
            }
        } else {
            Object ret0 = invokeMethod(activity, "android.app.Activity", "getWindowStackId");
            if (ret0 != null) {
                ret = (int) ret0 == 2;
            }
        }
        Log2.info("MultiWindowHelper", "isWindowModeFreeForm，ret = " + ret);
        return ret;
    }

    /**
     * Looks up a public no-argument method by name on the named class, inherited ones included,
     * and invokes it on object. Its result comes back boxed. A missing class, a missing method or
     * a failed invocation yields null.
     */
    public static Object invokeMethod(Object object, String className, String methodName) {
        Object returnValue = null;
        try {
            Class cls = Class.forName(className);
            Method method = cls.getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                returnValue = method.invoke(object);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return returnValue;
    }

    /**
     * getWindowState maps shares over 20% up to 40% to ONE_THIRD, over 40% up to 60% to
     * ONE_SECOND, and over 60% below 80% to TWO_THIRDS. PICTURE_MODE marks the freeform case.
     */
    public enum ActivityWindowState {
        LANDSCAPE_ONE_THIRD, LANDSCAPE_ONE_SECOND,LANDSCAPE_TWO_THIRDS,
        LANDSCAPE_FULL_SCREEN, PORTRAIT_ONE_THIRD, PORTRAIT_ONE_SECOND,
        PORTRAIT_TWO_THIRDS, PORTRAIT_FULL_SCREEN,PICTURE_MODE;
    }
}
