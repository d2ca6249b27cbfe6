package com.ibm.license.mgmt.admin.catalog;

/**
 * This class implements the database come from IUO format exception.
 */
public class DBIUOException extends ApplicationException
{

	public DBIUOException()
	{
		// The cast selects the String constructor; the message becomes "" and there is no cause.
		super((String) null);
	}

}
