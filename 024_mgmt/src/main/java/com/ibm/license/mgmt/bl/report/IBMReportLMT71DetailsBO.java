package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;

import java.util.Date;

/**
 * Stateless entry point for the LMT71 audit report detail queries. Every method passes its
 * arguments unchanged to the IBMReportLMT71DetailsDAO, so all filtering, sorting and date rules
 * belong to that DAO. It mirrors IBMReportDetailsBO but uses the LMT71 beans and filters.
 */
public class IBMReportLMT71DetailsBO extends BO {

  public IBMReportLMT71DetailsBO() {
    super();
  }

  // ////////////////////////////////////////////////////////////////////
  // Product details

  /**
   * Gets the audit report product details
   * 
   * @param productId
   *          is an id for the product which report we are getting
   * @param startDate
   *          is the start date
   * @param endDate
   *          is the end date
   * @return the audit report product details
   * @throws SlmException
   */
  public static AuditReportDetailsLMT71ProductBean
  getAuditReportProductDetails(
      long productId, Date startDate, Date endDate)
      throws SlmException {
    // Returns the DAO's product bean as is; nothing is checked or adjusted here.
    return DAOFactory.getIBMReportLMT71DetailsDAO()
        .getProductDetails(productId, startDate, endDate);

  }

  // ////////////////////////////////////////////////////////////////////
  // Table 1:
  // List of servers where this product has been discovered

  /**
   * Gets the number of servers, on which a product was discovered
   * 
   * @param productId
   *          is an id of product which is looked for
   * @param startDate
   *          is the start date
   * @param endDate
   *          is the end date
   * @param filters
   *          is a bean with filtering conditions
   * @return the number of servers on which the product was discovered
   * @throws SlmException
   */
  public static int getServerCountForProduct(
      long productId, Date startDate, Date endDate,
      AuditReportDetailsLMT71ServerFilters filters) throws SlmException {

    // Counterpart of getServersForProduct. Use the same product, dates and filters in both calls
    // so the count matches the listed servers.
    return DAOFactory.getIBMReportLMT71DetailsDAO()
        .getServerCountForProduct(
            productId, startDate, endDate, filters);

  }

  /**
   * Gets array of servers objects on which the product was discovered
   * 
   * @param productId
   *          is an id of product which is looked for
   * @param startDate
   *          is the start date
   * @param endDate
   *          is the end date
   * @param prodFilters
   *          is a bean with filtering conditions
   * @return array of servers objects on which the product was discovered
   * @throws SlmException
   */
  public static AuditReportDetailsLMT71ServerBean[] getServersForProduct(
      long productId, Date startDate, Date endDate,
      AuditReportDetailsLMT71ServerFilters prodFilters)
      throws SlmException {

    // The array comes straight from the DAO, with no null handling or copying here.
    return DAOFactory.getIBMReportLMT71DetailsDAO()
        .getServersForProduct(productId, startDate, endDate, prodFilters);

  }

  // ////////////////////////////////////////////////////////////////////
  // Table 2:
  // List of instances of the product on the server

  /**
   * Gets the number of instances of a particular product, which were discovered
   * on a particular node
   * 
   * @param productId
   *          is an id of a product which instances are looked for
   * @param nodeId
   *          is an id of the node which instances are looked for
   * @param startDate
   *          is the start date
   * @param endDate
   *          is the end date
   * @param filters
   *          is a bean with filtering conditions
   * @return the number of instances of a product
   * @throws SlmException
   */
  public static int getProductInstanceCountForNode(
      long productId, long nodeId, Date startDate, Date endDate,
      AuditReportDetailsLMT71InstanceFilters filters) throws SlmException {

    // Counterpart of getProductInstancesForNode. Product, node, dates and filters must match for
    // the count to describe that array.
    return DAOFactory.getIBMReportLMT71DetailsDAO()
        .getProductInstanceCountForNode(productId, nodeId, startDate,
            endDate, filters);

  }

  /**
   * Gets array of instances of a particular product, which were discovered on a
   * particular node
   * 
   * @param productId
   *          is an id of product which instances are looked for
   * @param nodeId
   *          is an id of node which instances are looked for
   * @param startDate
   *          is the start date
   * @param endDate
   *          is the end date
   * @param sorters
   *          is a bean with filtering conditions
   * @return array of instances of a product
   * @throws SlmException
   */
  public static AuditReportDetailsLMT71InstanceBean[] getProductInstancesForNode(
      long productId, long nodeId, Date startDate, Date endDate,
      AuditReportDetailsLMT71InstanceFilters sorters) throws SlmException {

    // The sorters argument has the LMT71 instance filter type and is passed through as given.
    return DAOFactory.getIBMReportLMT71DetailsDAO()
        .getProductInstancesForNode(productId, nodeId, startDate, endDate,
            sorters);

  }

}
