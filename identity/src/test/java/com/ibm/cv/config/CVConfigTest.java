/*
 * Builds a minimal servlet-container home in a temporary folder and checks two configuration paths
 * against it. One path is a command-line program that adds a data source to the server and context
 * files. The other is a config object that writes database settings into a properties file and the
 * server file, and a second object then reads them back.
 */
package com.ibm.cv.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CVConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only conf and the web app's WEB-INF exist, and server.xml has no naming resources yet, so
     * any resource the tests find was added by the code under test.
     */
    private File tomcatHome() throws Exception {
        File home = tmp.newFolder("tomcat");
        new File(home, "conf").mkdirs();
        new File(home, "webapps/cvsvc/WEB-INF").mkdirs();
        Files.write(new File(home, "conf/server.xml").toPath(),
                    "<Server port=\"8005\"><Service name=\"Catalina\"/></Server>".getBytes(StandardCharsets.UTF_8));
        return home;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void configXmlProgramAddsDataSource() throws Exception {
        File home = tomcatHome();

        CVConfigXML.main(new String[] { home.getPath() });

        String server = read(new File(home, "conf/server.xml"));
        assertTrue(server, server.contains("<GlobalNamingResources><Resource"));
        assertTrue(server, server.contains("name=\"jdbc/CVDB1\""));
        // The program keeps a backup of server.xml next to the edited file.
        assertTrue(new File(home, "conf/server.xml.bak").exists());
        String context = read(new File(home, "conf/context.xml"));
        assertTrue(context, context.contains("<ResourceLink global=\"jdbc/CVDB1\" name=\"jdbc/CVDB1\""));
    }

    @Test
    public void serverConfigIsSetStoredAndLoadedAgain() throws Exception {
        File home = tomcatHome();
        CVServerConfig config = new CVServerConfig("tomcat", home.getPath(), CVServerConfig.CATALINA_HOME, null);
        config.load();
        config.setConfigProperty(CVServerConfig.dbtype, "oracle");
        config.setConfigProperty(CVServerConfig.dburl, "jdbc:oracle:thin:@localhost:1521:CV");
        config.setConfigProperty(CVServerConfig.dbpassword, "secret");
        config.store("test");

        Properties stored = new Properties();
        // The classes folder is not created by tomcatHome, so store has to create it for this file
        // to exist.
        FileInputStream in = new FileInputStream(new File(home, "webapps/cvsvc/WEB-INF/classes/KMIPServer.properties"));
        stored.load(in);
        in.close();
        // The driver class is derived from the oracle dbtype; it is never set directly.
        assertEquals("oracle.jdbc.OracleDriver", stored.getProperty("dbdriver"));
        // The password is not stored as given; the test only checks that it starts with the
        // versioned prefix.
        assertTrue(stored.getProperty("dbpassword").startsWith("<cvsm-v1>"));
        // store also writes a data source named jdbc/CVDB into server.xml, which differs from the
        // jdbc/CVDB1 that the program adds.
        assertTrue(read(new File(home, "conf/server.xml")).contains("name=\"jdbc/CVDB\""));

        // A second object reads the stored files back, so the round trip cannot rely on state held
        // in the first object.
        CVServerConfig again = new CVServerConfig("tomcat", home.getPath(), CVServerConfig.CATALINA_HOME, null);
        again.load();
        again.validate();
        again.store("again");
        stored.load(new FileInputStream(new File(home, "webapps/cvsvc/WEB-INF/classes/KMIPServer.properties")));
        assertEquals("jdbc:oracle:thin:@localhost:1521:CV", stored.getProperty("dburl"));
    }
}
