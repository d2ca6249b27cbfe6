package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This class is used for throwing a 'Persistence' exception.
 * <br><br>
 * 
 * 
 */
public class TimeoutException extends PersistenceException
{
	/**
	 * A subclass of PersistenceException, so handlers for that type also catch timeouts. The
	 * constructors only pass the message and cause to the superclass.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2006;

	/**
   * Constructor. 
   * 
   * @param message     timeout message
   */
  public TimeoutException(String message)
	{
		super(message);
	}
	
	/**
   * Constructor. 
   * 
   * @param ex           embedded exception 
	 */
	public TimeoutException (Exception ex)
	{
		super(ex);
	}
	
	/**
   * Constructor. 
   * 
   * @param message     timeout message
   * @param ex          embedded exception
	 */
	public TimeoutException (String message, Exception ex)
	{
		super(message, ex);
	}

}
