/*
 * Bean for a batchRequest: an optional requestID and an ordered list of choice holders, each
 * wrapping one request.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A DSMLv2 batchRequest: the requests sent in one message.
 */
public class BatchRequest {
    private String _requestID;
    /**
     * The list keeps insertion order, so the requests are written in the order they were added.
     */
    private List<BatchRequestTypeChoice> _batchRequestTypeChoice = new ArrayList<BatchRequestTypeChoice>();

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }

    public void addBatchRequestTypeChoice(BatchRequestTypeChoice value) {
        _batchRequestTypeChoice.add(value);
    }

    /**
     * Returns a copy, so edits to it do not change the batch.
     */
    public BatchRequestTypeChoice[] getBatchRequestTypeChoice() {
        return _batchRequestTypeChoice.toArray(new BatchRequestTypeChoice[_batchRequestTypeChoice.size()]);
    }

    /**
     * Replaces every request; null leaves the batch empty.
     */
    public void setBatchRequestTypeChoice(BatchRequestTypeChoice[] values) {
        _batchRequestTypeChoice.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _batchRequestTypeChoice.add(values[i]);
            }
        }
    }
}
