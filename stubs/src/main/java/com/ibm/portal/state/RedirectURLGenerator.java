/*
 * Stand-in for the portal programming interface used to open and close console pages: builds the URL that redirects to a page.
 */
package com.ibm.portal.state;

import com.ibm.portal.ObjectID;
import com.ibm.portal.state.exceptions.StateException;

public interface RedirectURLGenerator {

    EngineURL createPageURL(ObjectID page) throws StateException;
}
