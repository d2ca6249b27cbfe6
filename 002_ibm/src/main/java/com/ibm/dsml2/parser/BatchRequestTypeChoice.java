/*
 * A wrapper with no XML element of its own that lets the batch hold a list of items, so its item's
 * request appears straight under batchRequest.
 */
package com.ibm.dsml2.parser;

/**
 * Holds one request of a batch request (the choice of request kinds).
 */
public class BatchRequestTypeChoice {
    private BatchRequestTypeChoiceItem _batchRequestTypeChoiceItem;

    public BatchRequestTypeChoiceItem getBatchRequestTypeChoiceItem() {
        return _batchRequestTypeChoiceItem;
    }

    public void setBatchRequestTypeChoiceItem(BatchRequestTypeChoiceItem value) {
        this._batchRequestTypeChoiceItem = value;
    }
}
