package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * This class gives access to the config and template resources used by the
 * application.
 */
public class ResourceManager {

    /**
     * Trace Object
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            ResourceManager.class);

    /**
     * Enumeration of all resources config files. Use only this class to read
     * config files.
     */
    public static enum Resource {
        /**
         * Each constant holds a path relative to the resources root. The file-system branch of
         * getResourceAsString resolves it through getResourcePath.
         */
        CANONICAL_TEMPLATE("template" + File.separator + "canonical.template"), 
        CIT_SIGNATURES_SCHEMA("cit" + File.separator + "signatures.xsd"),
        /**
         * These paths do not use the SCAN_CONFIG field of the enclosing class, so creating these
         * constants does not initialize ResourceManager.
         */
        FULL_HW_SCAN_TEMPLATE("scan_config" + File.separator + "tlm_fullhw_config.xml"),
        HW_SCAN_TEMPLATE_AIX("scan_config" + File.separator + "AIX" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_HPUX("scan_config" + File.separator + "HPUX" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_I5("scan_config" + File.separator + "i5" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_LINUX("scan_config" + File.separator + "Linux" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_SOLARIS("scan_config" + File.separator + "Solaris" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_WINDOWS("scan_config" + File.separator + "Windows" + File.separator + "tlm_hw_config.xml"),
        ;
        
        /* relative path of the resource */
        private String relativePath;

        private Resource(String relative) {
            this.relativePath = relative;
        }      
    }
    
    /* line separator appended to each line read */
    private static final String lineSep = "\r\n";

    /* location of the scan config files */
    private static final String SCAN_CONFIG = "scan_config" + File.separator;
    private static final String TEMPLATE_DIR = "template";
    

    /* list of config files */
    private static final Set configFiles = new HashSet();

    static {
        // Only these resources are read from the classpath. Every other constant is read from the
        // file system.
        configFiles.add(Resource.FULL_HW_SCAN_TEMPLATE);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_AIX);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_HPUX);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_I5);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_LINUX);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_SOLARIS);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_WINDOWS);
    }

    /**
     * Returns a String containing file content
     * 
     * @param resource
     *            - the resource to read
     * @return - String containing file content
     */
    public static String getResourceAsString(Resource resource) throws SlmException {
        InputStream inputStream = null;
        InputStreamReader isreader = null;
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {
            
            if (configFiles.contains(resource)) {
                // config files are loaded from the classpath
                URL url = ResourceManager.class.getResource(resource.relativePath);
                if (null == url) {
                    trace.jlog("getResourceAsString", String.format(
                            "IO exception while loading resource %s",
                            resource.toString()));
                    // SlmException is not an IOException, so it passes the catch below. The
                    // finally block still runs.
                    throw new SlmException("CODIF1501E", new Object[] {resource.toString()});
                }
                inputStream = url.openStream();
            } else {
                inputStream = new FileInputStream(getResourcePath(resource));
            }
            
            // No charset is given, so bytes are decoded with the platform default.
            isreader = new InputStreamReader(inputStream);
            reader = new BufferedReader(isreader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, ends with CRLF whatever the file used. An empty
                // file yields an empty string.
                result.append(line + lineSep);
            }
        } catch (IOException ioexc) {
            trace.jlog("getResourceAsString", String.format(
                    "IO exception while loading resource %s",
                    resource.toString()));
            throw new SlmException("CODIF1501E", ioexc);
        } finally {
            FileUtils.closeStream(reader);
            FileUtils.closeStream(isreader);
            FileUtils.closeStream(inputStream);
        }
        return result.toString();
    }

    /**
     * Returns the path of a resource.
     * 
     * @param resource
     *            - the resource to read
     * @return - the resource path
     */
    public static String getResourcePath(Resource resource) throws SlmException {
        // This is plain concatenation, so no separator is inserted between the root and the
        // relative path.
        return PathUtil.RESOURCES + resource.relativePath;
    }

}
