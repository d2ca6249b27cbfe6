package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AnalyzeCapacityReleaseDAO
        	extends DAO
{
    final static String copyright = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * This class represents a product release in an analyze capacity context. It
     * has the following fields:
     * -id
     * -name
     * -version
     * -information indicating whether this product on this charged entity
     *  has unconfirmed instances
     * -information indicating whether for this product and this charged entity 
     *  there are any instances on shared disks
     */
    public static class AnalyzeCapacityReleaseVO
    	  extends DAO.PersistentVO 
    {
		private long    id;
		private String  name;
        private String  version;

        private boolean hasUnconfirmedInstances;
        private boolean hasInstancesOnSharedDisks;

		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
		    this.version = version;
		}
		
        public boolean hasUnconfirmedInstances() {
			return this.hasUnconfirmedInstances;
		}
		public boolean hasInstancesOnSharedDisks() {
			return this.hasInstancesOnSharedDisks;
		}

		/**
         * This method produces a string whose contents describe the object 
         * (but are not part of its data model).  The output is intended to aid 
         * troubleshooting and debugging, as well as tracing method calls 
         * against the object.  This report is only ever read by humans, so the 
         * format is flexible. 
         *  
         * @return a textual description of this object 
         */
		public String toString() {

		    StringBuilder sb = new StringBuilder();
			

		    sb.append("id=" + this.id + ' ');
			sb.append("name=" + this.name + ' ');
            sb.append("version=" + this.version);

            sb.append("hasUnconfirmedInstances=" + this.hasUnconfirmedInstances);
            sb.append("hasInstancesOnSharedDisks=" + this.hasInstancesOnSharedDisks);

			return sb.toString();
		}
    }

	/**
	 * This DAO is read-only. Insert, load and update always log and then throw CODIF0667E.
	 */
	@Override protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
        trace.jlog ( "doInsert", "doInsert() is not supported for AnalyzeCapacityReleaseDAO");
        throw new SlmException("CODIF0667E");
	}

	@Override protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {
        trace.jlog ( "doLoad", "doLoad() is not supported for AnalyzeCapacityReleaseDAO");
        throw new SlmException("CODIF0667E");
	}

	@Override protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
        trace.jlog ( "doUpdate", "doUpdate() is not supported for AnalyzeCapacityReleaseDAO");
        throw new SlmException("CODIF0667E");
	}

    /*
     * This query finds all the releases found for a product on some instances
     * on a specified charged entity.
     */
    private static final String SQL_FIND_RELEASES_FOR_PRODUCT_ON_CHARGED_ENTITY;
    static {
        StringBuilder sb = new StringBuilder();
        // 1- customer_id
        // 2- product_id
        // 3- charged_entity_id
        sb.append("WITH ")
          .append(AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_PRODUCT)
          .append("SELECT ")
          .append("        swproduct.id\t  , ")
          .append("        swproduct.name   , ")
          .append("        swproduct.version, ")
          .append("        CASE ")
          .append("                WHEN COUNT (prod_inv_full_instance_info_for_product.base_property_id) <> 0 ")
          .append("                THEN 1 ")
          .append("                ELSE 0 ")
          .append("        END                                         AS has_default_assignments, ")
          .append("        MAX (prod_inv_full_instance_info_for_product.is_remote) AS has_remote_instances ")
          .append("FROM ")
          .append("        prod_inv_full_instance_info_for_product prod_inv_full_instance_info_for_product ")
          .append("INNER JOIN swcat.swproduct swproduct ")
          .append("ON ")
          .append("        swproduct.id = prod_inv_full_instance_info_for_product.product_id ")
          .append("WHERE ")
          .append("   \t prod_inv_full_instance_info_for_product.charged_entity_id = ? ")
          .append("GROUP BY ")
          .append("        swproduct.id, ")
          .append("        swproduct.name, ")
          .append("        swproduct.version ");

        SQL_FIND_RELEASES_FOR_PRODUCT_ON_CHARGED_ENTITY = sb.toString();
    }

    /**
     * @param customerId
     * @param productId
     * @param chargedEntityId
     * @return A list of all releases of this product currently on this charged entity
     * which are of interest for analyze capacity analysis
     * @throws SlmException
     */
    public List<AnalyzeCapacityReleaseVO> findProductReleasesOnChargedEntity(long productId, 
            long chargedEntityId, 
            long customerId)
        throws SlmException
	{
		PreparedStatement stmt = null;
		ResultSet         rs   = null;
		Connection        con  = null;
		
		// If no instances match, the list stays empty and is returned as is; the result is never
		// null.
		List<AnalyzeCapacityReleaseVO> result = new ArrayList<AnalyzeCapacityReleaseVO>();
		
 		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_FIND_RELEASES_FOR_PRODUCT_ON_CHARGED_ENTITY);
			
			// set the query parameters
			int index = 1;
			// Binding order must match the placeholders: the shared WITH fragment from
			// AnalyzeCapacityInstanceDAO holds the first two (customer, then product) and the
			// WHERE clause holds the third. This differs from the method's own parameter order, so
			// don't reorder these calls.
			DB2Utility.setLong(stmt, index++, customerId);
			DB2Utility.setLong(stmt, index++, productId);
			DB2Utility.setLong(stmt, index++, chargedEntityId);

			rs = stmt.executeQuery();
			
			// iterate over all found releases
			while (rs.next()) {
				
  			    AnalyzeCapacityReleaseVO vo = new AnalyzeCapacityReleaseVO();
  				// Reset per row, because column positions restart for each result row.
  				index = 1;
				vo.id = DB2Utility.getLong(rs, index++);
				vo.name = DB2Utility.getString(rs, index++);
				vo.version = DB2Utility.getString(rs, index++);
				// Columns are read by position. Column 4 is has_default_assignments, which is 1
				// when any instance in the release group has a non-null base_property_id, since
				// COUNT of a column skips nulls. It is stored as hasUnconfirmedInstances.
				vo.hasUnconfirmedInstances = DB2Utility.getBoolean(rs, index++);
				// Column 5 is MAX(is_remote), so it is set if at least one instance of this
				// release is remote. It is stored as hasInstancesOnSharedDisks.
				vo.hasInstancesOnSharedDisks = DB2Utility.getBoolean(rs, index++);

				result.add(vo);
			}
		} catch (SQLException e) {
			trace.jerror("findProductReleasesOnChargedEntity", e);
			// SQL failures are traced and then rethrown as SlmException, so callers only handle
			// SlmException.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Runs on every path, including when getConnection or the query throws.
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return result;
	}
}
