/*
 * Stand-in for the SOAP engine's QName table: one shared QName instance for each namespace and
 * local name, so that generated (de)serializers can compare element names by reference.
 */
package com.ibm.ws.webservices.engine.utils;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public final class QNameTable {

    private static final Map<QName, QName> TABLE = new HashMap<QName, QName>();

    private QNameTable() {
    }

    /** The shared QName of the namespace (null taken as "") and local name given. */
    public static synchronized QName createQName(String namespace, String localPart) {
        QName name = new QName(namespace == null ? "" : namespace, localPart);
        QName shared = TABLE.get(name);
        if (shared == null) {
            TABLE.put(name, name);
            shared = name;
        }
        return shared;
    }
}
