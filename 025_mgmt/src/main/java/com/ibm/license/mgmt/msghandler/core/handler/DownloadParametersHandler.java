/*
 * Asks the DownloadParameters business action for the download parameters of the calling agent and
 * stores its results. The caller sets the catalog version, then calls handleInput, which passes
 * the agent id, catalog version and protocol version to the action. The action's status and return
 * code are then recorded, and its response lines are exposed through getResponse.
 */
package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.DownloadParameters;

import java.util.List;

public class DownloadParametersHandler extends AbstractHandler
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    private String catalogVersion;
    private List<String> response;

 

    /**
     * Handles download parameters requests from agent
     * 
     * @param protocolVersion The communication protocol version between agent and msghandler.
     * @param commonParameters Common service parameters
     * 
     */
    public DownloadParametersHandler(String protocolVersion, CommonServiceParametersBean commonParameters)
    {
        super(protocolVersion, commonParameters);
    }


    public void handleInput() throws SlmException
    {
        DownloadParameters businessAction = new DownloadParameters();
        
        businessAction.setAgentOid(getCommonParameters().getAgentId());
        // Stays null unless setCatalogVersion was called before handleInput.
        businessAction.setCatalogVersion(catalogVersion);
        businessAction.setProtocolVersion(getProtocolVersion());

        // Uses executeNoTransaction rather than execute; the response is then copied whatever the
        // status, so callers should check the status before trusting it.
        setStatus(businessAction.executeNoTransaction());
        setReturnCode(businessAction.getReturnCode());
        response = businessAction.getResponse();
    }

    /**
     * @param catalogVersion the catalogVersion to set
     */
    public void setCatalogVersion(String catalogVersion)
    {
        this.catalogVersion = catalogVersion;
    }
    
    /**
     * @return response object
     */
    public List<String> getResponse()
    {
        // Null until handleInput has run; after that it is the action's list, returned as given.
        return response;
    }

}
