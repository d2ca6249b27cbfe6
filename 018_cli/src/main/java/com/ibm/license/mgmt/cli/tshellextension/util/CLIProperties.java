package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * This class is provides utility methods to manage configuration properties.
 * 
 */
public class CLIProperties {
	
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	private String configurationFilePath;
	private Properties properties;
	private static CLIProperties instance;
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
	
	/**
	 * Lazily creates one shared instance. load() must be called before getProperty or setProperty,
	 * both of which use configurationFilePath.
	 */
	public static CLIProperties getInstance() {
		if (instance == null) {
			instance = new CLIProperties();
		}
		return instance;
	}
	
	private CLIProperties() {
		properties = new Properties();
	}
	
	/**
	 * Replaces all cached values. If the file cannot be read, the IOException propagates and the
	 * old values are kept, but the new path has already been stored.
	 */
	public void load(String configurationFilePath) throws IOException {
		trace.entry("load");
		this.configurationFilePath = configurationFilePath;
		properties = loadProperties();
		trace.exit("load");
	}
	
	private Properties loadProperties() throws IOException {
		Properties props = new Properties();
		InputStream is = null;
		
		try {
			is = new FileInputStream(configurationFilePath);
			props.load(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// for now we simply ignore the exception
				}
			}
		}

		return props;
	}
	
	private void loadProperty(String key) {
		assert(configurationFilePath != null);
		
		try {
			Properties tmp = loadProperties();
			String newValue = tmp.getProperty(key);
			if (newValue != null) {
				properties.setProperty(key, newValue);
			}
		} catch (IOException e) {
			trace.jlog("loadProperty",
					"Failed to load configuration from "
					+ configurationFilePath);
			trace.jerror("loadProperty", e);
			// we ignore the exception and simply load the old value
		}
	}
	
	
	/**
	 * Retrieve the value of a given property key.
	 * The value is retrieved from the underlying configuration file and not 
	 * from memory.
	 * The method thus does never throw an exception.
	 */
	public String getProperty(String key) {
		// Re-reads the whole file on every call. A key missing from the file, or an unreadable
		// file, returns the last cached value, or null if there is none.
		loadProperty(key);
		return properties.getProperty(key);
	}
	
	public void setProperty(String key, String value) {
		assert(configurationFilePath != null);
		assert(key != null);
		assert(value != null);
		
		BufferedReader in = null;
		PrintWriter out = null;
		
		try {
			in = new BufferedReader(new FileReader(configurationFilePath));
			StringBuilder b = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// Only existing lines that start exactly with "key=" are rewritten. A key that is
				// absent from the file, or written as "key = ...", is left unchanged and not
				// added. Every line is written back with "\n" endings.
				if(line.startsWith(key + "=")) {
					b.append(key + "=" + value + "\n");
				} else {
					b.append(line + "\n");
				}
			}
			in.close();
			in = null;
			
			out = new PrintWriter(new File(configurationFilePath));
			out.print(b.toString());
			out.flush();

		} catch (IOException e) {
			// We log the error and return
			// There is not much we can do
			trace.jlog("setProperty",
					"Failed change the value of property " + key
					+ " in configuration file: "
					+ configurationFilePath);
			trace.jerror("setProperty", e);
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {}
			}
			
			if (out != null) {
				out.close();
			}
		}

	}
	
}
