/*
 * Maps SearchResultEntry to searchResultEntry: dn and requestID as attributes, and attr as a
 * repeated Attr element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of SearchResultEntry.
 */
public class SearchResultEntryDescriptor extends DsmlClassDescriptor {

    public SearchResultEntryDescriptor() {
        super(SearchResultEntry.class, "searchResultEntry");
        attribute("dn", "dn");
        attribute("requestID", "requestID");
        elements("attr", "attr", Attr.class);
    }
}
