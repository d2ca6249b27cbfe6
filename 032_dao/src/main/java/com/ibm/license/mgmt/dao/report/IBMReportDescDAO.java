/*
 * Reads and writes rows of adm.ibm_report_desc, each holding, for one report id, a catalog update
 * time, two table version days and three system counts. findByReport opens its own connection,
 * maps the selected row into an IBMReportDescVO and releases its resources in a finally block.
 * doInsert writes one row per value object on a connection it is given. Both paths bind and read
 * columns by position with a counter that starts at 1, so the SQL column lists and the order of
 * the DB2Utility calls must stay aligned. Loading by object id and updating always throw.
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

public class IBMReportDescDAO extends DAO
{
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Value object for one report description row; its fields are package-private, so findByReport
     * fills them directly rather than through the setters.
     */
    public static class IBMReportDescVO extends PersistentVO
    {
        /**
         * Matches the report_id column; findByReport copies it from its argument because the query
         * does not select it.
         */
        long reportId;
        /**
         * Bound and read as a date-time, while the two table versions below are bound and read as
         * day values.
         */
        Date swCatalogVersion;
        Date pvuTableVersion;
        Date tierTableVersion;
        int numberOfDiscoveredSystems;
        int numberOfExcludedDiscoveredSystems;
        int numberOfSystemsWithoutAgents;

        public int getNumberOfDiscoveredSystems() {
        	return this.numberOfDiscoveredSystems;
        }
        
        public int getNumberOfExcludedDiscoveredSystems() {
        	return this.numberOfExcludedDiscoveredSystems;
        }
        
        public int getNumberOfSystemsWithoutAgents() {
        	return this.numberOfSystemsWithoutAgents;
        }

        public Date getPvuTableVersion() {
        	return this.pvuTableVersion;
        }

        public Date getTierTableVersion() {
        	return this.tierTableVersion;
        }

        public long getReportId() {
        	return this.reportId;
        }
        
        public Date getSwCatalogVersion() {
        	return this.swCatalogVersion;
        }
        
        public void setNumberOfDiscoveredSystems(int numberOfDiscoveredSystems) {
        	this.numberOfDiscoveredSystems = numberOfDiscoveredSystems;
        }

        public void setNumberOfExcludedDiscoveredSystems(int numberOfExcludedDiscoveredSystems) {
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
         * Prints tierTableVersion last, unlike the column order, so this text is no guide to SQL
         * positions.
         */
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("IBMReportDescVO: reportId=");
            sb.append(reportId);
            sb.append(", ");
            sb.append("swCatalogVersion=");
            sb.append(swCatalogVersion);
            sb.append(", ");
            sb.append("pvuTableVersion=");
            sb.append(pvuTableVersion);
            sb.append(", ");
            sb.append("numberOfDiscoveredSystems=");
            sb.append(numberOfDiscoveredSystems);
            sb.append(", ");
            sb.append("numberOfExcludedDiscoveredSystems=");
            sb.append(numberOfExcludedDiscoveredSystems);
            sb.append(", ");
            sb.append("numberOfSystemsWithoutAgents=");
            sb.append(numberOfSystemsWithoutAgents);
        	sb.append(", ");
            sb.append("tierTableVersion=");
            sb.append(tierTableVersion);
            
            return sb.toString();            
        }
    }
    
    // SQL to insert record
	private static final String SQL_INSERT = 
	"INSERT INTO " +
	"\tadm.ibm_report_desc " + 
	"\t( " + 
	"\t\treport_id, " + 
	"\t\tcatalog_update, " +
	"\t\tvut_version, " + 
	"\t\tdisc_systems, " +
	"\t\texcl_disc_systems, " +
	"\t\tsystems_no_agents, " +
	"\t\ttier_version " +
	"\t) VALUES (?,?,?,?,?,?,?)";

	
	/**
	 * This column order fixes the read order in findByReport: position 1 is CATALOG_UPDATE and
	 * position 6 is TIER_VERSION. Adding a column here means shifting every later read.
	 */
	private static final String SQL_FIND_BY_REPORT =
	"SELECT " + 
	"\tCATALOG_UPDATE, " + 
	"\tVUT_VERSION, " +
	"\tDISC_SYSTEMS, " +
	"\tEXCL_DISC_SYSTEMS, " +
	"\tSYSTEMS_NO_AGENTS, " +
	"\tTIER_VERSION " +
	"FROM " + 
	"\tADM.IBM_REPORT_DESC " +
	"WHERE " +
	"\tREPORT_ID = ? ";	

	/**
	 * Loads IBMReportDescVO based on provided report id
	 * 
	 * @param reportId report id
	 * @return loaded IBMReportDescVO; 
	 *         null if IBMReportDescVO with provided report id does not exist
	 */
    public IBMReportDescVO findByReport(long reportId) throws SlmException
    {
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        IBMReportDescVO result = null;

        try{
            stmt = con.prepareStatement(SQL_FIND_BY_REPORT);

            int i = 1;
            // JDBC parameter and column indexes are 1-based, so the single parameter, the report
            // id, goes to position 1.
            DB2Utility.setLong(stmt, i++, reportId);
            rs = stmt.executeQuery();
                        
            // Only the first matching row is used; if none matches, result stays null and the
            // caller receives null.
            if (rs.next()){
                // Reset because binding the parameter advanced the counter, and column reads must
                // start again at 1.
                i = 1;

                result = new IBMReportDescVO();
                
                
                result.reportId = reportId;
                result.swCatalogVersion = DB2Utility.getOptDateTime(rs, i++);
                result.pvuTableVersion = DB2Utility.getOptDay(rs, i++);
                result.numberOfDiscoveredSystems = DB2Utility.getInteger(rs, i++);
                result.numberOfExcludedDiscoveredSystems = DB2Utility.getInteger(rs, i++);
                result.numberOfSystemsWithoutAgents = DB2Utility.getInteger(rs, i++);
                result.tierTableVersion = DB2Utility.getOptDay(rs, i++);
            }
        }catch (SQLException e){
            throw SqlUtility.sqlToSlmException(e);
        } finally{
            // Closing in the finally block releases the result set, the statement and the
            // connection, whether the query succeeded or an SQLException was converted and thrown.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        
        return result;
    }

	/**
	 * Method inserts each of the IBMReportDescVO objects
	 * 
	 * @param con node connection
	 * @param pVOs list of IBMReportDescVO objects
	 * 
	 * @throws SlmException on any error or when object in list
	 *                      of PersistentVO is not instance of
	 *                      IBMReportDescVO
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
	{
		PreparedStatement stmt = null;

		// An empty list executes nothing. Elements are checked and inserted in turn, so a wrong
		// type or an SQL failure partway through stops the loop after earlier rows have already
		// been executed.
		for (PersistentVO pVO : pVOs) {
			
			if (!(pVO instanceof IBMReportDescVO)) {	
				throw objectTypeIncorrectSlmException();
			}
			
			IBMReportDescVO vo = (IBMReportDescVO)pVO;

			try {	
				// A new statement is prepared for each element and closed in the same iteration's
				// finally block, so at most one is open at a time.
				stmt = con.prepareStatement(SQL_INSERT);
				
			    int i = 1;
				
			    // The seven parameters follow the SQL_INSERT column list: report_id,
			    // catalog_update, vut_version, the three counts, then tier_version.
			    DB2Utility.setLong(stmt, i++, vo.getReportId());
				DB2Utility.setDateTime(stmt, i++, vo.getSwCatalogVersion());
				DB2Utility.setDay(stmt, i++, vo.getPvuTableVersion());
				DB2Utility.setInteger(stmt, i++, vo.getNumberOfDiscoveredSystems());
				DB2Utility.setInteger(stmt, i++, vo.getNumberOfExcludedDiscoveredSystems());
				DB2Utility.setInteger(stmt, i++, vo.getNumberOfSystemsWithoutAgents());
				DB2Utility.setDay(stmt, i++, vo.getTierTableVersion());
				
				stmt.execute();
			} catch (SQLException e){
                throw SqlUtility.sqlToSlmException(e);
            } finally {
				DB2Utility.close(stmt);
			}
		}
	}

	protected PersistentVO doLoad(Connection con, long oid) throws SlmException
	{
		// Always throws; a description is reached only through findByReport, by report id.
		throw new SlmException("CODIF0667E"); 
	}

	protected void doUpdate(Connection con, List<PersistentVO> objects) throws SlmException
	{
		// Always throws, so a description row can only be written by insert.
		throw new SlmException("CODIF0667E"); 
	}	
}
