/*
 * Maps BatchRequest to batchRequest, with a requestID attribute and repeated choice containers
 * whose requests appear directly as children.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of BatchRequest.
 */
public class BatchRequestDescriptor extends DsmlClassDescriptor {

    public BatchRequestDescriptor() {
        super(BatchRequest.class, "batchRequest");
        attribute("requestID", "requestID");
        containers("batchRequestTypeChoice", BatchRequestTypeChoice.class);
    }
}
