/*
 * Keeps one map zone at a time as a rectangle, circle or polygon, with _type recording the shape
 * set last and _bounds and _center derived as its latitude-longitude bounding box and midpoint.
 * Shapes come either from geographic input (setRectanglle, setCircle, add) or from screen pixels
 * that the isValid methods convert through the GoogleMap projection while rebuilding the vertex
 * list. A second list holds stake-out points; getCircleStakeOut and the getLatLng methods fill it
 * without touching the zone outline. Each pixel is converted with the projection current at the
 * call, so the pixel-based methods must run while the map still shows the drawn shape.
 */
package com.midavex.solutions.datastruct;

import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VEnum.DrawMode;

import java.util.ArrayList;
import java.util.List;

public class VManualZone {
	
	/**
	 * Zone outline vertices. getPolygon hands out this same list, so callers see later changes,
	 * and setRectanglle and setCircle leave it as it was.
	 */
	List<LatLng> _locationlist;
	public VEnum.DrawMode _type;
	/**
	 * Null until the first shape is set or a polygon reaches three vertices.
	 */
	public LatLngBounds _bounds; 
	public LatLng _center;
	/**
	 * Circle radius in meters; stays 0 until a circle is set.
	 */
	public double _radius;
	public List<LatLng> _locationListStakeOut;

	public VManualZone() {
		_type = DrawMode.DrawRectangle;
		_center = null;
		_radius = 0;
		_locationlist = new ArrayList<LatLng>();
		_locationListStakeOut = new ArrayList<LatLng>();
	}
	
	public boolean locationInZone(LatLng latlong){
		
		boolean retVal = false;
		
		return retVal;
	}
		
	public List<LatLng> getPolygon(){

		return _locationlist;
	}

	/**
	 * Arguments come northeast first, but LatLngBounds takes southwest first, so they are passed
	 * in the opposite order below. The constructor rejects a southwest latitude above the
	 * northeast one.
	 */
	public void setRectanglle(LatLng northeast, LatLng southwest) {
		_type = DrawMode.DrawRectangle;
		_bounds = new LatLngBounds(southwest, northeast);
		_center =  _bounds.getCenter();
	}
	
	/**
	 * Builds a square box around the circle by turning the meter radius into degree offsets.
	 * Example: if one degree of latitude measures 111,000 m at the center, a 1,110 m radius gives
	 * dLat 0.01. A degree of longitude is shorter away from the equator, so dLng comes out larger
	 * there.
	 */
	public void setCircle(LatLng center, double radius) {
		_type = DrawMode.DrawCircle;
		float[] d = new float[1];
		// d[0] receives the meters spanned by one degree of latitude, measured from the center;
		// the next call measures one degree of longitude the same way.
		Location.distanceBetween(center.latitude, center.longitude, center.latitude + 1, center.longitude, d);
		double dLat = radius / d[0];
		Location.distanceBetween(center.latitude, center.longitude, center.latitude, center.longitude + 1, d);
		double dLng = radius / d[0];
		LatLng northeast = new LatLng(center.latitude + dLat, center.longitude + dLng);
		LatLng southwest = new LatLng(center.latitude - dLat, center.longitude - dLng);
		_center = center;
		_radius = radius;
		_bounds = new LatLngBounds(southwest, northeast);
	}

	/**
	 * Appending a vertex switches the zone to polygon mode, then refreshes bounds once there are
	 * enough vertices.
	 */
	public void add(LatLng latlong) {
		_type = DrawMode.DrawPolygon;
		_locationlist.add(latlong);
		validatePolygonZone();
	}
	
	/**
	 * Below three vertices nothing changes, so _bounds and _center keep whatever an earlier shape
	 * left. Example: vertices (1,2), (3,0) and (2,5) give southwest (1,0), northeast (3,5) and
	 * center (2,2.5).
	 */
	void validatePolygonZone(){

		if(_locationlist.size() >=3){

			double minLat = _locationlist.get(0).latitude;
			double maxLat = _locationlist.get(0).latitude;
			double minLong = _locationlist.get(0).longitude;
			double maxLong = _locationlist.get(0).longitude;

			for(int i=1;i<_locationlist.size();i++){

				LatLng ll = _locationlist.get(i);

				if(minLat > ll.latitude)
					minLat = ll.latitude;

				if(maxLat < ll.latitude)
					maxLat = ll.latitude;

				if(minLong > ll.longitude)
					minLong = ll.longitude;

				if(maxLong < ll.longitude)
					maxLong = ll.longitude;
			}

			LatLng northeast = new LatLng(maxLat, maxLong);
			LatLng southwest = new LatLng(minLat, minLong);
			_bounds = new LatLngBounds(southwest, northeast);
			_center =  _bounds.getCenter();

		}
	}
	
	/**
	 * Runs the same min/max scan as validatePolygonZone, but on any list and without a size check;
	 * an empty list throws IndexOutOfBoundsException at get(0).
	 */
	LatLngBounds fromPolygon(List<LatLng> poly){
		
		double minLat = poly.get(0).latitude;
		double maxLat = poly.get(0).latitude;
		double minLong = poly.get(0).longitude;
		double maxLong = poly.get(0).longitude;

		for(int i=1;i<poly.size();i++){

			LatLng ll = poly.get(i);

			if(minLat > ll.latitude)
				minLat = ll.latitude;

			if(maxLat < ll.latitude)
				maxLat = ll.latitude;

			if(minLong > ll.longitude)
				minLong = ll.longitude;

			if(maxLong < ll.longitude)
				maxLong = ll.longitude;
		}

		LatLng northeast = new LatLng(maxLat, maxLong);
		LatLng southwest = new LatLng(minLat, minLong);
		LatLngBounds llbounds = new LatLngBounds(southwest, northeast);

		return llbounds;
	}
	
	/**
	 * Stores five vertices: the four corners in the given order, then the first again to close the
	 * ring. The repeated point does not change the bounds.
	 */
	public boolean isValidRectangle(GoogleMap map, Point point1, Point point2, Point point3, Point point4){

		_locationlist.clear();
		_locationlist.add(map.getProjection().fromScreenLocation(point1));
		_locationlist.add(map.getProjection().fromScreenLocation(point2));
		_locationlist.add(map.getProjection().fromScreenLocation(point3));
		_locationlist.add(map.getProjection().fromScreenLocation(point4));
		_locationlist.add(map.getProjection().fromScreenLocation(point1));

		_bounds = fromPolygon(_locationlist);
		_center =  _bounds.getCenter();

		_type = DrawMode.DrawRectangle;

		return true;
	}

	/**
	 * radius is in screen pixels. It is measured in meters straight up from the center, and the
	 * stored outline is the closed square that encloses the circle on screen.
	 */
	public boolean isValidCircle(GoogleMap map, android.graphics.Point center, int radius){

		_locationlist.clear();

		_center = map.getProjection().fromScreenLocation(new Point(center.x,center.y));
		LatLng ll = map.getProjection().fromScreenLocation(new Point(center.x,center.y - radius));

		// distanceBetween puts the distance in meters in results[0]; the other two slots receive
		// bearings.
		float[] results = new float[3];
		Location.distanceBetween(_center.latitude, _center.longitude, ll.latitude, ll.longitude ,results);

		_radius = results[0];

		_locationlist.add(map.getProjection().fromScreenLocation(new Point(center.x - radius,center.y - radius)));
		_locationlist.add(map.getProjection().fromScreenLocation(new Point(center.x + radius,center.y - radius)));
		_locationlist.add(map.getProjection().fromScreenLocation(new Point(center.x + radius,center.y + radius)));
		_locationlist.add(map.getProjection().fromScreenLocation(new Point(center.x - radius,center.y + radius)));
		_locationlist.add(map.getProjection().fromScreenLocation(new Point(center.x - radius,center.y - radius)));

		_bounds = fromPolygon(_locationlist);
		// Replaces the center projected above with the square's midpoint, which is what callers
		// read afterwards.
		_center =  _bounds.getCenter();
		_type = DrawMode.DrawCircle;

		return true;
	}

	public boolean isValidPolygon(GoogleMap map, List<PointF> points){

		_locationlist.clear();

		// The list is cleared first, so a false return leaves the outline empty while bounds,
		// center and type keep their old values.
		if(points.size() >=4){

			for (PointF point : points) {

				// Rounds to the nearest int with halves going up: 10.5 gives 11 and -2.5 gives -2.
				// The string round trip returns the same value.
				int x_co = Integer.parseInt(String.valueOf(Math.round(point.x)));
				int y_co = Integer.parseInt(String.valueOf(Math.round(point.y)));
				Point x_y_points =  new Point(x_co, y_co);
				_locationlist.add(map.getProjection().fromScreenLocation(x_y_points));
			}

			_bounds = fromPolygon(_locationlist);
			_center =  _bounds.getCenter();
			_type = DrawMode.DrawPolygon;

			return true;
		}

		return false;
	}

	/**
	 * Returns center latitude, longitude and meter radius joined by commas, for example
	 * 12.5,77.25,150.0. It also updates _center and _radius, but leaves _type and the outline
	 * alone.
	 */
	public String getCircleStakeOut(GoogleMap map, android.graphics.Point center, int radius){

		String str = "";

		_center = map.getProjection().fromScreenLocation(new Point(center.x,center.y));
		LatLng ll = map.getProjection().fromScreenLocation(new Point(center.x,center.y - radius));

		float[] results = new float[3];
		Location.distanceBetween(_center.latitude, _center.longitude, ll.latitude, ll.longitude ,results);

		_radius = results[0];

		_locationListStakeOut.clear();
		_locationListStakeOut.add(map.getProjection().fromScreenLocation(center));

		str += _locationListStakeOut.get(0).latitude;
		str += ",";
		str += _locationListStakeOut.get(0).longitude;
		str += ",";
		str += _radius;

		return str;
	}
	
	/*Getting the four LatLng of a rectangle for stakeout*/
	
	public List<LatLng> getLatLngRectangle(GoogleMap map, Point topLeft,Point point2, Point rightBottom,Point point4){
		
		// Stores the four corners only, without repeating the first as isValidRectangle does. The
		// returned list is the field itself, so the next stake-out call changes it under the
		// caller.
		_locationListStakeOut.clear();
		_locationListStakeOut.add(map.getProjection().fromScreenLocation(topLeft));
		_locationListStakeOut.add(map.getProjection().fromScreenLocation(point2));
		_locationListStakeOut.add(map.getProjection().fromScreenLocation(rightBottom));
		_locationListStakeOut.add(map.getProjection().fromScreenLocation(point4));
		
		return _locationListStakeOut;
	}
	
	/**
	 * With fewer than four points the stake-out list is emptied and a fresh empty list is returned
	 * instead of the field.
	 */
	public List<LatLng> getLatLngPolygon(GoogleMap map, List<PointF> points){
		
		_locationListStakeOut.clear();
		
		if(points.size() >=4){

			for (PointF point : points) {

				int x_co = Integer.parseInt(String.valueOf(Math.round(point.x)));
				int y_co = Integer.parseInt(String.valueOf(Math.round(point.y)));
				Point x_y_points =  new Point(x_co, y_co);
				_locationListStakeOut.add(map.getProjection().fromScreenLocation(x_y_points));
			}
			
			return _locationListStakeOut;
		}
		
		return new ArrayList<LatLng>();
	}

}
