package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;

import java.io.File;
import java.util.Date;

/**
 * Utility class to manage certain file locations
 * 
 *
 */
public class PathUtil {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * These constants are computed once when the class is first loaded. If catalogAgentDir is not
	 * loaded yet, CATALOG_AGENT is null and the paths below contain the text "null". Later
	 * property changes are not reflected.
	 */
	public static final String WEB_DOC = SlmRoot.getInstance().getWebDocFileLocation();
	public static final String WEB_INF = WEB_DOC + File.separator + "WEB-INF" + File.separator;
	public static final String RESOURCES = WEB_INF + "resources" + File.separator;
	public static final String ADMIN_KEYSTORE_FILE_NAME = "keys.jks";
	 
	public static final String CATALOG_AGENT = SlmSystem.getInstance().getProperty("catalogAgentDir");

	// New Catalog Builder output directory
	public static final String NEW_CATALOG_BUILDER_OUTPUT = CATALOG_AGENT	+ File.separator + "cit" + File.separator;
	
	/**
	 * With WEB_DOC "/w" and catalogAgentDir "cat" this is "/w//cat/cit/", which ends with a
	 * separator so file names can be appended directly.
	 */
	public static final String NEW_CATALOG_BUILDER_OUTPUT_ABSOLUTE = WEB_DOC
				+ File.separator + NEW_CATALOG_BUILDER_OUTPUT;
	
	/**
     * Construct the file name of the new catalog file for
	 * specific protocol number and major and minor version.
     * 
     * @param protocolVersion
     * @param majorVersion
     * @param minorVersion
     * @return
     */
  public static String constructNewCatalogFileName(String protocolVersion,
        int majorVersion, int minorVersion) {
        protocolVersion = protocolVersion.replace('/', '-');
    return String.format("catalog%s%s_%d.%d%s",
            protocolVersion, "7.2.2",
            majorVersion, minorVersion, ".xml");
	}
	
	/**
	 * Construct the full path of the new catalog file for
	 * specific protocol number and major and minor version.
	 * 
	 * @param protocolVersion
	 * @param majorVersion
	 * @param minorVersion
	 * @return
	 */
	public static String constructNewCatalogFullPath(String protocolVersion,
			int majorVersion, int minorVersion) {
		 return NEW_CATALOG_BUILDER_OUTPUT_ABSOLUTE
				+ constructNewCatalogFileName(protocolVersion,majorVersion, minorVersion);
	}
	
	/**
	 * Construct the full path of the zipped new catalog file for
	 * specific protocol number and major and minor version.
	 * 
	 * @param protocolVersion
	 * @param majorVersion
	 * @param minorVersion
	 * @return
	 */
	public static String constructZippedNewCatalogFullPath(String protocolVersion,
			int majorVersion, int minorVersion) {
		String catalog = constructNewCatalogFullPath(protocolVersion, majorVersion, minorVersion);
		return constructZippedFileName(catalog);
	}
	
	/**
	 * Construct the relative path of the zipped new catalog file for
	 * specific protocol number and major and minor version.
	 * 
	 * @param protocolVersion
	 * @param majorVersion
	 * @param minorVersion
	 * @return
	 */
	public static String constructZippedNewCatalogRelativePath(String protocolVersion,
			int majorVersion, int minorVersion) {
		String catalog = NEW_CATALOG_BUILDER_OUTPUT + constructNewCatalogFileName(protocolVersion, majorVersion, minorVersion);
		return constructZippedFileName(catalog);
	}
	
    /**
     * Method that given a valid catalog filename string constructs and returns
     * the corresponding zipped catalog filename string
     * 
     * @param filenameAndPath
     * @return
     */
    public static String constructZippedFileName(String filenameAndPath) {
        // Only appends ".zip" and keeps the ".xml" part.
        return filenameAndPath + ".zip";
    }
  
	/**
	 * Construct the full path of the audit report XML file. The directory is
	 * retrieved from properties, the file name is constructed by the
	 * 'IBMReportBO.createReportFileName' method having the parameters passed as
	 * arguments
	 * 
	 * @param repType
	 * @param startInterval
	 * @param endInterval
	 * @return full path of the audit report XML file
	 */
	public static String constructAuditReportXmlPath(
			IBMReportBO.ReportType repType, Date startInterval, Date endInterval) {
		// With an empty reportPath the result is just the file name, relative to the working
		// directory.
		return getAuditReportGenerationPath()
				+ IBMReportBO.createReportFileName(repType, startInterval,
						endInterval);
	}
	
	/**
	 * Construct the full path of the audit report signature file.
	 * @param repType
	 * @param startInterval
	 * @param endInterval
	 * @return
	 */
	public static String constructAuditReportSignaturePath(
			IBMReportBO.ReportType repType, Date startInterval, Date endInterval) {
		return getAuditReportGenerationPath()
				+ IBMReportBO.createReportSignatureFileName(repType, startInterval, endInterval);
	}
	
	/**
	 * Construct admin jks keystore path
	 * @return
	 */
	public static String constructAdminKeystorePath() {
		// The configuration location must end with a separator.
		return SlmRoot.getInstance().getConfFileLocation() + ADMIN_KEYSTORE_FILE_NAME;
	}
	
	/**
	 * Get the audit report generation full path
	 * @return 
	 */
	public static String getAuditReportGenerationPath() {
		// Obtain path of generated reports from system properties
		String reportPath = SlmSystem.getInstance().getProperty(
				"reportPath");
		String path = "";
		// A blank value gives "", while any other value gets one separator appended.
		if (null != reportPath && !"".equalsIgnoreCase(reportPath)) {
			// append the directory separator
			path = reportPath + File.separator;
		}
		return path;
	}

}
