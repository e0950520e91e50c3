// Stand-in for the device's geocoder (android.location.Geocoder, which finds nothing under
// Robolectric): finds the named places of learn-seed.json whose name holds the text searched.
package com.midavex.solutions.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> found = new ArrayList<>();
		for (LearnData.Place place : LearnData.seed().places) {
			if (found.size() < max && place.name.toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
				Address address = new Address(Locale.US);
				address.setLatitude(place.lat);
				address.setLongitude(place.lon);
				address.setAddressLine(0, place.name);
				found.add(address);
			}
		}
		return found;
	}
}
