/*
 * Collects device, network and location facts, either into public static fields or as return
 * values, and catches every failure so that a missing permission or service leaves a default
 * instead of throwing. getDevice and getLocation fill the shared fields, which hold their last
 * value between calls. The other methods compute a fresh value on each call and touch no shared
 * state.
 */
package com.brarizo.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brarizo.mobile.config.Constant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device, network and location facts sent with the session and the user info. A fact the app has
 * no permission for stays empty.
 */
public class DeviceUtils {

	/**
	 * Each field keeps its initial empty string or 0 until getDevice or getLocation replaces it; a
	 * failed lookup leaves the previous value in place.
	 */
	public static String imei = "";
	public static String imsi = "";
	public static String model = "";
	public static String osversion = "";
	public static String brand = "";
	public static String resolution = "";
	public static String operator = "";
	public static String phoneNumber = "";
	public static String appVersion = "";
	public static String packageName = "";
	public static double gpsLat = 0;
	public static double gpsLng = 0;

	/**
	 * fills the device fields
	 * 
	 * @param context
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static void getDevice(Context context) {
		model = Build.MODEL;
		osversion = Build.VERSION.RELEASE;
		brand = Build.BRAND;
		packageName = context.getPackageName();
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Width then height in pixels, e.g. "1080*1920".
			resolution = dm.widthPixels + "*" + dm.heightPixels;
		} catch (Exception e) {
		}
		try {
			appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
		}
		// Without a telephony service, all four telephony fields keep their previous values.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Each telephony lookup is guarded on its own, so one refused call, for example a
			// SecurityException without permission, does not stop the rest.
			try {
				operator = tm.getNetworkOperatorName();
			} catch (Exception e) {
			}
			try {
				imei = tm.getDeviceId();
			} catch (Exception e) {
			}
			try {
				imsi = tm.getSubscriberId();
			} catch (Exception e) {
			}
			try {
				phoneNumber = tm.getLine1Number();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * takes the last known location into gpsLat and gpsLng
	 * 
	 * @param context
	 */
	@SuppressLint("MissingPermission")
	public static void getLocation(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			// getProviders(true) lists only enabled providers, and the newest fix by getTime wins;
			// for example, a network fix 5 s old beats a gps fix 10 minutes old.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime())) {
					location = l;
				}
			}
			// With no fix from any provider, the previous coordinates are kept, 0 at first.
			if (location != null) {
				gpsLat = location.getLatitude();
				gpsLng = location.getLongitude();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @return the application's meta-data value under name, or null
	 */
	public static String getMetaDate(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(name);
				if (value != null) {
					// Non-string meta-data, such as an integer 5, comes back as "5".
					return String.valueOf(value);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			if (mac != null) {
				return mac;
			}
		} catch (Exception e) {
		}
		// Any failure or a null address yields an empty string, never null.
		return "";
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return the device's own IPv4 address on the network it uses, or ""
	 */
	public static String getNetIp(Context context) {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			// Interfaces and addresses are walked in the order the system lists them and the first
			// non-loopback IPv4 address wins, so with several networks up the result depends on
			// that order; IPv6 addresses are skipped.
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	@SuppressLint("MissingPermission")
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or any failure such as a missing permission, counts as
			// unavailable.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return Constant.WIFI on a wifi network, else Constant.MOBILE
	 */
	@SuppressLint("MissingPermission")
	public static String getNetType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Anything other than wifi reports MOBILE, including no active network and a failed
			// lookup.
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return Constant.WIFI;
			}
		} catch (Exception e) {
		}
		return Constant.MOBILE;
	}
}
