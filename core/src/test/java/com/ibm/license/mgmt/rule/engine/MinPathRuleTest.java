/*
 * Builds a small catalog in an in-memory database and binds its data source through JNDI. It then
 * loads the catalog for two instances and runs MinPathRule over them inside one transaction. The
 * calls must come in a fixed order: the database and JNDI binding first, then begin, then
 * loadCatalog, then execute, then commit. CatalogResult is what ties them together. loadCatalog
 * fills its component, branch and product views, and execute writes the rule results into that
 * same object, which the assertions then read back.
 */
package com.ibm.license.mgmt.rule.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

import com.ibm.license.mgmt.dao.Db2DataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bundling: the catalog gives each component the products it can belong to; the minimal path
 * rule assigns an instance to its component's default product.
 */
public class MinPathRuleTest {

    @BeforeClass
    public static void catalogDatabase() throws Exception {
        // The URL option keeps the in-memory database alive after close() below, so later
        // connections through the data source still see the tables and rows.
        Db2DataSource ds = new Db2DataSource("mem:rules;DB_CLOSE_DELAY=-1");
        Connection c = ds.getConnection();
        Statement s = c.createStatement();
        s.execute("CREATE SCHEMA swcat");
        // is_stg is stored as a SMALLINT flag: 1 marks an STG product, which here is product 200
        // only.
        s.execute("CREATE TABLE swcat.swproduct (id BIGINT PRIMARY KEY, guid VARCHAR(32), is_stg SMALLINT)");
        s.execute("CREATE TABLE swcat.branch (id BIGINT PRIMARY KEY, product_id BIGINT, component_id BIGINT,"
                + " is_default SMALLINT, deleted SMALLINT)");
        s.execute("INSERT INTO swcat.swproduct VALUES (100, 'g100', 0), (200, 'g200', 1), (300, 'g300', 0)");
        // component 10: default branch to product 100, another to the STG product 200, a deleted
        // default one to 300; component 11: no default branch
        s.execute("INSERT INTO swcat.branch VALUES (1, 100, 10, 1, 0), (2, 200, 10, 0, 0), (3, 300, 10, 1, 1),"
                + " (4, 300, 11, 0, 0)");
        // The commit comes before close so that the rows are visible to the connections the rule
        // opens later.
        c.commit();
        c.close();

        // the data access traces through the logging the server starts first
        LoggingHandler.getInstance().initExternal(new PDLogger(), new PDLogger());
        // Sets the JNDI factory so that the InitialContext created on the next line is able to
        // bind; rebind replaces any earlier binding of the same name.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        new InitialContext().rebind("java:comp/env/jdbc/DA_DS_Ref", ds);
    }

    @Test
    public void instancesGoToTheDefaultBranchOfTheirComponent() throws Exception {
        // The third constructor arguments, 10 and 11, match the component_id values in
        // swcat.branch, so one instance has a default branch and the other does not.
        List<InventoryInstanceBean> instances = Arrays.asList(
                new InventoryInstanceBean(1, 1, 10, "s", 0, false, false, 7, 0),
                new InventoryInstanceBean(2, 2, 11, "s", 0, false, false, 7, 0));
        CatalogResult catalog = new CatalogResult();
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        // end() in the finally block runs whether or not the rule throws; commit is reached only
        // on success.
        tm.begin();
        try {
            // The catalog is loaded before the rule runs, because execute receives the loaded
            // CatalogResult.
            catalog.loadCatalog(instances);
            new MinPathRule().execute(instances, new RuleEngineContext(1, new Date()), catalog);
            tm.commit();
        } finally {
            tm.end();
        }

        // Branch 3 (to product 300) is flagged deleted, so component 10 lists only products 100
        // and 200.
        assertEquals(new java.util.HashSet<Long>(Arrays.asList(100L, 200L)), catalog.getBranchesForComponent(10L));
        // Two rows are default branches for component 10, but branch 3 is deleted, so the default
        // is 100 and not 300.
        assertEquals(Long.valueOf(100), catalog.getDefaultProductForComponent(10L));
        assertEquals("g100", catalog.getProductGuid(100L));
        assertTrue(catalog.isProductSTG(200L));
        assertFalse(catalog.isProductSTG(100L));

        Map<Long, CatalogResult.ResultBranch> results = catalog.getResultBranchesForComponent(10L);
        // The default branch records MIN_PATH_RULE under key 1L.
        assertEquals(Collections.singletonList("MIN_PATH_RULE"), results.get(100L).getRuleIds(1L));
        // The non-default branch to the STG product 200 gets no result entry.
        assertNull(results.get(200L));
        // no default branch, no result
        assertNull(catalog.getDefaultProductForComponent(11L));
        // Component 11 still returns a map, which is why get does not throw, but it holds nothing
        // for its only product, 300.
        assertNull(catalog.getResultBranchesForComponent(11L).get(300L));
    }
}
