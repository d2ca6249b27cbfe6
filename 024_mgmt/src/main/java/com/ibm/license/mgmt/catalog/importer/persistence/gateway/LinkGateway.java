/*
 * Stages catalog links, each a source GUID to target GUID pair, in the catalog.link table,
 * reconciles them with swcat.prod_replacement, and then updates product status and branch flags
 * from the result. Callers fill staging one row at a time through insertLink. preprocessLinks then
 * filters the staging rows and collapses chains in them. deleteNotMatchingLinks and insertNewLinks
 * bring prod_replacement into line with staging, and the two mark methods read undeployed
 * prod_replacement rows, so what they change depends on whether the sync ran first. All SQL is
 * built once as constants, with product status values and the release tree level 3 inlined as
 * literals.
 */
package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

import com.ibm.license.mgmt.catalog.importer.domain.Link;
import com.ibm.license.mgmt.catalog.importer.enums.ProductStatus;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;

/**
 * Gateway that manages staging link table.
 */
public class LinkGateway extends BaseGateway {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    /**
     * Binds the link's source GUID to the first parameter and its target GUID to the second;
     * nothing here checks for duplicates, so the same pair can be staged twice.
     */
    private static final String SQL_INSERT_STAGING_LINK = 
              "INSERT "
            + "INTO catalog.link( "
            + "source_guid, "
            + "target_guid) "
            + "VALUES (?, ?) ";
    
    /**
     * Placeholder token inside SQL_CLEAN_LINKS, replaced with the staging table name when that
     * constant is built.
     */
    private static final String L_SQL_CLEAR_TABLE = "%sqlClearTableName%"; 
    
    /**
     * Deletes through a subselect with FETCH FIRST 100000 ROWS ONLY, so one execution removes at
     * most 100000 staging rows. For example, 250000 staged links need three runs. clearAll passes
     * this statement to clearAllGradually.
     */
    private static final String SQL_CLEAN_LINKS = 
        ("DELETE " 
            + "FROM " 
            + "\t(SELECT "
            + "\t\t1 "
            + "\t FROM " 
            + "\t\t%sqlClearTableName% "
            + "\t FETCH FIRST 100000 ROWS ONLY) ").replace(L_SQL_CLEAR_TABLE, "catalog.link");
    
    // tree level 3 is the product release level
    private static final String SQL_ADD_LINKS_TO_MOVED_PRODUCTS =
        "INSERT " +
        "INTO " +
        "swcat.prod_replacement( " +
        "    replaced_id, " +
        "    replacing_id) " +
        "SELECT " +
        "    prod1.id, " +
        "    prod2.id " +
        "FROM " +
        "    swcat.swproduct prod1 " +
        "JOIN " +
        "    swcat.swproduct prod2 " +
        "ON " +
        "        prod1.guid = prod2.guid " +
        "    AND prod1.status = " + ProductStatus.MOVED.getValue() + " " +
        "    AND prod2.status = " + ProductStatus.ACTIVE.getValue() + " " +
        "LEFT JOIN " + 
        "    swcat.prod_replacement replacement " +
        "ON " +
        "        replacement.replaced_id = prod1.id " +
        "    AND replacement.replacing_id = prod2.id " +
        "WHERE " +
        "        replacement.replaced_id IS NULL " +
        "    AND prod1.tree_level = " + 3 + " " +
        "    AND prod2.tree_level = " + 3 + " ";
    
    /**
     * Removes staging links whose GUID pair already exists in prod_replacement with a deployment
     * time set. For example, if product 10 (guid A) was replaced by product 20 (guid B) and that
     * row is deployed, a staged A to B link is deleted.
     */
    private static final String SQL_REMOVE_LINKS_ALREADY_DEPLOYED = 
        "MERGE "
            + "INTO " 
            + "    catalog.link target_link USING" 
            + "\t\t "
            + "    (SELECT " 
            + "        source.guid AS source_guid, " 
            + "        target.guid AS target_guid " 
            + "    FROM " 
            + "        swcat.prod_replacement pr "
            + "    INNER JOIN " 
            + "         swcat.swproduct source "
            + "      ON "
            + "         pr.replaced_id = source.id "
            + "     INNER JOIN " 
            + "         swcat.swproduct target "
            + "     ON "
            + "         pr.replacing_id = target.id "
            + "     WHERE " 
            + "        pr.deployment_time IS NOT NULL "
            + "    ) AS matching_link " 
            + "ON " 
            + "        target_link.source_guid = matching_link.source_guid " 
            + "    AND target_link.target_guid = matching_link.target_guid " 
            + "WHEN MATCHED THEN " 
            + "    DELETE";
    
    /**
     * Copies undeployed prod_replacement pairs into staging as GUID pairs. The pair is skipped
     * when the replaced product is MOVED. WHEN NOT MATCHED keeps a pair that is already staged
     * from being inserted a second time.
     */
    private static final String SQL_ADD_LINKS_NOT_DEPLOYED = 
              "MERGE "
            + "INTO " 
            + "    catalog.link target_link USING"
            + "\t\t" 
            + "    (SELECT " 
            + "        source.guid AS source_guid, "
            + "        target.guid AS target_guid " 
            + "    FROM " 
            + "        swcat.prod_replacement pr "
            + "    INNER JOIN  "
            + "         \tswcat.swproduct source "
            + "    ON  "
            + "        \tpr.replaced_id = source.id "
            + " \t\tAND source.status <> " + ProductStatus.MOVED.getValue() + " "
            + "    INNER JOIN  " 
            + "        swcat.swproduct target  " 
            + "    ON  " 
            + "        pr.replacing_id = target.id  "
            + "    WHERE " 
            + "        pr.deployment_time IS NULL "
            + "    ) AS matching_link " 
            + "ON " 
            + "        target_link.source_guid = matching_link.source_guid " 
            + "    AND target_link.target_guid = matching_link.target_guid " 
            + "WHEN NOT MATCHED THEN " 
            + "    INSERT (source_guid, target_guid) " 
            + "    VALUES (matching_link.source_guid, matching_link.target_guid)";
     
    /**
     * Collapses one level of chaining. For each source GUID, its smallest target GUID is found,
     * and any link pointing at that source is redirected there. With A to B and B to C, A to B
     * becomes A to C. If B has targets C and D, the smaller GUID wins. Each run makes a single
     * pass, so with A to B to C to D, one run gives A to C, B to D and C to D.
     */
    private static final String SQL_CHAIN_REMOVAL = 
              "MERGE " 
            + "INTO " 
            + "    catalog.link target_link USING" 
            + "\t\t"
            + "    (SELECT " 
            + "        source_guid, " 
            + "        MIN(target_guid) AS target_guid " 
            + "    FROM " 
            + "        catalog.link " 
            + "    GROUP BY " 
            + "        source_guid " 
            + "    ) AS matching_link " 
            + "ON " 
            + "    target_link.target_guid = matching_link.source_guid " 
            + "WHEN MATCHED THEN " 
            + "    UPDATE SET " 
            + "        target_guid = matching_link.target_guid" ;
    
    /**
     * Deletes staging links where either end is not at tree level 3. Only links whose two GUIDs
     * both resolve to non-MOVED products are considered, because of the inner joins. Links
     * touching a MOVED product or an unknown GUID are left alone.
     */
    private static final String SQL_DELETE_OTHER_THAN_RELEASE =
            "MERGE " 
            + "INTO " 
            + "    catalog.link target_link USING "
            + "\t" 
            + "(SELECT " 
            + "    \tlink.source_guid AS source_guid, "
            + "    \tlink.target_guid AS target_guid "
            + "\t FROM " 
            + "    \tcatalog.link link "
            + "\t INNER JOIN " 
            + "    \tswcat.swproduct source "
            + "\t ON " 
            + "    \t\tlink.source_guid = source.guid "
            + "\t\tAND source.status <> " + ProductStatus.MOVED.getValue() + " " 
            + "\t INNER JOIN "
            + "    \tswcat.swproduct target "
            + "\t ON " 
            + "    \t\tlink.target_guid = target.guid " 
            + "\t\tAND target.status <> " + ProductStatus.MOVED.getValue() + " "
            + "\t WHERE "
            + "      \t   source.tree_level <> " + 3 + " "
            + "    \tOR target.tree_level <> " + 3 + " "
            + "\t ) AS matching_link "
            + "ON "
            + "       target_link.source_guid = matching_link.source_guid "
            + "\tAND target_link.target_guid = matching_link.target_guid "
            + "WHEN MATCHED THEN " 
            + "    DELETE ";
    
    /**
     * Deletes undeployed prod_replacement rows that either have no staged GUID pair or whose
     * replacing product is MOVED. Deployed rows are never touched here.
     */
    private static final String SQL_DELETE_NOT_MATCHED_LINKS = 
              "MERGE "
            + "INTO "
            + "    swcat.prod_replacement target_link USING "
            + "    (SELECT "
            + "        pr.replaced_id, "
            + "        pr.replacing_id "
            + "    FROM "
            + "        swcat.prod_replacement pr "
            + "    INNER JOIN "
            + "        swcat.swproduct source "
            + "    ON "
            + "        pr.replaced_id = source.id "
            + "    INNER JOIN "
            + "        swcat.swproduct target "
            + "    ON "
            + "        pr.replacing_id = target.id "
            + "    LEFT OUTER JOIN "
            + "        catalog.link link "
            + "    ON "
            + "            source.guid = link.source_guid "
            + "        AND target.guid = link.target_guid "
            + "    WHERE "
            + "            pr.deployment_time IS NULL "
            + "        AND ( "
            + "\t\t\t\t\t(link.source_guid IS NULL AND link.target_guid IS NULL) "
            + "\t\t\t\tOR "
            + "\t(target.status = " + ProductStatus.MOVED.getValue() + ") "
            + "\t\t\t )"
            + "    ) AS matching_link "
            + "ON "
            + "        target_link.replaced_id = matching_link.replaced_id "
            + "    AND target_link.replacing_id = matching_link.replacing_id "
            + "WHEN MATCHED THEN "
            + "    DELETE";
    
    /**
     * Creates prod_replacement rows for staged links whose id pair is not yet present. A GUID can
     * match several swproduct rows, such as a MOVED and an ACTIVE release sharing one GUID, so
     * DISTINCT stops the joins from producing duplicate pairs. Only the target side excludes MOVED
     * products, so a MOVED source still gets a row.
     */
    private static final String SQL_INSERT_NEW_LINKS = 
              "INSERT "
            + "INTO "
            + "    swcat.prod_replacement(replaced_id, replacing_id) "
            + "SELECT DISTINCT "
            + "    source.id AS replaced_id, "
            + "    target.id AS replacing_id "
            + "FROM "
            + "    catalog.link link "
            + "INNER JOIN "
            + "    swcat.swproduct source "
            + "ON "
            + "    link.source_guid = source.guid "
            + "INNER JOIN "
            + "    swcat.swproduct target "
            + "ON "
            + "    \tlink.target_guid = target.guid "
            + "\tAND\ttarget.status != " + ProductStatus.MOVED.getValue() + " "
            + "LEFT OUTER JOIN "
            + "    swcat.prod_replacement pr "
            + "ON "
            + "        source.id = pr.replaced_id "
            + "    AND target.id = pr.replacing_id "
            + "WHERE "
            + "      \t pr.replacing_id IS NULL "
            + "    AND pr.replaced_id IS NULL";
    
    /**
     * Sets SUPERSEDED on every product that appears as replaced in an undeployed row. Products
     * already SUPERSEDED or MOVED are excluded in the ON clause, so they are not counted in the
     * result and a MOVED status is never overwritten.
     */
    private static final String SQL_MARK_PRODUCTS_SUPERCEDED = 
              "MERGE "
            + "INTO "
            + "    swcat.swproduct target_product USING "
            + "    (SELECT DISTINCT "
            + "\t\t    replaced_id AS id "
            + "\t\t FROM "
            + "\t\t    swcat.prod_replacement "
            + "     WHERE "
            + "        deployment_time IS NULL "
            + "    ) AS matching_product ON "
            + "        target_product.status NOT IN (" + ProductStatus.SUPERSEDED.getValue() + ", " + ProductStatus.MOVED.getValue() + " ) "
            + "    AND target_product.id = matching_product.id "
            + "WHEN MATCHED THEN "
            + "    UPDATE SET "
            + "        status = " + ProductStatus.SUPERSEDED.getValue() + " ";
    
    /**
     * A replaced id matches a branch only as a whole space-delimited token of path: id 42 becomes
     * '42', and ' 42 ' is found in ' 5 42 7 ' but not in ' 5 142 7 '. The spaces added around path
     * let the first and last tokens match.
     */
    private static final String SQL_MARK_BRANCHES_DELETED =
            "MERGE "
            + "INTO "
            + "    swcat.branch target_branch USING"
            + "    (SELECT DISTINCT "
            + "        branch.id AS id "
            + "    FROM "
            + "        (SELECT DISTINCT "
            + "\t\t      RTRIM(CHAR(replaced_id)) AS replaced_id "
            + "\t\t  FROM "
            + "\t\t\t  swcat.prod_replacement "
            + "\t\t  WHERE "
            + "\t\t\t  deployment_time IS NULL ) AS pr "
            + "     INNER JOIN "
            + "        swcat.branch branch "
            + "     ON "
            + "\t\t\t branch.deleted = 0 "
            + "\t\t AND LOCATE(' ' || pr.replaced_id || ' ', ' ' || branch.path || ' ') > 0 "
            + "    ) AS matching_branch ON "
            + "    target_branch.id = matching_branch.id "
            + "WHEN MATCHED THEN "
            + "    UPDATE SET "
            + "        deleted = 1 ";

    /**
     * Refreshes DB2 statistics for the staging table and its indexes through the admin_cmd
     * procedure.
     */
    private final String SQL_RUNSTATS_ON_LINK = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE catalog.link AND INDEXES ALL')";
    
    /**
     * Same statistics refresh, applied to prod_replacement.
     */
    private final String SQL_RUNSTATS_ON_PROD_REPLACEMENT = "CALL sysproc.admin_cmd('RUNSTATS ON TABLE swcat.prod_replacement AND INDEXES ALL')";
    
    /** Create the sqlToLabel mapping. */
    public LinkGateway() {
        // Registers each of the 13 SQL statements this class runs in the inherited sqlToLabel map,
        // keyed by its full SQL text.
        sqlToLabel.put(SQL_INSERT_STAGING_LINK, "INSERT_STAGING_LINK");
        sqlToLabel.put(SQL_CLEAN_LINKS, "CLEAR_TEMPORARY_LINKS");
        sqlToLabel.put(SQL_RUNSTATS_ON_LINK, "OPTIMIZE_LINK_RELATION");
        sqlToLabel.put(SQL_RUNSTATS_ON_PROD_REPLACEMENT, "OPTIMIZE_PROD_REPLACEMENT_RELATION");
        sqlToLabel.put(SQL_REMOVE_LINKS_ALREADY_DEPLOYED, "REMOVE_LINKS_ALREADY_DEPLOYED");
        sqlToLabel.put(SQL_ADD_LINKS_NOT_DEPLOYED, "ADD_LINKS_NOT_DEPLOYED");
        sqlToLabel.put(SQL_CHAIN_REMOVAL, "CHAIN_REMOVAL");
        sqlToLabel.put(SQL_DELETE_OTHER_THAN_RELEASE, "DELETE_OTHER_THAN_RELEASE");
        sqlToLabel.put(SQL_DELETE_NOT_MATCHED_LINKS, "DELETE_NOT_MATCHED_LINKS");
        sqlToLabel.put(SQL_INSERT_NEW_LINKS, "INSERT_NEW_LINKS");
        sqlToLabel.put(SQL_MARK_PRODUCTS_SUPERCEDED, "MARK_PRODUCTS_SUPERCEDED");
        sqlToLabel.put(SQL_MARK_BRANCHES_DELETED, "MARK_BRANCHES_DELETED");
        sqlToLabel.put(SQL_ADD_LINKS_TO_MOVED_PRODUCTS, "ADD_LINKS_BETWEEN_MOVED_RELEASES");
    }

    /** {@inheritDoc} */
    @Override
    public void optimize() throws PersistenceException {
        // Refreshes statistics for the staging table first, then for prod_replacement; each call
        // goes through callProcedure.
        callProcedure(SQL_RUNSTATS_ON_LINK);
        callProcedure(SQL_RUNSTATS_ON_PROD_REPLACEMENT);
    }

    /** {@inheritDoc} */
    @Override
    public void clearAll() throws PersistenceException {
        int deletedCount = clearAllGradually(SQL_CLEAN_LINKS);
        // The count comes from clearAllGradually and covers all rows it deleted with
        // SQL_CLEAN_LINKS.
        trace.jlog("clearAll", String.format("%d link(s) in stagging schema has been deleted", deletedCount));
    }
    
    /**
     * Inserts given link to staging schema.
     * 
     * @param link
     *            is link to insert.
     * @return result of the update
     * @throws PersistenceException
     *             in case of any persistence error.
     */
    public boolean insertLink(Link link) throws PersistenceException {
        // Returns whatever executeCachedUpdate reports for this single-row insert.
        return executeCachedUpdate(SQL_INSERT_STAGING_LINK, link.getSourceGuid(), link.getTargetGuid());
    }

    /**
     * Preprocess links depending on skipDeployed flag.
     * 
     * @param skipDeployed
     *            true if handling of already deployed links should be skipped
     * @throws PersistenceException
     *             in case of any persistence error.
     */
    public void preprocessLinks(boolean skipDeployed) throws PersistenceException {
        // Overwritten before every log call, so -1 is never logged.
        int result = -1;
        // 1. delete all links that already exist in the catalog (they should not be imported, as
        // they are already deployed)
        if (!skipDeployed) {
            // When skipDeployed is true, steps 1 and 2 are skipped and staging holds only the
            // imported links. Steps 1 and 2 run before chain removal so that undeployed existing
            // replacements take part in collapsing.
            result = executeUpdate(SQL_REMOVE_LINKS_ALREADY_DEPLOYED);
            trace.jlog("preprocessLinks", String.format("%d already deployed link(s) have been deleted", result));
        
            // 2. add all links that already exist in the catalog (however, with no pendantic deployment time)
            result = executeUpdate(SQL_ADD_LINKS_NOT_DEPLOYED);
            trace.jlog("preprocessLinks", String.format("%d not deployed link(s) have been added", result));
        }
        // 3. delete chains
        result = executeUpdate(SQL_CHAIN_REMOVAL);
        // Chain removal must run before the level filter. With A to B to C where B is not a
        // release, collapsing first yields A to C and then drops B to C. Filtering first would
        // delete both links and lose A to C.
        trace.jlog("preprocessLinks", String.format("%d link(s) have been modified", result));
        
        // 4. delete all links for products others than release
        result = executeUpdate(SQL_DELETE_OTHER_THAN_RELEASE);
        // Runs last so it sees the collapsed links and removes only the links still touching
        // non-release levels.
        trace.jlog("preprocessLinks", String.format("%d link(s) have been deleted because of inappropriate product level", result));        
    }

    /**
     * Delete all links from prod_replacement that have no matching link in staging area.
     * 
     * @throws PersistenceException
     *             in case of any persistence error.
     */
    public void deleteNotMatchingLinks() throws PersistenceException {
        // 5. delete links that don't exists in staging schema
        int result = executeUpdate(SQL_DELETE_NOT_MATCHED_LINKS);
        // After preprocessLinks without skipDeployed, undeployed existing pairs were copied into
        // staging and so survive this delete. With skipDeployed, any undeployed pair missing from
        // the import is removed.
        trace.jlog("deleteNotMatchingLinks", String.format("%d link(s) have been deleted", result));
    }

    /**
     * Insert all new links.
     * 
     * @throws PersistenceException
     *             in case of any persistence error.
     */
    public void insertNewLinks() throws PersistenceException {
        // The count is the number of id pairs inserted; the GUID pairs in staging can map to more
        // or fewer id pairs than there are staging rows.
        int result = executeUpdate(SQL_INSERT_NEW_LINKS);
        trace.jlog("insertNewLinks", String.format("%d new link(s) have been added", result));
    }
    
    /**
     * Mark branches with replacements as removed.
     * 
     * @throws PersistenceException
     *             in case of any persistence error
     */
    public void markSupercededBranches() throws PersistenceException {
        // Marks a branch deleted when any undeployed replaced id appears as a whole token in its
        // path; branches already marked deleted are skipped.
        int result = executeUpdate(SQL_MARK_BRANCHES_DELETED);
        trace.jlog("markSupercededBranches", String.format("%d branch(es) have been marked as deleted", result));
    }

    /**
     * Mark all superceded releases.
     * 
     * @throws PersistenceException
     *             in case of any persistence error.
     */
    public void markSupercededProducts() throws PersistenceException {
        // Reads only undeployed prod_replacement rows, so it reflects the result of the sync steps
        // when it is called after them.
        int result = executeUpdate(SQL_MARK_PRODUCTS_SUPERCEDED);
        trace.jlog("markSupercededProducts", String.format("%d product(s) have been marked as superceded", result));
    }
    
    /**
     * Adds replacing releases for superceded products, which release has been moved.
     * 
     * @throws PersistenceException
     *             in case of any persistence error.
     */
    public void addReplacementsToMovedReleases() throws PersistenceException {
        // Pairs each MOVED release with an ACTIVE release of the same GUID, both at tree level 3,
        // and skips pairs already present in prod_replacement, so repeated calls add nothing new.
        int result = executeUpdate(SQL_ADD_LINKS_TO_MOVED_PRODUCTS);
        trace.jlog("preprocessLinks", String.format("%d replacements have been added because of moved product releases", result));
    }
}
