/*
 * Reads and writes rows of the report description table, one per report, holding a catalog update
 * time, two table version days and three system counts. findByReport takes its own connection,
 * runs a SELECT keyed on the report id and maps the first row into the nested value object.
 * doInsert is called by the DAO base with a connection the caller supplies, and binds each value
 * object's fields to a prepared INSERT in a fixed column order. doLoad and doUpdate always throw,
 * so this class can only create and read rows, never change them.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * This is a Data Access Object for the IBM_REPORT_DESC table.
 * doLoad and doUpdate are not supported.
 */
 
public class IBMReportDescDAO extends DAO {
	
	final static String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	
	/**
	 * findByReport reads the six selected columns by position 1 to 6, so reordering them here
	 * means changing the reads there as well.
	 */
	private static final String SQL_FIND_BY_REPORT =
			"SELECT " +
			"	CATALOG_UPDATE, " +
			"	VUT_VERSION, " +
			"	DISC_SYSTEMS, " +
			"	EXCL_DISC_SYSTEMS, " +
			"	SYSTEMS_NO_AGENTS, " +
			"	TIER_VERSION " +
			"FROM " +
			"	ADM.IBM_REPORT_DESC " +
			"WHERE " +
			"	REPORT_ID = ? ";

	/**
	 * The placeholders line up with the binding order in doInsert: report id first, then catalog
	 * update, PVU version, the three counts and the tier version last.
	 */
	private static final String SQL_INSERT =
			"INSERT INTO " +
			"	adm.ibm_report_desc " +
			"	( " +
			"		report_id, " +
			"		catalog_update, " +
			"		vut_version, " +
			"		disc_systems, " +
			"		excl_disc_systems, " +
			"		systems_no_agents, " +
			"		tier_version " +
			"	) VALUES (?,?,?,?,?,?,?)";

	/** 
	 * Finds a version of all the tables used for a specific report
	 */
	public IBMReportDescVO findByReport(long reportId) throws SlmException {
		// The connection comes from the DAO base and goes back in the finally block, so it is
		// released on success, on an empty result and on failure alike.
		Connection connection = getConnection();
		PreparedStatement findBySystemTypeStatement = null;
		ResultSet findBySystemTypeCursor = null;
		IBMReportDescVO reportDescVO = null;

		try {
			findBySystemTypeStatement = connection.prepareStatement(SQL_FIND_BY_REPORT);
			DB2Utility.setLong(findBySystemTypeStatement, 1, reportId);

			findBySystemTypeCursor = findBySystemTypeStatement.executeQuery();

			// Only the first row is mapped; when no row matches the id, reportDescVO stays null
			// and the method returns null instead of throwing.
			if (findBySystemTypeCursor.next()) {
				reportDescVO = new IBMReportDescVO();
				reportDescVO.reportId = reportId;
				// The catalog update is read with its time of day, while the version columns 2 and
				// 6 are read as day values, mirroring how doInsert binds them.
				reportDescVO.swCatalogVersion = DB2Utility.getOptDateTime(findBySystemTypeCursor, 1);	
				reportDescVO.pvuTableVersion = DB2Utility.getOptDay(findBySystemTypeCursor, 2);
				reportDescVO.numberOfDiscoveredSystems = DB2Utility.getInteger(findBySystemTypeCursor, 3);
				reportDescVO.numberOfExcludedDiscoveredSystems = DB2Utility.getInteger(findBySystemTypeCursor, 4);
				reportDescVO.numberOfSystemsWithoutAgents = DB2Utility.getInteger(findBySystemTypeCursor, 5);
				reportDescVO.tierTableVersion = DB2Utility.getOptDay(findBySystemTypeCursor, 6);
			}
		} catch (SQLException e) {
			// SQL errors become SlmException so callers handle a single exception type; the
			// finally block still runs first.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Resources are closed in reverse order of opening: cursor, statement, then the
			// connection.
			DB2Utility.close(findBySystemTypeCursor);
			DB2Utility.close(findBySystemTypeStatement);
			releaseConnection(connection);
		}
		return reportDescVO;
	} 
	
	/**
	 * Inserts each value object in list order on the supplied connection, which this method
	 * neither obtains nor releases. An empty list does nothing. A wrong element type or a failing
	 * insert stops the loop at that element, and rows already inserted are not undone here.
	 */
	protected void doInsert(Connection connection, List<PersistentVO> persistentObjectVOList) throws SlmException {
		PreparedStatement insertStatement = null;		
		for (PersistentVO persistentObjectVO : persistentObjectVOList) {
			if (!(persistentObjectVO instanceof IBMReportDescVO)) {
				throw objectTypeIncorrectSlmException();
			}
			IBMReportDescVO reportSummaryVOToBeInserted = (IBMReportDescVO)persistentObjectVO;
			
			try {
				insertStatement = connection.prepareStatement(SQL_INSERT);
				// The index i runs from 1 to 7 in step with the placeholders of SQL_INSERT; for
				// example, the tier version is bound last, at index 7.
				int i=1;
				DB2Utility.setLong(insertStatement, i++, reportSummaryVOToBeInserted.getReportId());
				DB2Utility.setDateTime(insertStatement, i++, reportSummaryVOToBeInserted.getSwCatalogVersion());
				DB2Utility.setDay(insertStatement, i++, reportSummaryVOToBeInserted.getPvuTableVersion());
				DB2Utility.setInteger(insertStatement, i++, reportSummaryVOToBeInserted.getNumberOfDiscoveredSystems());
				DB2Utility.setInteger(insertStatement, i++, reportSummaryVOToBeInserted.getNumberOfExcludedDiscoveredSystems());
				DB2Utility.setInteger(insertStatement, i++, reportSummaryVOToBeInserted.getNumberOfSystemsWithoutAgents());
				DB2Utility.setDay(insertStatement, i++, reportSummaryVOToBeInserted.getTierTableVersion());
				insertStatement.execute();
			} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				// A new statement is prepared on each pass and closed here, whether that insert
				// succeeded or failed.
				DB2Utility.close(insertStatement);
			}
		}
	} 

	/**
	 * Always throws; the only read path in this class is findByReport.
	 */
	protected PersistentVO doLoad(Connection connection, long objId) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Always throws, so an existing description row cannot be modified through this DAO.
	 */
	protected void doUpdate(Connection connection, List<PersistentVO> persistentObjectVOList) throws SlmException {
		throw new SlmException("CODIF0667E");
	}
	
	/**
	 * The VO class for objects of this DAO 
	 */
	public static class IBMReportDescVO extends PersistentVO {	

		/**
		 * The fields are package-private, so findByReport assigns them directly instead of going
		 * through the setters.
		 */
		long reportId;
		/**
		 * Bound and read with time of day, unlike the two version dates below, which are handled
		 * as days.
		 */
		Date swCatalogVersion;
		Date pvuTableVersion;
		Date tierTableVersion;
		/**
		 * The three counts are primitive ints, so a value object built with the no-argument
		 * constructor carries 0 for each until it is set.
		 */
		int numberOfDiscoveredSystems;
		int numberOfExcludedDiscoveredSystems;
		int numberOfSystemsWithoutAgents;

		public int getNumberOfDiscoveredSystems() {
			return numberOfDiscoveredSystems;
		}


		public int getNumberOfExcludedDiscoveredSystems() {
			return numberOfExcludedDiscoveredSystems;
		}


		public int getNumberOfSystemsWithoutAgents() {
			return numberOfSystemsWithoutAgents;
		}


		public Date getPvuTableVersion() {
			return pvuTableVersion;
		}


		public Date getTierTableVersion() {
			return tierTableVersion;
		}

		public long getReportId() {
			return reportId;
		}

		public Date getSwCatalogVersion() {
			return swCatalogVersion;
		}
		
		public void setNumberOfDiscoveredSystems(int numberOfDiscoveredSystems) {
			this.numberOfDiscoveredSystems = numberOfDiscoveredSystems;
		}

		public void setNumberOfExcludedDiscoveredSystems(
				int numberOfExcludedDiscoveredSystems) {
			this.numberOfExcludedDiscoveredSystems = numberOfExcludedDiscoveredSystems;
		}

		public void setNumberOfSystemsWithoutAgents(int numberOfSystemsWithoutAgents) {
			this.numberOfSystemsWithoutAgents = numberOfSystemsWithoutAgents;
		}

		public void setPvuTableVersion(Date pvuTableVersion) {
			this.pvuTableVersion = pvuTableVersion;
		}

		public void setTierTableVersion(Date tierTableVersion) {
			this.tierTableVersion = tierTableVersion;
		}

		public void setReportId(long reportId) {
			this.reportId = reportId;
		}

		public void setSwCatalogVersion(Date swCatalogVersion) {
			this.swCatalogVersion = swCatalogVersion;
		}


		/**
		 * Lists all seven fields.
		 */
		public String toString() {
	        return 
	        	"IBMReportDescVO: reportId=" + reportId + ", " +
	        	"swCatalogVersion=" + swCatalogVersion + ", " +
	        	"pvuTableVersion=" + pvuTableVersion + ", " +
	        	"numberOfDiscoveredSystems=" + numberOfDiscoveredSystems + ", " +
	        	"numberOfExcludedDiscoveredSystems=" + numberOfExcludedDiscoveredSystems + ", " +
	        	"numberOfSystemsWithoutAgents=" + numberOfSystemsWithoutAgents + ", " +
	        	"tierTableVersion=" + tierTableVersion;
		}
		
	}	
	
}
