/*
 * A tagless wrapper kept in BatchResponse's list; its single item holds a response whose element
 * appears directly under batchResponse.
 */
package com.ibm.dsml2.parser;

/**
 * Holds one response of a batch response.
 */
public class BatchResponseTypeChoice {
    private BatchResponseTypeChoiceItem _batchResponseTypeChoiceItem;

    public BatchResponseTypeChoiceItem getBatchResponseTypeChoiceItem() {
        return _batchResponseTypeChoiceItem;
    }

    public void setBatchResponseTypeChoiceItem(BatchResponseTypeChoiceItem value) {
        this._batchResponseTypeChoiceItem = value;
    }
}
