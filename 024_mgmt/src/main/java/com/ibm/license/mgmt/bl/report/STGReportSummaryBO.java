package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.STGReportSummaryDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

import java.util.Date;

/**
 * <h1>STGReportSummaryBO</h1>
 */
public class STGReportSummaryBO extends BO {
   
   /**
    * Constant: Copyright
    */
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
   /**
    * The wrapped row that every getter reads from. It is set only by the private constructor,
    * which only getProductList calls with VOs from the DAO.
    */
   private STGReportSummaryDAO.STGReportSummaryProductVO vo = null;
   
   /**
    * Constructor - should not be used from outside
    */
   private STGReportSummaryBO(STGReportSummaryDAO.STGReportSummaryProductVO vo) {
      this.vo = vo;
   }
   
   //
   // Getters
   //
   
   public long getProductId() {
      return vo.getProductId();
   }
   
   public String getProductName() {
      return vo.getProductName();
   }
   
   public String getProductVersion() {
      return vo.getProductVersion();
   }
   
   public int getCpuCoreCapacity() {
      return vo.getCpuCoreCapacity();
   }
   
   public boolean isFullCapacity() {
      return vo.isFullCapacity();
   }
   
   public boolean isDefaultRuleApplied() {
      return vo.isDefaultRuleApplied();
   }
   
   //
   // Static Factory Methods
   //
   
   /**
    * load products included in the summary report for the specified report time.
    * 
    * @param fromDate
    * @param toDate
    * @param filtersContainer filters container
    * @return products included in the summary report
    * @throws SlmException
    */
   public static STGReportSummaryBO[] getProductList(Date fromDate, Date toDate,
         FiltersContainer filtersContainer) throws SlmException {
      
      STGReportSummaryDAO.STGReportSummaryProductVO[] vos = DAOFactory.getSTGReportSummaryDAO()
            .findSTGReportSummaryProducts(fromDate, toDate, filtersContainer);
      
      // The array is sized to the DAO result, so an empty result gives an empty array rather than
      // null.
      STGReportSummaryBO[] result = new STGReportSummaryBO[vos.length];
      
      int i = 0;
      for (STGReportSummaryDAO.STGReportSummaryProductVO vo : vos) {
         result[i++] = new STGReportSummaryBO(vo);
      }
      
      return result;
   }
   
   /**
    * load number of products included in the summary report for the specified report time.
    * 
    * @param fromDate
    * @param toDate
    * @param filtersContainer filters container
    * @return number of products included in the summary report
    * @throws SlmException
    */
   public static int getProductList_count(Date fromDate, Date toDate,
         FiltersContainer filtersContainer) throws SlmException {
      
      // The count comes from its own DAO query, not from the length of getProductList. To agree
      // with it, call it with the same dates and filters.
      int result = DAOFactory.getSTGReportSummaryDAO()
            .findSTGReportSummaryProducts_count(fromDate, toDate, filtersContainer);
      
      return result;
   }
}
