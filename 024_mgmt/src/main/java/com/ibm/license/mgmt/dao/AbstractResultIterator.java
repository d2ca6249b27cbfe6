package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Class used by DAOs in order to iterate over a list of results and load only one results at one time.
 * This let the GC free each loaded element after it has been used (if it is not stored by the caller).
 * <b>NOTE: after using this class, the close() method should be called!</b>
 */
public abstract class AbstractResultIterator<T extends DAO.PersistentVO> {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( getClass() );	
	
	protected Statement statement;
	
	/** Result set (fetched by derived classes) */
	protected ResultSet rset;
	
	/** Value just after using next() or hasNext() */
	protected boolean hasNext;
	
	/** If we have already moved to the next row, and if so what was the hasNext() value */
	protected boolean preFetch;
	
	/**
	 * Constructor; moves to the first row.
	 * @param statement
	 * @param rset
	 */
	public AbstractResultIterator( Statement statement, ResultSet rset ) throws SlmException {
		trace.debug( "AbstractResultIterator(" + statement + "," + rset + ")" );
		this.statement = statement;
		this.rset = rset;
		try {
			// Reading the first row here means a hasNext() before the first next() does not
			// advance the cursor. For an empty result set hasNext is false, and next() returns
			// null at once.
			hasNext = rset.next();
			preFetch = true;
		} catch( SQLException sqle ) {
			throw SqlUtility.sqlToSlmException( sqle );
		}
	}

	/**
	 * Convert current record to a VO object.
	 * Called by next(). This method is not responsible to load next record, it's
	 * done by next() after having called convert().
	 * @return The VO object
	 */
	public abstract T convert() throws SQLException;
	
	/**
	 * Close iterator
	 */
	public void close() throws SlmException {
		try {
			rset.close();
			rset = null;
			statement.close();
			statement = null;
		} catch( SQLException sqle ) {
			throw SqlUtility.sqlToSlmException( sqle );
		}
	}

	/**
	 * Tells if there is still a next element
	 * @return True if there is still a (not fetched) element, false if last element has been loaded
	 */
	public boolean hasNext() throws SlmException {
		// preFetch stops repeated hasNext() calls from skipping rows: only the first call after a
		// next() advances the cursor.
		if( !preFetch ) {
			try {
				hasNext = rset.next();
				preFetch = true;
			} catch( SQLException sqle ) {
				throw SqlUtility.sqlToSlmException( sqle );
			}
		}
		return hasNext;
	}

	/**
	 * Return next element in the set.
	 * @return The specified element type or null if last element has been fetched.
	 */
	public T next() throws SlmException {
		if( preFetch && !hasNext ) {
			return null;
		}
		T vo = null;
		try {
			// When hasNext() was not called since the last next(), the cursor is still on the row
			// already converted and must advance first.
			if( !preFetch ) {
				if( !rset.next() ) {
					preFetch = true;
					hasNext = false;
					return null;
				}
			}
			vo = convert();
			// Cleared so the following hasNext() or next() moves past this row.
			preFetch = false;
		} catch( SQLException sqle ) {
			throw SqlUtility.sqlToSlmException( sqle );
		}
		return vo;
	}

	/**
	 * Remove current element.
	 */
	public void remove() throws SlmException {
		try {
			// Deletes the row under the cursor. This is the row just returned only if hasNext()
			// has not been called since next().
			rset.deleteRow();
		} catch( SQLException sqle ) {
			throw SqlUtility.sqlToSlmException( sqle );
		}
	}
	
}
