package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Abstract class that represents the aggregation step that moves data from the
 * temporary aggregation tables to their definitive tables.
 */

public abstract class AbstractMoveData extends AbstractAggregator {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. "
		+ "All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AbstractMoveData.class);

	// First timestamp of the day
	protected final Timestamp initialTimestamp;
	// Last timestamp of the day
	protected final Timestamp finalTimestamp;

	// Constructor
	public AbstractMoveData(int constant, DateValue dateToAggregate) {
		super(constant, dateToAggregate);

		// The window runs from the GMT midnight starting the aggregated day to the next GMT
		// midnight.
		this.initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
		this.finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();
	}

	// This function coordinates the temporary aggregated information from
	// temporary tables
	public void aggregate() throws SlmException {
		trace.entry("aggregate");
		
		try {
			// Order matters: drop, then transfer, then finish. Any failure stops the later calls.
			// An SQLException is converted to an SlmException and rethrown.
			dropTemporaryTables();
		    transferAggregation();
		    finish();
		    
		} catch (SQLException e) {
			DB2Utility
					.traceSQLException(
							e,
							"Unable drop, create or populate temporary usage tables");
			trace
					.log("Something got wrong when dropping, creating or populating temporary usage tables");
			throw SqlUtility.sqlToSlmException(e);
		} catch (SlmException e) {
			trace
					.log("Something got wrong when dropping, creating or populating temporary usage tables");
			throw e;
		}
		trace.exit("aggregate");
	}

	// This function drops the temporary tables
	protected abstract void dropTemporaryTables() throws SQLException;

	// This function transfers the temporary aggregated information to
	// definitive aggregated tables
	protected abstract void transferAggregation() throws SlmException;

	// Previous functions cleanups executed after data transference done
	// (for example, if we agregate in memory)
	protected abstract void finish() throws SlmException, SQLException;

	// Creates a volatile, lock-size ALL table
	protected void createTable(String table_name, String query)
			throws SQLException {
		// The table is created first, so that the lock-size and volatile changes have a table to
		// alter.
		DB2Utility.createTable(query);
		DB2Utility.alterLockSizeTable(table_name, true);
		DB2Utility.makeVolatileTable(table_name);
	}

	// Creates a table by using the specific connection and without
	// adding options on the table
	protected void createTableSimple(String table_name, Connection con)
			throws SQLException {
		// This adds no lock-size or volatile attributes. Call customizeTableAttributes afterwards
		// if they are needed.
		DB2Utility.createTable(table_name, con);
	}

	// Adds volatile mode and lock-size ALL to a table
	protected void customizeTableAttributes(String table_name)
			throws SQLException {
		DB2Utility.alterLockSizeTable(table_name, true);
		DB2Utility.makeVolatileTable(table_name);
	}

	// Drops a table in the db
	protected void dropTable(String table_name) throws SQLException {
		DB2Utility.dropTable(table_name);
	}
}
