/*
 * Writes portlet output, but in each println(String) line it cuts everything from the marker
 * statement "var href = document.location.href;" up to the next upper-case </SCRIPT>, leaving a
 * JavaScript comment line in its place. If no end tag follows the marker, the line is printed
 * unchanged. Other print and write methods pass text through untouched.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * RefreshResponseWriterProxy - a proxy class for java.io.PrintWriter enhancing the
 * println() method by removing part of the JavaScript in order to make it 
 * work with portlet refresh functionality.
 */
public class RefreshResponseWriterProxy extends PrintWriter {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private static final String SCRIPT_END_TAG = "</SCRIPT>";

	private static final String SCRIPT_PART = "var href = document.location.href;"; 

	private static TraceHandler.TraceFeeder tracer =
		new TraceHandler.TraceFeeder(RefreshResponseWriterProxy.class);

	public RefreshResponseWriterProxy(Writer out) {
		super(out);
	}

	@Override
	public void println(String x) {
		tracer.jtrace("println",
				"Printing preprocessed portlet reponse.");
		int i = x.indexOf(SCRIPT_PART);
		if(i > -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(x.substring(0, i));
			String scriptEndTag = SCRIPT_END_TAG;
			// The search starts at the marker, so earlier end tags are ignored; only the first
			// marker on a line is handled.
			i = x.indexOf(scriptEndTag, i);
			if (i > -1) {
				sb.append("// removed script content to make it work with portlet refresh\n");
				sb.append(x.substring(i));
				x = sb.toString();
				tracer.jtrace("println", "Removed JavaScript from HTML response..");
			}
		}
		super.println(x);
	}

}
