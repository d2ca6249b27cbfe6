/*
 * Declares the remote operations behind agent and server configuration, directory exclusions,
 * database purges, imports and exports, audit reports, script and agent ID generation, and work
 * status lookups. Extending java.rmi.Remote marks it as a remote interface, and every method
 * declares ServiceException as its only checked exception. Binary payloads, such as certificates,
 * catalogs, logs and exports, travel as byte arrays in both directions. Variants of one operation
 * carry distinct names, using suffixes such as __1 or _byId. A suffix does not reveal a variant's
 * parameter list, so check each signature before changing a call.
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
import java.util.Date;

public interface CLIService_SEI extends Remote {
    /**
     * Writes one key-value pair for a target and scope. setAgentConf__1 takes a context instead,
     * setAgentConf__5 takes a context and an int type, and setAgentConf__6 takes target, scope and
     * an int type.
     */
    public void setAgentConf__4(KeyValueBean keyValue, String target, String scope) throws ServiceException;

    /**
     * In the purge family, this form takes only an amount and a context. __0 adds a boolean, __1
     * adds an int type and a boolean, __2 adds a leading long id, and __3 swaps the amount for two
     * strings and a Long id. Every variant returns a String.
     */
    public String purgeDatabase(int amount, String context) throws ServiceException;

    public byte[] generateScripts_hostname(String hostname, String context) throws ServiceException;

    public WorkStatusBean checkWorkStatus(String workId) throws ServiceException;

    /**
     * Takes the certificate as raw bytes, together with source and target type names, a passphrase
     * and a flag, and hands back the result as bytes.
     */
    public byte[] convertCertificate(byte[] certificate, String sourceType, String targetType, String passphrase, boolean option) throws ServiceException;

    public String purgeDatabase__0(int amount, String context, boolean option) throws ServiceException;

    /**
     * The five booleans are positional and unnamed, so callers must keep them in exactly the
     * declared order.
     */
    public byte[] retrieveLogs(boolean firstOption, boolean secondOption, boolean thirdOption, boolean fourthOption, boolean fifthOption) throws ServiceException;

    /**
     * Unlike setAgentConf__4, this __4 variant also takes an int type, while delAgentConf__6 is
     * the one with only key, target and scope. The numeric suffixes do not line up with parameter
     * lists across the get, set and delete families.
     */
    public void delAgentConf__4(String key, String target, String scope, int type) throws ServiceException;

    public byte[] getExportedData(String exportId) throws ServiceException;

    public void createAuditReport(long startTime, long endTime, String context) throws ServiceException;

    /**
     * Same lookup as getScanGroupType_byName but keyed by a numeric id, and both variants return
     * the type as an int.
     */
    public int getScanGroupType_byId(long scanGroupId) throws ServiceException;

    public byte[] generateScripts_scanGroup(String scanGroup, String context, String[] values) throws ServiceException;

    public byte[] generateScripts_agentID(String agentId, String context) throws ServiceException;

    public void delAgentConf__1(String key, String context) throws ServiceException;

    /**
     * Agent exclusion names switch key types between families. Here the plain name takes the agent
     * as a String and the _1 variant takes a long id. For deleteExclusionForAgent and
     * listExclusionsForAgent, the plain name takes the long and _1 takes the String.
     */
    public void excludeDirectoryForAgent(String agent, String directory) throws ServiceException;

    public String purgeDatabase__2(long id, int amount, String context, boolean option) throws ServiceException;

    public void setAgentConf__1(KeyValueBean keyValue, String context) throws ServiceException;

    /**
     * Returns the version as a Date, whereas getValueUnitTableVersion returns its version as a
     * long.
     */
    public Date getTierTableVersion() throws ServiceException;

    /**
     * The id is a boxed Long here, so this signature admits null, unlike the primitive long in
     * purgeDatabase__2.
     */
    public String purgeDatabase__3(String first, String second, Long id, String context) throws ServiceException;

    public String scheduleReportExport(long reportId, String first, String second, String[] values, String context) throws ServiceException;

    public String importValueUnits(byte[] data, String context) throws ServiceException;

    public void login() throws ServiceException;

    public void delAgentConf__5(String key, String context, int type) throws ServiceException;

    public ServerInfoStatusBean info() throws ServiceException;

    public void deleteExclusionForAgent_1(String agent, String directory) throws ServiceException;

    public PlatformExclusionBean[] listExclusionsForPlatform(String platform) throws ServiceException;

    public String importAgentRemapingXML(byte[] data) throws ServiceException;

    public WorkStatusBean getCatalogImportStatus(String workId) throws ServiceException;

    public int getScanGroupType_byName(String scanGroupName) throws ServiceException;

    public byte[] getExportedAgentIDs(String exportId) throws ServiceException;

    public void setHardwareScanGuidRule(String rule, String context) throws ServiceException;

    public void excludeDirectoryForAgent_1(long agentId, String directory) throws ServiceException;

    public String dataImport(byte[] data, String context) throws ServiceException;

    public void excludeDirectoryForPlatform(String platform, String directory) throws ServiceException;

    public void deleteExclusionForAgent(long agentId, String directory) throws ServiceException;

    /**
     * Reads configuration for a single key. getAgentConf__3 takes an array of keys and
     * getAgentConf__2 an array of long ids for the same target and scope, while getAgentConf__1
     * uses a context in place of target and scope.
     */
    public KeyValueBean[] getAgentConf__4(String key, String target, String scope) throws ServiceException;

    public String dataExport(int type, String context) throws ServiceException;

    public void importTierTable(byte[] data) throws ServiceException;

    public void logReload() throws ServiceException;

    public void setAgentConf__5(KeyValueBean keyValue, String context, int type) throws ServiceException;

    /**
     * Takes the same start and end times as createAuditReport, but two strings instead of its
     * single context.
     */
    public void deleteAuditReport(long startTime, long endTime, String first, String second) throws ServiceException;

    public AgentExclusionBean[] listExclusionsForAgent(long agentId) throws ServiceException;

    /**
     * Takes the mapping as bytes, with the same context and boolean shape that exportConfMapping
     * uses when it returns bytes for an id.
     */
    public void importConfMapping(byte[] data, String context, boolean option) throws ServiceException;

    public String deleteAgents(int type, String[] agents, String context) throws ServiceException;

    public void setDatabasePassword(String first, String second) throws ServiceException;

    /**
     * Returns the generated IDs as bytes, as generateAgentIDs does when it is given a plain count
     * instead of ids and hostnames.
     */
    public byte[] generateAgentIDsByHostnames(String first, long[] ids, String[] hostnames, String context) throws ServiceException;

    public ExportedReportDetails[] getReportsToExportList(String first, String second) throws ServiceException;

    public WorkStatusBean getWorkStatus(String workId) throws ServiceException;

    public void setMappingRule(String rule, boolean option, String context) throws ServiceException;

    public long[] getAgentRemapingSummary(String workId) throws ServiceException;

    public KeyValueBean[] getAgentConf__3(String[] keys, String target, String scope) throws ServiceException;

    public void setAgentConf__6(KeyValueBean keyValue, String target, String scope, int type) throws ServiceException;

    public DeleteAgentStatusBean[] getDeleteAgentSummary(String workId) throws ServiceException;

    public AuditReportStatusBean[] listAuditReports(String context) throws ServiceException;

    public byte[] generateAgentIDs(String first, int count, String context) throws ServiceException;

    public StdasScanBean importStdasScanResult(byte[] data) throws ServiceException;

    public String importDiscovery(byte[] data) throws ServiceException;

    /**
     * Returns metadata about keys rather than their values, using the same key, target and scope
     * arguments as getAgentConf__4.
     */
    public KeyMetaInfoBean[] getAgentConfMetaInfo(String key, String target, String scope) throws ServiceException;

    public KeyValueBean[] getAgentConf__2(long[] ids, String target, String scope) throws ServiceException;

    public void setServerConf(String key, String value, String context) throws ServiceException;

    public String exportAgentIDs(int type, String context) throws ServiceException;

    public KeyValueBean[] getAgentConf__1(String key, String context) throws ServiceException;

    /**
     * Returns an array of ServerParameterBean for a key, while setServerConf writes a single key
     * and value as plain strings.
     */
    public ServerParameterBean[] getServerConf(String key, String context) throws ServiceException;

    public byte[] exportConfMapping(long id, String context, boolean option) throws ServiceException;

    public long getValueUnitTableVersion() throws ServiceException;

    public String purgeDatabase__1(int amount, String context, int type, boolean option) throws ServiceException;

    public void deleteExclusionForPlatform(String platform, String directory) throws ServiceException;

    public String importSoftwareCatalog(byte[] data, boolean firstOption, boolean secondOption) throws ServiceException;

    public AgentExclusionBean[] listExclusionsForAgent_1(String agent) throws ServiceException;

    public void delAgentConf__6(String key, String target, String scope) throws ServiceException;

    /**
     * Returns report content as bytes directly, while scheduleReportExport returns a String and
     * getExportedData returns bytes for a given export id.
     */
    public byte[] exportReport(long startTime, long endTime, String first, boolean option, String second) throws ServiceException;

    public String getHardwareScanGuidRule(String context) throws ServiceException;

    public OperationStatusBean[] getDataImportSummary(String workId) throws ServiceException;

    public MappingRuleBean getMappingRuleStatus(String first, String second) throws ServiceException;
}
