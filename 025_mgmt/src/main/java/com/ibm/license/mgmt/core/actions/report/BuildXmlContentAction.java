package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.cli.tshellextension.commands.security.ItlmSecurityBundle;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithmBase;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.LockSingleton;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;
import com.ibm.log.Level;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Builds the content of the XML report file. 
 */
public class BuildXmlContentAction extends AbstractXmlGenerationAction {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$
	
	

	private long reportId;

	/**
	 * The report object.
	 */
	private IBMReportBO reportBo;

	/**
	 * If set to true then, after the report is generated, it is also signed 
	 */
	private boolean signWithKey = false;
	
	private AuditReportSummaryProductBean[] auditReportSummaryProducts;

	
	private String confDirPath;
	
	/** The name of the keystore file containing key-pair to sign the report
     * <br>Stored in 'conf' directory */
    private static final String KEY_STORE_FILE_NAME = "keys.jks";//$NON-NLS-1$
    
	private String keystoreFileName;
	
    
    /** The keystore password*/
    private static final char [] KEYSTORE_PASSWORD = EncryptionAlgorithmBase.getKEY_STORE_PWD().toCharArray();
    
    /** The alias of the private key to sign the report */
    private static final String CERTIFICATE_ALIAS = "eekey"; //$NON-NLS-1$
    
    /** The private key password*/
    private static final char [] CERTIFICATE_PASSWORD = 
    	new String("<certificate-password>").toCharArray(); //$NON-NLS-1$
    
    /** The maximal size of the read buffer, when signing the report content file  */
    private static int MAX_BUFFER_SIZE = 1024;
    
    private static final String REPORT_CONTENTS_EXTENSION = ".xml"; //$NON-NLS-1$
    
    /** The default extension of the file holding the signature for the report contents */
    private static final String REPORT_SIGNATURE_EXTENSION = ".sign"; //$NON-NLS-1$

    /** Holds the divisionOid to Agent Data Collection frequency mapping */
    private Dictionary<Long, String> swScanFrequencyPerDivision;
    
    /** Holds the divisionOid to Agent Data Collection frequency units mapping */
    private Dictionary<Long, String> swScanFrequencyUnitPerDivision;
    
    /** A Byte Array with the Xml Content of the report */
    private byte [] xmlContent;
    
	/** A Byte Array with the Xml Signature content of the report */
	private byte[] xmlSignature;
	

	/** The user name of the capacity administrator */
	private String approverName;
	
	/** Comments left by the approver */
	private String approverComments;
	
    /** The ID of the customer */
	private long customerId;
    
	/** The name of the customer */
    private String customerName;

    /**
     * The report contents file that is generated
     * <br>It's name is given as report path followed by the ".xml" extension
     */
    private File reportContentFile;
    
    /**
     * The report signature file that is generated
     * <br>It's name is given as report path followed by the ".sign" extension 
     */
    private File reportSignatureFile;
	
    /**
     * The Hardware monitoring frequency unit constant.
     */
    public static final String HW_SCAN_FREQUENCY_UNIT = "minute";//$NON-NLS-1$
    
    
	/**
	 * Generates the report and, if requested, signs it.
	 */
	@Override
	protected void doXmlGenerationAction() throws SlmException {
		// The order is: open the output file, load per-division frequencies, take the generation
		// lock, write the XML, then optionally sign. Signing reads the finished file, so it must
		// follow generateReport.
		trace.entry("doXmlGenerationAction");
		boolean success = false;
		boolean isLocked = false;
		LockSingleton ls = null;
		try {
			initialize();
			loadSwScanFrequencyPerDivision();
			ls = LockSingleton.getInstance();
        	// Generation runs only while this lock is held. The finally block releases it only
        	// when it was acquired, so a failed attempt never unlocks a lock held by someone else.
        	isLocked = ls.lock((short) 1);
			if (!isLocked) {
				throw new SlmException(
						"CODIF8143E"); //$NON-NLS-1$
			}
			// Only the XML writing is serialized against the merge-data step; initialization and
			// signing run outside this monitor.
			synchronized (MergeDataStepLockSingleton.getInstance()) {
	        	  generateReport();
			}
			if (signWithKey) {
				this.securityInit();
				signDocument();
			}
			success = true;
		} catch (TransformerFactoryConfigurationError e) {
			trace.jerror("doXmlGenerationAction", e);
            throw new SlmException("CODWI7932E", //$NON-NLS-1$
            		new Object[] { reportContentFile.getAbsolutePath() });
		} catch (SAXException e) {
			trace.jerror("doXmlGenerationAction", e);
            throw new SlmException("CODWI7932E", //$NON-NLS-1$
            		new Object[] { reportContentFile.getAbsolutePath() });
		} catch (UnsupportedEncodingException e) {
			trace.jerror("doXmlGenerationAction", e);
			throw new SlmException("CODWI7932E", //$NON-NLS-1$
					new Object[] { reportContentFile.getAbsolutePath() });
		} catch (FileNotFoundException e) {
			trace.jerror("doXmlGenerationAction", e);
			throw new SlmException("CODIF1500E", //$NON-NLS-1$
					new Object[] { reportContentFile.getAbsolutePath() });
		} catch (IOException e) {
			trace.jerror("doXmlGenerationAction", e);
			throw new SlmException("CODIF1501E"); //$NON-NLS-1$
		} finally {
			if (isLocked) {
	        	ls.unlock();
			}
			// On any failure both output files are deleted and the fields nulled, so
			// getReportContentFile and getReportSignatureFile return null afterwards and no
			// partial or unsigned report is left behind.
			if (!success) {
				trace.jlog("doXmlGenerationAction", 
						"ERROR: BuildXmlContentAction did not complete successfully - removing generated files."); //$NON-NLS-1$
				if (null != reportContentFile) {
					reportContentFile.delete();
					reportContentFile = null;
				}
				if (null != reportSignatureFile) {
					reportSignatureFile.delete();
					reportSignatureFile = null;
				}
			}
			//Close the Writer for the handler.
			if (null != osw) {
				try {
					osw.close();
				} catch (IOException e) {
					trace.jerror("doXmlGenerationAction", e);
		            throw new SlmException("CODWI7932E", //$NON-NLS-1$
		            		new Object[] { reportContentFile.getAbsolutePath() });
				}
			}
		}
		trace.exit("doXmlGenerationAction");
	}

	/**
	 * Loads the report and its customer, derives both output file names from the report period,
	 * and points the SAX handler at a UTF-8 writer on the .xml file. reportId must be set
	 * beforehand.
	 */
	private void initialize() throws SlmException, UnsupportedEncodingException, FileNotFoundException {
		trace.entry("initialize");
		// Clears the cache used by fetchXmlContent, so a regenerated report is read again rather
		// than served from a previous run.
		this.xmlContent = null;
		confDirPath = SlmRoot.getInstance().getConfFileLocation();
		// The conf location and file name are joined with no separator, so the key store resolves
		// inside the conf directory only when the location already ends with one.
		keystoreFileName = confDirPath + KEY_STORE_FILE_NAME;
		this.auditReportSummaryProducts = this.getAuditReportSummaryProducts();
		reportBo = new IBMReportBO();
		reportBo.load(reportId);
		
		customerId = reportBo.getCustomerId();
		CustomerBO customerBo = CustomerBO.findById(customerId);
        customerName = customerBo.getName();
		
		//Initialize report file name.
		String reportFileName = IBMReportBO.createReportFileNamePrefix(IBMReportBO.ReportType.PVU,
				reportBo.getPeriodBegin(), 
				reportBo.getPeriodEnd());
        String path = SlmSystem.getInstance().getProperty("reportPath"); //$NON-NLS-1$
        // Without the reportPath property the files are created relative to the working directory.
        // With path "/r" and prefix P, the outputs are "/r/P.xml" and "/r/P.sign".
        if (null != path) {
        	reportFileName = path + File.separatorChar + reportFileName;
        }
        reportContentFile = new File(reportFileName + REPORT_CONTENTS_EXTENSION);
        reportSignatureFile = new File(reportFileName + REPORT_SIGNATURE_EXTENSION);
        
		//Initialize the handler
		osw = new OutputStreamWriter(
				new FileOutputStream(reportContentFile), 
				"UTF-8"); //$NON-NLS-1$
        StreamResult streamResult = new StreamResult(osw);
		handler.setResult(streamResult);
		trace.exit("initialize");
	}

	
	private AuditReportSummaryProductBean[] getAuditReportSummaryProducts()
			throws SlmException {
		trace.entry("getAuditReportSummaryProducts");
		GetAuditReportSummaryProductsAction action =		
			new GetAuditReportSummaryProductsAction();
		action.setReportId(reportId);
		// Only sub-capacity products are listed, so the PVU-Product-List can be empty, in which
		// case the element is still written.
		action.setOnlySubcapacityProducts(true);
		action.executeNoTransaction();
		trace.exit("getAuditReportSummaryProducts");
		return action.getAuditReportSummaryProducts();
	}

	/**
	 * Writes the report XML document and closes the writer.
	 */
	private void generateReport() throws SAXException, SlmException,
			IOException {
		trace.entry("generateReport");
		handler.startDocument();
		createBasicValues();
		handler.endDocument();
		// Closing here flushes the UTF-8 writer so the file on disk is complete before
		// signDocument reads it back to sign; the close in doXmlGenerationAction's finally block
		// then acts on an already closed writer, which has no effect.
		osw.close();
		trace.exit("generateReport");
	}


	/**
	 * Writes the AuditReport root: header, the PVU product list, and the optional customer
	 * comment, in that order.
	 */
	private void createBasicValues() throws SlmException, SAXException {

		trace.entry("createBasicValues");

		startElement("AuditReport"); //$NON-NLS-1$
		
		createHeader();

		startElement("PVU-Product-List"); //$NON-NLS-1$
		for (int i = 0; i < this.auditReportSummaryProducts.length; i++) {
			createPvuProduct(auditReportSummaryProducts[i]);
		}
		endElement("PVU-Product-List"); //$NON-NLS-1$
		
		// The customer comment is written only for signed reports, so setReportKeySigning also
		// decides whether this element appears.
		if (this.signWithKey && (null != this.approverComments)) {
			// Create the customer comment tag.
			createElement("customer-comment", this.approverComments); //$NON-NLS-1$
		}
		
		endElement("AuditReport"); //$NON-NLS-1$

		trace.exit("createBasicValues");
	}

	private void createHeader() throws SlmException, SAXException {
		trace.entry("createHeader");
		startElement("Header"); //$NON-NLS-1$
		
		createElement("system-id", getSystemId());  //$NON-NLS-1$
		createElement("system-name", getSystemName());  //$NON-NLS-1$
		createElement("system-version", "7.2.1");  //$NON-NLS-1$ //$NON-NLS-2$

		//The report period
		createElement("report-period-start", DB2Utility.formatDay(this.reportBo.getPeriodBegin()));  //$NON-NLS-1$
		createElement("report-period-end", DB2Utility.formatDay(this.reportBo.getPeriodEnd()));  //$NON-NLS-1$
		
		//The catalog version
		createElement("catalog-version", getCatalogVersion());  //$NON-NLS-1$
		createElement("report-approver", this.approverName);  //$NON-NLS-1$ 
		// The approval date is the time of generation, not a stored value; " GMT" is appended as
		// literal text to the formatted time.
		createElement("approval-date", getApprovalDate());  //$NON-NLS-1$
		
		//PVU table version as stored in ITLM.
		createElement("PVU-table-version", getPvuTableVersion());  //$NON-NLS-1$

		//The HW scan freq.
		AttributesImpl hwScanFreqAttributes = createAttribute("value", getHwScanFrequencyString(customerName)); //$NON-NLS-1$
		this.addAttribute(hwScanFreqAttributes, "unit", HW_SCAN_FREQUENCY_UNIT); //$NON-NLS-1$
		createElement("HW-scan-frequency", hwScanFreqAttributes); //$NON-NLS-1$

		createSystemDiscovery();
        
		endElement("Header"); //$NON-NLS-1$
		trace.exit("createHeader");
	}
	
	public static String getPvuTableVersion() throws SlmException {
		ControlHandlerBO bo = new ControlHandlerBO();
		return bo.getValue("VUT_VERSION"); //$NON-NLS-1$
	}

	
	public static String getApprovalDate() {
		Date currentDate = new Date();
		return DB2Utility.formatDateTime(currentDate) +  " GMT"; //$NON-NLS-1$
	}

	
	/**
	 * Returns the catalog version.
	 * 
	 * @return the catalog version
	 * @throws SlmException 
	 */
	public static String getCatalogVersion() throws SlmException {
		GetCatalogVersionAction action = 
			new GetCatalogVersionAction();
		action.executeNoTransaction();
		return DB2Utility.formatDate(action.getCatalogVersion());
	}

	public static String getSystemName() {
		SlmSystem slmSys = SlmSystem.getInstance();
		return slmSys.getReleaseName();
	}


	/**
	 * Returns the system id. 
	 * 
	 * @return the system id
	 * @throws SlmException
	 */
	public static String getSystemId() throws SlmException {
		ControlHandlerBO controlHandlerBo = new ControlHandlerBO();
		return controlHandlerBo.getValue("ID2"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the HW scan frequency as a String.
	 * 
	 * @param organizationName the name of the root division.
	 * @return the HW scan frequency as a String.
	 * @throws SlmException on error.
	 */
	public static String getHwScanFrequencyString(
			String organizationName) 
					throws SlmException {
		GetAgentConfAction agentConfAction = new GetAgentConfAction();
		agentConfAction.setOrganizationName(organizationName);
		agentConfAction.setSelectAll();
		agentConfAction.setRetrievedKeyname("sys_update_period"); //$NON-NLS-1$
		agentConfAction.executeNoTransaction();
        // Only the first returned configuration entry is used; an empty result makes this index
        // throw ArrayIndexOutOfBoundsException.
        return agentConfAction.getAgentConfResults()[0].getValue().getValue().toString();
	}
	
	
	private void createSystemDiscovery() throws SlmException, SAXException {

		trace.entry("createSystemdiscovery");

		long custId = reportBo.getCustomerId();

		GetNumberOfDiscoveredSystemsAction disSysAction 
			= new GetNumberOfDiscoveredSystemsAction(custId);
		
		GetNumberOfExcludedDiscoveredSystemsAction disExSysAction 
			= new GetNumberOfExcludedDiscoveredSystemsAction(custId);
		
		GetNumberOfSystemsWithoutAgentsAction sysNoAgentAction
			= new GetNumberOfSystemsWithoutAgentsAction(custId);
		
		disSysAction.executeNoTransaction();
		disExSysAction.executeNoTransaction();
		sysNoAgentAction.executeNoTransaction();
		
		AttributesImpl sysDiscoveryAttributes = createAttribute("total-discovered-systems", //$NON-NLS-1$
				String.valueOf(disSysAction.getNumberOfDiscoveredSystems()));
		this.addAttribute(sysDiscoveryAttributes, "total-systems-noagent", //$NON-NLS-1$
				String.valueOf(sysNoAgentAction.getNumberOfSystemsWithoutAgents()));
		// This attribute carries the count of excluded discovered systems.
		this.addAttribute(sysDiscoveryAttributes, "total_classified_systems", //$NON-NLS-1$
				String.valueOf(disExSysAction.getNumberOfExcludedDiscoveredSystems()));
		this.createElement("SystemDiscovery", sysDiscoveryAttributes);	 //$NON-NLS-1$

		trace.exit("createSystemdiscovery");
	}
	
	private void createPvuProduct(AuditReportSummaryProductBean auditReportSummaryProduct) 
			throws SlmException, SAXException {

		trace.entry("createPvuProduct("+ auditReportSummaryProduct.getProductId() + ")");
		
		long productId = auditReportSummaryProduct.getProductId();
		
		AttributesImpl pvuAttributes = createAttribute("id", String.valueOf(productId)); //$NON-NLS-1$
		startElement("PVU-Product-entryType",pvuAttributes); //$NON-NLS-1$
			
		// Server details are fetched per product for the report's period. Server-ListType is
		// written even when there are no servers.
		AuditReportDetailsProductBean auditReportDetailsProduct = IBMReportDetailsBO.findAuditReportProductDetails(productId, reportBo.getPeriodBegin(), reportBo.getPeriodEnd());
		//Summary full capacity tag
		AttributesImpl fullCapacityValuesAttributes = createAttribute("value-units", String.valueOf(auditReportSummaryProduct.getPvuFullCapacity())); //$NON-NLS-1$
		this.addAttribute(fullCapacityValuesAttributes, "cores", String.valueOf(auditReportSummaryProduct.getCpuCoreFullCapacity())); //$NON-NLS-1$
		this.createElement("full-capacity-values", fullCapacityValuesAttributes); //$NON-NLS-1$
		
		//Summary subcapacity tag
		AttributesImpl subCapacityValuesAttributes = createAttribute("value-units", String.valueOf(auditReportSummaryProduct.getPvuSubCapacity())); //$NON-NLS-1$
		this.addAttribute(subCapacityValuesAttributes, "cores", String.valueOf(auditReportSummaryProduct.getCpuCoreSubCapacity())); //$NON-NLS-1$
		this.createElement("sub-capacity-values", subCapacityValuesAttributes); //$NON-NLS-1$
			
		
		AuditReportDetailsServerBean[] AuditReportDetailsServers = auditReportDetailsProduct.getServers();
		
		trace.jlog("createPvuProduct(" + productId + ")","Number of servers for product: " + AuditReportDetailsServers.length); //$NON-NLS-1$ //$NON-NLS-2$
		startElement("Server-ListType"); //$NON-NLS-1$
		for (int i = 0; i < AuditReportDetailsServers.length; i++) {
			createServer(AuditReportDetailsServers[i]);
			
		}
		endElement("Server-ListType"); //$NON-NLS-1$
		
		createProductIdentification(auditReportDetailsProduct);
		
		endElement("PVU-Product-entryType"); //$NON-NLS-1$

		trace.exit("createPvuProduct(" + productId + ")");

	}

	private void createServer(AuditReportDetailsServerBean AuditReportDetailsServer) throws SlmException, SAXException {
		startElement("Server-entry"); //$NON-NLS-1$
		
		AuditReportDetailsInstanceBean[] AuditReportDetailsInstances;
			AuditReportDetailsInstances = AuditReportDetailsServer.getInstances();

		// If there are no LPARs, the LPAR-list tag is not produced at all.
		if (0 != AuditReportDetailsInstances.length) {
			startElement("LPAR-list"); //$NON-NLS-1$
			for (int i = 0; i < AuditReportDetailsInstances.length; i++) {
				createLparElement(AuditReportDetailsInstances[i]);
			}
			endElement("LPAR-list"); //$NON-NLS-1$
		}
		
		AttributesImpl attrib;
		//Sub-capacity limit values
		attrib = createAttribute("value-units", String.valueOf(AuditReportDetailsServer.getPvuSubCapacityLimit())); //$NON-NLS-1$
		this.addAttribute(attrib, "cores", String.valueOf(AuditReportDetailsServer.getCpuCoresSubCapacityLimit())); //$NON-NLS-1$
		this.createElement("sub-capacity-limit-values", attrib); //$NON-NLS-1$
		
		//Sub-capacity values
		attrib = createAttribute("value-units", String.valueOf(AuditReportDetailsServer.getPvuSubCapacity())); //$NON-NLS-1$
		this.addAttribute(attrib, "cores", String.valueOf(AuditReportDetailsServer.getCpuCoresSubCapacity())); //$NON-NLS-1$
		this.createElement("sub-capacity-values", attrib); //$NON-NLS-1$
		
		createElement("processor-brand", AuditReportDetailsServer.getProcessorBrand()); //$NON-NLS-1$
		createElement("processor-model", AuditReportDetailsServer.getProcessorModel()); //$NON-NLS-1$
		createElement("processor-type", AuditReportDetailsServer.getProcessorType()); //$NON-NLS-1$
		createElement("processor-vendor", AuditReportDetailsServer.getProcessorVendor()); //$NON-NLS-1$
		createElement("pvu-per-core", Long.toString(AuditReportDetailsServer.getPvuPerCore())); //$NON-NLS-1$
		createElement("ServerOrCluster-ID", AuditReportDetailsServer.getChargedEntityDisplayId()); //$NON-NLS-1$
		createElement("IsCluster", String.valueOf(AuditReportDetailsServer.isCluster())); //$NON-NLS-1$
					
		endElement("Server-entry"); //$NON-NLS-1$
	}

	/**
	 * Writes one LPAR-element for an instance; the division id selects the SW scan frequency
	 * loaded by loadSwScanFrequencyPerDivision.
	 */
	private void createLparElement(AuditReportDetailsInstanceBean AuditReportDetailsInstance) throws SlmException, SAXException {
		
		AttributesImpl lparElementAttr = createAttribute("included", String.valueOf(AuditReportDetailsInstance.isIncluded())); //$NON-NLS-1$
		// The reason and comment attributes appear only when set; "included" is always present.
		if (AuditReportDetailsInstance.getExclusionReason() != null)
		{
			this.addAttribute(lparElementAttr, "reason",  //$NON-NLS-1$
					Integer.toString(AuditReportDetailsInstance.getExclusionReason().intValue()));
		}
		if (AuditReportDetailsInstance.getExclusionComment() != null)
		{
			this.addAttribute(lparElementAttr, "comment",   //$NON-NLS-1$
					AuditReportDetailsInstance.getExclusionComment());
		}
		startElement("LPAR-element", lparElementAttr); //$NON-NLS-1$
		
		String lastSWScanValue = null;
		lastSWScanValue = DB2Utility.formatDate(AuditReportDetailsInstance.getLastSoftwareScan());
		// The scan and activity elements are omitted when formatDate yields null, whereas LPAR-ID
		// is always written, empty when no partition id exists.
		if (lastSWScanValue != null) {
			createElement("last_sw_scan", lastSWScanValue); //$NON-NLS-1$
		}


		String lastAgentActivityValue = null;
		lastAgentActivityValue = DB2Utility.formatDate(AuditReportDetailsInstance.getLastAgentActivity());
		if (lastAgentActivityValue != null) {
			createElement("last_agent_activity", lastAgentActivityValue); //$NON-NLS-1$
		}
		if (AuditReportDetailsInstance.getPartitionId() == null) {
			createEmptyElement("LPAR-ID"); //$NON-NLS-1$
		} else {
			createElement("LPAR-ID", String.valueOf(AuditReportDetailsInstance.getPartitionId())); //$NON-NLS-1$
		}
		
		createElement("ReleaseName", AuditReportDetailsInstance.getReleaseName()); //$NON-NLS-1$
		createElement("ReleaseVersion", AuditReportDetailsInstance.getReleaseVersion()); //$NON-NLS-1$

		AttributesImpl swScanFrequencyAttr = createAttribute("value", //$NON-NLS-1$
				getNotNullString(swScanFrequencyPerDivision.get(AuditReportDetailsInstance.getDivisionId())));
		addAttribute(swScanFrequencyAttr, "unit", //$NON-NLS-1$
				getNotNullString(swScanFrequencyUnitPerDivision.get(AuditReportDetailsInstance.getDivisionId())));
		createElement("SW-scan-frequency", swScanFrequencyAttr); //$NON-NLS-1$

		String ipAddr = AuditReportDetailsInstance.getIpAddress();
		String hostname = AuditReportDetailsInstance.getNetworkAddress();
		// hostname is written only when it differs from the IP address. A null IP address throws
		// NullPointerException here.
		if ( ! ipAddr.equals(hostname)) {
			createElement("hostname", hostname); //$NON-NLS-1$
		}
		createElement("IP-address", ipAddr); //$NON-NLS-1$
				
		endElement("LPAR-element"); //$NON-NLS-1$
	}

	
	protected String getNotNullString(String str) {
		if (str == null) {
			return ""; //$NON-NLS-1$
		}
		return str;
	}

	private void createProductIdentification(AuditReportDetailsProductBean auditReportDetailsProduct) throws SAXException{
		trace.entry("createProductIdentification");
		
		String guid = auditReportDetailsProduct.getGuid(); 
		// A missing GUID becomes an empty attribute so ProductIdentification always carries
		// "guid".
		if (guid == null) {
			guid = ""; //$NON-NLS-1$
		}
		startElement("ProductIdentification",createAttribute("guid", guid)); //$NON-NLS-1$ //$NON-NLS-2$
		
		createElement("ProductName",auditReportDetailsProduct.getName()); //$NON-NLS-1$
		createVersion(auditReportDetailsProduct.getVersion());
		
		
		// The PID list is written only for a non-empty PID; getPid must not return null.
		if (auditReportDetailsProduct.getPid().length() != 0) {
			createPidList(auditReportDetailsProduct);
		}
		
		endElement("ProductIdentification"); //$NON-NLS-1$
		trace.exit("createProductIdentification");
	}
	
	/**
	 * Uses a Dictionary object which contains PID values of a product and all the Part Numbers of each PID
	 * @param auditReportDetailsProduct
	 * @throws SAXException
	 */
	private void createPidList(AuditReportDetailsProductBean auditReportDetailsProduct) throws SAXException {
		trace.entry("createPidList"); //$NON-NLS-1$
		
		startElement("PID-List"); //$NON-NLS-1$
		
		// Use of Dictionary
		Dictionary productDetails = auditReportDetailsProduct.getProductDetails().getProductDetails();
		
        // Elements follow the dictionary's enumeration order, which is not sorted here. Each value
        // must itself be a Dictionary of part number to description.
        Enumeration keys = productDetails.keys();
        while(keys.hasMoreElements())
        {
        	String pidvalue = (String) keys.nextElement();
        	Dictionary part_list = (Dictionary) productDetails.get(pidvalue);
        	
        	AttributesImpl pidAttributes; 
        	pidAttributes = createAttribute("value", pidvalue); //$NON-NLS-1$
			
			startElement("PID", pidAttributes); //$NON-NLS-1$
			
			if (part_list.size() != 0) {
				createPartNumberList(part_list);
			}
			endElement("PID"); //$NON-NLS-1$
        }

		endElement("PID-List"); //$NON-NLS-1$

		trace.exit("createPidList"); //$NON-NLS-1$
	}
	
	/**
	 * Contains the part numbers of a PID value
	 * @param part_list
	 * @throws SAXException
	 */
	private void createPartNumberList(Dictionary<String,String> part_list) throws SAXException {
		trace.entry("createPartNumberList"); //$NON-NLS-1$
		
		startElement("PartNumber-List"); //$NON-NLS-1$
		
		String description;
		AttributesImpl partnumberAttributes;
		
        Enumeration keys = part_list.keys();
        while(keys.hasMoreElements())
        {
        	String partnumber = (String) keys.nextElement();
        	description = part_list.get(partnumber);
        	partnumberAttributes = createAttribute("value", partnumber); //$NON-NLS-1$
			
			startElement("PartNumber", partnumberAttributes); //$NON-NLS-1$
			// An empty description omits the element; a null description throws
			// NullPointerException.
			if (description.length() != 0) {
				createElement("description", description); //$NON-NLS-1$
			}

			endElement("PartNumber"); //$NON-NLS-1$
        }
        

		endElement("PartNumber-List"); //$NON-NLS-1$

		trace.exit("createPartNumberList"); //$NON-NLS-1$
	}
	
	private void createVersion(String version) throws SAXException {
		trace.entry("createVersion"); //$NON-NLS-1$
		
		AttributesImpl componentAttributes = null;
		String releaseStr = null;
		String versionStr = null;
		// Examples: "7.2" gives ProductVersion 7 with Release 2. "7.2.1" also gives 7 and 2,
		// because later tokens are ignored. "7.*" gives 7 with no Release. "8" gives 8.
		// StringTokenizer skips empty tokens, so "7." or ".5" contains a dot but yields one token,
		// and the second nextToken throws NoSuchElementException.
		if(-1 != version.indexOf(".")){ //$NON-NLS-1$
			StringTokenizer tokenizer = new StringTokenizer(version.trim(),"."); //$NON-NLS-1$
			
			String firstToken = tokenizer.nextToken();
			// A leading "*" leaves versionStr null, so the ProductVersion value attribute is built
			// from null.
			if (!firstToken.equals("*")){ //$NON-NLS-1$
				versionStr = firstToken;
				releaseStr = tokenizer.nextToken();
				if (!releaseStr.equals("*")){ //$NON-NLS-1$
					componentAttributes = createAttribute("value", releaseStr); //$NON-NLS-1$
				}
			}
		} else {
			versionStr = version;
		}
		
		AttributesImpl productAttributes; 
		productAttributes = createAttribute("value", versionStr); //$NON-NLS-1$
			
		startElement("ProductVersion", productAttributes); //$NON-NLS-1$
		
		if (componentAttributes != null) {
			createElement("Release", componentAttributes); //$NON-NLS-1$	
		}
		
		endElement("ProductVersion"); //$NON-NLS-1$
		trace.exit("createVersion"); //$NON-NLS-1$
	}

	
	
	/**
	 * Initializes the encryption algorithm used for signing the report.
	 * @throws SlmException on error
	 */
	private void securityInit() throws SlmException {
		trace.entry("securityInit"); //$NON-NLS-1$
		try {
			SlmSystem system = SlmSystem.getInstance();
			// Boolean.valueOf yields false for a missing property or any value other than "true",
			// ignoring case.
			Boolean fipsEnabledF = Boolean.valueOf(system.getProperty("fipsEnabled")); //$NON-NLS-1$
			EncryptionAlgorithm.init(fipsEnabledF, SlmRoot.getInstance().getBasePath());
		}catch (Exception e) {
			ItlmSecurityBundle.printMessage("errorCryptoInitialization",  //$NON-NLS-1$
					null, Level.ERROR,getClass().getName(), "securityInit"); //$NON-NLS-1$
			trace.jlog("securityInit", "Error inizializing encryption algorithm...."); //$NON-NLS-1$ //$NON-NLS-2$
			throw new SlmException("CODIF6015E");//$NON-NLS-1$
		}
        trace.exit("securityInit"); //$NON-NLS-1$
	}
 
	/**
	 * Signs the finished .xml file with SHA1withRSA using the key under CERTIFICATE_ALIAS and
	 * writes the result to the .sign file; any failure is reported as CODIF8117E.
	 */
	private void signDocument() throws SlmException {
		
		FileInputStream reportContentInputStream = null;
		FileOutputStream reportSignatureOutputStream = null;
		
		try {
			
			//Init the Providers for the security mechanism.
			if( Security.getProvider("IBMJCEFIPS") == null) { //$NON-NLS-1$
				// Instantiate the provider.
				String providerName = "com.ibm.crypto.fips.provider.IBMJCEFIPS";  //$NON-NLS-1$
				Security.addProvider((Provider)Class.forName(providerName).newInstance());
			}
		
			KeyStore keyStore = getKeyStore(keystoreFileName,KEYSTORE_PASSWORD);
			
			Key key = keyStore.getKey(CERTIFICATE_ALIAS,
					CERTIFICATE_PASSWORD);
	
			Signature signatureInstance = Signature.getInstance("SHA1withRSA"); //$NON-NLS-1$
			
			// If the alias is absent, getKey returns null and initSign fails; the generic catch
			// below then reports it as CODIF8117E.
			signatureInstance.initSign((PrivateKey) key);
			
			byte[] byteArray = new byte[MAX_BUFFER_SIZE];
			
			int len;			
			
			//The first file to read contains the report Xml Contents
			reportContentInputStream = new FileInputStream(reportContentFile);
			// The signature covers the exact bytes of the written file, read in chunks of
			// MAX_BUFFER_SIZE. Any later change to the .xml file invalidates the .sign file.
			while ((len = reportContentInputStream.read(byteArray)) != -1) {
				signatureInstance.update(byteArray, 0, len);
			}
			
			xmlSignature = signatureInstance.sign();
			reportSignatureOutputStream = new FileOutputStream(this.reportSignatureFile);
			// The .sign file holds only the raw signature bytes, with no encoding or header.
			reportSignatureOutputStream.write(xmlSignature);
		} catch (SlmException e) {
			throw e;
		} catch(Exception e) {
			trace.jerror("signDocument", e); //$NON-NLS-1$
			throw new SlmException("CODIF8117E"); //$NON-NLS-1$
		} finally {
			try {
				if (null != reportContentInputStream) {
					reportContentInputStream.close();
				}
				if (null != reportSignatureOutputStream) {
					reportSignatureOutputStream.close();
				}
			} catch(IOException e) {
				trace.jerror("signDocument", e); //$NON-NLS-1$
				throw new SlmException("CODIF8117E"); //$NON-NLS-1$
			}
		}
	}
	
	private KeyStore getKeyStore(final String keyStoreFileName,final char[] keyPass) throws SlmException{
		KeyStore keyStore=null;
		try {
			/* Getting a JCE jks keystore */
			keyStore = KeyStore.getInstance("JCEKS");   //$NON-NLS-1$

			/* Loading the keystore */
			char[] keystorePassword = keyPass;
			FileInputStream fis = new FileInputStream(keyStoreFileName);
			keyStore.load(fis, keystorePassword);
		} catch (Exception ex) {
			trace.jerror("signDocument", ex); //$NON-NLS-1$
			throw new SlmException("CODIF8117E"); //$NON-NLS-1$
		}
		return keyStore;
	}
	

	/**
	 * Loads the SW scan frequency values and units of the customer's divisions, mapped on the Division Id.
	 * 
	 * @throws SlmException
	 * on errors
	 */
	private void loadSwScanFrequencyPerDivision() throws SlmException {
		// Maps each of the customer's divisions, keyed by division oid, to its SW scan frequency
		// value and readable unit. It runs before the lock so its queries are not serialized with
		// generation.
		trace.entry("loadSwScanFrequencyPerDivision");

		swScanFrequencyPerDivision = new Hashtable<Long, String>();
		swScanFrequencyUnitPerDivision = new Hashtable<Long, String>();
		
		List<DivisionBO> divisionsList = DivisionBO.findAllByCustomer(
				customerId, 
				SlmSystem.getAllowedClockSkew(),
				SlmSystem.getScanGracePeriod());
		
		DivisionBO divisionBo = null;
		int swscanFreqUnit;
		String swscanFreqUnitStr = null;
		for (Iterator<DivisionBO> iter = divisionsList.iterator(); iter.hasNext();) {
			divisionBo = iter.next();
			
			//The SW scan value
			swScanFrequencyPerDivision.put(divisionBo.getOid(), 
					String.valueOf(divisionBo.getSwScanFrequencyValue()));
			
			//The SW scan unit
			swscanFreqUnit = divisionBo.getSwScanFrequencyUnit();
			swscanFreqUnitStr = translateToHumanReadableString(swscanFreqUnit);
			// Hashtable rejects null values, so a unit code outside 0-3 (translated to null) makes
			// this put throw NullPointerException and aborts generation.
			swScanFrequencyUnitPerDivision.put(divisionBo.getOid(), swscanFreqUnitStr);
		}
				
		trace.exit("loadSwScanFrequencyPerDivision");
	}
	
	/**
	 * Translates an int representing the short form of a string representing 
	 * the time unit into the long form.
	 * @param unitCode An int representing the short form of a string 
	 * representing the time unit.
	 * @return String representing the time unit.
	 */
	private String translateToHumanReadableString(int unitCode){
		trace.entry("translateToHumanReadableString"); //$NON-NLS-1$

		String value = null;
		// Codes 0-3 map to once, day, week and month; any other code returns null.
		switch (unitCode){
			case 0:
				value = "once"; //$NON-NLS-1$
				break;
			case 1:
				value = "day"; //$NON-NLS-1$
				break;
			case 2:
				value = "week"; //$NON-NLS-1$
				break;
			case 3:
				value = "month"; //$NON-NLS-1$
				break;
		}		
		trace.exit("translateToHumanReadableString");

		return value;
	}
	
	/**
	 * Sets whether the report is signed after it is generated.
	 * @param signUponSaveFp True to indicate that the report should be signed rather 
	 * than the default value of false.
	 */
	public void setReportKeySigning(final boolean signUponSaveFp) {
		this.signWithKey = signUponSaveFp;

	}

	/**
	 * Returns the contents of the already generated XML file, fetched as bytes
	 * read from the file
	 * @return A Byte Array with the fetched contents of the XML file 
	 * @throws IOException 
	 */
	public byte[] fetchXmlContent() throws IOException {

		//Check if already done
		if (null != this.xmlContent) {
			return this.xmlContent;
		}
		
		FileInputStream reportContentInputStream  = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		int len;
		
		try {
			reportContentInputStream = new FileInputStream(this.reportContentFile);
			byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] byteArray = new byte[MAX_BUFFER_SIZE];
			
			while ((len = reportContentInputStream.read(byteArray)) != -1) {
				byteArrayOutputStream.write(byteArray, 0 , len);
			}
		
			this.xmlContent = byteArrayOutputStream.toByteArray();
		
		} finally {
			try {
				if (reportContentInputStream != null) { 
					reportContentInputStream.close();
				}
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
			} catch (IOException e) {
				throw e;
			}
		}
		return this.xmlContent;
	}
	
	public File getReportContentFile() {
		return this.reportContentFile;
	}

	public File getReportSignatureFile() {
		return this.reportSignatureFile;
	}
	
	public byte[] getXmlSignature() {
		return xmlSignature;
	}
	
	public String getApproverComments() {
		return approverComments;
	}

	public void setApproverComments(String customerComment) {
		this.approverComments = customerComment;		
	}

	public String getApproverName() {
		return approverName;
	}

	public void setApproverName(String approver) {
		this.approverName = approver;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}
	
	public long getReportId() {
		return reportId;
	}
	
	
}
