package com.midavex.solutions.mobilecompanion;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import java.util.List;

/**
 * Place search for the map screens (loaders 0 and 1 of ActivityLocateAnalysisResult and
 * ActivityMobileHitHunter): the first selection argument is the text searched, or the place picked;
 * each row holds the place's name, latitude and longitude (columns 1 and 2 as text).
 */
public class PlaceProvider extends ContentProvider {

	public static final String AUTHORITY = "com.midavex.solutions.mobilecompanion.PlaceProvider";
	public static final Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search");
	public static final Uri DETAILS_URI = Uri.parse("content://" + AUTHORITY + "/details");

	private static final String[] COLUMNS = { "_id", "latitude", "longitude", "name" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// A search lists every match; the details of a picked place are its best match only.
		int nMax = uri.equals(DETAILS_URI) ? 1 : 5;
		try {
			List<Address> addresses = new Geocoder(getContext()).getFromLocationName(selectionArgs[0], nMax);
			for (int i = 0; addresses != null && i < addresses.size(); i++) {
				Address address = addresses.get(i);
				cursor.addRow(new Object[] { i, Double.toString(address.getLatitude()), Double.toString(address.getLongitude()),
						address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : selectionArgs[0] });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
