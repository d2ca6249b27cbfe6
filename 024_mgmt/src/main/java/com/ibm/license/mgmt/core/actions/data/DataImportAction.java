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

/**
 * imports through {@link DBWriter} the xml files contained in the byte[]
 * inputByteStream into the database
 * 
 */
public class DataImportAction extends AbstractImportExportAction implements
		XMLContentHandler {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * db writer interface used for writing entities to the database
	 */
	private DBWriter dbWriter = null;
	/** the files that will be converted to xml file(s) */
	private File[] xmlFilesToConvert;

	/**
	 * a byte array containing the data that will be imported
	 */
	private byte[] importedData = null;

	/**
	 * whether only one xml file can be imported
	 */
	private boolean allowOneFileOnly = false;

	/**
	 * 
	 * use agent's extId in handling of Entities that refer to agents.
	 * 
	 * Entities that refer to agents: {@link MappingEntity} and
	 * MachineEntity.
	 */
	private boolean useExtId = false;

	private OperationStatusBean currentStatusBean = null;

	/**
	 * sets whether it is obligatory to have exactly one xml file as a result
	 * from the unzipping of the input data
	 * 
	 * @param allowOneFile
	 */
	public void setAllowOneFileOnly(boolean allowOneFile) {
		trace.entry("setAllowOneFileOnly");
		allowOneFileOnly = allowOneFile;
		trace.exit("setAllowOneFileOnly");
	}

	/**
	 * sets the zipped data (in a byte array) from which the xml file(s) will
	 * be extracted
	 * 
	 * @param dataStream
	 */
	public void setInputByteStream(byte[] dataStream) {
		this.importedData = dataStream;
	}

	/**
	 * sets the corresponding flag
	 * 
	 * @param flag
	 *            if flag equals true, the import will use the corresponding
	 *            field of the agent table to match agents, else it will use
	 *            agent's oid.
	 */
	public void setUseExtId(boolean flag) {
		this.useExtId = flag;
	}

	/**
	 * main method in this action. unzips input file(s) and imports the xml
	 * into the database
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// A fresh list on every run means the one-file checks below count only beans from this
		// import.
		operationStatusBeans = new ArrayList<OperationStatusBean>();
		if (customerName != null) {
			assignCustomerNameFilter(customerName);
		}
		try {
			// extract byte array into an array of xml files
			xmlFilesToConvert = extractByteArrayZip(importedData).toArray(new File[0]);
			// An archive that yields no files is rejected before any parsing or database work.
			if (xmlFilesToConvert.length == 0) {
				throw new SlmException("CODIF8037E");
			}
			// This is checked before parsing, so an archive with several files writes nothing when
			// a single file is required.
			if (allowOneFileOnly && xmlFilesToConvert.length != 1) {
				throw new SlmException("CODIF8039E");
			}
			startXMLProcessing();
			// startXMLProcessing adds exactly one bean per file, so with one file there must be
			// exactly one bean and it must show success.
			if (allowOneFileOnly) {
				Object ob = null;
				if (operationStatusBeans.size() != 1)
					throw new SlmException("CODIF8039E");
				// status 1 means the file was imported successfully
				else if (operationStatusBeans.get(0).getStatus() != 1)
					throw new SlmException("CODIF8038E");
			}
		} catch (EdiException e) {
			trace.error(e);
			// The reader's message code and parameters are kept so the caller sees the same
			// message.
			throw new SlmException(e.getMsgCode(), e.getMsgParams());
		} finally {
			// This runs on success and on failure. Clearing dbWriter makes the next run's first
			// handleEntities call create a new writer.
			deleteFiles(createdFiles);
			if (dbWriter != null) {
				dbWriter.close();
				dbWriter = null;
			}
		}
		trace.exit("doAction");
	}

	/**
	 * parses each extracted xml file and records a status bean per file
	 * 
	 * @throws EdiException
	 */
	private void startXMLProcessing() throws EdiException {
		trace.debug("startXMLProcessing");
		// One reader is shared by all files; clean() before each parse resets it between files.
		XMLReaderEDI edi = new XMLReaderEDI(useExtId);
		edi.setContentHandler(this);
		edi.setDateFormatter(formatter);
		for (int i = 0; i < xmlFilesToConvert.length; i++) {
			OperationStatusBean statusBean = new OperationStatusBean();
			statusBean.setTarget(xmlFilesToConvert[i].getName());
			statusBean.setTargetType(1);
			// While this is set, handleEntities reports into this file's bean instead of creating
			// a bean per entity.
			currentStatusBean = statusBean;
			try {
				edi.clean();
				edi.parse(xmlFilesToConvert[i]);
				// A status of 0 or 1 after parsing becomes success. Any other value set during
				// parsing is kept, such as 3 from a failed save.
				if ((statusBean.getStatus() == 1)
						|| (statusBean.getStatus() == 0))
					statusBean.setStatus(1);
			} catch (EdiException e) {
				// file content did not match the expected customer
				if ("CODIF8123E"
						.equals(e.getMsgCode())) {
					// A customer mismatch gets status 4 so it is kept apart from other parse
					// failures, which get 2.
					statusBean.setStatus(4);
				} else
					statusBean.setStatus(2);
			} catch (Exception e) {
				trace.error(e);
				statusBean.setStatus(2);
			}
			// The bean is added even when parsing failed, so the list size always equals the
			// number of files.
			operationStatusBeans.add(statusBean);
		}
	}

	/**
	 * get the number of entities in entities array that are not
	 * {@link MappingEntity} instances
	 * 
	 * @param entities
	 * @return the number of non mapping entities, 0 for null
	 */
	private int getNonBundleMappingEntitesCount(XMLEntity[] entities) {
		if (entities == null) {
			return 0;
		}
		int count = 0;
		for (XMLEntity xmlEntity : entities) {
			if (!(xmlEntity instanceof MappingEntity)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @param entities
	 *            an array of entities to save to DB
	 */
	public void handleEntities(XMLEntity[] entities) throws EdiException {
		trace.debug("handleEntities");
		if (filter != null) {
			int entitiesCount = getNonBundleMappingEntitesCount(entities);
			entities = filter.filter(entities);
			int countAfterFilter = getNonBundleMappingEntitesCount(entities);
			// If any non-mapping entity was filtered out, the whole batch is refused with
			// CODIF8123E. For example, 5 counted before and 4 after means 1 entity was dropped.
			if (countAfterFilter < entitiesCount) {
				String customerName = filter
						.getStringFilter("OrganizationName");
				trace.jerror("handleEntities", new Throwable((entitiesCount - countAfterFilter)
						+ " entities not maching database objects were "
						+ "filtered out, expected customer name is: "
						+ customerName));
				throw new EdiException("CODIF8123E");
			}
			// A batch that is empty after filtering returns before a writer is created.
			if (0 == entities.length) {
				trace.debug("all the entities have been filtered");
				return;
			}
		}
		/*
		 * if there ain't any db writer, make one now
		 */
		if (null == dbWriter) {
			// The writer is created on the first batch that reaches this point. If no batch does,
			// endData skips finalizeImport.
			dbWriter = new DBWriter();
		}
		/*
		 * iterate over the entities to save to db
		 */
		for (int i = 0; i < entities.length; i++) {
			// Every entity that reaches here must also be a DBEntity, or this cast throws.
			DBEntity entity = (DBEntity) entities[i];
			OperationStatusBean statusBean = currentStatusBean;
			// Without a current file bean, each entity gets its own bean with target type 2.
			if (statusBean == null) {
				statusBean = new OperationStatusBean();
				statusBean.setTarget(entity.getName());
				statusBean.setTargetType(2);
				operationStatusBeans.add(statusBean);
			}
			try {
				entity.save(null);
				if (statusBean.getStatus() != 3)
					statusBean.setStatus(1);
			} catch (Exception e) {
				statusBean.setStatus(3);
				// The first failed save stops the rest of this batch, and status 3 stays on the
				// bean.
				return;
			}
		}

	}

	/**
	 * finalizes the import process
	 */
	public void endData() throws EdiException {
		/*
		 * making sure this is not null will prevent the corner case where
		 * (xml)file is empty
		 */
		if (null != dbWriter) {
			dbWriter.finalizeImport();
		}
		trace.debug("endData");
	}
}
