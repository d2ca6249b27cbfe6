/*
 * Builds a stand-alone scanner archive for a scan group and returns it as bytes. The constructor
 * marks which supported platforms the given agents use and records each agent's platform. run()
 * then creates a numbered temporary directory and unpacks only the needed entries of the template
 * pack into it. It fills in the launcher scripts, writes plugin templates, catalog zips and scan
 * configurations for each marked platform, plus a software scan configuration for each agent.
 * Finally it zips the tree with Unix permissions, reads the zip into memory and deletes the
 * temporary directory. The steps share state through fields: stdasTempDir is set during unpacking
 * and platform2Catalog is filled by createPluginTemplate before addCatalog reads it.
 */
package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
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
 * Class that creates standalone scanner. Consists of creating all necessary files that are needed, unpacking the
 * standalone scanner pack, putting all files together and creating of the zipped package.
 * 
 */
public class StdasGenerator {
    /** Copyright notice. */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    /** Trace module. */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Names of the scan configuration files written under scanner/scan_configs inside the unpacked
     * tree.
     */
    private static final String FULL_HW_SCAN_CONFIG = "tlm_fullhw_config.xml";
    private static final String HW_SCAN_CONFIG = "tlm_hw_config.xml";
    private static final String SW_SCAN_CONFIG = "tlm_local_sw_config.xml";

    /**
     * Name of both the template pack inside the server tree and the final archive written at the
     * root of the temporary directory.
     */
    private static final String STDAS_SCANNER_ZIP = "stdas_scanner.zip";
    private static final String STDAS_SCANNER_DIR = "stdas_scanner";
    private static final String STDAS_SCANNER_BAT = "stdas_scanner.bat";
    private static final String STDAS_SCANNER_SH = "stdas_scanner.sh";
    /**
     * Prefix for temporary directory names; createTempDir appends a counter, giving names such as
     * stdas_scanner_1.
     */
    private static final String TEMP_STDAS_DIR = "stdas_scanner_";
    private static final String PLUGIN_TEMPLATES_DIR = "plugin_templates";
    private static final String BIN_DIR = "bin";
    private static final String TPL_EXT = ".tpl";
    private static final String ZIP_EXT = ".zip";
    private static final String PLUGIN_PREFIX = "plugin";
    private static final String CATALOG_PREFIX = "catalog";
    private static final String SCANNER_DIR = "scanner";
    private static final String SCAN_CONFIGS_DIR = "scan_configs";
    private static final String AGENTS_DIR = "agents";
    private static final String UNDERSCORE_SEP = "_";
    /**
     * Used for paths written into the catalog list, which keep '/' whatever the server's own
     * separator is.
     */
    private static final String UNIX_SEP = "/";
    private static final String CAT_LIST_FILE_TEMPLATE = "catalog_files.txt_";

    /**
     * Kept literal because it is only appended to the catalog list entries, never used as a
     * regular expression.
     */
    private static final String CATALOG_DIR_PLACEHOLDER = "$(CatalogFileDir)";
    /**
     * These three are regular expressions with '$', '(' and ')' escaped, because mergeScript
     * passes them to String.replaceAll.
     */
    private static final String FULL_HW_PLACEHOLDER = "\\$\\(TLM_FULL_HW\\)";
    private static final String PRODUCT_NAME_PLACEHOLDER = "\\$\\(TLM_PRODUCT_NAME\\)";
    private static final String PRODUCT_VERSION_PLACEHOLDER = "\\$\\(TLM_PRODUCT_VERSION\\)";

    /**
     * Upper bound on the counter createTempDir tries, so it makes at most 100 attempts (suffixes 1
     * to 100).
     */
    private static final int MAX_DIR_INDEX = 100;

    /**
     * Relative path of the template pack; unpackTemplateZip appends it directly to serverBaseDir.
     */
    private static final String STDAS_PACK = "webdoc" + File.separator + "stand-alone" + File.separator + STDAS_SCANNER_ZIP;

    /**
     * Maps each supported platform name to whether at least one agent runs on it; every key starts
     * false and markPlatform sets it to true.
     */
    private Map<String, Boolean> platforms = null;

    /**
     * Together with fullHwEnabled, decides whether the full hardware configuration is written and
     * what value the scripts receive.
     */
    private boolean tad4d = false;
    private String productName = null;
    private String productVersion = null;

    /**
     * Archive entry names unpacked for every required platform; commonUnixFiles is added only for
     * Unix platforms.
     */
    private List<String> commonFiles = null;
    private List<String> commonUnixFiles = null;
    /**
     * Platform name to that platform's own archive entries; createUnpackList looks each key up in
     * platforms, so the keys must be names that platform map holds.
     */
    private Map<String, List<String>> platformFiles = null;

    /**
     * Filled by createPluginTemplate with the latest catalog version of each plugin platform and
     * read by addCatalog, so a platform's template must be created before its catalogs.
     */
    private Map<String, CatalogInfo> platform2Catalog = null;
    /**
     * Agent ID to the platform name as passed in; agents without an ID are left out.
     */
    private Map<Long, String> agents2platforms = null;

    private String scanGroup = null;

    /**
     * Passed to each software scan generator as its division ID.
     */
    private Long scanGroupID = null;

    private boolean fullHwEnabled = false;

    private String serverBaseDir = null;
    private String serverTempDir = null;
    /**
     * Absolute path of the per-run temporary directory; null until createTempDir succeeds, which
     * deleteTempDir checks.
     */
    private String stdasTempDir = null;

    /**
     * Path of the archive written by packScanner and read back by loadZipFile.
     */
    private String scannerZipFile = null;

    private String serverGUID = null;

    /**
     * Derived from productVersion in the constructor and used to load catalogs; createOtherFiles
     * refuses to proceed when it is null or empty.
     */
    private String catalogVersion = null;

    /**
     * Initializes instance members.
     * 
     * @param serverBaseDir
     *            server base directory
     * @param serverTempDir
     *            temporary directory
     * @param serverGUID
     *            GUID of the lms server
     * @param scanGroup
     *            name of the scangroup
     * @param scanGroupId
     *            scangroup id
     * @param fullHwEnabled
     *            if enabled full hardware scan
     * @param platforms
     *            list of agents with their platforms
     * @throws SlmException
     *             if any problems occur
     */
    public StdasGenerator(final String serverBaseDir, final String serverTempDir, final String serverGUID, final String scanGroup,
            final Long scanGroupId, final boolean fullHwEnabled, final List<SingleAgent> platforms) throws SlmException {
        // These two must run before the agent loop, which writes into the maps they create.
        fillPlatforms();
        createLists();

        this.fullHwEnabled = fullHwEnabled;
        this.tad4d = SlmSystem.getInstance().isHSId();
        this.productName = SlmSystem.getInstance().getReleaseName();
        // The product version is read from the stored control value DATABASE_SCHEMA_VERSION, not
        // from the release information.
        this.productVersion = (new ControlHandlerBO()).getValue("DATABASE_SCHEMA_VERSION");

        // Catalogs are looked up by this shortened version rather than the full product version.
        catalogVersion = Version.removeLastDigit(productVersion);

        this.serverBaseDir = serverBaseDir;
        this.serverTempDir = serverTempDir;
        this.scanGroup = scanGroup;
        this.scanGroupID = scanGroupId;
        this.serverGUID = serverGUID;

        trace.jlog("StdasGenerator - ", "fullHwEnabled: " + fullHwEnabled + ", tad4d: " + tad4d + ", productName: " + productName + ", productVersion: "
                + productVersion);
         
        trace.jlog("StdasGenerator - ", "serverBaseDir: " + this.serverBaseDir + ", serverTempDir: " + this.serverTempDir + ", scanGroup: "
                + this.scanGroup + ", scanGroupID: " + scanGroupId);
        
        // Every agent's platform is marked, but only agents with a non-null ID get their own
        // software scan configuration later.
        for (SingleAgent agent : platforms) {
            trace.jlog("StdasGenerator", "Platform: " + (agent.getPlatform() != null ? agent.getPlatform() : "NULL") + " Agent: " + (agent.getAgentId() != null ? agent.getAgentId() : "NULL"));
            if (agent.getAgentId() != null) {
                agents2platforms.put(agent.getAgentId(), agent.getPlatform());
            }
            // Throws for a null or unsupported platform, so one such agent makes the whole
            // construction fail.
            markPlatform(agent.getPlatform());
        }
    }

    /**
     * Generates standalone scanner.
     * 
     * @return ZIP file with standalone scanner
     * @throws SlmException
     *             if any problems occur
     */
    public byte[] run() throws SlmException {
        trace.jlog("run", "start");

        // Order matters: files can only be written after the pack is unpacked into the new
        // temporary directory, and packing reads the finished tree.
        unpackTemplateZip();
        createOtherFiles();
        packScanner();
        final byte[] result = loadZipFile();
        // Reached only when every earlier step succeeds; after a failure the caller can call the
        // public deleteTempDir to remove the temporary directory.
        deleteTempDir();

        trace.jlog("run", "end");
        return result;
    }
    
    /**
     * Saves the template with catalog files to catalog_files.txt.
     * 
     * @param filesList
     *            list of files
     * @throws SlmException
     *             in case of an error
     */
    private void saveCatalogFilesTemplate(List<String> filesList) throws SlmException {
        trace.jlog("saveCatalogFilesTemplate", "start");

        // The list file goes to stdas_scanner/scanner/catalog_files.txt_ inside the temporary
        // directory.
        StringBuilder sb = new StringBuilder(addSeparator(stdasTempDir));
        sb.append(STDAS_SCANNER_DIR)
          .append(File.separator)
          .append(SCANNER_DIR)
          .append(File.separator)
          .append(CAT_LIST_FILE_TEMPLATE);
        String templateName = sb.toString();

        trace.jlog("saveCatalogFilesTemplate", "Catalog files template: " + templateName);

        FileOutputStream fis = null;
        OutputStreamWriter writer = null;

        try {
            fis = new FileOutputStream(templateName);
            writer = new OutputStreamWriter(fis);

            // Each entry is written on its own line ending in a bare '\n', using the platform's
            // default character encoding.
            for (String file : filesList) {
                writer.write(file + "\n");
            }
            writer.close();
        } catch (java.io.FileNotFoundException e) {
            trace.traceError(e, "Error while creating catalog files template: " + e.getMessage(), false);
            throw new SlmException("CODIF8211E", new Object[] { e.getLocalizedMessage() });
        } catch (java.io.IOException e) {
            trace.traceError(e, "Error while writing catalog files template: " + e.getMessage(), false);
            throw new SlmException("CODIF8212E", new Object[] { e.getLocalizedMessage() });
        }

        trace.jlog("saveCatalogFilesTemplate", "end");
    }

    /**
     * Create parent directories to file.
     * 
     * @param fileName
     *            name of the file
     * @throws SlmException
     *             in case of an error
     */
    private void createParentDir(String fileName) throws SlmException {
        trace.jlog("createParentDir", "start with: " + fileName);

        // getParentFile returns null for a bare name without a directory part; that case is
        // reported as an error with an empty argument.
        File parent = new File(fileName).getParentFile();

        if (null == parent) {
            trace.jlog("createParentDir", "Error while creating parent directory");
            throw new SlmException("CODIF8213E", new Object[] { "" });
        }

        String parentName = parent.getAbsolutePath();
        // An existing directory is accepted as is; mkdirs creates every missing level.
        if (!parent.exists()) {
            trace.jlog("createParentDir", "Creating directory: " + parentName);
            if (!parent.mkdirs()) {
                trace.jlog("createParentDir", "Error while creating directory: " + parentName);
                throw new SlmException("CODIF8213E", new Object[] { parentName });
            }
            trace.jlog("createParentDir", "Parent dir created successfully");
        }

        trace.jlog("createParentDir", "end");
    }

    /**
     * Saves catalog file.
     * 
     * @param fileName
     *            file name
     * @param content
     *            file content (zipped)
     * @throws SlmException
     *             in case of an error
     */
    private void saveCatalogFile(final String fileName, final byte[] content) throws SlmException {
        trace.jlog("saveCatalogFile", "start with: " + fileName);

        // Catalog zips are written like any other binary file; this wrapper only adds tracing.
        saveBinaryFile(fileName, content);

        trace.jlog("saveCatalogFilesTemplate", "end");
    }

    /**
     * Saves binary file.
     * 
     * @param fileName
     *            file name
     * @param content
     *            file content
     * @throws SlmException
     *             in case of an error
     */
    private void saveBinaryFile(final String fileName, final byte[] content) throws SlmException {
        trace.jlog("saveBinaryFile", "start file: " + fileName);

        // Parent directories are created first, so callers may pass paths whose platform or agent
        // folders do not exist yet.
        createParentDir(fileName);

        try {
            // The whole array is written in one call and any existing file is replaced.
            FileOutputStream fis = new FileOutputStream(fileName);
            fis.write(content);
            fis.close();
        } catch (java.io.FileNotFoundException e) {
            trace.traceError(e, "Error while saving", false);
            throw new SlmException("CODIF8214E", new Object[] { e.getLocalizedMessage() });
        } catch (java.io.IOException e) {
            trace.traceError(e, "Error while saving", false);
            throw new SlmException("CODIF8214E", new Object[] { e.getLocalizedMessage() });
        }

        trace.jlog("saveBinaryFile", "end");
    }

    /**
     * Saves catalog file.
     * 
     * @param platform
     *            platform
     * @throws SlmException
     *             in case of an error.
     * @return list of files to add to file list
     */
    private List<String> addCatalog(final String platform) throws SlmException {
        trace.jlog("addCatalog", "start for: " + platform);

        List<String> result = new ArrayList<String>();

        CatalogBO bo = new CatalogBO();
        try {
            // Any failure while loading or fetching is reported as CODIF8247E, with the cause only
            // in the trace.
            bo.load(platform, catalogVersion);
            bo.fetchZippedComplete();
        } catch (Exception e4) {
            trace.error(e4);
            throw new SlmException("CODIF8247E");
        }
        
        CatalogInfo info = platform2Catalog.get(platform);

        // A missing entry means createPluginTemplate did not run for this platform, so the version
        // range is unknown.
        if (null == info) {
            trace.jlog("addCatalog", "Unknown catalog platform: " + platform);
            throw new SlmException("CODIF8215E", new Object[] { platform });
        }

        byte[] zippedCatalog = null;
        Map<String, byte[]> output;
        try {
            output = new ZipUtility().unzip(bo.getZippedComplete());
        } catch (IOException e3) {
            trace.error(e3);
            throw new SlmException("CODIF8247E");
        }
        List<String> list = new ArrayList<String>();
        list.addAll(output.keySet());
        // Sorts the unzipped entry names by the number after the first '.' in their second
        // '_'-separated token. For a name such as catalog_7.3.xml the second token is 7.3.xml, its
        // first '.' token 7 is skipped and 3 is compared, so entries end up in ascending minor
        // order.
        Collections.sort(list, new Comparator<String>() {
            public int compare(String o1, String o2) {
                StringTokenizer first = new StringTokenizer(o1, UNDERSCORE_SEP);
                StringTokenizer second = new StringTokenizer(o2, UNDERSCORE_SEP);
                first.nextToken();
                second.nextToken();
                String av = first.nextToken();
                String bv = second.nextToken();
                StringTokenizer af = new StringTokenizer(av, ".");
                StringTokenizer as = new StringTokenizer(bv, ".");
                af.nextToken();
                as.nextToken();
                int fi = Integer.parseInt(af.nextToken());
                int fs = Integer.parseInt(as.nextToken());
                return fi - fs;
            }
        });

        // The loop is inclusive, so minor version N yields N + 1 files, and position i in the
        // sorted list is taken as the catalog for minor version i.
        for (int i = 0; i <= info.getMinorVersion(); ++i) {
            StringBuilder sb = new StringBuilder(platform);
            sb.append(File.separator).append(CATALOG_PREFIX).append(UNDERSCORE_SEP).append(info.getMajorVersion()).append(".").append(i);
            String dir = sb.toString();

            sb = new StringBuilder(addSeparator(stdasTempDir));
            // Local path under scanner/<platform>; saveCatalogFile creates the platform folder
            // when needed.
            sb.append(STDAS_SCANNER_DIR).append(File.separator).append(SCANNER_DIR).append(File.separator).append(dir).append(ZIP_EXT);
            String fileToSave = sb.toString();
            trace.jlog("addCatalog", "fileToSave: " + fileToSave);
            // The list entry uses the placeholder prefix and '/' separators instead of the local
            // path, so it does not depend on where the scanner is unpacked.
            sb = new StringBuilder(CATALOG_DIR_PLACEHOLDER);
            sb.append(UNIX_SEP).append(platform).append(UNIX_SEP).append(CATALOG_PREFIX).append(UNDERSCORE_SEP).append(info.getMajorVersion()).append(".")
              .append(i).append(ZIP_EXT);
            String fileToList = sb.toString();
            trace.jlog("addCatalog", "fileToList: " + fileToList);
            result.add(fileToList);

            Map<String, byte[]> toZip = new HashMap<String, byte[]>();
            // The inner entry is named after the local relative path plus .xml, which keeps the
            // local separator in the name.
            toZip.put(dir + ".xml", output.get(list.get(i)));
            zippedCatalog = null;

            try {
                zippedCatalog = new ZipUtility().zip(toZip);
                saveCatalogFile(fileToSave, zippedCatalog);
            } catch (SlmException e) {
                throw e;
            } catch (Exception e) {
                trace.jerror("addCatalog", e);
                throw new SlmException("CODDB3013E");
            }
        }
        trace.jlog("addCatalog", "end");
        return result;
    }

    /**
     * Creates all other necessary files.
     * 
     * @throws SlmException
     *             in case of an error
     */
    private void createOtherFiles() throws SlmException {
        trace.jlog("createOtherFiles", "start");

        Set<String> platformsFilter = new HashSet<String>();

        if (null == catalogVersion || catalogVersion.length() == 0) {
            trace.jlog("createOtherFiles", "Catalog version is null or empty string");
            throw new SlmException("CODIF8216E", new Object[] {});
        }

        // create a filter - leave in scanner only those platforms, that are
        // needed (marked true in platforms map)
        for (Map.Entry<String, Boolean> entry : platforms.entrySet()) {
            String platform = entry.getKey();
            Boolean isRequired = entry.getValue();

            // Several platform names may map to the same plugin platform; the set keeps each
            // plugin platform once.
            if (isRequired.booleanValue()) {
                // converts into stdas platform strings
                platformsFilter.add(OsName.getStdasPluginPlatform(platform));
            }
        }

        // Runs even when no platform script was unpacked; mergeScripts skips a missing script.
        mergeScripts();

        if (tad4d && fullHwEnabled) {
            createFullHwScanConfig();
        }
        List<String> catalogsFiles = new ArrayList<String>();
        // general platform specific files
        for (String platform : platformsFilter) {
            createPluginTemplate(platform);
            catalogsFiles.addAll(addCatalog(platform));
            createHwScanConfig(platform);
            // A null agent ID produces the platform-wide configuration under
            // scan_configs/<platform>.
            createSwScanConfig(null, platform);
        }

        // Written after every platform, so the single list holds the catalog entries of all of
        // them, grouped by platform in set order.
        saveCatalogFilesTemplate(catalogsFiles);

        // create agents specific files
        for (Map.Entry<Long, String> entry : agents2platforms.entrySet()) {
            Long agentId = entry.getKey();
            String origPlatform = entry.getValue();

            // Agent configurations go under scan_configs/agents/<id>; the agent's platform is
            // first converted to the plugin platform name.
            createSwScanConfig(agentId, OsName.getStdasPluginPlatform(origPlatform));
        }

        trace.jlog("createOtherFiles", "end");
    }

    /**
     * Merge custom scripts with platform scripts.
     * 
     * @throws SlmException
     *             in case of an IO exception
     */
    private void mergeScripts() throws SlmException {
        trace.jlog("mergeScripts", "start");

        // Both scripts live under stdas_scanner/bin; each exists only if its platform files were
        // unpacked (the .sh with any Unix platform, the .bat with Windows).
        StringBuilder sb = new StringBuilder(addSeparator(stdasTempDir));
        sb.append(STDAS_SCANNER_DIR).append(File.separator).append(BIN_DIR).append(File.separator).append(STDAS_SCANNER_SH);
        String unixScript = sb.toString();
        trace.jlog("mergeScripts", "unixScript: " + unixScript);

        sb = new StringBuilder(addSeparator(stdasTempDir));
        sb.append(STDAS_SCANNER_DIR).append(File.separator).append(BIN_DIR).append(File.separator).append(STDAS_SCANNER_BAT);
        String windowsScript = sb.toString();
        trace.jlog("mergeScripts", "windowsScript: " + windowsScript);

        if ((new File(unixScript)).exists()) {
            mergeScript(unixScript, true);
        } else {
            trace.jlog("mergeScripts", "unixScript not found");
        }

        if ((new File(windowsScript)).exists()) {
            mergeScript(windowsScript, false);
        } else {
            trace.jlog("mergeScripts", "windowsScript not found");
        }

        trace.jlog("mergeScripts", "end");
    }

    /**
     * Merges a script with placeholders for product info.
     * 
     * @param filePath
     *            path to the script
     * @param isUnix
     *            whether is a *nix script
     * @throws SlmException
     *             in case of an IO exception
     */
    private void mergeScript(String filePath, boolean isUnix) throws SlmException {
        trace.jlog("mergeScript", "start with: " + filePath);

        List<String> lines = new ArrayList<String>();

        BufferedReader reader = null;
        FileReader fr = null;

        String fullHw = "";

        if (isUnix) {
            fullHw = tad4d && fullHwEnabled ? "true" : "false";
        } else {
            fullHw = tad4d && fullHwEnabled ? "1" : "0";
        }
        String name = "\"" + productName + "\"";
        String version = "\"" + productVersion + "\"";

        // The whole file is read into memory first, because the same path is then reopened for
        // writing and truncated.
        try {
            reader = new BufferedReader(fr = new FileReader(filePath));
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.replaceAll(FULL_HW_PLACEHOLDER, fullHw);
                line = line.replaceAll(PRODUCT_NAME_PLACEHOLDER, name);
                line = line.replaceAll(PRODUCT_VERSION_PLACEHOLDER, version);
                lines.add(line);
            }
        } catch (java.io.FileNotFoundException e) {
            trace.traceError(e, "Error while reading file: " + e.getMessage(), false);
            throw new SlmException("CODIF8211E", new Object[] { e.getLocalizedMessage() });
        } catch (java.io.IOException e) {
            trace.traceError(e, "Error while reading file: " + e.getMessage(), false);
            throw new SlmException("CODIF8212E", new Object[] { e.getLocalizedMessage() });
        } finally {
            // Both the buffered reader and the underlying file reader are handed to closeStream in
            // the finally block, so they are closed on success and on failure.
            FileUtils.closeStream(reader);
            FileUtils.closeStream(fr);
        }

        BufferedWriter writer = null;
        FileWriter fw = null;
        // Every line is written back with the script's native line ending, so the original endings
        // are normalised: '\n' for Unix and "\r\n" for Windows.
        String eol = isUnix ? "\n" : "\r\n";

        try {
            writer = new BufferedWriter(fw = new FileWriter(filePath));
            for (String line : lines) {
                writer.write(line + eol);
            }
        } catch (java.io.FileNotFoundException e) {
            trace.traceError(e, "Error while creating file: " + e.getMessage(), false);
            throw new SlmException("CODIF8211E", new Object[] { e.getLocalizedMessage() });
        } catch (java.io.IOException e) {
            trace.traceError(e, "Error while creating file: " + e.getMessage(), false);
            throw new SlmException("CODIF8212E", new Object[] { e.getLocalizedMessage() });
        } finally {
            FileUtils.closeStream(writer);
            FileUtils.closeStream(fw);
        }

        trace.jlog("mergeScript", "end");
    }

    /**
     * Creates full hardware scan configuration file.
     * 
     * @throws SlmException
     *             in case of an error
     */
    private void createFullHwScanConfig() throws SlmException {
        trace.jlog("createFullHwScanConfig", "start");

        // One configuration serves all platforms, written directly under scan_configs and only
        // when createOtherFiles sees both tad4d and fullHwEnabled.
        FullHardwareScanFileGenerator generator = new FullHardwareScanFileGenerator();
        generator.generateFile();
        byte[] fullHwScan = generator.getFileContent();

        StringBuilder sb = new StringBuilder(addSeparator(stdasTempDir));
        sb.append(STDAS_SCANNER_DIR).append(File.separator).append(SCANNER_DIR).append(File.separator).append(SCAN_CONFIGS_DIR).append(File.separator)
                .append(FULL_HW_SCAN_CONFIG);
        String scanName = sb.toString();

        saveBinaryFile(scanName, fullHwScan);

        trace.jlog("createFullHwScanConfig", "end");
    }

    /**
     * Creates hardware scan configuration file.
     * 
     * @param platform
     *            platform
     * 
     * @throws SlmException
     *             in case of an error
     */
    private void createHwScanConfig(final String platform) throws SlmException {
        trace.jlog("createHwScanConfig", "start with: " + platform);

        HardwareScanFileGenerator generator = new HardwareScanFileGenerator();
        generator.setPlatform(platform);
        generator.generateFile();

        byte[] hwScan = generator.getFileContent();

        StringBuilder sb = new StringBuilder(addSeparator(stdasTempDir));
        // Each platform gets its own folder under scan_configs holding its hardware configuration.
        sb.append(STDAS_SCANNER_DIR).append(File.separator).append(SCANNER_DIR).append(File.separator).append(SCAN_CONFIGS_DIR).append(File.separator);
        sb.append(platform).append(File.separator).append(HW_SCAN_CONFIG);
        String scanName = sb.toString();

        saveBinaryFile(scanName, hwScan);

        trace.jlog("createHwScanConfig", "end");
    }

    /**
     * Creates software scan configuration file.
     * 
     * @param agentId
     *            is to create per agent scan configuration file, null otherwise
     * @param platform
     *            platform
     * @throws SlmException
     *             in case of an error
     */
    private void createSwScanConfig(final Long agentId, final String platform) throws SlmException {
        trace.jlog("createSwScanConfig", "start with agentID: " + (null == agentId ? "null" : agentId) + ", platform: " + platform);

        LocalSoftwareScanFileGenerator generator = new LocalSoftwareScanFileGenerator();
        generator.setPlatform(platform);
        // The scan group ID is always set; the agent ID only when a per-agent file is requested.
        generator.setDivisionId(scanGroupID);
        // null for non agent specific
        if (null != agentId) {
            generator.setAgentId(agentId);
        }
        generator.generateFile();
        byte[] swScan = generator.getFileContent();

        StringBuilder sb = new StringBuilder(addSeparator(stdasTempDir));
        sb.append(STDAS_SCANNER_DIR).append(File.separator).append(SCANNER_DIR).append(File.separator).append(SCAN_CONFIGS_DIR).append(File.separator);
        // The target folder is either agents/<id> or the platform name, and the file name is the
        // same in both cases.
        sb.append(null != agentId ? AGENTS_DIR + File.separator + agentId.toString() : platform).append(File.separator).append(SW_SCAN_CONFIG);
        String scanName = sb.toString();

        saveBinaryFile(scanName, swScan);

        trace.jlog("createSwScanConfig", "end");
    }

    /**
     * Creates plugin template.
     * 
     * @param platform
     *            platform
     * @throws SlmException
     *             in case of an error
     */
    private void createPluginTemplate(final String platform) throws SlmException {
        trace.jlog("createPluginTemplate", "start for: " + platform);

        PluginPropertyMaker maker = new PluginPropertyMaker(platform);
        maker.setServerGUID(serverGUID);
        maker.setScanGroup(scanGroup);
        maker.setAgentVersion(productVersion);
        CatalogVersionBO bo = CatalogVersionBO.findLatestVersion(platform);
        // Hash and update time are stored as their decimal string forms.
        maker.setCatalogHash(String.valueOf(bo.getHash()));
        maker.setCatalogTime(String.valueOf(bo.getUpdate()));
        maker.setCatMajor(Integer.toString(bo.getMajorVersion()));
        maker.setCatMinor(Integer.toString(bo.getMinorVersion()));

        platform2Catalog.put(platform, new CatalogInfo(bo.getMajorVersion(), bo.getMinorVersion()));

        try {
            // Write errors are reported with the platform as the message argument; the cause is
            // only traced.
            writePluginTemplate(maker.getProperties(), platform);
        } catch (IOException e) {
            trace.traceError(e, "Could not save plugin for platform " + platform, false);
            throw new SlmException("CODIF8217E", new Object[] { platform });
        }

        trace.jlog("createPluginTemplate", "end");
    }

    /**
     * Writes plugin property map to the filesystem.
     * 
     * @param templateProps
     *            template properties
     * @param platform
     *            platform
     * @throws IOException
     *             indicates that a file I/O error occurred
     */
    private void writePluginTemplate(final Properties templateProps, final String platform) throws IOException {
        StringBuilder sb = new StringBuilder(addSeparator(stdasTempDir));
        sb.append(STDAS_SCANNER_DIR);
        sb.append(File.separator);
        sb.append(BIN_DIR);
        sb.append(File.separator);
        sb.append(PLUGIN_TEMPLATES_DIR);
        sb.append(File.separator);
        sb.append(PLUGIN_PREFIX);
        sb.append(platform);
        sb.append(TPL_EXT);
        String templName = sb.toString();

        FileOutputStream templWriter = new FileOutputStream(templName);
        templateProps.store(templWriter, "");
        templWriter.close();
    }

    /**
     * Loads standalone scanner zip to memory.
     * 
     * @return ZIP file byte array
     * @throws SlmException
     *             in case of an error
     */
    private byte[] loadZipFile() throws SlmException {
        trace.jlog("loadZipFile", "start");
        byte[] result = null;

        try {
            // Only IOException is caught here, and it is reported as a missing file, whatever its
            // cause.
            result = loadZipFile(new FileInputStream(scannerZipFile));
        } catch (java.io.IOException e) {
            trace.traceError(e, "The following file could not be found: " + scannerZipFile, false);
            throw new SlmException("CODIF8218E", new Object[] { scannerZipFile });
        }

        trace.jlog("loadZipFile", "end");
        return result;
    }

    /**
     * Loads standalone scanner zip to memory (the worker method).
     * 
     * @param stream
     *            ZIP file stream
     * @return ZIP file byte array
     * @throws IOException
     *             if some IO error occures
     */
    private byte[] loadZipFile(final FileInputStream stream) throws IOException {
        trace.jlog("loadZipFile", "start");

        byte buffer[] = new byte[1024 * 1024 * 10]; // 10 mb
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int length = stream.read(buffer);
        while (0 < length) {
            baos.write(buffer, 0, length);
            length = stream.read(buffer);
        }

        stream.close();

        trace.jlog("loadZipFile", "end");
        return baos.toByteArray();
    }

    /**
     * Fills the <code>platforms</code> map with the list of supported platforms.
     */
    private void fillPlatforms() {
        trace.jlog("fillPlatforms", "start");

        // Every supported platform starts unmarked; only markPlatform sets entries to true.
        this.platforms = new HashMap<String, Boolean>();
        for (String platform : OsName.getStdasPlatforms()) {
            platforms.put(platform, false);
        }

        trace.jlog("fillPlatforms", "end");
    }

    /**
     * Creates lists of files to unpack.
     */
    private void createLists() {
        trace.jlog("createLists", "start");

        // The agent and catalog maps are created here too, so the constructor must call this
        // before recording agents.
        this.platform2Catalog = new HashMap<String, CatalogInfo>();
        this.agents2platforms = new HashMap<Long, String>();

        List<String> localList;
        String fileName;

        // windows and unix common files
        commonFiles = new ArrayList<String>();
        // Entry names use '/' because they name entries in the template pack, not local paths.
        localList = commonFiles;

        // Unpacked with any required platform; it also places the plugin_templates folder that
        // writePluginTemplate writes into.
        fileName = STDAS_SCANNER_DIR + "/bin/plugin_templates/header.txt";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/nls";
        localList.add(fileName);

        // unix common files
        commonUnixFiles = new ArrayList<String>();
        localList = commonUnixFiles;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getArch.sh";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/nls_replace.sh";
        localList.add(fileName);

        // The Unix launcher script is a common Unix file, so it is unpacked when at least one Unix
        // platform is required.
        fileName = STDAS_SCANNER_DIR + "/bin/" + STDAS_SCANNER_SH;
        localList.add(fileName);

        platformFiles = new HashMap<String, List<String>>();
        List<String> files = null;

        // AIX
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenAIX";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdAIX";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperAIX";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/aix4-r1";
        localList.add(fileName);

        // Each platform list holds three tools and one cit entry; the key is looked up in
        // platforms by createUnpackList.
        platformFiles.put("AIX", files);

        // Solaris SPARC
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenSUNsparc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdSUNsparc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperSUNsparc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/solaris2/";
        localList.add(fileName);

        platformFiles.put("Solaris_SPARC", files);

        // Solaris X86
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenSUNx86";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdSUNx86";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperSUNx86";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/solaris2-ix86";
        localList.add(fileName);

        platformFiles.put("Solaris_x86", files);

        // HP-UX IA64
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenHPia";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdHPia";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperHPia";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/hpux11-23-ia64";
        localList.add(fileName);

        platformFiles.put("HPUX_IA64", files);

        // HP-UX PARISC
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenHPparisc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdHPparisc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperHPparisc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/hpux10";
        localList.add(fileName);

        platformFiles.put("HPUX_PARISC", files);

        // Linux x86
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenLINUXx86";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdLINUXx86";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperLINUXx86";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/linux-ix86";
        localList.add(fileName);

        platformFiles.put("Linux_x86", files);

        // Linux ppc
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenLINUXppc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdLINUXppc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperLINUXppc";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/linux-ppc";
        localList.add(fileName);

        platformFiles.put("Linux_PPC", files);

        // Linux 390
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/dategenLINUX390";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/getAgentIdLINUX390";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/zipperLINUX390";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/linux-s390";
        localList.add(fileName);

        platformFiles.put("Linux_390", files);

        // Windows
        files = new ArrayList<String>();
        localList = files;

        fileName = STDAS_SCANNER_DIR + "/bin/tools/icudt32.dll";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/icuin32.dll";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/icuio32.dll";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/icule32.dll";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/iculx32.dll";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/icutu32.dll";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/icuuc32.dll";
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/bin/tools/sscanner.exe";
        localList.add(fileName);

        // The Windows list holds the launcher batch file, unlike the Unix lists, where the shell
        // script sits in commonUnixFiles.
        fileName = STDAS_SCANNER_DIR + "/bin/" + STDAS_SCANNER_BAT;
        localList.add(fileName);

        fileName = STDAS_SCANNER_DIR + "/cit/w32-ix86";
        localList.add(fileName);

        platformFiles.put("Windows", files);

        trace.jlog("createLists", "end");
    }

    /**
     * Mark platform as supported by some managed system.
     * 
     * @param platform
     *            The platform to mark
     * @throws SlmException
     *             if the platform is not in the supported platforms list
     */
    private void markPlatform(String platform) throws SlmException {
        trace.jlog("mapPlatform", "start");

        // A null platform is rejected with the same error as an unknown one, carrying null as its
        // argument.
        if (null == platform || !platforms.containsKey(platform)) {
            throw new SlmException("CODIF8219E", new Object[] { platform });
        }

        platforms.put(platform, true);

        trace.jlog("mapPlatform", "end");
    }

    /**
     * Initializes and calls unzipping of needed files.
     * 
     * @throws SlmException
     *             in case of an error
     */
    private void unpackTemplateZip() throws SlmException {
        trace.jlog("unpackTemplateZip", "start");

        UnzipTracer utrace = new UnzipTracer(this.trace);
        ZipUtility unzip = new ZipUtility(utrace);

        // Plain concatenation, so serverBaseDir must already end with a separator for the pack to
        // be found under it.
        File packFile = new File(serverBaseDir + STDAS_PACK);

        if (!packFile.exists()) {
            trace.jlog("unpackTemplateZip", "The following file could not be found: " + packFile.getAbsolutePath());
            throw new SlmException("CODIF8218E", new Object[] { packFile.getAbsolutePath() });
        }

        // The pack is checked before the temporary directory is created, so a missing pack leaves
        // no directory behind.
        createTempDir();

        List<String> filesList = createUnpackList();

        try {
            unzip.unzip(packFile.getAbsolutePath(), stdasTempDir, filesList);
        } catch (java.io.IOException e) {
            trace.traceError(e, "Could not unpack: " + packFile.getAbsolutePath(), false);
            throw new SlmException("CODIF8220E", new Object[] { packFile.getAbsolutePath(), e.getLocalizedMessage() });
        }
        trace.jlog("unpackTemplateZip", "end");
    }

    /**
     * Creates temporary dir.
     * 
     * @throws SlmException
     *             in case of an error
     */
    private void createTempDir() throws SlmException {
        trace.jlog("createTempDir", "start");

        File tempDir = null;
        boolean success = true;
        int i = 0;

        do {
            i++;
            StringBuilder sb = new StringBuilder(serverTempDir);
            sb.append(File.separator);
            sb.append(TEMP_STDAS_DIR).append(i);

            tempDir = new File(sb.toString());

            trace.jlog("createTempDir", "Creating temp dir: " + tempDir.getAbsolutePath());
            success = tempDir.mkdirs();

        } while (!success && i < MAX_DIR_INDEX);

        if (!success) {
            throw new SlmException("CODIF8213E", new Object[] { tempDir.getAbsolutePath() });
        }

        // The absolute path is stored, so later paths built from it do not depend on the working
        // directory.
        this.stdasTempDir = tempDir.getAbsolutePath();

        trace.jlog("createTempDir", "Selected temp dir: " + tempDir.getAbsolutePath());
        trace.jlog("createTempDir", "end");
    }

    /**
     * Deletes tempDir if it exists.
     */
    public void deleteTempDir() {
        trace.jlog("deleteTempDir", "start");
        if (null != stdasTempDir) {
            trace.jlog("deleteTempDir", "Deleting stdas temp dir: " + this.stdasTempDir);
            File tempDir = new File(stdasTempDir);
            if (tempDir.exists()) {
                if (deleteDir(tempDir)) {
                    trace.jlog("deleteTempDir", "Standalone temp dir deleted successfully.");
                } else {
                    trace.jtraceError("deleteTempDir", "Standalone temp dir could not be deleted", true);
                }
            } else {
                trace.jlog("deleteTempDir", "Standalone temp dir has not been found.");
            }
        } else {
            trace.jlog("deleteTempDir", "Standalone temp dir has not been created.");
        }

        trace.jlog("deleteTempDir", "end");
    }

    /**
     * Deletes given directory.
     * 
     * @param dir
     *            This path refers directory which should be deleted
     * @return true if the directory has been removed successfully
     * @note This method recursively deletes any subdirectories and files.
     */
    private boolean deleteDir(final File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Creates master files to unzip list.
     * 
     * @return list of files to unzip
     */
    private List<String> createUnpackList() {
        trace.jlog("createUnpackList", "start");

        List<String> result = new ArrayList<String>();

        for (Map.Entry<String, List<String>> entry : platformFiles.entrySet()) {
            String platform = entry.getKey();

            // Looks the platform up in platforms, so every platformFiles key must also be a key of
            // that map.
            if (platforms.get(platform).booleanValue()) {
                // for required platform return its files
                result.addAll(commonFiles);
                if (OsName.isUnix(platform)) {
                    result.addAll(commonUnixFiles);
                }
                result.addAll(platformFiles.get(platform));
            } else {
                trace.jlog("createUnpackList", "Skipping platform: " + platform);
            }
        }

        trace.jlog("createUnpackList", "end");
        return result;
    }

    /**
     * Packs standalone scanner.
     * 
     * @throws SlmException
     *             in case of an error
     */
    private void packScanner() throws SlmException {
        trace.jlog("packScanner", "start");

        // The archive sits beside the stdas_scanner folder, not inside it, so it is not packed
        // into itself.
        this.scannerZipFile = addSeparator(stdasTempDir) + STDAS_SCANNER_ZIP;

        UnzipTracer utrace = new UnzipTracer(this.trace);
        ZipUtility zip = new ZipUtility(utrace);

        try {
            File logs = new File(addSeparator(stdasTempDir) + STDAS_SCANNER_DIR + "/logs");
            File upload = new File(addSeparator(stdasTempDir) + STDAS_SCANNER_DIR + "/upload");
            // The mkdir results are ignored; the folders are created so that they appear in the
            // archive and can receive permissions.
            logs.mkdir();
            upload.mkdir();

            // pack the directory
            zip.zip(addSeparator(stdasTempDir) + STDAS_SCANNER_DIR, scannerZipFile);

            ZipFileParser parser = new ZipFileParser(utrace, scannerZipFile);
            parser.read();

            // set unix permissions for executables and writable directories in the archive
            parser.setUnixPermission("^.+\\.(sh|bat|exe|dll)", "755");
            parser.setUnixPermission("stdas_scanner/bin/tools/[^\\..+]*[^/$]", "755", true);
            parser.setUnixPermission("stdas_scanner/cit/.+/bin/.+", "755");
            parser.setUnixPermission("stdas_scanner/logs/", "777", true);
            parser.setUnixPermission("stdas_scanner/upload/", "777", true);
            // Permissions exist only in the parsed copy until save writes them back to
            // scannerZipFile.
            parser.save();
        } catch (Exception e) {

            trace.traceError(e, "Error while packing directory: " + addSeparator(stdasTempDir) + STDAS_SCANNER_DIR, false);
            throw new SlmException("CODIF8221E", new Object[] { addSeparator(stdasTempDir) + STDAS_SCANNER_DIR, e.getLocalizedMessage() });
        }

        trace.jlog("packScanner", "end");
    }

    /**
     * Appends a separator to string, if there is no one already.
     * 
     * @param str
     *            string
     * @return string with separator at the end
     */
    private String addSeparator(String str) {
        // Null and empty strings come back unchanged; otherwise one separator is added only when
        // missing, so on Unix /tmp/a becomes /tmp/a/ and /tmp/a/ stays as it is.
        if (str != null && str.length() > 0) {
            if (str.charAt(str.length() - 1) != File.separatorChar) {
                return str + File.separator;
            }
        }

        return str;
    }

    /**
     * Internal class that keeps the information about existing catalog.
     * 
     */
    private class CatalogInfo {
        private int majorVersion;
        private int minorVersion;

        /**
         * Sets all version-holding fields.
         * 
         * @param majorVersion
         *            major version
         * @param minorVersion
         *            minor version
         */
        public CatalogInfo(final int majorVersion, final int minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        /**
         * Returns major catalog version.
         * 
         * @return major catalog version
         */
        public int getMajorVersion() {
            return majorVersion;
        }

        /**
         * Returns minor catalog version.
         * 
         * @return minor catalog version
         */
        public int getMinorVersion() {
            return minorVersion;
        }

        /**
         * Returns full catalog version.
         * 
         * @return full catalog version
         */
        public String getCatVersion() {
            // Joins the two numbers with an underscore, so major 7 and minor 2 give 7_2.
            return majorVersion + UNDERSCORE_SEP + minorVersion;
        }
    }

    /**
     * Internal class that is responsible for tracing unzipping exceptions.
     *  
     */
    private class UnzipTracer implements IZipTracer {

        private TraceHandler.TraceFeeder trace;

        /**
         * Constructs the class.
         * 
         * @param tf
         *            trace feeder
         */
        public UnzipTracer(final TraceHandler.TraceFeeder tf) {
            this.trace = tf;
        }

        /**
         * Passes the traces to standard tracer.
         * 
         * @param module
         *            module name
         * @param text
         *            text
         */
        public void trace(final String module, final String text) {
            // Each message is logged as a normal trace line under the module name given by the zip
            // code.
            trace.jlog(module, text);
        }
    }

    /**
     * This class represents single agent in the list.
     * 
     */
    public static class SingleAgent {

        private String platform = null;
        private Long agentId = null;

        /**
         * Constructs the agent.
         * 
         * @param agentId
         *            agent ID
         * @param platform
         *            platform
         */
        public SingleAgent(final Long agentId, final String platform) {
            this.agentId = agentId;
            this.platform = platform;
        }

        /**
         * Gets agent's ID.
         * 
         * @return agent's ID
         */
        public Long getAgentId() {
            return agentId;
        }

        /**
         * Gets agent's platform.
         * 
         * @return agent's platform
         */
        public String getPlatform() {
            return platform;
        }
    }

}
