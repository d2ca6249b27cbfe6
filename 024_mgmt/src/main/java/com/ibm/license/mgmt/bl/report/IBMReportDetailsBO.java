package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;

import java.util.Date;

/**
 * Stateless entry point for audit report detail queries. Every method passes its arguments
 * unchanged to the IBMReportDetailsDAO and adds no rules of its own. Filtering, sorting and date
 * handling are all defined by that DAO.
 */
public class IBMReportDetailsBO extends BO {

  public IBMReportDetailsBO() {
    super();
  }

  // ////////////////////////////////////////////////////////////////////
  // Product details

  /**
   * Gets the audit report product details
   * @param productId is an id for the product which report we are getting
   * @param startDate is the start date
   * @param endDate is the end date
   * @return the audit report product details
   * @throws SlmException
   */
  public static AuditReportDetailsProductBean findAuditReportProductDetails(
      long productId, Date startDate, Date endDate) throws SlmException {

    return DAOFactory.getIBMReportDetailsDAO().findProductDetails(
        productId, startDate, endDate);

  }

  // ////////////////////////////////////////////////////////////////////
  // Table 1:
  // List of servers where this product has been discovered

  /**
   * Gets the number of servers, on which a product was discovered
   * @param productId is an id of product which is looked for
   * @param startDate is the start date
   * @param endDate is the end date
   * @param filters is a bean with filtering conditions
   * @return the number of servers on which the product was discovered
   * @throws SlmException
   */
  public static int findServersForProduct_count(long productId,
      Date startDate, Date endDate,
      AuditReportDetailsServerFilters filters) throws SlmException {

    // Takes the same arguments as findServersForProduct. Call both with the same product, dates
    // and filters, so the count matches the array it describes.
    return DAOFactory.getIBMReportDetailsDAO().findServersForProduct_count(
        productId, startDate, endDate, filters);

  }

  /**
   * Gets array of servers objects on which the product was discovered
   * @param productId is an id of product which is looked for
   * @param startDate is the start date
   * @param endDate is the end date
   * @param prodFilters is a bean with filtering conditions
   * @return array of servers objects on which the product was discovered
   * @throws SlmException
   */
  public static AuditReportDetailsServerBean[] findServersForProduct(
      long productId, Date startDate, Date endDate,
      AuditReportDetailsServerFilters prodFilters) throws SlmException {

    // Returns whatever array the DAO produces; this method does no null handling or copying.
    return DAOFactory.getIBMReportDetailsDAO().findServersForProduct(
        productId, startDate, endDate, prodFilters);

  }

  // ////////////////////////////////////////////////////////////////////
  // Table 2:
  // List of instances of the product on the server

  /**
   * Gets the number of instances of a particular product, which were 
   * discovered on a particular node
   * @param productId is an id of a product which instances are looked for
   * @param nodeId is an id of the node which instances are looked for
   * @param startDate is the start date
   * @param endDate is the end date
   * @param filters is a bean with filtering conditions 
   * @return the number of instances of a product
   * @throws SlmException
   */
  public static int findProductInstancesForNode_count(long productId,
      long nodeId, Date startDate, Date endDate,
      AuditReportDetailsInstanceFilters filters) throws SlmException {

    // Counterpart of findProductInstancesForNode. Product, node, dates and filters must match for
    // the count to describe that array.
    return DAOFactory.getIBMReportDetailsDAO()
        .findProductInstancesForNode_count(productId, nodeId, startDate,
            endDate, filters);

  }

  /**
   * Gets array of instances of a particular product, which were 
   * discovered on a particular node
   * @param productId is an id of product which instances are looked for
   * @param nodeId is an id of node which instances are looked for
   * @param startDate is the start date
   * @param endDate is the end date
   * @param sorters is a bean with filtering conditions
   * @return array of instances of a product
   * @throws SlmException
   */
  public static AuditReportDetailsInstanceBean[] findProductInstancesForNode(
      long productId, long nodeId, Date startDate, Date endDate,
      AuditReportDetailsInstanceFilters sorters) throws SlmException {

    // The sorters argument has the same filter type as the count method's filters and is passed
    // through as given.
    return DAOFactory.getIBMReportDetailsDAO().findProductInstancesForNode(
        productId, nodeId, startDate, endDate, sorters);

  }

}
