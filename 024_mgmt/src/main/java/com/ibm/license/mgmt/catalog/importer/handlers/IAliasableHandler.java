package com.ibm.license.mgmt.catalog.importer.handlers;

/**
 * Interface that should be implemented by handlers which support aliases.
 *
 */
public interface IAliasableHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    /**
     * AliasHandler passes the name of a preferred alias, which is null when the name attribute is
     * missing.
     */
    public abstract void setAlias(String alias);
}
