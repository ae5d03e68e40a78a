/*
 * Holds a red-people type's id and role name, read from a JSON object.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A red-people type: {id, roleName}.
 */
public class UserTypeInfo {
	private String id;
	private String roleName;

	public void initData(JSONObject obj) {
		// If "roleName" is missing, id is still set and roleName keeps its old value.
		try {
			id = obj.getString("id");
			roleName = obj.getString("roleName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getRoleName() {
		return roleName;
	}
}
