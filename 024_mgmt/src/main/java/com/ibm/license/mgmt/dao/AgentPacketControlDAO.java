/*
 * Stores and reads the packet id recorded for each pair of client id and service id in
 * adm.agent_packet_control. PacketControlVO carries one row. The DAO handles that row through its
 * own insert, load and update, each of which opens a connection, runs one prepared statement and
 * releases the connection in a finally block. The inherited batch hooks doInsert, doLoad and
 * doUpdate all throw UnsupportedOperationException, so rows are written and read only through the
 * single-row methods. A row is found by its client and service ids, not by an oid.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class AgentPacketControlDAO extends DAO
{
    /**
     * A VO object to hold a single occurrence of information from the agent_packet_control table of the database.
     */
    public static class PacketControlVO extends PersistentVO
    {
    	/**
    	 * The pair clientOid and serviceOid identifies the row; packetOid is the only value that
    	 * update changes.
    	 */
    	private long clientOid;

        private long serviceOid;
        private long packetOid;

        
        /**
         * Reads the inherited oid field directly rather than through getOid, which would throw.
         */
        public String toString() {
        	return "PacketControlVO oid=" + oid + " clientOid=" + clientOid + " serviceOid=" + serviceOid + " packetOid=" +packetOid;
        }

        /**
         * Rows of this table have no oid of their own, so a caller that asks the VO for one fails
         * here; the row is identified by its client and service ids instead.
         */
        public long getOid() {
        	throw new UnsupportedOperationException("PacketControlVO does not have oid number");
		}

		public long getClientOid()
        {
			return clientOid;
		}

		public void setClientOid(long clientOid)
        {
			this.clientOid = clientOid;
		}

        public long getPacketOid()
        {
			return packetOid;
		}

		public void setPacketOid(long packetOid)
        {
			this.packetOid = packetOid;
		}

        public long getServiceOid()
        {
			return serviceOid;
		}

		public void setServiceOid(long serviceOid)
        {
			this.serviceOid = serviceOid;
		}

    }

	/**
	 * Package-private, so instances are created only from within com.ibm.license.mgmt.dao; the
	 * table name set here is joined into every SQL string below.
	 */
	AgentPacketControlDAO()
    {
        tableName="adm.agent_packet_control";
    }

    /**
     * Batch insert through a caller's connection is refused; within this class, rows are written
     * only by insert(PersistentVO).
     */
    @Override
    protected void doInsert(Connection connection, List<PersistentVO> inserts) throws SlmException 
    {
    	throw new UnsupportedOperationException("doInsert not allowed in BasePacketControlDAO");
	}

	/**
     * Insert a record into the agent_packet_control table.
     *
     * @param voRow A PacketControlVO object which contains one row of the agent_packet_control table to be inserted.
     * @throws SlmException
     */
    @Override
    public void insert(PersistentVO voRow) throws SlmException 
    {
        String SQL_INSERT =
                    "INSERT INTO " + tableName + " (client_id, " +
                    "service_id," +
                    " packet_id" +
                    ") VALUES (?, ?, ?)";

        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_INSERT);

            // The type check runs after the connection and statement are open. A wrong VO type
            // therefore still leaves through the finally block, which closes both.
            PacketControlVO aptcRow = null;
			/**
			 * Check that voRow is of type AgentPacketControlDAO$PacketControlVO
			 */
			if (voRow instanceof PacketControlVO)
			{
			    aptcRow = (PacketControlVO) voRow;
			}
			else
			{
			    // Incorrect object type, throw an SLMException
			    throw (objectTypeIncorrectSlmException());
			}
						
            // 1st parameter is client_id
            DB2Utility.setLong(stmt, 1, aptcRow.getClientOid());
            
            // 2nd parameter is service_id
            DB2Utility.setLong(stmt, 2, aptcRow.getServiceOid());
            
            // 3rd parameter is packet_id
            DB2Utility.setLong(stmt, 3, aptcRow.getPacketOid());

            // Each call inserts one row, and any SQLException is turned into an SlmException
            // below.
            stmt.execute();
        }
        catch(SQLException e) {
            throw (SqlUtility.sqlToSlmException(e));
        }
        finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    /**
     * Loading by a single oid is refused; the row is read with load(agtOid, serviceOid).
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException 
    {
    	throw new UnsupportedOperationException("doLoad not allowed in BasePacketControlDAO");
	}

	/**
	 * Returns the row for the given client and service ids, or null when none exists; only the
	 * first row read is used. Example: with a stored row (5, 2, 17), load(5, 2) yields clientOid
	 * 5, serviceOid 2 and packetOid 17. The two ids are copied from the arguments, and only
	 * packet_id is read from the database.
	 */
	public PacketControlVO load(long agtOid, long serviceOid) throws SlmException 
	{
    	trace.debug("load(" + agtOid + ", " + serviceOid +")");

        final String SQL_LOAD =
            "SELECT packet_id FROM " + tableName + " " +
            "WHERE client_id = ? AND service_id = ?";

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        PacketControlVO ptcVo = null;

        try {
            conn = getConnection();

            stmt = conn.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, agtOid);
            DB2Utility.setLong(stmt, 2, serviceOid);
            rs = stmt.executeQuery();

            if (rs.next()) {
                ptcVo = new PacketControlVO();
                ptcVo.setClientOid(agtOid);
                ptcVo.setServiceOid(serviceOid);
                ptcVo.setPacketOid(DB2Utility.getLong(rs, 1));
            }
        }
        catch(SQLException e) {
            throw (SqlUtility.sqlToSlmException(e));
        }
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return ptcVo;
    }

	/**
	 * Batch update is refused; update(PersistentVO) handles one row at a time.
	 */
	@Override
	protected void doUpdate(Connection connection, List<PersistentVO> updates) throws SlmException 
	{
		throw new UnsupportedOperationException("doUpdate not allowed in BasePacketControlDAO");
	}

	/**
	 * Overwrites packet_id of the row that matches the VO's client and service ids; the parameters
	 * follow the SQL order, packet first and then the two keys. If no row matches, executeUpdate
	 * changes nothing and no exception is raised here, so a row must be inserted before it can be
	 * updated. Example: VO (5, 2, 18) turns the stored row (5, 2, 17) into (5, 2, 18).
	 */
	@Override
	public void update(PersistentVO voRow) throws SlmException 
	{
        String SQL_UPDATE =
           "UPDATE " + tableName + " SET packet_id = ? " +
           "WHERE client_id = ? AND service_id = ?";

       Connection conn = null;
       PreparedStatement stmt = null;
       try {
           conn = getConnection();
           stmt = conn.prepareStatement(SQL_UPDATE);

           PacketControlVO aptcRow = null;
	
			/**
			 * Check that voRow is of type AgentPacketControlDAO$PacketControlVO
			 */
			if (voRow instanceof PacketControlVO)
			{
			    aptcRow = (PacketControlVO) voRow;
			}
			else
			{
			    // Incorrect object type, throw an SLMException
			    throw (objectTypeIncorrectSlmException());
			}

           // 1st parameter to be set is packetId
           DB2Utility.setLong(stmt, 1, aptcRow.getPacketOid());
           // 2nd parameter to be set is client_id
           DB2Utility.setLong(stmt, 2, aptcRow.getClientOid());
           // 3rd parameter to be set is service_id
           DB2Utility.setLong(stmt, 3, aptcRow.getServiceOid());

           stmt.executeUpdate();
       }
       catch(SQLException e) {
           throw (SqlUtility.sqlToSlmException(e));
       }
       finally {
           DB2Utility.close(stmt);
           releaseConnection(conn);
       }

	}

	
}
