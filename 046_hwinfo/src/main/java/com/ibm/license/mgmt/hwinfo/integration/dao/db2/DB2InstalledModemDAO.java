/*
 * Stores the installed modems of a computer in table TLMHW.INST_MODEM, one row per modem, keyed by
 * computer system id, modem id and index. create, update and delete each bind one batch entry per
 * list element on a single prepared statement and send them with one executeBatch call.
 * findByComputer reads one computer's rows back into InstModemProperties objects. All methods use
 * the connection of the current DB2Transaction obtained from TransactionManagerFactory, never
 * commit it, and close only their own statement and result set. Each SQLException is rethrown as
 * DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstModemProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstalledModemDAO;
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
 * DB2 implementation of DAO for installed modems of a computer. 
 * 
 * Implements the following specific functions for the installed modems:
 *         create
 *         update
 *         findByComputer
 *         delete
 */

public class DB2InstalledModemDAO implements IInstalledModemDAO{
	/** Copyright notice string. */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2InstalledModemDAO.class);

    /**
     * The seven columns give create its parameter positions: the key at 1 to 3, then port, port
     * speed, port settings and user init at 4 to 7.
     */
    private static String SQL_CREATE = 
    	"INSERT INTO TLMHW.INST_MODEM(COMPUTER_SYS_ID, MODEM_ID, INST_MODEM_ID, PORT, PORT_SPEED, PORT_SETTINGS, USER_INIT) " + 
        "        VALUES(?, ?, ?, ?, ?, ?, ?)";
        
    /**
     * The new values are bound first, at 1 to 4, and the key last, at 5 to 7; update follows
     * exactly this order.
     */
    private static String SQL_UPDATE =  
    	"UPDATE TLMHW.INST_MODEM " + 
        "SET PORT=?, PORT_SPEED=?, PORT_SETTINGS=?, USER_INIT=? "+
        "WHERE COMPUTER_SYS_ID=? AND MODEM_ID=? AND INST_MODEM_ID=?";
    
    /**
     * The computer id is not selected, so the modem id is column 1 and findByComputer fills the
     * computer id from its argument.
     */
    private static String SQL_FIND_BY_COMPUTER = 
    	"SELECT MODEM_ID, INST_MODEM_ID, PORT, PORT_SPEED, PORT_SETTINGS, USER_INIT " +
		"FROM TLMHW.INST_MODEM " +
		"WHERE COMPUTER_SYS_ID=?";
		   
    String SQL_DELETE = 
		"DELETE FROM TLMHW.INST_MODEM " + 
		"WHERE COMPUTER_SYS_ID=? AND " +
    	"      MODEM_ID=? AND INST_MODEM_ID=?";
    
    /**
     * Records in the database the given installed modems as a single batch.
     * @param instModems List of installed modems to record in the database.
     * An empty list records nothing.
     * @throws DAOException Problems with the persistence layer operations.
     */
    public void create(List instModems) throws DAOException {
    	// An empty list returns before a connection or statement is used; a null list would throw
    	// NullPointerException here.
    	if (instModems.size() == 0) return;
    	
 		PreparedStatement insertStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		// i tracks the parameter position within one modem's entry. For example, binding positions
		// 1 to 7 leaves i at 8, and it is set back to 1 before addBatch.
		int i=1;
		
		try {
			insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);			
			InstModemProperties instModem = null;
			
			Iterator itr = instModems.iterator();
			while (itr.hasNext()) {
				instModem = (InstModemProperties)itr.next();					
				insertStatement.setLong(i++, instModem.getComputerId());
				insertStatement.setString(i++, instModem.getModemId());
				insertStatement.setInt(i++, instModem.getIndex());				
				DB2Utility.setOptString(insertStatement, i++, instModem.getPort());
				// Port speed is the only optional integer column, so it uses setOptInteger; the
				// other optional values use setOptString.
				DB2Utility.setOptInteger(insertStatement, i++, instModem.getPortSpeed());
				DB2Utility.setOptString(insertStatement, i++, instModem.getPortSettings());
				DB2Utility.setOptString(insertStatement, i++, instModem.getUserInit());
				
				i=1;
				insertStatement.addBatch();				
			}
			// A failure in any entry of the batch surfaces as SQLException from this single call
			// and is rethrown below.
			insertStatement.executeBatch();
		} 
		catch (SQLException sqle) {            
			throw new DB2DAOException(sqle);
        } 
        finally {
			// This runs whether or not the batch succeeded; insertStatement is still null if
			// prepareStatement threw.
			DB2Utility.close(insertStatement);
        }  		
    }	    
  
    /**
     * Updates in the database the given installed modems as a single batch.
     * @param instModems List of modems that have to be updated.
     * @throws DAOException Problems with the persistence layer operations.
     */
    public void update(List instModems) throws DAOException {
    	if (instModems.size() == 0) return;
    	
		PreparedStatement updateStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		int i=1;		
		try {
			updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);			
			InstModemProperties instModem = null;
			
			Iterator itr = instModems.iterator();
			while (itr.hasNext()) {
				instModem = (InstModemProperties)itr.next();				
				DB2Utility.setOptString(updateStatement, i++, instModem.getPort());
				DB2Utility.setOptInteger(updateStatement, i++, instModem.getPortSpeed());
				DB2Utility.setOptString(updateStatement, i++, instModem.getPortSettings());
				DB2Utility.setOptString(updateStatement, i++, instModem.getUserInit());
				
				updateStatement.setLong(i++, instModem.getComputerId());
				updateStatement.setString(i++, instModem.getModemId());
				updateStatement.setInt(i++, instModem.getIndex());
				// Resetting the counter before the next element keeps each batch entry at
				// positions 1 to 7.
				i=1;				
				updateStatement.addBatch();				
			}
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
     * Returns a new list with one InstModemProperties per row stored for computerId, empty when
     * none match. The columns are read in the SELECT order, using getOptInteger for the port speed
     * and getOptString for the other optional values.
     */
    public List findByComputer(long computerId) throws DAOException {
    	PreparedStatement queryStatement = null;
		ResultSet rs = null;
		InstModemProperties modem = null;
		
		ArrayList modems = new ArrayList();
		int i=1;
		
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		try {
			queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_COMPUTER);
			
			queryStatement.setLong(1, computerId);
			rs = queryStatement.executeQuery();

			while (rs.next()) {	            	
				modem = new InstModemProperties();
				modem.setComputerId(computerId);
				modem.setModemId(rs.getString(i++));
				modem.setIndex(rs.getInt(i++));
				modem.setPort(DB2Utility.getOptString(rs, i++));
				// Port speed is read as an integer through DB2Utility, matching the setOptInteger
				// used to write it.
				modem.setPortSpeed(DB2Utility.getOptInteger(rs, i++));
				modem.setPortSettings(DB2Utility.getOptString(rs, i++));
				modem.setUserInit(DB2Utility.getOptString(rs, i++));
	       
	            modems.add(modem);
	            // The counter returns to 1 so the next row's modem id is read from column 1.
	            i=1;
			}		
		} catch (SQLException sqle) {            
			throw new DB2DAOException(sqle);
		} finally {
			// The result set is closed before its statement.
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
    	
    	return modems;
    }
    /**
     * Deletes each listed modem by its full key in one batch; an empty list returns at once
     * without touching the database.
     */
    public void delete(List instModems) throws DAOException {
    	if (instModems.size() == 0) return;
    	
		PreparedStatement deleteStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();		
		
		try {
			deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);			
			Iterator itr = instModems.iterator();
			while (itr.hasNext()) {
				InstModemProperties instModem = (InstModemProperties)itr.next();
				// Fixed positions 1 to 3 are used here, so no counter needs resetting between
				// entries.
				deleteStatement.setLong(1, instModem.getComputerId());
				deleteStatement.setString(2, instModem.getModemId());
				deleteStatement.setInt(3, instModem.getIndex());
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
