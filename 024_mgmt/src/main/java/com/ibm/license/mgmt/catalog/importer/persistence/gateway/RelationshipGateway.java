/*
 * Stages software-catalog relationships in catalog.relationship and turns them into rows of
 * swcat.branch, using fixed SQL run through the inherited BaseGateway helpers. insertRelationship
 * writes bare rows of length 2 with no IDs or path. applyIdsToRelationships then fills the source
 * and target IDs and a space-separated ID path, and expandRelationshipsToBranches chains
 * product-to-product rows onto product-to-component rows to build longer paths. The branch methods
 * compare those paths with swcat.branch to mark deletions, copy changes, insert new rows and
 * recompute the complex and default flags. Later steps read columns that earlier steps fill, but
 * nothing in the class enforces the order of calls.
 */
package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

import com.ibm.license.mgmt.catalog.importer.domain.Relationship;
import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;
import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;
import com.ibm.license.mgmt.catalog.importer.enums.ProductStatus;
import com.ibm.license.mgmt.catalog.importer.enums.ProductType;
import com.ibm.license.mgmt.catalog.importer.enums.RelationshipType;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.catalog.importer.persistence.DatabaseManager;

/**
 * Part of DB layer in importing software catalog
 *
 */
public class RelationshipGateway extends BaseGateway {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Each execution deletes at most 100000 rows, through a fullselect limited by FETCH FIRST. The
	 * placeholder is replaced with catalog.relationship once, when the field is initialised.
	 */
	private final String SQL_DELETE_RELATIONSHIPS = ("DELETE FROM "
			+ "	(SELECT "
			+ "		1 " + "	 FROM "
			+ "		%sqlClearTableName% "
			+ "	 FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%",
					"catalog.relationship");

	/**
	 * The six markers are bound by insertRelationship in column order: source, target, length,
	 * type, deleted, target_type. The other columns (source_id, target_id, path) stay empty until
	 * the ID pass fills them.
	 */
	private final String SQL_INSERT_RELATIONSHIP = "INSERT INTO "
			+ "catalog.relationship( " + "	source,  " + "	target, "
			+ "	length,  " + "	type,  " + "	deleted,  "
			+ "	target_type " + ") " + "VALUES (?, ?, ?, ?, ?, ?)";

	/**
	 * with Software Product target
	 */
	private final String SQL_APPLY_TYPE_TO_PRODUCT_TARGET = "MERGE INTO "
			+ "	catalog.relationship target USING ( " + "	SELECT "
			+ "rel1.source, " + "           rel1.target, "
			+ "           rel1.target_type " + "	FROM "
			+ "catalog.relationship rel1 " + "	JOIN "
			+ "catalog.relationship rel2 " + "		ON "
			+ "rel1.source != rel2.source AND "
			+ "           rel1.target = rel2.target AND "
			+ "		   rel2.target_type = ? " + "    WHERE "
			+ "rel1.target_type IS NULL) AS temp ON ( " + "	target.source = "
			+ "temp.source AND  " + "	target.target = temp.target ) "
			+ "WHEN MATCHED THEN " + "	UPDATE SET "
			+ "target.target_type = ? " + "ELSE IGNORE";

	/**
	 * Only rows with no source_id yet are touched. Their source must be a product whose status is
	 * one of the first two parameters, and their target must be a component. For each such row it
	 * writes both IDs and a path of the two IDs joined by one space, for example product 12 and
	 * component 345 give "12 345". It also sets target_type, which may be null beforehand. Length
	 * keeps the 2 written at insert.
	 */
	private final String SQL_APPLY_IDS_TO_PROD_TO_COMP_RELATIONSHIPS = "MERGE INTO "
			+ "	catalog.relationship target USING ( "
			+ "	SELECT "
			+ "prod.id AS prod_id, "
			+ "		   prod.guid AS prod_guid, "
			+ "		   comp.id AS comp_id, "
			+ "		   comp.guid AS comp_guid "
			+ "	FROM "
			+ "catalog.relationship rel "
			+ "	JOIN "
			+ "swcat.swproduct prod "
			+ "		ON "
			+ "rel.source = prod.guid "
			+ "	JOIN "
			+ "swcat.component comp "
			+ "		ON "
			+ "rel.target = comp.guid "
			+ "	WHERE "
			+ "rel.source_id IS NULL AND "
			+ "	      prod.status IN (?, ?) ) AS temp_rel ON ( "
			+ "	target.source = temp_rel.prod_guid AND "
			+ "    target.target = temp_rel.comp_guid AND "
			+ "	target.source_id IS NULL AND "
			+ "    ( target.target_type IS NULL OR target.target_type = ? ) ) "
			+ "WHEN MATCHED THEN "
			+ "	UPDATE SET "
			+ "target.source_id = temp_rel.prod_id, "
			+ "	           target.target_id = temp_rel.comp_id, "
			+ "               target.path = "
			+ "trim(CAST(temp_rel.prod_id AS CHAR(50))) || ' ' || "
			+ "                               trim(CAST(temp_rel.comp_id AS CHAR(50))), "
			+ "			   target.target_type = ? "
			+ "ELSE IGNORE";

	/**
	 * Runs after the component pass in applyIdsToRelationships. Because of the source_id IS NULL
	 * test, rows already given IDs there are skipped, and rows already typed as component fail the
	 * target_type test. Both ends must be products whose status differs from the parameter, and
	 * length is forced to 2 so expansion can find these rows.
	 */
	private final String SQL_APPLY_IDS_TO_PROD_TO_PROD_RELATIONSHIPS = "MERGE INTO "
			+ "	catalog.relationship target USING ( "
			+ "	SELECT "
			+ "prod1.id AS source_id, "
			+ "		   prod1.guid AS source_guid, "
			+ "		   prod2.id AS target_id, "
			+ "		   prod2.guid AS target_guid "
			+ "	FROM "
			+ "catalog.relationship rel "
			+ "	JOIN "
			+ "swcat.swproduct prod1 "
			+ "		ON "
			+ "rel.source = prod1.guid "
			+ "	JOIN "
			+ "swcat.swproduct prod2 "
			+ "		ON "
			+ "rel.target = prod2.guid "
			+ "	WHERE "
			+ "rel.source_id IS NULL AND "
			+ "		  prod1.status != ? AND "
			+ "		  prod2.status != ? ) AS temp_rel ON ( "
			+ "	target.source = temp_rel.source_guid AND "
			+ "    target.target = temp_rel.target_guid AND "
			+ "	target.source_id IS NULL AND "
			+ "    ( target.target_type IS NULL OR target.target_type = ? ) "
			+ "	) WHEN MATCHED THEN "
			+ "	UPDATE SET "
			+ "target.source_id = temp_rel.source_id, "
			+ "	           target.target_id = temp_rel.target_id, "
			+ "               target.path = "
			+ "trim(CAST(temp_rel.source_id AS CHAR(50))) || ' ' || "
			+ "                               trim(CAST(temp_rel.target_id AS CHAR(50))), "
			+ "               target.length = 2, "
			+ "			   target.target_type = ? " + "ELSE IGNORE";

	/**
	 * Removes every row whose deleted flag is 1, including rows flagged by
	 * SQL_PROPAGATE_DELETE_FROM_ITEM.
	 */
	private static final String SQL_DELETE_OBSOLETE_RELATIONSHIPS = "DELETE FROM "
			+ "catalog.relationship " + "WHERE " + "deleted = 1";

	/**
	 * The first SELECT copies a relationship whose source is a hierarchy parent onto each child at
	 * the given level. The second copies a relationship whose source is a child onto its parent at
	 * that level. The LEFT JOIN on cat_rel, with type IS NULL, keeps only pairs that have no row
	 * yet, and UNION drops identical candidates. The copies carry no IDs, path or target_type.
	 */
	private final String SQL_CAST_REL_SOURCE_TO_RELEASE_LEV = "INSERT INTO "
			+ "catalog.relationship( " + "	source,    " + "target,    "
			+ "length,    " + "type, " + "	deleted) " + "SELECT "
			+ "hier.child,        " + "rel.target,        "
			+ "rel.length,        " + "rel.type,        "
			+ "rel.deleted " + "FROM "
			+ "catalog.relationship rel " + "JOIN "
			+ "catalog.hierarchy hier " + "	ON rel.source = hier.parent "
			+ "LEFT JOIN " + "catalog.relationship cat_rel " + "	ON "
			+ "hier.child = cat_rel.source AND "
			+ "	   rel.target = cat_rel.target " + "WHERE "
			+ "hier.child_level = ? AND "
			+ "	  cat_rel.type IS NULL " + "UNION " + "SELECT "
			+ "hier.parent,        " + "rel.target,        "
			+ "rel.length,        " + "rel.type,        "
			+ "rel.deleted " + "FROM "
			+ "catalog.relationship rel " + "JOIN "
			+ "catalog.hierarchy hier " + "	ON rel.source = hier.child "
			+ "LEFT JOIN " + "catalog.relationship cat_rel " + "	ON "
			+ "hier.parent = cat_rel.source AND "
			+ "	   rel.target = cat_rel.target " + "WHERE "
			+ "hier.parent_level = ? AND "
			+ "	  cat_rel.type IS NULL ";

	/**
	 * Same scheme as the source cast, applied to the target end. The source stays fixed while the
	 * target is replaced by the hierarchy child or parent at the given level.
	 */
	private final String SQL_CAST_REL_TARGET_TO_RELEASE_LEV = "INSERT INTO "
			+ "catalog.relationship( "
			+ "	source,    "
			+ "target,    "
			+ "length,    "
			+ "type, "
			+ "	deleted) "
			+ "SELECT "
			+ "rel.source,        "
			+ "hier.child,        "
			+ "rel.length,        "
			+ "rel.type,        "
			+ "rel.deleted "
			+ "FROM "
			+ "catalog.relationship rel "
			+ "JOIN "
			+ "catalog.hierarchy hier "
			+ "	ON rel.target = hier.parent "
			+ "LEFT JOIN "
			+ "catalog.relationship cat_rel "
			+ "	ON "
			+ "rel.source = cat_rel.source AND "
			+ "	   hier.child = cat_rel.target "
			+ "WHERE "
			+ "hier.child_level = ? AND "
			+ "	  cat_rel.type IS NULL "
			+ "UNION "
			+ "SELECT "
			+ "rel.source,        "
			+ "hier.parent,        "
			+ "rel.length,        "
			+ "rel.type,        "
			+ "rel.deleted "
			+ "FROM "
			+ "catalog.relationship rel "
			+ "JOIN "
			+ "catalog.hierarchy hier "
			+ "	ON rel.target = hier.child "
			+ "LEFT JOIN "
			+ "catalog.relationship cat_rel "
			+ "	ON "
			+ "rel.source = cat_rel.source AND "
			+ "	   hier.parent = cat_rel.target "
			+ "WHERE "
			+ "hier.parent_level = ? AND " + "	  cat_rel.type IS NULL";

	/**
	 * Matches rows whose source item has the role in the first parameter and whose target_type
	 * equals the target item's role. Among those, it deletes each row where either end's level
	 * differs from the level parameters. The MERGE ON clause compares target_type with explicit
	 * null handling, so rows with a null type can pair with each other.
	 */
	private final String SQL_REMOVE_NO_RELEASE_RELS = "MERGE INTO "
			+ "	catalog.relationship target USING ( "
			+ "	SELECT "
			+ "rel.source AS source, "
			+ "	       rel.target AS target, "
			+ "	       rel.target_type AS target_type "
			+ "	FROM "
			+ "catalog.relationship rel "
			+ "	JOIN "
			+ "catalog.software_item item1 "
			+ "		ON "
			+ "rel.source = item1.guid "
			+ "	JOIN "
			+ "catalog.software_item item2 "
			+ "		ON "
			+ "rel.target = item2.guid AND "
			+ "		   ( "
			+ "		   		"
			+ "rel.target_type = item2.role AND "
			+ "				"
			+ "item1.role = ? "
			+ "		   )" + "	WHERE " + "item1.level != ? OR "
			+ "	      item2.level != ? ) AS temp ON (    " + "		"
			+ "target.source = temp.source AND "
			+ "	 	target.target = temp.target AND "
			+ "	 	( "
			+ "			"
			+ "target.target_type = temp.target_type OR "
			+ "			( target.target_type IS NULL AND "
			+ "temp.target_type IS NULL ) " + "	 	) "
			+ "	)WHEN MATCHED THEN " + "	DELETE " + "ELSE IGNORE";

	/**
	 * Flags a relationship as deleted when the software item at either end is flagged. The WHEN
	 * MATCHED guard on target.deleted = 0 means the returned count covers only newly flagged rows.
	 * DISTINCT keeps one source row per (source, target, target_type), so no target row is matched
	 * more than once.
	 */
	private final String SQL_PROPAGATE_DELETE_FROM_ITEM = "MERGE INTO "
			+ "	catalog.relationship target USING "
			+ "	(SELECT DISTINCT " + "		rel.source AS source, "
			+ "	    rel.target AS target, "
			+ "	    rel.target_type AS target_type "
			+ "	 FROM " + "		catalog.relationship rel "
			+ "	 INNER JOIN "
			+ "		catalog.software_item item1 "
			+ "	 ON "
			+ "		rel.source = item1.guid "
			+ "	 INNER JOIN "
			+ "		catalog.software_item item2 "
			+ "	 ON "
			+ "		rel.target = item2.guid "
			+ "	 WHERE "
			+ "			item1.deleted = 1 "
			+ "		OR  item2.deleted = 1 "
			+ "    ) AS temp ON "
			+ "        target.source = temp.source "
			+ "	AND target.target = temp.target "
			+ "	AND	( "
			+ "			target.target_type = temp.target_type OR "
			+ "			(target.target_type IS NULL AND temp.target_type IS NULL) "
			+ "	 	 ) WHEN MATCHED AND target.deleted = 0 THEN "
			+ "	UPDATE SET " + "        deleted = 1 ";

	/**
	 * Joins a length-2 product-to-product row (rel1) with a product-to-component row of the given
	 * length (rel2) through rel1.target_id = rel2.source_id. The new row has length rel2.length+1.
	 * Its path is rel1.path plus rel2.path with rel2's leading source ID cut off: "1 2" and "2 5"
	 * give "1 2" || " 5" = "1 2 5". For type, 20 wins over 10, and otherwise rel1.type is used.
	 * The row is deleted if either input is. The locate test skips rel2 paths that already contain
	 * rel1's source ID followed by a space.
	 */
	private final String SQL_EXPAND_RELATIONSHIPS_TO_BRANCHES = "INSERT INTO "
			+ "catalog.relationship( "
			+ "	source, "
			+ "	target, "
			+ "	length, "
			+ "	path, "
			+ "	source_id, "
			+ "	target_id, "
			+ "	type, "
			+ "	target_type, "
			+ "	deleted) "
			+ "SELECT "
			+ "rel1.source,        "
			+ "rel2.target,        "
			+ "rel2.length + 1, "
			+ "	   rel1.path || substr(rel2.path, length(trim(CAST(rel2.source_id AS char(50)))) + 1, "
			+ "                                      length(rel2.path) - length(trim(CAST(rel2.source_id AS char(50)))) + 0),        "
			+ "rel1.source_id,        "
			+ "rel2.target_id,        "
			+ "CASE        "
			+ "		WHEN rel1.type = 20 OR rel2.type = 20 THEN 20             WHEN rel1.type = 10 OR rel2.type = 10 THEN 10             ELSE rel1.type        "
			+ "END,        "
			+ "rel2.target_type,        "
			+ "CASE             WHEN rel1.deleted = 1 OR rel2.deleted = 1 THEN 1             ELSE 0       "
			+ "END "
			+ "FROM "
			+ "catalog.relationship rel1 "
			+ "JOIN "
			+ "catalog.relationship rel2 "
			+ "	ON rel1.target_id = rel2.source_id "
			+ "WHERE "
			+ "rel1.length = 2 AND       "
			+ "rel1.target_type = ? AND "
			+ "	  rel2.target_type = ? AND       "
			+ "rel2.length = ? AND "
			+ "	  locate(trim(CAST(rel1.source_id AS CHAR(50))) || ' ', rel2.path) <= 0";

	/**
	 * Deletes every row whose target_type differs from the parameter. Under SQL null rules, != is
	 * not true for a null target_type, so rows with no target type stay.
	 */
	private final String SQL_REMOVE_INCOMPLETE_RELS = "DELETE FROM "
			+ "	catalog.relationship " + "WHERE " + "	"
			+ "target_type != ?";

	/**
	 * Flags a live branch as deleted when no relationship row has its path. rel.target IS NULL
	 * marks the rows where the LEFT JOIN found nothing.
	 */
	private final String SQL_DELETE_NOT_EXISTING_BRANCHES = "MERGE INTO "
			+ "	swcat.branch target USING ( " + "	SELECT "
			+ "branch.id AS id " + "	FROM " + "swcat.branch branch "
			+ "	LEFT JOIN "
			+ "catalog.relationship rel " + "		ON "
			+ "branch.path = rel.path " + "	WHERE "
			+ "branch.deleted = 0 AND " + "	      "
			+ "rel.target IS NULL ) AS temp ON ( target.id = temp.id ) "
			+ "WHEN MATCHED THEN " + "	UPDATE SET "
			+ "target.deleted = 1 ELSE IGNORE";

	/**
	 * For branches whose path matches a relationship with a different type or deleted flag, it
	 * copies both values and resets is_complex to the simple value. markComplexBranches then sets
	 * it again.
	 */
	private final String SQL_UPDATE_MODIFIED_BRANCHES = "MERGE INTO "
			+ "	swcat.branch target USING ( " + "	SELECT "
			+ "rel.path AS path, " + "           rel.type AS type,           "
			+ " rel.deleted AS deleted " + "	FROM " + "swcat.branch branch "
			+ "	JOIN " + "catalog.relationship rel "
			+ "		ON " + "branch.path = rel.path " + "	WHERE "
			+ "rel.type != branch.type OR "
			+ "	      rel.deleted != branch.deleted ) AS temp ON ( target.path = temp.path ) "
			+ "WHEN MATCHED THEN " + "	UPDATE SET "
			+ "target.type = temp.type, "
			+ "	           target.deleted = temp.deleted, "
			+ "              target.is_complex = " + ProductType.SIMPLE.getDbValue() + " " + "ELSE IGNORE";

	/**
	 * Shared by the count and the insert so both select the same rows. These are live
	 * relationships with IDs assigned and no branch of the same path.
	 */
	private final String NEW_BRANCH_CLAUSE = "FROM "
			+ "catalog.relationship rel " + "LEFT JOIN "
			+ "swcat.branch branch " + "	ON "
			+ "rel.path = branch.path " + "WHERE "
			+ "rel.deleted = 0 AND " + "	"
			+ "branch.id IS NULL AND " + "	"
			+ "rel.source_id IS NOT NULL";

	private final String SQL_COUNT_NEW_BRANCHES = "SELECT " + "	"
			+ "count(1) " + NEW_BRANCH_CLAUSE;

	/**
	 * New IDs are the single parameter plus a running row number. With 1000 as the parameter and
	 * three new rows, the IDs are 1001, 1002 and 1003. Every new branch starts with the simple
	 * complex flag.
	 */
	private final String SQL_INSERT_ALL_NEW_BRANCHES = "INSERT INTO "
			+ "swcat.branch( " + "	id,    " + "product_id,    "
			+ "component_id,    " + "type,    " + "path,    "
			+ "deleted,    " + "is_complex) " + "SELECT "
			+ "CAST(? + row_number() OVER () AS BIGINT),        "
			+ "rel.source_id,        " + "rel.target_id,        "
			+ "rel.type,        " + "rel.path,        "
			+ "rel.deleted,        " +  ProductType.SIMPLE.getDbValue() + " " + NEW_BRANCH_CLAUSE;

	/**
	 * Per component, counts live branches that are not managed. More than one yields the first
	 * parameter, otherwise the second; the + 0 gives each parameter marker a numeric type. Only
	 * non-managed rows whose flag differs are updated, and deleted rows are included. A component
	 * whose branches are all deleted or managed produces no row and is left alone.
	 */
	private final String SQL_MARK_COMPLEX_BRANCHES = "MERGE INTO "
			+ "	swcat.branch target USING ( " + "    SELECT " + "		branch1.component_id AS comp_id, "
			+ "       CASE        "
			+ "	WHEN count(branch1.id) > 1 THEN ? + 0 "
			+ "           ELSE ? + 0 "
			+ "       END AS complex_flag " + "    FROM "
			+ "		"
			+ "swcat.branch branch1 " + "    WHERE " + "			" + "branch1.deleted = 0 "
			+ "		AND branch1.type != " + RelationshipType.MANAGED.getDbValue() + " "
			+ "    GROUP BY "
			+ "		branch1.component_id " + ") AS temp "
			+ "ON "
			+ "		target.component_id = temp.comp_id "
			+ " 	AND	" + "target.is_complex != temp.complex_flag "
			+ "	AND	" + "target.type != " + RelationshipType.MANAGED.getDbValue() + " "
			+ "WHEN MATCHED THEN " + "    "
			+ "UPDATE SET " + "target.is_complex = temp.complex_flag "
			+ "ELSE IGNORE";

	/**
	 * Managed branches get the complex value regardless of how many branches their component has.
	 * Rows already complex are skipped, so the count shows only changes.
	 */
	private final String SQL_MARK_COMPLEX_MANAGED_BRANCHES = "UPDATE "
			+ "	swcat.branch "
			+ "SET " 
			+ "	is_complex = "  + ProductType.COMPLEX.getDbValue() + " "
			+ "WHERE " 
			+ "		type = " + RelationshipType.MANAGED.getDbValue()
			+ "	AND is_complex != " + ProductType.COMPLEX.getDbValue();
	
	/**
	 * Recomputes is_default for every branch. It is 1 when the branch ID appears in
	 * default_branch_v and 0 otherwise, and only rows whose stored flag differs are written.
	 */
	private final String SQL_MARK_DEFAULT_BRANCHES = "MERGE INTO "
            + "    swcat.branch target_branch "
            + "USING "
            + "    (SELECT "
            + "        branch.id AS branch_id, "
            + "        CASE WHEN default_branch.branch_id IS NOT NULL THEN 1 ELSE 0 END AS is_default "
            + "     FROM "
            + "        swcat.branch branch "
            + "     LEFT OUTER JOIN "
            + "        swcat.default_branch_v default_branch "
            + "     ON "
            + "        branch.id = default_branch.branch_id "
            + "    ) AS matching_branch "
            + "ON "
            + "    target_branch.id = matching_branch.branch_id "
            + "WHEN MATCHED AND target_branch.is_default <> matching_branch.is_default THEN "
            + "    UPDATE "
            + "        SET is_default = matching_branch.is_default ";

    /**
     * Same recomputation as the full variant, but limited by the inner joins to branches whose
     * component GUID is in catalog.software_item with the component role. All other branches keep
     * their flag.
     */
    private final String SQL_MARK_DEFAULT_BRANCHES_DELTA = "MERGE INTO "
            + "    swcat.branch target_branch "
            + "USING "
            + "    (SELECT "
            + "        branch.id AS branch_id, "
            + "        CASE WHEN default_branch.branch_id IS NOT NULL THEN 1 ELSE 0 END AS is_default "
            + "     FROM "
            + "        swcat.branch branch "
            + "     INNER JOIN "
            + "        swcat.component component "
            + "     ON "
            + "        branch.component_id = component.id "
            + "     INNER JOIN "
            + "        catalog.software_item switem "
            + "     ON "
            + "        component.guid = switem.guid "
            + "     AND "
            + "        switem.role = " + ProductRole.COMPONENT.getDbValue() + " "
            + "     LEFT OUTER JOIN "
            + "        swcat.default_branch_v default_branch "
            + "     ON "
            + "        branch.id = default_branch.branch_id "
            + "    ) AS matching_branch "
            + "ON "
            + "    target_branch.id = matching_branch.branch_id "
            + "WHEN MATCHED AND target_branch.is_default <> matching_branch.is_default THEN "
            + "    UPDATE "
            + "        SET is_default = matching_branch.is_default ";
	
	/**
	 * Refreshes DB2 optimizer statistics for the table and all its indexes through the ADMIN_CMD
	 * procedure.
	 */
	private final String SQL_RUNSTATS_ON_RELATIONSHIP = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE catalog.relationship "
			+ "AND INDEXES ALL')";

	private final String SQL_RUNSTATS_ON_BRANCH = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.branch "
			+ "AND INDEXES ALL')";

	private final String SQL_RECREATE_CATALOG_RELATIONSHIP_TABLE = "CALL catalog.recreate_catalog_relationship_table()";

	/**
	 * DB2 OPTIMIZATION
	 */
	private final String SQL_ACTIVATE_NOT_LOGGED_INITIALLY = "ALTER TABLE catalog.relationship ACTIVATE NOT LOGGED INITIALLY";

	/**
	 * Pairs each statement text with a readable label in the inherited sqlToLabel map. The map is
	 * keyed by the SQL string itself.
	 */
	public RelationshipGateway() {
		super();

		sqlToLabel.put(SQL_DELETE_RELATIONSHIPS, "DELETE_RELATIONSHIPS");
		sqlToLabel.put(SQL_INSERT_RELATIONSHIP, "INSERT_RELATIONSHIP");
		sqlToLabel.put(SQL_APPLY_TYPE_TO_PRODUCT_TARGET,
				"APPLY_TARGET_TYPE_FOR_PRODUCT_WITH_DEFAULT_COMPONENT");
		sqlToLabel.put(SQL_APPLY_IDS_TO_PROD_TO_COMP_RELATIONSHIPS,
				"APPLY_IDS_TO_PRODUCT_TO_COMPONENT_RELATIONSHIPS");
		sqlToLabel.put(SQL_APPLY_IDS_TO_PROD_TO_PROD_RELATIONSHIPS,
				"APPLY_IDS_TO_PRODUCT_TO_PRODUCT_RELATIONSHIPS");
		sqlToLabel.put(SQL_PROPAGATE_DELETE_FROM_ITEM,
				"PROPAGATE_DELETE_FROM_ITEM");
		sqlToLabel.put(SQL_EXPAND_RELATIONSHIPS_TO_BRANCHES,
				"EXPAND_RELATIONSHIPS_TO_BRANCHES");
		sqlToLabel.put(SQL_CAST_REL_TARGET_TO_RELEASE_LEV,
				"CAST_RELATIONSHIPS_TARGET_TO_RELEASE");
		sqlToLabel.put(SQL_DELETE_OBSOLETE_RELATIONSHIPS,
				"DELETE_OBSOLETE_RELATIONSHIPS");
		sqlToLabel.put(SQL_CAST_REL_SOURCE_TO_RELEASE_LEV,
				"CAST_RELATIONSHIPS_SOURCE_TO_RELEASE");
		sqlToLabel.put(SQL_REMOVE_NO_RELEASE_RELS,
				"REMOVE_RELATIONSHIPS_BETWEEN_NO_RELEASES");
		sqlToLabel.put(SQL_REMOVE_INCOMPLETE_RELS,
				"REMOVE_INCOMPLETE_RELATIONSHIPS");
		sqlToLabel.put(SQL_DELETE_NOT_EXISTING_BRANCHES,
				"DELETE_NOT_EXISTING_BRANCHES");
		sqlToLabel.put(SQL_UPDATE_MODIFIED_BRANCHES,
				"UPDATE_MODIFIED_BRANCHES");
		sqlToLabel.put(SQL_COUNT_NEW_BRANCHES,
				"COUNT_NEW_BRANCHES");
		sqlToLabel.put(SQL_INSERT_ALL_NEW_BRANCHES,
				"INSERT_NEW_BRANCHES");
		sqlToLabel.put(SQL_MARK_COMPLEX_BRANCHES,
				"MARK_COMPLEX_BRANCHES");
		sqlToLabel.put(
				SQL_MARK_COMPLEX_MANAGED_BRANCHES,
				"MARK_COMPLEX_MANAGED_BRANCHES");
		sqlToLabel.put(SQL_MARK_DEFAULT_BRANCHES,
                "MARK_DEFAULT_BRANCHES");
        sqlToLabel.put(SQL_MARK_DEFAULT_BRANCHES_DELTA,
                "MARK_DEFAULT_BRANCHES_DELTA");
		sqlToLabel.put(SQL_RUNSTATS_ON_RELATIONSHIP,
				"OPTIMIZE_RELATIONSHIP_RELATION");
		sqlToLabel.put(SQL_RUNSTATS_ON_BRANCH,
				"OPTIMIZE_BRANCH_RELATION");
		sqlToLabel.put(SQL_RECREATE_CATALOG_RELATIONSHIP_TABLE,
				"RECREATE_CATALOG_RELATIONSHIP_TABLE");
		sqlToLabel.put(SQL_ACTIVATE_NOT_LOGGED_INITIALLY,
				"ACTIVATE_NOT_LOGGED_INITIALLY");
	}

	/**
	 * Clears all (in chunks of 100K) from relationship table in stagging
	 * schema. Obviously doesn't take care of foreign keys, cascading and
	 * stuff...
	 * 
	 */
	@Override
	public void clearAll() throws PersistenceException {
		// The returned count is the total number of rows removed by the chunked delete.
		int count = clearAllGradually(SQL_DELETE_RELATIONSHIPS);
		trace.jlog("clearAll", String.format(
				"%d relationship(s) in stagging schema has been deleted",
				count));
	}

	/**
	 * DB2 optimization
	 * @throws PersistenceException
	 */
	@Override
	public void optimize() throws PersistenceException {
		// Statistics are refreshed for both the staging relationship table and the branch table.
		callProcedure(SQL_RUNSTATS_ON_RELATIONSHIP);
		callProcedure(SQL_RUNSTATS_ON_BRANCH);
	}
	
	public void recreateRelationshipTable() throws PersistenceException {
		trace.entry("recreateRelationshipTable");
		callProcedure(SQL_RECREATE_CATALOG_RELATIONSHIP_TABLE);
		// Commits right after the procedure, so the recreation is finished before any later
		// statement in this import runs.
		DatabaseManager.commit(); 
		trace.exit("recreateRelationshipTable");
	}
	
	public void activateNotLoggedInitially() throws PersistenceException {
		trace.entry("activateNotLoggedInitially");
		// In DB2 this stops logging of changes to catalog.relationship until the current unit of
		// work ends. Nothing is committed here, so it applies to statements the caller runs next
		// in the same transaction.
		executeUpdate(SQL_ACTIVATE_NOT_LOGGED_INITIALLY);
		trace.exit("activeNotLoggedInitially");
	}
	
	/**
	 * Imports a relationship to staging table. If nulls are passed - database
	 * server throws exception.
	 * 
	 * @param relationship
	 * 				a relationship object to be inserted
	 * @return
	 * 				result of the cached update
	 * @throws PersistenceException
	 */
	public boolean insertRelationship(Relationship relationship)
			throws PersistenceException {
		// Length is always 2 for a directly imported relationship. A null target type is passed
		// through as SQL NULL, and the later ID and type passes fill it in.
		return executeCachedUpdate(SQL_INSERT_RELATIONSHIP,
				relationship.getSourceGuid(),
				relationship.getSinkGuid(),
				2,
				relationship.getType().getDbValue(),
				relationship.isDeleted() ? 1 : 0,
				relationship.getTargetType() == null ? null : relationship
						.getTargetType().getDbValue());
	}

	/**
	 * Updates relationship table assigning IDs from components and products to
	 * relation records generating - at the same time - product-component
	 * relation path.
	 * 
	 * @throws PersistenceException
	 */
	public void applyIdsToRelationships() throws PersistenceException {
		// relationships without target type sharing a target with a component relationship
		int typeCount = executeUpdate(SQL_APPLY_TYPE_TO_PRODUCT_TARGET,
				ProductRole.COMPONENT.getDbValue(),
				ProductRole.SOFTWARE_PRODUCT.getDbValue());
		// The first update sets target_type to the second parameter, matching on source and
		// target, so every row with that pair is updated. That is why the log reports it as
		// PRODUCT.
		trace.jlog("applyIdsToRelationships", String.format(
				"%d relationship(s) have target type marked as PRODUCT",
				typeCount));
		// product 2 component relations
		int componentCount = executeUpdate(SQL_APPLY_IDS_TO_PROD_TO_COMP_RELATIONSHIPS,
				ProductStatus.ACTIVE.getValue(),
				ProductStatus.SUPERSEDED.getValue(),
				ProductRole.COMPONENT.getDbValue(),
				ProductRole.COMPONENT.getDbValue());
		trace.jlog("applyIdsToRelationships", String.format(
				"%d product-to-component relationship(s) have IDs updated",
				componentCount));
		// product 2 product relations
		int productCount = executeUpdate(SQL_APPLY_IDS_TO_PROD_TO_PROD_RELATIONSHIPS,
				ProductStatus.MOVED.getValue(),
				ProductStatus.MOVED.getValue(),
				ProductRole.SOFTWARE_PRODUCT.getDbValue(),
				ProductRole.SOFTWARE_PRODUCT.getDbValue());
		trace.jlog("applyIdsToRelationships", String.format(
				"%d product-to-product relationship(s) have IDs updated",
				productCount));
	}

	/**
	 * Expands product-to-product relationships with product-to-component
	 * relationships into longer branches, one length step at a time, until no
	 * new relationship is generated.
	 * 
	 * @throws PersistenceException
	 */
	public void expandRelationshipsToBranches() throws PersistenceException {
		// Starting count at 1 makes the loop run at least once.
		int count = 1;
		// Rows from applyIdsToRelationships have length 2, so the first pass extends them and
		// produces length 3.
		int length = 2;
		while (count > 0) {
			// Each pass extends only rows of exactly the current length. The rows inserted here
			// (component target_type, length+1) become the input of the next pass, and the loop
			// ends on the first pass that inserts nothing.
			count = executeUpdate(SQL_EXPAND_RELATIONSHIPS_TO_BRANCHES,
					ProductRole.SOFTWARE_PRODUCT.getDbValue(),
					ProductRole.COMPONENT.getDbValue(), length);
			trace.jlog("expandRelationshipsToBranches", String.format(
					"%d relationship(s) have been expanded to branches of length %d",
					count, length + 1));
			// The log above reports length + 1 because that is the length of the rows just
			// produced.
			++length;
		}
		// remove incomplete...
		count = executeUpdate(SQL_REMOVE_INCOMPLETE_RELS,
				ProductRole.COMPONENT.getDbValue());
		// Since the cleanup removes all product-to-product rows, only product-to-component paths
		// of every length, plus rows with no target type, are left.
		trace.jlog("expandRelationshipsToBranches", String.format(
				"%d incomplete relationship(s) have been removed", count));
	}

	/**
	 * Deletes obsolete relations from last catalog import. Obsolete relations
	 * are the ones for which deleted flag is set
	 * 
	 * @throws PersistenceException
	 */
	public void deleteObsoleteRelationships() throws PersistenceException {
		int count = executeUpdate(SQL_DELETE_OBSOLETE_RELATIONSHIPS);
		trace.jlog("deleteObsoleteRelationships", String.format(
				"%d obsolete relationships were deleted",	count));
	}

	/**
	 * Casts relationships that are on different level than release level to
	 * corresponding release relationships.
	 * 
	 * @throws PersistenceException
	 */
	public void castRelationshipsToReleaseLevel() throws PersistenceException {
		// source end of the relationship
		int count = executeUpdate(SQL_CAST_REL_SOURCE_TO_RELEASE_LEV,
				ProductLevel.RELEASE.getValue(),
				ProductLevel.RELEASE.getValue());
		// The source cast runs first, so the target cast next also sees the rows it just inserted.
		// A relationship with both ends below release level therefore gains a copy with both ends
		// cast.
		trace.jlog(
				"castRelationshipsToReleaseLevel",
				String.format("%d relationship(s) (source end) have been casted to release level",	count));
		// Both markers get the release level: one filters child_level and the other parent_level.
		count = executeUpdate(SQL_CAST_REL_TARGET_TO_RELEASE_LEV,
				ProductLevel.RELEASE.getValue(),
				ProductLevel.RELEASE.getValue());
		trace.jlog("castRelationshipsToReleaseLevel", String.format(
				"%d relationship(s) (target end) have been casted to release level",
				count));
	}

	/**
	 * Removes relationships between items on levels different than release
	 * level.
	 * 
	 * @throws PersistenceException
	 */
	public void removeRelationshipsOnNotReleaseLevel()
			throws PersistenceException {
		// The parameters are the source role and then the release level twice, for the source and
		// the target item.
		int count = executeUpdate(SQL_REMOVE_NO_RELEASE_RELS,
				ProductRole.SOFTWARE_PRODUCT.getDbValue(),
				ProductLevel.RELEASE.getValue(),
				ProductLevel.RELEASE.getValue());
		trace.jlog(
				"removeRelationshipsOnNotReleaseLevel",
				String.format(
						"%d relationship(s) were deleted because they were associations between items on level different than release",
						count));
	}

	/**
	 * Propagates "deleted" attribute from soft items on one of relationship ends
	 * to the relationship itself
	 * 
	 * @throws PersistenceException
	 */
	public void propagateDeleteAttributeFromSoftwareItems()
			throws PersistenceException {
		// The count is relationship rows newly flagged, not swcat.branch rows.
		int count = executeUpdate(SQL_PROPAGATE_DELETE_FROM_ITEM);
		trace.jlog(
				"propagateDeleteAttributeFromSoftwareItems",
				String.format(
						"%d branch(es) were marked deleted because were assigned to deleted software item",
						count));
	}

	/**
	 * Updates "deleted" attribute for branches that were not defined in new
	 * catalog and are marked as "not deleted".<br>
	 * Relationship path is checked with paths from new catalog.
	 * 
	 * @throws PersistenceException
	 */
	public void deleteNotExistingBranches() throws PersistenceException {
		// Compares branch paths with relationship.path, which is only set by the ID and expansion
		// passes, so those passes must already have run.
		int count = executeUpdate(SQL_DELETE_NOT_EXISTING_BRANCHES);
		trace.jlog(
				"deleteNotExistingBranches",
				String.format(
						"%d branch(es) that were not defined in new catalog have been marked as deleted",
						count));
	}

	/**
	 * Updates type and deleted fields for branches in catalog that were
	 * changed in new catalog revision.<br>
	 * Relationship path is checked with paths from new catalog.
	 * 
	 * @throws PersistenceException
	 */
	public void updateModifiedBranches() throws PersistenceException {
		int count = executeUpdate(SQL_UPDATE_MODIFIED_BRANCHES);
		trace.jlog(
				"updateModifiedBranches",
				String.format("%d modified branch(es) were updated", count));
	}

	/**
	 * Inserts new branches into catalog based on relationship table data<br>
	 * Relationship path is checked with paths from new catalog.
	 * 
	 * @throws PersistenceException
	 */
	public void insertNewBranches() throws PersistenceException {
		// Refreshes relationship statistics before the anti-join with swcat.branch. The text is
		// the same as SQL_RUNSTATS_ON_RELATIONSHIP.
		callProcedure("CALL sysproc.admin_cmd('RUNSTATS ON TABLE catalog.relationship "
				+ "AND INDEXES ALL')");
		// The count query and the insert share NEW_BRANCH_CLAUSE, so both work on the same set of
		// rows.
		int count = insertMultipleNew(SQL_COUNT_NEW_BRANCHES,
				SQL_INSERT_ALL_NEW_BRANCHES, "swcat.branch");
		trace.jlog("insertNewBranches", String.format(
				"%d new branch(es) have been inserted", count));
	}

	/**
	 * Sets complex flag for branches in SWCAT. A non-managed branch is complex
	 * when its component has more than one non-deleted, non-managed branch;
	 * managed branches are always marked complex.
	 * 
	 * @throws PersistenceException
	 */
	public void markComplexBranches() throws PersistenceException {
		// Parameter order matters: the complex value is the result for more than one branch, and
		// the simple value is the ELSE result.
		int count = executeUpdate(SQL_MARK_COMPLEX_BRANCHES,
				ProductType.COMPLEX.getDbValue(),
				ProductType.SIMPLE.getDbValue());
		trace.jlog("markComplexBranches", String.format(
				"%d branch(es) have complex flag updated", count));
		// Runs after the per-component pass and covers the managed rows that it excludes.
		count = executeUpdate(SQL_MARK_COMPLEX_MANAGED_BRANCHES);
		trace.jlog("markComplexBranches",
				String.format(
						"%d managed branch(es) have complex flag updated",
						count));
	}

	/**
	 * Updates default flag of branches; when not complete, only branches of
	 * components present in the imported software items are considered.
	 * 
	 * @throws PersistenceException
	 */
	public void markDefaultBranches(boolean complete) throws PersistenceException {
	    int count;
        // true recomputes every branch; false limits the work to components present among the
        // imported software items.
        if (complete) {
            count = executeUpdate(SQL_MARK_DEFAULT_BRANCHES);
        }
        else {
            count = executeUpdate(SQL_MARK_DEFAULT_BRANCHES_DELTA);
        }

        trace.jlog("markDefaultBranches", String.format(
                "%d branche(s) have default flag updated", count));
    }
	
}
