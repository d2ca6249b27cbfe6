/*
 * Stand-in for the vendor JDK's byte array output stream: the JDK's own.
 */
package com.ibm.jvm.util;

public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {

    public ByteArrayOutputStream() {
        super();
    }
}
