package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.VRMF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class dealing with the WebSphere service pack install package (PAK) file
 */
public class WASMaintPackageFile {

  /** for logging */
  private PatchLogger log;
  
  /** the path to this pak file */
  private String path;
  
  /** properties contained in the info element */
  private Properties infoProps;

  /** properties for the UPDI version check */
  private Properties updiProps;
  
  /** properties for each offering that includes a version prereq check */
  private Map<String, Properties> prereqVerProps;

  /** handler for reading the maintenance.xml file extracted from the ZIP file */
  private static class PAKReader extends DefaultHandler {
    private static final String ID_ELEM = "id";
    private static final String INFO_ELEM = "information";
    private static final String PARAM_ELEM = "param";
    private static final String NAME_ELEM = "name";
    private static final String VALUE_ELEM = "value";
    private static final String IMPL_ELEM = "impl";
    /**
     * Only an information element whose id attribute equals this value starts capturing params
     * into infoProps.
     */
    private static final String PKG_INFO = "packageinfo";
    private static final String PREREQ_ELEM = "prereq";
    private static final String PREREQ_VER = "com.ibm.ws.install.ni.updi.product.was.WASProductPrereqPlugin";
    private static final String PREREQ_UPDI = "com.ibm.ws.install.ni.framework.version.NIFVersionPrereqPlugin";
    
    private PatchLogger log;          
    private Properties infoProps = new Properties();
    private Properties updiProps = new Properties();
    /**
     * TreeMap keyed by prereq id, so iteration in getVerRange follows id order.
     */
    private Map<String, Properties> prereqVerProps = new TreeMap<String, Properties>();
    Properties currentProps;
    public PAKReader(PatchLogger log) { this.log = log; }     
    public void startDocument() { }
    public void endDocument() { }
    /**
     * While a section is open, only param elements are read, so a nested information or prereq
     * element does not start a new section. A param missing its name or value attribute stores an
     * empty string for it.
     */
    public void startElement(String uri, String name, String qName, 
                             Attributes atts) {
      String _name = "";
      String _val = "";
      String id = "";
      if (currentProps != null) {
        if (qName.equals(PARAM_ELEM)) {
          for (int idx = 0; idx < atts.getLength(); idx++) {
            if (atts.getLocalName(idx).equals(NAME_ELEM)) {
               _name = atts.getValue(idx);
            } else if (atts.getLocalName(idx).equals(VALUE_ELEM)) {
               _val = atts.getValue(idx);
            }
          }
          currentProps.setProperty(_name, _val);
        }
      } else if (qName.equals(INFO_ELEM)) {
        if ((atts != null)) {
          for (int idx = 0; idx < atts.getLength(); idx++) {
            if (atts.getLocalName(idx).equals(ID_ELEM) 
                && atts.getValue(idx).equals(PKG_INFO)) {
              currentProps = infoProps;
            }
          }
        }
      } else if (qName.equals(PREREQ_ELEM)) {
        // Only the product prereq plugin is recorded per offering; the UPDI prereq fills the
        // single shared updiProps.
        boolean offering = false;
        for (int idx = 0; idx < atts.getLength(); idx++) {
          if (atts.getLocalName(idx).equals(ID_ELEM)) { 
            id = atts.getValue(idx);
          }
          if (atts.getLocalName(idx).equals(IMPL_ELEM)) { 
            if (atts.getValue(idx).equals(PREREQ_VER))  {
              currentProps = new Properties();                
              offering = true;
            } else if (atts.getValue(idx).equals(PREREQ_UPDI)) {
              currentProps = updiProps;
            }
          }
        }
        // An offering prereq without an id still collects its params, but they are never stored in
        // the map.
        if (id.length() > 0 && currentProps != null && offering) {   
          prereqVerProps.put(id, currentProps);
        }
      }
    }
    /**
     * Closing the section element stops capture, so params outside information or prereq sections
     * are ignored.
     */
    public void endElement(String uri, String name, String qName) {
      if (currentProps != null) {
        if (qName.equals(INFO_ELEM)) {
          currentProps = null;
        }  else if (qName.equals(PREREQ_ELEM)) {
          currentProps = null;
        }
      }
    }         
    public void characters(char[] ch,int start, int length) {}
          
    public void parseFile(String xmlFile) 
      throws SAXException, IOException {
      log.traceInfo("Parsing file: " + xmlFile);          
      XMLReader xr = XMLReaderFactory.createXMLReader();          
      // External entities are turned off so parsing reads only the extracted file and fetches
      // nothing else.
      xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xr.setContentHandler(this);          
      xr.setErrorHandler(this);         
      FileReader r = new FileReader(xmlFile);          
      xr.parse(new InputSource(r));
      try {
        r.close();
      } catch(IOException e) {
        log.traceException(e);
      }
    }                            
  }

  /** the content of the tag with attribute name='name' */
  public static final String TAG_NAME = "name";

  /** the content of the tag with attribute name='info_en_US' */
  public static final String TAG_DESC = "info_en_US";  
  
  /** the content of the tag with attribute name='offering' */
  public static final String TAG_OFFERING = "offering";  

  /** the content of the tag with attribute name='version' */
  public static final String TAG_VERSION = "version";
  
  /** the content of the tag with attribute name='targetproductids' */
  public static final String TAG_TARGET = "targetproductids"; 
  
  /** 
   * Class for handling range tests for ensuring product version and
   *   for ensuring that the UPDI version is in range.
   */
  public static class VerRange {
    public final VRMF min;
    public final VRMF max;
    public boolean minInc = true;
    public boolean maxInc = true;
    VerRange(VRMF min, VRMF max, boolean minInc, boolean maxInc) {
      this.min = min;
      this.max = max;
      this.minInc = minInc;
      this.maxInc = maxInc;
    }
      
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(minInc ? "[ >= " : "[ >");
      sb.append(min);
      sb.append(maxInc ? ", <= " : ", < ");
      sb.append(max);
      sb.append("]");
      return sb.toString();
    }
    
    public boolean inRange(VRMF ver) {
      boolean ok = true;
      if (min != null) {
        ok = min.isLowerThan(ver);
        if (!ok && minInc) {
          ok = min.equals(ver);
        }
      }
      if (max != null && ok) {
        ok = ver.isLowerThan(max);
        if (!ok && maxInc) {
          ok = max.equals(ver);
        }
      }      
      return ok;
    }
  }
  
  /**
   * Enumeration for the possible reasons that a pak file is not applicable.
   */
  public enum APPLICABLE { 
    // applicable
    OK,
    // package already installed
    ALREADY_INSTALLED, 
    // conflicting APARS with the same general file base
    APAR_CONFILCT,
    // not applicable for the product
    NO_PRODUCT,
    // version for product is out of run range
    NO_VERSION  
  }
  
  /**
   * Class to hold the result of an applicable() method call.  It includes:
   *   Enum reason for applicability failure.
   *   Optional array used for text replacement in message
   */
  public static class ApplicableTest {
    // the status of the test
    private APPLICABLE status;

    // the potentional text substitution fields
    private String[] insets;
    
    public ApplicableTest(APPLICABLE status, String[] insets)  {
      this.status = status;
      this.insets = insets;
    }
    
    public APPLICABLE getStatus() { return status; }
    
    public String[] getInsets() { return insets; }
  }
  
  // we create only via the getPAK() method, so the constructor is private
  private WASMaintPackageFile(PatchLogger log, String path, 
                              Properties infoProps,
                              Properties updiProps,
                              Map<String, Properties> prereqVerProps) {
    this.log = log;
    this.path = path;
    this.infoProps = infoProps;
    this.updiProps = updiProps;
    this.prereqVerProps = prereqVerProps;
  }
  
  /**
   * Static method to read an return the contents of a WebSphere 
   *   maintenance package (PAK) file.
   * @param log  for logging 
   * @return null if an error is encountered.
   */
  public static WASMaintPackageFile getPAK(PatchLogger log, String path) {
    // Returns null on any extraction or parse error. The temp file is deleted in the finally block
    // whether parsing succeeds or fails.
    try {
      File fEntry = extractMaintenanceXml(log, path);
      if (fEntry != null) {
        log.traceDbg("Entry extracted successfuly");
        PAKReader reader = new PAKReader(log);
        try {
          reader.parseFile(fEntry.getAbsolutePath());
          return new WASMaintPackageFile(log, path, 
                                         reader.infoProps, 
                                         reader.updiProps, 
                                         reader.prereqVerProps);      
        } catch (SAXException e) {
          log.traceException(e);
        } catch (IOException e) {
          log.traceException(e);
        } finally { 
          if (fEntry.delete()) {
            log.traceDbg("Temp file deleted successfuly");
          } else {
            log.traceDbg("Temp file could not be deleted");
          }
        }
      } else { 
        log.traceDbg("Entry could not be extracted");
      }
    } catch(ZipException e) {
      log.traceException(e);
    } catch(IOException e) {
      log.traceException(e);
    }
    return null;
  }

  /** helper method to create a temp XML file from the pak file */
  private static File extractMaintenanceXml(PatchLogger log, String path) 
    throws IOException {
    ZipInputStream zis = new ZipInputStream( new FileInputStream(path));
    ZipEntry entry = null;
    // Only an entry whose full name is exactly maintenance.xml matches, so a file of that name
    // inside a subdirectory of the archive is skipped.
    do {
      entry = zis.getNextEntry();
    } while (entry != null && !entry.getName().equals("maintenance.xml"));
    
    if (entry != null && entry.getName().equals("maintenance.xml")) {
      byte [] buf = new byte[1024]; 
      int n;
      FileOutputStream fos = null;        
      try {
        // The caller owns the returned temp file and must delete it; getPAK does so.
        File fOut = File.createTempFile("pak", ".xml");
        fos = new FileOutputStream(fOut);
        // read returns -1 at the end of the current entry, which ends the copy.
        while ((n = zis.read(buf, 0, buf.length)) > -1) {
          fos.write(buf, 0, n);
        }
        return fOut;
      } catch(IOException e) {
        log.traceException(e);
      } finally {       
        if (fos != null) {
          try {
            fos.close();
          } catch(IOException e) {
            log.traceException(e);
          }
        }
        try {
          zis.closeEntry();
          zis.close();
        } catch(IOException e) {
          log.traceException(e);
        }
      }
    } else {            
      log.traceError("WASMainPackageFile " + path + " no entry for maintenance.xml");
      try {
        zis.close();
      } catch(IOException e) {
        log.traceException(e);
      }
    }
    return null;
  }
  
  /** return the path to this PAK file */
  public String getPath() { return path; }
  
  /** return the properties from the packageinfo information element */
  public Properties getInfoProps() { return infoProps; }  

  /** return the properties from the UPDI version prereq element */
  public Properties getUPDIProps() { return updiProps; }
  
  /** return a map of property objects for each offering with a prereq */
  public Map<String, Properties> getPrereqVerProps() { return prereqVerProps; }
 
  /** 
   * Get the PAK file name for this PAK 
   */
  public String getName() { return infoProps.getProperty(TAG_NAME); }  
  
  /** 
   * Get the description for this PAK 
   */
  public String getDescription() { return infoProps.getProperty(TAG_DESC); }
  
  /** 
   * Get the semicolon separated list of product IDs that this PAK applies to
   */
  public String getTarget() { return infoProps.getProperty(TAG_TARGET); }  

  /** return a VerRange object for the given product, or null if it has no prereq. */
  public VerRange getVerRange(String productId) {
    // The first prereq, in id order, whose offering equals productId decides the range.
    for (Properties props : prereqVerProps.values()) {
      String offering = props.getProperty(TAG_OFFERING);
      if (offering != null && offering.equals(productId)) {
        String ver = props.getProperty(TAG_VERSION);
        return fetchVerRange(ver);
      }
    }
    return null;
  }
  
  /** return a VerRange from the UPDI version check */
  public VerRange getUPDIVerRange() {
    String ver = updiProps.getProperty(TAG_VERSION);
    return fetchVerRange(ver);
  }  

  /* 
   * check the version string and return a range if it has any.
   */
  private VerRange fetchVerRange(String ver) {
    // A null version string means no prereq at all, unlike a string with no recognised prefix,
    // which yields an unbounded range.
    if (ver == null) {
      return null;
    }
    VRMF min = null;
    VRMF max = null;
    boolean minInc = true;
    boolean maxInc = true;        
    if (ver.startsWith(">=")) {
      try {
        int idx = ver.indexOf(';');
        if (idx > 0) {
          min = VRMF.valueOf(ver.substring(2, idx));
          ver = ver.substring(idx + 1);
        } else {
          min = VRMF.valueOf(ver.substring(2));
        }
      } catch(Exception e) {
        log.traceException(e);
      }
    } else if (ver.startsWith(">")) {
      minInc = false;
      try {
        int idx = ver.indexOf(';');
        if (idx > 0) {
          min = VRMF.valueOf(ver.substring(1, idx));
          ver = ver.substring(idx + 1);
        } else {
          min = VRMF.valueOf(ver.substring(1));
        }
      } catch(Exception e) {
        log.traceException(e);
      }      
    }
    // The "<=" test must come before "<" for the same prefix reason. Only the first segment after
    // the optional min is read.
    if (ver.startsWith("<=")) {
      try {
        int idx = ver.indexOf(';');
        if (idx > 0) {
          max = VRMF.valueOf(ver.substring(2, idx));
        } else {
          max = VRMF.valueOf(ver.substring(2));
        }
      } catch(Exception e) {
        log.traceException(e);
      }      
    } else if (ver.startsWith("<")) {
      maxInc = false;
      try {
        int idx = ver.indexOf(';');
        if (idx > 0) {
          max = VRMF.valueOf(ver.substring(1, idx));
        } else {
          max = VRMF.valueOf(ver.substring(1));
        }
      } catch(Exception e) {
        log.traceException(e);
      }
    }
    return new VerRange(min, max, minInc, maxInc);
  }
  
  /** helper method to check if the target products include the specified one */
  public boolean checkTarget(String prodId) {
    String target = getTarget();
    if (target == null) {
      log.traceError("Target is null - return false");
      return false;
    }
    // Matching is exact per token, and empty tokens from doubled semicolons are skipped.
    StringTokenizer tokenizer = new StringTokenizer(target, ";");
    while (tokenizer.hasMoreTokens()) {
      if (tokenizer.nextToken().equals(prodId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Method to check if the PAK file is applicable for this WAS
   * @return the test result, with status OK if it is applicable.
   */
  public ApplicableTest applicable(WASInstance was) {
    String name = getName();
    log.traceInfo("Test if package " + name + " is applicable for WAS at " + was.getPath());
    int ifpmIdx = name.indexOf("-IFPM");
    String interimFixPrefix = ifpmIdx > 0 ? name.substring(0, ifpmIdx) : null;

    ApplicableTest conflict = null;
    
    ListIterator<WASMaintPackage> it = was.getInstalledPackages().listIterator();
    while (it.hasNext()) {
      WASMaintPackage wmp = it.next();
      // An exact installed match returns at once, taking priority over a conflict found earlier.
      // Otherwise the last conflicting package seen is reported.
      if (wmp.getId().equals(name)) {
        log.traceInfo("Already installed - return false");
        return new ApplicableTest(APPLICABLE.ALREADY_INSTALLED, 
          new String[] { });
      } else if (interimFixPrefix != null && wmp.getId().startsWith(interimFixPrefix)) {
        log.traceInfo("APAR list conflict with " + wmp.getId() + " - return false");
        conflict = new ApplicableTest(APPLICABLE.APAR_CONFILCT, 
          new String[] { wmp.getId() });
      }
    }
    if (conflict != null) {
      return conflict;
    }    
    // Checks run in order: already installed, APAR conflict, target product, then version range.
    if (!checkTarget(was.getId())) {
      log.traceInfo("Not applicable for product " + was.getId() + " - return false");
      return new ApplicableTest(APPLICABLE.NO_PRODUCT, new String[] { was.getId() });
    }
    // check for version range
    VerRange vr = getVerRange(was.getId());
    if (vr != null) {
      if (!vr.inRange(was.getVersion())) {
        log.traceInfo("Version " + was.getVersion() + " not in range " + vr + " - return false");
        return new ApplicableTest(APPLICABLE.NO_VERSION, 
          new String[] { vr.toString() });
      } else {
        return new ApplicableTest(APPLICABLE.OK, 
          new String[] { });
      }
    } else {
      log.traceInfo("Not applicable for offering " + was.getId() + " - return false");
      return new ApplicableTest(APPLICABLE.NO_PRODUCT, new String[] { was.getId() });
    }    
  }
  
}
