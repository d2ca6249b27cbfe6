/*
 * Maps SearchRequest to searchRequest: the seven scalar properties, including the int limits and
 * the typesOnly flag, as attributes, then filter as a nested Filter element and attributes as a
 * nested AttributeDescriptions element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of SearchRequest.
 */
public class SearchRequestDescriptor extends DsmlClassDescriptor {

    public SearchRequestDescriptor() {
        super(SearchRequest.class, "searchRequest");
        attribute("dn", "dn");
        attribute("requestID", "requestID");
        attribute("scope", "scope");
        attribute("derefAliases", "derefAliases");
        attribute("sizeLimit", "sizeLimit");
        attribute("timeLimit", "timeLimit");
        attribute("typesOnly", "typesOnly");
        element("filter", "filter", Filter.class);
        element("attributes", "attributes", AttributeDescriptions.class);
    }
}
