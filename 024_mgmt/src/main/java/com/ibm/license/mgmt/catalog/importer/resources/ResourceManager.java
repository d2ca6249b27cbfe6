/*
 * Maps each catalog-import template to an XML file name and loads that file from the classpath
 * relative to this class's package, as a path, a raw stream or one whole string.
 */
package com.ibm.license.mgmt.catalog.importer.resources;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("nls")
public class ResourceManager {

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ResourceManager.class);
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Each constant carries the file name passed to Class.getResource, so a relative name resolves
	 * in this class's package.
	 */
	public enum CatalogImportResource {
		
		FILTER_SIGNATURE_TEMPLATE ("filter_signature.xml"), 
		FILES_SIGNATURE_TEMPLATE("files_signature.xml"), 
		REGISTRIES_SIGNATURE_TEMPLATE("registries_signature.xml"),
		EXTENDED_SIGNATURE_TEMPLATE("extended_signature.xml");
	
		private String name;
		
		private CatalogImportResource(String sourceName) {
			this.name = sourceName;
		}
		
		public String getName() {
			return name;
		}

	}
	
	public static String getResourcePath (CatalogImportResource resourceName) {
		return ResourceManager.class.getResource(resourceName.getName()).getPath();
	}
	
	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream getResourceStream (CatalogImportResource resourceName) {
		return ResourceManager.class.getResourceAsStream(resourceName.getName());
	}
	
	/**
	 * Reads in 1024-byte chunks, decoding each with the platform default charset, and closes both
	 * streams in finally; a failure while closing is only traced, so the text read so far is still
	 * returned.
	 */
	public static String getResourceString (CatalogImportResource resourceName) throws IOException {
		InputStream in = ResourceManager.class.getResourceAsStream(resourceName.getName());
		
		BufferedInputStream bis = new BufferedInputStream(in);
		
		byte[] buff = new byte[1024];
		int read = -1;
		StringBuilder sb = new StringBuilder();
		
		try {
			while ((read = bis.read(buff, 0, buff.length)) != -1) {
				sb.append(new String(buff, 0, read));
			}
		} finally {
			try {
				bis.close();
				in.close();
			} catch (IOException e) {
				trace.jerror("getResourceString", e);
			}
			
		}
		return sb.toString();
	}
}
