/*
 * Plain bean for a rename request: dn names the entry, newrdn gives its new relative name,
 * newSuperior gives an optional new parent, and deleteoldrdn says whether the old RDN value leaves
 * the entry. No setter checks its value, so fields may stay null.
 */
package com.ibm.dsml2.parser;

/**
 * A DSMLv2 modDNRequest: renames (and may move) an entry.
 */
public class ModDNRequest {
    private String _dn;
    private String _newrdn;
    /**
     * Primitive, so an unset flag reads as false.
     */
    private boolean _deleteoldrdn;
    private String _newSuperior;
    private String _requestID;

    public String getDn() {
        return _dn;
    }

    public void setDn(String value) {
        this._dn = value;
    }

    public String getNewrdn() {
        return _newrdn;
    }

    public void setNewrdn(String value) {
        this._newrdn = value;
    }

    public boolean isDeleteoldrdn() {
        return _deleteoldrdn;
    }

    public void setDeleteoldrdn(boolean value) {
        this._deleteoldrdn = value;
    }

    public String getNewSuperior() {
        return _newSuperior;
    }

    public void setNewSuperior(String value) {
        this._newSuperior = value;
    }

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }
}
