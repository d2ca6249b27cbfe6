/*
 * Keeps a per-file record of virtual-manager scan status both in memory and in an XML status file.
 * init loads the file once through JAXB into persistedVMStatusList and indexes its entries by file
 * name in persistedVMStatuses. The list and the map hold the same VMStatus objects, so an update
 * through the map also changes what the list marshals. persist and synchronizeWithHistory change
 * both under the shared mutex and then rewrite the whole file. When isInTestScope is set, writes
 * go to the in-memory result buffer instead of to disk.
 */
package com.ibm.license.mgmt.datacollector.status.impl;

import com.ibm.license.mgmt.datacollector.configuration.ConfigurationHelper;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.status.model.VMStatus;
import com.ibm.license.mgmt.datacollector.status.model.VMStatusList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class XmlPersistenceStatusManager {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	/**
	 * Lock held by init, persist and synchronizeWithHistory, so a load, an edit and a rewrite of
	 * the shared list and map cannot interleave.
	 */
	private static Object mutex = new Object();

	public static VMStatusList persistedVMStatusList = null;
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(XmlPersistenceStatusManager.class);
	/**
	 * Index by file name over the objects in persistedVMStatusList; it stays null until
	 * readProductStatusList builds it.
	 */
	public static Map<String, VMStatus> persistedVMStatuses;

	public static void init() {
		synchronized (mutex) {
			readProductStatusList();
		}
	}

	private static void readProductStatusList() {
		try {
			// Loads only while no map exists, so a repeated init keeps in-memory changes instead
			// of re-reading the file.
			if (persistedVMStatuses == null) {
				JAXBContext context = JAXBContext.newInstance(VMStatusList.class);
				Unmarshaller myUnmarshaller = context.createUnmarshaller();
				persistedVMStatusList = (VMStatusList) myUnmarshaller.unmarshal(getStatusFile());
				if (persistedVMStatusList != null) {
					persistedVMStatuses = new HashMap<String, VMStatus>();
					for (VMStatus vmstatus : persistedVMStatusList.getStatuses()) {
						// A duplicate file name replaces the earlier entry in the map, but both
						// entries stay in the list.
						persistedVMStatuses.put(vmstatus.getFileName(), vmstatus);
					}
				}
			}
		} catch (Throwable exc) {
			// Any failure, including a missing or malformed file, starts from an empty list and
			// map instead of propagating.
			persistedVMStatuses = new HashMap<String, VMStatus>();
			persistedVMStatusList = new VMStatusList();
		}
	}

	private static void saveProductStatusListToStatusXml() throws DataCollectorException {
		try {
			JAXBContext context = JAXBContext.newInstance(VMStatusList.class);
			Marshaller productStatusMarshaller = context.createMarshaller();
			productStatusMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// Try-with-resources closes the stream, and each save rewrites the whole list rather
			// than appending to it.
			try (OutputStream out = createStatusFile()) {
				productStatusMarshaller.marshal(persistedVMStatusList, out);
			}
		} catch (Exception exc) {
			trace.jlog("saveProductStatusListToStatusXml", "Some error during updating the status file has occured.");
			trace.jerror("saveProductStatusListToStatusXml", exc);
			throw new DataCollectorException("CODSV0060E", getStatusFile().toString());
		}
	}

	private static File getStatusFile() {
		return new File(ConfigurationHelper.getStatusFilePath());
	}

	static public boolean isInTestScope = false;

	public static ByteArrayOutputStream result;

	private static OutputStream createStatusFile() throws IOException {
		if (isInTestScope) {
			// One buffer is reused across saves, and reset discards the previous output, so result
			// holds only the latest marshalled list.
			if (result == null)
				result = new ByteArrayOutputStream();
			result.flush();
			result.reset();
			return result;
		} else {

			File file = getStatusFile();
			// Creates missing parent directories and the file before opening it; FileOutputStream
			// then truncates any existing content.
			if (!file.exists()) {
				File parentDir = file.getParentFile();
				if (parentDir != null && !parentDir.exists()) {
					parentDir.mkdirs();
				}
				file.createNewFile();
			}

			return new FileOutputStream(file);
		}
	}

	public static VMStatus getVMStatus(String fileName) {
		return persistedVMStatuses.get(fileName);
	}

	public static void persist(VMStatus vmStatus) throws DataCollectorException {
		synchronized (mutex) {

			// An existing entry is updated in place with only four fields copied, so its stored
			// params, scanHash and lastDataTransfer are kept.
			VMStatus status = persistedVMStatuses == null ? null : persistedVMStatuses.get(vmStatus.getFileName());
			if (status != null) {
				status.setLastScanAttempt(vmStatus.getLastScanAttempt());
				status.setLastSuccessfullScan(vmStatus.getLastSuccessfullScan());
				status.setStatus(vmStatus.getStatus());
				status.setFailuresNumber(vmStatus.getFailuresNumber());
			} else {
				// A new entry goes into both the list and the map to keep the two aligned.
				persistedVMStatusList.getStatuses().add(vmStatus);
				persistedVMStatuses.put(vmStatus.getFileName(), vmStatus);
			}
			saveProductStatusListToStatusXml();
		}

	}

	/**
	 * Makes the stored entries match the keys of vmStatusList while leaving surviving entries'
	 * fields untouched; for example, stored {a, b} and given {b, c} become {b (the old object),
	 * c}.
	 */
	public static void synchronizeWithHistory(Map<String, VMStatus> vmStatusList) throws DataCollectorException {
		synchronized (mutex) {
			Iterator<VMStatus> it = persistedVMStatusList.getStatuses().iterator();
			while (it.hasNext()) {
				VMStatus persistedVMSts = it.next();
				if (!vmStatusList.containsKey(persistedVMSts.getFileName())) {
					persistedVMStatuses.remove(persistedVMSts.getFileName());
					// Iterator.remove drops the entry from the list during iteration without a
					// ConcurrentModificationException.
					it.remove();
				}
			}

			for (Map.Entry<String, VMStatus> currentPrd : vmStatusList.entrySet()) {
				if (!persistedVMStatuses.containsKey(currentPrd.getKey())) {
					persistedVMStatuses.put(currentPrd.getKey(), currentPrd.getValue());
					persistedVMStatusList.getStatuses().add(currentPrd.getValue());
				}
			}

			saveProductStatusListToStatusXml();
		}
	}
}
