package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.ConvertCertificateAction;
import com.ibm.license.mgmt.core.actions.GetMaxSelectedRowsCountAction;
import com.ibm.license.mgmt.core.actions.aggregation.CheckAggregationAbnormalitiesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetMappingRuleAction;
import com.ibm.license.mgmt.core.actions.bundle.SetMappingRuleAction;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.catalog.IsCatalogVersionOutdatedAction;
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
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.core.scheduler.CoreTasksManager;
import com.ibm.license.mgmt.core.scheduler.TaskScheduler;
import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.core.scheduler.tasks.PeriodicTaskNames;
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
 * This class gathers actions that are part of the server component.  
 */
public class ServerService implements IServerService {
    
    /**
     * Copyright.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    /**
     * trace.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ServerService.class);

    /**
     * Convert p12 file to CMS.
     * @param p12sToConvert byte array with p12 file to convert
     * @param customerName customer name
     * @param p12Password p12 password
     * @param cmsPassword CMS password
     * @param os400 true if platform is iSeries
     * @return byte array with converted file
     * @throws ServiceException service exception
     */
    public byte[] convertCertificate(byte[] p12sToConvert, String customerName, 
            String p12Password, String cmsPassword, boolean os400) throws ServiceException {
        trace.entry("convertCertificate");
        byte[] converted = null;

        // The customer name, both passwords and the platform flag go in through the constructor.
        // The input bytes are set separately and must be in place before execute.
        ConvertCertificateAction action = new ConvertCertificateAction(
                customerName, p12Password, cmsPassword, os400);

        action.setp12sToConvert(p12sToConvert);
        try {
            action.execute();
        } catch (SlmException se) {
            throw ServiceUtility.convertSlmException(se);
        }
        // converted is read only after execute succeeds; on failure the method leaves through the
        // thrown exception instead.
        converted = action.getConverted();
        trace.exit("convertCertificate");
        return converted;
    }

    /**
     * Process the work. If there is an error we throw SevicesException, otherwise
     *  the result is returned.
     * @param worker worker to be scheduled
     * @return worker identifier
     * @throws ServiceException service exception
     */
    private String scheduleWork(AbstractWork worker) throws ServiceException {
        String workIdentifier = null;
        trace.entry("scheduleWork");
        // Schedule the worker
        WorkScheduler workScheduler = WorkScheduler.getInstance();
        try {
            // The work's result is not returned here. Callers fetch it later with this identifier
            // through getWorkResult, as getExportedData and getDataImportSummary do.
            workIdentifier = workScheduler.scheduleWork(worker, 1L);
        } catch (SlmException e) {
            trace.jerror("scheduleWork", e);
            // A scheduling failure propagates through every public caller of this method, so their
            // trace.exit calls are skipped on that path.
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("scheduleWork");
        return workIdentifier;
    }

    /**
     * Schedule a data export.
     * @param entity entity to export
     * @param customerName customer name
     * @return work identifier
     * @throws ServiceException srv exception
     */
    public String dataExport(int entity, String customerName) throws ServiceException {
        trace.entry("dataExport");
        String workId;
        // Create the work
        DataExportWork worker = new DataExportWork();
        // The export runs as scheduled work. The exported bytes are fetched later, using the
        // returned identifier, through getExportedData.
        worker.setEntity(entity);
        worker.setCustomerName(customerName);
        // Schedule the work
        workId = scheduleWork(worker);

        trace.exit("dataExport");
        return workId;

    }

    /**
     * Get the result of a scheduled data export.
     * @param workId work identifier
     * @return exported data
     * @throws ServiceException srv exception
     */
    public byte[] getExportedData(String workId) throws ServiceException {
        trace.entry("getExportedData");
        byte[] data = null;
        WorkScheduler workScheduler = WorkScheduler.getInstance();
        try {
            // The cast assumes workId came from dataExport. An identifier from dataImport carries
            // an OperationStatusBean[] result, so using it here throws ClassCastException, which
            // the SlmException handler does not convert.
            data = (byte[]) workScheduler.getWorkResult(workId);
        } catch (SlmException e) {
            trace.jerror("getExportedData", e);
            throw ServiceUtility.convertSlmException(e);

        }
        trace.exit("getExportedData");
        return data;
    }

    /**
     * Schedule a data import.
     * @param importData data to import
     * @param customerName customer name
     * @return worker ID
     * @throws ServiceException service exception
     */
    public String dataImport(byte[] importData, String customerName) throws ServiceException {
        trace.entry("dataImport");
        String workId;
        // Create the work
        DataImportWork worker = new DataImportWork();
        // The import runs as scheduled work. Its summary is fetched later, using the returned
        // identifier, through getDataImportSummary.
        worker.setImportData(importData);
        worker.setCustomerName(customerName);
        // Schedule the worker
        workId = scheduleWork(worker);

        trace.exit("dataImport");
        return workId;

    }

    /**
     * Get the result of a scheduled data import.
     * @param workId work identifier
     * @return data import summary
     * @throws ServiceException service exception
     */
    public OperationStatusBean[] getDataImportSummary(String workId) throws ServiceException {
        trace.entry("getDataImportSummary");
        OperationStatusBean[] data = null;
        WorkScheduler workScheduler = WorkScheduler.getInstance();
        try {
            // The cast assumes workId came from dataImport. A byte[] result from a dataExport
            // identifier throws ClassCastException, which is not converted to ServiceException.
            data = (OperationStatusBean[]) workScheduler.getWorkResult(workId);
        } catch (SlmException e) {
            trace.jerror("getDataImportSummary", e);
            throw ServiceUtility.convertSlmException(e);

        }
        trace.exit("getDataImportSummary");
        return data;

    }

    /**
     * Get server information.
     * @return server information
     * @throws ServiceException srv exception
     */
    public ServerInfoStatusBean info() throws ServiceException {
        trace.entry("info");
        ServerInfoAction action = new ServerInfoAction();
        try {
            // trace.exit is written inside the try before the return, so a failing action produces
            // an error trace but no exit trace.
            action.execute();
            trace.exit("info");
            return action.getServerInfo();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }

    /**
     * Reload the log configuration.
     * @throws ServiceException srv exception
     */
    public void logReload() throws ServiceException {
        trace.entry("logReload");
        LogReloadAction lAction = new LogReloadAction();
        try {
            lAction.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("logReload");
    }

    
    /**
     * Entry point for the database pruning functionality.
     * 
     * @param type purge type
     * @param force force flag
     * @param customerName customer name
     * @return work toolkit identifier string 
     * @throws ServiceException srv exception
     */
    public String purgeDatabase(int type, boolean force, String customerName) 
    throws ServiceException {
        trace.entry("purgeDatabase");
        // Create remove action
        PurgeDatabaseAction pda = new PurgeDatabaseAction(type, customerName, force);
        // Each public purgeDatabase overload only builds the action from its own parameters;
        // nothing is purged in this method. The private overload wraps the action in scheduled
        // work and returns the work identifier.
        String workId = purgeDatabase(pda);
        trace.exit("purgeDatabase");
        return workId;
    }

    /**
     * Entry point for the database pruning functionality based on age.
     * 
     * @param type purge type
     * @param ageInDays age in days
     * @param force force flag
     * @param customerName customer name
     * @return work toolkit identifier string
     * @throws ServiceException srv exception
     */
    public String purgeDatabase(int type, int ageInDays, boolean force, String customerName) 
    throws ServiceException {
        trace.entry("purgeDatabase");
        // Create remove action
        PurgeDatabaseAction pda = new PurgeDatabaseAction(type, customerName, ageInDays, force);
        String workId = purgeDatabase(pda);
        trace.exit("purgeDatabase");
        return workId;
    }

    /**
     * Entry point for the database pruning functionality based on a date.
     * 
     * @param type purge type
     * @param beforeDate date
     * @param force force flag
     * @param customerName customer name
     * @return work toolkit identifier string
     * @throws ServiceException service exception
     */
    public String purgeDatabase(int type, Date beforeDate, boolean force, String customerName) 
    throws ServiceException {
        trace.entry("purgeDatabase");
        // Create remove action
        PurgeDatabaseAction pda = new PurgeDatabaseAction(type, customerName, beforeDate, force);
        String workId = purgeDatabase(pda);
        trace.exit("purgeDatabase");
        return workId;
    }

    /**
     * Entry point for the bundle removing functionality.
     * 
     * @param divisionName division name
     * @param customerName customer name
     * @param agentId agent ID
     * @param hostname host name
     * @return work toolkit identifier string
     * @throws ServiceException srv exception
     */
    public String purgeDatabase(String divisionName, String customerName,
            Long agentId, String hostname) throws ServiceException {
        // Unlike the other overloads, this one targets one agent's bundle rather than a purge
        // type. agentId is a boxed Long, so a null value reaches the action unchanged.
        trace.entry("purgeDatabase");
        // Create remove action
        PurgeDatabaseAction pda = new PurgeDatabaseAction(divisionName, customerName, 
                agentId, hostname);
        String workId = purgeDatabase(pda);
        trace.exit("purgeDatabase");
        return workId;
    }
    
    
    /**
     * private entry point for the database pruning functionality.
     * @param pda PurgeDatabaseAction object
     * @return work toolkit identifier string
     * @throws ServiceException  throws ServiceException
     */
    private String purgeDatabase(PurgeDatabaseAction pda) throws ServiceException {
        // The action is handed to PurgeDatabaseWork without being executed here. The value
        // returned is the work identifier from scheduleWork.
        trace.entry("purgeDatabase");
        // Create the work
        PurgeDatabaseWork worker = new PurgeDatabaseWork(pda);
        // Schedule the work
        String workId = scheduleWork(worker);
        trace.exit("purgeDatabase");
        return workId;
    }

    /**
     * Invokes the StatusInfoAction action.
     * @param extractTraces if true raw trace file is retrieved, otherwise not
     * @param extractMessages if true messages file is retrieved, otherwise not
     * @param extractConfiguration if true server parameters file is retrieved
     * @param extractEvents if true events file is retrieved
     * @param extractWAS if true WAS Log files and configuration info is retrieved
     * @return retrieved logs
     * @throws ServiceException srv exception
     */ 
    public byte[] retrieveLogs(boolean extractTraces, boolean extractMessages,
            boolean extractConfiguration, boolean extractEvents, boolean extractWAS)
            throws ServiceException {
        trace.entry("retrieveLogs");
        try {
            StatusInfoAction action = new StatusInfoAction();
            action.setExtractConfiguration(extractConfiguration);
            action.setExtractEvents(extractEvents);
            action.setExtractMessages(extractMessages);
            action.setExtractTraces(extractTraces);
            action.setExtractWAS(extractWAS);
            // All five flags are set before execute so that the action sees the full selection. A
            // flag left false leaves that content out of the returned bytes.
            action.execute();
            trace.exit("retrieveLogs");
            return action.getLogsAsByteArray();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }

    
  
    /**
     * Get server configuration parameters.
     * @param keyName key name
     * @return An array of ServerParametersBean containing each entry 
     * @throws ServiceException srv exception
     */   
    public ServerParameterBean[] getServerConf(String keyName) throws ServiceException {
        trace.entry("getServerConf");
        try {
            GetServerConfAction action = new GetServerConfAction();
            action.setKeyName(keyName);            
            action.execute();                       
            trace.exit("getServerConf");
            return action.getServerParametersList();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }    
    
    
    /**
     * Set a server configuration parameter.
     * @param keyName key name
     * @param keyValue key  value
     * @throws ServiceException srv exception
     */   
    public void setServerConf(String keyName, String keyValue) 
    throws ServiceException {        
        trace.entry("setServerConf");
        try {
            SetServerConfAction action = new SetServerConfAction();
            action.setKeyName(keyName);
            action.setKeyValue(keyValue);
            // This overload always passes false, so the stored value changes but cached system
            // data is not refreshed. To refresh the cache as well, use the three-argument overload
            // with true.
            action.setUpdateCacheData(false);
            action.execute();          
        } catch (SlmException e) {
            trace.jerror("setServerConf", e);
            throw ServiceUtility.convertSlmException(e);
        }   
        trace.exit("setServerConf");
    }        
    
    /**
     * Set a server configuration parameter.
     * @param keyName key name
     * @param keyValue key  value
     * @param updateSystemCache if set to true cached data is updated as well
     * @throws ServiceException srv exception
     */   
    public void setServerConf(String keyName, String keyValue, boolean updateSystemCache) 
    throws ServiceException {        
        trace.entry("setServerConf");
        try {
            SetServerConfAction action = new SetServerConfAction();
            action.setKeyName(keyName);
            action.setKeyValue(keyValue);
            action.setUpdateCacheData(updateSystemCache);
            action.execute();          
        } catch (SlmException e) {
            trace.jerror("setServerConf", e);
            throw ServiceUtility.convertSlmException(e);
        }   
        trace.exit("setServerConf");
    }        
        
    /**
     * Get a bundle for generating the mappings file.
     * @param agentID the agent ID to export
     * @param customerName customer name
     * @param useExtId if true agent's external ID will be used as main identification in the bundle
     * @return a byte stream containing the exported XML
     * @throws ServiceException srv exception
     */
    public byte[] exportConfMapping(long agentID, String customerName, boolean useExtId) 
    throws ServiceException {
        trace.entry("exportConfMapping");
        DataExportAction dea = new DataExportAction();
    	dea.setCustomerName(customerName);
    	dea.setBundleEntity(agentID, useExtId);
    	try {
            dea.execute();
            trace.exit("exportConfMapping");
    		return dea.getExportedXML();
    	} catch (SlmException se) {
    	    trace.error(se);
    	    throw ServiceUtility.convertSlmException(se);
    	}
    }
    
    /**
     * Import a product deployment description.
     *
     * @param productDeploymentDescriptor the product deployment description XML file 
     * @param customerName customer name 
     * @param useExtId if true agent's external ID will be used as main identification in the bundle
     * @throws ServiceException srv exception
     */
    public void importConfMapping(byte[] productDeploymentDescriptor, String customerName, 
    		boolean useExtId) 
    throws ServiceException {
        trace.entry("importConfMapping");
        DataImportAction dia = new DataImportAction();
        // With useExtId true, the agent's external ID is the main identification in the bundle,
        // the same convention that exportConfMapping follows.
        dia.setInputByteStream(productDeploymentDescriptor);
        dia.setUseExtId(useExtId);
        dia.setCustomerName(customerName);
        dia.setAllowOneFileOnly(true);
        try {
            dia.execute();
        } catch (SlmException se) {
            trace.error(se);
            throw ServiceUtility.convertSlmException(se);
        }
        trace.exit("importConfMapping");
    }
    
    /**
     * Set the database password for the license manager DB user.
     * @param userNameAndPassword user name and password separated by a new line
     * @param newDBPassword the new password to assign to the database user
     * @throws ServiceException srv exception
     */
    public void setDatabasePassword(String userNameAndPassword, String newDBPassword) 
    throws ServiceException {        
        trace.entry("setDatabasePassword");
        String userName = null;
        String userPass = null;
        
        // A null argument is not rejected here; the action receives a null user name and password.
        if ( userNameAndPassword != null ) {
            // The input is split on line feeds: "user1\npw1" gives the user name user1 and the
            // password pw1, and any lines after the second are ignored. With fewer than two parts,
            // as for "user1" or "user1\n" (split drops trailing empty strings), both values stay
            // null and are still passed to the action. A "\r\n" separator leaves a trailing
            // carriage return on the user name.
            String[] ss = userNameAndPassword.split("\n");
            if ( ss.length > 1 ) {
                userName = ss[0];
                userPass = ss[1];
            }
        }
        
        ChangeDBPasswordAction dbPassAction = new ChangeDBPasswordAction();
        dbPassAction.setUserName(userName);
        dbPassAction.setUserPassword(userPass);
        dbPassAction.setNewPassword(newDBPassword);
        try {
             dbPassAction.executeNoTransaction();
         } catch (SlmException e) {
             trace.error(e);
             throw ServiceUtility.convertSlmException(e);
         }   
         trace.exit("setDatabasePassword");
    }      
    
    /**
     * Set the database password for the license manager DB user.
     * @param userName database password user name
     * @param userPassword database password user password
     * @param newDBPassword the new password to assign to the database user
     * @throws ServiceException srv exception
     */
    public void setDatabasePassword(String userName, String userPassword, String newDBPassword) 
    throws ServiceException {        
        trace.entry("setDatabasePassword");
        ChangeDBPasswordAction dbPassAction = new ChangeDBPasswordAction();
        dbPassAction.setUserName(userName);
        dbPassAction.setUserPassword(userPassword);
        dbPassAction.setNewPassword(newDBPassword);
        try {
             // Unlike the single-string overload, the credentials here are passed through exactly
             // as given, with no line splitting.
             dbPassAction.executeNoTransaction();
         } catch (SlmException e) {
             trace.error(e);
             throw ServiceUtility.convertSlmException(e);
         }   
         trace.exit("setDatabasePassword");
    }      
    
    /**
     * Set a mapping rule to enabled or disabled for the given organization.
     * @param ruleName Mapping rule name
     * @param enable <code>true</code> to enable the rule else <code>false</code>
     * @param customerName Organization ID
     * @throws ServiceException srv exception
     */
    public void setMappingRule(String ruleName, boolean enable, String customerName) throws ServiceException {
        trace.entry("setMappingRule");
        // Define and run SetMappingRuleAction
        SetMappingRuleAction ruleAction = new SetMappingRuleAction();
        ruleAction.setRuleName(ruleName);
        ruleAction.setEnabled(enable);
        ruleAction.setOrganizationName(customerName);
        try {
            ruleAction.execute();
        } catch (SlmException se){
            trace.error(se);
            throw ServiceUtility.convertSlmException(se);
        }
        
        trace.exit("setMappingRule");
    }
    
    /**
     * Check the status of a mapping rule: if enabled or disabled.
     * @param ruleName Mapping rule name
     * @param customerName Organization ID
     * @return MappingRuleBean object
     * @throws ServiceException srv exception
     */
    public MappingRuleBean getMappingRuleStatus(String ruleName, String customerName) 
    throws ServiceException {
        trace.entry("getMappingRuleStatus");
        // Define and run GetMappingRuleAction
        GetMappingRuleAction ruleAction = new GetMappingRuleAction();
        ruleAction.setOrganizationName(customerName);
        ruleAction.setRuleName(ruleName);
        try {
            ruleAction.execute();
            trace.exit("getMappingRuleStatus");
            return ruleAction.getMappingRuleBean();
        } catch (SlmException se){
            trace.error(se);
            throw ServiceUtility.convertSlmException(se);
        }
      
    }

    /**
     * Returns the max number of rows that can be resolved as a result of a select.
     * @return Max number of rows
     * @throws ServiceException srv exception
     */
    public int getMaxAllowedSelectedRowsCount()
    throws ServiceException {
        trace.entry("getMaxAllowedSelectedRowsCount");
        GetMaxSelectedRowsCountAction action = new GetMaxSelectedRowsCountAction();
        /* Invoke action and handle exception */
        try {
            action.execute();
        } catch (SlmException se) {
            trace.jerror("getMaxAllowedSelectedRowsCount", se);
            throw ServiceUtility.convertSlmException(se);
        }
        /* Return */
        trace.exit("getMaxAllowedSelectedRowsCount");
        // This limit comes from the action, whereas getMaxPdfRows reads its limit directly from
        // the SlmSystem properties.
        return action.getMaxSelectedRowsCount();
    }

    /**
     * Get PVU Table version.
     * @return PVU table version
     * @throws ServiceException srv exception
     */
    public Date getPVUTableVersion() throws ServiceException {
        /* Trace */
        trace.entry("getPVUTableVersion");
        // Create action
        GetVUTVersionAction vutAction = new GetVUTVersionAction();
        // Execute command
        Date version = null;
        try {
            // version is assigned only after execute succeeds, so a null return can come only from
            // the action itself. The same holds for getSWCatalogVersion.
            vutAction.execute();
            // Retrieve version from action
            version = vutAction.getVUTVersion();
        } catch (SlmException se) {
            trace.jdata("getPVUTableVersion", "Error while executing action");
            throw ServiceUtility.convertSlmException(se);
        }
        /* Return */
        trace.exit("getPVUTableVersion");
        return version;
    }
    
    /**
     * Get SW Catalog version.
     * @return Software catalog version
     * @throws ServiceException srv exception
     */
    public Date getSWCatalogVersion() throws ServiceException {
        /* Trace */
        trace.entry("getSWCatalogVersion");
        // Create action
        GetCatalogVersionAction catalogAction = new GetCatalogVersionAction();
        // Execute command
        Date version = null;
        try {
            catalogAction.execute();
            // Retrieve version from action
            version = catalogAction.getCatalogVersion();
        } catch (SlmException se) {
            trace.jdata("getSWCatalogVersion", "Error while executing action");
            throw ServiceUtility.convertSlmException(se);
        }
        /* Return */
        trace.exit("getSWCatalogVersion");
        return version;
    }

    /**
     * Check whether the SW catalog is older than the catalog period.
     * @return true if the SW catalog version is outdated
     * @throws ServiceException srv exception
     */
    public boolean isSWCatalogVersionOutdated() throws ServiceException {
        trace.entry("isSWCatalogVersionOutdated");
        IsCatalogVersionOutdatedAction action = new IsCatalogVersionOutdatedAction();
        try {
            action.execute();
        } catch (SlmException se) {
            trace.jdata("isSWCatalogVersionOutdated", "Error while executing action");
            throw ServiceUtility.convertSlmException(se);
        }
        trace.exit("isSWCatalogVersionOutdated");
        return action.isCatalogVersionOutdated();
    }

    /**
     * Whether the inventory builder task of the core tasks manager is running now.
     * @return true while the task runs; false when it is idle or not scheduled (core disabled)
     */
    public boolean isInventoryComputingTaskProcessing() {
        trace.entry("isInventoryComputingTaskProcessing");
        boolean processing = false;
        TaskScheduler scheduler = CoreTasksManager.getInstance().getTaskScheduler();
        if (scheduler != null) {
            AbstractTask task = scheduler.findScheduledTaskByName(PeriodicTaskNames.INVENTORY_BUILDER_TASK);
            processing = (task != null) && task.isRunning();
        }
        trace.exit("isInventoryComputingTaskProcessing");
        return processing;
    }

    /**
     * Get max value of rows to be exported.
     * @return max rows
     * @throws ServiceException srv exception
     */
    public int getMaxPdfRows() throws ServiceException {
        /* Trace */
        trace.entry("getMaxPdfRows");
        String value = SlmSystem.getInstance().getProperty(
                "maxPdfRows");
        // A null property means maxPdfRows was never set. This is reported as a ServiceException
        // rather than replaced by a default.
        if(value == null) {
            // not initialized, log the error
            trace.jdata("getMaxPdfRows", "Error: " +
                    "maxPdfRows" +
                        " configuration parameter not initialized.");
            throw new ServiceException("CODDB3013E", null);
        } else {

            // parseInt throws NumberFormatException for a non-numeric value such as "abc". That
            // exception is not converted and trace.exit is skipped.
            int result = Integer.parseInt(value);
            /* Return */
            trace.exit("getMaxPdfRows");
            return result;
        }
    }
    
    /**
     * Is HS tenant?
     * @param customerId customer Id
     * @return true if is HS tenant
     * @throws ServiceException srv exception
     */
    public boolean isHSId(long customerId)
    throws ServiceException {
        trace.entry("isHSId");
        boolean isHSId = SlmSystem.getInstance().isHSId();
        trace.exit("isHSId");
        return isHSId;
    }
    
    /**
     * Get URL which is used to obtain software identifications from software knowledge base.
     * @return KB tool URL
     * @throws ServiceException srv exception
     */
    public String getSwKBToolURL() throws ServiceException {
        trace.entry("getSwKBToolURL");
        
        try {
            GetServerConfAction action = new GetServerConfAction();
            // The key name is fixed. This is the same lookup as getServerConf("SwKBToolURL"), but
            // it returns only the value of the first entry.
            action.setKeyName("SwKBToolURL");            
            action.execute();                       
            trace.exit("getSwKBToolURL");
            // Only the first entry of the returned array is used. If the key has no entry,
            // indexing throws ArrayIndexOutOfBoundsException, which escapes the SlmException
            // handler unconverted.
            return action.getServerParametersList()[0].getValue();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
    }
    
    
    /**
     * Checks for aggregation abnormalities.
     * @return SlmMessageBean object returned by the check action
     * @throws ServiceException srv exception
     */
    public SlmMessageBean checkAggregationAbnormalities() throws ServiceException {
        trace.entry("checkAggregationAbnormalities");
        // SlmMessage returned by the action
        SlmMessageBean messageBean = null;
        // Create action
        CheckAggregationAbnormalitiesAction checkAction = new 
        CheckAggregationAbnormalitiesAction();
        // Execute command
        try {
            checkAction.execute();
        } catch (SlmException se) {
            trace.jdata("checkAggregationAbnormalities", "Error while executing action");
            throw ServiceUtility.convertSlmException(se);
        }
        // Obtain message bean object from action
        messageBean = checkAction.getMessage();
        /* Return */
        trace.exit("checkAggregationAbnormalities");
        return messageBean;
    }
    
    /**
     * Checks if the timestamp from server and database are different.
     * @return TimeAlignmentBean object returned by the check action
     * @throws ServiceException srv exception
     */
    public TimeAlignmentBean checkServerAndDBTimeAligned() throws ServiceException {
        trace.entry("checkServerAndDBTimeAligned");
        TimeAlignmentBean bean = null;
        CheckTimeAlignmentAction action = new CheckTimeAlignmentAction();
        try {
            action.execute();
            bean = action.getTimeAlignmentBean();
        } catch (SlmException e) {
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("checkServerAndDBTimeAligned");
        return bean;
    }
}
