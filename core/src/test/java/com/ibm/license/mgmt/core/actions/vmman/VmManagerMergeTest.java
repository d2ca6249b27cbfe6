/*
 * Drives the VM manager merge on an H2 database in DB2 mode that every test in the class shares.
 * The code under test reaches it through JNDI behind a proxy that replaces DB2's CURRENT TIMEZONE
 * with 0. Each test seeds agents, nodes, layers and links with plain SQL, saves a VMManagerBO, and
 * stores a Root, Host and Guest hierarchy through RawPersistenceManager in a committed transaction
 * of its own. It then runs a merge action or the connector task and reads the resulting rows back
 * with the value helper. The class setup must run first, since it also initializes SlmRoot, the
 * node tag template and the encryption setup used by the managers the tests save.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.VmManagerConnectorTask;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.collector.MergeVmManagerDataAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.MergeVmManagerDataDailyAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.RawPersistenceManager;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.AgentDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithmBase;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;
import com.ibm.log.PDLogger;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.sql.DataSource;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import com.ibm.license.mgmt.dao.Db2DataSource;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scheduled merge of the hierarchy a VM manager reported (as the collector stores it) into
 * the hierarchy the agents reported, on the shipped schema.
 */
public class VmManagerMergeTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * Used only by the sql and value helpers; the code under test gets its connections through
     * JNDI.
     */
    private static JdbcDataSource ds;

    /**
     * The same hexadecimal digits as AGENT_UUID, written without spaces. The first test expects
     * the merge to pair the guest reported with this id with the agent whose layer carries
     * AGENT_UUID.
     */
    private static final String MANAGER_UUID = "421a2b3c-4d5e-6f70-8192-a3b4c5d6e7f8";

    /**
     * The agent-side spelling of MANAGER_UUID: byte pairs separated by spaces, with one dash in
     * the middle. The merged guest layer is named with this string.
     */
    private static final String AGENT_UUID = "42 1a 2b 3c 4d 5e 6f 70-81 92 a3 b4 c5 d6 e7 f8";

    /**
     * End time of a link that is still open; a link that the merge closes gets an earlier end.
     */
    private static final String MAX_END = "9999-12-31 00:00:00";

    @BeforeClass
    public static void newDatabase() throws Exception {
        // The URL ends with the NON_KEYWORDS list, so appending ",GROUP" below extends that list.
        String url = "jdbc:h2:" + dir.getRoot().getAbsolutePath() + "/lmt;MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;"
                + "AUTO_SERVER=FALSE;NON_KEYWORDS=KEY,MONTH,UNKNOWN,VALUE";
        ds = new JdbcDataSource();
        ds.setURL(url + ",GROUP");
        ds.setUser("lmt");
        ds.setPassword("lmt");
        sql("RUNSCRIPT FROM 'classpath:/db/schema.sql'");
        sql("RUNSCRIPT FROM 'classpath:/db/data.sql'");

        LoggingHandler.getInstance().initExternal(new PDLogger(), new PDLogger());
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        // onUtc wraps the data source, so every SQL string passed to its connections or their
        // plain statements has CURRENT TIMEZONE replaced before H2 sees it.
        new InitialContext().rebind("java:comp/env/jdbc/DA_DS_Ref",
                onUtc(new Db2DataSource(dir.getRoot().getAbsolutePath() + "/lmt")));

        // Rooted in the temporary folder, so anything written under SlmRoot is removed along with
        // it.
        SlmRoot.initialize(dir.getRoot().getPath());
        NodeBO.setNodeTagTemplate("%NAME");

        // the keys that encrypt the stored VM manager passwords
        System.setProperty(EncryptionAlgorithmBase.KEY_STORE_PWD_PROPERTY, "test-store-pwd");
        File conf = new File(dir.newFolder("server"), "WEB-INF" + File.separator + "conf");
        // mkdirs must create server/WEB-INF/conf; the assertion stops the setup if it cannot.
        assertTrue(conf.mkdirs());
        // The parent of conf is WEB-INF, and its parent is the server folder, so init receives
        // that folder's path with a trailing separator.
        EncryptionAlgorithm.init(false, conf.getParentFile().getParent() + File.separator);
    }

    /**
     * An agent on a VMware guest sits on a node of its own (named after the guest's serial
     * number). The manager reports the guest on host esx1: the merge creates the host's node, its
     * layer and the guest's layer below it, and moves the agent there.
     */
    @Test
    public void aGuestWithAnAgentMovesUnderTheHostItsManagerReports() throws Exception {
        long agentId = insertAgent("guest1.example", "7.2.2");
        // Fixed ids 900 and 901. The next test uses 910 and 911, so the two stay apart in the
        // shared database.
        long agentNode = 900;
        long agentLayer = 901;
        // The agent's own node and layer are both named with the agent-side UUID after the
        // TLM_VM_VMware- prefix.
        sql("INSERT INTO adm.node (id, name, hash, customer_id, platform) VALUES (?, ?, 'agentnode', 1, 'x86')",
                agentNode, "TLM_VM_VMware-" + AGENT_UUID);
        sql("UPDATE adm.agent SET node_id = ? WHERE id = ?", agentNode, agentId);
        // A depth-0 layer charged to its own node, so before the merge the agent's layer is the
        // top of its own hierarchy.
        sql("INSERT INTO adm.vm (id, layer_name, layer_hash, node_id, type, depth, charged_id) "
                + "VALUES (?, ?, 'agentlayer', ?, 0, 0, ?)", agentLayer, "TLM_VM_VMware-" + AGENT_UUID, agentNode,
                agentNode);
        // The link started two days ago. The second test instead links its agent one second before
        // the merge.
        Timestamp twoDaysAgo = new Timestamp(System.currentTimeMillis() - 2 * 86400000L);
        sql("INSERT INTO adm.agt_vm_rel (agent_id, vm_id, start_time, end_time, mobility) VALUES (?, ?, ?, ?, 0)",
                agentId, agentLayer, twoDaysAgo, Timestamp.valueOf(MAX_END));
        sql("INSERT INTO adm.agent_alive (agent_id, alive_time) VALUES (?, ?)", agentId, System.currentTimeMillis());

        Root root = new Root();
        root.setType(VirtualizationType.VMWARE_V_SPHERE);
        root.setExtId("vcenter1");
        Host host = host("host-17", "esx1.example");
        Guest guest = new Guest();
        guest.setType(VirtualizationType.VMWARE_V_SPHERE);
        guest.setExtId(MANAGER_UUID);
        // Four processors, so the guest layer's logical-processor measure is expected as 4 × 100 =
        // 400.
        guest.setCPUNum(Integer.valueOf(4));
        host.add(guest);
        root.add(host);

        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        VMManagerBO manager = manager("https://vcenter1.example/sdk");
        tm.begin();
        try {
            // Committed before the merge, which works from the stored rows rather than from root.
            new RawPersistenceManager().store(manager.getOid(), root);
            tm.commit();
        } finally {
            tm.end();
        }

        // The processing start is truncated to the minute: for example, 125,999 ms gives 125,999 /
        // 60,000 = 2, and 2 × 60,000 = 120,000.
        Date start = new Date(System.currentTimeMillis() / 60000 * 60000);
        tm.begin();
        try {
            // The cache is filled in a committed transaction of its own before the merge.
            // cleanupCache runs in the finally below whether or not the merge throws.
            VirtualUUIDsCache.initCache();
            tm.commit();
        } finally {
            tm.end();
        }
        try {
            MergeVmManagerDataAction merge = new MergeVmManagerDataAction();
            merge.setProcessingStartDate(start);
            merge.setVmManagers(manager);
            merge.execute();
        } finally {
            VirtualUUIDsCache.cleanupCache();
        }

        assertEquals("manager status", Long.valueOf(VMManagerBO.STATUS_OK),
                value("SELECT status FROM adm.vm_manager WHERE id = ?", manager.getOid()));
        // Nodes created from manager data are found by SlmUtility.generateHash of the host's
        // extId, here host-17.
        Long hostNode = value("SELECT id FROM adm.node WHERE hash = ?", SlmUtility.generateHash("host-17"));
        assertEquals(Long.valueOf(manager.getOid()), value("SELECT vm_manager_id FROM adm.node WHERE id = ?", hostNode));
        assertEquals(hostNode, value("SELECT node_id FROM adm.agent WHERE id = ?", agentId));

        // The host layer is the depth-0 layer of the host's node. The guest layer, found by the
        // agent-side UUID, must hang below it on the same node.
        Long hostLayer = value("SELECT id FROM adm.vm WHERE node_id = ? AND depth = 0", hostNode);
        Long guestLayer = value("SELECT id FROM adm.vm WHERE layer_name = ?", AGENT_UUID);
        assertEquals(hostLayer, value("SELECT vm_parent_id FROM adm.vm WHERE id = ?", guestLayer));
        assertEquals(hostNode, value("SELECT node_id FROM adm.vm WHERE id = ?", guestLayer));
        // the agent's link moves from its own layer to the guest layer
        assertEquals(guestLayer, value("SELECT vm_id FROM adm.agt_vm_rel WHERE agent_id = ? AND end_time = ?",
                agentId, Timestamp.valueOf(MAX_END)));
        // Exactly one link to the agent's old layer remains, and its end lies before MAX_END.
        assertEquals(Long.valueOf(1), value("SELECT COUNT(*) FROM adm.agt_vm_rel WHERE agent_id = ? AND vm_id = ? "
                + "AND end_time < ?", agentId, agentLayer, Timestamp.valueOf(MAX_END)));
        // the host's cores and the guest's processors as the manager reports them
        assertEquals(Long.valueOf(16 * 100), value("SELECT m.quantity FROM adm.measure_raw m, adm.vm v "
                + "WHERE v.id = ? AND m.layer_hash = v.layer_hash AND m.metric_id = ?", hostLayer,
                Long.valueOf(Metric.TOTAL_CORES.getId())));
        assertEquals(Long.valueOf(4 * 100), value("SELECT m.quantity FROM adm.measure_raw m, adm.vm v "
                + "WHERE v.id = ? AND m.layer_hash = v.layer_hash AND m.agent_id = ? AND m.metric_id = ?", guestLayer,
                agentId, Long.valueOf(MeasureBO.LOGICAL_PROCESSORS_ID)));
    }

    /**
     * An agent whose own layer appeared within the last day: the merge copies its measures to the
     * guest layer and deletes the ones stored on its own layer, not the copies.
     */
    @Test
    public void aNewAgentsMeasuresMoveToTheGuestLayer() throws Exception {
        // These ids differ from the first test's only in the last digit, so this agent is matched
        // to its own guest and not to the first test's one.
        String managerUuid = "421a2b3c-4d5e-6f70-8192-a3b4c5d6e7f9";
        String agentUuid = "42 1a 2b 3c 4d 5e 6f 70-81 92 a3 b4 c5 d6 e7 f9";
        long agentId = insertAgent("guest2.example", "7.2.2");
        long agentNode = 910;
        long agentLayer = 911;
        sql("INSERT INTO adm.node (id, name, hash, customer_id, platform) VALUES (?, ?, 'agentnode2', 1, 'x86')",
                agentNode, "TLM_VM_VMware-" + agentUuid);
        sql("UPDATE adm.agent SET node_id = ? WHERE id = ?", agentNode, agentId);
        sql("INSERT INTO adm.vm (id, layer_name, layer_hash, node_id, type, depth, charged_id) "
                + "VALUES (?, ?, 'agentlayer2', ?, 0, 0, ?)", agentLayer, "TLM_VM_VMware-" + agentUuid, agentNode,
                agentNode);
        // Linked one second ago, which falls inside the last day described in the javadoc.
        Timestamp linked = new Timestamp(System.currentTimeMillis() - 1000);
        sql("INSERT INTO adm.agt_vm_rel (agent_id, vm_id, start_time, end_time, mobility) VALUES (?, ?, ?, ?, 0)",
                agentId, agentLayer, linked, Timestamp.valueOf(MAX_END));
        sql("INSERT INTO adm.agent_alive (agent_id, alive_time) VALUES (?, ?)", agentId, System.currentTimeMillis());
        // One logical-processor measure with quantity 200 on the agent's own layer hash, under a
        // fixed id.
        sql("INSERT INTO adm.measure_raw (id, agent_id, date_scan, layer_hash, metric_id, quantity) "
                + "VALUES (990000001, ?, ?, 'agentlayer2', ?, 200)", agentId, linked,
                Long.valueOf(MeasureBO.LOGICAL_PROCESSORS_ID));

        Root root = new Root();
        root.setType(VirtualizationType.VMWARE_V_SPHERE);
        root.setExtId("vcenter3");
        Host host = host("host-18", "esx2.example");
        Guest guest = new Guest();
        guest.setType(VirtualizationType.VMWARE_V_SPHERE);
        guest.setExtId(managerUuid);
        guest.setCPUNum(Integer.valueOf(4));
        host.add(guest);
        root.add(host);

        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        VMManagerBO manager = manager("https://vcenter3.example/sdk");
        tm.begin();
        try {
            new RawPersistenceManager().store(manager.getOid(), root);
            tm.commit();
        } finally {
            tm.end();
        }

        Date start = new Date(System.currentTimeMillis() / 60000 * 60000);
        tm.begin();
        try {
            VirtualUUIDsCache.initCache();
            tm.commit();
        } finally {
            tm.end();
        }
        try {
            MergeVmManagerDataAction merge = new MergeVmManagerDataAction();
            merge.setProcessingStartDate(start);
            merge.setVmManagers(manager);
            merge.execute();
        } finally {
            VirtualUUIDsCache.cleanupCache();
        }

        Long guestLayer = value("SELECT id FROM adm.vm WHERE layer_name = ?", agentUuid);
        assertNotNull(guestLayer);
        // The guest layer holds 400 for this agent, which is the manager's 4 processors times 100
        // and not the 200 stored on the old layer.
        assertEquals(Long.valueOf(4 * 100), value("SELECT m.quantity FROM adm.measure_raw m, adm.vm v "
                + "WHERE v.id = ? AND m.layer_hash = v.layer_hash AND m.agent_id = ? AND m.metric_id = ?", guestLayer,
                agentId, Long.valueOf(MeasureBO.LOGICAL_PROCESSORS_ID)));
        // No measure is left on the agent's own layer hash.
        assertEquals(Long.valueOf(0), value("SELECT COUNT(*) FROM adm.measure_raw WHERE layer_hash = 'agentlayer2'"));
    }

    /**
     * A stand-alone VM manager's scans wait until the daily merge: it drops the scans older than
     * the data still accepted, merges the others once each in the order they were made, keeps the
     * time of the last one merged, and detaches the nodes that the last scan no longer shows.
     */
    @Test
    public void theDailyMergeTakesEachScanOnceInScanOrder() throws Exception {
        // Initialized before the SlmSystem properties are set, so the values set below are the
        // ones in force when the merge runs.
        DAOSlmSystem.initialize();
        // With this setting at 7, the scan 10 days old is the one expected to be dropped, while
        // the scans 3 and 2 hours old are merged.
        SlmSystem.getInstance().setProperty("maxWaitingForVMData", "7");
        // Reset to false in the finally, because the same SlmSystem instance serves the other
        // tests.
        SlmSystem.getInstance().setProperty("storeHwDataForAllVMManagerNodes", "true");
        try {
            VMManagerBO manager = manager("https://vcenter2.example/sdk");
            // Truncated to whole minutes. The three scans are 10 × 86,400,000 ms, 3 × 3,600,000 ms
            // and 2 × 3,600,000 ms before this time.
            long now = System.currentTimeMillis() / 60000 * 60000;
            Date tooOld = new Date(now - 10 * 86400000L);
            Date first = new Date(now - 3 * 3600000L);
            Date last = new Date(now - 2 * 3600000L);
            // reports are not signed for the days the scans cover (the default report group's
            // first not signed day is otherwise the database's creation day)
            sql("UPDATE adm.first_not_signed_dates_per_report_group SET first_timestamp = ?",
                    new Timestamp(now - 8 * 86400000L));
            ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
            tm.begin();
            try {
                // stored as uploaded, the latest first
                new RawPersistenceManager().store(manager.getOid(), scan(last, host("host-B", "esx-b.example")));
                new RawPersistenceManager().store(manager.getOid(), scan(first, host("host-A", "esx-a.example")));
                // host-C's scan also lies before the first not signed day set above, which is 8
                // days back.
                new RawPersistenceManager().store(manager.getOid(), scan(tooOld, host("host-C", "esx-c.example")));
                tm.commit();
            } finally {
                tm.end();
            }

            MergeVmManagerDataDailyAction merge = new MergeVmManagerDataDailyAction();
            merge.setNumberOfThreads(1);
            merge.setVmManagers(manager);
            merge.execute();

            tm.begin();
            try {
                // Reloads the manager, so getLastMergeTime shows what the merge stored. It must
                // equal the newest scan's date to the millisecond.
                manager.load();
                assertEquals(last, manager.getLastMergeTime());
                tm.commit();
            } finally {
                tm.end();
            }
            // The dropped scan created no node for host-C.
            assertNull("too old", value("SELECT id FROM adm.node WHERE hash = ?", SlmUtility.generateHash("host-C")));
            // host-A was in the first scan only: its node is detached from the manager
            assertNotNull(value("SELECT id FROM adm.node WHERE hash = ?", SlmUtility.generateHash("host-A")));
            assertNull(value("SELECT vm_manager_id FROM adm.node WHERE hash = ?", SlmUtility.generateHash("host-A")));
            assertEquals(Long.valueOf(manager.getOid()),
                    value("SELECT vm_manager_id FROM adm.node WHERE hash = ?", SlmUtility.generateHash("host-B")));
            // No stored hierarchy remains for this manager after the merge.
            assertEquals(Long.valueOf(0),
                    value("SELECT COUNT(*) FROM virt.root WHERE vm_manager_id = ?", manager.getOid()));
        } finally {
            SlmSystem.getInstance().setProperty("storeHwDataForAllVMManagerNodes", "false");
        }
    }

    /**
     * The scheduled VM-manager task: it reads the hierarchy from a WCA on loopback, stores it,
     * merges it, and the host becomes a node of the manager.
     */
    @Test
    public void theConnectorTaskCollectsAndMergesAManager() throws Exception {
        // One powered-on, connected host. Its id host-W1 is what the expected node hash is
        // computed from.
        final byte[] topology = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Topology id=\"wca1\">"
                + "<Host id=\"host-W1\" name=\"esxw1\" vendor=\"Example\" model=\"M1\" cpuVendor=\"Intel\" "
                + "cpuDescription=\"Xeon\" coresPerCpu=\"4\" cpuNumber=\"2\" type=\"VMware\" "
                + "powerState=\"POWERED_ON\" connectionState=\"CONNECTED\"/></Topology>").getBytes("UTF-8");
        // Port 0 lets the system pick a free loopback port. The manager URL below reads it back
        // through getAddress().getPort().
        HttpsServer wca = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        wca.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        wca.createContext("/resources/topology", new HttpHandler() {
            // Every request gets the same body, and the length passed to sendResponseHeaders
            // matches the bytes written.
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
                exchange.sendResponseHeaders(200, topology.length);
                OutputStream out = exchange.getResponseBody();
                out.write(topology);
                out.close();
            }
        });
        wca.start();
        SlmSystem.getInstance().setProperty("vmManagerConnectionTimeout", "5000");
        SlmSystem.getInstance().setProperty("agentVmManagerDetachmentPeriod", "1440");
        // Set for the task, and reset to false in the finally because the other tests share
        // SlmSystem.
        SlmSystem.getInstance().setProperty("storeHwDataForAllVMManagerNodes", "true");
        try {
            VMManagerBO manager = manager("https://127.0.0.1:" + wca.getAddress().getPort() + "/resources/topology",
                    VMManagerConstants.VMManagerType.WCA);
            // this manager is the only one the task finds
            sql("DELETE FROM adm.vm_manager WHERE id <> ?", manager.getOid());

            // The assertions right after this call rely on doTask having collected, stored and
            // merged before it returns.
            new VmManagerConnectorTask().doTask();

            assertEquals("manager status", Long.valueOf(VMManagerBO.STATUS_OK),
                    value("SELECT status FROM adm.vm_manager WHERE id = ?", manager.getOid()));
            assertEquals(Long.valueOf(manager.getOid()),
                    value("SELECT vm_manager_id FROM adm.node WHERE hash = ?", SlmUtility.generateHash("host-W1")));
        } finally {
            SlmSystem.getInstance().setProperty("storeHwDataForAllVMManagerNodes", "false");
            // Stops the server with no delay, also when an assertion has failed.
            wca.stop(0);
        }
    }

    /**
     * Builds a 2048-bit RSA key and a certificate signed with that same key, with subject and
     * issuer CN=localhost, serial 1, and validity from one minute ago to one hour ahead. The key
     * goes into an empty in-memory PKCS12 store, which is turned into a TLS context for the
     * loopback server.
     */
    private static SSLContext selfSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 3600000), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store; a KeyStore has to be loaded before setKeyEntry
        // is called.
        store.load(null, null);
        store.setKeyEntry("wca", pair.getPrivate(), "pw".toCharArray(), new Certificate[] { certificate });
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The password must match the one given to setKeyEntry, or the key manager cannot recover
        // the key.
        keys.init(store, "pw".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are supplied; null trust managers and a null random source take the
        // platform defaults.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Every scan comes from the same vcenter2 root; only the scan date and the single host change.
     */
    private static Root scan(Date scanDate, Host host) {
        Root root = new Root();
        root.setType(VirtualizationType.VMWARE_V_SPHERE);
        root.setExtId("vcenter2");
        root.setScanDate(scanDate);
        root.add(host);
        return root;
    }

    /**
     * Every host gets 2 processors and 16 total cores; the 16 is where the first test's 1600 on
     * the host layer comes from.
     */
    private static Host host(String extId, String hostName) {
        Host host = new Host();
        host.setType(VirtualizationType.VMWARE_V_SPHERE);
        host.setExtId(extId);
        host.setHostName(hostName);
        host.setVendor("Vendor");
        host.setModel("Model");
        host.setCpuVendor("GenuineIntel");
        host.setCpuDescription("Intel(R) Xeon(R) CPU E5-2670 0 @ 2.60GHz");
        host.setCpuNumber(2);
        host.setTotalCores(16);
        return host;
    }

    private static VMManagerBO manager(String url) throws Exception {
        return manager(url, VMManagerConstants.VMManagerType.VMWARE_V_SPHERE);
    }

    /**
     * The manager is saved and committed in a transaction of its own, so its row and oid exist
     * before any scan is stored for it. The user, password, customer 1 and STATUS_OK are fixed.
     */
    private static VMManagerBO manager(String url, VMManagerConstants.VMManagerType type) throws Exception {
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        VMManagerBO manager = new VMManagerBO();
        tm.begin();
        try {
            manager.setHostName(url);
            manager.setUserName("admin");
            manager.setPassword("secret");
            manager.setType(type);
            manager.setCustomerId(1);
            manager.setStatus(VMManagerBO.STATUS_OK);
            manager.save();
            tm.commit();
        } finally {
            tm.end();
        }
        return manager;
    }

    /**
     * The embedded database stands for a DB2 server that runs on UTC: DB2's register CURRENT
     * TIMEZONE (the server's offset from UTC), which H2 does not know, is 0 there.
     */
    private static DataSource onUtc(final DataSource h2) {
        return (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(),
                new Class<?>[] { DataSource.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        Object result = call(h2, m, args);
                        // Only connections are wrapped; every other result of the data source is
                        // returned as the real object gave it.
                        return result instanceof Connection ? onUtc((Connection) result, Connection.class) : result;
                    }
                });
    }

    /**
     * Rewrites the first String argument of any call in place, which covers prepareStatement and
     * the execute methods of Statement; for example "... - CURRENT TIMEZONE" becomes "... - 0".
     * Statements from createStatement are wrapped again so that their later calls are rewritten
     * too. A PreparedStatement is returned unwrapped, since its SQL was already rewritten when it
     * was prepared.
     */
    private static Object onUtc(final Object target, Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    args[0] = ((String) args[0]).replaceAll("(?i)CURRENT\\s+TIMEZONE", "0");
                }
                Object result = call(target, m, args);
                return m.getName().equals("createStatement") ? onUtc(result, Statement.class) : result;
            }
        });
    }

    /**
     * Unwraps InvocationTargetException, so callers of the proxies see the exception the real
     * object threw, such as an SQLException.
     */
    private static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * The id is drawn from OidGenerator before the insert and passed to insertByOid, so the caller
     * can use it in its own SQL straight away. Division 2 and customer 1 are fixed.
     */
    private static long insertAgent(String hostname, String version) throws Exception {
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        long id = OidGenerator.getInstance().getNextId("adm.agent");
        AgentDAO.AgentVO agent = new AgentDAO.AgentVO();
        agent.setHostname(hostname);
        agent.setVersion(version);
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
        return id;
    }

    /**
     * Opens a new connection for each call and binds params to positions 1, 2 and so on. Nothing
     * is committed explicitly, so each statement relies on the connection's default auto-commit.
     */
    private static void sql(String statement, Object... params) throws Exception {
        Connection c = ds.getConnection();
        try {
            PreparedStatement ps = c.prepareStatement(statement);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.execute();
        } finally {
            c.close();
        }
    }

    /**
     * Returns the first column of the first row. The result is null when there is no row or when
     * that column is SQL NULL, which getLong alone would report as 0. A COUNT therefore comes back
     * as 0, never null.
     */
    private static Long value(String query, Object... params) throws Exception {
        Connection c = ds.getConnection();
        try {
            PreparedStatement ps = c.prepareStatement(query);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            long v = rs.getLong(1);
            return rs.wasNull() ? null : Long.valueOf(v);
        } finally {
            c.close();
        }
    }
}
