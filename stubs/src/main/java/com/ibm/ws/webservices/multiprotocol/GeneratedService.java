/*
 * Stand-in for the SOAP engine's marker of generated service locators.
 */
package com.ibm.ws.webservices.multiprotocol;

public interface GeneratedService {
}
