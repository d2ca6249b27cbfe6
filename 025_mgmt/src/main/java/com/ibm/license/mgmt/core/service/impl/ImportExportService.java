package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.GetControlValueAction;
import com.ibm.license.mgmt.core.actions.GetPVUAndCatalogWebsiteAction;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.stgtier.GetTierTableVersionAction;
import com.ibm.license.mgmt.core.actions.stgtier.ImportTierTableAction;
import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.core.scheduler.works.ImportDiscoveryScanWork;
import com.ibm.license.mgmt.core.scheduler.works.ImportFileWork;
import com.ibm.license.mgmt.core.scheduler.works.ImportPVUTableWork;
import com.ibm.license.mgmt.core.scheduler.works.ImportSoftwareCatalogWork;
import com.ibm.license.mgmt.core.scheduler.works.ImportStdasScanResultWork;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.CatalogVersionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import com.ibm.license.mgmt.core.actions.pn.PartNumbersParserAction;
import com.ibm.license.mgmt.util.system.SlmPropertyNames;

/**
 * The service implementation for the management functions related to importing and exporting files.
 */
public class ImportExportService implements IImportExportService {
    /**
     * The copyright line
     */
    public static final String COPYRIGHT = "(C) Copyright Example Company 2001,2010. All rights reserved.";

    /**
     * Built from the runtime class, so a subclass traces under its own name rather than under this
     * one.
     */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    /**
     * The instance of the WorkScheduler
     */
    private WorkScheduler workScheduler = WorkScheduler.getInstance();

    /**
     * Implementation of Method canceling the import file work
     *
     * @param workName
     *        The name of the file
     * @param customerOid
     *        The customer OID
     * @return <code>true</code> if stopped successfully, or finished successfully or <code>false</code> if failed to
     * stop the work
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public boolean cancelImportFile(final String workName, final long customerOid) throws ServiceException {
        // Only the work name selects the work to cancel. The scheduler's boolean is passed back
        // unchanged, and per the contract above it is also true when the work had already
        // finished.
        trace.entry("cancelImportFile");
        boolean status = false;
        status = workScheduler.cancelScheduledWork(workName);
        trace.exit("cancelImportFile");
        return status;
    }

    /**
     * Implementation of PVU Table import in progress getter method
     *
     * @return Work identifier
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String getPVUTableImportInProgress() throws ServiceException {
        trace.entry("getPVUTableImportInProgress");
        String id = null;
        // The work is found by a plain class-name string. The compiler does not check it against
        // the imported work classes, so it must stay equal to the name the scheduler records for
        // this work type whenever work classes move or are renamed.
        id = workScheduler.getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.ImportPVUTableWork");
        trace.exit("getPVUTableImportInProgress");
        return id;
    }

    /**
     * Implementation of Software Catalog import in progress getter method
     *
     * @return Work identifier
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String getSoftwareCatalogImportInProgress() throws ServiceException {
        trace.entry("getSoftwareableImportInProgress");
        String id = null;
        // Same string-based lookup as for the PVU table; keep the literal in step with the catalog
        // work class.
        id = workScheduler.getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.ImportSoftwareCatalogWork");
        trace.exit("getSoftwareableImportInProgress");
        return id;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getWorkStatus(java.lang.String)
     */
    public WorkStatusBean getWorkStatus(String workId) throws ServiceException {
        trace.entry("getWorkStatus");
        WorkScheduler.StatusBean innerStatusBean = null;
        WorkStatusBean wsb = new WorkStatusBean();
        try {
            // The scheduler's own status bean never leaves this class. Its fields are copied into
            // the frontend bean, and its status goes through ServiceUtility's mapping, so callers
            // only ever see frontend status values.
            innerStatusBean = workScheduler.getWorkStatus(workId);
            wsb.setProgress(innerStatusBean.getProgress());
            wsb.setStatusCode(innerStatusBean.getStatusMessageCode());
            wsb.setStatusCodeParams(innerStatusBean.getStatusMessageParams());
            wsb.setWorkStatus(ServiceUtility.getWorkStatusMapping(innerStatusBean.getStatus()));
        } catch (SlmException e) {
            // Every SlmException is traced here and converted, so ServiceException is the only
            // checked exception a caller has to handle.
            trace.jerror("getWorkStatus", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getWorkStatus");
        return wsb;
    }

    /**
     * Implementation of Discovery scan import in progress getter method
     *
     * @return Work identifier
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String getDiscoveryScanImportInProgress() throws ServiceException {
        trace.entry("getDiscoveryScanImportInProgress");
        String id = null;
        // Same string-based lookup; keep the literal in step with the discovery scan work class.
        id = workScheduler.getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.ImportDiscoveryScanWork");
        trace.exit("getDiscoveryScanImportInProgress");
        return id;
    }

    /**
     * Implementation of Method getting the status of an import file work
     *
     * @param workName
     *        The name of the file
     * @param customerOid
     *        The customer OID
     * @return A WorkStatusBean object containing the current work progress, status information and associated error
     * information if any
     * @throws ServiceException
     *         If there is a problem with the request
     * @deprecated use {@link #getWorkStatus(String)}
     */
    @Deprecated
    public WorkStatusBean getImportFileStatus(final String workName, final long customerOid)
            throws ServiceException {
        trace.entry("getImportFileStatus");
        WorkScheduler.StatusBean innerStatusBean = null;
        WorkStatusBean statusBean = new WorkStatusBean();
        try {
            // The work name is used as the work identifier, so for the same string this gives the
            // same result as getWorkStatus.
            innerStatusBean = workScheduler.getWorkStatus(workName);
            statusBean.setProgress(innerStatusBean.getProgress());
            statusBean.setStatusCode(innerStatusBean.getStatusMessageCode());
            statusBean.setStatusCodeParams(innerStatusBean.getStatusMessageParams());
            statusBean.setWorkStatus(ServiceUtility.getWorkStatusMapping(innerStatusBean.getStatus()));
        } catch (SlmException e) {
            trace.jerror("getImportFileStatus", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getImportFileStatus");
        return statusBean;
    }

    /**
     * Implementation of Method importing a PVU table using a file specified by path
     *
     * @param path
     *        The path of the file to import
     * @param customerOid
     *        The customer OID
     * @return A String containing the work name
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String importPVUTable(final String path, final long customerOid) throws ServiceException {
        trace.entry("importPVUTable(String path, long customerOid)");
        ImportPVUTableWork work = new ImportPVUTableWork();
        work.setPath(path);
        String workIdentifier = null;
        try {
            // Scheduling and waiting share one try, so a failure in either is traced and converted
            // the same way.
            workIdentifier = workScheduler.scheduleWork(work, customerOid);
            // waitForAll takes a collection, so the single new identifier is wrapped in a
            // one-element list.
            Collection<String> threads = new ArrayList<String>();
            threads.add(workIdentifier);
            // Unlike the catalog imports, the PVU imports hold the calling thread until the work
            // is over, so the returned identifier names a finished work. Integer.MAX_VALUE is the
            // largest timeout an int can give.
            workScheduler.waitForAll(threads, Integer.MAX_VALUE); // block until the import work ends
        } catch (SlmException e) {
            trace.jerror("importPVUTable(String path, long customerOid)", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importPVUTable(String path, long customerOid)");
        return workIdentifier;
    }

    /**
     * Implementation of Method importing a PVU table using a compressed file content
     *
     * @param compressedFile
     *        The compressed file
     * @param customerOid
     *        The customer OID
     * @return A String containing the work name
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String importPVUTable(final byte[] compressedFile, final long customerOid) throws ServiceException {
        trace.entry("importPVUTable(byte[] compressedFile, long customerOid)");
        String workIdentifier = null;
        ImportPVUTableWork work = new ImportPVUTableWork();
        work.setCompressedFile(compressedFile);
        try {
            workIdentifier = workScheduler.scheduleWork(work, customerOid);
            Collection<String> threads = new ArrayList<String>();
            threads.add(workIdentifier);
            // Same wait as the path variant; the caller is held until the work ends.
            workScheduler.waitForAll(threads, Integer.MAX_VALUE); // block until the import work ends
        } catch (SlmException e) {
            trace.jerror("importPVUTable(byte[] compressedFile, long customerOid)", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importPVUTable(byte[] compressedFile, long customerOid)");
        return workIdentifier;
    }

    /**
     * Implementation of Method importing a PVU table from the default location
     *
     * @param customerOid
     *        The customer OID
     * @return A String containing the work name
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String importPVUTableFromDefaultLocation(final long customerOid)
            throws ServiceException {
        trace.entry("importPVUTableFromDefaultLocation");
        String workIdentifier = null;
        try {
            GetPVUAndCatalogWebsiteAction action = new GetPVUAndCatalogWebsiteAction(
                    GetPVUAndCatalogWebsiteAction.ExternalFileType.PVU_TABLE);
            // The address lookup runs without a transaction. Its result is handed straight to the
            // work, so this route supplies an address instead of a path or byte content.
            action.executeNoTransaction();
            String url = action.getWebsite();
            // Held as ImportFileWork and the address setter is called through that type, while the
            // scheduled work is still an ImportPVUTableWork.
            ImportFileWork work = new ImportPVUTableWork();
            work.setAddress(url);
            workIdentifier = workScheduler.scheduleWork(work, customerOid);
            Collection<String> threads = new ArrayList<String>();
            threads.add(workIdentifier);
            // Same wait as the other PVU imports, so the identifier returned names a finished
            // work.
            workScheduler.waitForAll(threads, Integer.MAX_VALUE); // block until the import work ends
        } catch (SlmException e) {
            trace.jerror("importPVUTableFromDefaultLocation", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importPVUTableFromDefaultLocation");
        return workIdentifier;
    }

    /**
     * Implementation of Method importing a Software Catalog using a file specified by path
     *
     * @param path
     *        The path of the file to import
     * @param customerOid
     *        The customer OID
     * @param forceSource
     *        Force source
     * @param forceDate
     *        Force date
     * @return A String containing the work name
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String importSoftwareCatalog(final String path, final long customerOid, final boolean forceSource, final boolean forceDate)
            throws ServiceException {
        trace.entry("importSoftwareCatalog");
        ImportSoftwareCatalogWork work = new ImportSoftwareCatalogWork();
        work.setPath(path);
        work.setForceDate(forceDate);
        work.setForceSource(forceSource);
        String workIdentifier = null;
        try {
            // The catalog import is only scheduled, not waited for. The identifier comes back
            // while the work may still be running, and its outcome has to be polled through
            // getWorkStatus.
            workIdentifier = workScheduler.scheduleWork(work, customerOid);
        } catch (SlmException e) {
            trace.jerror("importSoftwareCatalog", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importSoftwareCatalog");
        return workIdentifier;
    }

    /**
     * Implementation of Method importing a Software Catalog using a compressed file content
     *
     * @param compressedFileContent
     *        The array of byte representing the file content
     * @param customerOid
     *        The customer OID
     * @param forceSource
     *        Force source
     * @param forceDate
     *        Force date
     * @return A String containing the work name
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String importSoftwareCatalog(
            final byte[] compressedFileContent, final long customerOid, final boolean forceSource, final boolean forceDate)
            throws ServiceException {
        trace.entry("importSoftwareCatalog");
        String workIdentifier = null;
        ImportSoftwareCatalogWork work = new ImportSoftwareCatalogWork();
        // As with the path variant, this only schedules the work; the result must be polled
        // through getWorkStatus.
        work.setCompressedFile(compressedFileContent);
        work.setForceDate(forceDate);
        work.setForceSource(forceSource);
        try {
            workIdentifier = workScheduler.scheduleWork(work, customerOid);
        } catch (SlmException e) {
            trace.jerror("importSoftwareCatalog", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importSoftwareCatalog");
        return workIdentifier;
    }

    /**
     * Implementation of Method importing a Software Catalog from the default location
     *
     * @param customerOid
     *        The customer OID
     * @param forceSource
     *        Force source
     * @return A String containing the work name
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String importSoftwareCatalogFromDefaultLocation(final long customerOid, final boolean forceSource)
            throws ServiceException {
        trace.entry("importSoftwareCatalogFromDefaultLocation");
        String workIdentifier = null;
        try {
            ImportSoftwareCatalogWork work = new ImportSoftwareCatalogWork();
            // The default-catalog flag replaces a path or content. forceDate is always false on
            // this route; only forceSource comes from the caller.
            work.setDefaultCatalog(true);
            work.setForceSource(forceSource);
            work.setForceDate(false);
            workIdentifier = workScheduler.scheduleWork(work, customerOid);
        } catch (SlmException e) {
            trace.jerror("importSoftwareCatalogFromDefaultLocation", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importSoftwareCatalogFromDefaultLocation");
        return workIdentifier;
    }

    /**
     * Implementation of Method to import a discovery scan
     *
     * @param compressedContents
     *        The array of byte representing the contents of the discovery file
     * @param customerId
     *        The Customer ID
     *
     * @return A String containing the work name
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String importDiscoveryScan(final byte[] compressedContents, final long customerId)
            throws ServiceException {
        trace.entry("importDiscoveryScan");
        String workIdentifier = null;
        ImportDiscoveryScanWork work = new ImportDiscoveryScanWork();
        work.setCompressedXML(compressedContents);
        // The customer id is given both to the work itself and to the scheduler.
        work.setCustomerId(customerId);
        try {
            workIdentifier = workScheduler.scheduleWork(work, customerId);
        } catch (SlmException e) {
            trace.jerror("importDiscoveryScan", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importDiscoveryScan");
        return workIdentifier;
    }

    /**
     * Get the url from which to extract the PVU table
     *
     * @return the URL of the table
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String getWebsiteWithPVUTable()
            throws ServiceException {
        trace.entry("getWebsiteWithPVUTable");
        // The configured property is returned as is; nothing is fetched or checked here.
        String pvuUrl = SlmSystem.getInstance().getProperty("websiteWithPVUs");
        trace.exit("getWebsiteWithPVUTable");
        return pvuUrl;
    }

    /**
     * Gets the Catalog version and database information.
     *
     * @return a CatalogVersionBean containing the modification date and database values
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public CatalogVersionBean getCurrentCatalogVersion() throws ServiceException {
        trace.entry("getCurrentCatalogVersion()");
        GetCatalogVersionAction action = new GetCatalogVersionAction();
        CatalogVersionBean catalogVerBean = new CatalogVersionBean();
        try {
            // The bean's fields are filled only after the action has run. On failure the
            // half-built bean is dropped and the converted exception is thrown instead.
            action.execute();
            // The catalog version is stored as the bean's last modification date.
            catalogVerBean.setLastModificationDate(action.getCatalogVersion());
            catalogVerBean.setDatabaseInstanceId(action.getDatabaseInstanceId());
            catalogVerBean.setDatabaseInstanceName(action.getDatabaseInstanceName());
        } catch (SlmException e) {
            trace.jerror("getCurrentCatalogVersion()", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getCurrentCatalogVersion()");
        return catalogVerBean;
    }

    /**
     * Return the PVU table's version.
     *
     * @return the version.
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String getCurrentPVUVersion() throws ServiceException {
        trace.entry("getCurrentPVUVersion()");
        GetControlValueAction action = new GetControlValueAction();
        // The PVU version is kept as a control value under this name and is returned as a raw
        // string.
        action.setName("VUT_VERSION");
        String vutVersion = null;
        try {
            action.execute();
            vutVersion = action.getValue();
        } catch (SlmException e) {
            trace.jerror("getCurrentPVUVersion()", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getCurrentPVUVersion()");
        return vutVersion;
    }

    /**
     * Imports a tier table file
     * @param file XML file as a Byte array
     * @param customerId The ID of the Customer
     * @throws ServiceException if there is a problem with the request
     */
    public void importTierTable(final byte[] file, final long customerId) throws ServiceException {
        trace.entry("importTierTable");
        // Tier table imports run as a single action on the calling thread, not through the
        // scheduler. They finish or throw before returning, and they produce no work identifier.
        ImportTierTableAction action = new ImportTierTableAction();
        action.setXmlContent(file);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("importTierTable", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importTierTable");
    }

    /**
     * Returns the date when the third party tier table used for software cost planning was created.
     *
     * @return the version/date.
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public Date getCurrentTierTableVersion() throws ServiceException {
        trace.entry("getCurrentTierTableVersion");
        GetTierTableVersionAction action = new GetTierTableVersionAction();
        Date date = null;
        try {
            action.execute();
            date = action.getTierTableVersion();
        } catch (SlmException e) {
            trace.jerror("getCurrentTierTableVersion", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getCurrentTierTableVersion");
        return date;
    }

    /**
     * Imports a tier table file
     * @param file path to XML file
     * @param customerId The ID of the Customer
     * @throws ServiceException if there is a problem with the request
     */
    public void importTierTable(final String file, final long customerId) throws ServiceException {
        trace.entry("importTierTable");
        ImportTierTableAction action = new ImportTierTableAction();
        // Same synchronous action as the byte variant, given a file path instead of content.
        action.setFilePath(file);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("importTierTable", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importTierTable");
    }

    /**
     * Imports the default tier table file downloading it first from the default web site
     * @param customerId The ID of the Customer
     * @throws ServiceException if there is a problem with the request
     */
    public void importTierTableFromDefaultLocation(final long customerId) throws ServiceException {
        trace.entry("importTierTableFromDefaultLocation");
        try {
            GetPVUAndCatalogWebsiteAction getWebsiteAction = new GetPVUAndCatalogWebsiteAction(
                    GetPVUAndCatalogWebsiteAction.ExternalFileType.TIER_TABLE);
            // The lookup must run first because its website becomes the import source. Both
            // actions share one try, so a failed lookup skips the import.
            getWebsiteAction.execute();
            ImportTierTableAction importAction = new ImportTierTableAction();
            importAction.setWebsite(getWebsiteAction.getWebsite());
            importAction.execute();
        } catch (SlmException e) {
            trace.jerror("importTierTableFromDefaultLocation", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importTierTableFromDefaultLocation");
    }

    /**
     * Get the url from which to extract the tier table
     *
     * @return the URL of the tier table
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public String getWebsiteWithTierTable()
            throws ServiceException {
        trace.entry("getWebsiteWithTierTable");
        // The configured property is returned as is; nothing is fetched or checked here.
        String tierTableUrl = SlmSystem.getInstance().getProperty("websiteWithTierTable");
        trace.exit("getWebsiteWithTierTable");
        return tierTableUrl;
    }

    /**
     * Implementation of Method Importing STDAS scan results
     *
     * @param compressedFileContent
     *        The compressed XML file containing the scan results
     * @param customerOid
     *        The customer OID
     *
     * @return A StdasScanBean containing the result of the operation.
     * @throws ServiceException
     *         If there is a problem with the request
     */
    public StdasScanBean importStdasScanResult(final byte[] compressedFileContent, final long customerOid)
            throws ServiceException {
        trace.entry("importStdasScanResult");
        try {
            String workIdentifier = null;
            ImportStdasScanResultWork work = new ImportStdasScanResultWork();
            // The bean comes from the work before it is scheduled, and the work identifier is
            // added only once scheduling succeeds. If scheduling throws, no bean is returned.
            StdasScanBean bean = work.setCompressedFile(compressedFileContent);
            workIdentifier = workScheduler.scheduleWork(work, customerOid);
            bean.setWorkId(workIdentifier);
            // Exit is traced inside the try, so a failing call leaves only the error trace.
            trace.exit("importStdasScanResult");
            return bean;
        } catch (SlmException e) {
            trace.jerror("importStdasScanResult", e);
            throw ServiceUtility.convertSlmException(e);
        }
    }

    /**
     * Imports a part-numbers file for a report group.
     *
     * @param fileContent the file (text, CSV, zip or gzip)
     * @param customerId The ID of the Customer
     * @param replace true to replace the current part numbers of the report group, false to add
     * @param reportGroupId the report group the part numbers belong to
     * @throws ServiceException if there is a problem with the request
     */
    public void importPartNumbers(final byte[] fileContent, final long customerId, final boolean replace,
            final long reportGroupId) throws ServiceException {
        trace.entry("importPartNumbers");
        PartNumbersParserAction action = new PartNumbersParserAction();
        action.setFile(fileContent);
        action.setReplace(replace);
        action.setReportGroupId(reportGroupId);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("importPartNumbers", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("importPartNumbers");
    }

    /**
     * Returns the URL of the web site where the part-numbers file is downloaded.
     *
     * @return the configured URL
     * @throws ServiceException if there is a problem with the request
     */
    public String getPAURL() throws ServiceException {
        trace.entry("getPAURL");
        String paUrl = SlmSystem.getInstance().getProperty(SlmPropertyNames.WEBSITE_PA);
        trace.exit("getPAURL");
        return paUrl;
    }

    /**
     * Returns the URL of the web site with the software catalogs.
     *
     * @return the configured URL
     * @throws ServiceException if there is a problem with the request
     */
    public String getWebsiteWithSoftwareCatalog() throws ServiceException {
        trace.entry("getWebsiteWithSoftwareCatalog");
        String catalogUrl = SlmSystem.getInstance().getProperty(SlmPropertyNames.WEBSITE_WITH_CATALOGS);
        trace.exit("getWebsiteWithSoftwareCatalog");
        return catalogUrl;
    }
}
