/*
 * Maps BatchResponse to batchResponse: a requestID attribute and any number of choice containers,
 * each gathering one response.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of BatchResponse.
 */
public class BatchResponseDescriptor extends DsmlClassDescriptor {

    public BatchResponseDescriptor() {
        super(BatchResponse.class, "batchResponse");
        attribute("requestID", "requestID");
        containers("batchResponseTypeChoice", BatchResponseTypeChoice.class);
    }
}
