package com.ibm.license.mgmt.admin.catalog.util.jdbc;

/**
 * This is StatementKey for JDBC statement.
 * 
 */
public final class StatementKey {

    /** The static copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

    /** SQL statement value. */
    private String sql = null;

    /** Result set type value. */
    private int resultSetType;

    /** Result set concurrency value. */
    private int resultSetConcurrency;


    /**
     * Construct a <code>StatementKey</code> object.
     * 
     * @param sql
     *            The SQL statement.
     * @param resultSetType
     *            The result set type.
     * @param concurrency
     *            The result set concurrency.
     */
    public StatementKey(String sql, int resultSetType, int concurrency) {
        // Fields are set only here, so a key's hash and equality never change while it is stored
        // in a map.
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = concurrency;
    }


    /**
     * Test for equality.
     * 
     * @param obj
     *            The object to be compared.
     * @return Returns true if equal, false otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if ((obj instanceof StatementKey) == false) {
            return false;
        }

        StatementKey key = (StatementKey) obj;

        // sql must be non-null in this key or this throws NullPointerException. The text is
        // matched exactly, so "SELECT 1" and "select 1" are different keys.
        if (sql.equals(key.sql) == false) {
            return false;
        }

        if (key.resultSetType != this.resultSetType) {
            return false;
        }

        if (key.resultSetConcurrency != this.resultSetConcurrency) {
            return false;
        }

        return true;
    }


    /** The hashing code. */
    public int hashCode() {
        int result = (sql.hashCode() + this.resultSetType << 16 + this.resultSetConcurrency << 16);
        return result;
    }


    /**
     * A string representation of the statement key.
     * 
     * @return Returns a string representation of this class.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // The full SQL text is printed. Both result set settings print as their raw int values.
        buffer.append("StatementKey[").append(" sql=\"").append(sql).append("\"").append(
                " resultSetType=").append(this.resultSetType).append(
                " resultSetConcurrency=").append(this.resultSetConcurrency).append(
                " ]");

        return buffer.toString();
    }

}
