/*
 * Stand-in for the SOAP engine's serializer type: an Axis serializer.
 */
package com.ibm.ws.webservices.engine.encoding;

public interface Serializer extends org.apache.axis.encoding.Serializer {
}
