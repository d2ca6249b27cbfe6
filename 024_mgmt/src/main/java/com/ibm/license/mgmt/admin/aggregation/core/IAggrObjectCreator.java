/*
 * Creates the objects that differ between the PVU and storage HWM passes: HWM holders, event
 * records, output writers and the temp inventory tables that processing needs.
 */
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

public interface IAggrObjectCreator {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	IHWM createNewHWMInstance();
	INodeEventRecord createNewNodeEventRecord();
	INodeEventRecord createNewNodeEventRecord(ResultSet rs) throws SQLException;
	/**
	 * Dropping is called both before the tables are created and after processing, so it has to
	 * work when the tables do not exist.
	 */
	void dropTempProdInvTables() throws SlmException;
	
	/**
	 * Builds tables for the given products and day; it must run before events are processed.
	 */
	void createTempProdInvTables(Set<Long> productIds, DateValue dt) throws SlmException, TransactionException;
	AbstractAggrOutputWriter createAggregationOutputWriter();
}
