/*
 * Holds a parsed reply: a status string and a list of results, each with address components, a
 * formatted address, types and a geometry with a location and viewport corners. Only Result and
 * the top-level fields are public.
 */
package com.midavex.solutions.data;

import java.util.List;

public class GeoAddress {
	public List<Result> results;
	public String status;
	
	class AddressComponent {
	    String long_name;
	    String short_name;
	    List<String> types;
	}
	
	public class Result {
	    public List<AddressComponent> address_components;
	    public String formatted_address;
	    public Geometry geometry;
	    public List<String> types;
	}
	
	class Geometry {
	    Location location;
	    String location_type;
	    ViewPort viewport;
	}
	
	class Location {
	    double lat;
	    double lng;
	}
	
	class ViewPort {
	    Location northeast;
	    Location southwest;
	}
	
	
	
	
}
