/*
 * Runs actions against an H2 database in DB2 mode, built from the shipped schema and data scripts
 * and reached by the actions through JNDI. The class setup seeds one signed report for report
 * group 3 and an empty group 4, and fixes the installed value unit table version. Each test then
 * builds an action, runs it, and checks either the SlmException error code it raises or the dates
 * it leaves in the database. All tests read the same database, so the seeded rows are shared by
 * all of them.
 */
package com.ibm.license.mgmt.core.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.swinv.GetSoftwareInventoryProductLevelAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.log.PDLogger;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.parsers.SAXParserFactory;

import com.ibm.license.mgmt.dao.Db2DataSource;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Rules of the actions, on the shipped schema: the value unit table import refuses an older table
 * than the installed one, the software inventory views refuse periods outside the not signed days,
 * and each report group's first not signed day follows its last signed report.
 */
public class ActionRulesTest {

    /**
     * The database file lives in this folder, so each run of the class starts from an empty
     * database.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void database() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        // DB2 mode and high null ordering make H2 treat the shipped SQL as DB2 would. NON_KEYWORDS
        // lets the schema use those words as identifiers.
        ds.setURL("jdbc:h2:" + dir.getRoot().getAbsolutePath() + "/lmt;MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;"
                + "NON_KEYWORDS=GROUP,KEY,MONTH,UNKNOWN,VALUE;AUTO_SERVER=FALSE");
        Connection c = ds.getConnection("lmt", "lmt");
        Statement s = c.createStatement();
        s.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql'");
        s.execute("RUNSCRIPT FROM 'classpath:/db/data.sql'");
        // This is the installed table version that CompareVUTVersionAction compares against. The
        // value unit table test expects an older version to be refused and this exact one to be
        // accepted.
        s.execute("UPDATE adm.control SET value = '2012-06-01' WHERE name = 'VUT_VERSION'");
        // the report of March is signed, so April 1st is the first not signed day
        s.execute("INSERT INTO adm.ibm_report (id, customer_id, start_date, end_date, finalization_time,"
                + " report_group_id) VALUES (1, 1, '2012-03-01 00:00:00', '2012-03-31', '2012-04-02 10:00:00', 3)");
        // a second report group with nothing signed yet
        s.execute("INSERT INTO adm.report_group (id, name, is_default, creation_time)"
                + " VALUES (4, 'second', 0, CURRENT_TIMESTAMP)");
        c.commit();
        c.close();

        // Logging and naming are set up once for the class, after the seed data is committed, so
        // every action below finds both.
        LoggingHandler.getInstance().initExternal(new PDLogger(), new PDLogger());
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        // The actions obtain their connections from this JNDI name. Db2DataSource is given the
        // same file path, so they open the database seeded above.
        new InitialContext().rebind("java:comp/env/jdbc/DA_DS_Ref",
                new Db2DataSource(dir.getRoot().getAbsolutePath() + "/lmt"));
    }

    /**
     * The action is itself the SAX content handler, so parsing the table hands it the VU-table
     * element and its tableversion attribute. execute then compares that value with VUT_VERSION.
     */
    private static CompareVUTVersionAction parsed(String table) throws Exception {
        CompareVUTVersionAction action = new CompareVUTVersionAction();
        XMLReader parser = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        parser.setContentHandler(action);
        parser.parse(new InputSource(new StringReader(table)));
        return action;
    }

    /**
     * Passes only if execute throws an SlmException with exactly this code. fail raises an
     * AssertionError, which this catch does not take, so an action that succeeds fails the test.
     */
    private static void assertRefused(AbstractAction action, String code) {
        try {
            action.execute();
            fail("expected " + code);
        } catch (SlmException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void valueUnitTableMustNotBeOlderThanTheInstalledOne() throws Exception {
        // A version older than the installed one gives CODDB2132E, while a missing version or one
        // that is not a date gives CODDB2131E.
        assertRefused(parsed("<VU-table tableversion=\"2012-01-01\"/>"), "CODDB2132E");
        assertRefused(parsed("<VU-table/>"), "CODDB2131E");
        assertRefused(parsed("<VU-table tableversion=\"undefined\"/>"), "CODDB2131E");
        // the same version as installed and a newer one may be imported
        parsed("<VU-table tableversion=\"2012-06-01\"/>").execute();
        // A trailing Z and an empty entry list are still accepted for a newer version. execute
        // must return without throwing.
        parsed("<VU-table tableversion=\"2012-07-01Z\"><VU-entry-list/></VU-table>").execute();
    }

    /**
     * Uses customer 1 and the all-products view. Start and end go through Timestamp.valueOf, so
     * they need the yyyy-mm-dd hh:mm:ss form.
     */
    private static GetSoftwareInventoryProductLevelAction view(String start, String end) {
        GetSoftwareInventoryProductLevelAction action = new GetSoftwareInventoryProductLevelAction();
        action.setCustomerId(1);
        action.setViewType(SoftwareInventoryViewType.ALL_PRODUCTS);
        action.setStart(Timestamp.valueOf(start));
        action.setEnd(Timestamp.valueOf(end));
        return action;
    }

    @Test
    public void inventoryViewsCoverOnlyNotSignedDays() {
        // end before start
        assertRefused(view("2012-05-10 00:00:00", "2012-05-01 00:00:00"), "CODIF8156E");
        // starts in the signed March report
        assertRefused(view("2012-03-15 00:00:00", "2012-05-01 00:00:00"), "CODIF8157E");
        // ends in the future
        assertRefused(view("2012-04-01 00:00:00", "2999-01-01 00:00:00"), "CODIF8158E");
    }

    @Test
    public void eachReportGroupStartsAfterItsLastSignedReport() throws Exception {
        // Recomputes each report group's first not signed date from its reports before the dates
        // are read back.
        new com.ibm.license.mgmt.core.actions.report.RefreshFirstNotSignedDateTableAction().execute();

        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        // The BO call runs inside an open transaction. end in the finally releases it whether or
        // not commit was reached.
        tm.begin();
        Map<Long, Date> dates;
        try {
            dates = IBMReportBO.getFirstNotSignedDatesForAllReportGroups();
            tm.commit();
        } finally {
            tm.end();
        }
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formatting in GMT keeps the check independent of the JVM's zone. The signed report's end
        // date makes the following midnight the first not signed day of group 3.
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertEquals("2012-04-01 00:00", gmt.format(dates.get(3L)));
        // nothing signed: the reporting start day, which lies after the signed March
        assertTrue(dates.get(4L).after(dates.get(3L)));
        // Only groups 3 and 4 exist, and there is one entry per group.
        assertEquals(2, dates.size());
    }
}
