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
 * Generates the XML content of the PVU audit report.
 * Adds the appropriate XML header.
 */
public class BuildAuditReportXmlAction extends AbstractReportXmlGenerationAction implements IAuditReportXmlSchema {

    static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2010. All rights reserved.";
    
    /**
     * Dictionary for storing some of the data from the divisions needed during the generation
     * of the report XML. These data is stored here during the call to {@link #loadSwScanFrequencyPerDivision()} and is 
     * used during the creation of the LPAR elements.
     * <br>The key in the dictionary is the {@code divisionId}, and the value is the
     * string representation of the software scan interval for that division.
     * This dictionary is used during the creation of the LPAR elements.
     */
    private Dictionary<Long, String> swScanFrequencyPerDivision;
    
    /**
     * Dictionary for storing some of the data from the divisions needed during the generation
     * of the report XML. These data is stored here during the call to {@link #loadSwScanFrequencyPerDivision()} and is 
     * used during the creation of the LPAR elements.
     * <br>The key in the dictionary is the {@code divisionId}, and the value is the
     * string representation of the unit of measurement for the software scan interval for that division.
     */
    private Dictionary<Long, String> swScanFrequencyUnitPerDivision;
    
    /**
     * The unit of measurement for the hardware scan interval.
     * All hardware scan intervals are measured in minutes.
     */
    public static final String HW_SCAN_FREQUENCY_UNIT = "minute";
    
    /**
     * The execute method for the action.
     * @throws SlmException A wrapper exception on all minor exceptions.
     */
    @Override
    protected void doReportXmlGenerationAction() throws SlmException {
        // Loads the per-division scan settings, then writes the whole document. SAX failures are
        // traced with their cause and rethrown as the general CODDB3013E error, so callers only
        // ever see SlmException.
        trace.entry("doReportXmlGenerationAction");
        
        // Must run before createXmlContent, because createInstance reads both dictionaries for
        // every LPAR. They are rebuilt on each execution.
        loadSwScanFrequencyPerDivision();
        
        try {
            createXmlContent();
        } catch (SAXException se) {
            trace.jerror("doReportXmlGenerationAction", se);
            throw new SlmException("CODDB3013E");
        }

        trace.exit("doReportXmlGenerationAction");
    }
    
    /**
     * Generates the document itself, starting with the header and including the report data.
     * 
     * @throws SlmException
     * @throws SAXException
     */
    private void createXmlContent() throws SlmException, SAXException {
        // Nesting is AuditReport, then the header and PVU-Product-List, then one
        // PVU-Product-entryType per product. Each startElement here and in the helpers is closed
        // by endElement in the same method.
        trace.entry("createXmlContent");
        
        startDocument();
        startElement("AuditReport");
        createHeader();
        
        // Start the product list element
        startElement("PVU-Product-List");
        // An empty product array still yields an empty PVU-Product-List element.
        AuditReportSummaryProductBean[] products = getReportProducts();
        for(AuditReportSummaryProductBean product : products){
            // Create a PVU product.
            createPvuProduct(product);
        }
        // End the product list element
        endElement("PVU-Product-List");
        
        endElement("AuditReport");
        endDocument();
        
        trace.exit("createXmlContent");
    }


    /**
     * 
     * @return Array of product summaries which should be added to this report
     * @throws SlmException With minor error code
     */
    private AuditReportSummaryProductBean[] getReportProducts() throws SlmException {
        trace.entry("getReportProducts");
        
        GetAuditReportSummaryProductsAction getReportProductsAction = new GetAuditReportSummaryProductsAction();
        getReportProductsAction.setReportId(reportId);
        // Restricts the report to sub-capacity products.
        getReportProductsAction.setOnlySubcapacityProducts(true);
        getReportProductsAction.executeNoTransaction();

        trace.exit("getReportProducts");
        return getReportProductsAction.getAuditReportSummaryProducts();
    }


    /**
     * Add a single Product record to the XML, with an array of server nodes
     * @param summaryBean The summary bean for this product
     * @throws SlmException With minor error code
     * @throws SAXException On any XML error
     */
    private void createPvuProduct(AuditReportSummaryProductBean summaryBean) throws SlmException, SAXException {
        // The full and sub-capacity figures come from the summary bean. The server list and
        // product identification come from the details found for the report period. Child order is
        // full-capacity-values, sub-capacity-values, Server-ListType, ProductIdentification.
        trace.entry("createPvuProduct(" + summaryBean.getProductId() + ")");
        
        long productId = summaryBean.getProductId();
        startElement("PVU-Product-entryType", createAttribute("id", String.valueOf(productId)));

        // load product details BO:
        AuditReportDetailsProductBean detailsBean = IBMReportDetailsBO.findAuditReportProductDetails(productId, reportBo.getPeriodBegin(), reportBo.getPeriodEnd());
        
        // The product's full capacity and sub capacity values
        
        AttributesImpl pvuSubAttributes = createAttribute("value-units", String.valueOf(summaryBean.getPvuFullCapacity()));
        // Each capacity element carries PVUs as value-units and the core count as cores.
        addAttribute(pvuSubAttributes, "cores", String.valueOf(summaryBean.getCpuCoreFullCapacity()));        
        createElement("full-capacity-values", pvuSubAttributes);
        
        pvuSubAttributes = createAttribute("value-units", String.valueOf(summaryBean.getPvuSubCapacity()));
        addAttribute(pvuSubAttributes, "cores", String.valueOf(summaryBean.getCpuCoreSubCapacity()));        
        createElement("sub-capacity-values", pvuSubAttributes);
                
        // Start the server list element and create the Servers
        AuditReportDetailsServerBean[] servers = detailsBean.getServers();
        trace.jlog("createPvuProduct(" + productId + ")", "Number of servers for product: " + servers.length);
        startElement("Server-ListType");
        for(AuditReportDetailsServerBean server:servers){
            createServer(server);        
        }
        // End the Servers list element
        endElement("Server-ListType");
        
        // Create the product identification block
        createProductIdentification(detailsBean);
        
        endElement("PVU-Product-entryType");
        trace.exit("createPvuProduct(" + productId + ")");
    }

    /**
     * Write a server to the XML document
     * @param server The server to add
     * @throws SlmException With minor error code
     * @throws SAXException On any XML error
     */
    private void createServer(AuditReportDetailsServerBean server) throws SlmException, SAXException {
        // Children are written in fixed order: the optional LPAR-list, sub-capacity-limit-values,
        // sub-capacity-values, the four processor fields, pvu-per-core and Server-ID.
        startElement("Server-entry");
            // Start LPAR list element and create LPARs.
            AuditReportDetailsInstanceBean[] instances = server.getInstances();
            // A server with no instances gets no LPAR-list element at all, rather than an empty
            // one.
            if (0 != instances.length) {
                startElement("LPAR-list");
                for(AuditReportDetailsInstanceBean instance: instances){
                    createInstance(instance);        
                }
                // End LPAR list element
                endElement("LPAR-list");
            }
        
        // Next create other server elements: sub capacity values etc:
        AttributesImpl pvuLimitAttributes = createAttribute("value-units", String.valueOf(server.getPvuSubCapacityLimit()));
        addAttribute(pvuLimitAttributes, "cores", String.valueOf(server.getCpuCoresSubCapacityLimit()));        
        createElement("sub-capacity-limit-values", pvuLimitAttributes);

        AttributesImpl pvuSubAttributes = createAttribute("value-units", String.valueOf(server.getPvuSubCapacity()));
        addAttribute(pvuSubAttributes, "cores", String.valueOf(server.getCpuCoresSubCapacity()));        
        createElement("sub-capacity-values", pvuSubAttributes);

        createElement("processor-brand", server.getProcessorBrand());
        createElement("processor-model", server.getProcessorModel());
        createElement("processor-type", server.getProcessorType());
        createElement("processor-vendor", server.getProcessorVendor());
        createElement("pvu-per-core", Long.toString(server.getPvuPerCore()));
        createElement("Server-ID", server.getChargedEntityDisplayId());
        
        endElement("Server-entry");
    }

    /**
     * Write a single instance to the XML document
     * @param instance The instance to add
     * @throws SlmException With minor error code
     * @throws SAXException On any XML error
     */
    private void createInstance(AuditReportDetailsInstanceBean instance) throws SlmException, SAXException {
        // The included attribute is always present. The reason and comment attributes appear only
        // when exclusion data is set, and reason is written as its integer code.
        AttributesImpl attributes = createAttribute("included", String.valueOf(instance.isIncluded()));
            
        // If there is any exclusion info, add the appropriate attributes
        if (instance.getExclusionReason() != null) {
            addAttribute(attributes, "reason", Integer.toString(instance.getExclusionReason().intValue()));
        }
        if (instance.getExclusionComment() != null) {
            addAttribute(attributes, "comment", instance.getExclusionComment());
        }
        
        startElement("LPAR-element", attributes);
        
            // Start creating the LPAR elements:
            
            // Last software scan element
            String lastSoftQuietDate = DB2Utility.formatDate(instance.getLastSoftwareScan());
            // When a date formats to null its element is omitted. LPAR-ID below is written either
            // way, and is empty when the partition id is unknown.
            if (lastSoftQuietDate != null){
                createElement("last_sw_scan", lastSoftQuietDate);
            }
            
            // Last (hardware) agent activity element
            String lastAgentActivityDate = DB2Utility.formatDate(instance.getLastAgentActivity());
            if (lastAgentActivityDate != null){
                createElement("last_agent_activity", lastAgentActivityDate);            
            }
            
            // If partition id is null create an empty LPAR-ID element
            if (instance.getPartitionId() == null) {
                createEmptyElement("LPAR-ID");
            } else {
                createElement("LPAR-ID", String.valueOf(instance.getPartitionId()));
            }
    
            // Software release name and version elements
            createElement("ReleaseName", instance.getReleaseName());
            createElement("ReleaseVersion", instance.getReleaseVersion());
            
            // Add the software scan frequency element
            String swScanFrequencyValue = getNotNullString(this.swScanFrequencyPerDivision.get(instance.getDivisionId()));
            // A division missing from the dictionaries yields null from Hashtable.get. Both the
            // value and the unit are passed through getNotNullString before becoming attributes.
            AttributesImpl swScanFrequencyAtts = createAttribute("value", swScanFrequencyValue);
            String swScanFrequencyUnit = getNotNullString(this.swScanFrequencyUnitPerDivision.get(instance.getDivisionId()));
            addAttribute(swScanFrequencyAtts, "unit", swScanFrequencyUnit);
            
            createElement("SW-scan-frequency", swScanFrequencyAtts);
            
            // Get the host name of the instance
            String networkAddress = instance.getNetworkAddress();
            // and create the "hostname" element
            createElement("hostname", networkAddress);
            
            // Add the IP address of the instance
            String ipAddress = instance.getIpAddress();
            // A null IP address becomes an empty element, so IP-address is always present. The
            // hostname above is passed through as is.
            createElement("IP-address", ipAddress==null?"":ipAddress);
            
        endElement("LPAR-element");            
    }
    
    /**
     * Writes the "ProductIdentification" element to the XML document
     * @param productBo The product to add information about, a dto
     * @throws SAXException On any XML error
     */
    private void createProductIdentification(AuditReportDetailsProductBean productBo) throws SAXException {
        // The guid attribute is always written, and is empty when the inventory has none. Children
        // are ProductName, ProductVersion and PID-List.
        trace.entry("createProductIdentification");
        
        String guid = productBo.getGuid();
        if (guid == null) { // Use an empty string if no GUID was provided in the inventory
            guid = "";
        }
        startElement("ProductIdentification", createAttribute("guid", guid));
        // Add the product name
        createElement("ProductName", productBo.getName());
        // Add the product version
        createVersion(productBo.getVersion());
        // Add the product PidList
        createPidList(productBo);
        
        endElement("ProductIdentification");
        
        trace.exit("createProductIdentification");
    }
    
    /**
     * Adds the PidList from a product to the current (existing) "ProductIdentyfication" element.
     *  
     * @param productBo - the product to add information about, a dto
     * @throws SAXException
     */
    private void createPidList(AuditReportDetailsProductBean productBo) throws SAXException{
        trace.entry("createPidList");
        
        // "PID-List" is just a container of PIDs:
        startElement("PID-List");
        
        // Create "PID" elements:
        Dictionary<String, Dictionary<String, String>> productDetails = productBo.getProductDetails().getProductDetails();
        // One PID element is written per key. Its part numbers are the inner dictionary's keys,
        // each mapped to a description.
        Enumeration<String> pids = productDetails.keys();
        while (pids.hasMoreElements()){
            // For each PID we create a "PID" element:
            String pid = pids.nextElement();
            // This list will be used to create "PartNumber" elements:
            Dictionary<String, String> partNumbers = productDetails.get(pid);
            
            // A PID without part numbers is written as an empty PID element with no
            // PartNumber-List.
            startElement("PID", createAttribute("value", pid));
                // The part number list is added only if it is not empty
                if (partNumbers.size() != 0){
                    // "PartNumber-List" is just a container of PartNumbers:
                    createPartNumberList(partNumbers);
                }
            endElement("PID");
        }
        
        // Close "PID-List" container element:
        endElement("PID-List");
        
        trace.exit("createPidList");
    }
    
    /**
     * Adds the PartNumberList of a PID element to the current (existing) "PID" element
     *  
     * @param partNumbersWithDescriptions - a dictionary containing part numbers 
     * and, if any, corresponding part number descriptions, retrieved from a given PID.
     * @throws SAXException
     */
    private void createPartNumberList(Dictionary<String, String> partNumbersWithDescriptions) throws SAXException{
        // Only called with a non-empty dictionary, so PartNumber-List is never empty.
        trace.entry("createPartNumberList");
        
        // "PartNumber-List" is just a container of PartNumbers:
        startElement("PartNumber-List");
        
        // Create PartNumber elements, for each part number belonging to the PID:
        Enumeration<String> partNumbers = partNumbersWithDescriptions.keys();
        while (partNumbers.hasMoreElements()){
            // For each part number, we create a "PartNumber" element:
            String partNumber = partNumbers.nextElement();
            // The description must not be null, since its length is read. An empty string means no
            // description child.
            String description = partNumbersWithDescriptions.get(partNumber);
            
            // Add the part number data
            startElement("PartNumber", createAttribute("value", partNumber));
                // Add part's number description, if present
                if (description.length() != 0){
                    createElement("description", description);
                }
            endElement("PartNumber");
        }
        
        // Close "PartNumber-List" container element:
        endElement("PartNumber-List");
        
        trace.exit("createPartNumberList");
    }
    
    /**
     * Adds the product "ProductVersion" element to the document, along with and "Release" element if necessary.
     * @param productVersionAndRelease The product version and release in X.Y format, referencing an 
     * ExternalIdentifier contained in the ProductIdentification element
     * @throws SAXException On any XML error
     */
    private void createVersion(String productVersionAndRelease) throws SAXException {
        // Splits X.Y on the dot. "7.1" gives ProductVersion value 7 with a Release value of 1.
        // "7.*" gives version 7 and no Release. "7.1.2" ignores the 2, and "7" with no dot is
        // written whole. A leading "*" leaves the version value null and skips the release.
        trace.entry("createVersion");
                
        AttributesImpl valueAtt = null;
        String versionNumber = null;
        
        // The dot test uses the untrimmed string while tokenizing uses the trimmed one, so
        // surrounding spaces are dropped only when a dot is present.
        int dotPos = productVersionAndRelease.indexOf(".");
        if (-1 != dotPos){
            StringTokenizer versionTok = new StringTokenizer(productVersionAndRelease.trim(), ".");

            String token = versionTok.nextToken();
            // check for "*"
            if (!token.equals("*")){                
                versionNumber = token;
                token = versionTok.nextToken();
                if (!token.equals("*")){
                    valueAtt = createAttribute("value", token);
                }
            }
        } else {
            versionNumber = productVersionAndRelease;
        }
        
        startElement("ProductVersion", createAttribute("value", versionNumber));

        if (null != valueAtt){
            createElement("Release", valueAtt);
        }
        
        endElement("ProductVersion");

        trace.exit("createVersion");
    }

    /**
     * Load from DB to {@link #swScanFrequencyPerDivision} and {@link #swScanFrequencyUnitPerDivision} the 
     * scan frequency (and the scan frequency unit) for each division that belongs to this customer.
     * <br>
     * These values will be needed later during the report generation.
     *
     * @throws SlmException If a database error occurs.
     */
    private void loadSwScanFrequencyPerDivision() throws SlmException {
        // Both dictionaries are replaced on each call, not merged. They are keyed by division oid,
        // which createInstance matches against the instance's division id. A frequency value of 7,
        // for example, is stored as "7".
        trace.entry("loadSwScanFrequencyPerDivision");
        
        this.swScanFrequencyPerDivision = new Hashtable<Long, String>();
        this.swScanFrequencyUnitPerDivision = new Hashtable<Long, String>();
        
        List<DivisionBO> divisions = DivisionBO.findAllByCustomer(this.customerId,
                                                                  SlmSystem.getAllowedClockSkew(),
                                                                  SlmSystem.getScanGracePeriod());
        for(DivisionBO division : divisions){            
            this.swScanFrequencyPerDivision.put(division.getOid(), String.valueOf(division.getSwScanFrequencyValue()));
            String swScanFrequencyUnit = toHumanReadableString(division.getSwScanFrequencyUnit());
            if (swScanFrequencyUnit != null) {
                this.swScanFrequencyUnitPerDivision.put(division.getOid(), swScanFrequencyUnit);
            }
        }
        
        trace.exit("loadSwScanFrequencyPerDivision");
    }

    /**
     * This method converts a swScanFrequency unit to string, to show in human-readable format.
     * (for example the daily frequency is represented 
     * in the database with 1 and in human-readable we will give "day")
     * 
     * @param frequencyUnit The unit of measurement for a swScanFrequency.
     * @return The corresponding human-readable string
     */
    private String toHumanReadableString(int frequencyUnit) {
        // Maps the stored codes 0 to 3 onto once, day, week and month. Any other code yields null.
        trace.entry("toHumanReadableString");
        
        String result = null;
        
        switch(frequencyUnit){
            case 0:
                result = "once";
                break;
            case 1:
                result = "day";
                break;
            case 2:
                result = "week";
                break;
            case 3:
                result = "month";
                break;
            default:
                break;
        }
        
        trace.exit("toHumanReadableString");
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.core.actions.report.AbstractReportXmlGenerationAction#getReportType()
     */
    @Override
    IBMReportBO.ReportType getReportType() {
        return IBMReportBO.ReportType.PVU;
    }
}
