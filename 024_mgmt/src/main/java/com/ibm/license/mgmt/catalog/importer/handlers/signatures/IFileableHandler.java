/*
 * Callback for a parent handler to receive a discovered item together with an integer type.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

public interface IFileableHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    public void setFile(String discoveredItem, Integer type);
}
