/*
 * Reads a named resource into one string. Each Resource constant holds a relative path, and the
 * configFiles set decides where it is read from: the seven scan configuration entries are looked
 * up on the class path, while any other constant (the canonical template and the signatures
 * schema) is opened as a file at the path from getResourcePath. getResourceAsString then reads the
 * text line by line and joins the lines with CR+LF.
 */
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
import java.io.Reader;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Manages access to resource files. The scan configuration files are loaded
 * through the class path, all other resources from the resources folder.
 */
public class ResourceManager
{
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ResourceManager.class);
    private static final String lineSep = "\r\n"; //CR+LF
    // A compile-time constant, so that building the Resource constants does not start this class's
    // initialisation, whose static block reads those constants (they would still be null).
    private static final String SCAN_CONFIG = "scan_config/";
    private static final String TEMPLATE_DIR = "template";
    /**
     * Filled once by the static block below; getResourceAsString checks membership here to choose
     * between class path and file system loading.
     */
    private static final Set configFiles = new HashSet();

    public enum Resource
    {
        CANONICAL_TEMPLATE(TEMPLATE_DIR + File.separator + "canonical.template"),
        CIT_SIGNATURES_SCHEMA("cit" + File.separator + "signatures.xsd"),
        FULL_HW_SCAN_TEMPLATE(SCAN_CONFIG + "tlm_fullhw_config.xml"),
        HW_SCAN_TEMPLATE_AIX(SCAN_CONFIG + "AIX" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_HPUX(SCAN_CONFIG + "HPUX" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_I5(SCAN_CONFIG + "i5" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_LINUX(SCAN_CONFIG + "Linux" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_SOLARIS(SCAN_CONFIG + "Solaris" + File.separator + "tlm_hw_config.xml"),
        HW_SCAN_TEMPLATE_WINDOWS(SCAN_CONFIG + "Windows" + File.separator + "tlm_hw_config.xml")
        ;
        
       /**
        * Built with File.separator, so on Windows it holds backslashes, e.g.
        * "scan_config/AIX\tlm_hw_config.xml"; class path lookups convert them to '/'.
        */
       private String relativePath;
       
       private Resource(String relativePath){
           this.relativePath = relativePath;
       }
    }

    static {
        configFiles.add(Resource.FULL_HW_SCAN_TEMPLATE);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_AIX);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_HPUX);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_I5);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_LINUX);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_SOLARIS);
        configFiles.add(Resource.HW_SCAN_TEMPLATE_WINDOWS);
    }

    /**
     * Returns the content of a resource as a String.
     * 
     * @throws SlmException if the resource cannot be read
     */
    public static String getResourceAsString(Resource resource)
            throws SlmException
    {
        InputStream fis = null;
        Reader reader = null;
        BufferedReader buffReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            if (configFiles.contains(resource)) {
                // Class.getResource resolves a name without a leading '/' against this class's
                // package, so HW_SCAN_TEMPLATE_LINUX is looked up as
                // scan_config/Linux/tlm_hw_config.xml beside ResourceManager in
                // com/ibm/license/mgmt/core/util.
                URL url = ResourceManager.class.getResource(resource.relativePath.replace(File.separatorChar, '/'));
                // A missing class path entry is reported with the resource name as the message
                // argument, while the IOException branch below passes the cause instead.
                if (null == url) {
                    trace.jlog("getResourceAsString", String.format("IO exception while loading resource %s",resource.toString()));
                    throw new SlmException("CODIF1501E", new Object[] {resource.toString()});
                }
                fis = url.openStream(); 
            }
            else {
                fis = new FileInputStream(getResourcePath(resource));
            }
            // No charset is given, so the bytes are decoded with the platform default encoding.
            reader = new InputStreamReader(fis);   
            buffReader = new BufferedReader(reader);
            String line = null;
            // readLine strips every line ending and the loop appends CR+LF to each line, including
            // a last line that had no terminator; an empty resource yields "".
            while ((line = buffReader.readLine()) != null) {
                builder.append(line + lineSep);
            }
        }
        catch (IOException e) {
            trace.jlog("getResourceAsString", String.format("IO exception while loading resource %s",resource.toString()));
            throw new SlmException("CODIF1501E", e);
        }
        finally{
            FileUtils.closeStream(buffReader);
            FileUtils.closeStream(reader);
            FileUtils.closeStream(fis);
        }
        
        return builder.toString();
    }

    public static String getResourcePath(Resource resource) throws SlmException
    {
        // No separator is inserted, so the result is RESOURCES followed directly by the relative
        // path; it is returned for class path resources too, though getResourceAsString does not
        // read those from it.
        return PathUtil.RESOURCES + resource.relativePath;
    };
    
}
