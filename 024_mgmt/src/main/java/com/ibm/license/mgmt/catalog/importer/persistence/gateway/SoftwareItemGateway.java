/*
 * Stages a software catalog in the catalog schema tables, then reconciles the live swcat
 * component, product, PID and hierarchy tables against it with set-based SQL. The insert methods
 * fill the staging tables row by row with items, hierarchy edges, item-to-PID pairs and cversion
 * mappings. The reconciliation methods then read those tables to attach GUIDs, mark moved or
 * missing rows deleted, update changed rows and insert new ones. Some steps depend on earlier
 * ones: hierarchy gaps have to be filled before attributes can reach deeper descendants, and
 * changed subcapacity ids have to be read before the product update copies the new values over.
 * Every statement is a final string registered under a label in the inherited sqlToLabel map.
 */
package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.catalog.importer.domain.software.CVersionId;
import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedProduct;
import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedRelease;
import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedVersion;
import com.ibm.license.mgmt.catalog.importer.domain.software.Variation;
import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;
import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;
import com.ibm.license.mgmt.catalog.importer.enums.ProductStatus;
import com.ibm.license.mgmt.catalog.importer.enums.ProductType;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SoftwareItemGateway extends BaseGateway {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Deletes at most 100000 rows of the staging item table per execution by deleting from a
     * fetch-limited subselect, so a larger table needs the statement run again until it reports
     * zero rows. The placeholder replace runs once at construction, so the string already holds
     * the table name when the initializer block registers it.
     */
    private final String SQL_CLEAN_ITEMS = ("DELETE " +
            "FROM " +
            "\t(SELECT " +
            "\t\t1 " +
            "\t FROM " +
            "\t\t%sqlClearTableName% " +
            "\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%",
            "catalog.software_item");

    /**
     * Same bounded delete as the item cleanup, aimed at the cversion-to-GUID mapping table.
     */
    private final String SQL_CLEAN_CVERSION = ("DELETE " +
            "FROM " +
            "\t(SELECT " +
            "\t\t1 " +
            "\t FROM " +
            "\t\t%sqlClearTableName% " +
            "\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%",
            "catalog.cversion_guid_map");

    /**
     * Same bounded delete, aimed at the staged hierarchy edges.
     */
    private final String SQL_CLEAN_HIERARCHY = ("DELETE " +
            "FROM " +
            "\t(SELECT " +
            "\t\t1 " +
            "\t FROM " +
            "\t\t%sqlClearTableName% " +
            "\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%",
            "catalog.hierarchy");

    /**
     * Same bounded delete, aimed at the staged item-to-PID pairs.
     */
    private final String SQL_CLEAN_ITEM_PID_REL = ("DELETE " +
            "FROM " +
            "\t(SELECT " +
            "\t\t1 " +
            "\t FROM " +
            "\t\t%sqlClearTableName% " +
            "\t FETCH FIRST 100000 ROWS ONLY) ").replace("%sqlClearTableName%",
            "catalog.item_pid_rel");

    /**
     * Nineteen columns and nineteen placeholders. The private insertSoftwareItem at the bottom
     * passes its arguments in exactly this column order, so adding or moving a column means
     * changing both lists together.
     */
    private final String SQL_INSERT_ITEM = "INSERT INTO catalog.software_item( "
            + "\tguid, " + "\tmanufacturer_guid, "
            + "\tparent_guid, " + "\tpvu, " + "\tsubcap, " + "   stg, "
            + "   stg_group, " + "\tname, " + "\talias, " + "\trole, "
            + "\tlevel, " + "\tversion, " + "\tdescription, " + "\tibm, "
            + "\ttype, " + "\tstatus, " + "\tcreated, " + "\tmodified, "
            + "\tdeleted) " + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
            + "?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * One staged edge holds the parent and child GUIDs, their distance in the tree and both
     * levels, so later joins can filter edges by level without looking the items up.
     */
    private final String SQL_INSERT_HIERARCHY = "INSERT INTO catalog.hierarchy( "
            + "\tparent, " + "\tchild, " + "\tdepth, "
            + "\tparent_level, " + "\tchild_level) " + "VALUES(?, ?, ?, ?, ?)";

    /**
     * Derives transitive edges by chaining an edge of the second parameter's depth with an edge of
     * the third parameter's depth that starts where the first one ends. The new row gets the depth
     * passed as the first parameter. The '? + 0' gives the bare parameter a numeric type in the
     * select list. Levels are copied from the outer ends of the chain.
     */
    private final String SQL_INSERT_LACKING_HIERARCHY = "INSERT INTO "
            + "catalog.hierarchy(parent, child, depth, parent_level, child_level) "
            + "SELECT hier1.parent, " + "       hier2.child, "
            + "       ? + 0, " + "       hier1.parent_level, " + "       hier2.child_level "
            + "FROM catalog.hierarchy hier1 " + "JOIN catalog.hierarchy hier2 "
            + "    ON hier1.child = hier2.parent "
            + "WHERE hier1.depth = ? AND hier2.depth = ?";

    /**
     * One staged pair of item GUID and PID text. Live ids are only resolved later, in the
     * swprod_pid_rel statements.
     */
    private final String SQL_INSERT_ITEM_PID_REL = "INSERT INTO catalog.item_pid_rel( "
            + "\titem_guid, " + "\tpid) " + "VALUES(?, ?)";

    /**
     * Maps a component's external id, in the converted form insertCVersion passes, to the GUID of
     * a staged item. SQL_APPLY_GUIDS_TO_COMPONENTS reads this table.
     */
    private final String SQL_INSERT_CVERSION = "INSERT INTO catalog.cversion_guid_map( "
            + "\text_id, " + "\trelease_guid) "
            + "VALUES(?, ?)";

    /**
     * For components that still have no GUID, takes the GUID of a staged item with role 0 and
     * level 3 whose mapped external id equals the component's ext_id ignoring case, and stamps
     * update_time with the parameter. The guid IS NULL test sits in the ON clause, so a component
     * that already carries a GUID is never rewritten. Unmatched rows fall to ELSE IGNORE.
     */
    private final String SQL_APPLY_GUIDS_TO_COMPONENTS = "MERGE INTO swcat.component target_comp "
            + "USING ( "
            + "\tSELECT cat_comp.guid, "
            + "          map.ext_id "
            + "\tFROM catalog.software_item cat_comp "
            + "\tJOIN catalog.cversion_guid_map map "
            + "\t\tON map.release_guid = cat_comp.guid "
            + "   WHERE cat_comp.role = 0 "
            + "\tAND cat_comp.level = 3 ) AS matching "
            + "ON ( " + "\t\ttarget_comp.guid IS NULL "
            + "\tAND UPPER(target_comp.ext_id) = UPPER(matching.ext_id) ) "
            + "WHEN MATCHED THEN " + "\tUPDATE SET target_comp.guid = matching.guid, "
            + "              target_comp.update_time = ? "
            + "ELSE IGNORE";

    /**
     * Gives GUIDs to products that lack one by matching staged items with role 1 and level 1 to 3
     * on exact name and version. Grouping by product id with MIN(guid) leaves one source row per
     * product, so when several staged items share a name and version the smallest GUID wins. For
     * example, items 'b7' and 'a3' that both match product 42 give it 'a3'. No update_time is set
     * here.
     */
    private final String SQL_APPLY_GUIDS_TO_PRODUCTS = "MERGE INTO "
            + "    swcat.swproduct target_prod "
            + "USING "
            + "    (SELECT "
            + "        MIN(cat_prod.guid) AS GUID, "
            + "        prod.id "
            + "     FROM "
            + "        catalog.software_item cat_prod "
            + "     INNER JOIN "
            + "        swcat.swproduct prod "
            + "     ON "
            + "            prod.guid IS NULL "
            + "        AND prod.name = cat_prod.name "
            + "\t\t    AND prod.version = cat_prod.version "
            + "     WHERE "
            + "            cat_prod.role = 1 "
            + "        AND cat_prod.level IN (1, 2, 3) "
            + "     GROUP BY "
            + "        prod.id "
            + "    ) AS matching_prod "
            + "ON "
            + "    target_prod.id = matching_prod.id "
            + "WHEN MATCHED THEN "
            + "    UPDATE SET "
            + "        target_prod.guid = matching_prod.guid "
            + "ELSE IGNORE";

    /**
     * Sets deleted and update_time on not-deleted components whose GUID has no staged item of the
     * role bound to the first parameter. The role test is inside the LEFT JOIN condition, so a
     * staged item with the same GUID but another role still leaves the component unmatched. A
     * component with a NULL GUID never satisfies the final equality on guid, which is why a
     * separate statement handles those rows.
     */
    private final String SQL_MARK_DELETED_NOT_MATCHING_COMPONENTS = "MERGE INTO "
            + "\tswcat.component target_comp "
            + "USING "
            + "( "
            + "\tSELECT comp.guid "
            + "\tFROM swcat.component comp "
            + "   LEFT JOIN catalog.software_item item "
            + "   \tON item.guid = comp.guid "
            + "\t\tAND item.role = ? "
            + "\tWHERE item.guid IS NULL "
            + "\tAND comp.deleted = 0 ) AS not_matching "
            + "ON ( not_matching.guid = target_comp.guid ) "
            + "WHEN MATCHED THEN " + "\tUPDATE SET target_comp.deleted = 1, "
            + "              target_comp.update_time = ? "
            + "ELSE IGNORE";

    /**
     * Marks every not-yet-deleted component without a GUID as deleted; these are the rows the
     * GUID-based merge above cannot reach. Any component still lacking a GUID when this runs is
     * lost, so GUIDs have to be applied first to keep matchable components alive.
     */
    private final String SQL_MARK_DELETED_COMPONENTS_WITH_NULL_GUIDS = "UPDATE "
            + "\tswcat.component SET "
            + "\tdeleted = 1, "
            + "\tupdate_time = ? "
            + "WHERE "
            + "\t\tdeleted = 0 "
            + "\tAND guid IS NULL ";

    /**
     * Product counterpart of the component merge. Not-deleted products whose GUID has no staged
     * item of the first parameter's role are marked deleted, except rows whose status equals the
     * second parameter, which the caller binds to MOVED. No update_time column is written.
     */
    private final String SQL_MARK_DELETED_NOT_MATCHING_PRODUCTS = "MERGE INTO "
            + "\tswcat.swproduct target_prod "
            + "USING "
            + "( "
            + "\tSELECT prod.guid "
            + "\tFROM swcat.swproduct prod "
            + "   LEFT JOIN catalog.software_item item "
            + "   \tON item.guid = prod.guid "
            + "\t\tAND item.role = ? "
            + "\tWHERE item.guid IS NULL AND "
            + "   prod.deleted = 0 AND "
            + "\tprod.status != ? ) AS not_matching "
            + "ON ( not_matching.guid = target_prod.guid ) "
            + "WHEN MATCHED THEN " + "\tUPDATE SET target_prod.deleted = 1 "
            + "ELSE IGNORE";

    /**
     * Marks not-deleted products without a GUID as deleted unless their status equals the
     * parameter, which the caller binds to MOVED. For products that can still be matched by name
     * and version, applyGuidsToProducts has to run first.
     */
    private final String SQL_MARK_DELETED_PRODUCTS_WITH_NULL_GUIDS = "UPDATE "
            + "\tswcat.swproduct SET "
            + "\tdeleted = 1 "
            + "WHERE "
            + "\t\tdeleted = 0 "
            + "\tAND\tstatus != ? "
            + "\tAND guid IS NULL ";

    /**
     * Flags releases that now sit under a different version. Each staged release-to-version edge
     * whose release exists live and is not moved is considered. The release qualifies if the
     * staged parent version has no live non-moved product row, or if swprod_hier places the
     * release under another version id. A match sets status MOVED, marks the row deleted and
     * prefixes its name with the parameter. The ON clause excludes rows already MOVED, so 'Foo
     * 1.0' becomes '[MOVED] Foo 1.0' once, not twice.
     */
    private final String SQL_UPDATE_MOVED_PRODUCT_RELEASES_PART1 = "MERGE INTO "
            + "\tswcat.swproduct target_prod "
            + "USING ( "
            + "\tSELECT DISTINCT "
            + "\t\tcat_hier.child as release_guid "
            + "\tFROM "
            + "\t\tcatalog.hierarchy cat_hier "
            + "\tINNER JOIN "
            + "\t\tswcat.swproduct release_prod "
            + "\tON "
            + "\t\t\trelease_prod.guid = cat_hier.child "
            + "\t\tAND release_prod.status != " + ProductStatus.MOVED.getValue() + " "
            + "\tLEFT OUTER JOIN "
            + "\t\tswcat.swproduct version_prod "
            + "\tON "
            + "\t\t\tversion_prod.guid = cat_hier.parent "
            + "\t\tAND (version_prod.status IS NULL OR version_prod.status != "
            + ProductStatus.MOVED.getValue() + ") "
            + "\tINNER JOIN "
            + "\t\tswcat.swprod_hier hier "
            + "\tON "
            + "\t\thier.release_id = release_prod.id "
            + "\tWHERE "
            + "\t\t\tcat_hier.child_level = " + ProductLevel.RELEASE.getValue() + " "
            + "\t\tAND cat_hier.parent_level = " + ProductLevel.VERSION.getValue() + " "
            + "\t\tAND ( "
            + "\t      \t\tversion_prod.id IS NULL "
            + "\t\t\tOR \thier.version_id != version_prod.id "
            + "\t\t) "
            + ") AS moved "
            + "ON "
            + "\t\ttarget_prod.guid = moved.release_guid "
            + "\tAND target_prod.tree_level = " + ProductLevel.RELEASE.getValue() + " "
            + "\tAND target_prod.status != " + ProductStatus.MOVED.getValue() + " "
            + "WHEN MATCHED THEN "
            + "\tUPDATE SET "
            + "\t\ttarget_prod.status = " + ProductStatus.MOVED.getValue() + ", "
            + "\t    target_prod.deleted = 1, "
            + "\t    target_prod.name = ? || target_prod.name "
            + "ELSE IGNORE";

	/**
	 * Same test as part one, but against the release's staged product-level parent and
	 * swprod_hier.product_id. The product row joined here is not filtered by status, so a moved
	 * product still counts as existing. Only a missing row or a differing product id flags the
	 * release.
	 */
	private final String SQL_UPDATE_MOVED_PRODUCT_RELEASES_PART2 = "MERGE INTO "
			+ "\tswcat.swproduct target_prod "
			+ "USING ( "
			+ "\tSELECT DISTINCT "
			+ "\t\tcat_hier.child as release_guid "
			+ "\tFROM "
			+ "\t\tcatalog.hierarchy cat_hier "
			+ "\tINNER JOIN "
			+ "\t\tswcat.swproduct release_prod "
			+ "\tON "
			+ "\t\t\trelease_prod.guid = cat_hier.child "
			+ "\t\tAND release_prod.status != " + ProductStatus.MOVED.getValue() + " "
			+ "\tLEFT OUTER JOIN "
			+ "\t\tswcat.swproduct product_prod "
			+ "\tON "
			+ "\t\tproduct_prod.guid = cat_hier.parent "
			+ "\tINNER JOIN "
			+ "\t\tswcat.swprod_hier hier "
			+ "\tON "
			+ "\t\thier.release_id = release_prod.id "
			+ "\tWHERE "
			+ "\t\t\tcat_hier.child_level = " + ProductLevel.RELEASE.getValue() + " "
			+ "\t\tAND cat_hier.parent_level = " + ProductLevel.PRODUCT.getValue() + " "
			+ "\t\tAND ( "
			+ "\t      \t\tproduct_prod.id IS NULL "
			+ "\t\t\tOR\thier.product_id != product_prod.id "
			+ "\t\t) "
			+ ") AS moved "
			+ "ON "
			+ "\t\ttarget_prod.guid = moved.release_guid "
			+ "\tAND target_prod.tree_level = " + ProductLevel.RELEASE.getValue() + " "
			+ "\tAND target_prod.status != " + ProductStatus.MOVED.getValue() + " "
			+ "WHEN MATCHED THEN "
			+ "\tUPDATE SET "
			+ "\t\ttarget_prod.status = " + ProductStatus.MOVED.getValue() + ", "
			+ "\t    target_prod.deleted = 1, "
			+ "\t    target_prod.name = ? || target_prod.name "
			+ "ELSE IGNORE";

    /**
     * Version-level counterpart. A live non-moved version qualifies when its staged product-level
     * parent has no live row, or when swprod_hier records a different product id for it. The
     * update is the same status, deleted and name-prefix change as for releases.
     */
    private final String SQL_UPDATE_MOVED_PRODUCT_VERSIONS = "MERGE INTO "
            + "\tswcat.swproduct target_prod "
            + "USING ( "
            + "\tSELECT DISTINCT "
            + "\t\tcat_hier.child as version_guid "
            + "\tFROM "
            + "\t\tcatalog.hierarchy cat_hier "
            + "\tJOIN "
            + "\t\tswcat.swproduct version_prod "
            + "\tON "
            + "\t\t\t\tversion_prod.guid = cat_hier.child "
            + "\t\tAND\tversion_prod.status != " + ProductStatus.MOVED.getValue() + " "
            + "\tLEFT OUTER JOIN "
            + "\t\tswcat.swproduct product_prod "
            + "\tON "
            + "\t\tproduct_prod.guid = cat_hier.parent "
            + "\tJOIN "
            + "\t\tswcat.swprod_hier hier "
            + "\tON "
            + "\t\thier.version_id = version_prod.id "
            + "\tWHERE "
            + "\t\t\tcat_hier.child_level = " + ProductLevel.VERSION.getValue() + " "
            + "\t\tAND\tcat_hier.parent_level = " + ProductLevel.PRODUCT.getValue() + " "
			+ "\t\tAND ( "
			+ "\t\t\tproduct_prod.id IS NULL OR "
			+ "\t\t\thier.product_id != product_prod.id "
			+ "        ) "
            + ") AS moved "
            + "ON "
            + "\t\ttarget_prod.guid = moved.version_guid "
            + "\tAND target_prod.tree_level = " + ProductLevel.VERSION.getValue() + " "
            + "\tAND target_prod.status != " + ProductStatus.MOVED.getValue() + " "
            + "WHEN MATCHED THEN "
            + "\tUPDATE SET "
            + "\t\ttarget_prod.status = " + ProductStatus.MOVED.getValue() + ", "
            + "\t    target_prod.deleted = 1, "
            + "\t    target_prod.name = ? || target_prod.name "
            + "ELSE IGNORE";

    /**
     * Refreshes existing components from staged role-0, level-3 items joined to their vendor by
     * manufacturer GUID; items whose vendor is missing drop out of the inner join and leave their
     * component alone. The WHEN MATCHED condition limits writes to rows where something differs,
     * so unchanged components keep their update_time. Description goes through a sentinel string
     * because a comparison with NULL is never true. Platform is rewritten to 'JVM' on every
     * updated row.
     */
    private final String SQL_UPDATE_COMPONENTS = "MERGE INTO "
            + "\tswcat.component target "
            + "USING ( "
            + "\tSELECT cat_comp.guid AS guid, "
            + "          cat_comp.name AS name, "
            + "          cat_comp.version AS version, "
            + "          cat_comp.description AS description, "
            + "          cat_comp.deleted AS deleted, "
            + "          vendor.id AS vendor_id "
            + "\tFROM catalog.software_item cat_comp"
            + "\tJOIN swcat.vendor vendor "
            + "\t\tON  vendor.guid = cat_comp.manufacturer_guid "
            + "\tWHERE cat_comp.level = 3 "
            + "\tAND cat_comp.role = 0 ) AS matching "
            + "ON ( matching.guid = target.guid ) "
            + "WHEN MATCHED AND ( "
            + "\tmatching.name != target.name "
            + "\tOR matching.version != target.version "
            + "\tOR coalesce(matching.description, '#_NULL_#') != coalesce(target.description, '#_NULL_#') "
            + "\tOR matching.vendor_id != target.vendor_id "
            + "   OR matching.deleted != target.deleted "
            + ") THEN "
            + "\tUPDATE SET target.name = matching.name, "
            + "              target.version = matching.version, "
            + "              target.description = matching.description, "
            + "              target.vendor_id = matching.vendor_id, "
            + "              target.deleted = matching.deleted, "
            + "              target.platform = 'JVM', "
            + "              target.update_time = ? "
            + "ELSE IGNORE";

    /**
     * Shared FROM and WHERE for counting and inserting components. It selects staged
     * component-role, release-level items that have a known vendor and no live component with the
     * same GUID. Using one clause for both statements keeps the count and the inserted row set
     * defined the same way.
     */
    private final String NEW_COMP_BY_GUID_CLAUSE = "FROM "
            + "    catalog.software_item cat_comp "
            + "JOIN "
            + "    swcat.vendor vendor "
            + "ON "
            + "    vendor.guid = cat_comp.manufacturer_guid "
            + "LEFT JOIN "
            + "    swcat.component comp "
            + "ON "
            + "    comp.guid = cat_comp.guid "
            + "WHERE "
            + "        comp.guid IS NULL "
            + "    AND cat_comp.role = " + ProductRole.COMPONENT.getDbValue() + " "
            + "    AND cat_comp.level = " + ProductLevel.RELEASE.getValue() + " ";

    /**
     * Counts the rows the insert below would add. insertNewComponents hands both statements to
     * insertMultipleNew.
     */
    private final String SQL_COUNT_NEW_COMPONENTS = "SELECT count(*) "
            + NEW_COMP_BY_GUID_CLAUSE;

    /**
     * Ids are the first parameter plus row_number(), which starts at 1, so a base of 700 and three
     * rows gives ids 701, 702 and 703. update_time is the second parameter, cast to BIGINT.
     */
    private final String SQL_INSERT_ALL_NEW_COMPONENTS = "INSERT "
            + "INTO "
            + "swcat.component( "
            + "    id, "
            + "    guid, "
            + "    name, "
            + "    version, "
            + "    description, "
            + "    vendor_id, "
            + "    platform, "
            + "    deleted, "
            + "    update_time) "
            + "SELECT "
            + "    CAST(? + row_number() OVER () AS BIGINT), "
            + "    cat_comp.guid, "
            + "    cat_comp.name, "
            + "    cat_comp.version, "
            + "    cat_comp.description, "
            + "    vendor.id, "
            + "    'JVM', "
            + "    cat_comp.deleted, "
            + "    CAST(? AS BIGINT) "
            + NEW_COMP_BY_GUID_CLAUSE;

    /**
     * Refreshes product, version and release rows (role 1, level below 4) from staged items and
     * their vendor, skipping targets whose status equals the parameter, which is bound to MOVED.
     * Most columns are compared through a sentinel, '#_NULL_#' for text and -1 for numbers and
     * flags, so a change from or to NULL counts as a change. display_name falls back to the item
     * name when no alias is staged. Staged pvu, subcap and stg land in is_pvu, is_sub_cap and
     * is_stg.
     */
    private final String SQL_UPDATE_PRODUCTS = "MERGE INTO "
            + "\tswcat.swproduct target "
            + "USING ( "
            + "\tSELECT cat_prod.guid AS guid, "
            + "          cat_prod.name AS name, "
            + "          cat_prod.version AS version, "
            + "          cat_prod.description AS description, "
            + "          cat_prod.ibm AS is_ibm, "
            + "          cat_prod.level AS level, "
            + "          cat_prod.type AS type, "
            + "          cat_prod.pvu AS pvu, "
            + "          cat_prod.subcap AS sub_cap, "
            + "          cat_prod.stg AS stg, "
            + "          cat_prod.stg_group AS stg_group, "
            + "          cat_prod.deleted AS deleted, "
            + "          coalesce(cat_prod.alias, cat_prod.name) AS display_name, "
            + "          vendor.id AS vendor_id "
            + "\tFROM catalog.software_item cat_prod"
            + "\tJOIN swcat.vendor vendor "
            + "\t\tON  vendor.guid = cat_prod.manufacturer_guid "
            + "\tWHERE cat_prod.role = 1 AND "
            + "         cat_prod.level < 4 ) AS matching "
            + "ON ( "
            + "\tmatching.guid = target.guid AND "
            + "\ttarget.status != ? ) "
            + "WHEN MATCHED AND ( "
            + "\tcoalesce(matching.name, '#_NULL_#') != coalesce(target.name, '#_NULL_#') OR "
            + "\tcoalesce(matching.version, '#_NULL_#') != coalesce(target.version, '#_NULL_#') OR "
            + "\tcoalesce(matching.description, '#_NULL_#') != coalesce(target.description, '#_NULL_#') OR "
            + "\tcoalesce(matching.is_ibm, -1) != coalesce(target.is_ibm, -1) OR "
            + "\tcoalesce(matching.type, -1) != coalesce(target.type, -1) OR "
            + "\tcoalesce(matching.pvu, -1) != coalesce(target.is_pvu, -1) OR "
            + "\tcoalesce(matching.sub_cap, -1) != coalesce(target.is_sub_cap, -1) OR "
            + "   coalesce(matching.stg, -1) != coalesce(target.is_stg, -1) OR "
            + "\tcoalesce(matching.stg_group, '#_NULL_#') != coalesce(target.stg_group, '#_NULL_#') OR "
            + "\tcoalesce(matching.display_name, '#_NULL_#') != coalesce(target.display_name, '#_NULL_#') OR "
            + "\tcoalesce(matching.vendor_id, -1) != coalesce(target.vendor_id, -1) OR "
            + "   matching.deleted != target.deleted "
            + ") THEN "
            + "\tUPDATE SET target.name = matching.name, "
            + "              target.version = matching.version, "
            + "              target.description = matching.description, "
            + "              target.is_ibm = matching.is_ibm, "
            + "              target.type = matching.type, "
            + "              target.is_pvu = matching.pvu, "
            + "              target.is_sub_cap = matching.sub_cap, "
            + "              target.is_stg = matching.stg, "
            + "              target.stg_group = matching.stg_group, "
            + "              target.display_name = matching.display_name, "
            + "               target.vendor_id = matching.vendor_id, "
            + "              target.deleted = matching.deleted "
            + "ELSE IGNORE";

    /**
     * Selects live release-level products, outside the parameter's status, whose is_sub_cap
     * differs from the staged subcap; NULL on both sides counts as equal through -1. This has to
     * run before updateChangedProducts, because that merge copies subcap into is_sub_cap and
     * afterwards this query finds nothing.
     */
    private final String SQL_SELECT_IDS_OF_CHANGED_PRODUCTS = "SELECT "
	        + "    id "
	        + "FROM "
	        + "    swcat.swproduct swproduct "
	        + "INNER JOIN "
	        + "    catalog.software_item cat_prod "
	        + "ON\t "
            + "\t        cat_prod.role = " + ProductRole.SOFTWARE_PRODUCT.getDbValue() + " "
	        + "    AND cat_prod.level = " + ProductLevel.RELEASE.getValue() + " "
	        + "    AND swproduct.guid = cat_prod.guid "
	        + "    AND swproduct.status != ? "
			+ "\t AND coalesce(swproduct.is_sub_cap, -1) != coalesce(cat_prod.subcap, -1) ";

    /**
     * Copies pvu, subcap, ibm and alias from each staged top-level product item (level 1, role 1)
     * onto every staged item the hierarchy lists as its descendant, at whatever depths are
     * present. The version, release and variation inserts stage these columns as NULL, so this
     * merge is what fills them. Once fillLackingHierarchyEntries has added its depth-2 and depth-3
     * rows, a release two levels down gets the same values as the version directly below the
     * product.
     */
    private final String SQL_PROPAGATE_PVU_SUBCAP_ISIBM_ALIAS_ATTRS = "MERGE INTO "
            + "    catalog.software_item target "
            + "USING "
            + "     (SELECT "
            + "         item.pvu AS pvu, "
			+ "\t      item.subcap AS subcap, "
			+ "\t\t  item.ibm AS ibm, "
			+ "\t\t  item.alias AS alias, "
			+ "\t      hier.child AS child "
            + "     FROM "
            + "        catalog.software_item item "
            + "     INNER JOIN "
            + "        catalog.hierarchy hier "
            + "     ON "
            + "        hier.parent = item.guid "
            + "     WHERE "
            + "            item.level = 1 "
			+ "\t      AND item.role = 1 "
            + "    ) AS matching "
            + "ON "
            + "    matching.child = target.guid "
            + "WHEN MATCHED THEN "
            + "    UPDATE SET "
            + "        pvu = matching.pvu, "
            + "        subcap = matching.subcap, "
            + "\t\t ibm = matching.ibm, "
            + "\t\t alias = matching.alias "
            + "ELSE IGNORE";

    /**
     * Shared clause for counting and inserting products. It selects staged product-role items
     * below variation level that have a known vendor and no live product with that GUID other than
     * one in the parameter's status. Because that status test sits in the LEFT JOIN condition, a
     * GUID whose only live row is MOVED counts as new and gets a fresh row.
     */
    private final String NEW_PRODUCT_BY_GUID_CLAUSE = "FROM "
            + "    catalog.software_item cat_prod "
            + "JOIN "
            + "    swcat.vendor vendor "
            + "ON "
            + "    vendor.guid = cat_prod.manufacturer_guid "
            + "LEFT JOIN "
            + "    swcat.swproduct prod "
            + "ON "
            + "        prod.guid = cat_prod.guid "
            + "    AND prod.status != ? "
            + "WHERE "
            + "        prod.guid IS NULL "
            + "    AND cat_prod.role = " + ProductRole.SOFTWARE_PRODUCT.getDbValue() + " "
            + "    AND cat_prod.level < " + ProductLevel.VARIATION.getValue() + " ";

    private final String SQL_COUNT_NEW_PRODUCTS = "SELECT count(*) "
            + NEW_PRODUCT_BY_GUID_CLAUSE;

    /**
     * Uses the same id scheme as the component insert: the first parameter plus row_number(), so
     * base 40 and two rows give 41 and 42. tree_level takes the staged level, and display_name
     * falls back to the name when alias is NULL. The second parameter feeds the status test in the
     * shared clause.
     */
    private final String SQL_INSERT_ALL_NEW_PRODUCTS = "INSERT "
            + "INTO "
            + "swcat.swproduct( "
            + "    id, "
            + "    guid, "
            + "    name, "
            + "    version, "
            + "    description, "
            + "    vendor_id, "
            + "    is_ibm, "
            + "    status, "
            + "    tree_level, "
            + "    type, "
            + "    is_pvu, "
            + "    is_sub_cap, "
            + "    is_stg, "
            + "    stg_group, "
            + "    deleted, "
            + "    display_name) "
            + "SELECT "
            + "    CAST(? + row_number() OVER () AS BIGINT), "
            + "    cat_prod.guid, "
            + "    cat_prod.name, "
            + "    cat_prod.version, "
            + "    cat_prod.description, "
            + "    vendor.id, "
            + "    cat_prod.ibm, "
            + "    cat_prod.status, "
            + "    cat_prod.level, "
            + "    cat_prod.type, "
            + "    cat_prod.pvu, "
            + "    cat_prod.subcap, "
            + "    cat_prod.stg, "
            + "    cat_prod.stg_group, "
            + "    cat_prod.deleted, "
            + "    coalesce(cat_prod.alias, cat_prod.name) "
            + NEW_PRODUCT_BY_GUID_CLAUSE;

    private final String DELETE_PROD_PID_RELS_PART1 = "MERGE INTO "
	        + "\tswcat.swprod_pid_rel target "
	        + "USING ( "
	        + "\tSELECT prod.id AS swprod_id, "
	        + "          pid.id AS pid_id "
	        + "\tFROM swcat.swprod_pid_rel swprod_pid "
	        + "\tJOIN swcat.swproduct prod "
	        + "\t\tON swprod_pid.swprod_id = prod.id "
	        + "\tJOIN swcat.pid pid "
	        + "\t\tON swprod_pid.pid_id = pid.id ";

    private final String DELETE_PROD_PID_RELS_PART2 = "\tLEFT JOIN catalog.item_pid_rel item_pid "
	        + "\t\tON prod.guid = item_pid.item_guid AND "
	        + "\t\t   pid.pid = item_pid.pid "
	        + "\tWHERE item_pid.item_guid IS NULL ) AS temp "
	        + "ON ( "
	        + "\ttarget.swprod_id = temp.swprod_id AND "
	        + "   target.pid_id = temp.pid_id ) "
	        + "WHEN MATCHED THEN "
	        + "\tDELETE "
	        + "ELSE IGNORE";

    /**
     * Snapshot removal deletes every live product-to-PID link that has no matching GUID and PID
     * pair in staging, whatever the product, so a full import defines the whole set of links.
     * Pairs are compared on PID text through swcat.pid, not on ids.
     */
    private final String SQL_DELETE_PROD_PID_REL_SNAPSHOT = "MERGE INTO "
	        + "\tswcat.swprod_pid_rel target "
	        + "USING ( "
	        + "\tSELECT prod.id AS swprod_id, "
	        + "          pid.id AS pid_id "
	        + "\tFROM swcat.swprod_pid_rel swprod_pid "
	        + "\tJOIN swcat.swproduct prod "
	        + "\t\tON swprod_pid.swprod_id = prod.id "
	        + "\tJOIN swcat.pid pid "
	        + "\t\tON swprod_pid.pid_id = pid.id "
	        + "\tLEFT JOIN catalog.item_pid_rel item_pid "
	        + "\t\tON prod.guid = item_pid.item_guid AND "
	        + "\t\t   pid.pid = item_pid.pid "
	        + "\tWHERE item_pid.item_guid IS NULL ) AS temp "
	        + "ON ( "
	        + "\ttarget.swprod_id = temp.swprod_id AND "
	        + "   target.pid_id = temp.pid_id ) "
	        + "WHEN MATCHED THEN "
	        + "\tDELETE "
	        + "ELSE IGNORE";

    /**
     * Delta removal works like the snapshot statement, but only for products whose GUID appears
     * among staged product-role items. Products absent from a partial import keep their links.
     */
    private final String SQL_DELETE_PROD_PID_REL_DELTA = "MERGE INTO "
	        + "\tswcat.swprod_pid_rel target "
	        + "USING ( "
	        + "\tSELECT prod.id AS swprod_id, "
	        + "          pid.id AS pid_id "
	        + "\tFROM swcat.swprod_pid_rel swprod_pid "
	        + "\tJOIN swcat.swproduct prod "
	        + "\t\tON swprod_pid.swprod_id = prod.id "
	        + "\tJOIN swcat.pid pid "
	        + "\t\tON swprod_pid.pid_id = pid.id "
	        + "\tJOIN catalog.software_item item "
	        + "\t\tON prod.guid = item.guid AND "
	        + "          item.role = " + ProductRole.SOFTWARE_PRODUCT.getDbValue()
	        + "\tLEFT JOIN catalog.item_pid_rel item_pid "
	        + "\t\tON prod.guid = item_pid.item_guid AND "
	        + "\t\t   pid.pid = item_pid.pid "
	        + "\tWHERE item_pid.item_guid IS NULL ) AS temp "
	        + "ON ( "
	        + "\ttarget.swprod_id = temp.swprod_id AND "
	        + "   target.pid_id = temp.pid_id ) "
	        + "WHEN MATCHED THEN "
	        + "\tDELETE "
	        + "ELSE IGNORE";

    /**
     * Adds links for staged GUID and PID pairs that resolve to a live product and a known PID and
     * are not linked yet. Staged pairs whose PID text is not in swcat.pid are dropped by the inner
     * join.
     */
    private final String SQL_INSERT_NEW_PROD_PID_RELS = "INSERT INTO "
	        + "swcat.swprod_pid_rel(swprod_id, "
	        + "                                 pid_id) "
	        + "SELECT "
	        + "prod.id, "
	        + "       pid.id "
	        + "FROM catalog.item_pid_rel item_pid "
	        + "JOIN swcat.pid pid "
	        + "\tON item_pid.pid = pid.pid "
	        + "JOIN swcat.swproduct prod "
	        + "\tON item_pid.item_guid = prod.guid "
	        + "LEFT JOIN swcat.swprod_pid_rel prod_pid "
	        + "\tON pid.id = prod_pid.pid_id AND "
	        + "\t   prod.id = prod_pid.swprod_id "
	        + "WHERE prod_pid.swprod_id IS NULL";

    /**
     * Builds release, version and product id triples by chaining two staged edges: the first from
     * a release to its version, the second from that version to its product. The levels are bound
     * by insertAllNewHierarchies. Triples already in swprod_hier are skipped by the anti-join, and
     * any triple touching a row whose status equals the last three parameters is left out. Only
     * the edge levels are filtered, not their depth.
     */
    private final String SQL_INSERT_NEW_HIERARCHIES = "INSERT INTO "
	        + "swcat.swprod_hier( "
	        + "\trelease_id, "
	        + "   version_id, "
	        + "   product_id) "
	        + "SELECT "
	        + "prod1.id, "
	        + "       prod2.id, "
	        + "       prod3.id "
	        + "FROM catalog.hierarchy cat_hier1 "
	        + "JOIN catalog.hierarchy cat_hier2 "
	        + "\tON cat_hier1.parent = cat_hier2.child "
	        + "JOIN swcat.swproduct prod1 "
	        + "\tON cat_hier1.child = prod1.guid "
	        + "JOIN swcat.swproduct prod2 "
	        + "\tON cat_hier1.parent = prod2.guid "
	        + "JOIN swcat.swproduct prod3 "
	        + "\tON cat_hier2.parent = prod3.guid "
	        + "LEFT JOIN swcat.swprod_hier hier "
	        + "\tON prod1.id = hier.release_id AND "
	        + "\t   prod2.id = hier.version_id AND "
	        + "\t   prod3.id = hier.product_id "
	        + "WHERE cat_hier1.child_level = ? AND "
	        + "\t   cat_hier1.parent_level = ? AND "
	        + "\t   cat_hier2.parent_level = ? AND "
	        + "      hier.release_id IS NULL AND "
	        + "\t   prod1.status != ? AND "
	        + "\t   prod2.status != ? AND "
	        + "\t   prod3.status != ?";

    /**
     * Lists each component that shares a non-NULL GUID with another, except the one with the
     * highest id, together with that highest id. Ids 10, 12 and 15 with GUID 'g' yield (10, 'g',
     * 15) and (12, 'g', 15), so 15 keeps the GUID.
     */
    private final String SQL_FIND_DUPLICATED_COMPONENTS = "SELECT "
            + "\tid, "
            + "\tguid, "
            + "\tmax_id "
            + "FROM "
            + "\t(SELECT "
            + "\t\tid, "
            + "\t\tguid, "
            + "       COUNT(1) OVER (PARTITION BY guid) as count, "
            + "       MAX(id) OVER (PARTITION BY guid) as max_id "
            + "    FROM "
            + "       swcat.component "
            + "\t WHERE "
            + "\t\tguid IS NOT NULL) AS t(id, guid, count, max_id) "
            + "    WHERE "
            + "           count > 1 "
            + "    \tAND id != max_id ";

    /**
     * Sets a new GUID and update_time on one component id. removeDuplicatedComponents issues it
     * through executeCachedUpdate.
     */
    private final String SQL_UPDATE_SWCAT_COMPONENT_GUID = "UPDATE "
            + "\tswcat.component SET "
            + "\tguid = ?,"
            + "    update_time = ? "
            + "WHERE "
            + "\tid = ? ";

    /**
     * Each RUNSTATS call refreshes the optimizer statistics of one table and its indexes through
     * the admin_cmd procedure, so the large joins below are planned on current data.
     */
    private final String SQL_RUNSTATS_ON_ITEMS = "CALL sysproc.admin_cmd('runstats on table "
            + "catalog.software_item and indexes all')";

    private final String SQL_RUNSTATS_ON_HIERARCHY = "CALL sysproc.admin_cmd('runstats on table "
            + "catalog.hierarchy and indexes all')";

    private final String SQL_RUNSTATS_ON_ITEM_PID_REL = "CALL sysproc.admin_cmd('runstats on table "
            + "catalog.item_pid_rel and indexes all')";

    private final String SQL_RUNSTATS_ON_CVERSION_GUID_MAP = "CALL sysproc.admin_cmd('runstats on table "
            + "catalog.cversion_guid_map and indexes all')";

    private final String SQL_RUNSTATS_ON_SWCAT_COMPONENT = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE "
            + "swcat.component AND INDEXES ALL')";

    private final String SQL_RUNSTATS_ON_SWCAT_SWPRODUCT = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE "
            + "swcat.swproduct AND INDEXES ALL')";

    private final String SQL_RUNSTATS_ON_SWCAT_SWPROD_HIER = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE "
            + "swcat.swprod_hier AND INDEXES ALL')";

    {
        // Registers each statement under a label in the inherited sqlToLabel map. The block sits
        // below the fields so they are already set when it runs; several of them are built with
        // method calls and would still be null if the block came first.
        sqlToLabel.put(SQL_CLEAN_ITEMS, "CLEAN_TEMPORARY_SOFTWARE_ITEMS");
        sqlToLabel.put(SQL_CLEAN_CVERSION, "CLEAN_CVERSIONS");
        sqlToLabel.put(SQL_CLEAN_HIERARCHY, "CLEAN_TEMPORARY_SOFTWARE_HIERARCHIES");
        sqlToLabel.put(SQL_CLEAN_ITEM_PID_REL, "CLEAN_TEMPORARY_ITEM_TO_PID_RELATIONSHIPS");
        sqlToLabel.put(SQL_INSERT_ITEM, "INSERT_SOFTWARE_ITEM");
        sqlToLabel.put(SQL_INSERT_CVERSION, "INSERT_CVERSION");
        sqlToLabel.put(SQL_INSERT_HIERARCHY, "INSERT_HIERARCHY");
        sqlToLabel.put(SQL_INSERT_LACKING_HIERARCHY, "FILL_LACKING_HIERARCHY_ENTRIES");
        sqlToLabel.put(SQL_RUNSTATS_ON_HIERARCHY, "OPTIMIZE_HIERARCHY_RELATION");
        sqlToLabel.put(SQL_RUNSTATS_ON_ITEMS, "OPTIMIZE_SOFTWARE_ITEM_RELATION");
        sqlToLabel.put(SQL_RUNSTATS_ON_ITEM_PID_REL, "OPTIMIZE_SOFTWARE_ITEM_TO_PID_RELATION");
        sqlToLabel.put(SQL_RUNSTATS_ON_CVERSION_GUID_MAP, "OPTIMIZE_CVERSION_TO_GUID_RELATIONSHIPS");
        sqlToLabel.put(SQL_INSERT_ITEM_PID_REL, "INSERT_SOFTWARE_ITEM_TO_PID_RELATIONSHIP");
        sqlToLabel.put(SQL_APPLY_GUIDS_TO_COMPONENTS, "APPLY_GUIDS_TO_COMPONENTS");
        sqlToLabel.put(SQL_APPLY_GUIDS_TO_PRODUCTS, "APPLY_GUIDS_TO_PRODUCTS");
        sqlToLabel.put(SQL_UPDATE_MOVED_PRODUCT_RELEASES_PART1, "MARK_MOVED_PRODUCT_RELEASES_PART1");
        sqlToLabel.put(SQL_UPDATE_MOVED_PRODUCT_RELEASES_PART2, "MARK_MOVED_PRODUCT_RELEASES_PART2");
        sqlToLabel.put(SQL_UPDATE_MOVED_PRODUCT_VERSIONS, "MARK_MOVED_PRODUCT_VERSIONS");
        sqlToLabel.put(SQL_MARK_DELETED_NOT_MATCHING_COMPONENTS, "MARK_NOT_EXISTING_COMPONENTS_AS_DELETED");
        sqlToLabel.put(SQL_MARK_DELETED_COMPONENTS_WITH_NULL_GUIDS, "MARK_DELETED_COMPONENTS_WITH_NULL_GUIDS");
        sqlToLabel.put(SQL_MARK_DELETED_NOT_MATCHING_PRODUCTS, "MARK_NOT_EXISTING_PRODUCTS_AS_DELETED");
        sqlToLabel.put(SQL_MARK_DELETED_PRODUCTS_WITH_NULL_GUIDS, "MARK_DELETED_PRODUCTS_WITH_NULL_GUIDS");
        sqlToLabel.put(SQL_UPDATE_COMPONENTS, "UPDATE_MODIFIED_COMPONENTS");
        sqlToLabel.put(SQL_COUNT_NEW_COMPONENTS, "COUNT_NEW_COMPONENTS_TO_BE_INSERTED");
        sqlToLabel.put(SQL_INSERT_ALL_NEW_COMPONENTS, "INSERT_ALL_NEW_COMPONENTS");
        sqlToLabel.put(SQL_UPDATE_PRODUCTS, "UPDATE_CHANGED_PRODUCTS");
        sqlToLabel.put(SQL_PROPAGATE_PVU_SUBCAP_ISIBM_ALIAS_ATTRS, "PROPAGATE_PVU_SUBCAP_ISIBM_ALIAS_ATTRS");
        sqlToLabel.put(SQL_SELECT_IDS_OF_CHANGED_PRODUCTS, "SELECT_IDS_OF_CHANGED_PRODUCTS");
        sqlToLabel.put(SQL_COUNT_NEW_PRODUCTS, "COUNT_NEW_PRODUCTS_TO_BE_INSERTED");
        sqlToLabel.put(SQL_INSERT_ALL_NEW_PRODUCTS, "INSERT_ALL_NEW_PRODUCTS");
        sqlToLabel.put(SQL_DELETE_PROD_PID_REL_SNAPSHOT, "DELETE_NOT_MATCHING_PROD_PID_RELS");
        // The snapshot and delta deletes carry the same label but have different text.
        sqlToLabel.put(SQL_DELETE_PROD_PID_REL_DELTA, "DELETE_NOT_MATCHING_PROD_PID_RELS");
        sqlToLabel.put(SQL_INSERT_NEW_PROD_PID_RELS, "INSERT_NEW_PROD_PID_RELS");
        sqlToLabel.put(SQL_INSERT_NEW_HIERARCHIES, "INSERT_NEW_HIERARCHY_ENTRIES");
        sqlToLabel.put(SQL_FIND_DUPLICATED_COMPONENTS, "FIND_DUPLICATED_COMPONENTS");
        sqlToLabel.put(SQL_UPDATE_SWCAT_COMPONENT_GUID, "UPDATE_SWCAT_COMPONENT_GUID");
        sqlToLabel.put(SQL_RUNSTATS_ON_SWCAT_COMPONENT, "OPTIMIZE_SWCAT_COMPONENT_RELATION");
        sqlToLabel.put(SQL_RUNSTATS_ON_SWCAT_SWPRODUCT, "OPTIMIZE_SWCAT_SWPRODUCT_RELATION");
        sqlToLabel.put(SQL_RUNSTATS_ON_SWCAT_SWPROD_HIER, "OPTIMIZE_SWCAT_SWPROD_HIER_RELATION");
    }

    @Override
    public void clearAll() throws PersistenceException {
        int itemsInStageSchemaDeleted = clearAllGradually(SQL_CLEAN_ITEMS);
        trace.jlog(
                "clearAll",
                String.format(
                        "%d pid-to-P/N relationship(s) in stagging schema has been deleted",
                        itemsInStageSchemaDeleted));

        int cversionsInStageSchemaDeleted = clearAllGradually(SQL_CLEAN_CVERSION);
        trace.jlog(
                "clearAll",
                String.format(
                        "%d cversion-to-GUID mappings in stagging schema has been deleted",
                        cversionsInStageSchemaDeleted));

        int temporaryHierarchiesDeleted = clearAllGradually(SQL_CLEAN_HIERARCHY);
        trace.jlog("clearAll",
                String.format("%d hierarchy entries in stagging schema has been deleted",
                        temporaryHierarchiesDeleted));

        int itemPidRelDeleted = clearAllGradually(SQL_CLEAN_ITEM_PID_REL);
        trace.jlog("clearAll",
                String.format("%d item-to-PID relationships in stagging schema has been deleted",
                        itemPidRelDeleted));
    }

    /**
     * Stages a top-level product. It has no parent and carries its own pvu, subcap, alias and ibm
     * values, but no stg group, so its stg flag is false.
     */
    public boolean insertSoftwareItem(DistributedProduct distributedProduct)
            throws PersistenceException {

        return insertSoftwareItem(distributedProduct.getGuid(),
                distributedProduct.getManufacturerGuid(), null,
                distributedProduct.isPvu(), distributedProduct.isSubcap(), null,
                distributedProduct.getName(), distributedProduct.getAlias(),
                distributedProduct.getRole(),
                distributedProduct.getLevel().getValue(),
                distributedProduct.getVersion(),
                distributedProduct.getDescription(),
                distributedProduct.isIbm(), distributedProduct.getType(),
                distributedProduct.getStatus(), distributedProduct.getCreated(),
                distributedProduct.getModified(), distributedProduct.isDeleted());
    }

    /**
     * Stages a version under its product GUID. Pvu, subcap, alias and ibm stay NULL until
     * propagatePvuSubCapIsIBMAndAliasAttrs copies them down from the product.
     */
    public boolean insertSoftwareItem(DistributedVersion distributedVersion)
            throws PersistenceException {

        return insertSoftwareItem(distributedVersion.getGuid(),
                distributedVersion.getManufacturerGuid(),
                distributedVersion.getProductGuid(),
                null,
                null,
                null,
                distributedVersion.getName(),
                null,
                distributedVersion.getRole(),
                distributedVersion.getLevel().getValue(),
                distributedVersion.getVersion(),
                distributedVersion.getDescription(),
                null, // ibm
                distributedVersion.getType(),
                distributedVersion.getStatus(),
                distributedVersion.getCreated(),
                distributedVersion.getModified(),
                distributedVersion.isDeleted());
    }

    /**
     * Stages a release under its version GUID together with its stg group, which also sets the stg
     * flag. The product-level attributes are left NULL for propagation.
     */
    public boolean insertSoftwareItem(DistributedRelease distributedRelease)
            throws PersistenceException {

        return insertSoftwareItem(distributedRelease.getGuid(),
                distributedRelease.getManufacturerGuid(),
                distributedRelease.getVersionGuid(),
                null, // pvu
                null, // subcap
                distributedRelease.getStgGroup(),
                distributedRelease.getName(),
                null,
                distributedRelease.getRole(),
                distributedRelease.getLevel().getValue(),
                distributedRelease.getVersion(),
                distributedRelease.getDescription(),
                null, // ibm
                distributedRelease.getType(),
                distributedRelease.getStatus(),
                distributedRelease.getCreated(),
                distributedRelease.getModified(),
                distributedRelease.isDeleted());
    }

    /**
     * Stages a variation under its release GUID with only identity, name, role, level, version,
     * timestamps and the deleted flag. Description, type and status are NULL, which the private
     * insert accepts because it null-checks type and status.
     */
    public boolean insertSoftwareItem(Variation variation)
            throws PersistenceException {

        return insertSoftwareItem(variation.getGuid(),
                variation.getManufacturerGuid(),
                variation.getReleaseGuid(),
                null, // pvu
                null, // subcap
                null, // stg_group
                variation.getName(),
                null, // alias
                variation.getRole(),
                variation.getLevel().getValue(),
                variation.getVersion(),
                null, // description
                null, // ibm
                null, // type
                null, // status
                variation.getCreated(),
                variation.getModified(),
                variation.isDeleted());
    }

    /**
     * Stages one hierarchy edge through executeCachedUpdate. fillLackingHierarchyEntries derives
     * the longer edges from these.
     */
    public boolean insertHierarchyEntry(String parent, String child,
            int depth, int parentLevel, int childLevel)
            throws PersistenceException {
        return executeCachedUpdate(SQL_INSERT_HIERARCHY, parent, child, depth,
                parentLevel, childLevel);
    }

    /**
     * Completes the staged hierarchy up to depth 3 from depth-1 edges. Statistics are refreshed
     * first, since the table has just been loaded and the self-join below depends on a sensible
     * plan.
     */
    public void fillLackingHierarchyEntries() throws PersistenceException {
        callProcedure(SQL_RUNSTATS_ON_HIERARCHY);
        // Depth 2 comes from two chained depth-1 edges: product to version plus version to release
        // gives product to release.
        executeUpdate(SQL_INSERT_LACKING_HIERARCHY, 2, 1, 1);
        // Depth 3 comes from a depth-2 edge followed by a depth-1 edge, such as product to release
        // plus release to variation. This call must follow the previous one because it reads the
        // depth-2 rows that one creates. No depth-4 entries are ever derived.
        executeUpdate(SQL_INSERT_LACKING_HIERARCHY, 3, 2, 1);
    }

    /**
     * Runs the propagation merge once. The logged count is the number of staged descendant rows
     * updated, which can exceed the number of products.
     */
    public void propagatePvuSubCapIsIBMAndAliasAttrs() throws PersistenceException {
        int rows = executeUpdate(SQL_PROPAGATE_PVU_SUBCAP_ISIBM_ALIAS_ATTRS);
        trace.jlog("propagatePvuSubCapIsIBMAndAliasAttrs",
                String.format("%d product(s) have PVU, sub capacity, IS_IBM and alias attributes propagated", rows));
    }

    /**
     * Stages one row per PID for the same item GUID and ORs the results of executeCachedUpdate, so
     * the method returns true if any call returned true. An empty list stages nothing and returns
     * false.
     */
    public boolean insertItemToPidRel(String guid, List<String> pids)
            throws PersistenceException {

        boolean keysGenerated = false;
        for (String pid : pids) {
            keysGenerated |= executeCachedUpdate(SQL_INSERT_ITEM_PID_REL, guid, pid);
        }

        return keysGenerated;
    }

    /**
     * Stores the converted external id, not the raw one, against the release GUID. The component
     * GUID merge later compares it with ext_id in upper case on both sides.
     */
    public boolean insertCVersion(CVersionId cversionId)
            throws PersistenceException {
        return executeCachedUpdate(SQL_INSERT_CVERSION,
                cversionId.getConvertedExtId(), cversionId.getReleaseGuid());
    }

    /**
     * Attaches GUIDs to components identified through the cversion map and stamps the updated rows
     * with updateTime.
     */
    public void applyGuidsToComponents(long updateTime)
            throws PersistenceException {
        int rows = executeUpdate(SQL_APPLY_GUIDS_TO_COMPONENTS, updateTime);
        trace.jlog("applyGuidsToComponents",
                String.format("%d component(s) have GUIDs updated", rows));
    }

    /**
     * Attaches GUIDs to products by name and version. No timestamp is bound because the product
     * merge sets none.
     */
    public void applyGuidsToProducts() throws PersistenceException {
        int rows = executeUpdate(SQL_APPLY_GUIDS_TO_PRODUCTS);
        trace.jlog("applyGuidsToProducts",
                String.format("%d product(s) have GUIDs updated", rows));
    }

    /**
     * Gives every duplicate component except the highest id in its GUID group a fresh GUID, so
     * GUIDs become unique before the GUID-keyed merges run. Updates go through
     * executeCachedUpdate, and flush() is called once after the loop.
     */
    public void removeDuplicatedComponents(long updateTime)
            throws PersistenceException {
        // Each row holds a duplicate's id, its current GUID and the highest id sharing that GUID.
        // An empty result means no updates, and flush() still runs.
        List<Object[]> duplicatedComponents = executeQuery(SQL_FIND_DUPLICATED_COMPONENTS);
        for (Object[] dbComponent : duplicatedComponents) {
            // The casts expect the driver to return id and max_id as Long; any other numeric type
            // raises ClassCastException.
            long componentId = (Long) dbComponent[0];
            String currentGuid = (String) dbComponent[1];
            long duplicatedComponentId = (Long) dbComponent[2];
            // The new GUID is the hex MD5 of the string form of TimeManager.getTime() followed by
            // the component id. For example, time 1234 and id 10 hash the string "123410".
            String newGuid = EncryptionAlgorithm.md5HashInHex("" + TimeManager.getTime() + componentId);
            trace.jlog("removeDuplicatedComponents",
                    String.format("GUID (%s) of the component (ID = %d) will be changed to %s, because it is identical to other component (ID = %d)",
                            currentGuid, componentId, newGuid, duplicatedComponentId));
            executeCachedUpdate(SQL_UPDATE_SWCAT_COMPONENT_GUID, newGuid, updateTime, componentId);
        }
        flush();
    }

    /**
     * Marks components absent from staging as deleted in two passes. The first pass takes
     * components whose GUID has no staged component-role item; the second takes those with no GUID
     * at all, which the first cannot match. Both passes stamp updateTime.
     */
    public void markDeletedNotMatchingComponents(long updateTime)
            throws PersistenceException {
        int rows = executeUpdate(SQL_MARK_DELETED_NOT_MATCHING_COMPONENTS,
                        ProductRole.COMPONENT.getDbValue(), updateTime);
        trace.jlog("markDeletedNotMatchingComponents",
                String.format("%d component(s) have been marked as deleted", rows));

        int rowsWithNullGuid = executeUpdate(SQL_MARK_DELETED_COMPONENTS_WITH_NULL_GUIDS, updateTime);
        trace.jlog("markDeletedNotMatchingComponents",
                String.format("%d component(s) with null guids have been marked as deleted", rowsWithNullGuid));
    }

    /**
     * Product version of the two-pass deletion. MOVED rows are excluded in both passes, so moved
     * products keep their current deleted flag.
     */
    public void markDeletedNotMatchingProducts() throws PersistenceException {
        int rows = executeUpdate(SQL_MARK_DELETED_NOT_MATCHING_PRODUCTS,
                ProductRole.SOFTWARE_PRODUCT.getDbValue(),
                ProductStatus.MOVED.getValue());
        trace.jlog("markDeletedNotMatchingProducts",
                String.format("%d product(s) have been marked as deleted", rows));

        // The same MOVED value is bound here to keep the null-GUID pass consistent with the first
        // pass.
        int rowsWithNullGuid = executeUpdate(SQL_MARK_DELETED_PRODUCTS_WITH_NULL_GUIDS, ProductStatus.MOVED.getValue());
        trace.jlog("markDeletedNotMatchingProducts",
                String.format("%d product(s) with null guids have been marked as deleted", rowsWithNullGuid));
    }

    /**
     * Writes staged values into changed components only. The logged count is the number of rows
     * that actually differed.
     */
    public void updateChangedComponents(long updateTime)
            throws PersistenceException {
        int rows = executeUpdate(SQL_UPDATE_COMPONENTS, updateTime);
        trace.jlog("updateChangedComponents",
                String.format("%d component(s) have been updated", rows));
    }

    /**
     * Inserts staged components with no live counterpart by handing insertMultipleNew the count
     * and insert statements, the target table name and updateTime.
     */
    public void insertNewComponents(long updateTime)
            throws PersistenceException {
        int rows = insertMultipleNew(SQL_COUNT_NEW_COMPONENTS,
                SQL_INSERT_ALL_NEW_COMPONENTS, "swcat.component", updateTime);
        trace.jlog("insertNewComponents",
                String.format("%d new component(s) have been added", rows));
    }

    /**
     * Marks moved releases in two statements, one against staged version parents and one against
     * product parents, then marks moved versions. Each statement prefixes names with "[MOVED] ",
     * trailing space included. A release caught by the first pass is already MOVED, so the second
     * pass skips it, and the logged release count is the sum of both.
     */
    public void updateStatusOfMovedProducts() throws PersistenceException {
		int rows = executeUpdate(SQL_UPDATE_MOVED_PRODUCT_RELEASES_PART1, "[MOVED] ");
		rows += executeUpdate(SQL_UPDATE_MOVED_PRODUCT_RELEASES_PART2, "[MOVED] ");
		trace.jlog("updateStatusOfMovedProducts",
				String.format("%d product release(s) have been marked as moved", rows));

        // Versions are handled after releases. A release under a version moved here was already
        // checked against swprod_hier in the passes above.
        rows = executeUpdate(SQL_UPDATE_MOVED_PRODUCT_VERSIONS, "[MOVED] ");
        trace.jlog("updateStatusOfMovedProducts",
                String.format("%d product version(s) have been marked as moved", rows));
    }

    /**
     * Inserts staged products that have no live non-moved counterpart, numbering them from the
     * value OidGenerator returns for the counted number of rows.
     */
    public void insertNewProducts() throws PersistenceException {
        // The count comes back as the first column of the only row. The cast below expects the
        // driver to return it as Integer.
        List<Object[]> count = executeQuery(SQL_COUNT_NEW_PRODUCTS, ProductStatus.MOVED.getValue());
        long oidFor1stElement = -1l;
        try {
            // getBunchOfOids receives the table name and the row count, and its result is the base
            // the insert adds row numbers to, so ids run from base + 1 to base + count. A
            // SQLException here is rethrown as PersistenceException before any row is written.
            oidFor1stElement = OidGenerator.getInstance().getBunchOfOids(
                    "swcat.swproduct", (Integer) count.get(0)[0]);
        } catch (SQLException e) {
            throw new PersistenceException("Unable to fetch oid bunch", e);
        }
        // Binds the base id and MOVED to the two placeholders of the insert and its shared clause,
        // in that order.
        int rows = executeUpdate(SQL_INSERT_ALL_NEW_PRODUCTS, oidFor1stElement,
                ProductStatus.MOVED.getValue());
        trace.jlog("insertNewProducts",
                String.format("%d new product(s) have been added", rows));
    }

    /**
     * Copies changed staged values onto live products and leaves MOVED products untouched.
     */
    public void updateChangedProducts() throws PersistenceException {
        int rows = executeUpdate(SQL_UPDATE_PRODUCTS, ProductStatus.MOVED.getValue());
        trace.jlog("updateChangedProducts",
                String.format("%d product(s) have been updated", rows));
    }

    /**
     * Queues recalculation work for every release whose subcapacity flag differs from staging, so
     * it has to run before updateChangedProducts erases that difference. For each release, every
     * agent id returned by findAgentsByProductId for the start date becomes the target of one
     * pending entry, and the release's entries are written together by insertAll.
     */
    public void insertAggregationPending() throws PersistenceException {
        List<Object[]> releases = executeQuery(SQL_SELECT_IDS_OF_CHANGED_PRODUCTS, ProductStatus.MOVED.getValue());
        for (Object[] release : releases) {
            try {
                long releaseId = (Long) release[0];
                // Customer 1 is used both for this date lookup and in every entry built below.
                Date startDate = IBMReportBO.getFirstNotSignedDate(1L);
                Long[] agentsIds =  ProductInventoryBO.findAgentsByProductId(releaseId, startDate);

                List<AggrPendingBO> aggrPendingBOList = new ArrayList<AggrPendingBO>();

                // An empty agent array leads to insertAll with an empty list.
                for (Long agentsId : agentsIds) {
                    AggrPendingBO aggrPendingBO = new AggrPendingBO();
                    aggrPendingBO.setCustomerId(1L);
                    aggrPendingBO.setMainAggrTask(false);
                    aggrPendingBO.setTargetId(agentsId);
                    aggrPendingBO.setProdId(releaseId);
                    aggrPendingBO.setTargetType((short) 1);
                    aggrPendingBO.setRecalcType(AggrPendingBO.RECALC_BUNDLING_CHANGED_INVENTORY);
                    aggrPendingBO.setStartDate(startDate);
                    aggrPendingBOList.add(aggrPendingBO);
                }

                AggrPendingBO.insertAll(aggrPendingBOList);
            } catch (SlmException e) {
                // An SlmException from any lookup or insert stops the loop at that release and is
                // wrapped as PersistenceException. Entries for earlier releases have already been
                // passed to insertAll.
                throw new PersistenceException("Unable to update existing object.", e);
            }
        }
    }

    /**
     * Full-import variant: removes every live product-to-PID link not present in staging, then
     * adds the missing ones.
     */
    public void updateItemPidReleationshipsSnapshot() throws PersistenceException {
        int rows = executeUpdate(SQL_DELETE_PROD_PID_REL_SNAPSHOT);
        trace.jlog("updateItemPidReleationshipsSnapshot",
                String.format("%d product-to-PID relationship(s) have been deleted", rows));
        insertItemPidRelationships();
    }

    /**
     * Partial-import variant: only links of products staged in this import are removed before the
     * missing links are added.
     */
    public void updateItemPidRelationshipsDelta() throws PersistenceException {
        int rows = executeUpdate(SQL_DELETE_PROD_PID_REL_DELTA);
        trace.jlog("updateItemPidRelationshipsDelta",
                String.format("%d product-to-PID relationship(s) have been deleted", rows));
        insertItemPidRelationships();
    }

    /**
     * Second step shared by both PID updates; it inserts staged links that are not yet present.
     */
    private void insertItemPidRelationships() throws PersistenceException {
        int rows = executeUpdate(SQL_INSERT_NEW_PROD_PID_RELS);
        trace.jlog("insertItemPidRelationships",
                String.format("%d product-to-PID relationship(s) have been added", rows));
    }

    /**
     * Adds release, version and product triples that the staged hierarchy implies and swprod_hier
     * lacks. The six arguments bind the three edge levels, then MOVED once for each of the three
     * joined product rows.
     */
    public void insertAllNewHierarchies() throws PersistenceException {
        int rows = executeUpdate(SQL_INSERT_NEW_HIERARCHIES,
                ProductLevel.RELEASE.getValue(), ProductLevel.VERSION.getValue(),
                ProductLevel.PRODUCT.getValue(), ProductStatus.MOVED.getValue(),
                ProductStatus.MOVED.getValue(), ProductStatus.MOVED.getValue());
        trace.jlog("insertAllNewHierarchies",
                String.format("%d hierarchies have been inserted", rows));
    }

    /**
     * Refreshes statistics on the four staging tables and on the three live tables this class
     * writes to most.
     */
    @Override
    public void optimize() throws PersistenceException {
        callProcedure(SQL_RUNSTATS_ON_ITEMS);
        callProcedure(SQL_RUNSTATS_ON_HIERARCHY);
        callProcedure(SQL_RUNSTATS_ON_ITEM_PID_REL);
        callProcedure(SQL_RUNSTATS_ON_CVERSION_GUID_MAP);
        callProcedure(SQL_RUNSTATS_ON_SWCAT_COMPONENT);
        callProcedure(SQL_RUNSTATS_ON_SWCAT_SWPRODUCT);
        callProcedure(SQL_RUNSTATS_ON_SWCAT_SWPROD_HIER);
    }

    /**
     * Common insert behind the four public overloads; its arguments follow the SQL_INSERT_ITEM
     * column order. role must be non-null because its database value is read without a check,
     * while type and status may be null and are then passed as null.
     */
    private boolean insertSoftwareItem(String guid, String manufacturerGuid,
            String parentGuid, Boolean pvu, Boolean subcap, String stgGroup,
            String name, String alias, ProductRole role, int level,
            String version, String description, Boolean ibm, ProductType type,
            ProductStatus status, java.util.Date created,
            java.util.Date modified, boolean deleted)
            throws PersistenceException {
        // The stg flag is derived rather than passed: it is true exactly when a stg group is
        // given, which among the overloads only the release one can supply.
        boolean stg = stgGroup != null;

        // Pvu, subcap and ibm are Boolean objects, so the overloads can pass null for them instead
        // of a default false.
        return executeCachedUpdate(SQL_INSERT_ITEM, guid, manufacturerGuid,
                parentGuid, pvu, subcap, stg, stgGroup, name, alias,
                role.getDbValue(), level, version, description, ibm,
                type == null ? null : type.getDbValue(),
                status == null ? null : status.getValue(), created, modified,
                deleted);
    }
    
}
