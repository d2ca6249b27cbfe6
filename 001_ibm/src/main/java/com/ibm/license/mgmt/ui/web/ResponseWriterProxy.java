/*
 * A PrintWriter whose println(String) passes each line through an HTMLProcessor built from the
 * given element processors before writing it. print and write calls are not processed.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * ResponseWriterProxy - a proxy class for java.io.PrintWriter
 * enhancing the println() method by passing the text through
 * the given element processors before printing.
 */
public class ResponseWriterProxy extends PrintWriter {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder tracer =
		new TraceHandler.TraceFeeder(ResponseWriterProxy.class);

	private HTMLProcessor htmlProcessor;

	public ResponseWriterProxy(Writer out, ElementProcessor[] elementProcessors) {
		super(out);
		// Built once per writer, so the same processors handle every println on this writer.
		htmlProcessor = new HTMLProcessor(elementProcessors);
	}

	@Override
	public void println(String x) {
		tracer.jtrace("println",
				"Printing preprocessed portlet reponse.");
		super.println(htmlProcessor.process(x));
	}

}
