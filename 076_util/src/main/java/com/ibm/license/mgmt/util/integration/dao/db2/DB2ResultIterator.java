package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.ResultIteratorException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Iterates over the rows of a result set
 */
public abstract class DB2ResultIterator implements IResultIterator {

    ///CLOVER:OFF
    /** Copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright Sample Works 2001, 2011. All rights reserved.";
    ///CLOVER:ON

	// Statement
	protected Statement stmt;

	// ResultSet
	protected ResultSet rs;

    /**
     * Pre-fetch flag
     */
    protected boolean preFetch = false;

    /**
     * Has next
     */
    protected boolean hasNext = false;

	/**
	 * Constructor
	 * @param stmt The statement
	 * @param rs The result set
	 */
	public DB2ResultIterator(Statement stmt, ResultSet rs) {
		this.stmt = stmt;
		this.rs = rs;
	}

	/**
	 * @see com.ibm.license.mgmt.util.integration.dao.IResultIterator#next()
	 */
	public Object next() throws ResultIteratorException {
        // Here hasNext() has already reached the end, so rs.next() is not called again.
        if (preFetch && !hasNext) {
    		// if no more rows return null
    		return null;
        }

        // Stays null when there is no further row, so a null return marks the end.
        Object object = null;

		try {
        	// If hasNext() already advanced the cursor, that row is read without a second
        	// rs.next(). Example: hasNext(), hasNext(), next() moves the cursor once and reads the
        	// first row.
        	if (preFetch || rs.next()) {
        		object = nextObject();
        	}
		} catch (SQLException sqle) {
			throw new DB2ResultIteratorException(sqle);
		}

        // Clearing the flag makes the next hasNext() or next() advance the cursor again.
        preFetch = false;

		return object;
	}

	/**
	 * Get the next object
	 * @return The next object
	 * @throws SQLException One or more SQL error
	 */
	public abstract Object nextObject() throws SQLException;

	/**
	 * @see com.ibm.license.mgmt.util.integration.dao.IResultIterator#close()
	 */
	public void close() {
		// close the result set
		DB2Utility.close(rs);
		// close the statement
		DB2Utility.close(stmt);
	}

    /**
     * @see com.ibm.license.mgmt.util.integration.dao.IResultIterator#hasNext()
     */
    public boolean hasNext()throws ResultIteratorException {
        // Repeated calls without next() return the cached answer, so no rows are skipped.
        if (!preFetch) {
            try {
                hasNext = rs.next();
                preFetch = true;
            } catch (SQLException sqle) {
                throw new DB2ResultIteratorException(sqle);
            }
        }

        return hasNext;
    }
}
