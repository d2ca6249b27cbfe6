/*
 * Maps PID objects to rows of the SWCAT.PID table and keeps their links to part numbers in
 * swcat.pid_part_number_rel. The protected hooks it overrides from AbstractMapper (doInsert,
 * doLoad, insertDependents, updateDependents) supply the table's columns, keys and SQL.
 * Relationship rows are written on the connection the caller passes in, so they share its
 * transaction. The lookup by external OID and the cleanup of unused PIDs each open and release
 * their own connection from DatabaseManager.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.PartNumber;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * PID mapper
 * 
 */
public class PIDMapper extends AbstractMapper {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 
	
	// constants
	//

	// table being mapped
	private static final String TABLE_NAME = "SWCAT.PID";

	// columns of table being mapped
	private static final String COLUMNS[] = new String[] { "ID", "PID" };

	//
	// ctor(s)
	//
	
	public PIDMapper() {
		// Sets the inherited trace field that the jlog calls in deleteUnusedPIDs and the
		// relationship helpers write to.
		trace = new TraceHandler.TraceFeeder(this);
	}
	
	//
	// implementation
	//
    public Long exists(PersistentObject po) 
	throws PersistenceException {
    	
		// Looks up the ID of the row whose PID column equals the object's external OID, and
		// returns null when there is no such row.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Long result = null;

		try {
			connection = DatabaseManager.getConnection();
			statement = connection.prepareStatement(this.SELECT_ID_BY_EXT_ID);

			statement.setString(1, po.getExternalOID());

			resultSet = statement.executeQuery();

			if (resultSet.next()) {
				// Only the first matching row is read, so if several rows share the PID string,
				// the ID of whichever the database returns first is used.
				result = new Long(resultSet.getLong(1));
			}

		} catch (SQLException sqlex) {
			throw new PersistenceException(sqlex);
		} finally {
			// The statement and result set are closed before the connection. Because this is in
			// finally, the connection is released even when the query throws.
			DatabaseManager.cleanUp(statement, resultSet);
			DatabaseManager.cleanUp(connection);
		}

		return result;
	}

	/**
	 * Removes unused PIDs from the database.
	 *
	 * @throws PersistenceException if exception occurred 
	 */
	public void deleteUnusedPIDs() throws PersistenceException {

		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = DatabaseManager.getConnection();
			// Deletes every PID whose id has no row in swprod_pid_rel, that is, each PID no
			// software product refers to.
			statement = connection.prepareStatement(DELETE_UNUSED_PIDS);

			statement.executeUpdate();

			// The message is logged after any successful update, including one that deleted zero
			// rows.
			trace.jlog("deleteUnusedPIDs", "Unused PID has been deleted");

		} catch (SQLException sqlex) {
			throw new PersistenceException(sqlex);
		} finally {
			DatabaseManager.cleanUp(statement);
			DatabaseManager.cleanUp(connection);
		}
	}

	
    protected PersistentObject createPersistentObject() {
		return new PID();
	}
	
    protected String deleteStatement() {
		return null;
	}

	protected void doInsert(PersistentObject po, PreparedStatement stmt)
			throws SQLException, PersistenceException {
		// The new key is taken from KeyGenerator and stored on the object before binding, so the
		// caller sees the generated local OID once the insert runs. Bind positions follow COLUMNS:
		// ID, then PID.
		po.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
		stmt.setLong(1, po.getLocalOID());
		stmt.setString(2, po.getExternalOID());
	}

	@Override
	protected void insertDependents(Connection connection, PersistentObject po)
			throws SQLException, PersistenceException {
		// Writes one relationship row per part number of the new PID, keyed by the part number's
		// local OID. An empty part-number list inserts nothing.
		PID pid = (PID) po;

		List<Long> copyPartNs = new ArrayList<Long>();
		for(PartNumber partNumber : pid.getPartNumbers()) {
			copyPartNs.add(partNumber.getLocalOID());
		}

		this.insertPidPNRel(connection, pid.getLocalOID(), copyPartNs);
		return;
	}

	@Override
	protected void updateDependents(Connection connection, PersistentObject po)
			throws SQLException, PersistenceException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;

		// Brings the stored links into line with the PID's current part numbers. It reads the
		// existing pn_id values, drops those present in both lists, deletes the ones left in the
		// old list, and inserts the ones left in the new list.
		PID pid = (PID) po;
		List<Long> oldPNs = new ArrayList<Long>();
		List<Long> newPNs = new ArrayList<Long>();

		for (PartNumber partNumber : pid.getPartNumbers()) {
			newPNs.add(partNumber.getLocalOID());
		}

		try {
			statement = connection.prepareStatement(this.SELECT_PID_PN_RELS);
			statement.setLong(1, pid.getLocalOID());
			resultSet = statement.executeQuery();

			while (resultSet.next()) {
				oldPNs.add(new Long(resultSet.getLong(1)));
			}
		} catch (SQLException sqlex) {
			throw new PersistenceException(sqlex);
		} finally {
			// Only the statement and result set are closed here, because the connection belongs to
			// the caller.
			DatabaseManager.cleanUp(statement, resultSet);
		}

		// remove common items from both lists
		long objectVar = -1;

		// Each match removes one entry from each list and then breaks, so duplicates pair off one
		// for one. Example: old [5, 7, 9] and new [7, 9, 11] leave old [5] and new [11], so the
		// link to 5 is deleted and the link to 11 is inserted.
		for (Iterator<Long> iter1 = oldPNs.iterator(); iter1.hasNext();) {
			objectVar = iter1.next().longValue();
			for (Iterator<Long> iter2 = newPNs.iterator(); iter2.hasNext();) {
				if (objectVar == iter2.next().longValue()) {
					iter1.remove();
					iter2.remove();
					break;
				}
			}
		}
		
		// delete old PID to PN relationship
		this.deletePidPNRel(connection, pid.getLocalOID(), oldPNs);

		// insert new PN to PID relationship
		this.insertPidPNRel(connection, pid.getLocalOID(), newPNs);

	}

    protected PersistentObject doLoad(ResultSet rs) 
    		throws SQLException, PersistenceException {
		// Columns are read by position in COLUMNS order: 1 is ID, 2 is PID.
		PID po = (PID) createPersistentObject();
		po.setLocalOID(new Long(rs.getLong(1)));
		po.setExternalOID(rs.getString(2));
		return po;
	}

	protected void doUpdate(PersistentObject po, PreparedStatement stmt) 
		throws SQLException, PersistenceException {
	 	// there are no updatable properties for that mapper
	}
	
	protected String insertStatement() {
		return insertStatement;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#load(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject)
	 */
	public PersistentObject load(PersistentObject po) throws PersistenceException {
		return null;
	}
	
	protected String loadStatement() {
		return loadStatement;
	}
	
	protected String updateStatement() {
		return null;
	}

	// Private methods
	
	private void insertPidPNRel(Connection connection, long newPidOid, List<Long> newPNs) 
		throws SQLException, PersistenceException {

		PreparedStatement statement = null;
		long currentPnOid = -1;

		for (Iterator<Long> iter2 = newPNs.iterator(); iter2.hasNext();) {

			currentPnOid = iter2.next().longValue();

			try {
				// A fresh statement is prepared for each part number and closed in finally before
				// the next iteration.
				statement = connection.prepareStatement(this.INSERT_PID_PN_REL);
				statement.setLong(1, newPidOid);
				statement.setLong(2, currentPnOid);

				// Each insert must affect exactly one row. Any other count raises a
				// PersistenceException and stops the loop.
				if (statement.executeUpdate() != 1) {
					throw new PersistenceException(
							"Error while trying to insert new PID to Part Number relationship");
				}
			} catch (SQLException sqlex) {
				// The failing pid/pn pair is logged, then the original SQLException is rethrown
				// unchanged to the caller.
				trace.jlog(
						"insertPidPNRel",
						String.format("Error while inserting PID_PN_REL pidOid = %d and pnOid = %d",
								newPidOid, currentPnOid));
				throw sqlex;
			} finally {
				DatabaseManager.cleanUp(statement);
			}
		}
		return;
	}
    
	private void deletePidPNRel(Connection connection, long pidOid,
			List<Long> removePNs) throws SQLException, PersistenceException {

		PreparedStatement statement = null;
		long currentPnOid = -1;

		for (Iterator<Long> iter2 = removePNs.iterator(); iter2.hasNext();) {

			currentPnOid = iter2.next().longValue();

			try {

				// Any update count other than one, including zero when the link is already gone,
				// raises a PersistenceException.
				statement = connection.prepareStatement(this.DELETE_PID_PN_REL);
				statement.setLong(1, pidOid);
				statement.setLong(2, currentPnOid);

				if (statement.executeUpdate() != 1) {
					throw new PersistenceException(
							"Error while trying to delete old PID to Part Number relationship");
				}

			} catch (SQLException sqlex) {

				trace.jlog(
						"deletePidPNRel",
						String.format("Error while deleting PID_PN_REL pidOid = %d and pnOid = %d",
								pidOid, currentPnOid));
				throw sqlex;
			} finally {
				DatabaseManager.cleanUp(statement);
			}
		}
		return;
	}

	// SQL statements
	//
	
	private final String insertStatement = createInsertStatement(COLUMNS,
			TABLE_NAME);

	/**
	 * The load statement is built with the PID column, not ID, as its key argument.
	 */
	private final String loadStatement = createLoadStatement(COLUMNS,
			TABLE_NAME, "PID");

	private final String SELECT_ID_BY_EXT_ID = 
		"SELECT p.id FROM swcat.pid p "+
		"WHERE pid = ?";

	private final String SELECT_PID_PN_RELS = 
		"SELECT p.pn_id FROM swcat.pid_part_number_rel p "+
		"WHERE p.pid_id = ?";

	private final String DELETE_PID_PN_REL = 
		"DELETE FROM swcat.pid_part_number_rel p "+
		"WHERE p.pid_id = ? AND p.pn_id = ?";

	private final String INSERT_PID_PN_REL = 
		"INSERT INTO swcat.pid_part_number_rel(pid_id, pn_id) " +
		"VALUES(?, ?)";

	private final String DELETE_UNUSED_PIDS = 	
		"DELETE FROM swcat.pid " +
		"WHERE id NOT IN (" +
		"\tSELECT p.id " +
		"\tFROM swcat.pid p " +
		"JOIN swcat.swprod_pid_rel sp ON p.id = sp.pid_id" +
		")";
	
}
