package com.ibm.license.mgmt.vmmanager.cloudburst;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.net.FakeManagerTrustAllCerts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.SAXException;

/**
 * This implementation of {@code Connector} interface gathers data about virtualization hierarchy from CloudBurst (WCA - Web-based Cloud
 * Administrator) manager. Basic data is gathered by REST calls via communication stream provided by URLConnection, the results are
 * translated from XML in format specific to CloudBurst manager.
 *
 */
public class WCAConnector implements Connector {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

    /** the connection we are requesting from */
    private HttpsURLConnection connection = null;

    /** the response body of the connection, read once and kept for later reads */
    private byte[] body = null;

    private InputStream responseStream() throws IOException {
        if (body == null) {
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            } finally {
                in.close();
            }
        }
        return new ByteArrayInputStream(body);
    }

    /**
     * Supplies the stored credentials whenever the HTTP layer receives an authentication
     * challenge.
     */
    public static class CBAAuthenticator extends Authenticator {

        private String username;
        private String password;

        public CBAAuthenticator(String username, String password) {
            this.username = username;
            this.password = password;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(this.username, this.password.toCharArray());
        }
    }

    /**
     * Connect to CloudBurst manager using provided URL, user login and password.
     *
     * @param urlString String representation of manager URL
     * @param userId user login
     * @param password user password
     * @param timeout connect and read timeout of the connection
     *
     * @throws VmManagerException on any error occurrence
     */
    public void connect(String urlString, String userId, String password, int timeout) throws VmManagerException {
        trace.entry("connect");


        // set authentication
        Authenticator.setDefault(new CBAAuthenticator(userId, password));

        // request REST interface URL
        trace.jlog("connect", "Trying to connect to Cloudburst at " + urlString);

        try {
            // Certificate handling is configured for TLS before the connection is opened.
            FakeManagerTrustAllCerts.setIgnoreCertificates(Connector.PROTOCOL_TLS, false);

            URL u = new URL(urlString);

            URLConnection urlConnection = u.openConnection();
            // Only https URLs pass. An http URL yields a plain HttpURLConnection and is rejected
            // with the same code VmManagerUrlConverter uses for a malformed URL.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                throw new VmManagerException("CODIF8197E");
            }

            connection = (HttpsURLConnection) urlConnection;
            body = null;
            connection.setRequestProperty("X-CloudBurst-API-Version", "1.1");
            connection.setRequestProperty("User-Agent", "LMT Server");
            // Both timeouts are in milliseconds; 0 means waiting without limit.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            // test connection
            int rc = connection.getResponseCode();
            // getResponseCode above sends the request. 401 means the credentials were rejected and
            // maps to CODVM0003E, any other status of 400 or more maps to CODVM0002E, and lower
            // statuses count as success.
            if (rc == 401) {
                throw new VmManagerException("CODVM0003E");
            } else if (rc >= 400) {
                trace.jtrace("connect", "HTTP return code = " + rc);
                throw new VmManagerException("CODVM0002E");
            }

        } catch (MalformedURLException e) {
            // MalformedURLException is an IOException subclass, so its catch must stay before the
            // IOException one.
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        } catch (IOException e) {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        }

        trace.jlog("connect", "Connection to Cloudburst successful.");
        trace.exit("connect");
    }

    /**
     * Disconnect from CloudBurst manager. This methods closes previously made connection.
     *
     * @throws VmManagerException on any error occurrence
     */
    public void disconnect() throws VmManagerException {
        trace.entry("disconnect");
        try {
            // Needs a prior connect; without it connection is null and the failure surfaces as
            // CODVM0002E.
            connection.disconnect();
        } catch (Exception e) {
            trace.jerror("disconnect", e);
            throw new VmManagerException("CODVM0002E", e);
        }
        trace.exit("disconnect");
    }

    /**
     * Only validates the manager response; manager information is not supported and {@code null} is returned.
     */
    public ManagerInfo retrieveInfo() throws VmManagerException {
        trace.entry("retrieveInfo");
        // not supported yet

        InputStream is = null;
        // Reads the response of the request sent in connect; no new request is made.
        try {
            is = responseStream();

            WCAParser parser = new WCAParser(is);
            parser.validate();

        } catch (SAXException e) {
            // Schema or XML errors map to CODVM0002E, read failures to CODVM0000E.
            trace.jerror("retrieveInfo", e);
            throw new VmManagerException("CODVM0002E", e);
        } catch (IOException e) {
            trace.jerror("retrieveInfo", e);
            throw new VmManagerException("CODVM0000E", e);
        } finally {
            // An exception thrown from this finally block replaces any exception already
            // propagating from the try block.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    trace.jerror("retrieveInfo", e);
                    throw new VmManagerException("CODVM0000E", e);
                }
            }
        }


        trace.exit("retrieveInfo");
        // Always null after successful validation; callers must handle it.
        return null;
    }

    /**
     * @return {@code Root} model object containing information about API, node, virtual machine, IDs and physical resources.
     * @throws VmManagerException on any error occurrence
     */
    public Root retrieveHierarchy() throws VmManagerException {
        trace.entry("retrieveHierarchy");
        trace.jlog("retrieveHierarchy", "Starting a virtualization hierarchy data retrieval from Cloudburst at " + connection.getURL());

        Root root = null;

        InputStream is = null;
        try {
            is = responseStream();

            WCAParser parser = new WCAParser(is);
            // Validation and parsing each read their own copy of the buffered body, so the
            // connection stream is consumed only once.
            parser.validate();
            root = parser.parseCloudBurstXML();

        } catch (SAXException e) {
            trace.jerror("retrieveHierarchy", e);
            throw new VmManagerException("CODVM0002E", e);
        } catch (IOException e) {
            trace.jerror("retrieveHierarchy", e);
            throw new VmManagerException("CODVM0000E", e);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    trace.jerror("retrieveHierarchy", e);
                    throw new VmManagerException("CODVM0000E", e);
                }
            }
        }

        trace.jlog("retrieveHierarchy", "Virtualization hierarchy successfully retrieved from Cloudburst at " + connection.getURL());
        trace.exit("retrieveHierarchy");

        return root;
    }

}
