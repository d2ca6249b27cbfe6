/*
 * Renames pairs of components in a single pass: a deleted component that no signature or product
 * relation references, and another component with the same version and platform whose name is the
 * old name plus "_IBM". The old one gets "_DELETED" appended and the new one loses its last four
 * characters, so it takes over the old name. Updates are queued in two JDBC batches and committed
 * in chunks. The step is marked failed up front and reset only after the final commit returns.
 */
package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import com.ibm.license.mgmt.admin.catalog.DBCorruptedException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.utils.StepsErrorHandler;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class UnlinkedComponentsCleaner {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
	/**
	 * Pairs queued before both batches run and commit; with 250 pairs, commits happen after pairs
	 * 100 and 200, and the last 50 go in the final flush.
	 */
	private static final int COMMIT_RATE = 100;
	
	/**
	 * Static, but assigned only in the constructor, so the cleaning method needs an instance to
	 * have been built first.
	 */
	private static TraceHandler.TraceFeeder trace = null;
	
	/**
	 * The escaped underscore makes LIKE match a literal "_IBM" ending instead of any character
	 * plus "IBM". SUBSTR drops the last four characters, so "Foo_IBM" pairs with an old component
	 * named "Foo". NEW_ID and OLD_ID are read by position as columns 1 and 2.
	 */
	private static final String SQL_SELECT_COMPONENT_TO_RENAME =
		"SELECT NEW_COMPONENTS.ID AS NEW_ID, OLD_COMPONENTS.ID AS OLD_ID FROM " +
		"\tSWCAT.COMPONENT AS NEW_COMPONENTS INNER JOIN SWCAT.COMPONENT AS OLD_COMPONENTS " +
		"\tON ( NEW_COMPONENTS.ID <> OLD_COMPONENTS.ID " +
		"\t\tAND NEW_COMPONENTS.VERSION = OLD_COMPONENTS.VERSION " +
		"\t\tAND NEW_COMPONENTS.PLATFORM = OLD_COMPONENTS.PLATFORM " +
		"\t) WHERE\tOLD_COMPONENTS.DELETED=1 " +
		"\tAND OLD_COMPONENTS.ID NOT IN ( " +
		"\t\tSELECT DISTINCT COMPONENT_ID " +
		"\t\tFROM SWCAT.COMP_SIG_REL " +
		"\t)" +
		"\tAND OLD_COMPONENTS.ID NOT IN ( " +
		"\t\tSELECT DISTINCT COMPONENT_ID " +
		"\t\tFROM SWCAT.SWPROD_COMP_REL " +
		"\t) " +
		"\tAND NEW_COMPONENTS.NAME LIKE '%\\_IBM' ESCAPE '\\' " +
		"\tAND SUBSTR(NEW_COMPONENTS.NAME,1,LENGTH(NEW_COMPONENTS.NAME)-4)=OLD_COMPONENTS.NAME";
	
	/**
	 * Appends the suffix, so "Foo" becomes "Foo_DELETED".
	 */
	private static final String SQL_RENAME_OLD_COMPONENT = "UPDATE SWCAT.COMPONENT SET NAME=CONCAT(NAME,'_DELETED') WHERE ID=?";
	
	/**
	 * Strips the four-character "_IBM" suffix, so "Foo_IBM" becomes "Foo", the name the old
	 * component just gave up.
	 */
	private static final String SQL_RENAME_NEW_COMPONENT = "UPDATE SWCAT.COMPONENT SET NAME=SUBSTR(NAME,1,LENGTH(NAME)-4) WHERE ID=?";
	
	public UnlinkedComponentsCleaner() {
		trace = new TraceHandler.TraceFeeder(this);
	}
	
	/**
	 * Finds deleted components that are linked to neither signatures nor products and that have a
	 * counterpart with the same version and platform whose name carries an "_IBM" suffix. The old
	 * component gets "_DELETED" appended to its name and the new one loses the "_IBM" suffix.
	 */
	public void cleanUnlinkedComponents() throws PersistenceException, DBCorruptedException {
		trace.entry("cleanUnlinkedComponents");
		StepsErrorHandler errorH = StepsErrorHandler.getInstance();
		// Step stays marked as failed unless it completes
		errorH.setSetpFailed(StepsErrorHandler.UNLINKED_COMP_CLEANER);
				
		Connection con = null;
		PreparedStatement componentSelectorStatement = null;
		PreparedStatement renameOldComponent = null;
		PreparedStatement renameNewComponent = null;
		ResultSet componentsToRename = null;
		
		try {
			trace.jdebug("cleanUnlinkedComponents", "Creating connection...");
			con = DatabaseManager.getConnection();
			
			trace.jdebug("cleanUnlinkedComponents", "Preparing statements");
			componentSelectorStatement = con.prepareStatement(SQL_SELECT_COMPONENT_TO_RENAME);
			renameNewComponent = con.prepareStatement(SQL_RENAME_NEW_COMPONENT);
			renameOldComponent = con.prepareStatement(SQL_RENAME_OLD_COMPONENT);
			
			trace.jdebug("cleanUnlinkedComponents", "Executing query...");
			long queryStartTimestamp = System.currentTimeMillis();
			componentsToRename = componentSelectorStatement.executeQuery();
			trace.jdebug("cleanUnlinkedComponents", "Query executed: " + (System.currentTimeMillis()-queryStartTimestamp) + "ms elapsed");
			
			int count = 0;
			
			long newId, oldId;
			
			// Each row adds exactly one update to each batch, so the two batches always hold the
			// same number of entries.
			while(componentsToRename.next()) {
				newId = componentsToRename.getLong(1);
				oldId = componentsToRename.getLong(2);
				
				trace.jdebug("cleanUnlinkedComponents", "Current ID pair (old/new): (" + oldId + ", " + newId + ")");
				
				// New component
				renameNewComponent.setLong(1, newId);

				renameNewComponent.addBatch();
				
				// Old component
				renameOldComponent.setLong(1, oldId);
				 
				renameOldComponent.addBatch();
				
				count++;
				if (count%COMMIT_RATE==0) {
					trace.jdebug("cleanUnlinkedComponents", "Commit point reached");
					// The old-component batch runs before the new-component batch, so within each
					// commit the old name is suffixed before the new component takes it.
					renameOldComponent.executeBatch();
					renameNewComponent.executeBatch();
					DatabaseManager.commit(con);
					// Resetting keeps the counter within COMMIT_RATE.
					count=0;
				}
			}
			
			// Flushes the pairs left after the last commit point; with no matching rows both
			// batches are empty and only the commit runs.
			renameOldComponent.executeBatch();
			renameNewComponent.executeBatch();
			DatabaseManager.commit(con);	
		
		} catch(SQLException sqlEx) {
			trace.jerror("cleanUnlinkedComponents", sqlEx);
			trace.exit("cleanUnlinkedComponents");
			// Undoes only the uncommitted batches; chunks already committed at earlier commit
			// points stay renamed.
			DatabaseManager.rollback(con);
			throw new PersistenceException(sqlEx);
		} finally {
			trace.jdebug("cleanUnlinkedComponents", "Cleaning done");
			// Runs on both the success and the failure path.
			DatabaseManager.cleanUp(con);
			trace.exit("cleanUnlinkedComponents");
		}
		
		// Step successful
		errorH.resetStep(StepsErrorHandler.UNLINKED_COMP_CLEANER);
	}
}
