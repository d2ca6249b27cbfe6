/*
 * Converts dates to and from text in the pattern "yyyy-MM-dd HH:mm:ss z" for JAXB, treating null
 * and the epoch date NULL_DATE as absent.
 */
package com.ibm.license.mgmt.datacollector.status.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateAdapter extends XmlAdapter<String, Date> {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	/**
	 * Written out as empty text, so this marker does not survive a round trip: it reads back as
	 * null.
	 */
	public static final Date NULL_DATE = new Date(0);

	private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

	@Override
	public String marshal(Date date) throws Exception {
		return date == null || NULL_DATE.equals(date) ? "" : df.format(date);
	}

	@Override
	public Date unmarshal(String dateAsString) throws Exception {
		return dateAsString == null || dateAsString.isEmpty() ? null : df.parse(dateAsString);
	}

	public static String dataToString(Date date) {
		// Same format as marshal, but an absent date shows as "-".
		return date == null || NULL_DATE.equals(date) ? "-" : df.format(date);
	}
}
