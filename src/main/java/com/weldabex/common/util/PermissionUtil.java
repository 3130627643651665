/*
 * Checks runtime permissions through the application context and, when asked, starts a grant
 * request from an activity or a fragment. Both requests use request code 1, so the grant result
 * arrives in that component's permission-result callback with code 1. A separate check reads an
 * app-op by reflection and reports false on any failure.
 */
package com.weldabex.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.lang.reflect.Method;

public class PermissionUtil {

	public final static String
			CAMERA = Manifest.permission.CAMERA,
			ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION,
			RECORD_AUDIO = Manifest.permission.RECORD_AUDIO,
			READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE,
			READ_CONTACTS = Manifest.permission.READ_CONTACTS;

	/**
	 * 查询指定权限是否已经开启。
	 * 如果 permission 参数为空，则视为不需要该权限。
	 *
	 * @param context    上下文环境
	 * @param permission 需要了解是否开启的权限。需要注意，<b>定位权限只指定一个</b>，ACCESS_COARSE_LOCATION 和 ACCESS_FINE_LOCATION 至少列一个
	 * @return true: 权限已开启<br>false：权限未开启
	 */
	public static boolean isPermissionGranted(@NonNull Context context, String permission) {
		if (TextUtil.isEmpty(permission))
			return true;

		// The check runs against the application context, so any context passed in gives the same
		// answer.
		return ActivityCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 询问指定的权限是已经开启。如果没有开启，可以弹出授权申请来申请权限。
	 *
	 * @param activity        当前Activity
	 * @param permission      权限的名称
	 * @param requestIfDenied 如果该权限没有开启，是否立即询问权限申请
	 * @return true：该权限已开启。false：该权限未开启。
	 */
	public static boolean checkPermission(@NonNull Activity activity, String permission, boolean requestIfDenied) {
		final boolean result = isPermissionGranted(activity, permission);

		// 如果权限未开放并且需要申请，则进行申请。
		if (!result && requestIfDenied) {
			String[] permissions = {permission};
			ActivityCompat.requestPermissions(
					activity,
					permissions,
					1
			);
		}

		// This is the state before any request; the request is asynchronous, so a grant shows up
		// only in the later callback or a new check.
		return result;
	}

	public static boolean checkPermissionForFragment(@NonNull Activity activity, Fragment fragment, String permission, boolean requestIfDenied) {
		final boolean result = isPermissionGranted(activity, permission);

		// 如果权限未开放并且需要申请，则进行申请。
		if (!result && requestIfDenied) {
			String[] permissions = {permission};
			// The check still goes through the activity, but the request goes through the
			// fragment, so the fragment's own callback receives the result.
			fragment.requestPermissions(
					permissions,
					1
			);
		}

		return result;
	}

	public static boolean canDrawOverlays(Context context) {
		try {
			Object service = context.getSystemService("appops");
			if (null == service) {
				return false;
			}
			Class clazz = service.getClass();
			Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);

			if (method == null) {
				return false;
			}

			// The op is checked for the calling uid and this package; 0 is the only result counted
			// as allowed, and any reflection or cast failure lands in the catch and returns false.
			int result = (Integer) method.invoke(service, 24, Binder.getCallingUid(), context
					.getPackageName());
			return result == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
