/*
 * Stand-in for the portal programming interface used to open and close console pages: the naming environment of the portal name space.
 */
package com.ibm.portal.jndi;

import java.util.Hashtable;

public final class Constants {

    /** Environment for an InitialContext on the portal name space ("portal:uniquename/..."). */
    public static final Hashtable<String, String> ENV = new Hashtable<String, String>();

    private Constants() {
    }
}
