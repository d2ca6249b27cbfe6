package com.ibm.license.mgmt.core.actions.data;

import com.ibm.license.mgmt.core.admin.edi.db.DBContentHandler;
import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.db.DBReader;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLWriterEDI;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class is used to extract data out of database and write the XML file.
 * It implements a content handler, which gets notified with each portion of 
 * data and it is able to write the files immediate to the XML file.
 * 
 */
public class DataExportAction extends AbstractImportExportAction 
										implements DBContentHandler {

    /**
    * Defines copyright for this class and the year
    */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; 
    
    // entity to be exported
    private String exportedEntity = null;
	
    // writer handler for a xml file
    private XMLWriterEDI xmlWriter = null;   
    
    // if the organization needs to be filtered 
    private String OrganizationToFilter = null;
    
    // XML file to be used for the streaming data 
    private File xmlDir = null;	
    
    // list of XML files for the current directory
    private File[] xmlFiles = null;    
    
	//variable to hold the XML contents
	private byte[] exportedXmlContents = null;
   
	// ID of agent for bundle export
	private Long agentId; 
	// boolean for evaluate entities using uuid
	private boolean useExtId= false;
	
	/**
	 * Function used to set the entity to be exported
	 * @param entity
	 */
	public void setEntity(int entity) {
            trace.entry("setEntity");
            // An unmapped index leaves exportedEntity null.
            exportedEntity = getMappedEntity(entity);
            trace.exit("setEntity");
	}
	/**
	 * Function used to set the entity to be exported identified by the agentId - used in bundle export
	 * @param agentId
	 */
	public void setBundleEntity(long agentId, boolean useExtId) {
            trace.entry("setBundleEntity");
            // A bundle export always exports the "Deployment" entity.
            exportedEntity = getMappedEntity(5);
            this.agentId = agentId; 
            this.useExtId = useExtId;
            trace.exit("setBundleEntity");
	}
	
	/**
	 * returns a byte[] for the xml file 
	 * if there are more files, exportedXmlContents has the zipped content
	 * @return byte[] exportedXmlContents
	 */
	public byte[] getExportedXML(){
		// Null until endData has zipped the exported files.
		return exportedXmlContents;
	}
	
	
	
	/** this is the core function of the class which is used to export data 
	 * from the database 
	 * @throws SlmException exception thrown by calling functions 
	 */
	@Override
	protected void doAction() throws SlmException {
            trace.debug("doAction");
            // A fresh list per run, so statuses from an earlier run are not returned.
            operationStatusBeans = new ArrayList<OperationStatusBean>();

            // The agent ID takes precedence over the customer name; both write the same
            // OrganizationName key.
            if (agentId != null) {
                assignAgentAsCustomerNameFilter(agentId);
            } else 
                if(customerName != null){
                    assignCustomerNameFilter(customerName);
                }        
                    
            try {		
                DBReader reader;
                try {
                    reader = new DBReader(useExtId);
                } catch (EdiException ediExc) {
                    trace.jerror("doActon", ediExc);
                    throw new SlmException("CODDB2001E");
                }
                reader.setContentHandler(this);
                
                // For Topology the organization value is moved out of the filter and the filter is
                // cleared, so neither reader.load nor handleEntities filters by organization;
                // callers read it through getOrganizationToFilter.
                if (exportedEntity.equalsIgnoreCase("Topology") && exportedEntity!=null && filter != null)
                {
                         OrganizationToFilter = filter.getStringFilter("OrganizationName");
                         filter = null;
                }
                try {
                    reader.load(exportedEntity, filter);
                } catch (EdiException e) {
                    // Falls back to a generic code when the reader gave none.
                    String msgCode = e.getMsgCode();
                    if (msgCode == null) {
                        msgCode = "CODDB3013E";
                    }
                    throw new SlmException(msgCode);
                }
                
                reader.close();
            } finally {
                //delete any remaining files
                if (xmlFiles != null){
                    for (File f : xmlFiles){
                        f.delete();
                    }	
                }
                
                //delete any temporary directory generated by this
                if (xmlDir != null){
                    xmlDir.delete();
                }
                xmlDir = null;
            }
        }	
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.admin.edi.db.DBContentHandler#handleEntities(com.ibm.license.mgmt.core.admin.edi.db.DBEntity[])
	 */
	public void handleEntities(DBEntity[] entities) throws EdiException {
		trace.debug("handleEntities");
		// Deployment batches skip the filter; the reference comparison holds because
		// exportedEntity comes from the same string literal in getMappedEntity.
		if (filter != null && exportedEntity != "Deployment"){
			entities = filter.filter(entities);
			
			//all the entities have been filtered
			if (0 == entities.length){
				trace.debug("all the entities have been filtered");
				return;
			}
		}
		try {
			// The directory is created on the first batch that survives filtering; if every batch
			// is filtered out it stays null and endData reports CODIF8044E.
			if (null == xmlDir){
				xmlDir = createTempDir("ilmt_export_");
			}
		} catch (IOException ioe){
			trace.jerror("handleEntities", ioe);
			trace .debug("Cannot create temporary file for exported XML");
			if (null != xmlDir){
				xmlDir.delete();
				xmlDir = null;
			}
			throw new EdiException();
		}
		
		// The writer is initialised from the first entity of the first written batch and reused
		// for later batches.
		if (null == xmlWriter){
			xmlWriter = new XMLWriterEDI();
			xmlWriter.initialize("export", (XMLEntity)entities[0], xmlDir, formatter);
		}
		
		//write the entities 
		for (int index = 0; index < entities.length; index++){
			xmlWriter.write((XMLEntity) entities[index]);
			
			OperationStatusBean osb = new OperationStatusBean();
			osb.setTarget(entities[index].getName());
			osb.setStatus(1);
			operationStatusBeans.add(osb);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.admin.edi.db.DBContentHandler#endData()
	 */
	public void endData() throws EdiException {
		trace.debug("endData");
		
		//close the writer
		if (null != xmlWriter){
			try {
				// The writer is cleared only after a successful close.
				xmlWriter.close();
				xmlWriter = null;
			} catch (IOException ioexc){
				trace.error(ioexc);
				throw new EdiException("CODIF1501E");
			}
		}
		
		//export the XML to a .ZIP
		try {
			if (xmlDir == null){
				trace.jlog("endData", "No data exist for export");
                                // This SlmException is caught just below and rethrown as an
                                // EdiException with the same code.
                                throw new SlmException("CODIF8044E");
			}
			exportedXmlContents = getXmlDirectoryAsZIP(xmlDir);
		} catch (SlmException se) {
			trace.error(se);
			throw new EdiException(se.getErrorCode());
		}
	}
	
    public String getOrganizationToFilter() {
		return this.OrganizationToFilter;
    }
	
	/**
	 * This method zips the contents of the temporary XML directory and returns them in a byte[]
	 * the array will be send to the requester
	 * @param xmlDir: directory with XML export
	 * @return byte[] contents zipped
	 * @throws SlmException
	 */
	private byte[] getXmlDirectoryAsZIP(File xmlDir) throws SlmException {
		trace.entry("readXmlFile");
	
		
		// Kept in a field so doAction's finally block can delete these files.
		xmlFiles = xmlDir.listFiles();
		try {
			
			ZipUtility zu = new ZipUtility();
			ArrayList<File> filesToZip = new ArrayList<File>();
			
			for (File f : xmlFiles){
				filesToZip.add(f);
			}
			
			// The zip goes in the system temp directory, outside xmlDir, so it is not among the
			// files it packs.
			File zipFile = File.createTempFile("ilmt_export", ".zip"); 
			zu.zip(filesToZip, zipFile);
			
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(zipFile));
			ByteArrayOutputStream bas = new ByteArrayOutputStream();

			byte[] buf = new byte[4096];
			int read;
			// read returns -1 at end of stream, which ends the loop.
			while ((read = bis.read(buf)) > 0) {
				bas.write(buf, 0, read);
			}
			bis.close();
			zipFile.delete();
			
			trace.exit("readXmlFile");
			return bas.toByteArray();
		} catch (IOException ioe) {
			trace.jerror("getXmlFileAsZIP", ioe);
                        throw new SlmException("CODIF8029E");
		} catch (Exception e) {
			trace.jerror("getXmlFileAsZIP", e);
			throw new SlmException("CODIF8029E");
				}
	}

}
