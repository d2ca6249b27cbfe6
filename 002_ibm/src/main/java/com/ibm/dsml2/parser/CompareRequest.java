/*
 * Bean holding only the dn of a compareRequest, through plain accessors.
 */
package com.ibm.dsml2.parser;

/**
 * A DSMLv2 compareRequest (not sent by this provider).
 */
public class CompareRequest {
    private String _dn;

    public String getDn() {
        return _dn;
    }

    public void setDn(String value) {
        this._dn = value;
    }
}
