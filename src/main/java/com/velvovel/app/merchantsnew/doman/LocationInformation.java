/*
 * Tracks the device's last known position in static fields shared across the app.
 * startLocationService must run first, after AppContextUtil.setAppContext, because it gets the
 * LocationManager through that Context. It seeds location from the last fix of any provider and
 * registers a listener on the best enabled provider. The listener then refreshes location as
 * updates arrive, and callers read it through isLocationUsable and the two coordinate getters.
 */
package com.velvovel.app.merchantsnew.doman;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class LocationInformation {
	static LocationManager locationManager;
	static Location location;
	private static listener locationListener;
	static List<String> allProviders;
	static String providerName;
	static Criteria criteria = new Criteria();
	
	public static void startLocationService(){
		
		// Get the locationManager
		locationManager = (LocationManager) AppContextUtil.appContext().getSystemService(Context.LOCATION_SERVICE);
		
		// provider list
		allProviders = locationManager.getAllProviders();

		// best enabled provider name
		criteria.setCostAllowed(false);
		// Asks for coarse accuracy with no cost allowed. Because getBestProvider is called with
		// enabledOnly true, providerName is null when no matching provider is enabled.
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		providerName = locationManager.getBestProvider(criteria, true);
		
		// initialize the location and locationListener
		location = null;
		locationListener = new listener();
		
		// Checks every provider and keeps the last non-null fix found. The provider listed later
		// wins, not the newest or most accurate fix.
		for (String item : allProviders) {
			Location tmp = locationManager.getLastKnownLocation(item);
			if (tmp != null) {
				location = tmp;
			}
		}
		
		if (providerName != null) {
			// Requests updates with a 60000 ms minimum interval and a 1 m minimum distance. With
			// no provider, no listener is registered and location keeps only the seeded value.
			locationManager.requestLocationUpdates(providerName, 60000, 1.0f, locationListener);
		}
	}
	
	public static boolean isLocationUsable(){
		return location != null;
	}
	
	// getter
	public static float getLongitude(){
		// Call only when isLocationUsable() is true, because location is used directly. The double
		// is narrowed to float.
		return (float) location.getLongitude();
	}
	
	public static float getLatitude(){
		return (float) location.getLatitude();
	}
	
// location listener 
	static class listener implements LocationListener {

		@Override
		public void onLocationChanged(Location locationed) {
			// new provider entered
			location = locationManager.getLastKnownLocation(providerName);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	}
}
