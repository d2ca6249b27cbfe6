/*
 * Bean for a delRequest: the DN of the entry to remove and an optional requestID.
 */
package com.ibm.dsml2.parser;

/**
 * A DSMLv2 delRequest.
 */
public class DelRequest {
    private String _dn;
    private String _requestID;

    public String getDn() {
        return _dn;
    }

    public void setDn(String value) {
        this._dn = value;
    }

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }
}
