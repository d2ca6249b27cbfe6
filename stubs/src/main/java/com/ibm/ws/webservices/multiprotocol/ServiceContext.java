/*
 * Stand-in for the SOAP engine's service context: the locator's name and the endpoint addresses
 * that override the generated ones, by port name (none unless set).
 */
package com.ibm.ws.webservices.multiprotocol;

import java.util.Map;

public class ServiceContext {

    private String locatorName;

    private Map<String, String> overriddingEndpointURIs;

    public void setLocatorName(String locatorName) {
        this.locatorName = locatorName;
    }

    public String getLocatorName() {
        return locatorName;
    }

    public Map<String, String> getOverriddingEndpointURIs() {
        return overriddingEndpointURIs;
    }

    public void setOverriddingEndpointURIs(Map<String, String> uris) {
        this.overriddingEndpointURIs = uris;
    }
}
