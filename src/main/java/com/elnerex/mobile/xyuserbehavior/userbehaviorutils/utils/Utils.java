/*
 * Reads app configuration at runtime: a manifest meta-data entry as text, or a public static field
 * of the app's BuildConfig class found by reflection. On failure the first returns the caller's
 * default without logging, while the second logs the error and returns null.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Field;

public class Utils {
	//读取manifest中的meta-data值
	public static String getMetaDataValue(Context context, String name, String defValue) {
		String value = defValue;
		PackageManager packageManager = context.getPackageManager();
		try {
			// GET_META_DATA is required, because without it the returned metaData bundle is left
			// null.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				Object v = applicationInfo.metaData.get(name);
				if (v != null) {
					// String.valueOf turns non-string meta-data into text, so an integer value 5
					// is returned as "5".
					value = String.valueOf(v);
				}
			}
		} catch (Exception e) {

		}
		// Any exception from the lookup, such as an unknown package, is swallowed here, so
		// defValue comes back unchanged.
		return value;
	}

	public static Object getBuildConfigValue(Context context, String fieldName) {
		try {
			// The class name is the runtime package name plus ".BuildConfig", so the class is
			// found only if that package holds a class with that name.
			Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
			Field field = clazz.getField(fieldName);
			// Passing null as the target reads a static field.
			return field.get(null);

		} catch (ClassNotFoundException e) {
			Log.e("UserBehaviorManager", "getBuildConfigValue ClassNotFoundException", e);
		} catch (NoSuchFieldException e) {
			Log.e("UserBehaviorManager", "getBuildConfigValue NoSuchFieldException", e);
		} catch (IllegalAccessException e) {
			Log.e("UserBehaviorManager", "getBuildConfigValue IllegalAccessException", e);
		}

		// This is reached only after one of the three logged failures.
		return null;
	}
}
