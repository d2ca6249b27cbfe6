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
import java.util.List;

/**
 * Action which exports data read from the repository to XML files
 * wrapped in a zip archive.
 */

public class DataExportAction 
                extends AbstractImportExportAction 
                implements DBContentHandler {

    static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved.";

    // fields for internal use    
    /**
     * Type of exported data (entity name from EDI algorithm) 
     */
    private String exportedEntity = null;
    
    /**
     * Writer that writes the exported entities as XML.
     */
    private XMLWriterEDI xmlWriter = null;
    
    private String OrganizationToFilter = null;
    
    
    /**
     * Temporary directory holding the XML files being written
     */
    private File xmlDir = null;
   
    
    /**
     * XML files that is in progress of being written
     */
    private File[] xmlFiles = null;
    
    /**
     * Byte array which represent export file.
     */
    private byte[] exportedXmlContents = null;
    
    /** 
     * AgentId in case a single discovery must be exported. 
     */
    private Long agentId;
    
    /**
     *  Determias wether the AgentId or the ExtId will be used to export de discoveries, in case a single .swikbd file must be exported.
     */
    private boolean useExtId = false;    

    /**
     * Maps the numeric type to the entity name that doAction hands to the reader. Call this or
     * setBundleEntity before doAction, because doAction reads exportedEntity without a null check.
     */
    public void setEntity(int entityType) {
        trace.entry("setEntity");
        exportedEntity = getMappedEntity(entityType);
        trace.exit("setEntity");
    }
    
    /**
     * Exports bundleEntity by using either the AgentId or the ExtId as a discriminator, depending on the value of the useExtId parameter..
     * 
     * @param bundleEntityId the id used to filter the bundle entity                   
     * @param useExtIdParam if true, ExtId will be used to filterl, otherwise AgentId.           		
     */
     public void setBundleEntity(long bundleEntityId, boolean useExtIdParam) {
    	trace.entry("setBundleEntity");
    	// Always exports the entity mapped from type 5, filtered by the given id.
    	this.exportedEntity = getMappedEntity(5);
       	// The id is stored in agentId whatever useExtIdParam says. The flag only tells the reader
       	// which column the id is matched against.
       	this.agentId = bundleEntityId;
       	this.useExtId = useExtIdParam;
       	trace.exit("setBundleEntity");
     }
    
    /**
     * Shall be called only after doAction invokation. 
     * Allows to get output XML wrapped in zip file
     */
    public byte[] getExportedXML() {
        // Null until endData has built the archive, and it stays null if the export fails before
        // that.
        return exportedXmlContents;
    }
    
    @Override
    protected void doAction() throws SlmException {        
        trace.debug("doAction");
        // Starts a new status list for each run.
        operationStatusBeans = new ArrayList<OperationStatusBean>();
        // Before loading data make sure that the customer name filter has been correctly set
        // this is the case if the AgentId has been specified. In this case the appropriate customer name
        // is taken from the system DB and assigned to the filter.   
        if (this.agentId != null) {   	
        	// An agent id takes precedence over customerName, so the customer name filter is
        	// applied only when no agent id is set.
        	assignAgentAsCustomerNameFilter(this.agentId);
        } else {
        	if (this.customerName != null) {
        		assignCustomerNameFilter(this.customerName);
        	}
        }

        DBReader readF = null;
        try {
            try {
                // useExtId is fixed when the reader is created, so it must be set before doAction.
                readF = new DBReader(this.useExtId);
            } catch (EdiException e) {
                trace.jerror("doActon", e);
                throw new SlmException("CODDB2001E");
            }
            
            // The reader calls back handleEntities for each batch and endData once at the end.
            readF.setContentHandler(this);
            // filter for name only supported for Organization
            if (exportedEntity.equalsIgnoreCase("Topology") && exportedEntity != null) {
            	// The organization name is taken out of the filter and kept for
            	// getOrganizationToFilter. The filter is then cleared, so load runs unfiltered and
            	// handleEntities skips filtering.
            	OrganizationToFilter = filter.getStringFilter("OrganizationName");
            	filter = null;
            }
            // read entities
            try {
                readF.load(exportedEntity, filter);
            } catch (EdiException e) {
                String msgCode = e.getMsgCode();
                if (msgCode == null) {
                    // Fallback code for when the reader's exception carries none.
                    msgCode = "CODDB3013E";
                }
               throw new SlmException(msgCode);
            }
            // close reader and processor
            readF.close();
        } finally {
            // clean temporary files in any case
            if (xmlFiles != null) {
                // Runs on failure too. The directory can only be deleted once it is empty, so its
                // files go first.
                for(File file : xmlFiles) {
                    file.delete();
                }
            }
            if (xmlDir != null) {
                xmlDir.delete();
            }
            // Reset so the next run creates a fresh directory.
            xmlDir = null;
        }
    }
    
    /**
     * Method called by DBReader during read operation
     */
    public void handleEntities(DBEntity[] entities) throws EdiException {
        trace.debug("handleEntities");
        
        // A batch whose entities are all dropped by the filter writes nothing and creates no
        // directory.
        if( filter != null && exportedEntity != "Deployment") {
            entities = filter.filter(entities);
            
            if( 0 == entities.length){
                trace.debug("all the entities have been filtered");
                return;
            }
        }
    
        // initialize xml processing
        try {
            if (xmlDir == null) {
                // The directory is created lazily on the first batch that survives filtering. An
                // export with no data therefore leaves xmlDir null, and endData reports that.
                xmlDir = createTempDir( "ilmt_export_" );
            }
        } catch (IOException e) {
            trace.jerror("handleEntities", e);
            trace.debug("Cannot create temporary file for exported XML");
            if (xmlDir != null) {
                xmlDir.delete();
                xmlDir = null;
            }
            throw new EdiException();
        }
        
        if( null == xmlWriter){
            xmlWriter = new XMLWriterEDI();
            // The writer is initialized from the first entity of the first non-empty batch, and
            // later batches reuse it.
            xmlWriter.initialize( "export", (XMLEntity)entities[0], xmlDir, formatter);
        }
        
        //process entities
        for (int i = 0; i < entities.length; i++) { 
            xmlWriter.write( (XMLEntity)entities[i]);
            OperationStatusBean bean = new OperationStatusBean();
            bean.setTarget( entities[i].getName());
            bean.setStatus( 1);
            operationStatusBeans.add(bean);
        }
    }
    
    /**
     * Method called by DBReader during  read operation
     */
    public void endData() throws EdiException {  
        trace.debug("endData");
        /* finished with xml processing.
        file can be closed and added to bundle. */
        
        // close temporary xml files
        if( xmlWriter != null) {
            try {
                xmlWriter.close();
                // Cleared so a later export starts a new writer.
                xmlWriter = null;
            } catch (IOException e) {
                trace.error(e);
                throw new EdiException("CODIF1501E");
            }
        }
        
        try {
            // No batch got past the filter, so there is nothing to zip.
            if (xmlDir == null) {
                trace.jlog("endData", "No data exist for export");
                throw new SlmException("CODIF8044E");
            }
            
            exportedXmlContents = getXmlDirectoryAsZIP(xmlDir);
        }catch (SlmException e) {
            trace.error(e);
            // Converted to EdiException with the same error code, since this callback declares
            // only EdiException.
            throw new EdiException(e.getErrorCode());
        }
        
    }
    
    /**
     * Required in order to filter the SoftwareLpar_Hdb when exporting the TOPOLOGY,
     * in the case the parameter is the OrganizationName
     * @return the organization name to filter by
     */
    public String getOrganizationToFilter() {
    	return OrganizationToFilter;
    }
    
    
    /**
     * Zips the XML files of the given directory and reads the archive
     * 
     * @param xmlDir directory containing the XML files
     * @return zip archive wrapped into byte array
     * @throws SlmException
     */
    private byte[] getXmlDirectoryAsZIP(File xmlDir) throws SlmException {
        trace.entry("readXmlFile");
        // Kept in a field so that doAction's finally block can delete these files after zipping.
        xmlFiles = xmlDir.listFiles();
        try {
            ZipUtility zipUtility = new ZipUtility();
           
            /*
             * xmlFiles is an array of File, so it's necessary
             * to create a List object 
             */
            List<File> input = new ArrayList<File>();
            for(File file : xmlFiles) {
                input.add(file);
            }
            
            // The zip goes to a separate temp file outside xmlDir, so it is not among the listed
            // inputs. It is deleted once read.
            File output = File.createTempFile("ilmt_export", ".zip");
            
            zipUtility.zip(input, output);
            
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(output));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] outputBuffer = new byte[4096];
            int bytesRead;
            // Copies in 4096-byte chunks. read returns -1 at end of stream, which ends the loop.
            while((bytesRead = inputStream.read(outputBuffer)) > 0) {
                outputStream.write(outputBuffer, 0, bytesRead);
            }
            inputStream.close();
            output.delete();
            
            trace.exit("readXmlFile");
            return outputStream.toByteArray();
        } catch (IOException e) {
            trace.jerror("getXmlFileAsZIP", e);
            throw new SlmException("CODIF8029E");
        } catch (Exception e) {
            trace.jerror("getXmlFileAsZIP", e);
            throw new SlmException("CODIF8029E");
        }
    }
}
