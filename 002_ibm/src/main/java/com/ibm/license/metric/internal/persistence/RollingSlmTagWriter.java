package com.ibm.license.metric.internal.persistence;

import com.ibm.license.metric.Metric;
import com.ibm.license.metric.MetricPersistenceException;
import com.ibm.license.metric.ProductInstance;
import com.ibm.license.metric.internal.Copyright;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * Rolling file writer implementation for writing slmtag and slmtag raw files.
 */
public class RollingSlmTagWriter extends RollingFileWriter {

    static final String COPYRIGHT = Copyright.COPYRIGHT;

    /** The UTF-8 characters set, used for writing slmtag file. */
    private static final String CHARSET = "UTF-8"; //$NON-NLS-1$

    /** Final metrics file extension. */
    public static final String SLMTAG_EXTENSION = "slmtag"; //$NON-NLS-1$

    /** Raw metrics file extension. */
    public static final String SLMTAGRAW_EXTENSION = "slmtagraw"; //$NON-NLS-1$

    /**
     * Creates an instance of a rolling file writer for writing to slmtag or
     * slmtagraw files. Rolling is performed by rolling over the generated
     * files.
     *
     * @param productInstance product instance for which the metrics are being
     *            reported
     * @param outputFile the parent directory for storing the slm tag files
     * @param maxFileSize the maximum size of a file
     * @param maxFileNumber the maximum slm tag file number
     * @param finalMetrics if set to true, final metrics file will be written
     *            to. Otherwise the instance will be writing to raw metrics file
     * @throws MetricPersistenceException problem with the provided product data
     * @throws UnsupportedEncodingException file encoding is incorrect
     */
    public RollingSlmTagWriter(ProductInstance productInstance,
        String outputFile, int maxFileSize, int maxFileNumber,
        boolean finalMetrics) throws UnsupportedEncodingException,
        MetricPersistenceException {
        // Each file starts with the SchemaVersion element, a newline and the Product block, and
        // that section counts against maxFileSize. Arguments are evaluated left to right, so the
        // base name is computed before getEntry validates the GUID. The superclass takes
        // maxFileNumber before maxFileSize, the reverse of this constructor's order.
        super(productInstance.getSlmtagFileBaseName(),
            finalMetrics ? SLMTAG_EXTENSION : SLMTAGRAW_EXTENSION, new File(
                outputFile), maxFileNumber, maxFileSize, CHARSET, SlmtagElements
                .getSchemaTag()
                + '\n'
                + SlmtagElements.getEntry(productInstance));
    }

    /**
     * Logs a metric into the slmtag or slmtagraw file.
     *
     * @param metric metric to be logged
     * @throws MetricPersistenceException the metric is invalid or cannot be
     *             written
     */
    public void logMetric(final Metric metric)
        throws MetricPersistenceException {
        try {
            // Each metric becomes one entry, preceded by a newline added by write. A
            // MetricPersistenceException from validation or rolling passes through unchanged.
            write(SlmtagElements.getEntry(metric));
        } catch (final IOException e) {
            // Only the I/O case gets an added message. The security exception is wrapped as is.
            throw new MetricPersistenceException(
                "An error occured when persisting metric values.", e); //$NON-NLS-1$
        } catch (final GeneralSecurityException e) {
            throw new MetricPersistenceException(e);
        }
    }

}
