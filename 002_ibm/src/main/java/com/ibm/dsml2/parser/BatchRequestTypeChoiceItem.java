/*
 * Holds one request of a batch, with a field for each DSMLv2 request kind and plain getters and
 * setters. Every field starts null, and setting one leaves the others as they are, so keeping a
 * single kind set is up to the code that fills the item. A BatchRequestTypeChoice wraps each item,
 * and BatchRequest keeps those wrappers in order.
 */
package com.ibm.dsml2.parser;

/**
 * One request of a batch request; exactly one of the requests is set. BatchRequestTypeChoiceItemDescriptor maps it.
 */
public class BatchRequestTypeChoiceItem {
    /**
     * All slots start null, so a kind that was never set reads back as null.
     */
    private SearchRequest _searchRequest;
    private ModifyRequest _modifyRequest;
    private AddRequest _addRequest;
    private DelRequest _delRequest;
    private ModDNRequest _modDNRequest;
    private CompareRequest _compareRequest;
    private AbandonRequest _abandonRequest;
    private ExtendedRequest _extendedRequest;

    public SearchRequest getSearchRequest() {
        return _searchRequest;
    }

    /**
     * Each setter touches only its own slot; passing null clears that slot and no other.
     */
    public void setSearchRequest(SearchRequest value) {
        this._searchRequest = value;
    }

    public ModifyRequest getModifyRequest() {
        return _modifyRequest;
    }

    public void setModifyRequest(ModifyRequest value) {
        this._modifyRequest = value;
    }

    public AddRequest getAddRequest() {
        return _addRequest;
    }

    public void setAddRequest(AddRequest value) {
        this._addRequest = value;
    }

    public DelRequest getDelRequest() {
        return _delRequest;
    }

    public void setDelRequest(DelRequest value) {
        this._delRequest = value;
    }

    public ModDNRequest getModDNRequest() {
        return _modDNRequest;
    }

    public void setModDNRequest(ModDNRequest value) {
        this._modDNRequest = value;
    }

    public CompareRequest getCompareRequest() {
        return _compareRequest;
    }

    public void setCompareRequest(CompareRequest value) {
        this._compareRequest = value;
    }

    public AbandonRequest getAbandonRequest() {
        return _abandonRequest;
    }

    public void setAbandonRequest(AbandonRequest value) {
        this._abandonRequest = value;
    }

    public ExtendedRequest getExtendedRequest() {
        return _extendedRequest;
    }

    public void setExtendedRequest(ExtendedRequest value) {
        this._extendedRequest = value;
    }
}
