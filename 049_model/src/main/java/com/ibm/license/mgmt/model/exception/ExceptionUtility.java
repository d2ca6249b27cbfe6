package com.ibm.license.mgmt.model.exception;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.sql.SQLException;

/**
 * Util class for handling exceptions
 *
 */
public class ExceptionUtility {

    /**
     * Method converting an exception caused by a SQLException to a service exception
     * @param e - exception to convert; its cause may be a SQLException
     * @param params - parameters that can be used in the not-found error message
     * @return resulting ServiceException
     */
    public static ServiceException exceptionToServiceException(Exception e, String... params) {
        ServiceException serviceException;
        // Only the direct cause is checked. A null cause, or a SQLException nested deeper, falls
        // through to the generic CODDB3007E.
        if (e.getCause() instanceof SQLException) {
            SQLException cause = (SQLException)e.getCause();

            SlmException slmException = SqlUtilityForExceptions.sqlToSlmException(cause);
            // check if the deadlock or timeout exception
            if (slmException.getErrorCode().equals("CODDB2009E") || slmException.getErrorCode().equals("CODDB3021E")) {
                // Both codes collapse into one exception keyed CODDB3021E with no message
                // parameters, so callers cannot tell which code occurred.
                serviceException = new TransactionDeadlockOrTimeOut("CODDB3021E", null);
            // check not found
            } else if (slmException.getErrorCode().equals("CODDB2002E")) {
                // Only the first two params fill the message; extra ones are ignored. With fewer
                // than two, both slots become empty strings rather than partly filled.
                if (params.length >= 2) {
                    serviceException = new EntityNotFoundException("CODDB2011E", new Object[] {
                            params[0], params[1] });
                } else {
                    serviceException = new EntityNotFoundException("CODDB2011E", new Object[] { "", "" });
                }
            } else {
                // Any other code keeps the translated error code and its text parameters, but as a
                // plain ServiceException.
                serviceException = new ServiceException(slmException.getErrorCode(),
                        slmException.getTextParameters());
            }
        } else {
            serviceException = new ServiceException("CODDB3007E", null);
        }
        return serviceException;
    }
}
