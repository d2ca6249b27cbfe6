package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.ui.framework.ItemDescriptor;

/**
 * This interface is specification that may be used by classes managing the cursor with implemented getRowCount() and
 * fetchRow() methods.
 */
public interface IRowCursor {
	/** Copyright */
	String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * @return the count of rows
	 */
	int getRowCount();
	
	/**
	 * Fetches a row with given row number.
	 * 
	 * @param rowNumber row number of the row to be fetched
	 * @return an array of ItemDescriptor objects representing the table's row
	 */
	ItemDescriptor[] fetchRow(int rowNumber);
}
