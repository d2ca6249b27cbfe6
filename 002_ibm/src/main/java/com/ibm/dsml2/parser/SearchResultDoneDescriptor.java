/*
 * Maps SearchResultDone to searchResultDone with the result layout of LDAPResult: requestID and
 * matchedDN attributes, and resultCode and errorMessage elements.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of SearchResultDone.
 */
public class SearchResultDoneDescriptor extends DsmlClassDescriptor {

    public SearchResultDoneDescriptor() {
        super(SearchResultDone.class, "searchResultDone");
        attribute("requestID", "requestID");
        attribute("matchedDN", "matchedDN");
        element("resultCode", "resultCode", ResultCode.class);
        element("errorMessage", "errorMessage", String.class);
    }
}
