/*
 * Measures the screen: height by the fullest method the platform offers, width and app-visible
 * height from resource metrics, and from these the navigation-bar height and the height-to-width
 * ratio.
 */
package com.weldabex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class TLWindowUtil {
	private final static String logTag = "TLWindowUtil";

	/**
	 * 获得屏幕的高度。如果可以的话，尽量通过 {@link WindowManager#getDefaultDisplay()} 的方式获取，
	 * 以避免模拟器上出现右下角多出一块区域的情况。
	 */
	@SuppressWarnings("JavadocReference")
	public static int getScreenHeight(@NonNull Context context) {
		context = context.getApplicationContext();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = 0;
		// From API 17, getRealMetrics gives the full display size; below that, or with no window
		// manager, getRawHeight is tried by reflection, and resource metrics are the last
		// fallback.
		if (wm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getRealMetrics(metrics);
			height = metrics.heightPixels;
		} else {
			if (wm != null) {
				try {
					Method mGetRawH = Display.class.getMethod("getRawHeight");

					height = (Integer) mGetRawH.invoke(wm.getDefaultDisplay());
				} catch (Exception e) {
				}
			}

			// The warning is logged whenever this fallback runs, including when a window manager
			// existed but the reflective call failed.
			if (height == 0) {
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				height = metrics.heightPixels;
				TLLogger.log(logTag, "getWindowHeight(). wm is null. The real size may be smaller than the emulator's screen.", TLLogger.WARN);
			}
		}
		return height;
	}

	/**
	 * 获取屏幕的宽度。
	 */
	public static int getScreenWidth(@NonNull Context context) {
		Resources resources = context.getApplicationContext().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取虚拟键盘的高度，如果定义没有虚拟键盘则返回 0。
	 */
	public static int getNavBarHeight(Context context) {
		Context ctx = context.getApplicationContext();
		// Full height minus the height apps see, e.g. 1920 - 1794 = 126; when getScreenHeight fell
		// back to resource metrics, both values match and the result is 0.
		return getScreenHeight(context) - ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/*
     * 计算屏幕高宽比
     */
	public static double getScreenRatio(Context context) {
		// The width comes from resource metrics, so for 1920 by 1080 the ratio is about 1.78.
		return (double) getScreenHeight(context) / (double) getScreenWidth(context);
	}

    public static WindowManager getWindowManager(@NonNull Activity activity) {
        return activity.getWindowManager();
    }

    public static Display getDefaultDisplay(@NonNull Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }
}
