/*
 * Stores and reads the mouse rows of TLMHW.INST_MOUSE, each tied to a computer by computer id,
 * mouse id and an index. It batch-inserts and batch-deletes lists of InstMouseProperties and loads
 * every row for one computer; no update is offered. Each method prepares its statement on the
 * connection of the current DB2Transaction from TransactionManagerFactory, so the work joins the
 * caller's transaction. Failures are rethrown as DB2DAOException, with statements and result sets
 * closed in finally.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstMouseProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstMouseDAO;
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

public class DB2InstMouseDAO implements IInstMouseDAO {

	public static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static ITracer tracer = LoggingHandler.getInstance().getTracer(
			DB2InstMouseDAO.class);

	// SQL statements
	private static String SQL_CREATE =
			"INSERT INTO TLMHW.INST_MOUSE(COMPUTER_SYS_ID, MOUSE_ID, INST_MOUSE_ID)"
					+ "         VALUES(?, ?, ?)";

	String SQL_DELETE =
			"DELETE FROM TLMHW.INST_MOUSE WHERE COMPUTER_SYS_ID=? AND MOUSE_ID=? AND INST_MOUSE_ID=?";

	private static String SQL_FIND_BY_COMPUTER =
			"SELECT MOUSE_ID, INST_MOUSE_ID FROM TLMHW.INST_MOUSE WHERE COMPUTER_SYS_ID=?";

	/**
	 * An empty list returns without touching the transaction.
	 */
	public void create(List instMouses) throws DAOException {
		if (instMouses.size() == 0)
			return;
		PreparedStatement insertStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		// The bind counter lives outside the loop, so it must be reset after each row.
		int i = 1;
		try {
			insertStatement =
					(tx.getConnection()).prepareStatement(SQL_CREATE);
			InstMouseProperties instMouse = null;
			for (Iterator itr = instMouses.iterator(); itr.hasNext();) {
				instMouse = (InstMouseProperties) itr.next();
				insertStatement.setLong(i++, instMouse.getComputerId());
				insertStatement.setString(i++, instMouse.getMouseId());
				insertStatement.setInt(i++, instMouse.getIndex());
				// Without this reset the second row would bind positions 4, 5 and 6, which the
				// three-parameter INSERT does not have; with it, every row uses 1, 2 and 3.
				i = 1;
				insertStatement.addBatch();
			}

			// All rows are sent in one batch and the returned counts are ignored.
			insertStatement.executeBatch();

		}
		catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		}
		finally {
			DB2Utility.close(insertStatement);
		}
	}

	public List findByComputer(long computerId) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		InstMouseProperties mouse = null;
		ArrayList mouses = new ArrayList();
		// Reset to 1 at the end of each row so that every row reads columns 1 and 2.
		int i = 1;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		try {
			queryStatement =
					(tx.getConnection()).prepareStatement(SQL_FIND_BY_COMPUTER);
			queryStatement.setLong(1, computerId);
			rs = queryStatement.executeQuery();
			while (rs.next()) {
				mouse = new InstMouseProperties();
				// The SELECT does not return COMPUTER_SYS_ID, so the argument supplies it.
				mouse.setComputerId(computerId);
				mouse.setMouseId(rs.getString(i++));
				mouse.setIndex(rs.getInt(i++));
				mouses.add(mouse);
				i = 1;
			}
		}
		catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
		return mouses;
	}

	/**
	 * Every element's full key is bound at fixed positions 1 to 3, so no counter is needed.
	 */
	public void delete(List instMouses) throws DAOException {
		if (instMouses.size() == 0)
			return;
		PreparedStatement deleteStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		try {
			deleteStatement =
					(tx.getConnection()).prepareStatement(SQL_DELETE);
			for (Iterator itr = instMouses.iterator(); itr.hasNext();) {
				InstMouseProperties instMouse =
						(InstMouseProperties) itr.next();
				deleteStatement.setLong(1, instMouse.getComputerId());
				deleteStatement.setString(2, instMouse.getMouseId());
				deleteStatement.setInt(3, instMouse.getIndex());
				deleteStatement.addBatch();
			}
			deleteStatement.executeBatch();
		}
		catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		}
		finally {
			DB2Utility.close(deleteStatement);
		}
	}
}
