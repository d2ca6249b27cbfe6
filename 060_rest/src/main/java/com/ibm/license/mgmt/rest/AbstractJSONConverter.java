package com.ibm.license.mgmt.rest;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract class for beans and JSON converters.
 *
 * @param <E> bean type for which to support conversions
 */
public abstract class AbstractJSONConverter<E> {

	/** COPYRIGHT. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";
	
	/**
	 * Converts a list of beans into a JSON array
	 * 
	 * @param list collection of beans
	 * 
	 * @return a JSON array
	 */
	public JSONArray listToJSONArray(List<E> list) {
		// An empty list gives an empty array. Null elements are passed to beanToJSONObject as they
		// are.
		JSONArray jsonArray = new JSONArray();
		for (E r : list) {
			jsonArray.add(beanToJSONObject(r));
		}
		return jsonArray;
	}
	
	/**
	 * Converts a JSON array into a list of beans.
	 * 
	 * @param jsonArray array to convert
	 * 
	 * @return list of beans
	 */
	public List<E> jsonArrayToList(JSONArray jsonArray) {
		List<E> list = new ArrayList<E>();
		for (Object o : jsonArray) {
			// Every element must be a JSONObject; any other element type throws
			// ClassCastException.
			list.add(jsonObjectToBean((JSONObject) o));
		}
		return list;
	}

	/**
	 * Converts a bean into a JSON object.
	 * 
	 * @param bean bean to convert
	 * 
	 * @return JSON object
	 */
	public abstract JSONObject beanToJSONObject(final E bean);
	
	/**
	 * Converts a JSON object into a bean.
	 * 
	 * @param jsonObject JSON object to be converted
	 * 
	 * @return the bean
	 */
	public abstract E jsonObjectToBean(JSONObject jsonObject);

	/**
	 * Only a Long or a decimal String is read. Null, other number types such as Integer, and
	 * unparsable text all give 0, e.g. "42" gives 42 and "4x" gives 0.
	 */
	public static long getLongFromObject(final Object object) {
		long result = 0;
		if (object != null) {
			if (object instanceof Long) {
				result = ((Long) object).longValue();
			} else if (object instanceof String) {
				String s = (String) object;
				try {
					result = Long.parseLong(s);
				} catch (NumberFormatException e) {
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * Strings are not parsed here, so any value that is not already a Date gives null.
	 */
	public static Date getDateFromObject(final Object object) {
		Date result = null;
		if (object != null && object instanceof Date) {
			result = (Date) object;
		}
		return result;
	}

	/**
	 * Non-string values such as numbers give null rather than their text form.
	 */
	public static String getStringFromObject(final Object object) {
		if (object != null && object instanceof String) {
			return (String) object;
		}
		return null;
	}

	/**
	 * True only for Boolean.TRUE or a string equal to "true" ignoring case and surrounding blanks,
	 * e.g. " TRUE "; everything else, including null, gives false.
	 */
	public static boolean getBooleanFromObject(final Object object) {
		if (object != null) {
			if (object instanceof Boolean) {
				return ((Boolean) object).booleanValue();
			}
			if (object instanceof String) {
				String s = (String) object;
				if (s.trim().equalsIgnoreCase("true")) { //$NON-NLS-1$
					return true;
				}
			}
		}
		return false;
	}
}
