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

import java.io.BufferedReader;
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
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class ImportTierTableAction extends AbstractAction {

    public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";

    private static final String TIER_TABLE_SCHEMA = SlmRoot.getInstance().getBasePath() + "webdoc" + File.separator + "xml" +
    File.separator + "import" + File.separator + "TierTable.xsd";
    
    private static String KEY_STORE_NAME = "keys.jks";
    
    private static String TIER_TABLE_KEY_LABEL = "ilmt";
    
    private byte[] xmlContent = null;
    
    private String filePath = null;
    
    private String website = null;
    
    public void setXmlContent(byte[] xmlContent) {
        this.xmlContent = xmlContent;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public void setWebsite(String website) {
        this.website = website;
    }
    
    @Override
    protected void doAction() throws SlmException {
        
        trace.entry("doAction");
        
        //Store the XML content to import
        if (null != filePath) {
            readXmlFromFile();
        } else if (null != website) {
            readXmlFromURL();
        } else {
            xmlContent = ZipUtility.decompress(xmlContent);
        }
        
        StgTierSaxParser parser = new StgTierSaxParser();
        // Validate the xml file before giving it to Sax parser.
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlContent);
        try {
            XmlUtil.validate(bais, null, TIER_TABLE_SCHEMA);
            bais.reset();
            parser.init(bais);
        } catch (SAXParseException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODDB2130E");
        } catch (Exception e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODDB3013E");
        } finally {
            FileUtils.closeStream(bais);
        }                                 
        
        validateSignature();
        
        List<TierBO> list = parser.getTiers();
        String version = parser.getTierVersion();
        
        // Assert that the new file introduced upgrades the current tier table.
        checkVersion(version);
        
        // Update the tier version.
        ControlHandlerBO chBO = new ControlHandlerBO();
        chBO.setValue("TIER_TABLE_VERSION", version);
        TierBO.merge(list, DB2Utility.parseDay(version));
        
        trace.exit("doAction");
    }

    
    private void checkVersion(String version) throws SlmException {
        trace.entry("checkVersion");
        ControlHandlerBO chBO = new ControlHandlerBO();
        // The stored tier table version and the new one.
        Date oldDate =chBO.getDayValue("TIER_TABLE_VERSION");
        Date newDate = DB2Utility.parseDay(version);
        
        if(!newDate.after(oldDate)) {
            SlmException e = new SlmException("CODIF8153E", new Object[]{new LocalDate(newDate.getTime()).getDateAsLocal(),new LocalDate(oldDate.getTime()).getDateAsLocal()});
            trace.jerror("checkVersion", e);
            throw e;
        }
        
        trace.exit("checkVersion");
    }
    
    
    private void readXmlFromFile() throws SlmException {
        trace.entry("readXmlFromFile");

        InputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            xmlContent = readDataFromInputStream(fis);
        } catch (FileNotFoundException e) {
            trace.jerror("readXmlFromFile", e);
            throw new SlmException("CODIF1500E", new Object[] { filePath });
        } catch (IOException e) {
            trace.jerror("readXmlFromFile", e);
            throw new SlmException("CODIF1501E");
        } finally {
            FileUtils.closeStream(fis);
            File f = new File(filePath);
            if (f != null) {
                f.delete();
            }
        }
        trace.exit("readXmlFromFile");
    }
    
    private void readXmlFromURL() throws SlmException {
        trace.entry("readXmlFromURL");
        URL infoFileLocation = null;
        try {
            infoFileLocation = new URL(website);
        } catch (MalformedURLException e) {
            trace.jerror("readXmlFromURL", e);
            throw new SlmException("CODIF1509E", new Object[] { infoFileLocation });
        }

      
        InputStream is = null;
        
        BufferedReader reader = null;
        try {
            is = infoFileLocation.openStream();
            xmlContent = readDataFromInputStream(is);
            
        } catch (FileNotFoundException e) {
            trace.jerror("readXmlFromURL", e);
            trace.jtrace("readXmlFromURL", "The file " + infoFileLocation + " can not be found.");
            throw new SlmException("CODIF1500E", new Object[] { infoFileLocation.toString() });
        } catch (IOException e) {
            trace.jerror("readXmlFromURL", e);
            throw new SlmException("CODIF8122E");
        } finally {
            FileUtils.closeStream(is);
            FileUtils.closeStream(reader);
        }
        trace.exit("readXmlFromURL");
    }
    
    private byte[] readDataFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[16384];
        int nRead;
        while ((nRead = is.read(data, 0, data.length)) != -1) {
          buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }
    
    
    private void validateSignature() throws SlmException {
        trace.entry("validateSignature");
        Document tierTableDom = null;
        StringReader sr = null;
        Key key = null;
        try {
            sr = new StringReader(new String(xmlContent, "UTF-8"));
            tierTableDom = parseTierTable(sr,  SlmRoot.getInstance().getBasePath());
            KeyStore keyStore = openKeyStore(SlmRoot.getInstance().getConfFileLocation());
            // Get the public key of the tier table certificate
            key = keyStore.getCertificate(TIER_TABLE_KEY_LABEL).getPublicKey();
        } catch (UnsupportedEncodingException e) {
            trace.jerror("validateSignature", e);
            throw new SlmException("CODDB3013E");
        } catch (KeyStoreException e) {
            trace.jerror("validateSignature", e);
            throw new SlmException("CODDB3013E");
        } catch (NullPointerException e) {
            // no certificate under the tier table's label in the key store (getCertificate gives
            // null): refused as the value unit table's parser refuses it
            trace.jerror("validateSignature", e);
            throw new SlmException("CODDB3013E");
        } finally {
            FileUtils.closeStream(sr);
        }
        
        // Validate the signature of the file
        checkDigitalSignatureValid(tierTableDom, key);
        
        trace.exit("validateSignature");        
    }
    
    private Document parseTierTable(Reader tierTableReader, String basePath) throws SlmException {
        trace.entry("parseTierTable");
        Document tierTableDom = null;
        
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setIgnoringElementContentWhitespace(false);
            // Do not resolve external entities.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
            String XML_SIGNATURE_SCHEMA = basePath + "webdoc/xml/ee/" + "xmldsig-core-schema.xsd";
            String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
            String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
            factory.setAttribute(JAXP_SCHEMA_SOURCE, XML_SIGNATURE_SCHEMA);
            factory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);

            DocumentBuilder builder = factory.newDocumentBuilder();
    
            builder.setErrorHandler(new ErrorHandler() {
                public void fatalError(SAXParseException e) throws SAXParseException {
                    throw e;
                }
        
                public void error(SAXParseException e) throws SAXParseException {
                    throw e;
                }
        
                public void warning(SAXParseException e) throws SAXParseException {
                    trace.jlog("parseTierTable", "Warning while parsing the tier table file: " + e.getMessage());
                }
            });
            
            tierTableDom = builder.parse(new InputSource(tierTableReader));
        } catch (SAXParseException e) {
            trace.jlog("parseTierTable", "Error generated by the tier table parser: " + e.getMessage());
            throw new SlmException("CODDB2130E", e);
        }
        catch (Exception e) {
            trace.jlog("parseTierTable", "Error generated while parsing the tier table file: " + e.getMessage());
            trace.jerror("parseTierTable", e);
            throw new SlmException("CODDB3013E");
        }            
        
        trace.exit("parseTierTable");
        return tierTableDom;
    }

    private void checkDigitalSignatureValid(Document xmlDom, Key key) throws SlmException {
        trace.entry("checkDigitalSignatureValid");
        SignatureChecker checker = new SignatureCheckerWAS6();
        checker.checkXMLSignatureValid(xmlDom, key);
        trace.exit("checkDigitalSignatureValid");
    }    
    
    private KeyStore openKeyStore(String confLocation) throws SlmException { 
        trace.entry("openKeyStore");
        String keyStoreFileName = null;
        KeyStore keyStore = null;
        keyStoreFileName = confLocation + KEY_STORE_NAME;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream( keyStoreFileName );
            keyStore = KeyStore.getInstance( "JCEKS" );
            keyStore.load(fis, EncryptionAlgorithmBase.getKEY_STORE_PWD().toCharArray());
        } catch(Exception e) {
                trace.jlog("openKeyStore", "Error generated while opening the key store: " + e.getMessage());            
                trace.jerror("openKeyStore", e);
                throw new SlmException("CODDB3013E");
            
        } finally {
            FileUtils.closeStream(fis);
        }
        trace.exit("openKeyStore");
        
        return keyStore;
    }
}
