/*
 * Exposes a web-service endpoint whose public methods are remote operations for agents, server
 * configuration, imports, exports, audit reports, exclusions and script generation. Each public
 * method except login, init and destroy first checks the caller's roles and then delegates to a
 * back-end service obtained from ServiceFactory, returning its result unchanged. The role check
 * reads the ServletEndpointContext stored by init, so the container must call init before any
 * operation. Role sets are the shared static arrays; when the caller holds none of the listed
 * roles, a ServiceException is thrown and no back-end call is made. Methods that take a customer
 * name pass the literal "DEFAULT_CUSTOMER" to the back end instead.
 */
package com.ibm.license.mgmt.cli.service;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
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
import com.ibm.license.mgmt.ui.csv.CsvService;
import com.ibm.license.mgmt.ui.util.GenerateScriptsDownloadManager;
import com.ibm.license.mgmt.util.SlmUtil;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.xml.rpc.server.ServiceLifecycle;
import javax.xml.rpc.server.ServletEndpointContext;

public class CLIService   implements ServiceLifecycle
{

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor "
		+ "2001,2012. All rights reserved.";

	/**
	 * One static trace feeder shared by every instance; it records entry, exit and debug lines for
	 * the role checks and lifecycle calls.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CLIService.class); 
	
    /**
     * Passed as the third ServiceException argument only by the role-check failure (CODCL7584E),
     * so that message has its role-name parameters formatted with this formatter id; the login
     * failure is built without it.
     */
    private static final String MSG_PARAM_FORMATTER_ID = "security.msgFormat";

	/**
	 * Role-name groups handed to verifyIfUserIsInAnyOfTheRoles; a caller passes a check by holding
	 * any one name in the group, so ANY_LMT_USER admits all three roles and the one-element arrays
	 * admit exactly one.
	 */
	private static String[] ANY_LMT_USER = new String[] {"softwareassetmanager","administrator","inventoryadministrator"};
	private static String[] INVENTORY_ADMIN = new String[] {"inventoryadministrator"};
	private static String[] APP_ADMIN = new String[] {"administrator"};
	private static String[] APP_OR_INV_ADMIN = new String[] {"administrator", "inventoryadministrator"};
	private static String[] SW_ASSET_MGR_OR_INV_ADMIN = new String[] {"softwareassetmanager", "inventoryadministrator"};
	
	// Servlet request context
	private ServletEndpointContext servletEndPointCtx = null;

	/**
	 * Rejects every format except the exact, case-sensitive string "csv"; for example "CSV" or
	 * null fails with CODIF8145E, whose parameters are the report name and the rejected format.
	 */
	private static void verifyIfReportFormatSupported(final String format, final String reportName) throws ServiceException {
		if (!"csv".equals(format))
			throw new ServiceException("CODIF8145E", new Object[] { reportName, format }); // Only CSV is supported.
	}

	/**
	 * Succeeds silently when the caller holds any of the three roles in ANY_LMT_USER and otherwise
	 * throws CODCL7583E; it has no other effect.
	 */
	public void login() throws ServiceException {
		verifyIfUserIsAuthorizedToLogin();
	}
	
	/**
	 * The format is checked before the roles, so an unsupported format is reported even to an
	 * unauthorised caller.
	 */
	public String scheduleReportExport(final long customerId, final String format, final String reportName, final String[] params, final String language)
		throws ServiceException 
	{
		verifyIfReportFormatSupported(format,reportName);
        // The eligible roles come from the report's own entry in the map; a null map or a report
        // with no entry leaves the array empty.
        final Map<String, String[]> m = CsvService.getEligibleRolesForReport(reportName);
        String[] eligibleRoles = new String[0];
        if(m != null&&m.get(reportName) != null){
            eligibleRoles= m.get(reportName);
        }
        // An empty role array never matches in accessGranded, so a report without eligible roles
        // is always refused with CODCL7584E.
        verifyIfUserIsInAnyOfTheRoles(eligibleRoles);
		// The language string becomes a Locale with only the language set, such as new
		// Locale("de"), and is passed on to the CSV scheduler.
		final Locale locale = new Locale(language);
		return CsvService.scheduleCsvExport(customerId, reportName, locale, params);
	}
	
	public ExportedReportDetails[] getReportsToExportList(final String reportName, final String language)
		throws ServiceException
	{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		final Locale locale = new Locale(language);
		final ExportedReportDetails[] details = CsvService.getSupportedReportDetails(reportName,locale);
		return details;
	}
	
	/**
	 * Makes the same getWorkStatus call as getWorkStatus below but admits only inventory
	 * administrators, while that method admits any of the three roles.
	 */
	public WorkStatusBean checkWorkStatus(final String wkId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getImportExportService().getWorkStatus(wkId);
	}
	
	/**
	 * Returns whatever identifier the agent service gives for the deletion; getDeleteAgentSummary
	 * takes a work id to read the per-agent results.
	 */
	public String deleteAgents(final int scanType, final String[] agentsID, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getAgentService().deleteAgents(scanType, agentsID, "DEFAULT_CUSTOMER");
	}
	
	public DeleteAgentStatusBean[] getDeleteAgentSummary(final String workId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getAgentService().getAgentsDeleteSummary(workId);
	}
	
	/**
	 * Any of the three roles may export the mapping; forPreview is passed through unchanged.
	 */
	public byte[] exportConfMapping(final long agentID, final String customerName, final boolean forPreview) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getServerService().exportConfMapping(agentID, "DEFAULT_CUSTOMER", forPreview);
	}
	
	/**
	 * Both generateAgentIDs variants call the same-named back-end method, one with a count and one
	 * with parallel id and hostname arrays.
	 */
	public byte[] generateAgentIDs(final String authenticator, final int noOfAgents, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getAgentService().generateAgentIDs(authenticator, noOfAgents, "DEFAULT_CUSTOMER");
	}
	
	public byte[] generateAgentIDsByHostnames(final String authenticator, final long[] id, final String[] hostname, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getAgentService().generateAgentIDs(authenticator, id, hostname, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * Returns a work id string; getExportedAgentIDs then takes a work id and returns the XML bytes
	 * of the exported ids.
	 */
	public String exportAgentIDs(final int noOfAgents, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getAgentService().exportAgentIDs(noOfAgents,"DEFAULT_CUSTOMER");
	}
	
	public byte[] getExportedAgentIDs(final String wkId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getAgentService().getExportAgentIDsXML(wkId);
	}
	
	/**
	 * Only administrators may convert certificates; the file bytes, both passwords and the isOS400
	 * flag are forwarded unchanged.
	 */
	public byte[] convertCertificate(final byte[] p12ToConvert, final String customerName, final String p12Password, final String cmsPassword, final boolean isOS400) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_ADMIN);
		return ServiceFactory.getServerService().convertCertificate(p12ToConvert, "DEFAULT_CUSTOMER", p12Password, cmsPassword,isOS400);
	}
	
	public void importConfMapping(final byte[] content, final String customerName, final boolean force) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getServerService().importConfMapping(content, "DEFAULT_CUSTOMER", force);
	}
	
	/**
	 * Returns a work id string; getCatalogImportStatus reads progress with that id and admits any
	 * role, while the import itself needs software asset manager or inventory administrator.
	 */
	public String importSoftwareCatalog(final byte[] file, final boolean allSources, final boolean allPIDs) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(SW_ASSET_MGR_OR_INV_ADMIN);
		return ServiceFactory.getImportExportService().importSoftwareCatalog(file, 1L, allSources, allPIDs);
	}
	
	/**
	 * Status is read through getImportFileStatus, not getWorkStatus, with the same fixed second
	 * argument that importSoftwareCatalog passes.
	 */
	public WorkStatusBean getCatalogImportStatus(final String wkId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getImportExportService().getImportFileStatus(wkId, 1L);
	}

	/**
	 * Switches the numbered mapping rule on or off; getMappingRuleStatus reads it back and both
	 * need inventory administrator.
	 */
	public void setMappingRule(final String ruleNumber, final boolean turnOn, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getServerService().setMappingRule(ruleNumber, turnOn, "DEFAULT_CUSTOMER");
	}
	
	public MappingRuleBean getMappingRuleStatus(final String ruleNumber, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getServerService().getMappingRuleStatus(ruleNumber, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * Readable by any of the three roles, whereas logReload below needs administrator.
	 */
	public ServerInfoStatusBean info() throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getServerService().info();
	}
	
	public void logReload() throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_ADMIN);
		ServiceFactory.getServerService().logReload();
	}
	
	/**
	 * The purgeDatabase variants all need administrator or inventory administrator; this one
	 * passes forced as false.
	 */
	public String purgeDatabase(final int scanType, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getServerService().purgeDatabase(scanType, false, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * Same as purgeDatabase but with the caller's forced flag.
	 */
	public String purgeDatabase__0(final int scanType, final String customerName, final boolean forced) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getServerService().purgeDatabase(scanType, forced, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * Passes days and forced to the back end.
	 */
	public String purgeDatabase__1(final int scanType, final String customerName, final int days, final boolean forced) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getServerService().purgeDatabase(scanType, days, forced, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * dateValue is milliseconds since the epoch, turned into a Date; for example 0 becomes
	 * 1970-01-01T00:00:00Z.
	 */
	public String purgeDatabase__2(final long dateValue, final int scanType, final String customerName, final boolean forced) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getServerService().purgeDatabase(scanType, new Date(dateValue), forced, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * Selects by scan-group name, agent id or host name; agentId is a boxed Long and is forwarded
	 * as given, null included.
	 */
	public String purgeDatabase__3(final String divisionName, final String customerName, final Long agentId, final String hostname) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		return ServiceFactory.getServerService().purgeDatabase(divisionName, "DEFAULT_CUSTOMER", agentId, hostname);
	}
	
	/**
	 * Imports the value-unit table through importPVUTable; getValueUnitTableVersion reads its
	 * version back.
	 */
	public String importValueUnits(final byte[] file, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(SW_ASSET_MGR_OR_INV_ADMIN);
		return ServiceFactory.getImportExportService().importPVUTable(file, 1L);
	}
	
	public WorkStatusBean getWorkStatus(final String wkId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getImportExportService().getWorkStatus(wkId);
	}
	
	/**
	 * The back end returns a Date and the method returns its epoch milliseconds, so a version
	 * dated one second after the epoch comes back as 1000.
	 */
	public long getValueUnitTableVersion() throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(SW_ASSET_MGR_OR_INV_ADMIN);
		final Date date = ServiceFactory.getServerService().getPVUTableVersion();
		return date.getTime();
	}
	
	/**
	 * Returns a work id string; getExportedData takes a work id and returns the exported bytes to
	 * any role, while starting the export needs inventory administrator.
	 */
	public String dataExport(final int dataType, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getServerService().dataExport(dataType, "DEFAULT_CUSTOMER");
	}
	
	public byte[] getExportedData(final String wkId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getServerService().getExportedData(wkId);
	}
	
	/**
	 * Returns a work id string; getDataImportSummary takes a work id and returns one status bean
	 * per operation.
	 */
	public String dataImport(final byte[] file, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getServerService().dataImport(file, "DEFAULT_CUSTOMER");
	}
	
	public OperationStatusBean[] getDataImportSummary(final String wkId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getServerService().getDataImportSummary(wkId);
	}
	
	/**
	 * Each flag selects one kind of content for the returned archive bytes; all five are forwarded
	 * unchanged.
	 */
	public byte[] retrieveLogs(final boolean traces, final boolean messages, final boolean configuration, final boolean events, final boolean auditResults) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getServerService().retrieveLogs(traces, messages, configuration, events, auditResults);
	}
	
	/**
	 * start and stop are epoch milliseconds, converted to Date objects before the report service
	 * sees them.
	 */
	public void createAuditReport(final long start, final long stop, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getReportService().createAuditReport(new Date(start), new Date(stop), "DEFAULT_CUSTOMER");
	}
	
	/**
	 * Uses the same millisecond-to-Date conversion as createAuditReport and also passes the
	 * product name.
	 */
	public void deleteAuditReport(final long start, final long stop, final String customerName, final String product) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getReportService().deleteAuditReport(new Date(start), new Date(stop), "DEFAULT_CUSTOMER", product);
	}
	
	/**
	 * Returns the report as bytes; forced and product go to the back end unchanged.
	 */
	public byte[] exportReport(final long start, final long stop, final String customerName, final boolean forced, final String product) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getReportService().exportReport(new Date(start), new Date(stop), "DEFAULT_CUSTOMER", forced, product);
	}
	
	public AuditReportStatusBean[] listAuditReports(final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getReportService().getAllAuditReports("DEFAULT_CUSTOMER");
	}
	
	/**
	 * The getAgentConf variants differ only in what they pass with the scope: nothing, agent ids,
	 * host names or a scan-group name.
	 */
	public KeyValueBean[] getAgentConf__1(final String scope, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().getAgentConf(scope, "DEFAULT_CUSTOMER");
	}
	
	public KeyValueBean[] getAgentConf__2(final long[] agentId, final String scope, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().getAgentConf(agentId, scope, "DEFAULT_CUSTOMER");
	}
	
	public KeyValueBean[] getAgentConf__3(final String[] hostName, final String scope, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().getAgentConf(hostName, scope, "DEFAULT_CUSTOMER");
	}
	
	public KeyValueBean[] getAgentConf__4(final String scope, final String divisionName, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().getAgentConf(scope, divisionName, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * agentsVersion and key are forwarded unchanged; any role may read the metadata.
	 */
	public KeyMetaInfoBean[] getAgentConfMetaInfo(final String agentsVersion, final String key, final String customerName)
	throws ServiceException 
	{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().getAgentConfMetaInfo(agentsVersion, key, "DEFAULT_CUSTOMER");
	}
	
	/**
	 * The delAgentConf and setAgentConf variants without a lowerTopologyNodesBehavior argument
	 * pass 0 for it; the others forward the caller's value.
	 */
	public void delAgentConf__1(final String scope, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().delAgentConf(scope, "DEFAULT_CUSTOMER", 0);
	}
	
	/**
	 * Takes both a scan-group name and the caller's lowerTopologyNodesBehavior value.
	 */
	public void delAgentConf__4(final String scope, final String divisionName, final String customerName, final int lowerTopologyNodesBehavior) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().delAgentConf(scope, divisionName, "DEFAULT_CUSTOMER",lowerTopologyNodesBehavior);
	}
	
	public void delAgentConf__5(final String scope, final String customerName, final int lowerTopologyNodesBehavior) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().delAgentConf(scope, "DEFAULT_CUSTOMER", lowerTopologyNodesBehavior);
	}
	
	public void delAgentConf__6(final String scope, final String divisionName, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().delAgentConf(scope, divisionName, "DEFAULT_CUSTOMER",0);
	}
	
	/**
	 * Writes one key-value option at the default scope, with 0 as lowerTopologyNodesBehavior.
	 */
	public void setAgentConf__1(final KeyValueBean cfgOption, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().setAgentConf(cfgOption, "DEFAULT_CUSTOMER",0);
	}
	
	public void setAgentConf__4(final KeyValueBean cfgOption, final String divisionName, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().setAgentConf(cfgOption, divisionName, "DEFAULT_CUSTOMER",0);
	}
	
	/**
	 * Both the scan-group name and the caller's lowerTopologyNodesBehavior reach the back end.
	 */
	public void setAgentConf__6(final KeyValueBean cfgOption, final String divisionName, final String customerName, final int lowerTopologyNodesBehavior) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().setAgentConf(cfgOption, divisionName, "DEFAULT_CUSTOMER", lowerTopologyNodesBehavior);
	}
	
	public void setAgentConf__5(final KeyValueBean cfgOption, final String customerName, final int lowerTopologyNodesBehavior) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().setAgentConf(cfgOption, "DEFAULT_CUSTOMER",lowerTopologyNodesBehavior);
	}
	
	/**
	 * customerName is not passed on; the server configuration for the scope is read for any role.
	 */
	public ServerParameterBean[] getServerConf(final String scope, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getServerService().getServerConf(scope);
	}
	
	/**
	 * Only administrators may change a server parameter; customerName is not passed on.
	 */
	public void setServerConf(final String key, final String value, final String customerName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_ADMIN);
		ServiceFactory.getServerService().setServerConf(key, value);
	}
	
	/**
	 * Only administrators may change the database password; both passwords are forwarded
	 * unchanged.
	 */
	public void setDatabasePassword(final String oldPwd, final String newPwd) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(APP_ADMIN);
		ServiceFactory.getServerService().setDatabasePassword(oldPwd, newPwd);
	}	
	
	/**
	 * The zipped scan is forwarded with the same fixed second argument used by the other imports,
	 * and a work id string is returned.
	 */
	public String importDiscovery(final byte[] zipped) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getImportExportService().importDiscoveryScan(zipped, 1L);
	}
	
	/**
	 * Returns a work id string; getAgentRemapingSummary takes a work id and returns the summary as
	 * an array of longs.
	 */
	public String importAgentRemapingXML(byte[] xml) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		return ServiceFactory.getAgentService().updateDivisonForAgents(xml);
	}
	
	public long[] getAgentRemapingSummary(String wId) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		
		return ServiceFactory.getAgentService().getAgentRemmapingSummary(wId);
	}

	/**
	 * Unlike most methods, this pair forwards the caller's customerName unchanged.
	 */
	public void setHardwareScanGuidRule(String customerName, String rule)
			throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);
		ServiceFactory.getAgentService().setHardwareScanGuidRule(customerName, rule);		
	}

	public String getHardwareScanGuidRule(String customerName)
			throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(INVENTORY_ADMIN);

		return ServiceFactory.getAgentService().getHardwareScanGuidRule(customerName);

	}
	
	/**
	 * The directory-exclusion methods come in pairs keyed by host name or by agent id, and all
	 * admit any of the three roles.
	 */
	public void excludeDirectoryForAgent(String hostname , String directory) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getAgentService().excludeDirectoryForAgent(hostname, directory);
	}
	
	public void excludeDirectoryForAgent_1(long agentId, String directory) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getAgentService().excludeDirectoryForAgent(agentId, directory);
	}
	
	/**
	 * Removes an exclusion by agent id; deleteExclusionForAgent_1 does the same by host name.
	 */
	public void deleteExclusionForAgent(long agentId, String directory) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getAgentService().deleteExclusionForAgent(agentId, directory);
	}
	
	public void deleteExclusionForAgent_1(String hostname, String directory) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getAgentService().deleteExclusionForAgent(hostname, directory);
	}
	
	public AgentExclusionBean[] listExclusionsForAgent(long agentId) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().listExclusionsForAgent(agentId);
	}
	
	public AgentExclusionBean[] listExclusionsForAgent_1(String hostname) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().listExclusionsForAgent(hostname);
	}
	
	/**
	 * Platform exclusions use the platform string as the key; the agent exclusions above are keyed
	 * by host name or id.
	 */
	public void excludeDirectoryForPlatform(String platform, String directory) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getAgentService().excludeDirectoryForPlatform(platform, directory);
	}
	
	public void deleteExclusionForPlatform(String platform, String directory) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		ServiceFactory.getAgentService().deleteExclusionForPlatform(platform, directory);
	}
	
	public PlatformExclusionBean[] listExclusionsForPlatform(String platform) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getAgentService().listExclusionsForPlatform(platform);
	}

	/**
	 * The tier table version is returned as a Date, whereas getValueUnitTableVersion returns epoch
	 * milliseconds.
	 */
	public Date getTierTableVersion() throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(SW_ASSET_MGR_OR_INV_ADMIN);
		return ServiceFactory.getImportExportService().getCurrentTierTableVersion();
	}

	/**
	 * Imports the tier table XML with the same fixed second argument as the other imports; the
	 * method returns nothing.
	 */
	public void importTierTable(byte[] contentXML) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(SW_ASSET_MGR_OR_INV_ADMIN);
		ServiceFactory.getImportExportService().importTierTable(contentXML, 1L);	
	}

	/**
	 * Only writes a trace line; the stored context is not cleared.
	 */
	public void destroy() {
		trace.debug("destroy");
	}

	/**
	 * The cast fails with ClassCastException if the container supplies anything other than a
	 * ServletEndpointContext; the stored context is what every later role check reads.
	 */
	public void init(final Object ctx) throws javax.xml.rpc.ServiceException {
		servletEndPointCtx = (ServletEndpointContext) ctx;
		trace.debug("servletEndPointCtx initiated: " + ctx);	
	}

	/**
	 * Shared guard for the public operations; it returns normally when the caller holds any of the
	 * roles and otherwise throws CODCL7584E with the role array as message parameters.
	 */
	private void verifyIfUserIsInAnyOfTheRoles(final String[] roleNames) throws ServiceException {  	
		trace.entry("verifyIfUserIsInAnyOfTheRoles. checking roles: " 
				+ SlmUtil.concatenate(roleNames));
		// On refusal the exception is thrown before trace.exit runs, so the trace shows an entry
		// without a matching exit.
		if (!accessGranded(roleNames))
			throw new ServiceException("CODCL7584E", roleNames,MSG_PARAM_FORMATTER_ID);
		trace.exit("verifyIfUserIsInAnyOfTheRoles");
	}
	//verify if the user is  in any role for authentication
	private void verifyIfUserIsAuthorizedToLogin() throws ServiceException{
		// Login checks the same three roles as ANY_LMT_USER but reports a different message id,
		// CODCL7583E, without the formatter id.
		final String[] roleNames=ANY_LMT_USER;
		trace.entry("verifyIfUserIsAuthorizedToLogin. checking roles: " 
				+ SlmUtil.concatenate(roleNames));
		if (!accessGranded(roleNames))
			throw new ServiceException("CODCL7583E", roleNames);
		trace.exit("verifyIfUserIsAuthorizedToLogin");
	}

	// check if an authenticated user is in any of the given roles
	private boolean accessGranded(final String[] roleNames) {
		// Scans the roles in order and stops at the first one the caller holds; an empty array
		// skips the loop and returns false.
		boolean accessGranted = false;
		for (final String roleName : roleNames) {
			// isUserInRole is asked once per role until a match, so with roles {"administrator",
			// "inventoryadministrator"} an administrator needs one call and an inventory
			// administrator two.
			if (servletEndPointCtx.isUserInRole(roleName)) {
				trace.debug("Access granted. Authenticated user is in role: " 
						+ SlmUtil.concatenate(roleNames));
				accessGranted = true;
				break;
			}
		}
		return accessGranted;
	}
	
	/**
	 * The first call for a key generates the scripts for the agent id and registers them under
	 * that key; every call, the first included, returns what getChunk gives for the key.
	 */
	public byte[] generateScripts_agentID(final String key, final String agentID) throws ServiceException{
		
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		// When the key is already registered, generation is skipped and the call only reads from
		// the registered buffer.
		if(!GenerateScriptsDownloadManager.isRegistered(key)){
			try{
				GenerateScriptsDownloadManager.registerBuffer(key, ServiceFactory.getDivisionService().generateScripts_agentID(agentID));
			}catch (final GenerateScriptsDownloadManager.AlreadyRegisteredException e) {
				// Both download-manager exceptions map to CODIF0666E, told apart only by the
				// exception class name given as the parameter.
				throw new ServiceException("CODIF0666E", new String[]{GenerateScriptsDownloadManager.AlreadyRegisteredException.class.getName()});
			}
		}
			
		// A NotRegisteredException from getChunk is reported the same way, with that class name as
		// the parameter.
		try{
			return GenerateScriptsDownloadManager.getChunk(key);
		}catch (final GenerateScriptsDownloadManager.NotRegisteredException e) {
			throw new ServiceException("CODIF0666E", new String[]{GenerateScriptsDownloadManager.NotRegisteredException.class.getName()});
		}
	}
	
	/**
	 * Same register-then-read flow as generateScripts_agentID, but the scripts come from
	 * generateScripts_hostname, fed the parameter named agentID.
	 */
	public byte[] generateScripts_hostname(final String key, final String agentID) throws ServiceException{
		
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		if(!GenerateScriptsDownloadManager.isRegistered(key)){
			try{
				GenerateScriptsDownloadManager.registerBuffer(key, ServiceFactory.getDivisionService().generateScripts_hostname(agentID));
			}catch (final GenerateScriptsDownloadManager.AlreadyRegisteredException e) {
				throw new ServiceException("CODIF0666E", new String[]{GenerateScriptsDownloadManager.AlreadyRegisteredException.class.getName()});
			}
		}
			
		try{
			return GenerateScriptsDownloadManager.getChunk(key);
		}catch (final GenerateScriptsDownloadManager.NotRegisteredException e) {
			throw new ServiceException("CODIF0666E", new String[]{GenerateScriptsDownloadManager.NotRegisteredException.class.getName()});
		}
	}
	
	/**
	 * Same flow again, with the scripts built from a scan-group name and a list of product codes.
	 */
	public byte[] generateScripts_scanGroup(final String key, final String divisionName, final String[] productCodes) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(APP_OR_INV_ADMIN);
		
		if(!GenerateScriptsDownloadManager.isRegistered(key)){
			try{
				GenerateScriptsDownloadManager.registerBuffer(key, ServiceFactory.getDivisionService().generateScripts_scanGroup(divisionName, productCodes));
			}catch (final GenerateScriptsDownloadManager.AlreadyRegisteredException e) {
				throw new ServiceException("CODIF0666E", new String[]{GenerateScriptsDownloadManager.AlreadyRegisteredException.class.getName()});
			}
		}
		try{
			return GenerateScriptsDownloadManager.getChunk(key);
		}catch (final GenerateScriptsDownloadManager.NotRegisteredException e) {
			throw new ServiceException("CODIF0666E", new String[]{GenerateScriptsDownloadManager.NotRegisteredException.class.getName()});
		}
	}
	
	
	/**
	 * Returns the back end's result bean directly rather than a work id, with the same fixed
	 * second argument as the other imports.
	 */
	public StdasScanBean importStdasScanResult(final byte[] zippedFile) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(SW_ASSET_MGR_OR_INV_ADMIN);
		return ServiceFactory.getImportExportService().importStdasScanResult(zippedFile, 1L);
	}

	/**
	 * Any role may read a scan group's type as an int, by name here or by id in
	 * getScanGroupType_byId.
	 */
	public int getScanGroupType_byName(final String divisionName) throws ServiceException {
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getDivisionService().getScanGroupType_byName(divisionName);
	}
	
	public int getScanGroupType_byId(final long id) throws ServiceException{
		verifyIfUserIsInAnyOfTheRoles(ANY_LMT_USER);
		return ServiceFactory.getDivisionService().getScanGroupType_byId(id);
	}
}
