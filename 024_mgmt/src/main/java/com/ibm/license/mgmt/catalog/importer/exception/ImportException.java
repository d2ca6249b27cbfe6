/*
 * Checked exception for a failed catalog import; its three constructors take a message, a message
 * with its cause, or a cause alone, and pass them straight to Exception.
 */
package com.ibm.license.mgmt.catalog.importer.exception;

/**
 * Failure of a software catalog import: parsing, validation or persistence of the catalog.
 */
public class ImportException extends Exception {
    private static final long serialVersionUID = 3571106528318377452L;

    public ImportException(String message) {
        super(message);
    }

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImportException(Throwable cause) {
        super(cause);
    }
}
