/*
 * Wraps each product row of an RVU report summary in a business object whose getters read straight
 * from that row. The static finder loads the report by id, queries products for that report's
 * period and report group, and returns one object per row. The getters rely on the row that only
 * findAll sets.
 */
package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.RVUReportSummaryDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class RVUReportSummaryBO
  extends BO
{

  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. " +
                                    "All rights reserved.";

  /**
   * The DAO row every getter delegates to; only findAll assigns it.
   */
  private RVUReportSummaryDAO.RVUReportSummaryProductVO productVO = null;

  public int getCpuCoreFullCapacity()
  {
    return productVO.getCpuCoreFullCapacity();
  }

  public int getCpuCoreSubCapacity()
  {
    return productVO.getCpuCoreSubCapacity();
  }

  public long getProductId()
  {
    return productVO.getProductId();
  }
  
  public String getProductName()
  {
    return productVO.getProductName();
  }

  public int getRvuFullCapacity()
  {
    return productVO.getRvuFullCapacity();
  }

  public int getRvuSubCapacity()
  {
    return productVO.getRvuSubCapacity();
  }

  public String getChargeUnit()
  {
    return productVO.getChargeUnit();
  }
  
  public String getChargeMeasure()
  {
    return productVO.getChargeMeasure();
  }
  
  public String getProductVersion()
  {
    return productVO.getProductVersion();
  }

  /**
   * @return the defaultRuleSavingFull
   */
  public Integer getDefaultRuleSavingFull() {
    return productVO.getDefaultRuleSavingFull();
  }

  /**
   * @return the defaultRuleSavingSub
   */
  public Integer getDefaultRuleSavingSub() {
    return productVO.getDefaultRuleSavingSub();
  }

  public static List<RVUReportSummaryBO>
  findAll(long reportId, boolean onlySubcapacityProducts) throws SlmException
  {
    RVUReportSummaryDAO rsDAO = DAOFactory.getRVUReportSummaryDAO();
    // The loaded report supplies the period begin, period end and report group id that bound the
    // product query.
    IBMReportBO reportBO = new IBMReportBO().load(reportId);
    // The subcapacity filter is passed through unchanged to the DAO.
    List<RVUReportSummaryDAO.RVUReportSummaryProductVO> productsList =
      rsDAO.findAllProducts(reportBO.getPeriodBegin(), reportBO.getPeriodEnd(),
    		  onlySubcapacityProducts, reportBO.getReportGroupId());
    List<RVUReportSummaryBO> boList = new ArrayList<RVUReportSummaryBO>();
    // One business object is built per row, in the DAO's order, so an empty product list yields an
    // empty result.
    for (RVUReportSummaryDAO.RVUReportSummaryProductVO vo : productsList)
    {
      RVUReportSummaryBO productBO = new RVUReportSummaryBO();
      productBO.productVO = vo;
      boList.add(productBO);
    }
    return boList;
  }
}
