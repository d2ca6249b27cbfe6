/*
 * Carries a transaction error code and optional message parameters to ITAMException; the copy
 * constructor takes over another exception's message details, so its code and parameters survive
 * rewrapping.
 */
package com.ibm.license.mgmt.util.exceptions;

/**
 * TransactionException is an ITAMException for transaction errors.
 */
public class TransactionException extends ITAMException
{
	public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";
	
	public TransactionException(String errorCode, Object[] msgParms)
	{
		super(errorCode, msgParms);
	}
	public TransactionException(ITAMException exception)
	{
		super(exception);
	}
	public TransactionException(String errorCode)
	{
		super(errorCode);
	}
}
