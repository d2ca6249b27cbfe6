package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.logging.msg.IMessage;
import com.ibm.license.mgmt.util.logging.msg.MessageImpl;

import java.sql.SQLException;

public class DB2TransactionException extends TransactionException {

    ///CLOVER:OFF
    /** Copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright Sample Works 2001, 2011. All rights reserved.";
    ///CLOVER:ON

	/**
	 * Constructor
	 * @param sqle The sql exception which generated this exception
	 */
	public DB2TransactionException(SQLException sqle) {
		// Built twice because both the identifier and the parameters are needed in the super call.
		super(
				DB2TransactionException.sqlExceptionToMessage(sqle)
					.getTMSID(),
				DB2TransactionException.sqlExceptionToMessage(sqle)
					.getTextParameters());
	}

	/**
	 * Converts a SQL exception into a code message exception.	
	 * The default will be CODDB3014E with the SQL message and error code.
	 * A transaction timeout generates the more specific CODDB3015E.
	 * @param sqle The sql exception to be converted
	 * @return	The resulting message
	 */
	private static IMessage sqlExceptionToMessage(SQLException sqle) {
		final String SQLSTATE = sqle.getSQLState();

		switch (sqle.getErrorCode()) {
			// Timeout needs both error code -952 and SQLSTATE 57014; anything else falls through.
			case -952 :
				// transaction timeout
				if (SQLSTATE != null && SQLSTATE.equals("57014")) {
					return new MessageImpl("CODDB3015E", null);
				}
		}

		// The parameters are the driver text, then the vendor error code.
		Object[] msgParams = { sqle.getMessage(), new Integer(sqle.getErrorCode())};
		return new MessageImpl("CODDB3014E", msgParams);
	}
}
