package com.ibm.license.mgmt.core.parsers;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportPartitionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>This class is a particular case of IBMReportParser that is used to extract 
 * the information included in an Audit report. It extends IBMReportParser because
 * it uses the SAX parser to extract the needed values from an audit report. The
 * user of the class does not interacts with the SAX parser, but it is used by
 * method inside the class to get the correct value for the different bean entities</p>
 */
public class IBMSystemsReportParser extends IBMReportParser {

	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; 
	// The XML document that contains the Audit report information
	private String reportXml = null;
	// The list of products extracted from the audit report
	private List<STGAuditReportSummaryProductBean> productList = 
		new LinkedList<STGAuditReportSummaryProductBean>();
	/**
	 * Current product. Set when a Product starts, and it becomes the map key when its Partitions
	 * end.
	 */
	private STGAuditReportSummaryProductBean product; 
	// The list of partitions extracted from the audit report
	private List<STGAuditReportPartitionBean> partitionList = 
		new LinkedList<STGAuditReportPartitionBean>();
	/**
	 * Current partition. Server-info, Partition-info and the partition fields must follow a
	 * Partition start tag.
	 */
	private STGAuditReportPartitionBean partition;
	// The partitions grouped by product
	private Map<STGAuditReportSummaryProductBean, STGAuditReportPartitionBean[]> partitionsPerProduct = 
		new HashMap<STGAuditReportSummaryProductBean, STGAuditReportPartitionBean[]> ();

	/**
	 * <p>Constructor for the IBMSystemsReportParser.</p>
	 * 
	 * @param reportXml The XML string content of the Audit report
	 * 
	 * @throws SlmException if some error has occurred
	 */
	public IBMSystemsReportParser (String reportXml)
			throws SlmException {
		this.reportXml = reportXml;
	}
	
	/**
	 * <p>This method implement one step of the parsing phase:
	 * starting the SAX parser to process an audit report.</p>
	 * 
	 * @throws SAXException if some error has occurred <br>
	 * @throws IOException if a parsing error occurs
	 * 
	 */
	public void parse () throws SAXException, IOException {		
		// No list is ever reset, so calling parse a second time on the same instance appends every
		// product again.
		StringReader reader = new StringReader(reportXml);
		InputSource source = new InputSource(reader);
		
		// The current object is itself the event handler
		// overriding the startElement and endElement methods
		parser.parse(source, this);
	}
	
	/**
	 * Returns an empty array before parse runs or when the report has no products.
	 */
	public STGAuditReportSummaryProductBean[] findProducts() throws Exception {
		return productList.toArray(new STGAuditReportSummaryProductBean[productList.size()]);
	}
	
	/**
	 * Keys are the bean objects built during parsing, so pass the instances returned by
	 * findProducts. A product without a Partitions element gives null.
	 */
	public STGAuditReportPartitionBean[] findPartitionsForProduct (STGAuditReportSummaryProductBean product) {
		return partitionsPerProduct.get(product);
	}
	
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("Product")) { 
			product = new STGAuditReportSummaryProductBean ();
			product.setProductName(attributes.getValue("name"));
			product.setProductVersion(attributes.getValue("version"));
		} else if (qName.equals("Partition")) {
			partition = new STGAuditReportPartitionBean ();
		} else if (qName.equals("Server-info")) {
			partition.setServerId(attributes.getValue("id"));
		} else if (qName.equals("Partition-info")) {
			// A missing or non-numeric partition id throws NumberFormatException out of the parse.
			partition.setPartitionId(Long.parseLong(attributes.getValue("id")));
			partition.setNetworkAddress(attributes.getValue("address"));
		}

		// Runs on every start tag, so each end handler reads only the text that came after the
		// most recent start tag, that is, the text of a leaf element.
		purgeBuf();
	}

	@Override
	public void endElement (String uri, String localName, String qName) {
		if (qName.equals("Product")) { 
			productList.add(product);
		} else if (qName.equals("Partition")) {
			partitionList.add(partition);
		} else if (qName.equals("Partitions")) {
			// Partitions gathered since the previous Partitions end tag are attached to the
			// current product, so a Partitions element must close inside its own Product. toArray
			// copies them into a new array before the list is cleared.
			partitionsPerProduct.put(product, partitionList.toArray(
					new STGAuditReportPartitionBean[partitionList.size()]));
			partitionList.clear();
		} else if (qName.equals("Core-capacity")) {
			product.setCpuCoreCapacity(getIntFromBuf());
		} else if (qName.equals("Is-fullcapacity")) {
			product.setFullCapacity(getBooleanFromBuf());
		} else if (qName.equals("System-model")) {
			partition.setSystemModel(getOptStringFromBuf());
		} else if (qName.equals("Tier")) {
			partition.setTierType(getOptStringFromBuf());
		} else if (qName.equals("Server-capacity")) {
			partition.setServerCpuCoreCapacity(getOptIntFromBuf());
		} else if (qName.equals("Cores-on-partition")) {
			partition.setCpuCoresOnPartition(getOptDoubleFromBuf());
		} else if (qName.equals("Max-cores-on-partition")) {
			partition.setMaxCpuCoresOnPartition(getOptDoubleFromBuf());
		} else if (qName.equals("Is-included")) {
			partition.setIncluded(getBooleanFromBuf());
		} else if (qName.equals("Exclusion-reason")) {
			partition.setExclusionReason(ExclusionReason.valueOf(getOptStringFromBuf()));
		} else if (qName.equals("Exclusion-comment")) {
			partition.setExclusionComment(getOptStringFromBuf());
		} else if (qName.equals("Is-unconfirmed")) {
			partition.setUnconfirmedInstance(getBooleanFromBuf());
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		// Every chunk is appended, so text that SAX splits across several calls is joined back
		// together before endElement reads it.
		appendToBuf(new String(ch, start, length));	
	}

}
