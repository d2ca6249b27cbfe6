/*
 * Reads discovered software components for one agent from the database. Each finder binds the
 * agent id and the maximum end timestamp into one of two fixed join queries, walks the result set,
 * and turns each row into a DiscoveryComponentVO through createVOFromResultSet. The two queries
 * differ only in the VM table they join and in their eighth column: a layer name in one, a
 * partial-VM layer hash in the other. Both values land in the same VO field. Insert, load and
 * update inherited from DAO are rejected with an SlmException. Each finder takes its own
 * connection and releases it before returning.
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

public class DiscoveryComponentDAO extends DAO
{    
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";
    
    
    /**
     * Holds the same eight columns, in the same order, as the first query's select list.
     */
    private static final String ALL_COLUMNS =
        " agentinv.id,  use.path,  sig.file_size,  sig.guid,  sig.name,  agentinv.scope,  agentinv.agent_id,  vm.layer_name ";
    
    /**
     * Selects components of one agent whose enabled signatures, with a scope of 0 or 2, have a
     * recorded use path for that same agent, joined to the agent's VM. Parameter 1 is the agent
     * id, and parameter 2 must equal the VM relation's end time. The column order is the one
     * createVOFromResultSet reads by position.
     */
    private static final String SQL_GET_PROD_INV_COMPONENTS_WITH_SIG_DETAILS =
        " SELECT  agentinv.id,  use.path,  sig.file_size,  sig.guid,  sig.name,  agentinv.scope,  agentinv.agent_id,  vm.layer_name " +
        " FROM adm.agent_inv agentinv " +
        " INNER JOIN swcat.comp_sig_rel csr " +
        " ON agentinv.component_id = csr.component_id " +
        " INNER JOIN swcat.signature sig " +
        " ON csr.signature_id = sig.id " +
        " INNER JOIN adm.agent_use use " +
        " ON sig.guid = use.signature_guid AND use.agent_id = agentinv.agent_id " +
        " INNER JOIN adm.agt_vm_rel avr " +
        " ON agentinv.agent_id = avr.agent_id " +
        " INNER JOIN adm.vm vm " +
        " ON avr.vm_id = vm.id " +
        " WHERE (sig.sig_scope = 0 OR sig.sig_scope = 2) " + 
        "   AND use.path IS NOT NULL " +
        "   AND sig.enabled = 1 " +
        "   AND agentinv.agent_id = ? " +
        "   AND avr.end_time = ? ";
    
    /**
     * Uses the same filters as the query above, but matches the agent through its partial VM rows
     * instead of a VM relation. The eighth column is the layer hash rather than a layer name.
     */
    private static final String SQL_GET_PROD_INV_COMPONENTS_WITH_SIG_DETAILS_FOR_INCOMPLETE =
        " SELECT " +
        "   agentinv.id, " +
        "   use.path, " +
        "   sig.file_size, " +
        "   sig.guid, " +
        "   sig.name, " +
        "   agentinv.scope, " +
        "   agentinv.agent_id, " +
        "   apv.layer_hash " +
        " FROM adm.agent_inv agentinv " +
        " INNER JOIN swcat.comp_sig_rel csr " +
        " ON agentinv.component_id = csr.component_id " +
        " INNER JOIN swcat.signature sig " +
        " ON csr.signature_id = sig.id " +
        " INNER JOIN adm.agent_use use " +
        " ON sig.guid = use.signature_guid AND use.agent_id = agentinv.agent_id " +
        " INNER JOIN adm.agt_partial_vm apv " +
        " ON agentinv.agent_id = apv.agent_id " +
        " WHERE (sig.sig_scope = 0 OR sig.sig_scope = 2) " + 
        "   AND use.path IS NOT NULL " +
        "   AND sig.enabled = 1 " +
        "   AND agentinv.agent_id = ? " +
        "   AND apv.end_time = ? ";
    
    /**
     * Default constructor
     */
    public DiscoveryComponentDAO()
    {}
    
    
    
    /** 
     * Insertion is not implemented in this class
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> vos) throws SlmException
    {
        // Callers of the inherited insert path get this exception, and no rows are written.
        throw new SlmException("Not supported"); 
    }
    
    
    
    /** 
     * Loading a vo is not implemented in this class
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException
    {
        throw new SlmException("Not supported"); 
    }
    
    
    
    /** 
     * Updating a vo is not implemented in this class
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> vos) throws SlmException
    {
        throw new SlmException("Not supported"); 
    }
    
    
    
    /**
     * This method finds components by agent id from the product inventory list.  Returns
     * an empty list if no components are found
     *
     * @param agentId
     * @return List a list containing components of a product inventory list
     * @throws SlmException Any number of slmexceptions can be thrown here.
     */
    public List<DiscoveryComponentVO> findByAgent(long agentId) throws SlmException      
    {
        // initiate variables
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The connection is taken before the try block, so if getting it fails there is nothing to
        // release in the finally block.
        Connection conn = getConnection();
        List<DiscoveryComponentVO> returnList = new ArrayList<DiscoveryComponentVO>();
        
        try
        {    
            String sql = SQL_GET_PROD_INV_COMPONENTS_WITH_SIG_DETAILS; 
            
            stmt = conn.prepareStatement(sql);
            
            DB2Utility.setLong(stmt, 1, agentId);
            // Binding the maximum end timestamp keeps only VM relations whose end time equals that
            // value. Relations ending at any other time are dropped from the result.
            DB2Utility.setGmtTimestamp(stmt, 2, DB2Utility.GMT_MAX_END_TIMESTAMP);
              
            rs = stmt.executeQuery();
            
            // Adds one VO per joined row, so an agent with several matching signatures or VM
            // relations yields several entries. When no rows match, the list stays empty rather
            // than null.
            while(rs.next())
            {
                returnList.add(createVOFromResultSet(rs));               
            }
            
        }
        catch(SQLException e)
        {
            // SQL errors are converted so that callers only ever see SlmException from this
            // method.
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {    
            // Closing runs on success and failure alike: result set, then statement, then
            // connection. After an early failure, the still-null result set or statement is passed
            // to these helpers as is.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
           
        return returnList;
    }
    
    
    /**
     * Finds components of an agent using its partial VM data; the layer name
     * of each returned component holds the layer hash.
     */
    public List<DiscoveryComponentVO> findByIncompleteAgent(long agentId) throws SlmException
    {
     // initiate variables
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        List<DiscoveryComponentVO> returnList = new ArrayList<DiscoveryComponentVO>();
        
        try
        {    
            String sql = SQL_GET_PROD_INV_COMPONENTS_WITH_SIG_DETAILS_FOR_INCOMPLETE; 
            
            stmt = conn.prepareStatement(sql);
            
            DB2Utility.setLong(stmt, 1, agentId);
            // Here the maximum end timestamp is matched against the partial VM row's end time, not
            // a VM relation.
            DB2Utility.setGmtTimestamp(stmt, 2, DB2Utility.GMT_MAX_END_TIMESTAMP);
              
            rs = stmt.executeQuery();
            
            while(rs.next())
            {
                // The eighth column here is the layer hash, so it is stored through setLayerName
                // exactly as a layer name would be.
                returnList.add(createVOFromResultSet(rs));               
            }
            
        }
        catch(SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {    
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
           
        return returnList; 
    }
      
        
    /**   
     *
     * This method is used to create a component value object from a result set 
     *
     * @param rs ResultSet
     * @return DiscoveryComponentVO 
     */
    @Override
    protected DiscoveryComponentVO createVOFromResultSet(ResultSet rs) throws SQLException
    {
        // Columns are read by position, with i counting from 1 to 8, so the select lists of both
        // queries must keep this order. For example, column 6, agentinv.scope, goes to setInvPath,
        // and column 8 goes to setLayerName.
        int i = 1;
        DiscoveryComponentVO vo = new DiscoveryComponentVO();
         
        vo.setOid(DB2Utility.getLong(rs, i++));        
        vo.setUsePath(DB2Utility.getString(rs, i++));
        // The signature file size is read as a string, not a number.
        vo.setSize(DB2Utility.getString(rs, i++));
        vo.setGuid(DB2Utility.getString(rs, i++));
        vo.setExeName(DB2Utility.getString(rs, i++));
        vo.setInvPath(DB2Utility.getString(rs, i++));
        vo.setAgentId(DB2Utility.getLong(rs, i++));
        vo.setLayerName(DB2Utility.getString(rs, i++));
        
        return vo;
    }
    
    
     /**
      * Holds one result row of either query. Only the oid comes from PersistentVO.
      */
     public static class DiscoveryComponentVO extends PersistentVO
    {
            
        private String guid;
        private String usePath;
        private String size;
        private String exeName;
        private String invPath;
        private long agentId;
        private String layerName;
        
        public void setOid(long id)
        {
            // Writes the oid field inherited from PersistentVO, which createVOFromResultSet fills
            // from agentinv.id.
            this.oid = id;
        }
        
        public String getInvPath()
        {
            return invPath;
        }
        
        public void setInvPath(String invPath)
        {
            this.invPath = invPath;
        }
        
        public String getGuid()
        {
            return this.guid;
        }
        public void setGuid(String guid)
        {
            this.guid = guid;
        }
        public String getUsePath()
        {
            return this.usePath;
        }
        public void setUsePath(String usePath)
        {
            this.usePath = usePath;
        }
        
        public String getSize()
        {
            return this.size;
        }
        public void setSize(String size)
        {
            this.size =size;
        }
        
        
        public void setExeName(String exeName)
        {
        	this.exeName = exeName ;
        }
        
        public String getExeName()
        {
        	return exeName;
        }
        
        public long getAgentId()
        {
            return agentId;
        }
        
        public void setAgentId(long agentId)
        {
            this.agentId = agentId;
        }
        
        public String getLayerName()
        {
            return layerName;
        }
        
        public void setLayerName(String layerName)
        {
            this.layerName = layerName;
        }
        
        @Override
        public String toString()
        {
            // Labels usePath as SCOPE and leaves out oid, invPath and layerName.
            return "GUID:" + guid + "\nSCOPE:" + usePath + "\nSIZE:" + size  + "\nNAME:" + exeName + "\nAGENT:" + agentId;
        }

        
    }
       
}
