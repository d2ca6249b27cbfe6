package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;

import java.io.File;
import java.util.Date;

/**
 * <p>
 * This utility class aims to help deal with the paths in TLM.
 * </p>
 * 
 */

public class PathUtil {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    /**
     * These fields are resolved once, when the class is loaded, from SlmRoot and SlmSystem. Both
     * must be ready before PathUtil is first used, and later property changes are not seen.
     */
    public final static String WEB_DOC = SlmRoot.getInstance().getWebDocFileLocation();

    public final static String WEB_INF = WEB_DOC + File.separator + "WEB-INF" + File.separator; //$NON-NLS-1$

    public final static String RESOURCES = WEB_INF + "resources" + File.separator; //$NON-NLS-1$

    public final static String ADMIN_KEYSTORE_FILE_NAME = "keys.jks"; //$NON-NLS-1$
    
    public final static String CATALOG_AGENT = SlmSystem.getInstance().getProperty( "catalogAgentDir" );  //$NON-NLS-1$
    
    /**
     * Relative to WEB_DOC and ends with a separator. For example, catalogAgentDir "catalog" gives
     * "catalog/cit/" on Unix.
     */
    public final static String NEW_CATALOG_BUILDER_OUTPUT = CATALOG_AGENT + File.separator + 
        "cit" + File.separator; //$NON-NLS-1$
    
    /**
     * Ends with a separator, so catalog file names can be appended directly.
     */
    public final static String NEW_CATALOG_BUILDER_OUTPUT_ABSOLUTE = WEB_DOC + File.separator + 
        NEW_CATALOG_BUILDER_OUTPUT;
    

    /**
     * Construct the name of the xml catalog when catalog builder is used 
     * 
     * @param platform platform name
     * @param majorVersion major version of catalog
     * @param minorVersion minor version of catalog
     * 
     * @return name of the new xml catalog file
     */
    
    public static String constructNewCatalogFileName(
        String platform,
        int majorVersion,
        int minorVersion) {
        
        // slashes in the platform name are replaced so it can be used in a file name
        String platformFileName = platform.replace('/', '-');
        
        // Example: platform "Linux/x86" with versions 3 and 5 gives
        // "catalogLinux-x867.2.2_3.5.xml". The "7.2.2" part is fixed and has no separator before
        // it.
        String newCatalogFileName = String.format("catalog%s%s_%d.%d%s",  //$NON-NLS-1$
            platformFileName,
            "7.2.2", //$NON-NLS-1$
            majorVersion, 
            minorVersion, 
            ".xml"); //$NON-NLS-1$
        
        return newCatalogFileName;
    }

    /**
     * Construct the full path of xml catalog when catalog builder is used 
     * 
     * @param platform platform name
     * @param majorVersion major version of catalog
     * @param minorVersion minor version of catalog
     * 
     * @return full path of the new xml catalog file
     */    
    public static String constructNewCatalogFullPath(
        String platform,
        int majorVersion,
        int minorVersion) {

        return NEW_CATALOG_BUILDER_OUTPUT_ABSOLUTE
            + constructNewCatalogFileName(
                platform, 
                majorVersion, 
                minorVersion);        
    }
    
    
    /**
     * Composes the path of the zipped catalog file 
     * 
     * @param platform
     * @param majorVersion
     * @param minorVersion
     * 
     * @return full path of the zipped catalog file
     */
    public static String constructZippedNewCatalogFullPath(   String platform,
                                                            int majorVersion,
                                                            int minorVersion) {
     
        // Same as the full catalog path with ".zip" appended.
        return constructZippedFileName( constructNewCatalogFullPath( platform, 
                                                                    majorVersion, 
                                                                    minorVersion));
    }

    /**
     * Composes the path of the zipped catalog file 
     * 
     * @param platform
     * @param majorVersion
     * @param minorVersion
     * 
     * @return partial (relative) path of the zipped catalog file
     */
    public static String constructZippedNewCatalogRelativePath(   String platform,
            int majorVersion,
            int minorVersion) {
        
        // Relative to WEB_DOC, for example "catalog/cit/catalogAIX7.2.2_3.5.xml.zip".
        String zippedNewCatalogRelativePathName = constructZippedFileName(NEW_CATALOG_BUILDER_OUTPUT + 
                                                                          constructNewCatalogFileName( platform, 
                                                                                                       majorVersion, 
                                                                                                       minorVersion));        
        return zippedNewCatalogRelativePathName;
    }
    
    /**
     * Composes the path of the zipped file 
     * 
     * @param fileName 
     * @return zipped file path
     */
    public static String constructZippedFileName (String fileName) {
        return fileName 
                    + ".zip"; //$NON-NLS-1$
    }
    
    
    /**
     * Creates the path of the audit report XML file.
     * It includes the start and the end of the report.
     * @param reportType type of period for the report
     * @param beginPeriod start date of the period covered by the report
     * @param endPeriod end date of the period covered by the report
     * @return location of the report file
     */
    
    public static String constructAuditReportXmlPath(IBMReportBO.ReportType reportType, Date beginPeriod, Date endPeriod) {
        // When reportPath is unset, only the file name is returned, so the path resolves against
        // the working directory.
        return getAuditReportGenerationPath()
            + IBMReportBO.createReportFileName(reportType, beginPeriod, endPeriod);
    }

    /**
     * Creates the path of the audit report signature file.
     * It includes the start and the end of the report.
     * @param reportType type of period for the report
     * @param beginPeriod start date of the period covered by the report
     * @param endPeriod end date of the period covered by the report
     * @return location of the signature file
     */

    public static String constructAuditReportSignaturePath(IBMReportBO.ReportType reportType, Date beginPeriod, Date endPeriod) {
        return getAuditReportGenerationPath()
            + IBMReportBO.createReportSignatureFileName(reportType, beginPeriod, endPeriod);
    }

    public static String constructAdminKeystorePath() {
        // No separator is inserted between the configuration location and the keystore file name.
        return SlmRoot.getInstance().getConfFileLocation() + ADMIN_KEYSTORE_FILE_NAME;
    }

    public static String getAuditReportGenerationPath() {
        String path = SlmSystem.getInstance().getProperty("reportPath");
        // A whitespace-only property is kept as a path. Example: "/var/reports" becomes
        // "/var/reports/" on Unix.
        if (null != path && !"".equalsIgnoreCase(path)) {
            path = path + File.separator;
        } else {
            path = "";
        }
        return path;
    }

}
