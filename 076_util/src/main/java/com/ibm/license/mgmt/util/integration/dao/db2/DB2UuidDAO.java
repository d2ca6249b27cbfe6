/*
 * Reads and writes mappings between external id strings and numeric entity ids in the
 * lic.entity_ext_ids table, scoped by a short entity type. Both methods run on the connection of
 * the current DB2Transaction from the transaction manager and leave that connection open. They
 * wrap any SQLException in a DB2DAOException and close only the statements and result sets they
 * open.
 */
package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.dto.UuidProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IUuidDAO;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * DB2 implementation of IUuidDAO.
 * 
 */
public class DB2UuidDAO implements IUuidDAO { 

    /**
     * Holds the copyright statement for this file.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Rows queued between flushes in create; because the counter starts at 0, the first flush
     * happens after the first row, then after every further 2000 rows.
     */
    private static int BATCH_NUM_ROWS = 2000;  
    
    private static String SQL_QUERY = 
    	"SELECT ext_id, entity_id " +  
    	"FROM lic.entity_ext_ids " +
    	"WHERE entity_type = ?";
    private static String SQL_CREATE =
    	"INSERT INTO lic.entity_ext_ids" +  
    	"(ext_id, entity_id, entity_type) " +  
    	"VALUES(?, ?, ?)";
    
	/**
	 * @see com.ibm.license.mgmt.util.integration.dao.IUuidDAO#findByType(short)
	 */
	public HashMap findByType(short type) throws DAOException {
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        HashMap map = new HashMap();
        try {
            queryStatement = tx.getConnection().prepareStatement(SQL_QUERY);
            queryStatement.setShort(1, type);
            
            rs = queryStatement.executeQuery();
            
            // Each row maps ext_id to a Long entity_id; a repeated ext_id keeps the last row read,
            // and a type with no rows yields an empty map.
            while ( rs.next()) {
            	map.put(rs.getString(1), new Long(rs.getLong(2)) );
            }
            
            return map;
        }
        catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        }
        finally {
            // The result set is closed before its statement; the connection belongs to the
            // transaction and stays open.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
	}
	
	/**
	 * @see com.ibm.license.mgmt.util.integration.dao.IUuidDAO#create(Collection)
	 */
	public void create(Collection uuidList) throws DAOException {
		PreparedStatement insertStatement = null;
	
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
		long i =0;  
        try {  
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
		
            UuidProperties uuid = null; 
		        		
				for( Iterator itr = uuidList.iterator(); itr.hasNext();){
				    uuid = (UuidProperties)itr.next();
					insertStatement.setString(1,uuid.getUuid());
					insertStatement.setLong(2,uuid.getId());
					insertStatement.setShort(3,uuid.getType());
                    insertStatement.addBatch();
			   
				    // For 4002 items, flushes run after items 1, 2001 and 4001, and the final
				    // executeBatch sends the last one.
				    if (i % BATCH_NUM_ROWS == 0) {
				        insertStatement.executeBatch();
				        
				    }
				    i++;
				}
                // Sends whatever remains queued since the last flush, which may be nothing.
                insertStatement.executeBatch();
	        }
	        catch (SQLException sqle) {
	            throw new DB2DAOException(sqle); 
	        }
	        finally{
	            DB2Utility.close(insertStatement);
	        }
    }
}
