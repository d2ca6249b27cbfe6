/*
 * Stores and reads the partition rows of one computer system in TLMHW.INST_PARTITION, using JDBC
 * statements on the connection of the current DB2 transaction. Each row is identified by four
 * values together: the computer system id, file system access point, mount point and index.
 * create, update and delete each send one batched statement for a whole list of
 * PartitionProperties, and findByComputer reads back every row for a computer id. Each method
 * prepares its own statement and closes it in a finally block, leaves the connection to the
 * transaction, and never commits or rolls back.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.PartitionProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPartitionDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no instance state; every method looks up the current transaction on each call.
 */
public class DB2PartitionDAO implements IPartitionDAO {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static ITracer tracer =
		LoggingHandler.getInstance().getTracer(DB2PartitionDAO.class);

    /**
     * Eleven placeholders, bound in column order; COMPUTER_SYS_ID takes the partition's id, and
     * "INDEX" is double-quoted as a delimited identifier, so the name must stay upper case.
     */
    private static String SQL_CREATE =
		"INSERT INTO TLMHW.INST_PARTITION(COMPUTER_SYS_ID, FS_ACCESS_POINT, DEV_NAME, " +
			"PARTITION_TYPE, " +
			"MEDIA_TYPE, PHYSICAL_SIZE_KB, FS_TYPE, FS_MOUNT_POINT, " +
			"FS_TOTAL_SIZE_KB, FS_FREE_SIZE_KB, \"INDEX\") " +
        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The seven SET values come first and the four key columns last, so update binds parameters in
     * a different order than create does.
     */
    private static String SQL_UPDATE = "UPDATE TLMHW.INST_PARTITION " +
			"SET DEV_NAME=?, PARTITION_TYPE=?, " +
			"MEDIA_TYPE=?, PHYSICAL_SIZE_KB=?, " +
            "FS_TYPE=?, FS_TOTAL_SIZE_KB=?, FS_FREE_SIZE_KB=? " +
			"WHERE COMPUTER_SYS_ID=? AND FS_ACCESS_POINT=? AND " +
			"FS_MOUNT_POINT=? AND \"INDEX\"=?";

    private static String SQL_DELETE =
		"DELETE FROM TLMHW.INST_PARTITION " +
            "WHERE COMPUTER_SYS_ID=? AND FS_ACCESS_POINT=? AND " +
            "FS_MOUNT_POINT=? AND \"INDEX\"=?";

    /**
     * Selects every column except COMPUTER_SYS_ID, which the caller already knows; findByComputer
     * reads the ten columns back by position 1 to 10 in this order.
     */
    private static String SQL_FIND_BY_INVENTORY_KEY =
		"SELECT FS_ACCESS_POINT, DEV_NAME, PARTITION_TYPE, " +
		"       MEDIA_TYPE, PHYSICAL_SIZE_KB, FS_TYPE, FS_MOUNT_POINT, " +
		"       FS_TOTAL_SIZE_KB, FS_FREE_SIZE_KB, \"INDEX\" " +
        "       FROM TLMHW.INST_PARTITION " +
		"WHERE COMPUTER_SYS_ID=?";

	public void create(List partitions) throws DAOException {
		// An empty list returns before the transaction or a statement is touched, so no empty
		// batch is ever executed; a null list throws NullPointerException here.
		if (partitions.isEmpty()) {
			return;
		}
		PreparedStatement insertStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			// Get a database connection
			insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
			// Create all the partition rows for a system.
			Iterator iter = partitions.iterator();
			int i;
			while(iter.hasNext()) {
				// The parameter index restarts at 1 for each partition because every batch entry
				// binds all eleven placeholders again, ending at 11 for "INDEX".
				i = 1;
				PartitionProperties partition = (PartitionProperties) iter.next();
				// Set the values to go into the columns of the database, then execute.
				insertStatement.setLong(i++, partition.getId());
				// Each string binding passes the value together with a length limit for its
				// column: 254 for the access point and mount point, 64 or 32 for the others.
				DB2Utility.setString(insertStatement, i++, partition.getFsAccessPoint(), 254);
				DB2Utility.setOptString(insertStatement, i++, partition.getDeviceName(), 64);
				DB2Utility.setOptString(insertStatement, i++, partition.getPartitionType(), 32);
				DB2Utility.setOptString(insertStatement, i++, partition.getMediaType(), 32);
				DB2Utility.setOptLong(insertStatement, i++, partition.getPhysicalSizeKB());
				DB2Utility.setOptString(insertStatement, i++, partition.getFsType(), 64);
				DB2Utility.setString(insertStatement, i++, partition.getFsMountPoint(), 254);
				DB2Utility.setOptLong(insertStatement, i++, partition.getFsTotalSizeKB());
				DB2Utility.setOptLong(insertStatement, i++, partition.getFsFreeSizeKB());
				DB2Utility.setLong(insertStatement, i++, partition.getIndex());
				insertStatement.addBatch();
			}
			// All queued rows go to the database together; the update counts are not checked, and
			// any SQLException is wrapped below while the statement is still closed.
			insertStatement.executeBatch();
		} catch (SQLException sqle) {
			// Wrap SQLException and rethrow as our own exception.
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(insertStatement);
		}
	}

	public void update(List partitions) throws DAOException {
		if (partitions.isEmpty()) {
			return;
		}
		PreparedStatement updateStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			// Get a database connection
			updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
			// Update all the partition rows for a system.
			Iterator iter = partitions.iterator();
			int i;
			while(iter.hasNext()) {
				i = 1;
				PartitionProperties partition = (PartitionProperties) iter.next();
				// Set the values to go into the columns of the database, then execute.
				DB2Utility.setOptString(updateStatement, i++, partition.getDeviceName(), 64);
				DB2Utility.setOptString(updateStatement, i++, partition.getPartitionType(), 32);
				DB2Utility.setOptString(updateStatement, i++, partition.getMediaType(), 32);
				DB2Utility.setOptLong(updateStatement, i++, partition.getPhysicalSizeKB());
				DB2Utility.setOptString(updateStatement, i++, partition.getFsType(), 64);
				DB2Utility.setOptLong(updateStatement, i++, partition.getFsTotalSizeKB());
				DB2Utility.setOptLong(updateStatement, i++, partition.getFsFreeSizeKB());
				// Bindings 8 to 11 fill the WHERE clause, so the id, access point, mount point and
				// index choose the row to change; update cannot change these four values. A row
				// that matches nothing raises no error here.
				updateStatement.setLong(i++, partition.getId());
				DB2Utility.setString(updateStatement, i++, partition.getFsAccessPoint(), 254);
				DB2Utility.setString(updateStatement, i++, partition.getFsMountPoint(), 254);
				DB2Utility.setLong(updateStatement, i++, partition.getIndex());
				updateStatement.addBatch();
			}
			updateStatement.executeBatch();
		} catch (SQLException sqle) {
			// Wrap SQLException and rethrow as our own exception.
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(updateStatement);
		}
	}

	public void delete(List partitions) throws DAOException {
		if (partitions.isEmpty()) {
			return;
		}
		PreparedStatement deleteStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			// Get a database connection
			deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
			// Delete all the partition rows for a system.
			Iterator iter = partitions.iterator();
			while(iter.hasNext()) {
				PartitionProperties partition = (PartitionProperties) iter.next();
				// Set the key values of the row to delete, then execute.
				deleteStatement.setLong(1, partition.getId());
				deleteStatement.setString(2, partition.getFsAccessPoint());
				deleteStatement.setString(3, partition.getFsMountPoint());
				deleteStatement.setLong(4, partition.getIndex());
				deleteStatement.addBatch();
			}
			deleteStatement.executeBatch();
		} catch (SQLException sqle) {
			// Wrap SQLException and rethrow as our own exception.
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(deleteStatement);
		}
	}

	public List findByComputer(long computerId) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		PartitionProperties partition = null;
		// The list is created before the query, so a computer with no partition rows yields an
		// empty list, never null.
		List partitions = new ArrayList();
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			// Get a database connection
			queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_INVENTORY_KEY);
			queryStatement.setLong(1, computerId);
			rs = queryStatement.executeQuery();
			while (rs.next()) {
                int i = 1;
				partition = new PartitionProperties();
				// COMPUTER_SYS_ID is not selected, so the id is copied from the argument onto
				// every partition.
				partition.setId(computerId);
				partition.setFsAccessPoint(rs.getString(i++));
				partition.setDeviceName(DB2Utility.getOptString(rs, i++));
				partition.setPartitionType(DB2Utility.getOptString(rs, i++));
				partition.setMediaType(DB2Utility.getOptString(rs, i++));
				partition.setPhysicalSizeKB(DB2Utility.getOptLong(rs, i++));
				partition.setFsType(DB2Utility.getOptString(rs, i++));
				partition.setFsMountPoint(DB2Utility.getOptString(rs, i++));
				partition.setFsTotalSizeKB(DB2Utility.getOptLong(rs, i++));
				partition.setFsFreeSizeKB(DB2Utility.getOptLong(rs, i++));
				partition.setIndex(DB2Utility.getLong(rs, i++));
				partitions.add(partition);
			}
		} catch (SQLException sqle) {
			// wrap SQLException and rethrow as our own exception type
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(rs);
			// The result set is closed before the statement that produced it; the connection stays
			// open for the transaction.
			DB2Utility.close(queryStatement);
		}
		return (partitions);
	}

}
