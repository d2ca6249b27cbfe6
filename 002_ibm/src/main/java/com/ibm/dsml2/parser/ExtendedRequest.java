/*
 * Bean holding only the request ID string, which stays null until setRequestID is called; it
 * carries no other content.
 */
package com.ibm.dsml2.parser;

/**
 * A DSMLv2 extendedRequest (not sent by this provider).
 */
public class ExtendedRequest {
    private String _requestID;

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }
}
