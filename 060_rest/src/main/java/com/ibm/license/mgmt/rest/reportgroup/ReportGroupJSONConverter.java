/*
 * Converts one ReportGroup to or from a JSON object with four lowercase keys; the inherited list
 * and array methods call these for each element, and the lenient helpers turn missing values into
 * defaults instead of failing.
 */
package com.ibm.license.mgmt.rest.reportgroup;

import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.model.entities.ReportGroup;
import com.ibm.license.mgmt.rest.AbstractJSONConverter;

/**
 * Converts a report group bean into JSON object and vice versa. 
 */
public class ReportGroupJSONConverter extends AbstractJSONConverter<ReportGroup> {

	/** COPYRIGHT. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";

	/**
	 * Both directions read these constants, so the JSON keys are "id", "name", "description" and
	 * "default".
	 */
	public static final String ID = "Id".toLowerCase();
	public static final String NAME = "Name".toLowerCase();
	public static final String DESCRIPTION = "Description".toLowerCase();
	public static final String DEFAULT = "Default".toLowerCase();

	@Override
	public JSONObject beanToJSONObject(final ReportGroup rg) {
		JSONObject object = new JSONObject();
		object.put(ID, rg.getId());
		object.put(NAME, rg.getName());
		object.put(DESCRIPTION, rg.getDescription());
		object.put(DEFAULT, rg.isDefault());
		return object;
	}

	@Override
	public ReportGroup jsonObjectToBean(final JSONObject object) {
		ReportGroup rg = new ReportGroup();
		// A missing or non-numeric id becomes 0, while a string such as "42" parses to 42.
		rg.setId(getLongFromObject(object.get(ID)));
		rg.setName(getStringFromObject(object.get(NAME)));
		rg.setDescription(getStringFromObject(object.get(DESCRIPTION)));
		// Null, or a string other than a trimmed "true" in any case, reads as false.
		rg.setDefault(getBooleanFromObject(object.get(DEFAULT)));
		return rg;
	}
}
