package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.core.actions.filegenerators.FullHardwareScanFileGenerator;
import com.ibm.license.mgmt.core.actions.filegenerators.HardwareScanFileGenerator;
import com.ibm.license.mgmt.core.actions.filegenerators.LocalSoftwareScanFileGenerator;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.license.mgmt.util.zip.IZipTracer;
import com.ibm.license.mgmt.util.zip.ZipFileParser;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class generates the complete standalone scanner pack: a compressed file
 * containing all the needed files for a standalone scanner: plugin templates,
 * catalogs, scan configs, scanner scripts and catalog files template file
 */
public class StdasGenerator {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Helper class to store platform - agent id tuples
     */
    public static class SingleAgent {
        private String platform = null;
        private Long   agentId  = null;

        /**
         * Either value may be null. The generator's constructor rejects a null platform but
         * accepts a null agent id.
         */
        public SingleAgent(Long agentId, String platform) {
            this.agentId = agentId;
            this.platform = platform;
        }

        public Long getAgentId() {
            return agentId;
        }

        public String getPlatform() {
            return platform;
        }
    }

    /**
     * UnzipTracer is a class that implements the IZipTracer interface in order
     * to receive trace entries from the zipping and unzipping processes
     */
    private class UnzipTracer implements IZipTracer {
        private TraceHandler.TraceFeeder trace;

        public UnzipTracer(TraceHandler.TraceFeeder trace) {
            this.trace = trace;
        }

        public void trace(String method, String message) {
            // Forwards zip and unzip trace entries into this class's trace feeder.
            trace.jlog(method, message);
        }
    }

    /**
     * Simple class to contain the values of the currently selected catalog
     */
    private class CatalogInfo {
        private int majorVersion;
        private int minorVersion;

        public CatalogInfo(int majorVersion, int minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }

        public String getCatVersion() {
            // For example, major 7 and minor 3 give "7_3".
            return majorVersion + "_" + minorVersion;
        }
    }

    /** Trace feeder */
    protected TraceHandler.TraceFeeder trace              = new TraceHandler.TraceFeeder(getClass());

    /** Constant for full hardware scan config file */
    private static final String FULL_HW_SCAN_CONFIG       = "tlm_fullhw_config.xml";

    /** Constant for hardware scan config file */
    private static final String HW_SCAN_CONFIG            = "tlm_hw_config.xml";

    /** Constant for local software scan config file */
    private static final String SW_SCAN_CONFIG            = "tlm_local_sw_config.xml";

    /** Constant for the name of the standalone scanner pack file */
    private static final String STDAS_SCANNER_ZIP         = "stdas_scanner.zip";

    /** Constant for the name of the standalone scanner directory */
    private static final String STDAS_SCANNER_DIR         = "stdas_scanner";

    /** Constant for the name of the Windows scanner script */
    private static final String STDAS_SCANNER_BAT         = "stdas_scanner.bat";

    /** Constant for the name of the Unix scanner script */
    private static final String STDAS_SCANNER_SH          = "stdas_scanner.sh";

    /** Constant for the standalone temp dir name prefix */
    private static final String TEMP_STDAS_DIR            = "stdas_scanner_";

    /** Constant for plugin templates dir in the standalone pack */
    private static final String PLUGIN_TEMPLATES_DIR      = "plugin_templates";

    /** Constant for binaries dir in the standalone pack */
    private static final String BIN_DIR                   = "bin";

    /** Extensions for text template files */
    private static final String TPL_EXT                   = ".tpl";

    /** Extension for ZIP files */
    private static final String ZIP_EXT                   = ".zip";

    /** Constant: plugin template file prefix */
    private static final String PLUGIN_PREFIX             = "plugin";

    /** Constant: catalog file prefix */
    private static final String CATALOG_PREFIX            = "catalog";

    /** Scanner directory constant */
    private static final String SCANNER_DIR               = "scanner";

    /** Scan configs subdir constant */
    private static final String SCAN_CONFIGS_DIR          = "scan_configs";

    /** Agents subdir constant */
    private static final String AGENTS_DIR                = "agents";

    /** Constant: underscore separator */
    private static final String UNDERSCORE_SEP            = "_";

    /** Constant: forward slash separator */
    private static final String UNIX_SEP                  = "/";

    /** Constant: catalog template file name */
    private static final String CAT_LIST_FILE_TEMPLATE    = "catalog_files.txt_";

    /** Constant: the placeholder for the catalog file dir */
    private static final String CATALOG_DIR_PLACEHOLDER   = "$(CatalogFileDir)";

    /** Constants: the script placeholders for customization */
    private static final String FULL_HW_PLACEHOLDER       = "\\$\\(TLM_FULL_HW\\)";
    /**
     * These are escaped as regex patterns so that they match the literal text $(TLM_PRODUCT_NAME)
     * and $(TLM_PRODUCT_VERSION).
     */
    private static final String PRODUCT_NAME_PLACEHOLDER  = "\\$\\(TLM_PRODUCT_NAME\\)";
    private static final String PRODUCT_VERSION_PLACEHOLDER = "\\$\\(TLM_PRODUCT_VERSION\\)";

    /** Constant: maximum subdirectory index incremented for unique subdir names */
    private static final int    MAX_DIR_INDEX             = 100;

    /** Static string with the relative path of the standalone pack template */
    private static final String STDAS_PACK                 = "webdoc" + File.separator +
                                                                "stand-alone" + File.separator +
                                                                "stdas_scanner.zip";

    /** In this map we are storing the platforms variable into a Boolean map. */
    private Map<String, Boolean>           platforms                  = null;

    /** Flag: is TAD4D? */
    private boolean                        tad4d                      = false;

    /** Product name */
    private String                         productName                = null;

    /** This list stores the common files, present in all standalone distributions. **/
    private List<String>                   commonFiles                = null;

    /** This list stores the common Unix/Linux files, present in all Unix/Linux
     * standalone distributions. **/
    private List<String>                   commonUnixFiles          = null;

    /** In this variable we are storing the files used on each platform. */
    private Map<String, List<String>>      platformFiles              = null;

    /** Platforms to catalog map */
    private Map<String, CatalogInfo>       platform2Catalog           = null;

    /** Agent id to platform map */
    private Map<Long, String>              agents2platforms           = null;

    /** Chosen scan group */
    private String                         scanGroup                  = null;

    /** Chosen scan group ID */
    private Long                           scanGroupID                = null;

    /** Flag: is full hardware scan enabled? */
    private boolean                        fullHwEnabled              = false;

    /** Server base directory, containing the standalone pack template */
    private String                         serverBaseDir              = null;

    /** Directory chosen at runtime, inside which the tempDir is created */
    private String                         serverTempDir              = null;

    /** Complete path of standalone temp directory */
    private String                         stdasTempDir               = null;

    /** File path of the Zip pack file */
    private String                         scannerZipFile             = null;

    /** Server GUID */
    private String                         serverGUID                 = null;

    /** The catalog version for the server */
    private String                         catalogVersion             = null;

    /**
     * Constructor: main constructor to create a stand alone generator
     *
     * @param baseDir
     *            the server base dir path, containing the standalone pack template
     * @param tempDir
     *            the server temporary directory
     * @param serverGUID
     *            the server GUID
     * @param scanGrp
     *            the selected scan group name to be attached
     * @param scanGroupID
     *            the selected scan group ID to be attached
     * @param fullHwEnabled
     *            is Full HW scan enabled?
     * @param agentsPlatformsList
     *            a list of agent id agent platform version couples; used to
     *            generate agent specific scan configs
     * @throws SlmException
     *             in case an unsupported platform is found
     */
    public StdasGenerator(String baseDir,String tempDir, String serverGUID, String scanGrp,
            Long scanGroupID, boolean fullHwEnabled, List<SingleAgent> agentsPlatformsList)
            throws SlmException {
        // fillPlatforms and createLists must run first, because markPlatform and the
        // agents2platforms put below use the maps they create.
        fillPlatforms();
        createLists();
        this.fullHwEnabled = fullHwEnabled;
        tad4d = SlmSystem.getInstance().isHSId();
        productName = SlmSystem.getInstance().getReleaseName();
        // The catalog version is derived from the same product version literal that is written
        // into the scripts and the plugin template.
        catalogVersion = Version.removeLastDigit("7.2.2.211");
        this.serverBaseDir = baseDir;
        this.serverTempDir = tempDir;
        this.scanGroup = scanGrp;
        this.scanGroupID = scanGroupID;
        this.serverGUID = serverGUID;
        trace.jlog("StdasGenerator - ", new StringBuilder("fullHwEnabled: ")
                .append(fullHwEnabled).append(", tad4d: ").append(tad4d)
                .append(", productName: ").append(productName)
                .append(", productVersion: ").append("7.2.2.211").toString());
        trace.jlog("StdasGenerator - ",
                "serverBaseDir: " + serverBaseDir + ", serverTempDir: " +
                        serverTempDir + ", scanGroup: " + scanGroup +
                        ", scanGroupID: " + scanGroupID);
        // agentsPlatformsList must not be null. An agent with a null id still marks its platform
        // but gets no agent-specific scan config. A repeated id keeps the last platform seen. A
        // null or unknown platform aborts construction with CODIF8219E.
        for (SingleAgent pl : agentsPlatformsList) {
            trace.jlog("StdasGenerator", "Platform: "
                    + (pl.getPlatform() != null ? pl.getPlatform() : "NULL")
                    + " Agent: "
                    + (pl.getAgentId() != null ? pl.getAgentId() : "NULL"));
            if (pl.getAgentId() != null) {
                agents2platforms.put(pl.getAgentId(), pl.getPlatform());
            }
            markPlatform(pl.getPlatform());
        }
    }

    /**
     * Generates the standalone scanner pack and returns its content.
     */
    public byte[] run() throws SlmException {
        byte[] zipFile;
        trace.jlog("run", "start");
        // Order matters. Unpacking creates the temp dir and tree, createOtherFiles writes into it,
        // packScanner zips it, the bytes are read, and only then is the dir removed. If a step
        // throws, deleteTempDir is not reached here. It is public so the caller can invoke it, and
        // it does nothing when no temp dir was made.
        unpackTemplateZip();
        createOtherFiles();
        packScanner();
        zipFile = loadZipFile();
        deleteTempDir();
        trace.jlog("run", "end");
        return zipFile;
    }

    /**
     * Helper method to create the catalog file template
     *
     * @param addedFiles
     *            the list of catalog zip files
     * @throws SlmException
     */
    private void saveCatalogFilesTemplate(List<String> addedFiles) throws SlmException {
        trace.jlog("saveCatalogFilesTemplate", "start");
        String templFile = addSeparator(stdasTempDir);
        templFile += STDAS_SCANNER_DIR + File.separator +
                SCANNER_DIR + File.separator;
        templFile += CAT_LIST_FILE_TEMPLATE;
        trace.jlog("saveCatalogFilesTemplate", "Catalog files template: "
                + templFile);
        try {
            // Unlike saveBinaryFile, this creates no parent directory. stdas_scanner/scanner must
            // already exist, otherwise opening fails with CODIF8211E.
            FileOutputStream listfos = new FileOutputStream(templFile);
            OutputStreamWriter listWriter = new OutputStreamWriter(listfos);
            for (String s : addedFiles) {
                // Each entry ends with "\n" on every platform. The writer uses the platform
                // default charset.
                listWriter.write(s + "\n");
            }
            listWriter.close();
        } catch (FileNotFoundException e) {
            trace.traceError(e,
                    "Error while creating catalog files template: " +
                            e.getMessage(), false);
            throw new SlmException("CODIF8211E",
                    new Object[] { e.getLocalizedMessage() });
        } catch (IOException e) {
            trace.traceError(e,
                    "Error while writing catalog files template: " +
                            e.getMessage(), false);
            throw new SlmException("CODIF8212E",
                    new Object[] { e.getLocalizedMessage() });
        }
        trace.jlog("saveCatalogFilesTemplate", "end");
    }

    /**
     * Helper method to create the parent dir when saving a file
     *
     * @param fileName
     *            the file to be saved (with path)
     * @throws SlmException
     */
    private void createParentDir(String fileName) throws SlmException {
        trace.jlog("createParentDir", "start with: " + fileName);
        File f = new File(fileName);
        File fParent = f.getParentFile();
        // getParentFile is null for a bare name with no directory part. That case fails with
        // CODIF8213E and an empty argument.
        if (null == fParent) {
            trace.jlog("createParentDir", "Error while creating parent directory");
            throw new SlmException("CODIF8213E",
                    new Object[] { "" });
        }
        String parentFile = fParent.getAbsolutePath();
        if (!fParent.exists()) {
            trace.jlog("createParentDir", "Creating directory: " +
                    parentFile);
            // mkdirs creates every missing level. An existing parent is left untouched.
            if (!fParent.mkdirs()) {
                trace.jlog("createParentDir", "Error while creating directory: " +
                        parentFile);
                throw new SlmException("CODIF8213E",
                        new Object[] { parentFile });
            } else {
                trace.jlog("createParentDir", "Parent dir created successfully");
            }
        }
        trace.jlog("createParentDir", "end");
    }

    /**
     * Helper method to create the catalog file. The catalog files are binary
     * files so a binary data buffer is passed to the method.
     *
     * @param fileName
     *            the file to be saved
     * @param data
     *            the binary content of the file
     * @throws SlmException
     */
    private void saveCatalogFile(String fileName, byte[] data) throws SlmException {
        trace.jlog("saveCatalogFile", "start with: " + fileName);
        saveBinaryFile(fileName, data);
        trace.jlog("saveCatalogFilesTemplate", "end");
    }

    /**
     * Helper method to save a binary file
     *
     * @param fileName
     *            file to be saved
     * @param data
     *            binary content of the file
     * @throws SlmException
     */
    private void saveBinaryFile(String fileName, byte[] data) throws SlmException {
        trace.jlog("saveBinaryFile", "start file: " + fileName);
        createParentDir(fileName);
        try {
            // An existing file is overwritten. A path that cannot be opened for writing ends up as
            // CODIF8214E.
            FileOutputStream listfos = new FileOutputStream(fileName);
            listfos.write(data);
            listfos.close();
        } catch (FileNotFoundException e) {
            trace.traceError(e, "Error while saving", false);
            throw new SlmException("CODIF8214E",
                    new Object[] { e.getLocalizedMessage() });
        } catch (IOException e) {
            trace.traceError(e, "Error while saving", false);
            throw new SlmException("CODIF8214E",
                    new Object[] { e.getLocalizedMessage() });
        }
        trace.jlog("saveBinaryFile", "end");
    }

    /**
     * Helper method to add the catalog files to the pack
     *
     * @param platform
     *            the platform for which a catalog should be added
     * @throws SlmException
     *             if there was a problem while creating or writing the catalog
     *             zip files
     */
    private List<String> addCatalog(String platform) throws SlmException {
        trace.jlog("addCatalog", "start for: " + platform);
        // we need a temp list to store the file names with which we want
        // to populate the catalog files template file
        List<String> addedFiles = new ArrayList<String>();
        CatalogBO catalogBO = new CatalogBO();
        // first, load catalog
        try {
            // The catalog is loaded by the version derived in the constructor, while the major and
            // minor used for file names come from findLatestVersion in createPluginTemplate. Any
            // failure in loading or fetching surfaces as CODIF8247E, and the cause is only traced.
            catalogBO.load(platform, catalogVersion);
            catalogBO.fetchZippedComplete();
        } catch (Exception e) {
            trace.error(e);
            throw new SlmException("CODIF8247E");
        }
        // find out what catalog this is
        CatalogInfo catInfo = platform2Catalog.get(platform);
        // platform2Catalog is filled only by createPluginTemplate. For the same platform,
        // addCatalog must run after it, otherwise this lookup fails with CODIF8215E.
        if (null == catInfo) {
            trace.jlog("addCatalog", "Unknown catalog platform: " + platform);
            throw new SlmException("CODIF8215E",
                    new Object[] { platform });
        }
        Map<String, byte[]> files = null;
        try {
            files = new ZipUtility().unzip(catalogBO.getZippedComplete());
        } catch (IOException e) {
            trace.error(e);
            throw new SlmException("CODIF8247E");
        }
        // sort the catalog file list by minor version
        List<String> fileNames = new ArrayList<String>();
        fileNames.addAll(files.keySet());
        // Entry names are sorted numerically by minor version so that list position matches minor
        // version. Each name needs a second underscore-separated token containing a dot, and the
        // part after that dot must be numeric. For example, "catalog_7.10.xml" yields 10 and sorts
        // after "catalog_7.2.xml", which plain string order would not do. A name without "_" or
        // ".", or with a non-numeric minor part, makes the sort throw an unchecked exception that
        // does not become an SlmException.
        Collections.sort(fileNames, new Comparator<String>() {
    
                    public int compare(String object1, String object2) {
                        StringTokenizer st = new StringTokenizer(object1, UNDERSCORE_SEP);
                        StringTokenizer st1 = new StringTokenizer(object2, UNDERSCORE_SEP);
                        st.nextToken();
                        st1.nextToken();
                        String catalogVersion = st.nextToken();
                        String catalogVersion1 = st1.nextToken();
                        st = new StringTokenizer(catalogVersion, ".");
                        st1 = new StringTokenizer(catalogVersion1, ".");
                        st.nextToken();
                        st1.nextToken();
                        int catalogSubVersion = Integer.parseInt(st.nextToken());
                        int catalogSubVersion1 = Integer.parseInt(st1.nextToken());
                        return catalogSubVersion - catalogSubVersion1;
                    }

                });
        // add one catalog file for each minor version up to the catInfo one
        for (int i = 0; i <= catInfo.getMinorVersion(); i++) {
            // first, save catalog in ZIP file
            // this will be redundant: we will have a catalog file both
            // in the stand-alone package and in the catalog storage
            String fileName = platform + File.separator +
                    CATALOG_PREFIX + UNDERSCORE_SEP +
                    catInfo.getMajorVersion() + "." + i;
            // One zip is written per minor version, from 0 up to the current one. With major 7 and
            // minor 2, this yields catalog_7.0.zip, catalog_7.1.zip and catalog_7.2.zip under
            // stdas_scanner/scanner/<platform>.
            String fileToSave = addSeparator(stdasTempDir);
            fileToSave += STDAS_SCANNER_DIR + File.separator +
                    SCANNER_DIR + File.separator + fileName + ZIP_EXT;
            trace.jlog("addCatalog", "fileToSave: " + fileToSave);
            // for the catalog files template, we need to strip down the tmp
            // directory from the name and yet insert the $(CatalogFileDir)
            // string
            String fileToList = CATALOG_DIR_PLACEHOLDER + UNIX_SEP +
                    platform + "/" + CATALOG_PREFIX + UNDERSCORE_SEP +
                    catInfo.getMajorVersion() + "." + i + ZIP_EXT;
            trace.jlog("addCatalog", "fileToList: " + fileToList);
            // Template entries always use "/" after the placeholder, whatever File.separator is,
            // for example "$(CatalogFileDir)/<platform>/catalog_7.2.zip". The list keeps loop
            // order, so minor versions appear in ascending order.
            addedFiles.add(fileToList);
            Map<String, byte[]> filesMap = new HashMap<String, byte[]>();
            // Position i in the sorted list is treated as minor version i. The unzipped catalog
            // must therefore hold at least minorVersion + 1 entries, starting from minor 0; with
            // fewer entries, get(i) throws IndexOutOfBoundsException. The single entry inside each
            // small zip is named "<platform><File.separator>catalog_<major>.<i>.xml".
            filesMap.put(fileName + ".xml", files.get(fileNames.get(i)));
            byte[] zippedCatalog = null;
            try {
                zippedCatalog = new ZipUtility().zip(filesMap);
                saveCatalogFile(fileToSave, zippedCatalog);
            } catch (SlmException e) {
                // An SlmException from saveCatalogFile is rethrown unchanged. This catch must stay
                // ahead of the generic one, which maps every other failure to CODDB3013E.
                throw e;
            } catch (Exception e) {
                trace.jerror("addCatalog", e);
                throw new SlmException("CODDB3013E");
            }
        }

        trace.jlog("addCatalog", "end");
        return addedFiles;
    }

    /**
     * Once the standalone structure has been created, populated and modified,
     * add the other needed files:
     * <UL>
     * <LI>catalog</LI>
     * <LI>plugin&lt;platform&gt;.tpl</LI>
     * <LI>hardware and software scan configs</LI>
     * <LI>catalog files template</LI>
     * </UL>
     *
     * @throws SlmException
     *             if an error occurred when creating the other files
     */
    @SuppressWarnings("boxing")
    private void createOtherFiles() throws SlmException {
        trace.jlog("createOtherFiles", "start");
        Set<String> basePlatforms = new HashSet<String>();
        // This is checked before mergeScripts, so an empty catalog version fails before any file
        // in the temp dir is changed.
        if (null == catalogVersion || catalogVersion.length() == 0) {
            trace.jlog("createOtherFiles", "Catalog version is null or empty string");
            throw new SlmException("CODIF8216E",
                    new Object[] { });
        }
        for (Map.Entry<String, Boolean> entry : platforms.entrySet()) {
            String platform = entry.getKey();
            if (entry.getValue()) {
                // Several stdas platforms may map to the same plugin platform. The set makes sure
                // each plugin platform's files are generated only once.
                basePlatforms.add(OsName.getStdasPluginPlatform(platform));
            }
        }
        mergeScripts();
        // This is the same condition that sets the full hardware value in the scripts to true or
        // 1.
        if (tad4d && fullHwEnabled) {
            createFullHwScanConfig();
        }
        List<String> addedFiles = new ArrayList<String>();
        for (String basePlatform : basePlatforms) {
            // create the plugin template, containing the plugin properties
            // and the catalog checksums
            createPluginTemplate(basePlatform);
            // in addCatalog, we add the current catalog to the pack
            addedFiles.addAll(addCatalog(basePlatform));
            // next, we add the HW scan config for the platform
            createHwScanConfig(basePlatform);
            // lastly, we add the base SW scan config for the platform
            createSwScanConfig(null, basePlatform);
        }
        // The template is written once after the loop, so it lists the catalogs of all plugin
        // platforms. With no platform selected, the list is empty.
        saveCatalogFilesTemplate(addedFiles);
        // additionally, if we have agent specific custom scan configs,
        // generate them now
        for (Map.Entry<Long, String> entry : agents2platforms.entrySet()) {
            // Agent-specific configs go under scan_configs/agents/<id>, apart from the
            // per-platform base ones, and use the same plugin-platform mapping.
            createSwScanConfig(entry.getKey(),
                    OsName.getStdasPluginPlatform(entry.getValue()));
        }
        // done
        trace.jlog("createOtherFiles", "end");
    }

    /**
     * Populate the product name, product version and tad4d vars in the
     * stdas_scanner.sh and stdas_scanner.bat script files
     *
     * @throws SlmException
     */
    private void mergeScripts() throws SlmException {
        trace.jlog("mergeScripts", "start");
        String unixScript = addSeparator(stdasTempDir);
        unixScript += STDAS_SCANNER_DIR + File.separator +
                BIN_DIR  + File.separator +
                STDAS_SCANNER_SH;
        trace.jlog("mergeScripts", "unixScript: " + unixScript);
        String windowsScript = addSeparator(stdasTempDir);
        windowsScript += STDAS_SCANNER_DIR + File.separator +
                BIN_DIR  + File.separator +
                STDAS_SCANNER_BAT;
        trace.jlog("mergeScripts", "windowsScript: " + windowsScript);
        File file = new File(unixScript);
        // A missing script is only logged. The .sh is unpacked only with a Unix platform and the
        // .bat only with Windows, so a single-OS pack lacks one of them.
        if (file.exists()) {
            mergeScript(unixScript, true);
        } else {
            trace.jlog("mergeScripts", "unixScript not found");
        }
        file = new File(windowsScript);
        if (file.exists()) {
            mergeScript(windowsScript, false);
        } else {
            trace.jlog("mergeScripts", "windowsScript not found");
        }
        trace.jlog("mergeScripts", "end");
    }

    /**
     * Populate the product name, product version and tad4d vars for one
     * script
     *
     * @param fileName
     *            the script file complete path
     * @param unix
     *            is this a Unix script?
     * @throws SlmException
     *             if there was an I/O error while processing the script
     */
    private void mergeScript(String fileName, boolean unix) throws SlmException {
        trace.jlog("mergeScript", "start with: " + fileName);
        List<String> buf = new ArrayList<String>();
        BufferedReader reader = null;
        FileReader fReader = null;
        String tad4dString;
        if (unix) {
            // Unix scripts get true/false and Windows scripts get 1/0. Both are set to the true
            // value only when tad4d and fullHwEnabled both hold.
            tad4dString = (tad4d && fullHwEnabled) ? "true" : "false";
        } else {
            tad4dString = (tad4d && fullHwEnabled) ? "1" : "0";
        }
        // The name and version are wrapped in double quotes before substitution.
        String productNameString = "\"" + productName + "\"";
        String productVersionString = "\"7.2.2.211\"";
        try {
            // The whole script is read into memory, and the reader is closed before the same file
            // is reopened for writing, because FileWriter truncates the file on open.
            reader = new BufferedReader(fReader = new FileReader(fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                // The placeholder constants are regular expressions for replaceAll, hence the
                // escaped $ and parentheses.
                line = line.replaceAll(FULL_HW_PLACEHOLDER, tad4dString);
                line = line.replaceAll(PRODUCT_NAME_PLACEHOLDER, productNameString);
                line = line.replaceAll(PRODUCT_VERSION_PLACEHOLDER, productVersionString);
                buf.add(line);
            }
        } catch (FileNotFoundException e) {
            trace.traceError(e,
                    "Error while reading file: " +
                            e.getMessage(), false);
            throw new SlmException("CODIF8211E",
                    new Object[] { e.getLocalizedMessage() });
        } catch (IOException e) {
            trace.traceError(e,
                    "Error while reading file: " +
                            e.getMessage(), false);
            throw new SlmException("CODIF8212E",
                    new Object[] { e.getLocalizedMessage() });
        } finally {
            FileUtils.closeStream(reader);
            FileUtils.closeStream(fReader);
        }
        BufferedWriter writer = null;
        FileWriter fWriter = null;
        // Line endings are rewritten regardless of the original: LF for Unix and CRLF for Windows,
        // including after the last line.
        String eol = unix ? "\n" : "\r\n";
        try {
            writer = new BufferedWriter(fWriter = new FileWriter(fileName));
            for (String s : buf) {
                writer.write(s + eol);
            }
        } catch (FileNotFoundException e) {
            trace.traceError(e,
                    "Error while creating file: " +
                            e.getMessage(), false);
            throw new SlmException("CODIF8211E",
                    new Object[] { e.getLocalizedMessage() });
        } catch (IOException e) {
            trace.traceError(e,
                    "Error while creating file: " +
                            e.getMessage(), false);
            throw new SlmException("CODIF8212E",
                    new Object[] { e.getLocalizedMessage() });
        } finally {
            FileUtils.closeStream(writer);
            FileUtils.closeStream(fWriter);
        }

        trace.jlog("mergeScript", "end");
    }

    /**
     * Helper method to create the full hardware scan configuration XML
     *
     * @throws SlmException
     */
    private void createFullHwScanConfig() throws SlmException {
        trace.jlog("createFullHwScanConfig", "start");
        FullHardwareScanFileGenerator fullHwGenerator = new FullHardwareScanFileGenerator();
        fullHwGenerator.generateFile();
        byte[] data = fullHwGenerator.getFileContent();
        String fileName = addSeparator(stdasTempDir);
        fileName += STDAS_SCANNER_DIR + File.separator +
                SCANNER_DIR + File.separator +
                SCAN_CONFIGS_DIR + File.separator +
                FULL_HW_SCAN_CONFIG;
        saveBinaryFile(fileName, data);
        trace.jlog("createFullHwScanConfig", "end");
    }

    /**
     * Helper method to create the hardware scan configuration for a platform
     *
     * @param platform
     *            the platform for which the scan config should be created
     * @throws SlmException
     *             if there was a problem while generating the scan config
     */
    private void createHwScanConfig(String platform) throws SlmException {
        trace.jlog("createHwScanConfig", "start with: " + platform);
        HardwareScanFileGenerator hwGenerator = new HardwareScanFileGenerator();
        hwGenerator.setPlatform(platform);
        hwGenerator.generateFile();
        byte[] data = hwGenerator.getFileContent();
        String fileName = addSeparator(stdasTempDir);
        fileName += STDAS_SCANNER_DIR + File.separator +
                SCANNER_DIR + File.separator +
                SCAN_CONFIGS_DIR + File.separator +
                platform + File.separator +
                HW_SCAN_CONFIG;
        saveBinaryFile(fileName, data);
        trace.jlog("createHwScanConfig", "end");
    }

    /**
     * Helper method to create the local software scan configuration
     *
     * @param agentID
     *            the optional ID of the agent for which the scan config should be
     *            created; if null, then the base scan config for the platform is
     *            generated
     * @param platform
     *            the platform for which the scan config should be created
     * @throws SlmException
     *             if there was a problem while generating the scan config
     * @see LocalSoftwareScanFileGenerator
     */
    private void createSwScanConfig(Long agentID, String platform) throws SlmException {
        trace.jlog("createSwScanConfig", "start with agentID: " +
                (null == agentID ? "null" : agentID) + ", platform: " + platform);
        LocalSoftwareScanFileGenerator swGenerator = new LocalSoftwareScanFileGenerator();
        swGenerator.setPlatform(platform);
        swGenerator.setDivisionId(scanGroupID);
        // Without an agent id, the base config of the platform is generated. The division id is
        // always the scan group ID.
        if (null != agentID) {
            swGenerator.setAgentId(agentID);
        }
        swGenerator.generateFile();
        byte[] data = swGenerator.getFileContent();
        String fileName = addSeparator(stdasTempDir);
        // For agent 42 the path ends in scan_configs/agents/42/tlm_local_sw_config.xml. Without an
        // agent id, it ends in scan_configs/<platform>/tlm_local_sw_config.xml.
        fileName += STDAS_SCANNER_DIR + File.separator +
                SCANNER_DIR + File.separator +
                SCAN_CONFIGS_DIR + File.separator +
                (null != agentID ?
                        AGENTS_DIR + File.separator + agentID.toString() : platform) +
                File.separator +
                SW_SCAN_CONFIG;
        saveBinaryFile(fileName, data);
        trace.jlog("createSwScanConfig", "end");
    }

    /**
     * Helper method to create the plugin template
     *
     * @param platform
     *            the platform for which a plugin should be created
     * @throws SlmException
     *             if there was a problem while generating the plugin
     */
    private void createPluginTemplate(String platform) throws SlmException {
        trace.jlog("createPluginTemplate", "start for: " + platform);
        // create plugin properties
        PluginPropertyMaker pluginProperties =
            new PluginPropertyMaker(platform);
        pluginProperties.setServerGUID(serverGUID);
        pluginProperties.setScanGroup(scanGroup);
        pluginProperties.setAgentVersion("7.2.2.211");
        CatalogVersionBO catalog =
            CatalogVersionBO.findLatestVersion(platform);
        // Hash, update time, major and minor all come from the latest catalog version of the
        // platform. The same major and minor are cached below, so the plugin template and the
        // catalog file names agree.
        pluginProperties.setCatalogHash(String.valueOf(catalog.getHash()));
        pluginProperties.setCatalogTime(String.valueOf(catalog.getUpdate()));
        pluginProperties.setCatMajor(Integer.toString(catalog
                .getMajorVersion()));
        pluginProperties.setCatMinor(Integer.toString(catalog
                .getMinorVersion()));
        // cache the catalog info for the platform, because we will need
        // it to generate the catalog file name
        platform2Catalog.put(platform, new CatalogInfo(catalog.getMajorVersion(),
                                                       catalog.getMinorVersion()));
        // now create the template file
        try {
            writePluginTemplate(pluginProperties.getProperties(), platform);
        } catch (IOException e) {
            trace.traceError(e, "Could not save plugin for platform " + platform,
                             false);
            throw new SlmException("CODIF8217E",
                    new Object[] { platform });
        }
        trace.jlog("createPluginTemplate", "end");
    }

    /**
     * Write the plugin properties (in template form) to their file in the
     * temporary directory
     *
     * @param props
     *            the plugin props
     * @param platform
     *            the platform for which the plugin should be saved
     * @throws IOException
     *             if anything goes wrong while writing
     */
    private void writePluginTemplate(Properties props, String platform) throws IOException {
        String propTemplateName = addSeparator(stdasTempDir);
        propTemplateName += STDAS_SCANNER_DIR + File.separator +
                BIN_DIR + File.separator + PLUGIN_TEMPLATES_DIR +
                File.separator + PLUGIN_PREFIX + platform + TPL_EXT;
        // No parent directory is created here. bin/plugin_templates must already exist from the
        // unpacked template, otherwise opening fails and createPluginTemplate reports CODIF8217E.
        // An existing template is overwritten.
        FileOutputStream fPropsOut = new FileOutputStream(propTemplateName);
        // Properties.store writes a comment line for the empty comment and a timestamp line before
        // the entries.
        props.store(fPropsOut, "");
        fPropsOut.close();
    }

    /**
     * Helper method that loads the ZIP file into a byte[] output stream and
     * then closes the file
     *
     * @throws SlmException
     *             if the ZIP file could not be read
     */
    private byte[] loadZipFile() throws SlmException {
        trace.jlog("loadZipFile", "start");
        byte[] output;
        try {
            FileInputStream stream = new FileInputStream(scannerZipFile);
            output = loadZipFile(stream);
        } catch (IOException e) {
            trace.traceError(e, "The following file could not be found: " +
                    scannerZipFile, false);
            throw new SlmException("CODIF8218E",
                    new Object[] { scannerZipFile });
        }
        trace.jlog("loadZipFile", "end");
        return output;
    }

    /**
     * Helper method that loads the ZIP file into a byte[] output stream and
     * then closes the file
     *
     * @throws IOException
     *             if anything goes wrong while reading from the stream
     */
    private byte[] loadZipFile(FileInputStream stream) throws IOException {
        trace.jlog("loadZipFile", "start");
        byte[] readBuf = new byte[10 * 1024 * 1024]; // 10 MB read buffer
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // read returns -1 at end of stream, which ends the loop. The whole archive is held in
        // memory.
        for (int count = stream.read(readBuf); 0 < count; count = stream.read(readBuf)) {
            outStream.write(readBuf, 0, count);
        }
        stream.close();
        trace.jlog("loadZipFile", "end");
        return outStream.toByteArray();
    }

    /**
     * Fill the platform map, to indicate what platforms to include in the unzip
     * process
     */
    private void fillPlatforms() {
        trace.jlog("fillPlatforms", "start");
        platforms = new HashMap<String, Boolean>();
        // Every supported platform starts unselected. markPlatform accepts only these names.
        for (String s : OsName.getStdasPlatforms()) {
            platforms.put(s, false);
        }
        trace.jlog("fillPlatforms", "end");
    }

    /**
     * Create the lists in which all the files are stored in an
     * OS-dependent/OS-indep fashion for the copy process
     */
    private void createLists() {
        trace.jlog("createLists", "start");
        platform2Catalog = new HashMap<String, CatalogInfo>();
        agents2platforms = new HashMap<Long, String>();

        commonFiles =  new ArrayList<String>();
        commonFiles.add("stdas_scanner/bin/plugin_templates/header.txt");
        commonFiles.add("stdas_scanner/nls");
        commonUnixFiles = new ArrayList<String>();
        commonUnixFiles.add("stdas_scanner/bin/tools/getArch.sh");
        commonUnixFiles.add("stdas_scanner/bin/tools/nls_replace.sh");
        commonUnixFiles.add("stdas_scanner/bin/stdas_scanner.sh");

        // Keys here must match the OsName.getStdasPlatforms names exactly, because
        // createUnpackList looks each of them up in platforms.
        platformFiles = new HashMap<String, List<String>>();
        List<String> tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenAIX");
        tempList.add("stdas_scanner/bin/tools/getAgentIdAIX");
        tempList.add("stdas_scanner/bin/tools/zipperAIX");
        tempList.add("stdas_scanner/cit/aix4-r1");
        platformFiles.put("AIX", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenSUNsparc");
        tempList.add("stdas_scanner/bin/tools/getAgentIdSUNsparc");
        tempList.add("stdas_scanner/bin/tools/zipperSUNsparc");
        tempList.add("stdas_scanner/cit/solaris2/");
        platformFiles.put("Solaris_SPARC", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenSUNx86");
        tempList.add("stdas_scanner/bin/tools/getAgentIdSUNx86");
        tempList.add("stdas_scanner/bin/tools/zipperSUNx86");
        tempList.add("stdas_scanner/cit/solaris2-ix86");
        platformFiles.put("Solaris_x86", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenHPia");
        tempList.add("stdas_scanner/bin/tools/getAgentIdHPia");
        tempList.add("stdas_scanner/bin/tools/zipperHPia");
        tempList.add("stdas_scanner/cit/hpux11-23-ia64");
        platformFiles.put("HPUX_IA64", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenHPparisc");
        tempList.add("stdas_scanner/bin/tools/getAgentIdHPparisc");
        tempList.add("stdas_scanner/bin/tools/zipperHPparisc");
        tempList.add("stdas_scanner/cit/hpux10");
        platformFiles.put("HPUX_PARISC", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenLINUXx86");
        tempList.add("stdas_scanner/bin/tools/getAgentIdLINUXx86");
        tempList.add("stdas_scanner/bin/tools/zipperLINUXx86");
        tempList.add("stdas_scanner/cit/linux-ix86");
        platformFiles.put("Linux_x86", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenLINUXppc");
        tempList.add("stdas_scanner/bin/tools/getAgentIdLINUXppc");
        tempList.add("stdas_scanner/bin/tools/zipperLINUXppc");
        tempList.add("stdas_scanner/cit/linux-ppc");
        platformFiles.put("Linux_PPC", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/dategenLINUX390");
        tempList.add("stdas_scanner/bin/tools/getAgentIdLINUX390");
        tempList.add("stdas_scanner/bin/tools/zipperLINUX390");
        tempList.add("stdas_scanner/cit/linux-s390");
        platformFiles.put("Linux_390", tempList);

        tempList = new ArrayList<String>();
        tempList.add("stdas_scanner/bin/tools/icudt32.dll");
        tempList.add("stdas_scanner/bin/tools/icuin32.dll");
        tempList.add("stdas_scanner/bin/tools/icuio32.dll");
        tempList.add("stdas_scanner/bin/tools/icule32.dll");
        tempList.add("stdas_scanner/bin/tools/iculx32.dll");
        tempList.add("stdas_scanner/bin/tools/icutu32.dll");
        tempList.add("stdas_scanner/bin/tools/icuuc32.dll");
        tempList.add("stdas_scanner/bin/tools/sscanner.exe");
        // The Windows script comes only from this list, just as the Unix script comes only from
        // commonUnixFiles.
        tempList.add("stdas_scanner/bin/stdas_scanner.bat");
        tempList.add("stdas_scanner/cit/w32-ix86");
        platformFiles.put("Windows", tempList);
        trace.jlog("createLists", "end");
    }

    /**
     * Mark a platform as included in the pack
     *
     * @param platform
     *            the platform to mark
     * @throws SlmException
     *             in case this method stumbled upon an unsupported platform
     */
    private void markPlatform(String platform) throws SlmException {
        trace.jlog("mapPlatform", "start");
        // Only names put in by fillPlatforms are accepted, and null or anything else throws
        // CODIF8219E. Marking the same platform twice has no further effect.
        if (null != platform && platforms.containsKey(platform)) {
            platforms.put(platform, true);
        } else {
            throw new SlmException("CODIF8219E", new Object[] {platform });
        }
        trace.jlog("mapPlatform", "end");
    }

    /**
     * Unpacks the needed files of the standalone pack template into a new
     * temp dir.
     * @throws SlmException
     */
    private void unpackTemplateZip() throws SlmException {
        trace.jlog("unpackTemplateZip", "start");
        UnzipTracer unTracer =  new UnzipTracer(trace);
        ZipUtility zip = new ZipUtility(unTracer);
        // The template path is built by plain concatenation, so baseDir must already end with a
        // separator. For example, "/opt/srv/" gives
        // "/opt/srv/webdoc/stand-alone/stdas_scanner.zip", but "/opt/srv" would give
        // "/opt/srvwebdoc/...". Every other path in this class goes through addSeparator instead.
        File templateZip = new File(serverBaseDir + STDAS_PACK);
        if (!templateZip.exists()) {
            trace.jlog("unpackTemplateZip", "The following file could not be found: " +
                    templateZip.getAbsolutePath());
            throw new SlmException("CODIF8218E",
                    new Object[] { templateZip.getAbsolutePath() });
        }
        // The temp dir is created only after the template is found, so a missing template leaves
        // nothing on disk.
        createTempDir();
        List<String> filesToUnpack = createUnpackList();
        try {
            // Only the listed entries are extracted into the new temp dir.
            zip.unzip(templateZip.getAbsolutePath(), stdasTempDir, filesToUnpack);
        } catch (IOException e) {
            trace.traceError(e, "Could not unpack: " + templateZip.getAbsolutePath(),
                             false);
            throw new SlmException("CODIF8220E",
                    new Object[] { templateZip.getAbsolutePath(),
                                   e.getLocalizedMessage() });
        }
        trace.jlog("unpackTemplateZip", "end");
    }

    /**
     * Create a temp dir inside the temp dir selected for this instance.
     *
     * @throws SlmException
     *             if we were unable to find a suitable name
     */
    private void createTempDir() throws SlmException {
        trace.jlog("createTempDir", "start");
        File temp = null;
        int i = 0;
        boolean dirNotCreated = true;
        do {
            i++;
            temp = new File(serverTempDir + File.separator + TEMP_STDAS_DIR + i);
            trace.jlog("createTempDir", "Creating temp dir: " +
                    temp.getAbsolutePath());
            // mkdirs returns false when the directory already exists, so names left by earlier
            // runs are skipped: stdas_scanner_1, then _2, and so on. After 100 failed tries, the
            // error names stdas_scanner_100. mkdirs also returns false when serverTempDir itself
            // cannot be created, which uses up all 100 tries.
            dirNotCreated = !temp.mkdirs();
        } while (dirNotCreated && i < MAX_DIR_INDEX);
        if (dirNotCreated) {
            throw new SlmException("CODIF8213E", new Object[] { temp.getAbsolutePath() });
        }
        // This is set only on success. deleteTempDir treats null as nothing to delete.
        stdasTempDir = temp.getAbsolutePath();
        trace.jlog("createTempDir", "Selected temp dir: " +
                temp.getAbsolutePath());
        trace.jlog("createTempDir", "end");
    }

    /**
     * This method is used to delete the standalone package temp dir.
     */
    public void deleteTempDir() {
        trace.jlog("deleteTempDir", "start");
        if (null != stdasTempDir) {
            trace.jlog("deleteTempDir", "Deleting stdas temp dir: " +
                    stdasTempDir);
            File stdasTemp = new File(stdasTempDir);
            if (stdasTemp.exists()) {
                if (deleteDir (stdasTemp)) {
                    trace.jlog("deleteTempDir",
                            "Standalone temp dir deleted successfully.");
                } else {
                    trace.jtraceError("deleteTempDir",
                            "Standalone temp dir could not be deleted", true);
                }
            } else {
                trace.jlog ("deleteTempDir",
                        "Standalone temp dir has not been found.");
            }
        } else {
            trace.jlog ("deleteTempDir",
                    "Standalone temp dir has not been created.");
        }
        trace.jlog("deleteTempDir", "end");
    }

    /**
     * This method deletes a directory recursively
     *
     * @param dir
     *            dir path
     * @return a boolean indicating success or failure
     */
    private boolean deleteDir(File dir) {
        // Children are deleted depth first. The first failure stops the walk and leaves the
        // remaining entries in place.
        if (dir.isDirectory()) {
            String[] files = dir.list();

            // Delete each file in the directory first
            for (int i = 0; i < files.length; i++) {
                if (!deleteDir(new File(dir, files[i]))) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it

        return dir.delete();
    }

    /**
     * Depending on the selected platforms, creates the list of files to be
     * unpacked from the template: the common files, the common Unix files for
     * Unix platforms and the platform specific files.
     *
     * @return list containing the list of files for the pack
     */
    private List<String> createUnpackList() {
        trace.jlog("createUnpackList", "start");
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, List<String>> entry : platformFiles.entrySet()) {
            String platform = entry.getKey();
            // This unboxes the Boolean, so every platformFiles key must also be a key of platforms
            // (the names from OsName.getStdasPlatforms). Otherwise get returns null and this line
            // throws NullPointerException.
            if (platforms.get(platform)) {
                // Common entries are added once per selected platform, so with several platforms
                // the list contains duplicates. With no platform selected, the list is empty.
                list.addAll(commonFiles);
                if (OsName.isUnix(platform)) {
                    list.addAll(commonUnixFiles);
                }
                list.addAll(platformFiles.get(platform));
            } else {
                trace.jlog("createUnpackList", "Skipping platform: " +
                        platform);
            }
        }
        trace.jlog("createUnpackList", "end");
        return list;
    }

    /**
     * Packs the standalone scanner directory into the ZIP pack file.
     * @throws SlmException
     */
    private void packScanner() throws SlmException {
        trace.jlog("packScanner", "start");
        // The pack is written at the temp dir root, beside stdas_scanner rather than inside it, so
        // the directory being zipped never contains the zip itself.
        scannerZipFile = addSeparator(stdasTempDir) + STDAS_SCANNER_ZIP;
        UnzipTracer unTracer =  new UnzipTracer(trace);
        ZipUtility zip = new ZipUtility(unTracer);
        try {
            // first, let's create the missing logs and upload dirs
            File logsSubDir = new File(addSeparator(stdasTempDir) +
                    STDAS_SCANNER_DIR + UNIX_SEP + "logs");
            File uploadSubDir = new File(addSeparator(stdasTempDir) +
                    STDAS_SCANNER_DIR + UNIX_SEP + "upload");
            // The mkdir results are ignored, since an existing directory simply returns false.
            // Both directories are created before zipping so that they appear in the pack even
            // when empty.
            logsSubDir.mkdir();
            uploadSubDir.mkdir();
            zip.zip(addSeparator(stdasTempDir) + STDAS_SCANNER_DIR, scannerZipFile);
            // here we set the Unix permissions for files
            ZipFileParser zipParser = new ZipFileParser(unTracer, scannerZipFile);
            zipParser.read();
            // set exe flag for scripts and dlls
            zipParser.setUnixPermission("^.+\\.(sh|bat|exe|dll)", "755");
            // set exe flag for tools
            zipParser.setUnixPermission(
               "stdas_scanner/bin/tools/[^\\..+]*[^/$]", "755", true);
            // set exe flag for installed software
            zipParser.setUnixPermission(
               "stdas_scanner/cit/.+/bin/.+", "755");
            // Mode 777 makes logs and upload writable by every user.
            zipParser.setUnixPermission(
               "stdas_scanner/logs/","777", true);
            zipParser.setUnixPermission(
               "stdas_scanner/upload/","777", true);
            zipParser.save();
        } catch (Exception e) {
            // Any failure in zipping or in permission patching is reported as CODIF8221E.
            trace.traceError(e, "Error while packing directory: " +
                    addSeparator(stdasTempDir) + STDAS_SCANNER_DIR,
                    false);
            throw new SlmException("CODIF8221E",
                    new Object[] { addSeparator(stdasTempDir) + STDAS_SCANNER_DIR,
                                   e.getLocalizedMessage() });
        }
        trace.jlog("packScanner", "end");
    }

    /**
     * This method is used to add the File.separator to the path if this is not
     * yet part of the directory string.
     *
     * @param path
     *            path to verify
     * @return modified path
     */
    private String addSeparator(String path) {
        // Null and empty paths are returned unchanged. "/tmp/a" becomes "/tmp/a/" and "/tmp/a/"
        // stays as it is. On Windows, only a trailing '\' counts as a separator.
        if ((path != null) && (path.length() > 0) &&
                (path.charAt(path.length() - 1) != File.separatorChar)) {
            path = path + File.separator;
        }
        return path;
    }
}
