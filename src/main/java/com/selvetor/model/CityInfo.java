/*
 * Holds a city's id and name in public fields, copied from JSON by initData; a missing key stops
 * at that field.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo {
	public String id;
	public String cityName;
	
	
	public void initData( JSONObject obj){
		try {
			id = obj.getString("id");
			cityName = obj.getString("cityName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
