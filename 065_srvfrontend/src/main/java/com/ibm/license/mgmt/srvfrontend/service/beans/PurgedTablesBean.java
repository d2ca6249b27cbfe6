/*
 * Holds two parallel arrays by reference; nothing here keeps their lengths equal or copies them.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * The tables a purge touched; rowsDeleted[i] is the number of rows deleted from tableNames[i].
 */
public class PurgedTablesBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private String[] tableNames;
	private int[] rowsDeleted;

	public String[] getTableNames()
	{
		return tableNames;
	}

	public void setTableNames(String[] tableNames)
	{
		this.tableNames = tableNames;
	}

	public int[] getRowsDeleted()
	{
		return rowsDeleted;
	}

	/**
	 * Example: tableNames {"A","B"} with rowsDeleted {3,0} means 3 rows were deleted from A and
	 * none from B.
	 */
	public void setRowsDeleted(int[] rowsDeleted)
	{
		this.rowsDeleted = rowsDeleted;
	}
}
