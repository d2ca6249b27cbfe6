package com.ibm.license.mgmt.dao.syscap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityInstanceDAO;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.dao.filter.SortedColumnHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityInstanceFilters;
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
 * This DAO supports finding software instances with their path and system capacity info
 */
public class SystemsCapacityInstanceDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * These placeholders are replaced as plain text on every call. The count SQL removes
	 * orderPhrase once when the class loads, which leaves ROW_NUMBER() OVER() with no ordering;
	 * that is enough for counting.
	 */
	private static final String orderPhrase = "%ORDER_PHRASE%";
	private static final String wherePhrase = "%WHERE_PHRASE%";

	/**
	 * SQL for temporary tables is shared among various SQLs and therefore
	 * defined separately
	 */
	static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO =
			AnalyzeCapacityInstanceDAO.
				SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO.
				replace("adm.pvu_prod_inv", "adm.stg_prod_inv");

	/**
	 * This column list is shared by both CTE definitions. The select in
	 * SQL_FIND_FILTERED_AND_PAGED_INSTANCES repeats it by hand, and
	 * createInstanceListFromResultSet reads it by position, so adding, removing or reordering a
	 * column means changing all three places. Filter and sort column names must also be names from
	 * this list, because wherePhrase and orderPhrase are placed in a query over
	 * prod_inv_full_instance_info_for_release.
	 */
	private static final String SQL_ALL_INSTANCES =
			"agent_id, " +
			"product_id, " +
			"hostname, " +
			"path," +
			"charged_entity_id, " +
			"charged_entity_display_id, " +
			"hwm_cores, " +
			"system_model, " +
			"tier_name, " +
			"component_id, " +
			"component_name, " +
			"component_version, " +
			"component_name_full, " +
			"vm_id, " +
			"vm_cores, " +
			"max_vm_cores, " +
			"aggr_pending, " +
			"is_remote, " +
			"agent_exclusion_reason, " +
			"agent_exclusion_comment, " +
			"vm_exclusion_reason, " +
			"vm_exclusion_comment, " +
			"is_included, " +
			"vm_included, " +
			"current_classification, " +
			"default_rule_applied, " +
			"division_name, " +
			"is_deleted," +
			"agentDeletedTime";

	/**
	 * The ? placeholders are bound by position across the whole concatenated WITH clause,
	 * including any in SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO. The prepare methods bind
	 * customerId before releaseId, so a new ? added anywhere earlier shifts every later index. The
	 * two LEFT JOINs only take rows whose date range contains max_aggr_date. When no row matches,
	 * hwm_cores, tier_name, system_model, vm_cores and max_vm_cores are null.
	 * current_classification uses the agent's own exclusion reason first, then the vms-excluded
	 * pseudo reason, and otherwise the included pseudo reason.
	 */
	private static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_RELEASE =
		SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO +
		", " +
		"prod_inv_full_instance_info_for_release(" +
			SQL_ALL_INSTANCES +
		") AS " +
		"(" +
		"SELECT DISTINCT " +
		"		prod_inv_full_instance_info.agent_id				AS agent_id           		, " +
		"		prod_inv_full_instance_info.product_id				AS product_id         		, " +
		"		prod_inv_full_instance_info.hostname				AS hostname           		, " +
		"		prod_inv_full_instance_info.scope					AS path		           		, " +
		"		node_full_v.id			 							AS charged_entity_id		, " +
		"		node_full_v.tag										AS charged_entity_display_id, " +
		"		CASE " +
		"			WHEN stg_rel_aggr_node_rel.hwm_cores_sub = -1 " +
		"			THEN stg_rel_aggr_node_rel.hwm_cores_full " +
		"			ELSE stg_rel_aggr_node_rel.hwm_cores_sub " +
		"		END													AS hwm_cores				, " +
		"		tier.system_model									AS system_model				, " +
		"		tier.name											AS tier_name				, " +
		"		component.id										AS component_id        		, " +
		"		component.name										AS component_name     		, " +
		"		component.version									AS component_version  		, " +
		"		component.name || ' ' || component.version 			AS component_name_full		, " +
		"		prod_inv_full_instance_info.vm_id					AS vm_id              		, " +
		"		DECIMAL(stg_rel_os_node_aggr_rel.cores, 7, 2)		AS vm_cores					, " +
		"		DECIMAL(stg_rel_os_node_aggr_rel.cores_max, 7, 2)	AS max_vm_cores				, " +
		"		prod_inv_full_instance_info.aggr_pending			AS aggr_pending        		, " +
		"		prod_inv_full_instance_info.is_remote				AS is_remote				, " +
		"		prod_inv_full_instance_info.agent_exclusion_reason	AS agent_exclusion_reason	, " +
		"		prod_inv_full_instance_info.agent_exclusion_comment AS agent_exclusion_comment	, " +
		"		prod_inv_full_instance_info.vm_exclusion_reason 	AS vm_exclusion_reason 	  	, " +
		"		prod_inv_full_instance_info.vm_exclusion_comment 	AS vm_exclusion_comment	    ," +
		"		CASE " +
		"				WHEN prod_inv_full_instance_info.agent_exclusion_reason IS NULL " +
		"				THEN 1 " +
		"				ELSE 0 " +
		"		END 												AS is_included         		, " +
		"		CASE " +
		"				WHEN prod_inv_full_instance_info.vm_exclusion_reason IS NULL " +
		"				THEN 1 " +
		"				ELSE 0 " +
		"		END 												AS vm_included				, " +
		"		CASE " +
		"				WHEN prod_inv_full_instance_info.agent_exclusion_reason IS NOT NULL " +
		"				THEN agent_exclusion_reason " +
		"				WHEN prod_inv_full_instance_info.vm_exclusion_reason IS NOT NULL " +
		"				THEN " + ExclusionReason.fake_reason_vms_excluded.intValue() + " " +
		"				ELSE " + ExclusionReason.fake_reason_included.intValue() + " " +
		"		END 												AS current_classification	, " +
		"		CASE " +
		"				WHEN prod_inv_full_instance_info.base_property_id IS NULL " +
		"				THEN 0 " +
		"				ELSE 1 " +
		"		END													AS default_rule_applied, " +
		"		division.name 										AS division_name, " +
		"		prod_inv_full_instance_info.is_deleted 				AS is_deleted, " +
		"		prod_inv_full_instance_info.deleted_time				AS agentDeletedTime " +
		"FROM " +
		"		prod_inv_full_instance_info " +
		"INNER JOIN swcat.component component " +
		"ON " +
		"		component.id = prod_inv_full_instance_info.component_id " +
		"INNER JOIN adm.division division " +
		"ON " +
		"		division.id = prod_inv_full_instance_info.division_id " +
		"INNER JOIN adm.node_full_v node_full_v " +
		"ON " +
		"		node_full_v.id = prod_inv_full_instance_info.charged_entity_id " +
		"LEFT JOIN adm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel " +
		"ON " +
		"		stg_rel_aggr_node_rel.prod_id = prod_inv_full_instance_info.product_id " +
		"	AND stg_rel_aggr_node_rel.charged_id = prod_inv_full_instance_info.charged_entity_id " +
		"	AND stg_rel_aggr_node_rel.start_date <= prod_inv_full_instance_info.max_aggr_date " +
		"	AND stg_rel_aggr_node_rel.end_date   >= prod_inv_full_instance_info.max_aggr_date " +
		"LEFT JOIN adm.tier tier " +
		"ON " +
		"		tier.id = stg_rel_aggr_node_rel.tier_id " +
		"LEFT JOIN adm.stg_rel_os_node_aggr_rel stg_rel_os_node_aggr_rel " +
		"ON " +
		"		stg_rel_os_node_aggr_rel.prod_id = prod_inv_full_instance_info.product_id " +
		"	AND stg_rel_os_node_aggr_rel.vm_id = prod_inv_full_instance_info.vm_id " +
		"	AND stg_rel_os_node_aggr_rel.agt_id = prod_inv_full_instance_info.agent_id " +
		"	AND stg_rel_os_node_aggr_rel.start_date <= prod_inv_full_instance_info.max_aggr_date " +
		"	AND stg_rel_os_node_aggr_rel.end_date   >= prod_inv_full_instance_info.max_aggr_date " +
		"WHERE " +
		"		prod_inv_full_instance_info.product_id        = ? " +
		") ";

	/**
	 * row_number is computed over the rows that are already filtered and sorted, and paging
	 * selects on it. Filtering therefore happens before paging.
	 */
	private static final String SQL_TEMP_TABLE_FULL_INSTANCE_INFO_ORDERED =
			"prod_inv_full_instance_info_ordered(" +
				SQL_ALL_INSTANCES + ", " +
				"row_number" +
			") AS " +
			"(" +
			"SELECT " +
				SQL_ALL_INSTANCES + ", " +
			"		ROW_NUMBER() OVER(" + orderPhrase + ") AS row_number " +
			"FROM " +
			"		prod_inv_full_instance_info_for_release " +
			wherePhrase + " " +
			") ";

	private static final String SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES =
			SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_RELEASE +
			", " +
			SQL_TEMP_TABLE_FULL_INSTANCE_INFO_ORDERED;

	/**
	 * SQL for temporary table is shared among SQLs for finding instances and
	 * counting them in the database
	 */
	private static final String SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES_COUNT =
		SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES.replace(orderPhrase, "");

	/**
	 * Pages the ordered instances and joins each of them with its matching
	 * rows of the <code>STG_PROD_INV</code> table
	 */
	private static final String SQL_FIND_FILTERED_AND_PAGED_INSTANCES =
			"WITH " +
			SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES + ", " +
			"stg_prod_inv(spi_id, spi_agent_id, spi_component_id, spi_scope, spi_product_id, spi_last_modified) AS " +
			"(SELECT " +
			"		id          	," +
			"		agent_id    	," +
			"		component_id	," +
			"		scope, 		" +
			"		product_id  	, " +
			"		last_modified 	" +
			"FROM " +
			"		adm.stg_prod_inv " +
			"WHERE " +
			"		DATE(end_time) >= ? " +
			") " +
			"SELECT " +
			"agent_id, " +
			"product_id, " +
			"hostname, " +
			"path," +
			"charged_entity_id, " +
			"charged_entity_display_id, " +
			"hwm_cores, " +
			"system_model, " +
			"tier_name, " +
			"component_id, " +
			"component_name, " +
			"component_version, " +
			"component_name_full, " +
			"vm_id, " +
			"vm_cores, " +
			"max_vm_cores, " +
			"aggr_pending, " +
			"is_remote, " +
			"agent_exclusion_reason, " +
			"agent_exclusion_comment, " +
			"vm_exclusion_reason, " +
			"vm_exclusion_comment, " +
			"is_included, " +
			"vm_included, " +
			"current_classification, " +
			"default_rule_applied, " +
			"division_name, " +
			"is_deleted," +
			"agentDeletedTime" +
			", " +
			"spi_id, " +
			"spi_last_modified, " +
			"row_number " +
			"FROM " +
			"        prod_inv_full_instance_info_ordered " +
			"INNER JOIN stg_prod_inv " +
			"ON " +
			"        row_number BETWEEN ? AND ? " +
			"    AND agent_id      = spi_agent_id " +
			"    AND component_id  = spi_component_id " +
			"    AND product_id    = spi_product_id " +
			"    AND (path     = spi_scope OR (path IS NULL AND spi_scope IS NULL)) " +
			"ORDER BY" +
			"		 row_number ";

	/**
	 * SQL for counting only the system capacity instances
	 */
	private static final String SQL_COUNT_FILTERED_INSTANCES =
			"WITH " +
			SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES_COUNT +
			"SELECT " +
			"	   COUNT(1) " +
			"FROM " +
			"	   prod_inv_full_instance_info_ordered ";

	/**
	 * This class is used for returning the system capacity instances and their
	 * agents.
	 */
	public static class SystemsCapacityInstanceVO extends DAO.PersistentVO {

		/** OID of the agent the instance belongs to */
		private long agentId;

		/** OIDs of the instances as in PROD_INV */
		private long[] prodInvIds;

		/** Last modified times of the instances */
		private Timestamp[] lastModifiedTimes;

		/** Hostname IP of the computer the agent runs on (machine hostname) */
		private String hostname;

		/** Instance path */
		private String path;

		/** Name of the division the agent belongs to */
		private String division;

		/** ID of the charged entity */
		private long chargedEntityId;

		/** Display ID of the charged entity */
		private String chargedEntityDisplayId;

		/** High water mark of cores, null if not available */
		private Integer cpuCoreCapacity;

		/** System model */
		private String systemModel;

		/** Current tier */
		private String tier;

		/** Component ID */
		private long componentId;

		/** Component name */
		private String componentName;

		/** Component version */
		private String componentVersion;

		/** OS ID */
		private long vmId;

		/** Number of cores */
		private Double vmCores;

		/** Maximum cores that a vm ever had */
		private Double maxVmCores;

		/** Indicates that the next aggregation must be run before the
		 * next summary can be generated based on this instance */
		private boolean aggrPending;

		/** Indicates whether the instance is installed on a shared or a
		 * non-shared disk */
		private boolean installedOnSharedDisk;

		/** Exclusion reason for this instance. Null if not excluded. */
		private ExclusionReason exclusionReason;

		/** Exclusion comment for this instance. Can be null. */
		private String exclusionComment;

		/** Exclusion reason for the vm. Null if not excluded. */
		private ExclusionReason vmExclusionReason;

		/** Exclusion comment for this vm. Can be null. */
		private String vmExclusionComment;

		/** Whether this instance is included in the report. */
		private boolean included;

		/** Whether this vm is included in the report. */
		private boolean vmIncluded;

		/** Whether the default exclusion rule was used to determine inclusion */
		private boolean unconfirmed;

		/** Marks agents as logically deleted */
		private boolean isDeleted;

		/** Agent's deleted time **/
		private Date agentDeletedTime;

		/**
		 * @return agent id
		 */
		public long getAgentId() {
			return agentId;
		}

		/**
		 * Returns the array field itself, not a copy. Each index matches the same index in
		 * getLastModifiedTimes.
		 */
		public long[] getProdInvIds() {
			return prodInvIds;
		}

		public Timestamp[] getLastModifiedTimes() {
			return lastModifiedTimes;
		}

		/**
		 * @return hostnameIp
		 */
		public String getHostname() {
			return hostname;
		}

		/**
		 * @return division
		 */
		public String getDivision() {
			return division;
		}

		/**
		 * @return chargedEntityOid
		 */
		public long getChargedEntityId() {
			return chargedEntityId;
		}

		/**
		 * @return chargedEntityDisplayId
		 */
		public String getChargedEntityDisplayId() {
			return chargedEntityDisplayId;
		}

		/**
		 * @return cpuCoreCapacity
		 */
		public Integer getCpuCoreCapacity() {
			return cpuCoreCapacity;
		}

		/**
		 * @return systemModel
		 */
		public String getSystemModel() {
			return systemModel;
		}

		/**
		 * @return tier
		 */
		public String getTier() {
			return tier;
		}

		/**
		 * @return componentId
		 */
		public long getComponentId() {
			return componentId;
		}

		/**
		 * @return componentName
		 */
		public String getComponentName() {
			return componentName;
		}

		/**
		 * @return componentVersion
		 */
		public String getComponentVersion() {
			return componentVersion;
		}

		/**
		 * @return vmId
		 */
		public long getVmId() {
			return vmId;
		}

		/**
		 * @return vmCores
		 */
		public Double getVmCores() {
			return vmCores;
		}

		public Double getMaxVmCores() {
			return maxVmCores;
		}

		/**
		 * @return aggrPending
		 */
		public boolean isAggrPending() {
			return aggrPending;
		}

		/**
		 * @return installedOnSharedDisk
		 */
		public boolean isInstalledOnSharedDisk() {
			return installedOnSharedDisk;
		}

		/**
		 * @return exclusionReason
		 */
		public ExclusionReason getExclusionReason() {
			return exclusionReason;
		}

		/**
		 * @return exclusionComment
		 */
		public String getExclusionComment() {
			return exclusionComment;
		}

		/**
		 * @return vmExclusionReason
		 */
		public ExclusionReason getVmExclusionReason() {
			return vmExclusionReason;
		}

		/**
		 * @return vmExclusionComment
		 */
		public String getVmExclusionComment() {
			return vmExclusionComment;
		}

		/**
		 * @return whether this agent is included
		 */
		public boolean isIncluded() {
			return included;
		}

		/**
		 * @return whether this vm is included
		 */
		public boolean isVmIncluded() {
			return vmIncluded;
		}

		/**
		 * @return unconfirmed flag value
		 */
		public boolean isUnconfirmed() {
			return unconfirmed;
		}

		/**
		 * @return whether this agent is deleted
		 */
		public boolean isDeleted() {
			return isDeleted;
		}

		/**
		 * @return agent deleted time
		 */
		public Date getAgentDeletedTime() {
			return agentDeletedTime;
		}

		/**
		 * @return the path
		 */
		public String getPath() {
			return path;
		}

		/**
		 * @param path
		 */
		public void setPath(String path) {
			this.path = path;
		}

		@Override
		public String toString() {
			// The hostname is printed under the label networkAddress.
			return "[" + getClass().getSimpleName() + "] " +
				" agentId=" + agentId +
				", networkAddress=" + hostname +
				", path=" + path +
				", division=" + division +
				", chargedEntityId=" + chargedEntityId +
				", chargedEntityDisplayId=" + chargedEntityDisplayId +
				", cpuCoreCapacity=" + cpuCoreCapacity +
				", systemModel=" + systemModel +
				", tier=" + tier +
				", componentId=" + componentId +
				", componentName=" + componentName +
				", componentVersion=" + componentVersion +
				", vmId=" + vmId +
				", vmCores=" + vmCores +
				", maxVmCores=" + maxVmCores +
				", aggrPending=" + aggrPending +
				", installedOnSharedDisk=" + installedOnSharedDisk +
				", exclusionReason=" + exclusionReason +
				", exclusionComment=" + exclusionComment +
				", vmExclusionReason=" + vmExclusionReason +
				", vmExclusionComment=" + vmExclusionComment +
				", included=" + included +
				", vmIncluded=" + vmIncluded +
				", unconfirmed=" + unconfirmed +
				", isDeleted=" + isDeleted +
				", agentDeletedTime=" + agentDeletedTime;
		}
	} // class SystemsCapacityInstanceVO

	/**
	 * Returns the system capacity instances as VOs
	 *
	 * @param customerId Currently logged customer ID
	 * @param releaseId ID of the release
	 * @param firstNotSignedDate First date where signature is not required
	 * @param filters Account Filtering Conditions
	 * @return System capacity instances belonging to this customer and product
	 * @throws SlmException
	 */
	public SystemsCapacityInstanceVO[] findInstances(
			long customerId,
			long releaseId,
			Date firstNotSignedDate,
			SystemsCapacityInstanceFilters filters) throws SlmException {

    	// The result set, statement and connection are released in finally, whether or not the
    	// query fails. An SQLException is traced and then rethrown as SlmException.
    	Connection                     conn = getConnection();
    	PreparedStatement              stmt = null;
    	ResultSet                        rs = null;
		List<SystemsCapacityInstanceVO> instanceList;
    	try {
    		stmt = prepareStatementForFindInstances(
    				conn, customerId, releaseId, firstNotSignedDate, filters);
			rs = stmt.executeQuery();
    		instanceList = createInstanceListFromResultSet(rs);
    	} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "findInstances(" + customerId + ", " + releaseId + ", fc)");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		// The array is built after the connection is released. It is empty when no instance
		// matched.
		SystemsCapacityInstanceVO[] result =
			new SystemsCapacityInstanceVO[instanceList.size()];
		instanceList.toArray(result);

		return result;
	}

	/**
	 * Counts the system capacity instances belonging to the customer and
	 * product ID and fulfilling the requested filtering conditions
	 *
	 * @param customerId Currently logged customer ID
	 * @param releaseId ID of the release
	 * @param filters Account Filtering Conditions
	 * @return Number of system capacity instances belonging to these customer and product
	 * @throws SlmException
	 */
	public int findInstances_count(
			long customerId,
			long releaseId,
			SystemsCapacityInstanceFilters filters)
		throws SlmException {

		int result = 0;

		Connection        conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet           rs = null;
		try {
			stmt = prepareStatementForCountInstances(
					conn, customerId, releaseId, filters);
			rs = stmt.executeQuery();
			// Returns 0 when the count query returns no row.
			if (rs.next()) {
				result = DB2Utility.getInteger(rs, 1);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "findInstances_count(" +
					customerId + ", " + releaseId + ", fc)");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return result;
	}

	/**
	 * Creates the instance list from the result set.
	 *
	 * @param rs Result set from the query summary SQL
	 * @return list Instances list
	 * @throws SQLException
	 */
	private List<SystemsCapacityInstanceVO> createInstanceListFromResultSet(
			ResultSet rs)
		throws SQLException {

		List<SystemsCapacityInstanceVO> instanceList =
			new ArrayList<SystemsCapacityInstanceVO>();
		// ROW_NUMBER starts at 1, so -1 makes sure the first row always opens a new instance.
		long latestRowNumber = -1;
		SystemsCapacityInstanceVO vo = null;
		List<Long> prodInvIds = null;
		List<Timestamp> lastModifiedTimes = null;
		while (rs.next()) {
			// Rows are grouped into one instance per row_number. This works only because the query
			// ends with ORDER BY row_number, which keeps all stg_prod_inv matches of an instance
			// next to each other. Columns 1 to 29 follow SQL_ALL_INSTANCES, column 30 is spi_id,
			// 31 is spi_last_modified and 32 is row_number.
			long rowNumber = DB2Utility.getLong(rs, 32);
			if (rowNumber != latestRowNumber) {
				finishCreatingInstance(vo, prodInvIds, lastModifiedTimes, instanceList);
				vo = new SystemsCapacityInstanceVO();
				prodInvIds = new ArrayList<Long>();
				lastModifiedTimes = new ArrayList<Timestamp>();
				int i = 1;
				vo.agentId                  = DB2Utility.getLong(rs, i++);
				i++;// We skip product id
				vo.hostname                 = DB2Utility.getString(rs, i++);
				vo.path                 	= DB2Utility.getString(rs, i++);
				vo.chargedEntityId			= DB2Utility.getLong(rs, i++);
				vo.chargedEntityDisplayId	= DB2Utility.getString(rs, i++);
				Integer cpuCoreCapacity = DB2Utility.getOptInteger(rs, i++);
				// The SQL returns -1 when both hwm_cores_sub and hwm_cores_full are -1. It returns
				// null when no stg_rel_aggr_node_rel row matches. Both cases become null here.
				if (cpuCoreCapacity != null && cpuCoreCapacity == -1) {
					cpuCoreCapacity = null;
				}
				vo.cpuCoreCapacity          = cpuCoreCapacity;
				vo.systemModel				= DB2Utility.getOptString(rs, i++);
				vo.tier                     = DB2Utility.getOptString(rs, i++);
				vo.componentId              = DB2Utility.getLong(rs, i++);
				vo.componentName            = DB2Utility.getString(rs, i++);
				vo.componentVersion         = DB2Utility.getString(rs, i++);
				i++; // We skip the full component name
				vo.vmId                     = DB2Utility.getLong(rs, i++);
				Double vmCores              = DB2Utility.getOptDouble(rs, i++);
				// vm cores use the same -1 convention. max_vm_cores is passed through unchanged,
				// so -1 can reach getMaxVmCores.
				if (vmCores != null && vmCores == -1.0) {
					vmCores = null;
				}
				vo.vmCores                  = vmCores;
				vo.maxVmCores               = DB2Utility.getOptDouble(rs, i++);
				vo.aggrPending              = DB2Utility.getBoolean(rs, i++);
				// The is_remote column fills the shared disk flag.
				vo.installedOnSharedDisk    = DB2Utility.getBoolean(rs, i++);
				vo.exclusionReason          = optInteger2ExclusionReason(DB2Utility.getOptInteger(rs, i++));
				vo.exclusionComment         = DB2Utility.getString(rs, i++);
				vo.vmExclusionReason        = optInteger2ExclusionReason(DB2Utility.getOptInteger(rs, i++));
				vo.vmExclusionComment       = DB2Utility.getString(rs, i++);
				vo.included                 = DB2Utility.getBoolean(rs, i++);
				vo.vmIncluded               = DB2Utility.getBoolean(rs, i++);
				i++; // We skip current classification
				// default_rule_applied, which is 1 when base_property_id is set, fills
				// unconfirmed.
				vo.unconfirmed              = DB2Utility.getBoolean(rs, i++);
				vo.division					= DB2Utility.getString(rs, i++);
				vo.isDeleted                = DB2Utility.getBoolean(rs, i++);
				vo.agentDeletedTime         = DB2Utility.getDateTime(rs, i++);
				latestRowNumber = rowNumber;
			}
			// Every row adds one id and its last modified time, including the row that opened the
			// instance, so both lists always have the same length.
			prodInvIds.add(DB2Utility.getLong(rs, 30));
			lastModifiedTimes.add(DB2Utility.getGmtTimestamp(rs, 31));
		}
		// Adds the last open instance. On an empty result set vo is still null, so the list stays
		// empty.
		finishCreatingInstance(vo, prodInvIds, lastModifiedTimes, instanceList);
		return instanceList;
	}

	ExclusionReason optInteger2ExclusionReason(Integer optInteger) {
		// Null passes through as null, which means not excluded.
		return optInteger == null ? null : ExclusionReason.valueOf(optInteger);
	}

	private void finishCreatingInstance(
			SystemsCapacityInstanceVO vo,
			List<Long> prodInvIds,
			List<Timestamp> lastModifiedTimes,
			List<SystemsCapacityInstanceVO> instanceList) {
		if (vo != null) {
			// Copies the lists into parallel arrays, so index i of prodInvIds and index i of
			// lastModifiedTimes belong to the same stg_prod_inv row. A null vo means no instance
			// has been opened yet.
			int size = prodInvIds.size();
			vo.prodInvIds = new long[size];
			vo.lastModifiedTimes = new Timestamp[size];
			for (int i = 0; i < size; i++) {
				vo.prodInvIds[i] = prodInvIds.get(i);
				vo.lastModifiedTimes[i] = lastModifiedTimes.get(i);
			}
			instanceList.add(vo);
		}
	}

	/**
	 * Prepares Statement for finding instances filtered by user constraints
	 * and paged by being rownumber-limited.
	 * @param conn Connection of the Statement
	 * @param customerId Currently logged customer ID
	 * @param releaseId Release ID of which this DAO looks for hwm instances
	 * @param firstNotSignedDate First date where signature is not required
	 * @param filters Filters provided by the user
	 *
	 * @return Statement with provided parameters
	 * @throws SQLException
	 */
	private PreparedStatement prepareStatementForFindInstances(
			Connection conn,
			long customerId,
			long releaseId,
			Date firstNotSignedDate,
			FiltersContainer filters)
		throws SQLException, SlmException {

		int rowStart = getRowStart(filters);
		int rowFinish = getRowFinish(filters);

		FiltersContainer temp_filters = prepareFilters(filters, false);

		// Placeholder 3 is the first not signed date, compared with stg_prod_inv end_time.
		// Placeholders 4 and 5 are the inclusive row_number range. An instance joins with every
		// stg_prod_inv row that has the same agent, component, product and path, and null paths
		// match each other, so one instance can produce several result rows. An instance with no
		// such row ending on or after the date produces no rows, so a page can hold fewer
		// instances than requested.
		String sqlFiltered =
			SQL_FIND_FILTERED_AND_PAGED_INSTANCES;
		sqlFiltered =
			sqlFiltered.replace(wherePhrase,
				FilterHelper.getFilteringStmt("WHERE", temp_filters));
		sqlFiltered =
			sqlFiltered.replace(orderPhrase,
				SortedColumnHelper.getSortOrderStmt("ORDER BY", temp_filters));

		PreparedStatement stmt = conn.prepareStatement(sqlFiltered);
		DB2Utility.setLong  (stmt, 1, customerId);
		DB2Utility.setLong  (stmt, 2, releaseId);
		DB2Utility.setDay   (stmt, 3, firstNotSignedDate);
		DB2Utility.setInteger(stmt, 4, rowStart);
		DB2Utility.setInteger(stmt, 5, rowFinish);
		return stmt;
	}


	private PreparedStatement prepareStatementForCountInstances(
			Connection conn,
			long customerId,
			long releaseId,
			FiltersContainer filters)
		throws SQLException, SlmException {

		FiltersContainer temp_filters = prepareFilters(filters, true);

		// The count text has no orderPhrase, no paging and no stg_prod_inv join, so only
		// customerId and releaseId are bound.
		String sqlFiltered = SQL_COUNT_FILTERED_INSTANCES;
		sqlFiltered =
			sqlFiltered.replace(wherePhrase,
				FilterHelper.getFilteringStmt("WHERE", temp_filters));

		PreparedStatement stmt = conn.prepareStatement(sqlFiltered);
		DB2Utility.setLong   (stmt, 1, customerId);
		DB2Utility.setLong   (stmt, 2, releaseId);
		return stmt;
	}

	/**
	 * Clones the filters container and modifies it for the
	 * {@link #prepareStatementForFindInstances(Connection, long, long, Date,
	 * FiltersContainer)} and
	 * {@link #prepareStatementForCountInstances(Connection, long, long,
	 * FiltersContainer)} methods.
	 *
	 * @param unpreparedFilters Unprepared filters
	 * @param forCount - Indicates that statement is for count only
	 * @return Filters container with applied modifications
	 */
	private FiltersContainer prepareFilters(
			FiltersContainer unpreparedFilters, boolean forCount) {
		FiltersContainer result = new FiltersContainer(unpreparedFilters);
		if (forCount) {
			// The count SQL has no orderPhrase left, so sort columns would have nowhere to go.
			result.clearSortedColumns();
		} else if (result.getSortedColumns() == null ||
			result.getSortedColumns().length == 0) {
			// Without a sort column, ROW_NUMBER() OVER() numbers rows in no defined order, and
			// consecutive pages could overlap or skip instances. component_name_full exists in the
			// ordered CTE, so it is valid here.
			result.addSortedColumn(
					new SortedColumn(("component_name_full")));
		}

		return result;
	}

	/**
	 * @return The row's number at which the paging result info starts.
	 * (In case we don't have paging info it is the first row)
	 */
	private int getRowStart(FiltersContainer filters) {
		// filters.getRowStart() counts from zero, while ROW_NUMBER counts from one. Without
		// filters, paging starts at row 1.
		int rowStart = 1;
		if (filters != null) {
			rowStart = filters.getRowStart() + 1;
		}
		return rowStart;
	}

	/**
	 * @return The row's number at which the paging result info finishes.
	 * (In case we don't have paging info it is infinity represented by the
	 * largest number)
	 */
	private int getRowFinish(FiltersContainer filters) {
		int rowFinish = Integer.MAX_VALUE;
		if (filters != null) {
			// This is the inclusive end for BETWEEN. For example, getRowStart() 20 and
			// getRowCount() 10 give rows 21 to 30. The sum uses int arithmetic, so a start plus a
			// count near Integer.MAX_VALUE wraps to a negative number, and BETWEEN then matches no
			// rows.
			rowFinish = getRowStart(filters) + filters.getRowCount() - 1;
		}
		return rowFinish;
	}

	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
		throws SlmException {

		trace.jlog("doInsert",
				"doInsert() is not supported for AnalyzeCapacityInstanceDAO");
		// Always throws, so instances cannot be inserted through this DAO.
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid)
		throws SlmException {

		trace.jlog("doLoad",
			"doLoad() is not supported for AnalyzeCapacityInstanceDAO");
		// Always throws, so a single instance cannot be loaded by OID.
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
		throws SlmException {

		trace.jlog("doUpdate",
			"doUpdate() is not supported for AnalyzeCapacityInstanceDAO");
		// Always throws, so instances cannot be updated through this DAO.
		throw new SlmException("CODIF0667E");
	}
}
