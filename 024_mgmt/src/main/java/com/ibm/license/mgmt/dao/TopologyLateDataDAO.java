/*
 * Stores, loads and deletes rows of adm.topology_late_data, each holding an agent id, an optional
 * VM id, an optional layer hash, a scan time and a completeness flag. Inserts arrive through the
 * base DAO's doInsert hook as one JDBC batch, and a single row is read back by id into a
 * TopologyLateDataVO through fillVOfromRS. Clean-up has two steps: getLDataMinMaxID reports the
 * current id range, with -1 standing for no rows, and deleteRange removes every row whose id lies
 * in a given inclusive range. Updates are refused with an SlmException.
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
 * Topology late data DAO.
 */
public class TopologyLateDataDAO extends DAO 
{
	static final String COPYRIGHT = "(C) Copyright Example Software Corp. 2001,2010. All rights reserved.";
	/**
	 * Shared by the select and the insert SQL, so both list the columns in the order that doInsert
	 * binds and fillVOfromRS reads them.
	 */
	private static final String ALL_COLUMNS = "agent_id, vm_id, layer_hash, date_scan, is_complete";		
	private static final String SQL_SELECT = "select id, " + ALL_COLUMNS + " from adm.topology_late_data where id=?";	
	/**
	 * The id column is not listed, so a VO's oid is never written by inserts.
	 */
	private static final String SQL_INSERT = "insert into adm.topology_late_data (" + ALL_COLUMNS + ") values (?,?,?,?,?)";
	private static final String SQL_DELETE_RANGE = "delete from adm.topology_late_data where id between ? and ?";

	/**
	 * As an aggregate without GROUP BY, this returns one row even on an empty table, with both
	 * values NULL in that case.
	 */
	private static final String SQL_GET_LDATA_MINMAX_ID = "select  MIN(id),MAX(id) from  adm.topology_late_data ";
	
	
	/**
	 * Inserts late topology rows into DB
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> vos) throws SlmException 
	{
		PreparedStatement ps = null;
		try {			
			ps = con.prepareStatement(SQL_INSERT);

			for(PersistentVO pvo : vos) {
				if(pvo instanceof TopologyLateDataVO) {

					TopologyLateDataVO bvo = (TopologyLateDataVO)pvo;

					int i = 1;
					// Each VO is traced before it is bound.
					trace.jlog("TopologyLateData.doInsert", "VO to insert:"+bvo);

					DB2Utility.setLong(ps, i++, bvo.getAgentId());
					// VM id and hash may be null, so they go through the optional setters; agent
					// id is a primitive and is always bound.
					DB2Utility.setOptLong(ps, i++, bvo.getVmId());
					DB2Utility.setOptString(ps, i++, bvo.getHash());
					DB2Utility.setDateTime(ps, i++, bvo.getDateScan());
					// The VO's short flag is bound as a boolean, and only the value 1 gives true.
					DB2Utility.setBoolean(ps, i++, bvo.isComplete());

					ps.addBatch();
				}
				else {
					// A VO of another type ends the loop before executeBatch, so none of the rows
					// queued so far are sent.
					throw objectTypeIncorrectSlmException();
				}
			}

			// The caller owns the connection; only the statement is closed in finally.
			ps.executeBatch();
			
			
		} catch(SQLException sqlex) {
			trace.jlog("TopologyLateData.doInsert", "Error when inserting late topology rows");
			throw SqlUtility.sqlToSlmException(sqlex);
		} finally {
			DB2Utility.close(ps);
		}
		return;
	}


	/**
	 * Loads topology_late_data entity.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long id) throws SlmException 
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		TopologyLateDataVO tldVO = null;
		
		try {
			// The connection stays open for the caller; only the statement and the result set are
			// closed here.
			ps = con.prepareStatement(SQL_SELECT);
			DB2Utility.setLong(ps, 1, id);
			rs = ps.executeQuery();
			// The row for this id must exist, because fillVOfromRS reads the current row straight
			// away.
			DB2Utility.forceNextResultSet(rs);			
			tldVO = new TopologyLateDataVO();
			fillVOfromRS(tldVO, rs);
			
		} catch(SQLException sqlex) {
			throw SqlUtility.sqlToSlmException(sqlex);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}
		
		trace.jdata("load", "Loaded object "+tldVO);
		return tldVO;
	}

	/**
	  * Fills VO based on the current row of the result set.
	 */
	public void fillVOfromRS(TopologyLateDataVO tldVO, ResultSet rs) throws SQLException 
	{
			// Reads by position, so the order must stay id first and then the ALL_COLUMNS order of
			// SQL_SELECT; a query with a different column order would fill the wrong fields.
			int i = 1;
			tldVO.setOid(DB2Utility.getLong(rs, i++));
			tldVO.setAgentId(DB2Utility.getLong(rs, i++));
			tldVO.setVmId(DB2Utility.getOptLong(rs, i++));
			tldVO.setHash(DB2Utility.getString(rs, i++));
			tldVO.setDateScan(DB2Utility.getGmtTimestamp(rs, i++));	
			tldVO.setComplete(DB2Utility.getBoolean(rs, i++));
	}
	
	
	/**
	 * Updating not supported for this entity
	 */
	@Override
	protected void doUpdate(
			Connection connection, 
			List<PersistentVO> objectsList)
				throws SlmException
	{
		throw new SlmException("CODIF0667E");
	}

	/**
     * This method deletes late topology rows with ids in the given range from data base. 
     */
    public void deleteRange(Connection con, Long minId, Long maxId) throws SlmException
    {	    
    	PreparedStatement ps = null;
		try {			
			// BETWEEN includes both ends: minId 5 and maxId 42 remove ids 5 through 42. The
			// connection is left open.
			ps = con.prepareStatement(SQL_DELETE_RANGE);
			DB2Utility.setLong(ps, 1, minId);
			DB2Utility.setLong(ps, 2, maxId);
			ps.executeUpdate();
		} catch(SQLException sqlex) {
			throw SqlUtility.sqlToSlmException(sqlex);
		} finally {
			DB2Utility.close(ps);
		}
		
		return;
    }
     
    
	/**
	 * This method returns minimum and maximum Topology late data record ids
	 * (-1 when there are none) and releases the given connection.
	 * @param con - opened connection
	 * @return array of Long with following elements: 0) minimum, 1) maximum
	 * @throws SlmException
	 */
    public Long[] getLDataMinMaxID(Connection con) throws SlmException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;       
        // Both starting zeros are always replaced by one of the branches below.
        Long[] results={0L,0L};
        
        try 
        {       
             ps = con.prepareStatement(TopologyLateDataDAO.SQL_GET_LDATA_MINMAX_ID);
             rs = ps.executeQuery();             
             
             // The aggregate normally gives one row; the else branch covers the case where none
             // comes back.
             if(rs.next())
             {
            	 // MIN and MAX over an empty table give NULL, which becomes -1. Example: ids 5, 17
            	 // and 42 give {5, 42}, and an empty table gives {-1, -1}.
            	 results[0]=DB2Utility.getOptLong(rs, 1);
            	 if (results[0] == null)
            	     results[0] = -1L;
            	 
            	 results[1]=DB2Utility.getOptLong(rs, 2);
            	 if (results[1] == null)
            	     results[1] = -1L;            	            	            	 
             }
             else
             {
           	   results[0]=-1L;
           	   results[1]=-1L;           	                      	 
             }
        }
        catch(SQLException sqlex) 
        {
    		throw SqlUtility.sqlToSlmException(sqlex);
        }
		finally {
			DB2Utility.close(ps);
			DB2Utility.close(rs);
			// Releases the caller's connection in finally, so this happens on errors too. This
			// differs from doLoad and deleteRange, which leave the connection open.
			releaseConnection(con);
		}
		
		trace.exit("getLDataMinMaxID - end with "+results[0]+" , "+results[1]);

		return results;
    }     
	    
	
	/**
	 * One row of adm.topology_late_data; the inherited oid mirrors the id column and is filled in
	 * only when a row is loaded.
	 */
	public static class TopologyLateDataVO extends PersistentVO {
		static final String COPYRIGHT = "(C) Copyright Example Software Corp. 2001,2010. All rights reserved.";
		private long agentId;
		private Long vmId = null;
		private String hash = null;
		private Date dateScan;
		/**
		 * Stored as 1 or 0 rather than as a boolean, and toString prints that number.
		 */
		private short isComplete;
						
		/**
		 * @param agentId the agentId to set
		 */
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}
		/**
		 * @return the agentId
		 */
		public long getAgentId() {
			return agentId;
		}
		
		/**
		 * @param oid the oid to set
		 */
		public void setOid(long oid) 
		{
			this.oid = oid;
		}
		
		/**
		 * @return the hash
		 */
		public String getHash() {
			return hash;
		}
		/**
		 * @param hash the hash to set
		 */
		public void setHash(String hash) {
			this.hash = hash;
		}

		/**
		 * @return the vmId
		 */
		public Long getVmId() {
			return vmId;
		}
		/**
		 * @param vmId the vmId to set
		 */
		public void setVmId(Long vmId) {
			this.vmId = vmId;
		}

		/**
		 * @return the dateScan
		 */
		public Date getDateScan() {
			return dateScan;
		}
		/**
		 * @param dateScan the dateScan to set
		 */

		public void setDateScan(Date dateScan) {
			this.dateScan = dateScan;
		}		

		public boolean isComplete() {
			// Any stored value other than 1 reads as false.
			return isComplete==1;
		}
		
		public void setComplete(Boolean complete) {
			// The Boolean is unboxed here, so complete must not be null.
			this.isComplete = (short)(complete?1:0);
		}
		
		@Override
		public String toString()
		{
			return "Late topology ("+oid+"): agent_id="+agentId+", vm_id="+vmId+", layer_hash="+hash+", scan_date="+DB2Utility.formatDate(dateScan)+", is_complete= "+isComplete;	
		}
		
	}
}
