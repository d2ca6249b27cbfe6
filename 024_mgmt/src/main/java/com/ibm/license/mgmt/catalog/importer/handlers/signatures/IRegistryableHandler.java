/*
 * Callback RegistryHandler uses to pass one registry entry's key, value and type to its parent
 * handler, which must implement it.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;

public interface IRegistryableHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    public void setRegistry(String key, String value, SignatureType type);
}
