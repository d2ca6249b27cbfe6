/*
 * Constant names and values shared by the SCP code. CommunicationSkeleton uses the tag prefixes
 * and separators to recognize response, request and table end lines. ScpRequest reads HTTP headers
 * by the H-prefixed names, checks content-type against TEXT_PLAIN and MULTIPART_MIXED, and records
 * one of the SSL levels.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

/**
 * This interfaces defines tags names used in the SCP
 * protocol and some configuration constants such as
 * 
 * <li>SSL types </li> <li>Tags for pre-post fixing normal communication
 * content</li> <li>Communication Dictionary</li> end of request / response keywords
 */
public interface ScpProtocolNames
{

	public static final byte NOTERMINATOR = 0;

	// Key Constants Name
	
	public static final String HSUBJECTTYPE = "SubjectType";

	/**
	 * ScpRequest reads this header only when the Service header is present.
	 */
	public static final String HSUBJECTID = "SubjectID";

	public static final String HSUBJECTCUSTOMER = "SubjectCustomer";
	
	public static final String HREQUESTEDSERVICE = "Service"; 

	public static final String HPROTOCOLVERSION = "SCPVersion";

	/**
	 * Required when the subject type is anything other than "SLMAgent".
	 */
	public static final String HREQUESTID = "RequestID";
	
	public static final String HACCEPTCHARSET = "Accept-Charset";
	
	public static final String HFILEVERSION = "FileVersion";

	public static final String HFILEHASH = "FileHash";
	
	public static final String RESPONSE_CHARSET = "UTF-8";

	public static final String CONTENTTYPE = "content-type";
	
	public static final String CONTENT_ENCODING = "content-encoding";
    
	public static final String CONTENT_DISPOSITION = "Content-Disposition";
	
	public static final String BOUNDARY = "---------------------------7d732c1530bd4";
	
	/**
	 * Per MIME, the closing delimiter is the boundary followed by "--".
	 */
	public static final String END_BOUNDARY = BOUNDARY + "--";
	
	/**
	 * ScpRequest compares content-type to this string exactly, so any other spacing or boundary is
	 * rejected.
	 */
	public static final String MULTIPART_MIXED = "multipart/mixed; boundary=" + BOUNDARY;
	
	public static final String HEADER_SEP = ": ";
	
	public static final String TEXT_PLAIN = "text/plain";

	// SSL Level Constants Names
	public static final int SSL_WITH_SERVER_AUTH = 1;

	/**
	 * ScpRequest sets 0 for non-secure requests, 1 for secure requests without peer certificates,
	 * and 2 when certificates are present.
	 */
	public static final int NO_SSL = 0;

	public static final int SSL_WITH_SERVER_AND_CLIENT_AUTH = 2;

	public static final String ENDCONTENTTAGSEPARATOR = ":";

	/**
	 * Splits "scp,service" codes: "0,5" gives SCP code 0 and service code 5. Exactly two fields
	 * are required.
	 */
	public static final String ENDCONTENTTAGSUBSEPARATOR = ",";

	public static final String ENDRESPONSECONTENTPREFIX = "response";

	public static final String ENDREQUESTCONTENTPREFIX = "request";

	public static final String ENDREQUESTCONTENTOK = "ok";

	/**
	 * A request end tag whose second field starts with this value marks the request as not well
	 * ended.
	 */
	public static final String ENDREQUESTCONTENTFAILURE = "error";

	public final static String UPDATE_STATUS = "requestedUpdate";

	public final static String LOG_RELOAD = "reloadLogProperties";

	public final static String END_REQUEST_RELOAD_LOG_OK = "ok";

	public final static String END_REQUEST_RELOAD_LOG_OK_WITH_WARNING = "ok with warning";

	public final static String END_REQUEST_RELOAD_LOG_ERROR = "Unable to locate the properties file";

	public final static String END_REQUEST_RELOAD_EVENT_LOG_ERROR = "event.log.properties empty/missing.";

	public final static String END_REQUEST_IO_LOG_ERROR = "An IOException occurred while reding the properties file";
	public final static String END_REQUEST_RELOAD_TRACE_FAILURE = "error";
}
