/*
 * Shared base for command-line import and export actions. It narrows an entity filter to one
 * customer name or agent id and unpacks a zip payload, passed in as bytes, into a fresh directory
 * under the system temp location. Every extracted file and directory, plus that directory, is
 * recorded in createdFiles so a later deleteFiles call can remove them. Status beans gathered
 * during an operation are handed back to callers as an array.
 */
package com.ibm.license.mgmt.core.actions.data;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.actions.AbstractCLIAction;
import com.ibm.license.mgmt.core.admin.edi.entities.EntityFilter;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public abstract class AbstractImportExportAction extends AbstractCLIAction {
   
  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
  
  String customerName;
  /**
   * Stays null until an assign method runs; both methods reuse an existing filter and set the same
   * "OrganizationName" key, so the later call wins.
   */
  EntityFilter filter = null;
  String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
  SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US);
  /**
   * Filled by extractByteArrayZip in this order: directories with nested ones before their
   * parents, then plain files, then the temp directory itself.
   */
  List<File> createdFiles = new ArrayList<File>(); 
  
  List<OperationStatusBean> operationStatusBeans = new ArrayList<OperationStatusBean>();   
  
  public OperationStatusBean[] getOperationStatusBeans() {
    final String methodName = "getOperationStatusBeans";
    trace.entry(methodName);
    // The returned array is a snapshot, so callers changing it do not alter the list.
    OperationStatusBean[] operationStatusBeansArray = this.operationStatusBeans.toArray(new OperationStatusBean[0]);
    trace.exit(methodName);
    return operationStatusBeansArray;
  }
  
  public void setCustomerName(String customerName)
  {
    this.customerName = customerName;
  }
  
  void assignCustomerNameFilter(String customerName) throws SlmException {
    final String methodName = "assignCustomerNameFilter";
    trace.entry(methodName);
    trace.debug(methodName + ": " + customerName);
    // The name is cleaned first; if the result is null or empty the filter is left as it was, and
    // an unknown customer raises CODIF8034E before any filter is created.
    customerName = doubleQuoteParamCleaner(customerName);
    if (customerName != null) {
      if (!customerName.equals("")) {
        if (CustomerBO.findByName(customerName) == null) {
          throw new SlmException("CODIF8034E");
        }
        if (null == filter) {
          filter = new EntityFilter();
        }
        filter.setStringFilter("OrganizationName", customerName);
      }
    }
    trace.exit(methodName);
  }
  
  void assignAgentAsCustomerNameFilter(long agentId) throws SlmException {
    final String methodName = "assignAgentAsCustomerNameFilter";
    trace.entry(methodName);
    
    // The lookup's return value is not used; only the id reaches the filter.
    AgentBO.findByID(agentId);
    
    if (null == filter) {
      filter = new EntityFilter();
    }
    // The agent id is stored as decimal text under the organization key, e.g. 42 becomes "42".
    filter.setStringFilter("OrganizationName", Long.toString(agentId));
    
    trace.exit(methodName);
  }

  File createTempDir(String prefix) throws IOException {
    // nextInt(9000000) yields 0 to 8999999, so salt is 1000000 to 9999999 and the directory name
    // is ilmt_ followed by seven digits.
    int salt = 1000000 + new Random().nextInt(9000000);
    File tmpFile = null;
    File tmpdir = null;
    
    try {
      // The temporary file only serves to locate the temporary directory
      tmpFile = File.createTempFile("ilmt", null);
      // The new directory is a sibling of the temp file, in the same parent directory.
      tmpdir = new File(tmpFile.getParent(), "ilmt" + "_" + salt);
      tmpdir.mkdir();
    } finally {
      if (tmpFile != null) {
        // Runs whether or not the directory was made, so the locator file never outlives the call.
        tmpFile.delete();
      }
    } 
    return tmpdir;
  }
  
  List<File> extractByteArrayZip (byte[] zippedBytes) throws SlmException {
    final String methodName = "extractByteArrayZip";
    trace.entry(methodName);
    
    ZipUtility zipUtility = new ZipUtility();

    try {
      File tmpDir = createTempDir("ilmt");

      File zippedFile = new File(tmpDir, "dia.zip");
      
      BufferedOutputStream bis =  new BufferedOutputStream(new FileOutputStream(zippedFile));
      bis.write(zippedBytes);
      bis.close();

      zipUtility.unzip(zippedFile);
      // The archive is removed before listing, so it is not among the returned files.
      zippedFile.delete();
      ArrayList<File> listFiles = new ArrayList<File>();  
      ArrayList<File> listDirectories = new ArrayList<File>();
      buildFileList(tmpDir, listFiles, listDirectories);
      // Directories come before their files here; deleteFiles copes with this by retrying
      // directories that were still non-empty on the first pass.
      createdFiles.addAll(listDirectories);
      createdFiles.addAll(listFiles);
      createdFiles.add(tmpDir);
      
      trace.exit(methodName);
      return listFiles;
    } catch (IOException ioException) {
      trace.jerror(methodName, ioException);
      throw new SlmException("CODIF8028E");// Cannot unzip.
    } catch (Exception e) {
      trace.jerror(methodName, e);
      throw new SlmException("CODIF8028E");// Cannot unzip.
    }
  }

  /**
   * Example: given [dirA, dirA/x], the first pass deletes x while dirA fails, then the retry
   * deletes dirA. A pass that deletes nothing stops the recursion, so remaining files are left in
   * place.
   */
  void deleteFiles(List<File> listFiles) {
    final String methodName = "deleteFiles";
    trace.entry(methodName);
    List<File> notDeletedDirs = new ArrayList<File>();
    int deletedCounter = 0;
    for (File oneFile: listFiles)
    {
      boolean deleted = oneFile.delete();
      if (deleted)
      { 
        deletedCounter ++ ;
      }else
      {
        notDeletedDirs.add(oneFile);
      }
    }
    // Retry the remaining files as long as progress is being made
    if (deletedCounter > 0 && notDeletedDirs.size() > 0)
    {
      deleteFiles(notDeletedDirs);
    }
    trace.exit(methodName);
  }
  
  private void buildFileList(File dir, List<File> listFiles, List<File> listDirectories) {
    final String methodName = "buildFileList";
    trace.entry(methodName);
    File[] myListOfFiles = dir.listFiles();
    
    for (File oneFile: myListOfFiles)
    {
      if (oneFile.isDirectory()) {
        // Recursing before adding the directory places its subdirectories ahead of it in the list.
        buildFileList(oneFile, listFiles, listDirectories);
        listDirectories.add(oneFile);
      } else {
        listFiles.add(oneFile);
      }
    }
    trace.exit(methodName);
  }
  
  /**
   * Maps entity type codes 1, 2, 3 and 5 to names; any other code, such as 4, gives null.
   */
  String getMappedEntity (int entityType)
  {
    switch (entityType) {
      case 5:
        return "Deployment";
      case 3:
        return "Topology";
      case 1:
        return "ScanGroup";
      case 2:
        return "Node";
      default:
        return null;
    }
  }

}
