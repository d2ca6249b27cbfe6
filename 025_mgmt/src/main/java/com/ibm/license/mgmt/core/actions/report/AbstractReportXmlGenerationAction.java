/*
 * Writes an audit report as an XML file and can sign it into a separate signature file.
 * doXmlGenerationAction runs the steps in order: initialize loads the report record and opens a
 * UTF-8 writer on the content file, the subclass writes the body through
 * doReportXmlGenerationAction, and signing runs only when signWithKey is set. Callers set the
 * report id, approver fields and signing flag before the action runs, because initialize and
 * createHeader read them. If a step fails, both generated files are deleted. fetchXmlContent later
 * reads the finished content file back.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.cli.tshellextension.commands.security.ItlmSecurityBundle;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.constants.ICommonReportXmlSchema;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.PathUtil;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithmBase;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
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

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public abstract class AbstractReportXmlGenerationAction extends AbstractXmlGenerationAction implements
		ICommonReportXmlSchema {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	protected long reportId;
	protected IBMReportBO reportBo;
	protected long customerId;
	protected String customerName;
	protected String approverName;
	protected String approverComments;
	/**
	 * Defaults to false, so a signature file is written only after setReportKeySigning(true).
	 */
	protected boolean signWithKey = false;

	/**
	 * Set by initialize from the report type and period. A failed run resets both file fields to
	 * null, so the getters then return null.
	 */
	private File reportContentFile;
	private File reportSignatureFile;
	// Cached content of the generated report file
	private byte[] xmlContent;

	/**
	 * The same chunk size serves both signing and fetchXmlContent.
	 */
	private static int XML_READING_BUFFER_SIZE = 1024;

	// Constants for signing the reports
	private static final char[] KEYSTORE_PASSWORD = EncryptionAlgorithmBase.getKEY_STORE_PWD().toCharArray();
	/**
	 * Together with CERTIFICATE_PASSWORD, picks the private key that signDocument takes from the
	 * admin keystore.
	 */
	private static final String CERTIFICATE_ALIAS = "eekey";
	private static final char[] CERTIFICATE_PASSWORD = "<CERTIFICATE_PASSWORD>".toCharArray();

	/**
	 * Decides the path of both output files and which table-version element createHeader adds.
	 */
	abstract IBMReportBO.ReportType getReportType();

	abstract void doReportXmlGenerationAction() throws SlmException;

	@Override
	protected void doXmlGenerationAction() throws SlmException {
		trace.entry("doXmlGenerationAction");
		// Set only after every step has returned. A SlmException thrown by any step skips the
		// catch blocks but still reaches the finally block with this flag false, so cleanup runs.
		boolean allOk = false;
		try {
			initialize();
			doReportXmlGenerationAction();
			if (signWithKey) {
				securityInit();
				signDocument();
			}
			allOk = true;
		} catch (UnsupportedEncodingException e) {
			trace.jerror("doXmlGenerationAction", e);
			// Raised when initialize builds the UTF-8 writer.
			throw new SlmException("CODDB3013E");
		} catch (FileNotFoundException e) {
			trace.jerror("doXmlGenerationAction", e);
			// The File object is assigned in initialize before its stream is opened, so the path
			// is available for the message here.
			throw new SlmException("CODIF1500E", new Object[] { reportContentFile.getAbsolutePath() });
		} finally {
			if (!allOk) {
				trace
						.jlog("doXmlGenerationAction",
								"ERROR: AbstractAuditReportXmlGenerationAction did not complete successfully - removing generated files.");
				if (reportContentFile != null) {
					reportContentFile.delete();
					reportContentFile = null;
				}
				if (reportSignatureFile != null) {
					reportSignatureFile.delete();
					reportSignatureFile = null;
				}
			}
			// The writer is closed whether the run succeeded or failed.
			FileUtils.closeStream(osw);
		}
		trace.exit("doXmlGenerationAction");
	}

	protected void initialize() throws SlmException, UnsupportedEncodingException, FileNotFoundException {
		trace.entry("initialize");
		// Get customer and destination file name for this report
		reportBo = new IBMReportBO();
		// Must run first: the customer id and the report period used below come from the loaded
		// record.
		reportBo.load(reportId);
		customerId = reportBo.getCustomerId();
		customerName = CustomerBO.findById(customerId).getName();
		reportContentFile = new File(PathUtil.constructAuditReportXmlPath(getReportType(), reportBo.getPeriodBegin(),
				reportBo.getPeriodEnd()));
		reportSignatureFile = new File(PathUtil.constructAuditReportSignaturePath(getReportType(), reportBo
				.getPeriodBegin(), reportBo.getPeriodEnd()));
		// Create the XML generation helper objects
		osw = new OutputStreamWriter(new FileOutputStream(reportContentFile), "UTF-8");
		// The parent's doAction has already created the handler before this method runs, so the
		// result can be attached here; everything the subclass emits goes to the content file.
		setOutputResult(new StreamResult(osw));
		trace.exit("initialize");
	}

	private void signDocument() throws SlmException {
		FileInputStream inputFromReportContentFile = null;
		FileOutputStream outputToReportSignatureFile = null;

		try {
			// The provider is added only when it is absent, so repeated signing does not register
			// it twice.
			if (Security.getProvider("IBMJCEFIPS") == null)
				Security.addProvider((Provider) Class.forName("com.ibm.crypto.fips.provider.IBMJCEFIPS").newInstance());

			// getKeyStore opens it as JCEKS.
			KeyStore keystore = getKeyStore(PathUtil.constructAdminKeystorePath(), KEYSTORE_PASSWORD);
			Key key = keystore.getKey(CERTIFICATE_ALIAS, CERTIFICATE_PASSWORD);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign((PrivateKey) key);

			int count;
			byte[] buffer = new byte[XML_READING_BUFFER_SIZE];

			inputFromReportContentFile = new FileInputStream(reportContentFile);
			// read may return fewer bytes than the buffer holds, so only count bytes go into the
			// signature. The loop stops at -1, end of file.
			while ((count = inputFromReportContentFile.read(buffer)) != -1)
				signature.update(buffer, 0, count);

			// The raw signature bytes are written to the signature file unchanged, with no
			// encoding.
			byte[] xmlSignature = signature.sign();

			outputToReportSignatureFile = new FileOutputStream(reportSignatureFile);
			outputToReportSignatureFile.write(xmlSignature);

		} catch (Exception e) {
			trace.jerror("signDocument", e);
			// A provider, keystore, key or I/O failure all surface as this one message code.
			throw new SlmException("CODIF8117E");
		} finally {
			FileUtils.closeStream(inputFromReportContentFile);
			FileUtils.closeStream(outputToReportSignatureFile);
		}
	}

	private void securityInit() throws SlmException {
		trace.entry("securityInit");
		try {
			// Boolean.valueOf gives true only for "true" in any case. A missing property (null) or
			// any other text gives false.
			EncryptionAlgorithm.init(Boolean.valueOf(SlmSystem.getInstance().getProperty("fipsEnabled")), SlmRoot
					.getInstance().getBasePath());
		} catch (Exception e) {
			trace.jerror("securityInit", e);
			ItlmSecurityBundle.printMessage("errorCryptoInitialization", null, Level.ERROR, getClass().getName(),
					"securityInit");
			trace.jlog("securityInit", "Error inizializing encryption algorithm....");
			throw new SlmException("CODIF6015E");
		}
		trace.exit("securityInit");
	}

	private KeyStore getKeyStore(String keystoreFileName, char[] keystorePass) throws SlmException {
		KeyStore keystore = null;
		try {
			keystore = KeyStore.getInstance("JCEKS");
			keystore.load(new FileInputStream(keystoreFileName), keystorePass);
		} catch (Exception e) {
			trace.jerror("signDocument", e);
			throw new SlmException("CODIF8117E");
		}
		return keystore;
	}

	/*
	 * Reads the generated report file once and caches its content; later calls return the cached bytes.
	 */
	public byte[] fetchXmlContent() throws IOException {
		if (xmlContent != null)
			return xmlContent;

		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new FileInputStream(reportContentFile);
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[XML_READING_BUFFER_SIZE];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// The cache is filled only after the whole file has been read. If reading throws,
			// xmlContent stays null and the next call tries again.
			xmlContent = out.toByteArray();
		} finally {
			FileUtils.closeStream(in);
			FileUtils.closeStream(out);
		}
		return xmlContent;
	}

	protected void createHeader() throws SlmException, SAXException {
		trace.entry("createHeader");
		startElement("Header");
		createElement("System-id", getSystemId());
		createElement("System-name", getSystemName());
		createElement("System-version", "7.2.2.2");
		// Both period bounds are written as days via DB2Utility.formatDay.
		createElement("Report-start", DB2Utility.formatDay(reportBo.getPeriodBegin()));
		createElement("Report-end", DB2Utility.formatDay(reportBo.getPeriodEnd()));
		createElement("Report-approver", approverName);
		// Uses the time the header is built, not a stored approval time. The " GMT" suffix is
		// appended as plain text.
		createElement("Approval-date", getApprovalDate());
		createElement("Approval-comment", approverComments);

		createElement("Software-catalog-version", getCatalogVersion());
		IBMReportBO.ReportType reportType = getReportType();
		// Only PVU and SYSTEMS reports get a table-version element; any other type gets neither.
		if (reportType == IBMReportBO.ReportType.PVU) {
			createElement("PVU-table-version", getPvuTableVersion());
		} else if (reportType == IBMReportBO.ReportType.SYSTEMS) {
			createElement("Tier-table-version", getTierTableVersion());
		}
		// Emitted before endElement, so SystemDiscovery sits inside Header.
		createSystemDiscovery();
		endElement("Header");
		trace.exit("createHeader");
	}

	private static String getPvuTableVersion() throws SlmException {
		return new ControlHandlerBO().getValue("VUT_VERSION");
	}

	private static String getTierTableVersion() throws SlmException {
		return new ControlHandlerBO().getValue("TIER_TABLE_VERSION");
	}

	private static String getApprovalDate() {
		return DB2Utility.formatDateTime(new Date()) + " GMT";
	}

	public static String getSystemName() {
		return SlmSystem.getInstance().getReleaseName();
	}

	public static String getSystemId() throws SlmException {
		return new ControlHandlerBO().getValue("ID2");
	}

	protected static String getCatalogVersion() throws SlmException {
		GetCatalogVersionAction getCatalogVersionAction = new GetCatalogVersionAction();
		// The action must run before getCatalogVersion has a value to format.
		getCatalogVersionAction.executeNoTransaction();
		Date catalogVersion = getCatalogVersionAction.getCatalogVersion();
		return DB2Utility.formatDate(catalogVersion);
	}

	protected void createSystemDiscovery() throws SlmException, SAXException {
		trace.entry("createSystemDiscovery");

		GetNumberOfDiscoveredSystemsAction discovered = new GetNumberOfDiscoveredSystemsAction(customerId);
		GetNumberOfExcludedDiscoveredSystemsAction excluded = new GetNumberOfExcludedDiscoveredSystemsAction(customerId);
		GetNumberOfSystemsWithoutAgentsAction noAgent = new GetNumberOfSystemsWithoutAgentsAction(customerId);

		// All three counts are computed before any is read into the attributes.
		discovered.executeNoTransaction();
		excluded.executeNoTransaction();
		noAgent.executeNoTransaction();

		// Discovered systems element
		AttributesImpl atts = createAttribute("total-discovered-systems", String
				.valueOf(discovered.getNumberOfDiscoveredSystems()));
		addAttribute(atts, "total-systems-noagent", String.valueOf(noAgent.getNumberOfSystemsWithoutAgents()));
		addAttribute(atts, "total_classified_systems", String.valueOf(excluded
				.getNumberOfExcludedDiscoveredSystems()));
		// An element with attributes only and no text content, for example
		// total-discovered-systems="12".
		createElement("SystemDiscovery", atts);
		trace.exit("createSystemDiscovery");
	}

	/**
	 * Null before initialize has run, and after a failed run.
	 */
	public File getReportContentFile() {
		return reportContentFile;
	}

	public File getReportSignatureFile() {
		return reportSignatureFile;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public void setReportKeySigning(boolean signWithKey) {
		this.signWithKey = signWithKey;
	}

	public void setApproverComments(String approverComments) {
		this.approverComments = approverComments;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}
}
