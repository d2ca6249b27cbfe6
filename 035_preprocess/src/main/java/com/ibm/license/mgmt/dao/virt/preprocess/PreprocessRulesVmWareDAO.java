package com.ibm.license.mgmt.dao.virt.preprocess;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.util.List;

/**
 * Contains methods to run preprocess rules on VMware host and guest data.
 */
public class PreprocessRulesVmWareDAO extends DAO {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " 
		+ "All rights reserved.";
	
	private final String SQL_DELETE_ALL_HOSTS_WITH_NULL_UUID = 
		"DELETE FROM virt.host WHERE ext_id IS NULL";

	private final String SQL_DELETE_ALL_GUESTS_WITH_NULL_UUID = 
		"DELETE FROM virt.guest WHERE ext_id IS NULL";

	private final String SQL_DELETE_BY_CONNECTION_STATE = 				
		"DELETE FROM virt" + 
		".host WHERE connection_state = ?";
 
	/**
	 * Ends with the type column so the caller appends an IN clause and then closes the subquery's
	 * parenthesis. The SQL is invalid until both are added. A standalone host has parent_type 0;
	 * it is deleted only when the same ext_id also exists on a host with parent_type 1.
	 */
	private final String SQL_DELETE_STANDALONE_HOSTS_IN_INCOMPLETE_HIERARCHIES = 
		"DELETE FROM virt" +  
		".host WHERE id IN " +
		"(SELECT DISTINCT " +
		"\tstandalone_host.id " +
		"FROM " + 
		"\tvirt" + 
		".host standalone_host " +
		"INNER JOIN " +
		"\tvirt" +
		".host cluster_host " +
		"ON " +
		"\tcluster_host.ext_id = standalone_host.ext_id AND " + 
		"\tcluster_host.parent_type = 1 " +
		"WHERE " +
		"\tstandalone_host.parent_type = 0 AND " +
		"\tstandalone_host.type ";
			
	/**
	 * Ends with the type column so the caller appends an IN clause. For each ext_id only the row
	 * with the highest id survives; for example, ids 3 and 7 sharing an ext_id leave only 7. The
	 * max is taken across all types, so a matching row goes even if the newer row has another
	 * type.
	 */
	private final String SQL_DELETE_ALL_DUPLICATES = 
		"DELETE FROM virt" +  
		".host WHERE " + 
		"\tid NOT IN " + 
		"\t(" + 
		"\t\tSELECT " +
		"\t\t\tmax(id) " + 
		"\t\tFROM " +
		"\t\t\tvirt" +
		".host " + 
		"\t\tGROUP BY " + 
		"\t\t\text_id " +		
		"\t) AND " +
		"\ttype ";
			
	/**
	 * Delete all rows in host table for hosts without UUID
	 * @return The number of rows.
	 * @throws SlmException wraps exceptions from the DAO.
	 */
    public int deleteAllHostsWithNullUUID() throws SlmException {
    	return executeUpdate(SQL_DELETE_ALL_HOSTS_WITH_NULL_UUID);
    }

	/**
	 * Delete all rows in guest table for guests without UUID
	 * @return The number of rows.
	 * @throws SlmException wraps exceptions from the DAO.
	 */
    public int deleteAllGuestsWithNullUUID() throws SlmException {
    	return executeUpdate(SQL_DELETE_ALL_GUESTS_WITH_NULL_UUID);
    }
  
	/**
	 * Delete all rows in host table by connection state
	 * @param connectionState	
	 * @return The number of rows.
	 * @throws SlmException wraps exceptions from the DAO.
	 */
    public int deleteByConnectionState(int connectionState) throws SlmException {
    	// The connection state is bound to the single placeholder.
    	return executeUpdate(
    		SQL_DELETE_BY_CONNECTION_STATE, connectionState);
    }
    
    /**
	 * Delete standalone host records of the given virtualization types
	 * whose ext_id also appears on a host that has a cluster parent.
	 * @param virtualizationTypes array of all scanned virtualization types
	 * @return The number of rows.
	 * @throws SlmException wraps exceptions from the DAO.
	 */
    public int deleteStandaloneHostsInIncompleteHierarchies(
    		String[] virtualizationTypes) throws SlmException {
    
    	// The trailing " )" closes the subquery opened in the constant.
    	String query = SQL_DELETE_STANDALONE_HOSTS_IN_INCOMPLETE_HIERARCHIES + 
    		DbUtility.buildInClause(virtualizationTypes) + " )";
	    	    
    	return executeUpdate(query);
    }
    
    
    /**
	 * Deletes duplicates for hosts matched by ext_id
	 * where latest tuple wins
	 * @param virtualizationTypes
	 * @return The number of deleted rows.
	 * @throws SlmException wraps exceptions from the DAO.
	 */        
    public int deleteAllDuplicates(
    		String[] virtualizationTypes) throws SlmException {

    	// No closing parenthesis here, because the constant's subquery is already closed before
    	// the type filter.
    	String query = SQL_DELETE_ALL_DUPLICATES +        	    
    		DbUtility.buildInClause(virtualizationTypes);
    	
    	return executeUpdate(query);
    }

    
	/**
	 * Unsupported operation for this type of DAO.
	 * @param connection - not used
	 * @throws UnsupportedOperationException
	 */
    @Override
    protected void doInsert(Connection connection, List<DAO.PersistentVO> vos)
        throws SlmException {
       // This DAO only runs bulk deletes, so row-level persistence is rejected.
       throw new UnsupportedOperationException("doInsert operation is not supported");
    }
    
	/**
	 * Unsupported operation for this type of DAO.
	 * @param connection - not used
	 * @throws UnsupportedOperationException
	 */
    @Override
    protected DAO.PersistentVO doLoad(
    	Connection connection, long id) throws SlmException {
        throw new UnsupportedOperationException("doLoad operation is not supported");
    }
    
	/**
	 * Unsupported operation for this type of DAO.
	 * @param connection - not used
	 * @throws UnsupportedOperationException
	 */
    @Override
    protected void doUpdate(Connection connection, List<DAO.PersistentVO> vos)
        throws SlmException {
       throw new UnsupportedOperationException("doUpdate operation is not supported");
    }

}
