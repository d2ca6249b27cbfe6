/*
 * Stores and reads agent IP address rows through the DAO base class hooks. doInsert writes each
 * value object with a prepared insert and copies the generated key back into its oid. doLoad reads
 * one row by id, and findAllAgentIps reads every row for an agent; both map columns through
 * createVOFromResultSet, whose column order must match the ALL list. Update requests end in an
 * exception, and the nested value object compares by agent id and address rather than by oid.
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

/**
 * DAO for the agent IP addresses table.
 */
public class AgentIPAddressesDAO extends DAO {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	private static final String TABLE_NAME = "ADM.AGENT_IP"; //$NON-NLS-1$
	private static final String ID = "ID"; //$NON-NLS-1$
	private static final String AGENT_ID = "AGENT_ID"; //$NON-NLS-1$
	private static final String IP_ADDRESS = "IP_ADDRESS"; //$NON-NLS-1$
	
	/**
	 * ALL fixes the order in which createVOFromResultSet reads the columns; reordering it here
	 * shifts every field of the loaded objects.
	 */
	private static final String ALL = ID + ", " + AGENT_ID + ", " + IP_ADDRESS; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
	/**
	 * ID is left out of the insert so the database supplies it; doInsert reads it back through the
	 * generated keys.
	 */
	private static final String SQL_INSERT = " INSERT INTO " //$NON-NLS-1$
		+ TABLE_NAME + " (" + 				AGENT_ID   + ", " //$NON-NLS-1$ //$NON-NLS-2$
						    			 	+ IP_ADDRESS   + ") "  //$NON-NLS-1$
			+ " VALUES  (?, ?)"; //$NON-NLS-1$
	
	private static final String SQL_LOAD = " SELECT "  //$NON-NLS-1$
		+ ALL + " "  //$NON-NLS-1$
		+ "FROM " + TABLE_NAME  //$NON-NLS-1$
		+ " WHERE ID = ?"; //$NON-NLS-1$
	
	private static final String SQL_LOAD_ALL = " SELECT "  //$NON-NLS-1$
		+ ALL + " "  //$NON-NLS-1$
		+ "FROM " + TABLE_NAME  //$NON-NLS-1$
		+ " WHERE AGENT_ID = ?"; //$NON-NLS-1$
	
	/**
     * Constructor.
     */
	public AgentIPAddressesDAO( ) {
		super();
		this.tableName = TABLE_NAME;
	}

	/** {@inheritDoc} */
	@Override
	protected void doInsert( Connection conn, List<DAO.PersistentVO> voList ) throws SlmException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			// Naming "id" as a generated-key column makes getGeneratedKeys return that value after
			// each execute.
			pStmt = conn.prepareStatement( SQL_INSERT, new String[] { "id" } );
			
			for( DAO.PersistentVO vo : voList ) {
				// An element of any other type stops the loop with an exception, after the earlier
				// elements of the list have already been executed.
				if( vo instanceof AgentIPAddressVO ) {
					final AgentIPAddressVO dVO = (AgentIPAddressVO)vo;
					DB2Utility.setLong( pStmt, 1, dVO.agentId );
					DB2Utility.setString( pStmt, 2, dVO.ipAddress );
					
					pStmt.execute();

					// Each execute yields its own key result set, so the key is read and that set
					// closed inside the loop for every row.
					rs = pStmt.getGeneratedKeys();
					DB2Utility.forceNextResultSet(rs);
					dVO.oid = rs.getLong(1);
					DB2Utility.close( rs );
				}
				else {
					throw objectTypeIncorrectSlmException(); 
                }
			}
		}
		catch( SQLException e ) {
			trace.jerror( "doInsert", e );
			throw SqlUtility.sqlToSlmException( e );
		}
		finally {
			DB2Utility.close( pStmt );
            DB2Utility.close( rs );
		}
	}

	/** {@inheritDoc} */
	@Override
	protected DAO.PersistentVO doLoad( Connection conn, long oid ) throws SlmException {
		PreparedStatement psta = null;
		ResultSet rset = null;
		AgentIPAddressVO dVO = null;
		try {
			psta = conn.prepareStatement( SQL_LOAD );
			DB2Utility.setLong( psta, 1, oid );
			rset = psta.executeQuery();
			// Only the first matching row is used; if nothing matches, dVO stays null and null is
			// returned.
			if( rset.next() ) {
				dVO = createVOFromResultSet( rset );
			}
		}
		catch( SQLException sqle ) {
			trace.jerror( "doLoad", sqle );
			throw SqlUtility.sqlToSlmException( sqle );
		}
		finally {
			DB2Utility.close( psta );
			DB2Utility.close( rset );
		}
		return dVO;
	}

	/** {@inheritDoc} */
	@Override
	protected AgentIPAddressVO createVOFromResultSet( ResultSet rset ) throws SQLException {
		AgentIPAddressVO dVO = new AgentIPAddressVO();
		// JDBC columns are numbered from 1, and index advances in the same order as ALL: ID,
		// AGENT_ID, IP_ADDRESS.
		int index = 1;
		dVO.oid = DB2Utility.getLong( rset, index++ );
		dVO.agentId = DB2Utility.getLong( rset, index++ );
		dVO.ipAddress = DB2Utility.getString( rset, index++ );
		return dVO;
	}

	/** {@inheritDoc} */
	@Override
	protected void doUpdate( Connection conn, List<DAO.PersistentVO> voList ) throws SlmException {
	    // Rows here are only inserted or loaded; any update request fails with this message code.
	    throw new SlmException("CODIF0667E");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}

	
	/**
	 * One IP address of an agent.
	 */
	public static class AgentIPAddressVO extends DAO.PersistentVO {
		/**
		 * The agent ID
		 */
		private long agentId;
		
		/**
		 * The IP address
		 */
		private String ipAddress;

		public AgentIPAddressVO() {
		}

		public AgentIPAddressVO(long agentId) {
			this.agentId = agentId;
		}

		public AgentIPAddressVO(long agentId, String ipAddress) {
			this.agentId = agentId;
			this.ipAddress = ipAddress;
		}

		public long getAgentId() {
			return agentId;
		}
		
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}
		
		public String getIpAddress() {
			return ipAddress;
		}

		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}
		
		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer( 100 );
			buffer.append( "AgentIPAddressVO Id:" ); //$NON-NLS-1$
			buffer.append( oid );
			buffer.append(" AgentId=");
			buffer.append( agentId );
			buffer.append(" ip:"); //$NON-NLS-1$
			buffer.append( ipAddress );
			return buffer.toString();
		}

        @Override
        public boolean equals(Object obj) {
	        if ( obj == null ) {
	            return false;
	        }
	        if ( obj instanceof AgentIPAddressVO ) {
	        	AgentIPAddressVO otherAgentIP = (AgentIPAddressVO) obj;
	            if (    ((agentId == otherAgentIP.getAgentId()) && (ipAddress != null && otherAgentIP.getIpAddress() != null && ipAddress.equals(otherAgentIP.getIpAddress())) ) ) {
		            return true;
	            }
	        }
	        return false;
        }

        @Override
        public int hashCode() {
        	// The hash sums 23, the address hash when present, and the low 32 bits of the agent
        	// id; for example, agent id 5 with a null address gives 28. It uses only the fields
        	// that equals compares.
        	int result = 23;
            if ( ipAddress != null ) {
            	result += ipAddress.hashCode();
            }
            result += (int)agentId; // strictly speaking that is conversion from long to int.
            return result;
        }
        
    }

	/**
	 * Find all IPs for the specified agent
	 * @param agentId The agent ID
	 * @return The list of IPs
	 */
	public List<AgentIPAddressVO> findAllAgentIps( long agentId ) throws SlmException {
		// When the agent has no addresses, an empty list is returned, not null.
		List<AgentIPAddressVO> list = new ArrayList<AgentIPAddressVO>();
		PreparedStatement psta = null;
		ResultSet rset = null;
		Connection conn = null;
		try {
			conn = getConnection();
			psta = conn.prepareStatement( SQL_LOAD_ALL );
			DB2Utility.setLong( psta, 1, agentId );
			rset = psta.executeQuery();
			while( rset.next() ) {
				list.add( createVOFromResultSet( rset ) );
			}
		}
		catch( SQLException sqle ) {
			trace.jerror( "findAllAgentIps", sqle );
			throw SqlUtility.sqlToSlmException( sqle );
		}
		finally {
			DB2Utility.close( psta );
			DB2Utility.close( rset );
			// The connection from getConnection is given back here even when the query throws.
			releaseConnection( conn );
		}
		return list;
	}
	
}
