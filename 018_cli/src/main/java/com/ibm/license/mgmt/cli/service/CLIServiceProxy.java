/*
 * Wraps a JAX-RPC client stub for the CLIService interface, and each of its service methods passes
 * the call on to that stub, so callers hold one object however the stub was obtained.
 * _initCLIServiceProxy builds the stub in order. It first tries a JNDI lookup when _useJNDI is
 * set, then, without JNDI or after a failed lookup, a newly created CLIServiceServiceLocator.
 * Last, it reconciles the endpoint address between the stub and the _endpoint field. The stub is
 * cached in __cLIService and built lazily: the constructor tries once, and each service method and
 * getCLIService try again while the field is null. useJNDI and setEndpoint change this shared
 * state between calls.
 */
package com.ibm.license.mgmt.cli.service;

public class CLIServiceProxy implements com.ibm.license.mgmt.cli.service.CLIService {
  /**
   * Chooses the lookup path for the next initialization. It starts true, so the constructor's
   * first attempt goes through JNDI, and only useJNDI changes it afterwards.
   */
  private boolean _useJNDI = true;
  /**
   * Endpoint address shared with the stub. While it is null, initialization copies the stub's own
   * address into it. Once it is non-null, it overrides the stub's address at every later
   * initialization, so a value set before any stub exists is kept and applied.
   */
  private String _endpoint = null;
  /**
   * Cached stub used by every service method. Null means it was never built, was dropped by
   * useJNDI, or both lookup paths failed. Each method that needs it checks for null and runs
   * initialization before use.
   */
  private com.ibm.license.mgmt.cli.service.CLIService __cLIService = null;
  
  /**
   * Builds the stub eagerly, so a proxy created with the defaults tries JNDI first. Checked lookup
   * failures are not thrown from here; they only leave __cLIService null for the lazy retries.
   */
  public CLIServiceProxy() {
    _initCLIServiceProxy();
  }
  
  /**
   * Resolves the stub and settles the endpoint in a fixed order: JNDI when enabled, then the
   * locator fallback, then endpoint reconciliation. Reconciliation must come last because it needs
   * a non-null stub. Every checked exception is caught here, so a caller learns of failure only
   * because the field is still null afterwards.
   */
  private void _initCLIServiceProxy() {
    if (_useJNDI) {
      try {
        // Where no naming provider is configured, as in a plain JVM outside a container, the
        // lookup below throws a NamingException. The first catch absorbs it, the field stays null,
        // and control reaches the locator fallback.
        javax.naming.InitialContext ctx = new javax.naming.InitialContext();
        // The java:comp/env name is resolved in the calling component's environment, so the
        // binding has to be declared for that component. The cast expects a CLIServiceService; a
        // bound object of another type raises ClassCastException, which neither catch handles, so
        // it leaves the constructor or the calling method.
        __cLIService = ((com.ibm.license.mgmt.cli.service.CLIServiceService)ctx.lookup("java:comp/env/service/CLIServiceService")).getCLIService();
      }
      catch (javax.naming.NamingException namingException) {
        // Details are printed to standard output only when the DEBUG_PROXY system property equals
        // true in any letter case, for example -DDEBUG_PROXY=TRUE. Otherwise the exception is
        // dropped silently and __cLIService stays null.
        if ("true".equalsIgnoreCase(System.getProperty("DEBUG_PROXY"))) {
          System.out.println("javax.naming.NamingException: " + namingException.getMessage());
          namingException.printStackTrace(System.out);
        }
      }
      catch (javax.xml.rpc.ServiceException serviceException) {
        // Raised by getCLIService on the looked-up service object. It is handled the same way as
        // the naming failure, leaving the field null so the locator path runs next.
        if ("true".equalsIgnoreCase(System.getProperty("DEBUG_PROXY"))) {
          System.out.println("javax.xml.rpc.ServiceException: " + serviceException.getMessage());
          serviceException.printStackTrace(System.out);
        }
      }
    }
    // Without JNDI, or if the lookup failed, fall back to the generated locator
    if (__cLIService == null) {
      try {
        // A new locator is created on each initialization. The stub it returns carries the
        // locator's own default address, which the endpoint step below either keeps or overrides.
        __cLIService = (new com.ibm.license.mgmt.cli.service.CLIServiceServiceLocator()).getCLIService();
      }
      catch (javax.xml.rpc.ServiceException serviceException) {
        // If this path also fails, the field stays null and the endpoint step is skipped. The next
        // service call repeats the whole sequence, including the JNDI attempt when it is enabled.
        if ("true".equalsIgnoreCase(System.getProperty("DEBUG_PROXY"))) {
          System.out.println("javax.xml.rpc.ServiceException: " + serviceException.getMessage());
          serviceException.printStackTrace(System.out);
        }
      }
    }
    // Both branches cast the stub to javax.xml.rpc.Stub, so whichever path produced it, the object
    // must implement that interface.
    if (__cLIService != null) {
      // An explicit endpoint wins. If setEndpoint(a) was called while no stub existed, this pushes
      // a into the new stub. If _endpoint is still null, the stub's standard endpoint address
      // property is read back instead, so getEndpoint then reports the address the stub is
      // actually using.
      if (_endpoint != null)
        ((javax.xml.rpc.Stub)__cLIService)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
      else
        _endpoint = (String)((javax.xml.rpc.Stub)__cLIService)._getProperty("javax.xml.rpc.service.endpoint.address");
    }
    
  }
  
  /**
   * Only records the choice and discards the cached stub; nothing is rebuilt here. The next
   * service call or getCLIService rebuilds it. _endpoint is not cleared, so an address read from
   * the old stub is applied to the new one. For example, switching from JNDI to the locator still
   * targets the address the JNDI stub had.
   */
  public void useJNDI(boolean useJNDI) {
    _useJNDI = useJNDI;
    __cLIService = null;
    
  }
  
  /**
   * Returns the stored field, not a live read from the stub. It is null when no initialization has
   * produced a stub and setEndpoint was never called.
   */
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * When a stub exists, the new address is pushed into it at once. Otherwise the value waits in
   * _endpoint, and the next initialization applies it over the locator's or JNDI stub's default.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (__cLIService != null)
      ((javax.xml.rpc.Stub)__cLIService)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Like each service method that follows, this runs initialization when the stub is null, then
   * passes the arguments to the same-named stub method unchanged. RemoteException and
   * ServiceException from the stub reach the caller as thrown.
   */
  public void setAgentConf__4(com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean keyAndValue, java.lang.String divisionName, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setAgentConf__4(keyAndValue, divisionName, customerName);
  }
  
  /**
   * Returns the stub's string result as is. The proxy does not check type or customerName; any
   * range rules for them are enforced, if at all, by the service.
   */
  public java.lang.String purgeDatabase(int type, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.purgeDatabase(type, customerName);
  }
  
  /**
   * The array returned is the stub's own reference. The proxy neither copies nor decodes the
   * bytes.
   */
  public byte[] generateScripts_hostname(java.lang.String uid, java.lang.String agentID) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.generateScripts_hostname(uid, agentID);
  }
  
  /**
   * The status bean is handed back exactly as the stub produced it. The proxy keeps no per-work
   * state, so any repeated polling is the caller's loop.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean checkWorkStatus(java.lang.String workName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.checkWorkStatus(workName);
  }
  
  /**
   * The certificate bytes and both passwords are passed on as given. The proxy does not store or
   * print them; the only printing in this class is the debug output during initialization.
   */
  public byte[] convertCertificate(byte[] p12SToConvert, java.lang.String customerName, java.lang.String p12Password, java.lang.String cmsPassword, boolean os400) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.convertCertificate(p12SToConvert, customerName, p12Password, cmsPassword, os400);
  }
  
  /**
   * Each numbered purgeDatabase form is a separate stub operation with its own parameter list. The
   * proxy maps each one by name and does not route them through a shared helper.
   */
  public java.lang.String purgeDatabase__0(int type, java.lang.String customerName, boolean force) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.purgeDatabase__0(type, customerName, force);
  }
  
  /**
   * The five flags are passed by position, so their order has to match the interface declaration
   * when either side changes.
   */
  public byte[] retrieveLogs(boolean extractTraces, boolean extractMessages, boolean extractConfiguration, boolean extractEvents, boolean extractWAS) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.retrieveLogs(extractTraces, extractMessages, extractConfiguration, extractEvents, extractWAS);
  }
  
  /**
   * lowerTopologyNodesBehavior is forwarded without any range check. Invalid values are rejected,
   * if at all, by the remote side.
   */
  public void delAgentConf__4(java.lang.String key, java.lang.String divisionName, java.lang.String customerName, int lowerTopologyNodesBehavior) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.delAgentConf__4(key, divisionName, customerName, lowerTopologyNodesBehavior);
  }
  
  /**
   * Takes a work id string. The proxy records no ids, so the caller has to keep any id obtained
   * from an earlier call and pass it back here.
   */
  public byte[] getExportedData(java.lang.String workId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getExportedData(workId);
  }
  
  /**
   * The period bounds are forwarded as raw longs. No unit or time zone conversion happens in the
   * proxy.
   */
  public void createAuditReport(long periodStart, long periodEnd, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.createAuditReport(periodStart, periodEnd, customerName);
  }
  
  /**
   * The _byId and _byName forms are distinct stub calls. The primitive int result is returned
   * directly with no mapping.
   */
  public int getScanGroupType_byId(long divisionId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getScanGroupType_byId(divisionId);
  }
  
  /**
   * The platforms array is forwarded by reference. A null or empty array reaches the service
   * unchanged.
   */
  public byte[] generateScripts_scanGroup(java.lang.String uid, java.lang.String divisionName, java.lang.String[] platforms) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.generateScripts_scanGroup(uid, divisionName, platforms);
  }
  
  public byte[] generateScripts_agentID(java.lang.String uid, java.lang.String agentID) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.generateScripts_agentID(uid, agentID);
  }
  
  /**
   * delAgentConf__1 is the form without a division name or behavior flag. It forwards only the key
   * and customer, which is the whole difference from the other delAgentConf forms here.
   */
  public void delAgentConf__1(java.lang.String key, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.delAgentConf__1(key, customerName);
  }
  
  public void excludeDirectoryForAgent(java.lang.String hostname, java.lang.String directory) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.excludeDirectoryForAgent(hostname, directory);
  }
  
  /**
   * beforeDate is forwarded as a plain long; its meaning is fixed by the service, not by this
   * proxy.
   */
  public java.lang.String purgeDatabase__2(long beforeDate, int type, java.lang.String customerName, boolean force) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.purgeDatabase__2(beforeDate, type, customerName, force);
  }
  
  public void setAgentConf__1(com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean keyAndValue, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setAgentConf__1(keyAndValue, customerName);
  }
  
  /**
   * The Calendar comes straight from the stub. The proxy does not cache it, so each call makes a
   * new remote request.
   */
  public java.util.Calendar getTierTableVersion() throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getTierTableVersion();
  }
  
  /**
   * agentId is a boxed Long, so null can be passed through, unlike the primitive long ids used
   * elsewhere in this class.
   */
  public java.lang.String purgeDatabase__3(java.lang.String divisionName, java.lang.String customerName, java.lang.Long agentId, java.lang.String hostname) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.purgeDatabase__3(divisionName, customerName, agentId, hostname);
  }
  
  /**
   * params is forwarded unchanged. Its length and order have to be what the named report expects,
   * because the proxy does not inspect them.
   */
  public java.lang.String scheduleReportExport(long customerId, java.lang.String format, java.lang.String reportName, java.lang.String[] params, java.lang.String language) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.scheduleReportExport(customerId, format, reportName, params, language);
  }
  
  public java.lang.String importValueUnits(byte[] xmlContents, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.importValueUnits(xmlContents, customerName);
  }
  
  /**
   * Takes no arguments and passes no credentials itself. Because it runs the same lazy
   * initialization, it can be the first call that builds the stub after useJNDI cleared it.
   */
  public void login() throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.login();
  }
  
  public void delAgentConf__5(java.lang.String key, java.lang.String customerName, int lowerTopologyNodesBehavior) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.delAgentConf__5(key, customerName, lowerTopologyNodesBehavior);
  }
  
  /**
   * The bean returned is the stub's result; the proxy adds nothing of its own, such as the
   * endpoint in use.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean info() throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.info();
  }
  
  /**
   * deleteExclusionForAgent_1 selects the agent by hostname, while deleteExclusionForAgent further
   * down selects it by numeric id. Both are plain forwards.
   */
  public void deleteExclusionForAgent_1(java.lang.String hostname, java.lang.String directory) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.deleteExclusionForAgent_1(hostname, directory);
  }
  
  public com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean[] listExclusionsForPlatform(java.lang.String platform) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.listExclusionsForPlatform(platform);
  }
  
  /**
   * The method name is kept exactly as the interface declares it, because the proxy has to match
   * the interface signature.
   */
  public java.lang.String importAgentRemapingXML(byte[] contentXML) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.importAgentRemapingXML(contentXML);
  }
  
  /**
   * Returns the stub's status bean for the given id, with no local lookup or caching.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean getCatalogImportStatus(java.lang.String id) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getCatalogImportStatus(id);
  }
  
  public int getScanGroupType_byName(java.lang.String divisionName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getScanGroupType_byName(divisionName);
  }
  
  public byte[] getExportedAgentIDs(java.lang.String workId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getExportedAgentIDs(workId);
  }
  
  /**
   * guidRule is forwarded as an uninterpreted string.
   */
  public void setHardwareScanGuidRule(java.lang.String customerName, java.lang.String guidRule) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setHardwareScanGuidRule(customerName, guidRule);
  }
  
  /**
   * The numeric-id form of excludeDirectoryForAgent. It uses a primitive long, so unlike the boxed
   * form in purgeDatabase__3 it cannot carry null.
   */
  public void excludeDirectoryForAgent_1(long agentId, java.lang.String directory) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.excludeDirectoryForAgent_1(agentId, directory);
  }
  
  /**
   * importData is passed whole in one call, so the entire payload travels in a single remote
   * request.
   */
  public java.lang.String dataImport(byte[] importData, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.dataImport(importData, customerName);
  }
  
  public void excludeDirectoryForPlatform(java.lang.String platform, java.lang.String directory) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.excludeDirectoryForPlatform(platform, directory);
  }
  
  public void deleteExclusionForAgent(long agentId, java.lang.String directory) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.deleteExclusionForAgent(agentId, directory);
  }
  
  /**
   * The result array is returned by reference from the stub. An empty or null result is passed on
   * as is.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean[] getAgentConf__4(java.lang.String key, java.lang.String divisionName, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getAgentConf__4(key, divisionName, customerName);
  }
  
  /**
   * entity is forwarded as an int code with no local validation.
   */
  public java.lang.String dataExport(int entity, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.dataExport(entity, customerName);
  }
  
  /**
   * The tier table bytes are sent as one payload. Any parse errors surface as the service's
   * exceptions.
   */
  public void importTierTable(byte[] tierTable) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.importTierTable(tierTable);
  }
  
  /**
   * No arguments and no result. Any effect happens only on the remote side.
   */
  public void logReload() throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.logReload();
  }
  
  /**
   * setAgentConf__5 forwards the bean together with the behavior flag. The bean object is passed
   * on unchanged.
   */
  public void setAgentConf__5(com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean keyAndValue, java.lang.String customerName, int lowerTopologyNodesBehavior) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setAgentConf__5(keyAndValue, customerName, lowerTopologyNodesBehavior);
  }
  
  /**
   * The same period arguments as createAuditReport plus a report group name, forwarded with no
   * conversion.
   */
  public void deleteAuditReport(long periodStart, long periodEnd, java.lang.String customerName, java.lang.String reportGroupName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.deleteAuditReport(periodStart, periodEnd, customerName, reportGroupName);
  }
  
  public com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean[] listExclusionsForAgent(long agentId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.listExclusionsForAgent(agentId);
  }
  
  /**
   * useExtId is forwarded unchanged. The proxy does not check the descriptor bytes.
   */
  public void importConfMapping(byte[] productDeploymentDescriptor, java.lang.String customerName, boolean useExtId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.importConfMapping(productDeploymentDescriptor, customerName, useExtId);
  }
  
  /**
   * status and hostnames are forwarded as given. A null hostnames array reaches the service
   * unchanged.
   */
  public java.lang.String deleteAgents(int status, java.lang.String[] hostnames, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.deleteAgents(status, hostnames, customerName);
  }
  
  /**
   * Both password strings are forwarded as given and are not kept by the proxy.
   */
  public void setDatabasePassword(java.lang.String oldPassword, java.lang.String newPassword) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setDatabasePassword(oldPassword, newPassword);
  }
  
  /**
   * ids and hostnames are forwarded without checking that their lengths match. Pairing them, if
   * needed, is up to the service.
   */
  public byte[] generateAgentIDsByHostnames(java.lang.String password, long[] ids, java.lang.String[] hostnames, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.generateAgentIDsByHostnames(password, ids, hostnames, customerName);
  }
  
  /**
   * The returned details array comes directly from the stub.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails[] getReportsToExportList(java.lang.String reportName, java.lang.String language) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getReportsToExportList(reportName, language);
  }
  
  public com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean getWorkStatus(java.lang.String id) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getWorkStatus(id);
  }
  
  /**
   * enable is forwarded as given; ruleName is not checked locally.
   */
  public void setMappingRule(java.lang.String ruleName, boolean enable, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setMappingRule(ruleName, enable, customerName);
  }
  
  /**
   * The summary is a raw long array from the stub. The proxy gives its positions no meaning.
   */
  public long[] getAgentRemapingSummary(java.lang.String workId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getAgentRemapingSummary(workId);
  }
  
  /**
   * getAgentConf__3 selects agents by host name. getAgentConf__2 below takes numeric ids instead,
   * and both forward unchanged.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean[] getAgentConf__3(java.lang.String[] agentHostNames, java.lang.String key, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getAgentConf__3(agentHostNames, key, customerName);
  }
  
  /**
   * setAgentConf__6 forwards all four arguments unchanged to the same-named stub method.
   */
  public void setAgentConf__6(com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean keyAndValue, java.lang.String divisionName, java.lang.String customerName, int lowerTopologyNodesBehavior) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setAgentConf__6(keyAndValue, divisionName, customerName, lowerTopologyNodesBehavior);
  }
  
  public com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean[] getDeleteAgentSummary(java.lang.String workId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getDeleteAgentSummary(workId);
  }
  
  /**
   * The result is passed through; an empty array is returned unchanged.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean[] listAuditReports(java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.listAuditReports(customerName);
  }
  
  /**
   * idsNumber is forwarded without a range check, so zero or negative counts reach the service.
   */
  public byte[] generateAgentIDs(java.lang.String password, int idsNumber, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.generateAgentIDs(password, idsNumber, customerName);
  }
  
  /**
   * The zipped bytes are not opened or checked here; the whole archive goes to the stub.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean importStdasScanResult(byte[] zippedContent) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.importStdasScanResult(zippedContent);
  }
  
  /**
   * Like importStdasScanResult, the archive is forwarded unopened; here the stub returns a string
   * instead of a bean.
   */
  public java.lang.String importDiscovery(byte[] xmlZip) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.importDiscovery(xmlZip);
  }
  
  /**
   * agentVersion is forwarded as an uninterpreted string.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean[] getAgentConfMetaInfo(java.lang.String agentVersion, java.lang.String key, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getAgentConfMetaInfo(agentVersion, key, customerName);
  }
  
  public com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean[] getAgentConf__2(long[] agentIds, java.lang.String key, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getAgentConf__2(agentIds, key, customerName);
  }
  
  /**
   * keyName and keyValue are both plain strings. The proxy does no type conversion of the value.
   */
  public void setServerConf(java.lang.String keyName, java.lang.String keyValue, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.setServerConf(keyName, keyValue, customerName);
  }
  
  /**
   * noAgentsPerFile is forwarded unchecked. Zero or negative values are left to the service.
   */
  public java.lang.String exportAgentIDs(int noAgentsPerFile, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.exportAgentIDs(noAgentsPerFile, customerName);
  }
  
  public com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean[] getAgentConf__1(java.lang.String key, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getAgentConf__1(key, customerName);
  }
  
  /**
   * The parameter beans come straight from the stub.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean[] getServerConf(java.lang.String keyName, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getServerConf(keyName, customerName);
  }
  
  /**
   * agentID is a primitive long. The byte result is returned by reference.
   */
  public byte[] exportConfMapping(long agentID, java.lang.String customerName, boolean useExtId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.exportConfMapping(agentID, customerName, useExtId);
  }
  
  /**
   * The version is returned as a primitive long, in contrast to getTierTableVersion, which returns
   * a Calendar.
   */
  public long getValueUnitTableVersion() throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getValueUnitTableVersion();
  }
  
  /**
   * ageInDays is forwarded without a sign or range check.
   */
  public java.lang.String purgeDatabase__1(int type, java.lang.String customerName, int ageInDays, boolean force) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.purgeDatabase__1(type, customerName, ageInDays, force);
  }
  
  public void deleteExclusionForPlatform(java.lang.String platform, java.lang.String directory) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.deleteExclusionForPlatform(platform, directory);
  }
  
  /**
   * Both force flags are passed by position with the catalog bytes.
   */
  public java.lang.String importSoftwareCatalog(byte[] xmlContents, boolean forceSource, boolean forceDate) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.importSoftwareCatalog(xmlContents, forceSource, forceDate);
  }
  
  /**
   * The hostname form of listExclusionsForAgent; the id form above takes a long.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean[] listExclusionsForAgent_1(java.lang.String hostname) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.listExclusionsForAgent_1(hostname);
  }
  
  /**
   * delAgentConf__6 passes key, division and customer in the same order as delAgentConf__4, but
   * without the behavior flag.
   */
  public void delAgentConf__6(java.lang.String key, java.lang.String divisionName, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    __cLIService.delAgentConf__6(key, divisionName, customerName);
  }
  
  /**
   * isPVU and reportGroupName are forwarded unchanged. The report bytes are returned by reference.
   */
  public byte[] exportReport(long periodStart, long periodEnd, java.lang.String customerName, boolean isPVU, java.lang.String reportGroupName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.exportReport(periodStart, periodEnd, customerName, isPVU, reportGroupName);
  }
  
  /**
   * Returns the stub's string, which is the counterpart value for setHardwareScanGuidRule on the
   * same customer.
   */
  public java.lang.String getHardwareScanGuidRule(java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getHardwareScanGuidRule(customerName);
  }
  
  /**
   * The summary beans are returned as the stub produced them.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean[] getDataImportSummary(java.lang.String workId) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getDataImportSummary(workId);
  }
  
  /**
   * The rule status bean comes straight from the stub; the proxy does not combine it with
   * setMappingRule state.
   */
  public com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean getMappingRuleStatus(java.lang.String ruleName, java.lang.String customerName) throws java.rmi.RemoteException, com.ibm.license.mgmt.srvfrontend.service.ServiceException{
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService.getMappingRuleStatus(ruleName, customerName);
  }
  
  
  /**
   * Exposes the cached stub itself after running initialization if needed. Calls made directly on
   * it skip this proxy's null checks. A later useJNDI or setEndpoint does not replace a reference
   * already handed out, though setEndpoint does update that same stub while it is still cached. It
   * returns null when both lookup paths fail.
   */
  public com.ibm.license.mgmt.cli.service.CLIService getCLIService() {
    if (__cLIService == null)
      _initCLIServiceProxy();
    return __cLIService;
  }
  
}
