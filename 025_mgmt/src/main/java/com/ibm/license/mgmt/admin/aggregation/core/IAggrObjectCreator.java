package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.AbstractAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWM;
import com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Interface which is used to:
 * - create additional objects used in business processes, writers, hwm etc.
 * - prepare data for reuse of objects during processing whole product
 */
public interface IAggrObjectCreator {
	
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = 
		"(C) Copyright Example Corp 2001,2010. All rights reserved.";
	
	/**
	 * Creates new empty hwm instance.
	 * 
	 * @return new empty hwm instance
	 */
	public IHWM createNewHWMInstance(); 
	
	/**
	 * Creates new empty instance of node event record.
	 * 
	 * @return new empty instance of node event record
	 */
	public INodeEventRecord createNewNodeEventRecord();
	
	/**
	 * Creates new instance of node event record via using 
	 * current row in result set.
	 * 
	 * @param rs row of data
	 * @return new node event record
	 */
	public INodeEventRecord createNewNodeEventRecord(final ResultSet rs) 
	throws SQLException;
	
	/**
	 * Creates implementation of {@link AbstractAggrOutputWriter} object
	 * that is capable to aggregate specific types of products (PVU or STG).
	 * 
	 * @return output writer
	 */
	public AbstractAggrOutputWriter createAggregationOutputWriter();
	
	/**
	 * Prepares temporary tables with given product ids
	 * for further processing.
	 *  
	 * @param prods set of products ids
	 * @param dateToAggregate
	 * @throws SlmException
	 * @throws TransactionException
	 */
	public void createTempProdInvTables(final Set<Long> prods, 
										final DateValue dateToAggregate) 
	throws SlmException, TransactionException;
}
