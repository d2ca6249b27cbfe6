package com.ibm.license.mgmt.msghandler.web.scp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;

/**
 * The shipped scpServices.xml: its stream policies and its services, as the message handler
 * reads them at start-up.
 */
public class ScpServicesConfigTest {

    private static final String CONF = "conf/scpServices.xml";

    @Test
    public void everyServiceIsListedAndEnabled() {
        ParseConfigSax parser = new ParseConfigSax();
        parser.init(CONF);
        Map<String, ServiceBeanConfig> services = parser.getServices();

        String[] expected = { "PingServer", "AgentPluginServer", "DownloadCatalogServer",
                "UploadUnknownFilesServer", "DownloadParametersServer", "AgentSelfUpdateServer",
                "UploadInventoryServer", "UploadMeasureServer", "UploadVMHierarchyServer",
                "UploadUsageServer", "UploadInventoryNoDataLossServer", "UploadMessageServer",
                "UploadRemoteFileSystemInfoServer", "UploadRemoteInventoryServer",
                "DownloadRemoteInventoryServer", "UploadUnknownSoftwareServer", "UploadFileServer",
                "DownloadFileServer" };
        assertEquals(expected.length, services.size());
        for (String name : expected) {
            assertTrue(name, services.get(name).isEnabled());
            assertEquals("com.ibm.license.mgmt.msghandler.web.service." + name,
                    ClassNameUtil.getServiceFullyQualified(name));
        }
    }

    @Test
    public void contentTypePicksTheStreamPolicy() throws Exception {
        ParseConfigSax parser = new ParseConfigSax();
        parser.init(CONF);
        SlmContentStreamFactory factories = SlmContentStreamFactory.getInstance();
        for (StreamPolicyBeanConfig policy : parser.getStreamPolicy().values()) {
            factories.addStreamPolicy(policy.getLabelName(), (SlmStreamFactory) Class.forName(
                    ClassNameUtil.getStreamPolicyFullyQualified(policy.getClassName())).newInstance());
        }

        // a gzip-encoded request body is read (and its answer written) through the gzip policy
        SlmStreamFactory gzip = factories.getStreamByContentPolicy("x-gzip", "text/plain");
        assertTrue(gzip instanceof GZipSlmContentStreamFactory);
        assertTrue(factories.getStreamByContentPolicy(null, "text/plain") instanceof BasicSlmContentStreamFactory);
        // a content type no policy serves falls back to streamPolicy1
        assertSame(factories.getStreamByNamePolicy("streamPolicy1"),
                factories.getStreamByContentPolicy(null, "multipart/mixed"));

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        OutputStream out = gzip.getSlmOutputStream(wire);
        out.write("1234567890\r\n".getBytes("UTF-8"));
        out.close();
        InputStream in = gzip.getSlmInputStream(new ByteArrayInputStream(wire.toByteArray()));
        byte[] back = new byte[64];
        int n = in.read(back);
        assertEquals("1234567890\r\n", new String(back, 0, n, "UTF-8"));
    }
}
