/*
 * Runs a historical-data purge: db2PurgeHistoricalData builds an AdminDBPurgeManager with the day
 * count, sets the purge type on it, and returns the int that cleanDB gives back.
 */
package com.ibm.license.mgmt.core.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class ITLMServerDBTools
	implements ITLMServerCLIDefs
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

	//------------------------------------------------------------------------------
	// A tracers feeder
	//------------------------------------------------------------------------------
	private TraceHandler.TraceFeeder trace;

	/** 
	 * Purge historical data from the database for the given number of days
	 * and purge type
	 */
	public int db2PurgeHistoricalData(
					int numOfDays,
					int purgeType
	) throws SlmException
	{
		int ret = 0;
		trace = new TraceHandler.TraceFeeder(ITLMServerDBTools.class);
		AdminDBPurgeManager purgeManager = new AdminDBPurgeManager(numOfDays);
		// The purge type is set before cleanDB is called; the day count was already passed in
		// through the constructor.
		purgeManager.setCleanType(purgeType);
		ret = purgeManager.cleanDB();
		return ret;
	}	
}
