/*
 * Typed ITAMException: wrapping another ITAMException keeps that exception's error code and
 * parameters, while the other two constructors start from a new error code.
 */
package com.ibm.license.mgmt.util.exceptions;

public class UuidManagerException extends ITAMException
{

    public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

    public UuidManagerException(String errorCode , Object[] msgParms)
    {
        super(errorCode, msgParms);
    }

    public UuidManagerException(ITAMException exception)
    {
        super(exception);
    }

    public UuidManagerException(String errorCode)
    {
        super(errorCode);
    }
}
