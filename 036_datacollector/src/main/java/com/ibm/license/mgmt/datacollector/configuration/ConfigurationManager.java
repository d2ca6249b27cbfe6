package com.ibm.license.mgmt.datacollector.configuration;

import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.INTERNAL_ERROR;

import com.ibm.license.mgmt.datacollector.exception.AbstractVMMANException;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;

import java.io.IOException;

/**
 * Gives access to the one and only Configuration instance.
 */
public class ConfigurationManager {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	/**
	 * Static holder shared by every caller; each initializeConfiguration call replaces the
	 * previous instance.
	 */
	private static Configuration configuration;

	/**
	 * Initializes configuration with the given instance.
	 * @param conf Configuration object which specified parameters
	 * @throws IOException when general error occurs
	 * @throws AbstractVMMANException when specific error occurs
	 */
	public static void initializeConfiguration(final Configuration conf) throws IOException, AbstractVMMANException {
        // Nothing here throws the declared exceptions, and null is accepted, after which
        // getConfiguration throws again.
        configuration = conf;
	}
	
	/**
	 * @return Configuration
	 * @throws DataCollectorException when configuration was not initialized
	 */
	public static Configuration getConfiguration() throws DataCollectorException {
		if (configuration != null) {
			return configuration;
		}
		// Thrown on every call until a non-null Configuration has been set.
		throw new DataCollectorException(INTERNAL_ERROR);
		
	}
	
}
