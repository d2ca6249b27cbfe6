package com.ibm.license.mgmt.hwinfo.exception;

import com.ibm.license.mgmt.util.exceptions.ITAMException;

/**
 * Exception thrown by Hardware Info subsystem.
 */
public class HardwareInventoryManagerException extends ITAMException
{

    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Basic constructor for this exception.
     * 
     * @param causeException exception which caused this exception to be thrown as a wrapper of its
     *            own
     */
    public HardwareInventoryManagerException(ITAMException causeException)
    {
        // The cause goes to ITAMException unchanged. Only an ITAMException can be wrapped here, so
        // other exception types need converting first.
        super(causeException);
    }
    
    
    /**
     * Basic constructor for this exception.
     * 
     * @param errorCode unique code of an error that this exception refers to
     */
    public HardwareInventoryManagerException(String errorCode)
    {
        // The error code goes to the superclass as is. This class adds no fields of its own.
        super(errorCode);
    }


    /**
     * Basic constructor for this exception.
     * 
     * @param errorCode unique code of an error that this exception refers to
     * @param messageParameters error message parameters
     */
    public HardwareInventoryManagerException(String errorCode, Object[] messageParameters)
    {
        // The parameters go to the superclass together with the error code.
        super(errorCode, messageParameters);
    }
}
