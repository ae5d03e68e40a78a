/*
 * Holds a video type's id and name in public fields, copied from JSON by initData; a missing key
 * stops at that field.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTypeInfo {
	public String id;
	public String videoTypeName;
	
	
	public void initData( JSONObject obj){
		try {
			id = obj.getString("id");
			videoTypeName = obj.getString("videoTypeName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
