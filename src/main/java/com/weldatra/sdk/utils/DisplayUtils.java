/*
 * Provides two helpers built on BigDecimal, one for money formatting and one for float
 * multiplication, plus a screen-density override. setCustomDensity rewrites the density fields of
 * both the application's and the activity's DisplayMetrics. A static isInit flag limits it to the
 * first call in the process. The first density and scaledDensity seen are kept in static fields,
 * so the ratio between font and view scaling is preserved.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.weldatra.sdk.plugin.KWPluginSDK;

import java.math.BigDecimal;

public class DisplayUtils {
    /**
     * 防止在多次切换横竖屏时,不断的改变density值
     */
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;
    /**
     * Divides the amount by 100 and rounds half-up to two places, so "12345" gives "123.45", "5"
     * gives "0.05" and "12345.5" gives "123.46". Division by 100 always terminates, so it never
     * throws for lack of rounding, but a non-numeric string throws NumberFormatException.
     */
    public static String changeF2Y(String amount) {
        BigDecimal decimal = new BigDecimal(amount).divide(new BigDecimal(100));
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * new BigDecimal(float) keeps the exact binary value of each operand, and the product is
     * rounded once back to float. For example, 2.0 times 1.38f gives about 2.76.
     */
    public static float mul(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).floatValue();
    }

    private static boolean isInit;

    /**
     * isInit is set before any metrics are read, so later calls for other activities only log and
     * return, even if this first attempt threw inside the try.
     */
    public static void setCustomDensity(final Activity activity, final Application application) {
        try {
            if (isInit) {
                LogUtil.e("DisplayUtils：已经初始化屏幕适配了");
                return;
            }
            LogUtil.e("DisplayUtils","屏幕适配");
            isInit = true;

            DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
            final float targetDensity;
            float targetScaleDensity, targetDensityDpi;
            // Captured only while still zero, so the values kept are the first ones seen rather
            // than ones this method has already scaled.
            if (0 == sNoncompatDensity) {
                sNoncompatDensity = appDisplayMetrics.density;
                sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            }
            final int width = appDisplayMetrics.widthPixels;
            // Portrait with width at least 1440 px and density at most 2.5 scales by 1.38.
            // Landscape needs a width of at least 3216 px. Otherwise a density strictly between 2
            // and 3 scales by 1.08, and anything else is kept. Example: a portrait screen 1440 px
            // wide at density 2.0 gets about 2.76.
            if (!KWPluginSDK.getInstance().isHorizontalScreen() && width >= 1440 && appDisplayMetrics.density <= 2.5) {
                targetDensity = mul(appDisplayMetrics.density,1.38f);
                LogUtil.e("DisplayUtils","屏幕适配1");
            } else if (KWPluginSDK.getInstance().isHorizontalScreen() && width >= 3216 && appDisplayMetrics.density <= 2.5) {
                targetDensity = mul(appDisplayMetrics.density,1.38f);
                LogUtil.e("DisplayUtils","屏幕适配2");
            } else if (appDisplayMetrics.density > 2 && appDisplayMetrics.density < 3) {
                targetDensity = mul(appDisplayMetrics.density,1.08f);
                LogUtil.e("DisplayUtils","屏幕适配3");
            } else {
                LogUtil.e("DisplayUtils","屏幕适配4");
                targetDensity = appDisplayMetrics.density;
            }
            float kw ;
            if(KWPluginSDK.getInstance().isHorizontalScreen()){
                kw = appDisplayMetrics.widthPixels / 640;
            }else{
                kw = appDisplayMetrics.widthPixels / 360;
            }
            LogUtil.e("宽度" + width +"---原始密度:"+ appDisplayMetrics.density +"---mk改后"+targetDensity+"---kw"+kw);
            // Keeps the user's font-scale ratio. With an initial scaledDensity of 2.2 and density
            // of 2.0, a target of 2.76 gives about 3.036. densityDpi is then 160 times the target,
            // truncated, so 2.76 gives 441.
            targetScaleDensity = sNoncompatScaledDensity / sNoncompatDensity * targetDensity;
            targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
            appDisplayMetrics.density = targetDensity;
            appDisplayMetrics.scaledDensity = targetScaleDensity;
            appDisplayMetrics.densityDpi = (int) targetDensityDpi;
            //由于上面拿到的是getApplication的context，所以密度适配可能没生效，还需要适配
            //获得当前context的显示指标
            DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();

            //设置当前context的密度，宽度缩放
            activityDisplayMetrics.density = targetDensity;
            activityDisplayMetrics.scaledDensity = targetScaleDensity;
            activityDisplayMetrics.densityDpi = (int) targetDensityDpi;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("setCustomDensity：" + e.toString());
        }
    }
}
