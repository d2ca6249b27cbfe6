package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SlmMessageBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.TimeAlignmentBean;

import java.util.Date;

/**
 * Administrative operations of the server front end. Long-running work is split into a start call
 * and a fetch call. dataExport returns a task id for getExportedData, and dataImport returns a
 * task id for getDataImportSummary. The purgeDatabase overloads return a task result message
 * instead, and take a synchronous flag and the user name. Every method except
 * isInventoryComputingTaskProcessing declares ServiceException, so that is the only call a caller
 * can make without handling it.
 */
public interface IServerService {

	/**
	 * Interface fields are implicitly public, static and final. This string and the constants
	 * below are therefore visible through every implementing class without a qualifier.
	 */
	static final String COPYRIGHT = 
                "(C) Copyright Example Vendor Inc. 2001,2012. All rights reserved.";
	
	// constants for setMappingRule(...)
	int ENTITY_DIVISION = 1; // Mapping(s) for a Division
	int ENTITY_NODE = 2; //  Mapping(s) for a Node Group
	int ENTITY_TOPOLOGY = 3; // Topology mapping(s)
	/**
	 * The codes jump from 3 to 5, so they are not contiguous. Don't use them as array indexes or
	 * loop over them as a range.
	 */
	int ENTITY_BUNDLE = 5; // Mapping for Bundle Software
	
	// constants for purgeDatabase(...)
	int PURGE_HISTORICAL_DATA = 1;
	/**
	 * PURGE_HISTORICAL_DATA goes with the plain purgeDatabase overload. This one goes with the
	 * olderThanDays overload.
	 */
	int PURGE_AGGREGATED_DATA = 2;
	/**
	 * Raw data, like usage data, is purged through the overload that takes a cut-off Date.
	 */
	int PURGE_RAW_DATA = 3;
	int PURGE_DISCOVERY_DATA = 4;
	int PURGE_UNRECOGNIZED_SOFTWARE = 5;
	int PURGE_USAGE_DATA = 6;

	/**
	 * Exports the server's configured rules
	 * @param customerId customer's id to export rules for
	 * @param encryptedKeyPwd password to protect encrypted private key with
	 * @param exportCert whether to export certificate
	 * @return bytes containing the exported data
	 */
	public byte[] exportConfMapping(long customerId, String encryptedKeyPwd, boolean exportCert)
					throws ServiceException;

	/**
	 * Imports server configuration (rules, tolerance settings and bundle software)
	 * @param zippedInputFile zipped config & sign file
	 * @param privateKeyPassword password for private key
	 * @param overwriteExisting whether existing configuration is overwritten
	 * @throws ServiceException
	 */
	public void importConfMapping(byte[] zippedInputFile, String privateKeyPassword, boolean overwriteExisting)
					throws ServiceException;

	/**
	 * Convert certificate to PEM format
	 * @param originalCert the original certificate
	 * @param passphrase needed to unlock the original certificate
	 * @param aliasName alias name corresponding to the entry in keystore
	 * @param certificateFormat format of the original certificate
	 * @param passwordProtected was provided key password protected
	 * @return a byte[] with new file to download
	 */
	public byte[] convertCertificate(byte[] originalCert, String passphrase, String aliasName,
									String certificateFormat, boolean passwordProtected) throws ServiceException;

	/**
	 * Enables/disables a specific rule (does not alter its content)
	 * @param ruleId rule identifier
	 * @param enabled new update value
	 * @param topologyMappingType topology mapping type, may be "" (null)
	 * @throws ServiceException
	 */
	public void setMappingRule(
		final String ruleId,
		final boolean enabled,
		final String topologyMappingType) 
		throws ServiceException;
	
	/**
	 * Retrieves the status of the rules present in the system for the
	 * database
	 * 
	 * @param mappingRuleId identify a specific rule type
	 * @param topologyMappingType topology mapping type, may be "" (null)
	 */
	public MappingRuleBean getMappingRuleStatus(
		final String mappingRuleId, 
		final String topologyMappingType) 
		throws ServiceException;

	/**
	 * Returns the status of the server
	 * @return {@link ServerInfoStatusBean}
	 */
	public ServerInfoStatusBean info() throws ServiceException;
	
	/**
	 * Reloads the server settings that contain all the system data
	 */
	public void logReload() throws ServiceException;
	
	/**
	 * Purges historical data
	 * @param purgeType IServerService.PURGE_HISTORICAL_DATA
	 * @return task result message 
	 */
	public String purgeDatabase(int purgeType, boolean synchronous, String userName) throws ServiceException;

	/**
	 * Purges aggregated data older than the given number of days
	 * @param purgeType IServerService.PURGE_AGGREGATED_DATA
	 * @return task result message 
	 */
	public String purgeDatabase(int purgeType, int olderThanDays, boolean synchronous, String userName) throws ServiceException;

	/**
	 * Purges data older than the given date
	 * @param purgeType IServerService.PURGE_RAW_DATA or IServerService.PURGE_USAGE_DATA
	 * @return task result message 
	 */
	public String purgeDatabase(int purgeType, Date olderThanDate, boolean synchronous, String userName) throws ServiceException;

	/**
	 * Deletes hardware and software under a hardware container
	 * @return task result message 
	 */
	public String purgeDatabase(String ids, String nodeOrAgent, Long topoId, String userName) throws ServiceException;


	/**
	 * Exports the data in the server database into a vendor specific format.
	 *
	 * @param exportDataType type of the data to export
	 * @param vendor vendor name
	 * @return task id
	 */
	public String dataExport(int exportDataType, String vendor) throws ServiceException;
	
	/**
	 * Retrieves a byte[] that contains a ZIP file with the files exported using
	 * the dataExport function
	 * @param taskId
	 * @return a byte[] containing a ZIP file
	 */
	public byte[] getExportedData (String taskId) throws ServiceException;
	
	/**
	 * Import a file containing DDI data
	 * @param file representation of file in byte[]
	 * @param vendor vendor name
	 * @return task id
	 */
	public String dataImport(byte[] file, String vendor) throws ServiceException ;
	
	/**
	 * Retrieves the results obtained from a DDI data import operation
	 * @param taskId
	 * @return an array of {@link OperationStatusBean}
	 */
	public OperationStatusBean[] getDataImportSummary(String taskId) throws ServiceException;
	
	/**
	 * Exports Trace, Srv and Install logs
	 * @param traceSrv on/off filtering for Server trace
	 * @param dbTrace on/off filtering for database trace
	 * @param sessionTrace on/off filtering for session trace
	 * @param installLog on/off filtering for Install logs
	 * @param zip True for zipped format on bytes
	 * @return logs
	 */
	public byte[] retrieveLogs(boolean traceSrv, boolean dbTrace, boolean sessionTrace, boolean installLog, boolean zip) throws ServiceException;
	
	/**
	 * Get server configuration for a single section
	 * @param section Label for configuration
	 * @return ServerParameter[] 
	 */
	public ServerParameterBean[] getServerConf(String section) throws ServiceException;

	/**
	 * A generic method to configure server parameters
	 * @param parameterName
	 * @param value
	 */
	public void setServerConf(String parameterName, String value) throws ServiceException;

	/**
	 * A generic method to configure server parameters
	 * @param parameterName
	 * @param value
	 * @param restartNeeded true if the server has to be restarted to see the effect of the changes
	 */
	public void setServerConf(String parameterName, String value, boolean restartNeeded) throws ServiceException;

	/**
	 * Set database connection password
	 * @param dbName database name
	 * @param dbPassword new password
	 */
	public void setDatabasePassword(String dbName, String dbPassword) throws ServiceException;

	/**
	 * Set database connection password
	 * @param dbName database name
	 * @param dbPassword new password
	 * @param dbPasswordConfirmation confirmation of the new password
	 */
	public void setDatabasePassword(String dbName, String dbPassword, String dbPasswordConfirmation) throws ServiceException;
	
	/**
	 * Retrieve the maximum number of allowed rows to select from the database.
	 * @return the maximum number of allowed rows to select from the database
	 */
	public int getMaxAllowedSelectedRowsCount() throws ServiceException;
	
	/**
	 * Retrieve the version of the SW catalog
	 * @return the version of the SW catalog
	 */
	public Date getSWCatalogVersion() throws ServiceException;
	
	/**
	 * Check if the version of the SW catalog is outdated
	 * @return true if the version of the SW catalog is outdated
	 */
	public boolean isSWCatalogVersionOutdated() throws ServiceException;
		
	/**
	 * Retrieve the version of the PVU table
	 * @return the version of the PVU table
	 */
	public Date getPVUTableVersion() throws ServiceException;
	
	/**
	 * Obtains the maximum number of rows that can be included in a PDF report.
	 * 
	 * @return  the maximum number of rows
	 * @throws  ServiceException if an internal problem prevented the service 
	 */
	public int getMaxPdfRows() throws ServiceException;
	
	public boolean isHSId(long id) throws ServiceException;
	
	/**
	 * Get the url for software knowledge base tool.
	 * @return the url for sw kb tool
	 */
	public String getSwKBToolURL() throws ServiceException;
	
	/**
	 * Checks the existence of abnormalities in the process of aggregation of 
	 * SW scan data.
	 *  
	 * @return  remarks message informing whether the process is normal or 
	 *          abnormal
	 */
	public SlmMessageBean checkAggregationAbnormalities() throws ServiceException;
	
	/**
	 * Check time between the server and the database.
	 * 
	 * @return  indication of problems if the time on the server and the database
	 *          is not aligned, or if any error occurred.
	 */
	public TimeAlignmentBean checkServerAndDBTimeAligned() throws ServiceException;
	
	/**
	 * Indicates if the inventory computing task(s) is(are) running
	 * @return true if running task
	 */
	public boolean isInventoryComputingTaskProcessing();
	
}
