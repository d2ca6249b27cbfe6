/*
 * Stand-in for the SOAP engine's deserializer type: an Axis deserializer.
 */
package com.ibm.ws.webservices.engine.encoding;

public interface Deserializer extends org.apache.axis.encoding.Deserializer {
}
