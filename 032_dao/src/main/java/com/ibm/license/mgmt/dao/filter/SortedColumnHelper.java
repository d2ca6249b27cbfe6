/*
 * Builds the ORDER BY fragment from a container, array or list of sorted columns, with every
 * overload funneling into the list version. Names failing FilterHelper.isColumnNameValid are
 * traced and skipped rather than rejected, and the remaining columns are joined with commas.
 */
package com.ibm.license.mgmt.dao.filter;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds static methods for managing column sorting.
 */
public class SortedColumnHelper {
	/**
	 * Copyright message
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 

	/**
	 * Tracer
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	 SortedColumn.class);
	
	
	private SortedColumnHelper() {
	}
	

	/**
	 * Gets the SQL statement part used for column sorting
	 * @param append The string that must be placed before the returning string
	 * @param afc The filters container object
	 * @return a non empty string element containing the ORDER BY clause
	 */
	public static String getSortOrderStmt(String append, FiltersContainer afc) 
	{
		// A null container yields a single blank, so callers can always concatenate the result.
		if (afc==null) return " ";
		
		return getSortOrderStmt(append, afc.getSortedColumns());
	}
	
	/**
	 * Gets the SQL statement part used for column sorting
	 * @param append The string that must be placed before the returning string
	 * @param columns the columns to sort by
	 * @return a non empty string element containing the ORDER BY clause
	 */
	public static String getSortOrderStmt (String append, SortedColumn[] columns)
	{
		if (columns==null) return " ";
		
		return getSortOrderStmt(append, Arrays.asList(columns));
	}

	/**
	 * Gets the SQL statement part used for column sorting
	 * @param append The string that must be placed before the returning string
	 * @param columns the columns to sort by
	 * @return a non empty string element containing the ORDER BY clause
	 */
	public static String getSortOrderStmt(String append, List<SortedColumn> columns) 
	{
		
		String ret = " "; //no sorted columns yields a single blank
			
		if (columns != null && columns.size()>0)
		{
		
			SortedColumn item = null;
			StringBuilder order = new StringBuilder();
		
		
			for (ListIterator<SortedColumn> it = columns.listIterator(); it.hasNext();)
			{
				item = it.next();
			
				//reject column names containing characters not allowed in SQL identifiers
				if (!FilterHelper.isColumnNameValid(item.getColumnName()))
				{
					trace.jlog("getSortOrderStmt", "Invalid column name was found: " + item.getColumnName());
					continue;
				}
			
				// The comma goes only before the second and later valid columns, so a skipped
				// first column leaves no leading comma.
				if (order.length() > 0) order.append(','); 
			
				// getSQLOrder supplies each direction; columns a and b give " ORDER BY  a <order>,
				// b <order> ".
				order.append(' ').append(item.getColumnName()).append(' ').append(item.getSQLOrder());

			}
		
			// When every column was skipped, the result stays a single blank and no bare ORDER BY
			// is produced.
			if (order.length() > 0)
			{
				ret = ' ' + append + ' ' + order.toString() + ' ';
			}
		}
		
		 return ret;	
	}
}
