package com.ibm.license.mgmt.msghandler.web.scp;

import javax.servlet.http.HttpServletResponse;

/**
 * The service handler fills this in. The servlet reads the redirect flag and location after the
 * service has run, while the header setters write straight to the wrapped response.
 */
public class ScpResponse {

	private boolean temporanyMoved = false;
	private String location = null;

	private HttpServletResponse response = null;

	/**
	 * @param response
	 */
	public ScpResponse(HttpServletResponse response) {
		super();
		this.response = response;
	}

	/**
	 * Getter of temporanyMoved parameter
	 * @return true if the request must be redirected
	 */
	public final boolean isTemporanyMoved() {
		return temporanyMoved;
	}

	/**
	 * Getter of location
	 * @return the redirect location
	 */
	public final String getLocation() {
		return location;
	}

	/**
	 * Setter of location
	 * @param location
	 */
	public final void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Setter of temporanyMoved parameter
	 * @param temporanyMoved
	 */
	public void setTemporanyMoved(boolean temporanyMoved) {
		this.temporanyMoved = temporanyMoved;
	}
	
	/**
	 * Setter of <b>FileVersion</b> header in response.
	 * @param fileVersion
	 */
	public void setFileVersionInHeader(String fileVersion) {
		// Like any response header, this must be set before the body is committed, or it is lost.
		this.response.setHeader("FileVersion", fileVersion);
	}
	
	/**
	 * Setter of <b>FileHash</b> header in response.
	 * @param fileHash
	 */
	public void setFileHashInHeader(String fileHash) {
		this.response.setHeader("FileHash", fileHash);
	}
}
