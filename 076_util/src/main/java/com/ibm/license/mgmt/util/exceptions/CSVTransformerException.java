/*
 * Signals failures in CSV transformation, passing an error code with optional message parameters,
 * or another ITAMException's message details, to ITAMException.
 */
package com.ibm.license.mgmt.util.exceptions;

public class CSVTransformerException extends ITAMException  
{
	public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";
  
	public CSVTransformerException(String errorCode , Object[] msgParms)
  	{
    		super(errorCode, msgParms);
  	}
  	
	public CSVTransformerException(ITAMException exception) 
	{
    		super(exception);
  	}
  	
	public CSVTransformerException(String errorCode) 
	{
		super(errorCode);
  	}
}
