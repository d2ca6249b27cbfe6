/*
 * Bean holding the abandonID of an abandonRequest, read and set through plain accessors.
 */
package com.ibm.dsml2.parser;

/**
 * A DSMLv2 abandonRequest (not sent by this provider).
 */
public class AbandonRequest {
    private String _abandonID;

    public String getAbandonID() {
        return _abandonID;
    }

    public void setAbandonID(String value) {
        this._abandonID = value;
    }
}
