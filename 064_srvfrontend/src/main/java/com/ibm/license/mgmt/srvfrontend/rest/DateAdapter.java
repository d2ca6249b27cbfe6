package com.ibm.license.mgmt.srvfrontend.rest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes and reads the dates of the REST entities in XML as "yyyy-MM-dd HH:mm:ss.SSS" in UTC, the
 * form that the JSON converters read. Empty text reads as null.
 */
public class DateAdapter extends XmlAdapter<String, Date> {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	private static SimpleDateFormat createFormat() {
		// SimpleDateFormat is not thread safe, so each call gets its own.
		SimpleDateFormat df = new SimpleDateFormat(FORMAT);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df;
	}

	@Override
	public String marshal(Date date) throws Exception {
		return date == null ? null : createFormat().format(date);
	}

	@Override
	public Date unmarshal(String dateAsString) throws Exception {
		return dateAsString == null || dateAsString.trim().length() == 0 ? null : createFormat().parse(dateAsString.trim());
	}
}
