/*
 * Maps PartNumber objects to SWCAT.PART_NUMBER, converting the sub-capacity and PVU flags between
 * booleans and short 0/1 values. Inserts take a generated ID. Loads and updates are built with the
 * PART_NUMBER column as key, and exists looks a row up by that same part-number string.
 * deleteUnusedPNs removes part numbers that no pid_part_number_rel row refers to.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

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

/**
 * 
 * PartNumber mapper
 * 
 */
public class PartNumberMapper extends AbstractMapper {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 
	
	// constants
	//

	// table being mapped
	private static final String TABLE_NAME = "SWCAT.PART_NUMBER";
	
	// columns of table being mapped
	private static final String COLUMNS[] = 
		new String[] { "ID", //1
					   "PART_NUMBER", //2
					   "SUB_CAP", //3
					   "PVU", //4
					   "DESCRIPTION", //5
					   "GUID" //6
		};
	
	// columns of table being mapped that can be updated
	private static final String UPDATABLE_COLUMNS[] =
		new String[] { "SUB_CAP", //1
					   "PVU", //2
					   "DESCRIPTION", //3
					   "GUID" //4
					};

	//
	// ctor(s)
	//
	
	public PartNumberMapper() {
		// Sets the inherited trace field used by the log call in deleteUnusedPNs.
		trace = new TraceHandler.TraceFeeder(this);
	}
	
	//
	// implementation
	//
	
	/**
	 * Removes unused Part Number objects from the database.
	 * 
	 * @throws PersistenceException if exception occurred
	 */
	public void deleteUnusedPNs() throws PersistenceException {
		
		Connection connection = null;
		PreparedStatement statement = null;

		try {
			
			connection = DatabaseManager.getConnection();
			// Deletes every part number with no row in pid_part_number_rel. After PID links are
			// removed, this clears part numbers that no PID uses.
			statement = connection.prepareStatement(this.DELETE_UNUSED_PNS);
			statement.executeUpdate();
			
			trace.jlog("deleteUnusedPNs", "Removed PNs which are not references by any PID anymore");
			
		} catch(SQLException sqlex) {
			throw new PersistenceException(sqlex);
		} finally {
			DatabaseManager.cleanUp(statement);
			DatabaseManager.cleanUp(connection);
		}
	}
	
    public Long exists(PersistentObject po) 
	throws PersistenceException {
    	
		// Returns the ID of the first row whose part_number equals the external OID, or null when
		// none matches. Statement, result set and connection are all released in finally.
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
				result = new Long(resultSet.getLong(1));
			}

		} catch(SQLException sqlex) {
			throw new PersistenceException(sqlex);			
		} finally {
			DatabaseManager.cleanUp(statement, resultSet);
			DatabaseManager.cleanUp(connection);
		}

		return result;
	}
    
    protected PersistentObject createPersistentObject() {
		return new PartNumber();
	}

    protected String deleteStatement() {
		return null;
	}
	
	protected void doInsert(PersistentObject po, PreparedStatement stmt)
	throws SQLException, PersistenceException {
		
		PartNumber pn = (PartNumber) po;		
		
		// The generated key is stored on the object before it is bound as parameter 1.
		pn.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
		stmt.setLong(1, po.getLocalOID());
		
		stmt.setString(2, pn.getExternalOID());
		// for boolean values we send short 1 if true, 0 by default 
		stmt.setShort(3, pn.isSubCap()?(short)1:(short)0);
		stmt.setShort(4, pn.isPVU()?(short)1:(short)0);
		stmt.setString(5, pn.getDescription());
		// Bind positions follow COLUMNS order: ID, PART_NUMBER, SUB_CAP, PVU, DESCRIPTION, GUID.
		stmt.setString(6, pn.getGuid());
	}

    protected PersistentObject doLoad(ResultSet rs) 
    throws SQLException, PersistenceException {

    	PartNumber po = (PartNumber) createPersistentObject();
    	    	
    	po.setLocalOID(new Long(rs.getLong(1)));
    	po.setExternalOID(rs.getString(2));
    	// Any nonzero short counts as true, so a stored 2 loads as true. A SQL NULL is read by
    	// getShort as 0 and therefore loads as false.
    	po.setSubCap(rs.getShort(3) == 0?false:true);
    	po.setPVU(rs.getShort(4) == 0?false:true);
    	po.setDescription(rs.getString(5));
    	po.setGuid(rs.getString(6));
    	// wasNull refers to the last column read, which is GUID.
    	if(rs.wasNull()) {
    		po.setGuid(null);
    	}
    	
    	return po;
	}
    
	protected void doUpdate(PersistentObject po, PreparedStatement stmt)
	throws SQLException, PersistenceException {
		PartNumber pn = (PartNumber) po;
		
		// Positions 1 to 4 follow UPDATABLE_COLUMNS. Parameter 5 is the part-number string,
		// matching the PART_NUMBER key column passed to createUpdateStatement.
		stmt.setShort(1, pn.isSubCap()?(short)1:(short)0);
		stmt.setShort(2, pn.isPVU()?(short)1:(short)0);
		stmt.setString(3, pn.getDescription());
		stmt.setString(4, pn.getGuid());
		stmt.setString(5, pn.getExternalOID());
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
		return updateStatement;
	}
	
	// SQL statements
	//
	private final String insertStatement =
	createInsertStatement(COLUMNS, TABLE_NAME);
	
	/**
	 * Both load and update use PART_NUMBER, not ID, as their key column.
	 */
	private final String loadStatement =
	createLoadStatement(COLUMNS, TABLE_NAME, "PART_NUMBER"); 
	
	private final String updateStatement =
	createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "PART_NUMBER");

	private final String SELECT_ID_BY_EXT_ID = 
		"SELECT pn.id " +
		"FROM swcat.part_number pn " +
		"WHERE pn.part_number = ?";

	private final String DELETE_UNUSED_PNS = 
		"DELETE FROM swcat.part_number " +
		"WHERE id NOT IN (" +
		"\tSELECT pn.id " +
		"\tFROM swcat.part_number pn " +
		"JOIN swcat.pid_part_number_rel ppn ON pn.id = ppn.pn_id" +
		")"; 


	
}
