package com.ibm.license.metric.internal.persistence;

import com.ibm.license.metric.Metric;
import com.ibm.license.metric.MetricPersistenceException;
import com.ibm.license.metric.ProductInstance;
import com.ibm.license.metric.internal.Copyright;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;

/**
 * Builder of the SLM tag elements.
 * <p>
 * Null element values are processed anyway and result in empty elements.
 * Mandatory data is validated: the metric type, value, start time and end
 * time in {@link #getEntry(Metric)}, and the product GUID in
 * {@link #getEntry(ProductInstance)}. If the data is incorrect then
 * {@link MetricPersistenceException} is thrown.
 */
public class SlmtagElements {

    static final String COPYRIGHT = Copyright.COPYRIGHT;

    /* Constant XML tags. */
    /** The metric tag. */
    private static final String TAG_METRIC = "Metric"; //$NON-NLS-1$
    /** Metric type tag. */
    private static final String TAG_TYPE = "Type"; //$NON-NLS-1$
    /** Metric sub type tag. */
    private static final String TAG_SUB_TYPE = "SubType"; //$NON-NLS-1$
    /** Metric value tag. */
    private static final String TAG_VALUE = "Value"; //$NON-NLS-1$
    /** Metric period tag. */
    private static final String TAG_PERIOD = "Period"; //$NON-NLS-1$
    /** Metric period's start time tag. */
    private static final String TAG_START_TIME = "StartTime"; //$NON-NLS-1$
    /** Metric period's end time tag. */
    private static final String TAG_END_TIME = "EndTime"; //$NON-NLS-1$
    /** Metric log time. */
    private static final String ATTRIBUTE_LOG_TIME = "logTime"; //$NON-NLS-1$
    /** Product tag. */
    private static final String TAG_PRODUCT = "Product"; //$NON-NLS-1$
    /** Product GUID tag. */
    private static final String TAG_PRODUCT_ID = "ProductId"; //$NON-NLS-1$
    /** Product name tag. */
    private static final String TAG_PRODUCT_NAME = "ProductName"; //$NON-NLS-1$
    /** Product version tag. */
    private static final String TAG_PRODUCT_VERSION = "ProductVersion"; //$NON-NLS-1$
    /** Instance ID tag. */
    private static final String TAG_INSTANCE_ID = "InstanceId"; //$NON-NLS-1$
    /** Type attribute of element tag. */
    private static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$
    /** Tag value type for product tag. */
    private static final String PRODUCT_ID_TYPE = "guid";
    /** Tag value type for instance tag. */
    private static final String INSTANCE_ID_TYPE = "installation_path";
    /** Schema tag. */
    private static final String TAG_SCHEMA_VERSION = "SchemaVersion"; //$NON-NLS-1$
    /** Schema version. */
    private static final String SCHEMA_VERSION = "2.0"; //$NON-NLS-1$

    /** Injected real or fake clock. */
    private static Clock clock = new RealClock();

    /**
     * Restricts instantiation of this class.
     */
    private SlmtagElements() {
    }

    /**
     * Returns the schema entry for all slmtag and slmtagraw files.
     *
     * @return the schema entry for all slmtag and slmtagraw files
     */
    public static String getSchemaTag() {
        // Yields "<SchemaVersion>2.0</SchemaVersion>".
        return getTag(TAG_SCHEMA_VERSION, SCHEMA_VERSION);
    }

    /**
     * Produces an SLM tag entry for the provided {@link Metric}.
     *
     * @param metric metric for which the slm tag should be produced
     * @return entry produced for the provided {@link Metric}
     * @throws MetricPersistenceException the metric is missing mandatory data
     */
    public static String getEntry(Metric metric)
        throws MetricPersistenceException {
        // Validated before anything is built, so an invalid metric produces no output. logTime
        // records when the entry is built, not when the metric's period falls.
        validateMetric(metric);
        StringBuilder result = new StringBuilder();
        result
            .append(
                getOpeningTag(TAG_METRIC, ATTRIBUTE_LOG_TIME,
                    formatDate(clock.getCurrentTime())) + "\n") //$NON-NLS-1$
            .append(indent(1) + getTag(TAG_TYPE, metric.getType()) + "\n") //$NON-NLS-1$
            .append(indent(1) + getTag(TAG_SUB_TYPE, metric.getSubType()) + "\n") //$NON-NLS-1$
            .append(indent(1) + getTag(TAG_VALUE, metric.getValue()) + "\n") //$NON-NLS-1$
            .append(indent(1) + getOpeningTag(TAG_PERIOD) + "\n") //$NON-NLS-1$
            .append(indent(2)
                + getTag(TAG_START_TIME, formatDate(metric.getStartTime()))
                + "\n") //$NON-NLS-1$
            .append(indent(2)
                + getTag(TAG_END_TIME, formatDate(metric.getEndTime())) + "\n") //$NON-NLS-1$
            .append(indent(1) + getClosingTag(TAG_PERIOD) + "\n") //$NON-NLS-1$
            .append(getClosingTag(TAG_METRIC));
        return result.toString();
    }

    /**
     * Produces the product-related tag.
     *
     * @param productInstance product instance that should be included in the
     *            tag
     * @return product instance-related tag
     * @throws MetricPersistenceException product GUID is incorrect
     */
    public static String getEntry(ProductInstance productInstance)
        throws MetricPersistenceException {
        // Only the GUID is mandatory. A null name, version or path gives an empty element. A null
        // path still keeps type="installation_path" on InstanceId, because the attribute value is
        // constant.
        validateProductInstance(productInstance);
        StringBuilder result = new StringBuilder();
        result
            .append(getOpeningTag(TAG_PRODUCT) + "\n")
            .append(
                indent(1)
                    + getTag(TAG_PRODUCT_ID, productInstance.getProductGuid(),
                        ATTRIBUTE_TYPE, PRODUCT_ID_TYPE) + "\n")
            .append(
                indent(1)
                    + getTag(TAG_PRODUCT_NAME,
                        productInstance.getProductName()) + "\n")
            .append(
                indent(1)
                    + getTag(TAG_PRODUCT_VERSION,
                        productInstance.getProductVersion())
                    + "\n")
            .append(
                indent(1)
                    + getTag(TAG_INSTANCE_ID,
                        productInstance.getInstallationPath(), ATTRIBUTE_TYPE,
                        INSTANCE_ID_TYPE) + "\n")
            .append(getClosingTag(TAG_PRODUCT));
        return result.toString();
    }

    /**
     * Validates {@link Metric} data. (Validates only mandatory fields.)
     *
     * @param metric metric to validate
     * @throws MetricPersistenceException validation not successful
     */
    private static void validateMetric(Metric metric)
        throws MetricPersistenceException {
        // Whitespace-only type or value is rejected too. The start and end times are not compared
        // with each other.
        if (isEmpty(metric.getType())) {
            throw new MetricPersistenceException(
                "Type of the metric cannot be null nor empty"); //$NON-NLS-1$
        }

        if (isEmpty(metric.getValue())) {
            throw new MetricPersistenceException(
                "Value of the metric cannot be null nor empty"); //$NON-NLS-1$
        }
        if (metric.getStartTime() == null) {
            throw new MetricPersistenceException(
                "Start time of the metric cannot be null"); //$NON-NLS-1$
        }
        if (metric.getEndTime() == null) {
            throw new MetricPersistenceException(
                "End time of the metric cannot be null"); //$NON-NLS-1$
        }
    }

    /**
     * Validates {@link ProductInstance} data.
     *
     * @param productInstance productInstance to validate
     * @throws MetricPersistenceException validation not successful
     */
    private static void validateProductInstance(
        ProductInstance productInstance)
        throws MetricPersistenceException {
        if (isEmpty(productInstance.getProductGuid())) {
            throw new MetricPersistenceException(
                "Specified product GUID is empty."); //$NON-NLS-1$
        } else if (!productInstance.getProductGuid().matches(
            "[a-fA-F0-9]{32}")) { //$NON-NLS-1$
            throw new MetricPersistenceException(
                "Specified product GUID is invalid: " //$NON-NLS-1$
                    + productInstance.getProductGuid());
        }
    }

    /**
     * Returns an element entry; an empty element if elementValue is null.
     *
     * @param elementName name of the element
     * @param elementValue value of the element
     * @return entry for the element
     */
    private static String getTag(String elementName, String elementValue) {
        // A null value and an empty string both give an empty element such as "<Type></Type>".
        return "<" + elementName + ">" //$NON-NLS-1$ //$NON-NLS-2$
            + ((elementValue == null) ? "" //$NON-NLS-1$
                : (escapeXml(elementValue))) + "</" + elementName + ">"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns an element entry with an attribute; an empty element if
     * elementValue is null.
     *
     * @param elementName name of the element
     * @param elementValue value of the element
     * @param attributeName element attribute name
     * @param attributeValue element attribute value
     * @return entry for the element
     */
    private static String getTag(String elementName, String elementValue,
        String attributeName, String attributeValue) {
        return getOpeningTag(elementName, attributeName, attributeValue)
            + ((elementValue == null) ? "" //$NON-NLS-1$
                : (escapeXml(elementValue))) + "</" + elementName + ">"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns a standard opening tag (entry) for an element (the element
     * without attributes).
     *
     * @param elementName element name to return the entry for
     * @return opening tag for the element
     */
    private static String getOpeningTag(String elementName) {
        return "<" + elementName + ">"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Retrieves the specified element with the attribute and its value
     * provided. If the value is null, the tag with no attribute set is
     * returned.
     *
     * @param elementName element name to use for creating the element
     * @param attributeName attribute name
     * @param attributeValue attribute value
     * @return opening tag for the provided entry
     */
    private static String getOpeningTag(String elementName, String attributeName,
        String attributeValue) {
        // A null attribute value drops the attribute entirely, rather than writing an empty one.
        return ((attributeValue != null) ? ("<" + elementName + " " + attributeName //$NON-NLS-1$
            + "=\"" + escapeXml(attributeValue) + "\">") //$NON-NLS-1$ //$NON-NLS-2$
            : getOpeningTag(elementName));
    }

    /**
     * Returns a standard closing tag (entry) for an element (closing of a tag
     * provided to {@link #getOpeningTag(String)} method).
     *
     * @param elementName element name to return the closing entry for
     * @return entry for the element's closing
     */
    private static String getClosingTag(String elementName) {
        return "</" + elementName + ">"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns string of tabs of the required size.
     *
     * @param depth required size of the returned string
     * @return tabs string of required size
     */
    private static String indent(int depth) {
        StringBuilder result = new StringBuilder();
        // A depth of zero or less gives an empty string.
        for (int i = depth; i > 0; i--) {
            result.append('\t');
        }
        return result.toString();
    }

    /**
     * Checks whether a text is null or empty.
     *
     * @param text text to be checked
     * @return true, if the text is null or empty, otherwise - false is returned
     */
    private static boolean isEmpty(String text) {
        return ((text == null) || text.trim().isEmpty());
    }

    /**
     * For unit testing purposes set a fake clock or real clock to return to
     * standard mode.
     *
     * @param clock an implementation of clock to inject
     */
    static void setClock(Clock clock) {
        SlmtagElements.clock = clock;
    }

    /** System clock implementation for injection. */
    private static class RealClock implements Clock {
        @Override
        public Date getCurrentTime() {
            return new Date();
        }
    }

    /** An interface that enables different ways of reading the system clock. */
    public interface Clock {
        /** @return current system time */
        Date getCurrentTime();
    }

    /**
     * Escapes the five characters that have special meaning in XML by replacing
     * them with the corresponding predefined entity reference.
     *
     * @param string string to escape if necessary
     * @return string with problem chars escaped as needed
     */
    private static String escapeXml(final String string) {
        String escapedText = string;
        // The ampersand must be replaced first. Otherwise the entities added by the later lines
        // would be escaped again, turning "<" into "&amp;lt;". None of these patterns or
        // replacements contains a regex metacharacter, so replaceAll acts as a plain replacement.
        escapedText = escapedText.replaceAll("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
        escapedText = escapedText.replaceAll("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$
        escapedText = escapedText.replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
        escapedText = escapedText.replaceAll("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
        escapedText = escapedText.replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
        return escapedText;
    }

    /**
     * Formats a date in the xsd:dateTime format, without milliseconds.
     *
     * @param date date to format
     * @return date formatted in the xsd:dateTime format (such as
     *         "2010-02-15T14:09:29+01:00")
     */
    private static String formatDate(final Date date) {
        // Uses the JVM's default time zone, and the printed offset reflects it. A null date would
        // fail in setTime. Callers pass only validated times or the clock's value.
        final Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        // With the milliseconds zeroed, the printed value has no fractional seconds.
        calendar.set(Calendar.MILLISECOND, 0);
        return DatatypeConverter.printDateTime(calendar);
    }

}
