/*
 * Builds the systems report as XML. After the header, it writes one Product element for each
 * product found for the report period. Each product holds its capacity info, its PID list and a
 * Partitions list, and each partition carries server info followed by partition info. Products and
 * partitions are both queried with the report's period begin and end dates. A SAXException is
 * turned into an SlmException with code CODDB3013E.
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

public class BuildSystemsReportXmlAction extends AbstractReportXmlGenerationAction implements ISystemsReportXmlSchema {
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

  /**
   * {@inheritDoc}
   */
  IBMReportBO.ReportType getReportType() {
    // Tells the base generation action that this generator produces the systems report type.
    return IBMReportBO.ReportType.SYSTEMS;
  }

  /**
   * {@inheritDoc}
   */
  void doReportXmlGenerationAction() throws SlmException {
    trace.entry("doReportXmlGenerationAction");
    try {
      createXmlContent();
    } catch (SAXException e) {
      trace.jerror("doReportXmlGenerationAction", e); //$NON-NLS-1$
      // Same error mapping as the PVU report: the SAX cause is only traced, and callers get
      // CODDB3013E.
      throw new SlmException("CODDB3013E"); //$NON-NLS-1$
    }
    trace.exit("doReportXmlGenerationAction"); //$NON-NLS-1$
  }

  /**
   * This method creates the entire xml.
   */
  private void createXmlContent() throws SAXException, SlmException {
    trace.entry("createXmlContent");

    startDocument();
    startElement("AuditReport");

    createHeader();

    startElement("Products");
    // The product list is limited to the report's period bounds.
    STGReportSummaryBO[] productList = STGReportSummaryBO.getProductList(reportBo.getPeriodBegin(), reportBo.getPeriodEnd(),
        null);
    for (STGReportSummaryBO prod : productList) {
      createProduct(prod);
    }
    endElement("Products");

    endElement("AuditReport");

    endDocument();

    trace.exit("createXmlContent");
  }

  private void createProduct(STGReportSummaryBO prod) throws SAXException, SlmException {
    trace.entry("createProduct("+prod.getProductId()+")");
    // The product name and version become attributes of the Product element and are not written as
    // child elements.
    AttributesImpl attrs = createAttribute("name", prod.getProductName());
    addAttribute(attrs, "version", prod.getProductVersion());
    startElement("Product", attrs);
    createProductInfo(prod);
    startElement("Partitions");
    // Partitions are queried per product with the same period bounds as the product list.
    STGReportDetailsBO[] partitionList = STGReportDetailsBO.findPartitions(prod.getProductId(), reportBo.getPeriodBegin(), reportBo
        .getPeriodEnd(), null);
    for (STGReportDetailsBO p : partitionList) {
      createPartition(p);
    }
    endElement("Partitions");
    endElement("Product");
    trace.exit("createProduct");
  }

  private void createProductInfo(STGReportSummaryBO prod) throws SAXException, SlmException {
    startElement("Product-info");
    // The core capacity and the full capacity flag are passed as boxed objects, so the element
    // text is their string form, for example "16" and "true".
    createElement("Core-capacity", Integer.valueOf(prod.getCpuCoreCapacity()));
    createElement("Is-fullcapacity", Boolean.valueOf(prod.isFullCapacity()));
    createPID(prod.getProductId());
    endElement("Product-info");
  }

  private void createPID(long productId) throws SAXException, SlmException {
    startElement("Pids");
    // At most one Pid is written. When the lookup returns null, Pids is written empty.
    String pid = ProductDetailsSimpleBO.loadPIDForSTGProduct(productId);
    if(null != pid) {
      createElement("Pid", pid);
    }
    endElement("Pids");   
  }

  private void createPartition(STGReportDetailsBO partition) throws SAXException {
    startElement("Partition");
    // Server info comes before partition info, and both are read from the same details object.
    createServerInfo(partition);
    createPartitionInfo(partition);
    endElement("Partition");
  }

  private void createServerInfo(STGReportDetailsBO p) throws SAXException {
    startElement("Server-info", createAttribute("id", p.getChargedEntityDisplayId()));
    createElement("System-model", p.getSystemModel());
    createElement("Tier", p.getTier());
    createElement("Server-capacity", p.getServerCpuCoreCapacity());
    endElement("Server-info");
  }

  private void createPartitionInfo(STGReportDetailsBO p) throws SAXException {
    // The virtual machine id and host name are attributes of the Partition-info element.
    AttributesImpl attrs = createAttribute("id", String.valueOf(p.getVmId()));
    addAttribute(attrs, "address", p.getHostname());
    startElement("Partition-info", attrs);
    createElement("Cores-on-partition", p.getVmCores());
    createElement("Max-cores-on-partition", p.getMaxVmCores());
    createElement("Is-included", Boolean.valueOf(p.isIncluded()));
    // The exclusion reason is written by its enum constant name, or passed as null when the
    // partition has no reason.
    createElement("Exclusion-reason", (p.getExclusionReason() == null ? null : p.getExclusionReason().name()));
    createElement("Exclusion-comment", p.getExclusionComment());
    createElement("Is-unconfirmed", Boolean.valueOf(p.isUnconfirmed()));
    endElement("Partition-info");
  }
}
