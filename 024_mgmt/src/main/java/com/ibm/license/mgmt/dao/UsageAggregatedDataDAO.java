/*
 * Purges old aggregated usage data from adm.usage_aggr, adm.usage_aggr_last and
 * adm.usage_aggr_max. The generic DAO hooks for insert, load and update all throw
 * UnsupportedOperationException, so purging is the only operation. The purge method cuts the given
 * date back to the start of its day. It then hands PurgeUtility, one table after another, a query
 * that selects the ids older than that cut together with a matching delete-by-id statement.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class UsageAggregatedDataDAO extends DAO 
{
    static final String COPYRIGHT = "(C) Copyright Example Software Corp. 2001,2010. All rights reserved.";
    
    /**
     * The strict less-than keeps rows that end exactly at the cut.
     */
    private static final String SQL_SELECT_USAGE_AGGR = 
    	" SELECT " +
    	"\tid " +
    	" FROM " +
    	"\tadm.usage_aggr " +
    	" WHERE " +
    	"\tend_time < ? ";
 
    private static final String SQL_SELECT_USAGE_AGGR_LAST =
    	" SELECT " +
    	"\tid " +
    	" FROM " +
    	"\tadm.usage_aggr_last " +
    	" WHERE " +
    	"\tlast_used  < ? ";
    
    /**
     * The only query filtered by customer; its placeholders come in date, then customer order.
     */
    private static final String SQL_SELECT_USAGE_AGGR_MAX =
    	" SELECT " +
    	"\tid " +
    	" FROM " +
    	"\tadm.usage_aggr_max " +
    	" WHERE " +
    	"\tdate < ? AND " +
    	"\tcustomer_id = ? ";
    
    private static final String SQL_DELETE_USAGE_MAX =
    	"DELETE FROM adm.usage_aggr_max WHERE id = ?";
   
    private static final String SQL_DELETE_USAGE_LAST =
    	"DELETE FROM adm.usage_aggr_last WHERE id = ?";
 
    private static final String SQL_DELETE_USAGE =
    	"DELETE FROM adm.usage_aggr WHERE id = ?";
    
	@Override
	protected void doInsert(Connection con, List<PersistentVO> vos)
			throws SlmException 
	{
		throw new UnsupportedOperationException("Method is not supported.");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long id) throws SlmException 
	{
		throw new UnsupportedOperationException("Method is not supported.");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> updVOs)
			throws SlmException 
	{
		throw new UnsupportedOperationException("Method is not supported.");
	}
	
	
	/**
	 * Purges data older than the given day from usage_aggr, usage_aggr_last and
	 * (for the given customer) usage_aggr_max tables.  
	 * @param date
	 * @param customerId
	 * @throws SlmException
	 */
	public void purgeUsageAggregatedData(
			Date date,
			long customerId)
				throws SlmException
	{
		// The time of day is dropped, so a date at 15:30 purges only rows before 00:00 of that
		// same day and keeps that whole day.
		date = DB2Utility.clearTimeOfDay(date);
		Timestamp date_ts = new Timestamp(date.getTime());
		
		// Each purge call passes the select SQL, an int array and the values for its placeholders
		// in placeholder order, then the delete SQL with its own int array. The usage_aggr and
		// usage_aggr_last purges cover all customers; only the usage_aggr_max purge is limited to
		// customerId.
		PurgeUtility purUtil = new PurgeUtility();
		
		// 1. Purging usage_aggr rows
		purUtil.purge(
				UsageAggregatedDataDAO.SQL_SELECT_USAGE_AGGR,
				new int[] { 4 },
				new Object[] { date_ts },	
				UsageAggregatedDataDAO.SQL_DELETE_USAGE,
				new int[] { 2 });
		
		// 2. Purging usage_aggr_last rows
		purUtil.purge(
				UsageAggregatedDataDAO.SQL_SELECT_USAGE_AGGR_LAST,
				new int[] { 4 },
				new Object[] { date_ts },	
				UsageAggregatedDataDAO.SQL_DELETE_USAGE_LAST,
				new int[] { 2 });

		// 3. Purging usage_aggr_max rows of the customer
		purUtil.purge(
				UsageAggregatedDataDAO.SQL_SELECT_USAGE_AGGR_MAX,
				new int[] { 0, 2 },
				new Object[] { date_ts, customerId },	
				UsageAggregatedDataDAO.SQL_DELETE_USAGE_MAX,
				new int[] { 2 });
	}


}
