/*
 * No element name, because the holder has no tag; its single item is a choice container with its
 * own descriptor.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of BatchRequestTypeChoice.
 */
public class BatchRequestTypeChoiceDescriptor extends DsmlClassDescriptor {

    public BatchRequestTypeChoiceDescriptor() {
        super(BatchRequestTypeChoice.class, null);
        container("batchRequestTypeChoiceItem", BatchRequestTypeChoiceItem.class);
    }
}
