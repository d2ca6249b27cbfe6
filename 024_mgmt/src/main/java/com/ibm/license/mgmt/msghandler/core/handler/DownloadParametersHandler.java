/*
 * Fetches download parameters for an agent through a DownloadParameters action. handleInput passes
 * the agent id, the catalog version set beforehand and the protocol version. It then records the
 * action's status, return code and response lines, which getResponse returns. Without an earlier
 * setCatalogVersion, null is passed as the catalog version.
 */
package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.DownloadParameters;

import java.util.List;

public class DownloadParametersHandler extends AbstractHandler {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String catalogVersion;

	private List<String> response;

	public DownloadParametersHandler(String protocolVersion,
			CommonServiceParametersBean commonParameters) {
		super(protocolVersion, commonParameters);
	}

	public void handleInput() throws SlmException {
		DownloadParameters downloadParameters = new DownloadParameters();
		downloadParameters.setAgentOid(getCommonParameters().getAgentId());
		downloadParameters.setCatalogVersion(catalogVersion);
		downloadParameters.setProtocolVersion(getProtocolVersion());
		setStatus(downloadParameters.execute());
		setReturnCode(downloadParameters.getReturnCode());
		// The response is stored whatever the status, so it is also kept after a failed call.
		this.response = downloadParameters
				.getResponse();
	}

	public void setCatalogVersion(String catalogVersion) {
		this.catalogVersion = catalogVersion;
	}

	public List<String> getResponse() {
		return response;
	}

}
