package com.ibm.license.mgmt.core.actions.catalog;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.CompareCatalogVersionAction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

/**
 * Action used for checking if newer version of catalog is available.
 */
public class IsNewCatalogAvailableAction extends AbstractAction {

  static final String COPYRIGHT = 
                        "(C) Copyright IBM Corporation 2001,2010. " + 
						"All rights reserved.";
  
  private static final String CATALOG_FILE = "CatalogFile";
  private static final String CANONICAL_FILE = "GetCanonicalCatalog";
  
  /**
   * Each of these keys must be present and non-empty in the catalog information file, otherwise
   * validation fails with CODDB2139E.
   */
  public static final String[] OBLIGATORY_PROPERTIES = 
      new String[] {"DataVersion", "LastDataModification", 
                    "DatabaseInstanceId", "DatabaseInstanceName",
                    CATALOG_FILE};
  
  /**
   * Listener used for progress notifications.
   */
  private IProgressListener progressListener = null;

  /**
   * URL of the newer catalog, if one was found.
   */
  private URL catalogURL = null;
  
  /**
   * Whether disconnected site ID mode is used; read from the system if not set.
   */
  private Boolean isHSId = null;
  
  /**
   * Passed unchanged to CompareCatalogVersionAction when versions are compared.
   */
  private boolean forceSource;
  
  /**
   * Constructor accepting <code>IProgressListener</code>.
   * @param progressListener used for progress and error notifications
   */
  public IsNewCatalogAvailableAction(IProgressListener progressListener) {
    this.progressListener = progressListener;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");
    
    if (progressListener != null) {
      progressListener.setStatus(0, "CODIC0019I");
    }
    
    SlmSystem system = SlmSystem.getInstance();
    
    // Read from the system only when the caller did not set it, so a value given through setIsHSId
    // wins.
    if (isHSId == null) {
      isHSId = Boolean.valueOf(system.isHSId());
    }
    
    URL infoFileLocation = null;
    String infoFileLocationAsString = null;
    String infoFileName = null;
    String catalogURLAsString = null;
    if (isHSId) {
      // location for hs license mgmt.
      infoFileLocationAsString = system.getProperty("SwKBToolURL");
      if (infoFileLocationAsString == null || infoFileLocationAsString.length() < 1) {
        trace.jlog("doAction", "URL of SWKBT is not set, thus its not possible to download catalog");
        throw new SlmException("CODUI4013W");
      }
      if (!infoFileLocationAsString.endsWith("/")) {
        infoFileLocationAsString = infoFileLocationAsString.concat("/");
      }
      infoFileLocationAsString = infoFileLocationAsString + 
      		system.getProperty("SwKBToolContext");
      infoFileName = system.getProperty("SwKBToolCatVerCtxt");
    } else {
      // location for standard license mgmt.
      infoFileLocationAsString = system.getProperty("websiteWithCatalogs");
      infoFileName = system.getProperty("catalogInfoFileName");           
    }
    // The base is made to end with "/" so it can serve as the directory for both the info file and
    // the catalog file. catalogURLAsString keeps the base without the info file name.
    if (infoFileLocationAsString != null) {
      if (!infoFileLocationAsString.endsWith("/")) {
        infoFileLocationAsString = infoFileLocationAsString.concat("/");
      }
      catalogURLAsString = infoFileLocationAsString;
      infoFileLocationAsString = infoFileLocationAsString.concat(infoFileName);
    }
		    
    InputStream is;
    try {
      infoFileLocation = new URL(infoFileLocationAsString);
      is = null;
    } catch (MalformedURLException e) {
      // error while creating URL
      trace.jerror("doAction", e);
      throw new SlmException("CODIF1509E", new Object[] {infoFileLocationAsString});
    }
    
    String fullCatalogURL = null;
    // The SSL catches and FileNotFoundException must precede the IOException catch because they
    // are its subclasses, and SSLHandshakeException must precede SSLException. In disconnected
    // site ID mode a missing file uses a message code without the URL.
    try {
      is = infoFileLocation.openStream();
    } catch (SSLHandshakeException e) {
      // error while creating stream
      trace.jerror("doAction", e);
      throw new SlmException("CODIF8141E", new Object[] {infoFileLocationAsString});
    } catch (SSLException e) {
      // error while creating stream
      trace.jerror("doAction", e);
      throw new SlmException("CODIF8126E", new Object[] {infoFileLocationAsString});
    } catch (FileNotFoundException e) {
      // error while opening catalog information file
      trace.jerror("doAction", e);
      trace.jtrace("doAction", "The file " + infoFileLocationAsString + " can not be found.");
      if (isHSId) {
        throw new SlmException("CODIF6018E");
      } else {
        throw new SlmException("CODIF1500E", new Object[] {infoFileLocationAsString});
      }
    } catch (IOException e) {
      // error while creating stream
      trace.jerror("doAction", e);
      throw new SlmException("CODIF8122E");
    } 
    
    try {
      Properties catalogInfo = new Properties();
      // Properties.load reads the file as ISO 8859-1 key=value lines.
      catalogInfo.load(is);
      // Validation runs before the comparison so the getProperty calls that follow never meet a
      // missing key.
      validateInfoProperties(catalogInfo);
      boolean newerCatalogExists = checkForNewCatalog(catalogInfo);
      if (newerCatalogExists) {
        // get catalog file URL
        if (isHSId) {
        	// In disconnected site ID mode the catalog URL is the base plus a fixed name, and the
        	// CatalogFile property is not used.
        	fullCatalogURL = catalogURLAsString + CANONICAL_FILE;
        } else {
          String catalogFile = catalogInfo.getProperty(CATALOG_FILE);
          // The base already ends with "/", so a leading slash is dropped to avoid a double one.
          // For example, "/cat.zip" becomes "cat.zip".
          if (catalogFile.startsWith("/")) {
            catalogFile = catalogFile.substring(1);
          }        
          fullCatalogURL = catalogURLAsString + catalogFile;
        }
        // catalogURL stays null when no newer catalog exists.
        catalogURL = new URL(fullCatalogURL);
      }
    } catch (MalformedURLException e) {
      // error while creating URL
      trace.jerror("doAction", e);
      throw new SlmException("CODIF1509E", new Object[] {fullCatalogURL});
    } catch (IOException e) {
      // error while reading catalog information file
      trace.jerror("doAction", e);
      throw new SlmException("CODDB2139E");
    } finally {
      // Runs on every exit once the stream is open, including validation and comparison failures.
      FileUtils.closeStream(is);
    }   
  
    trace.exit("doAction");
  }
  
  /**
   * Checks if catalog properties contains all necessary values.
   *  
   * @param p catalog properties to check
   * @throws SlmException 
   */
  private void validateInfoProperties(Properties p) throws SlmException {
    // The first missing or empty key stops the loop, so later keys are not checked.
    for (int i = 0; i < OBLIGATORY_PROPERTIES.length; i++) {
      if (!p.containsKey(OBLIGATORY_PROPERTIES[i])) {
        // necessary property is missing in catalog information file
        trace.jlog("validateInfoProperties", "Missing property \"" + 
            OBLIGATORY_PROPERTIES[i] + "\" in catalog information file.");
        throw new SlmException("CODDB2139E");
      }
      // containsKey passed and load stores only strings, so getProperty is non-null here.
      if (p.getProperty(OBLIGATORY_PROPERTIES[i]).length() == 0) {
        // obligatory property has empty value in catalog information file
        trace.jlog("validateInfoProperties", "Property \"" + OBLIGATORY_PROPERTIES[i] + 
            "\" has empty value");
        throw new SlmException("CODDB2139E");
      }
    }
  }
  
  /**
   * Checks if found source catalog existing at the given URL is newer than existing local
   * catalog and whether should be used or not.
   * 
   * @param catalogInfo properties of found catalog
   * @return <code>true</code> if found catalog is newer
   * @throws SlmException if comparing the catalog versions fails
   */
  private boolean checkForNewCatalog(Properties catalogInfo) throws SlmException {
    CompareCatalogVersionAction compareCatalogVersion = new CompareCatalogVersionAction();
    compareCatalogVersion.setVersionToBeChecked(catalogInfo.getProperty(
        "DataVersion"));
    compareCatalogVersion.setDatabaseInstanceName(catalogInfo.getProperty(
        "DatabaseInstanceName"));
    compareCatalogVersion.setDatabaseInstanceId(catalogInfo.getProperty(
        "DatabaseInstanceId"));
    compareCatalogVersion.setForceSource(forceSource);
    compareCatalogVersion.executeNoTransaction();
    
    return compareCatalogVersion.isNewer();
  }

  /**
   * Returns the newer catalog's URL, or null if none was found or doAction has not run.
   */
  public URL getCatalogURL() {
    return catalogURL;
  }

  /**
   * Sets if disconnected site ID is used.
   * @param isHSId <code>true</code> if disconnected site ID is used
   */
  public void setIsHSId(Boolean isHSId) {
    this.isHSId = isHSId;
  }

  /**
   * Takes effect only on the next doAction run, where it is handed to the version comparison.
   */
  public void setForceSource(boolean forceSource) {
    this.forceSource = forceSource;
  }
  
}
