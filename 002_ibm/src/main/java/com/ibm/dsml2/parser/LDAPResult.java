/*
 * Shared bean for results: ModifyResponse, ModDNResponse and SearchResultDone extend it without
 * adding fields. Their descriptors all map requestID and matchedDN as attributes, resultCode as a
 * nested ResultCode and errorMessage as text. Any field left absent stays null.
 */
package com.ibm.dsml2.parser;

/**
 * The result of a request: result code, matched DN and error message.
 */
public class LDAPResult {
    private String _requestID;
    private String _matchedDN;
    private ResultCode _resultCode;
    private String _errorMessage;

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }

    public String getMatchedDN() {
        return _matchedDN;
    }

    public void setMatchedDN(String value) {
        this._matchedDN = value;
    }

    public ResultCode getResultCode() {
        return _resultCode;
    }

    public void setResultCode(ResultCode value) {
        this._resultCode = value;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public void setErrorMessage(String value) {
        this._errorMessage = value;
    }
}
