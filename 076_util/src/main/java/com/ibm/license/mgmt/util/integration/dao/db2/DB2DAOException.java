/*
 * Turns a JDBC SQLException into a DAOException that carries a message id and text parameters. The
 * static helper picks the message from the vendor error code and SQL state. The constructor passes
 * the chosen id and parameters to the DAOException constructor.
 */
package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.logging.msg.IMessage;
import com.ibm.license.mgmt.util.logging.msg.MessageImpl;

import java.sql.SQLException;

public class DB2DAOException extends DAOException {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    private static IMessage sqlExceptionToMessage(SQLException sqle) {
        Object textParams[];
        int errorCode = sqle.getErrorCode();
        IMessage message;
        String sqlState = sqle.getSQLState();
        switch (errorCode) {
        case -952: //SQLException
            // Error code -952 maps to CODDB3015E with no parameters only when the SQL state is
            // "57014". The null check sends a missing state to the generic message instead of
            // throwing.
            if (sqlState != null && sqlState.equals("57014")) {
                message = new MessageImpl("CODDB3015E", null); 
            } else {
                textParams = new Object[2];
                textParams[0] = sqle.getMessage();
                textParams[1] = new Integer(sqle.getErrorCode());
                message = new MessageImpl("CODDB3014E", textParams);                
            }
            break;
        case -302: //SQLException
            message = new MessageImpl("CODDB3018E",  null);
            break;
        // Any other code, for example -911, gets CODDB3014E with two parameters: the driver
        // message and the error code.
        default:
            textParams = new Object[2];
            textParams[0] = sqle.getMessage();
            textParams[1] = new Integer(sqle.getErrorCode());
            message = new MessageImpl("CODDB3014E", textParams);
        }
        return message;
    }
    
    public DB2DAOException(SQLException sqle) {
        super(sqlExceptionToMessage(sqle).getTMSID(), sqlExceptionToMessage(sqle).getTextParameters()); 
    }
}
