/*
 * Declares the remote operations behind the command-line client, with names covering agent
 * configuration, directory exclusions, database purging, imports and exports, audit reports and
 * work-status queries. It extends Remote, so each method declares RemoteException. Each also
 * declares the srvfrontend ServiceException, which is a different type from the javax.xml.rpc
 * ServiceException the locator throws. CLIServiceServiceLocator hands out implementations of this
 * interface. Its getCalls builds one Call per operation, in the same order as the declarations
 * here, each named after the operation with a Request suffix.
 */
package com.ibm.license.mgmt.cli.service;

import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * Suffixes such as __1, __4 or _1 give each signature its own operation name. The locator's
 * getCalls builds its Calls from these exact strings, so renaming an operation here means renaming
 * its Call there too.
 */
public interface CLIService extends Remote {
	/**
	 * setAgentConf__4 adds a platform string to the agent id taken by setAgentConf__1.
	 * setAgentConf__5 takes an int level instead, and setAgentConf__6 takes both platform and
	 * level.
	 */
	public void setAgentConf__4(KeyValueBean conf,String agentId, String platform) throws RemoteException, ServiceException;
	/**
	 * purgeDatabase has five signatures, all returning a String. This one takes a day count and an
	 * exceptions string, __0 adds a boolean testMode, and __1, __2 and __3 take the argument lists
	 * declared further down.
	 */
	public String purgeDatabase(int daysSince, String exceptionsString) throws RemoteException, ServiceException;
	/**
	 * generateScripts comes in three forms, all returning byte arrays: by hostname with a tool and
	 * one argument, by scan group with a tool and an argument array, and by agent id with a tool.
	 */
	public byte[] generateScripts_hostname(String tool, String arg) throws RemoteException, ServiceException;
	public WorkStatusBean checkWorkStatus(String arg) throws RemoteException, ServiceException;
	public byte[] convertCertificate(byte[] pkcsData, String pass, String otherPass, String comma, boolean val) throws RemoteException, ServiceException;
	public String purgeDatabase__0(int daysSince, String exceptionsString, boolean testMode) throws RemoteException, ServiceException;
	/**
	 * All five flags are positional booleans, so callers must keep their order: _private, protec,
	 * xmlRange, guidRange, split.
	 */
	public byte[] retrieveLogs(boolean _private, boolean protec, boolean xmlRange, boolean guidRange, boolean split) throws RemoteException, ServiceException;
	/**
	 * delAgentConf__4 takes three strings and an int. delAgentConf__1 takes two strings,
	 * delAgentConf__5 two strings and an int, and delAgentConf__6 three strings.
	 */
	public void delAgentConf__4(String arg, String arg1, String arg2, int arg3) throws RemoteException, ServiceException;
	public byte[] getExportedData(String startAgID) throws RemoteException, ServiceException;
	public void createAuditReport(long year, long month, String parentNode) throws RemoteException, ServiceException;
	/**
	 * getScanGroupType_byId keys on a long and getScanGroupType_byName on a group name; both
	 * return an int.
	 */
	public int getScanGroupType_byId(long startDate) throws RemoteException, ServiceException;
	public byte[] generateScripts_scanGroup(String grName, String tool, String args[]) throws RemoteException, ServiceException;
	public byte[] generateScripts_agentID(String agID, String tool) throws RemoteException, ServiceException;
	public void delAgentConf__1(String arg0, String arg1) throws RemoteException, ServiceException;
	/**
	 * The _1 suffix does not mark the same parameter type across the agent exclusion operations.
	 * excludeDirectoryForAgent takes a String agent argument and its _1 form a long, while
	 * deleteExclusionForAgent takes a long and its _1 form a String. listExclusionsForAgent
	 * follows the delete pattern.
	 */
	public void excludeDirectoryForAgent(String arg, String arg1 ) throws RemoteException, ServiceException;
	public String purgeDatabase__2(long arg, int arg1, String arg2, boolean arg3) throws RemoteException, ServiceException;
			
	public void setAgentConf__1(KeyValueBean conf,String agentId) throws RemoteException, ServiceException;
	/**
	 * getTierTableVersion returns a Calendar, whereas getValueUnitTableVersion returns a long.
	 */
	public Calendar getTierTableVersion()throws RemoteException, ServiceException;
	public String purgeDatabase__3(String type, String daysSince, Long percent, String args) throws RemoteException, ServiceException;
	public String scheduleReportExport(long reportId, String format, String date, String[] emailAddress, String action ) throws RemoteException, ServiceException;
	public String importValueUnits(byte[] data, String format) throws RemoteException, ServiceException;
	/**
	 * login and logReload take no arguments and return nothing, so their only signal of failure is
	 * one of the two declared exceptions.
	 */
	public void login()throws RemoteException, ServiceException;
	public void delAgentConf__5 (String arg0, String arg1 ,int arg2) throws RemoteException, ServiceException;
	
	
	public ServerInfoStatusBean info()throws RemoteException, ServiceException;		
	public void deleteExclusionForAgent_1(String arg0,String arg1) throws RemoteException, ServiceException;
			
	public PlatformExclusionBean[] listExclusionsForPlatform(String arg0) throws RemoteException, ServiceException;
	public String importAgentRemapingXML(byte[] data) throws RemoteException, ServiceException;
	public WorkStatusBean getCatalogImportStatus(String remapId) throws RemoteException, ServiceException;

	public int getScanGroupType_byName(String grName) throws RemoteException, ServiceException;
	public byte[] getExportedAgentIDs(String arg0) throws RemoteException, ServiceException;
	public void setHardwareScanGuidRule(String rule, String guid) throws RemoteException, ServiceException;
	public void excludeDirectoryForAgent_1(long agId, String path)throws RemoteException, ServiceException;
	
	public String dataImport(byte[] data, String format) throws RemoteException, ServiceException;
	public void excludeDirectoryForPlatform(String platform, String path)throws RemoteException, ServiceException;
	public void deleteExclusionForAgent(long agId, String path)throws RemoteException, ServiceException;
	
	/**
	 * getAgentConf__4 takes three strings and getAgentConf__1 takes two. getAgentConf__2 takes a
	 * long array and getAgentConf__3 a String array as the first argument, each followed by two
	 * strings. All four return KeyValueBean arrays.
	 */
	public KeyValueBean[] getAgentConf__4(String arg0, String arg1, String arg2) throws RemoteException, ServiceException;
	public String dataExport(int startDate, String finishDate)throws RemoteException, ServiceException;
	public void importTierTable(byte[] arg0)throws RemoteException, ServiceException;
	
	public void logReload()throws RemoteException, ServiceException;
	public void setAgentConf__5(KeyValueBean conf,String agentId, int level) throws RemoteException, ServiceException;
	public void deleteAuditReport(long year, long month, String parentNode, String nextParent)throws RemoteException, ServiceException;
	public AgentExclusionBean[] listExclusionsForAgent(long agId)throws RemoteException, ServiceException;
			
	public void importConfMapping(byte[] data,String _private,boolean pass)throws RemoteException, ServiceException;
	public String deleteAgents(int askedPeriod, String[] agentIds, String period)throws RemoteException, ServiceException;
	public void setDatabasePassword(String pass, String databaseName)throws RemoteException, ServiceException;
	
	public byte[] generateAgentIDsByHostnames(String guid, long[] agentIds, String[] hostnames, String prefix)throws RemoteException, ServiceException;
	public ExportedReportDetails[] getReportsToExportList(String mode, String arg1)throws RemoteException, ServiceException;
	public WorkStatusBean getWorkStatus(String remapId)throws RemoteException, ServiceException;
	public void setMappingRule(String type, boolean identity, String password)throws RemoteException, ServiceException;
			
	public long[] getAgentRemapingSummary(String arg0) throws RemoteException, ServiceException;
	public KeyValueBean[] getAgentConf__3(String[] arg0, String arg1, String arg2)throws RemoteException, ServiceException;
	public void setAgentConf__6(KeyValueBean conf,String agentId, String platform, int level) throws RemoteException, ServiceException;
	public DeleteAgentStatusBean[] getDeleteAgentSummary(String deleteId)throws RemoteException, ServiceException;
	
	public AuditReportStatusBean[] listAuditReports(String parentNodeById)throws RemoteException, ServiceException;
	public byte[] generateAgentIDs(String grName, int size, String platform)throws RemoteException, ServiceException;
	public StdasScanBean importStdasScanResult(byte[] data)throws RemoteException, ServiceException;
	public String importDiscovery(byte[] data)throws RemoteException, ServiceException;
	
	public KeyMetaInfoBean[] getAgentConfMetaInfo(String arg0, String arg1, String arg2)throws RemoteException, ServiceException;
	public KeyValueBean[] getAgentConf__2(long[] arg0, String arg1, String arg2)throws RemoteException, ServiceException;
	public void setServerConf(String section,String server,String address)throws RemoteException, ServiceException;
	public String exportAgentIDs(int format, String format1)throws RemoteException, ServiceException;
	public KeyValueBean[] getAgentConf__1(String arg0, String arg1)throws RemoteException, ServiceException;
	
	public ServerParameterBean[] getServerConf(String section,String server)throws RemoteException, ServiceException;
	public byte[] exportConfMapping(long format,String verbose,boolean _private)throws RemoteException, ServiceException;
	public long getValueUnitTableVersion()throws RemoteException, ServiceException;
	public String purgeDatabase__1(int arg0, String arg1, int arg2, boolean arg3) throws RemoteException, ServiceException;
	
	public void deleteExclusionForPlatform(String platform, String path )throws RemoteException, ServiceException;
	public String importSoftwareCatalog(byte[] data,boolean fail, boolean success )throws RemoteException, ServiceException;
	
	public AgentExclusionBean[] listExclusionsForAgent_1(String agId)throws RemoteException, ServiceException;
	public void delAgentConf__6(String arg0, String arg1, String arg2)throws RemoteException, ServiceException;
	public byte[] exportReport(long reportId, long level, String password, boolean skipObsolete, String format)throws RemoteException, ServiceException;

	public String getHardwareScanGuidRule(String rule)throws RemoteException, ServiceException;
			
	public OperationStatusBean[] getDataImportSummary(String arg0)throws RemoteException, ServiceException;
	public MappingRuleBean getMappingRuleStatus(String level,String end)throws RemoteException, ServiceException;



}
