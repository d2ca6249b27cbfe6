/*
 * Reads and writes rows of adm.agent_packet_control, which keeps one packet_id for each pair of
 * client_id and service_id. The public insert, load and update methods each get their own
 * connection from the DAO base and run a single prepared statement. Each one closes its statement
 * and releases the connection in a finally block. The list-based doInsert, doLoad and doUpdate
 * hooks all throw, so the client and service pair, not an oid, is the only key. SQL errors are
 * rethrown as SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class AgentPacketControlDAO extends DAO {

    // For SQL Only
    private static final String SQL_LOAD = "SELECT packet_id FROM adm.agent_packet_control "
            + "WHERE client_id = ? AND service_id = ?";

    private static final String SQL_INSERT = "INSERT INTO adm.agent_packet_control "
            + "(client_id, service_id, packet_id) VALUES (?, ?, ?)";

    private static final String SQL_UPDATE = "UPDATE adm.agent_packet_control "
            + "SET packet_id = ? WHERE client_id = ? AND service_id = ?";

    /**
     * Package-private, so only code in this package can create the DAO; tableName is the
     * base-class field and names the same table as the SQL strings.
     */
    AgentPacketControlDAO() {
        tableName = "adm.agent_packet_control";
    }

    @Override
    protected void doInsert(final Connection con, final List<PersistentVO> pVOs) throws SlmException {
        // Batch insertion is refused, so a single row has to go through insert, which works on its
        // own connection.
        throw new UnsupportedOperationException("doInsert not allowed in BasePacketControlDAO");
    }

    @Override
    public void insert(final PersistentVO pVO) throws SlmException {
        Connection con = null;
        PreparedStatement stmt = null;

        try {

            con = getConnection();
            stmt = con.prepareStatement(SQL_INSERT);
            PacketControlVO packetVO = null;

            // The statement is prepared before the type check, so a VO of the wrong type still
            // reaches the finally block that closes the statement and releases the connection.
            if (pVO instanceof PacketControlVO) {
                packetVO = (PacketControlVO) pVO;
            } else {
                throw objectTypeIncorrectSlmException();
            }
            // Parameter indexes follow the column order in SQL_INSERT: client, then service, then
            // packet. The nested class's private fields can be read directly from the enclosing
            // class.
            DB2Utility.setLong(stmt, 1, packetVO.clientOid);

            DB2Utility.setLong(stmt, 2, packetVO.serviceOid);
            DB2Utility.setLong(stmt, 3, packetVO.packetOid);
            stmt.execute();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

    }

    @Override
    protected PersistentVO doLoad(final Connection con, final long oid) throws SlmException {
        // A row has no single oid; use load(clientOid, serviceOid) instead.
        throw new UnsupportedOperationException("doLoad not allowed in BasePacketControlDAO");
    }

    /**
     * Load the VO corresponding to the client/service ids.
     * 
     * @param clientOid
     * @param serviceOid
     * @return the matching VO, or null if none exists
     * @throws SlmException
     */
    public PacketControlVO load(final long clientOid, final long serviceOid) throws SlmException {

        trace.debug("load(" + clientOid + ", " + serviceOid + ")");

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD);

            DB2Utility.setLong(stmt, 1, clientOid);
            DB2Utility.setLong(stmt, 2, serviceOid);
            rs = stmt.executeQuery();

            PacketControlVO packetVO = null;

            // Only the first matching row is read, and when there is no row packetVO stays null
            // and is returned. The key values are copied from the arguments, not read back from
            // the row.
            if (rs.next()) {
                packetVO = new PacketControlVO();
                packetVO.setClientOid(clientOid);
                packetVO.setServiceOid(serviceOid);
                packetVO.setPacketOid(DB2Utility.getLong(rs, 1));

            }
            return packetVO;
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    @Override
    protected void doUpdate(final Connection con, final List<PersistentVO> pVOs) throws SlmException {
        throw new UnsupportedOperationException("doUpdate not allowed in BasePacketControlDAO");
    }

    @Override
    public void update(final PersistentVO pVO) throws SlmException {

        Connection con = null;
        PreparedStatement stmt = null;

        try {

            con = getConnection();
            stmt = con.prepareStatement(SQL_UPDATE);
            PacketControlVO packetVO = null;

            if (pVO instanceof PacketControlVO) {
                packetVO = (PacketControlVO) pVO;
            } else {
                throw objectTypeIncorrectSlmException();
            }
            // Indexes follow SQL_UPDATE, where the new packet id comes first and the client and
            // service pair follow in the WHERE clause.
            DB2Utility.setLong(stmt, 1, packetVO.packetOid);

            DB2Utility.setLong(stmt, 2, packetVO.clientOid);
            DB2Utility.setLong(stmt, 3, packetVO.serviceOid);
            // The update count is ignored, so if no row has this client and service pair nothing
            // changes and no exception is raised.
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

    }

    /**
     * 
     * Packet Record Representation
     * 
     */
    public static class PacketControlVO extends PersistentVO {

        private long clientOid;

        private long serviceOid;

        private long packetOid;

        @Override
        public String toString() {
            // Reads the inherited oid field directly, so toString works even though getOid throws.
            return "PacketControlVO oid=" + oid + " clientOid=" + clientOid + " serviceOid=" + serviceOid
                    + " packetOid=" + packetOid;
        }

        @Override
        public long getOid() {
            // Rows are keyed by client and service ids, so any caller asking for a single oid
            // fails here.
            throw new UnsupportedOperationException("PacketControlVO does not have oid number");
        }

        public long getClientOid() {
            return clientOid;
        }

        public void setClientOid(final long clientOid) {
            this.clientOid = clientOid;
        }

        public long getPacketOid() {
            return packetOid;
        }

        public void setPacketOid(final long packetOid) {
            this.packetOid = packetOid;
        }

        public long getServiceOid() {
            return serviceOid;
        }

        public void setServiceOid(final long serviceOid) {
            this.serviceOid = serviceOid;
        }
    }
}
