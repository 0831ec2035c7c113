/*
 * Caches display measurements in static fields so other code can convert pixels to
 * density-independent units without passing a Context. initDisplayMetrics has to run first with a
 * non-null Context. Until then density stays 1, so pxToDp only rounds pixel values, and
 * displayWidth and displayHeight stay -1. The screen getters read the live resource metrics on
 * every call, while their Dp variants divide by the cached density.
 */
package com.norlaro.calendar.libs.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {
    public static float density = 1;
    public static int displayWidth = -1;
    public static int displayHeight = -1;

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeightDp(Context context) {
        return pxToDp(getScreenHeight(context));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return pxToDp(getScreenWidth(context));
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest whole number: with
     * density 2.75, 1080 px gives 392.7 + 0.5 = 393.2, which is returned as 393.
     */
    public static int pxToDp(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }


    /**
     * Synchronized so concurrent callers do not interleave writes to the static fields. A null
     * Context or null resources returns at once and leaves every cached value as it was.
     */
    @SuppressLint("NewApi")
    public static synchronized void initDisplayMetrics(Context context) {
        if (context == null || context.getResources() == null) {
            return;
        }
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        density = metric.density;
        float scaledDensity = metric.scaledDensity;
        int densityDpi = metric.densityDpi;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();


        // Width and height come from the Display here, not from the resource metrics that
        // getScreenWidth and getScreenHeight read.
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        // getRealSize is looked up by reflection, so any failure, including the method being
        // absent, is caught, printed and skipped.
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealSize", Point.class);
            Point realSize = new Point();
            method.invoke(display, realSize);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        int touchSlop = 0;
        // Any exception from ViewConfiguration is printed and swallowed, so initialization still
        // finishes.
        try {
            ViewConfiguration conf = ViewConfiguration.get(context);
            if (conf != null) {
                touchSlop = conf.getScaledTouchSlop();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
