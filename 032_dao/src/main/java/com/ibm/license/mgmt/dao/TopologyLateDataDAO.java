/*
 * Stores and reads rows of adm.topology_late_data. Each row links an agent, an optional VM id and
 * layer hash to a scan time and a completeness flag. doInsert writes rows in one batch and lets
 * the database assign ids, doLoad reads one row back through fillVOfromRS, and deleteRange clears
 * rows by id. getLDataMinMaxID gives the current id bounds, which a caller can pass to deleteRange
 * as an inclusive range. Updates are refused with an SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * DAO for the late topology data table
 */
public class TopologyLateDataDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * Column order shared by SQL_INSERT, which leaves id to the database, and SQL_SELECT, which
     * puts id in front. doInsert binds and fillVOfromRS reads in exactly this order.
     */
    private static final String ALL_COLUMNS =
            "agent_id, vm_id, layer_hash, date_scan, is_complete";

    private static final String SQL_SELECT = "select id, "  + ALL_COLUMNS +
                                             " from adm.topology_late_data where id=?";
    
	private static final String SQL_INSERT = "insert "
			+ "into adm.topology_late_data "
			+ "(" + ALL_COLUMNS + ") values (?,?,?,?,?)";
			
    private static final String SQL_DELETE_RANGE =
        "delete from adm.topology_late_data where id between ? and ?";		

    /**
     * Even on an empty table this returns one row with both values NULL, which getLDataMinMaxID
     * turns into -1.
     */
    private static final String SQL_GET_LDATA_MINMAX_ID =
        "select  MIN(id),MAX(id) from  adm.topology_late_data ";
	
	
    /** 
    * {@inheritDoc} 
    */
    @Override
	protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {

		PreparedStatement stmtInsert = null;
		try {

			// All rows go into one batch, sent by a single executeBatch after the loop. An element
			// of the wrong type throws before that, so nothing from the list is written. No
			// generated keys are requested, so this method does not change the objects' oid
			// values.
			stmtInsert = con.prepareStatement(SQL_INSERT);
			TopologyLateDataVO vo = null;
			
			for (PersistentVO pVO : os) {
				if (pVO instanceof TopologyLateDataVO) {
					vo = (TopologyLateDataVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				int i = 1;
				trace.jlog("TopologyLateData.doInsert", "VO to insert:" + vo);
				DB2Utility.setLong(stmtInsert, i++, vo.getAgentId());
                // vmId and hash may be null, which is their default. They are bound with the
                // setOpt variants.
                DB2Utility.setOptLong(stmtInsert, i++, vo.getVmId());
                DB2Utility.setOptString(stmtInsert, i++, vo.getHash());
                DB2Utility.setDateTime(stmtInsert, i++, vo.getDateScan());
                // isComplete() turns the stored short into a boolean: true only when it is 1.
                DB2Utility.setBoolean(stmtInsert, i++, vo.isComplete());

				stmtInsert.addBatch();
			}

			stmtInsert.executeBatch();
			
		} catch (SQLException e) {
			trace.jlog("TopologyLateData.doInsert",
					"Error when inserting late topology rows");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmtInsert);
		}
	}
    
	public static class TopologyLateDataVO extends PersistentVO {

		static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

		private long agentId;
        private Long vmId = null;
        private String hash = null;
        private Date dateScan;
        /**
         * Kept as 1 or 0 by setComplete. Passing a null Boolean to setComplete throws
         * NullPointerException on unboxing.
         */
        private short isComplete;
		
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public long getAgentId() {
			return agentId;
		}

		public void setOid(long oid) {
			this.oid = oid;
		}
        
        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public Long getVmId() {
            return vmId;
        }

        public void setVmId(Long vmId) {
            this.vmId = vmId;
        }

        public Date getDateScan() {
            return dateScan;
        }

        public void setDateScan(Date dateScan) {
            this.dateScan = dateScan;
        }

        public boolean isComplete() {
            return isComplete == 1;
        }

        public void setComplete(Boolean isComplete) {
            this.isComplete = (short) (isComplete ? 1 : 0);
        }

        /** 
         * {@inheritDoc} 
         */
        @Override
        public String toString() {
            // is_complete prints the raw 1 or 0 field, not a boolean.
            return  "Late topology (" + this.oid + "): " +
                    "agent_id=" + agentId + ", " +
                    "vm_id=" + vmId + ", " +
                    "layer_hash=" + hash + ", " +
                    "scan_date=" + DB2Utility.formatDate(dateScan) + ", " +
                    "is_complete= " + this.isComplete;
		}
	}

	
	/** 
    * {@inheritDoc} 
    */
    @Override
	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {
		TopologyLateDataVO vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(SQL_SELECT);
			DB2Utility.setLong(stmt, 1, oid);
			rs = stmt.executeQuery();
            // The cursor is positioned by forceNextResultSet before fillVOfromRS reads columns 1
            // to 6 in SQL_SELECT order.
            DB2Utility.forceNextResultSet( rs );
            vo = new TopologyLateDataVO();
            fillVOfromRS(vo,rs);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		trace.jdata("load", "Loaded object " + vo);
		return vo;
	}

    /**
     * Expects a result set in SQL_SELECT column order, with id in column 1. date_scan is read with
     * getGmtTimestamp and is_complete through getBoolean into setComplete.
     */
    public void fillVOfromRS(TopologyLateDataVO vo, ResultSet rs) throws SQLException {
        int i = 1;
        vo.setOid( DB2Utility.getLong( rs,  i++ ) );

        vo.setAgentId( DB2Utility.getLong( rs,  i++ ) );
        vo.setVmId( DB2Utility.getOptLong( rs,  i++ ) );
        vo.setHash( DB2Utility.getString( rs,  i++ ) );
        vo.setDateScan( DB2Utility.getGmtTimestamp( rs,  i++ ) );
        vo.setComplete( DB2Utility.getBoolean( rs,  i++ ) );
    }

	
	/** 
    * {@inheritDoc} 
    */
    @Override
    protected void doUpdate( Connection con, List<PersistentVO> os ) throws SlmException {
        // Updates are refused: every call throws SlmException CODIF0667E.
        throw new SlmException("CODIF0667E");
    }
    
    /** 
     * Deletes the rows with ids between startId and endId, both inclusive.
     */
    public void deleteRange(Connection con, Long startId, Long endId)
            throws SlmException {
        PreparedStatement stmt = null;
        
        try {
            // BETWEEN includes both ends, so startId 5 and endId 12 delete ids 5 through 12. A
            // startId greater than endId matches no row. The caller's connection is used and is
            // not released here.
            stmt = con.prepareStatement(SQL_DELETE_RANGE);
            DB2Utility.setLong( stmt, 1, startId);
            DB2Utility.setLong( stmt, 2, endId);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Get the min and max ids of late topology data
     * @param con
     * @return [0] minid, [1] maxid
     * @throws SlmException in case of error
     */
    public Long[] getLDataMinMaxID(Connection con) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // The {0, 0} defaults are never returned: both branches below overwrite them, and an error
        // throws instead.
        Long[] values = {0l, 0l};
        
        try {

            stmt = con.prepareStatement( SQL_GET_LDATA_MINMAX_ID );
            rs = stmt.executeQuery();

            if( rs.next() ) {
                values[0] = DB2Utility.getOptLong( rs, 1);
                // A NULL minimum means the table was empty, which is reported as -1. For example,
                // ids 5 to 12 give {5, 12}, and an empty table gives {-1, -1}.
                if(values[0]==null) {
                    values[0] = -1l;
                }
                values[1] = DB2Utility.getOptLong( rs, 2);                
                if(values[1]==null) {
                    values[1] = -1l;
                }               
            } else {
                values[0] = -1l;
                values[1] = -1l;
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException( e );
        } finally {
            DB2Utility.close( stmt );
            DB2Utility.close( rs );
            // The connection passed in is released here, so the caller must not use it after this
            // call. deleteRange, by contrast, leaves its connection open.
            releaseConnection( con );
        }
        
        trace.exit("getLDataMinMaxID - end with " + values[0] + " , "
                + values[1]);

        return values;
    }
		
}
