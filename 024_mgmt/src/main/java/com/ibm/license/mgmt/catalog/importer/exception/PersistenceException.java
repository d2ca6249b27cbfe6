/*
 * ImportException subtype carrying a message and cause, declared by CatalogHandler when it merges
 * the catalog at document end.
 */
package com.ibm.license.mgmt.catalog.importer.exception;

public class PersistenceException extends ImportException {
    private static final long serialVersionUID = -2132378663193005273L;

    public PersistenceException(String message, Exception ex) {
        super(message, ex);
    }
}
