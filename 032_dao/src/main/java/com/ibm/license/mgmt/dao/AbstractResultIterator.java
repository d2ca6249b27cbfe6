/*
 * Wraps a JDBC Statement and its ResultSet as an iterator that yields one value object per row,
 * with subclasses turning the current row into an object through convert(). It reads one row
 * ahead: the constructor moves the cursor once, and the hasNext and preFetch fields record whether
 * the row under the cursor is still waiting to be returned. hasNext() and next() move the cursor
 * only when that row has already been returned. Every SQLException is rethrown as an SlmException,
 * and close() releases both JDBC objects.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractResultIterator<T extends DAO.PersistentVO> {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    
    protected Statement statement;
    protected ResultSet rset;
    protected boolean hasNext;
    /**
     * True while the cursor sits on a row that next() has not yet returned, or past the end;
     * hasNext then tells which of the two it is.
     */
    protected boolean preFetch;

    public AbstractResultIterator(Statement statement, ResultSet rset) throws SlmException {
        trace.debug("AbstractResultIterator("+statement+","+rset+")");
        this.statement = statement;
        this.rset = rset;
        try {
            hasNext = rset.next();
            preFetch = true;
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
    }

    /**
     * Must read only the row under the cursor, because next() positions the cursor before calling
     * it.
     */
    public abstract T convert() throws SQLException;
    
    public void close() throws SlmException {
        try {
            rset.close();
            rset = null;
            statement.close();
            statement = null;
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
    }

    public boolean hasNext() throws SlmException {
        if (!preFetch) {
            try {
                hasNext = rset.next();
                preFetch = true;
            } catch (SQLException e) {
                throw SqlUtility.sqlToSlmException(e);
            }
        }

        return hasNext;
    }

    public T next() throws SlmException {
        // For an empty result, the constructor leaves hasNext false and preFetch true, so next()
        // returns null without touching the cursor.
        if (preFetch && !hasNext) {
            return null;
        }
        T result = null;
        try {
            // When next() is called twice without hasNext() in between, the cursor moves here
            // instead.
            if (!preFetch && !rset.next()) {
                preFetch = true;
                hasNext = false;
                return null;
            }
            result = convert();
            preFetch = false;
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
        return result;
    }

    public void remove() throws SlmException {
        try {
            // previous() needs a scrollable result set and deleteRow() an updatable one, so the
            // statement must be created that way.
            if (preFetch) {
                // hasNext() has already moved on; step back to the row that next() returned.
                rset.previous();
                preFetch = false;
            }
            rset.deleteRow();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
    }
}
