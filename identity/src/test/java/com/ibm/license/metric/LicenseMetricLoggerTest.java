/*
 * Points LicenseMetricLogger at a temporary folder and logs one authorized-user metric for a
 * product instance. It then checks that exactly one .slmtag file appears and that it holds the
 * product id, the metric type and the value.
 */
package com.ibm.license.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseMetricLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesSlmTagFile() throws Exception {
        File dir = tmp.newFolder("slm");
        // The configuration is set on the class before getLogger is called, so the logger writes
        // into dir.
        LicenseMetricLogger.setLoggerConfiguration(new LoggerConfiguration(dir.getPath(), 1048576, 10));
        ProductInstance product = new ProductInstance("0123456789abcdef0123456789abcdef", "Test product", "1.0", "/opt/test");

        LicenseMetricLogger.getLogger(product).log(new Metric(Metric.AUTHORIZED_USER, "42", new Date()));

        // Only files ending in .slmtag count; anything else the logger leaves in dir is ignored.
        File[] tags = dir.listFiles((d, name) -> name.endsWith(".slmtag"));
        // Exactly one tag file must come from a single logged metric.
        assertEquals(1, tags.length);
        String text = new String(Files.readAllBytes(tags[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("0123456789abcdef0123456789abcdef"));
        assertTrue(text, text.contains("AUTHORIZED_USER"));
        assertTrue(text, text.contains("42"));
    }
}
