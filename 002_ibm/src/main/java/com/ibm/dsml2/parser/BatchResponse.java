/*
 * Bean for a batchResponse, built by unmarshal from the reader's XML. The responses keep document
 * order, and each is wrapped in a BatchResponseTypeChoice whose item holds one response. The
 * requestID is read from the batchResponse element's attribute.
 */
package com.ibm.dsml2.parser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * A DSMLv2 batchResponse: the responses to the requests of a batch request.
 */
public class BatchResponse {
    private String _requestID;
    /**
     * Never null, so a batchResponse with no responses yields an empty array.
     */
    private List<BatchResponseTypeChoice> _batchResponseTypeChoice = new ArrayList<BatchResponseTypeChoice>();

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }

    public void addBatchResponseTypeChoice(BatchResponseTypeChoice value) {
        _batchResponseTypeChoice.add(value);
    }

    public BatchResponseTypeChoice[] getBatchResponseTypeChoice() {
        return _batchResponseTypeChoice.toArray(new BatchResponseTypeChoice[_batchResponseTypeChoice.size()]);
    }

    public void setBatchResponseTypeChoice(BatchResponseTypeChoice[] values) {
        _batchResponseTypeChoice.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _batchResponseTypeChoice.add(values[i]);
            }
        }
    }

    /**
     * Reads a batchResponse document.
     */
    public static BatchResponse unmarshal(Reader reader) throws MarshalException, ValidationException {
        // Castor builds the object graph from the reader and returns the root object, which is
        // cast to BatchResponse. Unreadable XML raises MarshalException, and content that fails
        // Castor's checks raises ValidationException.
        return (BatchResponse) Unmarshaller.unmarshal(BatchResponse.class, reader);
    }
}
