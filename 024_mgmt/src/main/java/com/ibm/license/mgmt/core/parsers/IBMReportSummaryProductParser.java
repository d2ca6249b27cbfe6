package com.ibm.license.mgmt.core.parsers;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class is a particular case of IBMReportParser that is used to extract
 * the products included in an Audit report. It extends IBMReportParser because
 * it uses the SAX parser to extract the needed values from an audit report. The
 * user of the class does not interacts with the SAX parser, but it is used by
 * one static method <br>
 * findAllProducts(String reportXML,long reportId)
 * </p>
 */
public class IBMReportSummaryProductParser extends IBMReportParser {

    // The list of products extracted from the audit report
    private List<AuditReportSummaryProductBean> productList;
    /**
     * Set only when a PVU-Product-entryType starts. Capacity, ProductVersion, Release and
     * ProductName elements are written into it, so they must appear inside a product entry.
     */
    private AuditReportSummaryProductBean bean; // the current bean
    /**
     * False only while inside a Server-ListType, so sub-capacity values nested under servers do
     * not overwrite the product's own. It is a flag, not a depth count, so the first
     * Server-ListType end tag turns extraction back on.
     */
    private boolean extractCapacity = true;
    private StringBuffer buffer = new StringBuffer();

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            IBMReportSummaryProductParser.class);

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * <p>
     * Constructor for the IBMReportSummaryProductParser.
     * </p>
     * 
     * 
     * @throws SlmException
     *             if some error has occurred
     * 
     */
    protected IBMReportSummaryProductParser() throws SlmException {
    }

    /**
     * <p>
     * This method handles the invocation of the SAX parser to process an audit
     * report and to extract all the product information from it.
     * </p>
     * 
     * @param reportXML
     *            The XML string content of the Audit report
     * 
     * @param reportId
     *            The Audit report ID that will be used to link the
     *            AuditReportSummaryProductBean to the other bean entities
     *            beloning to the same Audit report
     * 
     * @return An array containing the list of Products included in an audit
     *         report
     * 
     * @throws SlmException
     *             if some error has occurred <br>
     *             CODIF8051E if parsing fails
     * 
     * 
     */
    public static AuditReportSummaryProductBean[] findAllProducts(
            String reportXML, long reportId) throws SlmException {
        trace.entry("findAllProducts(String reportXML, long reportId)");

        StringReader reader = new StringReader(reportXML);
        InputSource source = new InputSource(reader);

        // IBMReportSummaryProductParser is the event handler
        IBMReportSummaryProductParser parser = new IBMReportSummaryProductParser();
        try {
            // The SAX parser is the inherited static one. The handler is a new instance on each
            // call, so productList, bean, buffer and the capacity flag start fresh for every
            // report.
            IBMReportSummaryProductParser.parser.parse(source, parser);
        } catch (SAXException e) {
            // SAX and I/O failures both end as CODIF8051E, and the cause is only traced. Runtime
            // failures from the handler, such as a non-numeric id, are not caught here and pass
            // out unchanged.
            trace.jerror("findAllProducts(String reportXML, long reportId)", e);
            throw new SlmException("CODIF8051E");
        } catch (IOException e) {
            trace.jerror("findAllProducts(String reportXML, long reportId)", e);
            throw new SlmException("CODIF8051E");
        }

        // The report id is not read from the XML; it is stamped on every bean once parsing has
        // completed.
        for (AuditReportSummaryProductBean product : parser.productList) {
            product.setReportId(reportId);
        }

        // The array is sized exactly, so toArray fills it and returns that same array. A report
        // with no products yields an empty array.
        AuditReportSummaryProductBean[] products = new AuditReportSummaryProductBean[parser.productList
                .size()];

        trace.exit("findAllProducts(String reportXML, long reportId)");
        return parser.productList.toArray(products);
    }

    /**
     * <p>
     * This method is invoked by the parser when it has started processing the
     * document. The method is used to do some initializations before the
     * processing really starts.
     * </p>
     * 
     * @throws SAXException
     *             if some error has occurred <br>
     */
    @Override
    public void startDocument() throws SAXException {
        trace.entry("startDocument");
        // A new list is made for every document; before parsing starts, productList is null.
        productList = new ArrayList<AuditReportSummaryProductBean>();
        trace.exit("startDocument");
    }

    /**
     * <p>
     * The parser SAX class will invoke this method each time it encounters a
     * new XML element. It is invoked whenever a new element starts and all the
     * attributes of the XML element are available as a parameter. It checks
     * whether it has found a entity of interest, which is a new product, and
     * then reads its ID. Then it checks the nested elements to get the fields
     * of the bean: prdVersion,cpuCapacity,pvuCapacity
     * </p>
     * 
     * @param uri
     *            The namespace uri, if any, of the element, or null if none
     *            applies
     * 
     * @param localName
     *            The local name of the element
     * 
     * @param qName
     *            The XML tag name of the element
     * 
     * @param attributes
     *            Attributes of the XML element
     */
    @Override
    public void startElement(String uri, String localName,
            String qName,
            Attributes attributes) {

        if (qName.equals("PVU-Product-entryType")) {
            // A missing or non-numeric id attribute throws NumberFormatException out of the parse.
            long id = Long.valueOf(attributes.getValue("id"));
            // The bean reaches productList only at the matching end tag.
            bean = new AuditReportSummaryProductBean();
            // Each time we find a product a new bean is allocated
            bean.setProductId(id);
        } else if (qName.equals("sub-capacity-values")
                && this.extractCapacity == true) {
            // The max number of virtual core installed is extracted
            bean.setCpuCoreSubCapacity(Integer.parseInt(attributes
                    .getValue("cores")));
            // The max number of virtual core value installed is extracted
            bean.setPvuSubCapacity(Integer.parseInt(attributes
                    .getValue("value-units")));
        } else if (qName.equals("full-capacity-values")) {
            // The max number of physical core installed is extracted
            bean.setCpuCoreFullCapacity(Integer.parseInt(attributes
                    .getValue("cores")));
            // The max number of physical core installed value is extracted
            bean.setPvuFullCapacity(Integer.parseInt(attributes
                    .getValue("value-units")));
        } else if (qName.equals("ProductVersion"))
            bean.setProductVersion(attributes.getValue("value"));
        else if (qName.equals("Release")) {
            // The release attribute is appended to the productVersion
            String release = attributes.getValue("value");
            // A lone "*" release adds only ".*"; any other release is added with a trailing "*".
            // For example, version "7" with release "2" gives "7.2*", and release "*" gives "7.*".
            // Release must follow ProductVersion, because it appends to whatever version is
            // already set.
            if (release.length() == 1 && release.charAt(0) == '*') {
                bean.setProductVersion(bean.getProductVersion() + "." + "*");
            } else {
                bean.setProductVersion(bean.getProductVersion() + '.' + release
                        + '*');
            }
        } else if (qName.equals("Server-ListType")) {
            // This avoids to extract the infromation about the cores
            // for each single server included in this product
            this.extractCapacity = false;
        } else if (qName.equals("ProductName")) {
            // The productName is read from characters method
            buffer.delete(0, buffer.length());
            // The buffer is emptied so that one product's name never carries over to the next.
            this.currentElement = qName;

        } else
            /*
             * Any other element stops the collection of characters
             */

            this.currentElement = null;
    }

    /**
     * <p>
     * The parser SAX class will invoke this method each time it finds the end
     * of an element. It checks whether it has found the end of a
     * PVU-Product-entryType and if this is the case it adds the current bean
     * to the list of products.
     * </p>
     * 
     * @param uri
     *            The namespace uri, if any, of the element, or null if none
     *            applies
     * 
     * @param localName
     *            The local name of the element
     * 
     * @param qName
     *            The XML tag name of the element
     */
    @Override
    public void endElement(String uri, String localName,
            String qName) {
        if (qName.equals("PVU-Product-entryType")) {
            // The list keeps this reference; the next entry start assigns a new bean rather than
            // reusing this one.
            productList.add(bean);
            // We found another product, the bean is add to the list
        } else if (qName.equals("Server-ListType")) {
            // The capacity values are extracted again once the server list ends
            this.extractCapacity = true;
        }

        else if (qName.equals("ProductName")) {
            // The productName is read from characters method
            bean.setProductName(buffer.toString());
            // Clearing the marker stops text after the end tag from being added to the name.
            this.currentElement = null;
        }

    }

    /**
     * <p>
     * The parser SAX class invokes this method when it encounters some
     * characters inside an element. The method checks the element.
     * </p>
     * 
     * @param ch
     *            the characters inside an XML element
     * 
     * @param start
     *            the start position in the array
     * 
     * @param length
     *            the number of characters to read from the array
     * 
     */
    @Override
    public void characters(char[] ch, int start, int length) {

        // Text outside ProductName is ignored, and so is every chunk after the first one inside
        // it.
        if (this.currentElement == null) {
            trace.exit("characters (char ch[], int start, int length)");
            return;
        }
        String chars = new String(ch, start, length);
        if (this.currentElement == "ProductName") {
            buffer.append(chars);
        }

        // Only the first chunk of characters after the element start is kept

        this.currentElement = null;
    }

}
