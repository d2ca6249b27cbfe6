/*
 * Factory for the aggregation's HWM holder, node event records and output writer, and for creating
 * the temporary product-inventory tables. The recalculation flag set at construction is passed to
 * both the output writer and the table creation, so one creator produces objects consistently for
 * either a normal run or a recalculation.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.AbstractAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.AggrNodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.AggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.HWM;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWM;
import com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdInventoryUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Class for creation of some important objects,which are used in Aggregation classes.
 */
public class AggrObjectCreator implements IAggrObjectCreator {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	private boolean recalculationContext;

	public AggrObjectCreator( boolean recalculationContext ) {
		this.recalculationContext = recalculationContext;
	}
	
	public IHWM createNewHWMInstance() {
		return new HWM();
	}
	
	public INodeEventRecord createNewNodeEventRecord() {
		return new AggrNodeEventRecord();
	}

	/**
	 * Reading from the result set may throw SQLException, which is passed to the caller unchanged.
	 */
	public INodeEventRecord createNewNodeEventRecord(ResultSet resultSet) throws SQLException {
		return new AggrNodeEventRecord(resultSet);
	}

	public AbstractAggrOutputWriter createAggregationOutputWriter() {
		return new AggrOutputWriter( recalculationContext );
	}
	
	/**
	 * The product ids and aggregation date go straight to ProdInventoryUtils; failures there
	 * propagate as SlmException or TransactionException.
	 */
	public void createTempProdInvTables( Set<Long> prodIds, DateValue aggregationDate ) 
		throws SlmException, TransactionException {
		ProdInventoryUtils.createPvuTempTables( prodIds, aggregationDate, recalculationContext );
	}

}
