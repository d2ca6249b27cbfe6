/*
 * Stand-in for the portal programming interface used to open and close console pages: the id of a portal resource (a page).
 */
package com.ibm.portal;

public interface ObjectID {
}
