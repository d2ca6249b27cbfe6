package com.ibm.license.mgmt.core.actions.stgtier;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.TierBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithmBase;
import com.ibm.license.mgmt.encryption.SignatureChecker;
import com.ibm.license.mgmt.encryption.SignatureCheckerWAS6;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.XmlUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * This class contains the logic to be executed for importing a storage tier table xml file
 * into the SLM database or replacing one if already existing
 */
public class ImportTierTableAction extends AbstractAction{
	
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * The schema path is built once, at class load, from the SlmRoot base path.
	 */
	private static final String TIER_TABLE_SCHEMA =
		SlmRoot.getInstance().getBasePath() + "webdoc" + File.separator + 
		"xml" + File.separator + "import" + File.separator + "TierTable.xsd";
	private static String KEY_STORE_NAME = "keys.jks";
	private static String TIER_TABLE_KEY_LABEL = "ilmt";
	
	/**
	 * Content given through setXmlContent is expected to be compressed. Content read from a file
	 * or URL is used as read.
	 */
	private byte[] 	xmlContent = null;
	private String filePath = null;
	private String website = null;
	
	public void setXmlContent(byte[] xml) {
		xmlContent = xml;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setWebsite(String website) {
		this.website = website;
	}
	
	/**
	 * The method performs the import or the replace of the storage tier table information,
	 * using an xml-type file for reading data from
	 * @throws SlmException if the data read is invalid
	 * if the data from the xml content cannot be merged into the database
	 * if the new imported tier table is not newer than the old one
	 * if the file cannot be found
	 * if an IO exception occurs
	 * if an universal exception is thrown
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// Source precedence: a file path wins over a URL, and a URL wins over in-memory content.
		// Only the in-memory content is decompressed.
		if(null != filePath)
			readXmlFromFile();
		else if(null !=  website)
			readXmlFromURL();
		//decompress
		else xmlContent = ZipUtility.decompress(xmlContent);
		StgTierSaxParser parser = new StgTierSaxParser();
		ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlContent);
		try{
			XmlUtil.validate(xmlStream, null, TIER_TABLE_SCHEMA);
			// Schema validation consumes the stream. reset() rewinds the ByteArrayInputStream to
			// its start, so the same bytes are parsed again.
			xmlStream.reset();
			parser.init(xmlStream);
		}catch(SAXParseException ex){
			trace.jerror("doAction", ex);
			throw new SlmException("CODDB2130E");
		} catch(Exception ex){
			trace.jerror("doAction", ex);
			throw new SlmException("CODDB3013E");
		} finally {
			FileUtils.closeStream(xmlStream);
		}
		
		// The signature is checked after validation and parsing but before anything is written. An
		// invalid signature therefore leaves the stored version and tiers untouched.
		validateSignature();
		
		List tiers = parser.getTiers();
		String version = parser.getTierVersion();
		checkVersion(version);
		// The version and the tiers are stored only after checkVersion has accepted the version.
		new ControlHandlerBO().setValue("TIER_TABLE_VERSION", version);
		TierBO.merge(tiers, DB2Utility.parseDay(version));
		
		trace.exit("doAction");
	}

	/**
	 * check that the version of the storage tier table is older than the one
	 * found in the xml file causing the import
	 * @param version The version of the imported storage tier table
	 * @throws SlmException if the imported storage tier table is not newer than
	 * the current storage tier table
	 */
	private void checkVersion(String version) throws SlmException {
		trace.entry("checkVersion");
		ControlHandlerBO control = new ControlHandlerBO();
		Date tierTableDate = control.getDayValue("TIER_TABLE_VERSION");
		Date xmlTierTableDate = DB2Utility.parseDay(version);
		// The imported date must be strictly later. A table dated the same day as the stored
		// version is rejected with CODIF8153E.
		if (!xmlTierTableDate.after(tierTableDate)) {
			SlmException se = new SlmException(
					"CODIF8153E",
					new Object [] {
							new LocalDate(xmlTierTableDate.getTime()).getDateAsLocal(),
							new LocalDate(tierTableDate.getTime()).getDateAsLocal()
					});
			trace.jerror("checkVersion", se);
			throw se;
		}
		trace.exit("checkVersion");
	}
	
	/**
	 * The method reads data from a file and stores it in xmlContent for future use
	 * @throws SlmException if the file cannot be found or if an IO exception occurs
	 */
	private void readXmlFromFile() throws SlmException {
		trace.entry("readXmlFromFile");
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(filePath);
			xmlContent = readDataFromInputStream(fis);					
		}catch (FileNotFoundException e) {
			trace.jerror("readXmlFromFile", e);
			throw new SlmException("CODIF1500E",new Object[]{filePath});
		} catch (IOException e) {
			trace.jerror("readXmlFromFile", e);
			throw new SlmException("CODIF1501E");
		} finally{ 
			FileUtils.closeStream(fis);
		}
		trace.exit("readXmlFromFile");
	}
	
	private void readXmlFromURL() throws SlmException {
		trace.entry("readXmlFromURL");
		InputStream isr = null;
		Reader fr=null;
		URL file = null;
		try{
            file = new URL(website);
			isr = file.openStream();
			xmlContent = readDataFromInputStream(isr);					
		}catch (MalformedURLException e) {
			trace.jerror("readXmlFromURL", e);
			throw new SlmException("CODIF1509E",new Object[]{file});
		}
		catch (FileNotFoundException e) {
			trace.jerror("readXmlFromURL", e);
			trace.jtrace("readXmlFromURL", "The file " + file + " can not be found.");
			throw new SlmException("CODIF1500E",new Object[]{file.toString()});
		} catch (IOException e) {
			trace.jerror("readXmlFromURL", e);
			throw new SlmException("CODIF8122E");
		} finally{ 
			FileUtils.closeStream(isr);
			FileUtils.closeStream(fr);
		}
		trace.exit("readXmlFromURL");
	}

	/**
	 * Reads until end of stream in 16 KB chunks. The whole content is held in memory.
	 */
	private byte[] readDataFromInputStream(InputStream isr) throws IOException {
	    ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[16 * 1024];
        int length;
        while ((length = isr.read(buffer, 0, buffer.length)) != -1) {
		    bufferStream.write(buffer, 0, length);
		}
		bufferStream.flush();
		return bufferStream.toByteArray();
	}

	/**
	 * The method validates the signature of the storage tier table
	 * @throws SlmException if the digital signature is not valid
	 */
	private void validateSignature() throws SlmException {
		trace.entry("validateSignature");
		
		StringReader reader = null;
		Document document = null;
		PublicKey key = null;
		try {
			// The same bytes are decoded as UTF-8 and parsed a second time into a DOM, which the
			// signature check needs.
			reader = new StringReader(new String(xmlContent, "UTF-8"));
			document = parseTierTable(reader, SlmRoot.getInstance().getBasePath());
			KeyStore ks = openKeyStore(SlmRoot.getInstance().getConfFileLocation());
			// The public key comes from the certificate stored under the TIER_TABLE_KEY_LABEL
			// alias.
			key = ks.getCertificate(TIER_TABLE_KEY_LABEL).getPublicKey();
		} catch(UnsupportedEncodingException e) {
			trace.jerror("validateSignature", e);
			throw new SlmException("CODDB3013E");
		} catch (KeyStoreException e) {
			trace.jerror("validateSignature", e);
			throw new SlmException("CODDB3013E");
		} finally {
			FileUtils.closeStream(reader);
		}
		
		checkDigitalSignatureValid(document, key);
		
		trace.exit("validateSignature");
	}
	
	private Document parseTierTable(Reader reader, String filesRoot) throws SlmException {
		trace.entry("parseTierTable");
		Document document = null;
		 try {
			 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			 // The parser is namespace aware so that the XML Signature elements are recognised in
			 // their namespace. Whitespace nodes are kept because dropping them would change the
			 // content the signature covers.
			 dbf.setNamespaceAware(true);
			 dbf.setIgnoringElementContentWhitespace(false);
			 // external entities are not resolved
			 dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 // The XML Signature core schema is taken from the base path, so filesRoot must end
			 // with a separator.
			 dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", filesRoot + "webdoc/xml/ee/xmldsig-core-schema.xsd");
			 dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
		     DocumentBuilder db = dbf.newDocumentBuilder();
		     // Recoverable parse errors are turned into failures. Only warnings are logged and
		     // tolerated.
		     db.setErrorHandler(new ErrorHandler() {
				public void fatalError(SAXParseException arg0) throws SAXParseException {
					throw arg0;
				}
				public void error(SAXParseException arg0) throws SAXParseException {
					throw arg0;
				}
				public void warning(SAXParseException arg0) throws SAXParseException {
					trace.jlog("parseTierTable",  "Warning while parsing the tier table file: " + arg0.getMessage());
				}
		    });
			document = db.parse(new InputSource(reader));
		 } catch (SAXParseException ex) {
			 trace.jlog("parseTierTable", "Error generated by the tier table parser: " + ex.getMessage());
			 throw new SlmException("CODDB2130E", ex);
		 } catch (Exception ex) {
			 trace.jlog("parseTierTable", "Error generated while parsing the tier table file: " + ex.getMessage());
			 trace.jerror("parseTierTable", ex);
			 throw new SlmException("CODDB3013E");
		 }
		 trace.exit("parseTierTable");
		 return document;
	}
	
	private void checkDigitalSignatureValid(Document document, Key key) throws SlmException {
		trace.entry("checkDigitalSignatureValid");
		SignatureChecker signatureChecker = new SignatureCheckerWAS6();
		signatureChecker.checkXMLSignatureValid(document, key);
		trace.exit("checkDigitalSignatureValid");
	}

	private KeyStore openKeyStore(String confFolder) throws SlmException {
		trace.entry("openKeyStore");
		FileInputStream fis = null;
		KeyStore ks = null;
		// confFolder is concatenated directly, so it must end with a separator.
		String keyStoreFilePath = confFolder + KEY_STORE_NAME;
		
		try {
			fis = new FileInputStream(keyStoreFilePath);
			ks = KeyStore.getInstance("JCEKS");
			// The key store type is JCEKS. Any failure to open or load it, such as a missing file,
			// wrong format or wrong password, becomes CODDB3013E.
			ks.load(fis, EncryptionAlgorithmBase.getKEY_STORE_PWD().toCharArray());
		} catch (Exception ex) {
			trace.jlog("openKeyStore", "Error generated while opening the key store: " + ex.getMessage());
			trace.jerror("openKeyStore", ex);
			throw new SlmException("CODDB3013E");
		} finally {
			FileUtils.closeStream(fis);
		}
		
		trace.exit("openKeyStore");
		return ks;
	}
}
