/*
 * Passes build requests from submitters to the builder thread. submitRequest keeps only the newest
 * request, bumps a pending count and wakes threads waiting on this object. retrieveRequest returns
 * the newest request and zeroes the count, so several quick submissions collapse into one build.
 */
package com.ibm.psw.ua.build;

/**
 * Holds the latest submitted build request and the count of pending submissions
 *
 * 
 */

public class UaRequestHolder {
	public UaRequestHolder() {
		debug ("Request QUEUE created ");
	}

	public synchronized void submitRequest(UaBuildRequest currentRequest) {
		currentRequest_ = currentRequest;
		requestCount_++;

		debug("request count : " + requestCount_);
		notifyAll();
	}

	public synchronized UaBuildRequest retrieveRequest() {
		requestCount_ = 0;
		return currentRequest_;
	}

	public synchronized int getRequestCount() {
		return requestCount_;
	}

	private UaBuildRequest currentRequest_ = null;
	private int requestCount_ = 0;

	private static final boolean debug_ = false;
	private final static String COPYRIGHT =
 "Licensed Materials-Property of Examplesoft\n" 
			+ "PS for the Web\n" 
			+ "(C)Copyright Examplesoft 2000,2006\n" 
			+ "All rights reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication,or disclosure restricted by " 
			+ "GSA ADP Schedule Contract w/Examplesoft";

	private static void debug(String msg) {}
}
