/*
 * Talks to a WCA server over HTTPS. connect installs the login as the process-wide default
 * Authenticator, opens the URL, optionally installs its own TLS socket factory and host name
 * check, and checks the HTTP status. retrieveInfo then reads the response body and validates it
 * against the WCA schema through WCAParser. retrieveHierarchy parses the response into a Root,
 * reusing the parser from retrieveInfo when there is one. connect must come first, since the other
 * methods all use the connection field it sets, and disconnect closes that connection.
 */
package com.ibm.license.mgmt.vmmanager.cloudburst;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.net.FakeSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.xml.sax.SAXException;

/**
 * Implementation of {@link Connector} for WCA
 * 
 */
public class WCAConnector implements Connector
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
    
    /**
     * Set by connect and used by every other method; it is null before the first connect.
     */
    private HttpsURLConnection connection = null;

    /** the response of connect, read once: retrieveInfo and retrieveHierarchy share it */
    private WCAParser parser = null;

    /**
     * Fixed at construction and read by connect each time it runs.
     */
    private final boolean ignoreCertificate;

    public WCAConnector()
    {
        this(false);
    }

    public WCAConnector(boolean ignoreCertificate)
    {
        this.ignoreCertificate = ignoreCertificate;
    }
    
    public void connect(String url, String login, String password, int timeoutValue) throws VmManagerException
    {
        trace.entry("connect");

        // Authenticator.setDefault replaces the JVM-wide handler, so these credentials answer
        // challenges from any URL connection in the process until another call replaces them.
        Authenticator.setDefault(new CBAAuthenticator(login, password));

        try
        {
            URL u = new URL(url);
            URLConnection urlConnection = u.openConnection();

            if (!(urlConnection instanceof HttpsURLConnection))
            {
                throw new VmManagerException("CODIF8197E");
            }
            connection = (HttpsURLConnection) urlConnection;
            // Drops the parser from an earlier connect, so retrieveHierarchy reads this
            // connection's response rather than the previous one.
            parser = null;
            // The socket factory and host name verifier must be set before getResponseCode below,
            // which opens the connection and performs the TLS handshake.
            if (ignoreCertificate)
            {
                setIgnoreCertificate();
            }
            connection.setRequestProperty("X-CloudBurst-API-Version", "1.1"); 
            connection.setRequestProperty("User-Agent", "LMT Server");
            // Both timeouts are in milliseconds, and zero means wait indefinitely.
            connection.setConnectTimeout(timeoutValue);
            connection.setReadTimeout(timeoutValue);
            // This call sends the request. A 401 maps to CODVM0003E, and any other status of 400
            // or more, e.g. 404 or 500, is traced and maps to CODVM0002E; lower codes are
            // accepted.
            int rc = connection.getResponseCode();

            if (rc == 401)
            {
                throw new VmManagerException("CODVM0003E");
            }
            if (rc >= 400)
            {
                trace.jtrace("connect", "HTTP return code = " + rc);
                throw new VmManagerException("CODVM0002E");
            }
        }
        catch (MalformedURLException e)
        {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        }
        catch (IOException e)
        {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        }

        trace.exit("connect");
    }

    public void disconnect() throws VmManagerException
    {
        trace.entry("disconnect");

        // Any failure while disconnecting, including an unchecked one, is logged and rethrown as
        // CODVM0002E.
        try
        {
            connection.disconnect();
        }
        catch (Exception e)
        {
            trace.jerror("disconnect", e);
            throw new VmManagerException("CODVM0002E", e);
        }

        trace.exit("disconnect");
    }

    /**
     * Reads the whole body through a fresh WCAParser and checks it against the schema. Schema
     * violations surface as SAXException and become CODVM0002E, and read failures become
     * CODVM0000E. The parser is kept in the field for retrieveHierarchy.
     */
    public ManagerInfo retrieveInfo() throws VmManagerException
    {
        InputStream is = null;

        try
        {
            is = connection.getInputStream();
            parser = new WCAParser(is);

            parser.validate();
        }
        catch (SAXException e)
        {
            trace.jerror("retrieveInfo", e);
            throw new VmManagerException("CODVM0002E", e);
        }
        catch (IOException e)
        {            
            trace.jerror("retrieveInfo", e);
            throw new VmManagerException("CODVM0000E", e);
        }
        finally
        {
            // The stream is closed whatever happened; a failing close throws CODVM0000E, which
            // takes the place of any exception already leaving the try block.
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    trace.jerror("retrieveInfo", e);
                    throw new VmManagerException("CODVM0000E", e);
                }
            }
        }
        return null;
    }

    /**
     * @see com.ibm.license.mgmt.vmmanager.Connector#retrieveHierarchy()
     * @return Root root element for virtual environment
     * @throws VmManagerException
     */
    public Root retrieveHierarchy() throws VmManagerException
    {
        Root root = null;
        InputStream is = null;
        
        try
        {
            // Reads the body here only when no earlier call has stored a parser; otherwise is
            // stays null, so the finally block closes only a stream opened in this call.
            if (null == parser)
            {
                is = connection.getInputStream();
                parser = new WCAParser(is);
            }
            // parseCloudBurstXML reports its own parse and schema errors as VmManagerException, so
            // only getInputStream can raise the IOException caught below.
            root = parser.parseCloudBurstXML();
        }
        catch (IOException e)
        {
            trace.jerror("retrieveHierarchy", e);
            throw new VmManagerException("CODVM0000E", e);
        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    trace.jerror("retrieveHierarchy", e);
                    throw new VmManagerException("CODVM0000E", e);
                }
            }
        }

        return root;
    }

    /**
     * Changes this connection only, not the JVM defaults, so other HTTPS connections keep their
     * own trust and host name settings.
     */
    private void setIgnoreCertificate() throws VmManagerException
    {
        TrustManager[] tm = new TrustManager[] { new FakeSocketFactory.FakeX509TrustManager() };

        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            // Null key managers means no client certificate is offered; trust decisions go to
            // FakeSocketFactory.FakeX509TrustManager.
            sslContext.init(null, tm, new SecureRandom());
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            // This verifier returns true for every host name and session.
            HostnameVerifier hv = new HostnameVerifier()
            {
                public boolean verify(String urlHostName, SSLSession session)
                {
                    return true;
                }
            };
            connection.setHostnameVerifier(hv);
        }
        catch (NoSuchAlgorithmException e)
        {
            trace.jerror("setIgnoreCertificate", e);
            throw new VmManagerException("CODVM0000E", e);
        }
        catch (KeyManagementException e)
        {
            trace.jerror("setIgnoreCertificate", e);
            throw new VmManagerException("CODVM0000E", e);
        }
    }
    
    /**
     * Hands back the same stored login and password for every authentication request; a null
     * password throws NullPointerException at toCharArray.
     */
    public static class CBAAuthenticator extends Authenticator
    {
        private String username;
        private String password;
        
        public CBAAuthenticator(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
        
        protected PasswordAuthentication getPasswordAuthentication()
        {
            return new PasswordAuthentication(username, password.toCharArray());
        }
        
    }
}
