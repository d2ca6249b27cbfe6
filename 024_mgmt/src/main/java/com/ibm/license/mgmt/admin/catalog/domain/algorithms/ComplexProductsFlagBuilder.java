/*
 * Recomputes the is_complex flag of swcat.branch rows and the type column of swcat.swproduct rows
 * in three SQL passes over one connection. buildComplexFlag marks the COMPLEX_PROD_BUILDER step as
 * failed, runs buildComplex, and clears the mark only if that succeeds. buildComplex runs each
 * select in turn and passes its rows to updateComplex, which batches and commits the updates. Each
 * select returns only non-deleted rows whose computed value differs from the stored one, so a
 * second run on unchanged data updates nothing.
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
import java.sql.Statement;
import java.util.ArrayList;

/**
 * This class is responsible to build the complexity of all swproduct elements.
 * The inner implementation is based on a batch processing.
 * 
 */
public final class ComplexProductsFlagBuilder {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /**
     * Static but assigned in the constructor, so each new instance replaces the feeder shared by
     * all instances; it stays null until one instance has been created.
     */
    private static TraceHandler.TraceFeeder trace = null;

    /** batch processing to build complex flags for branches */
    private static final String QUERY_BRANCHES = ""
        + "WITH new_branch (id, is_complex) AS "
        + " ( SELECT b1.id, 2 FROM swcat.branch b1 "
        + "  WHERE     (EXISTS "
        + "     (SELECT id "
        + "       FROM swcat.branch b2 "
        + "       WHERE b2.component_id = b1.component_id "
        + "         AND b2.id <> b1.id "
        + "         AND b2.deleted = 0 "
        + "         AND b1.deleted = 0 "
        + "         AND b2.type NOT IN (20) "
        + "   ) "
        + "   OR b1.type IN (20) ) "
        + "UNION "
        + "SELECT b1.id, 1 "
        + "  FROM swcat.branch b1 "
        + "  WHERE "
        + "    b1.type NOT IN (20) "
        + "    AND "
        + "      (NOT EXISTS "
        + "        ( SELECT id "
        + "            FROM swcat.branch b2 "
        + "            WHERE b2.component_id = b1.component_id "
        + "              AND b2.id <> b1.id "
        + "              AND b2.deleted = 0 "
        + "              AND b2.type IN (10, 11) "
        + "        ) "
        + "      ) "
        + ") "
        + "SELECT NB.id, NB.is_complex "
        + "  FROM new_branch NB, swcat.branch B "
        + "  WHERE NB.id = B.id "
        + "    AND NB.is_complex <> B.is_complex "
        + "     AND B.deleted = 0 ";

    /** batch processing to build complex flag for products */
    private static final String QUERY_RELEASES = ""
        + "WITH new_product (id, is_complex) AS ( "
        + "  SELECT p.id, 2 "
        + "    FROM swcat.swproduct p "
        + "    WHERE p.tree_level = 3 "
        + "        AND EXISTS "
        + "       ( SELECT id "
        + "           FROM swcat.branch b "
        + "           WHERE b.product_id = p.id "
        + "             AND b.is_complex = 2 "
        + "             AND b.deleted = 0 "
        + "       ) "
        + "  UNION "
        + "  SELECT p.id, 1 "
        + "    FROM swcat.swproduct p "
        + "    WHERE p.tree_level = 3 "
        + "       AND NOT EXISTS "
        + "         ( SELECT id "
        + "            FROM swcat.branch b "
        + "            WHERE b.product_id = p.id "
        + "              AND b.is_complex = 2 "
        + "              AND b.deleted = 0 "
        + "         ) "
        + ") "
        + "SELECT NP.id, NP.is_complex "
        + "  FROM new_product NP, swcat.swproduct P "
        + "  WHERE NP.id = P.id "
        + "    AND NP.is_complex <> P.type "
        + "     AND P.deleted = 0";

    /**
     * For each swproduct that appears as version_id or as product_id in swcat.swprod_hier, takes
     * the highest type among its non-deleted releases; for example, releases of type 1 and 2 give
     * 2. It reads swproduct.type values that the preceding pass may have just updated.
     */
    private static final String QUERY_VERSIONS_AND_PRODUCTS = ""
        + "WITH new_product (id, is_complex) AS ( " 
        + " SELECT SP1.id, MAX(SP2.type) "
        + "    FROM  swcat.swproduct SP1, swcat.swprod_hier SH, swcat.swproduct SP2 " 
        + "   WHERE (SP1.id = SH.version_id) " 
        + "     AND SH.release_id = SP2.id " 
        + "     AND SP2.deleted = 0 "+ "   GROUP BY SP1.id " 
        + "  UNION ALL " 
        + "  SELECT SP1.id, MAX(SP2.type) " 
        + "    FROM  swcat.swproduct SP1, swcat.swprod_hier SH, swcat.swproduct SP2 " 
        + "   WHERE (SP1.id = SH.product_id) "
        + "     AND SH.release_id = SP2.id " 
        + "     AND SP2.deleted = 0 " 
        + "   GROUP BY SP1.id " + " ) "
        + "SELECT NP.id, NP.is_complex "
        + "  FROM new_product NP, swcat.swproduct P "+ " WHERE NP.id = P.id "
        + "   AND NP.is_complex <> P.type " 
        + "    AND P.deleted = 0";

    /**
     * Parameter 1 is the new value and parameter 2 the row id, which is the order updateComplex
     * binds them in.
     */
    private static final String SQL_SWPRODUCT_UPDATE = "UPDATE swcat.swproduct SET type = ? where id = ?";

    private static final String SQL_BRANCH_UPDATE = "UPDATE swcat.branch SET is_complex = ? where id = ?";

    /**
     * Number of queued updates between executeBatch-and-commit rounds; the check uses the
     * descending index, so a round happens wherever that index is a multiple of this value.
     */
    private static final int COMMIT_RATE = 500;

    public ComplexProductsFlagBuilder() {
        trace = new TraceHandler.TraceFeeder(this);
    }

    /**
     * If buildComplex throws, resetStep is skipped and the step stays marked as failed; an
     * SQLException is traced and wrapped in PersistenceException.
     */
    public void buildComplexFlag() throws PersistenceException, DBCorruptedException {
        try {
            StepsErrorHandler errHandler = StepsErrorHandler.getInstance();
            errHandler.setSetpFailed(StepsErrorHandler.COMPLEX_PROD_BUILDER);
            buildComplex();
            errHandler.resetStep(StepsErrorHandler.COMPLEX_PROD_BUILDER);
        } catch (SQLException e) {
            trace.jerror("buildComplexFlag()", e); 
            throw new PersistenceException(e);
        }
    }
    
    
    /**
     * The passes must run in this order: the release query reads branch.is_complex written by the
     * first pass, and the last query reads swproduct.type written by the second; each pass commits
     * before the next select runs.
     */
    private void buildComplex() throws SQLException
    {
        Statement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        // Branch rows
        try {
            con = DatabaseManager.getConnection();
            stmt = con.createStatement();
            stmt.execute(QUERY_BRANCHES);
            rs = stmt.getResultSet();
            updateComplex(rs, SQL_BRANCH_UPDATE, con);
            DatabaseManager.cleanUp(rs);
            // Release rows
            stmt.execute(QUERY_RELEASES);
            rs = stmt.getResultSet();
            updateComplex(rs, SQL_SWPRODUCT_UPDATE, con);
            DatabaseManager.cleanUp(rs);
            // Release and version rows
            stmt.execute(QUERY_VERSIONS_AND_PRODUCTS);
            rs = stmt.getResultSet();
            updateComplex(rs, SQL_SWPRODUCT_UPDATE, con);
            DatabaseManager.cleanUp(rs);
        } catch (SQLException e) {
            // Only work that updateComplex has not yet committed is rolled back; earlier batches
            // stay in the database.
            DatabaseManager.rollback(con);
            throw e;
        } finally {
            DatabaseManager.cleanUp(stmt, rs);
            DatabaseManager.cleanUp(con); 
        }
    }

    private void updateComplex(ResultSet rs, String updateQuery, Connection con) 
        throws SQLException
    {
        // Expects rs to hold the row id in column 1 and the new value in column 2; each row
        // becomes one UPDATE in the batch.
        PreparedStatement stmt = con.prepareStatement(updateQuery);
        ArrayList flags = new ArrayList(); // List<Short>
        ArrayList ids = new ArrayList(); // List<Long>
        try {
            // All rows are read into memory before any update is sent, so no batch or commit runs
            // while rs is still being iterated.
            while (rs.next()) {
                flags.add(new Short(rs.getShort(2)));
                ids.add(new Long(rs.getLong(1)));
            }

            Short flag; 
            Long id; 
            // Walking from the end means each remove(i) takes the last element, so the lists
            // shrink as the batch grows.
            for (int i = flags.size() - 1; i >= 0; --i) {
                //destroy the list in order to release memory
                flag = (Short) flags.remove(i);
                id = (Long) ids.remove(i);
                stmt.setShort(1, flag.shortValue());
                stmt.setLong(2, id.longValue());
                stmt.addBatch();
                // With 1203 rows, i runs down from 1202; batches are executed and committed at i =
                // 1000, 500 and 0, holding 203, 500 and 500 updates.
                if (i % COMMIT_RATE == 0) {
                    stmt.executeBatch();
                    DatabaseManager.commit(con);
                }
            };
            // Flushes whatever is left; when rows were read this batch is empty, because reaching
            // i = 0 always triggers a round.
            stmt.executeBatch();
            DatabaseManager.commit(con);
        } catch (SQLException e) {
            trace.jerror("updateComplex", e);
            // Rolls back only the current uncommitted batch before rethrowing.
            DatabaseManager.rollback(con);
            throw e;
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }
    
}
