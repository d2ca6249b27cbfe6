/*
 * Reads and writes single named values in the catalog control tables, one row per property, using
 * the table and name a ControlProperty carries. Most operations come in two forms. One form takes
 * the caller's connection and leaves the transaction to it. The other obtains its own connection
 * from DatabaseManager, delegates, commits on success, rolls back on PersistenceException and
 * releases the connection in a finally block. getValueColumn picks the value column for each
 * table, and statements are built as SQL text.
 */
package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.persistence.mappers.TimeoutException;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.utils.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ControlTableHandler {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
    
    /**
     * SQL expression for setValueRaw: the current timestamp minus CURRENT TIMEZONE, formatted to
     * whole seconds, with '.999999' appended as the fraction.
     */
    public static final String CATALOG_LAST_UPDATE_TIME_EXPRESSION = " (VARCHAR_FORMAT(CURRENT TIMESTAMP - " +
            "CURRENT TIMEZONE, 'YYYY-MM-DD HH24:MI:SS') concat '.999999') ";
    
    /**
     * Gets the value of a property from its control table.
     * @param property the name of the property to read
     * @return String containing the value of the property
     * @throws PersistenceException if problems occur
     */
    public static String getValue(ControlProperty property) throws PersistenceException {
        String value = null;
        Connection connection = null;
        try {
            // A connection failure is wrapped before the next try block, so nothing is rolled back
            // or cleaned up in that case.
            connection = DatabaseManager.getConnection(ControlTableHandler.class.getName());
        } catch (SQLException e) {
            throw new PersistenceException("Unable to get connection.", e);
        }
        try {
            value = getValue(connection, property);
            DatabaseManager.commit(connection);
        } catch (PersistenceException e) {
            // Only a PersistenceException leads to a rollback; a runtime exception such as
            // getValueColumn's IllegalArgumentException skips it but still reaches the cleanup.
            DatabaseManager.rollback(connection);
            throw e;
        } finally {
            DatabaseManager.cleanUp(connection);
        }
        return value;
    }
    
    /**
     * Gets the value of a property from a table.
     * @param connection database connection
     * @param property the name of the property to read
     * @return String containing the value of the property
     * @throws PersistenceException if problems occur
     */
    public static String getValue(Connection connection, ControlProperty property) throws PersistenceException {
        Statement statement = null;
        String value = null;
        // Runs before the try, so an unknown table fails with IllegalArgumentException before any
        // statement is created.
        String valueColumn = getValueColumn(property.getTableName());
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            // For CATALOG_ID this runs SELECT CTRL_VALUE FROM SWCAT.CONTROL WHERE NAME
            // ='CATALOG_ID'.
            resultSet = statement.executeQuery("SELECT " + valueColumn + " FROM "
                    + property.getTableName() + " WHERE NAME ='" + property.getName() + "'");
            // a row for the property is assumed to exist
            resultSet.next();
            // With no row, the cursor is not on a valid row, so getString raises SQLException,
            // which is rethrown as a PersistenceException.
            value = resultSet.getString(1);
        } catch (SQLException e) {
            throw new PersistenceException("Unable to retrieve property: " +
                    property.getName() + " from table "+ property.getTableName(), e);
        } finally {
            DatabaseManager.cleanUp(resultSet);
            DatabaseManager.cleanUp(statement);
        }
        return value;
    }
    
    /**
     * Stores a non binary content in the control table.
     * @param property name of the property to store
     * @param value value of a property
     * @throws PersistenceException if problems occur
     */
    public static void setValue(ControlProperty property, String value) throws PersistenceException {
        // Escapes and quotes the value, so O'Neil is stored as the literal 'O''Neil'. A null value
        // is concatenated as the text null inside quotes, not as SQL NULL.
        setValueRaw(property, "'" + escapeLiteral(value) + "'");
    }
    
    
    /**
     * rawValue goes into the SET clause unquoted, so it must be a literal the caller has already
     * quoted or an SQL expression such as CATALOG_LAST_UPDATE_TIME_EXPRESSION.
     */
    public static void setValueRaw(ControlProperty property, String rawValue) throws PersistenceException {
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection(ControlTableHandler.class.getName());
        } catch (SQLException e) {
            throw new PersistenceException("Unable to get connection.", e);
        }
        try {
            setValueRaw(connection, property, rawValue);
            DatabaseManager.commit(connection);
        } catch (PersistenceException e) {
            DatabaseManager.rollback(connection);
            throw e;
        } finally {
            DatabaseManager.cleanUp(connection);
        }
    }
    
    public static void setValueRaw(Connection connection, ControlProperty property, String rawValue) throws PersistenceException {
    	setValueRaw(connection, property, rawValue, null);
    }
    
    /**
     * A null timeout keeps the statement's default; otherwise the value is the JDBC query timeout
     * in seconds.
     */
    public static void setValueRaw(Connection connection, ControlProperty property, String rawValue, Integer timeout) throws PersistenceException {
        Statement statement = null;
        String valueColumn = getValueColumn(property.getTableName());
        try {
            statement = connection.createStatement();
            if (timeout != null) {
        		statement.setQueryTimeout(timeout.intValue());
            }
            // An UPDATE that matches no row changes nothing and raises no error, so the property
            // row must already exist, for example one inserted by createValueRaw.
            statement.executeUpdate("UPDATE " + property.getTableName() + " SET " + valueColumn + " = " + rawValue 
                    + " WHERE NAME = '" + property.getName() + "'");
        } catch (SQLException e) {
            // SqlUtility decides which failures are timeouts, and those become a TimeoutException;
            // every other SQL error becomes a PersistenceException.
            if (SqlUtility.isTimeoutException(e)) {
                throw new TimeoutException("Timeout storing property: " + 
                    property.getName() + " to table "+ property.getTableName(), e);
            }
            throw new PersistenceException("Unable to store property: " +
                    property.getName() + " to table "+ property.getTableName(), e);
        } finally {
            DatabaseManager.cleanUp(statement);
        }        
    }
    
    /**
     * Same connection, commit, rollback and cleanup handling as the own-connection setValueRaw.
     */
    public static void createValueRaw(ControlProperty property, String rawValue) throws PersistenceException {
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection(ControlTableHandler.class.getName());
        } catch (SQLException e) {
            throw new PersistenceException("Unable to get connection.", e);
        }
        try {
            createValueRaw(connection, property, rawValue);
            DatabaseManager.commit(connection);
        } catch (PersistenceException e) {
            DatabaseManager.rollback(connection);
            throw e;
        } finally {
            DatabaseManager.cleanUp(connection);
        }
    }
    
    public static void createValueRaw(Connection connection, ControlProperty property, String rawValue) throws PersistenceException {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            // Supplies the name and the value by column position. Unlike setValueRaw, the value is
            // escaped and quoted here, so it is stored as text rather than evaluated as an
            // expression.
            statement.executeUpdate("INSERT INTO " + property.getTableName() + " VALUES ('" 
                    + property.getName() + "' , '" + escapeLiteral(rawValue) + "')");
        } catch (SQLException e) {
            throw new PersistenceException("Unable to crete property: " +
                    property.getName() + " to table "+ property.getTableName(), e);
        } finally {
            DatabaseManager.cleanUp(statement);
        }
    }
    
    /**
     * Matches the exact table constant: ADM.CONTROL gives VALUE and SWCAT.CONTROL gives
     * CTRL_VALUE. A null tableName throws NullPointerException.
     */
    public static String getValueColumn(String tableName) {
        if (tableName.equals(ControlProperty.ADM_CONTROL_TABLE)) {
            return "VALUE";
        } else if (tableName.equals(ControlProperty.SWCAT_CONTROL_TABLE)) {
            return "CTRL_VALUE";
        } else {
            throw new IllegalArgumentException("table " + tableName + " is not valid");
        }
    }
    
    /** Doubles single quotes so the value can be placed inside an SQL string literal. */
    private static String escapeLiteral(String value) {
        // Null comes back as null; otherwise every quote is doubled, so a'b' becomes a''b''.
        return value == null ? null : value.replace("'", "''");
    }
    
}
