package com.ibm.license.mgmt.admin.catalog;

/**
 * This class implements the database corrupted
 *  exception.
 */ 
public class DBCorruptedException extends	ApplicationException
{
	/**
	 * Message stays null here, so getMessage returns the embedded exception's message.
	 */
	public DBCorruptedException(Exception embeddedException)
	{
		// pass the embedded exception up to parent
		super( embeddedException );
	}

}
