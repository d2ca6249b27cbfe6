package com.ibm.db2.jcc;

/**
 * Stand-in for the DB2 JDBC driver's SQL communication area (see DB2Diagnosable): the full
 * message the database gave for a failed statement.
 */
public interface DB2Sqlca {

    String getMessage();
}
