package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.security.x509.X500Name;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * This class models a SCP Request message and get it's
 * content by reading the HttpServletRequest header.
 * 
 */
public class ScpRequest {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ScpRequest.class);

	private String type = null;
	private String subjectHostname = null;
	private String contentType = null;
	private String contentEncoding = null;
	private String protocolVersion = null;
	private String requestedService = null;
	private ScpClientCertificateInfo clientCertInfo = null;
	// The RequestID from the HTTP header. It is required for subjects other than agents.    
	private String requestID = null;
	private int secureVal = ScpProtocolNames.NO_SSL;

	private boolean isWellFormed = false;

	private String contextPath;
	private String acceptCharset;

	private String fileVersion;
	private String fileHash;

	private String packetIpAddress;
	
	/**
	 * Constructor, create a ScpRequest given a HttpServletRequest
	 */
	public ScpRequest(HttpServletRequest req) {
		trace.entry("ScpRequest(" + req + ")");
		
		packetIpAddress = req.getRemoteAddr();
		requestedService = req.getHeader(ScpProtocolNames.HREQUESTEDSERVICE);

		// SubjectID is read only when a Service header is present. Otherwise the hostname stays
		// null and validate rejects the request.
		if (requestedService != null) {
			subjectHostname = req.getHeader(ScpProtocolNames.HSUBJECTID);
		}

		// Every header name and value is written to trace.
		traceHeaders(req);
		
		protocolVersion = req.getHeader(ScpProtocolNames.HPROTOCOLVERSION);
		type = req.getHeader(ScpProtocolNames.HSUBJECTTYPE);
		contentType = req.getHeader(ScpProtocolNames.CONTENTTYPE);
		contentEncoding = req.getHeader(ScpProtocolNames.CONTENT_ENCODING);
		requestID = req.getHeader(ScpProtocolNames.HREQUESTID);
		acceptCharset = req.getHeader(ScpProtocolNames.HACCEPTCHARSET);
		fileVersion = req.getHeader(ScpProtocolNames.HFILEVERSION);
		fileHash = req.getHeader(ScpProtocolNames.HFILEHASH);
		
		this.contextPath = req.getContextPath();
		if (req.isSecure()) {
			X509Certificate[] certs = (X509Certificate[]) req.getAttribute("javax.net.ssl.peer_certificates");
	        // A secure request without the certificate attribute means only the server was
	        // authenticated.
	        if (certs != null) {
				this.secureVal = ScpProtocolNames.SSL_WITH_SERVER_AND_CLIENT_AUTH;
		
				// Only the first certificate of the array is examined.
				String certPrincipal = certs[0].getSubjectX500Principal().getName();
				trace.jdata("ScpRequest", "Client certificate principal: \"{0}\"", certPrincipal);
		
				X500Name certName = null;
				try {
					certName = new X500Name(certPrincipal);
					String commonName = certName.getCommonName();
					String organizationUnit = certName.getOrganizationalUnit();
					String organizationName = certName.getOrganization();
					String country = certName.getCountry();
					trace.jdata("ScpRequest", "Client certificate parsed data: CN=\"{0}\", OU=\"{1}\", O=\"{2}\", C=\"{3}\"",
							new Object[] { commonName, organizationUnit, organizationName, country });
					// The common name must parse as a long, and the organizational unit must equal
					// the fixed string below. Either failure returns early with isWellFormed
					// false, skipping validate and trace.exit.
					long cn = Long.parseLong(commonName);
					if (!"ITLM AGENT".equals(organizationUnit)) {
						trace.jlog("ScpRequest", "The Organization Unit of the certificate is not an ITLM identifier");
						isWellFormed = false;
						return;
					}
					// This is stored only after both certificate checks have passed.
					this.clientCertInfo = new ScpClientCertificateInfo(organizationName, cn);
				} catch (IOException e) {
					trace.jerror("ScpRequest", e);
					isWellFormed = false;
					return;
				} catch (NumberFormatException e) {
					trace.jlog("ScpRequest", "The Common Name of the certificate is not an agent id");
					isWellFormed = false;
					return;
				}
	        } else {
	        	this.secureVal = ScpProtocolNames.SSL_WITH_SERVER_AUTH;
	        }
		} else {
			this.secureVal = ScpProtocolNames.NO_SSL;
		}
		
		// Header validation runs only if the certificate checks, when present, have passed.
		isWellFormed = validate();

		trace.exit("ScpRequest");
	}
	
	/**
	 * Validates the request. Checks if the header fields exist and have valid values.
	 * @return true if the request is well formed, false otherwise
	 */
	private boolean validate() {
		// Five headers are required: SubjectType, SubjectID, content-type, SCPVersion and Service.
		if (type == null || subjectHostname == null || contentType == null	|| protocolVersion == null || requestedService == null) {
			trace.jtrace("validate", "A required HTTP header is missing");
			return false;
		}
		// Only these two subject types pass, and RequestID may be omitted only for SLMAgent.
		if ( !(type.equals("SLMAgent") || type.equals("TMR")) ) {
			trace.jtrace("validate", "The subject is not a known subject: " + type);
			return false;
		}
		if (!type.equals("SLMAgent") && requestID == null) {
			trace.jtrace("validate", "The request id is missing");
			return false;
		}

		// This is an exact, case-sensitive match, so a value such as "text/plain; charset=UTF-8"
		// is rejected.
		if ( ! (contentType.equals(ScpProtocolNames.TEXT_PLAIN) || 
			    contentType.equals(ScpProtocolNames.MULTIPART_MIXED)) ) {
			trace.jtrace("validate", "Invalid content-type header values");
			return false;
		}
		
		// An absent or blank Accept-Charset is accepted. Otherwise one entry must be "*" or
		// "UTF-8", matched case-sensitively with any ";" parameters ignored. For example,
		// "ISO-8859-1;q=0.5, UTF-8" passes, while "utf-8" fails.
		if( acceptCharset != null && acceptCharset.trim().length() > 0) {
			boolean found = false;
			String[] acceptCharsetValues = acceptCharset.trim().split(",");
			for( String value : acceptCharsetValues ) {
				String charset = value.trim().split(";")[0].trim();
				if( charset.equals("*") ||
					charset.equals("UTF-8") ) {
					found = true;
					break;
				}
			}
			if( found == false ) {
				trace.jtrace("validate", "Not supported charset required with Accept-Charset request header");
				return false;
			}
		}
		
		// service "26" is the file download service
		if( requestedService.equals("26")) {
			if( fileVersion == null ) {
				trace.jtrace("validate", "Download file service requested, but FileVersion not specified in header");
				return false;	
			}
			if( fileHash == null ) {
				trace.jtrace("validate", "Download file service requested, but FileHash not specified in header");
				return false;	
			}
		}
		
		return true;
	}

	
	/**
	 * Public method to control secure status check
	 */
	public final void setSecureStatus( int sslStatus )  {
		// Overrides the level derived from the connection without repeating validation.
		this.secureVal = sslStatus;
	}
	
	/**
	 * Return the request's subject type ( SubjectType header )
	 */
	public final String getType() {
		return type;
	}

	/**
	 * Return the request's subject hostname ( SubjectID header )
	 */
	public final String getHostname() {
		return subjectHostname;
	}

	/**
	 * Return the content type ( content-type header )
	 */
	public final String getContentType() {
		return contentType;
	}

	/**
	 * Return the SCP protocol version ( SCPVersion header )
	 */
	public final String getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Return the security value (no ssl, server auth, server/client auth)
	 */
	public final int getSecurityVal() {
		return secureVal;
	}

	public String getContextPath() {
		return contextPath;
	}

	public String getFileVersion() {
		return this.fileVersion;
	}
	
	public String getFileHash() {
		return this.fileHash;
	}	
	
	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}
	
	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}	
	
	/**
	 * Return a human readeable string for the secure value
	 */
	private String getSecurityVal2String() {
		// Values outside the three levels, which setSecureStatus allows, print as
		// "secureCheckNotSupported".
		switch (secureVal) {
		case ScpProtocolNames.NO_SSL:
			return "No SSL";
		case ScpProtocolNames.SSL_WITH_SERVER_AUTH:
			return "SSL with only Server auhtentication";
		case ScpProtocolNames.SSL_WITH_SERVER_AND_CLIENT_AUTH:
			return "SSL with Client and Server auhtentication";
		default:
			return "secureCheckNotSupported";
		}
	}

	/**
	 * Return the requested service id ( service header )
	 */
	public String getService() {
		return requestedService;
	}

	/**
	 * Return the request id ( RequestID header ).
	 */
	public String getRequestId() {
		return requestID;
	}
	
	/**
	 * The utility method to print the data to log and trace
	 */
	public final String toString() {
		StringBuffer strBuff = new StringBuffer(50);
		strBuff.append("SubjectType=").append(type);
		strBuff.append(", SubjectHostname=").append(subjectHostname);
		strBuff.append(", Service requested=").append(requestedService);
		strBuff.append(", ProtocVersion=").append(protocolVersion);
		strBuff.append(", Content Type=").append(contentType);
		strBuff.append(", Customer=");
		strBuff.append(", Request ID=").append(requestID);
		strBuff.append(", Security Val=").append(getSecurityVal2String());
		if(clientCertInfo!=null) {
			strBuff.append(", Client Certificate Info=");
			strBuff.append(clientCertInfo.toString());
		}
		return strBuff.toString();
	}

	/**
	 * Tells if the HTTP header was well formed
	 */
	public boolean isWellFormed() {
		return isWellFormed;
	}

	/**
	 * Trace HTTP headers for debugging
	 * @param request 
	 */
	private void traceHeaders(HttpServletRequest request) {
		trace.entry("traceHeaders(" + request + ")");
		
		StringBuffer headers = new StringBuffer();
		Enumeration headerNames = request.getHeaderNames();

		while (headerNames.hasMoreElements()) {
			String name = headerNames.nextElement().toString();
			String valueHeader = request.getHeader(name);
			headers.append(name).append("=").append(valueHeader).append(" ");
		}
		trace.data("HTTP Headers acquired: {0}", headers.toString() );
		trace.exit("traceHeaders");
	}
	
    /**
     * @return the object with the client certificate info
     */
    public ScpClientCertificateInfo getClientCertInfo() {
    	return this.clientCertInfo;
    }
    
    /**
     * @return the content encoding type or <code>null</code>
     */
    public String getContentEncoding() {
    	return this.contentEncoding;
    }
    
    public String getPacketIpAddress() {
    	return this.packetIpAddress;
    }
}
