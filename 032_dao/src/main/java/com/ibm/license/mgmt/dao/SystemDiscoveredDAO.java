/*
 * Reads and writes discovered-system rows in adm.system_discovered, where a row is identified by
 * its IP address and customer id. The nested value class carries one row plus an agent-installed
 * flag. That flag is not stored in the row: the customer queries compute it by looking for the
 * same address in adm.agent_ip. Inherited write hooks store lists of these values. `updateNew`
 * merges a fresh scan into the stored rows. Paged finders and count queries serve filtered
 * listings and totals, and `purge` removes rows older than a date. Every method here that calls
 * getConnection also releases that connection in its finally block.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The DAO base class supplies getConnection, releaseConnection, insertAll and the trace logger.
 * The doInsert, doDelete and doUpdate hooks receive their connection from the caller and only
 * close their own statements.
 */
public class SystemDiscoveredDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/**
	 * Values stored in agt_not_available: 1 marks an excluded host. The excluded-systems count
	 * filters on this value, and excludeOrInclude writes it as a boolean.
	 */
	public static final int HOST_EXCLUDED = 1;

	public static final int HOST_NOT_EXCLUDED = 0;
	
	/**
	 * Value of the agent_installed column that SQL_SELECT_WITH computes: its CASE yields 1 when
	 * adm.agent_ip holds the address for the customer, otherwise 0.
	 */
	public static final int HOST_AGENT_INSTALLED = 1;
	
	public static final int HOST_AGENT_NOT_INSTALLED = 0;
	
	/**
	 * Column limits checked by isAnyOfTheFieldsExtendingMaxLen and enforced by truncate before
	 * values are bound.
	 */
	private static final int MAX_LEN_HOSTNAME = 100;
    private static final int MAX_LEN_OS_NAME = 100;
    private static final int MAX_LEN_OS_VERSION = 100;
    private static final int MAX_LEN_MAC = 17;
    private static final int MAX_LEN_IP_ADDRESS = 39;
    
    /**
     * These labels are used only in the truncation trace message, to name the field that was cut.
     */
    private static final String FIELD_NAME_HOSTNAME = "hostname";
	private static final String FIELD_NAME_OS_NAME = "operating_system";
	private static final String FIELD_NAME_OS_VERSION = "os_version";
	private static final String FIELD_NAME_MAC = "mac_address";
	private static final String FIELD_NAME_IP_ADDRESS = "ip_address";	
	
	/**
	 * Shared column list for the WITH declarations and the outer selects. findByCustomerID and
	 * findMissingByCustomerID read result columns 1 to 11 in exactly this order, so adding or
	 * reordering a column here means changing their index reads too.
	 */
	private static final String SQL_ALL_SELECT_FIELDS = 
		" ip_address, " 			                                          + 
		" operating_system, " 		                                          +
		" os_version, "                                                       +
		" mac_address, "                                                      + 
		" comment, "                                                          +
		" agt_not_available, " 	                                              +	
	    " accuracy, "		                                                  +
	    " time, "                                                             +
		" agent_installed, "                                                  +
		" hostname, "                                                         +
		" os_full_name ";
	
/**
 * Defines a WITH table that shadows the real table name, so the outer FROM system_discovered reads
 * this derived set. The set has two placeholders, both bound to the customer id: first the EXISTS
 * subquery, then the outer WHERE. The last column re-selects operating_system, so os_full_name
 * always equals the operating system name.
 */
private static final String SQL_SELECT_WITH = "WITH system_discovered("     +	
	    SQL_ALL_SELECT_FIELDS                                                 + 
    " ) AS (  "                                                               +
	" SELECT sd.ip_address, sd.operating_system, sd.os_version, sd.mac_address, sd.comment, sd.agt_not_available,"                                                            +
	" sd.accuracy, sd.time," +
	" CASE WHEN EXISTS (" +
	"\t SELECT \t\tip_address  " +
	" FROM \t\tadm.agent_ip  " +
	" WHERE \t\tip_address = sd.ip_address  " +	
	" AND        customer_id = ? " +
	") THEN 1 ELSE 0 END" +
	" as agent_installed," +
	" sd.hostname, sd.operating_system" + 
	" FROM adm.system_discovered sd" + 
	" WHERE sd.customer_id = ? ) ";

/**
 * The outer select has no WHERE of its own. FilterHelper receives it together with "WHERE" as the
 * keyword for any filter clause.
 */
private static final String SQL_SELECT_BY_SCAN_ID = SQL_SELECT_WITH +
    " SELECT" +
    " " + SQL_ALL_SELECT_FIELDS +
    " FROM " +
    "   system_discovered";        
	
	/**
	 * Uses the same WITH table as the listing, so it takes the same two customer-id parameters.
	 */
	private static final String SQL_COUNT_SELECT_BY_SCAN_ID = SQL_SELECT_WITH +
    " SELECT " +
    " COUNT(*) " +
    " FROM " +
    "   system_discovered";

	/**
	 * Matches on ip_address only, with no customer condition. os_full_name is an alias of
	 * operating_system, and no agent_installed column is returned.
	 */
	private static final String SQL_SELECT_BY_IP = 
		"SELECT " + 
		"ip_address, " +
		"operating_system, "+
		"os_version, "+
		"mac_address," +
		" comment," +
		" agt_not_available," +
		" accuracy," +
		" time," +
		" hostname," +
		" operating_system AS os_full_name" + 
		" FROM adm.system_discovered WHERE ip_address = ?";
    
	/**
	 * The placeholder order here differs from the select column order. The ten index positions in
	 * doInsert must follow this list exactly.
	 */
	private static final String SQL_INSERT = new StringBuffer()
	.append("INSERT INTO adm.system_discovered ")
	.append(" (ip_address,hostname,operating_system,os_version,mac_address,comment,agt_not_available,time,accuracy,customer_id) ")
	.append(" VALUES (?,?,?,?,?,?,?,?,?,?)")
	.toString();
		
		
	/**
	 * Parameter 10, the WHERE address, is bound in doUpdate with the untruncated address.
	 * Parameter 1 receives the truncated one.
	 */
	private static final String SQL_UPDATE = new StringBuffer()
	.append("UPDATE adm.system_discovered ")
	.append(" SET  ip_address = ?")
	.append(", hostname = ?")
	.append(", operating_system = ?")
	.append(", os_version = ?")
	.append(", mac_address = ?")
	.append(", comment = ?")
	.append(", agt_not_available = ?")
	.append(", time = ?")
	.append(", accuracy = ?")
	.append(" WHERE ip_address = ?")
	.toString();
	
	/**
	 * Leaves comment and agt_not_available untouched, so a host's exclusion state and comment
	 * survive a rescan.
	 */
	private static final String SQL_SCAN_UPDATE = new StringBuffer()
	.append("UPDATE adm.system_discovered ")
	.append(" SET  hostname = ?")
	.append(", operating_system = ?")
	.append(", os_version = ?")
	.append(", mac_address = ?")
	.append(", time = ?")
	.append(", accuracy = ?")
	.append(" WHERE ip_address = ?")
	.toString();
		
	/**
	 * Parameter 2 receives the boolean given to excludeOrInclude, and that boolean is written into
	 * agt_not_available.
	 */
	private static final String SQL_EXCLUDE_INCLUDE = new StringBuffer()
	.append("UPDATE adm.system_discovered ")
	.append(" SET  comment = ?")
	.append(", agt_not_available = ?")
	.append(" WHERE ip_address = ? AND customer_id = ?")
	.toString();
		
	/**
	 * Used by doDelete and by purge. Its placeholder order (address, customer) matches the column
	 * order of the purge key query.
	 */
	private static final String SQL_DELETE =
		" DELETE FROM adm.system_discovered " +
		" WHERE ip_address = ? AND customer_id = ?";

	/**
	 * Both count queries take the customer id first and the minimum accuracy second, the order
	 * getNumber binds when secondId is null.
	 */
	private static final String SQL_SELECT_NUMBER_OF_DISCOVERED_SYSTEMS =
		"SELECT COUNT(*) FROM adm.system_discovered WHERE customer_id = ? AND accuracy >= ?";
	
	private static final String SQL_SELECT_NUMBER_OF_EXCLUDED_DISCOVERED_SYSTEMS =
		"SELECT COUNT(*) FROM adm.system_discovered WHERE AGT_NOT_AVAILABLE = 1 and customer_id = ? AND ACCURACY >= ?";

	/**
	 * Counts discovered rows with no adm.agent_ip row for the same address. The left join keeps
	 * unmatched rows, and "ip.ip_address is null" selects only those.
	 */
	private static final String SQL_SELECT_NUMBER_OF_SYSTEMS_WITHOUT_AGENTS =
		" select " +
		"     count(*) " +
		" from " +
		"     adm.system_discovered a " +
		" left join " +
		"     adm.agent_ip ip " +
		" on " +
		"     ip.ip_address = a.ip_address " +
		" left join " +
		"     adm.agent agent " +
		" on " +
		"     ip.agent_id = agent.id " +
		" where " +
		"     ip.ip_address is null and " +
		"     a.customer_id=? and " +
				"     a.accuracy >= ?";	
		

	// the left join statement reverses the search query to find the not matched records
	private static final String SQL_SELECT_MISSING_WITH = 	
		" WITH system_discovered(" +
		" " + SQL_ALL_SELECT_FIELDS + " " +
		") AS ( " +
		"SELECT " +
		" " + "sd.ip_address,  sd.operating_system,  sd.os_version,  sd.mac_address,  sd.comment,  sd.agt_not_available, " +
		" " + "sd.accuracy,  sd.time, " +
		" " + "0 AS agent_installed, " +
		" " + "sd.hostname,  sd.operating_system " + 
		" FROM " +
		" " + "adm.system_discovered sd " +
		" left join " +
		" " + "adm.agent_ip ip " +
		" on " +
		" " + "ip.ip_address = sd.ip_address " +
		" left join " +
		" " + "adm.agent agent " +
		" on " +
		" " + "ip.agent_id = agent.id " +
		" where ip.ip_address is null and " +
		" " + "sd.customer_id=? " +
		" ) ";
	
	/**
	 * Lists the unmatched rows of SQL_SELECT_MISSING_WITH. Its single placeholder is the customer
	 * id, and agent_installed is the constant 0. The agent_ip join there matches on address alone.
	 */
	private static final String SQL_SELECT_MISSING_FOR_CUSTOMER = (
		SQL_SELECT_MISSING_WITH +
		" SELECT " +
		SQL_ALL_SELECT_FIELDS +
		" FROM system_discovered ");
	
	/**
	 * Count variant of the missing-agent listing, again with only the customer-id placeholder.
	 */
	private static final String SQL_COUNT_SELECT_ALL_FOR_CUSTOMER = (
			SQL_SELECT_MISSING_WITH + 
			" SELECT " +
			" COUNT(*) " +
			" FROM system_discovered ");
	
	//Purge date constraint
	
	private static final String SQL_SELECT_KEYS_FOR_CUSTOMER_BEFORE_DATE = (
      " SELECT " +
      " ip_address, " + 
      " customer_id " + 
      " FROM adm.system_discovered " + 
      " WHERE " + 
      " customer_id = ? " + 
      " AND time < ?");

	/**
	 * Returns s unchanged when it is null or within the limit, otherwise its first maximumLength
	 * characters. For example, a 120-character host name with limit 100 keeps characters 0 to 99.
	 * The trace line is written only when toLog is true.
	 */
	private String truncate(String fieldName, String s, int maximumLength, boolean toLog) {
        if (s != null && s.length() > maximumLength) {
            String newValue = s.substring(0, maximumLength);
            if (toLog) {
                trace.jlog("truncate", String.format("The '%s' field will be truncated, because it exceeds the maximum length (%d). Old value: '%s', new value: '%s'",
                        fieldName, maximumLength, s, newValue));
            }
            return newValue;
        }
        return s;
    }
    
    /**
     * Uses the same limits that truncate applies, so a true result means an insert or update would
     * cut at least one value. It returns at the first overlong field, and the comment field is not
     * checked.
     */
    public boolean isAnyOfTheFieldsExtendingMaxLen(SystemDiscoveredVO vo) {
        if (vo.getIp_address() != null &&
                vo.getIp_address().length() > MAX_LEN_IP_ADDRESS) return true;
        if (vo.getHostName() != null &&
                vo.getHostName().length() > MAX_LEN_HOSTNAME) return true;
        if (vo.getOperating_system() != null &&
                vo.getOperating_system().length() > MAX_LEN_OS_NAME) return true;
        if (vo.getOs_version() != null &&
                vo.getOs_version().length() > MAX_LEN_OS_VERSION) return true;
        if (vo.getMac_address() != null &&
                vo.getMac_address().length() > MAX_LEN_MAC) return true;
        return false;
    }
    
	/**
	 * Holds one row. The outer DAO fills and reads its private fields directly, bypassing the
	 * setters.
	 */
	public static class SystemDiscoveredVO extends PersistentVO {

		private String ip_address;

		private String operating_system;
		
		private String os_version;
	
		/**
		 * Every query in this class fills this from operating_system.
		 */
		private String os_full_name;

		private String mac_address;

		private String comment;
		
		/**
		 * Holds agt_not_available, normally HOST_EXCLUDED or HOST_NOT_EXCLUDED.
		 */
		private int    agtExclusionStatus;
		
		/**
		 * Not a stored column: the customer finders derive it per row, and findByIp leaves it at
		 * 0.
		 */
		private int    agentInstallationStatus;
		
		/**
		 * No select returns customer_id. The customer finders copy the method argument in, and
		 * findByIp leaves this at 0.
		 */
		private long   customerId;
		
		/**
		 * Compared against minConfidenceLevel by the count queries.
		 */
		private int    accuracy;
		
		private Timestamp time;
		
		private String hostName;
		
		public long getCustomerId() {
			return customerId;
		}

		public void setCustomerId(long customerId) {
			this.customerId = customerId;
		}

		/**
		 * Null string fields print as empty, except ip_address and os_full_name, which print as
		 * "null".
		 */
		public String toString() {
			return ip_address+' '+
				   (operating_system==null?"":operating_system)+' '+
				   (os_version==null?"":os_version)+' '+
				   (mac_address==null?"":mac_address)+ ' '+
				   (comment==null ? "" : comment) + ' '+
			       agtExclusionStatus+' '+
			       agentInstallationStatus+" customerId: "+  customerId +
			       " osFullName "+ os_full_name;
		}

		public String getComment() {
			return comment;
		}

		public String getIp_address() {
			return ip_address;
		}

		public String getMac_address() {
			return mac_address;
		}

		public String getOperating_system() {
			return operating_system;
		}

		public String getOs_version() {
			return os_version;
		}
		
		public int getAgentInstalledStatus() {
			return agentInstallationStatus;
		}
		
		public void setAgentInstalledStatus(int agentInstalledStatus) {
			this.agentInstallationStatus = agentInstalledStatus;
		}
		
		public int getAgtExclusionStatus() {
			return agtExclusionStatus;
		}

		public void setAgtExclusionStatus(int agtExclusionStatus) {
			this.agtExclusionStatus = agtExclusionStatus;
		}
		
		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setIp_address(String ip_address) {
			this.ip_address = ip_address;
		}

		public void setMac_address(String mac_address) {
			this.mac_address = mac_address;
		}

		public void setOperating_system(String operating_system) {
			this.operating_system = operating_system;
		}

		public void setOs_version(String os_version) {
			this.os_version = os_version;
		}

		public int  getAccuracy() {
			return accuracy;
		}

		public void  setAccuracy(int accuracy) {
			this.accuracy = accuracy;
		}
		
		public Timestamp getTime() {
			return time;
		}

		public void  setTime(Timestamp launchTime) {
			this.time = launchTime;
		}
		
		public void setHostName(String hostName) {
			this.hostName =hostName;
		}
		
		public String getHostName() {
			return hostName;
		}
		
		public String getOs_full_name() {
			return os_full_name;
		}
		
		public void setOs_full_name( String os_full_name) {
			this.os_full_name=os_full_name;
		}
	}

	// add new element to database
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {

		// Prepares the statement once and executes it row by row, not in a batch. A failure
		// part-way leaves the earlier rows executed on the caller's connection.
		PreparedStatement stmt = null;

		try {

			// Statement is closed in finally even if a row fails.
			stmt = con.prepareStatement(SQL_INSERT);

			for (PersistentVO persistentVO : pVOs) {
				SystemDiscoveredVO vo = (SystemDiscoveredVO) persistentVO;

				// The five length-limited fields are cut through truncate with logging on, so
				// values over the column size are stored shortened instead of failing. The comment
				// is bound without a length check.
				DB2Utility.setString(stmt, 1, truncate(FIELD_NAME_IP_ADDRESS, vo.getIp_address(), MAX_LEN_IP_ADDRESS, true));
				DB2Utility.setOptString(stmt, 2, truncate(FIELD_NAME_HOSTNAME, vo.hostName, MAX_LEN_HOSTNAME, true));
				DB2Utility.setString(stmt, 3, truncate(FIELD_NAME_OS_NAME, vo.getOperating_system(), MAX_LEN_OS_NAME, true));
				DB2Utility.setString(stmt, 4, truncate(FIELD_NAME_OS_VERSION, vo.getOs_version(), MAX_LEN_OS_VERSION, true));
				DB2Utility.setString(stmt, 5, truncate(FIELD_NAME_MAC, vo.getMac_address(), MAX_LEN_MAC, true));
				DB2Utility.setString(stmt, 6, vo.getComment());
				DB2Utility.setInteger(stmt, 7, vo.getAgtExclusionStatus());
				DB2Utility.setGmtTimestamp(stmt, 8, vo.getTime());
				DB2Utility.setInteger(stmt, 9, vo.getAccuracy());
				// The customer id is the last INSERT column, and it scopes every customer query in
				// this class.
				DB2Utility.setLong(stmt, 10, vo.getCustomerId());
				stmt.execute();
			}

		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stmt);
		}

	}

	// remove element from database
	@Override
	protected void doDelete(Connection con, List<PersistentVO> pVOList) throws SlmException {
		// Deletes by the (address, customer) pair, so one record removes only that customer's row.
		PreparedStatement stmt_delete = null;

		try {
			stmt_delete = con.prepareStatement(SQL_DELETE);

			for (PersistentVO persistentVO : pVOList) {
				SystemDiscoveredVO vo = (SystemDiscoveredVO) persistentVO;

				DB2Utility.setString(stmt_delete, 1, vo.getIp_address());
				DB2Utility.setLong(stmt_delete, 2, vo.getCustomerId());
				stmt_delete.execute();
			}

		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stmt_delete);
		}
	}

	/**
	 * Rows in this table have no object id: every statement here addresses them by IP address, and
	 * findByIp reads a row by address alone.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new java.lang.UnsupportedOperationException("doLoad not allowed in SystemDiscoveredDAO");
	}


	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		// Updates rows matched by address alone, one execute per value, with the caller owning the
		// connection.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			for (PersistentVO persistentVO : pVOs) {
				SystemDiscoveredVO vo = (SystemDiscoveredVO) persistentVO;
				DB2Utility.setString(stmt, 1, truncate(FIELD_NAME_IP_ADDRESS, vo.getIp_address(), MAX_LEN_IP_ADDRESS, true));
                DB2Utility.setOptString(stmt, 2, truncate(FIELD_NAME_HOSTNAME, vo.getHostName(), MAX_LEN_HOSTNAME, true));
                DB2Utility.setString(stmt, 3, truncate(FIELD_NAME_OS_NAME, vo.getOperating_system(), MAX_LEN_OS_NAME, true));
                DB2Utility.setString(stmt, 4, truncate(FIELD_NAME_OS_VERSION, vo.getOs_version(), MAX_LEN_OS_VERSION, true));
				// The MAC address is trimmed before truncation, so it must be non-null here.
				DB2Utility.setString(stmt, 5, truncate(FIELD_NAME_MAC, vo.getMac_address().trim(), MAX_LEN_MAC, true));
				DB2Utility.setOptString(stmt, 6, vo.getComment());
				DB2Utility.setInteger(stmt, 7, vo.getAgtExclusionStatus());
				// Time and accuracy use the optional setters, unlike the insert, which binds them
				// with the plain setters.
				DB2Utility.setOptGmtTimestamp(stmt, 8, vo.getTime());
				DB2Utility.setOptInteger(stmt, 9, vo.getAccuracy());
				DB2Utility.setString(stmt, 10, vo.getIp_address());
				stmt.execute();
			}
		}
		catch (SQLException e) {
			// Converts the exception chained after e rather than e itself.
			throw SqlUtility.sqlToSlmException(e.getNextException());
		}
		finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
		}
	}

	/**
	 * Writes only the comment and exclusion flag of one customer's row. No row is touched when the
	 * address is not stored for that customer.
	 */
	public void excludeOrInclude(String ip, String comment, boolean is_agt_available, long customerId)
	throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;

		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_EXCLUDE_INCLUDE);

			DB2Utility.setString(stmt, 1, comment);
			DB2Utility.setBoolean(stmt, 2, is_agt_available);
			DB2Utility.setString(stmt, 3, ip);
			DB2Utility.setLong(stmt, 4, customerId);

			stmt.execute();
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Loads all stored rows of the customer, unfiltered and unpaged, then splits the new list by
	 * address. Updates run before inserts, each step on its own connection.
	 */
	public void updateNew(List<SystemDiscoveredVO> newlyDiscovered, long customerId) throws SlmException {

		// systems that are already known get updated, the others get inserted
		List<SystemDiscoveredVO> oldList = findByCustomerID(customerId,null);
		List<PersistentVO> toInsert = new ArrayList<PersistentVO>(); 
		List<SystemDiscoveredVO> toUpdate = new ArrayList<SystemDiscoveredVO>();
		for (SystemDiscoveredVO vo : newlyDiscovered) {
			SystemDiscoveredVO alredyExists = findByIp(vo.getIp_address());
			// Only an address already stored for this customer goes to the update list. If two
			// entries of newlyDiscovered share an address that is not yet stored, both are inserted.
			if (searchForIP(oldList,vo.getIp_address())) {
				toUpdate.add(vo);
			} else {
				toInsert.add(vo);
			}
		}

		// scanUpdate returns at once on an empty list, and insertAll receives only addresses not
		// yet stored.
		scanUpdate(toUpdate);
		this.insertAll(toInsert);
	}

	/**
	 * Applies the scan fields to existing rows in one JDBC batch, keyed by address alone. Each
	 * entry must have a non-null MAC address, since it is trimmed.
	 */
	private void scanUpdate (List<SystemDiscoveredVO> scansToUpdate) throws SlmException{      
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Returning before getConnection avoids opening a connection when every scanned host was
		// new.
		if (scansToUpdate.size()==0) return;

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_SCAN_UPDATE);

			for (PersistentVO persistentVO : scansToUpdate) {
				SystemDiscoveredVO vo = (SystemDiscoveredVO) persistentVO;

				DB2Utility.setOptString(stmt,1, truncate(FIELD_NAME_HOSTNAME, vo.getHostName(), MAX_LEN_HOSTNAME, true));
				DB2Utility.setString(stmt, 2, truncate(FIELD_NAME_OS_NAME, vo.getOperating_system(), MAX_LEN_OS_NAME, true));
				DB2Utility.setString(stmt, 3, truncate(FIELD_NAME_OS_VERSION, vo.getOs_version(), MAX_LEN_OS_VERSION, true));
				DB2Utility.setString(stmt, 4, truncate(FIELD_NAME_MAC, vo.getMac_address().trim(), MAX_LEN_MAC, true));
				DB2Utility.setOptGmtTimestamp(stmt, 5, vo.getTime());
				DB2Utility.setOptInteger(stmt, 6, vo.getAccuracy());
				DB2Utility.setString(stmt, 7, vo.getIp_address());

				// Rows are queued and sent together by executeBatch, so a failure surfaces once
				// for the whole list.
				stmt.addBatch();
			}
			stmt.executeBatch();
		}
		catch (SQLException e) {
			// As in doUpdate, the chained next exception is what gets converted.
			throw SqlUtility.sqlToSlmException(e.getNextException());
		}
		finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(con);
		}

	}

	/**
	 * Returns null when no row has the address, otherwise a value built from the first row. The
	 * result is not restricted to one customer.
	 */
	public SystemDiscoveredVO findByIp(String ip) throws SlmException {
		Connection con = getConnection();

		PreparedStatement stmt = null;
		ResultSet set = null;
		SystemDiscoveredVO vo = null;

		try {
			stmt = con.prepareStatement(SQL_SELECT_BY_IP);
			// The lookup address is cut to the IP column limit without logging, so an overlong
			// input is compared in its stored, truncated form.
			DB2Utility.setString(stmt, 1, truncate(FIELD_NAME_MAC, ip, MAX_LEN_IP_ADDRESS, false));
			set = stmt.executeQuery();

			if (set.next()) {
				vo = new SystemDiscoveredVO();				
				vo.ip_address = DB2Utility.getString(set, 1);
				vo.operating_system = DB2Utility.getOptString(set, 2);
				vo.os_version = DB2Utility.getOptString(set, 3);
				vo.mac_address = DB2Utility.getOptString(set, 4);
				// Surrounding blanks are trimmed from the MAC address so it compares equal to the
				// trimmed values used on write.
				if (null != vo.mac_address){
					vo.mac_address = vo.mac_address.trim();
				}
				vo.comment = DB2Utility.getOptString(set, 5);
				vo.agtExclusionStatus = DB2Utility.getInteger(set, 6);
				vo.accuracy = DB2Utility.getOptInteger(set,7);
				vo.time = DB2Utility.getOptGmtTimestamp(set, 8);
				vo.hostName = DB2Utility.getOptString(set, 9);
				vo.os_full_name = DB2Utility.getOptString(set, 10);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(set);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return vo;
	}

	/**
	 * find all elements for customerID
	 * @throws SlmException 
	 */
	public List<SystemDiscoveredVO> findByCustomerID(long customerId, DiscoveredHostFilters filters) throws SlmException {

		// Binds the customer id to both placeholders of SQL_SELECT_WITH: the agent_ip check first,
		// then the row filter.
		Connection con = getConnection();

		PreparedStatement stmt = null;
		ResultSet set = null;
		List<SystemDiscoveredVO> list = new ArrayList<SystemDiscoveredVO>();

		try {
			stmt = FilterHelper.createPreparedStatement(con, SQL_SELECT_BY_SCAN_ID, "WHERE", filters);
			DB2Utility.setLong(stmt, 1, customerId);
			DB2Utility.setLong(stmt, 2, customerId);
			set = stmt.executeQuery();

			// Without filters all rows are read. With filters the cursor jumps to getRowStart and
			// at most getRowCount rows are taken. For example, start 0 puts the cursor before the
			// first row, so next() reads row 1.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				set.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			// iterating until all records are collected
			// or when the number of loaded records equals rowCount
			int count = 0;
			// count++ is checked only after next() succeeds. With rowCount 3, counts 0, 1 and 2
			// pass and the fourth row stops the loop.
			while (set.next() && count++ < rowCount) {
				SystemDiscoveredVO vo = new SystemDiscoveredVO();
				vo.customerId = customerId;
				vo.ip_address = DB2Utility.getString(set, 1);
				vo.operating_system = DB2Utility.getString(set, 2);
				vo.os_version = DB2Utility.getString(set, 3);
				vo.mac_address =DB2Utility.getOptString(set, 4); 
				if (null != vo.mac_address){
					vo.mac_address = vo.mac_address.trim();
				}
				vo.comment = DB2Utility.getString(set, 5);
				vo.agtExclusionStatus = DB2Utility.getInteger(set, 6);
				vo.setAccuracy(DB2Utility.getOptInteger(set, 7));
				vo.setTime(DB2Utility.getOptGmtTimestamp(set, 8));
				vo.agentInstallationStatus = DB2Utility.getInteger(set, 9);
				vo.hostName = DB2Utility.getOptString(set, 10);
				vo.os_full_name = DB2Utility.getString(set, 11);
				// Rows whose address is already in the list, ignoring case, are dropped.
				// Duplicates still consume the page count, so a page can hold fewer than rowCount
				// entries.
				if (!contains(list,vo.getIp_address())) {
					list.add(vo);
				}
			}

		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(set);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return list;

	}

	public int findByCustomerID_count(long customerId, DiscoveredHostFilters filters) throws SlmException {

		Connection con = getConnection();

		PreparedStatement stmt = null;
		ResultSet set = null;
		int result = 0;

		try {
			// Sort columns are cleared for the count because a single COUNT row needs no ordering.
			// The count applies the same filter conditions as the listing.
			FiltersContainer countFilters = new FiltersContainer(filters);
			countFilters.clearSortedColumns();
			stmt = FilterHelper.createPreparedStatement(con, SQL_COUNT_SELECT_BY_SCAN_ID, " WHERE ", countFilters);
			// Same two customer-id placeholders as the listing query.
			DB2Utility.setLong(stmt, 1, customerId);
			DB2Utility.setLong(stmt, 2, customerId);
			set = stmt.executeQuery();

			if (set.next()) {
				result = DB2Utility.getInteger(set, 1);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(set);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}

	/**
	 * Case-insensitive address match against the stored values already collected. The paged
	 * finders use it to drop repeat addresses.
	 */
	private boolean contains(List<SystemDiscoveredVO> list, String ip_address){
		for(SystemDiscoveredVO discoveredVO: list) {
			if(discoveredVO.getIp_address().equalsIgnoreCase(ip_address)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Same case-insensitive match, called with the argument first. updateNew uses it to decide
	 * between update and insert.
	 */
	private boolean searchForIP(List<SystemDiscoveredVO> whereToSeek, String IP) {

		for (SystemDiscoveredVO discoveredVO : whereToSeek) {
			if (IP.equalsIgnoreCase(discoveredVO.getIp_address())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * returns total number of discovered systems
	 * @param customerId - id of the customer
	 * @param minConfidenceLevel - the minimum level of accuracy of scans we are interested in
	 * @return number of discovered systems that have accuracy >= minConfidenceLevel
	 * @throws SlmException
	 */
	public int getNumberOfDiscoveredSystems(long customerId, int minConfidenceLevel) throws SlmException {   	
		// secondId is null, so getNumber binds the customer id to placeholder 1 and the minimum
		// accuracy to placeholder 2.
		int result = getNumber(SQL_SELECT_NUMBER_OF_DISCOVERED_SYSTEMS, customerId, null, minConfidenceLevel);
		return result;
	}

	/**
	 * returns total number of discovered systems without agents
	 * @param customerId - id of the customer
	 * @param minConfidenceLevel - the minimum level of accuracy of scans we are interested in
	 * @return number of discovered systems without agents 
	 * @throws SlmException
	 */
	public int getNumberOfSystemsWithoutAgents(long customerId, int minConfidenceLevel) 
	throws SlmException {    	
		// Same binding as the other counts: customer id, then minimum accuracy.
		int result = getNumber(SQL_SELECT_NUMBER_OF_SYSTEMS_WITHOUT_AGENTS, customerId, null, minConfidenceLevel);
		return result;
	}

	/**
	 * Counts rows whose agt_not_available is 1, the HOST_EXCLUDED value, at or above the accuracy
	 * level.
	 */
	public int  getNumberOfExcludedDiscoveredSystems(long customerId, int minConfidenceLevel) throws SlmException {    	
		int result = getNumber(SQL_SELECT_NUMBER_OF_EXCLUDED_DISCOVERED_SYSTEMS, customerId, null, minConfidenceLevel);
		return result;
	}

	public List<SystemDiscoveredVO> findMissingByCustomerID(long customerId, DiscoveredHostFilters filters) throws SlmException {

		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet set = null;
		List<SystemDiscoveredVO> list = new ArrayList<SystemDiscoveredVO>();

		try {
			stmt = FilterHelper.createPreparedStatement(con, SQL_SELECT_MISSING_FOR_CUSTOMER, "WHERE", filters);
			// The missing-agent query has one placeholder, so only the customer id is bound.
			DB2Utility.setLong(stmt, 1, customerId);
			set = stmt.executeQuery();

			// position the cursor at the requested start row and limit the page size
			int rowCount = Integer.MAX_VALUE;
			// Paging works as in findByCustomerID: the cursor is placed at getRowStart and the
			// page holds at most getRowCount rows.
			if (filters != null) {
				set.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			int count = 0;
			while (set.next() && count++ < rowCount) {
				SystemDiscoveredVO vo = new SystemDiscoveredVO();
				vo.customerId = customerId;
				vo.ip_address = DB2Utility.getString(set, 1);
				vo.operating_system = DB2Utility.getString(set, 2);
				vo.os_version = DB2Utility.getString(set, 3);
				vo.mac_address = DB2Utility.getOptString(set, 4); 
				if (null != vo.mac_address){
					vo.mac_address = vo.mac_address.trim();
				}
				vo.comment = DB2Utility.getString(set, 5);
				vo.agtExclusionStatus = DB2Utility.getInteger(set, 6);
				vo.accuracy = DB2Utility.getOptInteger(set, 7);
				vo.time  =DB2Utility.getOptGmtTimestamp(set, 8);
				// Always 0 here, because the WITH table selects the constant 0 for
				// agent_installed.
				vo.agentInstallationStatus = DB2Utility.getInteger(set, 9);
				vo.hostName = DB2Utility.getOptString(set, 10);
				vo.os_full_name = DB2Utility.getOptString(set, 11);
				// Repeat addresses are skipped here too, yet they still use up the page count.
				if (!contains(list,vo.getIp_address())) {
					list.add(vo);
				}
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(set);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return list;

	}

	public int  findMissingByCustomerID_count(long customerId, DiscoveredHostFilters filters) throws SlmException {

		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet set = null;
		int result = 0;

		try {
			// Sorting is removed from the count, and only the customer-id placeholder is bound.
			FiltersContainer countFilters = new FiltersContainer(filters);
			countFilters.clearSortedColumns();
			stmt = FilterHelper.createPreparedStatement(con, SQL_COUNT_SELECT_ALL_FOR_CUSTOMER, " WHERE ", countFilters);			
			DB2Utility.setLong(stmt, 1, customerId);
			set = stmt.executeQuery();

			if (set.next()) {
				result = DB2Utility.getInteger(set, 1);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(set);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}   

    //This method deletes all system_discovered entries for a customer older than a specified date
	public int purge(Date date, long customerId) throws SlmException{
		// PurgeUtility is given the key query, its bind values and the delete statement. Each type
		// array pairs one code with each placeholder of the matching statement.
		PurgeUtility util = new PurgeUtility();
		   
		int numberOfRowsDeleted = 0;
		   
		// The two source codes and two values bind, in order, the customer id and the cutoff date
		// of the key query.
		int[] sourceTypes   = {2, 0};
		Object[] sourceValues = {new Long(customerId), date};
		   
		// The two delete codes bind the key query's two columns, address then customer id, to
		// SQL_DELETE's placeholders in the same order.
		int[] deleteTypes = {1, 2};
		   
		numberOfRowsDeleted =  util.purge(SQL_SELECT_KEYS_FOR_CUSTOMER_BEFORE_DATE,
				sourceTypes, sourceValues,
				SQL_DELETE,
				deleteTypes);
		   
		return numberOfRowsDeleted;		
	}
	
	/**
	 * runs a count query for a customer and a minimum accuracy level.
	 * @param sql - the count query to run
	 * @param id - id of the customer
	 * @param secondId - optional second id bound before the accuracy level
	 * @param minConfidenceLevel - the minimum level of accuracy of scans we are interested in
	 * @return - number of found systems 
	 * @throws SlmException
	 */
	private int getNumber(String sql, long id, Long secondId, int minConfidenceLevel)
	throws SlmException {    	
		// Binds either (id, level) or (id, secondId, level) by position. Every count method in
		// this class passes a null secondId, so the two-parameter form is the one used.
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result;
		try {
			stmt = con.prepareStatement(sql);
			DB2Utility.setLong(stmt, 1, id);
			if (secondId != null) {
				DB2Utility.setLong(stmt, 2, secondId);
				DB2Utility.setInteger(stmt, 3, minConfidenceLevel);
			} else {
				DB2Utility.setInteger(stmt, 2, minConfidenceLevel);
			}
			rs = stmt.executeQuery();
			// DB2Utility positions on the count's single row before column 1 is read as the
			// result.
			DB2Utility.forceNextResultSet(rs);
			result = DB2Utility.getInteger(rs, 1);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}
}
