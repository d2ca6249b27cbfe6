/*
 * Builds a file-based H2 database from the classpath schema and start data, binds it under the
 * server's data source name, brings up logging, the instance folder and system settings, then
 * renders the scan groups screen and inspects the task left on the user.
 */
package com.ibm.license.mgmt.ui.swscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.log.PDLogger;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scan groups screen as the portlet host shows it: on the shipped schema and start rows the
 * screen builds its own task (not the error panel), with no error message, and the task renders.
 */
public class SoftwareScansAppTest {

    /**
     * One temporary folder for the class holds the database files, the instance folder and the log
     * folder.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void database() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        // DB2 mode with nulls sorting high, and the listed words allowed as plain identifiers.
        ds.setURL("jdbc:h2:" + dir.getRoot().getAbsolutePath() + "/lmt;MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;"
                + "NON_KEYWORDS=GROUP,KEY,MONTH,UNKNOWN,VALUE;AUTO_SERVER=FALSE");
        Connection c = ds.getConnection();
        Statement s = c.createStatement();
        // The schema must exist before its start rows load, hence the order of the two scripts.
        s.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql'");
        s.execute("RUNSCRIPT FROM 'classpath:/db/data.sql'");
        // a catalog was imported
        s.executeUpdate("UPDATE adm.swcat_control SET ctrl_value = '2012-06-01 00:00:00.000' WHERE name = 'LAST_DATA_MODIFICATION'");
        // Committed before closing so later connections through the bound data source see the
        // rows.
        c.commit();
        c.close();

        LoggingHandler.getInstance().initExternal(new PDLogger(), new PDLogger());
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        // Bound under the name the server code looks up, so its data access reaches this database.
        new InitialContext().rebind("java:comp/env/jdbc/DA_DS_Ref", ds);

        // the instance directory, its message log and the system settings, as the server's start
        // makes them
        File instance = dir.newFolder("admin");
        new File(instance, "conf").mkdirs();
        Files.copy(SoftwareScansAppTest.class.getResourceAsStream("/conf/log.properties"),
                new File(instance, "conf/log.properties").toPath());
        System.setProperty("tivoli.common.dir", dir.newFolder("logs").getPath());
        // SlmRoot must be initialized with the instance path before getInstance, whose log and
        // conf locations feed the log manager below.
        SlmRoot.initialize(instance.getPath());
        SlmRoot root = SlmRoot.getInstance();
        ItlmLogManager.createInstance(root.getLogFileLocation() + "trace", root.getLogFileLocation() + "message",
                root.getConfFileLocation(), 0, null);
        SlmSystem.getInstance().loadProperties();
    }

    /** A render request of a user without authentication (security off), with no parameters. */
    private static RenderRequest request() {
        // Every method but getParameterMap and getLocale answers null, so the screen sees no
        // parameters, no authenticated user and US English.
        return (RenderRequest) Proxy.newProxyInstance(RenderRequest.class.getClassLoader(),
                new Class<?>[] { RenderRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getParameterMap")) {
                            return Collections.emptyMap();
                        }
                        if (method.getName().equals("getLocale")) {
                            return Locale.US;
                        }
                        return null;
                    }
                });
    }

    /** A render response that leaves the URLs it encodes as they are. */
    private static RenderResponse response() {
        return (RenderResponse) Proxy.newProxyInstance(RenderResponse.class.getClassLoader(),
                new Class<?>[] { RenderResponse.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // encodeURL returns its argument unchanged, so rendered links keep their
                        // raw URLs.
                        return method.getName().equals("encodeURL") ? args[0] : null;
                    }
                });
    }

    @Test
    public void screenBuildsItsTaskAndRenders() {
        SoftwareScansApp app = new SoftwareScansApp();
        // The user is created with the app before request, response and render are set, and its
        // current task is the one read afterwards.
        DrPortletUser user = new DrPortletUser("admin", Locale.US, app, "/lmt");
        app.setRequest(request());
        app.setResponse(response());
        app.render("view");

        UserTaskManager task = user.getCurrentTask();
        assertEquals("com.ibm.license.mgmt.ui.swscan.SoftwareScans", task.getTaskName());
        assertTrue(task.getDataObjects()[0] instanceof SoftwareScansPanelBean);
        // Any task information at all fails the test, with its message as the reason.
        for (TaskInformation ti : task.getTaskInformation()) {
            throw new AssertionError(ti.getMessage());
        }
        // The rendered markup must contain the main panel.
        assertTrue(task.render().contains("data-panel=\"PanelMain\""));
    }
}
