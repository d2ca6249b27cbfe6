/*
 * Imports a standalone scan package from a temporary directory into the server. doAction runs its
 * steps in a fixed order. First it builds the return-code table and reads the server's schema
 * version and id. Next, plugin parses plugin.properties and checks server id, version, customer,
 * timestamp and earlier processing before running an AgentPluginHandler. Last, loadFiles passes
 * each scan file to an UploadFileHandler. plugin fills the shared parameters field that every
 * upload reads, so it must run before loadFiles, and any failed check ends the import with an
 * SlmException carrying a message code.
 */
package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.AgentPluginHandler;
import com.ibm.license.mgmt.core.handler.UploadFileHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.handler.utils.FileContent;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.system.Version;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fields are filled step by step by doAction, so the private helpers assume that order has been
 * followed.
 */
public class StdasImportAction extends AbstractAction {

  static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
  
  private static final String PLUGIN_PROPERTIES_FILE = "plugin.properties";
  
  /**
   * Receives status values 15, 25, 40, 65 and 95 as the import advances.
   */
  private IProgressListener progress = null;
  private String tempDir = null;
  /**
   * File names are relative to tempDir and are joined to it in loadFiles.
   */
  private String hwFile = null;
  private String swFile = null;
  private String fullhwFile = null;
  private String tlmSubcapacityFile = null;
  
  /**
   * Parsed from plugin.properties in plugin and reused by every later handler and error message.
   */
  private CommonServiceParametersBean parameters = null;
  
  /**
   * Maps handler return codes to ErrorCode entries; built by prepareRetCodes and read only by
   * processRetCode.
   */
  private HashMap <Integer, ErrorCode> retCodes = null;
  
  private Long localTimestamp = null;
  /**
   * Package timestamp minus the local time read in plugin; a value of zero or more stops the
   * import.
   */
  private Long timeOffset = null;
  
  private String productVersion = null;
  /**
   * Both values come from getBasicData, and plugin dereferences serverGUID, so getBasicData must
   * run first.
   */
  private String serverGUID = null;
  
  /**
   * Any of the scan files may be absent; loadFiles then skips it with only a trace entry.
   */
  public StdasImportAction(IProgressListener progress, String tempDir, String hwFile, String fullhwFile, String swFile, String tlmSubcapacityFile) {
    this.progress = progress;
    this.tempDir = tempDir;
    this.hwFile = hwFile;
    this.fullhwFile = fullhwFile;
    this.swFile = swFile;
    this.tlmSubcapacityFile = tlmSubcapacityFile;
  }
  
  @Override
  public void doAction() throws SlmException {
    trace.jlog("importScans", "start");
    prepareRetCodes();
    getBasicData();
    plugin();
    loadFiles();
    trace.jlog("importScans", "end");
  }

  /**
   * Only the internal flag of each entry is consulted later, and return codes missing from the map
   * are handled by processRetCode like internal ones.
   */
  private void prepareRetCodes() {
    trace.jlog("prepareRetCodes", "start");
    
    retCodes = new HashMap<Integer, ErrorCode>();
    
    retCodes.put(0, new ErrorCode(""));
    retCodes.put(1, new ErrorCode("CODIF8225E", true));
    retCodes.put(2, new ErrorCode("CODIF8231E"));
    retCodes.put(3, new ErrorCode("CODIF8232E"));
    retCodes.put(510, new ErrorCode("CODIF8233E"));
    retCodes.put(-1, new ErrorCode("CODIF8234E"));
    retCodes.put(-2, new ErrorCode("CODIF8235E"));
    
    retCodes.put(-3, new ErrorCode("CODIF8225E", true));
    retCodes.put(-4, new ErrorCode("CODIF8225E", true));
    retCodes.put(-5, new ErrorCode("CODIF8225E", true));
    retCodes.put(-6, new ErrorCode("CODIF8225E", true));
    retCodes.put(-7, new ErrorCode("CODIF8225E", true));
    retCodes.put(-501, new ErrorCode("CODIF8225E", true));
    retCodes.put(-502, new ErrorCode("CODIF8225E", true));
    
    retCodes.put(-503, new ErrorCode("CODIF8236E"));
    
    retCodes.put(-504, new ErrorCode("CODIF8225E", true));
    retCodes.put(-505, new ErrorCode("CODIF8225E", true));
    
    retCodes.put(-506, new ErrorCode("CODIF8237E"));
    
    retCodes.put(-507, new ErrorCode("CODIF8225E", true));
    retCodes.put(-508, new ErrorCode("CODIF8225E", true));
    retCodes.put(-509, new ErrorCode("CODIF8225E", true));
    retCodes.put(-8, new ErrorCode("CODIF8225E", true));
    
    retCodes.put(-9, new ErrorCode("CODIF8238E"));
    retCodes.put(-10, new ErrorCode("CODIF8239E"));
    
    retCodes.put(-11, new ErrorCode("CODIF8225E", true));
    retCodes.put(-701, new ErrorCode("CODIF8225E", true));
    
    retCodes.put(-800, new ErrorCode("CODIF8240E"));
    retCodes.put(-801, new ErrorCode("CODIF8241E"));
    
    retCodes.put(-802, new ErrorCode("CODIF8242E"));
    retCodes.put(-803, new ErrorCode("CODIF8242E"));
    
    retCodes.put(-999, new ErrorCode("CODIF8225E", true));
    
    trace.jlog("prepareRetCodes", "end");
  }

  public void getBasicData() throws SlmException {
    trace.jlog("getBasicData", "start");
    ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
    productVersion = controlHandlerBO.getValue("DATABASE_SCHEMA_VERSION");
    serverGUID = controlHandlerBO.getValue("ADMIN_ID");
    // Reported before plugin starts, so 15 marks that the server values are loaded.
    progress.setStatus(15);
    trace.jlog("getBasicData", "end");
  }

  /**
   * The hardware scan is uploaded together with the subcapacity file, while the full hardware and
   * software scans go alone; with tempDir "/tmp/scan" and hwFile "a", the path becomes
   * "/tmp/scan/a".
   */
  public void loadFiles() throws SlmException {
    trace.jlog("loadFiles", "start");
    String td = addSeparator(tempDir);
    processSingleFile(td + hwFile, td + tlmSubcapacityFile);
    progress.setStatus(40);
    processSingleFile(td + fullhwFile, null);
    progress.setStatus(65);
    processSingleFile(td + swFile, null);
    progress.setStatus(95);
    trace.jlog("loadFiles", "end");
  }

  /**
   * Reads the whole file into memory and stores only its base name, without the directory, as the
   * content name.
   */
  private FileContent createFileContent(File file) throws SlmException {
    trace.jlog("createFileContent", "start with: " + file.getAbsolutePath());
    
    byte[] contents = readBinaryFile(file.getAbsolutePath());
    
    FileContent fileContent = new FileContent();
    fileContent.setFileName(file.getName());
    fileContent.setFileContent(contents);
    
    trace.jlog("createFileContent", "end");
    
    return fileContent;
  }  
  
  /**
   * When the main file is missing, nothing is uploaded and no error is raised; the second file is
   * only considered once the main file exists.
   */
  private void processSingleFile(String fileName, String tlmSubcapacityFile) throws SlmException {
    trace.jlog("loadFiles", "start with: " + fileName + ", and: " + tlmSubcapacityFile);
    
    List<FileContent> files = new ArrayList<FileContent>();
    FileContent fc = null;
    File file = null;
    
    // The File is created inside the condition so that the same object is reused for reading when
    // it exists.
    if (null != fileName && (file = new File(fileName)).exists()) {
      fc = createFileContent(file);
      files.add(fc);
        
      if (null != tlmSubcapacityFile && (file = new File(tlmSubcapacityFile)).exists()) {
        fc = createFileContent(file);
        files.add(fc);
      } else {
        trace.jlog("loadFiles", "File not found: " + tlmSubcapacityFile);
      }
      
      UploadFileHandler handler = new UploadFileHandler(parameters.getAgentVersion(), parameters);
      // Standalone mode tells the handler the files came from a package rather than a live agent
      // connection.
      handler.setStandaloneMode(true);
      handler.setFiles(files);
      
      handler.handleInput();
      boolean status = handler.getStatus();
      int returnCode = handler.getReturnCode();
      trace.jlog("plugin", "Upload files handler has returned status = " + status +
                 " , and return core = " + returnCode + " for file: " + fileName);
     
      // A failed upload stops the import, and the later scan files are not attempted.
      if (status == false) {
        throw new SlmException(getMessageForScan(file.getName()),
            new String [] { Long.toString(parameters.getAgentId()),
                            Integer.toString(returnCode) });
      }
    } else {
      trace.jlog("loadFiles", "File not found: " + fileName);
    }
    
    trace.jlog("loadFiles", "end");
  }

  /**
   * Picks the failure message from the file name prefix; "tlm_local_sw_1" gives CODIF8230E, and
   * unmatched names fall back to CODIF8228E.
   */
  private String getMessageForScan(String scanFileName) {
    String messageCode = "CODIF8228E";
    if (scanFileName.startsWith("tlm_hw")) {
      messageCode = "CODIF8228E";
    } else if (scanFileName.startsWith("tlm_fullhw")) {
      messageCode = "CODIF8229E";
    } else if (scanFileName.startsWith("tlm_local_sw")) {
      messageCode = "CODIF8230E";
    }
    return messageCode;
  }
  
  /**
   * Returns true when the DAO finds no first unsigned date; otherwise a scan on or after that date
   * passes and an earlier one fails.
   */
  private boolean isInventoryInfoForUnsignedPeriod(Date scanDate, long custOid) throws SlmException {
    Date firstNotSignedDate = DAOFactory.getIBMReportDAO().getFirstNotSignedDate(custOid);
   
    if (firstNotSignedDate != null) {
      trace.jlog("isInventoryInfoForUnsignedPeriod", "firstNotSignedDate:" + firstNotSignedDate + " scanDate:" + scanDate);
    }
    if (firstNotSignedDate == null) {
      return true;
    } else {
      return scanDate.before(firstNotSignedDate) == false;      
    }
  }
  
  /**
   * True when the customer's period from the scan date up to now is not locked.
   */
  private boolean isInventoryInfoForPeriodNotBeingSigned(Date scanDate, long custOid) throws SlmException {
    return DAOFactory.getTimePeriodLockDAO().isTimePeriodLocked(custOid, scanDate, new Date()) == false;
  }

  
  /**
   * Each check below throws as soon as it fails, so the handler only runs for a package that
   * passed every one.
   */
  private void plugin() throws SlmException {
    trace.jlog("plugin", "start");

    String filePath = addSeparator(tempDir) + PLUGIN_PROPERTIES_FILE;
    
    // The same lines are parsed here and later handed to the AgentPluginHandler.
    List<String> lines = loadFileToList(filePath);
    try {
      parameters = AbstractHandler.parseCommonParameters(lines);
    } catch(Exception e) {
      trace.jlog("plugin", "Could not parse plugin properties");
      trace.error(e);
      throw new SlmException("CODIF8246E");
    }
    
    // The package must carry this server's ADMIN_ID value.
    if (serverGUID.equals(parameters.getServerGUID()) == false) {
      trace.jlog("plugin", "Incorrect server: guid from the package = " + parameters.getServerGUID() +
                 " , server guid = " + serverGUID);
      throw new SlmException("CODIF8222E");  
    }
    
    // Agent version and database schema version must compare as equal.
    if (0 != Version.compareVersion(productVersion, parameters.getAgentVersion())) {
      trace.jlog("plugin", "Incorrect versions: scan results = " + parameters.getAgentVersion() +
                 " , server = " + productVersion);
      throw new SlmException("CODIF8223E");
    }
    
    String custName = parameters.getCustomerName();
    CustomerBO customerBO = CustomerBO.findByName(custName);
    if (customerBO == null) {
      trace.jlog("plugin", "Unknown customer: " + custName);
      throw new SlmException("CODIF8245E", new String[] {custName});
    }
    long custOid = customerBO.getOid();
    
    localTimestamp = TimeManager.getTime();
    // The package timestamp must be strictly less than the server's current time.
    timeOffset = parameters.getTimestamp() - localTimestamp;
    trace.jlog("plugin", "Fetched common parameters remoteTimestamp = " + 
               Long.toString(parameters.getTimestamp()) + ", customerName = " + parameters.getCustomerName() +
               ", agentID = " + Long.toString(parameters.getAgentId()));
   
    if (timeOffset >= 0) {
      trace.jlog("plugin", "Time not synchronized between server and agent.");
      throw new SlmException("CODIF8224E");
    }
     
    ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
    // Converts the configured number of days into seconds, e.g. 3 days gives 259200; a non-numeric
    // value makes parseLong throw NumberFormatException.
    long daysToWaitForData = Long.parseLong(controlHandlerBO.getValue("MAX_WAITING_TIME_FOR_STDALONE_LATE_DATA"));
    daysToWaitForData = 86400 * daysToWaitForData;
    
    long scanDateInSeconds = parameters.getTimestamp();
    Date periodStartDate = controlHandlerBO.getDayValue("FIRST_TO_AGGREGATE_DAY");
    // Milliseconds are turned into seconds so that they can be compared with the package
    // timestamp.
    long periodStartDateInSeconds = periodStartDate.getTime() / 1000; 
   
    // With a period start of 1000000 s and a wait of 259200 s, scans before 740800 s are rejected.
    if (scanDateInSeconds < (periodStartDateInSeconds - daysToWaitForData)) {
      trace.jlog("plugin", "Plugin timestamp too old, got: " + scanDateInSeconds +
                           ", oldest acceptable: " + ((periodStartDateInSeconds - daysToWaitForData)));
      throw new SlmException("CODIF8226E");
    } else {
      // check if date is not in signed report period
      
      if (isInventoryInfoForUnsignedPeriod(new Date(scanDateInSeconds * 1000), custOid) == false) {
        trace.jlog("plugin", "Plugin timestamp is within signed report time");
        throw new SlmException("CODIF8226E");
      }
      
      if (isInventoryInfoForPeriodNotBeingSigned(new Date(scanDateInSeconds * 1000), custOid) == false) {
        trace.jlog("plugin", "Plugin timestamp is within signed or being-signed report time");
        throw new SlmException("CODIF8226E");
      }
    }
    
    // For a known agent, a package not newer than its last plugin time is treated as already
    // processed.
    if (AgentBO.checkExistence(parameters.getAgentId())) {
      trace.jlog("plugin", "Agent already exists.");
      
      AgentBO agentBO = AgentBO.findByID(parameters.getAgentId());
      long agentTimestamp = agentBO.getPluginTime().getTime() / 1000;
      // Truncates to the whole minute, e.g. 125 becomes 120, so that it matches the minute
      // resolution of the comparison.
      long remoteTimestamp = (scanDateInSeconds/60) * 60;
      
      trace.jlog("plugin", "Scan timestamp = " + remoteTimestamp + ", last plugin = " + agentTimestamp);
      
      if (agentTimestamp >= remoteTimestamp) {
        trace.jlog("plugin", "Plugin already processed.");
        throw new SlmException("CODIF8226E");
      }
      
      // The status is saved before the handler runs, so it persists even if the handler fails
      // later.
      agentBO.setStatus(parameters.getAgentStatus());
      agentBO.save();
    }
    
    // The last version digit is dropped before the catalog version mapping is looked up.
    String pr = Version.removeLastDigit(parameters.getAgentVersion());
    String expectedCatalogVersion = CatalogVersionMappings.mapAgentProtocolToCatVersion(pr);
    trace.jlog("plugin", "expectedCatalogVersion = " + expectedCatalogVersion);
    
    AgentPluginHandler handler = new AgentPluginHandler(parameters.getAgentVersion(), parameters);
    handler.setStandaloneMode(true);
    handler.setExpectedCatalogVersion(expectedCatalogVersion);
    // The loopback address is used because the packet did not arrive over the network.
    handler.setPacketIpAddress("127.0.0.1");
    handler.setLines(lines);
    
    handler.handleInput();
    
    boolean status = handler.getStatus();
    int returnCode = handler.getReturnCode();
    
    trace.jlog("plugin", "Agent plugin handler has returned status = " + status + " , and return core = " + returnCode);
    
    progress.setStatus(25);
    
    // processRetCode always throws, so markAlive below is reached only after success.
    if (status == false) {
      processRetCode(parameters.getAgentId(), returnCode);
    }

    // Converts the seconds timestamp to milliseconds.
    AgentBO.markAlive(parameters.getAgentId(), parameters.getTimestamp() * 1000);
    trace.jlog("plugin", "end");
  }
  
  /**
   * The thrown code is the same for every return code. The table only decides the parameters:
   * internal or unmapped codes pass the agent id and return code, while other mapped codes pass
   * none.
   */
  private void processRetCode(Long agentId, Integer retCode) throws SlmException {
    trace.jlog("processRetCode", "start with agent: " + agentId + ", retCode: " + retCode);
    String msgCode = "CODIF8225E";
    
    String [] params = new String [] { Long.toString(parameters.getAgentId()), Integer.toString(retCode) };
   
    if (retCodes.containsKey(retCode)) {
      ErrorCode errCode = retCodes.get(retCode);
      if (errCode.isInternal() == false) {
        params = new String[]{};
      }
    }
           
    throw new SlmException(msgCode, params);
  }
  
  /**
   * Reads text lines with the platform default charset, and both read errors produce the same
   * CODIF8227E with the path and cause.
   */
  private List<String> loadFileToList(String filePath) throws SlmException {
    trace.jlog("loadFileToList", "start with " + filePath);
    
    List <String> result = new ArrayList<String>();
    String line = null;
    
    BufferedReader br = null;
    FileReader fr = null;

    try {
      fr = new FileReader(filePath);
      br = new BufferedReader(fr);
      
      while((line = br.readLine()) != null) {
        trace.jlog("loadFileToList", "line: " + line);
        result.add(line);
      }
    } catch (FileNotFoundException fnfe) {
      trace.traceError(fnfe, "Error while reading file: " + fnfe.getMessage(), false);
      throw new SlmException("CODIF8227E", new Object[] {filePath, fnfe.getLocalizedMessage()});
    } catch (IOException ie) {
      trace.traceError(ie, "Error while reading file: " + ie.getMessage(), false);
      throw new SlmException("CODIF8227E", new Object[] {filePath, ie.getLocalizedMessage()});
    } finally {
      // Closing happens in finally so that the reader is released on both success and failure.
      FileUtils.closeStream(br);
      FileUtils.closeStream(fr);
    }
    
    trace.jlog("loadFileToList", "end with " + result.size());
            
    return result;
  }
  
  /**
   * Copies the file through a 1 MiB buffer into memory until read returns zero or -1. An
   * IOException is only recorded at first, and it is thrown once both streams have been closed.
   */
  private byte[] readBinaryFile(String fileName) throws SlmException {
    trace.jlog("readBinaryFile", "start with " + fileName);
    boolean error = false;
    String remoteMsg = null;
    byte buffer[] = new byte[1024 * 1024];
    FileInputStream fis = null;
    ByteArrayOutputStream extract = new ByteArrayOutputStream();
    try {
      fis = new FileInputStream(fileName);

      int size = 0;
      while (0 < (size = fis.read(buffer))) {
        extract.write(buffer, 0, size);
      }
    } catch (IOException e) {
      // The exception is kept so the close attempts in finally still run before the import fails.
      error = true;
      remoteMsg = e.getLocalizedMessage();
      trace.traceError(e, "Exception caught while loading " + fileName, false);
    } finally {
      try {
        if (null != fis) {
          fis.close();
        }
      } catch (IOException e) {
        trace.traceError(e, "Exception caught while closing stream for " + fileName, false);
      }
      try {
        if (null != fis) {
          extract.close();
        }
      } catch (IOException e) {
        trace.traceError(e, "Exception caught while closing stream for " + fileName, false);
      }
    }
    if (error == true) {
      throw new SlmException("CODIF8227E", new Object [] { fileName, remoteMsg });
    }
    
    trace.jlog("readBinaryFile", "end");

    return extract.toByteArray();
  }
  
  /**
   * Appends the platform separator only when it is missing, so "/tmp/" stays "/tmp/" and "/tmp"
   * becomes "/tmp/". A null or empty value is returned unchanged.
   */
  private String addSeparator(String dir) {
    if (null != dir && 0 < dir.length()) {
      if (dir.charAt(dir.length() - 1) != File.separatorChar) {
        dir += File.separator;
      }
    }
    return dir;
  }
  
  /**
   * Pairs a message code with an internal flag; the single-argument constructor leaves internal
   * false.
   */
  static class ErrorCode {
    String message = null;
    boolean internal = false;
    
    public ErrorCode(String message) {
      this.message = message;
    }
    
    public ErrorCode(String message, boolean internal) {
      this.message = message;
      this.internal = internal;
    }
    
    boolean isInternal() {
      return internal;
    }
    
    String getMessage() {
      return this.message;
    }
  }
  
}
