/*
 * Stores and reads the printer rows of TLMHW.INST_PRINTER, keyed by computer id, printer id and an
 * index, with six descriptive columns: name, location, local flag, driver name, driver version and
 * port. It batch-inserts, batch-updates and batch-deletes lists of InstPrinterProperties and loads
 * every row for one computer. Each method prepares its statement on the connection of the current
 * DB2Transaction from TransactionManagerFactory, so writes join the caller's transaction rather
 * than committing on their own. Any SQLException is rethrown as DB2DAOException once the statement
 * and result set are closed.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstPrinterProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstPrinterDAO;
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

public class DB2InstPrinterDAO implements IInstPrinterDAO {

	public static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static ITracer tracer = LoggingHandler.getInstance().getTracer(
			DB2InstPrinterDAO.class);

	// SQL statements
	private static String SQL_CREATE =
			"INSERT INTO TLMHW.INST_PRINTER(COMPUTER_SYS_ID, PRINTER_ID, INST_PRINTER_ID, PRINTER_NAME, "
					+ "PRINTER_LOCATION, PRINTER_IS_LOCAL, DRV_NAME, DRV_VERS, PORT_NAME)"
					+ "         VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The six descriptive columns are SET first and the three key columns follow in the WHERE
	 * clause, which fixes the bind order in update.
	 */
	private static String SQL_UPDATE =
			"UPDATE TLMHW.INST_PRINTER SET PRINTER_NAME=?, PRINTER_LOCATION=?, PRINTER_IS_LOCAL=?, DRV_NAME=?, "
					+ "DRV_VERS=?, PORT_NAME=? WHERE COMPUTER_SYS_ID=? AND PRINTER_ID=? AND INST_PRINTER_ID=?";

	String SQL_DELETE =
			"DELETE FROM TLMHW.INST_PRINTER WHERE COMPUTER_SYS_ID=? AND "
					+ "      PRINTER_ID=? AND "
					+ "      INST_PRINTER_ID=?";

	/**
	 * Select order fixes the read positions in findByComputer: PRINTER_ID at 1, INST_PRINTER_ID at
	 * 2, then the six descriptive columns at 3 to 8.
	 */
	private static String SQL_FIND_BY_COMPUTER =
			"SELECT PRINTER_ID, INST_PRINTER_ID, PRINTER_NAME, PRINTER_LOCATION, PRINTER_IS_LOCAL, DRV_NAME, "
					+ "DRV_VERS, PORT_NAME "
					+ "FROM TLMHW.INST_PRINTER WHERE COMPUTER_SYS_ID=?";

	/**
	 * An empty list returns before the transaction is fetched or a statement prepared.
	 */
	public void create(List instPrinters) throws DAOException {
		if (instPrinters.size() == 0)
			return;
		PreparedStatement insertStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		int i = 1;
		try {
			insertStatement =
					(tx.getConnection()).prepareStatement(SQL_CREATE);
			InstPrinterProperties instPrinter = null;
			for (Iterator itr = instPrinters.iterator(); itr.hasNext();) {
				instPrinter = (InstPrinterProperties) itr.next();
				// The key fields are bound directly, while the descriptive fields go through
				// DB2Utility.setOptString, here without the length argument the IPv6 DAO passes.
				insertStatement.setLong(i++, instPrinter.getComputerId());
				insertStatement.setString(i++, instPrinter.getPrinterId());
				insertStatement.setInt(i++, instPrinter.getIndex());
				DB2Utility.setOptString(insertStatement, i++, instPrinter
						.getPrinterName());
				DB2Utility.setOptString(insertStatement, i++, instPrinter
						.getPrinterLocation());
				DB2Utility.setOptString(insertStatement, i++, instPrinter
						.getPrinterIsLocal());
				DB2Utility.setOptString(insertStatement, i++, instPrinter
						.getDrvName());
				DB2Utility.setOptString(insertStatement, i++, instPrinter
						.getDrvVersion());
				DB2Utility.setOptString(insertStatement, i++, instPrinter
						.getPortName());
				// The counter is shared across rows, so it is set back to 1 before the next
				// element; otherwise the second row would start at position 10, beyond the nine
				// parameters.
				i = 1;
				insertStatement.addBatch();
			}

			// One executeBatch sends every queued row; the returned counts are not checked.
			insertStatement.executeBatch();

		}
		catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		}
		finally {
			DB2Utility.close(insertStatement);
		}
	}

	/**
	 * Element fields bind as name, location, local flag, driver name, driver version and port at 1
	 * to 6, then computer id, printer id and index at 7 to 9.
	 */
	public void update(List instPrinters) throws DAOException {
		if (instPrinters.size() == 0)
			return;
		PreparedStatement updateStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		int i = 1;
		try {
			updateStatement =
					(tx.getConnection()).prepareStatement(SQL_UPDATE);
			InstPrinterProperties instPrinter = null;
			for (Iterator itr = instPrinters.iterator(); itr.hasNext();) {
				instPrinter = (InstPrinterProperties) itr.next();
				DB2Utility.setOptString(updateStatement, i++, instPrinter
						.getPrinterName());
				DB2Utility.setOptString(updateStatement, i++, instPrinter
						.getPrinterLocation());
				DB2Utility.setOptString(updateStatement, i++, instPrinter
						.getPrinterIsLocal());
				DB2Utility.setOptString(updateStatement, i++, instPrinter
						.getDrvName());
				DB2Utility.setOptString(updateStatement, i++, instPrinter
						.getDrvVersion());
				DB2Utility.setOptString(updateStatement, i++, instPrinter
						.getPortName());
				updateStatement.setLong(i++, instPrinter.getComputerId());
				updateStatement.setString(i++, instPrinter.getPrinterId());
				updateStatement.setInt(i++, instPrinter.getIndex());
				// Reset so the next element binds from position 1 again.
				i = 1;
				updateStatement.addBatch();
			}

			// Rows whose key matches nothing produce no error, since the batch's update counts are
			// ignored.
			updateStatement.executeBatch();

		}
		catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		}
		finally {
			DB2Utility.close(updateStatement);
		}
	}

	/**
	 * Returns a new list, empty when the computer has no printers, never null.
	 */
	public List findByComputer(long computerId) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		InstPrinterProperties instPrinter = null;
		ArrayList printers = new ArrayList();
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
				instPrinter = new InstPrinterProperties();
				// The computer id comes from the argument because the SELECT does not return it.
				instPrinter.setComputerId(computerId);
				instPrinter.setPrinterId(rs.getString(i++));
				instPrinter.setIndex(rs.getInt(i++));
				instPrinter.setPrinterName(DB2Utility.getOptString(rs, i++));
				instPrinter.setPrinterLocation(DB2Utility.getOptString(
						rs, i++));
				instPrinter.setPrinterIsLocal(DB2Utility.getOptString(rs, i++));
				instPrinter.setDrvName(DB2Utility.getOptString(rs, i++));
				instPrinter.setDrvVersion(DB2Utility.getOptString(rs, i++));
				instPrinter.setPortName(DB2Utility.getOptString(rs, i++));
				printers.add(instPrinter);
				// Reset after each row so the next row is read from column 1.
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
		return printers;
	}

	/**
	 * Only the three key fields of each element are bound, at fixed positions 1 to 3, and all rows
	 * go to DB2 in one batch.
	 */
	public void delete(List instPrinters) throws DAOException {
		if (instPrinters.size() == 0)
			return;
		PreparedStatement deleteStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		try {
			deleteStatement =
					(tx.getConnection()).prepareStatement(SQL_DELETE);
			for (Iterator itr = instPrinters.iterator(); itr.hasNext();) {
				InstPrinterProperties instPrinter =
						(InstPrinterProperties) itr.next();
				deleteStatement.setLong(1, instPrinter.getComputerId());
				deleteStatement.setString(2, instPrinter.getPrinterId());
				deleteStatement.setInt(3, instPrinter.getIndex());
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
