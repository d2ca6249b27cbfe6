/*
 * Stand-in for the vendor JDK's PKCS utilities: the attributes of a certification request. The
 * project passes none, so this stand-in holds none.
 */
package com.ibm.security.pkcsutil;

public class PKCSAttributes {
}
