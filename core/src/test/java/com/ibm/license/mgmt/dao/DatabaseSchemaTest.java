package com.ibm.license.mgmt.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.swinv.ExcludeMultipleTargetsAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.PreprocessVmManagerDataAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.RawPersistenceManager;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.catalog.importer.persistence.facade.StaggingFacade;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.ManufacturerGateway;
import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.ConfCITScanAttributeDateBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.SWInvAlgorithmBO;
import com.ibm.license.mgmt.bl.TierBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.bl.VUTBO;
import com.ibm.license.mgmt.bl.swcat.SWComponentBO;
import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryMQTManagerBO;
import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryReleaseLevelBO;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.catalog.importer.CatalogManager;
import com.ibm.license.mgmt.core.runtime.cache.AgentsParametersCacheManager;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfoValue;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationReadConfKeyDAO;
import com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationReadDAO;
import com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationUtilitiesDAO;
import com.ibm.license.mgmt.hwinfo.dto.ComputerProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2ComputerDAO;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.admin.aggregation.steps.PreInventoryMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdInventoryUtils;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.CacheLoader;
import com.ibm.license.mgmt.admin.inventory.builder.ProductReplacementBO;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.license.mgmt.util.IProgressListener;
import com.ibm.license.mgmt.util.oid.OidManager;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.log.PDLogger;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;
import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.naming.Context;
import javax.naming.InitialContext;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shipped schema and start rows (db/schema.sql, db/data.sql) load into a new database, and
 * the DAOs' own statements run on it through the data source the code looks up by JNDI name, whose
 * connections the DB2 JDBC driver gives.
 */
public class DatabaseSchemaTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static Db2DataSource ds;

    @BeforeClass
    public static void newDatabase() throws Exception {
        JdbcDataSource h2 = new JdbcDataSource();
        h2.setURL("jdbc:h2:" + dir.getRoot().getAbsolutePath() + "/lmt;MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;"
                + "NON_KEYWORDS=GROUP,KEY,MONTH,UNKNOWN,VALUE;AUTO_SERVER=FALSE");
        Connection c = h2.getConnection("lmt", "lmt");
        Statement s = c.createStatement();
        s.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql'");
        s.execute("RUNSCRIPT FROM 'classpath:/db/data.sql'");
        c.close();
        ds = new Db2DataSource(dir.getRoot().getAbsolutePath() + "/lmt");

        LoggingHandler.getInstance().initExternal(new PDLogger(), new PDLogger());
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        new InitialContext().rebind("java:comp/env/jdbc/DA_DS_Ref", ds);
    }

    @Test
    public void systemSettingsComeFromTheControlRows() throws Exception {
        DAOSlmSystem.initialize();

        assertEquals(3L, DAOSlmSystem.getDefaultReportGroup());
        assertTrue(DAOSlmSystem.isNewAggregationApproachEnabled());
        assertFalse(DAOSlmSystem.isServiceProvidersFeatureEnabled());
        assertFalse(DAOSlmSystem.isHSId());
        assertEquals(32, DAOSlmSystem.getAdminId().length());
    }

    @Test
    public void idsAreReservedInBlocksFromTheOidTables() throws Exception {
        long first = OidManager.getInstance().getNextOid("LIC.PROPERTY");
        assertEquals(first + 1, OidManager.getInstance().getNextOid("LIC.PROPERTY"));
        assertEquals(first + 99, lastId("lic.oid", "LIC.PROPERTY"));

        long agentId = OidGenerator.getInstance().getNextId("adm.agent");
        assertEquals(agentId + 99, lastId("adm.oid", "adm.agent"));
    }

    @Test
    public void anAgentIsStoredAndFound() throws Exception {
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        long id = OidGenerator.getInstance().getNextId("adm.agent");
        AgentDAO.AgentVO agent = new AgentDAO.AgentVO();
        agent.setHostname("host1.example");
        agent.setVersion("7.2.2");
        agent.setOsName("Linux");
        agent.setPluginTime(new Date());
        agent.setDivisionOid(2);
        agent.setCustomerOid(1);
        tm.begin();
        try {
            DAOFactory.getAgentDAO().insertByOid(agent, id);
            tm.commit();
        } finally {
            tm.end();
        }

        tm.begin();
        try {
            List<AgentDAO.AgentVO> found = DAOFactory.getAgentDAO().findByHostName("host1.example");
            assertEquals(1, found.size());
            assertEquals(id, found.get(0).getOid());
            assertEquals(2, found.get(0).getDivisionOid());
            assertNotNull(DAOFactory.getAgentDAO().findByIDIncludingDeleted(id));
            tm.commit();
        } finally {
            tm.end();
        }
    }

    /**
     * The catalog import starts on a new relationship table and adds a staged manufacturer as a
     * vendor (the new ones are counted, DB2's COUNT an INTEGER, for their block of ids).
     */
    @Test
    public void theCatalogImportStartsOnANewRelationshipTable() throws Exception {
        Connection c = ds.getConnection();
        c.createStatement().execute("INSERT INTO catalog.relationship (source, target, length) VALUES (1, 2, 2)");
        c.createStatement().execute("INSERT INTO catalog.manufacturer (guid, name) VALUES ('m1', 'Example Corp')");
        c.close();
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            new StaggingFacade(true).recreateRelationshipTable();
            new ManufacturerGateway().insertNewManufacturers();
            tm.commit();
        } finally {
            tm.end();
        }
        c = ds.getConnection();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM catalog.relationship");
            rs.next();
            assertEquals(0, rs.getInt(1));
            rs = c.createStatement().executeQuery("SELECT display_name FROM swcat.vendor WHERE guid = 'm1'");
            assertTrue(rs.next());
            assertEquals("Example Corp", rs.getString(1));
        } finally {
            c.close();
        }
    }

    /**
     * The events clean-up (CleanEventsTask) deletes the events older than KEEP_EVENTS_DAYS (30 in
     * the start rows); its statements count days as DB2 does ("- CAST(? AS INTEGER) DAYS").
     */
    @Test
    public void eventsOlderThanTheKeptDaysAreDeleted() throws Exception {
        Connection c = ds.getConnection();
        try {
            c.createStatement().execute("INSERT INTO adm.event (category, etime, msg_id, summary) VALUES"
                    + " (1, DATEADD(DAY, -31, CURRENT_TIMESTAMP), 1, 'old'),"
                    + " (1, DATEADD(DAY, -29, CURRENT_TIMESTAMP), 1, 'recent')");
        } finally {
            c.close();
        }
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            EventBO.doCleanup();
            tm.commit();
        } finally {
            tm.end();
        }

        c = ds.getConnection();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT summary FROM adm.event WHERE summary IN ('old', 'recent')");
            assertTrue(rs.next());
            assertEquals("recent", rs.getString(1));
            assertFalse(rs.next());
        } finally {
            c.close();
        }
    }

    @Test
    public void anInstanceReassignedToAnotherReportGroupIsNotTakenForItsOwnTwinThere() throws Exception {
        Connection c = ds.getConnection();
        c.createStatement().executeUpdate("INSERT INTO adm.prod_inv (id, agent_id, component_id, product_id,"
                + " report_group_id, start_time, end_time, link_id, is_remote, type) VALUES (501, 101, 200, 100, 3,"
                + " '2012-03-01 00:00:00', '9999-12-31 00:00:00', 1, 0, 0)");
        c.close();
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            // what the reassign action asks before it moves instance 501 to report group 4
            ProductInventoryBO moved = new ProductInventoryBO();
            moved.loadWithIsAggregableFlag(501);
            moved.setReportGroupId(4);
            assertNull(ProductInventoryBO.findEqualAsThePassedOne(moved));
            moved.setReportGroupId(3);
            assertEquals(Long.valueOf(501), ProductInventoryBO.findEqualAsThePassedOne(moved));
            tm.commit();
        } finally {
            tm.end();
        }
    }

    @Test
    public void startRowsAreWhereTheCodeReadsThem() throws Exception {
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            // catalog values through ControlHandlerBO's routing to adm.swcat_control: no catalog yet
            ControlHandlerBO control = new ControlHandlerBO();
            assertEquals("", control.getValue("DATA_VERSION"));
            assertEquals(0L, DB2Utility.parseDate(control.getValue("CATALOG_UPDATE")).getTime());
            assertEquals("false", control.getValue(1, "STG_REPORTING_ENABLED"));
            assertEquals("None", control.getValue("COMPUTER_GUID_RULE"));
            assertTrue(VUTBO.getVUTVersion().before(new Date()));
            assertTrue(TierBO.getTierTableVersion().before(new Date()));
            assertEquals(Arrays.asList(1L, 2L), AgentBO.findFreeIds(2));

            assertEquals(Long.valueOf(1), SWInvAlgorithmBO.findByName("DEFAULT"));
            assertEquals(1, DAOFactory.getSWInvAlgorithmDAO().find((short) 1, "DEFAULT_CUSTOMER", "DEFAULT", false)
                    .get(0).getEnabled());
            assertNotNull(ConfCITScanAttributeDateBO.load("Linux"));
            CatalogBO catalog = new CatalogBO();
            catalog.load("Linux", "7.2.2");
            assertEquals(0, catalog.getHash());

            // the agent configuration keys of a current agent, under the organization and scan group levels
            List<?> keys = (List<?>) new DB2ConfigurationReadConfKeyDAO().getConfKeyMetaInfo("7.5.0.10");
            boolean timeout = false;
            for (Object key : keys) {
                ConfKeyMetaInfoValue value = ((ConfKeyMetaInfo) key).getConfKeyMetaInfoValue();
                timeout |= ((ConfKeyMetaInfo) key).getName().equals("sw_scan_timeout");
                // numeric ranges as GetAgentConfMetaInfo reads them, units the command line names
                assertNotNull(value.getUnits());
                if (value.getValueType() == 0) {
                    assertTrue(Integer.parseInt(value.getValueRangeMin()) <= Integer.parseInt(value.getValueRangeMax()));
                }
            }
            assertTrue(timeout);
            assertEquals(3, new DB2ConfigurationUtilitiesDAO().getTopologyHeight());
            tm.commit();
        } finally {
            tm.end();
        }
    }

    @Test
    public void columnsTakeWhatTheDAOsWrite() throws Exception {
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            CatalogDAO.CatalogVO catalog = DAOFactory.getCatalogDAO().findByPlatformVersion("AIX", "2.2.0.1");
            catalog.setHash(4242L);
            catalog.setUpdateTime(1797300000000L);
            catalog.setZippedComplete(new byte[] { 1, 2, 3 });
            DAOFactory.getCatalogDAO().update(catalog);
            DAOFactory.getCatalogDAO().fetchZippedComplete(catalog);
            assertEquals(3, catalog.getZippedComplete().length);
            assertEquals(1797300000000L, DAOFactory.getCatalogDAO().findByPlatformVersion("AIX", "2.2.0.1").getUpdateTime());

            SharedFileSystemDAO.SharedFileSystemVO disk = new SharedFileSystemDAO.SharedFileSystemVO();
            disk.setHostName("nfs.example");
            disk.setExportedDirectory("/export/home");
            disk.setCustomerId(1);
            DAOFactory.getSharedFileSystemDAO().insert(disk);
            assertEquals("/export/home", DAOFactory.getSharedFileSystemDAO()
                    .findByHostnameDirectory("nfs.example", "/export/home", 1).getExportedDirectory());

            FSScanInfoDAO.FSScanInfoVO scan = new FSScanInfoDAO.FSScanInfoVO();
            scan.setSharedDiskID(disk.getOid());
            scan.setOperatingSystem("Linux");
            scan.setMatchedSignature(new String(new char[4000]).replace('\0', 's'));
            DAOFactory.getFSScanInfoDAO().insert(scan);

            ComputerProperties computer = new ComputerProperties();
            computer.setId(9001);
            computer.setSerialNumber("PW77-0001");
            new DB2ComputerDAO().create(computer);

            EventDAO.EventVO event = new EventDAO.EventVO();
            event.setSummary("started");
            DAOFactory.getEventDAO().insert(event);
            tm.commit();
        } finally {
            tm.end();
        }
        Connection c = ds.getConnection();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM adm.event WHERE etime IS NULL");
            rs.next();
            assertEquals(0, rs.getInt(1));
        } finally {
            c.close();
        }
    }

    /**
     * A day's aggregation starts with its pre inventory (PreInventoryMoveDataStep), a materialized
     * query table that the step makes, refreshes and indexes.
     */
    @Test
    public void aDaysPreInventoryIsMadeAsItsTable() throws Exception {
        insert("INSERT INTO adm.vm (id, node_id, depth) VALUES (801, 800, 0)");
        insert("INSERT INTO adm.agent (id, hostname, customer_id, division_id, node_id, scan_time, creation_time)"
                + " VALUES (802, 'host8', 1, 2, 800, ?, ?)", DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MIN_END_TIMESTAMP);
        insert("INSERT INTO adm.agt_vm_rel (agent_id, vm_id, start_time, end_time) VALUES (802, 801, ?, ?)",
                DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);
        insert("INSERT INTO adm.pvu_prod_inv (id, agent_id, product_id, component_id, type, is_remote, start_time, end_time)"
                + " VALUES (803, 802, 804, 805, 11, 0, ?, ?)", DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);

        new PreInventoryMoveDataStep(1, new DateValue(System.currentTimeMillis())).aggregate();

        Connection c = ds.getConnection();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT product_id, node_id FROM adm.temp_pre_inv_event");
            assertTrue(rs.next());
            assertEquals(804, rs.getLong(1));
            assertEquals(800, rs.getLong(2));
            assertFalse(rs.next());
        } finally {
            c.close();
        }
    }

    /** The aggregation's topology of a day (CacheLoader) holds the servers there are that day. */
    @Test
    public void aDaysTopologyHoldsTheServers() throws Exception {
        insert("INSERT INTO adm.node (id, customer_id, tag, platform, creation_time) VALUES (820, 1, 'server-82', 'LINUX', ?)",
                DB2Utility.GMT_MIN_END_TIMESTAMP);
        new CacheLoader(new DateValue(System.currentTimeMillis())).loadPartialTopology();
        assertNotNull(Cache.getInstance().getChargedEntity(820L));
    }

    /**
     * A day's high-water mark of a systems (STG) release reads the release's instances on that day
     * (ProdInventoryUtils), whose exclusions are dates compared with the day's time stamps.
     */
    @Test
    public void aDaysSystemsInventoryIsReadForItsHighWaterMark() throws Exception {
        insert("INSERT INTO adm.vm (id, node_id, depth) VALUES (811, 810, 0)");
        insert("INSERT INTO adm.agent (id, hostname, customer_id, division_id, node_id, scan_time, creation_time)"
                + " VALUES (812, 'host81', 1, 2, 810, ?, ?)", DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MIN_END_TIMESTAMP);
        insert("INSERT INTO adm.agt_vm_rel (agent_id, vm_id, start_time, end_time) VALUES (812, 811, ?, ?)",
                DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);
        insert("INSERT INTO adm.stg_prod_inv (id, agent_id, product_id, component_id, type, is_remote, start_time, end_time)"
                + " VALUES (813, 812, 814, 815, 11, 0, ?, ?)", DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            ProdInventoryUtils.createStgTempTables(Collections.singleton(814L), new DateValue(System.currentTimeMillis()), false);
            ResultSet rs = ((DB2Transaction) tm.getTransaction()).getConnection().createStatement()
                    .executeQuery("SELECT release_id, node_id FROM SESSION.TMP_AGR_STG_PI");
            assertTrue(rs.next());
            assertEquals(814, rs.getLong(1));
            assertEquals(810, rs.getLong(2));
        } finally {
            tm.end();
            insert("DELETE FROM adm.stg_prod_inv WHERE id = 813");
        }
    }

    /**
     * The processor types of a server (ServerCoretypeDAO) come from its processor type measure,
     * whose qualifier the database's SPLIT_QUALIFIER splits for each row.
     */
    @Test
    public void aServersProcessorTypeIsReadFromItsMeasure() throws Exception {
        insert("INSERT INTO adm.node (id, customer_id, tag, platform) VALUES (900, 1, 'server-9', 'LINUX')");
        insert("INSERT INTO adm.vm (id, node_id, depth) VALUES (901, 900, 0)");
        insert("INSERT INTO adm.agent (id, hostname, customer_id, division_id, node_id) VALUES (902, 'host9', 1, 2, 900)");
        insert("INSERT INTO adm.agt_vm_rel (agent_id, vm_id, start_time, end_time) VALUES (902, 901, ?, ?)",
                DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);
        insert("INSERT INTO adm.server_coretype_rel (node_id, processor_type_id) VALUES (900, 1)");
        insert("INSERT INTO adm.measure (id, target_id, metric_id, quantity, end_time, qualifier) VALUES (903, 901, ?, 1, ?, ?)",
                Metric.PROCESSOR_TYPE.getId(), DB2Utility.GMT_MAX_END_TIMESTAMP, "Intel\u0007Xeon\u00074\u0007E5");
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            List<ServerCoretypeDAO.ServerCoreTypeVO> found = DAOFactory.getServerCoretypeDAO().getProcessorsByCustomer(1, null);
            assertEquals(1, found.size());
            assertEquals("Intel Xeon Quad-core E5", found.get(0).getVendor() + " " + found.get(0).getBrand() + " "
                    + found.get(0).getType() + " " + found.get(0).getModel());
        } finally {
            tm.end();
        }
    }

    /**
     * The agents' parameters cache (RefreshAgentsParametersCacheTask) reads the meta information of
     * every key under the scan groups, at the server's own version.
     */
    @Test
    public void theAgentsParametersCacheIsFilled() throws Exception {
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            assertEquals(count("SELECT COUNT(*) FROM lic.conf_key"),
                    new DB2ConfigurationReadConfKeyDAO().getConfKeyMetaInfo(Version.CURRENT_VERSION).size());
            AgentsParametersCacheManager.refreshCache();
        } finally {
            tm.end();
        }
    }

    /**
     * An agent's configuration key with an empty value of its own takes the value of its scan
     * group (DB2ConfigurationReadDAO), not the key's predefined value.
     */
    @Test
    public void anAgentsEmptyValueTakesItsScanGroupsValue() throws Exception {
        insert("INSERT INTO lic.group (id, level, group_id, hier_id, start_time) VALUES (731, 2, 731, 1, CURRENT_TIMESTAMP)");
        insert("INSERT INTO lic.group_group_rel (child_id, parent_id, parent_hier_id, start_time) VALUES"
                + " (731, 1000000000000000001, 1, CURRENT_TIMESTAMP)");
        insert("INSERT INTO lic.resource (id, type, start_time) VALUES (730, 0, CURRENT_TIMESTAMP)");
        insert("INSERT INTO lic.res_group_rel (group_id, hier_id, resource_id, start_time) VALUES (731, 1, 730, CURRENT_TIMESTAMP)");
        insert("INSERT INTO lic.conf_key_value (id, conf_key_id, group_id, resource_id, state, value, timestamp) VALUES"
                + " (732, 29, 731, NULL, 0, '10', CURRENT_TIMESTAMP), (733, 29, NULL, 730, 0, '', CURRENT_TIMESTAMP)");
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            String value = null;
            for (Object key : new DB2ConfigurationReadDAO().getConfiguration(730, "7.5")) {
                if ("cpu_threshold".equals(((ConfKeyValueProperties) key).getKeyName())) {
                    value = ((ConfKeyValueProperties) key).getKeyValue();
                }
            }
            assertEquals("10", value);
        } finally {
            tm.end();
        }
    }

    /**
     * An instance of a release that a catalog update prices by PVU is copied into adm.pvu_prod_inv
     * by ProductInventoryBO's realignment, with the record's product, report group and confidence
     * level; the software inventory summary (adm.soft_inv_data, from the inventory and the
     * catalog's adm.software_relation) holds it, and the PVU view lists the product's release.
     */
    @Test
    public void pricedInstancesReachTheSoftwareInventory() throws Exception {
        insert("INSERT INTO swcat.vendor (id, guid, name, display_name, deleted) VALUES (701, 'v701', 'Acme', 'Acme', 0)");
        insert("INSERT INTO swcat.swproduct (id, vendor_id, display_name, version, tree_level, is_stg, is_pvu, is_sub_cap,"
                + " deleted) VALUES (702, 701, 'Acme DB', '1', 1, 0, 1, 0, 0), (703, 701, 'Acme DB', '1.0', 3, 0, 0, 0, 0)");
        insert("INSERT INTO swcat.swprod_hier (product_id, release_id) VALUES (702, 703)");
        insert("INSERT INTO swcat.component (id, name, deleted) VALUES (704, 'Acme DB engine', 0)");
        insert("INSERT INTO adm.confidence_aggregated (swprod_id, report_group_id, conf_level_mean) VALUES (703, 3, 100)");
        insert("INSERT INTO adm.prod_inv (id, agent_id, component_id, product_id, prod_id, report_group_id, confidence_level,"
                + " scope, type, is_remote, start_time, end_time) VALUES (705, 706, 704, 703, 702, 3, 100, '/opt/acme', 0, 0, ?, ?)",
                DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);
        insert("UPDATE swcat.swproduct SET is_pvu = 1 WHERE id = 703");
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        List<SoftwareInventoryReleaseLevelBO> releases;
        try {
            ProductInventoryBO.alignPvuAndStgPricedInstances();
            SoftwareInventoryMQTManagerBO.refreshMQT(new Date());
            releases = SoftwareInventoryReleaseLevelBO.findReleases(SoftwareInventoryViewType.PVU_PRODUCTS, new Date(),
                    new Date(), 702L, new SoftwareInventoryDetailsFilters());
            tm.commit();
        } finally {
            tm.end();
        }
        assertEquals(1, count("SELECT COUNT(*) FROM adm.pvu_prod_inv WHERE id = 705 AND prod_id = 702 AND report_group_id = 3"));
        assertEquals(1, count("SELECT COUNT(*) FROM adm.soft_inv_data WHERE prod_inv_id = 705 AND swprod_id = 702 AND is_pvu = 1"));
        assertEquals(1, releases.size());
        assertEquals(Long.valueOf(703), releases.get(0).getReleaseId());
    }

    /** The inventory page asks a product's releases a page at a time: a page has no more rows than its size. */
    @Test
    public void aPageOfAProductsReleasesHoldsThePageSize() throws Exception {
        insert("INSERT INTO swcat.swproduct (id, display_name, version, tree_level, is_stg, is_pvu, is_sub_cap, deleted)"
                + " VALUES (732, 'Acme Web', '1', 1, 0, 1, 0, 0), (733, 'Acme Web', '1.0', 3, 0, 0, 0, 0),"
                + " (734, 'Acme Web', '2.0', 3, 0, 0, 0, 0), (735, 'Acme Web', '3.0', 3, 0, 0, 0, 0)");
        insert("INSERT INTO swcat.swprod_hier (product_id, release_id) VALUES (732, 733), (732, 734), (732, 735)");
        insert("INSERT INTO swcat.component (id, name, deleted) VALUES (736, 'Acme Web engine', 0)");
        for (int release = 733; release <= 735; release++) {
            insert("INSERT INTO adm.confidence_aggregated (swprod_id, report_group_id, conf_level_mean) VALUES (?, 3, 100)",
                    release);
            insert("INSERT INTO adm.prod_inv (id, agent_id, component_id, product_id, prod_id, report_group_id,"
                    + " confidence_level, scope, type, is_remote, start_time, end_time)"
                    + " VALUES (?, 706, 736, ?, 732, 3, 100, '/opt/web', 0, 0, ?, ?)", release + 4, release,
                    DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);
        }
        insert("UPDATE swcat.swproduct SET is_pvu = 1 WHERE id IN (733, 734, 735)");
        SoftwareInventoryDetailsFilters secondPage = new SoftwareInventoryDetailsFilters();
        secondPage.setRowStart(1);
        secondPage.setRowCount(1);
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        List<SoftwareInventoryReleaseLevelBO> releases;
        try {
            ProductInventoryBO.alignPvuAndStgPricedInstances();
            SoftwareInventoryMQTManagerBO.refreshMQT(new Date());
            releases = SoftwareInventoryReleaseLevelBO.findReleases(SoftwareInventoryViewType.PVU_PRODUCTS, new Date(),
                    new Date(), 732L, secondPage);
            tm.commit();
        } finally {
            tm.end();
        }
        assertEquals(1, releases.size());
    }

    /** The shared disks panel counts the same disks on any of its pages. */
    @Test
    public void theSharedDisksCountIsTheSameOnALaterPage() throws Exception {
        SharedFileSystemFilters firstPage = new SharedFileSystemFilters();
        SharedFileSystemFilters thirdPage = new SharedFileSystemFilters();
        thirdPage.setRowStart(20);
        thirdPage.setRowCount(10);
        SharedFileSystemDAO dao = DAOFactory.getSharedFileSystemDAO();
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            assertEquals(dao.getAllForPanel_count(1L, firstPage), dao.getAllForPanel_count(1L, thirdPage));
            tm.commit();
        } finally {
            tm.end();
        }
    }

    /** The inventory builder's replacement step marks the replacements it carried out, so its next run leaves them. */
    @Test
    public void aCarriedOutReplacementIsNoLongerPending() throws Exception {
        insert("INSERT INTO adm.prod_replacement (replaced_id, replacing_id, import_time) VALUES (741, 742, ?)",
                DB2Utility.GMT_MIN_END_TIMESTAMP);
        ProductReplacementBO.replaceProducts();
        assertEquals(0, count("SELECT COUNT(*) FROM adm.prod_replacement WHERE replaced_id = 741 AND deployment_time IS NULL"));
    }

    /**
     * An instance shared with a second release (the share action's BundleBO.addInstanceToMultipleProducts)
     * is copied with a new link for that release, in the instance's report group, with a confidence level,
     * under its release's product (the inventory page's views select by both).
     */
    @Test
    public void aSharedInstanceIsItsReportGroupsInBothReleases() throws Exception {
        insert("INSERT INTO swcat.swproduct (id, display_name, version, tree_level, is_pvu, is_stg, deleted) VALUES"
                + " (711, 'Acme Server', '1.0', 3, 0, 0, 0), (712, 'Acme Database', '2.0', 3, 0, 0, 0)");
        insert("INSERT INTO swcat.branch (id, product_id, component_id, type, is_complex, is_default, deleted) VALUES"
                + " (714, 711, 713, 11, 1, 1, 0), (715, 712, 713, 11, 1, 0, 0)");
        insert("INSERT INTO swcat.swprod_hier (product_id, release_id) VALUES (721, 711), (722, 712)");
        insert("INSERT INTO adm.agent_inv (id, agent_id, component_id, customer_id, is_remote, links, scan_time, scope,"
                + " signature_id) VALUES (716, 717, 713, 1, 0, 1, ?, '/opt/acme', 718)", DB2Utility.GMT_MIN_END_TIMESTAMP);
        insert("INSERT INTO adm.link (id, agent_id, branch_id, component_id, customer_id, product_id, report_group_id, type,"
                + " scope, branch_del) VALUES (719, 717, 714, 713, 1, 711, 3, 11, '/opt/acme', 0)");
        insert("INSERT INTO adm.prod_inv (id, agent_id, agent_inv_id, component_id, signature_id, product_id, branch_id,"
                + " link_id, report_group_id, type, scope, is_remote, start_time) VALUES"
                + " (720, 717, 716, 713, 718, 711, 714, 719, 3, 11, '/opt/acme', 0, ?)", DB2Utility.GMT_MIN_END_TIMESTAMP);
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            BundleBO.addInstanceToMultipleProducts(new long[] { 712 }, 720, ProductInventoryBO.findById(720).getLastModified(), 1L);
            tm.commit();
        } finally {
            tm.end();
        }
        assertEquals(1, count("SELECT COUNT(*) FROM adm.prod_inv p JOIN adm.link l ON l.id = p.link_id"
                + " JOIN adm.base_property b ON b.owner_id = l.id AND b.owner_type = 1"
                + " WHERE p.agent_id = 717 AND p.product_id = 712 AND p.report_group_id = 3 AND l.report_group_id = 3"
                + " AND p.confidence_level = 0 AND b.confidence_level = 0 AND p.prod_id = 722"));
    }

    /** Imports a catalog file as impcat does: staged, checked against the canonical schema, merged. */
    private static void importCatalog(File catalog) throws Exception {
        CatalogManager importer = new CatalogManager();
        importer.setProgressListener(new IProgressListener() {
            public void setStatus(int progress) {
            }

            public void setStatus(int progress, String statusCode) {
            }

            public void setMaxProgress(int maxProgress) {
            }
        });
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            importer.process(catalog.getPath(),
                    new File("../server/src/main/webapp/webdoc/xml/import/SwKBTCanonicalExchangeFormat.xsd").getPath(), true, 1);
            tm.commit();
        } finally {
            tm.end();
        }
    }

    /**
     * A catalog import (impcat) stages the catalog and merges it: its new manufacturers are counted
     * (DB2's COUNT, an INTEGER) and added as vendors.
     */
    @Test
    public void aCatalogsManufacturerBecomesAVendor() throws Exception {
        File catalog = dir.newFile("catalog.xml");
        Files.write(catalog.toPath(), ("<SoftwareKnowledgeBase dataVersion=\"7\" sourceType=\"IBM\"><Manufacturers>"
                + "<Manufacturer guid=\"m710\" name=\"Example Corp\"/></Manufacturers></SoftwareKnowledgeBase>").getBytes("UTF-8"));
        importCatalog(catalog);
        assertEquals(1, count("SELECT COUNT(*) FROM swcat.vendor WHERE guid = 'm710'"));
    }

    /**
     * An imported catalog reaches its readers under adm. (views on the swcat. tables the import
     * writes): the agents' catalog finds the file's component (its link enabled by default), the
     * inventory builder the release's branch.
     */
    @Test
    public void anImportedCatalogIsReadThroughItsAdmCopies() throws Exception {
        File catalog = dir.newFile("catalog720.xml");
        Files.write(catalog.toPath(), ("<SoftwareKnowledgeBase dataVersion=\"7\" sourceType=\"IBM\">"
                + "<Platforms><Platform id=\"1\" name=\"LINUX\"/></Platforms>"
                + "<Manufacturers><Manufacturer guid=\"m720\" name=\"Example Corp\"/></Manufacturers>"
                + "<DistributedProduct guid=\"p720\" name=\"Example DB\" manufacturer=\"m720\" productRole=\"SOFTWARE_PRODUCT\"/>"
                + "<DistributedVersion guid=\"v720\" name=\"Example DB\" manufacturer=\"m720\" version=\"1\" product=\"p720\""
                + " productRole=\"SOFTWARE_PRODUCT\"/>"
                + "<DistributedRelease guid=\"r720\" name=\"Example DB\" manufacturer=\"m720\" version=\"v720\" release=\"1.0\""
                + " productRole=\"SOFTWARE_PRODUCT\"/>"
                + "<DistributedProduct guid=\"p721\" name=\"Example DB Server\" manufacturer=\"m720\" productRole=\"COMPONENT\"/>"
                + "<DistributedVersion guid=\"v721\" name=\"Example DB Server\" manufacturer=\"m720\" version=\"1\" product=\"p721\""
                + " productRole=\"COMPONENT\"/>"
                + "<DistributedRelease guid=\"c721\" name=\"Example DB Server\" manufacturer=\"m720\" version=\"v721\" release=\"1.0\""
                + " productRole=\"COMPONENT\"/>"
                + "<Relationship guid=\"l720\" type=\"CHARGED\" source=\"r720\" sink=\"c721\"/>"
                + "<FileSignature guid=\"s720\" discoveredItem=\"c721\" platform=\"1\"><file name=\"exdb.bin\" size=\"1234\"/>"
                + "</FileSignature></SoftwareKnowledgeBase>").getBytes("UTF-8"));
        importCatalog(catalog);
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        long component = count("SELECT id FROM swcat.component WHERE guid = 'c721'");
        long release = count("SELECT id FROM swcat.swproduct WHERE guid = 'r720'");
        tm.begin();
        try {
            List<SWComponentBO> found = SWComponentBO.findComponentsBySignatureOS(
                    count("SELECT id FROM swcat.signature WHERE guid = 's720'"), "Linux");
            assertEquals(1, found.size());
            assertEquals(component, found.get(0).getOid());
            assertEquals(component, DAOFactory.getBranchDAO().findFirstBranch(release, component).getComponentId());
            tm.commit();
        } finally {
            tm.end();
        }
    }

    /**
     * A relationship to a variation is taken to the variation's release: the release that charges
     * it gets a branch to that component.
     */
    @Test
    public void aRelationshipToAVariationChargesItsRelease() throws Exception {
        File catalog = dir.newFile("catalog740.xml");
        Files.write(catalog.toPath(), ("<SoftwareKnowledgeBase dataVersion=\"7\" sourceType=\"IBM\">"
                + "<Platforms><Platform id=\"1\" name=\"LINUX\"/></Platforms>"
                + "<Manufacturers><Manufacturer guid=\"m740\" name=\"Example Corp\"/></Manufacturers>"
                + "<DistributedProduct guid=\"p740\" name=\"Example MQ\" manufacturer=\"m740\" productRole=\"SOFTWARE_PRODUCT\"/>"
                + "<DistributedVersion guid=\"v740\" name=\"Example MQ\" manufacturer=\"m740\" version=\"1\" product=\"p740\""
                + " productRole=\"SOFTWARE_PRODUCT\"/>"
                + "<DistributedRelease guid=\"r740\" name=\"Example MQ\" manufacturer=\"m740\" version=\"v740\" release=\"1.0\""
                + " productRole=\"SOFTWARE_PRODUCT\"/>"
                + "<DistributedProduct guid=\"p741\" name=\"Example MQ Server\" manufacturer=\"m740\" productRole=\"COMPONENT\"/>"
                + "<DistributedVersion guid=\"v741\" name=\"Example MQ Server\" manufacturer=\"m740\" version=\"1\" product=\"p741\""
                + " productRole=\"COMPONENT\"/>"
                + "<DistributedRelease guid=\"c741\" name=\"Example MQ Server\" manufacturer=\"m740\" version=\"v741\" release=\"1.0\""
                + " productRole=\"COMPONENT\"/>"
                + "<Variation guid=\"x741\" name=\"Example MQ Server\" manufacturer=\"m740\" release=\"c741\" variation=\"1.0.1\""
                + " productRole=\"COMPONENT\"/>"
                + "<Relationship guid=\"l740\" type=\"CHARGED\" source=\"r740\" sink=\"x741\"/>"
                + "<FileSignature guid=\"s740\" discoveredItem=\"c741\" platform=\"1\"><file name=\"exmq.bin\" size=\"1234\"/>"
                + "</FileSignature></SoftwareKnowledgeBase>").getBytes("UTF-8"));
        importCatalog(catalog);
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        long component = count("SELECT id FROM swcat.component WHERE guid = 'c741'");
        long release = count("SELECT id FROM swcat.swproduct WHERE guid = 'r740'");
        tm.begin();
        try {
            assertEquals(component, DAOFactory.getBranchDAO().findFirstBranch(release, component).getComponentId());
            tm.commit();
        } finally {
            tm.end();
        }
    }

    private static int count(String sql) throws Exception {
        Connection c = ds.getConnection();
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            rs.next();
            return rs.getInt(1);
        } finally {
            c.close();
        }
    }

    private static void insert(String sql, Object... values) throws Exception {
        Connection c = ds.getConnection();
        try {
            PreparedStatement statement = c.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        } finally {
            c.close();
        }
    }

    /**
     * Bundling from the console declares the rebundling table and its index for each action; a
     * second action on the same connection declares them again (WITH REPLACE).
     */
    @Test
    public void theRebundlingTableIsDeclaredAgainOnTheSameConnection() throws Exception {
        TempUIRebundleInfoDAO dao = (TempUIRebundleInfoDAO) DAOFactory.getOrCreate(TempUIRebundleInfoDAO.class.getName());
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            for (int i = 0; i < 2; i++) {
                dao.prepareTable();
                dao.prepareIndex();
            }
        } finally {
            tm.end();
        }
    }

    /** Excluding instances from the software inventory page stores the reason's code the page sends. */
    @Test
    public void instancesExcludedFromTheInventoryPageKeepTheirReason() throws Exception {
        Connection c = ds.getConnection();
        c.createStatement().executeUpdate("INSERT INTO adm.prod_inv (id, agent_id, component_id, product_id,"
                + " report_group_id, start_time, end_time, is_remote, type, last_modified) VALUES (740, 102, 200, 110, 3,"
                + " '2012-03-01 00:00:00', '9999-12-31 00:00:00', 0, 0, CURRENT_TIMESTAMP)");
        c.close();
        ExcludeMultipleTargetsAction action = new ExcludeMultipleTargetsAction();
        action.setCustomerId(1);
        action.setProdInvIds(new long[] { 740 });
        action.setReason(String.valueOf(ExclusionReason.backup.intValue()));
        action.setComment("test system");
        action.execute();
        c = ds.getConnection();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT reason, comment FROM adm.excluded_targets"
                    + " WHERE target_id = 102 AND prod_id = 110 AND report_group_id = 3");
            assertTrue(rs.next());
            assertEquals(ExclusionReason.backup.intValue(), rs.getInt(1));
            assertEquals("test system", rs.getString(2));
        } finally {
            c.close();
        }
    }

    /** A report made for the customer is the default report group's (the RVU audit summary asks). */
    @Test
    public void aNewReportIsTheDefaultReportGroups() throws Exception {
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            long id = IBMReportBO.createReport(java.sql.Date.valueOf("2012-01-01"),
                    java.sql.Date.valueOf("2012-01-31"), 1, "7.5");
            assertEquals(3L, new IBMReportBO().load(id).getReportGroupId());
            tm.commit();
        } finally {
            tm.end();
        }
    }

    /**
     * The VMware connector's hierarchy holds a clustered host under the root too; the preprocessing
     * deletes that copy, and its guests go with it: the clustered host keeps its guest.
     */
    @Test
    public void aHostThePreprocessingDeletesTakesItsGuests() throws Exception {
        Root root = new Root();
        root.setType(VirtualizationType.VMWARE_V_SPHERE);
        Cluster cluster = new Cluster();
        cluster.setType(VirtualizationType.VMWARE_V_SPHERE);
        cluster.setExtId("domain-c1");
        root.add(cluster);
        for (int i = 0; i < 2; i++) {
            Host host = new Host();
            host.setType(VirtualizationType.VMWARE_V_SPHERE);
            host.setExtId("host-uuid-1");
            host.setHostName("esx1.example");
            Guest guest = new Guest();
            guest.setType(VirtualizationType.VMWARE_V_SPHERE);
            guest.setExtId("guest-uuid-1");
            host.add(guest);
            if (i == 0) {
                root.add(host);
            } else {
                cluster.add(host);
            }
        }
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            new RawPersistenceManager().store(7001, root);
            tm.commit();
        } finally {
            tm.end();
        }
        new PreprocessVmManagerDataAction().execute();
        assertEquals(1, count("SELECT COUNT(*) FROM virt.guest g, virt.host h WHERE g.ext_id = 'guest-uuid-1'"
                + " AND h.id = g.parent_id AND h.parent_type = 1"));
    }

    /** A VM managers page filtered by statuses that take in "not set" counts only its customer's live managers. */
    @Test
    public void aStatusFilterWithNotSetKeepsToTheCustomersManagers() throws Exception {
        insert("INSERT INTO adm.vm_manager (id, customer_id, is_deleted, status) VALUES (9721, 9720, 0, NULL),"
                + " (9722, 9720, 1, NULL)");
        VMManagerFilters filters = new VMManagerFilters();
        filters.addFilter(new ArrayFilter(VMManagerFilters.STATUS, "IN",
                new Integer[] { VMManagerBO.STATUS_CONNECTION_FAILED, null }));
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            assertEquals(1, VMManagerBO.countByCustomer(9720, filters));
        } finally {
            tm.end();
        }
    }

    /**
     * Removing duplicated instances is refused for an instance that is the only one of its
     * installation open at the first not signed date, though an ended one overlaps it.
     */
    @Test
    public void anInstanceWhoseTwinHasEndedIsNotADuplicate() throws Exception {
        insert("INSERT INTO adm.agent (id, hostname, customer_id, division_id) VALUES (9200, 'host920', 1, 2)");
        insert("INSERT INTO swcat.swproduct (id, display_name, version, tree_level, is_pvu, is_stg, deleted) VALUES"
                + " (9201, 'Acme Tool', '1.0', 3, 0, 0, 0)");
        insert("INSERT INTO swcat.component (id, name, deleted) VALUES (9202, 'Acme Tool engine', 0)");
        insert("INSERT INTO adm.prod_inv (id, agent_id, component_id, product_id, report_group_id, start_time, end_time,"
                + " is_remote, type) VALUES (9203, 9200, 9202, 9201, 3, '2012-01-01 00:00:00', '9999-12-31 00:00:00', 0, 0),"
                + " (9204, 9200, 9202, 9201, 3, '2012-01-01 00:00:00', '2012-06-30 00:00:00', 0, 0)");
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            assertEquals(1, DAOFactory.getProductInventoryDetailsDAO().checkDuplicatedInstancesBeforeRemove(
                    new long[] { 9203 }, 1, java.sql.Date.valueOf("2013-01-01")));
        } finally {
            tm.end();
        }
    }

    /** Rebundling an instance on the console makes its link's property the user's, also from the default rule. */
    @Test
    public void aRebundledInstancesPropertyBecomesUserDefined() throws Exception {
        insert("INSERT INTO adm.prod_inv (id, agent_id, component_id, product_id, link_id, report_group_id, is_remote,"
                + " type, start_time) VALUES (9731, 9732, 9733, 9734, 9735, 3, 0, 11, ?)", DB2Utility.GMT_MIN_END_TIMESTAMP);
        insert("INSERT INTO adm.base_property (id, owner_type, owner_id, type, value_str, confidence_level) VALUES"
                + " (9736, 1, 9735, 1, 'DEFAULT', 100)");
        TempUIRebundleInfoDAO.TempUIRebundleInfoVO instance = new TempUIRebundleInfoDAO.TempUIRebundleInfoVO();
        instance.setProdInvId(9731);
        instance.setProductId(9737);
        instance.setComponentId(9733);
        instance.setLastModified(new Timestamp(System.currentTimeMillis()));
        instance.setOldProductId(9734);
        instance.setOldBranchId(9738);
        instance.setOldBranchType((short) 11);
        instance.setAgentId(9732);
        instance.setReportGroupId(3);
        TempUIRebundleInfoDAO dao = (TempUIRebundleInfoDAO) DAOFactory.getOrCreate(TempUIRebundleInfoDAO.class.getName());
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            dao.prepareTable();
            dao.insertTempNewRecords(Collections.singletonList(instance));
            dao.updateBasePropertiesForRebundled();
            tm.commit();
        } finally {
            tm.end();
        }
        assertEquals(1, count("SELECT COUNT(*) FROM adm.base_property WHERE id = 9736 AND type = 2"
                + " AND value_str = 'USER_DEFINED'"));
    }

    /**
     * The LMT 7.1 audit report details take a product's servers on its peak day, the day of the
     * highest sub-capacity value, not a later day without one.
     */
    @Test
    public void theAuditReportsPeakDayHasASubCapacityValue() throws Exception {
        insert("INSERT INTO swcat.swproduct (id, display_name, version, tree_level, is_pvu, is_stg, deleted) VALUES"
                + " (9210, 'Acme Report', '1', 1, 1, 0, 0)");
        insert("INSERT INTO adm.prod_aggr (aggr_date, prod_id, hwm_pvu_full, hwm_pvu_sub) VALUES"
                + " ('2012-03-10 00:00:00', 9210, 100, 50), ('2012-03-11 00:00:00', 9210, 120, NULL)");
        insert("INSERT INTO adm.prod_aggr_node_rel (aggr_date, node_id, prod_id) VALUES ('2012-03-10', 9211, 9210)");
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            assertEquals(1, DAOFactory.getIBMReportLMT71DetailsDAO().getServerCountForProduct(9210,
                    java.sql.Date.valueOf("2012-03-01"), java.sql.Date.valueOf("2012-03-31"), null));
        } finally {
            tm.end();
        }
    }

    /** The Hyper-V preprocessing finds the managers of incomplete Hyper-V hosts, not a VMware manager. */
    @Test
    public void anIncompleteVMwareHostIsNoHyperVHost() throws Exception {
        insert("INSERT INTO virt.root (id, ext_id, type, vm_manager_id) VALUES (9220, 'vc-922', 'VSphere', 9221)");
        insert("INSERT INTO virt.cluster (id, ext_id, parent_id, type) VALUES (9222, 'domain-c922', 9220, 'VSphere')");
        insert("INSERT INTO virt.host (id, ext_id, parent_id, parent_type, type) VALUES (9223, 'host-922', 9222, 1, 'VSphere')");
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            assertTrue(DAOFactory.getPreprocessRulesHyperVDAO().findVMManagersWithIncompleteHosts(
                    new String[] { VirtualizationType.MICROSOFT_HYPER_V.getText() }).isEmpty());
        } finally {
            tm.end();
            insert("DELETE FROM virt.root WHERE id = 9220");
        }
    }

    /** The inventory page asks a release's instances a page at a time: a page has no more rows than its size. */
    @Test
    public void aPageOfAReleasesInstancesHoldsThePageSize() throws Exception {
        insert("INSERT INTO swcat.swproduct (id, display_name, version, tree_level, is_pvu, is_stg, deleted) VALUES"
                + " (9230, 'Acme Mail', '1', 1, 0, 0, 0), (9231, 'Acme Mail', '1.0', 3, 0, 0, 0)");
        insert("INSERT INTO swcat.component (id, name, deleted) VALUES (9232, 'Acme Mail engine', 0)");
        for (int i = 0; i < 3; i++) {
            insert("INSERT INTO adm.agent (id, hostname, customer_id, division_id) VALUES (?, ?, 1, 2)", 9233 + i,
                    "mail" + i + ".example");
            insert("INSERT INTO adm.prod_inv (id, agent_id, component_id, product_id, prod_id, report_group_id,"
                    + " confidence_level, scope, type, is_remote, start_time, end_time)"
                    + " VALUES (?, ?, 9232, 9231, 9230, 3, 100, '/opt/mail', 0, 0, ?, ?)", 9236 + i, 9233 + i,
                    DB2Utility.GMT_MIN_END_TIMESTAMP, DB2Utility.GMT_MAX_END_TIMESTAMP);
        }
        SoftwareInventoryDetailsFilters secondPage = new SoftwareInventoryDetailsFilters();
        secondPage.setRowStart(1);
        secondPage.setRowCount(1);
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        tm.begin();
        try {
            assertEquals(1, DAOFactory.getSoftwareInventoryInstanceLevelDAO().findInstances(
                    SoftwareInventoryViewType.ALL_PRODUCTS, new Date(), new Date(), 9231L, secondPage).size());
        } finally {
            tm.end();
        }
    }

    private static long lastId(String table, String name) throws Exception {
        Connection c = ds.getConnection();
        try {
            ResultSet rs = c.createStatement().executeQuery(
                    "SELECT last_id FROM " + table + " WHERE table_name = '" + name + "'");
            rs.next();
            return rs.getLong(1);
        } finally {
            c.close();
        }
    }
}
