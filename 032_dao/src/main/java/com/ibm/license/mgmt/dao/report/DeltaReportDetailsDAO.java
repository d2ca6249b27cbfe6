/*
 * Reads and writes rows of adm.delta_report_details, which hold old and new capacity limits and
 * sub-capacity values per report, product and node, and maps each row to the nested
 * DeltaReportDetailsVO. Read queries join each row with node, processor type and value-unit data,
 * so a VO also carries the node tag, a cluster flag, processor descriptions and the value units
 * per core. Every method opens its own connection with getConnection and closes the result set,
 * the statement and the connection in finally, except the protected do* methods, which use a
 * connection passed in by the base DAO. Inserts and updates share fillStatement and reads share
 * createVOFromResultSet, so the SQL column orders must stay aligned with those two methods.
 * Whether saveAll inserts or updates a VO depends on its persistent flag, which load sets and
 * doDelete clears.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The DAO for the DeltaReportDetails entity.<br/>
 * Used to perform operations on the database.
 * 
 */

public class DeltaReportDetailsDAO
    extends DAO
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
                                        "All rights reserved.";

    /**
     * Processor and capacity columns come first and the three key columns last, in the same order
     * as SQL_UPDATE's SET list followed by its WHERE keys, so fillStatement can bind parameters 1
     * to 12 for either statement.
     */
    private static final String SQL_INSERT = 
        "INSERT INTO adm.delta_report_details" +
        "(processor_id, " +
        "old_pvu_limit, " +
        "new_pvu_limit, " +
        "old_pvu_sub_cap, " +
        "new_pvu_sub_cap, " +
        "old_cpu_cores_limit, " +
        "new_cpu_cores_limit, " +
        "old_cpu_cores_sub_cap, " +
        "new_cpu_cores_sub_cap, " +
        "report_id, " +
        "product_id, " +
        "node_id) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    
    /**
     * The row is found by the composite key report_id, product_id and node_id, bound as parameters
     * 10, 11 and 12; the key columns themselves are never changed by this statement.
     */
    private static final String SQL_UPDATE =
        "UPDATE adm.delta_report_details SET " +
        "processor_id = ?, " +
        "old_pvu_limit = ?, " +
        "new_pvu_limit = ?, " +
        "old_pvu_sub_cap = ?, " +
        "new_pvu_sub_cap = ?, " +
        "old_cpu_cores_limit = ?, " +
        "new_cpu_cores_limit = ?, " +
        "old_cpu_cores_sub_cap = ?, " +
        "new_cpu_cores_sub_cap = ? " +
        "WHERE report_id = ? AND product_id = ? AND node_id = ?";

    /**
     * The order of this list fixes the positions 1 to 19 that createVOFromResultSet reads;
     * nf.platform at position 14 becomes the cluster flag and v.value_units at position 19 becomes
     * pvuPerCore.
     */
    private static final String ALL_COLS =
        "d.report_id, " +
        "d.product_id, " +
        "d.node_id, " +
        "d.processor_id, " +
        "d.old_pvu_limit, " +
        "d.new_pvu_limit, " +
        "d.old_pvu_sub_cap, " +
        "d.new_pvu_sub_cap, " +
        "d.old_cpu_cores_limit, " +
        "d.new_cpu_cores_limit, " +
        "d.old_cpu_cores_sub_cap, " +
        "d.new_cpu_cores_sub_cap, " +
        "nf.tag, " +
        "nf.platform, " +
        "p.vendor_disp_value, " +
        "p.brand_disp_value, " +
        "p.type_disp_value, " +
        "p.model_disp_value, " +
        "v.value_units ";

    /**
     * Selects one row by its full composite key, with the parameters bound in the order report,
     * product, node.
     */
    private static final String SQL_LOAD = 
        "SELECT " +
            ALL_COLS +
        "FROM adm.delta_report_details d " +
        "JOIN adm.node_full_v nf " +
        "ON d.node_id = nf.id " +
        "JOIN adm.processor_type p " +
        "ON d.processor_id = p.id " +
        "JOIN adm.vut v " +
        "ON d.processor_id = v.processor_type_id " +
        "WHERE d.report_id = ? AND d.product_id = ? AND d.node_id = ?";

    /**
     * The common table expression holds the rows for one report and one product, with parameter 1
     * as the report id and parameter 2 as the product id, and keeps only the value-unit rows whose
     * date range contains today. It also derives four change columns. For sub-capacity, a missing
     * new value yields the negated old value and a missing old value yields the new value. For
     * example, old 100 and new null gives -100, old null and new 40 gives 40, and old 100 and new
     * 150 gives 50. When both are null the first branch negates null, so the result is null.
     */
    private static final String SQL_FIND_BY_REPORT_PRODUCT_IDS_INNER =
        "WITH temp (" +
            "report_id, " +
            "product_id, " +
            "node_id, " +
            "processor_id, " +
            "old_pvu_limit, " +
            "new_pvu_limit, " +
            "old_pvu_sub_cap, " +
            "new_pvu_sub_cap, " +
            "old_cpu_cores_limit, " +
            "new_cpu_cores_limit, " +
            "old_cpu_cores_sub_cap, " +
            "new_cpu_cores_sub_cap, " +
            "tag, " +
            "type, " +
            "vendor_disp_value, " +
            "brand_disp_value, " +
            "type_disp_value, " +
            "model_disp_value, " +
            "value_units, " +
            "change_pvu_limit, " +
            "change_pvu_sub_cap, " +
            "change_cpu_cores_limit, " +
            "change_cpu_cores_sub_cap " +
        ") AS ( " +
           "SELECT " +
                "d.report_id, " +
                "d.product_id, " +
                "d.node_id, " +
                "d.processor_id, " +
                "d.old_pvu_limit, " +
                "d.new_pvu_limit, " +
                "d.old_pvu_sub_cap, " +
                "d.new_pvu_sub_cap, " +
                "d.old_cpu_cores_limit, " +
                "d.new_cpu_cores_limit, " +
                "d.old_cpu_cores_sub_cap, " +
                "d.new_cpu_cores_sub_cap, " +
                "nf.tag, " +
                "nf.platform, " +
                "p.vendor_disp_value, " +
                "p.brand_disp_value, " +
                "p.type_disp_value, " +
                "p.model_disp_value, " +
                "v.value_units " +
                ",d.new_pvu_limit - d.old_pvu_limit AS change_pvu_limit, " +
                "CASE WHEN d.new_pvu_sub_cap IS NULL THEN -d.old_pvu_sub_cap " +
                    "WHEN d.old_pvu_sub_cap IS NULL THEN d.new_pvu_sub_cap " +
                    "ELSE d.new_pvu_sub_cap - d.old_pvu_sub_cap " +
                "END AS change_pvu_sub_cap, " +
                "d.new_cpu_cores_limit - d.old_cpu_cores_limit AS change_cpu_cores_limit, " +
                "CASE WHEN d.new_cpu_cores_sub_cap IS NULL THEN -d.old_cpu_cores_sub_cap " +
                    "WHEN d.old_cpu_cores_sub_cap IS NULL THEN d.new_cpu_cores_sub_cap " +
                    "ELSE d.new_cpu_cores_sub_cap - d.old_cpu_cores_sub_cap " +
                "END AS change_cpu_cores_sub_cap " +
            "FROM adm.delta_report_details d " +
            "JOIN adm.node_full_v nf " +
            "ON d.node_id = nf.id " +
            "JOIN adm.processor_type p " +
            "ON d.processor_id = p.id " +
            "JOIN adm.vut v " +
            "ON d.processor_id = v.processor_type_id " +
            "WHERE d.report_id = ? " +
                "AND d.product_id = ? " +
                "AND v.start_date <= CURRENT_DATE " +
                "AND v.end_date >= CURRENT_DATE " +
        ") ";

    /**
     * Selects from temp under the temp column names, so filter text added after this query can
     * refer to names such as type or change_pvu_limit. The first 19 columns keep the ALL_COLS
     * order that createVOFromResultSet reads by position.
     */
    private static final String SQL_FIND_BY_REPORT_PRODUCT_IDS =
        SQL_FIND_BY_REPORT_PRODUCT_IDS_INNER +
        "SELECT " +
            "report_id, " +
            "product_id, " +
            "node_id, " +
            "processor_id, " +
            "old_pvu_limit, " +
            "new_pvu_limit, " +
            "old_pvu_sub_cap, " +
            "new_pvu_sub_cap, " +
            "old_cpu_cores_limit, " +
            "new_cpu_cores_limit, " +
            "old_cpu_cores_sub_cap, " +
            "new_cpu_cores_sub_cap, " +
            "tag, " +
            "type, " +
            "vendor_disp_value, " +
            "brand_disp_value, " +
            "type_disp_value, " +
            "model_disp_value, " +
            "value_units, " +
            "change_pvu_limit, " +
            "change_pvu_sub_cap, " +
            "change_cpu_cores_limit, " +
            "change_cpu_cores_sub_cap " +
        "FROM temp";

    /**
     * Runs the same inner query as the list query, so with the same filters the count matches the
     * number of rows the list query returns before paging.
     */
    private static final String SQL_FIND_BY_REPORT_PRODUCT_IDS_COUNT =
        SQL_FIND_BY_REPORT_PRODUCT_IDS_INNER +
        "SELECT count(*) FROM temp";

    /**
     * Returns the details for every product in one report, limited to the value-unit row that is
     * valid on the current date.
     */
    private static final String SQL_FIND_BY_REPORT_ID = 
        "SELECT " +
            ALL_COLS +
        "FROM adm.delta_report_details d " +
        "JOIN adm.node_full_v nf " +
        "ON d.node_id = nf.id " +
        "JOIN adm.processor_type p " +
        "ON d.processor_id = p.id " +
        "JOIN adm.vut v " +
        "ON d.processor_id = v.processor_type_id " +
        "WHERE d.report_id = ? " +
            "AND v.start_date <= CURRENT_DATE " +
            "AND v.end_date >= CURRENT_DATE";

    private static final String SQL_DELETE =
        "DELETE FROM adm.delta_report_details " +
        "WHERE report_id = ? " +
            "AND product_id = ? " +
            "AND node_id = ?";

    /**
     * Removes every detail row of one report, whatever its product or node.
     */
    private static final String SQL_DELETE_BY_REPORT_ID =
        "DELETE FROM adm.delta_report_details " +
        "WHERE report_id = ?";

    private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(DeltaReportSummaryDAO.class);
	
    /**
     * tableName is the inherited field that names the table this DAO manages.
     */
    public DeltaReportDetailsDAO() {
        tableName = "adm.delta_report_details";
    }

    /**
     * Always answers false, telling the base DAO that rows of this table carry no last-modified
     * date.
     */
    public boolean isUsingLastModifiedDate()
    {
        return false;
    }

    /**
     * Returns the details of one report and product as one page of rows when filters are given, or
     * as all rows when filters is null.
     */
    public List<DeltaReportDetailsVO> findByReportAndProductIds(long reportId,
                                                                long productId,
                                                                DeltaReportDetailsFilters filters)
                throws SlmException
    {
        List<DeltaReportDetailsVO> vos = new ArrayList<DeltaReportDetailsVO>();
        DeltaReportDetailsVO vo = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection();

            // The statement is built from the query text, the keyword and the filters; the report
            // and product ids are then bound to the first two parameters, which belong to the
            // inner query.
            stmt = FilterHelper.createPreparedStatement(con,
                SQL_FIND_BY_REPORT_PRODUCT_IDS, "WHERE", filters);
            
            DB2Utility.setLong(stmt, 1, reportId);
            DB2Utility.setLong(stmt, 2, productId);
            rs = stmt.executeQuery();

            int rowCount = Integer.MAX_VALUE;
            if (filters != null) {
                // absolute(n) puts the cursor on row n, so the first next() in the loop reads row
                // n+1; with rowStart 10 and rowCount 5, rows 11 to 15 are returned. absolute only
                // works on a scrollable result set.
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }
        
            int count = 0;
            // next() is checked before the counter, so once rowCount rows are read the loop
            // advances the cursor once more and then stops. For example, with rowCount 2, the
            // third pass runs next(), finds count++ gives 2, which is not below 2, and ends.
            while ((rs.next()) && (count++ < rowCount)) {
                vo = createVOFromResultSet(rs);
                vos.add(vo);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return vos;
    }
    
    /**
     * Returns the total row count for a report and product under the same filters, and is meant to
     * pair with findByReportAndProductIds for paging.
     */
    public long findByReportAndProductIds_count(long reportId,
                                                long productId,
                                                DeltaReportDetailsFilters filters)
                throws SlmException
    {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection con = null;
        // Keeps -1 only if no value is ever read; every SQLException is turned into an
        // SlmException instead.
        long count = -1;
        
        try {
                con = getConnection();
                stmt = FilterHelper.createPreparedCountStatement(con,
                    SQL_FIND_BY_REPORT_PRODUCT_IDS_COUNT, "WHERE", filters);
                DB2Utility.setLong(stmt, 1, reportId);
                DB2Utility.setLong(stmt, 2, productId);
                rs = stmt.executeQuery();
                
                // The count query yields a single row, which is moved to before column 1 is read.
                DB2Utility.forceNextResultSet(rs);
                count = DB2Utility.getLong(rs, 1);
        } catch (SQLException e) {
                throw SqlUtility.sqlToSlmException(e);
        } finally {
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
                releaseConnection(con);
        }
        return count;
    }

    /**
     * Returns all detail rows of a report without paging or filters, in whatever order the
     * database returns them.
     */
    public List<DeltaReportDetailsVO> findByReportId(long reportId)
        throws SlmException
    {
        List<DeltaReportDetailsVO> vos = new ArrayList<DeltaReportDetailsVO>();
        DeltaReportDetailsVO vo = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection();
            
            stmt = con.prepareStatement(SQL_FIND_BY_REPORT_ID);
            
            DB2Utility.setLong(stmt, 1, reportId);
            rs = stmt.executeQuery();
            
            while (rs.next()) {
                vo = createVOFromResultSet(rs);
                vos.add(vo);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return vos;
    }
	
    public void deleteByReportId(long reportId)
        throws SlmException
    {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();

            stmt = con.prepareStatement(SQL_DELETE_BY_REPORT_ID);
            DB2Utility.setLong(stmt, 1, reportId);
            stmt.executeUpdate();
        } catch (SQLException e) {
            // The failure is traced before it is converted, so the SQL cause is logged at this
            // point.
            tracer.jerror("deleteByReportId", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Saves each VO as an UPDATE if it is persistent and as an INSERT if not, each kind collected
     * in its own batch. Each statement is prepared only when the first VO of its kind appears, so
     * an empty collection runs no SQL. All updates run before all inserts. This method does not
     * change the persistent flag of the VOs.
     */
    public void saveAll(Collection<DeltaReportDetailsVO> vos)
        throws SlmException
    {
        Connection con = null;
        PreparedStatement insertBatch = null;
        PreparedStatement updateBatch = null;
        try {
            con = getConnection();

            for (DeltaReportDetailsVO vo : vos) {
                if (vo.isPersistent()) {
                    if (updateBatch == null) {
                        updateBatch = con.prepareStatement(SQL_UPDATE);
                    }
                    fillStatement(updateBatch, vo);
                    updateBatch.addBatch();
                } else {
                    if (insertBatch == null) {
                        insertBatch = con.prepareStatement(SQL_INSERT);
                    }
                    fillStatement(insertBatch, vo);
                    insertBatch.addBatch();
                }
            }
            if (updateBatch != null) {
                updateBatch.executeBatch();
            }
            if (insertBatch != null) {
                insertBatch.executeBatch();
            }
        } catch (SQLException e) {
            tracer.jerror("saveAll", e);
            // Batch failures can chain further SQLExceptions through getNextException, so the next
            // one in the chain is traced as well.
            Exception nested = e.getNextException();
            if (nested != null) {
                tracer.jerror("saveAll", nested);
            }
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(insertBatch);
            DB2Utility.close(updateBatch);
            releaseConnection(con);
        }
    }

	/**
	 * Loads one row by its composite key and marks the VO persistent, so that a later saveAll
	 * updates that row instead of inserting it.
	 */
	public DeltaReportDetailsVO load(long reportId, long productId, long nodeId) throws SlmException {
		Connection con = null;
		DeltaReportDetailsVO vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(stmt, 1, reportId);
			DB2Utility.setLong(stmt, 2, productId);
			DB2Utility.setLong(stmt, 3, nodeId);
			rs = stmt.executeQuery();
			// Moves to the single row matched by the full key before its columns are read by
			// position.
			DB2Utility.forceNextResultSet(rs);
			vo = createVOFromResultSet(rs);
            vo.persistent = true;
		} catch (SQLException e) {
            tracer.jerror("load", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return vo;
	}

    /**
     * Inserts each VO on the caller's connection. A wrong-typed element throws only when it is
     * reached, so the rows before it have already been executed.
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
        throws SlmException
    {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_INSERT);
            // Rows are executed one at a time, without batching.
            for (PersistentVO pVO : pVOs) {
                DeltaReportDetailsVO vo = null;
                if (pVO instanceof DeltaReportDetailsVO) {
                    vo = (DeltaReportDetailsVO)pVO;
                    fillStatement(stmt, vo);
                    stmt.executeUpdate();
                } else {
                    throw objectTypeIncorrectSlmException();
                }
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(stmt);
        }
    }

    /**
     * Updates each VO by its composite key on the caller's connection. As with doInsert, rows
     * before a wrong-typed element have already been executed when the exception is thrown.
     */
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
        throws SlmException
    {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_UPDATE);
            // Rows are executed one at a time, without batching.
            for (PersistentVO pVO : pVOs) {
                DeltaReportDetailsVO vo = null;
                if (pVO instanceof DeltaReportDetailsVO) {
                    vo = (DeltaReportDetailsVO)pVO;
                    fillStatement(stmt, vo);
                    stmt.execute();
                } else {
                    throw objectTypeIncorrectSlmException();
                }
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(stmt);
        }
    }
    
    /**
     * Deletes each VO by its composite key in one batch and then marks every VO as not persistent.
     */
    protected void doDelete(Connection con, List<PersistentVO> pVOList)
        throws SlmException
    {
        PreparedStatement stmt = null;
        DeltaReportDetailsVO vo = null;
        try {
            stmt = con.prepareStatement(
                SQL_DELETE);
            for (PersistentVO pVO : pVOList) {
                if (pVO instanceof DeltaReportDetailsVO) {
                    vo = (DeltaReportDetailsVO)pVO;
                    DB2Utility.setLong(stmt, 1, vo.getReportId());
                    DB2Utility.setLong(stmt, 2, vo.getProductId());
                    // The chargedEntityId of the VO is the node_id column of the key.
                    DB2Utility.setLong(stmt, 3, vo.getChargedEntityId());
                    stmt.addBatch();
                } else {
                    throw objectTypeIncorrectSlmException();
                }
            }
            // A wrong-typed element throws inside the loop before this line, so the batch runs
            // only when every element is a DeltaReportDetailsVO. That check is also what makes the
            // unchecked casts in the next loop hold.
            stmt.executeBatch();
            for (PersistentVO pVO : pVOList) {
                ((DeltaReportDetailsVO)pVO).persistent = false;
            }
        } catch (SQLException e) {
            tracer.jerror("doDelete", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(stmt);
        }
    }
    
    /**
     * A row is identified by report, product and node ids together, so a load by a single oid
     * cannot be answered; use load(reportId, productId, nodeId) instead.
     */
    protected PersistentVO doLoad(Connection con, long oid)
    throws UnsupportedOperationException {
    throw new UnsupportedOperationException(
            "This entity does not have singular OID. This method is not supported.");
    }

    /**
     * Binds parameters 1 to 12 in the shared order of SQL_INSERT's column list and of SQL_UPDATE's
     * SET list followed by its WHERE keys. The limit fields are primitive ints, so they always
     * bind a value, while the sub-capacity fields are Integer objects bound with setOptInteger so
     * they can be null.
     */
    private void fillStatement(PreparedStatement stmt, DeltaReportDetailsVO vo)
        throws SQLException
    {
        DB2Utility.setLong(stmt, 1, vo.processorId);
        DB2Utility.setInteger(stmt, 2, vo.oldPVUSubCapacityLimit);
        DB2Utility.setInteger(stmt, 3, vo.newPVUSubCapacityLimit);
        DB2Utility.setOptInteger(stmt, 4, vo.oldPVUSubCapacity);
        DB2Utility.setOptInteger(stmt, 5, vo.newPVUSubCapacity);
        DB2Utility.setInteger(stmt, 6, vo.oldCPUCoresSubCapacityLimit);
        DB2Utility.setInteger(stmt, 7, vo.newCPUCoresSubCapacityLimit);
        DB2Utility.setOptInteger(stmt, 8, vo.oldCPUCoresSubCapacity);
        DB2Utility.setOptInteger(stmt, 9, vo.newCPUCoresSubCapacity);
        DB2Utility.setLong(stmt, 10, vo.reportId);
        DB2Utility.setLong(stmt, 11,	vo.productId);
        DB2Utility.setLong(stmt, 12, vo.chargedEntityId);
    }
    
    /**
     * Reads the first 19 columns by position, which is the ALL_COLS order and also the order of
     * the temp select, so both query shapes map through this one method. The persistent flag is
     * left false here; only load sets it.
     */
    protected DeltaReportDetailsVO createVOFromResultSet(ResultSet rs)
        throws SQLException
    {
        DeltaReportDetailsVO vo = new DeltaReportDetailsVO();
        vo.reportId = DB2Utility.getLong(rs, 1);
        vo.productId = DB2Utility.getLong(rs, 2);
        vo.chargedEntityId = DB2Utility.getLong(rs, 3);
        vo.processorId = DB2Utility.getLong(rs, 4);
        vo.oldPVUSubCapacityLimit = DB2Utility.getInteger(rs, 5);
        vo.newPVUSubCapacityLimit = DB2Utility.getInteger(rs, 6);
        vo.oldPVUSubCapacity = DB2Utility.getOptInteger(rs, 7);
        vo.newPVUSubCapacity = DB2Utility.getOptInteger(rs, 8);
        vo.oldCPUCoresSubCapacityLimit = DB2Utility.getInteger(rs, 9);
        vo.newCPUCoresSubCapacityLimit = DB2Utility.getInteger(rs, 10);
        vo.oldCPUCoresSubCapacity = DB2Utility.getOptInteger(rs, 11);
        vo.newCPUCoresSubCapacity = DB2Utility.getOptInteger(rs, 12);
        vo.chargedEntityTag = DB2Utility.getString(rs, 13);
        // The platform string is not kept; only whether Platform.isCluster accepts it is stored.
        vo.cluster = Platform.isCluster(DB2Utility.getString(rs, 14));
        vo.processorVendor = DB2Utility.getString(rs, 15);
        vo.processorBrand = DB2Utility.getString(rs, 16);
        vo.processorType = DB2Utility.getOptString(rs, 17);
        vo.processorModel = DB2Utility.getOptString(rs, 18);
        vo.pvuPerCore = DB2Utility.getLong(rs, 19);
        return vo;
    }
    
    /**
     * The DeltaReportDetails VO is used as a container to transfer data from the represented
     * table in the database.<br/>
     */
    public static class DeltaReportDetailsVO extends PersistentVO {
        // Entity fields
        private long reportId;
        private long productId;
        private long chargedEntityId;
        private boolean cluster; // not a real field, derived instead
        private long processorId;
        private int oldPVUSubCapacityLimit;
        private int newPVUSubCapacityLimit;
        /**
         * The sub-capacity values are Integer objects because their columns may be null, which
         * getOptInteger and setOptInteger carry through; the limit fields beside them are
         * primitive ints.
         */
        private Integer oldPVUSubCapacity;
        private Integer newPVUSubCapacity;
        private int oldCPUCoresSubCapacityLimit;
        private int newCPUCoresSubCapacityLimit;
        private Integer oldCPUCoresSubCapacity;
        private Integer newCPUCoresSubCapacity;
        
        // Additional data, not an actual field in the table
        private String chargedEntityTag;
        private String processorVendor;
        private String processorBrand;
        private String processorType;
        private String processorModel;
        /**
         * Set from v.value_units when a row is read, and set to -1 by setProcessorId when the
         * processor changes.
         */
        private long pvuPerCore;

        public long getReportId() {
        	return reportId;
        }
        public long getProductId() {
        	return productId;
        }
        public int getNewCPUCoresSubCapacityLimit() {
        	return newCPUCoresSubCapacityLimit;
        }
        public Integer getNewCPUCoresSubCapacity() {
            return newCPUCoresSubCapacity;
        }
        public int getNewPVUSubCapacityLimit() {
            return newPVUSubCapacityLimit;
        }
        public Integer getNewPVUSubCapacity() {
            return newPVUSubCapacity;
        }
        public long getChargedEntityId() {
            return chargedEntityId;
        }
        public int getOldCPUCoresSubCapacityLimit() {
            return oldCPUCoresSubCapacityLimit;
        }
        public Integer getOldCPUCoresSubCapacity() {
            return oldCPUCoresSubCapacity;
        }
        public int getOldPVUSubCapacityLimit() {
            return oldPVUSubCapacityLimit;
        }
        public Integer getOldPVUSubCapacity() {
            return oldPVUSubCapacity;
        }
        public long getProcessorId() {
            return processorId;
        }
        public String getChargedEntityTag() {
            return chargedEntityTag;
        }
        public boolean isCluster() {
        	return cluster;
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
        public long getPvuPerCore() {
            return pvuPerCore;
        }
        public void setReportId(long reportId) {
        	this.reportId = reportId;
        }
        public void setProductId(long productId) {
        	this.productId = productId;
        }
        public void setNewCPUCoresSubCapacityLimit(int newCPUCoresSubCapacityLimit) {
        	this.newCPUCoresSubCapacityLimit = newCPUCoresSubCapacityLimit;
        }
        public void setNewCPUCoresSubCapacity(Integer newCPUCoresSubCapacity) {
            this.newCPUCoresSubCapacity = newCPUCoresSubCapacity;
        }
        public void setNewPVUSubCapacityLimit(int newPVUSubCapacityLimit) {
            this.newPVUSubCapacityLimit = newPVUSubCapacityLimit;
        }
        public void setNewPVUSubCapacity(Integer newPVUSubCapacity) {
            this.newPVUSubCapacity = newPVUSubCapacity;
        }
        /**
         * The tag was read for the previous node, so it is cleared when the id changes; setting
         * the same id keeps it.
         */
        public void setChargedEntityId(long nodeId) {
            if (chargedEntityId != nodeId) {
                chargedEntityTag = null;
            }
            this.chargedEntityId = nodeId;
        }
        public void setOldCPUCoresSubCapacityLimit(int oldCPUCoresSubCapacityLimit) {
            this.oldCPUCoresSubCapacityLimit = oldCPUCoresSubCapacityLimit;
        }
        public void setOldCPUCoresSubCapacity(Integer oldCPUCoresSubCapacity) {
            this.oldCPUCoresSubCapacity = oldCPUCoresSubCapacity;
        }
        public void setOldPVUSubCapacityLimit(int oldPVUSubCapacityLimit) {
            this.oldPVUSubCapacityLimit = oldPVUSubCapacityLimit;
        }
        public void setOldPVUSubCapacity(Integer oldPVUSubCapacity) {
            this.oldPVUSubCapacity = oldPVUSubCapacity;
        }
        /**
         * The vendor, brand, type, model and pvuPerCore values describe the previous processor, so
         * they are reset when the id changes; setting the same id keeps them.
         */
        public void setProcessorId(long processorId) {
            if (this.processorId != processorId) {
                processorBrand = null;
                processorModel = null;
                processorType = null;
                processorVendor = null;
                pvuPerCore = -1;
            }
            this.processorId = processorId;
        }

        /**
         * True means the row exists in the table: load sets it and doDelete clears it, and saveAll
         * reads it to choose between UPDATE and INSERT.
         */
        private boolean persistent = false;

        public boolean isPersistent()
        {
            return this.persistent;
        }

        public String toString() {
            return "DeltaReportDetailsVO: reportId="+reportId+",productId="+productId+",chargedEntityId="+chargedEntityId+","+
                    "processorId="+processorId+","+
                    "oldCPUCoresSubCapacityLimit="+oldCPUCoresSubCapacityLimit+","+"newCPUCoresSubCapacityLimit="+newCPUCoresSubCapacityLimit+","+
                    "oldCPUCoresSubCapacity="+oldCPUCoresSubCapacity+","+"newCPUCoresSubCapacity="+newCPUCoresSubCapacity+","+
                    "oldPVUSubCapacityLimit="+oldPVUSubCapacityLimit+","+"newPVUSubCapacityLimit="+newPVUSubCapacityLimit+","+
                    "oldPVUSubCapacity="+oldPVUSubCapacity+","+"newPVUSubCapacity="+newPVUSubCapacity+","+
                    "chargedEntityTag="+chargedEntityTag+","+
                    "processorBrand="+processorBrand+","+"processorModel="+processorModel+","+"processorType="+processorType+","+
                    "processorVendor="+processorVendor+","+"pvuPerCore="+pvuPerCore;
        }

        /**
         * Uses the same twelve stored fields as equals. The tag, the cluster flag, the processor
         * descriptions, pvuPerCore and persistent are left out, so two VOs that differ only in
         * those fields are equal and hash alike.
         */
        public int hashCode() {
            int hash = 23;
            hash += HashCodeUtil.hash(hash, reportId);
            hash += HashCodeUtil.hash(hash, productId);
            hash += HashCodeUtil.hash(hash, chargedEntityId);
            hash += HashCodeUtil.hash(hash, processorId);
            hash += HashCodeUtil.hash(hash, newCPUCoresSubCapacityLimit);
            hash += HashCodeUtil.hash(hash, oldCPUCoresSubCapacityLimit);
            hash += HashCodeUtil.hash(hash, newCPUCoresSubCapacity);
            hash += HashCodeUtil.hash(hash, oldCPUCoresSubCapacity);
            hash += HashCodeUtil.hash(hash, newPVUSubCapacityLimit);
            hash += HashCodeUtil.hash(hash, oldPVUSubCapacityLimit);
            hash += HashCodeUtil.hash(hash, newPVUSubCapacity);
            hash += HashCodeUtil.hash(hash, oldPVUSubCapacity);
            return hash;
        }

        /**
         * Compares the three key fields and the nine stored processor and capacity fields, and
         * ignores the joined display data and the persistent flag.
         */
        public boolean equals(Object another) {
            if (this == another) return true;
            
            if (!(another instanceof DeltaReportDetailsVO))
                return false;
            
            DeltaReportDetailsVO that = (DeltaReportDetailsVO)another;
            
            return (EqualsUtil.areEqual(this.reportId, that.reportId) &&
                    EqualsUtil.areEqual(this.productId, that.productId) &&
                    EqualsUtil.areEqual(this.chargedEntityId, that.chargedEntityId) &&
                    EqualsUtil.areEqual(this.processorId, that.processorId) &&
                    EqualsUtil.areEqual(this.newCPUCoresSubCapacityLimit, that.newCPUCoresSubCapacityLimit) &&
                    EqualsUtil.areEqual(this.oldCPUCoresSubCapacityLimit, that.oldCPUCoresSubCapacityLimit) &&
                    EqualsUtil.areEqual(this.newCPUCoresSubCapacity, that.newCPUCoresSubCapacity) &&
                    EqualsUtil.areEqual(this.oldCPUCoresSubCapacity, that.oldCPUCoresSubCapacity) &&
                    EqualsUtil.areEqual(this.newPVUSubCapacityLimit, that.newPVUSubCapacityLimit) &&
                    EqualsUtil.areEqual(this.oldPVUSubCapacityLimit, that.oldPVUSubCapacityLimit) &&
                    EqualsUtil.areEqual(this.newPVUSubCapacity, that.newPVUSubCapacity) &&
                    EqualsUtil.areEqual(this.oldPVUSubCapacity, that.oldPVUSubCapacity));
        }
    }
}
