/*
 * Reads one row per charged entity that has instances in the shared per-product instance table,
 * for a product and release, and maps each row into an AnalyzeCapacityServerVO. Each row carries
 * the entity's processor type, capacity limits and hwm values, PVU per core and instance flags.
 * getServers and getServers_count run the same WITH block and subquery and differ only in the
 * outer SELECT, so both bind the same three parameters in the same order and their page data and
 * totals agree for a given filter. fillServerVO reads columns by position and fills in fixed
 * values when processor or PVU data is missing. The insert, load and update hooks all throw, so
 * the class only reads.
 */
package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AnalyzeCapacityServerDAO extends DAO {
	static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	//@formatter:off
	private static final String SQL_ALL_SERVERS_OUTER =
			"\tcharged_entity_id, " +
					"charged_entity_disp_id, " +
					"\tcharged_entity_type, " +
					"\tvendor_disp_value, " +
					"   brand_disp_value, " +
					"   type_disp_value, " +
					"   model_disp_value, " +
					"processor, " +
					"cpu_core_sub_capacity_limit, " +
					"cpu_core_sub_capacity, " +
					"pvu_sub_capacity_limit, " +
					"pvu_sub_capacity, " +
					"\thas_default_assignments, " +
					"instance_count, " +
					"\tvalue_units, " +
					"\tall_instances_excluded, " +
					"\thas_remote_instances ";

	/**
	 * The WITH block chains the shared instance tables, then charged_entity_info with one row per
	 * charged_entity_id, then charged_entity_pvu_info. instance_count counts distinct strings
	 * built from agent, component, product, charged entity and scope. A NULL scope is written as
	 * 'NULL' because concatenating NULL makes the whole key NULL, and COUNT DISTINCT would then
	 * skip that instance. has_default_assignments is 1 when any row has a non-null
	 * base_property_id, and all_instances_excluded is 1 when the largest is_included is 0.
	 */
	private static final String SQL_TEMPORARY_TABLES = "" +
			"WITH " +
			AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_PRODUCT + ", " +

			"charged_entity_info (charged_entity_id, has_default_assignments, all_instances_excluded, has_remote_instances, instance_count) AS " +
				"(SELECT " +
					"\t\tcharged_entity_id, " +
					"\t\tCASE " +
					"\t\t\t\tWHEN COUNT (base_property_id) <> 0 " +
					"\t\t\t\tTHEN 1 " +
					"\t\t\t\tELSE 0 " +
					"\t\tEND AS has_default_assignments, " +
					"\t\tCASE " +
					"\t\t\t\tWHEN MAX (is_included) = 0 " +
					"\t\t\t\tTHEN 1 " +
					"\t\t\t\tELSE 0 " +
					"\t\tEND AS all_instances_excluded, " +
					"\t\tMAX (is_remote) AS has_remote_instances, " +
					"\t\tCOUNT(DISTINCT   " +
					"\t\t\t\t(CHAR(agent_id) " +
					"\t\t\t\t|| ' ' || CHAR(component_id) " +
							"\t\t\t\t|| ' ' || CHAR(product_id) " +
							"\t\t\t\t|| ' ' || CHAR(charged_entity_id) " +
							"\t\t\t\t|| ' ' || CASE WHEN scope_id IS NULL THEN 'NULL' ELSE scope_id END))" +
							"\t\t\tAS instance_count "   +
							" FROM " +
							"\t\tprod_inv_full_instance_info_for_product  " +

							" GROUP BY " +
							"\t\tcharged_entity_id " +
							"), " +

							"charged_entity_pvu_info (charged_entity_id, tag, type, has_default_assignments, all_instances_excluded, " +
							"has_remote_instances, instance_count, processor_type_id, vendor_disp_value, brand_disp_value, " +
							"type_disp_value, model_disp_value, cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, max_aggr_date) AS " +
							"(SELECT " +

							"\t\tcharged_entity_info.charged_entity_id       , " +
							"\t\tnode_full_v.tag                             , " +
							"\t\tnode_full_v.platform                        , " +
							"\t\tcharged_entity_info.has_default_assignments , " +
							"\t\tcharged_entity_info.all_instances_excluded  , " +
							"\t\tcharged_entity_info.has_remote_instances    , " +
							"\t\tcharged_entity_info.instance_count, " +
							"\t\tCASE " +
							"\t\t\t\tWHEN processor_type.id IS NULL " +
							"\t\t\t\tTHEN processor_type_unknown.id " +
							"\t\t\t\tELSE processor_type.id " +
							"\t\tEND AS processor_type_id, " +
							"\t\tCASE " +
							"\t\t\t\tWHEN processor_type.id IS NULL " +
							"\t\t\t\tTHEN processor_type_unknown.vendor_disp_value " +
							"\t\t\t\tELSE processor_type.vendor_disp_value " +
							"\t\tEND AS vendor_disp_value, " +
							"\t\tCASE " +
							"\t\t\t\tWHEN processor_type.id IS NULL " +
							"\t\t\t\tTHEN processor_type_unknown.brand_disp_value " +
							"\t\t\t\tELSE processor_type.brand_disp_value " +
							"\t\tEND AS brand_disp_value, " +
							"\t\tCASE " +
							"\t\t\t\tWHEN processor_type.id IS NULL " +
							"\t\t\t\tTHEN processor_type_unknown.type_disp_value " +
							"\t\t\t\tELSE processor_type.type_disp_value " +
							"\t\tEND AS type_disp_value, " +
							"\t\tCASE " +
							"\t\t\t\tWHEN processor_type.id IS NULL " +
							"\t\t\t\tTHEN processor_type_unknown.model_disp_value " +
							"\t\t\t\tELSE processor_type.model_disp_value " +
							"\t\tEND AS model_disp_value         , " +
							"\t\tprd_aggr_node_rel.cores_limit, " +
							"\t\tprd_aggr_node_rel.hwm_cores_sub , " +
							"\t\tprd_aggr_node_rel.pvu_limit  , " +
							"\t\tprd_aggr_node_rel.hwm_pvu_sub   , " +
							"\t\tmax_aggr_date.date AS max_aggr_date " +

							"FROM " +
							"\t\tcharged_entity_info " +

							"INNER JOIN adm.node_full_v node_full_v " +
							"ON " +
							"\t\tcharged_entity_info.charged_entity_id = node_full_v.id " +

							"INNER JOIN max_aggr_date " +
							"ON " +
							"\t\t1=1 " +

							"LEFT JOIN adm.prd_aggr_node_rel prd_aggr_node_rel " +
							"ON " +
							"\t\tprd_aggr_node_rel.prod_id     = ? " +	// See setup in getServers method!!
							"\tAND prd_aggr_node_rel.node_id     = charged_entity_info.charged_entity_id " +
							"\tAND prd_aggr_node_rel.start_date <= max_aggr_date.date " +
							"\tAND prd_aggr_node_rel.end_date   >= max_aggr_date.date " +

							"LEFT JOIN adm.server_coretype_rel server_coretype_rel " +
									"ON " +
							"\t\tcharged_entity_info.charged_entity_id = server_coretype_rel.node_id " +

							"LEFT JOIN adm.processor_type processor_type " +
							"ON " +
							"\t\tprocessor_type.id = server_coretype_rel.processor_type_id " +

							"LEFT JOIN adm.processor_type processor_type_unknown " +
							"ON " +
							"\t\tprocessor_type_unknown.vendor_int_value = '" + "UNK" + "' " +
							"\tAND\tprocessor_type_unknown.brand_int_value \t= '" + "UNK" + "' " +
							"\tAND\tprocessor_type_unknown.type_int_value \t= '" + "0" + "' " +
							"\tAND\tprocessor_type_unknown.model_int_value \t= '" + "UNK" + "' " +
							") ";

	/**
	 * In charged_entity_pvu_info, max_aggr_date is an inner join on 1=1, so every row carries that
	 * date and an empty max_aggr_date yields no rows at all. prd_aggr_node_rel is a left join on
	 * the product marker and a date range including that date, so an entity with no covering row
	 * keeps NULL limits. When no processor_type matches, the CASE columns take the row with the
	 * fixed unknown internal values. This subquery joins vut on a range that includes start_date
	 * but excludes end_date, and builds processor from the four display values separated by
	 * spaces.
	 */
	private static final String SQL_GET_SERVERS_SUBQUERY = "" +
			"SELECT " +
			"        charged_entity_id AS charged_entity_id     , " +
			"        tag               AS charged_entity_disp_id, " +
			"        type              AS charged_entity_type   , " +
			"        vendor_disp_value AS vendor_disp_value     , " +
			"        brand_disp_value  AS brand_disp_value      , " +
			"        type_disp_value   AS type_disp_value       , " +
			"        model_disp_value  AS model_disp_value      , " +

					"        charged_entity_pvu_info.vendor_disp_value " +
					"        || ' ' " +
					"        || charged_entity_pvu_info.brand_disp_value " +
					"        || ' ' " +
					"        || charged_entity_pvu_info.type_disp_value " +
					"        || ' ' " +
					"        || charged_entity_pvu_info.model_disp_value AS processor, " +

					"        cores_limit \t                            AS cpu_core_sub_capacity_limit, " +
					"        hwm_cores_sub                              AS cpu_core_sub_capacity, " +
					"        pvu_limit\t\t                            AS pvu_sub_capacity_limit, " +
					"        hwm_pvu_sub                                AS pvu_sub_capacity, " +

					"        has_default_assignments                    AS has_default_assignments, " +
					"        instance_count                             AS instance_count, " +
					"        vut.value_units                            AS value_units            , " +
					"        all_instances_excluded                     AS all_instances_excluded , " +
					"        has_remote_instances                       AS has_remote_instances " +

					"FROM " +
					"        charged_entity_pvu_info charged_entity_pvu_info " +
					"LEFT JOIN adm.vut vut " +
					"ON " +
					"        charged_entity_pvu_info.processor_type_id = vut.processor_type_id " +
					"    AND vut.start_date                           <= charged_entity_pvu_info.max_aggr_date " +
					"    AND vut.end_date                              > charged_entity_pvu_info.max_aggr_date" +

					"";

			private static final String SQL_GET_SERVERS = SQL_TEMPORARY_TABLES +
					"SELECT " +
					SQL_ALL_SERVERS_OUTER +
					"FROM " +
					"( " +
					SQL_GET_SERVERS_SUBQUERY +
					") AS servers ";

			// counts the rows selected by SQL_GET_SERVERS
			private static final String SQL_GET_SERVERS_COUNT = SQL_TEMPORARY_TABLES +
					"SELECT COUNT(1) " +
					"FROM " +
					"( " +
					SQL_GET_SERVERS_SUBQUERY +
					") AS servers ";
			//@formatter:on

			public AnalyzeCapacityServerVO[] getServers(
					long productId, long releaseId, FiltersContainer fc)
							throws SlmException {
				// Returns one page of rows as an array; with a null fc every row is returned. The
				// connection, statement and result set are freed in finally on both the normal and
				// the failing path.
				Connection connection = getConnection();
				PreparedStatement stmt = null;
				ResultSet rs = null;

				List<AnalyzeCapacityServerVO> resultsList = new ArrayList<>();

				try {
					// Markers are numbered by their position in the full statement text, the
					// shared WITH part included, and are bound productId, releaseId, releaseId; a
					// marker added anywhere in that text shifts these binds here and in
					// getServers_count.
					int i = 1;
					stmt = FilterHelper.createPreparedStatement(connection,
							SQL_GET_SERVERS, "WHERE", fc);

					// Set parameter values in our query
					DB2Utility.setLong(stmt, i++, productId);
					DB2Utility.setLong(stmt, i++, releaseId);
					DB2Utility.setLong(stmt, i++, releaseId);

					rs = stmt.executeQuery();

					int maxcount = Integer.MAX_VALUE;
					// absolute(n) puts the cursor on row n and the loop's next() then steps past
					// it, so rowStart is the number of rows skipped: rowStart 20 with rowCount 10
					// gives rows 21 to 30, and rowStart 0 leaves the cursor before the first row.
					if (fc != null) {
						rs.absolute(fc.getRowStart());
						maxcount = fc.getRowCount();
					}

					int count = 0;
					// next() runs before the count check and count is post-incremented, so with
					// maxcount 10 the body runs for count 0 to 9 and the loop ends on the eleventh
					// next().
					while (rs.next() && count++ < maxcount) {
						AnalyzeCapacityServerVO vo = new AnalyzeCapacityServerVO();
						fillServerVO(vo, rs);
						resultsList.add(vo);
					}
				} catch (SQLException e) {
					DB2Utility.traceSQLException(e, "getServers("
							+ productId + ", " + releaseId + ", fc)");
					throw SqlUtility.sqlToSlmException(e);
				} finally {
					DB2Utility.close(rs);
					DB2Utility.close(stmt);
					releaseConnection(connection);
				}

				// An empty list yields a zero-length array, never null.
				AnalyzeCapacityServerVO[] resultsArray = new AnalyzeCapacityServerVO[resultsList
				                                                                     .size()];
				resultsList.toArray(resultsArray);

				return resultsArray;
			}

			/**
			 * Counts the rows the same filtered query yields with no paging applied, since no
			 * absolute() call or row limit is used here.
			 */
			public int getServers_count(long productId, long releaseId,
					FiltersContainer fc) throws SlmException {
				Connection connection = getConnection();
				PreparedStatement stmt = null;
				ResultSet rs = null;
				int count = 0;

				try {
					// Sort columns are cleared on fcNew, not on fc, before the statement is built,
					// since ordering cannot change a COUNT.
					FiltersContainer fcNew = new FiltersContainer(fc);
					// Sorting (and pagination) are meaningless here
					fcNew.clearSortedColumns();

					stmt = FilterHelper.createPreparedStatement(connection,
							SQL_GET_SERVERS_COUNT, "WHERE", fcNew);
					// Same three binds in the same order as getServers, because both statements
					// begin with SQL_TEMPORARY_TABLES and use the same subquery.
					int i = 1;

					// Set parameter values in our query
					DB2Utility.setLong(stmt, i++, productId);
					DB2Utility.setLong(stmt, i++, releaseId);
					DB2Utility.setLong(stmt, i++, releaseId);

					rs = stmt.executeQuery();
					DB2Utility.forceNextResultSet(rs);

					// COUNT should always return one row, let's get the only integer value
					count = DB2Utility.getInteger(rs, 1);
				} catch (SQLException e) {
					DB2Utility.traceSQLException(e, "getServers_count("
							+ productId + ", " + releaseId + ", fc)");
					throw SqlUtility.sqlToSlmException(e);
				} finally {
					DB2Utility.close(rs);
					DB2Utility.close(stmt);
					releaseConnection(connection);
				}

				return count;
			}

			/**
			 * Reads by position, so the reads must follow the column order of
			 * SQL_ALL_SERVERS_OUTER: seventeen columns, of which the eighth, processor, is skipped
			 * because its four parts are read one by one.
			 */
			private void fillServerVO(AnalyzeCapacityServerVO vo,
					ResultSet rs) throws SQLException {
				int i = 1;
				vo.chargedEntityId = DB2Utility.getLong(rs, i++);
				vo.chargedEntityDisplayId = DB2Utility.getString(rs, i++);
				// charged_entity_type holds node_full_v.platform, which Platform.isCluster turns
				// into the cluster flag.
				vo.cluster = Platform.isCluster(DB2Utility.getString(rs, i++));
				vo.processorVendor = DB2Utility.getString(rs, i++);
				vo.processorBrand = DB2Utility.getString(rs, i++);
				vo.processorType = DB2Utility.getString(rs, i++);
				vo.processorModel = DB2Utility.getString(rs, i++);

				i++;	// skip processor

				// These four come from the left join to prd_aggr_node_rel and are NULL when no row
				// covers max_aggr_date; getOptInt is given -1 as the fallback for them.
				vo.cpuCoresSubCapacityLimit = DB2Utility.getOptInt(rs, i++, -1);
				vo.cpuCoresSubCapacity = DB2Utility.getOptInt(rs, i++, -1);
				vo.pvuSubCapacityLimit = DB2Utility.getOptInt(rs, i++, -1);
				vo.pvuSubCapacity = DB2Utility.getOptInt(rs, i++, -1);

				// has_default_assignments is stored as hasUnconfirmedInstances.
				vo.hasUnconfirmedInstances = DB2Utility.getBoolean(rs, i++);
				vo.numberOfInstances = DB2Utility.getInteger(rs, i++);
				Long Pvus = DB2Utility
						.getOptLong(rs, i++);
				// All four display strings are NULL only when neither the entity's processor type
				// nor the fixed unknown row was found, and fixed display text is then set. A
				// single NULL among them does not trigger this.
				if (processorInfoIsNull(vo)) {
					markProcessorTypeAsUnknown(vo);
				}
				// value_units is NULL when no vut row for the processor type spans max_aggr_date;
				// after a trace entry, 100 is then used as the PVU per core.
				if (Pvus == null) {
					trace
					.jdata(
							"fillServerVO",
					"ERROR: Number of PVUs for a given processor could not be found. Probably the VUT import failed.");
					Pvus = (long) 100;
				}
				vo.pvuPerCore = Pvus;
				vo.allInstancesExcluded = DB2Utility.getBoolean(rs, i++);
				vo.hasInstancesOnSharedDisks = DB2Utility.getBoolean(rs, i++);
			}

			private boolean processorInfoIsNull(AnalyzeCapacityServerVO vo) {
				return vo.processorBrand == null && vo.processorModel == null
						&& vo.processorType == null && vo.processorVendor == null;
			}

			private void markProcessorTypeAsUnknown(AnalyzeCapacityServerVO vo) {
				trace
				.jdata(
						"markProcessorTypeAsUnknown",
				"ERROR: The default unknown processor was not found in the database. Probably the VUT import failed.");
				vo.processorBrand = "Other";
				vo.processorType = "One Core";
				vo.processorModel = "All";
				vo.processorVendor = "Other";
			}

			/**
			 * The three hooks inherited from DAO each log and throw SlmException CODIF0667E, so
			 * this DAO serves only the two read queries.
			 */
			@Override
			protected void doInsert(Connection connection,
					List<	PersistentVO> vos) throws SlmException {
				trace
				.jlog("doInsert",
				"doInsert() is not supported for AnalyzeCapacityServerDAO");
				throw new SlmException("CODIF0667E");
			}

			@Override
			protected PersistentVO doLoad(Connection connection, long oid)
					throws SlmException {
				trace
				.jlog("doInsert",
				"doInsert() is not supported for AnalyzeCapacityServerDAO");
				throw new SlmException("CODIF0667E");
			}

			@Override
			protected void doUpdate(Connection connection,
					List<PersistentVO> vos) throws SlmException {
				trace
				.jlog("doInsert",
				"doInsert() is not supported for AnalyzeCapacityServerDAO");
				throw new SlmException("CODIF0667E");
			}

			/**
			 * Holds one row. fillServerVO writes its private fields directly, which the enclosing
			 * class may do with a nested class, and callers read them through the getters below.
			 */
			public static class AnalyzeCapacityServerVO extends PersistentVO {
				//@formatter:off
				private long chargedEntityId;
				private String chargedEntityDisplayId;
				private boolean cluster;
				private String processorVendor;
				private String processorBrand;
				private String processorType;
				private String processorModel;
				private int cpuCoresSubCapacityLimit;
				private int cpuCoresSubCapacity;
				private int pvuSubCapacityLimit;
				private int pvuSubCapacity;
				private int numberOfInstances;
				private boolean hasUnconfirmedInstances;
				/**
				 * Read from vut.value_units, or 100 when that column is NULL.
				 */
				private long pvuPerCore;
				/**
				 * Set from all_instances_excluded; unlike the other fields it is public, so code
				 * outside this class can write it too.
				 */
				public boolean allInstancesExcluded;
				/**
				 * Set from has_remote_instances, the largest is_remote among the entity's
				 * instances.
				 */
				private boolean hasInstancesOnSharedDisks;
				//@formatter:on

				public long getPvuPerCore() {
					return pvuPerCore;
				}

				public int getCpuCoresSubCapacityLimit() {
					return cpuCoresSubCapacityLimit;
				}

				public int getCpuCoresSubCapacity() {
					return cpuCoresSubCapacity;
				}

				public int getNumberOfInstances() {
					return numberOfInstances;
				}

				public String getProcessorBrand() {
					return processorBrand;
				}

				public String getProcessorModel() {
					return processorModel;
				}

				public String getProcessorType() {
					return processorType;
				}

				public String getProcessorVendor() {
					return processorVendor;
				}

				public int getPvuSubCapacityLimit() {
					return pvuSubCapacityLimit;
				}

				public int getPvuSubCapacity() {
					return pvuSubCapacity;
				}

				public String getChargedEntityDisplayId() {
					return chargedEntityDisplayId;
				}

				public boolean hasUnconfirmedInstances() {
					return hasUnconfirmedInstances;
				}

				public long getChargedEntityId() {
					return chargedEntityId;
				}

				public boolean allInstancesExcluded() {
					return allInstancesExcluded;
				}

				public boolean isCluster() {
					return cluster;
				}

				public boolean hasInstancesOnSharedDisks() {
					return hasInstancesOnSharedDisks;
				}

				@Override
				public String toString() {
					return "AnalyzeCapacityServerVO:" + "  Charged Entity ID: "
					+ oid + ", " + "Charged Entity Tag: "
					+ chargedEntityDisplayId + ", " + "Is cluster: "
					+ cluster + ", " + "Processor vendor: "
					+ processorVendor + ", " + "Processor brand: "
					+ processorBrand + ", " + "Processor type: "
					+ processorType + ", " + "Processor model: "
					+ processorModel + ", " + "CPU core sub cap limit: "
					+ cpuCoresSubCapacityLimit + ", " + "CPU core sub cap: "
					+ cpuCoresSubCapacity + ", " + "PVU sub cap limit: "
					+ pvuSubCapacityLimit + ", " + "PVU sub cap: "
					+ pvuSubCapacity + ", " + "Number of instances: "
					+ numberOfInstances + ", "
					+ "Has unconfirmed instances: "
					+ hasUnconfirmedInstances + ", " + "PVU per core: "
					+ pvuPerCore + ", "	+ "All instances excluded: "
					+ allInstancesExcluded + ", "
					+ "Has instances on shared disks: "
					+ hasInstancesOnSharedDisks;
				}
			}
}
