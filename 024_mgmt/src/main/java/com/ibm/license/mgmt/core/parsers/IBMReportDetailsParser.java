package com.ibm.license.mgmt.core.parsers;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A SAX parser used for extracting data from an XML report passed as a string.
 */
public class IBMReportDetailsParser extends IBMReportParser {

	// the BEAN that will be returned by the getAuditReportProductDetails method
	private AuditReportDetailsProductBean bean;

	// Helper beans for filling different parts of AuditReportDetailsProductBean
	private AuditReportDetailsServerBean serverBean;
	/**
	 * Non-null only between the Server-ListType start and end tags; each Server-entry end tag adds
	 * its server here.
	 */
	private ArrayList<AuditReportDetailsServerBean> serverList;
	private AuditReportDetailsInstanceBean instanceBean;
	/**
	 * Non-null only inside LPAR-list, which must sit inside a Server-entry because its end tag
	 * writes the instances into serverBean.
	 */
	private ArrayList<AuditReportDetailsInstanceBean> instanceList;

	// id of the product for which the details are extracted
	private long productId;

	// If true skip the product which PVU-Product-entryType element is being munched
	private boolean skipProduct = false;

	// A buffer which gets the value of any character node in the XML
	private StringBuffer buffer = new StringBuffer();

	// A message used for going out of SAX parser by throwing SAXException
	private static final String parsingFinishedMessage = "PARSING_FINISHED";

	// Trace feeder
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(IBMReportDetailsParser.class);

	static final String COPYRIGHT =
	    "(C) Copyright Example Vendor 2001,2010. All rights reserved.";


	/**
	 * This constructor makes sure IBMReportDetailsParser is not instantiated in other way
	 * than with the use of static methods.
	 */

	protected IBMReportDetailsParser() throws SlmException {
		// The base constructor rebuilds the shared static parser that parse below uses.
		super();
	}

	/**
	 * Used to parse all the details data of a single product of the report.
	 *
	 * @param reportXML XML to be parsed in order to retrieve the information
	 * @param productId the product id for which the details are extracted
	 * @param reportId the report id of the snapshot for which the details are extracted
	 *
	 * @return a bean containing the details of the product
	 *
	 * @throws SlmException if an IOException or SAXException error occurs, or the one
	 *                      carried by an SlmSAXException thrown while parsing
	 */

	public static AuditReportDetailsProductBean getAuditReportProductDetails(String reportXML, long productId, long reportId) throws SlmException {
		trace.entry("getAuditReportProductDetails(String reportXML, long productId, long reportId)");
		StringReader reader = new StringReader(reportXML);
		final InputSource source = new InputSource(reader);
		// A fresh handler per call holds the state of one parse. productId must be set before
		// parsing, since startElement compares each product id against it.
		IBMReportDetailsParser parser = new IBMReportDetailsParser();
		parser.productId = productId;
		try {
			// The parse normally ends with the SAXException thrown in endElement once the wanted
			// product's end tag is reached.
			IBMReportDetailsParser.parser.parse(source, parser);
		} catch (SlmSAXException e) {
			// this exception carries details about an error which occurred during parsing;
			// the SlmException contained within it is extracted and thrown
			trace.jerror("getAuditReportProductDetails", e);
			// This catch has to stay ahead of the SAXException one, as SlmSAXException is its
			// subclass.
			throw e.getSlmException();
		} catch (IOException e) {
			// the report could not be read
			trace.jerror("getAuditReportProductDetails", e);
			throw new SlmException("CODIF8051E");
		} catch (SAXException e) {
			// only the exception thrown on purpose after the product was parsed is not an error
			if (!e.getMessage().equals(parsingFinishedMessage)) {
				trace.jerror("getAuditReportProductDetails", e);
				throw new SlmException("CODIF8051E");
			}
		}

			// the requested product is not in the report
			if (parser.bean == null) {
				throw new SlmException("CODIF8051E");
			}

			// Callers rely on getProductDetails not being null, so a product without a PID-List
			// gets empty arrays and an empty table.
			if (parser.bean.getProductDetails() == null) {
				// if there was no PID-List tag, there would be a problem with calling getPassportAdvantageNumbers()
				// thus we create a (empty) PIDs structure if there wasn't any
				ProductDetailsBean bean = new ProductDetailsBean();
				bean.setPassportAdvantageNumbers(new String[0]);
				bean.setPids(new String[0]);
				bean.setProductDetails(new Hashtable<String, Dictionary<String, String>>());
				parser.bean.setProductDetails(bean);
			}

			// The report id is not in the XML; it is stamped on the bean after parsing.
			parser.bean.setReportId(reportId);

		trace.exit("getAuditReportProductDetails(String reportXML, long productId, long reportId)");
		return parser.bean;
	}

	/**
	 * A sax parser method that handles start tags in xml.
	 */
	@Override
	public void startElement(String uri, String localName, String elementName, Attributes attributes) throws SlmSAXException {

		// Start tags inside a product with a different id are ignored until endElement clears the
		// flag at that product's end tag.
		if(skipProduct) return; //we are in the middle of the product that also has an ID, but is not one we should decode

		if (elementName.equals("PVU-Product-entryType")) {
			// Each product entry is matched on its id attribute against productId.
			long longValue = Long.valueOf(attributes.getValue("id"));
			if(longValue != this.productId) {
				skipProduct = true;
				return;
			}
			//we found the product in the snapshot, we go on extracting data
			bean = new AuditReportDetailsProductBean();
			bean.setProductId(longValue);

		} else if (elementName.equals("full-capacity-values")) {

			// get values
			String cores = attributes.getValue("cores");
			String valueUnits = attributes.getValue("value-units");

			// put values into the product bean
			bean.setCpuCoreFullCapacity(Integer.parseInt(cores));
			bean.setPvuFullCapacity(Integer.parseInt(valueUnits));

		} else if (elementName.equals("sub-capacity-limit-values")) {

			// get values
			String cores = attributes.getValue("cores");
			String valueUnits = attributes.getValue("value-units");

			// put values into the server bean
			serverBean.setCpuCoresSubCapacityLimit(Integer.parseInt(cores));
			serverBean.setPvuSubCapacityLimit(Integer.parseInt(valueUnits));

		} else if (elementName.equals("sub-capacity-values")) {

			// get values
			String cores = attributes.getValue("cores");
			String valueUnits = attributes.getValue("value-units");

			// If serverBean is not null, this tag is inside of the server tag
			if(serverBean == null) {
				// put values into the product bean
				if(cores != null) {
					// Either attribute may be absent; an absent one leaves that field of the bean
					// unchanged.
					bean.setCpuCoreSubCapacity(Integer.parseInt(cores));
				}
				if(valueUnits != null) {
					bean.setPvuSubCapacity(Integer.parseInt(valueUnits));
				}
			} else {
				// put values into the server bean
				if(cores != null) {
					serverBean.setCpuCoresSubCapacity(Integer.parseInt(cores));
				}
				if(valueUnits != null) {
					serverBean.setPvuSubCapacity(Integer.parseInt(valueUnits));
				}
			}
		} else if (elementName.equals("ProductVersion")) {

			// get values
			String value = attributes.getValue("value");

			// put values into the product bean
			bean.setVersion(value);

		} else if (elementName.equals("Release")) {

			// get values
			String value = attributes.getValue("value");

			// append the release to the version in the product bean
			if (value.length() == 1 && value.charAt(0) == '*') {
				// Release must follow ProductVersion: version "7" with release "*" gives "7.*",
				// and with release "1" gives "7.1*".
				bean.setVersion(bean.getVersion() + ".*");
			} else {
				bean.setVersion(bean.getVersion() + '.' + value + '*');
			}
		} else if (elementName.equals("PID-List")) {

			// Create an object to hold the values for PartNumbers and PIDs
			productDetailsBean = new ProductDetailsBean();

			// Create a nested dictionary of PIDs and its PartNumbers
			pidsWithPartNumbers = new Hashtable<String, Dictionary<String, String>>();

			// Create an array of PIDs
			pidSet = new HashSet<String>();

			// Create an array of PartNumbers
			partNumberSet = new HashSet<String>();

		} else if (elementName.equals("PID")) {

			// get the PID value
			pid = attributes.getValue("value");

			// Add PID to the array
			pidSet.add(pid);

		} else if (elementName.equals("PartNumber-List")) {

			// Create a table for relation betwen PartNumbers and its
			// descriptions
			partNumbersWithDescriptions = new Hashtable<String, String>();

		} else if (elementName.equals("PartNumber")) {

			// get the PartNumber value
			partNumber = attributes.getValue("value");

			// Add PartNumber to the array
			partNumberSet.add(partNumber);

		} else if (elementName.equals("Server-ListType")) {

			// create a new array list for holding servers
			serverList = new ArrayList<AuditReportDetailsServerBean>();

		} else if (elementName.equals("Server-entry")) {

			// create a new server bean
			serverBean = new AuditReportDetailsServerBean();
			// Servers start as included; no attribute of Server-entry changes that here.
			serverBean.setIncluded(true);

		} else if (elementName.equals("LPAR-list")) {

			// create a new array list for holding server instances
			instanceList = new ArrayList<AuditReportDetailsInstanceBean>();

		} else if (elementName.equals("LPAR-element")) {

			// create a new instance bean
			instanceBean = new AuditReportDetailsInstanceBean();

			// get values
			String included = attributes.getValue("included");
			// Boolean.valueOf gives false for an absent attribute or anything other than "true",
			// ignoring case.
			instanceBean.setIncluded(Boolean.valueOf(included));
			String reason = attributes.getValue("reason");

			try {
				// the exclusion reason is set only if the attribute is present
				if(reason != null) {
					instanceBean.setExclusionReason(ExclusionReason.valueOf(Integer.parseInt(reason)));
				}
			} catch (NumberFormatException e) {
				trace.jerror("startElement", e);
				// A non-numeric reason stops the parse with CODIF8050E naming the element.
				throw new  SlmSAXException(new SlmException("CODIF8050E", new Object[] {elementName}));
			}

			// put comment value into bean
			instanceBean.setExclusionComment(attributes.getValue("comment"));

		} else if (elementName.equals("ProductIdentification")) {

			// get the guid value
			String guid = attributes.getValue("guid");

			// Set the product guid
			bean.setGuid(guid);

		} else if (elementName.equals("last_sw_scan") || elementName.equals("last_agent_activity")
				|| elementName.equals("IP-address") || elementName.equals("hostname")
				|| elementName.equals("ReleaseName") || elementName.equals("ReleaseVersion")
				|| elementName.equals("Server-ID") || elementName.equals("processor-brand")
				|| elementName.equals("processor-model") || elementName.equals("processor-type")
				|| elementName.equals("processor-vendor") || elementName.equals("pvu-per-core")
				|| elementName.equals("ProductName") || elementName.equals("description")
				|| elementName.equals("LPAR-ID")) {
			// Text-valued elements: remember the name and empty the buffer, so characters collects
			// only this element's text, stored at its end tag.
			this.currentElement = elementName;
			this.buffer.delete(0, this.buffer.length());
		} else {
			// Any other start tag clears currentElement, so whitespace and text between tags is
			// not buffered.
			this.currentElement = null;
		}
	}

	/**
	 * A sax parser method that handles end tags in xml.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// while a product is skipped, only its end tag is handled
		if(!qName.equals("PVU-Product-entryType") && skipProduct) return;

		// the bean for the product is finished when the end tag of PVU-Product-entryType is found
		if (qName.equals("PVU-Product-entryType")) {
			// The end tag of a skipped product only clears the flag, so the next product entry is
			// examined.
			if (skipProduct) {
				skipProduct = false;
				return;
			} else if (bean.getProductId() == productId) {
				// Stops the SAX parse as soon as the wanted product is complete;
				// getAuditReportProductDetails recognises this exception by its message.
				throw new SAXException(parsingFinishedMessage);
			}
			bean = null;

		} else if (qName.equals("PartNumber")) {
			// If there's no description for this PartNumber, create one with an empty value
			if(partNumbersWithDescriptions.get(partNumber) == null){
				// Every part number gets a table entry even without a description, so the table
				// keys match partNumberSet.
				partNumbersWithDescriptions.put(partNumber, "");
			}
			
			// Cleared only at the end tag, because a nested description element is stored under
			// this part number first.
			partNumber = null;

		} else if (qName.equals("PartNumber-List")) {
			// Add PartNumbers with its descriptions to dictionary for current 
			// PID
			pidsWithPartNumbers.put(pid, partNumbersWithDescriptions);			
			// The table was stored under pid, so PartNumber-List has to appear inside PID, before
			// the PID end tag clears pid.
			partNumbersWithDescriptions = null;

		} else if (qName.equals("PID")) {
			// If there's no Part Numbers for this PID, create a dictionary 
			// for it
			if(pidsWithPartNumbers.get(pid) == null){
				// A PID without part numbers still gets an empty table, so every PID in pidSet has
				// a key.
				pidsWithPartNumbers.put(pid, new Hashtable<String, String>());
			}
			
			pid = null;

		} else if (qName.equals("PID-List")) {
			// Get PIDs with its Part Numbers for the current product
			productDetailsBean.setProductDetails(pidsWithPartNumbers);

			// Get PartNumbers for the current product
			productDetailsBean.setPassportAdvantageNumbers(partNumberSet
					.toArray(new String[partNumberSet.size()]));
			
			// Get PIDs for the current product
			productDetailsBean.setPids(pidSet
					.toArray(new String[pidSet.size()]));

			// Add PIDs with its PartNumbers to the current report product bean
			bean.setProductDetails(productDetailsBean);

			// Reset once the bean holds them, so a later PID-List starts from new collections.
			productDetailsBean = null;
			pidsWithPartNumbers = null;
			partNumberSet = null;
			pidSet = null;

		} else if (qName.equals("Server-ListType")) {

			// put the server list into product bean
			AuditReportDetailsServerBean[] serverArray = new AuditReportDetailsServerBean[serverList.size()];
			// The presized array is filled and returned by toArray.
			AuditReportDetailsServerBean[] servers = serverList.toArray(serverArray);
			bean.setServers(servers);
			serverList = null;

		} else if (qName.equals("Server-entry")) {

		    // No clusters in AuditReport, so it is constantly false
		    serverBean.setCluster(false);

			// add a server to the list
			serverList.add(serverBean);
			// With serverBean null again, a following sub-capacity-values element is applied to
			// the product instead of a server.
			serverBean = null;

		} else if (qName.equals("LPAR-list")) {

			// put the instance list into server bean
			AuditReportDetailsInstanceBean[] instanceArray = new AuditReportDetailsInstanceBean[instanceList.size()];
			AuditReportDetailsInstanceBean[] instances = instanceList.toArray(instanceArray);
			// Requires the enclosing Server-entry, since serverBean is null outside it.
			serverBean.setInstances(instances);
			instanceList = null;

		} else if (qName.equals("LPAR-element")) {

			// set full release name by concatenating release name and release version
			instanceBean.setFullReleaseName(instanceBean.getReleaseName() + " " + instanceBean.getReleaseVersion());

			// add an instance to the list
			instanceList.add(instanceBean);
			instanceBean = null;

		} else if (qName.equals("last_sw_scan") || qName.equals("last_agent_activity")
				|| qName.equals("IP-address") || qName.equals("hostname")
				|| qName.equals("ReleaseName") || qName.equals("ReleaseVersion")
				|| qName.equals("Server-ID") || qName.equals("processor-brand")
				|| qName.equals("processor-model") || qName.equals("processor-type")
				|| qName.equals("processor-vendor") || qName.equals("pvu-per-core")
				|| qName.equals("ProductName") || qName.equals("description")
				|| qName.equals("LPAR-ID")) {
			// The buffer holds all text gathered since the matching start tag.
			fillBeanWithTagValue();
		}
	}

	/**
	 * A sax parser method that handles values of elements in xml.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SlmSAXException {

		if(skipProduct) return; //we are in the middle of the product that also has an ID, but is not one we should decode

		// currentElement is null outside the text-valued elements, and their character data is
		// dropped.
		if (this.currentElement == null) {
			trace.exit("characters (char ch[], int start, int length)");
			return;
		}

		String text = new String(ch, start, length);
		// SAX may split one text node over several calls, so the text is appended rather than
		// assigned.
		this.buffer.append(text);
	}

	/**
	 * Internal method that is used to fill the bean with element value.
	 *
	 * @throws SlmSAXException if buffer content cannot be parsed to a number
	 */
	private void fillBeanWithTagValue() throws SlmSAXException {
		// The text is not trimmed, so whitespace around a number makes the parse fail.
		String text = this.buffer.toString();
		try {
			if ("ProductName".equals(this.currentElement)) {
				bean.setName(text);
			} else if ("processor-brand".equals(this.currentElement)) {
				serverBean.setProcessorBrand(text);
			} else if ("processor-model".equals(this.currentElement)) {
				serverBean.setProcessorModel(text);
			} else if ("processor-type".equals(this.currentElement)) {
				serverBean.setProcessorType(text);
			} else if ("processor-vendor".equals(this.currentElement)) {
				serverBean.setProcessorVendor(text);
			} else if ("pvu-per-core".equals(this.currentElement)) {
				serverBean.setPvuPerCore(Long.parseLong(text));
			} else if ("Server-ID".equals(this.currentElement)) {
				serverBean.setChargedEntityDisplayId(text);
			} else if ("LPAR-ID".equals(this.currentElement)) {
				instanceBean.setPartitionId(Long.parseLong(text));
			} else if ("IP-address".equals(this.currentElement)) {
				instanceBean.setIpAddress(text);
			} else if ("hostname".equals(this.currentElement)) {
				instanceBean.setNetworkAddress(text);
			} else if ("ReleaseName".equals(this.currentElement)) {
				instanceBean.setReleaseName(text);
			} else if ("ReleaseVersion".equals(this.currentElement)) {
				instanceBean.setReleaseVersion(text);
			} else if ("last_sw_scan".equals(this.currentElement)) {
				instanceBean.setLastSoftwareScan(DB2Utility.parseDate(text));
			} else if ("last_agent_activity".equals(this.currentElement)) {
				// An empty last_agent_activity leaves the field unset; last_sw_scan gets no such
				// check.
				if(text.length() != 0) {
					instanceBean.setLastAgentActivity(DB2Utility.parseDate(text));
				}
			} else if ("description".equals(this.currentElement)) {
				// Stored under the current partNumber, so description must be nested inside
				// PartNumber.
				partNumbersWithDescriptions.put(partNumber, text);
			}
		} catch (NumberFormatException e) {
			trace.jerror("characters", e);
			// A non-numeric pvu-per-core or LPAR-ID becomes CODIF8050E naming the element;
			// SlmSAXException carries it out of the SAX parser.
			throw new SlmSAXException(new SlmException("CODIF8050E", new Object[] {this.currentElement}));
		}

		// the value was saved, so the current element is cleared
		this.currentElement = null;
	}

	// Helper variables for pasing the data of the given product
	private ProductDetailsBean productDetailsBean;

	/**
	 * PID of the current product in parsing
	 */
	String pid;
	/**
	 * Set of PIDs of the current product in parsing
	 */
	Set<String> pidSet;

	/**
	 * Part number of the current product in parsing
	 */
	String partNumber;
	/**
	 * Set of part numbers of the current product in parsing
	 */
	Set<String> partNumberSet;
	/**
	 * Table of the part numbers of the current product in parsing with their 
	 * descriptions
	 */
	Dictionary<String, String> partNumbersWithDescriptions;
	/**
	 * Table of PIDs with their Part Numbers for the current product in parsing
	 */
	Dictionary<String, Dictionary<String, String>> pidsWithPartNumbers;
}
