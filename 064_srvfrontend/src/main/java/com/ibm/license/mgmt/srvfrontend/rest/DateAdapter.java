/*
 * Converts dates to and from strings with a UTC pattern; a null date marshals to null, and a null
 * or blank string unmarshals to null.
 */
package com.ibm.license.mgmt.srvfrontend.rest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML form of the dates the REST resources exchange: "yyyy-MM-dd HH:mm:ss.SSS" in UTC, the form the
 * JSON converters read. Milliseconds are kept, so a last-modified value sent back by a client
 * compares equal to the stored one.
 */
public class DateAdapter extends XmlAdapter<String, Date> {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * A fresh formatter per call, since SimpleDateFormat keeps parse state and is not thread-safe.
	 */
	private static SimpleDateFormat newFormat() {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df;
	}

	@Override
	public String marshal(Date date) throws Exception {
		return date == null ? null : newFormat().format(date);
	}

	@Override
	public Date unmarshal(String dateAsString) throws Exception {
		// Surrounding spaces are trimmed first; a string that does not start in the pattern's form
		// makes parse throw a ParseException.
		return dateAsString == null || dateAsString.trim().length() == 0 ? null : newFormat().parse(dateAsString.trim());
	}
}
