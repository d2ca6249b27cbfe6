package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.bl.BLIteratorWrapper;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.swcat.ExtendedSignatureCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SWCompEntitleCompositeBO;
import com.ibm.license.mgmt.core.actions.IsHSIdAction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

/**
 * This class is responsible for fetching data from the database and
 * creating the local catalog files, one for each platform and catalog version.
 * Each catalog file ends with its checksum, which is also stored in the database.
 */
public class CatalogBuilder {
  static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2009. " +
		"All rights reserved.";
  
  public static final String DELTA_CATALOG = "1"; 
  public static final String FULL_CATALOG = "2";

  private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

  /**
   * These are read once at class load, so later changes to the properties are not seen by this
   * class.
   */
  private static final String WEB_DOC_PATH = SlmRoot.getInstance().getWebDocFileLocation();
  private static final String CATALOG_IMAGE_NAME = SlmSystem.getInstance().getProperty("catalogImageName");
  private static final String CATALOG_IMAGE_EXTENSION = SlmSystem.getInstance().getProperty("catalogImageExtention");
  private static final String AGENT_DIRECTORY = SlmSystem.getInstance().getProperty("catalogAgentDir");
  private static final String BASE_AGENT_FILE_NAME = WEB_DOC_PATH + File.separator + AGENT_DIRECTORY + 
    File.separator + CATALOG_IMAGE_NAME;

  //zipfile extension
  private static final String zipExt = ".z";

  private static CatalogBuilder builder = null;

  /**
   * List of catalogs (for each platform and catalog version) to be returned to the client
   */
  private static final FileCatalog[] FILE_CATALOG_ARRAY = {
    new FileCatalog("Windows", "2.2.0.1", BASE_AGENT_FILE_NAME),
    new FileCatalog("Windows", "2.2", BASE_AGENT_FILE_NAME),
    new FileCatalog("AIX", "2.2.0.1", BASE_AGENT_FILE_NAME),
    new FileCatalog("AIX", "2.2", BASE_AGENT_FILE_NAME),
    new FileCatalog("Linux", "2.2.0.1", BASE_AGENT_FILE_NAME),
    new FileCatalog("Linux", "2.2", BASE_AGENT_FILE_NAME),
    new FileCatalog("Solaris", "2.2.0.1", BASE_AGENT_FILE_NAME),
    new FileCatalog("Solaris", "2.2", BASE_AGENT_FILE_NAME),
    new FileCatalog("HPUX", "2.2.0.1", BASE_AGENT_FILE_NAME),
    new FileCatalog("HPUX", "2.2", BASE_AGENT_FILE_NAME),
    new FileCatalog("i5/OS", "2.2.0.1", BASE_AGENT_FILE_NAME),
    new FileCatalog("i5/OS", "2.2", BASE_AGENT_FILE_NAME)
  };

  /**
   * BO that handles the control values in the DB, such as the catalog
   * file state and sequence numbers.
   */
  private ControlHandlerBO controlHandler = null;
  /**
   * Stays "false" if the control value cannot be read at construction.
   */
  private String catalogFileReady = "false";
  private CustomerBO customer;

  /*
   *  Whether this customer is high-scale; if so, components without an
   *  explicit mi status are exported with mi status 1.
   */
  private boolean isHSId = false;
  
  /**
   * Provides access to the singleton instance.
   *
   * @return an instance of the CatalogBuilder class.
   */
  synchronized public static CatalogBuilder getInstance() {
    if( builder == null ) {
      builder = new CatalogBuilder();
    }
    return builder;
  }

  /**
   * Private constructor used to create the singleton instance.
   */
  private CatalogBuilder() {
    controlHandler = new ControlHandlerBO();
    try {
      catalogFileReady = controlHandler.getValue("CATALOG_FILE_READY");
      List<CustomerBO> all = CustomerBO.findAll();
      // Only the first customer returned is used for the export.
      customer = (all.size() > 0) ? all.get(0) : null;
    } catch( SlmException e ) {
      trace.jerror("catalog status not available", e);
    }
  }

  /**
   * This method creates the catalog files and places them in the agent directory
   * under the web document root, then packs them into a single archive. The catalog
   * data is fetched from the database.
   *
   * @throws SlmException if the export fails.
   */
  public void exportCatalog(int catalogType) throws SlmException {
    try {
      // Lock the catalog before exporting
      CatalogBO.lockCatalog(false);

      // A non-numeric control value throws NumberFormatException here.
      int AdmCatSequence = evalSequenceTime();
      // create local temporary file writers for catalog files
      prepareFilesTemporary();

      IsHSIdAction action= new IsHSIdAction();
      action.executeNoTransaction();
      this.isHSId = action.isHSId();
      
      //Print the real catalog
      exportCatalogOnFile(customer.getOid(), catalogType, AdmCatSequence);
      // Print the catalog checksum and store it
      updateCatalog();
      // flush and close streams
      flushAndCloseOutputStream();
      //rename temporary files
      renamingCatalogFiles();
      //Catalog completed: the files are ready to be sent to the agents
      catalogFileReady = "true";
      // The flag turns true only after every temp file has been renamed. If createZip() then
      // fails, the catch block sets it back to false and deletes the files.
      controlHandler.setValue("CATALOG_FILE_READY", catalogFileReady);
      // now pack the catalog into a singles zip
      createZip();

      trace.jstop("exportCatalog", "Ending admin-cm catalog files export");

    } catch( Exception e ) {

      trace.jlog("exportCatalog", "An exception occurred while executing catalog export");
      trace.jlog("exportCatalog", e.getMessage());
      trace.jerror("exportCatalog", e);
      catalogFileReady = "false";
      try {
        controlHandler.setValue("CATALOG_FILE_READY", catalogFileReady);
      } catch( SlmException slme ) {
        trace.jerror("exportCatalog()", e);
      }

      // delete all temporary files, and close all the stream
      deleteAllFiles();
      // SlmException passes through unchanged, IOException becomes CODIF1501E, and any other
      // exception becomes CODDB3013E. For example, a null customer or a non-numeric sequence value
      // ends up as CODDB3013E.
      if( e instanceof SlmException ) {
        throw (SlmException) e;
      } else if( e instanceof IOException ) {
        throw new SlmException("CODIF1501E");
      } else {
        throw new SlmException("CODDB3013E");
      }
    }    
  }
  
  public void setSequenceTimeFromDB(int seqTime) {        
  }

  // Return the Last modified date on the current Catalog file.
  public Date getLastCatalogModified() {    
    // The epoch is returned when the control value cannot be read.
    Date d = new Date(0);    
    try {
      d = DB2Utility.parseTimestamp(controlHandler.getValue("CATALOG_LAST_MODIFIED"));    
    } catch( SlmException e ) {
      trace.jerror("getLastCatalogModified not available", e);
    }
    trace.log("getLastCatalogModified()" + d);
    return d;
  }
  
  public long getCatSeqTime() {
    // Returns 0 when the control value cannot be read.
    long l = 0;
    try {
      l = Long.parseLong(controlHandler.getValue("ADM_CAT_SEQUENCE_TIME"));    
    } catch( SlmException e ) {
      trace.jerror("getLastCatalogModified not available", e);
    }
    trace.log("getCatSeqTime()" + l);
    return l;
  }
  
  public boolean catalogFileReady() {
    return catalogFileReady.equals("true");
  }
  
  public String getCatalogFileURI(long sequenceTime)  {    
    // For example, with catalogImageURL "u", sequenceTime 42 and image name "cat", the result is
    // "u42/cat.z".
    String catURI = 
      SlmSystem.getInstance().getProperty("catalogImageURL") + sequenceTime + "/" + CATALOG_IMAGE_NAME + zipExt;

    return catURI;
  }

  public String getFullCatalogFileURI()  {    
    String catURI = 
      SlmSystem.getInstance().getProperty("catalogImageURL") + CATALOG_IMAGE_NAME + zipExt;
    return catURI;
  }

  /**
   * evalSequenceTime
   * it returns the catalog update sequence number stored in the control table.
   */
  private int evalSequenceTime() throws SlmException {
    int sequenceTime = 0;
    sequenceTime = Integer.parseInt( controlHandler.getValue("CATALOG_UPDATE_SEQ_NUMBER") );
    return sequenceTime;
  }
  

  private void prepareFilesTemporary() throws IOException {
    File agentDir = new File(BASE_AGENT_FILE_NAME);
    if( !agentDir.exists() ) {
      agentDir.mkdirs();
    }

    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      FILE_CATALOG_ARRAY[i].createTempStream();
    }
  }

  private void flushAndCloseOutputStream() throws IOException {
    // flush and close streams
    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      // Flush must come before close: closeStream() closes the header writer first, which closes
      // the shared file stream, and anything still buffered in the checksummed writer would then
      // have nowhere to go.
      FILE_CATALOG_ARRAY[i].flushStream();
      FILE_CATALOG_ARRAY[i].closeStream();
    }
  }
  
  private void renamingCatalogFiles() throws SlmException {
    // renaming temp files into catalog files
    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      File tempCatalogFile = FILE_CATALOG_ARRAY[i].tempCatalogFile;
      File catalogFile = FILE_CATALOG_ARRAY[i].catalogFile;

      // if the file exists, delete it
      catalogFile.delete();

      // rename temp file into image
      if( !tempCatalogFile.renameTo(catalogFile) ) {
        trace.jlog("renamingCatalogFiles()", "Error renaming files: " + tempCatalogFile + " into " +
          catalogFile);
        throw new SlmException("CODDB3013E");
      }
    }
  }

  private void deleteAllFiles() {
    // delete all temporary files, and close all the stream
    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      File tempCatalogFile = FILE_CATALOG_ARRAY[i].tempCatalogFile;
      File catalogFile = FILE_CATALOG_ARRAY[i].catalogFile;
      FILE_CATALOG_ARRAY[i].closeStream();
      catalogFile.delete();
      tempCatalogFile.delete();
    }
  }

  /**
   * Packs all catalog files into a single archive in the agent directory.
   */
  private void createZip() throws IOException {

    // name of the actual zip file
    String zipFileName = WEB_DOC_PATH + File.separator + AGENT_DIRECTORY + 
      File.separator + CATALOG_IMAGE_NAME + zipExt;

    File zipFile = new File(zipFileName);
    File files[] = new File[FILE_CATALOG_ARRAY.length];
    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      files[i] = FILE_CATALOG_ARRAY[i].getFile();
    }
    FileUtils.createArchive(zipFile, files);
  }

  private void exportCatalogOnFile(long customerOid, int catalogType, int AdmCatSequence) 
      throws IOException, SlmException {
    try {
      // Get list of component entitlements for the customer based on the catalog type
      BLIteratorWrapper<SWCompEntitleCompositeBO> componentsEntitlements = 
        SWCompEntitleCompositeBO.retrieveComponentEntitlements(customerOid, catalogType);
      Adler32 checksum = null;

      BLIteratorWrapper<ExtendedSignatureCompositeBO> signatureList = ExtendedSignatureCompositeBO.getFullCatalogSignatures();

      printHeaderCatalogs(LineAssembler.addEndLine(CatalogBuilder.FULL_CATALOG));

      printUpdateTimes(AdmCatSequence, customerOid);

      // Export components to file
      printEntitlement(componentsEntitlements);

      // Export signatures and product entitlements to file
      printCatalog(signatureList);

    } catch( SlmException e ) {
      trace.jerror("exportCatalogOnFile", e);
      throw e;
    }
  }

  private void printHeaderCatalogs(String headerValue) throws IOException {
    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
        if (FILE_CATALOG_ARRAY[i].isVersion2201()) {
            FILE_CATALOG_ARRAY[i].printHeader(headerValue);
        }
    }
  }

  /** Writes the admin-cm sequence time into the header of every catalog file,
   * after the catalog type header of the 2.2.0.1 catalogs.
   */
  private void printUpdateTimes(int AdmCatSequence, long customer) throws IOException, SlmException {        
    CatalogBO cat = null;
    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      FileCatalog currentCatalog = FILE_CATALOG_ARRAY[i];
      cat = new CatalogBO();
      cat.load(currentCatalog.getPlatform(), currentCatalog.getVersion());
      currentCatalog.setUpdateTime(AdmCatSequence);        
      // Every file gets the same sequence value. updateCatalog() later stores this value in the
      // database with the file's checksum.
      currentCatalog.printHeader(LineAssembler.addEndLine(Long.toString(currentCatalog.getUpdateTime())));
    }    
  }

  private void printCatalogs(String line) throws IOException {
    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      FILE_CATALOG_ARRAY[i].print(line);
    }
  }

  private void printEntitlement(BLIteratorWrapper<SWCompEntitleCompositeBO> componentsEntitlements) throws IOException,
    SlmException {
    printCatalogs(LineAssembler.addEndLine("<components>"));

    while( componentsEntitlements.hasNext() ) {
      SWCompEntitleCompositeBO comp = (SWCompEntitleCompositeBO) componentsEntitlements.next();

      int isActive = 0;
      if( comp.isActive() != null ) {
        isActive = comp.isActive().booleanValue() ? 1 : 0;
      }
      int miStatus = 0;
      // High-scale customers default to mi status 1, but an explicit value on the component still
      // overrides it.
      if (this.isHSId){
          miStatus = 1;
      }
      if( comp.isMiStatus() != null ) {
          miStatus = comp.isMiStatus().booleanValue() ? 1 : 0;
      }
      // Always 0 in the printed line, because deleted components are skipped just below.
      int isDeleted = comp.isDeleted() ? 1 : 0;

      // Don't send deleted components
      if( !comp.isDeleted() ) {
        for (FileCatalog currentFileCatalog : getValidFileCatalog(comp.getPlatform()) ) {
          currentFileCatalog.print(LineAssembler.getEntitlementCatalogLine(comp.getCompOid(), isActive, miStatus, isDeleted, "2.2"));
        }
      }
    }

    printCatalogs(LineAssembler.addEndLine("</components>"));
  }

  private void printCatalog(BLIteratorWrapper<ExtendedSignatureCompositeBO> signatureList) 
      throws IOException, SlmException {
    printCatalogs(LineAssembler.addEndLine("<files>"));

    while( signatureList.hasNext() ) {
      printSignatureWithComponents( signatureList.next() );
    }
    printCatalogs(LineAssembler.addEndLine("</files>"));
  }

  /**
   * Prints the signature line into every catalog file valid for the signature's
   * platform, unless the signature is deleted or has to be skipped for that catalog.
   */
  private void printSignatureWithComponents(ExtendedSignatureCompositeBO signatureComposite) throws IOException {

    if( signatureComposite.getDeleted() == 0 ) {
      for (FileCatalog currentFileCatalog : getValidFileCatalog(signatureComposite.getPlatform()) ) {
        Byte scopeByte = null;

        // Skip signatures not meant for this catalog and the component platform
        if (!needToSkip(signatureComposite, currentFileCatalog, signatureComposite.getComponentPlatform())) {
          // i5/OS catalogs skip signatures whose body is longer than 1023 characters
          if (!currentFileCatalog.getPlatform().equals("i5/OS") || 
              signatureComposite.getEsBody() == null ||
              signatureComposite.getEsBody().length() <= 1023){
                 // Print signature
                Long[] compOids = new Long[1];
                compOids[0] = signatureComposite.getComponentOid();
                currentFileCatalog.print(LineAssembler.getSignatureCatalogLine(
                      signatureComposite.getOid(),
                      signatureComposite.getName(),
                      signatureComposite.getFileSize(),
                      signatureComposite.getSigType(),
                      signatureComposite.getSigValue(),
                      signatureComposite.getEsBody(),
                      signatureComposite.getSigScope(),
                      compOids,
                      "2.2"));
          }
        }
      }
    }
  }

  /**
   *  Prints the checksum at the end of each catalog file and stores
   *  the checksum and update time of each catalog in the database.
   */
  private void updateCatalog() throws IOException, SlmException {
    trace.entry("updateCatalog");
    CatalogBO catalog;

    for( int i = 0; i < FILE_CATALOG_ARRAY.length; i++ ) {
      FileCatalog currentCatalog = FILE_CATALOG_ARRAY[i];
      // The value is taken before the checksum digits are written just below, so the trailing
      // number is not part of its own sum.
      currentCatalog.flushStream();
      long chksum = currentCatalog.checksum.getValue();
      // Written through the checksummed writer as the last line of the file.
      currentCatalog.print(Long.toString(chksum));

      catalog = new CatalogBO();
      catalog.load(currentCatalog.getPlatform(), currentCatalog.getVersion());

      // Store checksum of sent file
      catalog.setHash(chksum);
      catalog.setUpdateTime(currentCatalog.getUpdateTime());
      catalog.update();
    }

    trace.exit("updateCatalog");
  }

  private List<FileCatalog> getValidFileCatalog(String fileCatalogPlatform){
      // JVM entries go to all twelve files. The returned list is a fixed-size view of the shared
      // array and must not be modified.
      if (fileCatalogPlatform.equals("JVM")){
          // return the all the file catalogs
          return Arrays.asList(FILE_CATALOG_ARRAY);
      }
     
      // Create a list of File Catalogs that can supported that platform
      List<FileCatalog> listOfFileCatalogsForPlatform = 
          new ArrayList<FileCatalog>(1);
      
      for (int j = 0; j < FILE_CATALOG_ARRAY.length; j++) {
          // Support is checked both ways, so a catalog matches when either platform is a superset
          // of the other.
          if (FILE_CATALOG_ARRAY[j].isSupported(fileCatalogPlatform)){
              listOfFileCatalogsForPlatform.add(FILE_CATALOG_ARRAY[j]);
          }
      }
      
      return listOfFileCatalogsForPlatform;
  }
  /**
   * @param signatureComposite
   * @param currentFileCatalog
   * @param compPlatform
   * @return true iff the signature should be skipped for the catalog and compPlatform
   */
  private boolean needToSkip(ExtendedSignatureCompositeBO signatureComposite, 
          FileCatalog currentFileCatalog, String compPlatform) {
      //Unix signatures are skipped for catalogs of another platform than the component's
      if ((signatureComposite.getPlatform().compareTo("Unix") == 0) &&
              (currentFileCatalog.platform.compareTo(compPlatform) != 0) &&
              (compPlatform.compareTo("Unix") != 0) &&
              (compPlatform.compareTo("JVM") != 0)) {
          return true;
      }
      
      //Signature and component platforms differ and neither is Unix or JVM
      if ((signatureComposite.getPlatform().compareTo(compPlatform) != 0) &&
              (compPlatform.compareTo("Unix") != 0) &&
              (signatureComposite.getPlatform().compareTo("Unix") != 0) &&
              (compPlatform.compareTo("JVM") != 0) &&
              (signatureComposite.getPlatform().compareTo("JVM") != 0)) {
          return true;
      }
      
      //If a signature for jvm is meant only for some specific jvm, then ignore the rest
      if ((signatureComposite.getPlatform().compareTo("JVM") == 0) &&
              (signatureComposite.getPlatform().compareTo(compPlatform) != 0) &&
              (!currentFileCatalog.isSupported(compPlatform))) {
          return true;
      }
      return false;
  }
  
  /**
   * This inner class combines a catalog file and its associated Checksum and
   * OutputStreamWriters in a single unit.
   */
  private static class FileCatalog {
    final File catalogFile;
    final File tempCatalogFile;
    final String catVersion; 
    OutputStreamWriter writer = null;
    final String platform;
    Checksum checksum;
    long updateTime; 
    OutputStreamWriter writerForHeader;

    private FileCatalog(String platform, String catVersion, String baseFileName) {
      this.platform = platform;
      String fileSuitablePlatform = 
            platform.replace('/', '-');

      this.catVersion = catVersion;
      String fileName = baseFileName + fileSuitablePlatform + catVersion + CATALOG_IMAGE_EXTENSION;
      String tempFileName = fileName + ".tmp";
      catalogFile = new File(fileName);
      tempCatalogFile = new File(tempFileName);
    }

    /**
     * @return Returns the platform file catalog.
     */
    public String getPlatform() {
      return platform;
    }

    /**
     * @return Returns the catalog file.
     */
    public File getFile() {
      return catalogFile;
    }

    /**
     * @return Returns the catalog version.
     */
    public String getVersion() {
      return this.catVersion;
    }

    /**
     * @return Returns the updateTime.
     */
    public long getUpdateTime() {
      return updateTime;
    }

    /**
     * @param updateTime The updateTime to set.
     */
    public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
    }

    /**
     * return true if the version is >= 2.2
     */
    public boolean isVersionUp22() {
      boolean ret = false;
      if (this.catVersion.compareTo("2.2") >= 0) {
        ret = true;
      } 
      return ret;    
    }
    
    /**
     * return true if the version is 2.2.0.1
     */
    public boolean isVersion2201(){
        boolean ret = false;
        if (this.catVersion.compareTo("2.2.0.1") == 0) {
          ret = true;
        }
        return ret;
    }
    /**
     * return true iff this file catalog is supported by the other platform.
     */
    public boolean isSupported(String otherPlatform) {
      return OsName.isASupersetOf(otherPlatform, this.platform) ||
              OsName.isASupersetOf(this.platform, otherPlatform);
    }
    /**
     * Recreates the temporary catalog file and opens its writers.
     */
    public void createTempStream() throws IOException {
      if (writer != null) {
        // Guards against reopening a file whose writers were never closed. Every export must end
        // in closeStream(), through flushAndCloseOutputStream() or deleteAllFiles().
        throw new IllegalStateException("Can't open the same stream twice");
      }

      // if the file exists, delete it

      this.tempCatalogFile.delete();
      this.tempCatalogFile.createNewFile();

      createWriter();
    }

    /**
     * Header lines are written straight to the file; all other lines
     * go through the checksum.
     */
    private void createWriter() throws IOException {
      checksum = new Adler32();
      FileOutputStream fileOut = new FileOutputStream(this.tempCatalogFile);
      // Both writers share one FileOutputStream. Header text bypasses the Adler32, so the stored
      // checksum covers only what goes through print(). Each writer buffers on its own, so all
      // header lines must be written before the first print().
      writerForHeader = new OutputStreamWriter(fileOut, "UTF8");         
      this.writer = new OutputStreamWriter(new CheckedOutputStream(fileOut,checksum),"UTF8");
    }

    /**
     * This method flushes the contents of the catalog writer to the underlying OS
     */
    public void flushStream() throws IOException {
      this.writer.flush();
    }

    /**
     * This method closes the header and catalog writers
     */
    public void closeStream() {
      FileUtils.closeStream(writerForHeader);
      // Nulling the writers lets createTempStream() run again on the next export, since these
      // FileCatalog objects are static and reused by every export.
      writerForHeader = null;
      FileUtils.closeStream(writer);
      writer = null;
    }

    /**
     * Writes a line through the checksummed writer.
     */
    public void print(String line) throws IOException {
      this.writer.write(line);
    }

    /**
     * Writes a header line, bypassing the checksum.
     */
    public void printHeader(String line) throws IOException {
      this.writerForHeader.write(line);
      // Flushed at once so header bytes reach the file ahead of body text the checksummed writer
      // may still be holding.
      this.writerForHeader.flush();
    }
  }              
}
