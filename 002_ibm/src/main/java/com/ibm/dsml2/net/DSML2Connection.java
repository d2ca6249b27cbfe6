/*
 * Opens a URL connection to a DSML endpoint, set up for a POST with an XML body, and hands out
 * UTF-8 reader and writer wrappers over its streams. A caller builds it with the URL, may call
 * setBasicAuthentication, then calls openConnection, which is where the credentials and headers
 * are applied. The content, response, reader and writer getters all read the connection field,
 * which stays null until openConnection has run. close shuts only the reader and writer that were
 * handed out, not the URLConnection itself.
 */
package com.ibm.dsml2.net;

import com.ibm.dsml2.logging.Logger;
import com.ibm.oti.util.BASE64Encoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DSML2Connection {

	private static final String UTF8 = "UTF-8";
	private static final String ISO_8859_1 = "ISO-8859-1";
	private static final String FILE = "file";
	private static final String POST = "POST";
	private static final String AUTH_HEADER = "Authorization";
	private static final String BASIC = "Basic";
	private static final String CONNECTION = "Connection";
	private static final String CLOSE = "close";
	private static final String KEEP_ALIVE = "keep-alive";
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String CONTENT_TYPE_XML = "text/xml; charset=UTF-8";
	
	/**
	 * Returned by getResponseCode when the connection is not HTTP, such as for a file URL, where
	 * no status code exists.
	 */
	static final int UNKNOWN_RESPONSE = -1;
	
	private String url;
	private URLConnection connection;
	private BufferedReader reader;
	private BufferedWriter writer;

	private String username;
	private String password;
	
	
	public DSML2Connection( String url ) {
		this.url = url;
	}
	
	/**
	 * Each close sits in its own try, so a failure closing the reader still lets the writer close.
	 * Errors are dropped, and the URLConnection is not disconnected.
	 */
	public void close() {
		try { if (reader != null) reader.close(); } catch (Throwable ignore) { }
	    try { if (writer != null) writer.close(); } catch (Throwable ignore) { }
	}
	
	public void setBasicAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Written by the server to indicate the type of media associated with the requested object.
	 */
	public String getContentType() {
		return connection.getContentType();
	}
	
	/**
	 * Written by the server to indicate the type of decoding that would be additionally required to decoded to obtain the content associated with the requested object.
	 */
	public String getContentEncoding() {
		return connection.getContentEncoding();
	}
	
	/**
	 * The size of the content associated  with the requested object (in bytes). 
	 */
	public int getContentLength() {
		return connection.getContentLength();
	}

	public boolean getDoOutput() {
        return ((connection != null) && (connection.getDoOutput()));
	}
	
	/**
	 * Each call wraps a new stream and replaces the stored reader, so close only closes the most
	 * recent one. The body is always decoded as UTF-8, whatever charset getContentType reports.
	 */
	public BufferedReader getReader() throws IOException {
		reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), UTF8));
		return reader;
	}
	
	public int getResponseCode() throws IOException { 
		if( connection instanceof HttpURLConnection ) {
			return ((HttpURLConnection)connection).getResponseCode();
		} else {
			return UNKNOWN_RESPONSE;
		}
	}
	
	public String getResponseMessage() throws IOException { 
		if( connection instanceof HttpURLConnection ) {
			return ((HttpURLConnection)connection).getResponseMessage();
		} else {
			return null;
		}
	}
	
	public BufferedWriter getWriter() throws IOException {
		writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(),UTF8));
		return writer;
	}
	
	public void openConnection() throws IOException {
		
		URL url = new URL(this.url);
		connection = url.openConnection();
		Logger.logDebug(this,"[openConnection] url = " + url);

		// Output is enabled for the request body, except for file URLs, and input for the
		// response. Both must be set before connect.
		connection.setDoOutput(!FILE.equalsIgnoreCase(url.getProtocol()));
		connection.setDoInput(true);
		if( connection instanceof HttpURLConnection ) {
			HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
			httpURLConnection.setRequestMethod(POST);
			// The header is added only when both credentials are set; setting just one of them
			// sends no Authorization header.
			if(username != null && password != null) {
				byte[] in = new byte[0];
				String str = new String(username+":"+password);
				try {
					in = str.getBytes(UTF8);
				} catch (UnsupportedEncodingException e) {
					Logger.logWarning(this, " [openConnection] Unsupported encoding exception." + e.getMessage());
					in = str.getBytes();
				}
				// The UTF-8 bytes of username, a colon and password go through BASE64Encoder, and
				// its output is read as ISO-8859-1 text, so the header value is "Basic" and a
				// space followed by that text.
				byte[] out = BASE64Encoder.encode(in);
				String outString = "";
				try {
					outString = new String(out, ISO_8859_1);
				} catch (UnsupportedEncodingException e) {
					Logger.logWarning(this, " [openConnection] Unsupported encoding exception." + e.getMessage());
					outString = new String(out);
				}
				httpURLConnection.setRequestProperty(AUTH_HEADER, BASIC + " " + outString);
			}
			httpURLConnection.setRequestProperty(CONNECTION, KEEP_ALIVE);
			httpURLConnection.setRequestProperty(CONTENT_TYPE, CONTENT_TYPE_XML);
		}

		connection.connect();
	}
	
}
