package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLAuthenticationException;
import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.daml.exception.DAMLConfigurationException;
import com.ibm.daml.exception.DAMLGeneralFailureException;
import com.ibm.daml.exception.DAMLInvalidAttributeValueException;
import com.ibm.daml.exception.DAMLInvalidNameException;
import com.ibm.daml.exception.DAMLInvalidSearchControlsException;
import com.ibm.daml.exception.DAMLInvalidSearchFilterException;
import com.ibm.daml.exception.DAMLNameAlreadyBoundException;
import com.ibm.daml.exception.DAMLNameNotFoundException;
import com.ibm.daml.exception.DAMLNamingException;
import com.ibm.daml.exception.DAMLNoSuchAttributeException;
import com.ibm.daml.exception.DAMLOperationNotSupportedException;
import com.ibm.daml.exception.DAMLSchemaViolationException;
import com.ibm.daml.exception.DAMLSizeLimitExceededException;
import com.ibm.daml.exception.DAMLTimeLimitExceededException;
import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.BindRequest;
import com.ibm.daml.model.CompareRequest;
import com.ibm.daml.model.DeleteRequest;
import com.ibm.daml.model.EqualityMatch;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.Message;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.Response;
import com.ibm.daml.model.SearchRequest;
import com.ibm.daml.model.TestRequest;
import com.ibm.daml.xml.DAMLSAXParser;
import com.ibm.daml.xml.DAMLWriter;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;
import com.ibm.itimagent.ItimAgentMessageFormatter;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.SAXException;

/**
 * A DAMLContext is synonymous with an HTTP connection.  Some of the
 * methods in the DirContext interface result in the generation of a
 * DAML message and transmission to the service contained in the DAML
 * services layer.
 */
public class DAMLContext implements DirContextV2 {

    /**
     * Version string sent in every BindRequest.
     */
    private static final String DAMLCONTEXT_VERSION = "2.0";

    private static final String CLASS_NAME = DAMLContext.class.getName();

    // Java naming property name for specifying the maximum number of times to retry a failed connection attempt
    private static final String CONNECTION_RETRY_COUNT = "com.ibm.daml.jndi.DAMLContext.CONNECTION_RETRY_COUNT";

    // Default maximum number of times to retry a failed connection attempt
    private static final int DEFAULT_MAX_CONNECT_RETRIES = 3;

    // Name of Java Naming Property for specifying the request id
    private static final String REQ_ID = "java.naming.reqid";

    // Name of an optional environment parameter used to set the TARGET_DN
    public static final String URL_TARGET_DN = "com.ibm.daml.jndi.DAMLContext.URL_TARGET_DN";

    // Name of an optional environment parameter used to set PIPELINE mode for Searches
    public static final String SEARCH_PIPELINE = "com.ibm.daml.jndi.DAMLContext.SEARCH_PIPELINE";

    // Name of an optional environment parameter used to force use of the default protocol handler
    // for both http and https
    public static final String USE_DEFAULT_PROTOCOL_HANDLER = "com.ibm.daml.jndi.DAMLContext.USE_DEFAULT_PROTOCOL_HANDLER";

    /**
     * Property to control returning of Add entry attributes
     */
    public static final String RETURN_ADD_ATTRIBUTES = "com.ibm.daml.jndi.DAMLContext.RETURN_ADD_ATTRIBUTES";
    
	/**
	 * Property to control sending of AddGroup entry attributes
	 */
	public static final String RETURN_ADDGROUP_ATTRIBUTES = "com.ibm.daml.jndi.DAMLContext.RETURN_ADDGROUP_ATTRIBUTES";

    /**
     * Boolean Property that allows attributes to be returned by getAttributes for test requests
     */
    public static final String TEST_REQUEST = "com.ibm.itim.remoteservices.provider.directory.TEST_REQUEST";
    
    /**
     * Boolean Property to control sending of attribute list on search
     */
    public static final String PASS_SEARCH_ATTRIBUTES = "com.ibm.daml.jndi.DAMLContext.PASS_SEARCH_ATTRIBUTES";

    // Line delimiter for DAML messages
    private static final String NEWLINE = "\n";

    /**
     * Used when the provider URL names no port.
     */
    private static final int DEFAULT_PORT_NUM = 45580;
    private static final String QUERY_STRING_TOKEN = "?";
    private static final String REQ_METHOD_POST = "POST";
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String TARGET_DN_ATTR_NAME = "TARGET_DN";


    // Keys for log messages
    private static final String ERR_CONNECT_IOEXCEPTION       = CLASS_NAME + ".CONNECT_IOEXCEPTION";
    private static final String ERR_SRE_NAMINGEXCEPTION       = CLASS_NAME + ".SRE_NAMINGEXCEPTION";


    // Localized error text message keys for class DAMLContext
    private static final String EXCPT_REQ_HOST_URL_NOT_PROVIDED  = CLASS_NAME + ".REQ_HOST_URL_NOT_PROVIDED";
    private static final String EXCPT_REQ_HOST_URL_INVALID       = CLASS_NAME + ".REQ_HOST_URL_INVALID";
    private static final String EXCPT_REQ_SEND_IOEXCEPTION       = CLASS_NAME + ".REQ_SEND_IOEXCEPTION";
    private static final String EXCPT_RESP_READ_IOEXCEPTION      = CLASS_NAME + ".RESP_READ_IOEXCEPTION";
    private static final String EXCPT_RESP_PARSE_SAXEXCEPTION    = CLASS_NAME + ".RESP_PARSE_SAXEXCEPTION";

    private static final String EXCPT_COMPARE_FILTER             = CLASS_NAME + ".COMPARE_FILTER";
    private static final String EXCPT_COMPARE_UNSUPPORTED        = CLASS_NAME + ".COMPARE_UNSUPPORTED";

    private static final String EXCPT_INVALID_MODIFICATION       = CLASS_NAME + ".INVALID_MODIFICATION";
    private static final String EXCPT_INVALID_SEARCH_SCOPE       = CLASS_NAME + ".INVALID_SEARCH_SCOPE";
    private static final String METHOD_UNSUPPORTED               = CLASS_NAME + ".METHOD_UNSUPPORTED";

    private static final String EXCPT_PROTOCOL_ERROR             = CLASS_NAME + ".PROTOCOL_ERROR";
    private static final String EXCPT_UNKNOWN_DAML_ERROR         = CLASS_NAME + ".UNKNOWN_DAML_PROTOCOL_ERROR";
    private static final String REQUEST_TYPE_LABEL_PREFIX        = CLASS_NAME + ".REQUEST_TYPE.";
    private static final String STATUS_CODE_LABEL_PREFIX         = CLASS_NAME + ".STATUS_CODE.";

    private static final String HTTP_HEADER_HOST                 = "Host";
    private static final String HTTP_HEADER_CONTENT_TYPE         = "Content-type";
    private static final String HTTP_HEADER_CONTENT_TYPE_VALUE   = "text/xml; charset=utf-8";
    private static final String HTTP_HEADER_CACHE_CONTROL        = "Cache-Control";
    private static final String HTTP_HEADER_CACHE_CONTROL_VALUE  = "no-store";
    private static final String HTTP_HEADER_ACCEPT_ENCODING      = "Accept-Encoding";
    private static final String HTTP_HEADER_CONTENT_LEN          = "Content-length";


    public static final String OBJECTCLASSES = "objectclasses";
    public static final String ACCOUNT_OBJCLASS = "accountObjClass";

    /**
     * Private copy of the construction environment. The protocol handler choice, retry count,
     * account object class and both return-attribute flags are read once at construction. The
     * provider URL, credentials, target DN, request id, test, pipeline and search-attribute
     * properties are read on each request.
     */
    private Hashtable environment;

    // Flag set during execution if protocol handler to be used for both
    // http and https URLs
    private boolean bUseDefaultProtocolHandler = false;

    // Connection used for request/response exchange.
    private HttpURLConnection httpConnection = null;

    // Number of times to retry connecting to the server
    private int nConnectionRetries;

    /**
     * Name of the entry this context was created for by createSubcontext; empty for a context
     * built directly.
     */
    private String myName = "";
    /**
     * Account entries, whose object classes include accountObjClass, use bReturnAttributes; other
     * entries use gReturnAttributes.
     */
    private boolean bReturnAttributes = false;
    private boolean gReturnAttributes = false;
    /**
     * Attributes from the last response that carried any; replaced, never merged.
     */
    private Attributes returnAttributes = null;

    /**
     * Written by parseResponseBody only for a CompareResponse, and read by ldapCompare.
     */
    private boolean bCompareResponseReceived = false;
    private boolean bCompareResult = false;

    /**
     * The object class that marks an account entry; null makes getAttributes use the group flag
     * and skip fetching.
     */
    private String accountObjClass = null;

    /*
     * Map of status codes from DAML Response& result element text values
     * to status code localized message key suffix values.
     * See {@link #getStatusCodeLabel} for use.
     */
    private static final Map<String, String> statusCodeMap = new HashMap<String, String>(15);
    /**
     * Keys are exact-case DAML result codes; values are the suffixes appended to
     * STATUS_CODE_LABEL_PREFIX.
     */
    static
    {
        statusCodeMap.put("success",                    "SUCCESS");

        statusCodeMap.put("warning",                    "WARNING");

        statusCodeMap.put("failure",                    "FAILURE");

        statusCodeMap.put("compareFalse",               "COMPARE_FALSE");
        statusCodeMap.put("compareTrue",                "COMPARE_TRUE");

        statusCodeMap.put("inappropriateAuthentication", "INAPPROPRIATE_AUTHENTICATION");
        statusCodeMap.put("invalidCredentials",         "INVALID_CREDENTIALS");
        statusCodeMap.put("schemaViolation",            "SCHEMA_VIOLATION");
        statusCodeMap.put("invalidAttributeValue",      "INVALID_ATTR_VALUE");
        statusCodeMap.put("invalidDNSyntax",            "INVALID_DN");
        statusCodeMap.put("operationNotSupported",      "OPERATION_NOT_SUPPORTED");
        statusCodeMap.put("noSuchObject",               "NO_SUCH_OBJECT");
        statusCodeMap.put("nameAlreadyBound",           "NAME_ALREADY_BOUND");
        statusCodeMap.put("noSuchAttribute",            "NO_SUCH_ATTR");
        statusCodeMap.put("invalidSearchFilter",        "INVALID_SEARCH_FILTER");
        statusCodeMap.put("invalidSearchControls",      "INVALID_SEARCH_CONTROLS");
        statusCodeMap.put("sizeLimitExceeded",          "SIZE_LIMIT_EXCEEDED");
        statusCodeMap.put("timeLimitExceeded",          "TIME_LIMIT_EXCEEDED");
  }


    /**
     * Sends the bind plus the given test operation and returns this context; error result codes
     * raise exceptions as for other requests.
     */
    public DirContext test( TestRequest testRequest ) throws NamingException {
        try {
            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(testRequest);
            executeRequest(damlMessage);
            getResponse();
            return this;
        } catch (NamingException ne) {
            throw ne;
        } catch (Exception e) {
            throw new DAMLNamingException(e.toString(), e);
        }
    }


    public DAMLContext(Hashtable env) {
        this(env, true);
    }


    /**
     * Constructor used to control initialization of logging.
     * Not initializing logging at this level prevents
     * pollution of parent DirContext log.
     */
    public DAMLContext(Hashtable env, boolean bInitLogging) {
        // Shallow copy: later changes to the caller's table do not reach this context, but the
        // values themselves are shared.
        if (env != null) {
            environment = (Hashtable) env.clone();
        } else {
            environment = new Hashtable(5, (float) 0.75);
        }

        // Child contexts pass false so they do not reinitialize logging from their environment.
        if (bInitLogging) {
            initLogging();
        }

        // Boolean.valueOf treats anything other than a case-insensitive "true" as false.
        String sUseDefaultHandler = (String)environment.get(USE_DEFAULT_PROTOCOL_HANDLER);
        if (sUseDefaultHandler != null) {
            // Set flag
            bUseDefaultProtocolHandler = Boolean.valueOf(sUseDefaultHandler).booleanValue();
        }

        accountObjClass = (String) environment.get(ACCOUNT_OBJCLASS);

        //check if the time consuming attributes should be returned
        String returnAttributesStr = (String) environment.get(RETURN_ADD_ATTRIBUTES);
        // A missing property gives false, because Boolean.valueOf(null) is false.
        bReturnAttributes = Boolean.valueOf(returnAttributesStr).booleanValue();

        returnAttributes = null;

        //check if the group entries should have attributes returned
        String returnAttributesGroupStr = (String) environment.get(RETURN_ADDGROUP_ATTRIBUTES);
        gReturnAttributes = Boolean.valueOf(returnAttributesGroupStr).booleanValue();

        // Get maximum number of connection attempts to use if host unavailable
        nConnectionRetries = DEFAULT_MAX_CONNECT_RETRIES;
        String sConnectRetries = (String)environment.get(CONNECTION_RETRY_COUNT);
        // Negative values fall back to the default and 0 disables retries; a non-numeric value is
        // logged and the default kept.
        if (sConnectRetries != null) {
            try {
                nConnectionRetries = Integer.parseInt(sConnectRetries);
                if (nConnectionRetries < 0) {
                    nConnectionRetries = DEFAULT_MAX_CONNECT_RETRIES;
                }
            } catch (NumberFormatException e) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "DAMLContext",
                                             "Bad value \"" + sConnectRetries +
                                             "\" for config property " + CONNECTION_RETRY_COUNT);
            }
        }
    }


    /**
     * Initialize logging.
     */
    private void initLogging() {
        Logger.getInstance(environment).logText(Level.DEBUG_MAX, this, "initLogging", "DAML logging initialized");
    }


    /**
     * Serializes the message and sends it; the response must then be read from httpConnection by
     * getResponse or getResponseInputStream.
     */
    private void executeRequest(Message damlMessage) throws NamingException {
        // Check for and apply request id if supplied by client
        String reqID = (String)environment.get(REQ_ID);
        // A request id from the environment is stamped on every outgoing message.
        if (reqID != null) {
            damlMessage.setID(reqID);
        }

        DAMLWriter damlWriter = new DAMLWriter();

        // Convert request body to XML
        try {
            damlWriter.write(damlMessage);
        } catch (IOException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "executeRequest",
                                              e, "IOException formatting DAML request");
            throw new DAMLCommunicationException(EXCPT_REQ_SEND_IOEXCEPTION,
                                                 new Object[] { e.getMessage() },
                                                 e);
        }
        sendRequest(damlWriter.toString());
    }


    /**
     * Set up and send a request to an http or https URL.
     * This handles all of the setup of connections for
     * both http and https.
     * If the configuration specifies that the default protocol handler
     * be used, java.net.URL processing is used; otherwise our own
     * protocol handler implementation is used.
     */
    private void sendRequest(String damlMessageText) throws NamingException {
        // Sends one request body and leaves the connection in httpConnection, where getResponse or
        // the search enumeration reads it. Configuration errors surface as NamingException; I/O
        // errors that outlast the retry rules become DAMLCommunicationException.
        URL hostUrl = null;
        // Set once connect() returns, so the final log line can say whether the failure happened
        // while connecting or while sending.
        boolean bConnected = false;

        try {
            // Get provider URL, append path, etc.
            // Throws NamingException if URL is missing or invalid
            hostUrl = getNormalizedHostUrl();
            // The XML declaration names UTF-8, matching the byte encoding below and the charset in
            // the Content-type header; all three must change together.
            String requestBodyStr = XML_HEADER + NEWLINE + damlMessageText;
            byte[] requestBody = requestBodyStr.getBytes("UTF-8");
            // The length is counted in encoded bytes, not characters: "é" is one character but two
            // UTF-8 bytes.
            int contentLength = requestBody.length;

            // Counts only retries of default-handler connections; stale pooled sockets are
            // replaced without touching this counter.
            int nRetryCount = 0;
            // Each pass builds a new connection object. The loop ends with break after a complete
            // write, or leaves by exception.
            while(true) {
                try {
                    // Without USE_DEFAULT_PROTOCOL_HANDLER, only http and https are accepted (in
                    // any case) and are handled by DamlHttpConnection, which may return a pooled
                    // socket.
                    if (bUseDefaultProtocolHandler) {
                        // Use default http(s) URL protocol handler
                        URLConnection urlConnection = hostUrl.openConnection();

                        // The default handler returns whatever URLConnection the protocol maps to.
                        // Only HTTP(S) connections can carry this POST, so anything else is a
                        // configuration error and is not retried.
                        if (urlConnection instanceof HttpURLConnection) {
                            httpConnection = (HttpURLConnection)urlConnection;
                            // HTTPS connections get a DAMLHostnameVerifier built from this
                            // context's environment in place of the default verifier.
                            if (urlConnection instanceof HttpsURLConnection) {
                                // Set the Hostname verifier
                                ((HttpsURLConnection) urlConnection).setHostnameVerifier(new DAMLHostnameVerifier(environment));
                            }
                        } else { 
                            // Log error and throw exception
                            Logger.getInstance().logText(Level.DEBUG_MIN, this, "sendRequest",
                                                         "Invalid URL protocol " + hostUrl.getProtocol() +
                                                         ": URLConnection class not supported: " +
                                                         urlConnection.getClass().getName());
                            throw new DAMLConfigurationException(EXCPT_REQ_HOST_URL_INVALID,
                                                                 new Object[] { hostUrl });
                        }
                    } else if ("http".equalsIgnoreCase(hostUrl.getProtocol()) ||
                               "https".equalsIgnoreCase(hostUrl.getProtocol())) {

                        // Wrap connection with custom DAML implementation of HTTPConnection
                        httpConnection = new DamlHttpConnection(hostUrl, environment);
                    } else {
                        // log error and throw exception
                        Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "getSocketConnection",
                                                     "Invalid URL protocol \"" + hostUrl.getProtocol() + "\", expecting http or https");
                        throw new DAMLConfigurationException(EXCPT_REQ_HOST_URL_INVALID, new Object[] { hostUrl });
                    }

                    httpConnection.setDoOutput(true);
                    httpConnection.setUseCaches(false);

                    // Set HTTP request headers
                    httpConnection.setRequestMethod("POST");
                    // getNormalizedHostUrl always supplies an explicit port, so this header never
                    // carries -1.
                    httpConnection.setRequestProperty(HTTP_HEADER_HOST, hostUrl.getHost() + ':' + hostUrl.getPort());
                    httpConnection.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, HTTP_HEADER_CONTENT_TYPE_VALUE);
                    httpConnection.setRequestProperty(HTTP_HEADER_CACHE_CONTROL, HTTP_HEADER_CACHE_CONTROL_VALUE);
                    httpConnection.setRequestProperty(HTTP_HEADER_ACCEPT_ENCODING, "");
                    httpConnection.setRequestProperty(HTTP_HEADER_CONTENT_LEN, Integer.toString(contentLength));
                    // All headers must be set before connect(), because HttpURLConnection rejects
                    // setRequestProperty once connected.
                    httpConnection.connect();
                    bConnected = true;

                    // Write request body -- add header first
                    if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
                        // Bodies sent through DamlHttpConnection are never logged. Other bodies
                        // are logged only at DEBUG_MAX, with the first Password value masked.
                        if (httpConnection instanceof DamlHttpConnection) {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this, "sendRequest", "Sending request");
                        } else {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this, "sendRequest",
                                               "Sending request:" + NEWLINE + hideDamlMessagePassword(requestBodyStr));
                        }
                    }

                    // Closing the output stream completes the request; the response is read later
                    // through the same httpConnection.
                    OutputStream outputStream = httpConnection.getOutputStream();
                    outputStream.write(requestBody);
                    outputStream.close();

                } catch (IOException e) {
                    // IOException sending data to socket
                    if ((httpConnection instanceof DamlHttpConnection) &&
                        !((DamlHttpConnection)httpConnection).isNewConnection()) {
                        // If using pooled connection, may have been closed
                        // Try using a different connection
                        Logger.getInstance().logText(Level.DEBUG_MID, this, "sendRequest",
                                                     "IOException on socket from connection pool, trying another socket: " +
                                                     e.getMessage());
                        ((DamlHttpConnection)httpConnection).disconnect();
                        // A reused pooled socket may have been closed by the peer. It is
                        // disconnected and dropped, and the loop asks for another connection. This
                        // path does not count against nConnectionRetries, so it repeats for as
                        // long as the pool hands back reused sockets that fail.
                        httpConnection = null;
                        continue;
                    }
                    // Retry for specified number of times
                    // even though probably will fail
                    if (!(httpConnection instanceof DamlHttpConnection) &&
                        (++nRetryCount <= nConnectionRetries)) {
                        // Only default-handler connections are retried here; a fresh
                        // DamlHttpConnection that fails goes straight to the error path. With the
                        // default of 3, ++nRetryCount <= 3 allows retries 1, 2 and 3, so up to
                        // four attempts in all; a value of 0 allows exactly one attempt.
                        Logger.getInstance().logText(Level.DEBUG_MID, this, "sendRequest",
                                                     "IOException on socket, retrying #" +
                                                     nRetryCount + ": " + e.getMessage());
                        continue;
                    }
                    // Log IOException, and return failure message appropriate
                    // for state of request processing
                    Logger.getInstance().logText(Level.DEBUG_MIN, this, "sendRequest",
                                                 "IOException " +
                                                 (bConnected ? "sending request" : "connecting") +
                                                 " to resource " + (hostUrl != null ? hostUrl.toExternalForm() : "") +
                                                 ": " + e.getMessage());
                    Logger.getInstance().logMessage(Level.ERROR, this, "sendRequest",
                                                    ERR_CONNECT_IOEXCEPTION,
                                                    hostUrl,  e.getMessage());
                    // Rethrown to the outer handler, which wraps it in DAMLCommunicationException.
                    throw e;
                }

                // Drop out of retry loop
                break;
            }
        } catch (NamingException e) {
            // Configuration exceptions from URL handling pass through unchanged.
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "sendRequest",
                                           e, "NamingException connecting to resource");
            throw e;
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is an IOException, so this clause has to stay ahead of
            // the general IOException clause.
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "sendRequest",
                                              e, e.getMessage());
            throw new DAMLCommunicationException(EXCPT_REQ_SEND_IOEXCEPTION,
                                                 new Object[] { e.getMessage() },
                                                 e);

        } catch (IOException e) {
            throw new DAMLCommunicationException(EXCPT_REQ_SEND_IOEXCEPTION,
                                                 new Object[] { e.getMessage() },
                                                 e);
        }
} // end sendRequest

    /**
     * Hide (replace with asterisks) the value of the first *Password attribute.
     * Mainly for use when writing DAML request body to log.
     */
    public static StringBuffer hideDamlMessagePassword(String body) {
        // Masks only the quoted value after the first "Password=" in the body. For example,
        // userPassword="s3cr" becomes userPassword="******". If either quote is missing, the body
        // is returned unchanged.
        StringBuffer bodyBuf = new StringBuffer(body);

        // If DAML SetPassword/Change request, replace passwords with asterisks
        int passwdKeywordOff = bodyBuf.indexOf("Password=");
        if (passwdKeywordOff != -1) {
            int passwdStartOff = bodyBuf.indexOf("\"", passwdKeywordOff);
            if (passwdStartOff != -1) {
                int passwdEndOff = bodyBuf.indexOf("\"", passwdStartOff + 1);
                if (passwdEndOff != -1) {
                    // The mask has a fixed length, so the logged text does not show the password
                    // length.
                    bodyBuf.replace(passwdStartOff + 1, passwdEndOff, "******");
                }
            }
        }
        return bodyBuf;
    }

    /**
     * Search an XML message fragment for the specified attribute name
     * & replace its first value with asterisks.  Assumes the
     * values are strings, and do not contain any embedded XML.
     */
    public static String hideAttributeValue(String xml, String attrName) {
        // Matches only the exact serialized form <attr name="X">. Other whitespace or quoting
        // around the name is not found, and the input is returned as is.
        String attrStr = "<attr name=\"" + attrName + "\">";
        int i = xml.indexOf(attrStr);
        if (i == -1) {
            return xml;
        }
        i = i + attrStr.length();
        String attrEndStr = "</attr>";
        int j = xml.indexOf(attrEndStr, i);
        if (j == -1) {
            return xml;
        }
        String valueTag  = "<value>";
        String valueTagEnd = "</value>";
        int x;
        int y;
        x = xml.indexOf(valueTag, i);
        // The <value> tag must lie before this attribute's </attr>; otherwise it belongs to a
        // later attribute and nothing is masked. Example: for attrName pw, <attr
        // name="pw"><value>abc</value></attr> becomes <attr
        // name="pw"><value>******</value></attr>.
        if(x!=-1 && x<=j) {
            x = x + valueTag.length();
            y = xml.indexOf(valueTagEnd, x);
            if(y!=-1 && y<=j) {
                StringBuffer sb = new StringBuffer(xml);
                sb = sb.replace(x,y,"******");
                return sb.toString();
            }
        }
        return xml;
    }

    /**
     * Reads and parses the response to the request just sent. The connection is closed in every
     * outcome. When reading fails with IOException, or parsing ends with a SAX or I/O cause, it is
     * disconnected first.
     */
    private void getResponse() throws NamingException {
        try {
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponse", "Reading & Parsing response");

            // Get input stream for reading response message
            InputStream inputStream = getResponseInputStream(httpConnection, false);

            parseResponseBody(inputStream);

        } catch (IOException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "getResponse",
                                              e, "IOException, disconnecting");
            httpConnection.disconnect();
            throw new DAMLCommunicationException(EXCPT_RESP_READ_IOEXCEPTION,
                                                 new Object[] { e.getMessage() },
                                                 e);
        } catch (NamingException e) {
            // Protocol-level NamingExceptions, such as a result code mapped to an exception, leave
            // the connection intact. Only read and parse failures wrapped by parseResponseBody
            // trigger the disconnect.
            Throwable cause = e.getCause();
            if (cause instanceof SAXException || cause instanceof IOException) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "getResponse",
                                             (cause instanceof SAXException ? "SAXException" : "IOException") +
                                             ", disconnecting");

                // Disconnect on unrecoverable exception
                httpConnection.disconnect();
            }

            // Make sure we propagate the exception, so client can see it.
            throw e;

        } finally {
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponse", "Closing connection");
            close();
        }
    }


    /**
     * Walks every operation in the response in order and stops at the first one that raises. Side
     * effects on this context are returnAttributes and the compare flags.
     */
    private void parseResponseBody(InputStream inputStream) throws NamingException {
        try {
            DAMLSAXParser saxParser = new DAMLSAXParser(inputStream);
            saxParser.doParse();
            Message ldapMsg = saxParser.getMessage();
            Collection<Operation> operations = ldapMsg.getOperations();

            String respType = "";
            if (httpConnection instanceof DamlHttpConnection) {
                respType = ", Response is HTTP1." +
                            (((DamlHttpConnection)httpConnection).isHttp11() ? "1" : "0");
            }
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "parseResponseBody",
                                         "Response Parsed" + respType
                                         + ", Response contains " + operations.size() + " operations");

            for (final Operation operation : operations) {
                // Every operation in a parsed response is taken to be a Response; any other type
                // fails with ClassCastException.
                final Response response = (Response) operation;
                final String responseType = response.getResponseType().trim();
                final String resultCode = response.getResultCode().trim();

                // Fill up the returnAttributes list
                if (response.getReturnedAttributes() != null) {
                    returnAttributes = new BasicAttributes();
                    for (Attribute ldapAttr : response.getReturnedAttributes()) {
                        BasicAttribute attr = new BasicAttribute(ldapAttr.getName());
                        for (Object attrValue : ldapAttr.getValues()) {
                            attr.add(attrValue);
                        }
                        returnAttributes.put(attr);
                    }
                }

                /*
                 *  If we find a warning on an Add or Modify response, we must create an
                 *  attribute modification exception.
                 */
                if (resultCode.equalsIgnoreCase("warning")
                        && (responseType.equals("AddResponse")
                            || responseType.equals("AddObjResponse")
                            || responseType.equals("ModifyResponse")
                            || responseType.equals("ModifyObjResponse"))) {
                    // A warning on an add or modify means the entry was written but some
                    // attributes were not. The unmodified attributes come back as unexecuted
                    // modifications: ADD_ATTRIBUTE for AddResponse, and REPLACE_ATTRIBUTE for
                    // AddObjResponse and both modify types.
                    AttributeModificationException attrModException = new AttributeModificationException(response.getErrMessage());
                    final Collection<Attribute> unmodAttrList = response.getUnmodAttributes();
                    ModificationItem[] mods = new ModificationItem[unmodAttrList.size()];
                    int i = 0;
                    for (Attribute ldapAttr : unmodAttrList) {
                        BasicAttribute attr = new BasicAttribute(ldapAttr.getName());
                        for (Object attrValue : ldapAttr.getValues()) {
                            attr.add(attrValue);
                        }
                        ModificationItem mod;
                        if (responseType.equals("AddResponse")) {
                            mod = new ModificationItem(DirContext.ADD_ATTRIBUTE, attr);
                        } else {
                            mod = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
                        }
                        mods[i] = mod;
                        i++;
                    }
                    Logger.getInstance().logText(Level.DEBUG_MID, this, "parseResponseBody",
                                                 "DAML " + responseType + " resultcode warning received, with " +
                                                 unmodAttrList.size() + " unmodified attributes.");
                    attrModException.setUnexecutedModifications(mods);
                    throw attrModException;
                } else if (resultCode.equalsIgnoreCase("warning")) {
                    // A warning on any other response type is logged and otherwise treated as
                    // success.
                    Logger.getInstance().logText(Level.DEBUG_MID, this, "parseResponseBody",
                                                 "DAML " + responseType + " resultcode warning received.");
                } else if (resultCode.equalsIgnoreCase("success")) {
                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "parseResponseBody",
                                                 "DAML " + responseType + " resultcode success received.");
                } else if (responseType.equals("CompareResponse")) {
                    // Reached only for a CompareResponse whose code is neither warning nor
                    // success. Any code other than compareTrue leaves bCompareResult false.
                    bCompareResponseReceived = true;
                    if (resultCode.equalsIgnoreCase("compareFalse") ||
                        resultCode.equalsIgnoreCase("compareTrue")) {
                        bCompareResult = resultCode.equalsIgnoreCase("compareTrue");
                    }
                } else {
                    // Returns null for compareTrue and compareFalse, so those codes on a
                    // non-compare response are accepted without an exception.
                    NamingException excpt = mapResultCodeToException(responseType, resultCode, response.getErrMessage());
                    if (excpt != null) {
                        Logger.getInstance().logText(Level.DEBUG_MID, this, "parseResponseBody",
                                                     "DAML resultcode: " + resultCode +
                                                     "; throwing exception: " + excpt.getMessage());
                        throw (excpt);
                    }
                }
            }
        } catch (IOException e) {
            // Read and parse failures keep the original exception as cause; getResponse inspects
            // that cause to decide whether to disconnect.
            throw new DAMLNamingException(EXCPT_RESP_READ_IOEXCEPTION,
                                          new Object[] { e.getMessage() },
                                          e);
        } catch (SAXException e) {
            throw new DAMLNamingException(EXCPT_RESP_PARSE_SAXEXCEPTION,
                                          new Object[] { e.getMessage() },
                                          e);
        }
    }   // end parseResponseBody


    /**
     * Convert a DAML resultcode to an instance of a subclass of <code>NamingException</code>.
     * <p>
     * The exception text is the English message text corresponding to the resultcode, similar to the
     * 'Additional error message' for LDAP returned in {@link NamingException#getExplanation()}.
     * <p>
     * <b>Note</b> that &quot;success&quot;, &quot;warning&quot;, &quot;compareFalse&quot; and
     * &quot;compareTrue&quot; return null.  &quot;Warning&quot; is handled by the caller, and the
     * others do not result in exceptions.
     *
     * @param	responseType Type of DAML response that detected the error (for exception message)
     * @param	resultCode DAML resultcode attribute value corresponding to the error
     * @param	responseErrorMessage textual message from DAML response, if any
     * @return	if resultCode is an error status, returns a NamingException with a suitable explanatory
     * 			error message.
     */
    public static NamingException mapResultCodeToException(final String responseType,
                                                           final String resultCode,
                                                           final String responseErrorMessage) {
        // Result codes are compared without regard to case. Every exception built here gets three
        // message tokens in the same order: request type label, the response's error text, and
        // status code label.
        NamingException result = null;

        // Categorize the result code and generate an appropriate exception
        // if the result code indicates an error with the request
        if (resultCode.equalsIgnoreCase("success") || resultCode.equalsIgnoreCase("warning")
                || resultCode.equalsIgnoreCase("compareFalse")
                || resultCode.equalsIgnoreCase("compareTrue")) {

            // Nothing here (no exception) for non-error result codes

        } else {
            // Exception text is a combination of:
            // - the type the request that generated the error, without its 'Request'/'Response' suffix
            // - the string message corresponding to the resultCode
            // - the content of the text element in the response (responseErrorMessage)

            final Object[] tokens = new Object[] {getRequestResponseTypeLabel(responseType),
                                                  responseErrorMessage,
                                                  getStatusCodeLabel(resultCode)};
            if (resultCode.equalsIgnoreCase("failure")) {

                result = new DAMLGeneralFailureException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("inappropriateAuthentication")
                       || resultCode.equalsIgnoreCase("invalidCredentials")) {

                result = new DAMLAuthenticationException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("schemaViolation")) {

                result = new DAMLSchemaViolationException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("invalidAttributeValue")) {

                result = new DAMLInvalidAttributeValueException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("invalidDNSyntax")) {

                result = new DAMLInvalidNameException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("operationNotSupported")) {

                result = new DAMLOperationNotSupportedException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("noSuchObject")) {

                result = new DAMLNameNotFoundException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("nameAlreadyBound")) {

                result = new DAMLNameAlreadyBoundException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("noSuchAttribute")) {

                result = new DAMLNoSuchAttributeException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("invalidSearchFilter")) {

                result = new DAMLInvalidSearchFilterException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("invalidSearchControls")) {

                result = new DAMLInvalidSearchControlsException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("sizeLimitExceeded")) {

                result = new DAMLSizeLimitExceededException(EXCPT_PROTOCOL_ERROR, tokens);

            } else if (resultCode.equalsIgnoreCase("timeLimitExceeded")) {

                result = new DAMLTimeLimitExceededException(EXCPT_PROTOCOL_ERROR, tokens);

            } else {
                // Other status codes not explicitly processed:
                // Choose a general-purpose Exception class...
                final Object[] tokens3 = new Object[] {getRequestResponseTypeLabel(responseType),
                                                       responseErrorMessage,
                                                       getStatusCodeLabel(resultCode)};
                // Unlisted codes still produce an exception, so the result is null only for the
                // four non-error codes.
                result = new DAMLNamingException(EXCPT_UNKNOWN_DAML_ERROR, tokens3);
            }
        }

        // The log text uses the raw response type and error message, not the localized labels.
        if (result != null) {
            String exceptTxt = responseType + " failed: " + responseErrorMessage;
            Logger.getInstance().logText(Level.DEBUG_MID, CLASS_NAME, "mapResultCodeToException",
                                         "DAML resultcode: " + resultCode +
                                         "; " + exceptTxt +
                                         "; returning Exception: " + result.toString());
        }
        return result;
    }


    /**
     * Return label for request (or response) type for building error message
     * text key.
     * <p>
     * Drop a suffix of 'REQUEST' or 'RESPONSE' which is redundant since
     * there's a separate 'REQUEST' token in the message text
     *
     * @param	responseType request or Response type (ends with either 'REQUEST' or 'RESPONSE'
     *			suffix)
     * @return	label for message text for request response type if the portion
     * 			of the suffix of the type consisting of the 'REQUEST' or 'RESPONSE' is dropped.
     */
    private static String getRequestResponseTypeLabel(String responseType) {
        // We'll need this as a sub-key
        responseType = responseType.toUpperCase();

        // Example: "AddObjResponse" becomes "ADDOBJRESPONSE", loses its suffix, and is looked up
        // as REQUEST_TYPE_LABEL_PREFIX + "ADDOBJ". A type with neither suffix is used whole,
        // upper-cased.
        String type;
        if (responseType.endsWith("RESPONSE")) {
            type = responseType.substring(0, responseType.length() - "RESPONSE".length());
        } else if (responseType.endsWith("REQUEST")) {
            type = responseType.substring(0, responseType.length() - "REQUEST".length());
        } else {
            type = responseType;
        }
        return getLabel(REQUEST_TYPE_LABEL_PREFIX, type);
    }


    /**
     * @param	statusCode text value of result attribute of DAML Response
     * @return	corresponding label from messages file with status code
     * 			<code>statusCode</code>
     */
    private static String getStatusCodeLabel(String statusCode) {
        // Map from DAML resultcodes to those expected by the message files
        String code = statusCode;
        // The map lookup is case-sensitive, unlike the checks in mapResultCodeToException.
        // "noSuchObject" maps to the suffix NO_SUCH_OBJECT, while "nosuchobject" is used as the
        // suffix unchanged.
        if (statusCodeMap.containsKey(statusCode)) {
            code = statusCodeMap.get(statusCode);
        }
        return getLabel(STATUS_CODE_LABEL_PREFIX, code);
    }


    /**
     * Return the concatenation of <code>messageKeyPrefix + messageKeySuffix</code> formatted
     * as a message.
     *
     * @param	messageKeyPrefix prefix of message key
     * @param	messageKeySuffix key suffix of message prefixed by messageKeyPrefix
     * @return	the message for the key <code>messageKeyPrefix + messageKeySuffix</code>
     */
    private static String getLabel(String messageKeyPrefix, String messageKeySuffix) {
        return ItimAgentMessageFormatter.getMessage(messageKeyPrefix + messageKeySuffix, null);
    }


    /**
     * Get the Java naming URL from the environment, verify its syntax,
     * add the default port if none is given and add the optional
     * TARGET_DN query.
     *
     * @return normalized URL.  Throws NamingException if URL is missing
     *	       or invalid
     */
    private URL getNormalizedHostUrl() throws NamingException {
        // Rebuilt on every request from the current environment, so changes made through
        // addToEnvironment to PROVIDER_URL or URL_TARGET_DN apply to the next request.
        String hostUrlStr = (String)environment.get(Context.PROVIDER_URL);
        try {
            // Verify host URL is non-null and has length
            if (hostUrlStr == null || hostUrlStr.length() == 0) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "getNormalizedHostUrl",
                                             "Host URL property missing: " + Context.PROVIDER_URL);
                throw new DAMLConfigurationException(EXCPT_REQ_HOST_URL_NOT_PROVIDED, new Object[] { });
            }

            // Verify URL syntax is valid
            URL hostUrl = new URL(hostUrlStr);

            // Make sure URL has explicit port number
            int portNum = hostUrl.getPort();
            if (portNum == -1) {
                portNum = DEFAULT_PORT_NUM;
            }
            String authority = hostUrl.getHost() + ':' + portNum;
            String query = null; // default is no query at all

            // The target DN becomes the whole query; for example, URL_TARGET_DN "o=example" gives
            // ?TARGET_DN=o=example. Any query, fragment or user info in the configured URL is
            // dropped.
            String targetDn = (String)environment.get(URL_TARGET_DN);
            if (targetDn != null) {
                query = TARGET_DN_ATTR_NAME + '=' + targetDn;
            }

            // The multi-argument URI constructor quotes characters that are illegal in each part,
            // such as spaces in the DN, before the URL is produced.
            URI uri = new URI(hostUrl.getProtocol(),
                              authority, hostUrl.getPath(),
                              query,
                              null);         // default is no fragment specifier

            return uri.toURL();

        } catch (MalformedURLException e) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                         "getNormalizedHostUrl", "Malformed host URL \"" +
                                         hostUrlStr + "\": " + e.getMessage());
            throw new DAMLConfigurationException(EXCPT_REQ_HOST_URL_INVALID, new Object[] { hostUrlStr });
        } catch (URISyntaxException e) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                         "getNormalizedHostUrl", "URISyntaxException parsing host URL \"" +
                                         hostUrlStr + "\": " + e.getMessage());
            throw new DAMLConfigurationException(EXCPT_REQ_HOST_URL_INVALID, new Object[] { hostUrlStr });
        }
    }


    /**
     * Add an element to the environment of this context.
     *
     * @param  propName   The name of the property to add.
     * @param  propVal    The property value to add.
     * @return The previous value of the property, or null if property wasn't set
     *         or either argument is null.
     * @exception  NamingException
     * @see javax.naming.Context#addToEnvironment
     */
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        // Null names or values are ignored rather than rejected. The change affects only this
        // context's copy of the environment.
        if (propName == null || propVal == null) {
            return null;
        } else {
            return environment.put(propName, propVal);
        }
    }

    /**
     * Bind placed ahead of every other operation, using the principal and credentials currently in
     * the environment; either may be null if unset.
     */
    private BindRequest createBindRequest() {
        String bindName = (String) environment.get(Context.SECURITY_PRINCIPAL);
        String password = (String) environment.get(Context.SECURITY_CREDENTIALS);
        return new BindRequest(bindName, DAMLCONTEXT_VERSION, password);
    }



    /**
     * @param  name      The name of the object to bind; may not be empty.
     * @param  password  The password to bind with.
     *
     * @exception NamingException
     * @see javax.naming.directory.DirContext#bind(Name, Object)
     */
    public void bind(Name name, Object password) throws NamingException {
        bind(name.toString(), password);
    }

    /**
     * @param  obj       The password to bind with.
     *
     * @exception NamingException
     * @see javax.naming.directory.DirContext#bind(String, Object)
     */
    public   void bind(String name, Object obj)
        throws NamingException {

        // Binds with the given name and obj.toString() as the password instead of the environment
        // credentials; a null obj throws NullPointerException before anything is sent.
        BindRequest bindRequest = new BindRequest(name, DAMLCONTEXT_VERSION, obj.toString());

        Message damlMessage = new Message();
        damlMessage.addOperation(bindRequest);
        executeRequest(damlMessage);
        getResponse();
    }   // end bind


    /**
     * @param  name      The name of the object to bind; may not be empty.
     * @param  obj       The object to bind; possibly null.
     * @param  attrs     The attributes to associate with the object;
     *                   if not null, it cannot be empty.
     * @exception NamingException.METHOD_UNSUPPORTED
     * @see javax.naming.directory.DirContext#bind(Name, Object, Attributes)
     */
    public   void bind(Name name, Object obj, Attributes attrs)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                                     new Object[] { "bind(Name,Object,Attributes)" });
    }


    /**
     * @param  name      The name of the object to bind; may not be empty.
     * @param  obj       The object to bind; possibly null.
     * @param  attrs     The attributes to associate with the object;
     *                   if not null, it cannot be empty.
     * @exception NamingException.METHOD_UNSUPPORTED
     * @see javax.naming.directory.DirContext#bind(String, Object, Attributes)
     */
    public   void bind(String name, Object obj, Attributes attrs)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                                     new Object[] { "bind(String,Object,Attributes)" });
    }   // end bind


    /**
     * Compose a name by appending <code>name</code> to a copy of <code>prefix</code>.
     *
     * @return	<code>prefix + name</code>, or <code>name</code> if the prefix copy is not a Name
     *
     * @throws NamingException if the names in the arguments are invalid
     *
     * @see	javax.naming.directory.DirContext#composeName(Name, Name)
     */
    public Name composeName(Name name, Name prefix) throws NamingException {
        // Copy the prefix
        Object object = prefix.clone();

        // Works on a clone so the caller's prefix is not changed. Example with CompositeName:
        // prefix "a" and name "b/c" give "a/b/c".
        if (object instanceof Name) {
            Name result = (Name) object;
            result.addAll(name);
            return result;
        } else {
            return name;
        }
    }


    /**
     * @return	prefix + name
     * @exception NamingException
     * @see javax.naming.directory.DirContext#composeName(String, String)
     */
    public String composeName(String name, String prefix) throws NamingException {
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }   // end composeName



    /**
     * @param  name      The name of the object to create; may not be empty.
     * @return           The newly created context
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#createSubcontext(Name)
     */
    public Context createSubcontext(Name name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "createSubcontext(Name)" });
    }   // end createSubcontext


    /**
     * @param  name the name of the object to create; may not be empty.
     * @return the newly created context
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#createSubcontext(String)
     */
    public Context createSubcontext(String name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "createSubcontext(String)" });
    }   // end createSubcontext


    /**
     * @param  name      The name of the object to create; may not be empty.
     * @return           The newly created context
     * @exception        NamingException.METHOD_UNSUPPORTED
     * @see javax.naming.directory.DirContext#createSubcontext(Name, Attributes)
     */
    public DirContext createSubcontext(Name name, Attributes attrs)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "createSubcontext(Name,Attributes)" });
    }   // end createSubcontext


    /**
     * Converts a JNDI attribute to the DAML form, keeping value order. Null values become empty
     * strings, and if any value cannot be read the whole result is null.
     */
    private Attribute getDamlAttr(javax.naming.directory.Attribute attr) {
        Collection<String> attrValues = new ArrayList<String>(attr.size());
        int index = 0;

        while (index < attr.size()) {
            try {
                Object value = attr.get(index);
                attrValues.add((value == null) ? "" : value.toString());
                index++;
            } catch (NamingException ne) {
                return null;
            }
        }

        Attribute damlAttr = new Attribute();
        damlAttr.setName(attr.getID());
        damlAttr.setValues(attrValues);

        return damlAttr;
    }   // end


    /**
     * @param  name      The name of the object to create; may not be empty.
     * @param  attrs     The attributes to associate with the newly created object;
     *                   cannot be null.
     * @return           The newly created context
     * @exception NamingException
     * @see javax.naming.directory.DirContext#createSubcontext(String, Attributes)
     */
    public DirContext createSubcontext(String name, Attributes attrs)
        throws NamingException {

        // Returns this context unless the caller wants attributes back and the add response did
        // not supply them. In that case a new context named after the entry is returned, so
        // getAttributes can fetch the entry later.
        DAMLContext newContext = this;

        try {
            AddRequest addReq     = new AddRequest();
            NamingEnumeration en  = attrs.getAll();
            List<Attribute> damlAttrList  = new ArrayList<Attribute>();
            List<String> objectClasses = new ArrayList<String>();

            while (en.hasMoreElements()) {
                javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) en.nextElement();
                Attribute damlAttr = getDamlAttr(attr);
                // The objectclasses values become the entry's object classes instead of a normal
                // attribute. The id match is exact and case-sensitive.
                if (attr.getID().equals(OBJECTCLASSES)) {
                    objectClasses.addAll(damlAttr.getValues());
                } else if (attr.getID().equals("RequestType")) {
                    // The RequestType pseudo-attribute only selects the request kind and is never
                    // sent as an attribute. Any value other than AddObjRequest keeps the plain
                    // AddRequest.
                    if (damlAttr.getSingleValue().equals("AddObjRequest")) {
                        addReq = new AddRequest.AddObjRequest();
                    }
                } else {
                    damlAttrList.add(damlAttr);
                }
            }

            // check if we should return attributes
            // willGetAttributes is bReturnAttributes if the accountObjClass is in the list
            // of objectClasses otherwise will be the value of gReturnAttributes
            boolean willGetAttributes =
                objectClasses.contains(accountObjClass) ?
                    bReturnAttributes :
                    gReturnAttributes;

            Entry entry = new Entry();
            entry.setDN(name);
            entry.setAttributes(damlAttrList);
            entry.setObjectClasses(objectClasses);
            addReq.setEntry(entry);


            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(addReq);

            executeRequest(damlMessage);

            RemoteServicesAttributeModificationException remoteAttModEx = null;

            // A warning is turned into RemoteServicesAttributeModificationException, so the caller
            // still receives a context for reading the created entry's attributes.
            try {
                getResponse();
            } catch (AttributeModificationException ame) {
                //ensure we return the attributes as well
                //even though we got a warning exception
                remoteAttModEx = new RemoteServicesAttributeModificationException(ame);

            } catch (Throwable e) {
                if (willGetAttributes && returnAttributes == null) {
                    newContext = new DAMLContext(environment, false);
                    newContext.myName = name;

                    // copy these flags from this context
                    newContext.bReturnAttributes = bReturnAttributes;
                    newContext.gReturnAttributes = gReturnAttributes;
                }

                if (newContext != this) {
                    newContext.accountObjClass = objectClasses.contains(accountObjClass) ? accountObjClass : null;
                }

                if (remoteAttModEx != null) {
                    remoteAttModEx.setDirContext(newContext);
                    throw remoteAttModEx;
                } else {
                    throw e;
                }
            }


            // getResponse filled returnAttributes when the add response carried attributes. In
            // that case this context already holds them and is returned itself.
            if (willGetAttributes && returnAttributes == null)
            {
                // Built with bInitLogging false from this context's environment. The constructor
                // clones it, so later environment changes are not shared between the two contexts.
                newContext = new DAMLContext(environment, false);
                // myName lets getAttributes("") or getAttributes(name) on the new context fetch
                // this entry.
                newContext.myName = name;

                // copy these flags from this context
                newContext.bReturnAttributes = bReturnAttributes;
                newContext.gReturnAttributes = gReturnAttributes;
            }

            // Only a new context has its accountObjClass set; this context keeps its own. It is
            // kept only if the new entry has the account object class and is otherwise set to
            // null, which steers later getAttributes calls to the group flag.
            if (newContext != this) {
                newContext.accountObjClass = objectClasses.contains(accountObjClass) ? accountObjClass : null;
            }

            // The warning is thrown only after the context is ready, so the exception carries the
            // same context a successful call would return.
            if (remoteAttModEx != null)
            {
                remoteAttModEx.setDirContext(newContext);
                throw remoteAttModEx;
            }
            else
            {
                return newContext;
            }

        } catch (NamingException ne) {
            throw ne;
        } catch (Exception e) {
            throw new DAMLNamingException(e.toString(), e);
        }
    }   // end


    /**
     * Reads one entry with a base-object search. Example: entryName "uid=a,o=b" gives the filter
     * "(uid=a,o=b)". When nothing matches, the result is empty attributes, never null.
     */
    private Attributes fetchEntry(String entryName) throws NamingException
    {
        String filter = '(' + entryName + ')';
        SearchControls cons = new SearchControls();
        // No returning attributes are set, so search() does not take its compare shortcut for this
        // base search.
        cons.setSearchScope(SearchControls.OBJECT_SCOPE);

        Logger.getInstance().logText(Level.DEBUG_MAX, this, "fetchEntry",
                                     "filter \"" + filter + "\"");

        NamingEnumeration searchRespEnum = search(entryName, filter, cons);

        Attributes resultAttributes = null;
        // Only the first result is used.
        if (searchRespEnum.hasMore())
        {
            SearchResult sr = (SearchResult)searchRespEnum.next();
            resultAttributes = sr.getAttributes();
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "fetchEntry",
                                         "result Attributes: " + resultAttributes);
        }
        return resultAttributes != null ? resultAttributes : new BasicAttributes();
    }


    /**
     * @param  name      The name of the object to destroy; may not be empty.
     * @exception NamingException
     * @see javax.naming.Context#destroySubcontext(Name)
     */
    public void destroySubcontext(Name name)
        throws NamingException {
        destroySubcontext(name.toString());
    }   // end destroySubcontext


    /**
     * @param  name      The compound name of the object to destroy; may not be empty.
     * @exception NamingException
     * @see javax.naming.Context#destroySubcontext(String)
     */
    public void destroySubcontext(String name)
        throws NamingException {
        try {
            // The name must be a compound name as read by parseCompoundName. With no object
            // classes a plain DeleteRequest is sent; otherwise a DeleteObjRequest naming them is
            // sent.
            ObjectClassDN objClassDN = parseCompoundName(name);
            Collection<String> objectClasses = objClassDN.getObjectClasses();
            name = objClassDN.getDN();

            DeleteRequest delReq;
            if (objectClasses.size() == 0) {
                delReq = new DeleteRequest(name);
            } else {
                delReq = new DeleteRequest.DeleteObjRequest(name, objectClasses);
            }

            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(delReq);
            executeRequest(damlMessage);
            getResponse();

        } catch (NamingException ne) {
            throw ne;
        } catch (Exception e) {
            throw new DAMLNamingException(e.toString(), e);
        }
    }   // end destroySubcontext

    // @param nameObj Name instance to inspect
    // @return	if <code>nameObj</code> has no compontents, throws a {@link InvalidNameException},
    // 			else if <code>nameObj</code> instanceof {@link CompositeName} and size > 1,
    // 			throws an {@link InvalidNameException} (that this namespace can't deal with composite
    // 			names), else returns the first component.
    protected String getMyComponents(Name name) throws NamingException {
        // Empty names are rejected. A one-component CompositeName yields that component, and any
        // other Name type is used whole through toString().
        if (name.isEmpty()) {
            throw new InvalidNameException("[DAMLContext.getMyComponents] Name has zero components");
        } else {
            if (name instanceof CompositeName) {
                // can't deal with composite names
                if (name.size() > 1) {
                    throw new InvalidNameException("[DAMLContext.getMyComponents] " + name.toString() +
                                                   " has more components than namespace can handle");
                }
                return name.get(0);
            } else {
                return name.toString();
            }
        }
    }


    /**
     * @param  name the name of the object whose attributes will be returned;
     *         may not be empty.
     * @return           The non-null set of attributes
     * @exception NamingException
     * @see javax.naming.directory.DirContext#getAttributes(Name)
     */
    public Attributes getAttributes(Name name)
        throws NamingException {
        return getAttributes(getMyComponents(name));
    }   // end getAttributes


    /**
     * @param  attrIds ignored (must be null)
     * @return           The non-null set of attributes
     * @exception NamingException
     * @see javax.naming.directory.DirContext#getAttributes(Name, String[])
     */
    public Attributes getAttributes(Name name, String[] attrIds)
        throws NamingException {
        // Only the full attribute set is supported; any attrIds array, even an empty one, is
        // rejected.
        if (attrIds != null)
            throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                               new Object[] { "getAttributes(Name,String[]) method not supported where " +
                                               "String[] != null" } );
        return getAttributes(name);
    }   // end getAttributes


    /**
     * @param  name      The name of the object whose attributes will be returned;
     *                   may not be empty.
     * @return            The non-null set of attributes
     * @exception         NamingException
     * @see javax.naming.directory.DirContext#getAttributes(String)
     */

    public Attributes getAttributes(String name)
        throws NamingException {
        // A context without an account object class uses the group flag, otherwise the account
        // flag. Either flag, or TEST_REQUEST set to true, enables this method; with all of them
        // off it throws.
        boolean rtnAttributes = (accountObjClass == null) ?
                                 gReturnAttributes :
                                 bReturnAttributes;

        String testReq = (String) environment.get(TEST_REQUEST);

        boolean testRequest = (testReq != null) ? Boolean.parseBoolean( testReq ) :
            false;
        rtnAttributes = rtnAttributes ? rtnAttributes : testRequest;

        if (name == null || !rtnAttributes)
            throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                                         new Object[] { "getAttributes(String)" });

        // An empty name or this context's own name returns the attributes cached from the add
        // response. They are fetched and cached only when accountObjClass is set; otherwise empty
        // attributes are returned.
        if (name.length() == 0 || name.equals(myName)) {
            if (returnAttributes == null && accountObjClass != null) {
                returnAttributes = fetchEntry(myName);
            }
            return ((returnAttributes == null) ? new BasicAttributes() : returnAttributes);
        } else if (accountObjClass != null) {
            // Other names are fetched on every call, again only for account contexts; non-account
            // contexts get empty attributes.
            return fetchEntry(name);
        }

        return new BasicAttributes();
    }   // end getAttributes


    /**
     * @param  attrIds ignored (must be null)
     * @return           The non-null set of attributes
     * @exception NamingException
     * @see javax.naming.directory.DirContext#getAttributes(String, String[])
     */
    public Attributes getAttributes(String name, String[] attrIds)
        throws NamingException {
        return getAttributes(new CompositeName(name), attrIds);
    }   // end getAttributes

     /**
      * @see javax.naming.Context#getEnvironment()
      */
    public Hashtable getEnvironment() throws NamingException {
        // Returns the live table, not a copy, so changes made by the caller act on this context.
        if (environment == null) {
            return new Hashtable(5);
        }
        return environment;
    }   // end getEnvironment


    /**
     * @return           The full name of the context in its naming system.
     * @exception        NamingException.METHOD_UNSUPPORTED
     * @see javax.naming.Context#getNameInNamespace()
     */
    public   String getNameInNamespace()
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                                     new Object[] { "getNameInNamespace()" });
    }


    /*
     * @see javax.naming.Context#getNameParser(Name)
     */
    public NameParser getNameParser(Name name) throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "getNameParser" });
    }   // end getNameParser


    /*
     * @see javax.naming.Context#getNameParser(String)
     */
    public NameParser getNameParser(String name) throws NamingException {
        return getNameParser(new CompositeName(name));
    }   // end getNameParser


    /*
     * Get a read-only Directory context representing the schema tree
     * of this DAML LDAP provider context's namespace
     *
     * @return schema is not implemented, a DAMLOperationNotSupportedException is thrown
     * @throws     DAMLOperationNotSupportedException METHOD_UNSUPPORTED exception
     */
    public DirContext getSchema(Name name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "getSchema" });
    }   // end getSchema


    /*
     * Get a read-only Directory context representing the schema tree
     * of this DAML LDAP provider context's namespace
     *
     * @return schema is not implemented, a DAMLOperationNotSupportedException is thrown
     * @throws     DAMLOperationNotSupportedException METHOD_UNSUPPORTED exception
     */
    public DirContext getSchema(String name)
        throws NamingException {
        return getSchema(new CompositeName(name));
    }   // end getSchema


    /*
     *  Get a read-only Directory context representing the schema tree
     *  of this DAML LDAP provider context's namespace
     *
     * @return schema is not implemented, a DAMLOperationNotSupportedException is thrown
     * @throws     DAMLOperationNotSupportedException METHOD_UNSUPPORTED exception
     */
    public DirContext getSchemaClassDefinition(Name name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "getSchemaClassDefinition" });
    }   // end getSchemaClassDefinition


    /*
     *  Get a read-only Directory context representing the schema tree
     *  of this DAML LDAP provider context's namespace
     *
     * @return schema is not implemented, a DAMLOperationNotSupportedException is thrown
     * @throws     DAMLOperationNotSupportedException METHOD_UNSUPPORTED exception
     */
    public DirContext getSchemaClassDefinition(String name)
        throws NamingException {
        return getSchemaClassDefinition(new CompositeName(name));
    }   // end getSchemaClassDefinition


    /**
     * @param  name      The name of the object; may not be empty.
     * @return           an enumeration of the bindings in this context.
     * @exception        NamingException.METHOD_UNSUPPORTED
     * @see javax.naming.Context#listBindings(Name)
     */
    public NamingEnumeration listBindings(Name name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "listBindings" });
    }   // end listBindings


    /**
     * @return           an enumeration of the bindings in this context.
     * @exception        NamingException.METHOD_UNSUPPORTED
     * @see javax.naming.Context#listBindings(String)
     */
    public NamingEnumeration listBindings(String name)
        throws NamingException {
        return listBindings(new CompositeName(name));
    }   // end listBindings


    /**
     * @return lookup is not implemented, implicitly unsupported operation in DAML
     * @throws DAMLOperationNotSupportedException
     * @see javax.naming.Context#lookup(Name)
     */
    public Object lookup(Name name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "lookup" });
    }   // end lookup


    /* @throws     DAMLOperationNotSupportedException
     * @see javax.naming.Context#lookup(String)
     */
    public Object lookup(String name)
        throws NamingException {
        return lookup(new CompositeName(name));
    }   // end lookup


    /**
     * @return lookup is not implemented, implicitly unsupported operation in DAML
     * @throws DAMLOperationNotSupportedException
     * @see javax.naming.Context#lookupLink(Name)
     */
    public Object lookupLink(Name name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                            new Object[] { "lookupLink" });
    }   // end lookupLink


    /**
     * @return lookup is not implemented, implicitly unsupported operation in DAML
     * @throws DAMLOperationNotSupportedException
     * @see javax.naming.Context#lookupLink(String)
     */
    public Object lookupLink(String name)
        throws NamingException {
        return lookupLink(new CompositeName(name));
    }   // end lookupLink


    /**
     * @return Context.list is not implemented, implicitly unsupported operation in
     * DAML
     * @throws DAMLOperationNotSupportedException
     * @see javax.naming.Context#list(Name)
     */
    public NamingEnumeration list(Name name)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "list" });
    }   // end list


    /**
     * @return Context.list is not implemented, implicitly unsupported operation in
     * DAML
     * @throws DAMLOperationNotSupportedException
     * @see javax.naming.Context#list(String)
     */
    public NamingEnumeration list(String name)
        throws NamingException {
        return list(new CompositeName(name));
    }   // end list


    /**
     * @param  mod_op    The modification operation, one of: ADD_ATTRIBUTE,
     *                   REPLACE_ATTRIBUTE, and REMOVE_ATTRIBUTE.
     * @param  attrs     The attributes to modify.
     * @exception NamingException
     * @see javax.naming.directory.DirContext#modifyAttributes(Name, int, Attributes)
     */
    public   void modifyAttributes(Name name, int mod_op, Attributes attrs)
        throws NamingException {
        modifyAttributes(name.toString(), mod_op, attrs);
    }   // end modifyAttributes


    /**
     * @param  mods      An ordered sequence of modifications to be performed.
     * @exception NamingException
     * @see javax.naming.directory.DirContext#modifyAttributes(Name, ModificationItem[])
     */
    public   void modifyAttributes(Name name, ModificationItem[] mods)
        throws NamingException {
        modifyAttributes(name.toString(), mods);
    }   // end modifyAttributes


    /**
     * @param  mod_op    The modification operation, one of: ADD_ATTRIBUTE,
     *                   REPLACE_ATTRIBUTE, and REMOVE_ATTRIBUTE.
     * @param  attrs     The attributes to modify.
     * @exception NamingException
     * @see javax.naming.directory.DirContext#modifyAttributes(String, int, Attributes)
     */
    public   void modifyAttributes(String name, int mod_op, Attributes attrs)
        throws NamingException {

        try {

            String ModificationOper;

            // JNDI operation codes map to the DAML names add, replace and delete; any other code
            // is rejected before a request is built.
            if (mod_op == DirContext.ADD_ATTRIBUTE) {
                ModificationOper = "add";
            } else if (mod_op == DirContext.REPLACE_ATTRIBUTE) {
                ModificationOper = "replace";
            } else if (mod_op == DirContext.REMOVE_ATTRIBUTE) {
                ModificationOper = "delete";
            } else {
                throw new DAMLNamingException(EXCPT_INVALID_MODIFICATION,
                                              new Object[] { Integer.toString(mod_op) });
            }

            // The name is sent as given; unlike the ModificationItem form, it is not split by
            // parseCompoundName.
            ModifyRequest modReq = new ModifyRequest(name);
            NamingEnumeration en = attrs.getAll();

            while (en.hasMoreElements()) {
                // Each attribute must be a BasicAttribute; other Attribute implementations fail
                // the cast and come back wrapped in DAMLNamingException. All attributes share the
                // single operation.
                BasicAttribute attr = (BasicAttribute) en.nextElement();
                Attribute damlAttr = getDamlAttr(attr);
                Modification modification = new Modification(ModificationOper);
                modification.setAttribute(damlAttr);
                modReq.addModification(modification);
            }

            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(modReq);
            executeRequest(damlMessage);
            getResponse();

        } catch (NamingException ne) {
            throw ne;
        } catch (Exception e) {
            throw new DAMLNamingException(e.toString(), e);
        }
    }   // end modifyAttributes


    /**
     * @param  mods      An ordered sequence of modifications to be performed.
     * @exception NamingException
     * @see javax.naming.directory.DirContext#modifyAttributes(String, ModificationItem[])
     */
    public   void modifyAttributes(String name, ModificationItem[] mods)
        throws NamingException {

        try {
            // Same compound name form as destroySubcontext; object classes select
            // ModifyObjRequest.
            ObjectClassDN objClassDN = parseCompoundName(name);
            Collection<String> objClasses = objClassDN.getObjectClasses();
            name = objClassDN.getDN();
            ModifyRequest modReq = (objClasses.size() == 0) ? new ModifyRequest(name) : new ModifyRequest.ModifyObjRequest(name, objClasses);
            javax.naming.directory.Attribute attr;

            // Modifications are sent in the caller's order.
            for (int index = 0; index < mods.length; index++) {
                // Items without an attribute are skipped. An invalid operation code aborts the
                // whole call before anything is sent.
                if ((attr = mods[index].getAttribute()) != null) {

                    String ModificationOper;

                    if (mods[index].getModificationOp() == DirContext.ADD_ATTRIBUTE) {
                        ModificationOper = "add";
                    } else if (mods[index].getModificationOp() == DirContext.REPLACE_ATTRIBUTE) {
                        ModificationOper = "replace";
                    } else if (mods[index].getModificationOp() == DirContext.REMOVE_ATTRIBUTE) {
                        ModificationOper = "delete";
                    } else {
                        throw new DAMLNamingException(EXCPT_INVALID_MODIFICATION,
                                                      new Object[] { Integer.toString(mods[index].getModificationOp()) });
                    }

                    Attribute damlAttr = getDamlAttr(attr);
                    Modification modification = new Modification(ModificationOper);
                    modification.setAttribute(damlAttr);
                    modReq.addModification(modification);
                }
            }

            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(modReq);
            executeRequest(damlMessage);
            getResponse();

        } catch (NamingException ne) {
            throw ne;
        } catch (Exception e) {
            throw new DAMLNamingException(e.toString(), e);
        }
    }   // end modifyAttributes


    /**
     * @param  name      The name of the object to bind; may not be empty.
     * @param  obj       The object to bind; possibly null.
     * @exception NamingException
     * @see javax.naming.directory.DirContext#rebind(Name, Object)
     */
    public   void rebind(Name name, Object obj)
        throws NamingException {
        rebind(name.toString(), obj);
    }   // end rebind


    /**
     * @param  name      The name of the object to bind; may not be empty.
     * @param  obj       The object to bind; possibly null.
     * @exception NamingException
     * @see javax.naming.directory.DirContext#rebind(String, Object)
     */
    public   void rebind(String name, Object obj)
        throws NamingException {
        // unbind only closes the current connection, so rebind amounts to closing the connection
        // and then binding.
        unbind(name);
        bind(name, obj);
    }   // end rebind


    /**
     * @param  name      The name of the object to bind; may not be empty.
     * @param  obj       The object to bind; possibly null.
     * @param  attrs     The attributes to associate with the object.
     *                   if not null, it cannot be empty.
     * @exception NamingException.
     * @see javax.naming.directory.DirContext#rebind(Name, Object, Attributes)
     */
    public   void rebind(Name name, Object obj, Attributes attrs)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "rebind" });
    }   // end rebind


    /**
     * @param  name      The name of the object to bind; may not be empty.
     * @param  obj       The object to bind; possibly null.
     * @param  attrs     The attributes to associate with the object.
     *                   if not null, it cannot be empty.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#rebind(String, Object, Attributes)
     */
    public   void rebind(String name, Object obj, Attributes attrs)
        throws NamingException {
        rebind(new CompositeName(name), obj, attrs);
    }   // end rebind


     /*
     * @see javax.naming.Context#removeFromEnvironment(String)
     */
    public Object removeFromEnvironment(String propName) throws NamingException {
        if (environment == null) {
            return null;
        }
        return environment.remove(propName);
    }   // end removeFromEnvironment


    /**
     * @param  oldname   The existing name of the object to rename; may not be empty.
     * @param  newname   The new name of the object to by renamed; may not be empty.
     * @exception        NamingException
     * @see javax.naming.Context#rename(Name, Name)
     */
    public   void rename(Name oldName, Name newName)
        throws NamingException {
        throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
                                           new Object[] { "rename" });
    }   // end rename


    /**
     * @param  oldname   The existing name of the object to rename; may not be empty.
     * @param  newname   The new name of the object to by renamed; may not be empty.
     * @exception        NamingException
     * @throws DAMLOperationNotSupportedException METHOD_UNSUPPORTED exception
     * @see javax.naming.Context#rename(String, String)
     */
    public   void rename(String oldName, String newName)
        throws NamingException {
        rename(new CompositeName(oldName), new CompositeName(newName));
    }   // end rename


    /**
     * @param  name      The name of the object to search; may not be empty.
     * @param  matchingAttributes the attributes to search for (ignored).
     * @return           a possibly-empty enumeration of the bindings in this context.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#search(Name, Attributes)
     */
    public   NamingEnumeration search(Name name, Attributes matchingAttributes)
        throws NamingException {

        // Matching attributes are ignored. This becomes a subtree search with an empty filter,
        // which is sent without a filter element.
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return search(name.toString(), "", cons);
    }   // end search


    /**
     *
     * @param  name      The name of the object to search; may not be empty.
     * @param  matchingAttributes the attributes to search for (ignored).
     * @param attributesToReturn this parameter is ignored in the DAML implementation.
     * @return           a possibly-empty enumeration of the bindings in this context.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#search(Name, Attributes, String[])
     */
    public   NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return search(name.toString(), "", cons);
    }   // end search


    /**
     * @param  name      The name of the object to search; may not be empty.
     * @param  filterExpr a non-null filter expression as specified in the
     *                   Search Filter Syntax.
     * @param  filterArgs values for the {i} placeholders of filterExpr.
     * @param  cons      The non-null search controls.
     * @return           a possibly-empty enumeration of the bindings in this context.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#search(Name, String, Object[], SearchControls)
     */
    public   NamingEnumeration search(Name name,
                                      String filterExpr, Object[] filterArgs,
                                      SearchControls cons)
        throws NamingException {
        return search(name.toString(), filterExpr, filterArgs, cons);
    }   // end search


    /**
     * @param  name      The name of the object to search; may not be empty.
     * @param  filter    a filter as specified in the Search Filter Syntax.
     * @param  cons      The non-null search controls.
     * @return           a possibly-empty enumeration of the bindings in this context.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#search(Name, String, SearchControls)
     */
    public   NamingEnumeration search(Name name, String filter, SearchControls cons)
        throws NamingException {
        return search(name.toString(), filter, cons);
    }   // end search


    /**
     * @param  name      The name of the object to search; may not be empty.
     * @param  matchingAttributes the attributes to search for (ignored).
     * @return           a possibly-empty enumeration of the bindings in this context.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#search(String, Attributes)
     */
    public   NamingEnumeration search(String name, Attributes matchingAttributes)
        throws NamingException {
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return search(name, "", cons);
    }   // end search


    /**
     * @param  name      The name of the object to search; may not be empty.
     * @param  matchingAttributes the attributes to search for (ignored).
     * @param attributesToReturn this parameter is ignored in the DAML implementation.
     *
     * @return           a possibly-empty enumeration of the bindings in this context.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#search(String, Attributes, String[])
     */
    public   NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return search(name, "", cons);
    }   // end search


    /**
     * @param  name      The name of the object to search; may not be empty.
     * @param  filterExpr a non-null filter expression as specified in the
     *                   Search Filter Syntax.
     * @param  filterArgs values for the {i} placeholders of filterExpr.
     * @param  cons      The non-null search controls.
     * @return           a possibly-empty enumeration of the bindings in this context.
     * @exception        NamingException
     * @see javax.naming.directory.DirContext#search(String, String, Object[], SearchControls)
     */
    public   NamingEnumeration search(String name, String filterExpr,
                                      Object[] filterArgs, SearchControls cons)
        throws NamingException {
        return search(name, fillFilterArgs(filterExpr, filterArgs), cons);
    }   // end search


    /**
     * Puts each argument in place of its {i} in the filter expression, escaped as a filter value.
     */
    private static String fillFilterArgs(String filterExpr, Object[] filterArgs) throws NamingException {
        if (filterExpr == null || filterArgs == null) {
            return filterExpr;
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile("\\{(\\d+)\\}").matcher(filterExpr);
        while (m.find()) {
            int i = Integer.parseInt(m.group(1));
            if (i >= filterArgs.length) {
                throw new InvalidSearchFilterException(filterExpr);
            }
            StringBuffer value = new StringBuffer();
            if (filterArgs[i] instanceof byte[]) {
                for (byte b : (byte[]) filterArgs[i]) {
                    value.append('\\').append(String.format("%02x", b & 0xff));
                }
            } else {
                String arg = String.valueOf(filterArgs[i]);
                for (int j = 0; j < arg.length(); j++) {
                    char c = arg.charAt(j);
                    if (c == '*' || c == '(' || c == ')' || c == '\\' || c == '\0') {
                        value.append('\\').append(String.format("%02x", (int) c));
                    } else {
                        value.append(c);
                    }
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }


    /**
     * Perform a compare request.
     * @param  name the name of the entry to compare
     * @param  comparefilter filter names in an EqualityMatch
     * @return The Enumeration object containing the entry if the compare succeeded,
     * otherwise an empty enumeration.
     * @exception NamingException
     */
    public NamingEnumeration<SearchResponseEnumeration> ldapCompare(String name, String comparefilter) throws NamingException {
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "ldapCompare",
                                     "entry name \"" + name + ", filter \"" + comparefilter + "\"");
        try
        {
            // A filter that is not an equality match is only logged; the request is still sent
            // with it.
            Filter filter = Filter.genFilterFromString(comparefilter);
            if (!(filter instanceof EqualityMatch))
                Logger.getInstance().logText(Level.DEBUG_MID, this, "ldapCompare",
                                             "Warning: filter \"" + comparefilter + "\" is not a valid Assertion for a compare");
            CompareRequest compareReq = new CompareRequest(name, filter);

            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(compareReq);
            executeRequest(damlMessage);

            // Reset after sending and before reading, because parseResponseBody sets them only
            // when a CompareResponse arrives.
            bCompareResponseReceived = false;
            bCompareResult = false;
            getResponse();

            // If the reply holds no CompareResponse, the agent did not process the compare
            // operation.
            if (!bCompareResponseReceived)
            {
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "ldapCompare",
                                             "Response does not contain a CompareResponse tag -- Agent does not support Compare");
                throw new DAMLOperationNotSupportedException(EXCPT_COMPARE_UNSUPPORTED, new Object[] { });
            }

            // The result is presented like a search: one entry holding only the DN when the
            // compare is true, and none when it is false. Marking the store complete lets hasMore
            // end without waiting for more data.
            DAMLContextSearchResponseStore entryStore= new DAMLContextSearchResponseStore();
            if (bCompareResult)
            {
                Entry entry = new Entry();
                entry.setDN(name);
                entryStore.put(entry);
            }
            entryStore.setLastDataReceived();
            return new SearchResponseEnumeration(entryStore, httpConnection);
        }
        catch (NamingException e)
        {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "ldapCompare", e, null);
            throw e;
        }
        catch (Exception e)
        {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "ldapCompare", e, null);
            throw new DAMLNamingException(e.toString(), e);
        }
    }
    /**
     * @param  name      The name of the object to search; may not be empty.
     * @param  filter    a filter as specified in the Search Filter Syntax.
     * @param  cons      The non-null search controls.
     * @return The set of entries expressed as an enumeration. The objectclasses
     *   are returned in the "objectclass" attribute.
     * @exception NamingException
     */
    public   NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {

        SearchResponseEnumeration searchResponseEnum;
        try {
            // JNDI scopes map to DAML BaseObject, SingleLevel and WholeSubtree; any other value is
            // rejected before a request is built.
            int scope = cons.getSearchScope();
            String scopeStr;
            if (scope == SearchControls.OBJECT_SCOPE) {
                scopeStr = "BaseObject";
            } else if (scope == SearchControls.ONELEVEL_SCOPE) {
                scopeStr = "SingleLevel";
            } else if (scope == SearchControls.SUBTREE_SCOPE) {
                scopeStr = "WholeSubtree";
            } else {
                throw new DAMLNamingException(EXCPT_INVALID_SEARCH_SCOPE,
                                              new Object[] { Integer.toString(scope) });
            }

            String[] attrs = cons.getReturningAttributes();

            // If scope is Base and attribute list is an empty list, assume a compare search
            if (scope == SearchControls.OBJECT_SCOPE && attrs != null && attrs.length == 0) {
                // A base search with a non-null, empty returning-attributes array is treated as a
                // compare of the filter against the entry. A null array means all attributes and
                // gives a normal search.
                return ldapCompare(name, filter);
            }

            // A zero count or time limit means no limit in SearchControls, so that element is left
            // out of the request.
            long size = cons.getCountLimit();
            int time = cons.getTimeLimit();
            // Only two alias modes are expressed: the JNDI deref flag on gives DerefAlways, off
            // gives NeverDerefAliases.
            String derefAlias = cons.getDerefLinkFlag() ? "DerefAlways" : "NeverDerefAliases";

            SearchRequest searchReq = new SearchRequest(name, scopeStr, derefAlias);

            // A null or empty filter sends the search without a filter element.
            if (filter != null && filter.length() != 0) {
                Filter searchFilter = Filter.genFilterFromString(filter);
                if (searchFilter != null)
                    searchReq.setFilter(searchFilter);

                Logger.getInstance().logText(Level.DEBUG_MAX, this, "search",
                                             "filter \"" + filter + "\" -> searchFilter \"" +
                                             Filter.genStringFromFilter(searchFilter) + "\"");
            }


            String sOptionalParams = "";
            if (size != 0) {
                searchReq.setSizeLimit(String.valueOf(size));
                sOptionalParams += "; size=" + size;
            }
            if (time != 0) {
                searchReq.setTimeLimit(String.valueOf(time));
                sOptionalParams += "; time=" + time;
            }
            // The returning-attribute list is sent only when PASS_SEARCH_ATTRIBUTES is "true" in
            // the environment; otherwise it is dropped and noted in the log.
            if (attrs != null) {
                boolean bPassAttrs = Boolean.valueOf((String) environment.get(PASS_SEARCH_ATTRIBUTES));
                if (bPassAttrs) {
                    Collection<String> attrList = new ArrayList<String>(attrs.length);
                    for (String attr : attrs) {
                        attrList.add(attr);
                    }
                    searchReq.setAttrName(attrList);
                    sOptionalParams += "; attribute list size = " + searchReq.getAttrName().size();
                } else {
                    sOptionalParams += "; Ignoring attribute list size = " +
                                        searchReq.getAttrName().size() +
                                        " (profile config doesn't specify PASS_SEARCH_ATTRIBUTES)";
                    Logger.getInstance().logText(Level.DEBUG_MID, CLASS_NAME, "search",
                                                 "Ignoring search attribute list as adapter profile configuration indicates it is not supported: " +
                                                 PASS_SEARCH_ATTRIBUTES + "=false");
                }
            }

            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(searchReq);

            Logger.getInstance().logText(Level.DEBUG_MID, CLASS_NAME, "search",
                                         "Executing: scope " + scopeStr + "; Base \"" + name +
                                         "\"; filter \"" + filter + "\"" + sOptionalParams);

            // The response is read as multipart and the connection is left open. The returned
            // enumeration reads entries from it, and its close() disconnects.
            executeRequest(damlMessage);
            InputStream inputStream = getResponseInputStream(httpConnection, true); // bMultiPart == true

            DAMLContextSearchResponseStore entryStore= new DAMLContextSearchResponseStore();

            String pipeLineOption = (String)environment.get(SEARCH_PIPELINE);

            // Base-object searches are parsed completely before returning. By default, other
            // scopes run the parser on a separate thread that fills entryStore while the caller
            // reads from it; SEARCH_PIPELINE=false makes them synchronous too.
            boolean searchPipeLined = (scope == SearchControls.OBJECT_SCOPE) ? false :  // Base Object search
                                        ((pipeLineOption == null) ? true :          // default is true
                                         Boolean.valueOf(pipeLineOption).booleanValue());
            if (!searchPipeLined) {
                DAMLContextSearchResponseHandler searchHandler = new DAMLContextSearchResponseHandler(inputStream, entryStore);
                searchHandler.doParse();
                // Response Processed
            } else {
                DAMLContextSearchResponsePipeLine searchPipeLineHandler = new DAMLContextSearchResponsePipeLine(inputStream, entryStore);
                Thread searchHandlerThread = new Thread(searchPipeLineHandler);
                searchHandlerThread.start();
            }

            searchResponseEnum = new SearchResponseEnumeration(entryStore, httpConnection);
        } catch (NamingException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "search", e, null);
            throw e;
        } catch (Exception e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "search", e, null);
            throw new DAMLNamingException(e.toString(), e);
        }

        return searchResponseEnum;
    } // end of search


    /**
     * Util method to get input stream from the response of the given connection
     */
    private InputStream getResponseInputStream(HttpURLConnection httpConn, boolean bMultiPart) throws IOException {
        // DamlHttpConnection handles multipart reading itself. For standard connections the stream
        // is obtained before the status is checked.
        InputStream inputStream = null;

        if (httpConn instanceof DamlHttpConnection) {
            inputStream = ((DamlHttpConnection)httpConn).getInputStream(bMultiPart);
        } else {
            inputStream = httpConn.getInputStream();

            boolean bUsingDamlInputStream = inputStream instanceof HttpDamlInputStream;
            int responseCode = httpConn.getResponseCode();

            if (responseCode != 200) {
                // HttpURLConnection reports -1 when the status line cannot be parsed. Such a
                // response is wrapped in HttpDamlInputStream, unless it already is one, so the
                // agent's format can still be read.
                if (responseCode == -1) {
                    // DAML agents may not return a valid HTTP response message as the
                    // first line of their response, as required by RFC 2616
                    // So if we detect this case, assume we've got an old Agent.

                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponseInputStream",
                                                 "Invalid first line of HTTP response - assuming old DAML ADK format");
                    if (!bUsingDamlInputStream) {
                        inputStream = new HttpDamlInputStream(inputStream, bMultiPart);
                    }
                } else {
                    // Other non-200 codes are only logged; the stream is returned and parsed as
                    // usual.
                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponseInputStream",
                                                 "HTTP Response Code = " + responseCode + ", Message: " +
                                                 httpConn.getResponseMessage());
                }
            }
        }
        return inputStream;
    }

    /**
     * Expects the form <delimiter>|<object classes separated by ':'><delimiter><DN>. Example:
     * "#|acct:grp#uid=a,o=b" gives delimiter "#", object classes [acct, grp] and DN "uid=a,o=b";
     * "#|#uid=a,o=b" gives no object classes. A name without '|' makes substring throw
     * StringIndexOutOfBoundsException, which the callers wrap in DAMLNamingException.
     */
    private ObjectClassDN parseCompoundName(String compoundName) {
        Collection<String> objectClasses = null;
        // separate object classes from the dn
        String delimiter = compoundName.substring(0, compoundName.indexOf("|"));
        String temp = compoundName.substring(compoundName.indexOf("|") + 1);
        // The delimiter is passed to split as a regular expression, so characters such as '.' or
        // '$' take their regex meaning.
        String[] dnComponents = temp.split(delimiter);
        // separate object classes from each other
        String[] objClasses = dnComponents[0].split(":");
        objectClasses = new ArrayList<String>();
        for (String objectClass : objClasses){
            // Empty pieces from a leading, trailing or doubled ':' are skipped.
            if (!objectClass.equals("")) {
                objectClasses.add(objectClass);
            }
        }
        // Only the text between the first and the second delimiter becomes the DN.
        compoundName = dnComponents[1];
        return new ObjectClassDN(compoundName, objectClasses);
    }

    /**
     * Pairs a DN with the object classes parsed from a compound name. When built by
     * parseCompoundName the list is empty rather than null.
     */
    private class ObjectClassDN {
        private String dn;
        private Collection<String> objectClasses;

        public ObjectClassDN(String dn) {
            this.dn = dn;
            objectClasses = null;
        }

        public ObjectClassDN(String dn, Collection<String> objectClasses) {
            this(dn);
            this.objectClasses = objectClasses;
        }

        public String getDN() {
            return dn;
        }

        public Collection<String> getObjectClasses() {
            return objectClasses;
        }
    }

    /**
     * The nested class SearchResponseEnumeration provides the capability
     * to iterate over the entries returned from the search request as class
     * javax.naming.directory.SearchResult. The next() method is used
     * to convert each <tt>Entry</tt> element into a SearchResult which
     * contains the set of <tt>Attributes</tt> for the entry.
     */
    private class SearchResponseEnumeration implements NamingEnumeration {
        /**
         * Entries come from entryStore, which a parser fills either before construction or from a
         * pipeline thread while iteration runs.
         */
        private DAMLContextSearchResponseStore entryStore;
        private HttpURLConnection httpConn;

        SearchResponseEnumeration(DAMLContextSearchResponseStore entryStore, HttpURLConnection httpConn) {
            this.entryStore= entryStore;
            this.httpConn = httpConn;
        }

        public boolean hasMore() throws NamingException {
            boolean result = false;
            try {
                result = entryStore.hasMore();
            } catch (DAMLNamingException e) {
                // We probably got a SAXException or IOException - don't try to
                // recover by continuing to connection - just disconnect
                Logger.getInstance().logMessage(Level.ERROR, this, "hasMore",
                                                "DamlNamingException: " + e.getMessage() + ", disconnecting");
                // A DAMLNamingException from the store is treated as unrecoverable, so the
                // connection is disconnected before rethrowing.
                httpConn.disconnect();
                throw e;
            }
            return result;
        }

        /**
         * The Enumeration form cannot throw checked exceptions, so errors are logged and reported
         * as the end of the results.
         */
        public boolean hasMoreElements() {
            try {
                return hasMore();
            } catch (NamingException e) {
                Logger.getInstance().logMessage(Level.ERROR, this,
                                                "hasMoreElements", ERR_SRE_NAMINGEXCEPTION, "hasMoreElements");
                Logger.getInstance().logException(Level.DEBUG_MIN, this,
                                                  "hasMoreElements", e, e.getMessage());
            }
            return false;
        }


        public Object next() throws NamingException {
            Entry entry = (Entry)entryStore.get();
            // An empty store yields null rather than NoSuchElementException.
            if (entry == null) {
                Logger.getInstance().logText(Level.DEBUG_MID, this, "next",
                                             "entry == null, returning null");
                return null;
            }

            BasicAttributes bAttrs = new BasicAttributes();

            String name= entry.getDN();
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "next",
                                         "entry.getDN() = " + entry.getDN());
            String className = entry.getObjectClass();
            // An entry without an object class is labeled USER, both in the objectclass attribute
            // and as the SearchResult class name.
            if (className.equals(""))
                className = "USER";

            bAttrs.put(new BasicAttribute("objectclass", className));
            for (Attribute attr : entry.getAttributes())
            {
                javax.naming.directory.Attribute bAttr = attr.getAttribute();

                bAttrs.put(bAttr);
            }
            // The name is the entry DN, and the SearchResult carries no bound object.
            SearchResult sr = new SearchResult(name, null, bAttrs);

            sr.setClassName (className);

            return sr;
        }


        /**
         * Errors are logged and null is returned, the same value as for an empty store.
         */
        public Object nextElement() {
            try {
                return next();
            } catch (NamingException e) {
                Logger.getInstance().logMessage(Level.ERROR, this,
                                                "nextElement", ERR_SRE_NAMINGEXCEPTION, "nextElement");
                Logger.getInstance().logException(Level.DEBUG_MIN, this,
                                                  "nextElement", e, e.getMessage());
            }
            return null;
        }

        /**
         * The search leaves its connection open, so this is where it is released.
         */
        public void close() {
            Logger.getInstance().logText(Level.DEBUG_MID, this, "close", "now disconnecting httpConnection");
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

    }   // end SearchResponseEnumeration

    /**
     * Extends AttributeModificationException to carry an
     * instance of the DirContext to be used to retrieve the
     * attributes of the newly created entry.
     */
    public static class RemoteServicesAttributeModificationException extends AttributeModificationException {
        /**
         * Set by createSubcontext just before the exception is thrown; null until then.
         */
        private DirContext dirContext;
        private AttributeModificationException parentException;

        /**
         * @param parentException the AttributeModificationException
         * to encapsulate
         */
        public RemoteServicesAttributeModificationException(AttributeModificationException parentException) {
            // The parent's message and unexecuted modifications are not copied; they stay
            // reachable through getParentException.
            this.parentException = parentException;
        }

        /**
         * @return the parentException
         */
        public AttributeModificationException getParentException() {
            return parentException;
        }

        /**
         * An setter for a DirContext to be used to retrieve the newly created entry attributes
         * @param dirContext The DirContext instance to use.
         */
        public void setDirContext(DirContext dirContext) {
            this.dirContext = dirContext;
        }

        /**
         * An getter for the dirContext
         * @return The DirContext to be used to retrieve the attributes
         */
        public DirContext getDirContext() {
            return dirContext;
        }
    }

    public void unbind(Name name)
        throws NamingException {
        unbind(name.toString());
    }   // end unbind


    public void unbind(String name)
        throws NamingException {
        // Sends nothing; unbinding only closes this context's connection.
        close();
    }   // end unbind



    /**
     * Perform only a BIND request, e.g. to get the return code
     * for a password warning.
     */
    public void doBindRequest() throws NamingException {
        // A message holding only the bind. A bind warning is logged and accepted, while other
        // error codes throw.
        try {
            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            executeRequest(damlMessage);
            getResponse();
        } catch (NamingException e) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "doBindRequest",
                                         "NamingException: " + e.getMessage());
            throw (e);
        }
    }   // end doBindRequest


    /**
     * @exception        NamingException
     * @see javax.naming.Context#close()
     */
    public void close() throws NamingException {
        // Only DamlHttpConnection gets an explicit close; default-handler connections are left to
        // the library. The field is cleared even when close fails, so a second close only logs.
        if (httpConnection == null) {
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "httpConnection = null");
        } else if (httpConnection instanceof DamlHttpConnection) {
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "close",
                                         "connection=" + httpConnection + ", Http1.1=" +
                                         ((DamlHttpConnection)httpConnection).isHttp11());
            try {
                ((DamlHttpConnection)httpConnection).close();
            } catch (IOException e) {
                throw (new DAMLCommunicationException("[DAMLContext.close] Exception", e));
            } finally {
                httpConnection = null;
            }
        } else {
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "close",
                                         "connection=" + httpConnection + " (HttpURLConnection - noop)");
        }
    }

}   // End DAMLContext class
