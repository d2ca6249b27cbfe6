package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.CatalogVersionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean;
import java.util.Date;

/**
 * The job codes are UNKNOWN_STATUS -1, IN_PROGRESS 0, SUCCEEDED 1, FAILED 2 and CANCELED 3.
 * Because IN_PROGRESS is 0, an int status that was never filled in reads as in progress. A test
 * like status > IN_PROGRESS catches the three outcome codes but not -1, which getWorkStatus
 * returns once the job's record has been purged. A polling loop that waits only for SUCCEEDED or
 * FAILED would not end on CANCELED or UNKNOWN_STATUS. Every import method returns a work id
 * string, so keep it and pass it to getWorkStatus. The ...InProgress getters return null whenever
 * no job of that kind is running, which is also the case once it has finished. The website getters
 * return an empty string, not null, when no URL was set, so a null check alone misses the unset
 * case. The file name and buffer overloads of importPVUTable and importSoftwareCatalog differ only
 * by String versus byte[]. A bare null argument is therefore ambiguous and does not compile
 * without a cast.
 */
public interface IImportExportService {
    
    /**
     * Copyright information
     */
    String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
    
    /**
     * Code for the detection of when a job is not found any more.
     */
    int UNKNOWN_STATUS = -1;
    
    /**
     * Code for a job that is in progress.
     */
    int IN_PROGRESS = 0;
    
    /**
     * Code for a job that has succeeded.
     */
    int SUCCEEDED = 1;
    
    /**
     * Code for a job that has failed (consequence is problem).
     */
    int FAILED = 2;
    
    /**
     * Code for a job that has been canceled.
     */
    int CANCELED = 3;
	
    /**
     * Imports a PVU table given a filename.
     * @param pvuTableFile The PVU Table file name, a xml file is expected.
     * @param customerID the ID of the customer currently logged in
     * @throws ServiceException
     * @return a string containing the work that represent the job that was submitted to the scheduler.
     */
    String importPVUTable( String pvuTableFile, long customerID)
        throws ServiceException;

	/**
	 * Imports a PVU table given a buffer.
	 * @param is the buffer containing the PVU table
	 * @param customerID the ID of the customer currently logged in
	 * @return a string containing the work that represent the job that was submitted to the scheduler.
	 * @throws ServiceException
	 */
    String importPVUTable( byte[] is, long customerID)
        throws ServiceException;

    /**
     * Imports a PVU table from the default file.
	 * @param customerID the ID of the customer currently logged in
	 * @return a string containing the work that represent the job that was submitted to the scheduler.
     * @throws ServiceException
     */
    String importPVUTableFromDefaultLocation (long customerID)
    	throws ServiceException;
    
    /**
     * Imports a Catalog given a filename.
     * @param catalogFile The Catalog file name, a xml file is expected.
     * @throws ServiceException
     * @return a string containing the work that represent the job that was submitted to the scheduler.
     * @param customerID the ID of the customer currently logged in
     */
    String importSoftwareCatalog( String catalogFile, long customerID, boolean forceSource, boolean forceDate)
        throws ServiceException;

    /**
     * Imports a Catalog given a buffer.
     * @param catalogIs Catalog input stream
     * @throws ServiceException
     * @return a string containing the work that represent the job that was submitted to the scheduler.
     * @param customerID the ID of the customer currently logged in
     */
    String importSoftwareCatalog( byte[] catalogIs, long customerID, boolean forceSource, boolean forceDate)
        throws ServiceException;

    /**
     * Imports a Catalog from default directory.
     * @param customerID the ID of the customer currently logged in
     * @throws ServiceException
     * @return a string containing the work that represent the job that was submitted to the scheduler.
     */
    String importSoftwareCatalogFromDefaultLocation(long customerID, boolean forceSource)
        throws ServiceException;
    

    /**
     * 
     * @param is the buffer containing the scan to be imported
     * @param customerID the ID of the customer currently logged in
     * @return a string containing the work that represent the job that was submitted to the scheduler
     * @throws ServiceException when there was an error in the persistence layer
     */
    String importDiscoveryScan(byte[] is, long customerID) throws ServiceException;
    
    /**
     * Method that returns the string id of the job which consists individually in importing the PVU Table.
     * @return a string with the work id of the job which is importing the PVU Table. It is <tt>null</tt> if
     * there is no job of that type in progress.
     * @throws ServiceException when there is an error in the scheduler persistence layer.
     */
    String getPVUTableImportInProgress()
        throws ServiceException;

    /**
     * Method that returns the string id of the job which consists individually in importing the Software Catalog.
     * @return a string with the work id of the job which is importing the Software Catalog. It is <tt>null</tt> if
     * there is no job of that type in progress.
     * @throws ServiceException
     */
    String getSoftwareCatalogImportInProgress()
        throws ServiceException;

    /**
     * Method that returns the string id of the job which consists individually in importing the Discovery Scan.
     * @return a string with the work id of the job which is importing the Discovery Scan. It is <tt>null</tt> if
     * there is no job of that type in progress.
     * @throws ServiceException
     */
    String getDiscoveryScanImportInProgress()
    throws ServiceException; 
    
    /**
     * Deprecated method. This method can give the same result as method getWorkStatus( String id ),
     * only if the Work ID is known.
     * @deprecated
     * @param file
     * @param domainID
     * @return WorkStatusBean
     * @throws ServiceException
     */
    @Deprecated
    WorkStatusBean getImportFileStatus( String file, long domainID)
	throws ServiceException;

	/**
	 * Cancels an import file operation.
	 * @param file
	 * @param customerId
	 * @return boolean indicating whether or not the operation succeeded.
	 * @throws ServiceException when there was an error in the Scheduler Persistence Layer 
	 */
	boolean cancelImportFile(String file, long customerId) throws ServiceException;
	
	
	/**
	 * Requests the processor that has this service to return the URL of the site where the PVU Table can be obtained.
	 * @return the URL or an empty string when there is no URL available ( was not set ).
	 * @throws ServiceException when there is no connection to the processor that has this service. Very rare situation.
	 */
	String getWebsiteWithPVUTable()
	throws ServiceException;

	/**
	 * Requests the processor that has this service to return the URL of the site where the Software Catalog can be obtained.
	 * @return the URL or an empty string when there is no URL available ( was not set ).
	 * @throws ServiceException when there is no connection to the processor that has this service. Very rare situation.
	 */
	String getWebsiteWithSoftwareCatalog()
	throws ServiceException;

	/**
	 * Retrieve the current PVU table version in the database
	 * @return String identifying the current PVU table version
	 * @throws ServiceException
	 */
	String getCurrentPVUVersion()
	throws ServiceException; 
	
	/**
	 * Retrieve the current software catalog version and date
	 * @return CatalogVersionBean the date / version bean
	 * @throws ServiceException
	 */
	CatalogVersionBean getCurrentCatalogVersion()
	throws ServiceException; 
	
	/**
     * Method that returns the status of a job given its Work ID.
	 * @param id A String identifying the job. It may be got with other methods like getPVUTableImportInProgress, 
	 * getSoftwareCatalogImportInProgress, etc.
     * @return WorkStatusBean It has all the details about the state of job. Note: when the job represented
     * by this workId is long store has been purged from the database, this method returns a bean with status
     * UNKNOWN_STATUS. 
     * @throws ServiceException
	 * @see UNKNOWN_STATUS for more details.
     */
	WorkStatusBean getWorkStatus(String id) throws ServiceException;
    

    /**
     * Imports a tier table from its XML content.
     */
    void importTierTable( byte[] file, long customerId ) throws ServiceException;

    /**
     * Imports a tier table from a file on the server.
     */
    void importTierTable( String file, long customerId ) throws ServiceException;

    /**
     * Imports the tier table from the configured default location.
     */
    void importTierTableFromDefaultLocation( long customerId ) throws ServiceException;

    /**
     * @return the version (date) of the tier table in use
     */
    Date getCurrentTierTableVersion() throws ServiceException;

    /**
     * @return the URL of the web site with the tier table
     */
    String getWebsiteWithTierTable() throws ServiceException;

    /**
     * Imports the results of a stand-alone scanner.
     * 
     * @param compressedFileContent the compressed scan results
     * @return the outcome of the import
     */
    StdasScanBean importStdasScanResult( byte[] compressedFileContent, long customerOid ) throws ServiceException;

    /**
     * Imports a part-numbers file (text, CSV, zip or gzip) for a report group.
     * 
     * @param replace true to replace the current part numbers, false to add to them
     */
    void importPartNumbers( byte[] fileContent, long customerId, boolean replace, long reportGroupId )
            throws ServiceException;

    /**
     * @return the URL of the web site where the part-numbers file is downloaded
     */
    String getPAURL() throws ServiceException;
}
