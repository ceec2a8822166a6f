/*
 * Reports the full pixel size of the default display as a Point. It picks the query by platform
 * level and falls back to the ordinary display size when the full-size query is not available.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static Point getRealSize(Context context) {
        Point point = null;
        try {
            // Created before any call that can fail, so if the window service lookup throws, the
            // outer catch still returns this Point at (0, 0).
            point = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
                return point;
            } else {
                // Older platforms: use the hidden raw size getters, else the display size
                try {
                    Method rawWidthMethod = Display.class.getMethod("getRawWidth");
                    Method rawHeightMethod = Display.class.getMethod("getRawHeight");

                    Object rawWidth = rawWidthMethod.invoke(display);
                    Object rawHeight = rawHeightMethod.invoke(display);
                    // Reflection returns boxed Integer values, and the casts unbox them into the
                    // point's two coordinates.
                    point.set((Integer) rawWidth, (Integer) rawHeight);
                } catch (Exception e) {
                    point.set(display.getWidth(), display.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

}
