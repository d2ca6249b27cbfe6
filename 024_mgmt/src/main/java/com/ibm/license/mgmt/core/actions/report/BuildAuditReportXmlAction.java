/*
 * Builds the PVU audit report as XML by calling the inherited element helpers in strict nesting
 * order. doReportXmlGenerationAction first fills two per-division software scan frequency maps for
 * the customer, then createXmlContent writes the header and one PVU-Product-entryType element for
 * each sub-capacity product. Each product nests its capacity values, its servers (each with its
 * instances as LPAR-element entries) and a ProductIdentification block holding the version and the
 * PID and part number lists. createInstance reads the frequency maps, so they must be loaded
 * before any content is generated. A SAXException raised while writing is turned into an
 * SlmException with code CODDB3013E.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.core.constants.IAuditReportXmlSchema;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class crates the xml for the PVU report.
 */

public class BuildAuditReportXmlAction extends AbstractReportXmlGenerationAction implements IAuditReportXmlSchema {
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

  public static final String HW_SCAN_FREQUENCY_UNIT = "minute";

//Software scan frequency per division map (and related unit map)
  private Dictionary<Long,String> swScanFrequencyPerDivision;
  /**
   * Both maps are keyed by division oid and are filled together. A division whose unit code is
   * outside 0 to 3 has no entry in the unit map.
   */
  private Dictionary<Long,String> swScanFrequencyUnitPerDivision;

  /**
   * @see com.ibm.license.mgmt.core.actions.report.AbstractReportXmlGenerationAction#getReportType()
   */
  IBMReportBO.ReportType getReportType() {
    // Tells the base generation action that this generator produces the PVU report type.
    return IBMReportBO.ReportType.PVU;
  };

  /**
   * @see com.ibm.license.mgmt.core.actions.report.AbstractReportXmlGenerationAction#doReportXmlGenerationAction()
   */
  protected void doReportXmlGenerationAction() throws SlmException {
    trace.entry("doReportXmlGenerationAction");
    // Must run before createXmlContent: createInstance reads both dictionaries, which stay null
    // until this call.
    loadSwScanFrequencyPerDivision();
    try {
      createXmlContent();
    } catch (SAXException e) {
      trace.jerror("doReportXmlGenerationAction", e); //$NON-NLS-1$
      // The SAX cause is only traced; callers see the generic CODDB3013E code.
      throw new SlmException("CODDB3013E"); //$NON-NLS-1$
    }
    trace.exit("doReportXmlGenerationAction"); //$NON-NLS-1$
  }

  /**
   * This method creates the entire xml.
   */
  private void createXmlContent() throws SlmException, SAXException {
    trace.entry("createXmlContent");

    // Every startElement below is closed by a matching endElement in reverse order, so the
    // document stays well nested.
    startDocument();
    startElement("AuditReport");

    createHeader();

    startElement("PVU-Product-List");
    // only sub-capacity products are displayed on the report
    AuditReportSummaryProductBean[] reportProducts = getReportProducts();
    for (AuditReportSummaryProductBean reportProduct : reportProducts) {
      createPvuProduct(reportProduct);
    }
    endElement("PVU-Product-List");
    endElement("AuditReport");

    endDocument();

    trace.exit("createXmlContent");
  }

  /**
   * Returns the products which have sub-capacity pvu charging.
   */
  private AuditReportSummaryProductBean[] getReportProducts() throws SlmException {
    trace.entry("getReportProducts");
    
    GetAuditReportSummaryProductsAction action = new GetAuditReportSummaryProductsAction();
    action.setReportId(reportId);
    action.setOnlySubcapacityProducts(true);
    // The nested action runs inside this call, and its product list is read from it afterwards.
    action.executeNoTransaction();

    trace.exit("getReportProducts");
    return action.getAuditReportSummaryProducts();
  }

  /**
   * Adds an element PvuProduct.
   */
  private void createPvuProduct(AuditReportSummaryProductBean reportProduct) throws SlmException, SAXException {
    trace.entry("createPvuProduct("+reportProduct.getProductId()+")"); //$NON-NLS-1$

    long productId = reportProduct.getProductId();
    // The product id from the summary bean is the element's id attribute and the key for the
    // details lookup below.
    startElement("PVU-Product-entryType", createAttribute("id", String.valueOf(productId)));

    // The details are fetched again by product id and report period. The servers and
    // identification come from this bean, while the capacity figures come from the summary bean.
    AuditReportDetailsProductBean productDetailsBean =
      IBMReportDetailsBO.findAuditReportProductDetails(productId, reportBo.getPeriodBegin(), reportBo.getPeriodEnd());

    // Each value element carries both measures as attributes, for example value-units="1400" and
    // cores="20".
    AttributesImpl pvuAttributes = createAttribute("value-units", String.valueOf(reportProduct.getPvuFullCapacity()));
    addAttribute(pvuAttributes, "cores", String.valueOf(reportProduct.getCpuCoreFullCapacity()));
    createElement("full-capacity-values", pvuAttributes);

    pvuAttributes = createAttribute("value-units", String.valueOf(reportProduct.getPvuSubCapacity()));
    addAttribute(pvuAttributes, "cores", String.valueOf(reportProduct.getCpuCoreSubCapacity()));
    createElement("sub-capacity-values", pvuAttributes);

    // The server count is traced so the number of Server-entry elements written can be checked
    // against the log.
    AuditReportDetailsServerBean[] servers = productDetailsBean.getServers();
    trace.jlog("createPvuProduct("+productId+")", "Number of servers for product: " + servers.length);

    startElement("Server-ListType");
    for (AuditReportDetailsServerBean server : servers) {
      createServer(server);
    }
    endElement("Server-ListType");

    createProductIdentification(productDetailsBean);

    endElement("PVU-Product-entryType");

    trace.exit("createPvuProduct("+productId+")"); //$NON-NLS-1$
  }

  /**
   * Adds an element for a server.
   */
  private void createServer(AuditReportDetailsServerBean server) throws SlmException, SAXException {
    startElement("Server-entry");

    AuditReportDetailsInstanceBean[] instances = server.getInstances();
    // A server without instances gets no LPAR-list element at all, rather than an empty one.
    if (0 != instances.length) {
      startElement("LPAR-list");

      for (AuditReportDetailsInstanceBean instance : instances) {
        createInstance(instance);
      }
      endElement("LPAR-list");
    }

    // The limit pair and the actual sub-capacity pair use the same attribute names and differ only
    // in element name.
    AttributesImpl pvuAttributes = createAttribute("value-units", String.valueOf(server.getPvuSubCapacityLimit()));
    addAttribute(pvuAttributes, "cores", String.valueOf(server.getCpuCoresSubCapacityLimit()));
    createElement("sub-capacity-limit-values", pvuAttributes);

    pvuAttributes = createAttribute("value-units", String.valueOf(server.getPvuSubCapacity()));
    addAttribute(pvuAttributes, "cores", String.valueOf(server.getCpuCoresSubCapacity()));
    createElement("sub-capacity-values", pvuAttributes);

    createElement("processor-brand", server.getProcessorBrand());
    createElement("processor-model", server.getProcessorModel());
    createElement("processor-type", server.getProcessorType());
    createElement("processor-vendor", server.getProcessorVendor());

    // PVU per core is written as a plain decimal number, for example "70".
    createElement("pvu-per-core", Long.toString(server.getPvuPerCore()));
    createElement("Server-ID", server.getChargedEntityDisplayId());
    endElement("Server-entry");
  }

  /**
   * Adds an element for an instance.
   */
  private void createInstance(AuditReportDetailsInstanceBean instance) throws SlmException, SAXException {

    // The included flag is written as "true" or "false". The reason and comment attributes are
    // added only when set, and the reason is written as its integer code.
    AttributesImpl attributes = createAttribute("included", String.valueOf(instance.isIncluded()));

    if (instance.getExclusionReason() != null) {
      addAttribute(attributes, "reason", Integer.toString(instance.getExclusionReason().intValue()));
    }
    if (instance.getExclusionComment() != null) {
      addAttribute(attributes, "comment", instance.getExclusionComment());
    }
    startElement("LPAR-element", attributes);

    // The date elements are left out when the formatter returns null, so an instance may lack
    // last_sw_scan or last_agent_activity.
    String lastSwScan = DB2Utility.formatDate(instance.getLastSoftwareScan());
    if (lastSwScan != null) {
      createElement("last_sw_scan", lastSwScan);
    }
    String lastAgentActivity= DB2Utility.formatDate(instance.getLastAgentActivity());
    if (lastAgentActivity != null) {
      createElement("last_agent_activity", lastAgentActivity);
    }
    // Unlike the dates, LPAR-ID is always present, written empty when the partition id is null.
    if(instance.getPartitionId() == null){
    	createEmptyElement("LPAR-ID");
    }else{
	    createElement("LPAR-ID", String.valueOf(instance.getPartitionId()));
    }

    createElement("ReleaseName", instance.getReleaseName());
    createElement("ReleaseVersion", instance.getReleaseVersion());
    // Both lookups go through getNotNullString because a division can be missing from the maps. A
    // division whose unit code is 4 has a value entry but no unit entry.
    AttributesImpl scanFrequencyElement = createAttribute("value",
        getNotNullString(swScanFrequencyPerDivision.get(instance.getDivisionId())));
    addAttribute(scanFrequencyElement, "unit",
        getNotNullString(swScanFrequencyUnitPerDivision.get(instance.getDivisionId())));
    createElement("SW-scan-frequency", scanFrequencyElement);
    createElement("hostname", instance.getNetworkAddress());
    
    // A null IP address becomes an empty string, so the IP-address element is written with empty
    // text.
    String ipAddr = instance.getIpAddress();
    if(ipAddr == null){
    	ipAddr = "";
    }
    createElement("IP-address", ipAddr);

    endElement("LPAR-element");
  }

  /**
   * Creates the product identification element.
   */
  private void createProductIdentification(AuditReportDetailsProductBean reportDetailsProduct) throws SAXException {
    trace.entry("createProductIdentification");

    // A missing guid is written as an empty guid attribute instead of omitting the attribute.
    String guid = reportDetailsProduct.getGuid();
    if (guid == null) {
      guid = ""; //$NON-NLS-1$
    }
    startElement("ProductIdentification", createAttribute(
        "guid", guid));

    createElement("ProductName", reportDetailsProduct.getName());

    // The version element is written before the PID list, matching the order of the element
    // sequence.
    createVersion(reportDetailsProduct.getVersion());

    createPidList(reportDetailsProduct);

    endElement("ProductIdentification");
    trace.exit("createProductIdentification");
  }

  /**
   * Creates the PID list for this product, if any.
   */
  private void createPidList(AuditReportDetailsProductBean reportDetailsProduct) throws SAXException {
    trace.entry("createPidList");
    startElement("PID-List");

    // Each key is a PID string that maps to a nested dictionary of part number to description. The
    // raw types require the casts below.
    Dictionary pidDictionary = reportDetailsProduct.getProductDetails().getProductDetails();

    for (Enumeration pidEnumeration = pidDictionary.keys(); pidEnumeration.hasMoreElements();) {
      String pid = (String) pidEnumeration.nextElement();
      Dictionary partNumberDictionary = (Dictionary) pidDictionary.get(pid);

      startElement("PID", createAttribute("value", pid));

      // A PID whose part number dictionary is empty gets no PartNumber-List child.
      if (partNumberDictionary.size() != 0) {
        createPartNumberList(partNumberDictionary);
      }
      endElement("PID");
    }
    endElement("PID-List");
    trace.exit("createPidList");
  }

  /**
   * Creates the part number list, with a description element for each non-empty description.
   */
  private void createPartNumberList(Dictionary<String, String> partNumbers) throws SAXException {
    trace.entry("createPartNumberList");
    startElement("PartNumber-List");

    for (Enumeration pnEnumeration = partNumbers.keys(); pnEnumeration.hasMoreElements();) {
      String partNumber = (String) pnEnumeration.nextElement();
      String partDescription = partNumbers.get(partNumber);

      startElement("PartNumber", createAttribute("value", partNumber));

      // A part number with an empty description gets a PartNumber element but no description
      // child.
      if (partDescription.length() != 0) {
        createElement("description", partDescription);
      }

      endElement("PartNumber");
    }

    endElement("PartNumber-List");
    trace.exit("createPartNumberList");
  }

  /**
   * Creates the product version (and release element) for this product.
   */
  private void createVersion(String productVersion) throws SAXException {
    // Splits the version on dots. "7.1" gives ProductVersion value "7" with a Release of "1", and
    // "7.*" gives value "7" with no Release. "*.1" gives a null version, and "8", having no dot,
    // stays "8" unchanged.
    trace.entry("createVersion");
    AttributesImpl attrs = null;

    String version = productVersion;
    String release = null;

    // Only strings containing a dot are split, and only the first two tokens are used, so "7.1.2"
    // yields version "7" and release "1".
    if (-1 != productVersion.indexOf(".")) { //$NON-NLS-1$
      StringTokenizer st = new StringTokenizer(productVersion.trim(), "."); //$NON-NLS-1$
      String tmpv = st.nextToken();
      if (!tmpv.equals("*")) { //$NON-NLS-1$
        version = tmpv;
        String tmpr = st.nextToken();
        if (!tmpr.equals("*")) { //$NON-NLS-1$
          release = tmpr;
          attrs = createAttribute("value", release);
        }
      } else
        version = null;
    }

    // In the "*" case, version is null here, and it is still passed as the value attribute.
    startElement("ProductVersion", createAttribute("value", version));

    if (attrs != null) {
      createElement("Release", attrs);
    }

    endElement("ProductVersion");
    trace.exit("createVersion");
  }

	/**
	 * For each division gets the last software scan frequency (which has value and 
	 * measurement unit) and stores it in the local maps.
	 * 
	 * @throws SlmException 
	 */
	private void loadSwScanFrequencyPerDivision() throws SlmException {
		trace.entry("loadSwScanFrequencyPerDivision");
					
		// Fresh tables on each call, so a reload discards any data from an earlier run.
		swScanFrequencyPerDivision = new Hashtable<Long, String>();
		swScanFrequencyUnitPerDivision = new Hashtable<Long, String>();
		
		// The double cast through the raw List retypes the returned list. The system clock skew
		// and scan grace period settings are passed through to the division query.
		List <DivisionBO> divisions= (List<DivisionBO>) (List) DivisionBO.findAllByCustomer(customerId, SlmSystem.getAllowedClockSkew(), 
		  SlmSystem.getScanGracePeriod());
		
		for (DivisionBO division: divisions) {
				// The value is stored as a string for every division, even when its unit code has
				// no readable form.
				swScanFrequencyPerDivision.put(division.getOid(), String.valueOf(division.getSwScanFrequencyValue()));
				String humanReadableUnit = toHumanReadableString(division.getSwScanFrequencyUnit());
				if (humanReadableUnit != null) {
					swScanFrequencyUnitPerDivision.put(division.getOid(), humanReadableUnit);
				}
		}
		
		trace.exit("loadSwScanFrequencyPerDivision");
	}
	
	/**
	 * @param frequencyUnit frequency unit code
	 * @return measurement unit as readable string
	 */
	private String toHumanReadableString(int frequencyUnit) {
		trace.entry("toHumanReadableString");
		String unit = null;
		
		// Codes 0 to 3 map to once, day, week and month. Any other code leaves unit null, and the
		// caller then stores no unit entry.
		switch (frequencyUnit) {
		case 0:
			unit = "once";
			break;
		case 1:
			unit = "day";
			break;
		case 2:
			unit = "week";
			break;
		case 3:
			unit = "month";
			break;
		}
		trace.exit("toHumanReadableString");
		return unit;
	}
}
