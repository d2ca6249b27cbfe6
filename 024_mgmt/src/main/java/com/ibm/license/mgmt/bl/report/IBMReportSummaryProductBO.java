package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.IBMReportSummaryDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Contains information about all products for report.
 */
public class IBMReportSummaryProductBO extends BO {

  /*
   * Vo containing information about product.
   */
  private IBMReportSummaryDAO.IBMReportSummaryProductVO productVO = null;

  /**
   * @return number of cpuCores full capacity
   */
  public int getCpuCoreFullCapacity() {
    // productVO is set only by findAll. On a BO made with the default constructor, productVO is
    // null and every getter throws NullPointerException.
    return productVO.getCpuCoreFullCapacity();
  }

  /**
   * @return number of cpuCores sub capacity
   */
  public int getCpuCoreSubCapacity() {
    return productVO.getCpuCoreSubCapacity();
  }

  /**
   * @return product id
   */
  public long getProductId() {
    return productVO.getProductId();
  }

  /**
   * @return product name
   */
  public String getProductName() {
    return productVO.getProductName();
  }

  /**
   * @return number of PVU full capacity
   */
  public int getPvuFullCapacity() {
    return productVO.getPvuFullCapacity();
  }

  /**
   * @return number of PVU sub capacity
   */
  public int getPvuSubCapacity() {
    return productVO.getPvuSubCapacity();
  }

  /**
   * @return default rule saving in percent for full capacity
   */
  public Integer getDefaultRuleSavingFull() {
    // Integer, so it may be null; unboxing a null into int throws NullPointerException.
    return productVO.getDefaultRuleSavingFull();
  }

  /**
   * @return default rule saving in percent for sub capacity
   */
  public Integer getDefaultRuleSavingSub() {
    return productVO.getDefaultRuleSavingSub();
  }

  /**
   * @return product version
   */
  public String getProductVersion() {
    return productVO.getProductVersion();
  }

  /**
   * This method find all BO for specific report. There is one BO for each
   * product discovered in specific period related to report specified by id.
   * 
   * @param reportId
   *          key in database determining report to proceed
   * @param includingExcluded
   *          specifies if excluded products should also be taken under
   *          consideration
   * @return list of all BO for specific report
   * @throws SlmException
   */
  public static List<IBMReportSummaryProductBO> findAll(long reportId,
      boolean includingExcluded) throws SlmException {
    IBMReportSummaryDAO ibmDAO = DAOFactory.getIBMReportSummaryDAO();
    // The report is loaded only for its period. Products are selected by that period, not by
    // report id, so reports covering the same period list the same products.
    IBMReportBO ibmBO = new IBMReportBO().load(reportId);
    Date periodBegin = ibmBO.getPeriodBegin();
    Date periodEnd = ibmBO.getPeriodEnd();
    // includingExcluded is passed through unchanged; whether excluded products appear is decided
    // by the DAO.
    List<IBMReportSummaryDAO.IBMReportSummaryProductVO> voList = ibmDAO
        .findAllProducts(periodBegin, periodEnd, includingExcluded);

    List<IBMReportSummaryProductBO> bos = new ArrayList<IBMReportSummaryProductBO>();
    // One BO per value object, in DAO order. The value object is shared, not copied, and an empty
    // DAO result gives an empty list.
    for (IBMReportSummaryDAO.IBMReportSummaryProductVO vo : voList) {
      IBMReportSummaryProductBO bo = new IBMReportSummaryProductBO();
      bo.productVO = vo;
      bos.add(bo);
    }
    return bos;
  }

}
