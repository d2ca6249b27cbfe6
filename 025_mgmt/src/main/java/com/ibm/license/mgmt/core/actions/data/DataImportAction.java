package com.ibm.license.mgmt.core.actions.data;

import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.db.DBWriter;
import com.ibm.license.mgmt.core.admin.edi.entities.MappingEntity;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLContentHandler;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLReaderEDI;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** This class is used to process the import of XML files into data structures. 
 * It implements the interface XMLContentHandler to get notified with the
 *  entities read from the XML files.
 */
public class DataImportAction extends AbstractImportExportAction 
												implements XMLContentHandler {

	/**
	 * Defines copyright for this class
	 */	    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
	
	private DBWriter dbWriter = null;
	
	private File[] xmlFilesToConvert;
	private byte[] importedData = null;
	
	private boolean allowOneFileOnly = false;
	private boolean useExtId = false;
	
	public void setAllowOneFileOnly(boolean onlyOneFile) {
		trace.entry("setAllowOneFileOnly");
		allowOneFileOnly = onlyOneFile;
		trace.exit("setAllowOneFileOnly");
	}
	
	public void setInputByteStream(byte[] data){
		importedData = data;
	}
        
        public void setUseExtId(boolean useExtId) {
            this.useExtId = useExtId;
        }

	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		OperationStatusBean osb = null;
		// A fresh list per run, so statuses from an earlier run are not returned.
		operationStatusBeans = new ArrayList<OperationStatusBean>();
		
		if (null != customerName){
	    	assignCustomerNameFilter(customerName);
		}
   	
		try {
			//decompress the files
			List<File> filesInAZip = extractByteArrayZip(importedData);
			xmlFilesToConvert = filesInAZip.toArray(new File[0]);
			
			// An archive with no regular files fails with CODIF8037E.
			if (xmlFilesToConvert.length == 0) {
				throw new SlmException("CODIF8037E");
			}
			
			// only one file is expected 
			if (allowOneFileOnly && (xmlFilesToConvert.length != 1)){
                                throw new SlmException("CODIF8039E");
			}
			
			//start the content handler
			startXMLProcessing();
			
			// Single-file mode also requires exactly one recorded status, and that status must be
			// 1.
			if (allowOneFileOnly) {
				osb = null;
				if (operationStatusBeans.size() != 1) {
					throw new SlmException("CODIF8039E");
				} else {
					osb = operationStatusBeans.get(0);
					if (osb.getStatus() != 1) {
						throw new SlmException("CODIF8038E");
					}
				}
			}
		} catch (EdiException exc){
			trace.error(exc);
			// Keeps the message code and parameters of the failure.
			throw new SlmException(exc.getMsgCode(), exc.getMsgParams());
		} finally {
			//delete the temporary files and directory
			deleteFiles(createdFiles);
			// Cleared so the next run creates a new writer.
			if (dbWriter != null) {
				dbWriter.close();
				dbWriter = null;
			}
		}
		trace.exit("doAction");
	}
	
	
	
	/**
	 * Set per file so handleEntities records save results on that file's status; when null,
	 * handleEntities adds one status per entity with target type 2.
	 */
	private OperationStatusBean currentStatusBean = null;
	
	/**
	 * Parses each extracted XML file and records a status for it
	 * @throws EdiException
	 */
	private void startXMLProcessing() throws EdiException {
		trace.debug("startXMLProcessing");
		XMLReaderEDI reader = new XMLReaderEDI(useExtId);
		reader.setContentHandler(this);
		reader.setDateFormatter(formatter);
		
		for (int index = 0; index < xmlFilesToConvert.length; index++){
			OperationStatusBean osb = new OperationStatusBean();
			osb.setTarget(xmlFilesToConvert[index].getName());
			osb.setTargetType(1);
			
			currentStatusBean = osb;
			
			try {
				// One reader is reused for every file and cleared before each parse.
				reader.clean();
				reader.parse(xmlFilesToConvert[index]);
				// A status of 0 or 1 after parsing becomes 1; any other value set by
				// handleEntities is kept.
				if (osb.getStatus() == 1
						|| osb.getStatus() == 0) {
					osb.setStatus(1);
				}

			} catch (EdiException exc){
				// CODIF8123E is the code handleEntities throws when the filter drops entities; it
				// yields status 4, any other failure status 2.
				if ("CODIF8123E".equals(exc.getMsgCode())) {
					osb.setStatus(4);
				} else {
					osb.setStatus(2);
				}

			} catch (Exception exc){
				trace.error(exc);
				osb.setStatus(2);
			}
			
			operationStatusBeans.add(osb);
		}
	}
	/**
	 * removes the XML bundle entities from counting 
	 * @param entities
	 * @return computed entities
	 */
	private int getNonBundleMappingEntitesCount(XMLEntity[] entities) {
		
		// A null batch counts as zero.
		if (entities == null) {
			return 0;
		}
		
		int count = 0;
		
		for(XMLEntity xmlen : entities) {
			// Mapping entities are not counted, so filtering them out does not fail the file.
			if (!(xmlen instanceof MappingEntity)){
				count++;
			}
		
		}
		
		return count;
	}
	
	/**
	 * This method is used to wrap the mapping capable entity to DB enabled entity 
	 * without transactional nature 
	 * @param entities entities read from the XML file
	 */
	public void handleEntities(XMLEntity[] entities) throws EdiException {
		trace.debug("handleEntities");
		
		
		if (filter != null){
			int countBefore = getNonBundleMappingEntitesCount(entities);
			entities = filter.filter(entities);
			//all the entities have been filtered
			int countAfter =getNonBundleMappingEntitesCount(entities); 
			// Any dropped non-mapping entity fails the whole file before anything in this batch is
			// saved, e.g. 5 before and 3 after reports 2 entities.
			if (countAfter < countBefore){
				String customerName = filter.getStringFilter("OrganizationName");
				trace.jerror("handleEntities", new Throwable((countBefore - countAfter)+" entities not maching database objects were filtered out, expected customer name is: "+customerName));
                                throw new EdiException("CODIF8123E");
			}
			if (0 == entities.length){
				trace.debug("all the entities have been filtered");
				return;
			}
		}
	
         // Created on the first batch that reaches saving; endData finalizes only when a writer
         // exists.
         if(null == dbWriter){
        	 dbWriter = new DBWriter();
         }
		
		// save each entity, stopping at the first failure
		int index = 0;
			
		// Saving stops at the first failure; the rest of the batch is not saved and the status is
		// set to 3.
		while (index < entities.length){
			
			DBEntity entity = (DBEntity) entities[index];
			OperationStatusBean osb = currentStatusBean;
			if (null == osb){
				osb = new OperationStatusBean();
				osb.setTarget(entity.getName());
				osb.setTargetType(2);
				operationStatusBeans.add(osb);
			}
			
			try {
				entity.save(null);
				if (osb.getStatus() != 3) {
					osb.setStatus(1);
				}
			} catch (Exception exc){
				osb.setStatus(3);
				break;
			} 
			index += 1;
		}
	}
				
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.admin.edi.xml.XMLContentHandler#endData()
	 */
	public void endData() throws EdiException {
		
		if (null != dbWriter){
			// Runs only when at least one batch reached the save step.
			dbWriter.finalizeImport();
		}
		
		trace.debug("endData");
	}

}
