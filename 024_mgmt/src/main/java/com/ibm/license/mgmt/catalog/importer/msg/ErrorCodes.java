package com.ibm.license.mgmt.catalog.importer.msg;

/**
 * Final holder class. It defines only the identification string.
 */
public final class ErrorCodes
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

}
