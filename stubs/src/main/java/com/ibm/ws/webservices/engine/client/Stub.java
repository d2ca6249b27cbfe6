/*
 * Stand-in for the SOAP engine's client stub base class: the Axis stub (endpoint, port name,
 * properties and the calls made through it).
 */
package com.ibm.ws.webservices.engine.client;

public abstract class Stub extends org.apache.axis.client.Stub {
}
