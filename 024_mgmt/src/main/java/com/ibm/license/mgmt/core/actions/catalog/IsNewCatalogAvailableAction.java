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
 * Action class for checking if a new catalog is available. The catalog information file is read either from the
 * software knowledge base tool or from the web site with catalogs.
 * 
 */
public class IsNewCatalogAvailableAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    //property in the catalog information file holding the name of the catalog file
    private static final String CATALOG_FILE = "CatalogFile";

    private static final String CANONICAL_FILE = "GetCanonicalCatalog";

    /**
     * Obligatory properties that must be found in the catalog information properties. Must be present in Properties
     * file, no problem if it contains more properties.
     */
    public static final String[] OBLIGATORY_PROPERTIES = {
            "DataVersion", "LastDataModification", "DatabaseInstanceId", "DatabaseInstanceName", CATALOG_FILE
    };

    /**
     * <code>progressListener</code> - set to status 0 at the beginning of action.
     */
    private IProgressListener progressListener = null;

    /**
     * Set in the action. Contains catalog URL if new catalog has been found.
     */
    private URL catalogURL = null;

    /**
     * <code>isSwkbIdBased</code> - is HSwKB or no? If it is, then the catalog is taken from the SwKB tool.
     */
    private Boolean isSwkbIdBased = null;

    private boolean forceSource;

    /**
     * Create the object, saving progress listener.
     * 
     * @param progressListener
     */
    public IsNewCatalogAvailableAction(IProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Check if a new catalog is available
     * 
     * @throws SlmException -
     *         can be thrown for the following reasons:<br>
     *         <code>CODUI4013W</code> - URL of the SwKB tool is not set<br>
     *         <code>CODIF1509E</code> - URL to file with catalog is incorrect<br>
     *         <code>CODIF1500E</code> - Catalog file does not exist<br>
     *         <code>CODIF6018E</code> - Software catalog does not exist in the web catalog server.<br>
     *         <code>CODIF8122E</code> - I/O exception during loading file on specified location<br>
     *         <code>CODIF8126E</code> - Secure socket exception during loading file on specified location<br>
     *         <code>CODIF8141E</code> - Secure handshake exception during loading file on specified location<br>
     *         <code>CODDB2139E</code> - Catalog information file has not full information.<br>
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        if (progressListener != null) {
            // Progress is reset to 0 before any network access, so a listener sees the start even
            // if the download fails.
            progressListener.setStatus(0, "CODIC0019I");
        }

        //get catalog info URL from settings
        SlmSystem slm = SlmSystem.getInstance();

        // The system setting is read only when setIsHSId gave no value. Once set, the value is
        // kept for later runs of the same instance.
        if (isSwkbIdBased == null) {
            isSwkbIdBased = new Boolean(slm.isHSId());
        }

        InputStream inputStream = null;
        String catalogUrl;
        final String catalogInfoUrl;
        URL url = null;
        String catalogURLinfo = null;
        if (isSwkbIdBased.booleanValue()) {
            // software catalog from the SwKB tool
            String swkbToolUrl = slm.getProperty("SwKBToolURL");
            // An empty tool URL is treated the same as a missing one.
            if (swkbToolUrl == null || swkbToolUrl.length() < 1) {
                trace.jlog("doAction", "URL of SWKBT is not set, thus its not possible to download catalog");
                throw new SlmException("CODUI4013W");
            }
            if (!swkbToolUrl.endsWith("/")) {
                swkbToolUrl = swkbToolUrl.concat("/");
            }
            catalogUrl = swkbToolUrl + slm.getProperty("SwKBToolContext");
            catalogInfoUrl = slm.getProperty("SwKBToolCatVerCtxt");
        } else {
            // based on websiteWithCatalogs
            catalogUrl = slm.getProperty("websiteWithCatalogs");
            catalogInfoUrl = slm.getProperty("catalogInfoFileName");
        }

        // With no base URL configured, catalogURLinfo stays null when it reaches the URL
        // constructor.
        if (catalogUrl != null) {
            if (!catalogUrl.endsWith("/")) {
                catalogUrl = catalogUrl.concat("/");
            }
            catalogURLinfo = catalogUrl.concat(catalogInfoUrl);
        }

        // URL of the catalog info file
        try {
            url = new URL(catalogURLinfo);
        } catch (MalformedURLException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODIF1509E", new Object[] {
                catalogURLinfo
            });
        }

        //download info file
        try {
            // The catch order matters. SSLHandshakeException is a subclass of SSLException, and
            // both it and FileNotFoundException are subclasses of IOException, so the more
            // specific ones must come first.
            inputStream = url.openStream();
        } catch (SSLHandshakeException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODIF8141E", new Object[] {
                catalogURLinfo
            });
        } catch (SSLException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODIF8126E", new Object[] {
                catalogURLinfo
            });
        } catch (FileNotFoundException e) {
            trace.jerror("doAction", e);
            trace.jtrace("doAction", "The file " + catalogURLinfo + " can not be found.");
            // For the SwKB tool, a missing info file is reported as a catalog absent from the
            // server, and no URL is given.
            if (isSwkbIdBased.booleanValue()) {
                throw new SlmException("CODIF6018E");
            }
            throw new SlmException("CODIF1500E", new Object[] {
                catalogURLinfo
            });
        } catch (IOException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODIF8122E");
        }

        try {
            Properties props = new Properties();
            props.load(inputStream);

            //check if all necessary info is passed
            validateInfoProperties(props);

            //compare existing catalog with the new one
            if (checkForNewCatalog(props)) {
                // prepare URL for downloading software catalog
                if (isSwkbIdBased.booleanValue()) {
                    // canonical catalog from the SwKB tool
                    catalogURLinfo = catalogUrl + CANONICAL_FILE;
                } else {
                    //download catalog based on CatalogFile property in catalog info file
                    String catalogFile = props.getProperty(CATALOG_FILE);
                    // catalogUrl already ends in "/", so one leading slash is removed, e.g.
                    // "/c.xml" gives base + "c.xml". Only one slash is removed.
                    if (catalogFile.startsWith("/")) {
                        catalogFile = catalogFile.substring(1);
                    }
                    catalogURLinfo = catalogUrl + catalogFile;
                }
                // catalogURL is assigned only here. A run that finds no newer catalog leaves it
                // unchanged.
                catalogURL = new URL(catalogURLinfo);

            }
        } catch (MalformedURLException e) {
            trace.jerror("doAction", e);
            throw new SlmException("CODIF1509E", new Object[] {
                catalogURLinfo
            });
        } catch (IOException e) {
            trace.jerror("doAction", e);
            // A failure to read the properties is reported like an incomplete info file.
            throw new SlmException("CODDB2139E");
        } finally {
            // This runs on every path after the stream was opened, including validation and
            // comparison failures.
            FileUtils.closeStream(inputStream);
        }

        trace.exit("doAction");
    }

    /**
     * Validate if all obligatory properties are present.
     * 
     * @param props -
     *        information properties.
     * @throws SlmException -
     *         can be thrown for the following reasons:<br>
     *         <code>CODDB2139E</code> - Catalog information file has not full information.<br>
     */
    private void validateInfoProperties(Properties props) throws SlmException {
        // Every property must be present and non-empty. The first one that fails stops the check,
        // and only that one is logged.
        for (int i = 0; i < OBLIGATORY_PROPERTIES.length; i++) {
            if (!props.containsKey(OBLIGATORY_PROPERTIES[i])) {
                trace.jlog("validateInfoProperties", "Missing property \"" + OBLIGATORY_PROPERTIES[i]
                    + "\" in catalog information file.");
                throw new SlmException("CODDB2139E");
            } else if (props.getProperty(OBLIGATORY_PROPERTIES[i]).length() == 0) {
                trace.jlog("validateInfoProperties", "Property \"" + OBLIGATORY_PROPERTIES[i]
                    + "\" has empty value");
                throw new SlmException("CODDB2139E");
            }
        }
    }

    /**
     * Compare last-data-modification timestamp from info file, with timestamp currently stored in database.
     * 
     * @param props -
     *        Info-file properties
     * @return true - if newer version of catalog is available remotely.
     * @throws SlmException -
     *         if the catalog versions cannot be compared.
     */
    private boolean checkForNewCatalog(Properties props) throws SlmException {

        // compare two catalog versions
        CompareCatalogVersionAction compCatAction = new CompareCatalogVersionAction();
        compCatAction.setVersionToBeChecked(props.getProperty("LastDataModification"));
        compCatAction.setDatabaseInstanceName(props.getProperty("DatabaseInstanceName"));
        compCatAction.setDatabaseInstanceId(props.getProperty("DatabaseInstanceId"));
        // forceSource is false unless setForceSource was called.
        compCatAction.setForceSource(forceSource);
        compCatAction.executeNoTransaction();

        // isNewer is read only after the comparison has run within this call.
        return compCatAction.isNewer();
    }

    /**
     * Returns URL of new catalog found, null if new catalog was not found.
     * 
     * @return Returns the catalogURL.
     */
    public URL getCatalogURL() {
        return catalogURL;
    }

    /**
     * Sets information about type of software catalog: HSwKB based or not.
     * 
     * @param isSwkbIdBased
     */
    public void setIsHSId(Boolean isSwkbIdBased) {
        this.isSwkbIdBased = isSwkbIdBased;
    }

    /**
     * Sets the force source flag passed to the catalog version comparison.
     * 
     * @param forceSource
     */
    public void setForceSource(boolean forceSource) {
        this.forceSource = forceSource;
    }
}
