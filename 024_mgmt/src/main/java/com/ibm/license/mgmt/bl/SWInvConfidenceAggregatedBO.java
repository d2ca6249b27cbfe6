package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SWInvConfidenceAggregatedDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * This class implements the method for managing the confidence values.
 * This class implements:
 * <ul>
 * <li>refreshConfidenceMeanForAllInventory(): Method used to recompute the confidence mean values</li>
 * <li>refreshConfidenceMeanForReleases(): Method used to recompute the confidence mean values limiting to the different releases passed</li>
 * </ul>
 * <br>
 */

public class SWInvConfidenceAggregatedBO
   extends BO {

   static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
   
   /**
    * Trace feeder of this class
    */
   static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(SWInvConfidenceAggregatedBO.class);

   /**
	 * This method is responsible for refreshing the confidence means for all the inventory detected
	 * and logs the execution time.
	 * @throws SlmException Transaction error
	 */
   public static void refreshConfidenceMeanForAllInventory() throws SlmException {
	   // Fetch the DAO
	   SWInvConfidenceAggregatedDAO dao = (SWInvConfidenceAggregatedDAO) DAOFactory.getOrCreate(SWInvConfidenceAggregatedDAO.class.getName());
	   
	   // Get the start time of the operation
	   long st = System.currentTimeMillis();
	   
	   // Only this DAO call is timed, in wall-clock milliseconds. If it throws, no timing line is
	   // written.
	   dao.refreshConfidenceMeanForAllInventory();
	   
	   // Get the end time of the operation
	   long et = System.currentTimeMillis();
	   
	   // Show that operation in the trace file 
	   staticTrace.jlog("refreshConfidenceMeanForAllInventory()", "Confidence mean refresh for all inventory: execution time= " + (et-st) + " ms.");
   }
   
	/**
	 * This method is responsible for refreshing the confidence means for detected inventory of a set of releases
	 * and traces the execution time.
	 * @param releaseIds
	 * 				A List containing releases' IDs
	 * @throws SlmException Transaction error
	 */
   public static void refreshConfidenceMeanForReleases(List<Long> releaseIds) throws SlmException {
	   // Fetch the DAO
	   SWInvConfidenceAggregatedDAO dao = (SWInvConfidenceAggregatedDAO) DAOFactory.getOrCreate(SWInvConfidenceAggregatedDAO.class.getName());
	   
	   // Get the start time of the operation
	   long st = System.currentTimeMillis();
	   
	   // releaseIds is passed on unchecked. The timing is written with jtrace, where the
	   // all-inventory refresh uses jlog.
	   dao.refreshConfidenceMeanForReleases(releaseIds);
	   
	   // Get the end time of the operation
	   long et = System.currentTimeMillis();
	   
	   // Show that operation in the trace file 
	   staticTrace.jtrace("refreshConfidenceMeanForReleases()", "Confidence mean refresh for releases: execution time= " + (et-st) + " ms.");
   }
}
