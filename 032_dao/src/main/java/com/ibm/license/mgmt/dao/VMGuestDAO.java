package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provide access to the ADM.VM_GUEST table
 */
public class VMGuestDAO
  extends DAO
{
  /**
   * Copyright.
   */
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
    + "All rights reserved.";
  
  /**
   * This column order fixes the positions read in createVOFromResultSet, with guest_vm_id last.
   * Changing one without the other shifts every field.
   */
  private static final String ALL = 
    " host_vm_id," +
    "  vm_internal_id,"+
    " vm_name,"+
    "  mount_point,"+
    "  guest_vm_id ";  

  /**
   * A host-created row fills vm_name and mount_point and leaves guest_vm_id out. Updates and the
   * existence check both identify a row by host_vm_id plus vm_internal_id.
   */
  private static final String SQL_INSERT_BY_HOST =
    " INSERT INTO adm.vm_guest" +
    " (" +
    "   host_vm_id, " +
    "   vm_internal_id, " +
    "   vm_name, " +
    "   mount_point " +
    " ) VALUES (?, ?, ?, ?) ";
  
  /**
   * A guest-created row fills guest_vm_id and leaves vm_name and mount_point out.
   */
  private static final String SQL_INSERT_BY_GUEST =
    " INSERT INTO adm.vm_guest" +
    " (" +
    "   host_vm_id, " +
    "   vm_internal_id, " +
    "   guest_vm_id " +
    " ) VALUES (?, ?, ?) ";
  
  private static final String SQL_FIND_BY_VM_AND_NUMBER =
    " SELECT "+ ALL + " FROM adm.vm_guest " +
    " WHERE host_vm_id = ?" +
    " AND vm_internal_id = ? ";
  

  /**
   * The join goes through the guest side of the pair. Binding end_time to the maximum end
   * timestamp keeps only relations still open.
   */
  private static final String SQL_FIND_BY_GUEST_AGENT_ID = 
    " SELECT "+ ALL + " FROM adm.vm_guest vmg " +
    " JOIN adm.agt_vm_rel avr ON vmg.guest_vm_id = avr.vm_id " +
    " WHERE avr.agent_id = ? " +
    "   AND avr.end_time = ? "; // valid rel (no historic)
  
  /**
   * The join goes through the host side of the pair. Rows whose guest_vm_id is still null, meaning
   * no guest has linked them yet, are excluded, so only pairs known to both sides come back.
   */
  private static final String SQL_FIND_BY_HOST_AGENT_ID = 
    " SELECT "+ ALL + " FROM adm.vm_guest vmg " +
    " JOIN adm.agt_vm_rel avr ON vmg.host_vm_id = avr.vm_id " +
    " WHERE avr.agent_id = ? " +
    "   AND vmg.guest_vm_id IS NOT NULL " +
    "   AND avr.end_time = ? "; // valid rel (no historic)
  
  /**
   * Only the host-supplied columns change here, so a guest_vm_id already written by the guest is
   * kept.
   */
  private static final String SQL_UPDATE_BY_HOST =
    " UPDATE " +
    "   adm.vm_guest " +
    " SET " +
	"   mount_point = ?, vm_name = ? " +
    " WHERE host_vm_id = ?" +
    " AND vm_internal_id = ? ";
  
  /**
   * Only guest_vm_id changes here, so vm_name and mount_point written by the host are kept.
   */
  private static final String SQL_UPDATE_BY_GUEST =
    " UPDATE " +
    "   adm.vm_guest " +
    " SET " +
	"   guest_vm_id = ? " +
    " WHERE host_vm_id = ?" +
    " AND vm_internal_id = ? ";
  
   

  /**
   * Constructor.
   */
  public VMGuestDAO()
  {
    super();
    // This sets the inherited tableName field to this DAO's table.
    tableName = "adm.vm_guest";
  }
   
  /**
   * Unsupported method - do not call.
   * 
   * @see DAO#doInsert(java.sql.Connection, java.util.List)
   * @param con - the connection to use for the insert call
   * @param vosToInsert - the objects to be inserted
   * @throws SlmException always
   */
  protected void doInsert(final Connection con,
    final List<PersistentVO> vosToInsert) throws SlmException
  {
    // This table is handled through the explicit host and guest methods below, not the generic
    // list-based ones.
    throw new SlmException("CODIF0667E");
  }

  /**
   * Unsupported method - do not call.
   * 
   * @see DAO#doLoad(java.sql.Connection, long)
   * @param con - the connection to use for the load call
   * @param oid - the oid to be loaded
   * @throws SlmException always
   */
  protected PersistentVO doLoad(final Connection con, final long oid) 
    throws SlmException
  {
    throw new SlmException("CODIF0667E");
  }

  /**
   * Unsupported method - do not call.
   * 
   * @see DAO#doUpdate(java.sql.Connection, java.util.List)
   * @param con - the connection to use for the update call
   * @param vosToUpdate - the objects to be updated
   * @throws SlmException always
   */
  protected void doUpdate(final Connection con,
    final List<PersistentVO> vosToUpdate) throws SlmException
  {
    throw new SlmException("CODIF0667E");
  }  
  
  /**
   * Insert a VM pair (host-guest).
   * 
   * [ Note: created by the host ]
   * 
   * @param vo the VMGuestVO to be inserted
   * @throws SlmException if a SQL error occurs or we get a SlmException
   *            mapping an SQL Exception
   */
  public void insertByHost(final VMGuestVO vo)
    throws SlmException
  {
    final Connection con = getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      int i =1;
      stmt = con.prepareStatement(SQL_INSERT_BY_HOST);
      
      // The bind order follows the column list in SQL_INSERT_BY_HOST: host id, internal id, name,
      // mount point.
      DB2Utility.setLong(stmt, i++, vo.getHostVMId() );
      DB2Utility.setString(stmt, i++, vo.getVmInternalId() );
      DB2Utility.setString(stmt, i++, vo.getVmName() );
      DB2Utility.setString(stmt, i++, vo.getMountPoint() );      

      DB2Utility.executeUpdate(stmt);

    }
    catch (SQLException e)
    {
      trace.jerror("insertByHost", e);
      throw SqlUtility.sqlToSlmException(e);
    }
    finally
    {
      DB2Utility.close(stmt);
      // The statement is closed first and the connection released afterwards, on success and on
      // failure alike.
      releaseConnection(con);
    }
  
  }
  
  /**
   * Insert a VM pair (host-guest).
   * 
   * [ Note: created by the guest ]
   * 
   * @param vo the VMGuestVO to be inserted
   * @throws SlmException if a SQL error occurs or we get a SlmException
   *            mapping an SQL Exception
   */
  public void insertByGuest(final VMGuestVO vo)
    throws SlmException
  {
    final Connection con = getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      int i =1;
      stmt = con.prepareStatement(SQL_INSERT_BY_GUEST);
      
      DB2Utility.setLong(stmt, i++, vo.getHostVMId() );
      DB2Utility.setString(stmt, i++, vo.getVmInternalId() );
      // The third placeholder is guest_vm_id, not vm_name. This statement's column list differs
      // from the host insert.
      DB2Utility.setLong(stmt, i++, vo.getGuestVMId() );

      DB2Utility.executeUpdate(stmt);

    }
    catch (SQLException e)
    {
      trace.jerror("insertByGuest", e);
      throw SqlUtility.sqlToSlmException(e);
    }
    finally
    {
      DB2Utility.close(stmt);
      releaseConnection(con);
    }
  
  }
  
  /**
   * Updates the mount point and VM name of the record.
   * 
   * [ Note: triggered by a host ]
   * 
   * @param vo the VMGuestVO to be updated
   * @throws SlmException if a SQL error occurs or we get a SlmException 
   * mapping an SQL Exception
   */
  public void updateByHost(final VMGuestVO vo) throws SlmException
  {
    final Connection con = getConnection();
	PreparedStatement stmt = null;
	
	try
	{
	  int i =1;
	  stmt = con.prepareStatement(SQL_UPDATE_BY_HOST);
    
      // The SET values come first, then the WHERE pair, matching the placeholder order in
      // SQL_UPDATE_BY_HOST.
      DB2Utility.setString( stmt, i++, vo.getMountPoint() );
      DB2Utility.setString( stmt, i++, vo.getVmName() );
      
      // where
      DB2Utility.setLong(stmt, i++, vo.getHostVMId() );
      DB2Utility.setString(stmt, i++, vo.getVmInternalId() );
	    
	  DB2Utility.executeUpdate(stmt);
	}
	catch (SQLException e)
	{
	  trace.jerror("updateByHost", e);
	  throw SqlUtility.sqlToSlmException(e);
	}
	finally
	{
	  DB2Utility.close(stmt);
	  releaseConnection(con);
	}
  }
  
  /**
   * Updates the guest VM id of the record.
   * 
   * [ Note: triggered by a guest ]
   * 
   * @param vo the VMGuestVO to be updated
   * @throws SlmException if a SQL error occurs or we get a SlmException 
   * mapping an SQL Exception
   */
  public void updateByGuest(final VMGuestVO vo) throws SlmException
  {
    final Connection con = getConnection();
	PreparedStatement stmt = null;
	
	try
	{
	  int i =1;
	  stmt = con.prepareStatement(SQL_UPDATE_BY_GUEST);

	  // The new guest id goes first, then the WHERE pair, matching SQL_UPDATE_BY_GUEST.
	  DB2Utility.setLong(stmt, i++, vo.getGuestVMId() );	    
	  
	  // where
      DB2Utility.setLong(stmt, i++, vo.getHostVMId() );
      DB2Utility.setString(stmt, i++, vo.getVmInternalId() );
	    
	  DB2Utility.executeUpdate(stmt);
	}
	catch (SQLException e)
	{
	  trace.jerror("updateByGuest", e);
	  throw SqlUtility.sqlToSlmException(e);
	}
	finally
	{
	  DB2Utility.close(stmt);
	  releaseConnection(con);
	}
	
  }
  
  
  /**
   * Check if a record exist for the given couple hostVMId, vmInternalId
   * 
   * @param hostVMId
   * @param VmInternalId
   * @return true or false
   * @throws SlmException if a SQL error occurs or we get a SlmException 
   * mapping an SQL Exception
   */
  public boolean checkExistence (Long hostVMId, String VmInternalId) throws SlmException
  {
	  boolean result = false;
	  
	  Connection conn = null;
	  PreparedStatement stmt = null;
	  ResultSet rset = null;
	  
	  try
	  {
		  conn = getConnection();
		  stmt = conn.prepareStatement(SQL_FIND_BY_VM_AND_NUMBER);
		  
		  DB2Utility.setLong( stmt, 1, hostVMId );
		  DB2Utility.setString( stmt, 2, VmInternalId);

		  rset = stmt.executeQuery();
		  
		  // Only the presence of a row matters, so no column is read.
		  if ( rset.next() )
		  {
			 result = true;
		  }		  
	  }
	  catch (SQLException e)
	  {
		  trace.jerror("checkExistence", e);
		  throw SqlUtility.sqlToSlmException(e);
	  }
	  finally
	  {
		  DB2Utility.close(rset);
		  DB2Utility.close(stmt);
		  releaseConnection(conn);
	  }
	  
	  return result;
	  
  } 
  
  
  /**
   * Gets the host record for a given guest
   * 
   * @param guestAgentId the guest AgentId
   * @return The corresponding VMGuestVO value object
   * @throws SlmException if a SQL error occurs or we get a SlmException 
   * mapping an SQL Exception
   */
  public VMGuestVO findByGuest(final long guestAgentId) 
    throws SlmException
  {
    
    VMGuestVO result = null;
    
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;
    
	  try
	  {
	    conn = getConnection();
	    stmt = conn.prepareStatement(SQL_FIND_BY_GUEST_AGENT_ID);
	    
		DB2Utility.setLong( stmt, 1, guestAgentId );
		// Open relations carry the maximum end timestamp, while ended ones hold an earlier time
		// and do not match.
		DB2Utility.setGmtTimestamp( stmt, 2, DB2Utility.GMT_MAX_END_TIMESTAMP );
		
		rset = stmt.executeQuery();
		
		// Only the first match is used. The result is null when the guest agent has no open
		// relation or no linked pair.
		if (rset.next())
		{
		  result = createVOFromResultSet(rset);
		}
	  }
	  catch (SQLException e)
	  {
		trace.jerror("findByGuest", e);
	    throw SqlUtility.sqlToSlmException(e);
	  }
	  finally
	  {
	    DB2Utility.close(rset);
	    DB2Utility.close(stmt);
	    releaseConnection(conn);
	  }
    
	  return result;
    
  }
  
  /**
   * Gets the guest part of all the records where VM host is a
   * given host, ie all the vmguests of this host.
   * 
   * @param hostAgentId the host AgentId
   * @return The corresponding VMGuestVO list of value objects representing
   * the VM guests
   * @throws SlmException if a SQL error occurs or we get a SlmException 
   * mapping an SQL Exception
   */
  public List<VMGuestVO> findByHost(final long hostAgentId) throws SlmException
  {
    // An empty list, never null, is returned when the host has no linked guests.
    List<VMGuestVO> result = new ArrayList<VMGuestVO>();
    
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;
    
	  try
	  {
	    conn = getConnection();
	    stmt = conn.prepareStatement(SQL_FIND_BY_HOST_AGENT_ID);
	    
	    DB2Utility.setLong( stmt, 1, hostAgentId );
	    DB2Utility.setGmtTimestamp( stmt, 2, DB2Utility.GMT_MAX_END_TIMESTAMP );
		
		rset = stmt.executeQuery();
		
		while (rset.next())
		{
		  result.add(createVOFromResultSet(rset));
		}
	  }
	  catch (SQLException e)
	  {
		trace.jerror("findByHost", e);
	    throw SqlUtility.sqlToSlmException(e);
	  }
	  finally
	  {
	    DB2Utility.close(rset);
	    DB2Utility.close(stmt);
	    releaseConnection(conn);
	  }
    
	  return result;
    
  }
  
  /**
   * Create a VO from a ResultSet
   * 
   * @param rs the ResultSet
   * @return The corresponding VMGuestVO value object
   * @throws SQLException
   */
  protected VMGuestVO createVOFromResultSet(final ResultSet rs)
    throws SQLException
  {
    int i = 1;
    
    Long hostVMId = DB2Utility.getLong(rs, i++);
    String VmInternalId = DB2Utility.getString(rs, i++);    
    String vmName = DB2Utility.getString(rs, i++);
    // Host-created rows leave guest_vm_id unset and guest-created rows leave mount_point unset, so
    // these two use the optional getters.
    String mountPoint = DB2Utility.getOptString(rs, i++);
    Long guestVMId = DB2Utility.getOptLong(rs, i++);
    
    // The guest constructor is always used here, so isCreatedByHost is false for every loaded VO,
    // whichever side inserted the row.
    VMGuestVO vo = new VMGuestVO(hostVMId, VmInternalId, guestVMId);
    vo.setVmName(vmName);
    vo.setMountPoint(mountPoint);
    
    return vo;
  }

  /**
   * Value Object class: represents a row of the VmGuest table
   */
  public static class VMGuestVO extends PersistentVO
  {
    private Long hostVMId;
    private String vmInternalId;
    private String vmName;
    private String mountPoint;
    private Long guestVMId;
    /**
     * This records which constructor built the object; it has no column and no setter.
     */
    private boolean createdByHost;
    
    /**
     * Constructor with attributes for a record created by a host.
     * 
     * @param hostVMId
     * @param vmInternalId
     * @param vmName
     * @param mountPoint
     */
    public VMGuestVO(Long hostVMId, String vmInternalId, String vmName,
        String mountPoint)
    {
      super();
      this.hostVMId = hostVMId; 
      this.vmInternalId = vmInternalId;
      this.vmName = vmName;
      this.mountPoint = mountPoint;    
      
      createdByHost = true;
    }

    /**
     * Constructor with attributes for a record created by a guest.
     * 
     * @param hostVMId
     * @param vmInternalId
     * @param guestVMId
     */
    public VMGuestVO(Long hostVMId, String vmInternalId, Long guestVMId)
    {
      super();
      this.hostVMId = hostVMId;
      this.vmInternalId = vmInternalId; 
      this.guestVMId = guestVMId;
      
      createdByHost = false;
    }

    /**
     * @return Returns the hostVMId.
     */
    public Long getHostVMId()
    {
      return hostVMId;
    }

    /**
     * @param hostVMId The hostVMId to set.
     */
    public void setHostVMId(Long hostVMId)
    {
      this.hostVMId = hostVMId;
    }

    /**
     * @return Returns the vmInternalId.
     */
    public String getVmInternalId()
    {
      return vmInternalId;
    }

    /**
     * @param vmInternalId The vmInternalId to set.
     */
    public void setVmInternalId(String vmInternalId)
    {
      this.vmInternalId = vmInternalId;
    }

    /**
     * @return Returns the vmName.
     */
    public String getVmName()
    {
      return vmName;
    }

    /**
     * @param vmName The vmName to set.
     */
    public void setVmName(String vmName)
    {
      this.vmName = vmName;
    }

    /**
     * @return Returns the mountPoint.
     */
    public String getMountPoint()
    {
      return mountPoint;
    }

    /**
     * @param mountPoint The mountPoint to set.
     */
    public void setMountPoint(String mountPoint)
    {
      this.mountPoint = mountPoint;
    }

    /**
     * @return Returns the guestVMId.
     */
    public Long getGuestVMId()
    {
      return guestVMId;
    }

    /**
     * @param guestVMId The guestVMId to set.
     */
    public void setGuestVMId(Long guestVMId)
    {
      this.guestVMId = guestVMId;
    }

    /**
     * @return Returns the createdByHost.
     */
    public boolean isCreatedByHost()
    {
      return createdByHost;
    }

    /**
     * For debugging.
     * @return String
     */
    
    public String toString(){
    	StringBuilder sb = new StringBuilder("VMGuestVO ");
    	sb.append("hostVMId=" + hostVMId );
    	sb.append(" vmInternalId=" + vmInternalId);
    	sb.append(" vmName=" + vmName);
    	sb.append(" mountPoint=" + mountPoint);
    	sb.append(" guestVMId=" + guestVMId);
    	
    	return new String(sb);
    	
    }
  }
    
}
