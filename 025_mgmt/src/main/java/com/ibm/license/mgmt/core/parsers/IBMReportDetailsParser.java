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
 * Class used to parse IBM Report XML file for selected product.
 */
public class IBMReportDetailsParser extends IBMReportParser {

	/**
	 * State carried between SAX callbacks for the single product being extracted.
	 */
	private AuditReportDetailsProductBean bean;

	private AuditReportDetailsServerBean serverBean;

	private ArrayList<AuditReportDetailsServerBean> serverList;

	private AuditReportDetailsInstanceBean instanceBean;

	private ArrayList<AuditReportDetailsInstanceBean> instanceList;

	private ProductDetailsBean productDetailsBean;

	String pid;

	Set<String> pidSet;

	String partNumber;

	Set<String> partNumberSet;

	Dictionary<String, String> partNumbersWithDescriptions;

	Dictionary<String, Dictionary<String, String>> pidsWithPartNumbers;

	private long productId;

	/**
	 * Thrown as a SAXException message to stop parsing once the requested product is read. The
	 * caller treats it as success.
	 */
	private static final String parsingFinishedMessage = "PARSING_FINISHED"; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(IBMReportDetailsParser.class);

	/**
	 * True while inside a product entry with another id. Every event except that entry's closing
	 * tag is ignored.
	 */
	private boolean skipProduct = false;

	/**
	 * Collects text across characters() calls, since one element's text may arrive in several
	 * chunks.
	 */
	private StringBuffer buffer = new StringBuffer();

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @throws SlmException
	 */
	protected IBMReportDetailsParser() throws SlmException {
	}

	/**
	 * Allows selecting the product according to a specified product id.
	 * 
	 * @param reportXML
	 *            The String representing the XML report that needs to be parsed.
	 * @param productId
	 *            The id of the product.
	 * @param reportId
	 *            The id of the report.
	 * @return AuditReportDetailsProductBean The bean containing the data to be displayed.
	 * @throws SlmException
	 *             for exceptions.
	 */
	public static AuditReportDetailsProductBean getAuditReportProductDetails(String reportXML, long productId, long reportId)
			throws SlmException {
		trace.entry("getAuditReportProductDetails(String reportXML, long productId, long reportId)"); //$NON-NLS-1$

		// Prepare parser input
		StringReader reader = new StringReader(reportXML);
		InputSource is = new InputSource(reader);

		// Prepare parser handler
		IBMReportDetailsParser handler = new IBMReportDetailsParser();
		// The handler is new for each call, so no state carries over. The parser itself is a
		// static field used by every call.
		handler.productId = productId;
		// Parse

		try {
			synchronized (IBMReportParser.class) {
				parser.parse(is, handler);
			}
		} catch (SlmSAXException e) {
			trace.jerror("getAuditReportProductDetails", e); //$NON-NLS-1$
			throw e.getSlmException();
		} catch (IOException e) {
			trace.jerror("getAuditReportProductDetails", e); //$NON-NLS-1$
			throw new SlmException("CODIF8051E"); //$NON-NLS-1$
		} catch (SAXException e) {
			// parsing is stopped on purpose once the requested product has been read
			if (!e.getMessage().equals(parsingFinishedMessage)) {
				trace.jerror("getAuditReportProductDetails", e); //$NON-NLS-1$
				throw new SlmException("CODIF8051E"); //$NON-NLS-1$
			}
		}

		if (handler.bean == null) {
			trace.exit("getAuditReportProductDetails(String reportXML, long productId, long reportId)"); //$NON-NLS-1$
			throw new SlmException("CODIF8051E"); //$NON-NLS-1$
		}
		// If product was discovered, but no productDetails bean was setup, create
		// an empty productDetailsBean
		if (handler.bean.getProductDetails() == null) {
			ProductDetailsBean productDetails = new ProductDetailsBean();
			productDetails.setPassportAdvantageNumbers(new String[0]);
			productDetails.setPids(new String[0]);
			productDetails.setProductDetails(new Hashtable<String, Dictionary<String, String>>());
			handler.bean.setProductDetails(productDetails);
		}
		// The report id does not come from the XML; it is set from the argument.
		handler.bean.setReportId(reportId);
		trace.exit("getAuditReportProductDetails(String reportXML, long productId, long reportId)"); //$NON-NLS-1$
		return handler.bean;
	}

	// ////////////////////////////////////////////////////////////////////
	// Event handlers.
	// ////////////////////////////////////////////////////////////////////

	/** Handle start tags here */
	@Override
	public void startElement(final String uri, final String name, final String qName, final Attributes atts)
			throws SlmSAXException {

		if (skipProduct) {
			return;
		}
		if (qName.equals("PVU-Product-entryType")) { //$NON-NLS-1$
			long id = Long.valueOf(atts.getValue("id")); //$NON-NLS-1$
			// Only the matching product gets a bean; others are skipped to their closing tag.
			if (id != productId) {
				skipProduct = true;
				return;
			}
			bean = new AuditReportDetailsProductBean();
			bean.setProductId(id);
		} else if (qName.equals("full-capacity-values")) { //$NON-NLS-1$
			// Get the product capacity
			String cores = atts.getValue("cores"); //$NON-NLS-1$
			String valueUnits = atts.getValue("value-units"); //$NON-NLS-1$
			// Both attributes must be present integers for parseInt.
			bean.setCpuCoreFullCapacity(Integer.parseInt(cores));
			bean.setPvuFullCapacity(Integer.parseInt(valueUnits));
		} else if (qName.equals("sub-capacity-limit-values")) { //$NON-NLS-1$
			// Get the total limit per server
			String cores = atts.getValue("cores"); //$NON-NLS-1$
			String valueUnits = atts.getValue("value-units"); //$NON-NLS-1$
			serverBean.setCpuCoresSubCapacityLimit(Integer.parseInt(cores));
			serverBean.setPvuSubCapacityLimit(Integer.parseInt(valueUnits));
		} else if (qName.equals("sub-capacity-values")) { //$NON-NLS-1$
			// When still outside a server, this represents the total sub capacity
			// When inside a server, this represents the sub capacity for that server
			String cores = atts.getValue("cores"); //$NON-NLS-1$
			String valueUnits = atts.getValue("value-units"); //$NON-NLS-1$
			if (serverBean == null) {
				if (cores != null) {
					bean.setCpuCoreSubCapacity(Integer.parseInt(cores));
				}
				if (valueUnits != null) {
					bean.setPvuSubCapacity(Integer.parseInt(valueUnits));
				}
			} else {
				// A missing attribute leaves the earlier value unchanged.
				if (cores != null) {
					serverBean.setCpuCoresSubCapacity(Integer.parseInt(cores));
				}
				if (valueUnits != null) {
					serverBean.setPvuSubCapacity(Integer.parseInt(valueUnits));
				}
			}
		} else if (qName.equals("ProductVersion")) { //$NON-NLS-1$
			// The first part of the version name: the major product version
			bean.setVersion(atts.getValue("value")); //$NON-NLS-1$
		} else if (qName.equals("Release")) { //$NON-NLS-1$
			// For the last part of the version name:
			// could be * in case the release is not defined or
			// the actual release value
			String release = atts.getValue("value"); //$NON-NLS-1$
			// Needs ProductVersion first. Version "7" with release "*" gives "7.*"; with release
			// "1" it gives "7.1*".
			if (release.length() == 1 && release.charAt(0) == '*') {
				bean.setVersion(bean.getVersion() + ".*"); //$NON-NLS-1$
			} else {
				bean.setVersion(bean.getVersion() + '.' + release + '*');
			}
		} else if (qName.equals("PID-List")) { //$NON-NLS-1$
			// Get the PIDS
			productDetailsBean = new ProductDetailsBean();
			// Fresh collections for each PID-List; the sets remove duplicate PIDs and part
			// numbers.
			pidsWithPartNumbers = new Hashtable<String, Dictionary<String, String>>();
			pidSet = new HashSet<String>();
			partNumberSet = new HashSet<String>();
		} else if (qName.equals("PID")) { //$NON-NLS-1$
			// pid stays set until its PID element ends. A PartNumber-List must sit inside PID,
			// because the pid is cleared at PID end and Hashtable rejects null keys.
			pid = atts.getValue("value"); //$NON-NLS-1$
			pidSet.add(pid);
		} else if (qName.equals("PartNumber-List")) { //$NON-NLS-1$
			// Get the part numbers
			partNumbersWithDescriptions = new Hashtable<String, String>();
		} else if (qName.equals("PartNumber")) { //$NON-NLS-1$
			partNumber = atts.getValue("value"); //$NON-NLS-1$
			partNumberSet.add(partNumber);
		} else if (qName.equals("Server-ListType")) { //$NON-NLS-1$
			// Get server
			serverList = new ArrayList<AuditReportDetailsServerBean>();
		} else if (qName.equals("Server-entry")) { //$NON-NLS-1$
			// Start a new server entry
			serverBean = new AuditReportDetailsServerBean();
			// Servers are included by default; only LPAR elements carry an included flag.
			serverBean.setIncluded(true);
		} else if (qName.equals("LPAR-list")) { //$NON-NLS-1$
			// Get LPARs
			instanceList = new ArrayList<AuditReportDetailsInstanceBean>();
		} else if (qName.equals("LPAR-element")) { //$NON-NLS-1$
			// Get instance
			instanceBean = new AuditReportDetailsInstanceBean();
			String isIncluded = atts.getValue("included"); //$NON-NLS-1$
			// Any value other than "true" (ignoring case), including a missing attribute, gives
			// false.
			instanceBean.setIncluded(Boolean.valueOf(isIncluded));

			String exclusionReason = atts.getValue("reason"); //$NON-NLS-1$
			try {
				if (exclusionReason != null) {
					// A non-numeric reason code fails with CODIF8050E naming the element.
					instanceBean.setExclusionReason(ExclusionReason.valueOf(Integer.parseInt(exclusionReason)));
				}
			} catch (NumberFormatException e) {
				trace.jerror("startElement", e); //$NON-NLS-1$
				throw new SlmSAXException(new SlmException("CODIF8050E", new Object[] { qName })); //$NON-NLS-1$
			}
			instanceBean.setExclusionComment(atts.getValue("comment")); //$NON-NLS-1$
		} else if (qName.equals("ProductIdentification")) { //$NON-NLS-1$
			// Get the GUID
			String guid = atts.getValue("guid"); //$NON-NLS-1$
			bean.setGuid(guid);

		} else if (qName.equals("last_sw_scan") //$NON-NLS-1$
				|| qName.equals("last_agent_activity") || qName.equals("IP-address") || qName.equals("hostname") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("ReleaseName") || qName.equals("ReleaseVersion") || qName.equals("Server-ID") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("processor-brand") || qName.equals("processor-model") || qName.equals("processor-type") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("processor-vendor") || qName.equals("pvu-per-core") || qName.equals("ProductName") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("description") || qName.equals("LPAR-ID")) { //$NON-NLS-1$ //$NON-NLS-2$

			currentElement = qName;
			// Clearing the buffer keeps text from the previous tracked element out of this one.
			buffer.delete(0, buffer.length());
		} else {
			// Any other start tag stops capturing text.
			currentElement = null;
		}
	}

	/**
	 * Overriden method that updates the information when an end tag has been found.
	 * 
	 * @param qName
	 *            The name of the tag.
	 */
	@Override
	public void endElement(final String uri, final String name, final String qName) throws SAXException {

		// While skipping, only the closing product tag is handled, and it clears the skip flag.
		if (!qName.equals("PVU-Product-entryType") && skipProduct) { //$NON-NLS-1$
			return;
		}
		if (qName.equals("PVU-Product-entryType")) { //$NON-NLS-1$
			// Processing of entry for this product finished, just go to next now
			if (skipProduct) {
				skipProduct = false;
			} else if (bean.getProductId() == productId) {
				// Stops the parse right after the requested product; later entries are never read.
				throw new SAXException(parsingFinishedMessage);
			} else {
				bean = null;
			}
		} else if (qName.equals("PartNumber")) { //$NON-NLS-1$
			// Store the part number with an empty description if none was found
			if (partNumbersWithDescriptions.get(partNumber) == null) {
				partNumbersWithDescriptions.put(partNumber, ""); //$NON-NLS-1$
			}
			partNumber = null;
		} else if (qName.equals("PartNumber-List")) { //$NON-NLS-1$
			// Pairs the part numbers with the enclosing PID, so this list must end before its PID
			// does.
			pidsWithPartNumbers.put(pid, partNumbersWithDescriptions);
			partNumbersWithDescriptions = null;
		} else if (qName.equals("PID")) { //$NON-NLS-1$
			// A PID without part numbers gets an empty table; one that already has a table keeps
			// it.
			if (pidsWithPartNumbers.get(pid) == null) {
				pidsWithPartNumbers.put(pid, new Hashtable<String, String>());
			}
			pid = null;
		} else if (qName.equals("PID-List")) { //$NON-NLS-1$
			productDetailsBean.setProductDetails(pidsWithPartNumbers);
			// Part numbers are gathered across all PIDs. Array order follows HashSet order, not
			// document order.
			productDetailsBean.setPassportAdvantageNumbers(partNumberSet.toArray(new String[partNumberSet.size()]));
			productDetailsBean.setPids(pidSet.toArray(new String[pidSet.size()]));
			bean.setProductDetails(productDetailsBean);
			productDetailsBean = null;
			pidsWithPartNumbers = null;
			partNumberSet = null;
			pidSet = null;
		} else if (qName.equals("Server-ListType")) { //$NON-NLS-1$
			AuditReportDetailsServerBean[] servers = new AuditReportDetailsServerBean[serverList.size()];
			servers = serverList.toArray(servers);
			bean.setServers(servers);
			serverList = null;
		} else if (qName.equals("Server-entry")) { //$NON-NLS-1$
			// Servers read here are always marked as not clustered.
			serverBean.setCluster(false);
			serverList.add(serverBean);
			serverBean = null;
		} else if (qName.equals("LPAR-list")) { //$NON-NLS-1$
			AuditReportDetailsInstanceBean[] instances = new AuditReportDetailsInstanceBean[instanceList.size()];
			instances = instanceList.toArray(instances);
			serverBean.setInstances(instances);
			instanceList = null;
		} else if (qName.equals("LPAR-element")) { //$NON-NLS-1$
			// Name "X" and version "2" give "X 2". A missing tag shows as "null" in its place.
			instanceBean.setFullReleaseName(instanceBean.getReleaseName() + ' ' + instanceBean.getReleaseVersion());
			instanceList.add(instanceBean);
			instanceBean = null;
		} else if (qName.equals("last_sw_scan") //$NON-NLS-1$
				|| qName.equals("last_agent_activity") || qName.equals("IP-address") || qName.equals("hostname") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("ReleaseName") || qName.equals("ReleaseVersion") || qName.equals("Server-ID") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("processor-brand") || qName.equals("processor-model") || qName.equals("processor-type") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("processor-vendor") || qName.equals("pvu-per-core") || qName.equals("ProductName") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| qName.equals("description") || qName.equals("LPAR-ID")) { //$NON-NLS-1$ //$NON-NLS-2$
			fillBeanWithTagValue();
		}
	}

	/**
	 * Implements a customized characters method, for the definite Strings in XML.
	 * 
	 * @param ch
	 *            the parsed Strings of characters.
	 * @param start
	 *            start index.
	 * @param length
	 *            number of characters.
	 */
	@Override
	public void characters(final char[] ch, final int start, final int length) throws SlmSAXException {

		if (skipProduct) {
			return;
		}

		if (currentElement == null) {
			trace.exit("characters (char ch[], int start, int length)"); //$NON-NLS-1$
			return;
		}
		String value = new String(ch, start, length);
		// Appends, because text may arrive in several chunks before the end tag.
		buffer.append(value);
	}

	/**
	 * Fills the bean with the buffered tag value, according to the current element.
	 * 
	 * @throws SlmSAXException
	 */
	private void fillBeanWithTagValue() throws SlmSAXException {
		String value = buffer.toString();
		try {
			if ("ProductName".equals(currentElement)) { //$NON-NLS-1$
				bean.setName(value);
			} else if ("processor-brand".equals(currentElement)) { //$NON-NLS-1$
				serverBean.setProcessorBrand(value);
			} else if ("processor-model".equals(currentElement)) { //$NON-NLS-1$
				serverBean.setProcessorModel(value);
			} else if ("processor-type".equals(currentElement)) { //$NON-NLS-1$
				serverBean.setProcessorType(value);
			} else if ("processor-vendor".equals(currentElement)) { //$NON-NLS-1$
				serverBean.setProcessorVendor(value);
			} else if ("pvu-per-core".equals(currentElement)) { //$NON-NLS-1$
				// Non-numeric pvu-per-core or LPAR-ID text fails with CODIF8050E naming the
				// element.
				serverBean.setPvuPerCore(Long.parseLong(value));
			} else if ("Server-ID".equals(currentElement)) { //$NON-NLS-1$
				serverBean.setChargedEntityDisplayId(value);
			} else if ("LPAR-ID".equals(currentElement)) { //$NON-NLS-1$
				instanceBean.setPartitionId(Long.parseLong(value));
			} else if ("IP-address".equals(currentElement)) { //$NON-NLS-1$
				instanceBean.setIpAddress(value);
			} else if ("hostname".equals(currentElement)) { //$NON-NLS-1$
				instanceBean.setNetworkAddress(value);
			} else if ("ReleaseName".equals(currentElement)) { //$NON-NLS-1$
				instanceBean.setReleaseName(value);
			} else if ("ReleaseVersion".equals(currentElement)) { //$NON-NLS-1$
				instanceBean.setReleaseVersion(value);
			} else if ("last_sw_scan".equals(currentElement)) { //$NON-NLS-1$
				// last_sw_scan is always passed to DB2Utility.parseDate. An empty
				// last_agent_activity is left unset.
				instanceBean.setLastSoftwareScan(DB2Utility.parseDate(value));
			} else if ("last_agent_activity".equals(currentElement)) { //$NON-NLS-1$
				if (!(value.length() == 0)) {
					instanceBean.setLastAgentActivity((DB2Utility.parseDate(value)));
				}
			} else if ("description".equals(currentElement)) { //$NON-NLS-1$
				// Keyed by the current part number, so a description must appear inside its
				// PartNumber element, before the part number is cleared.
				partNumbersWithDescriptions.put(partNumber, value);
			}
		} catch (NumberFormatException e) {
			trace.jerror("characters", e); //$NON-NLS-1$
			throw new SlmSAXException(new SlmException("CODIF8050E", new Object[] { currentElement })); //$NON-NLS-1$
		}
		// Reset so text after this element is not buffered until the next tracked start tag.
		currentElement = null;
	}
}
