package com.ibm.license.mgmt.bl.ancap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityOtherDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Wraps the VO for one product and works out, once, whether aggregation data is available.
 */
public class AnalyzeCapacityOtherBO extends BO
{  
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (AnalyzeCapacityOtherBO.class);
	
	private AnalyzeCapacityOtherDAO.AnalyzeCapacityOtherVO vo;
	private boolean aggregationDataAvailable = false;
		
    /**
     * Returns an object containing more indicators to help initiate Analyze Capacity service.
     * 
     * @param productId
     * @throws SlmException
     */
	public static AnalyzeCapacityOtherBO getAnalyzeCapacityOther(final long productId) throws SlmException {
		return new AnalyzeCapacityOtherBO(DAOFactory.getAnalyzeCapacityOtherDAO().getDateForWhichAnalyzeCapacityDataIsRetrieved(productId));
	}

    /**
     * Constructor.
     * @param vo
     */
	public AnalyzeCapacityOtherBO(final AnalyzeCapacityOtherDAO.AnalyzeCapacityOtherVO vo) {
		this.vo = vo;
		// Computed only here, so later changes to the VO are not reflected in
		// isAggregationDataAvailable.
		aggregationDataAvailable = isAggregationDataAvailableInVo();
	}
	
    /**
     * Check whether aggregation data is available.
     */
	public boolean isAggregationDataAvailable() {
		return aggregationDataAvailable;
	}
	
    /**
     * Check when the aggregation was last performed.
     */
	public Date getLastAggregatedDay() {
		return this.vo.getLastAggregatedDate();
	}
	
    /**
     * Provided data is sufficient to display the results of a query.
     */
	private boolean isAggregationDataAvailableInVo() {
		final boolean result;
		
		// The checks run in priority order: migrated-report day first, then the last signed day
		// shifted by addTime(…, 1, 0, 0), then DB creation. before() is strict, so an equal date
		// yields false.
		if (vo.getDayAfterLast23MigratedReport() != null) {
			result = vo.getDayAfterLast23MigratedReport().before(vo.getFirstToAggregateDay());
		} else if (vo.getLastSigned71Day() != null) {
			result = DB2Utility.addTime(vo.getLastSigned71Day(), 1, 0, 0).before(vo.getFirstToAggregateDay());
		} else {
			// Reached only when both earlier dates are null, so getDbCreation() must be non-null
			// here.
			result = vo.getDbCreation().before(vo.getFirstToAggregateDay());
		}
		
		return result;
	}
}
