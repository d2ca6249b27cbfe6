/*
 * Starts the license server inside this process. start first prepares an instance directory:
 * configuration copied on first use, HTTPS key and trust stores made with keytool, and an H2
 * database in DB2 mode with a connection pool over Db2ModeDataSource, optionally also served over
 * TCP. It then builds a Jetty server with a plain and a TLS connector and two web applications,
 * each bound in JNDI to the shared pool, its own work manager and three timer managers. A third
 * context is started only after the server is running, because it borrows the message handler's
 * class loader. stop must follow start; it stops the container, then the timer managers, the pool
 * and the database server.
 */
package com.ibm.license.mgmt.server;

import com.ibm.license.mgmt.core.constants.TLCMConstants;

import commonj.timers.TimerManager;
import commonj.work.WorkManager;

import container.commonj.PooledWorkManager;
import container.commonj.ScheduledTimerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

/**
 * The server's start: an embedded servlet container with the two web applications of the server,
 * each in its own class loader as the application server had them: the administration server
 * (src/main/webapp, context /ibm/lmt) and the message handler that the agents call
 * (src/main/msghandler, context /msghandler), beside it the runtime stub (src/main/slmruntime,
 * context /slmruntime) that shares the message handler's class loader.
 * <p>
 * Settings (system properties), all optional:
 * <ul>
 * <li>lmt.home: the instance directory (default target/lmt): conf/ (copied from the shipped conf
 * directories at the first start, with the data sources' authentication entry jaasauth.properties),
 * keystore/ (made with keytool at the first start), db/ (the database, made from db/schema.sql and
 * db/data.sql at the first start), logs/ (the Tivoli common
 * directory) and the web applications (admin/, msghandler/, slmruntime/, copied at each start; the
 * code takes its base path from them)</li>
 * <li>lmt.source: the server module directory with conf/ and src/main (default: the working
 * directory); lmt.conf: more shipped configuration directories, separated by the path separator,
 * copied before lmt.source/conf (default: lmt.source/../core/conf)</li>
 * <li>lmt.host (default localhost), lmt.httpPort (default 9080), lmt.httpsPort (default 9443; 0
 * picks a free port)</li>
 * <li>lmt.dbPort (default 50000, DB2's): where the database is served on localhost (0 picks a free
 * port, -1 serves it nowhere)</li>
 * <li>com.ibm.license.mgmt.encryption.keyStorePassword (required): the password of the key
 * stores, the product's and the HTTPS one</li>
 * </ul>
 */
public class LmtServer {

    /**
     * start writes this property back, so it always holds the password the server actually uses,
     * even when the instance was built from constructor arguments.
     */
    static final String KEY_STORE_PWD_PROPERTY = "com.ibm.license.mgmt.encryption.keyStorePassword";

    /** The JNDI names of the data sources the code looks up under java:comp/env. */
    static final String[] DATA_SOURCES = { "jdbc/DA_DS_Ref", "jdbc/MSG_DS_Ref", "jdbc/TLMHW_DS_Ref", "jdbc/TLMA" };

    /**
     * Every web application gets its own PooledWorkManager under this one name.
     */
    static final String WORK_MANAGER = "wm/LMT_WorkMgr_Ref";

    /**
     * timer.substring(3) drops the "tm/" prefix, so for the admin application tm/LMT_Timer1_Ref
     * gives a manager named admin-LMT_Timer1_Ref.
     */
    static final String[] TIMER_MANAGERS = { "tm/LMT_Timer1_Ref", "tm/LMT_Timer2_Ref", "tm/LMT_Timer3_Ref" };

    private final File home;
    private final File source;
    private final String host;
    private final int httpPort;
    private final int httpsPort;
    private final String keyStorePassword;

    /**
     * Null until start; the port getters, getClassLoader and stop all depend on start having run.
     */
    private Server server;
    /**
     * A negative value turns off serving the database over TCP.
     */
    private final int dbPort;
    /**
     * Made in start and bound under every data source name of both web applications.
     */
    private JdbcConnectionPool pool;
    /**
     * Stays null when serving is turned off or the port could not be taken.
     */
    private org.h2.tools.Server dbServer;
    /**
     * Every work and timer manager made for the web applications; stop stops only the timer
     * managers among them.
     */
    private final List<Object> managers = new ArrayList<Object>();
    /**
     * Contexts by short name (admin, msghandler) for getClassLoader; the runtime context is not
     * kept here.
     */
    private final Map<String, WebAppContext> webApps = new HashMap<String, WebAppContext>();

    public static void main(String[] args) throws Exception {
        LmtServer lmt = fromSystemProperties();
        lmt.start();
        // Blocks the main thread until the container stops.
        lmt.server.join();
    }

    static LmtServer fromSystemProperties() {
        // A relative source resolves against the working directory; home defaults to target/lmt
        // under that source.
        File source = new File(System.getProperty("lmt.source", ".")).getAbsoluteFile();
        File home = new File(System.getProperty("lmt.home", new File(source, "target/lmt").getPath()));
        String password = System.getProperty(KEY_STORE_PWD_PROPERTY);
        // Checked before anything is built, because the same password protects both generated key
        // stores.
        if (password == null || password.isEmpty()) {
            throw new IllegalStateException("set the key store password (system property " + KEY_STORE_PWD_PROPERTY
                    + ")");
        }
        return new LmtServer(home, source, System.getProperty("lmt.host", "localhost"),
                Integer.getInteger("lmt.httpPort", 9080), Integer.getInteger("lmt.httpsPort", 9443), password);
    }

    /** A server that serves its database at lmt.dbPort (default 50000). */
    public LmtServer(File home, File source, String host, int httpPort, int httpsPort, String keyStorePassword) {
        // The database port comes only from lmt.dbPort, never from an argument.
        this(home, source, host, httpPort, httpsPort, keyStorePassword, Integer.getInteger("lmt.dbPort", 50000));
    }

    public LmtServer(File home, File source, String host, int httpPort, int httpsPort, String keyStorePassword,
            int dbPort) {
        // Absolute and normalized, so the relativize in webApp yields a clean link target such as
        // ../../conf.
        this.home = home.getAbsoluteFile().toPath().normalize().toFile();
        this.source = source.getAbsoluteFile().toPath().normalize().toFile();
        this.host = host;
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.keyStorePassword = keyStorePassword;
        this.dbPort = dbPort;
    }

    /** Prepares the instance directory, then starts the container with the web applications. */
    public void start() throws Exception {
        // Only set when the caller has not already chosen a logging class.
        if (System.getProperty("org.eclipse.jetty.util.log.class") == null) {
            // the container logs to the standard error, whatever logging the libraries bring
            System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        }
        File conf = new File(home, "conf");
        // conf/ is filled only once: after that an existing conf/ is kept as it is, even when the
        // shipped files change.
        if (!conf.isDirectory()) {
            String shipped = System.getProperty("lmt.conf",
                    new File(source.getParentFile(), "core/conf").getPath());
            // Copied in order without replacing, so the first directory that supplies a file wins,
            // and source/conf only adds files the others lack.
            for (String dir : shipped.split(File.pathSeparator)) {
                copyTree(new File(dir), conf, false);
            }
            copyTree(new File(source, "conf"), conf, false);
        }
        if (System.getProperty("tivoli.common.dir") == null) {
            // Keeps a directory the caller chose; otherwise logs go under home/logs.
            System.setProperty("tivoli.common.dir", new File(home, "logs").getPath());
        }
        // Written even when already set, so the property always matches the password used below.
        System.setProperty(KEY_STORE_PWD_PROPERTY, keyStorePassword);
        // where the application server's admin client (its stand-in) finds the instance's configuration
        System.setProperty("lmt.home", home.getPath());
        // The stores are made before the container because the TLS factory below needs the key
        // store path.
        File keyStore = makeKeyStore(new File(home, "keystore"));
        Properties auth = authenticationEntry(new File(conf, "jaasauth.properties"));
        // The database user and password come from the authentication file, which gets default
        // values on the first start.
        pool = createDatabase(new File(home, "db"), auth.getProperty("LMT_JAAS_Auth.userId"),
                auth.getProperty("LMT_JAAS_Auth.password"));
        // Serving reads the same db directory that createDatabase just filled.
        serveDatabase(new File(home, "db"));

        server = new Server();
        // Adds the environment and plus configurations after the fragment step, so each web
        // application gets the JNDI resources bound in webApp.
        Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
                "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        // One login realm for the whole server, read from conf/realm.properties.
        server.addBean(new HashLoginService("LMT", new File(conf, "realm.properties").getPath()));

        HttpConfiguration http = new HttpConfiguration();
        // Tells the plain connector which port to redirect requests that need a secure channel to.
        http.setSecurePort(httpsPort);
        ServerConnector plain = new ServerConnector(server, new HttpConnectionFactory(http));
        plain.setHost(host);
        plain.setPort(httpPort);
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(keyStore.getPath());
        ssl.setKeyStorePassword(keyStorePassword);
        ssl.setKeyStoreType("PKCS12");
        HttpConfiguration https = new HttpConfiguration(http);
        // false turns off the SNI host check, so clients may connect by any host name while the
        // certificate names localhost.
        https.addCustomizer(new SecureRequestCustomizer(false));
        ServerConnector secure = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"),
                new HttpConnectionFactory(https));
        secure.setHost(host);
        secure.setPort(httpsPort);
        // Order matters: getHttpPort reads index 0 and getHttpsPort reads index 1.
        server.setConnectors(new Connector[] { plain, secure });

        ContextHandlerCollection contexts = new ContextHandlerCollection();
        WebAppContext admin = webApp("admin", "/ibm/lmt", new File(source, "src/main/webapp"));
        // the console's pages (jsp/): the container's JSP engine
        admin.setAttribute("org.apache.tomcat.InstanceManager", new SimpleInstanceManager());
        // Runs the JSP engine's initializer when the admin context starts, so the console's JSP
        // pages compile.
        admin.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
        WebAppContext msghandler = webApp("msghandler", "/msghandler", new File(source, "src/main/msghandler"));
        // the agents fetch the files the code writes under its web documents (catalog images,
        // msghandler/webdoc/agent/...) at the addresses it hands out, /msghandler/agent/...
        File msgDir = new File(home, "msghandler");
        // Static files are looked up first in the instance's msghandler directory and then in its
        // webdoc, so /msghandler/agent/x resolves to webdoc/agent/x.
        msghandler.setBaseResource(new ResourceCollection(new String[] { msgDir.getPath(),
                new File(msgDir, "webdoc").getPath() }));
        contexts.addHandler(admin);
        contexts.addHandler(msghandler);
        server.setHandler(contexts);
        // Both main applications start here; their class loaders exist only after this call.
        server.start();

        // the runtime stub forwards into the message handler's context, which it finds through
        // the message handler's classes: it shares their class loader
        WebAppContext stub = new WebAppContext();
        File stubDir = new File(home, "slmruntime");
        // Replaced on every start, like the web applications.
        copyTree(new File(source, "src/main/slmruntime"), stubDir, true);
        stub.setContextPath("/slmruntime");
        stub.setResourceBase(stubDir.getPath());
        stub.setTempDirectory(new File(home, "work/slmruntime"));
        // Shared class loader, so classes and static state are the message handler's, not copies.
        stub.setClassLoader(msghandler.getClassLoader());
        // no name space of its own: it has no references, and the class loader's is the message
        // handler's
        stub.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
                new MetaInfConfiguration(), new FragmentConfiguration(), new JettyWebXmlConfiguration() });
        contexts.addHandler(stub);
        // The collection is already running, so the newly added context has to be started by hand.
        stub.start();
    }

    /**
     * A web application from the shipped directory, copied into the instance directory (the code
     * takes its base path from the copy), with its own class loader on the program's class path,
     * bound to the container's data sources, work manager and timer managers.
     */
    private WebAppContext webApp(String name, String contextPath, File shipped) throws Exception {
        File dir = new File(home, name);
        // Shipped files replace the instance copies on every start; files that exist only in the
        // instance stay.
        copyTree(shipped, dir, true);
        // and the files the build makes for it (target/webapps/admin: the stand-alone scanner package)
        copyTree(new File(source, "target/webapps/" + name), dir, true);
        // the code makes its product key store (keys.jks, at the first start) in WEB-INF/conf
        // (EncryptionAlgorithm) and reads it in its configuration directory (SlmRoot, baseConfPath:
        // the instance's conf/): WEB-INF/conf is a link to conf/, one store for both applications
        Path webConf = new File(dir, "WEB-INF/conf").toPath();
        // NOFOLLOW_LINKS: an existing link, even a broken one, counts as present and is left
        // alone; the parent WEB-INF must already exist from the copy.
        if (!Files.exists(webConf, LinkOption.NOFOLLOW_LINKS)) {
            // A relative target, e.g. home/admin/WEB-INF/conf pointing at ../../conf, so the link
            // still works if the whole instance directory moves.
            Files.createSymbolicLink(webConf, webConf.getParent().relativize(new File(home, "conf").toPath()));
        }
        // the agents' files (catalog images, the installer's work files) and the imported catalog
        // (ImportCanonicalAction)
        new File(dir, "webdoc/agent").mkdirs();
        new File(dir, "catalog").mkdirs();
        WebAppContext webApp = new WebAppContext();
        // Registered by name right away, for getClassLoader.
        webApps.put(name, webApp);
        webApp.setContextPath(contextPath);
        webApp.setResourceBase(dir.getPath());
        webApp.setTempDirectory(new File(home, "work/" + name));
        // Web-application-first class loading: the application's own classes win over the server's
        // class path, except the system classes added below.
        webApp.setParentLoaderPriority(false);
        // The filtered program class path becomes each application's extra class path, so each one
        // loads its own copies of those classes.
        webApp.setExtraClasspath(applicationClassPath());
        // CommonJ objects made by the container keep the container's types
        webApp.addSystemClass("commonj.");
        // These prefixes load from the server, so objects made there match the types the
        // application sees; the "-javax.olap." entry that follows removes javax.olap from the
        // system classes, so the application loads it itself.
        webApp.addSystemClass("container.commonj.");
        // the report runtime's own javax.olap classes extend its exceptions: they load beside them
        webApp.addSystemClass("-javax.olap.");
        // A failure during startup marks this context unavailable instead of stopping the whole
        // server from starting.
        webApp.setThrowUnavailableOnStartupException(false);
        // the session keeps its id when the user logs in (the console's pages send it back with
        // each request, CrossSiteRequestForgeryFilter)
        webApp.getSecurityHandler().setSessionRenewedOnAuthentication(false);
        for (String jndiName : DATA_SOURCES) {
            // All four names point to the same pool.
            new Resource(webApp, jndiName, pool);
        }
        // One work manager per application, named after it, e.g. admin-work.
        WorkManager workManager = new PooledWorkManager(name + "-work", 10);
        managers.add(workManager);
        new Resource(webApp, WORK_MANAGER, workManager);
        for (String timer : TIMER_MANAGERS) {
            // One timer manager per name, for each application.
            TimerManager timerManager = new ScheduledTimerManager(name + "-" + timer.substring(3), 4);
            managers.add(timerManager);
            new Resource(webApp, timer, timerManager);
        }
        return webApp;
    }

    /** The program's class path less the container's own jars (its JSP engine too). */
    private static String applicationClassPath() {
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            String file = new File(entry).getName();
            // Skips empty entries and, by file-name prefix, the jars of the container, the servlet
            // API and the JSP and EL engines, so the applications use the server's copies of
            // those.
            if (entry.isEmpty() || file.startsWith("jetty-") || file.startsWith("javax.servlet-api")
                    || file.startsWith("apache-jsp") || file.startsWith("apache-el") || file.startsWith("ecj-")) {
                continue;
            }
            // Comma-separated, the form setExtraClasspath takes: entries a.jar and b.jar give
            // "a.jar,b.jar".
            classPath.append(classPath.length() == 0 ? "" : ",").append(entry);
        }
        return classPath.toString();
    }

    /**
     * The HTTPS key store (a self-signed certificate for localhost), and beside it the trust store
     * that the command line and agents can take; both made with keytool when missing.
     */
    private File makeKeyStore(File dir) throws IOException, InterruptedException {
        File keyStore = new File(dir, "server.p12");
        File trustStore = new File(dir, "trust.p12");
        // Only the key store is checked; the trust store is made only together with it.
        if (keyStore.exists()) {
            return keyStore;
        }
        dir.mkdirs();
        File cert = new File(dir, "server.cer");
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", keyStorePassword);
        // The certificate alone goes into trust.p12, so clients can trust this server without
        // holding its private key.
        keytool("-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", keyStorePassword,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", keyStorePassword);
        return keyStore;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        // Uses the keytool of the running Java installation, not whichever one the PATH finds
        // first.
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) {
            command.add(arg);
        }
        // keytool's output goes to the server's console; a nonzero exit aborts start and names the
        // subcommand that failed.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed");
        }
    }

    /**
     * The JAAS authentication entry LMT_JAAS_Auth of the data sources, the database's user and
     * password (dbpasswd changes its password through the application server's admin client, whose
     * stand-in keeps the entries in this file), written at the first start with the user the
     * database is made with.
     */
    private static Properties authenticationEntry(File file) throws IOException {
        Properties entry = new Properties();
        // First start only: the file is written with a default user and password, then read back
        // like on any later start.
        if (!file.exists()) {
            entry.setProperty("LMT_JAAS_Auth.userId", "lmt");
            entry.setProperty("LMT_JAAS_Auth.password", "lmt");
            try (OutputStream out = new FileOutputStream(file)) {
                entry.store(out, "JAAS authentication entries of the server's data sources: <alias>.userId, <alias>.password");
            }
        }
        try (InputStream in = new FileInputStream(file)) {
            // Read from the file every time, so a password changed there takes effect at the next
            // start.
            entry.load(in);
        }
        return entry;
    }

    /**
     * The database (H2 in its DB2 mode; the code names columns GROUP, KEY, MONTH, UNKNOWN and
     * VALUE), made on the first start from the schema and start rows the code ships (db/schema.sql,
     * db/data.sql on the class path), and its connection pool, whose connections the DB2 JDBC
     * driver opens (jdbc:db2:&lt;file&gt;).
     */
    private static JdbcConnectionPool createDatabase(File dir, String user, String password) throws Exception {
        // MODE=DB2 accepts DB2 syntax, nulls sort high, and the listed words can be used as plain
        // column names.
        String url = "jdbc:h2:" + new File(dir, "lmt").getAbsolutePath() + ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH"
                + ";NON_KEYWORDS=GROUP,KEY,MONTH,UNKNOWN,VALUE";
        // H2 keeps this database in lmt.mv.db, so its presence means the scripts have already run.
        boolean created = new File(dir, "lmt.mv.db").exists();
        if (!created) {
            dir.mkdirs();
            // The first connection creates the database, with the given user as its owner.
            try (Connection connection = DriverManager.getConnection(url, user, password)) {
                runScript(connection, "db/schema.sql");
                runScript(connection, "db/data.sql");
            }
        }
        // The pool opens connections through Db2ModeDataSource on a jdbc:db2: URL naming the same
        // file, not through the H2 URL above.
        JdbcConnectionPool pool = JdbcConnectionPool.create(new Db2ModeDataSource("jdbc:db2:"
                + new File(dir, "lmt").getAbsolutePath(), user, password));
        // At most 50 connections open at once, across both applications and all four names.
        pool.setMaxConnections(50);
        return pool;
    }

    /**
     * Serves the database on localhost at the DB2 port under the database name the code reports
     * (TLMA), for the programs that reach it as DB2 (jdbc:db2://localhost:port/TLMA through the
     * DB2 JDBC driver). A port taken is reported, and the server runs on without it.
     */
    private void serveDatabase(File dir) throws Exception {
        if (dbPort < 0) {
            return;
        }
        try {
            // -key maps the database name clients ask for to lmt under the base directory, so they
            // reach db/lmt.
            dbServer = org.h2.tools.Server.createTcpServer("-tcpPort", String.valueOf(dbPort), "-baseDir",
                    dir.getAbsolutePath(), "-key", TLCMConstants.DB_NAME, "lmt").start();
        } catch (SQLException e) {
            // A taken port is only reported; start continues without the TCP server and dbServer
            // stays null.
            System.err.println("The database is not served at port " + dbPort + ": " + e.getMessage());
        }
    }

    private static void runScript(Connection connection, String resource) throws Exception {
        InputStream in = LmtServer.class.getClassLoader().getResourceAsStream(resource);
        // A script missing from the class path is skipped, so without both scripts the database
        // starts empty.
        if (in == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(connection, reader);
        }
    }

    /** Copies the files of a directory tree; existing files are replaced only when asked. */
    private static void copyTree(File from, File to, boolean replace) throws IOException {
        // A missing source directory copies nothing and raises no error.
        if (!from.isDirectory()) {
            return;
        }
        final Path root = from.toPath();
        try (Stream<Path> paths = Files.walk(root)) {
            // Files.walk lists a parent before its children, so each directory exists before its
            // files are copied into it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Resolved from the string form, which works even when the two paths belong to
                // different file systems.
                Path target = to.toPath().resolve(root.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else if (replace || !Files.exists(target)) {
                    // REPLACE_EXISTING only matters when replace is true; otherwise the target is
                    // already known to be absent.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The port the HTTP connector listens on (the one picked when 0 was asked). */
    public int getHttpPort() {
        // Index 0 is the plain connector; getLocalPort gives the bound port, including the one
        // picked when 0 was asked.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public int getHttpsPort() {
        // Index 1 is the TLS connector.
        return ((ServerConnector) server.getConnectors()[1]).getLocalPort();
    }

    public File getHome() {
        return home;
    }

    /** The container's data source on the database. */
    public DataSource getDataSource() {
        return pool;
    }

    /** The class loader of a web application (admin, msghandler), which holds its classes. */
    public ClassLoader getClassLoader(String webApp) {
        // Only admin and msghandler are kept; any other name finds nothing in the map and throws
        // NullPointerException.
        return webApps.get(webApp).getClassLoader();
    }

    public void stop() throws Exception {
        // The container stops first, so no request can still use the pool or the managers while
        // they shut down.
        server.stop();
        // Work managers are kept in the list but not stopped here.
        for (Object manager : managers) {
            if (manager instanceof TimerManager) {
                ((TimerManager) manager).stop();
            }
        }
        // The pool is disposed before the TCP server, so the pool's connections close first.
        pool.dispose();
        if (dbServer != null) {
            dbServer.stop();
        }
    }
}
