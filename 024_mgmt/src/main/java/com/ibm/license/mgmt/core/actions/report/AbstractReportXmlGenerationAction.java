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

/**
 * Common Report XML generation action class<br>
 * This class performs creating report header<br>
 * Extend this class in the action which is reponsible for generating report XML.<br>
 * To add your own report XML generation logic you have to override <code>doReportXmlGenerationAction</code> method.
 */
public abstract class AbstractReportXmlGenerationAction extends AbstractXmlGenerationAction implements ICommonReportXmlSchema {
   static final String COPYRIGHT = "(C) Copyright Example Corp. 2001,2010. All rights reserved.";
   
   /**
    * Must be set before execution; initialize() derives reportBo, the customer and both file paths
    * from it.
    */
   protected long reportId;
   protected IBMReportBO reportBo;
   protected long customerId;
   protected String customerName;
   
  
   /**
    * User who signs the report
    */
   protected String approverName;
   /**
    * Comments provided by user who signs the report
    */
   protected String approverComments;
   
   /**
    * Reference to report content/signature files
    */
   private File reportContentFile;
   private File reportSignatureFile;
   /**
    * Holds the content file bytes once fetchXmlContent has read them; later changes to the file
    * are not seen.
    */
   private byte[] xmlContent;
  
   /**
    * produce Electronic Signature
    */
   protected boolean signWithKey = false;
   
   /**
    * Signing related part<br><br>
    * Buffer for reading XML content from/to file chunk by chunk
    */
   private static int XML_READING_BUFFER_SIZE = 1024;
  
   /**
    * Password for Admin's keystore
    */
   private static final char[] KEYSTORE_PASSWORD = EncryptionAlgorithmBase.getKEY_STORE_PWD().toCharArray();
   /**
    * Signing key alias
    */
   private static final String CERTIFICATE_ALIAS = "eekey";
   /**
    * Password for the signing key in Admin's keystore
    */
   private static final char[] CERTIFICATE_PASSWORD = "CERTIFICATE_PASSWORD_PLACEHOLDER".toCharArray();
   
   /**
    * Type of the report whose XML is generated
    */
   abstract IBMReportBO.ReportType getReportType();

   /**
    * Abstract method - override it to add specific elements to report XML document
    * 
    * @exception SlmException
    * a <code>SlmException</code>
    */
   abstract void doReportXmlGenerationAction() throws SlmException;
   

   
   /**
    * the XML file is generated here, using SaxTransformer
    * if the generation fails, the file is deleted here and no XML is generated
    */
   @Override
   protected void doXmlGenerationAction() throws SlmException {
	   trace.entry("doXmlGenerationAction");
	   // Set only after every step finishes, so any exception, including SlmException or a runtime
	   // one, makes the finally block delete both files.
	   boolean generationSuccessful = false;
      try {
    	  
    	   // Opens the content file and binds the writer to the handler. The handler already
    	   // exists because the parent doAction prepares it before calling this method.
    	   initialize();
    	   doReportXmlGenerationAction();
		  
 		   //here we determine if the xml will be signed or not
 		  if (signWithKey){
 			 // Signing runs only after the content has been generated. It reads the content file
 			 // back and writes the separate signature file; if it fails, both files are removed.
 			 securityInit();
 			 signDocument();
 		  }
 		  generationSuccessful = true;
 		   
     } catch (UnsupportedEncodingException e) {
       // log and rethrow
       trace.jerror("doXmlGenerationAction", e);
       throw new SlmException("CODDB3013E");
     }catch (FileNotFoundException e) {
         // log and rethrow
         trace.jerror("doXmlGenerationAction", e);
         // Only initialize throws this, and it assigns reportContentFile before opening the
         // stream, so the path is available for the message.
         throw new SlmException("CODIF1500E", new Object[]{reportContentFile.getAbsolutePath()});
     } finally {
        if (!generationSuccessful) {
           trace.jlog("doXmlGenerationAction", "ERROR: AbstractAuditReportXmlGenerationAction did not complete successfully - removing generated files.");
           if (reportContentFile!= null) {
              // The delete result is ignored. Nulling the fields makes both getters return null
              // after a failed generation.
              reportContentFile.delete();
              reportContentFile = null;
           }
           if (reportSignatureFile!= null) {
              reportSignatureFile.delete();
              reportSignatureFile = null;
           }
        }
        // The writer is closed whether generation succeeded or failed.
        FileUtils.closeStream(osw);
     }
     trace.exit("doXmlGenerationAction");
   }
   
   /**
    * Common initialization operations.<br>
    * Auto-initialized fields:
    * <ul>
    *    <li><code>reportBo</code> BO for Report related with XML file
    *    <li><code>customerId</code> Customer ID
    *    <li><code>customerName</code> Customer name
    *    <li><code>reportContentFile</code> Report content file
    *    <li><code>reportSignatureFile</code> Report electronic signature file
    *    <li><code>osw</code> Stream writer for Report XML file
    * </ul>
    * 
    * @exception SlmException
    * a <code>SlmException</code>
    */
   protected void initialize() throws SlmException, UnsupportedEncodingException, FileNotFoundException {
      trace.entry("initialize");
      reportBo = new IBMReportBO();
      reportBo.load(reportId);
      customerId = reportBo.getCustomerId();
      customerName = CustomerBO.findById(customerId).getName();
      
      // Both paths depend only on report type and period, so regenerating the same type and period
      // reuses the same files. FileOutputStream truncates an existing content file.
      reportContentFile = new File(PathUtil.constructAuditReportXmlPath(getReportType(), reportBo.getPeriodBegin(), reportBo.getPeriodEnd()));
      reportSignatureFile = new File(PathUtil.constructAuditReportSignaturePath(getReportType(), reportBo.getPeriodBegin(), reportBo.getPeriodEnd()));         
      // UTF-8 is set explicitly; all SAX output from the handler goes through this writer.
      osw = new OutputStreamWriter(new FileOutputStream(reportContentFile), "UTF-8");  
      setOutputResult(new StreamResult(osw));
      trace.exit("initialize");      
   }

   
   
	/**
	 * 
	 * Creates a signature file for an existing output file. First we compute
	 * the signature using the SHA1withRSA algorithm and the private key. Then
	 * we write the signature into a file which is accompanying the output file.
	 * 
	 */
	private void signDocument() throws SlmException {
		FileInputStream reportContentIn = null;
		FileOutputStream reportSignatureOut = null;
		try {
			// Adding IBMJCEFIPS to the default security providers
			if (Security.getProvider("IBMJCEFIPS") == null) {
				// The provider is registered only if absent, so repeated signings add it at most
				// once per JVM.
				Security.addProvider((Provider) Class
						.forName("com.ibm.crypto.fips.provider.IBMJCEFIPS")
						.newInstance());
			}

			//Obtain the private key
			Key key = getKeyStore(PathUtil.constructAdminKeystorePath(), KEYSTORE_PASSWORD).getKey(CERTIFICATE_ALIAS, CERTIFICATE_PASSWORD);		
			// Obtain a Signature instance
			Signature signature = Signature.getInstance("SHA1withRSA");
			
			//initialize the signature with the private key
			signature.initSign((PrivateKey) key);

			// The file is signed in 1024-byte chunks instead of being loaded into memory whole.
			byte[] bytesData = new byte[XML_READING_BUFFER_SIZE];
			reportContentIn = new FileInputStream(reportContentFile);
			
			//iterating gradually through the data, one buffer at a time
			int bytesNumber;
			// read returns -1 at end of file. Only bytesNumber bytes are passed on because the
			// last chunk may be partial: a 2500-byte file gives 1024, 1024 and 452.
			while ((bytesNumber = reportContentIn.read(bytesData)) != -1) {
				signature.update(bytesData, 0, bytesNumber);
			}

			//compute the signature
			byte[] signed = signature.sign();

			//store it to the signature file
			reportSignatureOut = new FileOutputStream(reportSignatureFile);
			// The signature file holds the raw signature bytes with no text encoding.
			reportSignatureOut.write(signed);
		} catch (Exception e) {
			//log the exception
			trace.jerror("signDocument", e);
			// then throw new exception
			throw new SlmException("CODIF8117E");
		} finally {
			// Both streams are closed whether signing succeeds or not; either may still be null if
			// the failure came earlier.
			FileUtils.closeStream(reportContentIn);
			FileUtils.closeStream(reportSignatureOut);
		}
	}
   
	    /**
	     * Initialize encryption on the server side
	     * @throws SlmException
	     */
	   	private void securityInit() throws SlmException {
	   		trace.entry("securityInit");
			try {
				// Boolean.valueOf gives true only for "true" in any case, so a missing fipsEnabled
				// property means false.
				EncryptionAlgorithm.init(Boolean.valueOf(SlmSystem.getInstance().getProperty("fipsEnabled")), SlmRoot.getInstance().getBasePath());
			} catch (Exception e) {
				trace.jerror("securityInit", e);
				ItlmSecurityBundle.printMessage("errorCryptoInitialization", null, Level.ERROR, this.getClass().getName(), "securityInit");
				trace.jlog("securityInit", "Error inizializing encryption algorithm....");
				throw new SlmException("CODIF6015E");
			}
			trace.exit("securityInit");
		 }
   	
 	
   	/**
   	 * Returns the requested keystore
   	 * @param keystorePath
   	 * @param keyStorePassword
   	 * @return the loaded keystore
   	 * @throws SlmException
   	 */
	private KeyStore getKeyStore(String keystorePath, char[] keyStorePassword)
			throws SlmException {
		KeyStore keyStore = null;
		FileInputStream keystoreIn = null;
		try {
			// The admin keystore is read as JCEKS; any other format fails here and is reported as
			// CODIF8117E.
			keyStore = KeyStore.getInstance("JCEKS");
			keystoreIn = new FileInputStream(keystorePath);
			keyStore.load(keystoreIn,
					keyStorePassword);
		} catch (Exception e) {
			// log and throw new exception
			trace.jerror("signDocument", e);
			throw new SlmException("CODIF8117E");
		} finally {
			FileUtils.closeStream(keystoreIn);
		}
		return keyStore;
	}   	
   	

   /**
    * returns the content of the xml file as byte array
    * @return
    * @throws IOException
    */
   public byte[] fetchXmlContent() throws IOException {
      // After the first successful read, every call returns the same array instance, so a caller
      // that modifies it changes what later callers get.
      if(xmlContent != null){
         return xmlContent; 
      }
      
      FileInputStream xmlInputFile = null;
      ByteArrayOutputStream byteArray = null;
      try {
         // After a failed generation reportContentFile is null, and FileInputStream then throws
         // NullPointerException.
         xmlInputFile = new FileInputStream(reportContentFile);
         byteArray = new ByteArrayOutputStream();
      
         byte[] bytesData = new byte[XML_READING_BUFFER_SIZE];
      
         int bytesNumber;
         while ((bytesNumber = xmlInputFile.read(bytesData)) != -1) {
             byteArray.write(bytesData, 0, bytesNumber);
         }
         // The cache is filled only after a complete read; an IOException leaves it null so the
         // next call reads again.
         xmlContent = byteArray.toByteArray();
      } finally {
         FileUtils.closeStream(xmlInputFile);
         FileUtils.closeStream(byteArray);
      }
      
      return xmlContent;
   }
   
   /**
    * Create Header for the XML file
    * 
    */
   protected void createHeader() throws SlmException, SAXException {
      trace.entry("createHeader");
      // Child elements are written in exactly this order, and it becomes the element order in the
      // XML header.
      startElement("Header");
      
      createElement("System-id", getSystemId());
      createElement("System-name", getSystemName());
      // The version is a literal here, not taken from SlmSystem.
      createElement("System-version", "7.2.2.1");
      createElement("Report-start", DB2Utility.formatDay(reportBo.getPeriodBegin()));
      createElement("Report-end", DB2Utility.formatDay(reportBo.getPeriodEnd()));
      createElement("Report-approver", approverName);
      // The approval date is the generation time, not a signature date stored with the report.
      createElement("Approval-date", getApprovalDate());
      createElement("Approval-comment", approverComments);
      createElement("Software-catalog-version", getCatalogVersion());

      IBMReportBO.ReportType reportType = getReportType();
      // Only PVU reports get the PVU table version and only SYSTEMS reports get the tier table
      // version; other types get neither.
      if (reportType == IBMReportBO.ReportType.PVU) {
          createElement("PVU-table-version", getPvuTableVersion());
      } else if (reportType == IBMReportBO.ReportType.SYSTEMS) {
          createElement("Tier-table-version", getTierTableVersion());
      }

      // SystemDiscovery
      createSystemDiscovery();
      
      endElement("Header");
      trace.exit("createHeader");
   }

   private static String getPvuTableVersion() throws SlmException {
      ControlHandlerBO controlBO = new ControlHandlerBO();
      String vutVersion = controlBO.getValue("VUT_VERSION");      
      return vutVersion;
   }
   
   private static String getTierTableVersion() throws SlmException {
       ControlHandlerBO controlBO = new ControlHandlerBO();
       String tierTableVersion = controlBO.getValue("TIER_TABLE_VERSION");
       return tierTableVersion;
   }   

   private static String getApprovalDate(){
      // " GMT" is appended as literal text to whatever formatDateTime returns.
      return DB2Utility.formatDateTime(new Date()) + " GMT";
   }
   
   public static String getSystemName(){
      return SlmSystem.getInstance().getReleaseName();       
   }
   
   public static String getSystemId() throws SlmException{
      ControlHandlerBO controlHandlerBo = new ControlHandlerBO();
      return controlHandlerBo.getValue("ID2");      
   }
   
   /**
    * Currently - display only catalog version
    * 
    * @return catalog version
    * @throws SlmException
    */
   protected static String getCatalogVersion() throws SlmException {      
      GetCatalogVersionAction catalogVersionAction = new GetCatalogVersionAction();
      catalogVersionAction.executeNoTransaction();
      return DB2Utility.formatDate(catalogVersionAction.getCatalogVersion());
   }
   
   /**
    * create System discovery header
    * 
    * @throws SlmException
    * @throws SAXException
    * 
    * 
    */
   protected void createSystemDiscovery() throws SlmException, SAXException {
    trace.entry("createSystemDiscovery");

    GetNumberOfDiscoveredSystemsAction numberOfDiscoveredSystemsAction = new 
    GetNumberOfDiscoveredSystemsAction(customerId);
    GetNumberOfExcludedDiscoveredSystemsAction numberOfExcludedSystemsAction= new
    GetNumberOfExcludedDiscoveredSystemsAction(customerId);
    GetNumberOfSystemsWithoutAgentsAction numberOfSystemsWithoutAgentsAction= new
    GetNumberOfSystemsWithoutAgentsAction(customerId);

    // All three counts are run before any attribute is built.
    numberOfDiscoveredSystemsAction.executeNoTransaction();
    numberOfExcludedSystemsAction.executeNoTransaction();
    numberOfSystemsWithoutAgentsAction.executeNoTransaction();

    AttributesImpl attributesDiscoveredSystems = createAttribute("total-discovered-systems", String
    .valueOf(numberOfDiscoveredSystemsAction.getNumberOfDiscoveredSystems()));
    addAttribute(attributesDiscoveredSystems, "total-systems-noagent", String
    .valueOf(numberOfSystemsWithoutAgentsAction.getNumberOfSystemsWithoutAgents()));
    // This attribute carries the excluded-systems count and uses underscores, unlike the two
    // hyphenated names; readers match these exact names.
    addAttribute(attributesDiscoveredSystems, "total_classified_systems", String
    .valueOf(numberOfExcludedSystemsAction.getNumberOfExcludedDiscoveredSystems()));

    // SystemDiscovery is written as an empty element carrying only attributes.
    createElement("SystemDiscovery", attributesDiscoveredSystems);

    trace.exit("createSystemDiscovery");
   }   
   
   /**
    * Returns file with report content. 
    * @return
    */
   public File getReportContentFile() {
      return reportContentFile;
   }
   
   /**
    * Returns file with report signature. 
    * @return
    */
   public File getReportSignatureFile() {
      return reportSignatureFile;
   }
 
   public void setReportId(long reportId) {
	   this.reportId = reportId;
   }
   
   /**
    * Defaults to false. Without signing no signature file is written, but getReportSignatureFile
    * still returns the computed path after initialize.
    */
   public void setReportKeySigning(boolean signWithKey){
	   this.signWithKey = signWithKey;
   }

   public void setApproverComments(String approverComments) {
      this.approverComments = approverComments;
   }

   public void setApproverName(String approverName) {
      this.approverName = approverName;
   }   
   
}
