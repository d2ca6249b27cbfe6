/*
 * Wraps a SQLException raised while stepping through a result set in a ResultIteratorException,
 * taking its message ID and text parameters from a private mapping of the SQL error code and SQL
 * state.
 */
package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.ResultIteratorException;
import com.ibm.license.mgmt.util.logging.msg.IMessage;
import com.ibm.license.mgmt.util.logging.msg.MessageImpl;

import java.sql.SQLException;

public class DB2ResultIteratorException extends ResultIteratorException {

	///CLOVER:OFF
    /** Copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright Sample Works 2001, 2011. All rights reserved.";
	///CLOVER:ON

	/**
	 * @param sqle The sql exception which generated this exception
	 */
	public DB2ResultIteratorException(SQLException sqle) {
		super(
				DB2ResultIteratorException.sqlExceptionToMessage(sqle)
					.getTMSID(),
				DB2ResultIteratorException.sqlExceptionToMessage(sqle)
					.getTextParameters());
	}

	private static IMessage sqlExceptionToMessage(SQLException sqle) {
		final String SQLSTATE = sqle.getSQLState();

		// Error code -952 with SQL state 57014 gives CODDB3015E with no parameters; -952 with any
		// other or a null state falls out of the switch to CODDB3014E with the SQL message and
		// error code.
		switch (sqle.getErrorCode()) {
			case -952 :
				// transaction timeout
				if (SQLSTATE != null && SQLSTATE.equals("57014")) {
					return new MessageImpl("CODDB3015E", null);
				}
		}

		Object[] msgParams = { sqle.getMessage(), new Integer(sqle.getErrorCode())};
		return new MessageImpl("CODDB3014E", msgParams);
	}
}
