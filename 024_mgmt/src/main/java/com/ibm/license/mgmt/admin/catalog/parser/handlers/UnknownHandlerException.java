package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;

/**
 * Exception thrown by the ElementHandlerFactory when there is an attempt to create a new
 * handler for an unknown element type.
 */
public class UnknownHandlerException extends ApplicationException
{
	/**
	 * propKey is passed to ApplicationException unchanged.
	 */
	public UnknownHandlerException(String propKey)
	{
		super(propKey);
	}
}
