/*
 * Builds tablet dialogs whose window width, vertical placement and bottom margin follow how the
 * activity is shown at the moment. Both create methods set the content and then call
 * applyWindowLayout, which gets the placement from getGravity; getGravity maps the int code from
 * getWindowMode, which reads multi-window state, freeform state from isFreeformMode, and the
 * window size measured against the display. The freeform check looks methods up by name through
 * reflection, and a failed lookup counts as not freeform.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashsdk.R;

import java.lang.reflect.Method;

public final class PadDialogFactory implements DialogFactory {
    @Override
    public Dialog createDialog(Activity context, View view) {
        Dialog dialog = new Dialog(context, R.style.vivo_crash_dialog);
        if (view != null) {
            dialog.setContentView(view);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView msgView = (TextView) view.findViewById(R.id.sub_title);
            titleView.setGravity(Gravity.CENTER);
            msgView.setGravity(Gravity.CENTER);
        }

        // 设置宽度
        Window window = dialog.getWindow();
        // The view may be null here; applyWindowLayout then sets only the window attributes.
        applyWindowLayout(context, window, view);
        return dialog;
    }

    @Override
    public Dialog createDialogWithActions(Activity context, View view, DialogCallback listener) {
        Dialog dialog = new Dialog(context, R.style.vivo_crash_dialog);
        // Content is set before applyWindowLayout so the view already sits in the dialog's content
        // container, where its layout params can be the FrameLayout kind whose bottom margin gets
        // adjusted.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        applyWindowLayout(context, window, view);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView msgView = (TextView) view.findViewById(R.id.msg);
        TextView clearBtn = (TextView) view.findViewById(R.id.clear);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
        msgView.setGravity(Gravity.CENTER);
        titleView.setGravity(Gravity.CENTER);
        clearBtn.setOnClickListener(new PadConfirmClickListener(this, listener));
        // Only the cancel handler gets the dialog, because it dismisses it; the confirm handler
        // leaves the dialog open.
        cancelBtn.setOnClickListener(new PadCancelClickListener(this, dialog, listener));
        dialog.setOnKeyListener(new PadBackKeyListener(this));
        return dialog;
    }

    public static void applyWindowLayout(Activity activity, Window dialogWindow, View view) {
        if (activity != null && dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
            // Width is a fixed dimension resource, not a share of the screen, and height wraps the
            // content.
            dialogParams.width = activity.getResources().getDimensionPixelSize(R.dimen.vivo_crash_dp_328);
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int gravity = getGravity(activity);
            dialogParams.gravity = gravity;
            // Only FrameLayout params carry the margin; any other params type, or no view at all,
            // leaves margins as they are.
            ViewGroup.LayoutParams layoutParams = view != null ? view.getLayoutParams() : null;
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                // Bottom placement lifts the dialog by a second dimension resource; centred
                // placement resets the margin to 0, so a margin left by an earlier bottom layout
                // of the same view does not push a centred dialog up.
                if (gravity == Gravity.BOTTOM) {
                    params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.vivo_crash_dp_64);
                } else {
                    params.bottomMargin = 0;
                }
            }
            dialogWindow.setAttributes(dialogParams);
        }
    }

    /**
     * Codes 0, 1 and 8 give Gravity.BOTTOM and every other code gives Gravity.CENTER; for example
     * a freeform window yields 8 and so bottom placement.
     */
    public static int getGravity(Activity context) {
        int gravity = Gravity.CENTER;
        switch (getWindowMode(context)) {
            case 0:
            case 1:
            case 8:
                gravity = Gravity.BOTTOM;
                break;

            default:
                break;
        }
        return gravity;
    }


    /**
     * Outside multi-window mode the code depends only on orientation: 7 for orientation 1 and 3
     * otherwise. A freeform window gives 8. In any other case the window is compared with the real
     * display: if its width equals the display's shorter side, its height as a percentage of the
     * longer side picks 4, 5, 6 or 7; if its height equals the shorter side, its width percentage
     * picks 0, 1, 2, 3 or 7; any other shape gives 7.
     */
    @SuppressLint("NewApi")
    public static int getWindowMode(Activity activity) {
        if (activity == null) {
            Logger.warn("VivoPadDialogHelper", "mActivity == null");
            // A null activity gets 7, the code a non-multi-window activity with orientation 1 also
            // gets.
            return 7;
        } else {
            if (!activity.isInMultiWindowMode()) {
                int screenOrientation = activity.getResources().getConfiguration().orientation;
                return screenOrientation == 1 ? 7 : 3;
            } else if (isFreeformMode(activity)) {
                return 8;
            } else {
                Rect displayBounds = new Rect();
                Display display = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
                if (display == null) {
                    return 7;
                } else {
                    Point realSize = new Point();
                    display.getRealSize(realSize);
                    displayBounds.set(0, 0, realSize.x, realSize.y);
                    // maxDisplayHeight holds the longer side of the display and minDisplayWidth
                    // the shorter one, whatever the rotation.
                    int maxDisplayHeight = Math.max(displayBounds.width(), displayBounds.height());
                    int minDisplayWidth = Math.min(displayBounds.width(), displayBounds.height());
                    int windowMetricsHeight = activity.getResources().getDisplayMetrics().heightPixels;
                    int windowMetricsWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    float windowWidthMetricsScale;
                    // Example: on a 1600 by 2560 display, a window 1600 wide and 1280 tall matches
                    // the shorter side in width, and 1280 / 2560 * 100 = 50 lies in the band above
                    // 40 up to 60, giving 5.
                    if ((float) windowMetricsWidth == (float) minDisplayWidth) {
                        float windowHeightMetricsScale = (float) windowMetricsHeight / (float) maxDisplayHeight * 100.0F;
                        if ((double) windowHeightMetricsScale > 20.0D && (double) windowHeightMetricsScale <= 40.0D) {
                            return 4;
                        } else if ((double) windowHeightMetricsScale > 40.0D && (double) windowHeightMetricsScale <= 60.0D) {
                            return 5;
                        } else if ((double) windowHeightMetricsScale > 60.0D && (double) windowHeightMetricsScale < 80.0D) {
                            return 6;
                        } else if ((double) windowHeightMetricsScale < 20.0D) {
                            return 7;
                        } else {
                            return (double) windowHeightMetricsScale >= 80.0D ? 7 : 7;
                        }
                    } else if ((float) windowMetricsHeight == (float) minDisplayWidth) {
                        windowWidthMetricsScale = (float) windowMetricsWidth / (float) maxDisplayHeight * 100.0F;
                        if ((double) windowWidthMetricsScale > 20.0D && (double) windowWidthMetricsScale <= 40.0D) {
                            return 0;
                        } else if ((double) windowWidthMetricsScale > 40.0D && (double) windowWidthMetricsScale <= 60.0D) {
                            return 1;
                        } else if ((double) windowWidthMetricsScale > 60.0D && (double) windowWidthMetricsScale < 80.0D) {
                            return 2;
                        } else if ((double) windowWidthMetricsScale < 20.0D) {
                            return 7;
                        } else {
                            // Here 80 and above gives 3, while a ratio of exactly 20 gives 7.
                            return (double) windowWidthMetricsScale >= 80.0D ? 3 : 7;
                        }
                    } else {
                        return 7;
                    }
                }
            }
        }
    }

    public static boolean isFreeformMode(Activity activity) {
        boolean ret = false;
        Object IActivityCallBack = null;
        Method callbackMethod = null;
        Method freeformModeMethod = null;
        // From API 30 the Window's superclass is scanned for getWindowControllerCallback, which is
        // invoked on the window to get the callback object that gets queried.
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = activity.getWindow();

            try {
                Class<?> windowClass = window.getClass();
                if (windowClass != null && windowClass.getSuperclass() != null) {
                    for (Method callbackMethodTemp : windowClass.getSuperclass().getDeclaredMethods()) {
                        if (callbackMethodTemp != null && "getWindowControllerCallback".equals(callbackMethodTemp.getName())) {
                            callbackMethod = callbackMethodTemp;
                        }
                    }
                }

                if (callbackMethod != null) {
                    IActivityCallBack = callbackMethod.invoke(window);
                    if (IActivityCallBack != null) {
                        // The callback's whole class chain is searched, so the query is found even
                        // when a superclass declares it; if several methods match, the last one
                        // seen is used.
                        for (Class<?> callbackClass = IActivityCallBack.getClass(); callbackClass != null; callbackClass = callbackClass.getSuperclass()) {
                            for (Method freeformModeMethodTemp : callbackClass.getDeclaredMethods()) {
                                if (freeformModeMethodTemp != null && "isInVivoFreeformMode".equals(freeformModeMethodTemp.getName())) {
                                    freeformModeMethod = freeformModeMethodTemp;
                                }
                            }
                        }

                        ret = (boolean) freeformModeMethod.invoke(IActivityCallBack);
                    }
                } else {
                    Logger.info("VivoPadDialogHelper", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                }
            } catch (Exception e) {
                Logger.error("VivoPadDialogHelper", "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Object result = invokeNoArgMethod(activity, "android.app.Activity", "isInVivoFreeformMode");
            ret = result != null && (boolean) result;
        } else {
            // Below API 28 a window stack id equal to 2 counts as freeform; a failed lookup
            // returns null and so false.
            Object windowStackId = invokeNoArgMethod(activity, "android.app.Activity", "getWindowStackId");
            ret = windowStackId != null && (int) windowStackId == 2;
        }
        Logger.debug("VivoPadDialogHelper", "isWindowModeFreeForm\uFF0Cret = " + ret);
        return ret;
    }


    /**
     * Calls a public no-argument method, found by name on the named class, against obj; any
     * exception, such as a missing class or method, is swallowed and null is returned.
     */
    public static Object invokeNoArgMethod(Object obj, String clz, String methodName) {
        Object result = null;
        try {
            @SuppressLint({"PrivateApi", "SoonBlockedPrivateApi"})
            Class<?> classType = Class.forName(clz);
            Method method = classType.getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(obj);
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }
        return result;
    }

}
