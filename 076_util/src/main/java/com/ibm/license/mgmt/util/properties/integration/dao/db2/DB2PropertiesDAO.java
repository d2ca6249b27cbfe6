/*
 * Reads and writes rows of the LIC.PROPERTY table: named values tied to an entity by type and id,
 * each valid from a start to an end timestamp. Every method takes the connection of the current
 * DB2Transaction from TransactionManagerFactory, and none of them commits or closes that
 * connection. SQL failures come back as DB2DAOException. Lookups either copy every matching row
 * into a list or hand the open statement and result set to a PropertyIterator. Both paths build
 * PropertyParameters from the nine selected columns in the same order. Writes insert a row, update
 * one by name, entity type, entity id and start date, or batch-delete by id.
 */
package com.ibm.license.mgmt.util.properties.integration.dao.db2;

import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2ResultIterator;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.dto.PropertyParameters;
import com.ibm.license.mgmt.util.properties.integration.dao.IPropertiesDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DB2PropertiesDAO implements IPropertiesDAO {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/**
	 * Overlap query: the first placeholder takes the window's end and the second its start. A row
	 * matches when its validity interval intersects the window at any point.
	 */
	private static final String SQL_FIND_PROPERTIES_BY_POLICY =
			"SELECT id, name, intvalue, strvalue, entity_id, entity_type, parent_id, start_date, end_date " +
			"FROM lic.property " +
			"WHERE start_date <= ? AND end_date >= ? AND entity_type = ?";
	private static final String SQL_DELETE_PROPERTIES_BY_ID =
		"DELETE " +
		"FROM LIC.PROPERTY " +
		"WHERE ID = ? ";
	/**
	 * Unlike the lookups, this selects only rows whose whole interval lies inside the window:
	 * START_DATE at or after the first bound and END_DATE at or before the second.
	 */
	private static final String SQL_FIND_PROPERTY_ID =
		"SELECT ID " +
		"FROM LIC.PROPERTY " +
		"WHERE START_DATE >= ? AND END_DATE <= ?";
	/**
	 * The column order here puts STRVALUE before INTVALUE and ENTITY_TYPE before ENTITY_ID, which
	 * differs from the SELECTs. create binds parameters to match this list, not the query column
	 * order.
	 */
	private static final String SQL_CREATE_PROPERTIES =
		"INSERT INTO LIC.PROPERTY (ID,NAME,STRVALUE,INTVALUE,ENTITY_TYPE,ENTITY_ID,PARENT_ID,START_DATE,END_DATE) values (?,?,?,?,?,?,?,?,?)";
	
	private static final String SQL_FIND_PROPERTIES_BY_ENTITIID =
		"SELECT id, name, intvalue, strvalue, entity_id, entity_type, parent_id, start_date, end_date " +
		"FROM lic.property " +
		"WHERE start_date <= ? AND end_date >= ? AND entity_type = ? AND entity_id = ?";
	
	private static final String SQL_FIND_PROPERTIES_BY_SECONDARY_KEY = 
		 "SELECT id, name, intvalue, strvalue, entity_id, entity_type, parent_id, start_date, end_date " +
		 "FROM lic.property " +
		 "WHERE name = ? AND entity_type = ? AND  entity_id = ? AND start_date = ?";
	
	/**
	 * Name, entity type, entity id and start date act as the secondary key. Only the values and
	 * the end date can change; the start date stays fixed.
	 */
	private static final String SQL_UPDATE_PROPERTIES_BY_SECONDARY_KEY = 
	    "UPDATE lic.property " +
	    "SET (intvalue, strvalue, end_date) = (?, ?, ?) " +
		"WHERE name = ? AND entity_type = ? AND  entity_id = ? AND start_date = ?";
	
	/**
	 * Changes only intvalue. The match also requires strvalue and end_date to equal the given
	 * values, so a row whose string value or end date has moved on is left untouched.
	 */
	private static final String SQL_UPDATE_PROPERTIES_INT_VALUE = 
		"UPDATE lic.property " +
		"SET (intvalue) = (?) " +
		"WHERE strvalue = ? AND end_date = ? AND name = ? AND entity_type = ? AND  entity_id = ? AND start_date = ?";
	
    /**
     * With a window from T1 to T2, a row valid from T0 to T3, where T0 < T1 < T3 < T2, is returned
     * because T0 <= T2 and T3 >= T1. The statement and result set stay open and belong to the
     * returned iterator.
     */
    public IResultIterator findProperties(short entityType,
            SelectionPolicy selectionPolicy) throws DAOException {
    	 DB2Transaction transaction =
             (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
    	 PreparedStatement queryStatement = null;
	    ResultSet rs = null;
	    try {
	        Connection conn = transaction.getConnection();
	        queryStatement = conn.prepareStatement(SQL_FIND_PROPERTIES_BY_POLICY);
	        // End time goes to the start_date placeholder and start time to the end_date
	        // placeholder; this swap is what makes the query an overlap test.
	        queryStatement.setTimestamp(1, selectionPolicy.getEndTime());
			queryStatement.setTimestamp(2, selectionPolicy.getStartTime());
	        queryStatement.setShort(3,  entityType);
	       	rs = queryStatement.executeQuery();
	    } catch (SQLException sqle) {
	        // Only failure paths close here. On success the iterator still needs both objects
	        // open.
	        DB2Utility.close(rs);
	        DB2Utility.close(queryStatement);
	        throw new DB2DAOException(sqle);
	    } catch (RuntimeException sqle) {
	        DB2Utility.close(rs);
	        DB2Utility.close(queryStatement);
	        throw sqle;
	    }
	    return new PropertyIterator(queryStatement, rs);
    }
    
    /**
     * The row count from executeUpdate is ignored, so a key that matches nothing completes without
     * any signal.
     */
    public void updateProperties(PropertyParameters properties)
			throws DAOException {
		DB2Transaction transaction =
				(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement updateStatement = null;

		try {
			Connection conn = transaction.getConnection();
			updateStatement = conn.prepareStatement(SQL_UPDATE_PROPERTIES_BY_SECONDARY_KEY);
			// The int and string values go through DB2Utility's optional setters, while the key
			// columns use plain JDBC setters.
			DB2Utility.setOptLong(updateStatement, 1, properties.getIntValue());
			DB2Utility.setOptString(updateStatement, 2, properties.getStringValue());
			updateStatement.setTimestamp(3, properties.getEndTime());
			updateStatement.setString(4, properties.getName());
			updateStatement.setShort(5, properties.getEntityType());
			updateStatement.setLong(6, properties.getEntityId());
			updateStatement.setTimestamp(7, properties.getStartTime());
			updateStatement.executeUpdate();
		} catch (SQLException sqle) {
			DB2Utility.close(updateStatement);
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(updateStatement);
		}
	}
    
    
    /**
     * Returns the first matching row, or null when none matches. Any further rows with the same
     * key are not read.
     */
    public PropertyParameters findPropertiesBySecondaryKey(String name, short entityType, long entityId, 
    		Timestamp startDate) throws DAOException {
    	 
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        PropertyParameters pp = null;
        DB2Transaction transaction =
                 (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
    	try {
	        Connection conn = transaction.getConnection();
	        queryStatement = conn.prepareStatement(SQL_FIND_PROPERTIES_BY_SECONDARY_KEY);
			queryStatement.setString(1, name);
			queryStatement.setShort(2,  entityType);
			queryStatement.setLong(3, entityId);
			queryStatement.setTimestamp(4, startDate);
	       	rs = queryStatement.executeQuery();
	       	if (rs.next()) {
	       		// Columns map in SELECT order: id, name, int value, string value, entity id,
	       		// entity type, parent id, start, end. PropertyIterator and the list lookup use the
	       		// same mapping.
	       		pp = new PropertyParameters(
	       				rs.getLong(1),
	       				rs.getString(2),
       					DB2Utility.getOptLong(rs, 3),
	       				DB2Utility.getOptString(rs, 4),
	       				rs.getLong(5),
	       				rs.getShort(6),
	       				DB2Utility.getOptLong(rs, 7),
	       				rs.getTimestamp(8),
	       				rs.getTimestamp(9)
	       				);
	       	}
	    } catch (SQLException sqle) {
	        throw new DB2DAOException(sqle);
	    } finally {
	    	DB2Utility.close(rs);
	    	DB2Utility.close(queryStatement);
	    }
	    return pp;
    }
    
    /**
     * All deletes reuse one prepared statement: each id adds one batch entry, and a single
     * executeBatch sends them. Each element must be a Long, or the cast throws ClassCastException
     * before anything runs.
     */
    public void delete (Collection propertiesId) throws DAOException {
		DB2Transaction transaction =
				(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement deleteStatement = null;
		try {
			Connection conn = transaction.getConnection();
			deleteStatement = conn.prepareStatement(SQL_DELETE_PROPERTIES_BY_ID);
			Iterator idIter = propertiesId.iterator();
			while (idIter.hasNext()) {
				DB2Utility.setOptLong(deleteStatement, 1, (Long)idIter.next());
				deleteStatement.addBatch();
			}
			// With an empty collection nothing was added, so the batch carries no commands.
			deleteStatement.executeBatch();
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(deleteStatement);
		}
    }
    
	/**
	 * Collects the ids of rows contained in the archive window, up to maxRows of them. The ids are
	 * returned as a list after the statement and result set are closed.
	 */
	public Collection findPropertiesIds(ArchivePolicy policy, int maxRows) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rsId = null;
		ArrayList idCol = new ArrayList();
		DB2Transaction transaction =
				(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			Connection conn = transaction.getConnection();
			queryStatement = conn.prepareStatement(SQL_FIND_PROPERTY_ID);
	        // JDBC treats a limit of zero as no limit, so maxRows of 0 returns every contained
	        // row.
	        queryStatement.setMaxRows(maxRows);
	        queryStatement.setTimestamp(1, policy.getStartTime());
			queryStatement.setTimestamp(2, policy.getEndTime());
			rsId = queryStatement.executeQuery();
			while (rsId.next()) {
				idCol.add(DB2Utility.getOptLong(rsId, 1));
			}
			return idCol;
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(rsId);
			DB2Utility.close(queryStatement);
		}
	}
	
	/**
	 * The caller supplies the id. Parent id and int value go through the optional setter, while
	 * the string value is bound directly.
	 */
	public void create(PropertyParameters properties) throws DAOException {
		DB2Transaction transaction =
				(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement insertStatement = null;
		
		try {
			Connection conn = transaction.getConnection();
			insertStatement = conn.prepareStatement(SQL_CREATE_PROPERTIES);
			insertStatement.setLong(1, properties.getId());
			insertStatement.setString(2, properties.getName());
			insertStatement.setString(3, properties.getStringValue());
			DB2Utility.setOptLong(insertStatement, 4, properties.getIntValue());
			// The short entity type is widened and bound with setInt.
			insertStatement.setInt(5, properties.getEntityType());
			insertStatement.setLong(6, properties.getEntityId());
			DB2Utility.setOptLong(insertStatement, 7, properties.getParentId());
			insertStatement.setTimestamp(8, properties.getStartTime());
			insertStatement.setTimestamp(9, properties.getEndTime());
			insertStatement.executeUpdate();
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(insertStatement);
		}
	}
	
	/**
	 * Eager form of findPropertiesByEntityId: it adds the entity_id filter to the overlap test and
	 * copies every row before closing. No match gives an empty list, not null.
	 */
	public Collection findProperties(short entityType, long entityId, SelectionPolicy selectionPolicy)
		throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		ArrayList propColl = new ArrayList();
		try {
			DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
					.getTransactionManager().getTransaction();
			Connection conn = transaction.getConnection();
			queryStatement = conn
					.prepareStatement(SQL_FIND_PROPERTIES_BY_ENTITIID);
			// The same end-then-start binding as in the policy lookup keeps this an overlap test.
			queryStatement.setTimestamp(1, selectionPolicy.getEndTime());
			queryStatement.setTimestamp(2, selectionPolicy.getStartTime());
			queryStatement.setShort(3, entityType);
			queryStatement.setLong(4, entityId);
			rs = queryStatement.executeQuery();
			while (rs.next()) {
					propColl.add(new PropertyParameters(rs.getLong(1), rs
							.getString(2), DB2Utility.getOptLong(rs, 3), DB2Utility
							.getOptString(rs, 4), rs.getLong(5), rs.getShort(6),
							DB2Utility.getOptLong(rs, 7), rs.getTimestamp(8), rs
									.getTimestamp(9)));
				}
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
		return propColl;
	}
	
	/**
	 * Runs the same query as the list form but returns a lazy iterator over the open result set.
	 * The statement and result set are closed here only when preparing, binding or executing
	 * fails.
	 */
	public IResultIterator findPropertiesByEntityId(short entityType,
			long entityId, SelectionPolicy selectionPolicy) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		try {
			DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
					.getTransactionManager().getTransaction();
			Connection conn = transaction.getConnection();
			queryStatement = conn
					.prepareStatement(SQL_FIND_PROPERTIES_BY_ENTITIID);
			queryStatement.setTimestamp(1, selectionPolicy.getEndTime());
			queryStatement.setTimestamp(2, selectionPolicy.getStartTime());
			queryStatement.setShort(3, entityType);
			queryStatement.setLong(4, entityId);
			rs = queryStatement.executeQuery();
		} catch (SQLException sqle) {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
			throw new DB2DAOException(sqle);
		} catch (RuntimeException sqle) {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
			throw sqle;
		}
		return new PropertyIterator(queryStatement, rs);
	}
	
	/**
	 * Maps the cursor's current row using the rs field inherited from DB2ResultIterator. It relies
	 * on the base class to move the cursor.
	 */
	private class PropertyIterator extends DB2ResultIterator {
	    public PropertyIterator(Statement stmt, ResultSet rs) {
	        super(stmt, rs);
	    }
	    
	    @Override
	    public Object nextObject() throws SQLException {
	        return new PropertyParameters(rs.getLong(1), rs.getString(2),
	                DB2Utility.getOptLong(rs, 3), DB2Utility.getOptString(rs, 4),
	                rs.getLong(5), rs.getShort(6),
	                DB2Utility.getOptLong(rs, 7), rs.getTimestamp(8),
	                rs.getTimestamp(9));
	    }
	}
	
	/**
	 * The seven bindings follow the placeholder order of SQL_UPDATE_PROPERTIES_INT_VALUE: the new
	 * int value first, then the six match columns. The string value and end time are match
	 * conditions here, not values written.
	 */
	public void updatePropertiesIntValue(PropertyParameters properties)
	throws DAOException {
	DB2Transaction transaction =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
	PreparedStatement updateStatement = null;
	
	try {
		Connection conn = transaction.getConnection();
		updateStatement = conn.prepareStatement(SQL_UPDATE_PROPERTIES_INT_VALUE);
		DB2Utility.setOptLong(updateStatement, 1, properties.getIntValue());
		DB2Utility.setOptString(updateStatement, 2, properties.getStringValue());
		updateStatement.setTimestamp(3, properties.getEndTime());
		updateStatement.setString(4, properties.getName());
		updateStatement.setShort(5, properties.getEntityType());
		updateStatement.setLong(6, properties.getEntityId());
		updateStatement.setTimestamp(7, properties.getStartTime());
		// As in updateProperties, zero matched rows is not reported.
		updateStatement.executeUpdate();
	} catch (SQLException sqle) {
		DB2Utility.close(updateStatement);
		throw new DB2DAOException(sqle);
	} finally {
		DB2Utility.close(updateStatement);
	}
	}
}
