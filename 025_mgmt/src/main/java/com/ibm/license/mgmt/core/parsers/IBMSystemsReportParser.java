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
 * Parses the products and partitions of a systems report. Call parse once, then read the results
 * with findProducts and findPartitionsForProduct.
 */
public class IBMSystemsReportParser extends IBMReportParser {

	/**
	 * Copyright statement
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/*----------------------------------------------------------------------*\
	|*								Attributes							*|
	\*---------------------------------------------------------------------*/

	/**
	 * The discovery report as an XML string
	 */
	private String reportXml = null;

	/**
	 * The products parsed
	 */
	private List<STGAuditReportSummaryProductBean> productList = new LinkedList<STGAuditReportSummaryProductBean>();

	/**
	 * The product that is currently being parsed.
	 */
	private STGAuditReportSummaryProductBean product;

	/*
	 * The list of partitions currently being parsed.
	 */
	private List<STGAuditReportPartitionBean> partitionList = new LinkedList<STGAuditReportPartitionBean>();

	/**
	 * The partition that is currently being parsed.
	 */
	private STGAuditReportPartitionBean partition;

	/**
	 * The parsed partitions of each product.
	 */
	private Map<STGAuditReportSummaryProductBean, STGAuditReportPartitionBean[]> partitionsPerProduct = new HashMap<STGAuditReportSummaryProductBean, STGAuditReportPartitionBean[]>();

	/*----------------------------------------------------------------------*\
	|*							Constructors							*|
	\*---------------------------------------------------------------------*/

	/**
	 * Constructor.
	 * 
	 * @param reportXml
	 *            the report to parse
	 * @throws SlmException
	 *             thrown if the SAX parser cannot be created
	 */
	public IBMSystemsReportParser(String reportXml) throws SlmException {
		// The IBMReportParser constructor runs first and replaces the shared static parser.
		this.reportXml = reportXml;
	}

	/*----------------------------------------------------------------------*\
	|*							Public Methods							*|
	\*---------------------------------------------------------------------*/

	/**
	 * Parses the given report XML.
	 * 
	 * @throws SAXException
	 *             when SAX XML parsing errors occur.
	 * @throws IOException
	 *             when the XML input is unreadable
	 */
	public void parse() throws SAXException, IOException {
		StringReader reader = new StringReader(reportXml);
		InputSource is = new InputSource(reader);
		// This instance is its own handler and its lists are never reset, so calling parse again
		// appends the same products a second time.
		IBMSystemsReportParser handler = this;
		synchronized (IBMReportParser.class) {
			parser.parse(is, handler);
		}
	}

	/**
	 * Returns the products contained in the parsed report.
	 * 
	 * @return The product beans.
	 */
	public STGAuditReportSummaryProductBean[] findProducts() throws Exception {
		// Before parse has run, this returns an empty array.
		return productList
				.toArray(new STGAuditReportSummaryProductBean[productList
						.size()]);
	}

	/**
	 * Returns the partitions of a given product.
	 * 
	 * @param product
	 *            The given product
	 * @return Its partitions
	 */
	public STGAuditReportPartitionBean[] findPartitionsForProduct(
			STGAuditReportSummaryProductBean product) {
		// Pass a bean returned by findProducts. A product with no Partitions element gives null.
		return partitionsPerProduct.get(product);
	}

	/*----------------------------------------------------------------------*\
	|*							Overrided Methods						*|
	\*---------------------------------------------------------------------*/

	@Override
	public void startElement(String uri, String name, String qName,
			Attributes atts) {

		if (qName.equals("Product")) {
			product = new STGAuditReportSummaryProductBean();
			product.setProductName(atts.getValue("name"));
			product.setProductVersion(atts.getValue("version"));
		} else if (qName.equals("Partition")) {
			partition = new STGAuditReportPartitionBean();
		} else if (qName.equals("Server-info")) {
			// Server-info and Partition-info must be nested in a Partition, because they write to
			// the partition created there.
			partition.setServerId(atts.getValue("id"));
		} else if (qName.equals("Partition-info")) {
			partition.setPartitionId(Long.parseLong(atts.getValue("id")));
			partition.setNetworkAddress(atts.getValue("address"));
		}

		// The buffer is cleared at every start tag, so at an end tag it holds only the text after
		// the latest start tag. For a leaf element, that is exactly its content.
		purgeBuf();

	}

	@Override
	public void endElement(String uri, String name, String qName) {
		if (qName.equals("Product")) {
			productList.add(product);
		} else if (qName.equals("Partition")) {
			partitionList.add(partition);
		} else if (qName.equals("Partitions")) {
			// The list is copied and then cleared, so the next product's Partitions start empty.
			// The copy is stored under the current product.
			partitionsPerProduct.put(product, partitionList
					.toArray(new STGAuditReportPartitionBean[partitionList
							.size()]));
			partitionList.clear();
		} else if (qName.equals("Core-capacity")) {
			// An empty or space-padded Core-capacity throws NumberFormatException.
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
			// The text must equal a constant name exactly. An empty element yields null, and
			// Enum.valueOf throws NullPointerException on null.
			partition.setExclusionReason(ExclusionReason
					.valueOf(getOptStringFromBuf()));
		} else if (qName.equals("Exclusion-comment")) {
			partition.setExclusionComment(getOptStringFromBuf());
		} else if (qName.equals("Is-unconfirmed")) {
			partition.setUnconfirmedInstance(getBooleanFromBuf());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String value = new String(ch, start, length);
		// Text goes into the buffer inherited from IBMReportParser, which the get...FromBuf
		// helpers read.
		appendToBuf(value);
	}

}
