// Stand-in for the device the app runs on: storage mounted, a connected network, location
// providers on with the seed's position as their last fix, and the app installed signed, set
// through Robolectric's shadows.
package com.midavex.solutions.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public final class Device {

	private Device() {
	}

	public static void ready(Context context) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Where the device is: the seed's position, near its detections.
		LearnData.Place device = LearnData.seed().device;
		at(context, device.lat, device.lon);
		// The installed app is signed (app/VApplication.isDebuggable reads the signatures).
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
	}

	/** Moves the device here: the GPS provider's last fix, taken now. */
	public static void at(Context context, double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}
}
