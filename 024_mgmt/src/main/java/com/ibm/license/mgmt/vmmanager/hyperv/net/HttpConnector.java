/*
 * Sends a SOAP request to a Hyper-V VM manager over HTTP or HTTPS after an NTLM handshake, and
 * returns the response stream. The constructor fixes credentials, timeout and optional SSL
 * settings. sendAndRetrieve then runs authenticateNTLM, which builds the URL and exchanges the
 * type 1 and type 3 messages produced by NTLMAuthenticator. It next opens one more connection with
 * initialize, writes the body with send and checks the status with retrieve. Each initialize call
 * replaces the shared connection fields, so every step works on the most recent connection and
 * disconnect closes only that one.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.net;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.net.FakeSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Manages the communication to the remote Hyper-V server 
 * using the Http Protocol.
 */
public class HttpConnector {
	
    /**
     * Copyright
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Reference to the trace feeder.
     */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

    /**
     * Communication strings used in the Http Protocol
     */
    private static final String SOAP_MIME_TYPE = "application/soap+xml";
    private static final String CHARSET = "charset";
    private static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Evaluates to application/soap+xml;charset=UTF-8 and is set as Content-Type on every
	 * connection opened by initialize, including the empty handshake requests.
	 */
	private static final String CONTENT_TYPE = SOAP_MIME_TYPE + ";" + CHARSET + "=" + DEFAULT_CHARSET;

	/**
	 * Size of the buffer used to copy the request to the connection
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Prefix contained in authentication challenge message received from the Vm Manager
	 */
	private static final String CHALLENGE_MSG_PREFIX = "Negotiate TlRMTVN";


	/**
	 * URL to the destination host
	 */
	private String url;

	/**
	 * URL Locator
	 */
	private URL locator;
		
	
	/**
	 * Object that represents the Http session to the Vm Manager.
	 */
	private URLConnection urlConnection;
	/**
	 * Refers to the same object as urlConnection, cast to HttpURLConnection. Both are overwritten
	 * on every initialize call, so they always point at the latest connection.
	 */
	private HttpURLConnection httpConnection;
	
	/**
	 * Login name of the user
	 */
	private String login;

	/**
	 * Password of the user
	 */
	private String password;
	
	/**
	 * Domain to be used
	 */
	private String domain;

	/**
	 * Host name of the client
	 */
	private String clientHostname;

	/**
	 * Timeout of the http connection in milliseconds.
	 */
	private int timeout;

	/**
	 * SSL settings applied to this connector's connections only
	 */
	private SSLSocketFactory sslSocketFactory;
	/**
	 * Both stay null unless trustAllCerts was true. initialize installs them only when the
	 * connection is HTTPS.
	 */
	private HostnameVerifier hostnameVerifier;

	  
	/**
	 * Packages the requirements for the constructor.
	 * @param targetAddress URL of the VM manager
	 * @param  loginName    user login
	 * @param  userPassword user password
	 * @param  timeout	    timeout of the connection in milliseconds
	 * @param  trustAllCerts whether to trust all SSL certificates
	 * @throws VmManagerException if an error occurs
	 */
	public HttpConnector(final String targetAddress,
						 final String loginName,
						 final String userPassword,
						 final int timeout,
						 final boolean trustAllCerts)
	throws VmManagerException
	{

		// Only the string is stored here. It is parsed into locator at the start of each
		// authenticateNTLM call, so a malformed address surfaces there as CODIF8197E rather than
		// in the constructor.
		this.url =  targetAddress;
		this.password = userPassword;
		this.timeout = timeout;
		
		/* retrieve the local hostname */
		try {
		// The local host name becomes the workstation field of the NTLM type 3 message. If it
		// can't be resolved, an empty workstation name is sent instead of construction failing.
		this.clientHostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			clientHostname = "";
		}
		
		// extract domain if contained in loginName
		resolveLoginDomain(loginName);

		// use a TrustManager that trusts all certificates
		if (trustAllCerts) {

			// When trustAllCerts is false nothing in this block runs, leaving sslSocketFactory and
			// hostnameVerifier null, so HTTPS connections keep their default SSL settings.
			TrustManager[] trustAllCertsTrustManager = new TrustManager[] { new FakeSocketFactory.FakeX509TrustManager() };

			SSLContext sc;
			try {
				// A new TLS context is built per connector from the FakeSocketFactory trust
				// manager. Its socket factory, and a verifier that accepts any host name, are
				// later set on each HTTPS connection by initialize. Either initialization failure
				// is wrapped as CODVM0000E.
				sc = SSLContext.getInstance("TLS");
				sc.init(null, trustAllCertsTrustManager, new SecureRandom());
				this.sslSocketFactory = sc.getSocketFactory();
				this.hostnameVerifier = new HostnameVerifier() {
					public boolean verify(String urlHostName, SSLSession session) {
						return true;
					}
				};
			} catch (NoSuchAlgorithmException e) {
				trace.jerror("HttpConnector<init>", e);
				throw new VmManagerException("CODVM0000E", e);
			} catch (KeyManagementException e) {
				trace.jerror("HttpConnector<init>", e);
				throw new VmManagerException("CODVM0000E", e);
			}
		}
		
	}

	/**
	 * Performs the authentication of the underlying VM Manager 
	 * using the Negotiate NTLM scheme.
	 * Sets in the stream the request content whose format is SOAP.
	 * Once packed, the request is sent to the VM Manager. 
	 * @param  requestStream stream in the SOAP format with the XML document request 
	 * @return the stream with the response content as SOAP document response
	 * @throws VmManagerException
	 */
	public InputStream sendAndRetrieve(final InputStream requestStream) throws VmManagerException {
		
		// Authentification step
		authenticateNTLM();
		// authenticateNTLM must run first because it sets locator, which initialize needs. The
		// connection left over from the handshake is replaced here by a fresh one that carries the
		// SOAP body.
		initialize();	
		
		// send request first then receive response
		send(requestStream);
		// Returns the response body only for HTTP 200. The stream belongs to the latest
		// connection, which disconnect closes.
		return retrieve();
	}
	
	/**
	 * Close the connection
	 */
	public void disconnect() {
		
		// Closes only the connection opened last, because each initialize overwrites
		// httpConnection. Does nothing before sendAndRetrieve has run.
		if (httpConnection != null) {
			httpConnection.disconnect();
		}
	}

	/**
	 * Extract login and domain from login string
	 */
	private void resolveLoginDomain(String loginName) {
		
		this.login = loginName;
		this.domain = "";
		
		if (loginName.contains("@")) {
			String[] tokens = loginName.split("@");
			if (tokens.length == 2) {
				this.login = tokens[0];
				this.domain = tokens[1];
			}
		} else if (loginName.contains("\\")) {
			// DOMAIN\\user form
			String[] tokens = loginName.split("\\\\");
			if (tokens.length == 2) {
				this.domain = tokens[0];
				this.login = tokens[1];
			}			
		}
	}
	
	/**
	 * Performs the authentication of the underlying VM Manager 
	 * using the Negotiate NTLM scheme.
	 * @throws VmManagerException
	 */
	private void authenticateNTLM() throws VmManagerException {
		
		trace.entry("authenticateNTLM");

		try {
			
			// Rebuilt on every call, so a URL changed by setUrl is used by the next
			// sendAndRetrieve. A malformed URL is reported as CODIF8197E without its cause.
			locator = new URL(url);
			
		} catch (MalformedURLException e) {
			
			trace.jerror("authenticateNTLM", e);
			throw new VmManagerException("CODIF8197E");
		}
				
		// First of three connections per sendAndRetrieve; this one carries only the type 1
		// negotiate header and no body.
		initialize();

		/*
		 * Sending a type1 (negotiate) message
		 */
		
		// negotiate message should not have any content
		this.httpConnection.setRequestProperty("Content-Length", "0");

		// first message contains protocol signature and the type of
		// the message
		String negotiateMessage = NTLMAuthenticator.generateType1Message();
		// The same cached type 1 string, the Negotiate scheme name followed by the Base64 message,
		// is sent on every call.
		this.httpConnection.setRequestProperty("Authorization", negotiateMessage);

		int responseCode = -1;
        try {
    		// getResponseCode sends the request and reads the status. A 401 is the expected answer
    		// here and comes back as a code, while any exception becomes CODVM0002E naming the
    		// URL.
    		responseCode = this.httpConnection.getResponseCode();
        } catch (Exception e) {
        	trace.jerror("authenticateNTLM", e);
        	throw new VmManagerException("CODVM0002E", new Object[]{this.url});
        }
        
        // Integer division groups status codes by class, e.g. 302 / 100 = 3, so any 3xx is
        // rejected. Every other code, including 200, goes on to the challenge check.
        if ((responseCode / 100) == 3) {
			trace.jlog("authenticateNTLM", String.format("The following response code was returned while authenticating to VM Manager %s: responseCode = %s. Redirection not supported.", this.url, responseCode));
			throw new VmManagerException("CODVM0002E", new Object[]{this.url});
		}
			
		/*
		 * Receiving a type2 (challenge) message
		 */
		String challengeMessage = httpConnection.getHeaderField("WWW-Authenticate");
		// The server challenge must come back in the WWW-Authenticate header and begin with
		// CHALLENGE_MSG_PREFIX. A missing header or one with a different prefix ends in
		// CODVM0002E.
		if (challengeMessage != null && challengeMessage.startsWith(CHALLENGE_MSG_PREFIX)) {

			// Any failure while decoding the challenge or hashing becomes CODVM0000E, including a
			// decoded challenge too short to hold 8 bytes at offset 24.
			String type3Msg = null;
			
			try {
				// generate auth message type 3 based on the server challenge
				type3Msg = NTLMAuthenticator.generateType3Message(challengeMessage, this.login, this.password, this.domain, this.clientHostname);
			} catch (Exception e) {
				
				trace.jlog("authenticateNTLM", String.format("An error occured during authentication to %s. Could not generate NTLM type3 message.", this.url));
				trace.jerror("authenticateNTLM", e);
				throw new VmManagerException("CODVM0000E");
			}
			
			/*
			 * Sending a type3 (authenticate) message
			 */
			initialize();
			// authenticate message contains more info, but there is no content
			this.httpConnection.setRequestProperty("Content-Length", "0");
			// The type 3 header goes out on a second fresh connection, opened just before. Only a
			// 200 from this request lets sendAndRetrieve continue.
			this.httpConnection.setRequestProperty("Authorization", type3Msg);
			
			try {
				responseCode = this.httpConnection.getResponseCode();
			} catch (Exception e) {
				trace.jerror("authenticateNTLM", e);
				throw new VmManagerException("CODVM0002E", new Object[]{this.url});
			}

			// A 401 here means the server turned down the computed response and is reported as
			// CODVM0003E. Any other non-200 code is the general CODVM0000E.
			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
				// do nothing
				break;
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				trace.jlog("authenticateNTLM", String.format("The following response code was returned while authenticating to VM Manager %s: responseCode = %s", this.url, responseCode));				
				throw new VmManagerException("CODVM0003E", new Object[]{this.url});
			default:
				trace.jlog("authenticateNTLM", String.format("The following response code was returned while authenticating to VM Manager %s: HTTP responseCode = %s", this.url, responseCode));
				throw new VmManagerException("CODVM0000E");					
			}
		} else {
			trace.jlog("authenticateNTLM", String.format("An error occured during authentication to %s. Improper type 2 (challenge) message retrieved. Negotiate authentication scheme not enabled on the server side?", this.url));
			throw new VmManagerException("CODVM0002E", new Object[]{this.url});
		}

		trace.exit("authenticateNTLM");				

	}

	/**
	 * Initialize the URL connection
	 * @throws VmManagerException if there is a problem with the URL
	 */
	private void initialize() throws VmManagerException {
		
		trace.entry("initialize");

		try {
			// Creates a new connection object from locator each time, replacing both connection
			// fields; authenticateNTLM must have set locator first.
			this.urlConnection = this.locator.openConnection();
			this.httpConnection = (HttpURLConnection)this.urlConnection;
			// The trust-all factory and verifier from the constructor are applied only when they
			// were created and the URL is HTTPS. Plain HTTP connections skip this.
			if (this.sslSocketFactory != null && this.httpConnection instanceof HttpsURLConnection) {
				((HttpsURLConnection) this.httpConnection).setSSLSocketFactory(this.sslSocketFactory);
				((HttpsURLConnection) this.httpConnection).setHostnameVerifier(this.hostnameVerifier);
			}

			// Every request is a POST with input and output enabled, even the empty handshake
			// ones, so each can send a body and have its response read.
			this.httpConnection.setRequestMethod("POST");
			this.httpConnection.setDoInput(true);
			this.httpConnection.setDoOutput(true);
			this.httpConnection.setRequestProperty("Content-Type", CONTENT_TYPE);

			// The same millisecond timeout bounds both connecting and each read; per
			// HttpURLConnection, 0 means wait without limit.
			this.httpConnection.setConnectTimeout(timeout);
			this.httpConnection.setReadTimeout(timeout);
			// NTLM authenticates a connection rather than a single request, so Keep-Alive asks the
			// server to keep the connection open from the handshake into the SOAP request.
			this.httpConnection.setRequestProperty("connection", "Keep-Alive");  
		} catch (IOException e) {
			trace.jerror("initialize", e);
			throw new VmManagerException("CODVM0002E", new Object[]{this.url});
		}

		trace.exit("initialize");

	}
	

	/**
	 * Put request data and send it to the Vm Manager
	 * @param  outData data
	 * @throws VmManagerException
	 */
	private void send(InputStream outData) throws VmManagerException {
		
		trace.entry("send");

		OutputStream osf = null;
		
		try {
			
			// Getting the output stream opens the connection. The request stream is then copied in
			// BUFFER_SIZE chunks until read returns -1; e.g. a 2500-byte request is written as
			// 1024, 1024 and 452 bytes. The request stream itself is not closed here.
			osf = this.httpConnection.getOutputStream();
		    byte[] buf = new byte[BUFFER_SIZE];  
		    int length;
			while ((length = outData.read(buf)) != -1) {
				osf.write(buf, 0, length);
			}
		} catch (Exception e) {
			trace.jlog("send", String.format("An error occured while trying to send request to %s.",this.url));
			trace.jerror("send", e);
			throw new VmManagerException("CODVM0002E", new Object[]{this.url});
		} finally {
			try {
				if (osf != null) {
					// Closing finishes the request body. A close failure is traced but not thrown,
					// so send still returns normally.
					osf.close();
				}
			} catch (IOException e) {
				
				trace.jlog("send", "An error occured while trying to close the connection stream.");

				trace.jerror("send", e);
				
				//we don't throw this exception, just log it.
			}
		}
		
		trace.exit("send");
	}
	
	/**
	 * Retrieve a response stream from the Vm Manager
	 * @return the response stream
	 */
	private InputStream retrieve() throws VmManagerException {
		
		trace.entry("retrieve");

		InputStream in = null;
		try {
			
            // This call makes the request and reads the status. The body stream is returned only
            // for 200, so callers never get an error document.
            int responseCode = this.httpConnection.getResponseCode();
            switch (responseCode) {
            
            case HttpURLConnection.HTTP_OK:
                in = this.httpConnection.getInputStream();
            	break;
            	
            case HttpURLConnection.HTTP_UNAUTHORIZED:
    			trace.jlog("retrieve", String.format("The following response code was returned while connecting to VM Manager %s: responseCode = %s", this.url, responseCode));				
    			throw new VmManagerException("CODVM0003E", new Object[]{this.url});
    			
            default:
            	
            	// Any 3xx, e.g. 307 / 100 = 3, is refused because redirects are not followed.
            	if ((responseCode / 100) == 3) {
        			trace.jlog("retrieve", String.format("The following response code was returned while connecting to VM Manager %s: responseCode = %s. Redirection not supported.", this.url, responseCode));
        			throw new VmManagerException("CODVM0002E", new Object[]{this.url});
        		}
    
    			trace.jlog("retrieve", String.format("The following response code was returned while connecting to VM Manager %s: HTTP responseCode = %s", this.url, responseCode));
            	
            	/*
            	 * For some error codes, the response document will still be available
            	 */
            	InputStream es = this.httpConnection.getErrorStream();
            	// getErrorStream can be null when the server sent no body. When it is present, its
            	// lines are joined without separators, using the platform default charset, and
            	// traced only for diagnosis before CODVM0000E is thrown.
            	if (es != null) {
                	StringBuffer tmp = new StringBuffer();
                	BufferedReader reader = null;
                	reader = new BufferedReader(new InputStreamReader(es));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        tmp.append(line);
                    }
                    trace.jlog("retrieve", String.format("The following response was returned by server: %s", tmp.toString()));
            	}
            	
    			throw new VmManagerException("CODVM0000E");            	
            }

  		} catch (Exception e) {
  			
  			trace.jlog("retrieve", String.format("An error occured while connecting to VM Manager %s",this.url));
  			trace.jerror("retrieve", e);
			throw new VmManagerException("CODVM0002E", new Object[]{this.url});
  		}
    	
		trace.exit("retrieve");

   		// Never null here, because every non-200 path throws.
   		return in;
	}

	/**
	 * Set the URL
	 * @param url
	 */
	public void setUrl(String url) {
		
		// Takes effect on the next sendAndRetrieve, because authenticateNTLM rebuilds locator from
		// url each time; a connection already open keeps the old address.
		this.url = url;
		
	}
	
}
