/*
 * Reads typed values from the app's manifest meta-data. Each method looks up this package's
 * ApplicationInfo with GET_META_DATA, reads one key from its metaData bundle, and returns a
 * fallback if any step throws.
 */
package jp.co.welrovan.sns;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class MetaUtil {
	/**
	 * Returns false if the lookup throws, as when the app has no meta-data bundle; a missing key
	 * in an existing bundle also gives false, Bundle's default.
	 */
	public static boolean getBooleanFromApplicationMeta(Context context, String metaName) {
		boolean on = true;
		try {
			Bundle metaData;
			ApplicationInfo appInfo;
			int flags = PackageManager.GET_META_DATA;
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), flags);
			metaData = appInfo.metaData;
			on = metaData.getBoolean(metaName);
		} catch (Exception e) {
			on = false;
			Log.d("Read in from meta.", "meta " + metaName + " is not found");
		}
		return on;
	}

	/**
	 * Returns -1 if the lookup throws, but 0, Bundle.getInt's default, for a missing key in an
	 * existing bundle.
	 */
	public static int getIntFromApplicationMeta(Context context, String metaName) {
		int value = -1;
		try {
			Bundle metaData;
			ApplicationInfo appInfo;
			int flags = PackageManager.GET_META_DATA;
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), flags);
			metaData = appInfo.metaData;
			value = metaData.getInt(metaName);
		} catch (Exception e) {
			Log.d("Read in from meta.", "meta " + metaName + " is not found");
		}
		return value;
	}

	/**
	 * Returns null if the lookup throws or the key is absent.
	 */
	public static String getStringFromApplicationMeta(Context context, String metaName) {
		String value = null;
		try {
			Bundle metaData;
			ApplicationInfo appInfo;
			int flags = PackageManager.GET_META_DATA;
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), flags);
			metaData = appInfo.metaData;
			value = metaData.getString(metaName);
		} catch (Exception e) {
			Log.d("Read in from meta.", "meta " + metaName + " is not found");
		}
		return value;
	}
}
