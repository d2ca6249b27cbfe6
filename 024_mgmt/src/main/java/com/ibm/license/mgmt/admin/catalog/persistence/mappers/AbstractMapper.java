package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.persistence.SynchHelper;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Mapper class is the base for the mappers of all domain classes that
 * need to have persistence service. This class defines an interface to this
 * persistence service and provides implementation of common functionality of
 * sub-classes.
 */
public abstract class AbstractMapper implements IMapper {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    
    /**
     * Logging and tracing
     */
    protected TraceHandler.TraceFeeder trace;

    public static final int IBM_CUSTOMER_ENTITIES = 0;

    public static final int IBM_ENTITIES = 1;

    public static final int CUSTOMER_ENTITIES = 2;

    /**
     * Constructor
     */
    protected AbstractMapper() {
    }

    /**
     * Inserts a database row with information about an persistent object.
     * 
     * @param po
     * @return the local OID of the inserted object
     * @throws DuplicateKeyException
     * @throws PersistenceException
     */
    public Long insert(PersistentObject po) throws PersistenceException, DuplicateKeyException {
        Connection conn = null;
    	
        // The catalog lock is set on the same connection as the insert, so both are committed or
        // rolled back together.
        SynchHelper sh = SynchHelper.getInstance();
        try {
            conn = DatabaseManager.getConnection();
        } catch (SQLException ex) {
            throw new PersistenceException("Unable to get connection.", ex);
        }

        try {
            // Lock the catalog
            sh.transactionLockCatalog(conn);

            Long localOID = insert(conn, po);
            DatabaseManager.commit(conn);
            return localOID;
        } catch (PersistenceException pe) {
            DatabaseManager.rollback(conn);
            throw pe;
        } finally {
            DatabaseManager.cleanUp(conn);
        }
    }

    /**
     * Inserts a database row with information about an persistent object within
     * a transaction
     * 
     * @param po
     * @return the local OID of the inserted object
     * @throws DuplicateKeyException
     * @throws PersistenceException
     */
    public Long insert(Connection conn, PersistentObject po) throws PersistenceException,
            DuplicateKeyException {
        PreparedStatement ps = null;

        // A null insert statement skips the main row but still inserts dependents and registers
        // the object. This lets a mapper persist only dependent tables.
        try {
            String insStat = insertStatement();
            if (insStat != null)
            {
	            ps = conn.prepareStatement(insStat);
	
	            doInsert(po, ps);
	            int sqlResult = ps.executeUpdate();
	            // Exactly one row must be affected. Otherwise the object loses its local OID so it
	            // is not taken for persisted.
	            if (sqlResult != 1) {
	                po.setLocalOID(null);
	                throw new PersistenceException("Insert failed for new object.");
	            }
            }
            
            insertDependents(conn, po);
            
        	// The object is registered before the caller commits, so a later rollback by the
        	// caller does not remove it from the registry.
        	PORegistry.add(po);

            return po.getLocalOID();
        } catch (SQLException ex) {
			trace.jlog("insert", po.toString());
			po.setLocalOID(null);
            // && binds tighter than ||: error code -803 alone counts as a duplicate key, while
            // -438 counts only with SQL state "70001".
            if (ex.getErrorCode() == -803
                	|| ex.getErrorCode() == -438
                    && ex.getSQLState().equals("70001")) {

                throw new DuplicateKeyException("Unique index violation.", ex);
            } else {
                throw new PersistenceException("Unable to store new object.", ex);
            }
        } finally {
            DatabaseManager.cleanUp(ps);
        }
    }

    /**
     * Returns a persistent object with the specified id. Throws PersistenceException
     * if fail. If object not found it returns null.
     */
    public PersistentObject load(long localOID) throws PersistenceException {
        Long id = new Long(localOID);
        return load(id);

    }

    /**
     * Returns a persistent object with the specified id. Throws PersistenceException
     * if fail. If object not found it returns null.
     */
    public PersistentObject load(Long localOID) throws PersistenceException {
    	// A registry hit returns the cached instance with no database access.
    	PersistentObject po = PORegistry.get(createPersistentObject().getClass(), localOID);
    	if (po != null)
    		return po;

    	Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DatabaseManager.getConnection();
            ps = conn.prepareStatement(loadStatement());
            ps.setLong(1, localOID.longValue());
            rs = ps.executeQuery();

            // Only the first row is used, and no row means a null result.
            if (rs.next()) {
                po = loadSingleRecord(rs);
            }
            
            if (po != null)
            {
            	// Dependents that need the connection are loaded before the commit. The
            	// connection-free variant runs after it, once the main object and its database
            	// dependents are in place.
            	loadDependents(conn, po);
            	
            	DatabaseManager.commit(conn);
            	
            	loadDependents(po);
            }
        } catch (SQLException sqle) {
            DatabaseManager.rollback(conn);
            throw new PersistenceException("Unable to materialize object with localOID="+localOID, sqle);
        } finally {
            // Close the db cursor
            DatabaseManager.cleanUp(rs);
            DatabaseManager.cleanUp(ps);
            DatabaseManager.cleanUp(conn);
        }
        return po;
    }

    /**
     * Finds out whether the object is already loaded (localOID is mapped to the
     * persistent object). Returns true if and only if the object is already
     * loaded.
     * 
     * @param po
     * @return true iff the object is already loaded
     */
    public boolean isLoaded(PersistentObject po) {
        if (po == null) {
            return false;
        }

        // Loaded means registered under the object's own class and local OID.
        if (PORegistry.get(po.getClass(), po.getLocalOID()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Generates persistent object from the current row of the result set.
     * 
     * @param ResultSet
     *            resultSet
     * @return persistent object
     * @throws SQLException
     *             , PersistenceException
     */
    protected PersistentObject loadSingleRecord(ResultSet resultSet) throws SQLException,
            PersistenceException {
        PersistentObject po = null;

        // Column 1 must hold the local OID. If that OID is already registered, the cached object
        // is returned and the rest of the row is not read, so the registry state takes precedence
        // over the row.
        long localOID = resultSet.getLong(1);
        po = PORegistry.get(createPersistentObject().getClass(), localOID);
        if (po != null)
        	return po;

        try {
            po = doLoad(resultSet);
        } catch (java.sql.SQLException e) {
        	trace.jdata("loadingSingleRecord", "Error while fetching element with ID "
					+ localOID);
            throw e;
        } catch (PersistenceException e) {
        	trace.jdata("loadingSingleRecord", "Error while fetching element with ID "
					+ localOID);
            throw e;
        }
        PORegistry.add(po);
        return po;
    }

    /**
     * Generates list of persistent objects from the result set. This operation
     * will be called by a user of this mapper.
     * 
     * @param ResultSet
     *            resultSet
     * @return list of persistent objects loaded from resultSet
     * @throws SQLException
     *             , PersistenceException
     */
    protected List loadMultipleRecords(ResultSet resultSet) throws SQLException,
            PersistenceException {
        List resultList = new ArrayList();
        // This method advances the cursor itself, so callers must not call next() first. An empty
        // result gives an empty list.
        while (resultSet.next()) {
            resultList.add(loadSingleRecord(resultSet));
        }
        return resultList;
    }

    /**
     * Updates a database row with information about an persistent object.
     * 
     * @param po
     * @throws DuplicateKeyException
     * @throws PersistenceException
     */
    public void update(PersistentObject po) throws PersistenceException {
        Connection conn = null;
        
        // As in insert, the lock and the update share one connection and one transaction.
        SynchHelper sh = SynchHelper.getInstance();
        
		try {
			conn = DatabaseManager.getConnection();
		} catch (SQLException ex) {
			throw new PersistenceException("Unable to get connection.", ex);
		}
        
        try {
            // Lock the catalog
            sh.transactionLockCatalog(conn);
            
            update(conn, po);
            DatabaseManager.commit(conn);
        } catch (PersistenceException pe) {
            DatabaseManager.rollback(conn);
            throw pe;
        } finally {
            DatabaseManager.cleanUp(conn);
        }
    }

    /**
     * Updates a database row with information about an persistent object within
     * a transaction.
     * 
     * @param conn
     * @param po
     * @throws DuplicateKeyException
     * @throws PersistenceException
     */
 
    public void update(Connection conn, PersistentObject po) throws PersistenceException {
        PreparedStatement ps = null;
        int sqlResult = 0;
        try {
            String upStat = updateStatement();
            // A null update statement skips the main row but still updates dependents and
            // re-registers the object.
            if (upStat != null)
            {
	            ps = conn.prepareStatement(upStat);

	            doUpdate(po, ps);
	            sqlResult = ps.executeUpdate();
	            // A count other than one, including zero for a missing row, fails the update.
	            if (sqlResult != 1) {
	                throw new PersistenceException("No object to update found.");
	            }
            }
            
            updateDependents(conn, po);
        	
        	PORegistry.add(po);
        	
        } catch (SQLException ex) {
        	trace.jlog("update", po.toString());
			if (ex.getErrorCode() == -803
                	|| ex.getErrorCode() == -438
                    && ex.getSQLState().equals("70001")) {

                throw new DuplicateKeyException("Unique index violation.", ex);
            } else {
                throw new PersistenceException("Unable to update existing object.", ex);
            }
        } finally {
            DatabaseManager.cleanUp(ps);
        }
    }

    /**
     * Deletes database row with the specified id.
     * 
     * @param localOID
     * @throws PersistenceException
     */
    public void delete(long localOID) throws PersistenceException {
        Long id = new Long(localOID);
        delete(id);
    }

    /**
     * Deletes a database row with the specified id.
     * 
     * @param localOID
     * @throws PersistenceException
     */
    public void delete(Long localOID) throws PersistenceException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
        	conn = DatabaseManager.getConnection();
            ps = conn.prepareStatement(deleteStatement());
            ps.setLong(1, localOID.longValue());
            // The affected row count is not checked, so deleting an ID with no row does not raise
            // an error.
            ps.execute();
            
            // Connection-bound dependents are deleted inside the transaction, and the others only
            // after the commit succeeds. The registry entry is removed last.
            deleteDependents(conn, localOID);
            
            DatabaseManager.commit(conn);
            
            deleteDependents(localOID);

            // Remove from the registry
            PORegistry.remove(createPersistentObject().getClass(), localOID);
            
        } catch (SQLException e) {
			trace.jlog("delete", "Unable to delete entity with id =" + localOID);
			DatabaseManager.rollback(conn);
            throw new PersistenceException("Unable to delete object.", e);
        } finally {
            DatabaseManager.cleanUp(ps);
            DatabaseManager.cleanUp(conn);
        }
    }

    /**
     * Finds and materializes persistent objects that plays a role of the given
     * statement source.
     * 
     * @param IStatementSource
     *            source
     * @return list of persistent objects
     * @throws PersistenceException
     */
    protected List abstractFindMultiple(IStatementSource source) throws PersistenceException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        List result = null;
        try {
        	conn = DatabaseManager.getConnection();
            ps = conn.prepareStatement(source.sqlStatement());

            // Parameters bind in array order to the 1-based placeholders. Every row returned is
            // materialized through loadSingleRecord.
            for (int index = 0; index < source.parameters().length; ++index) {
                ps.setObject(index + 1, source.parameters()[index]);
            }

            rs = ps.executeQuery();

            result = loadMultipleRecords(rs);

            return result;
        } catch (SQLException e) {
            throw new PersistenceException("Unable to find multiple objects.", e);
        } finally {
            DatabaseManager.cleanUp(rs);
            DatabaseManager.cleanUp(ps);
            DatabaseManager.cleanUp(conn);
        }
    }

    /**
     * Finds and materializes the persistent object that plays a role of the
     * given statement source.
     * 
     * @param IStatementSource
     *            source
     * @return persistent object
     * @throws PersistenceException
     */
    protected PersistentObject abstractFindSingle(IStatementSource source)
            throws PersistenceException {
        PersistentObject result = null;

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
        	conn = DatabaseManager.getConnection();
            ps = conn.prepareStatement(source.sqlStatement());

            for (int index = 0; index < source.parameters().length; ++index) {
                ps.setObject(index + 1, source.parameters()[index]);
            }

            rs = ps.executeQuery();

            // Only the first matching row is materialized. Dependents load before and after the
            // commit, as in load(Long).
            if (rs.next()) {
                result = loadSingleRecord(rs);
            }
            
            if (result != null)
            {
            	loadDependents(conn, result);
            	
            	DatabaseManager.commit(conn);
            	
            	loadDependents(result);
            }

            return result;
        } catch (SQLException sqle) {
            DatabaseManager.rollback(conn);
            throw new PersistenceException("Unable to find single object.", sqle);
        } finally {
            DatabaseManager.cleanUp(rs);
            DatabaseManager.cleanUp(ps);
            DatabaseManager.cleanUp(conn);
        }
    }

    /**
     * Creates an object of a mapped class.
     * 
     * @return PersistentObject
     */
    protected abstract PersistentObject createPersistentObject();

    /**
     * Returns statement for inserting records into the mapped repository.
     * 
     * @return insertStatement
     */
    protected abstract String insertStatement();

    /**
     * Inserts a persistent object into the mapped repository.
     * 
     * @param po
     * @param ps
     * @throws SQLException
     * @throws PersistenceException
     */
    protected abstract void doInsert(final PersistentObject po, PreparedStatement ps)
        throws SQLException, PersistenceException;
    
    /**
     * Inserts the dependant objects/tables. Default empty implementation.
     * 
     * @param po
     * @param conn
     * @throws SQLException
     * @throws PersistenceException
     */
    protected void insertDependents(Connection conn, PersistentObject po) 
    	throws SQLException, PersistenceException
    {
    	
    }
    
    /**
     * Returns statement for loading records from the mapped repository.
     * 
     * @return loadStatement
     */
    protected abstract String loadStatement();

    /**
     * Generates a persistent object for the ResultSet's current row from the
     * mapped repository.
     * 
     * @param resultSet
     * @return PersistentObject
     * @throws SQLException
     * @throws PersistenceException
     */
    protected abstract PersistentObject doLoad(ResultSet resultSet) throws SQLException,
            PersistenceException;
    
    /**
     * Loads the dependant objects. Default empty implementation.
     * 
     * @param po
     * @param conn
     * @throws SQLException
     * @throws PersistenceException
     */
    protected void loadDependents(Connection conn, PersistentObject po) 
    	throws SQLException, PersistenceException
    {
    	
    }

    /**
     * Loads the dependant objects. Default empty implementation.
     * 
     * @param po
     * @throws PersistenceException
     */
    protected void loadDependents(PersistentObject po) throws PersistenceException
    {
    	
    }

    /**
     * Returns statement for updating records from the mapped repository.
     * 
     * @return updateStatement
     */
    protected abstract String updateStatement();

    /**
     * Update the persistent object.
     * 
     * @param po
     * @param ps
     * @throws SQLException
     * @throws PersistenceException
     */
    protected abstract void doUpdate(final PersistentObject po, PreparedStatement ps)
    	throws SQLException, PersistenceException;
    
    /**
     * Updates the dependant objects/tables. Default empty implementation.
     * 
     * @param po
     * @param conn
     * @throws SQLException
     * @throws PersistenceException
     */
    protected void updateDependents(Connection conn, PersistentObject po) 
    	throws SQLException, PersistenceException
    {
    	
    }

    /**
     * Returns statement for deleting a record from the mapped repository. Subclasses
     * override this method according to the characteristics of their primary
     * key fields.
     * 
     * @return deleteStatement
     */
    protected abstract String deleteStatement();

    /**
     * Deletes the dependants objects/database rows. Default empty
     * implementation.
     * 
     * @param localOID
     * @param conn
     * @throws SQLException
     * @throws PersistenceException
     */
    protected void deleteDependents(Connection conn, Long localOID) throws SQLException,
    PersistenceException
    {
    	
    }
    
    /**
     * Deletes dependant objects. Default empty implementation.
     * 
     * @param localOID
     * @throws PersistenceException
     */
    protected void deleteDependents(Long localOID) throws PersistenceException
    {
    	
    }
    
    
    /**
     * Returns persistent object with a state same as the state of a
     * representative.
     * 
     * It is intended for loading objects from partitioned resources. It
     * finds to which resource belongs the partition of representative object and
     * returns the loaded object belonging to the resource when the object is
     * replicated.
     * 
     * @param po representative object
     * @return materialized object that belongs to own partition
     * @throws PersistenceException
     */
    public abstract PersistentObject load(PersistentObject po) throws PersistenceException;
    

    /**
     * Generates the SQL insert statement using the table name given, and
     * the columns listed in columnList.
     *
     * @param columns column names
     * @param tableName database table name
     * @return an SQL statement string
     */
     protected static String createInsertStatement(String[] columns,
         String tableName) {
    	StringBuffer columnsString = new StringBuffer();
    	StringBuffer valuesString = new StringBuffer();
    	
    	// For example, columns {"ID", "NAME"} and table "T" produce "INSERT INTO T ( ID, NAME )
    	// VALUES ( ?, ? )". Values bind in column order.
    	for (int c = 0; c < columns.length; c++) {
    		if (c > 0) {
    			columnsString.append(", ");
    			valuesString.append(", ");
    		}
    		columnsString.append(columns[c]);
    		valuesString.append("?");
    	}
    	
    	StringBuffer statement = new StringBuffer();
    	statement.append("INSERT INTO ").append(tableName)		  // INSERT INTO TABLE
    		.append(" ( ").append(columnsString).append(" ) ")	  // ( COL1, COL2, ..., COLN )
    		.append("VALUES ( ").append(valuesString).append(" )");	  //  VALUES ( ?, ?, ..., ? )
    	
    	return statement.toString();
    }
     
    /**
     * Generates the SQL select statement to load a single object using the
     * table name given, and the columns listed in columnList. Parameterized
     * select statement is created matching the table's first column to a
     * wanted ID
     * 
     * @param columns column names
     * @param tableName database table name
     * @return an SQL statement string
     */
    protected static String createLoadStatement(String[] columns, String tableName) {

    	// The first column is the key. For example, {"ID", "NAME"} on "T" gives "SELECT ID, NAME
    	// FROM T WHERE ID = ?".
    	return createLoadStatement(columns, tableName, new String[] {columns[0]});
    }
    
    /**
     * Generates the SQL select statement to load a single object using the
     * table name given, and the columns listed in columnList. Parameterized
     * select statement is created matching the table's key column to a wanted
     * ID
     * 
     * @param columns column names
     * @param tableName database table name
     * @param keyColumn
     * @return an SQL statement string
     */
    protected static String createLoadStatement(String[] columns, String tableName, String keyColumn) {

    	return createLoadStatement(columns, tableName, new String[] {keyColumn});
    }
    
    /**
     * Generates the SQL select statement to load a single object using the
     * table name given, and the columns listed in columnList. Parameterized
     * select statement is created matching the table's key columns to wanted
     * ID
     * 
     * @param columns column names
     * @param tableName database table name
     * @param keyColumns
     * @return an SQL statement string
     */
    protected static String createLoadStatement(String[] columns, String tableName, String[] keyColumns) {
    	//columns to select
    	StringBuffer columnsString = new StringBuffer();
    	
    	// Null columns select " * " instead of a list.
    	if(columns!=null){
	    	for (int c = 0; c < columns.length; c++) {
	    		if (c > 0) {
	    			columnsString.append(", ");
	    		}
	    		columnsString.append(columns[c]);
	    	}
    	} else {
    		columnsString.append(" * ");
    	}
    	
    	//key column for search
    	StringBuffer keyColumnsString = new StringBuffer();
    	// Key conditions are joined with AND and bind in key order. Null keys leave " WHERE " with
    	// no condition.
    	if(keyColumns!=null){
    	   	for (int c = 0; c < keyColumns.length; c++) {
	    		if (c > 0) {
	    			keyColumnsString.append(" AND ");
	    		}
	    		keyColumnsString.append(keyColumns[c] + " = ?");
    		}
    	} else keyColumnsString.append("");
    	
    	StringBuffer statement = new StringBuffer();
    	statement.append("SELECT ").append(columnsString)								// SELECT COL1, COL2, ..., COLN
    		.append(" FROM ").append(tableName)		  									// FROM TABLE_NAME
    		.append(" WHERE ").append(keyColumnsString);								// WHERE idCol = value
    	
    	return statement.toString();
    }
    
    /**
     * Generates the SQL update statement to update a single row using the
     * table name given, and the columns listed in columnList.  The first
     * column is assumed to be the primary key and is used as the WHERE clause
     * search qualifier.
     * 
     * @param columns column names
     * @param tableName database table name
     * @return an SQL statement string
     */
     protected static String createUpdateStatement(String[] columns,
         String tableName) {
    	// The key column also appears in the SET list. {"ID", "NAME"} on "T" gives "UPDATE T SET
    	// ID = ? , NAME = ?  WHERE ID = ? ", so the key value is bound last, as parameter
    	// columns.length + 1.
    	return createUpdateStatement(columns, tableName, columns[0]);
    }
    
    /**
     * Generates the SQL update statement to update a single row using the
     * table name given, and the columns listed in columnList. A parameterized
     * statement is created to match an ID in tableName's IDcolumn
     * 
     * @param columns column names
     * @param tableName database table name
     * @param IDcolumn
     * @return an SQL statement string
     */
     protected static String createUpdateStatement(String[] columns,
         String tableName, String IDcolumn) {
    	StringBuffer columnsString = new StringBuffer();
    	for (int c = 0; c < columns.length; c++) {
    		if (c > 0) {
    			columnsString.append(", ");
    		}
    		columnsString.append(columns[c]).append(" = ? ");
    	}
    	
    	StringBuffer statement = new StringBuffer();
    	statement.append("UPDATE ")
    		.append(tableName)							// UPDATE TABLE
    		.append(" SET ")							// SET
    		.append(columnsString)						// COL1 = ?, COL2 = ?, ... , COLN = ?
    		.append(" WHERE " + IDcolumn + " = ? ");  	// WHERE ID = ?	
    	
    	return statement.toString();
    }

    /**
     * Generates the SQL delete statement to delete a single row using the
     * table name given.  The table must have a primary key column named "ID";
     * this primary key is used as the SQL WHERE clause search condition.
     * 
     * @param tableName database table name
     * @return an SQL statement string
     */
    protected static String createDeleteStatement(String tableName) {
    	// For example, "T" gives "DELETE FROM T WHERE ID = ? ".
    	return createDeleteStatement(tableName, "ID");
    }
    
    /**
     * Generates the SQL delete statement for a row with an ID that has a value
     * placed in a "?" in a parameterized statement
     * 
     * @param tableName database table name
     * @param columnName key column name
     * @return an SQL statement string
     */
    protected static String createDeleteStatement(String tableName, String columnName) {
    	return createDeleteStatement(tableName, new String[] {columnName});
    }
    
    /**
     * Generates an SQL delete statement matching all the given key columns
     */
    protected static String createDeleteStatement(String tableName, String[] columnNames) {
    	StringBuffer columnsString = new StringBuffer();

    	// Several key columns are joined with AND. {"A", "B"} on "T" gives "DELETE FROM T WHERE A
    	// = ?  AND B = ? ".
    	for (int c = 0; c < columnNames.length; c++) {
	    	if (c > 0) {
	    		columnsString.append(" AND ");
	    		}
	    		columnsString.append(columnNames[c]).append(" = ? ");
    		}
        return "DELETE FROM " + tableName + " WHERE " + columnsString.toString();
    }
    
    /**
     * Sets the external OID of a persistent object from its local OID when it is missing
     */
    public static void fixExternalOID(PersistentObject persistent)
    {
		// An existing external OID is never overwritten. A missing one is derived from the local
		// OID, so the local OID must already be set. Components use the component form and every
		// other object the product form.
		if (persistent.getExternalOID() == null)
		{
			if (persistent instanceof Component)
			{
				persistent.setExternalOID(KeyGenerator.getComponentExternalOID(persistent.getLocalOID()));
			} else
			{
				persistent.setExternalOID(KeyGenerator.getProductExternalOID(persistent.getLocalOID()));
			}
		}
    }

}
