/*
 * Runs the data collector's command-line entry point as a child process and checks what it leaves
 * behind. Before each test, setUp builds a private home with its own scans directory and a free
 * port, starts a StandInRhevm and writes a manager configuration that points at it. Each command
 * goes through vmman, which starts Runner in its own JVM with the test's class path plus any
 * jvmOptions, waits for it to end and returns the exit code and the merged output. The tests then
 * check message codes in that output, the gzipped reports in scans and the manager properties file
 * that the commands rewrite.
 */
package com.ibm.license.mgmt.datacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The commands of the data collector, each run as the program is run: a JVM of its own on a home
 * made from the shipped one, against a RHEV-M on loopback.
 */
public class RunnerTest {

    private static final String USER = "admin@internal";
    private static final String PASSWORD = "secret";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File home;
    private File scans;
    private StandInRhevm rhevm;
    /**
     * These options go in front of the main class on every JVM that start launches, so a test must
     * add them before its first vmman call; they are empty unless a test adds to them.
     */
    private final List<String> jvmOptions = new ArrayList<String>();

    @Before
    public void setUp() throws IOException {
        home = folder.newFolder("vmman");
        copy(new File("src/main/home"), home);
        scans = new File(home, "scans");
        // Binding port 0 lets the system pick an unused port; the socket is closed again so the
        // collector can bind that port itself instead of the shipped 25001.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        File main = new File(home, "config/vmmmainconf.properties");
        // Both replacements only take effect if the shipped file has exactly these texts; if a
        // text is not found, the file is written back unchanged.
        String text = new String(Files.readAllBytes(main.toPath()), "UTF-8")
                .replace("vmm_scan_output_dir=", "vmm_scan_output_dir=" + scans.getAbsolutePath())
                .replace("vmm_rmi_ssl_port=25001", "vmm_rmi_ssl_port=" + port);
        Files.write(main.toPath(), text.getBytes("UTF-8"));
        rhevm = new StandInRhevm(USER, PASSWORD);
        writeManager("vmmconf_rhevm.properties", PASSWORD);
    }

    @After
    public void tearDown() {
        rhevm.stop();
    }

    @Test
    public void helpPrintsTheCommands() throws Exception {
        Result result = vmman("-help");
        assertEquals(0, result.exit);
        assertTrue(result.out, result.out.contains("-runonce [-config <file>]"));
    }

    @Test
    public void unknownCommandIsRefused() throws Exception {
        Result result = vmman("-start");
        // A word that is not a command must end with exit code 4 and message CODSV0001E.
        assertEquals(4, result.exit);
        assertTrue(result.out, result.out.contains("CODSV0001E"));
    }

    @Test
    public void runOnceWritesTheCapacityReport() throws Exception {
        Result result = vmman("-runonce");
        assertEquals(result.out, 0, result.exit);
        assertTrue(result.out, result.out.contains("CODSV0001I"));
        // The home is fresh for each test, so exactly one report file is expected, named tlm_hw_,
        // then digits, then -1000000000.gz.
        File[] reports = scans.listFiles();
        assertEquals(1, reports.length);
        assertTrue(reports[0].getName().matches("tlm_hw_\\d+-1000000000\\.gz"));
        String report = gunzip(reports[0]);
        assertTrue(report, report.contains("<virtual_technology>KVM_RHEVM</virtual_technology>"));
        assertTrue(report, report.contains("<uuid>" + StandInRhevm.VM1_ID + "</uuid>"));
        assertTrue(report, report.contains("<uuid>" + StandInRhevm.VM2_ID + "</uuid>"));
        // the password in the file is now encrypted
        assertTrue(managerProperty("vmm_password").startsWith("{AES}"));
    }

    @Test
    public void runOnceCollectsAWcaManager() throws Exception {
        File trust = folder.newFile("trust.p12");
        StandInWca wca = new StandInWca(USER, PASSWORD, trust);
        jvmOptions.add("-Djavax.net.ssl.trustStore=" + trust.getAbsolutePath());
        jvmOptions.add("-Djavax.net.ssl.trustStorePassword=changeit");
        try {
            // The WCA configuration is the RHEV-M one with only the URL and vmm_type swapped, so
            // the login and password stay the same.
            String text = new String(Files.readAllBytes(new File(home, "config/vmmconf_rhevm.properties").toPath()), "UTF-8")
                    .replace(rhevm.getUrl(), wca.getUrl()).replace("vmm_type=KVM_RHEV_M", "vmm_type=WCA");
            Files.write(new File(home, "config/vmmconf_wca.properties").toPath(), text.getBytes("UTF-8"));
            assertTrue(vmman("-testconnection", "-config", "vmmconf_wca.properties").out.contains("CODUI0046I"));
            Result result = vmman("-runonce", "-config", "vmmconf_wca.properties");
            assertTrue(result.out, result.out.contains("CODSV0001I"));
            // Taking the first entry is enough here, because this test writes only one report into
            // the fresh scans directory.
            String report = gunzip(scans.listFiles()[0]);
            assertTrue(report, report.contains("<virtual_technology>WCA</virtual_technology>"));
            assertTrue(report, report.contains("<id>wca-cluster-1</id>"));
            for (String id : new String[] { "wca-host-1", "wca-host-2", "wca-guest-1", "wca-guest-2", "wca-guest-3" }) {
                assertTrue(report, report.contains(id));
            }
        } finally {
            wca.stop();
        }
    }

    @Test
    public void statusTellsTheResultOfTheLastScan() throws Exception {
        // With the wrong password the scan fails, and -status must then name the configuration and
        // report the credential failure from that last scan.
        writeManager("vmmconf_rhevm.properties", "wrong");
        vmman("-runonce");
        Result result = vmman("-status");
        assertEquals(0, result.exit);
        assertTrue(result.out, result.out.contains("VM manager configuration: vmmconf_rhevm.properties"));
        assertTrue(result.out, result.out.contains("Invalid credentials"));
    }

    @Test
    public void changedStatusIsTransferredWithinTheTransferPeriod() throws Exception {
        File main = new File(home, "config/vmmmainconf.properties");
        // Lowering the limit from 3 to 2 lets two failed runs reach suspension, so the second run
        // writes a second report.
        String text = new String(Files.readAllBytes(main.toPath()), "UTF-8")
                .replace("vmm_max_subsequent_login_failures=3", "vmm_max_subsequent_login_failures=2");
        Files.write(main.toPath(), text.getBytes("UTF-8"));
        writeManager("vmmconf_rhevm.properties", "wrong");
        vmman("-runonce");
        // the second refusal suspends the manager: the report with the new status is written
        vmman("-runonce");
        File[] reports = scans.listFiles();
        assertEquals(2, reports.length);
        // Arrays.sort orders the files by path name, so reports[1] is the one whose name sorts
        // last.
        Arrays.sort(reports);
        String report = gunzip(reports[1]);
        assertTrue(report, report.contains("<status>Invalid Credentials - suspended</status>"));
    }

    @Test
    public void testConnectionUsesThePasswordSetByPasswd() throws Exception {
        writeManager("vmmconf_rhevm.properties", "wrong");
        // CODVM0003E is the refusal the collector prints when the stored password is wrong;
        // CODUI0046I below is the success message.
        assertTrue(vmman("-testconnection").out.contains("CODVM0003E"));
        Result passwd = vmman("-passwd", PASSWORD, "-config", "vmmconf_rhevm.properties");
        assertEquals(passwd.out, 0, passwd.exit);
        assertTrue(managerProperty("vmm_password").startsWith("{AES}"));
        Result test = vmman("-testconnection", "-config", "vmmconf_rhevm.properties");
        assertTrue(test.out, test.out.contains("CODUI0046I"));
        // testing writes no capacity report
        assertFalse(scans.exists());
    }

    @Test
    public void regeneratedKeysStillReadThePassword() throws Exception {
        // The first -testconnection leaves the stored password in the form that is compared after
        // -regeneratekeys. The command must then write a new key store and re-encrypt the
        // password, and the last -testconnection must still log in with the password it stored.
        vmman("-testconnection");
        String encrypted = managerProperty("vmm_password");
        byte[] keys = Files.readAllBytes(new File(home, "keydb/keys.jceks").toPath());
        Result result = vmman("-regeneratekeys");
        assertEquals(result.out, 0, result.exit);
        assertFalse(Arrays.equals(keys, Files.readAllBytes(new File(home, "keydb/keys.jceks").toPath())));
        assertFalse(encrypted.equals(managerProperty("vmm_password")));
        assertTrue(vmman("-testconnection").out.contains("CODUI0046I"));
    }

    @Test
    public void runningCollectorIsReloadedAndStoppedThroughTheControlChannel() throws Exception {
        // Exit code 6 means that no collector answers; it is checked before the start and again
        // after the stop.
        assertEquals(6, vmman("-testandprintrunningstatus").exit);
        Process collector = start("-run");
        try {
            Result status = null;
            // The loop polls up to 60 times, 500 ms apart, which gives the child about 30 seconds
            // to answer. status keeps the last result, so a failed assertion shows that output.
            for (int i = 0; i < 60; i++) {
                status = vmman("-testandprintrunningstatus");
                if (status.exit == 0) {
                    break;
                }
                Thread.sleep(500);
            }
            assertEquals(status.out, 0, status.exit);
            assertTrue(status.out, status.out.contains("is running"));
            assertEquals(0, vmman("-reloadconfig").exit);
            Result stop = vmman("-stop");
            assertEquals(stop.out, 0, stop.exit);
            assertTrue(collector.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, collector.exitValue());
        } finally {
            // destroy kills the child if -stop did not end it; after a normal exit it has no
            // effect.
            collector.destroy();
        }
        assertEquals(6, vmman("-testandprintrunningstatus").exit);
    }

    /**
     * Builds the manager file from the template by filling in the empty keys. This requires the
     * template to hold exactly vmm_type=VMWARE_V_SPHERE.
     */
    private void writeManager(String name, String password) throws IOException {
        String text = new String(Files.readAllBytes(new File(home, "config/vmmconf_template.properties").toPath()), "UTF-8")
                .replace("vmm_url=", "vmm_url=" + rhevm.getUrl())
                .replace("vmm_type=VMWARE_V_SPHERE", "vmm_type=KVM_RHEV_M")
                .replace("vmm_login=", "vmm_login=" + USER)
                .replace("vmm_password=", "vmm_password=" + password);
        Files.write(new File(home, "config/" + name).toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Always reads vmmconf_rhevm.properties, whatever file the test wrote.
     */
    private String managerProperty(String key) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(new File(home, "config/vmmconf_rhevm.properties"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties.getProperty(key);
    }

    /**
     * Builds the command as: java from the test's own java.home, then jvmOptions, then the home
     * path property, the test class path and Runner, and last the command arguments. The child
     * runs in the home directory, with stderr merged into stdout.
     */
    private Process start(String... args) throws IOException {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath()));
        command.addAll(jvmOptions);
        command.addAll(Arrays.asList(
                "-Dcom.ibm.license.mgmt.datacollector.home.path=" + home.getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), Runner.class.getName()));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).directory(home).redirectErrorStream(true).start();
    }

    private Result vmman(String... args) throws Exception {
        Process process = start(args);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[4096];
        int read;
        // The output is read to its end before waitFor, so a full pipe cannot block the child;
        // reaching end of stream means the child closed its output.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The output is decoded with the platform charset, which is the one the child JVM writes
        // with by default.
        return new Result(process.exitValue(), new String(out.toByteArray(), Charset.defaultCharset()));
    }

    /**
     * Reads the whole gzipped report into memory and decodes it as UTF-8.
     */
    private static String gunzip(File file) throws IOException {
        InputStream in = new GZIPInputStream(new FileInputStream(file));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Copies the tree recursively and overwrites existing files; from must be a directory, because
     * listFiles returns null otherwise and the loop then throws NullPointerException.
     */
    private static void copy(File from, File to) throws IOException {
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Holds one command's exit code and its merged stdout and stderr.
     */
    private static class Result {
        final int exit;
        final String out;

        Result(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }
    }
}
