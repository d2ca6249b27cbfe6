/*
 * Loads a small processor type and value unit table into the shared data source, has
 * IPLAValueUnitsTableHandler build its table for the aggregation day once for the class, then
 * calls convertToIPLAvutValue with chosen qualifiers, processor and core counts and brand strings
 * and checks the quantities returned.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import static org.junit.Assert.assertEquals;

import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.util.admin.ProcessorValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2JndiLookup;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.log.PDLogger;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import com.ibm.license.mgmt.dao.Db2DataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PVU conversion: the value unit table in force on the aggregation day gives each processor its
 * value units; a metric quantity is converted by multiplying it by them.
 */
public class IPLAValueUnitsAlgorithmTest {

    /**
     * Joins the qualifier parts; every qualifier below ends with a trailing separator.
     */
    private static final String SEP = ProcessorValue.QUALIFIER_SEPARATOR;

    @BeforeClass
    public static void valueUnitTable() throws Exception {
        // the data access traces through the logging the server starts first; a test run earlier in
        // this JVM may have loaded the SQL helper before, without its tracer
        LoggingHandler.getInstance().initExternal(new PDLogger(), new PDLogger());
        // The static trace field is set by reflection only while still null, so a tracer set
        // earlier is kept.
        Field tracer = DB2Utility.class.getDeclaredField("trace");
        tracer.setAccessible(true);
        if (tracer.get(null) == null) {
            tracer.set(null, LoggingHandler.getInstance().getTracer(DB2Utility.class));
        }
        Connection c = dataSource().getConnection();
        Statement s = c.createStatement();
        // The tables are created without IF NOT EXISTS, so this setup expects a database that does
        // not hold them yet.
        s.execute("CREATE SCHEMA IF NOT EXISTS adm");
        s.execute("CREATE TABLE adm.control (name VARCHAR(64) PRIMARY KEY, value VARCHAR(254))");
        s.execute("CREATE TABLE adm.processor_type (id BIGINT PRIMARY KEY, vendor_int_value VARCHAR(64),"
                + " vendor_disp_value VARCHAR(64), brand_int_value VARCHAR(64), brand_disp_value VARCHAR(64),"
                + " type_int_value VARCHAR(64), type_disp_value VARCHAR(64), model_int_value VARCHAR(64),"
                + " model_disp_value VARCHAR(64), description VARCHAR(254))");
        s.execute("CREATE TABLE adm.vut (id BIGINT PRIMARY KEY, processor_type_id BIGINT, value_units BIGINT,"
                + " tool_version VARCHAR(32), start_date DATE, end_date DATE, creation_time TIMESTAMP,"
                + " past_replaced SMALLINT)");
        s.execute("INSERT INTO adm.control VALUES ('VUT_VERSION', '2013-01-01')");
        // Rows 1 to 3 differ only in brand text, row 4 adds a model, and row 5 is the unknown
        // processor type.
        s.execute("INSERT INTO adm.processor_type VALUES"
                + " (1, 'Intel', 'Intel', 'Xeon', 'Xeon', '4', '4', NULL, NULL, NULL),"
                + " (2, 'Intel', 'Intel', 'Xeon; 2S', 'Xeon; 2S', '4', '4', NULL, NULL, NULL),"
                + " (3, 'Intel', 'Intel', 'Xeon; 4S', 'Xeon; 4S', '4', '4', NULL, NULL, NULL),"
                + " (4, 'Intel', 'Intel', 'Xeon', 'Xeon', '4', '4', 'E7-4870', 'E7-4870', NULL),"
                + " (5, 'UNK', 'Unknown', 'UNK', 'Unknown', '0', '0', 'UNK', 'Unknown', NULL)");
        // the Xeon entry of 2012 was replaced by the one of 2013
        s.execute("INSERT INTO adm.vut VALUES"
                + " (10, 1, 50, '1', '2013-01-01', '9999-12-31', NULL, 0),"
                + " (11, 1, 40, '1', '2012-01-01', '2013-01-01', NULL, 1),"
                + " (12, 2, 70, '1', '2013-01-01', '9999-12-31', NULL, 0),"
                + " (13, 3, 100, '1', '2013-01-01', '9999-12-31', NULL, 0),"
                + " (14, 4, 120, '1', '2013-01-01', '9999-12-31', NULL, 0),"
                + " (15, 5, 100, '1', '2013-01-01', '9999-12-31', NULL, 0)");
        c.commit();
        c.close();

        // Built once for the day every test converts against; the row marked past_replaced 1 ends
        // before that day.
        IPLAValueUnitsTableHandler.getInstance().buildVUTAtDate(java.sql.Date.valueOf("2013-06-15"));
    }

    /**
     * The server's data source, as the data access looks it up (the first one found is kept for
     * the run); the in-memory database the tests share is bound under its name when none is yet.
     */
    private static DataSource dataSource() throws NamingException {
        // Looked up first, so a database bound by an earlier test class in this JVM is reused.
        try {
            return (DataSource) DB2JndiLookup.getInstance().getService("jdbc/DA_DS_Ref");
        } catch (NamingException notBound) {
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
            // closes, for the JVM's lifetime.
            Db2DataSource ds = new Db2DataSource("mem:rules;DB_CLOSE_DELAY=-1");
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
            new InitialContext().rebind("java:comp/env/jdbc/DA_DS_Ref", ds);
            return ds;
        }
    }

    /**
     * Builds a measure of processors × 100 for the qualifier and returns the converted quantity;
     * the second argument is always null here and the processor count is passed both boxed and as
     * int.
     */
    private static int pvu(String qualifier, int processors, Integer unlimitedCores, String brandString) {
        return IPLAValueUnitsAlgorithm.convertToIPLAvutValue(new Measure(Integer.valueOf(processors * 100),
                qualifier), null, Integer.valueOf(processors), processors, unlimitedCores, brandString)
                .getQuantity();
    }

    /**
     * Expected values are the processor count times the value units of the matching entry: 2 × 50
     * = 100.
     */
    @Test
    public void quantityTimesTheValueUnitsOfTheTableInForce() {
        // two processors at the 2013 value of 50 (not the replaced 40)
        assertEquals(100, pvu("Intel" + SEP + "Xeon" + SEP + "4" + SEP, 2, null, null));
    }

    @Test
    public void socketCountTakesTheEntryForUpToThatManySockets() {
        // 8 cores of 4 per package: 2 sockets; 12 cores: 3 sockets, priced as up to 4
        assertEquals(140, pvu("Intel" + SEP + "Xeon" + SEP + "4" + SEP, 2, Integer.valueOf(800), null));
        assertEquals(300, pvu("Intel" + SEP + "Xeon" + SEP + "4" + SEP, 3, Integer.valueOf(1200), null));
    }

    @Test
    public void brandStringFindsTheModelTheQualifierLacks() {
        // The model found in the brand string selects row 4: 2 × 120 = 240.
        assertEquals(240, pvu("Intel" + SEP + "Xeon" + SEP + "4" + SEP, 2, null,
                "Intel(R) Xeon(R) CPU E7-4870 @ 2.40GHz"));
        // A brand with extra text and a brand string naming no listed model still fall back to the
        // base entry: 2 × 50 = 100.
        assertEquals(100, pvu("Intel" + SEP + "Xeon(R) CPU" + SEP + "4" + SEP, 2, null,
                "Intel(R) Xeon(R) CPU @ 2.40GHz"));
    }

    @Test
    public void unknownProcessorTakesTheUnknownEntry() {
        // A vendor with no row in the type table takes row 5: 3 × 100 = 300.
        assertEquals(300, pvu("AMD" + SEP + "Opteron" + SEP + "6" + SEP, 3, null, null));
    }
}
