/*
 * Plain bean for a search request: the parser fills it through the setters and readers use the
 * getters, with no checks in between. scope and derefAliases stay plain strings, so any value is
 * accepted here. filter and attributes are nested objects, null when the request has none.
 */
package com.ibm.dsml2.parser;

/**
 * A DSMLv2 searchRequest: base DN, scope ("baseObject", "singleLevel", "wholeSubtree"), alias dereferencing, limits, filter and the attributes to return.
 */
public class SearchRequest {
    private String _dn;
    private String _requestID;
    private String _scope;
    private String _derefAliases;
    /**
     * sizeLimit and timeLimit are primitives, so unset limits read as 0, which in LDAP means no
     * limit.
     */
    private int _sizeLimit;
    private int _timeLimit;
    /**
     * False unless set; true asks for attribute types without their values.
     */
    private boolean _typesOnly;
    private Filter _filter;
    private AttributeDescriptions _attributes;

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

    public String getScope() {
        return _scope;
    }

    public void setScope(String value) {
        this._scope = value;
    }

    public String getDerefAliases() {
        return _derefAliases;
    }

    public void setDerefAliases(String value) {
        this._derefAliases = value;
    }

    public int getSizeLimit() {
        return _sizeLimit;
    }

    public void setSizeLimit(int value) {
        this._sizeLimit = value;
    }

    public int getTimeLimit() {
        return _timeLimit;
    }

    public void setTimeLimit(int value) {
        this._timeLimit = value;
    }

    public boolean isTypesOnly() {
        return _typesOnly;
    }

    public void setTypesOnly(boolean value) {
        this._typesOnly = value;
    }

    public Filter getFilter() {
        return _filter;
    }

    public void setFilter(Filter value) {
        this._filter = value;
    }

    public AttributeDescriptions getAttributes() {
        return _attributes;
    }

    public void setAttributes(AttributeDescriptions value) {
        this._attributes = value;
    }
}
