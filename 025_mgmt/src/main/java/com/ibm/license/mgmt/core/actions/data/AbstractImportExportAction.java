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

/**
 * Both export and import use the common set of functionalities which are
 * deployed by this class. Each of the subclasses of AbstractImportExportAction
 * uses these methods with various actions.
 * 
 */
public abstract class AbstractImportExportAction extends AbstractCLIAction {

	/**
	* Defines copyright for this class
	*/
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// name of customer to be imported
	String customerName;
	
	
	// simple filter to be used during data import or export operations
	EntityFilter filter = null;
	
	// format of dates 
	String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Locale.US pins the calendar and digits so the "yyyy-MM-dd" text does not depend on the
	 * server's default locale; the same instance is passed to the XML writer and reader.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US); 
    
	// list of temporary files created
	List<File> createdFiles = new ArrayList<File>();
	
	
	// list of operational status for each file from import or export or both
	List<OperationStatusBean> operationStatusBeans = new ArrayList<OperationStatusBean>();

	/**
	 * sets results for an API based mechanism
	 * @return the collected operation status beans
	 */
	public OperationStatusBean[] getOperationStatusBeans() {
		trace.entry("getOperationStatusBeans");
		trace.exit("getOperationStatusBeans");
		// Returns an empty array, never null, when no status was recorded.
		return operationStatusBeans.toArray(new OperationStatusBean[0]);
	}
	
	/**
	 * This method is used to save the CLI input parameter
	 * @param customerName
	 */
	public void setCustomerName(String customerName){
		this.customerName = customerName;
	}	
	
	/**
	 * Adds an OrganizationName filter only for a non-empty name after cleaning; an unknown
	 * customer fails with CODIF8034E before the filter is created or changed.
	 */
	void assignCustomerNameFilter(String customerName) throws SlmException {
		trace.entry("assignCustomerNameFilter");
		trace.debug("assignCustomerNameFilter: " + customerName);
		
		// The lookup and the filter both use the cleaned value, not the raw parameter.
		customerName = doubleQuoteParamCleaner(customerName);
		
		if (customerName != null && !customerName.equals("")){
			CustomerBO cbo = CustomerBO.findByName(customerName);
			if (cbo == null) {
                                throw new SlmException("CODIF8034E");
			}	
			
			if (null == this.filter){
				filter = new EntityFilter();
			}
			
			filter.setStringFilter("OrganizationName", customerName);
		}
		trace.exit("assignCustomerNameFilter");
	}
	
	
	/**
	 * The lookup result is not kept; the filter stores the agent ID as decimal text under
	 * OrganizationName, e.g. 42 becomes "42".
	 */
	void assignAgentAsCustomerNameFilter(long agentId) throws SlmException {
		trace.entry("assignAgentAsCustomerNameFilter");
		AgentBO.findByID(agentId);
		if (null == this.filter){
			filter = new EntityFilter();
		}
		filter.setStringFilter("OrganizationName", Long.toString(agentId));
		trace.exit("assignCustomerNameFilter");
	}
	
	/**
	 * Create a temporary directory
	 * @return File: abstract name of the created temporary directory
	 * @throws IOException
	 */
	File createTempDir(String dirPrefix) throws IOException {
		
		Random r = new Random();
		
		// Always seven digits (1000000 to 9999999), giving names such as "ilmt_1234567".
		int i = 1000000 + r.nextInt(9000000);
		File tmpFileHome = null;
		File tmpDir = null;
		try {
			// The temp file only serves to locate the system temp directory; the finally block
			// removes it even if mkdir throws.
			tmpFileHome = File.createTempFile("ilmt", null);
			tmpDir = new File(tmpFileHome.getParent(), "ilmt_" + i);
			
			if (!tmpDir.mkdir()) {
				throw new IOException("Cannot create temporary directory " + tmpDir);
			}
			
		} finally {
			if (null != tmpFileHome){
				tmpFileHome.delete();
			}
		}
		return tmpDir;
	}	
	
		
	
	/**
	 * This method writes a block of bytes into a temporary ZIP file,
	 * next the files are extracted and collected into temporary dir. For cleaning data
	 * the file entries and directory are added to the createdFiles collection variable.
	 * @param data : byte stream to be written 
	 * @return  List of the files extracted
	 * @throws SlmException : exception during creation or extracion of files
	 */
	List<File> extractByteArrayZip(byte[] data) throws SlmException {
		trace.entry("extractByteArrayZip");
		ZipUtility zu = new ZipUtility();
		try {
			File tmpDir = createTempDir("ilmt");
			File tmpZip = new File(tmpDir, "dia.zip");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(tmpZip));
			bos.write(data);
			bos.close();
			// The zip is deleted before the listing so it is not returned among the extracted
			// files.
			zu.unzip(tmpZip);
			
			// delete the temporary zip 
			tmpZip.delete();
			
			//get the list of files to process
			List<File> fileList = new ArrayList<File>();
			List<File> dirList = new ArrayList<File>();
			buildFileList(tmpDir, fileList, dirList);
			
			// Directories come first and children before parents, with tmpDir last; deleteFiles
			// retries whatever fails, so a directory that was not yet empty is removed on a later
			// pass.
			createdFiles.addAll(dirList);
			createdFiles.addAll(fileList);
			createdFiles.add(tmpDir);
			
			trace.exit("extractByteArrayZip");
			return fileList;
		} catch (IOException ioe) {
                    trace.jerror("extractByteArrayZip", ioe);
                    throw new SlmException("CODIF8028E");
		} catch (Exception e) {
                    trace.jerror("extractByteArrayZip", e);
                    throw new SlmException("CODIF8028E");
		}
	}	

	/**
	 * Function used to remove files added to the input list
	 * @param fileList
	 */
	void deleteFiles(List<File> fileList) {
		trace.entry("deleteFiles");
		
		int deletedFiles = 0;
		List<File> nonDeletedFiles = new ArrayList<File>();
		
		// An empty list does nothing.
		for (File f : fileList){
			if (f.delete()){
				deletedFiles++;
			} else {
				nonDeletedFiles.add(f);
			}
		}
		
		// Retries only while a pass deleted something, so files that can never be deleted end the
		// recursion instead of looping forever.
		if (deletedFiles > 0 && nonDeletedFiles.size() > 0){
			deleteFiles(nonDeletedFiles);
		}
		trace.exit("deleteFiles");
	}
	
	
	/**
	 * Walks the tree depth first and adds each directory after its contents, so dirList holds the
	 * deepest directories first.
	 */
	private void buildFileList(File directory, List<File> fileList, List<File> dirList){
		trace.entry("buildFileList");
		File[] files = directory.listFiles();
		
		for (File f : files){
			if (f.isDirectory()){
				buildFileList(f, fileList, dirList);
				dirList.add(f);
			} else {
				fileList.add(f);
			}
		} 
		trace.exit("buildFileList");
	}
	
	
	/**
	 * Function used to trasform the entity name into SlmCore canonical names
	 * @param index: index of entity name
	 * @return the canonical entity name, or null for an unknown index
	 */
	String getMappedEntity(int index){
		// Index 4 and any other unlisted value map to null.
		switch (index){
			case 1: return "ScanGroup";
			case 2: return "Node";
			case 3: return "Topology";
			case 5: return "Deployment";
			default: return null;
		}
	}
}
