package com.bravivio.androidsdk.floatballwidget.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class DensityUtil {

    // convert dip to px according to system screen resolution ratio
    public static int dip2px(Context context, float dpValue) {
        float scale = getScale(context);
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. Example: 10 dp
        // at scale 3 is 30 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rounds the density up to a fixed step of 1, 1.5, 2 or 3; values above 3 pass through
     * unchanged. Example: 2.625 becomes 3.
     */
    private static float findScale(float scale) {
        if (scale <= 1) {
            return 1;
        } else if (scale <= 1.5) {
            return 1.5f;
        } else if (scale <= 2) {
            return 2;
        } else if (scale <= 3) {
            return 3;
        }
        return scale;
    }
    private static float getScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so dp and sp conversions use the same
        // factor here.
        float scale = dm.scaledDensity;// screen ratio（0.75 / 1.0， 1.5， 2.0）
        return findScale(scale);
    }

    /**
     * Returns null below API 28 or while the decor view has no root insets yet.
     */
    public static DisplayCutout getDisplayCutout(Activity context) {
        View decorView = context.getWindow().getDecorView();
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            return windowInsets == null ? null : windowInsets.getDisplayCutout();
        }
        return null;
    }

    // convert px to dip according to system screen resolution ratio
    public static int px2dip(Context context, float pxValue) {
        float scale = getScale(context);
        return (int) (pxValue / scale + 0.5f);
    }

    // convert px to sp according to system screen resolution ratio
    public static int px2sp(Context context, float pxValue) {
        float scale = getScale(context);
        return (int) (pxValue / scale + 0.5f);
    }

    // convert sp to px according to system screen resolution ratio
    public static int sp2px(Context context, float spValue) {
        float scale = getScale(context);
        return (int) (spValue * scale + 0.5f);
    }

}
