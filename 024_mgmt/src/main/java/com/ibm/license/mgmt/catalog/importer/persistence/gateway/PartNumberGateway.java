package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

import com.ibm.license.mgmt.catalog.importer.domain.PartNumber;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Loads part numbers and PID links into the catalog staging tables, then reconciles the swcat
 * tables against them by GUID and PID.
 */
public class PartNumberGateway extends BaseGateway {

	static final String COPYRIGHT = "(C) Copyright Acme Software Ltd 2001,2010. All rights reserved.";

	//clear temporary P/Ns from catalog.part_number, at most 100000 rows per call
	private final String SQL_CLEAN_TEMP_PART_NUMBER =
		("DELETE FROM " +
		"\t(SELECT " +
		"\t\t1 " +
		"\t FROM " +
		"\t\t%sqlClearTableName% " +
		"\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%", "catalog.part_number"); 
	
	//clear temporary PID to P/N relationships from catalog.pid_pn_rel, at most 100000 rows per call
	private final String SQL_CLEAN_TEMP_PID_PN_REL =
		("DELETE FROM " +
		"\t(SELECT " +
		"\t\t1 " +
		"\t FROM " +
		"\t\t%sqlClearTableName% " +
		"\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%", "catalog.pid_pn_rel"); 

	
	//the statement is cached
	private final String SQL_INSERT_PART_NUMBER = 
		"INSERT INTO catalog.part_number( " +
		"\tguid,  " +
		"\tpart_number,  " +
		"\tname,  " +
		"\tpvu,  " +
		"\tsubcap,  " +
		"\tcreated,  " +
		"\tmodified,  " +
		"\tdeleted) " +
		"VALUES (?, ?, ?, ?, ?, ?, ?, ?)"; 

	//the statement is cached
	private final String SQL_INSERT_PID_PN_REL = 
		"INSERT INTO catalog.pid_pn_rel( " +
		"\tpid, " +
		"\tpn_guid) " +
		"VALUES (?, ?)"; 

	/**
	 * Removes swcat PID-to-P/N links whose PID string and P/N GUID pair has no row in
	 * catalog.pid_pn_rel. The inner joins only see links whose PID and P/N rows still exist in
	 * swcat, so this must run before deleting P/Ns or PIDs. Otherwise the stale links no longer
	 * join and are left behind.
	 */
	private final String SQL_DELETE_PID_PN_REL =
	    "MERGE INTO " +
	    "\tswcat.pid_part_number_rel target_rel " +
	    "USING ( " +
	    "    SELECT rel.pid_id, " +
	    "           rel.pn_id " +
	    "    FROM swcat.pid_part_number_rel rel " +
	    "    JOIN swcat.pid pid " +
	    "        ON pid.id = rel.pid_id " +
	    "    JOIN swcat.part_number pn " +
	    "        ON pn.id = rel.pn_id " +
	    "    LEFT JOIN catalog.pid_pn_rel cat_rel " +
	    "        ON cat_rel.pid = pid.pid " +
	    "        AND cat_rel.pn_guid = pn.guid " +
	    "    WHERE cat_rel.pid IS NULL " +
	    "        AND cat_rel.pn_guid IS NULL " +
	    ") AS not_matching_rel ON ( " +
	    "    target_rel.pid_id = not_matching_rel.pid_id " +
	    "    AND target_rel.pn_id = not_matching_rel.pn_id " +
	    ") WHEN MATCHED THEN " +
	    "    DELETE ELSE IGNORE";
	
	
	/**
	 * A P/N is deleted when its GUID is missing from the staging table. An empty staging table
	 * therefore removes every swcat P/N.
	 */
	private final String SQL_DELETE_NOT_MATCHED_PN =
		"MERGE INTO " +
		"\tswcat.part_number target USING ( " +
		"\t\tSELECT pn.id " +
		"\t\tFROM swcat.part_number pn " +
		"\t\tLEFT JOIN catalog.part_number cat_pn " +
		"\t\t\tON cat_pn.guid = pn.guid " +
		"\t\tWHERE cat_pn.guid IS NULL " +
		") AS not_matching ON ( target.id = not_matching.id ) WHEN MATCHED THEN " +
		"\t\tDELETE ELSE IGNORE";

	/**
	 * A PID is kept if either catalog.pid_pn_rel or catalog.item_pid_rel still names it. It is
	 * deleted only when neither does, so both staging tables must be loaded before this runs.
	 */
	private final String SQL_DELETE_NOT_MATCHED_PID =
		"DELETE FROM " +
		"\tswcat.pid pid WHERE pid.id IN ( " +
		"    SELECT distinct inner_pid.id " +
		"    FROM swcat.pid inner_pid " +
		"    LEFT JOIN catalog.pid_pn_rel pid_pn_rel " +
		"        ON inner_pid.pid = pid_pn_rel.pid " +
		"    LEFT JOIN catalog.item_pid_rel item_pid_rel " +
		"        ON inner_pid.pid = item_pid_rel.pid " +
		"    WHERE pid_pn_rel.pid IS NULL AND item_pid_rel.pid IS NULL)";

	/**
	 * A row is rewritten only when one of the four columns differs. A comparison with NULL on
	 * either side is unknown, so a change to or from NULL does not trigger the update.
	 */
	private final String SQL_MERGE_MATCHING_PN = 	
		"MERGE INTO " +
		"\tswcat.part_number pn USING( " +
		"    SELECT guid, " +
		"           part_number, " +
		"           pvu, " +
		"           subcap, " +
		"           name " +
		"    FROM catalog.part_number " +
		") AS pn1 ON (pn.guid = pn1.guid) WHEN MATCHED AND " +
		"(pn.part_number <> pn1.part_number OR pn.pvu <> pn1.pvu OR pn.sub_cap <> pn1.subcap OR pn.description <> pn1.name) THEN " +
		"    UPDATE SET (part_number, pvu, sub_cap, description) = " +
		"              (pn1.part_number, pn1.pvu, pn1.subcap, pn1.name) ELSE IGNORE";


	private final String SQL_MERGE_MATCHING_PID = 
		"MERGE INTO " +
		"\tswcat.pid pid USING( " +
		"    SELECT guid, " +
		"           part_number, " +
		"           pvu, " +
		"           subcap, " +
		"           name " +
		"    FROM catalog.part_number " +
		") AS pn1 ON (pn.guid = pn1.guid) WHEN MATCHED AND " +
		"(pn.part_number <> pn1.part_number OR pn.pvu <> pn1.pvu OR pn.sub_cap <> pn1.subcap OR pn.description <> pn1.name) THEN " +
		"    UPDATE SET (part_number, pvu, sub_cap, description) = " +
		"              (pn1.part_number, pn1.pvu, pn1.subcap, pn1.name) ELSE IGNORE";
		
	/**
	 * This clause is shared by the count and the insert, so both see the same set: staged P/Ns
	 * whose GUID is not yet in swcat.part_number.
	 */
	private final String NEW_PN_BY_GUIDS_CLAUSE = 
		"FROM catalog.part_number pn1 " +
		"LEFT JOIN swcat.part_number pn2 " +
		"     ON pn1.guid = pn2.guid " +
		"WHERE pn2.guid IS NULL ";

	/**
	 * Each branch is distinct on its own, but UNION ALL repeats a PID that is new in both staging
	 * tables. The outer DISTINCT keeps one row, so a PID listed in both pid_pn_rel and
	 * item_pid_rel is counted and inserted once.
	 */
	private final String NEW_PID_WITH_CLAUSE =
		"WITH distinct_pid(pid) AS ( " +
		"\tSELECT DISTINCT p.PID FROM " +
		"\t( " +
	    "    \tSELECT DISTINCT pid_pn_rel.pid " +
	    "    \tFROM catalog.pid_pn_rel pid_pn_rel " +
	    "    \tLEFT JOIN swcat.pid pid " +
	    "         ON pid.pid = pid_pn_rel.pid " +
	    "    \tWHERE pid.pid IS NULL " +
		"\t\tUNION ALL " +
	    "    \tSELECT DISTINCT item_pid_rel.pid " +
	    "    \tFROM catalog.item_pid_rel item_pid_rel " +
	    "    \tLEFT JOIN swcat.pid pid " +
	    "         ON pid.pid = item_pid_rel.pid " +
	    "    \tWHERE pid.pid IS NULL " +
		"\t) AS p) ";

	/**
	 * The count is taken from the same clause as SQL_INSERT_ALL_PNS, so it equals the number of
	 * rows that insert adds.
	 */
	private final String SQL_COUNT_PN_INSERTIONS=	
		"SELECT count(*) " +
		NEW_PN_BY_GUIDS_CLAUSE;
	
	//the clause is also used by SQL_INSERT_ALL_PIDS
	private final String SQL_COUNT_PID_INSERTIONS = 
		 NEW_PID_WITH_CLAUSE + 
		 "SELECT \tcount(*) " +
		 "FROM \tdistinct_pid ";
	
	/**
	 * Ids are the bound value plus the row number. For example, a base of 500 with 3 new P/Ns
	 * gives ids 501, 502 and 503. The base must leave room for that whole range above the existing
	 * ids.
	 */
	private final String SQL_INSERT_ALL_PNS =
		"INSERT INTO swcat.part_number( " +
		"\tid, " +
		"   part_number, " +
		"\tguid, " +
		"\tdescription, " +
		"\tpvu, " +
		"\tsub_cap) " +
		"SELECT ? + row_number() OVER (), " +
		"       pn1.part_number, " +
		"       pn1.guid, " +
		"       pn1.name, " +
		"       pn1.pvu, " +
		"       pn1.subcap " +
		NEW_PN_BY_GUIDS_CLAUSE;

	/**
	 * Ids are assigned the same way as for P/Ns: the bound base plus 1 to n over the distinct new
	 * PIDs.
	 */
	private final String SQL_INSERT_ALL_PIDS =
		"INSERT INTO swcat.pid( " +
		"\tid, " +
		"\tpid) " + NEW_PID_WITH_CLAUSE +
		"SELECT ? + row_number() OVER (), " +
		"       temp.pid " +
		"FROM distinct_pid temp";

	/**
	 * The inner joins need both the PID and the P/N already in swcat, so this runs after
	 * insertNewPids and insertNewPartNumbers. Staged links whose PID or GUID is absent are
	 * silently skipped. The left join on existing links skips pairs already present, so a second
	 * run adds nothing.
	 */
	private final String SQL_INSERT_PN_PID_RELS=
		"INSERT INTO swcat.pid_part_number_rel( " +
		"\tpid_id, " +
		"\tpn_id) " +
		"SELECT pid.id, " +
		"       pn.id " +
		"FROM catalog.pid_pn_rel cat_rel " +
		"JOIN swcat.pid pid " +
		"     ON pid.pid = cat_rel.pid " +
		"JOIN swcat.part_number pn " +
		"     ON pn.guid = cat_rel.pn_guid " +
		"LEFT JOIN swcat.pid_part_number_rel rel " +
		"     ON pid.id = rel.pid_id " +
		"AND pn.id = rel.pn_id " +
		"WHERE rel.pid_id IS NULL";

   //runstats on table catalog.
	private final String SQL_RUNSTATS_ON_PID_PN_REL =
		"CALL sysproc.admin_cmd('runstats on table catalog.pid_pn_rel and indexes all')";

	private final String SQL_RUNSTATS_ON_PART_NUMBER =
		"CALL sysproc.admin_cmd('runstats on table catalog.part_number and indexes all')";
   
   //runstats on table swcat. 
   	private final String SQL_RUNSTATS_SWCAT_PID =
   	    "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.pid AND INDEXES ALL')";
   	
   	private final String SQL_RUNSTATS_SWCAT_PID_PN_REL =
   	    "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.pid_part_number_rel AND INDEXES ALL')";

   	private final String SQL_RUNSTATS_SWCAT_PART_NUMBER =
   	    "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.part_number AND INDEXES ALL')";

	private final String SQL_RUNSTATS_SWCAT_SWPROD_PID_REL =
	    "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.swprod_pid_rel AND INDEXES ALL')";
	    
	//mapping executed SQL and information containing execution place
	public PartNumberGateway() {
		// The keys are the SQL text itself. Two statements with identical text would share one
		// entry, and the later label would replace the earlier one.
		sqlToLabel.put(SQL_CLEAN_TEMP_PART_NUMBER, "CLEAN_TEMPORARY_PART_NUMBERS");
		sqlToLabel.put(SQL_CLEAN_TEMP_PID_PN_REL, "CLEAN_TEMPORARY_PID_PART_NUMBER_RELATIONSHIPS");
		sqlToLabel.put(SQL_INSERT_PART_NUMBER, "INSERT_P/N");
		sqlToLabel.put(SQL_INSERT_PID_PN_REL, "INSERT_PID_TO_P/N_RELATIONSHIP");
		sqlToLabel.put(SQL_DELETE_PID_PN_REL, "DELETE_NOT_MATCHING_PID_TO_P/N_RELATIONSHIPS");
		sqlToLabel.put(SQL_DELETE_NOT_MATCHED_PN, "DELETE_NOT_MATCHING_P/Ns");
		sqlToLabel.put(SQL_DELETE_NOT_MATCHED_PID, "DELETE_NOT_MATCHING_PIDs");
		sqlToLabel.put(SQL_MERGE_MATCHING_PN, "MERGE_P/Ns_BY_GUIDS");
		sqlToLabel.put(SQL_MERGE_MATCHING_PID, "MERGE_PIDs_BY_GUIDS");
		sqlToLabel.put(SQL_COUNT_PN_INSERTIONS, "COUNT_P/Ns_TO_INSERT");
		sqlToLabel.put(SQL_COUNT_PID_INSERTIONS, "COUNT_PIDs_TO_INSERT");	
		sqlToLabel.put(SQL_INSERT_ALL_PNS, "INSERT_NEW_P/Ns");
		sqlToLabel.put(SQL_INSERT_ALL_PIDS, "INSERT_NEW_PIDs");	
		sqlToLabel.put(SQL_INSERT_PN_PID_RELS, "INSERT_NEW_PID_TO_P/N_RELATIONSHIPS");
		sqlToLabel.put(SQL_RUNSTATS_ON_PID_PN_REL, "OPTIMIZE_PID_TO_P/N_RELATION");	
		sqlToLabel.put(SQL_RUNSTATS_ON_PART_NUMBER, "OPTIMIZE_PART_NUMBER_RELATION");	
		sqlToLabel.put(SQL_RUNSTATS_SWCAT_PID, "OPTIMIZE_SWCAT_PID_RELATION");	
		sqlToLabel.put(SQL_RUNSTATS_SWCAT_PID_PN_REL, "OPTIMIZE_SWCAT_PID_PN_REL_RELATION");	
		sqlToLabel.put(SQL_RUNSTATS_SWCAT_PART_NUMBER, "OPTIMIZE_SWCAT_PART_NUMBER_RELATION");	
		sqlToLabel.put(SQL_RUNSTATS_SWCAT_SWPROD_PID_REL, "OPTIMIZE_SWCAT_SWPROD_PID_REL_RELATION");		
	}


	/**
	 * Cleans up entire stagging part_number, pid_pn_rel tables 
	 * 
	 * @throws PersistenceException
	 * @see com.ibm.license.mgmt.catalog.importer.persistence.gateway.BaseGateway#clearAll()
	 */
	@Override
	public void clearAll() throws PersistenceException {
		final int deletedPartNumbers = clearAllGradually(SQL_CLEAN_TEMP_PART_NUMBER);
		trace.jlog("clearAll",String.format("%d part number(s) in stagging schema has been deleted", deletedPartNumbers));		
		final int deletedPidPnRels = clearAllGradually(SQL_CLEAN_TEMP_PID_PN_REL);
		trace.jlog("clearAll",String.format("%d pid-to-P/N relationship(s) in stagging schema has been deleted", deletedPidPnRels));		
	}
	

	/**
	 * RUNSTATS refreshes statistics for the two staging tables first, then for the swcat tables
	 * that the reconciling statements change.
	 */
	@Override
	public void optimize()throws PersistenceException {
		callProcedure(SQL_RUNSTATS_ON_PID_PN_REL);			
		callProcedure(SQL_RUNSTATS_ON_PART_NUMBER);	
		callProcedure(SQL_RUNSTATS_SWCAT_PID);
		callProcedure(SQL_RUNSTATS_SWCAT_PID_PN_REL);
		callProcedure(SQL_RUNSTATS_SWCAT_PART_NUMBER);
		callProcedure(SQL_RUNSTATS_SWCAT_SWPROD_PID_REL);
	}//optimize
	
	
	/**
	 * Insert import part number into stagging tables.
	 * 
	 * @param pn part number 
	 * @throws PersistenceException if persistence error occurs
	 */
	public boolean insertPartNumber(final PartNumber pn) throws PersistenceException {

		// pvu and subcap are stored as 1 or 0. A null created or modified date stays null.
		// Converting to Timestamp keeps the time of day.
		return executeCachedUpdate(SQL_INSERT_PART_NUMBER,
				pn.getGuid(),
				pn.getPartNumber(),
				pn.getName(),
				pn.isPvu()?(short)1:(short)0,
				pn.isSubCap()?(short)1:(short)0, 
				(pn.getCreated()==null)?null:new Timestamp(pn.getCreated().getTime()),
				(pn.getModified()==null)?null:new Timestamp(pn.getModified().getTime()),
				pn.isDeleted()
			);

	}//insertPartNumber
	

	/**
	 * Insert PID-to-P/N relationships 
	 * 
	 * @param pnGuid part number GUID
	 * @param pids PIDs related to the part number
	 * @throws PersistenceException if persistence error occurs
	 */
	public boolean insertPidPartNumberRels(final String pnGuid, final List<String> pids) throws PersistenceException {
		// |= does not short-circuit, so every PID is inserted even after one succeeds. The result
		// is true if at least one insert reported true. An empty list runs no statement and
		// returns false.
		boolean inserted = false;		
		for (final String pid : pids) {			
			inserted |=	executeCachedUpdate(SQL_INSERT_PID_PN_REL,	
					pid,	
					pnGuid
			);
		}
		return inserted;
	}

	
	/**
	 * Deletes not matching PID-P/N relationships from swcat. The relationships are deleted if they does not exists in catalog. 
	 * 
	 * <p>This method doesn't return number of deleted rows and receives no parameters.</p>
	 * 
	 * @throws PersistenceException if persistence error occurs
	 */
	public void deletePidPnRelationships() throws PersistenceException {		
		final int executeUpdate = executeUpdate(SQL_DELETE_PID_PN_REL);
		trace.jlog("deletePidPnRelationships", String.format("%d PID-P/N relationship(s) have been deleted", executeUpdate));
	}//deletePidPnRelationships

	
	/**
	 * Deletes not matched P/Ns from swcat.part_number table. The part numbers are deleted if they does not exists in catalog
	 * 
	 * <p>This method doesn't return number of deleted rows and receives no parameters.</p>
	 * 
	 * @throws PersistenceException if persistence error occurs
	 */
	public void deleteNotMatchingPartNumbers() throws PersistenceException {		
		final int executeUpdate = executeUpdate(SQL_DELETE_NOT_MATCHED_PN);
		trace.jlog("deleteNotMatchingGuids", String.format("%d P/N(s) have been deleted", executeUpdate));
	}//deleteNotMatchingPartNumbers
	

	/**
	 * Deletes not matched PIDs from swcat.pid table. The PIDs are deleted if they does not exists in catalogs PID-P/N and item-PID tables 
	 * 
	 * <p>This method doesn't return number of deleted rows and receives no parameters.</p>
	 * 
	 * @throws PersistenceException if persistence error occurs
	 */	
	public void deleteNotMatchingPids() throws PersistenceException {		
		final int executeUpdate = executeUpdate(SQL_DELETE_NOT_MATCHED_PID);
		trace.jlog("deleteNotMatchingPids", String.format("%d PIDs have been deleted", executeUpdate));
	}//deleteNotMatchingPids

	
	/**
	 * Updates catalog part numbers stored in swcat.part_numbers 
	 * <p>This method doesn't return number of merged rows and receives no parameters.</p>
	 * 
	 * <p>The records that have the same GUID are updated if the record has changed </p> 
	 * 	
	 * @throws PersistenceException if persistence error occurs
	 */
	public void mergePartNumbers() throws PersistenceException {		
		
		final int executeUpdate = executeUpdate(SQL_MERGE_MATCHING_PN);

		trace.jlog("mergePartNumbers", String.format("%d P/N(s) have been updated", executeUpdate));		
	}//mergePartNumbers

	
	/**
	 * Inserts catalog PNs pvu, subcap, part number that are not in swcat.part_number table
	 * <p>This method doesn't return number of inserted rows and receives no parameters.</p>
	 * 
	 * <p>Part numbers are considered to be different if their GUIDS differ</p> 
	 * 
	 * @throws PersistenceException if persistence error occurs
	 */
	public void insertNewPartNumbers() throws PersistenceException {
		
		final int insertMultipleNew = insertMultipleNew(
				SQL_COUNT_PN_INSERTIONS, 
				SQL_INSERT_ALL_PNS,
				"swcat.part_number"
		);
		
		trace.jlog("insertNewPids", String.format("%d new P/N(s) have been added", insertMultipleNew));
		
	}//insertNewPartNumbers


	/**
	 * Inserts PIDs existing in catalog (catalog.pid_pn_rel and catalog.item_pid_rel) but not existing in swcat.pid table 
	 * 
	 * <p>This method doesn't return number of inserted rows and receives no parameters.</p>
	 * 
	 * @throws PersistenceException if persistence error occurs
	 */
	public void insertNewPids() throws PersistenceException {
			
		
		final int insertMultipleNew = insertMultipleNew(
				SQL_COUNT_PID_INSERTIONS, 
				SQL_INSERT_ALL_PIDS,
				"swcat.pid"
		);
		
		trace.jlog("insertNewPids", String.format("%d new PID(s) have been added", insertMultipleNew));
		
	}//insertNewPids

	
	/**
	 * Inserts new PID-P/N matchings
	 * 
	 * <p>This method doesn't return number of inserted rows and receives no parameters.</p>
	 * 
	 * @throws PersistenceException if persistence error occurs
	 */
	public void insertNewPidPartNumberRelationships() throws PersistenceException {		
		final int executeUpdate = executeUpdate(SQL_INSERT_PN_PID_RELS);
		trace.jlog("insertNewPidPartNumberRelationships",String.format("%d new PID to P/N relationship(s) have been added", executeUpdate));
	}

	
	
}//PartNumberGateway
