package com.ibm.license.mgmt.admin.catalog.utils;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * <p>The SQL utility.</p>
 */
public class SqlUtility {
	/**
	 * Plain informational string; nothing in this class reads it.
	 */
	protected static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001-2003. All rights reserved.";
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SqlUtility.class);
	/**
	 * Single-quote character used to delimit and escape SQL string literals in toSQLString.
	 */
	private static final char APO = '\'';

	/**
	 * Sets a long value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param value the long value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setLong (PreparedStatement st, int i, long value) throws SQLException {
		// Traces the value before binding, so a failing bind still leaves the value in the trace.
		trace.debug ("setLong:" + value);
		st.setLong (i, value);
	}
	
	/**
	 * Sets an optional long value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param value the long value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setOptLong (PreparedStatement st, int i, Long value) throws SQLException {
		trace.debug ("setOptLong:" + value);
		if (value == null)
			st.setNull (i, java.sql.Types.BIGINT); 
		else
			st.setLong (i, value.longValue ());
	}
	
	/**
	 * Gets a long value from a result set, given the position of the value.
	 * @return the long value
	 * @param rs the result set
	 * @param i the position of the value
	 * @throws SQLException if a database access error occurs
	 */
	public static final long getLong (ResultSet rs, int i) throws SQLException {
		return rs.getLong (i);
	}
	
	/**
	 * Gets an optional long value from a result set, given the position of the value.
	 * @return the long value, or <CODE>null</CODE>
	 * @param rs the result set
	 * @param i the position of the value
	 * @throws SQLException if a database access error occurs
	 */
	public static final Long getOptLong (ResultSet rs, int i) throws SQLException {
		// getLong returns 0 for SQL NULL, so wasNull must be checked right after this read to tell
		// NULL from a stored 0.
		long value = rs.getLong (i);
		if (rs.wasNull())
			return null;
		else
			return new Long (value);
	}

	/**
	 * Sets a short value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param value the short value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setShort (PreparedStatement st, int i, short value) throws SQLException {
		trace.debug ("setShort:" + value);
		st.setShort (i, value);
	}
	
	/**
	 * Sets an optional short value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param value the short value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setOptShort (PreparedStatement st, int i, Short value) throws SQLException {
		trace.debug ("setOptShort:" + value);
		if (value == null)
			st.setNull (i, java.sql.Types.SMALLINT);
		else
			st.setShort (i, value.shortValue ());
	}
	
	/**
	 * Returns a short value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @return the short value
	 * @throws SQLException if a database access error occurs
	 */
	public static final short getShort (ResultSet rs, int i) throws SQLException {
		return rs.getShort (i);
	}
	
	/**
	 * Returns an optional short value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @throws SQLException if a database access error occurs
	 */
	public static final Short getOptShort (ResultSet rs, int i) throws SQLException {
		// getShort returns 0 for SQL NULL; the wasNull check must follow this read directly.
		short value = rs.getShort (i);
		if (rs.wasNull())
			return null;
		else
			return new Short (value);
	}
	
	/**
	 * Sets an int value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param value the int value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setInt (PreparedStatement st, int i, int value) throws SQLException {
		trace.debug ("setInt:" + value);
		st.setInt (i, value);
	}
	
	/**
	 * Sets an optional int value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param value the int value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setOptInt (PreparedStatement st, int i, Integer value) throws SQLException {
		trace.debug ("setOptInt:" + value);
		if (value == null)
			st.setNull (i, java.sql.Types.INTEGER);
		else
			st.setInt (i, value.intValue ());
	}
	
	/**
	 * Returns an int value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @return the int value
	 * @throws SQLException if a database access error occurs
	 */
	public static final int getInt (ResultSet rs, int i) throws SQLException {
		return rs.getInt (i);
	}
	
	/**
	 * Returns an optional int value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @throws SQLException if a database access error occurs
	 */
	public static final Integer getOptInt (ResultSet rs, int i) throws SQLException {
		// getInt returns 0 for SQL NULL; the wasNull check must follow this read directly.
		int value = rs.getInt (i);
		if (rs.wasNull())
			return null;
		else
			return new Integer (value);
	}
	
	/**
	 * Sets a string value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param str the string value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setString (PreparedStatement st, int i, String str) throws SQLException {
		// A null str throws NullPointerException at the equals call below; use setOptString to
		// bind NULL.
		trace.debug ("setString:" + str);
		// An empty string is bound as a single blank instead of "".
		if (str.equals (""))
			str = " ";
		st.setString (i, str);
	}
	
	/**
	 * Sets an optional string value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param str the string value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setOptString (PreparedStatement st, int i, String str) throws SQLException {
		trace.debug ("setOptString:" + str);
		if (str == null)
			st.setNull (i, java.sql.Types.VARCHAR); 
		else
			st.setString (i, str);
	}
	
	/**
	 * Returns a string value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @return the string value
	 * @throws SQLException if a database access error occurs
	 */
	public static final String getString (ResultSet rs, int i) throws SQLException {
		// SQL NULL is mapped to "", so callers cannot tell NULL from an empty column here.
		String ret = rs.getString (i);
		if ( ret != null)
			return ret;
		return "";
	}
	
	/**
	 * Returns an optional string value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @throws SQLException if a database access error occurs
	 */
	public static final String getOptString (ResultSet rs, int i) throws SQLException {
		String value = rs.getString (i);
		if (rs.wasNull())
			return null;
		else 
			return value;
	}

	/**
	 * Returns a boolean value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @return the boolean value
	 * @throws SQLException if a database access error occurs
	 */
	public static final boolean getBoolean(ResultSet rs, int i) throws SQLException {
		// Only 1 means true: 0, any other number and SQL NULL (read as 0) all give false.
		short tmp = rs.getShort(i);
		if (tmp == 1)
			return true;
		else
			return false;
	}

	/**
	 * Sets a boolean value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param value the boolean value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setBoolean(PreparedStatement st, int i, boolean value) throws SQLException {
		trace.debug ("setBoolean:" + value);
		// Stored as 1 or 0, the same encoding getBoolean reads back.
		if (value)
			st.setInt(i, 1);
		else
			st.setInt(i, 0);
	}

	/**
	 * Sets a char value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param str the char value
	 * @throws SQLException if a database access error occurs
	 */

	public static final void setChar (PreparedStatement st, int i, String str) throws SQLException {
		trace.debug ("setChar:" + str);
		if (str.equals (""))
			str = " ";
		// Leading and trailing blanks are removed before binding, e.g. " AB " binds as "AB".
		st.setString (i, str.trim ());
	}
	
	/**
	 * Sets an optional char value into a result set, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param str the char value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setOptChar (PreparedStatement st, int i, String str) throws SQLException {
		trace.debug ("setOptString:" + str);
		if (str == null)
			st.setNull (i, java.sql.Types.VARCHAR); 
		else st.setString (i, str.trim ());
	}
	
	/**
	 * Returns a char value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @return the char value
	 * @throws SQLException if a database access error occurs
	 */
	public static final String getChar (ResultSet rs, int i) throws SQLException {
		// Blanks are trimmed from the stored value; a NULL column throws NullPointerException at
		// trim, so use getOptChar for nullable columns.
		String ret = rs.getString (i);
		return ret.trim ();
	}
	
	/**
	 * Returns an optional char value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @throws SQLException if a database access error occurs
	 */
	public static final String getOptChar (ResultSet rs, int i) throws SQLException {
		String value = rs.getString (i);
		// wasNull must follow the getString call; trimming happens only for non-NULL values.
		if (rs.wasNull())
			return null;
		else {
			value = value.trim ();
			return value;
		}
	}
	
	/**
	 * Sets a timestamp value into a statement, given the position of the value.
	 * @param st the statement
	 * @param i the position of the value
	 * @param timestamp the timestamp value
	 * @throws SQLException if a database access error occurs
	 */
	public static final void setTimestamp (PreparedStatement st, int i, Timestamp timestamp) throws SQLException {
		trace.debug ("setTimestamp:" + timestamp);
		st.setTimestamp (i, timestamp);
	}

	/**
	 * Sets an Optional Timestamp object
	 * @param st the SQL statement to be set
	 * @param i the index of the wildcard in the SQL statement
	 * @param timestamp the timestamp value
	 * @exception SQLException if a database access error occurs
	 */
	public static final void setOptTimestamp (PreparedStatement st, int i, Timestamp timestamp) throws SQLException {
		trace.debug ("setOptTimestamp:" + timestamp);
		if (timestamp == null)
			st.setNull (i, java.sql.Types.TIMESTAMP); 
		else
			st.setTimestamp (i, timestamp);
	}
	
	/**
	 * Returns a timestamp value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @return the timestamp value
	 * @throws SQLException if a database access error occurs
	 */
	public static final Timestamp getTimestamp (ResultSet rs, int i) throws SQLException {
		return rs.getTimestamp (i);
	}
	
	/**
	 * Returns an optional timestamp value from a result set, given the position of the value.
	 * @param rs the result set
	 * @param i the position of the value
	 * @throws SQLException if a database access error occurs
	 */
	public static final Timestamp getOptTimestamp (ResultSet rs, int i) throws SQLException {
		Timestamp value = rs.getTimestamp (i);
		if (rs.wasNull())
			return null;
		else
			return value;
	}
	
	/** 
	 * Transforms a String type to a SQL string 
	 * */
	public static final String toSQLString (String str) {
		// A null input gives the bare SQL keyword null, without quotes.
		if ( str == null)
			return "null";
		// Each apostrophe is doubled and the result is wrapped in apostrophes, e.g. it's becomes
		// 'it''s'.
		int i = str.indexOf (APO);
		if ( i > -1){
			StringBuffer buf = new StringBuffer (str.length () + 1);
			int lastInd = 0;
			while ( i != -1){
				buf.append ( str.substring (lastInd, i));
				buf.append (APO);
				// lastInd stays on the apostrophe just found, so the next substring starts with it
				// and it is written twice.
				lastInd = i;
				i = str.indexOf (APO, i+1);
			}
			buf.append (str.substring (lastInd));
			str = buf.toString ();
		}
		return APO+str+APO;
	}
	
	//= Returns true if the specified SQLException is caused by a timeout ==
	private final static String JDBC_SQL_STATE_CANCELED_BY_INTR = "57014";
	
	/**
	 * True only when the SQL state equals JDBC_SQL_STATE_CANCELED_BY_INTR; a null SQL state gives
	 * false.
	 */
	public static final boolean isTimeoutException  (SQLException sqle) {
		String sqlState = sqle.getSQLState ();
		if ((sqlState != null) && (sqlState.equals (JDBC_SQL_STATE_CANCELED_BY_INTR)))
			return true;
		else
		return false;
	}
}
