/*
 * Declares only getSqlca, while the driver's interface also declares getThrowable and printTrace.
 */
package com.ibm.db2.jcc;

/**
 * Stand-in for the DB2 JDBC driver's diagnosable exception type (the driver is not served and
 * not shipped): an SQLException that carries the database's SQL communication area. No class
 * here implements it, so without the real driver callers take their own fallback path.
 */
public interface DB2Diagnosable {

    DB2Sqlca getSqlca();
}
