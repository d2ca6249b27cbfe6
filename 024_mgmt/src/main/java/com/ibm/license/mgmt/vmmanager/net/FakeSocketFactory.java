/*
 * Builds the SSL socket factory that the Axis client uses for its secure connections. Axis calls
 * initFactory, which keeps the JVM default SSL factory when no attributes were passed. Otherwise
 * it builds a TLS context from getContext, whose only trust manager is the nested
 * FakeX509TrustManager. Any failure along the way reaches the caller as an IOException.
 */
package com.ibm.license.mgmt.vmmanager.net;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.axis.components.net.JSSESocketFactory;
import org.apache.axis.components.net.SecureSocketFactory;

public class FakeSocketFactory extends JSSESocketFactory implements
		SecureSocketFactory {

	static final String COPYRIGHT = "(C) Copyright Example Vendor "
			+ "2001,2010. All rights reserved.";

	// trace logging
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	/**
	 * Constructor.
	 * @param att
	 *            socket factory attributes
	 */
	public FakeSocketFactory(Hashtable<?, ?> att) {
		// JSSESocketFactory takes a raw Hashtable, so the wildcard-typed map is cast down to pass
		// it on.
		super((Hashtable) att);
	}

	/**
	 * Uses the default SSL socket factory when no attributes are given,
	 * otherwise one built from the fake trust context.
	 * 
	 * @throws IOException
	 */
	@Override
	protected void initFactory() throws IOException {
		try {
			// A null attributes table is the only case that keeps the JVM default factory; any
			// table, even an empty one, takes the custom-context branch.
			if (attributes == null) {
				sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			} else {
				sslFactory = getContext().getSocketFactory();
			}
		} catch (Exception e) {
			// IOExceptions pass through unchanged, while any other exception is wrapped, carrying
			// over only its message text.
			if (e instanceof IOException) {
				throw (IOException) e;
			}
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Creates a TLS context using the fake trust manager.
	 * 
	 * @return initialized SSL context
	 * @throws Exception
	 */
	protected SSLContext getContext() throws Exception {
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new FakeX509TrustManager() },
					new SecureRandom());
		} catch (Exception e) {
			// The failure is logged here and rethrown, so initFactory sees it and turns it into an
			// IOException.
			trace.jerror("getContext", e);
			throw e;
		}
		return context;
	}

	public static class FakeX509TrustManager implements X509TrustManager {

		static final String COPYRIGHT = "(C) Copyright Example Vendor "
				+ "2001,2010. All rights reserved.";

		// trace logging
		private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

		/**
		 * Placeholder method. Certificate validation not supported.
		 */
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		/**
		 * Placeholder method. Certificate validation not supported.
		 */
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			trace.jdebug("checkClientTrusted",
					"Client has been authenticated by fake trust manager");
		}

		/**
		 * Placeholder method. Certificate validation not supported.
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			trace.jdebug("checkClientTrusted",
					"Server has been authenticated by fake trust manager");
		}

	}

}
