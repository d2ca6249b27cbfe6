/*
 * No element name, because the holder has no tag; the item is a container with a descriptor of its
 * own.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of BatchResponseTypeChoice.
 */
public class BatchResponseTypeChoiceDescriptor extends DsmlClassDescriptor {

    public BatchResponseTypeChoiceDescriptor() {
        super(BatchResponseTypeChoice.class, null);
        container("batchResponseTypeChoiceItem", BatchResponseTypeChoiceItem.class);
    }
}
