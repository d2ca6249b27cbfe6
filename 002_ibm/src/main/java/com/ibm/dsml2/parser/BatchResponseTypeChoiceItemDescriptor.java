/*
 * Maps each response element to its field in BatchResponseTypeChoiceItem. The null name keeps the
 * item tagless, and the choice compositor makes one element fill one field of each item.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of BatchResponseTypeChoiceItem.
 */
public class BatchResponseTypeChoiceItemDescriptor extends DsmlClassDescriptor {

    public BatchResponseTypeChoiceItemDescriptor() {
        super(BatchResponseTypeChoiceItem.class, null);
        setCompositorAsChoice();
        element("searchResponse", "searchResponse", SearchResponse.class);
        element("addResponse", "addResponse", AddResponse.class);
        element("delResponse", "delResponse", DelResponse.class);
        element("modifyResponse", "modifyResponse", ModifyResponse.class);
        element("modDNResponse", "modDNResponse", ModDNResponse.class);
    }
}
