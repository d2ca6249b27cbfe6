/*
 * Chooses the upload business action for a file name. The name is matched against
 * FILE_NAME_PATTERN, and its prefix is looked up in a static table of UploadMessage subclasses. A
 * new instance of the mapped class is created by reflection. Hardware, mobility and subcapacity
 * uploads share one action class. A name that fails the pattern, or whose prefix has no entry,
 * raises an SlmException carrying the file name. Reflection failures raise one with a separate
 * common code.
 */
package com.ibm.license.mgmt.core.handler;

import com.ibm.license.mgmt.core.blaction.UploadFullHwScan;
import com.ibm.license.mgmt.core.blaction.UploadHWScan;
import com.ibm.license.mgmt.core.blaction.UploadInventory;
import com.ibm.license.mgmt.core.blaction.UploadMessage;
import com.ibm.license.mgmt.core.blaction.UploadRemoteInventory;
import com.ibm.license.mgmt.core.blaction.UploadUse;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadFileMapping {

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UploadFileMapping.class);
	
	/**
	 * Keyed by the UPLOAD_* prefixes of UploadFileHandler; filled once and only read afterwards.
	 */
	private static Map<String, Class<? extends UploadMessage>> filenamesToClass = new HashMap<String, Class<? extends UploadMessage>>();
	static {
		filenamesToClass.put(UploadFileHandler.UPLOAD_FULL_HW, UploadFullHwScan.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_INVENTORY, UploadInventory.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_REMOTE_INVENTORY, UploadRemoteInventory.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_HW, UploadHWScan.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_MOBILITY, UploadHWScan.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_SUBCAPACITY, UploadHWScan.class);
		filenamesToClass.put(UploadFileHandler.UPLOAD_USE, UploadUse.class);
		
	}
	
	
	public static UploadMessage getClassToHandleRequest(String fileName)
			throws SlmException {
		
		trace.entry("getClassToHandleRequest");

		Class <? extends UploadMessage> clazz;
		Pattern pattern = Pattern.compile(UploadFileHandler.FILE_NAME_PATTERN);
		Matcher matcher = pattern.matcher(fileName);
		// The groups can be read only after a full match, and the check also rejects names passed
		// in directly.
		if (!matcher.matches()) {
			trace.jlog("getClassToHandleRequest", "Filename not supported, filename = " + fileName);
			throw new SlmException ("CODIF8148E", new Object[] {fileName});
		}
		// The lookup uses the group 1 prefix, which must equal one of the UPLOAD_* constants; a
		// remote scan name carries its platform after the prefix (group 2), so it is looked up as
		// UPLOAD_REMOTE_INVENTORY.
		String fileNameBegin = matcher.group(2) != null ? UploadFileHandler.UPLOAD_REMOTE_INVENTORY : matcher.group(1);
		
		// For example, tlm_use_5-6.xml gives tlm_use and maps to UploadUse, while tlm_foo_5-6.xml
		// matches the pattern but has no entry and is rejected.
		if (filenamesToClass.containsKey(fileNameBegin)) {
			clazz = filenamesToClass.get(fileNameBegin);
		} else {
			trace.jlog("getClassToHandleRequest", "Filename not supported, filename = " + fileName);
			throw new SlmException ("CODIF8148E", new Object[] {fileName});
		}
		UploadMessage handler = null;
		
			Constructor<? extends UploadMessage> constructor;
			try {
				// The mapped class needs a public no-argument constructor, and each call returns a
				// new instance.
				constructor = clazz.getConstructor();
				handler = constructor.newInstance();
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
		
		return handler;
	}

}
