/*
 * Recalculates aggregated usage for one bucket of late usage data and removes aggregated data when
 * an instance is split. The bucket starts at the smallest pending late-usage id and spans a
 * configured number of ids. Last-usage and detailed-usage recalculation each run under the
 * merge-step lock, and the bucket is deleted only after both finish.
 */
package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.admin.aggregation.usage.DetailedUsageHelper;
import com.ibm.license.mgmt.admin.aggregation.usage.LastUsageHelper;
import com.ibm.license.mgmt.bl.UsageLateDataBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.sql.Connection;

public class UsageRecalculation
{
    static final String  COPYRIGHT = 
        "(C) Copyright Acme Ltd 2001,2010. All rights reserved.";
	
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UsageRecalculation.class);
    
	/**
	 * Recalculating late usage data. Last Usage and Detailed Usage aggregation are recalculated.
	 * 
	 * @param dbConnection
	 * 
	 * @throws SlmException
	 */
	public static void recalculateLateUsageData(Connection dbConnection)
		throws SlmException
	{
		MergeDataStepLockSingleton mergeDataStepLockSingleton = MergeDataStepLockSingleton.getInstance();
		
		try{
		    SlmSystem instance = SlmSystem.getInstance();
		    // parseInt throws NumberFormatException when the property is missing or not numeric,
		    // and the SlmException handler below does not catch it.
		    int bucketSize = Integer.parseInt(instance.getProperty("recalculationUsageBucketSize"));
	        long minID     = UsageLateDataBO.getMinID();
	        // The bucket size counts ids, not rows. Example: minID 101 with bucket size 500 gives
	        // the range 101 to 600.
	        long maxID     = minID + bucketSize - 1;
	        // A minID of zero or less is treated as nothing pending, so no lock is taken and
	        // nothing is deleted.
	        if(minID > 0){
	        	synchronized(mergeDataStepLockSingleton)    //serialized with the merge data step
                {
        		   LastUsageHelper.recalculateLateUsage(dbConnection, minID, maxID);
                }
	
	        	// The lock is taken again instead of once for both steps, so the merge data step
	        	// may run between the last-usage and detailed-usage recalculation.
	        	synchronized(mergeDataStepLockSingleton)   //serialized with the merge data step
				{
					DetailedUsageHelper.recalculateLateUsage(dbConnection, minID, maxID);
				}
        		// Reached only when both recalculations succeed; if either throws, the late rows
        		// stay for the next run.
        		UsageLateDataBO.deleteForRange(minID, maxID);
	        }
		
		}catch (SlmException e)
        {
            trace.jerror("recalculateLateUsageData", e); //$NON-NLS-1$
            throw e;
        }
	}
	
	/**
	 * customerOID is used only in the trace message.
	 */
	public static void recalculateSplittingInstance(Connection dbConnection, long oldInstanceOid, long customerOID) 
		throws SlmException
	{
        trace.debug("recalculateSplittingInstance","Start recalculating splitting for instance = " + oldInstanceOid +
                    " and customer = " +  customerOID);
	    
		try{
			// Both deletions run without the merge-step lock, and if the first one throws, the
			// second is not attempted.
			LastUsageHelper.deleteAggregatedDataForInstance(dbConnection, oldInstanceOid);
			DetailedUsageHelper.deleteAggregatedDataForInstance(dbConnection, oldInstanceOid);
		}catch (SlmException e)
        {
            trace.jerror("recalculateSplittingInstance", e); //$NON-NLS-1$
            throw e;
        }
	}
}
