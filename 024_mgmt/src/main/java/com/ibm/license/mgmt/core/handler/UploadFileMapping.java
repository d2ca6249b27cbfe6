package com.ibm.license.mgmt.core.handler;

import com.ibm.license.mgmt.core.blaction.UploadFullHwScan;
import com.ibm.license.mgmt.core.blaction.UploadHWScan;
import com.ibm.license.mgmt.core.blaction.UploadInventory;
import com.ibm.license.mgmt.core.blaction.UploadMessage;
import com.ibm.license.mgmt.core.blaction.UploadRemoteInventory;
import com.ibm.license.mgmt.core.blaction.UploadUse;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to map the files that come from the agent (inventory, hardware scan, etc) on 
 * the right class to handle them
 */
public class UploadFileMapping {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	
	/**
	 * Logger for this class
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UploadFileMapping.class);

	/**
	 * Keys are the group 1 prefix of FILE_NAME_PATTERN, not full file names.
	 */
	private static Map<String, Class<? extends UploadMessage>> filenamesToClass =
			                        new HashMap<String, Class<? extends UploadMessage>>();
	static {
		// UploadFileHandler's prefix constants are the shared keys, so a new upload type needs
		// both a constant there and an entry here.
		filenamesToClass.put(UploadFileHandler.UPLOAD_FULL_HW, UploadFullHwScan.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_INVENTORY, UploadInventory.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_REMOTE_INVENTORY, UploadRemoteInventory.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_HW, UploadHWScan.class);
		//Mobility and subcapacity files are handled like hardware scan files
		filenamesToClass.put(UploadFileHandler.UPLOAD_MOBILITY, UploadHWScan.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_SUBCAPACITY, UploadHWScan.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_USE, UploadUse.class);	
	}
	
	/**
	 * Determines the class that should handle the upload request
	 * @param fileName the name of the file sent by the agent
	 * @return the class instance of the appropriate handler
	 * @throws SlmException if the filename does not match any legal filename, and if there was a problem creating the handler
	 */
	public static UploadMessage getClassToHandleRequest(String fileName)
			                                   throws SlmException {
		trace.entry("getClassToHandleRequest");
		// A name is rejected with CODIF8148E in two cases: it does not match FILE_NAME_PATTERN, or
		// its prefix has no entry in the map. For example, tlm_use_1-2.txt yields the prefix
		// tlm_use and an UploadUse instance.
		Pattern pattern = Pattern.compile(UploadFileHandler.FILE_NAME_PATTERN);
		Matcher matcher = pattern.matcher(fileName); 
		
		if (!matcher.matches()) {
			trace
			.jlog(
					"getClassToHandleRequest",
					"Filename not supported, filename = " + fileName);
			throw new SlmException("CODIF8148E",
					new Object[] { fileName });
		}
		
		if (!filenamesToClass.containsKey(matcher.group(1))) {
			trace
			.jlog(
					"getClassToHandleRequest",
					"Filename not supported, filename = " + fileName);
			throw new SlmException("CODIF8148E",
					new Object[] { fileName });
		}
		Class<? extends UploadMessage> uploadClass =
               filenamesToClass.get(matcher.group(1));
		
		UploadMessage uploadMessage = null;
		Object uploadObject = null;
		try {
			// A new handler instance is created on every call, so each mapped class needs a public
			// no-argument constructor. Any reflection failure becomes CODDB3013E, with the cause
			// written only to the trace.
			uploadObject = uploadClass.getConstructor().newInstance();
			uploadMessage = (UploadMessage)uploadObject;
			
		} catch (IllegalAccessException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (InstantiationException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (SecurityException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (NoSuchMethodException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (IllegalArgumentException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (InvocationTargetException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		}
		
		trace.exit("getClassToHandleRequest");
		return uploadMessage;
	}
}
