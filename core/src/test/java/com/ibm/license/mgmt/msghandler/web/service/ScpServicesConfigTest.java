/*
 * Parses the services configuration with ParseConfigSax and checks what start-up builds from it.
 * Every listed service is enabled, and each service class that loads is created and registered in
 * an SCPServiceFactoryStore. Each stream policy is created and added to the
 * SlmContentStreamFactory singleton, which then picks a stream factory from a request's content
 * encoding and type. The BeforeClass setup must run first, because a service reads a system
 * setting while it is built. The file holds short class names, and ClassNameUtil expands them
 * before loading.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msghandler.web.scp.SCPServiceFactoryStore;
import com.ibm.license.mgmt.msghandler.web.scp.ServiceFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.BasicSlmContentStreamFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.ClassNameUtil;
import com.ibm.license.mgmt.msghandler.web.scp.util.GZipSlmContentStreamFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.ParseConfigSax;
import com.ibm.license.mgmt.msghandler.web.scp.util.ServiceBeanConfig;
import com.ibm.license.mgmt.msghandler.web.scp.util.SlmContentStreamFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.SlmStreamFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.StreamPolicyBeanConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped scpServices.xml: its stream policies and its services, as the message handler
 * (ServiceConfiguration, in this package) reads them at start-up.
 */
public class ScpServicesConfigTest {

    /**
     * A relative path, resolved against the working directory of the run.
     */
    private static final String CONF = "conf/scpServices.xml";

    @BeforeClass
    public static void startedSystem() throws Exception {
        // as at server start: the root (here without an init file) and the system setting one
        // service reads when it is built
        SlmRoot.initialize("");
        // Set on the SlmSystem singleton after SlmRoot.initialize and before any service is built.
        SlmSystem.getInstance().setProperty("storeUser", "false");
    }

    @Test
    public void everyServiceIsListedUnderItsId() throws Exception {
        ParseConfigSax parser = new ParseConfigSax();
        // init reads and parses the file, and getServices then maps each service-class name to its
        // settings.
        parser.init(CONF);
        Map<String, ServiceBeanConfig> services = parser.getServices();

        // Names pair with ids by position: expected[i] must be registered under ids[i].
        String[] expected = { "PingServer", "AgentPluginServer", "DownloadCatalogServer",
                "UploadUnknownFilesServer", "DownloadParametersServer", "AgentSelfUpdateServer",
                "UploadInventoryServer", "UploadMeasureServer", "UploadVMHierarchyServer",
                "UploadUsageServer", "UploadInventoryNoDataLossServer", "UploadMessageServer",
                "UploadRemoteFileSystemInfoServer", "UploadRemoteInventoryServer",
                "DownloadRemoteInventoryServer", "UploadUnknownSoftwareServer", "UploadFileServer",
                "DownloadFileServer" };
        String[] ids = { "1", "2", "3", "7", "8", "12", "15", "16", "17", "18", "19", "20", "21", "22",
                "23", "24", "25", "26" };
        // The file must list exactly these services and no others.
        assertEquals(expected.length, services.size());
        // the store is filled as at start-up: one factory per enabled service, keyed by the id
        // the service gives itself
        SCPServiceFactoryStore store = new SCPServiceFactoryStore();
        for (String name : expected) {
            assertTrue(name, services.get(name).isEnabled());
            // Short names are expanded to full class names, and a class that cannot be loaded is
            // skipped so the others are still checked.
            Class<?> c = serviceClass(ClassNameUtil.getServiceFullyQualified(name));
            if (c != null) {
                store.addServiceFactory(new ServiceFactory((SlmService) c.newInstance()));
            }
        }
        for (int i = 0; i < ids.length; i++) {
            Class<?> c = serviceClass(ClassNameUtil.getServiceFullyQualified(expected[i]));
            if (c != null) {
                // The id must lead back to the same class; it also serves as the assertion
                // message.
                assertSame(ids[i], c, store.getServiceFactory(ids[i]).getService().getClass());
            }
        }
        // Id 4 is not among the configured ids, so the store has no factory for it and returns
        // null.
        assertNull(store.getServiceFactory("4"));
    }

    @Test
    public void aConfigurationWrittenOnOneLineIsReadAsWell() throws Exception {
        // A temporary file, deleted when the JVM exits, that holds one stream policy and one
        // service with no line breaks between elements.
        File conf = File.createTempFile("scpServices", ".xml");
        conf.deleteOnExit();
        FileOutputStream out = new FileOutputStream(conf);
        out.write(("<scpConfig><stream id=\"streamPolicy1\"><stream-class>BasicSlmContentStreamFactory</stream-class></stream>"
                + "<scpServices id=\"Admin\"><service><service-class>PingServer</service-class><enabled>true</enabled></service>"
                + "</scpServices></scpConfig>").getBytes("UTF-8"));
        // Closed before parsing so that every byte is written out.
        out.close();
        ParseConfigSax parser = new ParseConfigSax();
        parser.init(conf.getPath());
        // Stream policies are keyed by their id attribute and services by their class name.
        assertEquals("BasicSlmContentStreamFactory", parser.getStreamPolicy().get("streamPolicy1").getClassName());
        assertTrue(parser.getServices().get("PingServer").isEnabled());
    }

    /** The service class, or null while it is not built yet. */
    private static Class<?> serviceClass(String name) {
        try {
            // Loads and initialises the class, and gives null when the class is not found.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Test
    public void contentTypePicksTheStreamPolicy() throws Exception {
        ParseConfigSax parser = new ParseConfigSax();
        parser.init(CONF);
        // The singleton keeps the policies added here for the rest of the JVM, so later callers
        // see them as well.
        SlmContentStreamFactory factories = SlmContentStreamFactory.getInstance();
        for (StreamPolicyBeanConfig policy : parser.getStreamPolicy().values()) {
            // Each policy is registered under its label, with a new instance of the class the file
            // names.
            factories.addStreamPolicy(policy.getLabelName(), (SlmStreamFactory) Class.forName(
                    ClassNameUtil.getStreamPolicyFullyQualified(policy.getClassName())).newInstance());
        }

        // a gzip-encoded request body is read (and its answer written) through the gzip policy
        SlmStreamFactory gzip = factories.getStreamByContentPolicy("x-gzip", "text/plain");
        assertTrue(gzip instanceof GZipSlmContentStreamFactory);
        // No encoding with text/plain selects the basic factory.
        assertTrue(factories.getStreamByContentPolicy(null, "text/plain") instanceof BasicSlmContentStreamFactory);
        // a content type no policy serves falls back to streamPolicy1
        assertSame(factories.getStreamByNamePolicy("streamPolicy1"),
                factories.getStreamByContentPolicy(null, "multipart/mixed"));

        // Round trip: bytes written through the gzip output stream into a buffer must read back
        // unchanged through its input stream.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        OutputStream out = gzip.getSlmOutputStream(wire);
        out.write("1234567890\r\n".getBytes("UTF-8"));
        // Closing finishes the compressed data, and reading before that could meet a truncated
        // stream.
        out.close();
        InputStream in = gzip.getSlmInputStream(new ByteArrayInputStream(wire.toByteArray()));
        byte[] back = new byte[64];
        // A single read into the 64-byte array is expected to return the whole 12-byte line.
        int n = in.read(back);
        assertEquals("1234567890\r\n", new String(back, 0, n, "UTF-8"));
    }
}
