/*
 * Reads the product releases found in the product inventory for one charged entity and returns one
 * value object per release, with flags summarizing that release's instances.
 * findProductReleasesOnChargedEntity runs a single grouped DB2 query built on the temporary tables
 * shared with AnalyzeCapacityInstanceDAO. It binds three ids by position and maps each result row
 * into an AnalyzeCapacityReleaseVO. The inherited insert, load and update hooks all reject calls,
 * so the class serves only as a query path.
 */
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

/**
 * This class defines the class DAO for retrieving the data (from the DB2
 * database tables) for the product releases installed on the charged entity.
 * 
 */
public class AnalyzeCapacityReleaseDAO extends DAO {

	/** This is the Copyright identifier. */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Groups the joined instance rows by release, so each id, name and version pair yields one
	 * row. COUNT ignores nulls, so has_default_assignments is 1 when at least one row in the group
	 * has a non-null base_property_id. MAX(is_remote) over rows holding 0, 1 and 0 gives 1. The
	 * shared WITH prefix comes first, so any placeholders it holds come before the WHERE
	 * placeholder in binding order.
	 */
	static private final String SQL_FIND_RELEASES_FOR_PRODUCT_ON_CHARGED_ENTITY = 
		"WITH " +
		AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_PRODUCT +
		"SELECT " +
		"        swproduct.id\t  , " +
		"        swproduct.name   , " +
		"        swproduct.version, " +
		"        CASE " +
		"                WHEN COUNT (prod_inv_full_instance_info_for_product.base_property_id) <> 0 " +
		"                THEN 1 " +
		"                ELSE 0 " +
		"        END                                         AS has_default_assignments, " +
		"        MAX (prod_inv_full_instance_info_for_product.is_remote) AS has_remote_instances " +
		"FROM " +
		"        prod_inv_full_instance_info_for_product prod_inv_full_instance_info_for_product " +
		"INNER JOIN swcat.swproduct swproduct " +
		"ON " +
		"        swproduct.id = prod_inv_full_instance_info_for_product.product_id " +
		"WHERE " +
		"   \t prod_inv_full_instance_info_for_product.charged_entity_id = ? " +
		"GROUP BY " +
		"        swproduct.id, " +
		"        swproduct.name, " +
		"        swproduct.version ";
    
    /**
     * Holds one row of that query. The two flags have no setters and are assigned directly by the
     * enclosing DAO, which can reach these private fields.
     */
    static public class AnalyzeCapacityReleaseVO extends PersistentVO {

        private long id;
        
        private String name;

        private String version;

        private boolean hasUnconfirmedInstances;
        
        private boolean hasInstancesOnSharedDisks;
        
        /**
         * Default constructor.
         */
        public AnalyzeCapacityReleaseVO() {
        	// Do nothing.
        }

		public long getId() {
			return id;
		}

		public void setId(final long id) {
			this.id = id;
		}

		public String getName() {
			return this.name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getVersion() {
			return this.version;
		}

		public void setVersion(final String version) {
			this.version = version;
		}
		
		public boolean hasUnconfirmedInstances() {
			return this.hasUnconfirmedInstances;
		}

		public boolean hasInstancesOnSharedDisks() {
			return this.hasInstancesOnSharedDisks;
		}

		/**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            // Builds space-separated key=value pairs, for example id=5 name=X version=1
            // hasUnconfirmedInstances=false hasInstancesOnSharedDisks=true.
            final StringBuilder toStringResult = new StringBuilder();
            toStringResult.append("id=").append(this.id).append(' ');
            toStringResult.append("name=").append(this.name).append(' ');
            toStringResult.append("version=").append(this.version).append(' ');
            toStringResult.append("hasUnconfirmedInstances=").append(this.hasUnconfirmedInstances).append(' ');
            toStringResult.append("hasInstancesOnSharedDisks=").append(this.hasInstancesOnSharedDisks);
            return toStringResult.toString();
        }


    }
    
	/**
	 * Retrieves the list of AnalyzeCapacityReleaseVO instances from the product
	 * inventory for a specific product on a specific charged entity.
	 * 
	 * @param productId
	 *            the product id
	 * @param targetId
	 *            the target id
	 * @param chargedEntityId
	 *            the charged entity id
	 * 
	 * @return the list of the AnalyzeCapacityReleaseVO to return
	 * 
	 * @exception SlmException
	 *                if any problem occurs
	 */
	public List<AnalyzeCapacityReleaseVO> findProductReleasesOnChargedEntity(final long productId, final long targetId,
			final long chargedEntityId) throws SlmException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = null;
		final List<AnalyzeCapacityReleaseVO> listToReturn = new ArrayList<AnalyzeCapacityReleaseVO>();
		try {
			connection = getConnection();
			statement = connection.prepareStatement(SQL_FIND_RELEASES_FOR_PRODUCT_ON_CHARGED_ENTITY);
			// Indexes count positions over the whole statement text, shared prefix included, so
			// editing either SQL part means rechecking these three bindings.
			DB2Utility.setLong(statement, 1, chargedEntityId);
			DB2Utility.setLong(statement, 2, productId);
			DB2Utility.setLong(statement, 3, targetId);

			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				final AnalyzeCapacityReleaseVO releaseVO = new AnalyzeCapacityReleaseVO();
				// Columns are read by position in SELECT order: id, name and version, then the two
				// computed flags.
				final int id = 1;
				releaseVO.setId(DB2Utility.getLong(resultSet, id));
				final int name = 2;
				releaseVO.setName(DB2Utility.getString(resultSet, name));
				final int version = 3;
				releaseVO.setVersion(DB2Utility.getString(resultSet, version));
				final int unconfirmedInstances = 4;
				// Column 4 is has_default_assignments and column 5 is has_remote_instances; they
				// go into the unconfirmed and shared-disk flags respectively.
				releaseVO.hasUnconfirmedInstances = DB2Utility.getBoolean(resultSet, unconfirmedInstances);
				final int instancesOnSharedDisks = 5;
				releaseVO.hasInstancesOnSharedDisks = DB2Utility.getBoolean(resultSet, instancesOnSharedDisks);
				listToReturn.add(releaseVO);
			}
		} catch (SQLException sqlException) {
			// Traces the SQL failure with its exception, then converts it so callers only see
			// SlmException; no partial list is returned.
			trace.jerror("findProductReleasesOnChargedEntity", sqlException);
			throw SqlUtility.sqlToSlmException(sqlException);
		} finally {
			// Runs on success and on failure, so the connection, result set and statement are
			// released even when the query throws.
			releaseConnection(connection);
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
		}
		// An entity with no matching inventory rows yields an empty list, never null.
		return listToReturn;
	}
 
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInsert(final Connection connection, final List<PersistentVO> persistentVOs)
            throws SlmException {
        // Always throws with the same message code, as the load and update hooks below do, so the
        // generic persistence paths cannot write or load these rows.
        trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityReleaseDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PersistentVO doLoad(final Connection connection, final long id)
            throws SlmException {
        trace.jlog("doLoad", "doLoad() is not supported for AnalyzeCapacityReleaseDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doUpdate(final Connection connection, final List<PersistentVO> persistentVOs)
    		throws SlmException {
        trace.jlog("doUpdate", "doUpdate() is not supported for AnalyzeCapacityReleaseDAO");
        throw new SlmException("CODIF0667E");
    }

}
