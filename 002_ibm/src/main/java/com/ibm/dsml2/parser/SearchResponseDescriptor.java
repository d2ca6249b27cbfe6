/*
 * Maps SearchResponse to searchResponse: requestID as an attribute, searchResultEntry as a
 * repeated element, and one searchResultDone element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of SearchResponse.
 */
public class SearchResponseDescriptor extends DsmlClassDescriptor {

    public SearchResponseDescriptor() {
        super(SearchResponse.class, "searchResponse");
        attribute("requestID", "requestID");
        elements("searchResultEntry", "searchResultEntry", SearchResultEntry.class);
        element("searchResultDone", "searchResultDone", SearchResultDone.class);
    }
}
