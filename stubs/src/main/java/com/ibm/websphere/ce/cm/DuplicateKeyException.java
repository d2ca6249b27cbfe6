package com.ibm.websphere.ce.cm;

import java.sql.SQLException;

/**
 * Stand-in for the application server's exception for a unique-key violation: the server's data
 * source throws it in place of the driver's SQLException (SQLSTATE 23505). Outside that server
 * nothing maps driver errors to it, so a duplicate key reaches callers as a plain SQLException.
 */
public class DuplicateKeyException extends SQLException {

    private static final long serialVersionUID = 1L;

    public DuplicateKeyException(String reason, String sqlState, int vendorCode) {
        super(reason, sqlState, vendorCode);
    }
}
