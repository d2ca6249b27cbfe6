/*
 * Keeps a bit mask of failed catalog steps in one row of swcat.control, stored there as a decimal
 * string. A single shared instance is reached through getInstance. setSetpFailed and resetStep set
 * or clear one step's bit by reading the value and writing it back within one committed
 * transaction. getFailedSteps decodes the same value into the defined step constants. SQL errors
 * become PersistenceException, and a non-numeric stored value becomes DBCorruptedException, each
 * after a rollback.
 */
package com.ibm.license.mgmt.admin.catalog.utils;

import com.ibm.license.mgmt.admin.catalog.DBCorruptedException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public final class StepsErrorHandler {

	private static TraceHandler.TraceFeeder trace = null;
	
	/**
	 * Each step is a distinct power of two and owns one bit of the mask, so steps combine; 1|4 = 5
	 * marks both COMPLEX_PROD_BUILDER and UNLINKED_COMP_CLEANER as failed.
	 */
	public static final int COMPLEX_PROD_BUILDER = 1;
	public static final int SWPROD_PLAT_REL = 2;
	public static final int UNLINKED_COMP_CLEANER = 4;
	public static final int CLEAN_DISABLE_LINKS = 8;
	
	/**
	 * getFailedSteps reports only the bits listed here and ignores any other set bits.
	 */
	private static final int[] DEFINED_STEPS = {
		COMPLEX_PROD_BUILDER,
		SWPROD_PLAT_REL,
		UNLINKED_COMP_CLEANER,
		CLEAN_DISABLE_LINKS
	};
	
	private final String SQL_GET_CONTROL_FIELD="SELECT ctrl_value FROM swcat.control WHERE name='CAT_MGR_ERROR_CONTROL_FIELD'";
	private final String SQL_UPDATE_CONTROL_FIELD="UPDATE swcat.control SET ctrl_value = ?  WHERE name='CAT_MGR_ERROR_CONTROL_FIELD'";
	
	private static StepsErrorHandler instance = null;
	
	private StepsErrorHandler(){
		trace = new TraceHandler.TraceFeeder(this);
	}
	
	public static StepsErrorHandler getInstance(){
		if (instance == null) instance = new StepsErrorHandler();
		return instance;
	}
	
	public void setSetpFailed(int step) throws DBCorruptedException, PersistenceException{
		assignFlag(step, true);
	}
	
	public void resetStep(int step)throws DBCorruptedException, PersistenceException{
		assignFlag(step, false);
	}
	
	/**
	 * With stored "5", resetStep(4) computes 5 & ~4 = 1 and writes "1", while setSetpFailed(2)
	 * computes 5 | 2 = 7 and writes "7".
	 */
	private void assignFlag(int step, boolean setFlag)throws DBCorruptedException, PersistenceException{
		Connection conn = null;
		Statement stmt = null;
		PreparedStatement upStmt = null;
		ResultSet rs = null;
		try{
			conn = DatabaseManager.getConnection();
			stmt = conn.createStatement();
			stmt.execute(SQL_GET_CONTROL_FIELD);
			rs = stmt.getResultSet();
			rs.next();
			// The value is stored as text, so a parse failure lands in the NumberFormatException
			// branch.
			int fieldVal = Integer.parseInt(rs.getString(1));
			if (setFlag) fieldVal |= step;
			else fieldVal &= ~step;
			upStmt = conn.prepareStatement(SQL_UPDATE_CONTROL_FIELD);
			upStmt.setString(1, new Integer(fieldVal).toString());
			upStmt.execute();
			// Committing after the update makes the change visible; either catch branch rolls
			// back, leaving the stored mask as it was.
			DatabaseManager.commit(conn);
		} catch (SQLException sqle){
			trace.jerror("setSetpFailed(int)", sqle);
			DatabaseManager.rollback(conn);
			throw new PersistenceException(sqle); 
		} catch (NumberFormatException nfe){
			DatabaseManager.rollback(conn);
			trace.jerror("setStepFailed(int)", nfe);
			trace.trace("An invalid value has been saved into the steps CONTROL field of catalog manager");
			throw new DBCorruptedException(nfe);
		} finally {
			DatabaseManager.cleanUp(stmt, rs);
			DatabaseManager.cleanUp(upStmt);
			DatabaseManager.cleanUp(conn);
		}
	}
	
	public Integer[] getFailedSteps()throws DBCorruptedException, PersistenceException{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		ArrayList steps = new ArrayList(DEFINED_STEPS.length);
		try{
			conn = DatabaseManager.getConnection();
			stmt = conn.createStatement();
			stmt.execute(SQL_GET_CONTROL_FIELD);
			rs = stmt.getResultSet();
			rs.next();
			int fieldVal = Integer.parseInt(rs.getString(1));
			DatabaseManager.commit(conn);
			// With a stored value of 9, bits 1 and 8 match, giving [1, 8] in DEFINED_STEPS order.
			for (int i=0; i<DEFINED_STEPS.length; i++){
				if ((DEFINED_STEPS[i] & fieldVal) != 0) steps.add(new Integer(DEFINED_STEPS[i]));
			}
		} catch (SQLException sqle){
			trace.jerror("setSetpFailed(int)", sqle);
			DatabaseManager.rollback(conn);
			throw new PersistenceException(sqle); 
		} catch (NumberFormatException nfe){
			DatabaseManager.rollback(conn);
			trace.jerror("setStepFailed(int)", nfe);
			trace.trace("An invalid value has been saved into the steps CONTROL field of catalog manager");
			throw new DBCorruptedException(nfe);
		} finally {
			DatabaseManager.cleanUp(stmt, rs);
			DatabaseManager.cleanUp(conn);
		}
		// The result is an empty array when no defined bit is set.
		return (Integer[])steps.toArray(new Integer[0]);
	}
}
