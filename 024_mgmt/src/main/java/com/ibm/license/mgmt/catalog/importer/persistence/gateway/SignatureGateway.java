/*
 * Loads imported signatures and their links to software items into the catalog staging tables,
 * then reconciles the swcat tables against that staged data using set-based SQL. The public
 * insertSignature overloads turn each kind of domain signature into one row through the private
 * insertSignature. insertSoftwareItemSignatureRelationship records item-to-signature links. Other
 * methods clean up the staged links, then apply guids, delete, merge and insert rows in
 * swcat.signature, swcat.inventory_sig and swcat.comp_sig_rel. Several steps pair an update_time
 * MERGE with a second statement, and their order matters because the second statement changes the
 * rows the first one selects.
 */
package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.ApplicationServerSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.FileSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.InstallRegistrySignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.J2EEApplicationSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.OtherSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.RegistrySignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.XslmIdSignature;
import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.encryption.SlmUtility;

import java.util.Date;

/**
 * Holds every statement as a final instance string, built once per instance. The constructor
 * registers most of them in the inherited sqlToLabel map. Each public method runs one or more of
 * these statements through helpers of BaseGateway and logs the row counts they return.
 */
public class SignatureGateway extends BaseGateway {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. All rights reserved.";

	/**
	 * Passed as file_size, and to agent guid generation, for every signature kind except
	 * FileSignature, which has a real size.
	 */
	private final int ZERO_FILE_SIZE = 0;

	/**
	 * Static placeholder that String.replace swaps for a sub-select when building the update_time
	 * MERGE variants. Being static, it is ready before any instance field initializer uses it.
	 */
	private static final String innerQuery = "%innerQuery%";

	/**
	 * Deletes through a sub-select capped at 100000 rows, so one execution removes at most that
	 * many staged signatures. clearAll passes it to clearAllGradually, whose count it logs.
	 */
	private final String SQL_CLEAN_SIGNATURE = ("DELETE FROM "
			+ "\t(SELECT "
			+ "\t\t1 "
			+ "\t FROM "
			+ "\t\t%sqlClearTableName% "
			+ "\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%", "catalog.signature");

	/**
	 * Same capped delete as SQL_CLEAN_SIGNATURE, applied to the staged item-to-signature links.
	 */
	private final String SQL_CLEAN_ITEM_TO_SIG_REL = ("DELETE FROM "
			+ "\t(SELECT "
			+ "\t\t1 "
			+ "\t FROM "
			+ "\t\t%sqlClearTableName% "
			+ "\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%", "catalog.item_sig_rel");

	/**
	 * Fifteen placeholders, bound by position in the private insertSignature. Adding or reordering
	 * a column needs the same change to that method's argument list.
	 */
	private final String SQL_INSERT_SIGNATURE = "INSERT INTO catalog.signature( "
			+ "guid, "
			+ "name, "
			+ "file_size, "
			+ "value, "
			+ "type, "
			+ "scope, "
			+ "description, "
			+ "version, "
			+ "platform, "
			+ "created, "
			+ "modified, "
			+ "deleted, "
			+ "body, "
			+ "body_hash, "
			+ "agent_internal_guid "
			+ ") "
			+ "VALUES("
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?, "
			+ "?)";

	/**
	 * Binds the item guid first and then the signature guid, matching the argument order of
	 * insertSoftwareItemSignatureRelationship.
	 */
	private final String SQL_INSERT_ITEM_TO_SIGNATURE = "INSERT INTO catalog.item_sig_rel( "
			+ "item_guid, "
			+ "signature_guid"
			+ ") "
			+ "VALUES("
			+ "?, "
			+ "?)";

	/**
	 * Runs RUNSTATS through the database's admin_cmd procedure so the optimizer has fresh
	 * statistics for the table and all its indexes; the four strings below do the same for the
	 * other tables.
	 */
	private final String SQL_RUNSTATS_ON_SIGNATURE = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE catalog.signature AND INDEXES ALL')";

	private final String SQL_RUNSTATS_ON_ITEM_SIG_REL = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE catalog.item_sig_rel AND INDEXES ALL')";

	private final String SQL_RUNSTATS_ON_SWCAT_SIGNATURE = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.signature AND INDEXES ALL')";

	private final String SQL_RUNSTATS_ON_SWCAT_COMP_SIG_REL = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.comp_sig_rel AND INDEXES ALL')";

	private final String SQL_RUNSTATS_ON_SWCAT_INVENTORY_SIG = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.inventory_sig AND INDEXES ALL')";

	/**
	 * Template that is never executed directly. Each user replaces innerQuery with a query
	 * yielding a signature_id column, and every swcat.signature row whose id appears there gets
	 * the bound update_time.
	 */
	private final String SQL_MODIFY_SIGNATURES_UPDATE_TIME =
			"MERGE INTO "
			+ "    swcat.signature target_sig "
			+ "USING "
			+ "    (" + innerQuery + ") AS matching_sig ON "
			+ "    target_sig.id = matching_sig.signature_id "
			+ "WHEN MATCHED THEN "
			+ "    UPDATE SET "
			+ "        update_time = ? ";

	/**
	 * Copies staged links onto release-level items and inserts only the pairs that do not exist
	 * yet. The first branch pushes monitoring-scope signatures down from a parent to its
	 * release-level child. The second pushes any signature on a child up to its release-level
	 * parent, with no scope filter. For example, a monitoring signature S linked to item P, where
	 * P has a release child R, yields the pair (R, S).
	 */
	private final String SQL_CAST_SIGNATURE_TO_RELEASE_LEVEL =
		"MERGE INTO "
		+ "    catalog.item_sig_rel target_rel "
		+ "USING "
		+ "    (SELECT "
		+ "		  item_hier.child AS item_guid, "
		+ "		  item_sig_rel.signature_guid  AS signature_guid "
		+ "     FROM "
		+ "\t\t  catalog.item_sig_rel item_sig_rel "
		+ "     INNER JOIN "
		+ "         catalog.signature signature "
		+ "     ON "
		+ "             item_sig_rel.signature_guid = signature.guid "
		+ "         AND signature.scope = " + SignatureScope.SCOPE_MONITORING.getDbValue() + " "
		+ "     INNER JOIN "
		+ "         catalog.hierarchy item_hier "
		+ "     ON "
		+ "             item_sig_rel.item_guid = item_hier.parent "
		+ "         AND item_hier.child_level = " + ProductLevel.RELEASE.getValue() + " "
		+ "     UNION "
		+ "     SELECT "
		+ "		  item_hier.parent AS item_guid, "
		+ "		  item_sig_rel.signature_guid  AS signature_guid "
		+ "     FROM "
		+ "\t\t  catalog.item_sig_rel item_sig_rel "
		+ "     INNER JOIN "
		+ "         catalog.hierarchy item_hier "
		+ "     ON "
		+ "             item_sig_rel.item_guid = item_hier.child "
		+ "         AND item_hier.parent_level = " + ProductLevel.RELEASE.getValue() + " "
		+ "    ) AS matching_rel "
		+ "ON "
		+ "        target_rel.item_guid = matching_rel.item_guid "
		+ "    AND target_rel.signature_guid = matching_rel.signature_guid "
		+ "WHEN NOT MATCHED THEN "
		+ "    INSERT(item_guid, signature_guid) "
		+ "    VALUES(matching_rel.item_guid, matching_rel.signature_guid) ";

	/**
	 * Removes every staged link whose item is not at release level. Running it before the
	 * release-level cast would discard the links that the cast copies from.
	 */
	private final String SQL_DELETE_INCORRECT_SIGNATURE_RELATIONSHIPS =
		"MERGE INTO "
		+ "    catalog.item_sig_rel target_rel "
		+ "USING "
		+ "    (SELECT DISTINCT "
		+ "         rel.signature_guid, "
		+ "         rel.item_guid "
		+ "     FROM "
		+ "\t\t  catalog.item_sig_rel rel "
		+ "     INNER JOIN "
		+ "         catalog.software_item item "
		+ "     ON "
		+ "             rel.item_guid = item.guid "
		+ "         AND item.level <> " + ProductLevel.RELEASE.getValue() + " "
		+ "    ) AS temp_rel "
		+ "ON "
		+ "        target_rel.signature_guid = temp_rel.signature_guid "
		+ "    AND target_rel.item_guid = temp_rel.item_guid "
		+ "WHEN MATCHED THEN "
		+ "    DELETE ";

	/**
	 * Despite its name, this selects staged signatures that have no row at all in
	 * catalog.item_sig_rel; the left outer join leaves rel.signature_guid null only for those.
	 */
	private final String SQL_SELECT_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS =
		"SELECT "
		+ "   sig.guid "
		+ "FROM "
		+ "   catalog.signature sig "
		+ "LEFT OUTER JOIN "
		+ "    catalog.item_sig_rel rel "
		+ "ON "
		+ "    sig.guid = rel.signature_guid "
		+ "WHERE "
		+ "   rel.signature_guid IS NULL ";

	/**
	 * Reuses the orphan query above verbatim, so the signatures logged by
	 * deleteWronglyAttachedSignatures are the same set this statement deletes.
	 */
	private final String SQL_DELETE_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS =
		"MERGE INTO "
		+ "    catalog.signature target_sig "
		+ "USING "
		+ "    ( " + SQL_SELECT_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS +
		  "    ) AS temp_sig "
		+ "ON "
		+ "    target_sig.guid = temp_sig.guid "
		+ "WHEN MATCHED THEN "
		+ "    DELETE ";

	/**
	 * Gives a guid to swcat.signature rows that have none, matching them to staged signatures on
	 * name, file_size, value, type and platform. Value is compared null-safely, so two null values
	 * count as equal. When several staged rows share those columns, MIN picks one guid; for staged
	 * guids "b" and "a" with the same key, the target receives "a".
	 */
	private final String SQL_APPLY_GUIDS_TO_SIGNATURES =
		"MERGE INTO "
		+ "    swcat.signature target_sig "
		+ "USING "
		+ "    (SELECT "
		+ "        MIN(guid) AS guid, "
		+ "        name, "
		+ "        file_size, "
		+ "        value, "
		+ "        type, "
		+ "        platform "
		+ "     FROM "
		+ "        catalog.signature "
		+ "     GROUP BY "
		+ "        name, "
		+ "        file_size, "
		+ "        value, "
		+ "        type, "
		+ "        platform "
		+ "	  ) AS matching_sig ON "
		+ "        target_sig.guid IS NULL "
		+ "    AND target_sig.name = matching_sig.name "
		+ "    AND target_sig.file_size = matching_sig.file_size "
		+ "    AND (target_sig.sig_value IS NULL AND matching_sig.value IS NULL OR (target_sig.sig_value = matching_sig.value)) "
		+ "    AND target_sig.sig_type = matching_sig.type "
		+ "    AND target_sig.platform = matching_sig.platform "
		+ "WHEN MATCHED THEN "
		+ "    UPDATE SET "
		+ "        guid = matching_sig.guid, "
		+ "        update_time = ? ";

	/**
	 * - Modifikacja ustawia na wartości tych samych kolumn wartości z tabeli signature,
	 * powiązanych relacją dla tego samego inventory_sig.id
	 * - aktualizacja tabeli inventory_sig dla wierszy gdzie kolumna guid jest pusta
	 */
	private final String SQL_APPLY_GUIDS_TO_EXTENDED_SIGNATURES =
		"MERGE INTO " +
		"    swcat.inventory_sig target_sig " +
		"USING " +
		"   (SELECT " +
		"        id, " +
		"        guid " +
		"     FROM " +
		"        swcat.signature " +
		"     WHERE " +
		"        guid IS NOT NULL " +
		"    ) AS temp_sig " +
		"ON " +
		"        target_sig.id = temp_sig.id " +
		"    AND target_sig.guid IS NULL " +
		"WHEN MATCHED THEN " +
		"    UPDATE SET " +
		"        guid = temp_sig.guid ";


	/**
	 * Removes live signatures whose guid has no staged counterpart. A row whose guid is still NULL
	 * matches no staged row, so NOT EXISTS is true and that row is deleted as well.
	 */
	private final String SQL_DELETE_NOT_MATCHED_SIGNATURES =
		"DELETE FROM swcat.signature swcat_sig " +
		"	WHERE NOT EXISTS " +
		"		(SELECT 1 " +
		"\t\t FROM catalog.signature catalog_sig " +
		"		 WHERE swcat_sig.guid = catalog_sig.guid) ";

	/**
	 * Finds live component-to-signature links whose component guid and signature guid pair has no
	 * staged item link. Both null checks on the outer-joined side hold only when no staged link
	 * was found.
	 */
	private final String SQL_SELECT_NOT_MATCHED_COMP_SIG_REL =
		"SELECT " +
		"    comp_sig_rel.component_id AS component_id, " +
		"    comp_sig_rel.signature_id AS signature_id " +
		"FROM " +
		"    swcat.comp_sig_rel comp_sig_rel " +
		"INNER JOIN " +
		"	 swcat.component comp " +
		"ON " +
		"\t comp_sig_rel.component_id = comp.id " +
		"INNER JOIN " +
		"\t swcat.signature sig " +
		"ON " +
		"    comp_sig_rel.signature_id = sig.id " +
		"LEFT OUTER JOIN " +
		"\t catalog.item_sig_rel item_sig_rel " +
		"ON " +
		"        comp.guid = item_sig_rel.item_guid " +
		"    AND sig.guid = item_sig_rel.signature_guid " +
		"WHERE " +
		"        item_sig_rel.item_guid IS NULL " +
		"    AND item_sig_rel.signature_guid IS NULL ";

	/**
	 * Marks the signatures behind the unmatched links as updated. DISTINCT gives one id per
	 * signature even when it loses several links.
	 */
	private final String SQL_MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NOT_MATCHED_COMP_SIG_REL =
			SQL_MODIFY_SIGNATURES_UPDATE_TIME.replace(innerQuery,
					"SELECT DISTINCT " +
					"    signature_id " +
					"FROM " +
					"    (" +
					SQL_SELECT_NOT_MATCHED_COMP_SIG_REL +
					") as temp ");

	/**
	 * Deletes exactly the links found by SQL_SELECT_NOT_MATCHED_COMP_SIG_REL. After it runs, that
	 * query returns nothing, which is why the update_time variant must run first.
	 */
	private final String SQL_DELETE_NOT_MATCHED_COMP_SIG_REL =
		"MERGE INTO "
		+ "    swcat.comp_sig_rel target_rel "
		+ "USING "
		+ "    (" + SQL_SELECT_NOT_MATCHED_COMP_SIG_REL + ") AS not_matching_rel "
		+ "ON "
		+ "        target_rel.component_id = not_matching_rel.component_id "
		+ "    AND target_rel.signature_id = not_matching_rel.signature_id "
		+ "WHEN MATCHED THEN "
		+ "    DELETE";

	/**
	 * Common table of staged signatures whose guid is absent from swcat.signature, shared so that
	 * the count and the insert see the same rows. A staged row with deleted = 1 becomes enabled 0,
	 * and any other deleted value becomes 1.
	 */
	private final String SQL_NEW_SIGNATURE_WITH_CLAUSE =
		"WITH " +
		"    distinct_signature( " +
		"        guid, name, file_size, value, type, scope, description, version, platform, enabled, agent_internal_guid " +
		"    ) AS ( " +
		"        SELECT " +
		"            catalog_sig.guid, " +
		"            catalog_sig.name, " +
		"            catalog_sig.file_size, " +
		"            catalog_sig.value, " +
		"            catalog_sig.type, " +
		"            catalog_sig.scope, " +
		"            catalog_sig.description, " +
		"            catalog_sig.version, " +
		"            catalog_sig.platform, " +
		"            CASE WHEN catalog_sig.deleted = 1 THEN 0 ELSE 1 END, " +
		"            catalog_sig.agent_internal_guid " +
		"        FROM " +
		"            catalog.signature catalog_sig " +
		"        LEFT OUTER JOIN " +
		"            swcat.signature swcat_sig " +
		"        ON " +
		"            catalog_sig.guid = swcat_sig.guid " +
		"        WHERE " +
		"            swcat_sig.guid IS NULL " +
		"    ) ";

	/**
	 * Counts the rows SQL_INSERT_NEW_SIGNATURES would add, from the same WITH clause.
	 * insertNewSignatures passes both to insertMultipleNew.
	 */
	private final String SQL_COUNT_NEW_SIGNATURE_INSERTIONS =
		SQL_NEW_SIGNATURE_WITH_CLAUSE +
		"SELECT " +
		"    count(1) " +
		"FROM " +
		"    distinct_signature ";

	/**
	 * Cross joins the new rows with a one-row table built from two parameters: the starting id,
	 * then update_time. Ids come from start_id plus row_number(), which begins at 1. With start_id
	 * 500 and three new rows, the ids are 501, 502 and 503.
	 */
	private final String SQL_INSERT_NEW_SIGNATURES =
		"INSERT INTO " +
		"    swcat.signature( " +
		"        id, " +
		"        name, " +
		"        file_size, " +
		"        platform, " +
		"        sig_value, " +
		"        sig_type, " +
		"        sig_scope, " +
		"        enabled, " +
		"        description, " +
		"        version, " +
		"        guid, " +
		"        update_time, " +
		"        agent_internal_guid " +
		"    ) " +
		SQL_NEW_SIGNATURE_WITH_CLAUSE +
		"SELECT " +
		"    start_id + row_number() OVER (), " +
		"    name, " +
		"    file_size, " +
		"    platform, " +
		"    value, " +
		"    type, " +
		"    scope, " +
		"    enabled, " +
		"    description, " +
		"    version, " +
		"    guid, " +
		"    update_time, " +
		"    agent_internal_guid " +
		"FROM " +
		"    distinct_signature, " +
		"    TABLE(VALUES(CAST(? AS BIGINT), CAST(? AS INTEGER))) AS temp(start_id, update_time) ";

	/**
	 * Creates inventory_sig rows, carrying body and body_hash, for extended-type staged signatures
	 * that already have a swcat.signature row with the same guid but no inventory_sig row with
	 * that id. It relies on the new swcat ids, so it finds nothing new until
	 * SQL_INSERT_NEW_SIGNATURES has run.
	 */
	private final String SQL_INSERT_NEW_EXTENDED_SIGNATURES =
		"INSERT INTO " +
		"    swcat.inventory_sig(id, guid, body, body_hash) " +
		"SELECT " +
		"    swcat_sig.id, " +
		"    catalog_sig.guid, " +
		"    catalog_sig.body, " +
		"    catalog_sig.body_hash " +
		"FROM " +
		"    catalog.signature catalog_sig " +
		"INNER JOIN " +
		"    swcat.signature swcat_sig " +
		"ON " +
		"        catalog_sig.guid = swcat_sig.guid " +
		"    AND catalog_sig.type = " + SignatureType.TYPE_EXTENDED.getDbValue() + " " +
		"LEFT OUTER JOIN " +
		"    swcat.inventory_sig swcat_inv " +
		"ON " +
		"    swcat_sig.id = swcat_inv.id " +
		"WHERE " +
		"    swcat_inv.id IS NULL";


	/**
	 * Maps staged item links to live component and signature ids and keeps the pairs that lack a
	 * live link with status 0. The status test sits in the ON clause, so an existing pair with any
	 * other status still counts as missing and is selected.
	 */
	private final String SQL_SELECT_NEW_COMP_SIG_REL =
		"SELECT " +
		"    comp.id AS component_id, " +
		"    sig.id AS signature_id " +
		"FROM " +
		"\t catalog.item_sig_rel item_sig_rel " +
		"INNER JOIN" +
		"\t\t swcat.component comp " +
		"ON " +
		"    item_sig_rel.item_guid = comp.guid " +
		"INNER JOIN " +
		"    swcat.signature sig " +
		"ON " +
		"    item_sig_rel.signature_guid = sig.guid " +
		"LEFT OUTER JOIN " +
		"    swcat.comp_sig_rel comp_sig_rel " +
		"ON " +
		"        comp.id = comp_sig_rel.component_id " +
		"    AND sig.id = comp_sig_rel.signature_id " +
		"\t AND comp_sig_rel.status = 0 "+
		"WHERE " +
		"        comp_sig_rel.component_id IS NULL " +
		"    AND comp_sig_rel.signature_id IS NULL ";

	/**
	 * Sets update_time on signatures about to gain a link. Afterwards the insert makes the inner
	 * query empty, so this variant must run before SQL_INSERT_NEW_COMP_SIG_REL.
	 */
	private final String SQL_MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NEW_COMP_SIG_REL =
			SQL_MODIFY_SIGNATURES_UPDATE_TIME.replace(innerQuery,
					"SELECT DISTINCT " +
					"    signature_id " +
					"FROM " +
					"    (" +
					SQL_SELECT_NEW_COMP_SIG_REL +
					") as temp ");

	/**
	 * Inserts the selected pairs without setting status, so the column takes whatever default the
	 * table defines.
	 */
	private final String SQL_INSERT_NEW_COMP_SIG_REL =
		"INSERT INTO " +
		"    swcat.comp_sig_rel(component_id, signature_id)    " +
		SQL_SELECT_NEW_COMP_SIG_REL;


	/**
	 * Copies staged values onto live signatures with the same guid, but only when at least one
	 * compared column differs, so update_time marks only real changes. Description and version are
	 * copied yet not compared, so a change in only those two leaves the row untouched. COALESCE
	 * replaces nulls with a fixed text so that two nulls compare equal.
	 */
	private final String SQL_MERGE_MATCHING_SIGNATURES =
		"MERGE INTO " +
		"    swcat.signature target_sig " +
		"USING " +
		"    (SELECT " +
		"        guid, " +
		"        name, " +
		"        file_size, " +
		"        value, " +
		"        scope, " +
		"        description, " +
		"        version, " +
		"        platform, "+
		"		 type, " +
		"        CASE WHEN deleted = 1 THEN 0 ELSE 1 END AS enabled, " +
		"       agent_internal_guid " +
		"     FROM " +
		"        catalog.signature " +
		"    ) AS matching_sig ON " +
		"        target_sig.guid = matching_sig.guid " +
		"    AND ( " +
		"              matching_sig.name <> target_sig.name " +
		"          OR  matching_sig.file_size <> target_sig.file_size " +
		"          OR  matching_sig.scope <> target_sig.sig_scope "+
		"	       OR  matching_sig.type <> target_sig.sig_type " +
		"          OR  matching_sig.platform <> target_sig.platform " +
		"          OR  matching_sig.enabled <> target_sig.enabled " +
		"          OR  COALESCE(matching_sig.value, 'NULL_VALUE_12345') <> COALESCE(target_sig.sig_value, 'NULL_VALUE_12345') "+
		"		   OR  COALESCE(matching_sig.agent_internal_guid, 'NULL_AGENT_GUID_12345') <> COALESCE(target_sig.agent_internal_guid, 'NULL_AGENT_GUID_12345') "+
		"        ) "+
		"WHEN MATCHED THEN " +
		"    UPDATE SET " +
		"        name = matching_sig.name, " +
		"        file_size = matching_sig.file_size, " +
		"        sig_value = matching_sig.value, " +
		"        sig_type = matching_sig.type, " +
		"		 sig_scope = matching_sig.scope, " +
		"        description = matching_sig.description, " +
		"        version = matching_sig.version, " +
		"        platform = matching_sig.platform, " +
		"        enabled = matching_sig.enabled, " +
		"        agent_internal_guid = matching_sig.agent_internal_guid, " +
		"        update_time = ? ";

	/**
	 * Selects live extended signatures whose stored hash is null or differs from the staged
	 * body_hash.
	 */
	private final String SQL_SELECT_CHANGED_EXTENDED_SIGNATURES =
		"SELECT " +
		"    swcat_sig.id AS signature_id " +
		"FROM " +
		"    catalog.signature catalog_sig " +
		"INNER JOIN " +
		"    swcat.inventory_sig swcat_sig " +
		"ON " +
		"    catalog_sig.guid = swcat_sig.guid " +
		"WHERE " +
		"        catalog_sig.type = " + SignatureType.TYPE_EXTENDED.getDbValue() + " " +
		"    AND (swcat_sig.body_hash IS NULL OR swcat_sig.body_hash != catalog_sig.body_hash) ";

	/**
	 * Must run before SQL_MERGE_MATCHING_EXTENDED_SIGNATURES. Once the bodies and hashes are
	 * copied, the hashes match and this query finds no changed signatures.
	 */
	private final String SQL_MODIFY_UPDATE_TIME_OF_CHANGED_EXTENDED_SIGNATURES =
			SQL_MODIFY_SIGNATURES_UPDATE_TIME.replace(innerQuery,
				SQL_SELECT_CHANGED_EXTENDED_SIGNATURES);

	/**
	 * - Modifikacja zmienia wartości powiązanych kolumn w swcat.inventory_sig na rzecz nowych (w catalog.signature)
	 * - aktualizacja tabeli inventory_sig dla wierszy gdzie wartość hash się nie zgadza
	 */
	private final String SQL_MERGE_MATCHING_EXTENDED_SIGNATURES =
		"MERGE INTO " +
		"    swcat.inventory_sig target_sig " +
		"USING " +
		"    (SELECT " +
		"        guid, " +
		"        body, " +
		"        body_hash " +
		"    FROM " +
		"        catalog.signature " +
		"    WHERE " +
		"        type = " + SignatureType.TYPE_EXTENDED.getDbValue() + " " +
		"    ) AS matching_sig " +
		"ON " +
		"        target_sig.guid = matching_sig.guid " +
		"    AND (target_sig.body_hash IS NULL OR matching_sig.body_hash != target_sig.body_hash) " +
		"WHEN MATCHED THEN " +
		"    UPDATE SET " +
		"        body = matching_sig.body, " +
		"        body_hash = matching_sig.body_hash";

	/**
	 * - Tabela swcat_signature zawiera także signatury typu extended
	 * - Tabela swcat.inventory_sig przechowuje treść i hash tylko tych signatur które mają type równy extended
	 */
	private final String SQL_DELETE_NOT_NEEDED_EXTENDED_SIGNATURES =
		"MERGE INTO " +
		"    swcat.inventory_sig target_sig " +
		"USING " +
		"    (SELECT " +
		"        id " +
		"     FROM " +
		"        swcat.signature " +
		"     WHERE " +
		"        sig_type != " + SignatureType.TYPE_EXTENDED.getDbValue() + " " +
		"\t\t) AS matching_sig " +
		"ON " +
		"    target_sig.id = matching_sig.id " +
		"WHEN MATCHED THEN " +
		"    DELETE";

	/**
	 * Registers each statement under a label in the inherited map. The key is the full SQL text,
	 * so each derived variant of SQL_MODIFY_SIGNATURES_UPDATE_TIME gets its own entry, and the
	 * template itself gets none.
	 */
	public SignatureGateway () {

		sqlToLabel.put(SQL_CLEAN_SIGNATURE, "CLEAN_TEMPORARY_SIGNATURE");
		sqlToLabel.put(SQL_CLEAN_ITEM_TO_SIG_REL, "CLEAN_TEMPORARY_ITEM_TO_SIGNATURE_RELATIONSHIPS");
		sqlToLabel.put(SQL_INSERT_SIGNATURE, "INSERT_SIGNATURE");
		sqlToLabel.put(SQL_INSERT_ITEM_TO_SIGNATURE, "INSERT_ITEM_TO_SIGNATURE_RELATIONSHIPS");
		sqlToLabel.put(SQL_RUNSTATS_ON_SIGNATURE, "OPTIMIZE_SIGNATURE");
		sqlToLabel.put(SQL_RUNSTATS_ON_ITEM_SIG_REL, "OPTIMIZE_ITEM_TO_SIGNATURE_RELATIONSHIPS");
		sqlToLabel.put(SQL_CAST_SIGNATURE_TO_RELEASE_LEVEL, "CAST_SIGNATURE_TO_RELEASE_LEVEL");
		sqlToLabel.put(SQL_SELECT_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS, "SELECT_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS");
		sqlToLabel.put(SQL_DELETE_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS, "DELETE_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS");
		sqlToLabel.put(SQL_DELETE_INCORRECT_SIGNATURE_RELATIONSHIPS, "DELETE_INCORRECT_SIGNATURE_RELATIONSHIPS");
		sqlToLabel.put(SQL_APPLY_GUIDS_TO_SIGNATURES, "APPLY_SIGNATURE_GUIDS");
		sqlToLabel.put(SQL_APPLY_GUIDS_TO_EXTENDED_SIGNATURES, "APPLY_GUIDS_TO_EXTENDED_SIGNATURES");
		sqlToLabel.put(SQL_DELETE_NOT_MATCHED_SIGNATURES, "DELETE_NOT_MATCHING_SIGNATURES");
		sqlToLabel.put(SQL_MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NOT_MATCHED_COMP_SIG_REL, "MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NOT_MATCHED_COMP_SIG_REL");
		sqlToLabel.put(SQL_DELETE_NOT_MATCHED_COMP_SIG_REL, "DELETE_NOT_MATCHING_COMP_TO_SIG_RELATIONSHIPS");
		sqlToLabel.put(SQL_COUNT_NEW_SIGNATURE_INSERTIONS, "COUNT_NEW_SIGNATUREs_TO_INSERT");
		sqlToLabel.put(SQL_INSERT_NEW_SIGNATURES, "INSERT_NEW_SIGNATUREs");
		sqlToLabel.put(SQL_INSERT_NEW_EXTENDED_SIGNATURES, "INSERT_NEW_EXTENDED_SIGNATUREs");
		sqlToLabel.put(SQL_MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NEW_COMP_SIG_REL, "MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NEW_COMP_SIG_REL");
		sqlToLabel.put(SQL_INSERT_NEW_COMP_SIG_REL, "INSERT_NEW_COMP_TO_SIG_RELATIONSHIPS");
		sqlToLabel.put(SQL_MODIFY_UPDATE_TIME_OF_CHANGED_EXTENDED_SIGNATURES, "MODIFY_UPDATE_TIME_OF_CHANGED_EXTENDED_SIGNATURES");
		sqlToLabel.put(SQL_MERGE_MATCHING_SIGNATURES, "MERGE_SIGNATUREs_BY_GUIDS");
		sqlToLabel.put(SQL_MERGE_MATCHING_EXTENDED_SIGNATURES, "MERGE_EXTENDED_SIGNATUREs_BY_GUIDS");
		sqlToLabel.put(SQL_DELETE_NOT_NEEDED_EXTENDED_SIGNATURES, "DELETE_NOT_NEEDED_EXTENDED_SIGNATURES");
		sqlToLabel.put(SQL_RUNSTATS_ON_SWCAT_SIGNATURE, "OPTIMIZE_SWCAT_SIGNATURE_RELATION");
		sqlToLabel.put(SQL_RUNSTATS_ON_SWCAT_INVENTORY_SIG, "OPTIMIZE_SWCAT_INVENTORY_SIG_RELATION");
		sqlToLabel.put(SQL_RUNSTATS_ON_SWCAT_COMP_SIG_REL, "OPTIMIZE_SWCAT_COMP_SIG_RELATION");
	}

	/**
	 * Clears Signature related staging tables
	 *
	 * @throws PersistenceException
	 */
	@Override
	public void clearAll() throws PersistenceException {

		// Signatures are cleared first and their links second; each count is logged separately.
		int deletedSignatureCount = clearAllGradually(SQL_CLEAN_SIGNATURE);
		trace.jlog("clearAll", String.format("%d signature(s) in stagging schema has been deleted", deletedSignatureCount));

		int deletedRelationshipCount = clearAllGradually(SQL_CLEAN_ITEM_TO_SIG_REL);
		trace.jlog("clearAll", String.format("%d software item to signature relationship(s) in stagging schema has been deleted", deletedRelationshipCount));
	}

	/**
	 * Invokes stored procedures to optimize Signature related tables
	 *
	 * @throws PersistenceException
	 */
	@Override
	public void optimize() throws PersistenceException {

		// Refreshes statistics for both staging tables and the three live tables touched by the
		// reconciliation statements.
		callProcedure(SQL_RUNSTATS_ON_SIGNATURE);
		callProcedure(SQL_RUNSTATS_ON_ITEM_SIG_REL);
		callProcedure(SQL_RUNSTATS_ON_SWCAT_SIGNATURE);
		callProcedure(SQL_RUNSTATS_ON_SWCAT_INVENTORY_SIG);
		callProcedure(SQL_RUNSTATS_ON_SWCAT_COMP_SIG_REL);
	}

	/**
	 * Only this overload passes the signature's own file size, both to agent guid generation and
	 * to the row. Value, description, version, body and hash are left null.
	 */
	public boolean insertSignature(FileSignature signature) throws PersistenceException {

		// Agent guid inputs here are the type's BO form, name, a null value, the file size and the
		// guid; the other overloads vary only the value and size.
		String agentInternalGuid = SignatureBO.generateAgentInternalGuid(signature.getType().getBOType(), signature.getName(), null, signature.getFileSize(), signature.getGuid());

		return insertSignature(
			signature.getGuid(),
			signature.getName(),
			signature.getFileSize(),
			null,
			signature.getType().getDbValue(),
			signature.getScope().getDbValue(),
			null,
			null,
			signature.getPlatform(),
			signature.getCreated(),
			signature.getModified(),
			signature.isDeleted(),
			null,
			null,
			agentInternalGuid);
	}

	/**
	 * Registry-based signatures keep their value and store ZERO_FILE_SIZE. Their agent guid gets
	 * the literal 0, which equals that constant.
	 */
	public boolean insertSignature(RegistrySignature signature) throws PersistenceException {

		// Passes the registry value, so two registry signatures that differ only in value get
		// different agent guids.
		String agentInternalGuid = SignatureBO.generateAgentInternalGuid(signature.getType().getBOType(), signature.getName(), signature.getValue(), 0, signature.getGuid());

		return insertSignature(
			signature.getGuid(),
			signature.getName(),
			ZERO_FILE_SIZE,
			signature.getValue(),
			signature.getType().getDbValue(),
			signature.getScope().getDbValue(),
			null,
			null,
			signature.getPlatform(),
			signature.getCreated(),
			signature.getModified(),
			signature.isDeleted(),
			null,
			null,
			agentInternalGuid);
	}

	public boolean insertSignature(InstallRegistrySignature signature) throws PersistenceException {

		String agentInternalGuid = SignatureBO.generateAgentInternalGuid(signature.getType().getBOType(), signature.getName(), signature.getValue(), 0, signature.getGuid());

		return insertSignature(
			signature.getGuid(),
			signature.getName(),
			ZERO_FILE_SIZE,
			signature.getValue(),
			signature.getType().getDbValue(),
			signature.getScope().getDbValue(),
			null,
			null,
			signature.getPlatform(),
			signature.getCreated(),
			signature.getModified(),
			signature.isDeleted(),
			null,
			null,
			agentInternalGuid);
	}

	/**
	 * ApplicationServer, J2EE application and XslmId signatures all store a zero size and a null
	 * value, and differ only in the domain type they read from.
	 */
	public boolean insertSignature(ApplicationServerSignature signature) throws PersistenceException {

		String agentInternalGuid = SignatureBO.generateAgentInternalGuid(signature.getType().getBOType(), signature.getName(), null, ZERO_FILE_SIZE, signature.getGuid());

		return insertSignature(
			signature.getGuid(),
			signature.getName(),
			ZERO_FILE_SIZE,
			null,
			signature.getType().getDbValue(),
			signature.getScope().getDbValue(),
			null,
			null,
			signature.getPlatform(),
			signature.getCreated(),
			signature.getModified(),
			signature.isDeleted(),
			null,
			null,
			agentInternalGuid);
	}

	public boolean insertSignature(J2EEApplicationSignature signature) throws PersistenceException {

		String agentInternalGuid = SignatureBO.generateAgentInternalGuid(signature.getType().getBOType(), signature.getName(), null, ZERO_FILE_SIZE, signature.getGuid());

		return insertSignature(
			signature.getGuid(),
			signature.getName(),
			ZERO_FILE_SIZE,
			null,
			signature.getType().getDbValue(),
			signature.getScope().getDbValue(),
			null,
			null,
			signature.getPlatform(),
			signature.getCreated(),
			signature.getModified(),
			signature.isDeleted(),
			null,
			null,
			agentInternalGuid);
	}

	public boolean insertSignature(XslmIdSignature signature) throws PersistenceException {

		String agentInternalGuid = SignatureBO.generateAgentInternalGuid(signature.getType().getBOType(), signature.getName(), null, ZERO_FILE_SIZE, signature.getGuid());

		return insertSignature(
			signature.getGuid(),
			signature.getName(),
			ZERO_FILE_SIZE,
			null,
			signature.getType().getDbValue(),
			signature.getScope().getDbValue(),
			null,
			null,
			signature.getPlatform(),
			signature.getCreated(),
			signature.getModified(),
			signature.isDeleted(),
			null,
			null,
			agentInternalGuid);
	}

	/**
	 * Inserts a extended signature
	 *
	 * @param extendedSignature
	 *
	 * @return True/False wether the insertion was successful or not
	 * @throws PersistenceException
	 */
	public boolean insertSignature(OtherSignature extendedSignature) throws PersistenceException {

		// The only overload that stores a body, together with a hash produced by
		// SlmUtility.generateHash. The merge and insert statements later compare that hash with
		// swcat.inventory_sig.body_hash.
		String agentInternalGuid = SignatureBO.generateAgentInternalGuid(extendedSignature.getType().getBOType(), extendedSignature.getName(), null, ZERO_FILE_SIZE, extendedSignature.getGuid());

		return insertSignature(
			extendedSignature.getGuid(),
			extendedSignature.getName(),
			ZERO_FILE_SIZE,
			null,
			extendedSignature.getType().getDbValue(),
			extendedSignature.getScope().getDbValue(),
			null,
			null,
			extendedSignature.getPlatform(),
			extendedSignature.getCreated(),
			extendedSignature.getModified(),
			extendedSignature.isDeleted(),
			extendedSignature.getBody(),
			SlmUtility.generateHash(extendedSignature.getBody()),
			agentInternalGuid);
	}

	/**
	 * Returns whatever executeCachedUpdate reports for the two guid parameters; no checks are made
	 * here that either guid exists.
	 */
	public boolean insertSoftwareItemSignatureRelationship(String itemGuid, String signatureGuid) throws PersistenceException {

		return executeCachedUpdate(
			SQL_INSERT_ITEM_TO_SIGNATURE,
			itemGuid,
			signatureGuid);
	}

	/**
	 * Metoda zamienia signatury "scope = Monitoring", które są otagowane na kazdej wersji, glownemu release.
	 * Migracja dostaje hierarchię, i na jej podstawie wiemy czy dany signature jest na naszym release.
	 */
	public void castSignaturesToReleaseLevel() throws PersistenceException {

		// The count is the number of pairs the MERGE inserted; pairs that already existed are not
		// counted.
		int updatedCount = executeUpdate(SQL_CAST_SIGNATURE_TO_RELEASE_LEVEL);

		trace.jlog("reassignSignatures", String.format("%d component-to-signature relationship(s) have been casted to release level", updatedCount));
	}

	/**
	 * Usunięcie błędnie podpietych signatur
	 */
	public void deleteWronglyAttachedSignatures() throws PersistenceException {

		// Links are pruned first, so signatures attached only to non-release items become orphans
		// and are caught by the deletion below.
		int updatedCount = executeUpdate(SQL_DELETE_INCORRECT_SIGNATURE_RELATIONSHIPS);

		trace.jlog("deleteWronglyAttachedSignatures", String.format("%d invalid component-to-signature relationship(s) have been deleted", updatedCount));

		// Logs each orphan's guid before deletion, since the delete itself returns only a count.
		for (Object[] row : executeQuery(SQL_SELECT_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS)) {

			String guid = (String) row[0];

			trace.jlog("deleteWronglyAttachedSignatures", String.format("Signature with guid = %s will be deleted because it is wrongly attached", guid));
		}

		// Uses the same orphan query as the loop above, so the deleted rows are the ones just
		// logged, provided nothing changes between the two statements.
		int deletedCount = executeUpdate(SQL_DELETE_SIGNATURES_WITH_INCORRECT_RELATIONSHIPS);

		trace.jlog("deleteWronglyAttachedSignatures", String.format("%d signature(s) wrongly attached have been deleted", deletedCount));
	}

	/**
	 * Przypisanie guidów do signatur o guidzie nullowym
	 * (grupowane ze względu na kolumny tworzące unikalność signaturów w BO)
	 */
	public void applyGuids(long updateTime) throws PersistenceException {

		// updateTime is bound to the single placeholder, the update_time column.
		int updatedCount = executeUpdate(SQL_APPLY_GUIDS_TO_SIGNATURES, updateTime);

		trace.jlog("applyGuids", String.format("Guids have been applied to %d signature(s)", updatedCount));

		// Runs after the signature guids are applied, because it copies guids from swcat.signature
		// rows that now have one onto inventory_sig rows with the same id and no guid.
		int updatedExtendedCount = executeUpdate(SQL_APPLY_GUIDS_TO_EXTENDED_SIGNATURES);

		trace.jlog("applyGuids", String.format("Guids have been applied to %d extended signature(s)", updatedExtendedCount));
	}

	/**
	 * Usuwanie not matching signatur
	 * @throws PersistenceException
	 */
	public void deleteNotMatchingSignatures() throws PersistenceException {

		int deletedCount = executeUpdate(SQL_DELETE_NOT_MATCHED_SIGNATURES);

		trace.jlog("deleteNotMatchingSignatures", String.format("%d signature(s) have been deleted", deletedCount));
	}

	/**
	 * Usuwanie zdezaktualizowanych relacji komponent->signatura
	 * Metoda aktualizuje update_time signatur zawierających takie relacje
	 * @throws PersistenceException
	 */
	public void deleteNotMatchingCompSigRelationships(long updateTime) throws PersistenceException {

		// Runs before the delete, because the delete removes the very rows that the inner query
		// needs to find the affected signature ids.
		int updatedCount = executeUpdate(SQL_MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NOT_MATCHED_COMP_SIG_REL, updateTime);

		trace.jlog("deleteNotMatchingCompSigRelationships", String.format("update_time of %d signature(s) with not matching relationships was updated", updatedCount));

		// Deletes the links themselves; the count may differ from the update_time count above,
		// since one signature can lose several links.
		int deletedCount = executeUpdate(SQL_DELETE_NOT_MATCHED_COMP_SIG_REL);

		trace.jlog("deleteNotMatchingCompSigRelationships", String.format("%d component-to-signature relationship(s) have been deleted", deletedCount));
	}

	/**
	 * Aktualizuje istniejące signatury oraz signatury Inventory Extended
	 * @param updateTime
	 * @throws PersistenceException
	 */
	public void mergeSignatures(long updateTime) throws PersistenceException {

		// Updates scalar columns first, which can change sig_type; the delete at the end of this
		// method relies on the new type.
		int updatedCount = executeUpdate(SQL_MERGE_MATCHING_SIGNATURES, updateTime);

		trace.jlog("mergeSignatures", String.format("%d signature(s) have been updated", updatedCount));

		// Stamps changed extended signatures while their hashes still differ; swapping this with
		// the next step would leave them unstamped.
		int updatedExtendedTimeCount = executeUpdate(SQL_MODIFY_UPDATE_TIME_OF_CHANGED_EXTENDED_SIGNATURES, updateTime);

		trace.jlog("mergeSignatures", String.format("update_time of %d Inventory Extended signature(s) was updated", updatedExtendedTimeCount));

		// Copies body and body_hash for rows whose stored hash is null or different; rows with
		// equal hashes are not touched.
		int updatedExtendedCount = executeUpdate(SQL_MERGE_MATCHING_EXTENDED_SIGNATURES);

		trace.jlog("mergeSignatures", String.format("%d Inventory Extended signature(s) have been updated", updatedExtendedCount));

		// Drops inventory_sig rows whose signature type is no longer extended, including
		// signatures changed away from extended by the first merge.
		int deletedExtendedCount = executeUpdate(SQL_DELETE_NOT_NEEDED_EXTENDED_SIGNATURES);

		trace.jlog("mergeSignatures", String.format("%d Inventory Extended signature(s) have been deleted", deletedExtendedCount));
	}

	/**
	 * Wstawia nowe signatury do swcat.signature
	 *
	 * @param updateTime
	 * @throws PersistenceException
	 */
	public void insertNewSignatures(long updateTime) throws PersistenceException {

		// insertMultipleNew receives the count query, the insert, the target table name and
		// updateTime; its returned count is what gets logged.
		int insertedCount = insertMultipleNew(SQL_COUNT_NEW_SIGNATURE_INSERTIONS, SQL_INSERT_NEW_SIGNATURES, "swcat.signature", updateTime);

		trace.jlog("insertNewSignatures", String.format("%d new signature(s) have been added", insertedCount));

		// Must follow the insert above, since it joins on the swcat.signature rows that insert
		// creates.
		int insertedExtendedCount = executeUpdate(SQL_INSERT_NEW_EXTENDED_SIGNATURES);

		trace.jlog("insertNewSignatures", String.format("%d new Inventory Extended signature(s) have been added", insertedExtendedCount));
	}

	/**
	 * Dodaj nowe relacje komponent -> signatura.
	 * <br />Metoda aktualizuje update_time signatur zawierających takie relacje
	 * @param updateTime
	 * @throws PersistenceException
	 */
	public void insertNewCompSigRelationships(long updateTime) throws PersistenceException {

		// Stamps update_time while the new links are still missing; after the insert, the inner
		// query would return nothing.
		int updatedCount = executeUpdate(SQL_MODIFY_UPDATE_TIME_OF_SIGNATURES_WITH_NEW_COMP_SIG_REL, updateTime);

		trace.jlog("insertNewCompSigRelationships", String.format("update_time of %d signature(s) with new relationships was updated", updatedCount));

		// Inserts the same pairs just used to pick the signatures whose update_time was set.
		int insertedCount = executeUpdate(SQL_INSERT_NEW_COMP_SIG_REL);

		trace.jlog("insertNewCompSigRelationships", String.format("%d new component-to-signature relationship(s) have been added", insertedCount));
	}

	/**
	 * The argument order must match the column list of SQL_INSERT_SIGNATURE exactly. Every public
	 * overload funnels into this method, so it is the single point where a staged row is written.
	 */
	private boolean insertSignature(
		String guid,
		String name,
		int fileSize,
		String value,
		int type,
		int scope,
		String description,
		String version,
		String platform,
		Date created,
		Date modified,
		boolean deleted,
		String body,
		String bodyHash,
		String agentInternalGuid) throws PersistenceException {

		return executeCachedUpdate(
			SQL_INSERT_SIGNATURE,
			guid,
			name,
			fileSize,
			value,
			type,
			scope,
			description,
			version,
			platform,
			created,
			modified,
			deleted,
			body,
			bodyHash,
			agentInternalGuid);
	}
}
