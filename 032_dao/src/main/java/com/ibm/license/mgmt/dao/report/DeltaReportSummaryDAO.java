/*
 * Reads and writes rows of adm.delta_report_summary, each holding old and new PVU and CPU-core
 * counts, at full and at sub capacity, for one product in one report, keyed by the pair of report
 * id and product id. Reads join the product catalog table to add the product's display name and
 * version, and every row is turned into a DeltaReportSummaryVO by createVOFromResultSet. Writes go
 * through fillStatement, which binds the same ten parameters for both insert and update. The VO's
 * persistent flag is set on load and cleared on delete, and it steers saveAll between the update
 * batch and the insert batch.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Each public method opens its own connection with getConnection and hands it back with
 * releaseConnection in a finally block, while the doInsert, doUpdate and doDelete overrides work
 * on a connection they are given and leave it open.
 */
public class DeltaReportSummaryDAO extends DAO{
	
	static final String COPYRIGHT     = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * Report id and product id come last in the column list so that fillStatement can bind them as
     * parameters 9 and 10, the same positions they hold in the WHERE clause of SQL_UPDATE.
     */
    private static final String SQL_INSERT = "INSERT INTO adm.delta_report_summary(" 
    		+ "old_pvu_full_cap, "
			+ "new_pvu_full_cap, "
			+ "old_pvu_sub_cap, "
			+ "new_pvu_sub_cap, "
			+ "old_cpu_cores_full_cap, "
			+ "new_cpu_cores_full_cap, "
			+ "old_cpu_cores_sub_cap, "
			+ "new_cpu_cores_sub_cap, "
			+ "report_id, "
			+ "product_id) "
    		+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		

	/**
	 * Shares its parameter order with SQL_INSERT, so adding or moving a column means changing both
	 * statements and fillStatement together.
	 */
	private static final String SQL_UPDATE = "UPDATE adm.delta_report_summary SET "
		+ "old_pvu_full_cap = ?, "
		+ "new_pvu_full_cap = ?, "
		+ "old_pvu_sub_cap = ?, "
		+ "new_pvu_sub_cap = ?, "
		+ "old_cpu_cores_full_cap = ?, "
		+ "new_cpu_cores_full_cap = ?, "
		+ "old_cpu_cores_sub_cap = ?, "
		+ "new_cpu_cores_sub_cap = ? WHERE report_id = ? AND product_id = ?";
    
	/**
	 * SQL statement that deletes the summary row of one product in one report.
	 */
	private static final String SQL_DELETE = "DELETE FROM adm.delta_report_summary WHERE report_id = ? AND product_id = ?";

	
	/**
	 * Removes every product row of a report in one statement; a report with no rows deletes
	 * nothing and raises no error.
	 */
	private static final String SQL_DELETE_BY_REPORT_ID = "DELETE FROM adm.delta_report_summary WHERE report_id = ? ";
    

	/**
	 * createVOFromResultSet reads these columns by position in this order, from 1 to 12, so a
	 * column added here must also be read there at the same place.
	 */
	private static final String ALL_COLS = 
		  "s.report_id, "
		+ "s.product_id, "
		+ "s.old_pvu_full_cap, "
		+ "s.new_pvu_full_cap, "
		+ "s.old_pvu_sub_cap, "
		+ "s.new_pvu_sub_cap, "
		+ "s.old_cpu_cores_full_cap, "
		+ "s.new_cpu_cores_full_cap, "
		+ "s.old_cpu_cores_sub_cap, "
		+ "s.new_cpu_cores_sub_cap, "
		+ "p.display_name, "
		+ "p.version ";
    
    /**
     * SQL query that retrieves all fields of persistent object.
     */
    private static final String SQL_LOAD = "SELECT " + ALL_COLS
    		+ "FROM adm.delta_report_summary s "
    		+ "JOIN swcat.swproduct p ON s.product_id = p.id "
    		+ "WHERE s.report_id = ? AND s.product_id = ?";

	/**
	 * The inner join drops any summary row whose product id has no matching catalog product, so
	 * such rows never reach the caller.
	 */
	private static final String SQL_FIND_BY_REPORT_ID = "SELECT " + ALL_COLS
			+ "FROM adm.delta_report_summary s "
    		+ "JOIN swcat.swproduct p ON s.product_id = p.id "
			+ "WHERE s.report_id = ?";
	
	/**
	 * Shared by all methods, which log each SQL error through it before rethrowing.
	 */
	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(DeltaReportSummaryDAO.class);
	
	/**
	 * Points the inherited tableName at the summary table.
	 */
	public DeltaReportSummaryDAO() {
		tableName = "adm.DELTA_REPORT_SUMMARY";
	}
	
	/**
	 * Returns false, since none of the statements here read or write a last-modified column.
	 */
	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}
	
	/*
	 * Find all changes registered in this delta-report summary
	 */
	public List<DeltaReportSummaryVO> findByReportId(long reportId) throws SlmException {
		Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        // Starts empty, so a report with no rows yields an empty list rather than null.
        List<DeltaReportSummaryVO> vos = new ArrayList<DeltaReportSummaryVO>();
        
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_REPORT_ID);
			DB2Utility.setLong(stmt, 1, reportId);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				DeltaReportSummaryVO vo = createVOFromResultSet(rs);
				// Rows read back from the table are marked persistent so that a later saveAll
				// updates them instead of inserting them a second time.
				vo.persistent = true;
				vos.add(vo);
			}
			
		} catch (java.sql.SQLException e) { 
			tracer.jerror("findByReportId", e);
			// The error is rethrown as an SlmException, while the finally block still closes the
			// statement and result set and releases the connection.
			throw SqlUtility.sqlToSlmException(e);
			
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(con);
		}
		
		return vos;
	}
	
	
	public void saveAll(final Collection<DeltaReportSummaryVO> vos) throws SlmException {
		Connection con = null;
        PreparedStatement insertBatch = null;
        PreparedStatement updateBatch = null;
        
		try {
			con = getConnection();
			
			// Each VO is routed by its persistent flag, and a statement is prepared only the first
			// time its kind is needed. For example, two loaded VOs and one new one give an update
			// batch of two and an insert batch of one. An empty collection prepares and executes
			// nothing.
			for (DeltaReportSummaryVO vo : vos) {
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
			
			// Updates run before inserts, so if the update batch fails the exception skips the
			// insert batch entirely.
			if (updateBatch != null) {
	            updateBatch.executeBatch();
			}
			if (insertBatch != null) {
	            insertBatch.executeBatch();
			}

		} catch (java.sql.SQLException e) { 
			tracer.jerror("saveAll", e);
			
			// Batch failures often carry the database's own message in the chained exception, so
			// the first chained one is logged as well.
			SQLException se = e.getNextException();
			if (se != null) {
				tracer.jerror("saveAll", se);
			}
			
			throw SqlUtility.sqlToSlmException(e);
		
		} finally {
			DB2Utility.close(insertBatch);
			DB2Utility.close(updateBatch);
			releaseConnection(con);
		}
	}

	
    public DeltaReportSummaryVO load(long reportId, long productId) throws SlmException {
        
        Connection con = null;
        DeltaReportSummaryVO vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, reportId);
            DB2Utility.setLong(stmt, 2, productId);
            rs = stmt.executeQuery();
            
           	// forceNextResultSet moves to the first row before it is mapped, and only that one row
           	// becomes the returned VO, which is then marked persistent.
           	DB2Utility.forceNextResultSet(rs);
            vo = createVOFromResultSet(rs);
            vo.persistent = true;
            
        } catch (java.sql.SQLException e) {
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
     * Prepares, fills and runs a fresh SQL_UPDATE for each VO in turn, closing it in finally
     * before the next. Rows are matched by report id and product id, which fillStatement binds as
     * parameters 9 and 10. An object of another type throws, and any VOs before it have already
     * been updated on the given connection.
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		DeltaReportSummaryVO vo = null;
    	Iterator<PersistentVO> it = pVOs.iterator();
    	Object pVO = null;
    	while (it.hasNext()) {
    		pVO = it.next();
    		
    		if (pVO instanceof DeltaReportSummaryVO) {
    			vo = (DeltaReportSummaryVO)pVO;
    			try {
	            	stmt = con.prepareStatement(SQL_UPDATE);
	            	fillStatement(stmt, vo);
	            	stmt.executeUpdate();
    			} catch (java.sql.SQLException e) {
    				tracer.jerror("doUpdate", e);
    				throw SqlUtility.sqlToSlmException(e);
    			} finally {
    				DB2Utility.close(stmt);
    			}
    	    } else {
    			throw objectTypeIncorrectSlmException();
    		}
    	}
    }

    /**
     * Works like doUpdate but with SQL_INSERT: one statement is prepared and executed per VO. An
     * object of another type stops the loop with an exception after the earlier VOs have been
     * inserted.
     */
    @Override
    public void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        DeltaReportSummaryVO vo = null;
    	Iterator<PersistentVO> it = pVOs.iterator();
    	Object pVO = null;
    	while (it.hasNext()) {
    		pVO = it.next();
    		
    		if (pVO instanceof DeltaReportSummaryVO) {
    			vo = (DeltaReportSummaryVO)pVO;
    			try {
	            	stmt = con.prepareStatement(SQL_INSERT);
	            	fillStatement(stmt, vo);
	            	stmt.executeUpdate();
    			} catch (java.sql.SQLException e) {
    				tracer.jerror("doInsert", e);
    				throw SqlUtility.sqlToSlmException(e);
    			} finally {
    				DB2Utility.close(stmt);
    			}
    	    } else {
    			throw objectTypeIncorrectSlmException();
    		}
    	}
    }

	/**
	 * Opens its own connection, unlike doDelete, and removes every row of the report at once; VOs
	 * that callers already hold keep their persistent flag.
	 */
	public void deleteByReportId(long reportId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		
		try {
			con = getConnection();			
			stmt = con.prepareStatement(SQL_DELETE_BY_REPORT_ID);
			DB2Utility.setLong(stmt, 1, reportId);

			stmt.execute();
			
		} catch (java.sql.SQLException e) { 
			tracer.jerror("doDelete", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}	

	
    /**
     * One prepared statement is reused for the whole list: each VO adds a batch entry keyed by
     * report id and product id, and the batch runs once. An object of another type throws before
     * executeBatch, so that call deletes nothing.
     */
    @Override
    protected void doDelete(Connection con, List<PersistentVO> pVOList) throws SlmException {
        PreparedStatement stmt = null;
        DeltaReportSummaryVO vo = null;
        try {
        	stmt = con.prepareStatement(SQL_DELETE);
        	Iterator<PersistentVO> it = pVOList.iterator();
        	Object pVO = null;
        	while (it.hasNext()) {
        		pVO = it.next();
        		if (pVO instanceof DeltaReportSummaryVO) {
        			vo = (DeltaReportSummaryVO)pVO;
            	    DB2Utility.setLong(stmt, 1, vo.getReportId());
            	    DB2Utility.setLong(stmt, 2, vo.getProductId());
            	    
            	    stmt.addBatch();
        		} else {
        			throw objectTypeIncorrectSlmException();
        		}
        	}
        	stmt.executeBatch();
        	// This second pass runs only after the batch has succeeded, so a failed delete leaves
        	// every flag set, and saving the cleared VOs again inserts them.
        	it = pVOList.iterator();
        	while (it.hasNext()) {
        		DeltaReportSummaryVO vo2 = (DeltaReportSummaryVO) it.next();
        		vo2.persistent = false;
        	}	        
        } catch (java.sql.SQLException e) { 
			tracer.jerror("doDelete", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
        	DB2Utility.close(stmt);
        }
    }
    

    /**
     * The table's key is the pair of report id and product id rather than a single oid, so loading
     * by oid is refused; load(reportId, productId) takes its place.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws UnsupportedOperationException {
    	throw new UnsupportedOperationException("This entity does not have singular OID. This method is not supported.");
    }
    

	/**
	 * Binds the eight counts as parameters 1 to 8 and the key as 9 and 10, matching both
	 * SQL_INSERT and SQL_UPDATE. Full-capacity counts are plain ints, while the sub-capacity
	 * counts are Integer and may be null, so they go through the Opt setters.
	 */
	private void fillStatement(PreparedStatement stmt, DeltaReportSummaryVO vo) throws SQLException {
	    DB2Utility.setInteger(stmt, 1, vo.oldPVUFullCapacity);
	    DB2Utility.setInteger(stmt, 2, vo.newPVUFullCapacity);
	    DB2Utility.setOptInteger(stmt, 3, vo.oldPVUSubCapacity);
	    DB2Utility.setOptInteger(stmt, 4, vo.newPVUSubCapacity);
	    DB2Utility.setInteger(stmt, 5, vo.oldCPUCoresFullCapacity);
	    DB2Utility.setInteger(stmt, 6, vo.newCPUCoresFullCapacity);
	    DB2Utility.setOptInteger(stmt, 7, vo.oldCPUCoresSubCapacity);
	    DB2Utility.setOptInteger(stmt, 8, vo.newCPUCoresSubCapacity);
	    DB2Utility.setLong(stmt, 9, vo.reportId);
	    DB2Utility.setLong(stmt, 10, vo.productId);
	}

    @Override
    protected DeltaReportSummaryVO createVOFromResultSet(ResultSet rs) throws SQLException {
    	DeltaReportSummaryVO vo = new DeltaReportSummaryVO();
    	
    	// n walks the columns in ALL_COLS order: 1 and 2 are the key, 3 to 10 are the counts, and
    	// 11 and 12 are the product name and version from the join.
    	int n = 1;
        vo.reportId = DB2Utility.getLong(rs, n++);
        vo.productId = DB2Utility.getLong(rs, n++);
        vo.oldPVUFullCapacity = DB2Utility.getInteger(rs, n++);
        vo.newPVUFullCapacity = DB2Utility.getInteger(rs, n++);
        vo.oldPVUSubCapacity = DB2Utility.getOptInteger(rs, n++);
        vo.newPVUSubCapacity = DB2Utility.getOptInteger(rs, n++);
        vo.oldCPUCoresFullCapacity = DB2Utility.getInteger(rs, n++);
        vo.newCPUCoresFullCapacity = DB2Utility.getInteger(rs, n++);
        vo.oldCPUCoresSubCapacity = DB2Utility.getOptInteger(rs, n++);
        vo.newCPUCoresSubCapacity = DB2Utility.getOptInteger(rs, n++);
        
        vo.productName = DB2Utility.getString(rs, n++);
        vo.productVersion = DB2Utility.getString(rs, n++);

        return vo;
    }
    
    /**
     * Transfer object for the summary row of one product in a delta report.
     * Transfer object is a simple Java object that reflects the object in the data store. 
     */
    public static class DeltaReportSummaryVO extends PersistentVO {

    	/**
    	 * Together with productId this forms the row key that load, update and delete match on.
    	 */
    	private long reportId;
    	private long productId;

    	/**
    	 * Filled only from the catalog join when reading; no statement here writes it and it has
    	 * no setter.
    	 */
    	private String productName;
    	private String productVersion;
    	
    	// aggregated (overall/total) changes
	    private int oldPVUFullCapacity;
	    private int newPVUFullCapacity;
	    /**
	     * Sub-capacity counts are Integer rather than int so a row can hold no value, while
	     * full-capacity counts always hold a number and default to 0.
	     */
	    private Integer oldPVUSubCapacity;
	    private Integer newPVUSubCapacity;
	    
	    private int oldCPUCoresFullCapacity;
	    private int newCPUCoresFullCapacity;
	    private Integer oldCPUCoresSubCapacity;
	    private Integer newCPUCoresSubCapacity;
	    /**
	     * Set by load and findByReportId and cleared by doDelete; decides between update and insert in saveAll.
	     */
	    private boolean persistent = false;
	    
		public int getNewCPUCoresFullCapacity() {
			return newCPUCoresFullCapacity;
		}
		public Integer getNewCPUCoresSubCapacity() {
			return newCPUCoresSubCapacity;
		}
		public int getNewPVUFullCapacity() {
			return newPVUFullCapacity;
		}
		public Integer getNewPVUSubCapacity() {
			return newPVUSubCapacity;
		}
		public int getOldCPUCoresFullCapacity() {
			return oldCPUCoresFullCapacity;
		}
		public Integer getOldCPUCoresSubCapacity() {
			return oldCPUCoresSubCapacity;
		}
		public int getOldPVUFullCapacity() {
			return oldPVUFullCapacity;
		}
		public Integer getOldPVUSubCapacity() {
			return oldPVUSubCapacity;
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
		public long getReportId() {
			return reportId;
		}
		
		public void setNewCPUCoresFullCapacity(int newCPUCoresFullCapacity) {
			this.newCPUCoresFullCapacity = newCPUCoresFullCapacity;
		}
		public void setNewCPUCoresSubCapacity(Integer newCPUCoresSubCapacity) {
			this.newCPUCoresSubCapacity = newCPUCoresSubCapacity;
		}
		public void setNewPVUFullCapacity(int newPVUFullCapacity) {
			this.newPVUFullCapacity = newPVUFullCapacity;
		}
		public void setNewPVUSubCapacity(Integer newPVUSubCapacity) {
			this.newPVUSubCapacity = newPVUSubCapacity;
		}
		public void setOldCPUCoresFullCapacity(int oldCPUCoresFullCapacity) {
			this.oldCPUCoresFullCapacity = oldCPUCoresFullCapacity;
		}
		public void setOldCPUCoresSubCapacity(Integer oldCPUCoresSubCapacity) {
			this.oldCPUCoresSubCapacity = oldCPUCoresSubCapacity;
		}
		public void setOldPVUFullCapacity(int oldPVUFullCapacity) {
			this.oldPVUFullCapacity = oldPVUFullCapacity;
		}
		public void setOldPVUSubCapacity(Integer oldPVUSubCapacity) {
			this.oldPVUSubCapacity = oldPVUSubCapacity;
		}
	    
		public void setProductId(long productId) {
			this.productId = productId;
		}
		
		public void setReportId(long reportId) {
			this.reportId = reportId;
		}
		
    	/**
    	 * Returns the flag kept in this VO, which the DAO sets directly on reads and clears on
    	 * delete.
    	 */
    	@Override
    	public boolean isPersistent(){
    		return persistent;
    	}
		
    	/* (non-Javadoc)
    	 * @see com.ibm.license.mgmt.dao.DAO.PersistentVO#toString()
    	 */
    	@Override
    	public String toString() {
    		// Lists the key, the product name and version and all eight counts; the persistent
    		// flag is not shown.
    		return "DeltaReportSummaryVO: oid=" + oid 
    		+ ",reportId=" + reportId
    		+ ",productId=" + productId
    		+ ",productName=" + productName
    		+ ",productVersion=" + productVersion
    		+ ",oldCPUCoresFullCapacity=" + oldCPUCoresFullCapacity
    		+ ",newCPUCoresFullCapacity=" + newCPUCoresFullCapacity
	        + ",oldCPUCoresSubCapacity=" + oldCPUCoresSubCapacity
	        + ",newCPUCoresSubCapacity=" + newCPUCoresSubCapacity
	        + ",oldPVUFullCapacity=" + oldPVUFullCapacity
	        + ",newPVUFullCapacity=" + newPVUFullCapacity
	        + ",oldPVUSubCapacity=" + oldPVUSubCapacity
	        + ",newPVUSubCapacity=" + newPVUSubCapacity;
    	}

    	/* (non-Javadoc)
    	 * @see com.ibm.license.mgmt.dao.DAO.PersistentVO#hashCode()
    	 */
    	@Override
    	public int hashCode() {
    		// Starts at 23 and adds each field's HashCodeUtil.hash, which is also given the
    		// running value. Product name, version and the persistent flag are left out, matching
    		// the fields equals compares, so equal VOs hash alike.
    		int hash = 23;
    		hash += HashCodeUtil.hash(hash, reportId);
    		hash += HashCodeUtil.hash(hash, productId);
    		hash += HashCodeUtil.hash(hash, newCPUCoresFullCapacity);
    		hash += HashCodeUtil.hash(hash, oldCPUCoresFullCapacity);
    		hash += HashCodeUtil.hash(hash, newCPUCoresSubCapacity);
    		hash += HashCodeUtil.hash(hash, oldCPUCoresSubCapacity);
    		hash += HashCodeUtil.hash(hash, newPVUFullCapacity);
    		hash += HashCodeUtil.hash(hash, oldPVUFullCapacity);
    		hash += HashCodeUtil.hash(hash, newPVUSubCapacity);
    		hash += HashCodeUtil.hash(hash, oldPVUSubCapacity);
    		
    		return hash;
    	}

    	/* (non-Javadoc)
    	 * @see com.ibm.license.mgmt.dao.DAO.PersistentVO#equals(java.lang.Object)
    	 */
    	@Override
    	public boolean equals(Object another) {
	    	// Two VOs are equal when the key and all eight counts match, so a loaded VO and a
	    	// newly built one with the same values are equal even though only one is persistent.
	    	if (this == another) return true;
	    	if (! (another instanceof DeltaReportSummaryVO)) return false;
	    	DeltaReportSummaryVO that = (DeltaReportSummaryVO) another;

	    	return 	EqualsUtil.areEqual(this.reportId, that.reportId) &&
					EqualsUtil.areEqual(this.productId, that.productId) &&
					EqualsUtil.areEqual(this.newCPUCoresFullCapacity, that.newCPUCoresFullCapacity) &&
		    		EqualsUtil.areEqual(this.oldCPUCoresFullCapacity, that.oldCPUCoresFullCapacity) &&
		    		EqualsUtil.areEqual(this.newCPUCoresSubCapacity, that.newCPUCoresSubCapacity) &&
		    		EqualsUtil.areEqual(this.oldCPUCoresSubCapacity, that.oldCPUCoresSubCapacity) &&
		    		EqualsUtil.areEqual(this.newPVUFullCapacity, that.newPVUFullCapacity) &&
		    		EqualsUtil.areEqual(this.oldPVUFullCapacity, that.oldPVUFullCapacity) &&
		    		EqualsUtil.areEqual(this.newPVUSubCapacity, that.newPVUSubCapacity) &&
		    		EqualsUtil.areEqual(this.oldPVUSubCapacity, that.oldPVUSubCapacity);
    	}

     }
}
