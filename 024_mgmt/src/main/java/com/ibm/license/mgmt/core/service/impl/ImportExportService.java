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

/**
 * Implementation of the ImportExportService interface - provides functionality
 * to import data located in files into the system
 */
public class ImportExportService implements IImportExportService {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Trace feeder to use in the service
     */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Contains the instance of the Work Scheduler
     */
    private WorkScheduler workScheduler = WorkScheduler.getInstance();

    /**
     * 
     * Cancels import of the file
     * 
     * @param workId id of the "import file" work to be canceled
     * 
     * @param customerOid Object id of customer on which behalf the work was
     *            executed
     * 
     * @return <code>true</code> if the work has been cancelled successfully,
     *         <code>false</code> otherwise
     * 
     * @throws ServiceException if the system cannot cancel the work
     * 
     */
    public boolean cancelImportFile(final String workId,
            final long customerOid) throws ServiceException {
        trace.entry("cancelImportFile");
        final boolean result = workScheduler.cancelScheduledWork(workId);
        trace.exit("cancelImportFile");
        return result;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getPVUTableImportInProgress()
     */
    public String getPVUTableImportInProgress() throws ServiceException {
        trace.entry("getPVUTableImportInProgress");
        // The in-progress work is looked up by a class name given as a string literal. A rename or
        // move of the work class is not caught by the compiler here.
        String id = workScheduler
                .getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.ImportPVUTableWork");
        trace.exit("getPVUTableImportInProgress");
        return id;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getSoftwareCatalogImportInProgress()
     */
    public String getSoftwareCatalogImportInProgress() throws ServiceException {
        trace.entry("getSoftwareableImportInProgress");
        // As above, the work is looked up by a class name given as a string.
        String id = workScheduler
                .getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.ImportSoftwareCatalogWork");
        trace.exit("getSoftwareableImportInProgress");
        return id;
    }

    /**
     * 
     * Retrieves the status of the work
     * 
     * @param workId id of the work to be queried for the status
     * 
     * @return the status of the work
     * 
     * @throws ServiceException if the system cannot retrieve the status of the
     *             work
     * 
     */
    public WorkStatusBean getWorkStatus(final String workId)
            throws ServiceException {
        trace.entry("getWorkStatus");
        // A new bean is filled field by field from the scheduler's status, so the scheduler's own
        // StatusBean is never handed to callers.
        final WorkStatusBean result = new WorkStatusBean();
        try {
            final WorkScheduler.StatusBean status = workScheduler.getWorkStatus(workId);
            result.setProgress(status.getProgress());
            result.setStatusCode(status.getStatusMessageCode());
            result.setStatusCodeParams(status.getStatusMessageParams());
            // The scheduler's status value is translated to the front-end work status through
            // ServiceUtility rather than passed through.
            result.setWorkStatus(ServiceUtility.getWorkStatusMapping(status
                    .getStatus()));
        } catch (final SlmException e) {
            trace.jerror("getWorkStatus", e);
            // Scheduler failures reach callers only as ServiceException. The trace records the
            // original exception before conversion.
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getWorkStatus");
        return result;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getDiscoveryScanImportInProgress()
     */
    public String getDiscoveryScanImportInProgress() throws ServiceException {
        trace.entry("getDiscoveryScanImportInProgress");
        // As above, the work is looked up by a class name given as a string.
        String workId = workScheduler
                .getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.ImportDiscoveryScanWork");
        trace.exit("getDiscoveryScanImportInProgress");
        return workId;
    }

    /**
     * 
     * Retrieves the status of the "import file" work
     * 
     * @param workId id of the "import file" work
     * 
     * @param customerOid Object id of customer on which behalf the work was
     *            executed
     * 
     * @return the status of the work
     * 
     * @throws ServiceException if the system cannot retrieve the status of the
     *             work
     */
    @Deprecated
    public WorkStatusBean getImportFileStatus(final String workId,
            final long customerOid) throws ServiceException {
        trace.entry("getImportFileStatus");
        // Does the same copying and mapping as getWorkStatus, so the two must be changed together
        // while both exist.
        final WorkStatusBean result = new WorkStatusBean();
        try {
            final WorkScheduler.StatusBean status = workScheduler.getWorkStatus(workId);
            result.setProgress(status.getProgress());
            result.setStatusCode(status.getStatusMessageCode());
            result.setStatusCodeParams(status.getStatusMessageParams());
            result.setWorkStatus(ServiceUtility.getWorkStatusMapping(status
                    .getStatus()));
        } catch (final SlmException e) {
            trace.jerror("getImportFileStatus", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getImportFileStatus");
        return result;
    }

    /**
     * 
     * Schedules work to import Processor Value Unit table to the
     * system and waits until it finishes.
     * 
     * @param path path to the file with Processor Value Unit table
     * 
     * @param customerOid Object id of customer on which behalf the work should
     *            be executed
     * 
     * @return id of the work started by the method
     * 
     * @throws ServiceException if the system cannot start the work
     * 
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importPVUTable(java.lang.String, long)
     */
    public String importPVUTable(final String path, final long customerOid)
            throws ServiceException {
        trace.entry("importPVUTable(String path, long customerOid)");

        String workId = null;
        final ImportPVUTableWork work = new ImportPVUTableWork();
        work.setPath(path);

        try {
            // The work is scheduled first, and its id alone is then waited on.
            workId = workScheduler.scheduleWork(work, customerOid);
            Collection<String> ids = new ArrayList<String>();
            ids.add(workId);
            // Blocks the calling thread until the work finishes. Integer.MAX_VALUE is the longest
            // wait the int parameter allows, so this method is synchronous, unlike the catalog
            // imports.
            workScheduler.waitForAll(ids, Integer.MAX_VALUE);
        } catch (final SlmException e) {
            trace.jerror("importPVUTable(String path, long customerOid)", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importPVUTable(String path, long customerOid)");
        return workId;
    }

    /**
     * 
     * Schedules work to import Processor Value Unit table to the
     * system and waits until it finishes.
     * 
     * @param file - content of the compressed file with XML containing
     *            Processor Value Unit table
     * 
     * @param customerOid Object id of customer on which behalf the work should
     *            be executed
     * 
     * @return id of the work that has been started
     * 
     * @throws ServiceException if the system cannot start the work
     * 
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importPVUTable(byte[], long)
     */
    public String importPVUTable(final byte[] file, final long customerOid)
            throws ServiceException {
        trace.entry("importPVUTable(byte[] compressedFile, long customerOid)");

        String workId = null;
        final ImportPVUTableWork work = new ImportPVUTableWork();
        // The PVU work is given compressed content here instead of a path. Each work object gets
        // only one source.
        work.setCompressedFile(file);

        try {
            workId = workScheduler.scheduleWork(work, customerOid);
            Collection<String> ids = new ArrayList<String>();
            ids.add(workId);
            // Same wait as the path variant. The id is returned only after the wait ends.
            workScheduler.waitForAll(ids, Integer.MAX_VALUE);
        } catch (final SlmException e) {
            trace.jerror("importPVUTable(byte[] compressedFile, long customerOid)", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importPVUTable(byte[] compressedFile, long customerOid)");

        return workId;
    }

    /**
     * 
     * Schedules work to import Processor Value Unit table from
     * default location to the system and waits until it finishes. The
     * location is retrieved with GetPVUAndCatalogWebsiteAction.
     * 
     * @param customerOid Object id of customer on which behalf the work should
     *            be executed
     * 
     * @return id of the work that has been started
     * 
     * @throws ServiceException if the system cannot start the work
     * 
     */
    public String importPVUTableFromDefaultLocation(final long customerOid)
            throws ServiceException {
        trace.entry("importPVUTableFromDefaultLocation");

        String workId = null;

        try {
            // The address is looked up before the work is built, so a failed lookup throws before
            // anything is scheduled.
            final GetPVUAndCatalogWebsiteAction actionAddress = new GetPVUAndCatalogWebsiteAction(GetPVUAndCatalogWebsiteAction.ExternalFileType.PVU_TABLE);
            // Runs without a transaction, unlike the location lookup in
            // importTierTableFromDefaultLocation, which uses execute().
            actionAddress.executeNoTransaction();
            String address = actionAddress.getWebsite();

            final ImportFileWork work = new ImportPVUTableWork();
            work.setAddress(address);
            workId = workScheduler.scheduleWork(work, customerOid);
            Collection<String> ids = new ArrayList<String>();
            ids.add(workId);
            workScheduler.waitForAll(ids, Integer.MAX_VALUE);
        } catch (final SlmException e) {
            trace.jerror("importPVUTableFromDefaultLocation", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importPVUTableFromDefaultLocation");
        return workId;
    }

    /**
     * @see IImportExportService#importSoftwareCatalog(String, long, boolean, boolean)
     */
    public String importSoftwareCatalog(String address, long customerOid,
            boolean forceImportCatalogWithOtherSource, boolean forceImportCatalogWithSameVersion)
            throws ServiceException {

        trace.entry("importSoftwareCatalog");
        
        ImportSoftwareCatalogWork work = new ImportSoftwareCatalogWork();
        work.setPath(address);
        // Note the crossed names: forceImportCatalogWithSameVersion drives setForceDate and
        // forceImportCatalogWithOtherSource drives setForceSource.
        work.setForceDate(forceImportCatalogWithSameVersion);
        work.setForceSource(forceImportCatalogWithOtherSource);
        String workId = null;
        
        try {
            // Returns as soon as the work is scheduled, with no wait, so callers follow progress
            // through getWorkStatus using the returned id.
            workId = workScheduler.scheduleWork(work, customerOid);
        } catch (final SlmException e) {
            trace.jerror("importSoftwareCatalog", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importSoftwareCatalog");
        return workId;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importSoftwareCatalog(byte[], long, boolean, boolean)
     */
    public String importSoftwareCatalog(final byte[] compressedFile,
            final long customerOid, boolean forceImportCatalogWithOtherSource,
            boolean forceImportCatalogWithSameVersion) throws ServiceException {
        trace.entry("importSoftwareCatalog");
        String workId = null;

        final ImportSoftwareCatalogWork work = new ImportSoftwareCatalogWork();
        // Same flag mapping as the address variant.
        work.setCompressedFile(compressedFile);
        work.setForceDate(forceImportCatalogWithSameVersion);
        work.setForceSource(forceImportCatalogWithOtherSource);

        try {
            workId = workScheduler.scheduleWork(work, customerOid);
        } catch (final SlmException e) {
            trace.jerror("importSoftwareCatalog", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importSoftwareCatalog");
        return workId;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importSoftwareCatalogFromDefaultLocation(long, boolean)
     */
    public String importSoftwareCatalogFromDefaultLocation(
            final long customerOid, boolean forceImportCatalogWithOtherSource)
            throws ServiceException {
        trace.entry("importSoftwareCatalogFromDefaultLocation");
        String workId = null;

        try {
            final ImportSoftwareCatalogWork work = new ImportSoftwareCatalogWork();
            // The work is told to use the default catalog. No address or file is set on it.
            work.setDefaultCatalog(true);
            work.setForceSource(forceImportCatalogWithOtherSource);
            // Force-by-date is set off here, so this entry point does not force re-import of a
            // catalog with the same version.
            work.setForceDate(false);
            workId = workScheduler.scheduleWork(work, customerOid);
        } catch (final SlmException e) {
            trace.jerror("importSoftwareCatalogFromDefaultLocation", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importSoftwareCatalogFromDefaultLocation");
        return workId;
    }

    /**
     * Schedules import of the Discovery Scan results.
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importDiscoveryScan(byte[], long)
     */
    public String importDiscoveryScan(final byte[] compressedXml,
            final long customerOid) throws ServiceException {
        trace.entry("importDiscoveryScan");

        String workId = null;
        final ImportDiscoveryScanWork work = new ImportDiscoveryScanWork();
        work.setCompressedXML(compressedXml);
        // The customer id is set on the work itself as well as being passed to the scheduler.
        work.setCustomerId(customerOid);

        try {
            workId = workScheduler.scheduleWork(work, customerOid);
        } catch (final SlmException e) {
            trace.jerror("importDiscoveryScan", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importDiscoveryScan");
        return workId;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getWebsiteWithPVUTable()
     */
    public String getWebsiteWithPVUTable() throws ServiceException {
        trace.entry("getWebsiteWithPVUTable");
        // Read straight from a system property, not through GetPVUAndCatalogWebsiteAction as the
        // default-location import does.
        String address = SlmSystem.getInstance().getProperty("websiteWithPVUs");
        trace.exit("getWebsiteWithPVUTable");

        return address;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getCurrentCatalogVersion()
     */
    public CatalogVersionBean getCurrentCatalogVersion()
            throws ServiceException {
        trace.entry("getCurrentCatalogVersion()");
        GetCatalogVersionAction action = new GetCatalogVersionAction();
        CatalogVersionBean bean = new CatalogVersionBean();
        try {
            action.execute();
            // The catalog version is reported as a last-modification date together with the
            // database instance it belongs to.
            bean.setLastModificationDate(action.getCatalogVersion());
            bean.setDatabaseInstanceId(action.getDatabaseInstanceId());
            bean.setDatabaseInstanceName(action.getDatabaseInstanceName());
        } catch (SlmException e) {
            trace.jerror("getCurrentCatalogVersion()", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getCurrentCatalogVersion()");

        return bean;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getCurrentPVUVersion()
     */
    public String getCurrentPVUVersion() throws ServiceException {
        trace.entry("getCurrentPVUVersion()");
        GetControlValueAction action = new GetControlValueAction();
        // The PVU version is read as a control value under this key, and the raw string is
        // returned without parsing.
        action.setName("VUT_VERSION");
        String version = null;

        try {
            action.execute();
            version = action.getValue();
        } catch (SlmException e) {
            trace.jerror("getCurrentPVUVersion()", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getCurrentPVUVersion()");

        return version;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importTierTable(byte[], long)
     */
    public void importTierTable(byte[] xmlContent, long customerOid)
            throws ServiceException {
        trace.entry("importTierTable");
        ImportTierTableAction action = new ImportTierTableAction();
        action.setXmlContent(xmlContent);

        try {
            // Tier tables are imported by running the action directly rather than through
            // WorkScheduler, so there is no work id to poll and the call ends when the action
            // ends.
            action.execute();
        } catch (SlmException e) {
            trace.jerror("importTierTable", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importTierTable");
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getCurrentTierTableVersion()
     */
    public Date getCurrentTierTableVersion() throws ServiceException {
        trace.entry("getCurrentTierTableVersion");
        GetTierTableVersionAction action = new GetTierTableVersionAction();
        Date version = null;

        try {
            action.execute();
            version = action.getTierTableVersion();
        } catch (SlmException e) {
            trace.jerror("getCurrentTierTableVersion", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getCurrentTierTableVersion");
        return version;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importTierTable(String, long)
     */
    public void importTierTable(String filePath, long customerOid)
            throws ServiceException {
        trace.entry("importTierTable");
        ImportTierTableAction action = new ImportTierTableAction();
        action.setFilePath(filePath);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("importTierTable", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importTierTable");
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#importTierTableFromDefaultLocation(long)
     */
    public void importTierTableFromDefaultLocation(long customerId)
            throws ServiceException {
        trace.entry("importTierTableFromDefaultLocation");

        try {
            GetPVUAndCatalogWebsiteAction getLocationAction =
                    new GetPVUAndCatalogWebsiteAction(GetPVUAndCatalogWebsiteAction.ExternalFileType.TIER_TABLE);
            // This is the same location lookup as the PVU default import, but for the tier table
            // and with execute() rather than executeNoTransaction().
            getLocationAction.execute();

            ImportTierTableAction importAction = new ImportTierTableAction();
            // The import starts only after the website lookup succeeded. A failure in either step
            // reaches the caller as one ServiceException.
            importAction.setWebsite(getLocationAction.getWebsite());

            importAction.execute();
        } catch (SlmException e) {
            trace.jerror("importTierTableFromDefaultLocation", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importTierTableFromDefaultLocation");
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IImportExportService#getWebsiteWithTierTable()
     */
    public String getWebsiteWithTierTable() throws ServiceException {
        trace.entry("getWebsiteWithTierTable");
        // Like getWebsiteWithPVUTable, this is read straight from a system property.
        String address =
                SlmSystem.getInstance().getProperty("websiteWithTierTable");
        trace.exit("getWebsiteWithTierTable");
        return address;
    }

    /**
     * Schedules import of a compressed Stdas scan result and returns the bean built from the file,
     * with the work id added. It does not wait for the work to finish.
     */
    public StdasScanBean importStdasScanResult(final byte[] compressedFile,
            final long customerOid) throws ServiceException {
        trace.entry("importStdasScanResult");
        try {

            String workId = null;
            final ImportStdasScanResultWork work =
                    new ImportStdasScanResultWork();

            // The bean comes from setCompressedFile, so it exists before scheduling. If scheduling
            // throws, it is never returned.
            final StdasScanBean stdasScanBean =
                    work.setCompressedFile(compressedFile);

            workId = workScheduler.scheduleWork(work, customerOid);
            // The work id exists only once scheduling succeeds, so it is added to the bean last.
            stdasScanBean.setWorkId(workId);
            // Exit is traced inside the try, so it is written only on success. The failure path
            // traces the error instead.
            trace.exit("importStdasScanResult");
            return stdasScanBean;
        } catch (final SlmException e) {
            trace.jerror("importStdasScanResult", e);
            throw ServiceUtility.convertSlmException(e);
        }
    }
}
