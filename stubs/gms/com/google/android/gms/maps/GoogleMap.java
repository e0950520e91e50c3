// Stand-in for the Google Maps SDK's GoogleMap: draws nothing, keeps what was added (markers, circles, polygons, polylines, camera, map type, listeners) so screens and tests can read it, and fires the listeners as a user's touches would.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	private static final float MIN_ZOOM_LEVEL = 2.0f;
	private static final float MAX_ZOOM_LEVEL = 21.0f;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	View m_pView;
	private final List<Marker> m_pListMarkers = new ArrayList<Marker>();
	private final List<Circle> m_pListCircles = new ArrayList<Circle>();
	private final List<PolygonOptions> m_pListPolygons = new ArrayList<PolygonOptions>();
	private final List<PolylineOptions> m_pListPolylines = new ArrayList<PolylineOptions>();
	private final UiSettings m_pUiSettings = new UiSettings();
	private CameraPosition m_pCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM_LEVEL);
	private int m_nMapType = MAP_TYPE_NORMAL;
	private boolean m_bMyLocationEnabled;
	private Marker m_pInfoWindowMarker;
	private View m_pInfoWindowView;

	private InfoWindowAdapter m_pInfoWindowAdapter;
	private OnMarkerClickListener m_pMarkerClickListener;
	private OnInfoWindowClickListener m_pInfoWindowClickListener;
	private OnMapClickListener m_pMapClickListener;
	private OnCameraChangeListener m_pCameraChangeListener;
	private OnMarkerDragListener m_pMarkerDragListener;
	private OnMyLocationChangeListener m_pMyLocationChangeListener;
	private OnMyLocationButtonClickListener m_pMyLocationButtonClickListener;

	/**
	 * The map shows in the given view; its size and density decide the projection.
	 */
	GoogleMap(View view) {
		m_pView = view;
	}

	//### Drawing
	public Marker addMarker(MarkerOptions options) {
		Marker pMarker = new Marker(this, options);
		m_pListMarkers.add(pMarker);
		return pMarker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle pCircle = new Circle(m_pListCircles, options);
		m_pListCircles.add(pCircle);
		return pCircle;
	}

	public void addPolygon(PolygonOptions options) {
		m_pListPolygons.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		m_pListPolylines.add(options);
	}

	/** Removes every marker, circle, polygon and polyline. */
	public void clear() {
		showInfoWindow(null);
		m_pListMarkers.clear();
		m_pListCircles.clear();
		m_pListPolygons.clear();
		m_pListPolylines.clear();
	}

	public List<Marker> getMarkers() {
		return m_pListMarkers;
	}

	public List<Circle> getCircles() {
		return m_pListCircles;
	}

	public List<PolygonOptions> getPolygons() {
		return m_pListPolygons;
	}

	public List<PolylineOptions> getPolylines() {
		return m_pListPolylines;
	}

	//### Map type, settings, my location
	public void setMapType(int type) {
		m_nMapType = type;
	}

	public int getMapType() {
		return m_nMapType;
	}

	public UiSettings getUiSettings() {
		return m_pUiSettings;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM_LEVEL;
	}

	public void setMyLocationEnabled(boolean enabled) {
		m_bMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return m_bMyLocationEnabled;
	}

	//### Camera
	/**
	 * The camera goes straight to the update, its zoom held to the map's range; the camera-change
	 * listener hears of it after the current message, as it does when a frame has been drawn.
	 */
	public void moveCamera(CameraUpdate update) {
		float fZoom = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, update.m_pPosition.zoom));
		m_pCamera = new CameraPosition(update.m_pPosition.target, fZoom);
		m_pView.post(new Runnable() {
			@Override
			public void run() {
				if (m_pCameraChangeListener != null) {
					m_pCameraChangeListener.onCameraChange(m_pCamera);
				}
			}
		});
	}

	/** Nothing is drawn, so the animation ends at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return m_pCamera;
	}

	/**
	 * Until the view has been laid out, the screen's size stands for it.
	 */
	public Projection getProjection() {
		DisplayMetrics pMetrics = m_pView.getResources().getDisplayMetrics();
		int nWidth = m_pView.getWidth();
		int nHeight = m_pView.getHeight();
		if (nWidth == 0 || nHeight == 0) {
			nWidth = pMetrics.widthPixels;
			nHeight = pMetrics.heightPixels;
		}
		return new Projection(m_pCamera, nWidth, nHeight, pMetrics.density);
	}

	//### Info window
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		m_pInfoWindowAdapter = adapter;
	}

	/**
	 * Opens the marker's info window (null closes it). One window is open at a time; its view comes
	 * from the adapter's getInfoWindow, else its getInfoContents, and is built again on each call.
	 */
	public void showInfoWindow(Marker marker) {
		// The view is built before the window counts as open: an adapter may hide windows meanwhile.
		View view = null;
		if (marker != null && m_pInfoWindowAdapter != null) {
			view = m_pInfoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = m_pInfoWindowAdapter.getInfoContents(marker);
			}
		}
		m_pInfoWindowMarker = marker;
		m_pInfoWindowView = view;
	}

	public Marker getInfoWindowMarker() {
		return m_pInfoWindowMarker;
	}

	/** The view the adapter gave for the open info window, or null. */
	public View getInfoWindowView() {
		return m_pInfoWindowView;
	}

	//### Listeners
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		m_pMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		m_pInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		m_pMapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		m_pCameraChangeListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		m_pMarkerDragListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		m_pMyLocationChangeListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		m_pMyLocationButtonClickListener = listener;
	}

	/**
	 * The map counts as loaded once its view is on screen: the callback runs once, after the
	 * current message.
	 */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback == null) {
			return;
		}
		m_pView.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	//### What a user's touches do
	/**
	 * A tap on a marker. When no listener consumes it, the map centres on the marker and opens
	 * its info window.
	 */
	public void clickMarker(Marker marker) {
		if (m_pMarkerClickListener == null || !m_pMarkerClickListener.onMarkerClick(marker)) {
			animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), m_pCamera.zoom));
			marker.showInfoWindow();
		}
	}

	/** A tap on the open info window. */
	public void clickInfoWindow() {
		if (m_pInfoWindowMarker != null && m_pInfoWindowClickListener != null) {
			m_pInfoWindowClickListener.onInfoWindowClick(m_pInfoWindowMarker);
		}
	}

	/** A tap on the map away from markers: the open info window closes. */
	public void clickMap(Point point) {
		showInfoWindow(null);
		if (m_pMapClickListener != null) {
			m_pMapClickListener.onMapClick(getProjection().fromScreenLocation(point));
		}
	}

	/** A long press on a draggable marker, dragged to the given place and let go. */
	public void dragMarker(Marker marker, LatLng position) {
		if (!marker.isDraggable()) {
			return;
		}
		if (m_pMarkerDragListener != null) {
			m_pMarkerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(position);
		if (m_pMarkerDragListener != null) {
			m_pMarkerDragListener.onMarkerDrag(marker);
			m_pMarkerDragListener.onMarkerDragEnd(marker);
		}
	}

	/** A tap on the my-location button. When the listener does not consume it, the map centres on the given position. */
	public void clickMyLocationButton(Location location) {
		if (m_pMyLocationButtonClickListener == null || !m_pMyLocationButtonClickListener.onMyLocationButtonClick()) {
			animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), m_pCamera.zoom));
		}
	}

	/** A new device position while the my-location layer is on. */
	public void changeMyLocation(Location location) {
		if (m_bMyLocationEnabled && m_pMyLocationChangeListener != null) {
			m_pMyLocationChangeListener.onMyLocationChange(location);
		}
	}
}
