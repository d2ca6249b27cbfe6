/*
 * Wraps per-instance product inventory rows, read through ProductInventoryDetailsDAO, in read-only
 * business objects and offers matching find and count queries over them. Each static finder gets
 * the DAO from DAOFactory and forwards the caller's ids, flags and filters. All but the four
 * target-bundle methods also forward the date IBMReportBO.getFirstNotSignedDate returns for the
 * given id. Finders then wrap every returned value object, in DAO order, in a new instance. Count
 * methods send the same arguments to the matching DAO count call, so a caller can pair a page of
 * rows with its total.
 */
package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.ProductInventoryDetailsDAO;
import com.ibm.license.mgmt.dao.report.ProductInventoryDetailsDAO.ProductInventoryDetailsVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ComponentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 *   This class is a wrapper for the VO's of ProductInventoryDetailsDAO.
 */
public class ProductInventoryDetailsBO extends BO {
   static final String COPYRIGHT =
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

   /**
    * The single value object that every instance getter reads. Both constructors replace the null
    * start value, so the field is set once per instance and never reassigned afterwards.
    */
   private ProductInventoryDetailsVO vo = null;

   /**
    *   Constructor
    */
   private ProductInventoryDetailsBO(ProductInventoryDetailsVO vo) {
      super();
      // Stores the DAO's object by reference, with no copy, so the wrapper and the DAO result
      // share one value object. Being private, this constructor is reached only from the static
      // finders below.
      this.vo = vo;
   }

   /**
    *   Default constructor
    */
   public ProductInventoryDetailsBO() {
      super();
      // A fresh, empty value object means a caller-built instance has a non-null vo, so the
      // getters call into an empty value object rather than dereferencing null.
      vo = new ProductInventoryDetailsVO();
   }

   /**
    * The node id is used only to look up the first-not-signed date, which is the sole argument the
    * DAO receives. The returned int array comes back unchanged, so its length and the meaning of
    * each slot are set by the DAO.
    */
   public static int[] countProductsAndUnconfirmedInstances(long nodeId)
      throws SlmException {
      ProductInventoryDetailsDAO productInventoryDetailsDAO =
         DAOFactory.getProductInventoryDetailsDAO();
      return productInventoryDetailsDAO.countProductsAndUnconfirmedInstances(
         IBMReportBO.getFirstNotSignedDate(nodeId));
   }

   /**
    * Bundle ids, the node id, the node's first-not-signed date and the grouped filters reach the
    * DAO in that order. The date is looked up anew on each call rather than cached.
    */
   public static List<ProductInventoryDetailsBO> findAllInstancesOfBundleProducts(
       long[] bundleIds, long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters) throws SlmException {
      // The date is fetched inside this call, and the matching count method fetches it again. The
      // two totals agree only if both lookups return the same date and the same filters are
      // passed.
      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllInstancesOfBundleProducts(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);

      // A DAO result with no rows yields a new empty list, not null. The loop keeps DAO order, so
      // any ordering applied by the query carries through to the caller.
      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Counterpart of findAllInstancesOfBundleProducts: same DAO argument order, but it returns the
    * DAO's count directly without building any wrappers.
    */
   public static int countAllInstancesOfBundleProducts(long[] bundleIds,
		   long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters) throws SlmException {
      return DAOFactory.getProductInventoryDetailsDAO().countAllInstancesOfBundleProducts(bundleIds,
         nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);
   }

   /**
    * Works on product ids rather than bundle ids and takes ClassifiedInstanceFilters, but
    * otherwise follows the same lookup, fetch and wrap sequence as the bundle finder above.
    */
   public static List<ProductInventoryDetailsBO> findAllInstancesOfProducts(long[] ids,
      long nodeId, ClassifiedInstanceFilters classifiedInstanceFilters) throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllInstancesOfProducts(ids, nodeId,
            IBMReportBO.getFirstNotSignedDate(nodeId), classifiedInstanceFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Sends the same four arguments as findAllInstancesOfProducts, so passing identical ids and
    * filters gives the total for that result set.
    */
   public static int countAllInstancesOfProducts(long[] ids, long nodeId,
      ClassifiedInstanceFilters classifiedInstanceFilters) throws SlmException {
      return DAOFactory.getProductInventoryDetailsDAO().countAllInstancesOfProducts(ids, nodeId,
         IBMReportBO.getFirstNotSignedDate(nodeId), classifiedInstanceFilters);
   }

   /**
    * The excluded flag goes to the DAO between the date and the filters. It is not interpreted
    * here, so its effect on which instances come back is decided entirely by the DAO query.
    */
   public static List<ProductInventoryDetailsBO> findAllInstancesOfProductsForAgents(long[] ids,
      long nodeId, boolean excluded, ClassifiedInstanceFilters classifiedInstanceFilters) throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllInstancesOfProductsForAgents(ids,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), excluded, classifiedInstanceFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Pass the same excluded flag given to findAllInstancesOfProductsForAgents, otherwise the count
    * describes a different set of instances than the page it accompanies.
    */
   public static int countAllInstancesOfProductsForAgents(long[] ids, long nodeId,
      boolean excluded, ClassifiedInstanceFilters classifiedInstanceFilters) throws SlmException {

      return DAOFactory.getProductInventoryDetailsDAO().countAllInstancesOfProductsForAgents(ids,
         nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), excluded, classifiedInstanceFilters);
   }

   /**
    * Same shape as the bundle-product finder, but calls the DAO's component query, so the rows are
    * per bundle component instead of per bundle product.
    */
   public static List<ProductInventoryDetailsBO>
      findAllInstancesOfBundleComponents(long[] bundleIds, long nodeId,
                                         GroupedProductInstanceFilters groupedProductInstanceFilters) throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllInstancesOfBundleComponents(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Totals the rows findAllInstancesOfBundleComponents would return for identical bundle ids,
    * node id and filters.
    */
   public static int countAllInstancesOfBundleComponents(long[] bundleIds,
                                                         long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters) throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllInstancesOfBundleComponents(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);
   }

   /**
    * Narrows the bundle component query to unconfirmed instances. The narrowing happens in the DAO
    * call; this method adds no filtering of its own.
    */
   public static List<ProductInventoryDetailsBO>
      findUnconfirmedInstancesOfBundleComponents(long[] bundleIds,
                                                 long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters) throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findUnconfirmedInstancesOfBundleComponents(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Count counterpart of findUnconfirmedInstancesOfBundleComponents with the same four arguments
    * in the same order.
    */
   public static int countUnconfirmedInstancesOfBundleComponents(long[] bundleIds,
                                                                 long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters) throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countUnconfirmedInstancesOfBundleComponents(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);
   }

   /**
    * Unconfirmed variant of the bundle-product finder. Like the others, it wraps each returned
    * value object one to one, so the list size equals the DAO row count.
    */
   public static List<ProductInventoryDetailsBO>
   findUnconfirmedInstancesOfBundleProducts(long[] bundleIds,
                                            long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findUnconfirmedInstancesOfBundleProducts(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Count counterpart of findUnconfirmedInstancesOfBundleProducts with the same four arguments in
    * the same order.
    */
   public static int countUnconfirmedInstancesOfBundleProducts(long[] bundleIds,
                                                               long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters)
      throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countUnconfirmedInstancesOfBundleProducts(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);
   }

   /**
    * Fetches the duplicated instances among the given bundles' components. Bundle ids, node id,
    * date and filters pass through untouched.
    */
   public static List<ProductInventoryDetailsBO>
   findDuplicatedInstancesOfBundleComponents(long[] bundleIds,
                                             long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findDuplicatedInstancesOfBundleComponents(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Count counterpart of findDuplicatedInstancesOfBundleComponents with the same four arguments
    * in the same order.
    */
   public static int countDuplicatedInstancesOfBundleComponents(long[] bundleIds,
                                                                long nodeId, GroupedProductInstanceFilters groupedProductInstanceFilters)
      throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countDuplicatedInstancesOfBundleComponents(bundleIds,
            nodeId, IBMReportBO.getFirstNotSignedDate(nodeId), groupedProductInstanceFilters);
   }

   /**
    * The node id is used only to look up the date. The DAO receives just that date and the
    * component filters, so which products are listed depends on the date and filters alone.
    */
   public static List<ProductInventoryDetailsBO>
   findAllProductsWithInstances(long nodeId, ComponentFilters componentFilters) throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllProductsWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            componentFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Like its finder, this sends only the looked-up date and the component filters to the DAO.
    */
   public static int countAllProductsWithInstances(long nodeId, ComponentFilters componentFilters)
      throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllProductsWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            componentFilters);
   }

   /**
    * Lists bundles instead of products. As with the product variant, the node id itself is not
    * forwarded, only the date derived from it.
    */
   public static List<ProductInventoryDetailsBO>
   findAllBundlesWithInstances(long nodeId, ProductFilters productFilters) throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllBundlesWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            productFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Unlike findAllBundlesWithInstances, this count also hands the node id itself to the DAO,
    * ahead of the date and filters.
    */
   public static int countAllBundlesWithInstances(long nodeId, ProductFilters productFilters)
      throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllBundlesWithInstances(nodeId, IBMReportBO.getFirstNotSignedDate(nodeId),
            productFilters);
   }

   /**
    * Unconfirmed variant of findAllProductsWithInstances. The DAO gets the date and component
    * filters only.
    */
   public static List<ProductInventoryDetailsBO>
   findAllUnconfirmedProductsWithInstances(long nodeId, ComponentFilters componentFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllUnconfirmedProductsWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            componentFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Count counterpart of findAllUnconfirmedProductsWithInstances, with the same date-and-filters
    * arguments.
    */
   public static int countAllUnconfirmedProductsWithInstances(long nodeId,
                                                              ComponentFilters componentFilters) throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllUnconfirmedProductsWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            componentFilters);
   }

   /**
    * Unconfirmed variant of findAllBundlesWithInstances. The DAO gets the date and product filters
    * only.
    */
   public static List<ProductInventoryDetailsBO>
   findAllUnconfirmedBundlesWithInstances(long nodeId, ProductFilters productFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllUnconfirmedBundlesWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            productFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Unlike countAllBundlesWithInstances, this count does not forward the node id. The DAO gets
    * only the date and filters.
    */
   public static int countAllUnconfirmedBundlesWithInstances(long nodeId,
                                                             ProductFilters productFilters) throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllUnconfirmedBundlesWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            productFilters);
   }

   /**
    * Lists products that have duplicated instances. The node id is again used only to look up the
    * date sent to the DAO.
    */
   public static List<ProductInventoryDetailsBO>
   findAllDuplicatedProductsWithInstances(long nodeId, ComponentFilters componentFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllDuplicatedProductsWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            componentFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Count counterpart of findAllDuplicatedProductsWithInstances, with the same date-and-filters
    * arguments.
    */
   public static int countAllDuplicatedProductsWithInstances(long nodeId,
                                                             ComponentFilters componentFilters) throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllDuplicatedProductsWithInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            componentFilters);
   }

   /**
    * Needs no node or date. The product ids and filters go to the DAO as given, so the result does
    * not depend on any report's signing state.
    */
   public static List<ProductInventoryDetailsBO>
   findTargetBundles(long[] productIds, ProductFilters productFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findTargetBundles(productIds,
            productFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Returns the DAO's total for the same product ids and filters as findTargetBundles, without
    * any date lookup.
    */
   public static int countTargetBundles(long[] productIds, ProductFilters productFilters)
      throws SlmException {

      return DAOFactory.getProductInventoryDetailsDAO().countTargetBundles(productIds, productFilters);
   }

   /**
    * Takes the same arguments as findTargetBundles and differs only in the DAO query it calls. Any
    * difference in which bundles come back is defined by that query.
    */
   public static List<ProductInventoryDetailsBO>
   findAllTargetBundles(long[] productIds, ProductFilters productFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllTargetBundles(productIds,
            productFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Count counterpart of findAllTargetBundles, again with no node or date involved.
    */
   public static int countAllTargetBundles(long[] productIds, ProductFilters productFilters)
      throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllTargetBundles(productIds, productFilters);
   }

   /**
    * The showClassifyInstances flag is forwarded between the date and the product filters. The
    * node id is used only for the date lookup.
    */
   public static List<ProductInventoryDetailsBO>
   findAllBundlesForClassifyInstances(long nodeId, boolean showClassifyInstances,
                                      ProductFilters productFilters)
      throws SlmException {

      List<ProductInventoryDetailsVO> voList =
         DAOFactory.getProductInventoryDetailsDAO().findAllBundlesForClassifyInstances(IBMReportBO.getFirstNotSignedDate(nodeId),
            showClassifyInstances, productFilters);

      List<ProductInventoryDetailsBO> result = new ArrayList<ProductInventoryDetailsBO>();
      for (ProductInventoryDetailsVO vo : voList) {
         ProductInventoryDetailsBO productInventoryDetailsBO =
            new ProductInventoryDetailsBO(vo);
         result.add(productInventoryDetailsBO);
      }

      return result;
   }

   /**
    * Unlike findAllBundlesForClassifyInstances, this count passes the node id to the DAO as well
    * as the date, flag and filters. Keep the flag and filters equal to the finder's for matching
    * totals.
    */
   public static int countAllBundlesForClassifyInstances(long nodeId,
                                                         boolean showClassifyInstances, ProductFilters productFilters)
      throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().countAllBundlesForClassifyInstances(nodeId,
            IBMReportBO.getFirstNotSignedDate(nodeId), showClassifyInstances, productFilters);
   }

   /**
    * The date lookup receives destProdInvId, the same value the DAO gets as the destination id.
    * The source ids pass through as given, and the DAO's int comes back unchanged.
    */
   public static int checkDuplicatedInstancesBeforeRemove(long[] sourceProdInvIds, long destProdInvId)
      throws SlmException {

      return
         DAOFactory.getProductInventoryDetailsDAO().checkDuplicatedInstancesBeforeRemove(sourceProdInvIds,
            destProdInvId,
            IBMReportBO.getFirstNotSignedDate(destProdInvId));
   }

   /**
    * This getter and the plain ones below read the wrapped value object on every call with no
    * caching. A change made to the shared value object is therefore visible through the wrapper.
    */
   public long getAgentId() {
      return vo.getAgentId();
   }

   public long getComponentId() {
      return vo.getComponentId();
   }

   public String getComponentName() {
      return vo.getComponentName();
   }

   public String getComponentVersion() {
      return vo.getComponentVersion();
   }

   public long getCustomerId() {
      return vo.getCustomerId();
   }

   public long getDivisionId() {
      return vo.getDivisionId();
   }

   public String getDivisionName() {
      return vo.getDivisionName();
   }

   public String getHostName() {
      return vo.getHostName();
   }

   public String getOsVersion() {
      return vo.getOsVersion();
   }

   /**
    * The product inventory id, distinct from the product id returned by getProductId. It is the
    * kind of id that checkDuplicatedInstancesBeforeRemove takes.
    */
   public long getProdInvId() {
      return vo.getProdInvId();
   }

   public long getProductId() {
      return vo.getProductId();
   }

   public String getProductName() {
      return vo.getProductName();
   }

   public String getProductVersion() {
      return vo.getProductVersion();
   }

   /**
    * Returns the value object's flag directly; this wrapper adds no logic around it.
    */
   public boolean isRemote() {
      return vo.isRemote();
   }

   public String getScopeId() {
      return vo.getScopeId();
   }

   /**
    * Returns the value object's Timestamp reference as is, so a caller that mutates it changes the
    * shared value object too.
    */
   public Timestamp getLastModified() {
      return vo.getLastModified();
   }

   public String getExcludedComment() {
      return vo.getExcludedComment();
   }

   /**
    * The only getter that converts: the value object stores the reason as a nullable Short, and
    * this maps it to an ExclusionReason.
    */
   public ExclusionReason getExcludedReason() {
      Short exclusionReasonInt = vo.getExcludedReason();
      ExclusionReason exclusionReason = null;
      // A null stored reason skips the conversion and yields null, so callers must handle a null
      // reason.
      if (exclusionReasonInt != null) {
         // Example: a stored Short of 3 is unboxed to int 3 and passed to
         // ExclusionReason.valueOf(3). What an unmatched code gives back is decided by
         // ExclusionReason.
         exclusionReason = ExclusionReason.valueOf(exclusionReasonInt.intValue());
      }
      return exclusionReason;
   }

   public String getFullProductName() {
      return vo.getFullProductName();
   }

   public String getFullComponentName() {
      return vo.getFullComponentName();
   }

   public String getFullOsName() {
      return vo.getFullOsName();
   }

   /**
    * Read straight from the value object; getExcludedReason and getExcludedComment are separate
    * fields and are not checked against this flag here.
    */
   public boolean isIncluded() {
      return vo.isIncluded();
   }

   public String getExecutionPath() {
      return vo.getExecutionPath();
   }

   public String getVendor() {
      return vo.getVendor();
   }

   /**
    * Reported as stored by the DAO; together with getAgentDeletedTime it describes the agent
    * behind this instance row.
    */
   public boolean isAgentDeleted() {
      return vo.isAgentDeleted();
   }

   /**
    * Returns the stored Timestamp reference unchanged, with no null check or conversion in the
    * wrapper.
    */
   public Timestamp getAgentDeletedTime() {
      return vo.getAgentDeletedTime();
   }


}
