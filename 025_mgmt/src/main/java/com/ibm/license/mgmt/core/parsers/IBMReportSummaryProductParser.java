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
 * The class responsible for the parsing of SAX-Report's summary
 */
public class IBMReportSummaryProductParser extends IBMReportParser {

	/**
	 * The products parsed
	 */
	private List<AuditReportSummaryProductBean> productList;

	/**
	 * The product that is currently being parsed
	 */
	private AuditReportSummaryProductBean bean;

	/**
	 * False while inside a server list, whose sub-capacity values are skipped
	 */
	private boolean extractCapacity = true;
	
	/**
	 * Collects the characters of the product name
	 */
	private StringBuffer buffer = new StringBuffer();

	/**
	 * Trace logger instance for class.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			IBMReportSummaryProductParser.class);
	
	/**
	 * Copyright statement
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/*----------------------------------------------------------------------*\
	|*							Constructors							*|
	\*---------------------------------------------------------------------*/

	/**
	 * Constructor
	 * 
	 * @throws SlmException
	 *             thrown if the SAX parser cannot be created
	 */
	protected IBMReportSummaryProductParser() throws SlmException {
	}

	/*----------------------------------------------------------------------*\
	|*							Public Methods							*|
	\*---------------------------------------------------------------------*/

	/**
	 * Parses the products of a report and assigns them the given report id.
	 * 
	 * @param reportXML the report to parse
	 * @param reportId the id set on each product
	 * @return the products of the report
	 * @throws SlmException thrown if anything goes wrong with parsing
	 */
	public static AuditReportSummaryProductBean[] findAllProducts(
			String reportXML, long reportId)
			throws SlmException {

		trace.entry("findAllProducts(String reportXML, long reportId)");

		StringReader reader = new StringReader(reportXML);
		InputSource is = new InputSource(reader);
		// Constructing the handler runs the IBMReportParser constructor, which replaces the shared
		// parser before the call below.
		IBMReportSummaryProductParser handler;
		synchronized (IBMReportParser.class) {
			handler = new IBMReportSummaryProductParser();
			try {
				// This handler never stops parsing early, so any SAXException here is a failure.
				parser.parse(is, handler);
			} catch (SAXException e) {
				trace.jerror("findAllProducts(String reportXML, long reportId)", e);
				throw new SlmException("CODIF8051E");
			} catch (IOException e) {
				trace.jerror("findAllProducts(String reportXML, long reportId)", e);
				throw new SlmException("CODIF8051E");
			}
		}
		
		// set the report id in each element of handler.productList
		for (AuditReportSummaryProductBean bean : handler.productList) {
			bean.setReportId(reportId);
			
		}
		AuditReportSummaryProductBean[] result = new AuditReportSummaryProductBean[handler.productList.size()];
		
		trace.exit("findAllProducts(String reportXML, long reportId)");
		// The array is presized, so toArray fills and returns that same array.
		return handler.productList.toArray(result);
	}
	
	/*----------------------------------------------------------------------*\
	|*							Overrided Methods						*|
	\*---------------------------------------------------------------------*/

	@Override
	public void startDocument() throws org.xml.sax.SAXException {
		trace.entry("startDocument");
		// A new list per document keeps products from any earlier parse out of the result.
		productList = new ArrayList<AuditReportSummaryProductBean>();
		trace.exit("startDocument");
	}
	
	@Override
	public void startElement(String uri, String name, String qName,
			Attributes atts) {

		if (qName.equals("PVU-Product-entryType")) {
			// The id attribute must be present and numeric, otherwise Long.valueOf throws
			// NumberFormatException.
			Long id = Long.valueOf(atts.getValue("id"));
			bean = new AuditReportSummaryProductBean();
			bean.setProductId(id.longValue());
		}

		else if (qName.equals("sub-capacity-values") && extractCapacity) {
			// Sub-capacity values inside a Server-ListType are skipped, so only the product-level
			// element sets them. Each later match overwrites the earlier one.
			bean.setCpuCoreSubCapacity(Integer.parseInt(atts.getValue("cores")));
			bean.setPvuSubCapacity(Integer.parseInt(atts.getValue("value-units")));
		}
		
		else if (qName.equals("full-capacity-values")) {
			// Unlike sub-capacity, full-capacity values are read even inside a server list.
			bean.setCpuCoreFullCapacity(Integer.parseInt(atts.getValue("cores")));
			bean.setPvuFullCapacity(Integer.parseInt(atts.getValue("value-units")));
		}
			
		else if (qName.equals("ProductVersion")) {
			bean.setProductVersion(atts.getValue("value"));
		}
			
		else if (qName.equals("Release")) {
			String release = atts.getValue("value");
			// The release extends the version set by ProductVersion, so ProductVersion must come
			// first. For example, version "7" with release "1" gives "7.1*", and release "*" gives
			// "7.*".
			if (release.length() == 1 && release.charAt(0) == '*') {
				bean.setProductVersion(bean.getProductVersion() + ".*");
			} else {
				bean.setProductVersion(bean.getProductVersion() + '.' + release + '*');
			}
		}

		else if (qName.equals("Server-ListType")) {
			// This is a flag, not a counter, so the first closing Server-ListType re-enables
			// extraction even if server lists are nested.
			extractCapacity = false;
		}

		else if (qName.equals("ProductName")) {
			// This buffer is the class's own field, which hides the one in IBMReportParser.
			buffer.delete(0,buffer.length());
			currentElement = qName;
		}

		else {
			// Any other start tag stops text collection. Text inside ProductName that follows a
			// child element is therefore dropped.
			currentElement = null;
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) {
		if (qName.equals("PVU-Product-entryType")) {
			// The bean is added only at its end tag. Capacity, version and name elements must lie
			// inside a PVU-Product-entryType to update the right bean.
			productList.add(bean);
		}

		else if (qName.equals("Server-ListType")) {
			extractCapacity = true;
		}

		else if (qName.equals("ProductName")) {
			bean.setProductName(buffer.toString());
			currentElement = null;
		}

	}

	@Override
	public void characters(char ch[], int start, int length) {

		if (currentElement == null) {
			trace.exit("characters (char ch[], int start, int length)");
			return;
		}
		
		String value = new String(ch, start, length);
		
		if ( currentElement ==       "ProductName" ) {
			buffer.append(value);
		}
	}

}
