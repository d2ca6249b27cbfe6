/*
 * Stores and reads the IP addresses recorded for each agent, one row per address, in the
 * ADM.AGENT_IP table. doInsert writes each value object and copies the database-generated ID back
 * into it. doLoad reads one row by ID on a connection the caller supplies, while findAllAgentIps
 * fetches all rows for one agent on its own connection. Both read paths build objects through
 * createVOFromResultSet, and updates are refused. The inner value object compares equal by agent
 * and address only.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AgentIPAddressesDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private static final String TABLE_NAME = "ADM.AGENT_IP";
    private static final String ID = "ID";
    private static final String AGENT_ID = "AGENT_ID";
    private static final String IP_ADDRESS = "IP_ADDRESS";
    /**
     * createVOFromResultSet reads these columns by position, so any change to this order must be
     * made there too.
     */
    private static final String ALL = ID + ", " + AGENT_ID + ", " + IP_ADDRESS;

    /**
     * ID is left out because the database generates it, and doInsert reads it back.
     */
    private static final String SQL_INSERT = " INSERT INTO " + TABLE_NAME +
                                             " (" + AGENT_ID + ", " + IP_ADDRESS + ") " +
                                             " VALUES  (?, ?)";
    private static final String SQL_LOAD = " SELECT " + ALL + " FROM " + TABLE_NAME + " WHERE ID = ?";

    private static final String SQL_LOAD_ALL = " SELECT " + ALL + " FROM " + TABLE_NAME + " WHERE " + AGENT_ID + " = ?";

    public AgentIPAddressesDAO() {
        tableName = TABLE_NAME;    
    }
    ///////////////////////////////////////////////////////////////////////////
    //              Implementation of abstract DAO methods                   //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Inserts AgentIPAddressVO value objects into the database and sets
     * the generated identifier on each of them.
     * @param  con the connection to use
     * @param  vos the AgentIPAddressVOs to insert into the database
     * @throws SlmException
     */
    protected void doInsert(Connection con, List<PersistentVO> vos) throws SlmException {
        PreparedStatement ps = null;
        ResultSet generatedKeys = null;
        try {
            // Naming the "id" column makes getGeneratedKeys return the new ID after each execute.
            ps = con.prepareStatement(SQL_INSERT, new String[] { "id" });
            AgentIPAddressVO vo;
            for (PersistentVO obj : vos) {
                long id;
                vo = null;
                if (obj instanceof AgentIPAddressVO) {
                    vo = (AgentIPAddressVO) obj;
                    DB2Utility.setLong(ps, 1, vo.agentId);
                    DB2Utility.setString(ps, 2, vo.ipAddress);
                    ps.execute();
                    generatedKeys = ps.getGeneratedKeys();
                    DB2Utility.forceNextResultSet(generatedKeys);
                    id = generatedKeys.getLong(1);
                    // The keys result set is closed on each pass, because the next execute gives a
                    // new one. The finally block closes it again in case an exception came first.
                    DB2Utility.close(generatedKeys);
                    
                } else {
                    // A wrong element type stops the loop, but rows for earlier elements have
                    // already been executed and their oid already set.
                    throw objectTypeIncorrectSlmException();
                }
                // oid is assigned only after the row for this element has been inserted and its
                // key read.
                vo.oid = id;
            }
        } catch (SQLException e) {
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(ps);
            DB2Utility.close(generatedKeys);
        }
    }
    
    

    /**
     * Loads an AgentIPAddressVO value object from the database.
     * @param oid the id of the record to load.
     * @return the AgentIPAddressVO value-object, or null if not found
     *
     * @throws SlmException
     */
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        AgentIPAddressVO vo = null;
        
        try {
            // The connection belongs to the caller and is not released here. The method returns
            // null when no row has this ID.
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            if(rs.next()) {
                vo = createVOFromResultSet(rs);
            }
        } catch (SQLException e) {
            trace.jerror("doLoad", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
        }
        return vo;
    }

    
    public List<AgentIPAddressVO> findAllAgentIps(long agentId) throws SlmException {

        List<AgentIPAddressVO> result = new ArrayList<AgentIPAddressVO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        
        try {
            // Unlike doLoad, this method gets its own connection and releases it in finally. It
            // returns an empty list when the agent has no rows.
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_ALL);
            DB2Utility.setLong(stmt, 1, agentId);            
            rs = stmt.executeQuery();
            while(rs.next()) {
                result.add(createVOFromResultSet(rs));
            }
        } catch (SQLException e) {
            trace.jerror("findAllAgentIps", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(con);
        }
        return result;
    }

    
        
    
    /**
     * Used by internal methods to create AgentIPAddressVO from the resultset.
     * 
     * @param rs
     * @throws SQLException
     */
    protected AgentIPAddressVO createVOFromResultSet(ResultSet rs) throws SQLException {
        AgentIPAddressVO vo = new AgentIPAddressVO();
        // Positions follow ALL: 1 is ID, 2 is AGENT_ID and 3 is IP_ADDRESS.
        int i = 1;
        vo.oid = DB2Utility.getLong(rs, i++);
        vo.agentId = DB2Utility.getLong(rs, i++);
        vo.ipAddress = DB2Utility.getString(rs, i++);
        
        return vo;
    }

    protected void doUpdate(Connection con, List<PersistentVO> objects) throws SlmException {
        // Every update fails with this code, so stored rows can only be inserted and read through
        // this DAO.
        throw new SlmException("CODIF0667E"); //No database update supported.
    }
    
    
    
    
    ///////////////////////////////////////////////////////////////////////////
    //                     Inner ValueObject class                           //
    ///////////////////////////////////////////////////////////////////////////
    
    public static class AgentIPAddressVO extends PersistentVO {
        private long agentId;
        private String ipAddress;
        
        public AgentIPAddressVO() {        
        }
        
        public AgentIPAddressVO(long agentId) {
            this.agentId = agentId;
        }
        
        public AgentIPAddressVO(long agentId, String ipAddres) {
            this.agentId = agentId;
            this.ipAddress = ipAddres;
        }
        
        public long getAgentId() {
            return agentId;
        }
        public void setAgentId(long value) {
            agentId = value;
        }
        public String getIpAddress() {
            return ipAddress;
        }
        public void setIpAddress(String value) {
            this.ipAddress = value;
        }
        
        public String toString() {
            StringBuffer buff = new StringBuffer(100);
            
            buff.append("AgentIPAddressVO Id:");
            buff.append(oid);
            buff.append(" AgentId=");
            buff.append(agentId);
            buff.append(" ip:");
            buff.append(ipAddress);

            return buff.toString();
        }
        
        /**
         * oid is not compared. Two objects are equal only when agentId matches and both ipAddress
         * values are non-null and equal, so any object whose ipAddress is null is equal to no
         * object at all.
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            
            if (obj instanceof AgentIPAddressVO) {
                AgentIPAddressVO other = (AgentIPAddressVO) obj;
                if ((this.agentId == other.getAgentId()) &&
                    ((this.ipAddress!=null) && (other.getIpAddress()!=null) && (this.ipAddress.equals(other.getIpAddress()))))
                    return true;
            }
            
            return false;
        }
        
        /**
         * Built from the same two fields that equals uses. For example, agentId 5 with a null
         * ipAddress gives 23 + 5 = 28. The int cast keeps only the low 32 bits of agentId.
         */
        public int hashCode() {
            int hashcode = 23;
            if (ipAddress!=null){
                hashcode+=ipAddress.hashCode();
            }
            hashcode += (int)agentId;
            return hashcode;
            
        }
    }
   
  
    /**
     * None of the columns this DAO reads or writes holds a modification date.
     */
    public boolean isUsingLastModifiedDate() {
        return false;
    } 
    
    
}
