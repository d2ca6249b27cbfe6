/*
 * Builds the XML of the systems report as an AuditReport document: a header, then one Product
 * element for each product summary found for the report period. Each Product holds a Product-info
 * block with core capacity, the full-capacity flag and a Pids list, followed by a Partitions list
 * where each partition pairs its server details with its own partition details. Control runs from
 * doReportXmlGenerationAction through createXmlContent into createProduct and its helpers. Each
 * start call has a matching end call, so the XML nesting follows the order of these calls. Period
 * bounds come from the inherited reportBo, and any SAXException is rethrown as one SlmException
 * code.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.STGReportDetailsBO;
import com.ibm.license.mgmt.bl.report.STGReportSummaryBO;
import com.ibm.license.mgmt.core.constants.ISystemsReportXmlSchema;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class BuildSystemsReportXmlAction extends
		AbstractReportXmlGenerationAction implements ISystemsReportXmlSchema {

	static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2010. All rights reserved.";

	public BuildSystemsReportXmlAction() {
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.report.AbstractReportXmlGenerationAction#getReportType()
	 */
	@Override
	IBMReportBO.ReportType getReportType() {
        return IBMReportBO.ReportType.SYSTEMS;
	}

    @Override
    void doReportXmlGenerationAction() throws SlmException {
        trace.entry("doReportXmlGenerationAction");
        
        try {
            createXmlContent();
        } catch (SAXException se) {
            trace.jerror("doReportXmlGenerationAction", se);
            // All SAX errors map to this one message code, so callers never see the underlying XML
            // failure.
            throw new SlmException("CODDB3013E");
        }
        
        trace.exit("doReportXmlGenerationAction");
    }

	private void createXmlContent() throws SAXException, SlmException {
		trace.entry("createXmlContent");
		
		startDocument();
		startElement("AuditReport");
		// The header is written inside the open AuditReport element and before Products, so it
		// always comes first in the document.
		createHeader();
		
		startElement("Products");

        // Add the products of the report period
        for (STGReportSummaryBO application : STGReportSummaryBO.getProductList(reportBo.getPeriodBegin(), reportBo.getPeriodEnd(), null)) {
            createProduct(application);
        }
        endElement("Products");
        
        endElement("AuditReport");
		endDocument();
		
		trace.exit("createXmlContent");
	}

    private void createProduct(STGReportSummaryBO application) throws SAXException, SlmException {
        trace.entry("createProduct(" + application.getProductId() + ")");
        AttributesImpl attrsProduct = createAttribute("name", application.getProductName());
        addAttribute(attrsProduct, "version", application.getProductVersion());
        startElement("Product", attrsProduct);
        // Product-info is written before the Partitions list opens, so it stays the first child of
        // Product.
        createProductInfo(application);
        startElement("Partitions");
        // Get list of VMs on this application
        STGReportDetailsBO[] partitions = STGReportDetailsBO.findPartitions(application.getProductId(), reportBo.getPeriodBegin(), reportBo.getPeriodEnd(), null);
        for (STGReportDetailsBO partition : partitions) {
            createPartition(partition);
        }
        endElement("Partitions");
        endElement("Product");
        trace.exit("createProduct");
    }

    private void createProductInfo(STGReportSummaryBO application) throws SAXException, SlmException {
        startElement("Product-info");
        createElement("Core-capacity", application.getCpuCoreCapacity());
        createElement("Is-fullcapacity", application.isFullCapacity());
        createPID(application.getProductId());
        endElement("Product-info");
    }

    private void createPID(long productId) throws SAXException, SlmException {
        startElement("Pids");
        String pid = ProductDetailsSimpleBO.loadPIDForSTGProduct(productId);
        // Pids is always written, but its Pid child appears only when a PID was found for the
        // product.
        if (null != pid) {
            createElement("Pid", pid);
        }
        endElement("Pids");
    }

	private void createPartition(STGReportDetailsBO partition) throws SAXException {
		startElement("Partition");
		// Server-info is written before Partition-info, so each partition repeats the details of
		// the server it runs on.
		createServerInfo(partition);
		createPartitionInfo(partition);
		endElement("Partition");
	}

	private void createServerInfo(STGReportDetailsBO partition) throws SAXException {
		AttributesImpl attrsServerInfo = createAttribute("id", partition.getChargedEntityDisplayId());
		startElement("Server-info", attrsServerInfo);
		createElement("System-model", partition.getSystemModel());
		createElement("Tier", partition.getTier());
        createElement("Server-capacity", partition.getServerCpuCoreCapacity());

		endElement("Server-info");
	}

	private void createPartitionInfo(STGReportDetailsBO partition) throws SAXException {
		AttributesImpl attrsVmInfo = createAttribute("id", String.valueOf(partition.getVmId()));
		addAttribute(attrsVmInfo, "address", partition.getHostname());
		startElement("Partition-info", attrsVmInfo);

        createElement("Cores-on-partition", partition.getVmCores());
        createElement("Max-cores-on-partition", partition.getMaxVmCores());
        createElement("Is-included", partition.isIncluded());
        // The enum constant name of the exclusion reason is written; when no reason is set, null
        // is passed instead.
        createElement("Exclusion-reason", partition.getExclusionReason() == null?null:partition.getExclusionReason().name());
        createElement("Exclusion-comment", partition.getExclusionComment());
        createElement("Is-unconfirmed", partition.isUnconfirmed());
		endElement("Partition-info");
	}
}
