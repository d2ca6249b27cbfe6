package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Hands out table oids from blocks reserved in adm.oid or swcat.oid, keeping one cache entry per
 * table so that most calls skip the database.
 */
public class OidGenerator
{
    // singleton instance
	private static OidGenerator instance = null;
	
	/**
	 * Filled only in the constructor and read afterwards; thread safety for handing out ids comes
	 * from the synchronized CacheEntry.getNextOid.
	 */
	private HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>();
	
	static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(OidGenerator.class);
    
	/**
	 * UNION drops rows that are identical in all three columns across the two schemas.
	 */
	private static final String SQL_GET_ALL = "SELECT last_id, table_name, block_size FROM adm.oid"
		+ " UNION SELECT last_id, table_name, block_size FROM swcat.oid";
	
	private static final String SQL_GET_LAST_ID_ADM = "SELECT last_id FROM adm.oid WHERE table_name = ?";

	private static final String SQL_GET_LAST_ID_SWCAT = "SELECT last_id FROM swcat.oid WHERE table_name = ?";

	private static final String SQL_UPDATE_LAST_ID_ADM = "UPDATE adm.oid SET last_id = last_id + ? WHERE table_name = ?";

	private static final String SQL_UPDATE_LAST_ID_SWCAT = "UPDATE swcat.oid SET last_id = last_id + ? WHERE table_name = ?";
    
    /**
     * Returns the singleton, creating it (and loading the oid cache) on first use.
     * @return the singleton instance
     * @throws SQLException if the oid cache cannot be loaded
     */
    public static OidGenerator getInstance() throws SQLException {
    	
    	// The null check is repeated inside the lock so that concurrent first calls build only one
    	// instance. If the constructor throws, instance stays null and the next call tries again.
    	if (instance == null) {
    		
    		synchronized (OidGenerator.class) {
    			
				if (instance == null) {
					
					trace.log("Instancing OidGenerator");
					instance = new OidGenerator();
				}
    		}
		}
    
        return instance;
    }
    
    
    /**
     * Returns the next oid for the given entity, reserving a new block in the
     * database when the cached block is used up.
     * @param entityName the table name that we need the next ID for
     * @return long the next id
     * @throws SQLException
     */
    public long getNextId(String entityName) throws SQLException {

		// Lookup uses the lower-cased name; an unknown name throws IllegalArgumentException and
		// reserves no ids.
		String entityNameInLowerCase = entityName.toLowerCase();

    	CacheEntry entry = cache.get(entityNameInLowerCase);
    	if (entry==null)
    	{
    		trace.log("not valid entityName "+entityName +" in input");
    		throw new IllegalArgumentException("not valid entityName "+entityName +" in input");
    	}
    	
    	return entry.getNextOid();
    }
    
    /**
     * Retrieves the next oid for the given table, and increases the database oid with the given amount.
     * 
     * @param entityName the entity for which this oid will be used
     * @param increaseBy total number of contiguous oids that are reserved (from number "result"
     * to number "result+increaseBy-1" )
     *   
     * @return the first to be used id
     * @throws SQLException if not succesfull.
     */
    public long getBunchOfOids(String entityName, int increaseBy) throws SQLException {
    	
    	trace.trace("getBunchOfOids(" + entityName + ", " + increaseBy + ")");
    	
    	PreparedStatement updateStatement = null;
    	PreparedStatement selectStatement = null;
		ResultSet rs = null;
		
		String entityNameInLowerCase = entityName.toLowerCase();
    	
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        
		ITransaction transaction = null;
        
        // if we have a transaction then we should suspend it
        if (tm.getTransaction() != null) {
        	
        	// The caller's transaction is suspended so that the reservation commits on its own,
        	// independent of the caller's outcome.
        	transaction = tm.suspend();
        }

        try {
	        tm.begin();
	        
	        Connection connection = ((DB2Transaction) tm.getTransaction()).getConnection();
	        
	        updateStatement = connection.prepareStatement(getUpdateStatement(entityName));
	        DB2Utility.setInteger(updateStatement, 1, increaseBy);
	        DB2Utility.setString(updateStatement, 2, entityNameInLowerCase);
	        // The increment runs before the read, so the value read back is the last id of this
	        // reservation. Example: last_id 100 and increaseBy 10 give 110, and the method returns
	        // 101, reserving 101 to 110.
	        DB2Utility.executeUpdate(updateStatement);
			
			selectStatement = connection.prepareStatement(getSelectStatement(entityName));
			
			DB2Utility.setString(selectStatement, 1, entityNameInLowerCase);
			
			rs = selectStatement.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			
			long lastId = (long) DB2Utility.getLong(rs, 1);
			trace.data("new oid in database="+lastId);
	        
			tm.commit();
		    
		    CacheEntry entry  = cache.get(entityNameInLowerCase);
		        
		    // The cached block is marked exhausted (currentOid = lastOid + 1), so the next
		    // getNextOid reserves a fresh block instead of handing out ids inside this bunch.
		    if (entry!= null) {
		        synchronized (entry) {
		            entry.lastOid  = lastId;
		            entry.currentOid = lastId + 1;
		        }
		    }
	        
	        long newOid  = lastId - increaseBy + 1;
	        return newOid;
	        
        } catch (SQLException e) {
        	
            // Rolling back undoes the increment, so a failed call consumes no ids.
            tm.rollback();
            trace.log("An error occurred in getBunchOfOids");
			throw e;

        } catch (TransactionException e) {
        	
        	tm.rollback();
            throw new SQLException(e.getMessage());

        } finally {
			
			DB2Utility.close(rs);
			DB2Utility.close(updateStatement);
			DB2Utility.close(selectStatement);
			
			// end and resume run on every path, whether the call committed or failed.
			tm.end();
			
			// if we have a transaction then we should resume it
			if (transaction != null) {
				
				tm.resume(transaction);
			}
		}
    }
    
    /**
     * Constructor for OidGenerator; loads the oid cache of both schemas.
     * 
     * @throws SQLException
     */
    private OidGenerator() throws SQLException {
    	
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        
		ITransaction transaction = null;
		
		Statement statement = null;
		ResultSet rs = null;
        
        // if we have a transaction then we should suspend it
        if (tm.getTransaction() != null) {
        	
        	transaction = tm.suspend();
        }
		
    	try {
	        tm.begin();
	        
	    	statement = ((DB2Transaction) tm.getTransaction()).getConnection().createStatement();
	        
			rs = statement.executeQuery(SQL_GET_ALL);
			while( rs.next() ) {
				CacheEntry entry = new CacheEntry( 
						rs.getString("table_name").toLowerCase(),
						rs.getLong("last_id"),
						rs.getInt("block_size"));
				cache.put(rs.getString("table_name"), entry);
			}
			
			tm.commit();
	        
			trace.data("intial Cache="+cache);

    	} catch(SQLException e) {
    		
			tm.rollback();
			trace.log("Error when instancing OidGenerator");
			throw e;
			
        } catch (TransactionException e) {
        	
        	tm.rollback();
            throw new SQLException(e.getMessage());

        } finally {
			
			DB2Utility.close(statement);
			DB2Utility.close(rs);
			
			tm.end();
			
			// if we have a transaction then we should resume it
			if (transaction != null) {
				
				tm.resume(transaction);
			}
		}
    }
    
    /*
     * swcat entities use the swcat oid table; adm and virt entities use the adm one.
     * Other schemas are not supported.
     */
	private String getUpdateStatement(String entityName) {
		// The schema is chosen by name prefix: "swcat" uses swcat.oid, "adm" or "virt" uses
		// adm.oid, and anything else throws IllegalArgumentException.
		if (entityName.toLowerCase().startsWith("swcat")) {
			return SQL_UPDATE_LAST_ID_SWCAT;
		} else if (entityName.toLowerCase().startsWith("adm") || entityName.toLowerCase().startsWith("virt")) {
			return SQL_UPDATE_LAST_ID_ADM;
		} else {
			throw new IllegalArgumentException("Oid generation for relations in given schema not supported");
		}
	}
	
	private String getSelectStatement(String entityName) {
		if (entityName.toLowerCase().startsWith("swcat")) {
			return SQL_GET_LAST_ID_SWCAT;
		} else if (entityName.toLowerCase().startsWith("adm") || entityName.toLowerCase().startsWith("virt")) {
			return SQL_GET_LAST_ID_ADM;
		} else {
			throw new IllegalArgumentException("Oid generation for relations in given schema not supported");
		}
	}
    
    /**
     * Invariant: ids from currentOid to lastOid are reserved and not yet handed out; currentOid >
     * lastOid means the block is used up.
     */
    private class CacheEntry{
    
		private String tableName;
    	
    	// holds the next free oid for the given table
    	private long currentOid;
		
		// holds the last oid reserved in the database for the given table
    	private long lastOid;
    	
    	private int blockSize;
    	
    	CacheEntry(String tableName, long lastOid, int blockSize){
    		this.tableName = tableName;
    		// Starting one past the stored last_id marks the entry as used up, so the first
    		// getNextOid reserves a new block rather than reusing ids that may already be taken.
    		this.currentOid = lastOid+1;
    		this.lastOid = lastOid;
    		this.blockSize=blockSize;
    	}
    	    	
    	/**
    	 * Synchronized per entry, so two threads never receive the same oid for one table, while
    	 * different tables do not block each other.
    	 */
    	synchronized long getNextOid() throws SQLException {
    		if (currentOid>lastOid)
    		{
    			lastOid = getNextDbId(tableName,blockSize);
    			// Example: blockSize 20 and a new last id of 140 give currentOid 121, so this
    			// block serves 121 to 140.
    			this.currentOid = lastOid-blockSize+1;
    		}
    		
    		return currentOid++;
    	}

		public String toString() {
			return "{tableName="+tableName 
			+", currentOid="+currentOid
			+", lastOid="+lastOid
			+", blockSize="+blockSize+"}";
		}


		/**
		 * Reserves increaseBy oids in the database and returns the new last oid.
		 *
		 * @param tableName
		 * @param increaseBy
		 * @throws SQLException 
		 */
		long getNextDbId(String tableName, long increaseBy) throws SQLException
		{	

			trace.data("Accessing the database to get new ids for table "+tableName);
	    	
	    	PreparedStatement updateStatement = null;
	    	PreparedStatement selectStatement = null;
			ResultSet rs = null;
			
			ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
	        
			ITransaction transaction = null;
	        
	        // if we have a transaction then we should suspend it
	        if (tm.getTransaction() != null) {
	        	
	        	transaction = tm.suspend();
	        }
			
			try {
		        tm.begin();
		        
		        Connection connection = ((DB2Transaction) tm.getTransaction()).getConnection();
		
		        updateStatement = connection.prepareStatement(getUpdateStatement(tableName));
				DB2Utility.setLong(updateStatement, 1, increaseBy);
		        DB2Utility.setString(updateStatement, 2, tableName);
		        DB2Utility.executeUpdate(updateStatement);
				
	        
				selectStatement = connection.prepareStatement(getSelectStatement(tableName));
				
				DB2Utility.setString(selectStatement, 1, tableName);
				
				rs = selectStatement.executeQuery();
				DB2Utility.forceNextResultSet(rs);
					
				// Because the update already added increaseBy, this is the last id of the block
				// just reserved.
				long newLastOid = (long) rs.getLong(1);
				
				trace.data("new oid in database="+newLastOid);
		        
				tm.commit();
		        
		        return newLastOid;
		        
			} catch (SQLException e) {
				
				tm.rollback();
				throw e;
			} catch (TransactionException e) {
	        	
	        	tm.rollback();
	            throw new SQLException(e.getMessage());
			} finally {
				
				DB2Utility.close(rs);
				DB2Utility.close(updateStatement);
				DB2Utility.close(selectStatement);
				
				tm.end();
				
				// if we have a transaction then we should resume it
				if (transaction != null) {
					
					tm.resume(transaction);
				}
			}
		}    	
    }
    
}
