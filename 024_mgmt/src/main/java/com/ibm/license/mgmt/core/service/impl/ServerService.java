/*
 * Implements the server operations of IServerService by turning each call into either a configured
 * action or a scheduled piece of work, and by translating failures. Short operations build an
 * action object, set its inputs through setters, call execute (or executeNoTransaction for the
 * password change) and then read the result from a getter. Data export, data import and every
 * database purge instead wrap their inputs in a work object and hand it to the WorkScheduler
 * singleton, returning a work id at once. The caller later passes that id to getExportedData or
 * getDataImportSummary to collect the result. Every SlmException is converted by
 * ServiceUtility.convertSlmException into a ServiceException, and one static trace feeder shared
 * by all instances records the entry and exit of each method.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.ConvertCertificateAction;
import com.ibm.license.mgmt.core.actions.GetMaxSelectedRowsCountAction;
import com.ibm.license.mgmt.core.actions.aggregation.CheckAggregationAbnormalitiesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetMappingRuleAction;
import com.ibm.license.mgmt.core.actions.bundle.SetMappingRuleAction;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.data.DataExportAction;
import com.ibm.license.mgmt.core.actions.data.DataImportAction;
import com.ibm.license.mgmt.core.actions.database.PurgeDatabaseAction;
import com.ibm.license.mgmt.core.actions.server.ChangeDBPasswordAction;
import com.ibm.license.mgmt.core.actions.server.CheckTimeAlignmentAction;
import com.ibm.license.mgmt.core.actions.server.GetServerConfAction;
import com.ibm.license.mgmt.core.actions.server.LogReloadAction;
import com.ibm.license.mgmt.core.actions.server.ServerInfoAction;
import com.ibm.license.mgmt.core.actions.server.SetServerConfAction;
import com.ibm.license.mgmt.core.actions.server.StatusInfoAction;
import com.ibm.license.mgmt.core.actions.vut.GetVUTVersionAction;
import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.core.scheduler.works.AbstractWork;
import com.ibm.license.mgmt.core.scheduler.works.DataExportWork;
import com.ibm.license.mgmt.core.scheduler.works.DataImportWork;
import com.ibm.license.mgmt.core.scheduler.works.PurgeDatabaseWork;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SlmMessageBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.TimeAlignmentBean;

import java.util.Date;

/**
 * <code>ServerService</code> implement operations on the Server: import/export
 * data, purge database, setDatabasePassword, logReload.
 * 
 */
public class ServerService implements IServerService {

    /**
     * Constructs a new <code>ServerService</code>.
     * 
     */
    public ServerService() {
        super();
    }

    /**
     * <code>COPYRIGHT</code> is the copyright for this class.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + //$NON-NLS-1$
            "All rights reserved."; //$NON-NLS-1$

    /**
     * <code>trace</code> is the help variable, managing the Trace for this
     * class
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ServerService.class);

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#convertCertificate
     * (byte[], java.lang.String, java.lang.String, java.lang.String,
     * boolean)
     */
    public byte[] convertCertificate(byte[] p12Cert, String password,
            String newPassword, String alias, boolean overwrite)
            throws ServiceException {
        trace.entry("convertCertificate"); //$NON-NLS-1$

        ConvertCertificateAction action = null;
        
        // The password, the new password, the alias and the overwrite flag go to the constructor,
        // while the certificate bytes go through a setter; both must be in place before execute
        // runs.
        action = new ConvertCertificateAction(password, newPassword, alias, overwrite);
        action.setp12sToConvert(p12Cert);

        try {
            action.execute();
        } 
        catch (SlmException e) {
            // On failure the SlmException is rethrown as a ServiceException, so the exit trace
            // below is skipped and no bytes are returned.
            throw ServiceUtility.convertSlmException(e);
        }
        
        // Read only after a successful execute; these are the converted keystore bytes handed back
        // to the caller.
        byte[] newfile = action.getConverted();
        
        trace.exit("convertCertificate"); //$NON-NLS-1$
        
        return newfile;
    }

    /**
     * ask to the Scheduler to execute the <code>work</code> and return the
     * workId
     * 
     * @param work
     *            work to execute
     * @return workId
     */
    private String scheduleWork(AbstractWork work) throws ServiceException {

        // Shared by dataExport, dataImport and the private purgeDatabase, so all background work
        // goes through the same scheduler call and the same error conversion.
        trace.entry("scheduleWork"); //$NON-NLS-1$

        WorkScheduler scheduler = null;
        String workId = null;

        scheduler = WorkScheduler.getInstance();
        try {
            // The scheduler returns the id under which the work is tracked. The second argument is
            // fixed at 1 for every work scheduled from this class.
            workId = scheduler.scheduleWork(work, 1);
        } catch (SlmException se) {
            // The error is traced with jerror, which takes the method name, before it is
            // converted.
            trace.jerror("scheduleWork", se); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(se);
        }

        trace.exit("scheduleWork"); //$NON-NLS-1$
        return workId;

    }// end scheduleWork

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#dataExport(int,
     * java.lang.String)
     */
    public String dataExport(int datatype, String customerName)
            throws ServiceException {
        trace.entry("dataExport"); //$NON-NLS-1$

        // Create DataExportWork
        DataExportWork work = new DataExportWork();
        // The datatype int chooses the entity to export and is passed to the work unchanged, with
        // no range check here.
        work.setEntity(datatype);
        work.setCustomerName(customerName);
        
        // return the workId
        String workId = this.scheduleWork(work);

        trace.exit("dataExport"); //$NON-NLS-1$
        return workId;

    }// end dataExport

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#getExportedData
     * (java.lang.String)
     */
    public byte[] getExportedData(String workId) throws ServiceException {
        trace.entry("getExportedData"); //$NON-NLS-1$

        byte[] exportedData = null;
        WorkScheduler scheduler = null;

        // get the result from the scheduler
        scheduler = WorkScheduler.getInstance();
        try {
            // The scheduler hands back the result as an Object. The cast means workId must come
            // from dataExport: the result of a different kind of work, such as an import summary
            // array, would raise ClassCastException here. A null result passes the cast and is
            // returned as null.
            exportedData = (byte[]) scheduler.getWorkResult(workId);
        } 
        catch (SlmException se) {
            trace.jerror("getExportedData", se); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(se);
        }

        trace.exit("getExportedData"); //$NON-NLS-1$
        return exportedData;

    }// end getExportedData

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#dataImport(byte
     * [], java.lang.String)
     */
    public String dataImport(byte[] zipData, String customerName) throws ServiceException {
        trace.entry("dataImport"); //$NON-NLS-1$

        // Create DataImportWork
        DataImportWork work = new DataImportWork();
        // The zip bytes are handed to the work as given; no parsing or validation happens in this
        // method.
        work.setImportData(zipData);
        work.setCustomerName(customerName);
        
        // return the workId
        String workId = this.scheduleWork(work);

        trace.exit("dataImport"); //$NON-NLS-1$
        return workId;

    }// end dataImport

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.srvfrontend.service.IServerService#
     * getDataImportSummary(java.lang.String)
     */
    public OperationStatusBean[] getDataImportSummary(String workId)
            throws ServiceException {
        trace.entry("getDataImportSummary"); //$NON-NLS-1$

        OperationStatusBean[] importSummary = null;
        WorkScheduler scheduler = null;

        // get the result from the scheduler
        scheduler = WorkScheduler.getInstance();
        try {
            // Follows the same pattern as getExportedData, except that the id must belong to a
            // dataImport work whose result is an OperationStatusBean array, or the cast fails.
            importSummary = (OperationStatusBean[]) scheduler
                    .getWorkResult(workId);
        } 
        catch (SlmException se) {
            trace.jerror("getDataImportSummary", se); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(se);
        }

        trace.exit("getDataImportSummary"); //$NON-NLS-1$
        return importSummary;

    }// end getDataImportSummary

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.srvfrontend.service.IServerService#info()
     */
    public ServerInfoStatusBean info() throws ServiceException {

        trace.entry("info"); //$NON-NLS-1$
        ServerInfoStatusBean info = null;

        ServerInfoAction action = new ServerInfoAction();
        try {
            action.execute();
            // The bean is read only after execute succeeds; if execute throws, the converted
            // exception is thrown and info is never returned.
            info = action.getServerInfo();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("info"); //$NON-NLS-1$
        return info;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.srvfrontend.service.IServerService#logReload()
     */
    public void logReload() throws ServiceException {
        trace.entry("logReload"); //$NON-NLS-1$

        LogReloadAction action = new LogReloadAction();
        try {
            // No result is read here; success is signalled only by returning without an exception.
            action.execute();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("logReload"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#purgeDatabase(int,
     * boolean, java.lang.String)
     */
    public String purgeDatabase(int datatype, boolean updateCopiesFlag,
            String customerName) throws ServiceException {
        trace.entry("purgeDatabase"); //$NON-NLS-1$

        // The public purge overloads differ only in which PurgeDatabaseAction constructor they
        // call. The action takes customerName second and updateCopiesFlag last, which is not the
        // order of the public signature.
        String workId = this.purgeDatabase(new PurgeDatabaseAction(datatype, 
                customerName, updateCopiesFlag));

        trace.exit("purgeDatabase"); //$NON-NLS-1$
        return workId;

    }// end purgeDatabase

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#purgeDatabase(int,
     * int, boolean, java.lang.String)
     */
    public String purgeDatabase(int datatype, int numMonth,
            boolean updateCopiesFlag, String customerName) throws ServiceException {
        trace.entry("purgeDatabase"); //$NON-NLS-1$

        // numMonth is passed between customerName and updateCopiesFlag; how it bounds the purge is
        // decided inside the action.
        String workId = this.purgeDatabase(new PurgeDatabaseAction(datatype, 
                customerName, numMonth, updateCopiesFlag));

        trace.exit("purgeDatabase"); //$NON-NLS-1$
        return workId;

    }// end purgeDatabase

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#purgeDatabase(int,
     * java.util.Date, boolean, java.lang.String)
     */
    public String purgeDatabase(int datatype, Date date,
            boolean updateCopiesFlag, String customerName) throws ServiceException {
        trace.entry("purgeDatabase"); //$NON-NLS-1$

        // Same as the month variant, but the bound is a Date, which is passed on without a null
        // check.
        String workId = this.purgeDatabase(new PurgeDatabaseAction(datatype, 
                customerName, date, updateCopiesFlag));

        trace.exit("purgeDatabase"); //$NON-NLS-1$
        return workId;

    }// end purgeDatabase

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#purgeDatabase(java.lang.String,
     * java.lang.String, java.lang.Long, java.lang.String)
     */
    public String purgeDatabase(String APIPersonCode, String machineCategory,
            Long HWMgdCapAPId, String customerName) throws ServiceException {
        trace.entry("purgeDatabase"); //$NON-NLS-1$

        // This overload selects what to purge by the person code, the machine category and the
        // Long id instead of by a data type; no argument is checked here.
        String workId = this.purgeDatabase(new PurgeDatabaseAction(
                APIPersonCode, machineCategory, HWMgdCapAPId, customerName));

        trace.exit("purgeDatabase"); //$NON-NLS-1$
        return workId;

    }// end purgeDatabase

    /**
     * <code>purgeDatabase</code> ask to the Scheduler to execute a
     * PurgeDatabaseWork with the <code>action</code> and return the workId
     * 
     * @param action
     *            PurgeDatabaseAction
     * @return String workId
     * @throws ServiceException
     *             wrapping a com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    private String purgeDatabase(PurgeDatabaseAction action)
            throws ServiceException {
        trace.entry("purgeDatabase"); //$NON-NLS-1$

        // The action is not executed here. It is wrapped in a PurgeDatabaseWork so that it runs
        // under the scheduler, and the caller gets back only the work id. These entry and exit
        // traces nest inside those of the public overload.
        String workId = this.scheduleWork(new PurgeDatabaseWork(action));

        trace.exit("purgeDatabase"); //$NON-NLS-1$
        return workId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#retrieveLogs(
     * boolean, boolean, boolean, boolean, boolean)
     */
    public byte[] retrieveLogs(boolean traces, boolean messages, boolean conf,
            boolean events, boolean was) throws ServiceException {

        trace.entry("retrieveLogs"); //$NON-NLS-1$

        StatusInfoAction action = null;
        try {
            action = new StatusInfoAction();
            // All five extraction flags are set from the arguments before execute, so the content
            // of the returned archive depends only on what the caller asked for.
            action.setExtractConfiguration(conf);
            action.setExtractEvents(events);
            action.setExtractMessages(messages);
            action.setExtractTraces(traces);
            action.setExtractWAS(was);

            action.execute();

            // The exit trace is written inside the try just before the getter, so a converted
            // failure never produces an exit trace.
            trace.exit("retrieveLogs"); //$NON-NLS-1$
            return action.getLogsAsByteArray();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }// end retrieveLogs

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#getServerConf(
     * java.lang.String)
     */
    public ServerParameterBean[] getServerConf(String keyName)
            throws ServiceException {
        trace.entry("getServerConf");

        GetServerConfAction getServerConfAction;
        ServerParameterBean[] res = null;

        try {
            getServerConfAction = new GetServerConfAction();
            // keyName is the only input; the action returns its parameters as an array of beans,
            // which is passed back unchanged.
            getServerConfAction.setKeyName(keyName);

            getServerConfAction.execute();
            res = getServerConfAction.getServerParametersList();

            trace.exit("getServerConf");
            return res;
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#setServerConf(
     * java.lang.String, java.lang.String)
     */
    public void setServerConf(String keyName, String keyValue)
            throws ServiceException {
        trace.entry("setServerConf");
        try {
            SetServerConfAction setServerConfAction = new SetServerConfAction();
            setServerConfAction.setKeyName(keyName);
            setServerConfAction.setKeyValue(keyValue);
            // The two-argument form always passes false, so it behaves exactly like the
            // three-argument form called with updateCacheData set to false.
            setServerConfAction.setUpdateCacheData(false);

            setServerConfAction.execute();
        } 
        catch (SlmException e) {
            trace.jerror("setServerConf", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("setServerConf");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#setServerConf(
     * java.lang.String, java.lang.String, boolean)
     */
    public void setServerConf(String keyName, String keyValue,
            boolean updateCacheData) throws ServiceException {
        trace.entry("setServerConf");
        try {
            SetServerConfAction setServerConfAction = new SetServerConfAction();
            setServerConfAction.setKeyName(keyName);
            setServerConfAction.setKeyValue(keyValue);
            // Here the caller decides whether the action also refreshes cached data.
            setServerConfAction.setUpdateCacheData(updateCacheData);

            setServerConfAction.execute();
        } 
        catch (SlmException e) {
            trace.jerror("setServerConf", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("setServerConf");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#exportConfMapping
     * (long, java.lang.String, boolean)
     */
    public byte[] exportConfMapping(long ID, String customerName, boolean deleteFlag)
            throws ServiceException {
        trace.entry("exportConfMapping");

        DataExportAction action = null;
        // Exports one bundle entity by ID synchronously through DataExportAction, unlike
        // dataExport, which schedules work and returns an id.
        action = new DataExportAction();

        action.setCustomerName(customerName);
        // deleteFlag travels with the ID into the action; what it changes is decided by the
        // action.
        action.setBundleEntity(ID, deleteFlag);

        try {
            action.execute();

            trace.exit("exportConfMapping");
            // Returns the action's exported XML bytes directly rather than a work id.
            return action.getExportedXML();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#importConfMapping
     * (byte[], java.lang.String, boolean)
     */
    public void importConfMapping(byte[] zipFile, String customerName,
            boolean usepartNLSlevelIfAny) throws ServiceException {

        trace.entry("importConfMapping");
        DataImportAction action = null;

        action = new DataImportAction();
        // The archive bytes become the action's input stream, and usepartNLSlevelIfAny is passed
        // to setUseExtId as it stands.
        action.setInputByteStream(zipFile);
        action.setUseExtId(usepartNLSlevelIfAny);
        // The customer name on the action is the value the caller passes.
        action.setCustomerName(customerName);
        // Sets the action's one-file-only option, and the import runs synchronously, in contrast
        // with dataImport, which schedules a DataImportWork.
        action.setAllowOneFileOnly(true);

        try {
            action.execute();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("importConfMapping");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#setDatabasePassword
     * (java.lang.String, java.lang.String)
     */
    public void setDatabasePassword(String modifyToken, String newPassword)
            throws ServiceException {

        trace.entry("setDatabasePassword");

        // check if the modifyToken contains a username and a password
        // in the form username\npassword
        String username = null, password = null;
        if (modifyToken != null) {
            // Example: "dbuser\npw1" splits into [dbuser, pw1], giving username dbuser and
            // password pw1; a third or later line is ignored.
            String[] tokens = modifyToken.split("\n"); //$NON-NLS-1$
            // With no newline, or with only a trailing one such as "dbuser\n" (split drops
            // trailing empty strings), there is a single token and both values stay null, as they
            // do for a null token.
            if (tokens.length > 1) {
                username = tokens[0];
                password = tokens[1];

            }
        }

        ChangeDBPasswordAction action = new ChangeDBPasswordAction();
        action.setUserName(username);
        action.setUserPassword(password);
        action.setNewPassword(newPassword);

        try {
            // Both password overloads run the action through executeNoTransaction rather than
            // execute.
            action.executeNoTransaction();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("setDatabasePassword");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#setDatabasePassword
     * (java.lang.String, java.lang.String, java.lang.String)
     */
    public void setDatabasePassword(String userId, String password,
            String newPassword) throws ServiceException {

        trace.entry("setDatabasePassword");

        // Uses the same action as the token form, but with the user id and password given
        // directly, so no splitting is needed.
        ChangeDBPasswordAction action = new ChangeDBPasswordAction();
        action.setUserName(userId);
        action.setUserPassword(password);
        action.setNewPassword(newPassword);

        try {
            action.executeNoTransaction();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("setDatabasePassword");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#setMappingRule
     * (java.lang.String, boolean, java.lang.String)
     */
    public void setMappingRule(String ruleName, boolean enabled,
            String organizationName) throws ServiceException {
        trace.entry("setMappingRule");

        SetMappingRuleAction setMappingRuleAction = new SetMappingRuleAction();
        // The rule name, the enabled state and the organization are the only inputs; nothing is
        // returned, so success means only that no exception was thrown.
        setMappingRuleAction.setRuleName(ruleName);
        setMappingRuleAction.setEnabled(enabled);
        setMappingRuleAction.setOrganizationName(organizationName);

        try {
            setMappingRuleAction.execute();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("setMappingRule");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#getMappingRuleStatus
     * (java.lang.String, java.lang.String)
     */
    public MappingRuleBean getMappingRuleStatus(String ruleName,
            String organizationName) throws ServiceException {

        trace.entry("getMappingRuleStatus");

        GetMappingRuleAction getMappingRuleAction = new GetMappingRuleAction();
        getMappingRuleAction.setOrganizationName(organizationName);
        getMappingRuleAction.setRuleName(ruleName);

        try {
            getMappingRuleAction.execute();

            trace.exit("getMappingRuleStatus");
            // The bean is read inside the try after execute, so a failure never returns a result.
            return getMappingRuleAction.getMappingRuleBean();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#getMaxAllowedSelectedRowsCount
     * ()
     */
    public int getMaxAllowedSelectedRowsCount() throws ServiceException {

        trace.entry("getMaxAllowedSelectedRowsCount");

        GetMaxSelectedRowsCountAction action = new GetMaxSelectedRowsCountAction();
        
        try {
            action.execute();
        } 
        catch (SlmException ex) {
            trace.jerror("getMaxAllowedSelectedRowsCount", ex);
            throw ServiceUtility.convertSlmException(ex);
        }

        trace.exit("getMaxAllowedSelectedRowsCount");
        // The count is read after the try, and so only once execute has succeeded.
        return action.getMaxSelectedRowsCount();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#getPVUTableVersion
     * ()
     */
    @Override
    public Date getPVUTableVersion() throws ServiceException {
        this.trace.entry("getPVUTableVersion"); //$NON-NLS-1$

        // Execute the action
        GetVUTVersionAction getVUTVAction = new GetVUTVersionAction();

        Date pvuTableVersion = null;
        try {
            // Works like the other version getters: execute first, then read the Date the action
            // reports.
            getVUTVAction.execute();
            pvuTableVersion = getVUTVAction.getVUTVersion();
        } 
        catch (SlmException ex) {
            // Only a fixed jdata message is traced, not the exception itself, before conversion.
            this.trace.jdata("getPVUTableVersion", //$NON-NLS-1$
                    "Error while executing action"); //$NON-NLS-1$ 
            throw ServiceUtility.convertSlmException(ex);
        }

        this.trace.exit("getPVUTableVersion"); //$NON-NLS-1$
        return pvuTableVersion;
    }// end getPVUTableVersion

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.IServerService#getSWCatalogVersion
     * ()
     */
    @Override
    public Date getSWCatalogVersion() throws ServiceException {
        this.trace.entry("getSWCatalogVersion");

        // Execute the action
        GetCatalogVersionAction getCatalogVAction = new GetCatalogVersionAction();

        Date catalogVersion = null;
        try {
            // Follows the same pattern as getPVUTableVersion, using the catalog version action.
            getCatalogVAction.execute();
            catalogVersion = getCatalogVAction.getCatalogVersion();
        } 
        catch (SlmException ex) {
            this.trace.jdata("getSWCatalogVersion", //$NON-NLS-1$
                    "Error while executing action"); //$NON-NLS-1$ 
            throw ServiceUtility.convertSlmException(ex);
        }

        this.trace.exit("getSWCatalogVersion"); //$NON-NLS-1$
        return catalogVersion;
    }// end getSWCatalogVersion
    
    public int getMaxPdfRows() throws ServiceException {
    	int maxRows;
    	
    	trace.entry("getMaxPdfRows"); //$NON-NLS-1$
    	
    	// Reads the maxPdfRows property from the SlmSystem singleton instead of running an action.
    	String maxR = SlmSystem.getInstance().getProperty("maxPdfRows");
    
    	if(maxR==null){
    		trace.jdata("getMaxPdfRows", "Error: maxPdfRows configuration parameter not initialized."); //$NON-NLS-1$
    		// A missing property is reported as a ServiceException built directly from a message
    		// code with null arguments, not through convertSlmException.
    		throw new ServiceException("CODDB3013E", null);
    	}
    	
    	// A value of "500" returns 500. Text that is not a decimal integer makes Integer.parseInt
    	// throw NumberFormatException, which is unchecked and leaves without the exit trace.
    	maxRows = Integer.parseInt(maxR);

        trace.exit("getMaxPdfRows"); //$NON-NLS-1$
        return maxRows;
    }
    
    public boolean isHSId(long entityID) throws ServiceException {
        
        trace.entry("isHSId"); //$NON-NLS-1$

        // The result is the SlmSystem singleton's isHSId flag.
        boolean isHSId = SlmSystem.getInstance().isHSId();

        trace.exit("isHSId"); //$NON-NLS-1$

        return isHSId;
    }
    
    public String getSwKBToolURL() throws ServiceException {
           
        trace.entry("getSwKBToolURL");

        GetServerConfAction getServerConfAction;
        ServerParameterBean[] res = null;

        try {
            getServerConfAction = new GetServerConfAction();
            // Uses the same action as getServerConf, with the key fixed to SwKBToolURL.
            getServerConfAction.setKeyName("SwKBToolURL");

            getServerConfAction.execute();
            res = getServerConfAction.getServerParametersList();

            trace.exit("getSwKBToolURL");
            // Returns the value of the first bean in the result array only.
            return res[0].getValue();
        } 
        catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.srvfrontend.service.IServerService#
     * checkAggregationAbnormalities()
     */
        public SlmMessageBean checkAggregationAbnormalities()
            throws ServiceException {

        trace.entry("checkAggregationAbnormalities");

        SlmMessageBean message = null;
        CheckAggregationAbnormalitiesAction action = null;

        action = new CheckAggregationAbnormalitiesAction();

        try {
            action.execute();
        } catch (SlmException ex) {
            trace.jdata("checkAggregationAbnormalities", //$NON-NLS-1$
                    "Error while executing action"); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(ex);
        }

        // The message is read after the try, once execute has succeeded.
        message = action.getMessage();

        trace.exit("checkAggregationAbnormalities");
        return message;

    }
        
        public TimeAlignmentBean checkServerAndDBTimeAligned() throws ServiceException {
            
            trace.entry("checkServerAndDBTimeAligned");

            TimeAlignmentBean timeAlignmentBean = null;
            CheckTimeAlignmentAction action = null;

            action = new CheckTimeAlignmentAction();

            try {
                action.execute();
                // The bean is read inside the try; on failure the exception is converted without
                // any trace call, so neither an error nor the exit trace is written.
                timeAlignmentBean = action.getTimeAlignmentBean();
            } catch (SlmException ex) {
                throw ServiceUtility.convertSlmException(ex);
            }

            trace.exit("checkServerAndDBTimeAligned");
            return timeAlignmentBean;

        
    }

}// end ServerService
