/*
 * Plain data holder shaped like a geocoding response: a status plus results, each with address
 * components, a formatted address, type tags, and geometry holding a point, its location type and
 * a northeast/southwest viewport.
 */
package com.midavex.solutions.datastruct;

import java.util.List;

public class GeoAddress {
	public List<Result> results;
	public String status;
	
	public class Result
	{
		public List<AddressComponent> address_components;
		public String formatted_address;
		public Geometry geometry;
		public List<String> types;
	}
	
	class AddressComponent
	{
		String long_name;
		String short_name;
		List<String> types;
	}
	
	class Geometry
	{
		Location location;
		String location_type;
		ViewPort viewport;
	}
	
	class Location
	{
		double lat;
		double lng;
	}
	
	class ViewPort
	{
		Location northeast;
		Location southwest;
	}
	
	
}
