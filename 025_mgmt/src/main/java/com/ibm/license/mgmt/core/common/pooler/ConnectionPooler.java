package com.ibm.license.mgmt.core.common.pooler;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out database connections and takes them back.
 */
public interface ConnectionPooler {

    /**
     * Obtains a database connection.
     *
     * @param holdingClass name of the class that asks for the connection
     */
    Connection getConnection(String holdingClass) throws SQLException;

    /**
     * Obtains a database connection.
     */
    Connection getConnection() throws SQLException;

    /**
     * Gives a connection back.
     */
    void releaseConnection(Connection conn);
}
