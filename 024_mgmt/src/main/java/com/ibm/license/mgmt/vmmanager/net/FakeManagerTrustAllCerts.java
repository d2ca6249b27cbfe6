/*
 * Replaces the process-wide HTTPS defaults so that HttpsURLConnection instances created afterwards
 * use an SSL context built on FakeSocketFactory.FakeX509TrustManager and a host name verifier that
 * accepts any host. The single static method builds the context, installs its socket factory and
 * the verifier on HttpsURLConnection, and can also make the context the JVM default. Connections
 * created before the call keep the settings they were given.
 */
package com.ibm.license.mgmt.vmmanager.net;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

/**
 * Customize the HTTPS/SSL layer to trust all certificates. 
 */
public class FakeManagerTrustAllCerts {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	/**
	 * Tracer for the class
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(FakeManagerTrustAllCerts.class);

	/**
	 * Installs, for a given protocol, the fake x509 manager that will accept all the certificates in a TLS handshake,
	 * together with a hostname verifier accepting every host, as the defaults of HttpsURLConnection.
	 *
	 * @param protocol
	 *            the protocol to be used. To be useful, the desired protocol should be accepted by the web server
	 * @param globalChange
	 *            if true, also sets the global default SSL context (SSLContext.setDefault) to have a fake x509
	 *            trust manager.
	 * @throws VmManagerException
	 *             if something goes wrong with the protocol
	 */
	public static void setIgnoreCertificates(String protocol, boolean globalChange) throws VmManagerException {
		TrustManager[] tm = { new FakeSocketFactory.FakeX509TrustManager() };
		try {
			// getInstance throws NoSuchAlgorithmException for a protocol name that no installed
			// provider supports, such as a misspelled one, and control goes to the first catch.
			SSLContext sslContext = SSLContext.getInstance(protocol);
			// Only the trust side is supplied. A null key manager array leaves key selection to
			// the installed providers.
			sslContext.init(null, tm, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory()); 

			// this HostnameVerifier unconditionally returns true
			HostnameVerifier hv = new HostnameVerifier() {
				@Override
				public boolean verify(String urlHostName, SSLSession session) {
					return true;
				}
			};
			HttpsURLConnection.setDefaultHostnameVerifier(hv); //Set the modified hostName verifier

			// When globalChange is false, only HttpsURLConnection is affected. When it is true,
			// any code that calls SSLContext.getDefault() also gets this context.
			if (globalChange) 
				SSLContext.setDefault(sslContext);
		} catch (NoSuchAlgorithmException e) {
			// Both failure types are traced and rethrown with the same message key, so callers can
			// tell them apart only by the wrapped cause.
			trace.jerror("FakeManagerTrustAllCerts", e);
			throw new VmManagerException("CODVM0000E", e);
		} catch (KeyManagementException e) {
			trace.jerror("FakeManagerTrustAllCerts", e);
			throw new VmManagerException("CODVM0000E", e);
		}
	}
}
