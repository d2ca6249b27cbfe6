package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SlmValidationException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.ValidationException;

/**
 * Utility class for the service impl layer.
 * 
 */
public class ServiceUtility {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /**
     * Creates a ServiceException object according to the exception class type. SlmValidationException has
     * special treatment here specifically.
     * 
     * @param exception
     * @return service exception
     */
    public static ServiceException convertSlmException(final SlmException exception) {
        // SlmValidationException becomes a ValidationException; every other SlmException,
        // subclasses included, becomes a plain ServiceException. Both keep the error code and text
        // parameters unchanged. A null argument fails the instanceof test and then throws
        // NullPointerException.
        if (exception instanceof SlmValidationException) {
            return new ValidationException(exception.getErrorCode(), exception.getTextParameters());
        } else {
            return new ServiceException(exception.getErrorCode(), exception.getTextParameters());
        }
    }

    /**
     * Method getWorkStatusMapping.
     * 
     * @param status
     * @return int
     */
    public static int getWorkStatusMapping(WorkScheduler.WorkStatus status) throws SlmException {
        int state = -1;

        // Switching on a null status throws NullPointerException, and an unlisted constant keeps
        // -1. The numbers do not follow enum order: SUCCESSFUL 1, FAILED 2, CANCELED 3.
        switch (status) {
        case UNKNOWN_STATUS:
            state = -1;
            break;
        case IN_PROGRESS:
            state = 0;
            break;
        case CANCELED:
            state = 3;
            break;
        case SUCCESSFUL:
            state = 1;
            break;
        case FAILED:
            state = 2;
            break;
        }

        return state;
    }
}
