/*
 * Holds one response of a batch, with a field for each kind that can be read: search, add, delete,
 * modify and modDN. Its descriptor maps them as a choice, so one response element fills one field
 * of an item.
 */
package com.ibm.dsml2.parser;

/**
 * One response of a batch response; exactly one of the responses is set.
 */
public class BatchResponseTypeChoiceItem {
    /**
     * All fields start null, and the ones a response does not fill stay null.
     */
    private SearchResponse _searchResponse;
    private AddResponse _addResponse;
    private DelResponse _delResponse;
    private ModifyResponse _modifyResponse;
    private ModDNResponse _modDNResponse;

    public SearchResponse getSearchResponse() {
        return _searchResponse;
    }

    public void setSearchResponse(SearchResponse value) {
        this._searchResponse = value;
    }

    public AddResponse getAddResponse() {
        return _addResponse;
    }

    public void setAddResponse(AddResponse value) {
        this._addResponse = value;
    }

    public DelResponse getDelResponse() {
        return _delResponse;
    }

    public void setDelResponse(DelResponse value) {
        this._delResponse = value;
    }

    public ModifyResponse getModifyResponse() {
        return _modifyResponse;
    }

    public void setModifyResponse(ModifyResponse value) {
        this._modifyResponse = value;
    }

    public ModDNResponse getModDNResponse() {
        return _modDNResponse;
    }

    public void setModDNResponse(ModDNResponse value) {
        this._modDNResponse = value;
    }
}
