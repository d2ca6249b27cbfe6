/*
 * Recalculates late usage data one id bucket at a time. The bucket starts at the smallest late
 * usage id and spans recalculationUsageBucketSize ids. Last usage and then detailed usage are
 * recalculated, each under the shared merge lock, and the bucket's late rows are deleted
 * afterwards. A separate entry point removes aggregated last and detailed usage for a single
 * product instance.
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

/**
 * 
 * This class contains main recalculation method
 * It invokes LastUsage and DetailedUsage recalculation.
 *  
 */

public class UsageRecalculation {

  static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

  private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
        UsageRecalculation.class);


  public static void recalculateLateUsageData(Connection conn)
      throws SlmException {

    MergeDataStepLockSingleton mutex = MergeDataStepLockSingleton
        .getInstance();

    try {
      // If the property is missing or not numeric, parseInt throws NumberFormatException, which
      // the SlmException catch below does not handle.
      int usageBucketSize = Integer.parseInt(SlmSystem.getInstance()
          .getProperty("recalculationUsageBucketSize"));

      long minUsageId = UsageLateDataBO.getMinID();
      // The range is inclusive; for example, a min of 101 and a bucket size of 50 give ids 101 to
      // 150, and higher ids wait for a later call.
      long maxUsageId = minUsageId + usageBucketSize - 1;

      // A min id of zero or less is treated as having no late usage to process.
      if (minUsageId > 0) {
        synchronized (mutex) {
          LastUsageHelper
              .recalculateLateUsage(conn, minUsageId, maxUsageId);
        }

        // The lock is released between the two steps, so other holders of the monitor can run in
        // between.
        synchronized (mutex) {
          DetailedUsageHelper.recalculateLateUsage(conn, minUsageId,
              maxUsageId);
        }

        // Runs only if both recalculations succeeded, because a failure throws before this line is
        // reached.
        UsageLateDataBO.deleteForRange(minUsageId, maxUsageId);
      }
    } catch (SlmException e) {
      trace.jerror("recalculateLateUsageData", e);
      throw e;
    }
  }
  

  public static void recalculateSplittingInstance(Connection conn,
      long prodInvId, long customerId) throws SlmException {

    // customerId is used only in this trace message.
    trace.debug("recalculateSplittingInstance",
          "Start recalculating splitting for instance = "
              + prodInvId + " and customer = " + customerId);

    try {

      LastUsageHelper.deleteAggregatedDataForInstance(conn, prodInvId);
      DetailedUsageHelper.deleteAggregatedDataForInstance(conn, prodInvId);

    } catch (SlmException e) {
      trace.jerror("recalculateSplittingInstance", e);
      throw e;
    }
  }

}
