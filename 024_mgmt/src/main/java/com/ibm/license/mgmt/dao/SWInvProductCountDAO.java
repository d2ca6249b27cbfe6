package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains data access methods that operate on more than one table of database. 
 * (1) Get the count of product instances per product, with the customer's entitlement data.
 */

public class SWInvProductCountDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	// Counts the active (not ended) instances per product and joins them with the product,
	// the customer's entitlement and the vendor.
	private final static String SQL_SELECT_TEMP = "WITH temp1 AS ("+
	"\tSELECT\tctrl_value AS IS_LMT "+
	"\tFROM swcat.control "+
	"\tWHERE NAME = 'IBM_USE_ONLY'), "+
	"tempPI(product_id, instances) AS ( "+
	"\tSELECT " +
	"\t\tproduct_id, " +
	"\t\tcount(1)  " +
	"\tFROM adm.prod_inv prod_inv    \tWHERE  CAST(prod_inv.end_time AS DATE) = '9999-12-31' " + 
	" \tGROUP BY product_id "+
	"), "+
	"temp (" +
	"\tswproduct_id,    " +
	"swproduct_name,    " +
	"swproduct_version,    " +
	"swproduct_guid,    " +
	"number_of_instances,    " +
	"swproduct_name_full,"+
	"\tusage_collection,"+
	"\tmi_discovery,"+
	"\tvendor) " +
	"AS    (" +
	"SELECT  " +
	"\t   \tswproduct.id, " +
	"\t   \tswproduct.display_name, " +
	"\t   \tswproduct.version,  "		+
	"    \tswproduct.guid, " +
	"\t   \tprod_inv.instances,"+
	"\t   \tswproduct.display_name || ' ' || swproduct.version, "+ 
	"\t\tCASE " +
	"\t\tWHEN swproduct.is_monitored = 0"+
	"\t\t\tTHEN -1"+
	"\t\tWHEN entit.id IS NULL THEN 0" + 
	"\t\tELSE " +	
	"\t\t\tCASE WHEN"+
	"\t\t\t\tentit.active = 0 THEN 0"+
	"\t\t\tELSE " +
	"\t\t\t\tCASE " +
	"\t\t\t\tWHEN entit.uc_level = 0 THEN 1"+
	"\t\t\t\tWHEN entit.uc_level = 1 THEN 2"+
	"\t\t\t\tWHEN entit.uc_level = 2 THEN 3"+
	"\t\t\t\tEND " +
	"\t\t\tEND " +
	"\t\tEND as usage_collection,"+
	"\t\tCASE " +
	"\t\tWHEN entit.id IS NULL THEN " +
	"\t\t\tCASE WHEN"+
	"\t\t\t\ttemp1.is_lmt = 'true' THEN 0"+
	"\t\t\tELSE 1"+ 
	"\t\t\tEND " +
	"\t\tELSE " +
	"\t\t\tentit.mi_status"+
	"\t\tEND as mi_discovery,"+
	"\t\tswcat.vendor.display_name as vendor " +
	"  FROM  " +
	"\t   temp1, tempPI prod_inv    INNER JOIN "+ 
	"\t   swcat.swproduct swproduct    " +
	"ON "+
	"\t   swproduct.id = prod_inv.product_id " +
	"\tLEFT JOIN " +
	"\t\tadm.entitlement entit"+
	"\tON " +
	"\t\tentit.product_id = swproduct.id " +
			"\t\tAND " +
			"\t\tentit.customer_id = ?" +
			"\tLEFT JOIN " +
			"\t\tswcat.vendor " +
			"\tON " +
			"\t\tswproduct.vendor_id = swcat.vendor.id" +
	") ";

	private final static String COLUMN_SWPRODUCT_ID = "swproduct_id";
	private final static String COLUMN_SWPRODUCT_NAME = "swproduct_name";
	private final static String COLUMN_SWPRODUCT_VERSION = "swproduct_version";
	private final static String COLUMN_SWPRODUCT_GUID = "swproduct_guid";
	private final static String COLUMN_NUMBER_OF_INSTANCES = "number_of_instances";
	private final static String COLUMN_FULL_PRODUCT_NAME = "swproduct_name_full";
	private final static String COLUMN_USAGE_COLLECTION = "usage_collection";
	private final static String COLUMN_MULTI_INSTANCE_DISCOVERY = "mi_discovery";
	private final static String COLUMN_VENDOR_UPDATE_DISCOVERY = "vendor";

	/**
	 * Columns are read by position in getProductCountForCustomer, so this select order must match
	 * the order of the setters there.
	 */
	private final static String SQL_SELECT_BY_CUSTOMER_ID = SQL_SELECT_TEMP +
	"SELECT " +
	"   "+  COLUMN_SWPRODUCT_ID +",    " +
	COLUMN_SWPRODUCT_NAME +",    " +
	COLUMN_SWPRODUCT_VERSION +",    "	+
	COLUMN_SWPRODUCT_GUID +",    "	+
	COLUMN_NUMBER_OF_INSTANCES + ",    "+
	COLUMN_FULL_PRODUCT_NAME + ",\t"+
	COLUMN_USAGE_COLLECTION + ",\t"+
	COLUMN_MULTI_INSTANCE_DISCOVERY + ",\t"+
	COLUMN_VENDOR_UPDATE_DISCOVERY +		
	" FROM temp ";
	
	/**
	 * This count is built on the same SQL_SELECT_TEMP and the same filter as the list, so it
	 * reports the total behind the paged rows.
	 */
	private final static String SQL_SELECT_BY_CUSTOMER_ID_COUNT = SQL_SELECT_TEMP +
	"SELECT " +
	"   count(1)" +	
	" FROM temp ";
	
	public SWInvProductCountDAO()
	{
		
	}
	
	/* Method to retrieve the products with their number of active instances and the customer's entitlement data.
	 * Input params:customer id, FiltersContainer to apply filter, sorting and paging on list
	 * Output params:the list of products
	 * */
	public  ArrayList<SWInvProductCountVO> getProductCountForCustomer(long customerId, FiltersContainer fc) throws SlmException {

		Connection conn = getConnection();

		ArrayList<SWInvProductCountVO> result = new ArrayList<SWInvProductCountVO>();
		PreparedStatement psGetCount = null;
		ResultSet rsSWInvProductCount = null;
		
		try
		{
			psGetCount = FilterHelper.createPreparedStatement( conn, SQL_SELECT_BY_CUSTOMER_ID, "WHERE", fc);
			int i = 1;
			// The customer id binds the only placeholder in the SQL text, the one in the
			// entitlement join.
			DB2Utility.setLong(psGetCount, i++, customerId);
			// temp1 is cross joined. If the IBM_USE_ONLY control row is missing, the query returns
			// no rows at all, and if that row appears more than once, every product row is
			// repeated.
			rsSWInvProductCount = psGetCount.executeQuery();
			// Without a filter container the list is not paged and every row is returned.
			int counter = Integer.MAX_VALUE;
			if (fc != null)
			{
				// absolute(rowStart) leaves the cursor on row rowStart, and the next() below moves
				// past it, so rowStart is the number of rows skipped. For example, rowStart 20 and
				// rowCount 10 return rows 21 to 30, and rowStart 0 starts at the first row.
				rsSWInvProductCount.absolute(fc.getRowStart());
				counter = fc.getRowCount();
			}
			// next() is checked before the counter, so when a page ends the cursor has already
			// advanced one row that is never read. A rowCount of 0 or less returns an empty list.
			while (rsSWInvProductCount.next() && counter-- > 0)
			{
				SWInvProductCountVO swInvProductCountVO = new SWInvProductCountVO();
				i = 1;
				swInvProductCountVO.setProductId(DB2Utility.getLong(rsSWInvProductCount,i++));
				swInvProductCountVO.setProductName(DB2Utility.getString(rsSWInvProductCount,i++));
				swInvProductCountVO.setProductVersion(DB2Utility.getString(rsSWInvProductCount,i++));
				swInvProductCountVO.setGuid(DB2Utility.getOptString(rsSWInvProductCount,i++));
				// Only products with at least one instance whose end_time date is 9999-12-31 are
				// listed, because they come through an inner join. This count is therefore at
				// least 1.
				swInvProductCountVO.setNumberOfInstances(DB2Utility.getInteger(rsSWInvProductCount,i++));
				swInvProductCountVO.setFullProductName(DB2Utility.getString(rsSWInvProductCount,i++));
				// The value is -1 when the product is not monitored. It is 0 when the customer has
				// no entitlement for the product or the entitlement is inactive. Otherwise
				// uc_level 0, 1 and 2 map to 1, 2 and 3.
				swInvProductCountVO.setUsageCollectionLevel(DB2Utility.getInteger(rsSWInvProductCount,i++));
				// Without an entitlement this is 0 when the IBM_USE_ONLY control value is 'true'
				// and 1 otherwise. With an entitlement it is the entitlement's mi_status.
				swInvProductCountVO.setMultiInstanceDiscoveryEnabled(DB2Utility.getBoolean(rsSWInvProductCount,i++));
				swInvProductCountVO.setVendor(DB2Utility.getString(rsSWInvProductCount,i++));
				result.add(swInvProductCountVO);
			}
	
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getProductCountForCustomer(" + customerId + ", fc)");
			throw SqlUtility.sqlToSlmException(e);
		} finally
		{
			// The result set and statement are closed before the connection is released, and this
			// happens on both success and failure.
			DB2Utility.close(rsSWInvProductCount);
			DB2Utility.close(psGetCount);
			releaseConnection(conn);
		}
		return result;
	}

	/* Method to retrieve the number of products listed by getProductCountForCustomer.
	 * Input params:customer id, FiltersContainer to apply filter on list
	 * param:customerId to get count filtered by customer. Multiple parameters for the Filter Container. Sorting not supported
	 * Output params:the number of products  
	 * */
	public  int getProductCountForCustomer_count(long customerId, FiltersContainer fc) throws SlmException {

		Connection conn = getConnection();

		int count = 0;
		PreparedStatement psGetCount =null;
		ResultSet rsCount= null;
		try
		{
			// Sorting is cleared on a copy so the caller's container keeps its sort, and ordering
			// has no effect on a count.
			FiltersContainer fcNoSort = new FiltersContainer(fc);
			fcNoSort.clearSortedColumns();
			psGetCount = FilterHelper.createPreparedStatement( conn, SQL_SELECT_BY_CUSTOMER_ID_COUNT, "WHERE", fcNoSort);
			int i = 1;
			DB2Utility.setLong(psGetCount, i++, customerId);
			rsCount = psGetCount.executeQuery();
			// The count query yields a single row, and the cursor must be moved onto it before
			// column 1 can be read.
			DB2Utility.forceNextResultSet(rsCount);
			count = DB2Utility.getInteger(rsCount,1);
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getProductCountForCustomer_count(" + customerId + ", fc)");
			throw SqlUtility.sqlToSlmException(e);
		} finally
		{
			DB2Utility.close(rsCount);
			DB2Utility.close(psGetCount);
			releaseConnection(conn);
		}
		return count;
	}

	/* Insert is not supported by this DAO; always throws.
	 * */
	protected void doInsert(Connection conn, List<PersistentVO> persistentVOs) throws SlmException
	{
		throw new SlmException("CODIF0667E");
	}

	/* Load is not supported by this DAO; always throws.
	 * */
	protected PersistentVO doLoad(Connection conn, long id) throws SlmException 
	{
		throw new SlmException("CODIF0667E");
	}

	/* Update is not supported by this DAO; always throws.
	 * */
	protected void doUpdate(Connection conn, List<PersistentVO> persistentVOs) throws SlmException
	{
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Holds one row of the product list. It is filled only by getProductCountForCustomer, in
	 * select column order.
	 */
	public static class SWInvProductCountVO{
		
		private long productId;
		private String productName;
		private String productVersion;
		private String guid;
		
		private String fullProductName;
		private int numberOfInstances;
		private int usageCollectionLevel;
		private boolean multiInstanceDiscoveryEnabled;
		private String vendor;



		/**
		 * @return the instance number of swproduct
		 */
		public int getNumberOfInstances() {
			return numberOfInstances;
		}
		
		/**
		 * @param number is the instance number of swproduct
		 */
		public void setNumberOfInstances(int number) {
			this.numberOfInstances = number;
		}
		
		/**
		 * @return the product ID
		 */
		public long getProductId()
		{
			return productId;
		}
		
		/**
		 * @param productId is the product ID that is to be set
		 */
		public void setProductId(long productId)
		{
			this.productId = productId;
		}
		
		/**
		 * @return the productName
		 */
		public String getProductName()
		{
			return productName;
		}
		
		/**
		 * @param productName is the product name that is to be set
		 */
		public void setProductName(String productName)
		{
			this.productName = productName;
		}
		
		/**
		 * @return the productVersion
		 */
		public String getProductVersion()
		{
			return productVersion;
		}
		
		/**
		 * @param productVersion is the product version that is to be set
		 */
		public void setProductVersion(String productVersion)
		{
			this.productVersion = productVersion;
		}

		/**
		 * @return the fullProductName
		 */
		public String getFullProductName()
		{
			return fullProductName;
		}
		
		/**
		 * @param fullProductName is the full product name that is to be set
		 */
		public void setFullProductName(String fullProductName)
		{
			this.fullProductName = fullProductName;
		}
		

		public boolean isMultiInstanceDiscoveryEnabled() {
			return multiInstanceDiscoveryEnabled;
		}
		

		public void setMultiInstanceDiscoveryEnabled(boolean multiInstanceDiscoveryEnabled) {
			this.multiInstanceDiscoveryEnabled = multiInstanceDiscoveryEnabled;
		}
		

		public int getUsageCollectionLevel() {
			return usageCollectionLevel;
		}
		

		public void setUsageCollectionLevel(int usageCollectionLevel) {
			this.usageCollectionLevel = usageCollectionLevel;
		}
		

		public String getVendor() {
			return vendor;
		}
		

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

	}// End of SWInvProductCountVO
}
