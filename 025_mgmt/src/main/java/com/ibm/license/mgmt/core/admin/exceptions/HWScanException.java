/*
 * Exception type for hardware scan configuration errors, built from a message text, an error code
 * with message parameters, or another ITAMException.
 */
package com.ibm.license.mgmt.core.admin.exceptions;

import com.ibm.license.mgmt.util.exceptions.ITAMException;

public class HWScanException extends ITAMException 
{
  public HWScanException(String error) 
  {
    super(error);
  } // HWScanException
  
  public HWScanException(String errorCode, Object[] msgParms)
  {
    super(errorCode, msgParms);
  } // HWScanException
  
  public HWScanException(ITAMException exception)
  {
    super(exception);
  } // HWScanException
} // HWScanException
