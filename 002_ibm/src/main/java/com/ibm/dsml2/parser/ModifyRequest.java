/*
 * Holds a modify request: the target dn, the request ID, and the modifications in the order they
 * were added. getModification returns a new array on each call, so changes to that array do not
 * reach the request; setModification replaces the whole list, and null leaves it empty.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A DSMLv2 modifyRequest: the entry's DN and its modifications.
 */
public class ModifyRequest {
    private String _dn;
    private String _requestID;
    /**
     * Starts empty, so a request with no modification yields an empty array.
     */
    private List<Modification> _modification = new ArrayList<Modification>();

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

    public void addModification(Modification value) {
        _modification.add(value);
    }

    public Modification[] getModification() {
        return _modification.toArray(new Modification[_modification.size()]);
    }

    public void setModification(Modification[] values) {
        _modification.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _modification.add(values[i]);
            }
        }
    }
}
