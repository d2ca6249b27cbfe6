/*
 * Read-only DAO that builds every bundle management list from one base instance query.
 * SQL_INSTANCES takes three date markers, SQL_CUSTOMER_INSTANCES adds the customer, instancesSql
 * adds the id list and a condition, and groupsSql reduces all customers' instances to distinct
 * component or bundle columns, while the target bundle queries start from the catalog. Each list
 * method has a count twin built through count from the same SQL and parameters, so a page and its
 * total agree. The joiner passed with the filters is AND or WHERE, whichever the built SQL still
 * needs, and createVOFromResultSet maps whatever columns the query returned.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ComponentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Software instances (adm.prod_inv) for bundle management: the instances of bundles (products)
 * and of components, the unconfirmed and the duplicated ones, the components and bundles that
 * have such instances and the bundles an instance can be moved to. An instance counts when it is
 * still open at the first not signed date. Every list can be filtered, sorted and paged with the
 * filter containers of the pages; the column names of the queries are the filter column names.
 */
public class ProductInventoryDetailsDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/** Type of the product inventory rows of charged instances. */
	private static final int TYPE_CHARGED = 11;

	/**
	 * Marker text in the id queries; replace swaps every occurrence for one ? per id, because the
	 * number of ids is only known on each call.
	 */
	private static final String IDS_PLACEHOLDER = "%ids%";

	/**
	 * One row per instance open at the first not signed date. Markers: 1 first not signed date
	 * (other open instances of the installation), 2 first not signed date (exclusions ending after
	 * it), 3 first not signed date (instances ending on or after it).
	 */
	private static final String SQL_INSTANCES =
		"SELECT " +
		"  pi.id AS prod_inv_id, pi.agent_id, pi.component_id, " +
		"  c.name AS component_name, c.version AS component_version, " +
		"  c.name || ' ' || c.version AS component_name_full, " +
		"  a.customer_id, a.division_id, d.name AS division_name, " +
		"  a.hostname AS network_address, a.os_version, " +
		"  a.os_name || ' ' || a.os_version AS os_name_full, " +
		"  pi.product_id, s.display_name AS product_name, s.version AS product_version, " +
		"  s.display_name || ' ' || s.version AS product_name_full, " +
		"  pi.is_remote, pi.scope_id, pi.scope, pi.last_modified, " +
		"  et.comment AS excluded_comment, et.reason AS excluded_reason, " +
		"  CASE WHEN et.reason IS NULL THEN 1 ELSE 0 END AS is_included, " +
		"  COALESCE(et.reason, " + ExclusionReason.fake_reason_included.intValue() + ") AS current_classification, " +
		"  v.display_name AS vendor, a.is_deleted, a.deleted_time, " +
		"  CASE WHEN bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " THEN 1 ELSE 0 END AS is_unconfirmed, " +
		"  CASE WHEN pi.type = " + TYPE_CHARGED + " THEN 1 ELSE 0 END AS is_charged, " +
		"  CASE WHEN EXISTS (SELECT 1 FROM adm.prod_inv dup " +
		"                    WHERE dup.agent_id = pi.agent_id AND dup.component_id = pi.component_id " +
		"                      AND (dup.scope_id = pi.scope_id OR (dup.scope_id IS NULL AND pi.scope_id IS NULL)) " +
		"                      AND dup.id <> pi.id AND dup.end_time >= ? " +
		"                      AND dup.end_time >= pi.start_time AND dup.start_time <= pi.end_time) " +
		"       THEN 1 ELSE 0 END AS is_duplicated " +
		"FROM adm.prod_inv pi " +
		"INNER JOIN adm.agent_full_distinct_v a ON a.id = pi.agent_id " +
		"INNER JOIN swcat.component c ON c.id = pi.component_id " +
		"INNER JOIN swcat.swproduct s ON s.id = pi.product_id " +
		"LEFT JOIN swcat.vendor v ON v.id = s.vendor_id " +
		"LEFT JOIN adm.division_full_v d ON d.id = a.division_id " +
		"LEFT JOIN adm.base_property bp ON bp.owner_id = pi.link_id AND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
		"LEFT JOIN adm.excluded_targets et ON et.target_type = 1 AND et.prod_id = pi.product_id " +
		"  AND et.target_id = pi.agent_id AND et.report_group_id = pi.report_group_id AND et.end_date > ? " +
		"WHERE pi.end_time >= ? ";

	/** Instances of a customer: marker 4 the customer. */
	private static final String SQL_CUSTOMER_INSTANCES =
		"SELECT * FROM (" + SQL_INSTANCES + " AND a.customer_id = ?) AS instances ";

	/**
	 * Wrapping the base query in SELECT * lets outer conditions, filters and sorting use its
	 * computed aliases, such as is_unconfirmed and product_name_full, which a WHERE in the same
	 * SELECT could not name. This variant has no customer marker, so its only parameters are the
	 * three dates.
	 */
	private static final String SQL_ALL_INSTANCES = "SELECT * FROM (" + SQL_INSTANCES + ") AS instances ";

	/**
	 * Columns a component group row carries; groupsSql selects them DISTINCT, giving one row per
	 * component that has an open instance.
	 */
	private static final String COLUMNS_COMPONENT =
		"component_id, component_name, component_version, component_name_full";
	/**
	 * Columns a bundle group row carries, and also the GROUP BY list of the common target bundles,
	 * so the select list and the grouping always name the same columns.
	 */
	private static final String COLUMNS_BUNDLE =
		"product_id, product_name, product_version, product_name_full, vendor";

	/** Bundles of the catalog the components of the given instances belong to; markers: the instance ids. */
	private static final String SQL_TARGET_BUNDLES =
		"SELECT DISTINCT " +
		"  s.id AS product_id, s.display_name AS product_name, s.version AS product_version, " +
		"  s.display_name || ' ' || s.version AS product_name_full, v.display_name AS vendor, " +
		"  pi.id AS prod_inv_id " +
		"FROM adm.prod_inv pi " +
		"INNER JOIN swcat.branch b ON b.component_id = pi.component_id AND b.deleted = 0 " +
		"INNER JOIN swcat.swproduct s ON s.id = b.product_id AND s.deleted = 0 " +
		"LEFT JOIN swcat.vendor v ON v.id = s.vendor_id " +
		"WHERE pi.id IN (" + IDS_PLACEHOLDER + ") ";

	/** The bundles every one of the given instances can go to. */
	private static final String SQL_COMMON_TARGET_BUNDLES =
		"SELECT * FROM (SELECT " + COLUMNS_BUNDLE + " FROM (" + SQL_TARGET_BUNDLES + ") AS targets " +
		"GROUP BY " + COLUMNS_BUNDLE + " HAVING COUNT(DISTINCT prod_inv_id) = %count%) AS bundles ";

	/** The bundles any of the given instances can go to. */
	private static final String SQL_ANY_TARGET_BUNDLES =
		"SELECT * FROM (SELECT DISTINCT " + COLUMNS_BUNDLE + " FROM (" + SQL_TARGET_BUNDLES + ") AS targets) AS bundles ";

	/**
	 * Of the given instances (markers after the customer), those that are the only open instance
	 * of their installation: removing them as duplicates would remove the installation.
	 */
	private static final String SQL_COUNT_NOT_DUPLICATED =
		"SELECT COUNT(*) FROM (" + SQL_CUSTOMER_INSTANCES + ") AS instances " +
		"WHERE prod_inv_id IN (" + IDS_PLACEHOLDER + ") AND is_duplicated = 0";

	/**
	 * Sets the table name of the base class; the single-row load and the write hooks below all
	 * throw.
	 */
	public ProductInventoryDetailsDAO() {
		super();
		tableName = "adm.prod_inv";
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		// An unchecked exception, not SlmException, so a caller's SlmException handling does not
		// catch it.
		throw new UnsupportedOperationException("doLoad is not supported by ProductInventoryDetailsDAO.");
	}

	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOList) throws SlmException {
		throw new UnsupportedOperationException("doInsert is not supported by ProductInventoryDetailsDAO.");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOList) throws SlmException {
		throw new UnsupportedOperationException("doUpdate is not supported by ProductInventoryDetailsDAO.");
	}

	/**
	 * Counts, over all customers, the bundles with instances, the bundles with unconfirmed
	 * instances and the unconfirmed instances, in this order.
	 */
	public int[] countProductsAndUnconfirmedInstances(Date firstNotSignedDate) throws SlmException {
		// The date must not be null, since timestamp calls getTime on it. Three separate queries
		// run with no filter container, and each gets the same Timestamp for its three date
		// markers.
		Timestamp date = timestamp(firstNotSignedDate);
		int bundles = countVO("SELECT COUNT(DISTINCT product_id) FROM (" + SQL_ALL_INSTANCES + ") AS i", null, null,
				date, date, date);
		int unconfirmedBundles = countVO("SELECT COUNT(DISTINCT product_id) FROM (" + SQL_ALL_INSTANCES
				+ ") AS i WHERE is_unconfirmed = 1", null, null, date, date, date);
		int unconfirmedInstances = countVO("SELECT COUNT(*) FROM (" + SQL_ALL_INSTANCES
				+ ") AS i WHERE is_unconfirmed = 1", null, null, date, date, date);
		return new int[] { bundles, unconfirmedBundles, unconfirmedInstances };
	}

	public List<ProductInventoryDetailsVO> findAllInstancesOfBundleProducts(long[] bundleIds, long customerId,
			Date firstNotSignedDate, GroupedProductInstanceFilters filters) throws SlmException {
		// Bundle instances and product instances share the same query; the method pairs differ
		// only in the filter class the caller passes.
		return findInstances("product_id", bundleIds, "", customerId, firstNotSignedDate, filters);
	}

	public int countAllInstancesOfBundleProducts(long[] bundleIds, long customerId, Date firstNotSignedDate,
			GroupedProductInstanceFilters filters) throws SlmException {
		return countInstances("product_id", bundleIds, "", customerId, firstNotSignedDate, filters);
	}

	public List<ProductInventoryDetailsVO> findAllInstancesOfProducts(long[] productIds, long customerId,
			Date firstNotSignedDate, ClassifiedInstanceFilters filters) throws SlmException {
		return findInstances("product_id", productIds, "", customerId, firstNotSignedDate, filters);
	}

	public int countAllInstancesOfProducts(long[] productIds, long customerId, Date firstNotSignedDate,
			ClassifiedInstanceFilters filters) throws SlmException {
		return countInstances("product_id", productIds, "", customerId, firstNotSignedDate, filters);
	}

	/**
	 * Instances on the given agents; with onlyCharged only those of charged products.
	 */
	public List<ProductInventoryDetailsVO> findAllInstancesOfProductsForAgents(long[] agentIds, long customerId,
			Date firstNotSignedDate, boolean onlyCharged, ClassifiedInstanceFilters filters) throws SlmException {
		// Conditions start with AND because instancesSql places them after its IN list.
		return findInstances("agent_id", agentIds, onlyCharged ? " AND is_charged = 1" : "", customerId,
				firstNotSignedDate, filters);
	}

	public int countAllInstancesOfProductsForAgents(long[] agentIds, long customerId, Date firstNotSignedDate,
			boolean onlyCharged, ClassifiedInstanceFilters filters) throws SlmException {
		return countInstances("agent_id", agentIds, onlyCharged ? " AND is_charged = 1" : "", customerId,
				firstNotSignedDate, filters);
	}

	public List<ProductInventoryDetailsVO> findAllInstancesOfBundleComponents(long[] componentIds, long customerId,
			Date firstNotSignedDate, GroupedProductInstanceFilters filters) throws SlmException {
		return findInstances("component_id", componentIds, "", customerId, firstNotSignedDate, filters);
	}

	public int countAllInstancesOfBundleComponents(long[] componentIds, long customerId, Date firstNotSignedDate,
			GroupedProductInstanceFilters filters) throws SlmException {
		return countInstances("component_id", componentIds, "", customerId, firstNotSignedDate, filters);
	}

	public List<ProductInventoryDetailsVO> findUnconfirmedInstancesOfBundleComponents(long[] componentIds,
			long customerId, Date firstNotSignedDate, GroupedProductInstanceFilters filters) throws SlmException {
		// With component ids 5 and 8 the SQL ends in WHERE component_id IN (?, ?) AND
		// is_unconfirmed = 1, and the parameters are the date three times, the customer, then 5
		// and 8.
		return findInstances("component_id", componentIds, " AND is_unconfirmed = 1", customerId, firstNotSignedDate,
				filters);
	}

	public int countUnconfirmedInstancesOfBundleComponents(long[] componentIds, long customerId,
			Date firstNotSignedDate, GroupedProductInstanceFilters filters) throws SlmException {
		return countInstances("component_id", componentIds, " AND is_unconfirmed = 1", customerId,
				firstNotSignedDate, filters);
	}

	public List<ProductInventoryDetailsVO> findUnconfirmedInstancesOfBundleProducts(long[] bundleIds,
			long customerId, Date firstNotSignedDate, GroupedProductInstanceFilters filters) throws SlmException {
		return findInstances("product_id", bundleIds, " AND is_unconfirmed = 1", customerId, firstNotSignedDate,
				filters);
	}

	public int countUnconfirmedInstancesOfBundleProducts(long[] bundleIds, long customerId, Date firstNotSignedDate,
			GroupedProductInstanceFilters filters) throws SlmException {
		return countInstances("product_id", bundleIds, " AND is_unconfirmed = 1", customerId, firstNotSignedDate,
				filters);
	}

	/**
	 * Instances of the given components whose installation (agent, component, path) also has
	 * another open instance.
	 */
	public List<ProductInventoryDetailsVO> findDuplicatedInstancesOfBundleComponents(long[] componentIds,
			long customerId, Date firstNotSignedDate, GroupedProductInstanceFilters filters) throws SlmException {
		// is_duplicated is 1 when another row has the same agent and component, the same scope_id
		// or both scope ids null (a plain = is never true for two nulls), a different id, an end
		// on or after the first not signed date, and a period that overlaps this one. Example with
		// the date at day 8: A runs days 1 to 10 and B days 5 to 20, so each marks the other and
		// both are listed. With the date at day 12, A is not open, and B no longer counts A, so B
		// is not duplicated.
		return findInstances("component_id", componentIds, " AND is_duplicated = 1", customerId, firstNotSignedDate,
				filters);
	}

	public int countDuplicatedInstancesOfBundleComponents(long[] componentIds, long customerId,
			Date firstNotSignedDate, GroupedProductInstanceFilters filters) throws SlmException {
		return countInstances("component_id", componentIds, " AND is_duplicated = 1", customerId,
				firstNotSignedDate, filters);
	}

	/** Components with instances. */
	public List<ProductInventoryDetailsVO> findAllProductsWithInstances(Date firstNotSignedDate,
			ComponentFilters filters) throws SlmException {
		// Group conditions begin with WHERE because groupsSql puts them inside its inner SELECT,
		// right after the alias i; the outer query has no WHERE, so the filters also join with
		// WHERE. No customer is bound, so group lists span all customers.
		return findGroups(COLUMNS_COMPONENT, "", firstNotSignedDate, filters);
	}

	public int countAllProductsWithInstances(Date firstNotSignedDate, ComponentFilters filters) throws SlmException {
		return countGroups(COLUMNS_COMPONENT, "", firstNotSignedDate, filters);
	}

	/** Bundles with instances. */
	public List<ProductInventoryDetailsVO> findAllBundlesWithInstances(Date firstNotSignedDate, ProductFilters filters)
			throws SlmException {
		return findGroups(COLUMNS_BUNDLE, "", firstNotSignedDate, filters);
	}

	/**
	 * Counts the rows of findAllBundlesWithInstances; like that list it spans all customers, so
	 * the customer is not used.
	 */
	public int countAllBundlesWithInstances(long customerId, Date firstNotSignedDate, ProductFilters filters)
			throws SlmException {
		return countGroups(COLUMNS_BUNDLE, "", firstNotSignedDate, filters);
	}

	/** Components with unconfirmed instances. */
	public List<ProductInventoryDetailsVO> findAllUnconfirmedProductsWithInstances(Date firstNotSignedDate,
			ComponentFilters filters) throws SlmException {
		// Unconfirmed means that the instance's link has a base property of the server-defined
		// link type.
		return findGroups(COLUMNS_COMPONENT, " WHERE is_unconfirmed = 1", firstNotSignedDate, filters);
	}

	public int countAllUnconfirmedProductsWithInstances(Date firstNotSignedDate, ComponentFilters filters)
			throws SlmException {
		return countGroups(COLUMNS_COMPONENT, " WHERE is_unconfirmed = 1", firstNotSignedDate, filters);
	}

	/** Bundles with unconfirmed instances. */
	public List<ProductInventoryDetailsVO> findAllUnconfirmedBundlesWithInstances(Date firstNotSignedDate,
			ProductFilters filters) throws SlmException {
		return findGroups(COLUMNS_BUNDLE, " WHERE is_unconfirmed = 1", firstNotSignedDate, filters);
	}

	public int countAllUnconfirmedBundlesWithInstances(Date firstNotSignedDate, ProductFilters filters)
			throws SlmException {
		return countGroups(COLUMNS_BUNDLE, " WHERE is_unconfirmed = 1", firstNotSignedDate, filters);
	}

	/** Components with duplicated instances. */
	public List<ProductInventoryDetailsVO> findAllDuplicatedProductsWithInstances(Date firstNotSignedDate,
			ComponentFilters filters) throws SlmException {
		return findGroups(COLUMNS_COMPONENT, " WHERE is_duplicated = 1", firstNotSignedDate, filters);
	}

	public int countAllDuplicatedProductsWithInstances(Date firstNotSignedDate, ComponentFilters filters)
			throws SlmException {
		return countGroups(COLUMNS_COMPONENT, " WHERE is_duplicated = 1", firstNotSignedDate, filters);
	}

	/** The bundles every one of the given instances can be moved to. */
	public List<ProductInventoryDetailsVO> findTargetBundles(long[] prodInvIds, ProductFilters filters)
			throws SlmException {
		// %count% becomes the number of ids, and HAVING keeps a bundle only when that many
		// distinct instances reach it. With instances 7 and 9, where the component of 7 is in
		// bundles A and B and that of 9 in B and C, only B is returned, while findAllTargetBundles
		// returns A, B and C. A repeated id raises %count% but not the distinct count, so then no
		// bundle is returned. The ids are the only parameters, and the filters join with WHERE.
		return loadMultipleVO(targetBundlesSql(SQL_COMMON_TARGET_BUNDLES, prodInvIds), ProductInventoryDetailsVO.class,
				"WHERE", filters, ids(prodInvIds));
	}

	public int countTargetBundles(long[] prodInvIds, ProductFilters filters) throws SlmException {
		// Counts over the same SQL and ids as findTargetBundles.
		return countVO(count(targetBundlesSql(SQL_COMMON_TARGET_BUNDLES, prodInvIds)), "WHERE", filters,
				ids(prodInvIds));
	}

	/** The bundles any of the given instances can be moved to. */
	public List<ProductInventoryDetailsVO> findAllTargetBundles(long[] prodInvIds, ProductFilters filters)
			throws SlmException {
		// Catalog branches and bundles marked deleted are skipped, and DISTINCT removes the
		// repeats that several branches of one component would bring.
		return loadMultipleVO(targetBundlesSql(SQL_ANY_TARGET_BUNDLES, prodInvIds), ProductInventoryDetailsVO.class,
				"WHERE", filters, ids(prodInvIds));
	}

	public int countAllTargetBundles(long[] prodInvIds, ProductFilters filters) throws SlmException {
		return countVO(count(targetBundlesSql(SQL_ANY_TARGET_BUNDLES, prodInvIds)), "WHERE", filters,
				ids(prodInvIds));
	}

	/** Bundles with instances to classify; with onlyCharged only bundles with charged instances. */
	public List<ProductInventoryDetailsVO> findAllBundlesForClassifyInstances(Date firstNotSignedDate,
			boolean onlyCharged, ProductFilters filters) throws SlmException {
		// The charged condition keeps bundles with at least one charged instance; without it,
		// every bundle with an open instance qualifies.
		return findGroups(COLUMNS_BUNDLE, onlyCharged ? " WHERE is_charged = 1" : "", firstNotSignedDate, filters);
	}

	/**
	 * Counts the rows of findAllBundlesForClassifyInstances; like that list it spans all customers,
	 * so the customer is not used.
	 */
	public int countAllBundlesForClassifyInstances(long customerId, Date firstNotSignedDate, boolean onlyCharged,
			ProductFilters filters) throws SlmException {
		return countGroups(COLUMNS_BUNDLE, onlyCharged ? " WHERE is_charged = 1" : "", firstNotSignedDate, filters);
	}

	/**
	 * Counts the given instances of the customer that are the only open instance of their
	 * installation (agent, component, path), so removing them as duplicates would be wrong.
	 */
	public int checkDuplicatedInstancesBeforeRemove(long[] prodInvIds, long customerId, Date firstNotSignedDate)
			throws SlmException {
		// Returns 0 before any query for a null or empty array, which also avoids an IN () that
		// SQL would reject.
		if (prodInvIds == null || prodInvIds.length == 0) {
			return 0;
		}
		Timestamp date = timestamp(firstNotSignedDate);
		// The order matches the markers: the three dates of the base query, the customer from
		// SQL_CUSTOMER_INSTANCES, then one per id.
		List<Object> params = new ArrayList<Object>();
		params.add(date);
		params.add(date);
		params.add(date);
		params.add(Long.valueOf(customerId));
		for (long id : prodInvIds) {
			params.add(Long.valueOf(id));
		}
		// Counts the given ids that are open instances of the customer with is_duplicated 0. An id
		// that is not open at the date, or that belongs to another customer, is not counted.
		// Example: ids A and B of one installation, overlapping and both open, give 0, and a lone
		// open C adds 1.
		return countVO(SQL_COUNT_NOT_DUPLICATED.replace(IDS_PLACEHOLDER, markers(prodInvIds.length)), null, null,
				params.toArray());
	}

	private List<ProductInventoryDetailsVO> findInstances(String idColumn, long[] ids, String condition,
			long customerId, Date firstNotSignedDate, FiltersContainer filters) throws SlmException {
		// No query runs for null or empty ids; callers get a new empty list, as countInstances
		// returns 0 in the same case.
		if (ids == null || ids.length == 0) {
			return new ArrayList<ProductInventoryDetailsVO>();
		}
		// AND joins the filters because instancesSql already has a WHERE.
		return loadMultipleVO(instancesSql(idColumn, ids, condition), ProductInventoryDetailsVO.class, "AND", filters,
				instancesParams(ids, customerId, firstNotSignedDate));
	}

	private int countInstances(String idColumn, long[] ids, String condition, long customerId,
			Date firstNotSignedDate, FiltersContainer filters) throws SlmException {
		if (ids == null || ids.length == 0) {
			return 0;
		}
		return countVO(count(instancesSql(idColumn, ids, condition)), "AND", filters,
				instancesParams(ids, customerId, firstNotSignedDate));
	}

	private List<ProductInventoryDetailsVO> findGroups(String columns, String condition, Date firstNotSignedDate,
			FiltersContainer filters) throws SlmException {
		Timestamp date = timestamp(firstNotSignedDate);
		// Only the three dates are bound, with no customer marker, so group lists and their counts
		// span all customers.
		return loadMultipleVO(groupsSql(columns, condition), ProductInventoryDetailsVO.class, "WHERE", filters, date,
				date, date);
	}

	private int countGroups(String columns, String condition, Date firstNotSignedDate, FiltersContainer filters)
			throws SlmException {
		Timestamp date = timestamp(firstNotSignedDate);
		return countVO(count(groupsSql(columns, condition)), "WHERE", filters, date, date, date);
	}

	private static String instancesSql(String idColumn, long[] ids, String condition) {
		// The id column is spliced in as text and has to be one of the base query's column
		// aliases; the ids go in as markers.
		return SQL_CUSTOMER_INSTANCES + " WHERE " + idColumn + " IN (" + markers(ids.length) + ")" + condition;
	}

	private static String groupsSql(String columns, String condition) {
		// The condition filters instance rows before DISTINCT, so a group appears when at least
		// one of its instances meets it.
		return "SELECT * FROM (SELECT DISTINCT " + columns + " FROM (" + SQL_ALL_INSTANCES + ") AS i" + condition
				+ ") AS groups ";
	}

	private static String targetBundlesSql(String sql, long[] prodInvIds) {
		// With no ids, IN (NULL) matches no row and %count% is 0, so the query returns nothing and
		// ids supplies no parameters.
		int count = prodInvIds == null ? 0 : prodInvIds.length;
		return sql.replace(IDS_PLACEHOLDER, count == 0 ? "NULL" : markers(count)).replace("%count%",
				Integer.toString(count));
	}

	private static String count(String sql) {
		// Wraps any list SQL, so the count sees exactly the rows of the list it belongs to when it
		// is given the same filters.
		return "SELECT COUNT(*) FROM (" + sql + ") AS counted ";
	}

	private static Object[] instancesParams(long[] ids, long customerId, Date firstNotSignedDate) {
		Timestamp date = timestamp(firstNotSignedDate);
		// Four fixed slots, the three dates and the customer, then one per id, in the order of the
		// markers of instancesSql.
		Object[] params = new Object[4 + ids.length];
		params[0] = date;
		params[1] = date;
		params[2] = date;
		params[3] = Long.valueOf(customerId);
		for (int i = 0; i < ids.length; i++) {
			params[4 + i] = Long.valueOf(ids[i]);
		}
		return params;
	}

	private static Object[] ids(long[] ids) {
		if (ids == null) {
			// Null gives no parameters, matching the NULL that targetBundlesSql writes for the
			// ids.
			return new Object[0];
		}
		Object[] params = new Object[ids.length];
		for (int i = 0; i < ids.length; i++) {
			params[i] = Long.valueOf(ids[i]);
		}
		return params;
	}

	private static String markers(int count) {
		// One ? per id, comma separated: a count of 3 gives ?, ?, ?.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.toString();
	}

	private static Timestamp timestamp(Date date) {
		// Throws NullPointerException on a null date and keeps the milliseconds.
		return new Timestamp(date.getTime());
	}

	/**
	 * Reads the columns the query has: instance rows carry them all, component and bundle rows
	 * only their own.
	 */
	@Override
	protected PersistentVO createVOFromResultSet(ResultSet rs) throws SQLException {
		// Every query shape comes through here, so the columns the query returned are collected
		// from the metadata first. Labels are lowercased because the database may report unquoted
		// aliases in upper case; findColumn itself ignores case.
		ProductInventoryDetailsVO vo = new ProductInventoryDetailsVO();
		java.sql.ResultSetMetaData meta = rs.getMetaData();
		java.util.Set<String> columns = new java.util.HashSet<String>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			columns.add(meta.getColumnLabel(i).toLowerCase());
		}
		// Instance rows have prod_inv_id, component_id and product_id, so they fill all three
		// groups; component rows fill only the component fields and bundle rows only the bundle
		// fields, leaving the rest at 0 or null. Target bundle rows select only the bundle columns
		// from their inner query, so its prod_inv_id never reaches here.
		if (columns.contains("prod_inv_id")) {
			vo.prodInvId = DB2Utility.getLong(rs, rs.findColumn("prod_inv_id"));
			vo.agentId = DB2Utility.getLong(rs, rs.findColumn("agent_id"));
			vo.customerId = DB2Utility.getLong(rs, rs.findColumn("customer_id"));
			vo.divisionId = DB2Utility.getLong(rs, rs.findColumn("division_id"));
			vo.divisionName = DB2Utility.getOptString(rs, rs.findColumn("division_name"));
			vo.hostName = DB2Utility.getOptString(rs, rs.findColumn("network_address"));
			vo.osVersion = DB2Utility.getOptString(rs, rs.findColumn("os_version"));
			vo.fullOsName = DB2Utility.getOptString(rs, rs.findColumn("os_name_full"));
			// These flags come from 0/1 CASE columns or stored flags; is_included is 1 when no
			// exclusion ending after the date was joined.
			vo.isRemote = DB2Utility.getBoolean(rs, rs.findColumn("is_remote")).booleanValue();
			vo.scopeId = DB2Utility.getOptString(rs, rs.findColumn("scope_id"));
			vo.executionPath = DB2Utility.getOptString(rs, rs.findColumn("scope"));
			vo.setLastModified(DB2Utility.getOptGmtTimestamp(rs, rs.findColumn("last_modified")));
			vo.excludedComment = DB2Utility.getOptString(rs, rs.findColumn("excluded_comment"));
			// Null when the instance has no active exclusion.
			vo.excludedReason = DB2Utility.getOptShort(rs, rs.findColumn("excluded_reason"));
			vo.isIncluded = DB2Utility.getBoolean(rs, rs.findColumn("is_included")).booleanValue();
			vo.isAgentDeleted = DB2Utility.getBoolean(rs, rs.findColumn("is_deleted")).booleanValue();
			vo.agentDeletedTime = DB2Utility.getOptGmtTimestamp(rs, rs.findColumn("deleted_time"));
		}
		if (columns.contains("component_id")) {
			vo.componentId = DB2Utility.getLong(rs, rs.findColumn("component_id"));
			vo.componentName = DB2Utility.getOptString(rs, rs.findColumn("component_name"));
			vo.componentVersion = DB2Utility.getOptString(rs, rs.findColumn("component_version"));
			vo.fullComponentName = DB2Utility.getOptString(rs, rs.findColumn("component_name_full"));
		}
		if (columns.contains("product_id")) {
			vo.productId = DB2Utility.getLong(rs, rs.findColumn("product_id"));
			vo.productName = DB2Utility.getOptString(rs, rs.findColumn("product_name"));
			vo.productVersion = DB2Utility.getOptString(rs, rs.findColumn("product_version"));
			vo.fullProductName = DB2Utility.getOptString(rs, rs.findColumn("product_name_full"));
			vo.vendor = DB2Utility.getOptString(rs, rs.findColumn("vendor"));
		}
		return vo;
	}

	/**
	 * One instance, component or bundle of the bundle management lists.
	 */
	public static class ProductInventoryDetailsVO extends PersistentVO {

		/**
		 * Set directly by createVOFromResultSet of the enclosing class; there are no public
		 * setters, so a VO only carries query results.
		 */
		private long prodInvId;
		private long agentId;
		private long componentId;
		private String componentName;
		private String componentVersion;
		private String fullComponentName;
		private long customerId;
		private long divisionId;
		private String divisionName;
		/**
		 * Filled from the agent's hostname, selected as network_address.
		 */
		private String hostName;
		private String osVersion;
		private String fullOsName;
		private long productId;
		private String productName;
		private String productVersion;
		private String fullProductName;
		private boolean isRemote;
		private String scopeId;
		/**
		 * Holds the scope column of the instance, the path part of its installation.
		 */
		private String executionPath;
		private String excludedComment;
		private Short excludedReason;
		private boolean isIncluded;
		private String vendor;
		private boolean isAgentDeleted;
		private Timestamp agentDeletedTime;

		@Override
		public String toString() {
			// Shows ids, host and scope only, not names.
			return "ProductInventoryDetailsVO: prodInvId=" + prodInvId + ", agentId=" + agentId + ", componentId="
					+ componentId + ", productId=" + productId + ", hostName=" + hostName + ", scopeId=" + scopeId;
		}

		public long getProdInvId() {
			return prodInvId;
		}

		public long getAgentId() {
			return agentId;
		}

		public long getComponentId() {
			return componentId;
		}

		public String getComponentName() {
			return componentName;
		}

		public String getComponentVersion() {
			return componentVersion;
		}

		public String getFullComponentName() {
			return fullComponentName;
		}

		public long getCustomerId() {
			return customerId;
		}

		public long getDivisionId() {
			return divisionId;
		}

		public String getDivisionName() {
			return divisionName;
		}

		public String getHostName() {
			return hostName;
		}

		public String getOsVersion() {
			return osVersion;
		}

		public String getFullOsName() {
			return fullOsName;
		}

		public long getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductVersion() {
			return productVersion;
		}

		public String getFullProductName() {
			return fullProductName;
		}

		public boolean isRemote() {
			return isRemote;
		}

		public String getScopeId() {
			return scopeId;
		}

		public String getExecutionPath() {
			return executionPath;
		}

		/**
		 * Returns the lastModified field inherited from PersistentVO, which createVOFromResultSet
		 * sets through the private setter.
		 */
		@Override
		public Timestamp getLastModified() {
			return lastModified;
		}

		private void setLastModified(Timestamp lastModified) {
			this.lastModified = lastModified;
		}

		public String getExcludedComment() {
			return excludedComment;
		}

		public Short getExcludedReason() {
			return excludedReason;
		}

		public boolean isIncluded() {
			return isIncluded;
		}

		public String getVendor() {
			return vendor;
		}

		public boolean isAgentDeleted() {
			return isAgentDeleted;
		}

		public Timestamp getAgentDeletedTime() {
			return agentDeletedTime;
		}
	}
}
