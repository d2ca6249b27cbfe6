/*
 * Stages manufacturers in catalog.manufacturer and reconciles them into swcat.vendor with
 * set-based SQL. Rows are staged one at a time through insertManufacturer. applyGuids then gives
 * guid-less vendors the guid of a staged row with the same name. mergeByGuids copies changed
 * names, markAsDeletedNotMatchingGuids flags vendors absent from staging, and
 * insertNewManufacturers adds staged rows that have no vendor. Each SQL text is registered in the
 * inherited sqlToLabel map under a label, and applyGuids must run before marking deletions, since
 * any vendor still without a guid gets flagged deleted.
 */
package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

import com.ibm.license.mgmt.catalog.importer.domain.Manufacturer;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;

import java.sql.Timestamp;

@SuppressWarnings("nls")
public class ManufacturerGateway extends BaseGateway {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved."; //$NON-NLS-1$
	 
	/**
	 * Deletes through a fullselect capped at 100000 rows, so one execution removes at most that
	 * many staging rows; clearAll hands it to clearAllGradually and logs the total that call
	 * returns.
	 */
	private final String SQL_DELETE_MANUFACTURERS = 
		("DELETE " +
		"FROM " +
		"\t(SELECT \t\t1 " +
		"\t FROM \t\t%sqlClearTableName% " +
		"\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%", "catalog.manufacturer");

	private final String SQL_INSERT_MANUFACTURER = 
		"INSERT INTO " + "catalog.manufacturer" + "( " +  
		"\tguid,  " + 
		"\tname,  " +
		"\talias,  " +
		"\tcreated,  " +
		"\tmodified,  " +
		"\tdeleted) " +
		"VALUES " +		
		"(?, ?, ?, ?, ?, ?)";

	/**
	 * Only vendors whose guid is still null are candidates, matched on exact name; a matched row
	 * takes the staged guid and every other row is left alone.
	 */
	private final String SQL_APPLY_GUIDS_TO_MANUFACTURERS = 
		"MERGE " +
		"INTO " +
		"\t" + "swcat.vendor" + " target " +
		"USING " +
		"( " +
		"\tSELECT " +
		"manufacturer.guid AS guid, " +
		"\t       manufacturer.name AS name " +
		"\tFROM " +
		"catalog.manufacturer" + " manufacturer " +
		") AS matching ON " +
		"( " +
		"target.guid IS NULL AND matching.name = target.name " +
		") " +
		"WHEN MATCHED THEN " +
		"\tUPDATE SET " +
		"target.guid = matching.guid " +
		"ELSE IGNORE"; 
	
	/**
	 * display_name takes the alias, or the name when alias is null: name 'Foo' with no alias gives
	 * 'Foo'. The EXISTS guard limits the update to guid-matched vendors whose values differ, so
	 * unchanged rows are not counted and the scalar subquery finds a row for each updated vendor.
	 */
	private final String SQL_MERGE_MANUFACTURERS_BY_GUID = 
		"UPDATE " +
		"swcat.vendor" + " v " +
		"SET " +
		"(name, display_name) = " +
		"(" +
		"     SELECT " +
		"m.name, " +
		"           coalesce(m.alias, m.name) " +
		"    FROM " + 
		"catalog.manufacturer" + " m " +
		"    WHERE " +
		"v.guid = m.guid " +
		") WHERE EXISTS (" +
		"    SELECT 1 " +
		"    FROM " +
		"catalog.manufacturer" + " m " +
		"    WHERE " +
		"m.guid = v.guid " +
		"    AND " +
		"(v.name <> m.name " +
		"    OR " +
		"v.display_name <> coalesce(m.alias, m.name)) " +
		")";

	/**
	 * Flags a vendor deleted when it has no guid or its guid is absent from staging; rows are only
	 * flagged, not removed.
	 */
	private final String SQL_MARK_DELETED_NOT_MATCHING_NULL = 
		"UPDATE " +
		"swcat.vendor" + " v " +
		"SET " +
		"v.deleted = 1 " +
		"WHERE " +
		"v.guid IS NULL OR NOT EXISTS " +
		"(" +
		"     SELECT 1 " +
		"    FROM " +
		"catalog.manufacturer" + " m " +
		"    WHERE " +
		"m.guid = v.guid" +
		")";

	/**
	 * Shared by the count and the insert so both select the same set: staged rows whose guid has
	 * no vendor.
	 */
	private final String NEW_BY_GUIDS_CLAUSE =
		"FROM " +
		"catalog.manufacturer" + " m " +
		"LEFT JOIN " +
		"swcat.vendor" + " v " +
		"ON " +
		"m.guid = v.guid " +
		"WHERE " +
		"v.guid IS NULL ";
	
	private final String SQL_COUNT_INSERTIONS =
		"SELECT " +
		"count(*) " +
		NEW_BY_GUIDS_CLAUSE;

	/**
	 * The one parameter is an id base added to a row number: with base 500 and three new rows, the
	 * ids become 501, 502 and 503.
	 */
	private final String SQL_INSERT_ALL = 
		"INSERT " +
		"INTO " +
		"swcat.vendor" + "( " +
		"\tid, " +
		"\tname, " +
		"\tguid, " +
		"\tdisplay_name) " +
		"SELECT " +
		"\t? + row_number() OVER (), " +
		"\tm.name, " +
		"\tm.guid, " +
		"\tcoalesce(m.alias, m.name) " +
		NEW_BY_GUIDS_CLAUSE;
	
	private final String SQL_RUNSTATS_ON_MANUFACTURERS = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE " + "catalog.manufacturer" + " AND INDEXES ALL')";			
	private final String SQL_RUNSTATS_ON_VENDOR = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE " + "swcat.vendor" + " AND INDEXES ALL')";			
	
	/**
	 * Registers each statement with its label in sqlToLabel, which is keyed by the SQL string
	 * itself.
	 */
	public ManufacturerGateway() {
		super();
		sqlToLabel.put(SQL_DELETE_MANUFACTURERS, "DELETE_MANUFACTURERS");
		sqlToLabel.put(SQL_INSERT_MANUFACTURER, "INSERT_MANUFACTURER");
		sqlToLabel.put(SQL_APPLY_GUIDS_TO_MANUFACTURERS, "APPLY_MANUFACTURER_GUIDS");
		sqlToLabel.put(SQL_MERGE_MANUFACTURERS_BY_GUID , "MERGE_MANUFACTURERS");
		sqlToLabel.put(SQL_MARK_DELETED_NOT_MATCHING_NULL ,"MARK_MANUFACTURERS_DELETED_BY_GUIDS");
		sqlToLabel.put(SQL_COUNT_INSERTIONS ,"COUNT_MANUFACTURER_INSERTIONS");
		sqlToLabel.put(SQL_INSERT_ALL ,"INSERT_ALL_MANUFACTURERS");
		sqlToLabel.put(SQL_RUNSTATS_ON_MANUFACTURERS, "OPTIMIZE_MANUFACTURER_RELATION");
		sqlToLabel.put(SQL_RUNSTATS_ON_VENDOR, "OPTIMIZE_VENDOR_RELATION");
		
	}

	@Override
	public void clearAll() throws PersistenceException {
		int deleted = clearAllGradually(SQL_DELETE_MANUFACTURERS);
		trace.jlog("clearAll", String.format("%d manufacturer(s) in stagging schema has been deleted", deleted));
	}

	@Override
	public void optimize() throws PersistenceException {
		// Refreshes statistics on the staging table first, then on swcat.vendor.
		callProcedure(SQL_RUNSTATS_ON_MANUFACTURERS);
		callProcedure(SQL_RUNSTATS_ON_VENDOR);
	}

	public boolean insertManufacturer(Manufacturer manufacturer) throws PersistenceException {
		// Dates become Timestamps, and a null created or modified date stays null.
		return executeCachedUpdate(SQL_INSERT_MANUFACTURER, manufacturer.getGuid(), manufacturer.getName(), manufacturer.getAlias(), manufacturer.getCreated() == null ? null : new Timestamp(manufacturer.getCreated().getTime()), manufacturer.getModified() == null ? null : new Timestamp(manufacturer.getModified().getTime()), manufacturer.isDeleted());
	}

	public void applyGuids() throws PersistenceException {
		int affected = executeUpdate(SQL_APPLY_GUIDS_TO_MANUFACTURERS);
		trace.jlog("applyGuids", String.format("Guids have been applied to %d vendor(s)", affected));
	}
	
	public void markAsDeletedNotMatchingGuids() throws PersistenceException {
		int affected = executeUpdate(SQL_MARK_DELETED_NOT_MATCHING_NULL);
		trace.jlog("markAsDeletedNotMatchingGuids", String.format("%d vendor(s) have been marked as deleted", affected));
	}

	public void mergeByGuids() throws PersistenceException {
		int affected = executeUpdate(SQL_MERGE_MANUFACTURERS_BY_GUID );
		trace.jlog("mergeByGuids", String.format("%d manufacturer(s) have been merged", affected));
	}
	
	public void insertNewManufacturers() throws PersistenceException {
		// Passes the count query and the insert, which share one clause; the logged number is what
		// insertMultipleNew returns.
		int created = insertMultipleNew(SQL_COUNT_INSERTIONS, SQL_INSERT_ALL, "swcat.vendor");
		trace.jlog("insertNewManufacturers", String.format("%d new vendor(s) have been added", created));
	}
}
