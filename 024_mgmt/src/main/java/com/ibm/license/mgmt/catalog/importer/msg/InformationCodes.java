/*
 * Declares string constants that serve as CatalogImporter message codes: start, success and
 * cancellation of an import, one code per kind of catalog data being imported, and the check for a
 * newer catalog version.
 */
package com.ibm.license.mgmt.catalog.importer.msg;

public final class InformationCodes
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    // Message codes for CatalogImporter

    public static final String CATALOG_IMPORT_STARTED = "CODIC0001I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORT_SUCCESSFUL = "CODIC0002I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORT_CANCELLED = "CODIC0003I"; //$NON-NLS-1$

    public static final String CATALOG_IMPORTING_PLATFORMS = "CODIC0004I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORTING_MANUFACTURERS = "CODIC0005I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORTING_SIGNATURES = "CODIC0006I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORTING_COMPONENTS = "CODIC0007I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORTING_PIDS = "CODIC0008I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORTING_PART_NUMBERS = "CODIC0009I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORTING_PRODUCTS = "CODIC0010I"; //$NON-NLS-1$

    /**
     * Numbering jumps from CODIC0010I to CODIC0019I; the codes in between are not declared in this
     * class.
     */
    public static final String CATALOG_IMPORT_CHECKING4_NEW_VERSION = "CODIC0019I"; //$NON-NLS-1$
    public static final String CATALOG_IMPORT_NO_NEW_VERSION = "CODIC0020I"; //$NON-NLS-1$
}
