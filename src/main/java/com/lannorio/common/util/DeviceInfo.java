/*
 * Collects device and app identification into string-keyed maps. getSystemProperty reads build
 * properties by reflection on android.os.SystemProperties.get, and getDeviceDetails fills most of
 * its entries from it, adding the kernel version, IMEI and release string. getClientInfo uses
 * public APIs for the Android ID, model, OS and app version name. A failure yields an empty string
 * in getSystemProperty but a null map in getClientInfo.
 */
package com.lannorio.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
	
	public static String getOsVersion() {
		return System.getProperty("os.version");
	}

	/**
	 * Returns the property value, or an empty string when the class or method is not found or the
	 * call throws; invoke gets a null receiver because get is static.
	 */
	public static String getSystemProperty(String propName) {
		String line;

		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			if (clazz == null) {
				return "";
			}
			Method getMethod = clazz.getDeclaredMethod("get", String.class);
			if (getMethod == null) {
				return "";
			}
			line = (String) getMethod.invoke(null, propName);
		} catch (Exception e) {
			Logger.log("Exception during reflection: " + e.getMessage());
			line = "";
		}
		return line;
	}
	
	/**
	 * Callers see three outcomes: an empty map for a null context, null when the app's own package
	 * info cannot be read, and otherwise a map with five entries.
	 */
	public static Map<String, Object> getClientInfo(Context ctx) {
		if(ctx == null) {
			return new HashMap<String, Object>();
		}
		
		try {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("device_id", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
			paramMap.put("device_name", Build.MODEL);
			paramMap.put("os_name", "android");
			paramMap.put("os_version", Build.VERSION.RELEASE);
			paramMap.put("client_version", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
			
			return paramMap;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * getDeviceId needs the READ_PHONE_STATE permission.
	 */
	public static String getImei(Context ctx) {
		TelephonyManager tmgr = (TelephonyManager)(ctx.getSystemService(Context.TELEPHONY_SERVICE));
		return tmgr.getDeviceId();
	}
	
	/**
	 * ctx must be non-null because getImei calls getSystemService on it; each ro.* entry becomes
	 * an empty string when reflection fails.
	 */
	public static Map<String, Object> getDeviceDetails(Context ctx) {
		Map<String, Object> deviceDetails = new HashMap<String, Object>();
		
		deviceDetails.put("model", DeviceInfo.getSystemProperty("ro.product.model"));
		deviceDetails.put("brand", DeviceInfo.getSystemProperty("ro.product.brand"));
		deviceDetails.put("board", DeviceInfo.getSystemProperty("ro.product.board"));
		deviceDetails.put("name", DeviceInfo.getSystemProperty("ro.product.name"));
		deviceDetails.put("device", DeviceInfo.getSystemProperty("ro.product.device"));
		deviceDetails.put("displayid", DeviceInfo.getSystemProperty("ro.build.display.id"));
		deviceDetails.put("fingerprint", DeviceInfo.getSystemProperty("ro.build.fingerprint"));
		deviceDetails.put("buildid", DeviceInfo.getSystemProperty("ro.build.id"));
		deviceDetails.put("host", DeviceInfo.getSystemProperty("ro.build.host"));
		deviceDetails.put("tags", DeviceInfo.getSystemProperty("ro.build.tags"));
		deviceDetails.put("user", DeviceInfo.getSystemProperty("ro.build.user"));
		
		deviceDetails.put("sdk", DeviceInfo.getSystemProperty("ro.build.version.sdk"));
		deviceDetails.put("incremental", DeviceInfo.getSystemProperty("ro.build.version.incremental"));
		deviceDetails.put("codename", DeviceInfo.getSystemProperty("ro.build.version.codename"));
		
		deviceDetails.put("kernel", DeviceInfo.getOsVersion());

		deviceDetails.put("imei", DeviceInfo.getImei(ctx));
		deviceDetails.put("os_version", Build.VERSION.RELEASE);
		
		return deviceDetails;
	}

}
