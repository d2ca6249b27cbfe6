package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.AbstractVMMANException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Configuration contains main configuration and a set of configurations for each VM Manager. 
 */
public class Configuration {
	
   	/**
     * Trace feeder for this class.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Configuration.class);
	
	/**
	 * Stays null unless UUID filtering is enabled, so callers of getFilters must handle null.
	 * reload sets it back to null if filtering has since been disabled.
	 */
	private Set<String> filters;

	/**
	 * Main configuration.
	 */
	private MainConfiguration mainConfiguration;
	/**
	 * Set of VM Manager's configurations.
	 */
	private List<VMConfiguration> vmConfigurations;
	
	/**
	 * Constructor, which initializes both main and VM Manager's configurations.
	 * @throws IOException on general exception
	 * @throws AbstractVMMANException on configuration error
	 */
	public Configuration() throws IOException, AbstractVMMANException {
		trace.entry("Configuration()");
		// The main configuration must be loaded first, because loadVmConfigurations passes it to
		// the uniqueness validators.
		mainConfiguration = DataCollectorProperties.getMainProperties();
		vmConfigurations = loadVmConfigurations(null, null);
		if (mainConfiguration.isUuidFilteringEnabled()) {
			this.filters = DataCollectorProperties.getFilters();
		}
		trace.exit("Configuration()");
	}

	/**
	 * An explicit file skips the URL and ID uniqueness checks; see loadVmConfigurations.
	 */
	public Configuration(File vmConfig) throws IOException, AbstractVMMANException {
		trace.entry("Configuration(File)");
		mainConfiguration = DataCollectorProperties.getMainProperties();
		vmConfigurations = loadVmConfigurations(vmConfig,null);
		if (mainConfiguration.isUuidFilteringEnabled()) {
			this.filters = DataCollectorProperties.getFilters();
		}
		trace.exit("Configuration(File)");
	}	
	/**
	 * Constructor, which initializes main configurations and VM Manager's configurations are initialized depending on parameter - vmConfig.
	 *  (VM Manager's configurations are essentially needed for normal Data Collector run. In other cases, loading of them is redundant)
	 * @throws IOException on general exception
	 * @throws AbstractVMMANException on configuration error
	 */
	public Configuration(boolean vmConfig) throws IOException, AbstractVMMANException {
		trace.entry("Configuration(boolean,boolean)");
		mainConfiguration = DataCollectorProperties.getMainProperties();
		// When false, vmConfigurations stays null and getVmConfiguraions returns null.
		if(vmConfig){
			vmConfigurations = loadVmConfigurations(null,null);
		}
		if (mainConfiguration.isUuidFilteringEnabled()) {
			this.filters = DataCollectorProperties.getFilters();
		}
		trace.exit("Configuration(boolean,boolean)");
	}
	
	/**
	 * The password is passed through to DataCollectorProperties.getVMProperties, and uniqueness
	 * checks are skipped as for any explicit file.
	 */
	public Configuration(File vmConfig, String password) throws IOException, AbstractVMMANException {
		trace.entry("Configuration(File,String)");
		mainConfiguration = DataCollectorProperties.getMainProperties();
		vmConfigurations = loadVmConfigurations(vmConfig,password);
		if (mainConfiguration.isUuidFilteringEnabled()) {
			this.filters = DataCollectorProperties.getFilters();
		}
		trace.exit("Configuration(File,String)");
	}
	
	/**
	 * Fully reload of configuration.
	 * @throws IOException
	 * @throws AbstractVMMANException 
	 */
	public void reload() throws IOException, AbstractVMMANException {
		trace.entry("reload()");
		mainConfiguration = DataCollectorProperties.getMainProperties();
		// Fields are replaced one at a time. If this throws, mainConfiguration is already new
		// while the VM list and filters are still old.
		vmConfigurations = loadVmConfigurations(null,null);
		if (mainConfiguration.isUuidFilteringEnabled()) {
			this.filters = DataCollectorProperties.getFilters();
		} else {
			this.filters = null;
		}
		trace.exit("reload()");
	}

	/**
	 * @return Main Configuration
	 */
	public MainConfiguration getMainConfiguration() {
		return mainConfiguration;
	}

	/**
	 * @return List of VMManager's configurations
	 */
	public List<VMConfiguration> getVmConfiguraions() {
		return vmConfigurations;
	}
	
	public Set<String> getFilters() {
		return filters;
	}
	
	private List<VMConfiguration> loadVmConfigurations(File configurationFile, String password) throws IOException, AbstractVMMANException {
		List<VMConfiguration> vmConfigurations = DataCollectorProperties.getVMProperties(configurationFile, password);
		
		//only on full reload
		if (configurationFile == null) {
			//check VMConf uniqueness
			VmConfigurationsUniquenessValidator.checkUniquenessOfURLs(mainConfiguration, vmConfigurations);
			VmConfigurationsUniquenessValidator.checkUniquenessOfIDs(mainConfiguration, vmConfigurations);
		}

		return vmConfigurations;
	}

}
