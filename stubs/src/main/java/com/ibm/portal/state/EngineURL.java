/*
 * Stand-in for the portal programming interface used to open and close console pages: a URL of a portal page; toString gives the URL.
 */
package com.ibm.portal.state;

public interface EngineURL {

    String toString();
}
