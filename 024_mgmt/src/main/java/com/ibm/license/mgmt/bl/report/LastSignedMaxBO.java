package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.LastSignedMaxDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * Business Object for last signed max operations
 */
public class LastSignedMaxBO extends BO {

   static final String COPYRIGHT =
          "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

   public LastSignedMaxBO() {
      super();
   }

   /**
    * Replaces the former PVU maxs by the PVU maxs for the given period
    * The method will:
    * Delete the former PVU maxs
    * Calculate the PVU details for the period
    * Insert last signed PVU maxs based on this details
    * @param fromDate, toDate
    */
   public static void replaceFormerPvuMaxsWithMaxsForPeriod(Date fromDate,
                                                            Date toDate)
      throws SlmException {

      // The delete runs before the save, so the table ends up holding only the PVU maxs for the
      // given period. Reversing the two calls would remove the rows that were just saved.
      LastSignedMaxDAO lastSignedMaxDAO = DAOFactory.getLastSignedMaxDAO();
      // delete the former PVU maxs
      lastSignedMaxDAO.deleteAllPvuMaxs();
      // save the PVU Maxs for the given period
      lastSignedMaxDAO.savePvuMaxsForPeriod(fromDate, toDate);
   }

   /**
    * Replaces the former STG maxs by the STG maxs for the given period
    * The method will:
    * Delete the former STG maxs
    * Calculate the STG details for the period
    * Insert last signed STG maxs based on this details
    * @param fromDate, toDate
    */
   public static void replaceFormerStgMaxsWithMaxsForPeriod(Date fromDate,
                                                            Date toDate)
      throws SlmException {

      // The same delete-then-save order applies to the STG maxs. If the two calls were swapped,
      // the new maxs would be removed right after they were written.
      LastSignedMaxDAO lastSignedMaxDAO = DAOFactory.getLastSignedMaxDAO();
      // delete the former STG maxs
      lastSignedMaxDAO.deleteAllStgMaxs();
      // save the STG Maxs for the given period
      lastSignedMaxDAO.saveStgMaxsForPeriod(fromDate, toDate);
   }

   /**
    * Populate last signed node to product aggregation table
    * The method will:
    * Delete the former product aggregation information
    * Create new based on last signed report information
    * @param fromDate, toDate
    */
   public static void updateNodeProductAggregation(Date fromDate,
                                                   Date toDate)
      throws SlmException {

      // The old aggregation is deleted before the new rows are inserted. This keeps rows from an
      // earlier period from mixing with the new ones, and the insert must stay second.
      LastSignedMaxDAO lastSignedMaxDAO = DAOFactory.getLastSignedMaxDAO();
      // delete the former product aggregation
      lastSignedMaxDAO.deleteAllNodeProductAggregation();
      // insert aggregation information based od report details
      lastSignedMaxDAO.insertNodeProdAggr(fromDate, toDate);
   }
}
