package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

import java.util.Properties;

/**
 * Enum used to specify configuration properties.
 * 
 */
enum ConfigurationProperties {
	
	/**
	 * VM scanning period.
	 */
	POOLING_TIME_INTERVAL("vmm_polling_time_interval", true, DefaultValueValidator.PropertyType.NUMBER, 30, 30, 7*24*60),
	
	/**
	 * Size of thread pool used to scan VM Managers. 
	 */
	THREAD_POOL_SIZE("vmm_thread_pool_size", true, DefaultValueValidator.PropertyType.NUMBER, 10, 1, 50),
	
	/**
	 * Directory for writing the scanning output.
	 */
	SCAN_OUTPUT_DIR("vmm_scan_output_dir", true, DefaultValueValidator.PropertyType.STRING, ConfigurationHelper.getScanOutputDir()),
	
	/**
	 * RMI SSL service port.
	 */
	RMI_SSL_PORT("vmm_rmi_ssl_port", true, DefaultValueValidator.PropertyType.NUMBER, 25001, 1, 65534),
	
	/**
	 * Flag used to enable UUID filtering.
	 */
	UUID_FILTERING_ENABLED("uuid_filtering_enabled", true, DefaultValueValidator.PropertyType.BOOLEAN, false),
	
	/**
     * Flag used to enable preprocessing.
     */
    PREPROCESSING_ENABLED("preprocessing_enabled", true, DefaultValueValidator.PropertyType.BOOLEAN, true),
	
	// VM Manager properties
	
	/**
	 * VM URL address. 
	 */
	URL("vmm_url", true, DefaultValueValidator.PropertyType.STRING),
	
	/**
	 * VM type.
	 * 
	 */
	VM_TYPE("vmm_type", true, DefaultValueValidator.PropertyType.VMMAN_TYPE_ENUM, VMManagerConstants.VMManagerType.values()),
	
	/**
	 * VM Manager communication interface.
	 * 
	 */
	VM_COMMUNICATION_INTERFACE("vmm_communication_interface", false, DefaultValueValidator.PropertyType.VMMAN_COMM_ENUM, VMManagerConstants.VMManagerCommunicationInterface.values()),
	
	/**
	 * VM Manager login.
	 */
	LOGIN("vmm_login", true, DefaultValueValidator.PropertyType.STRING),
	
	/**
	 * VM Manager password.
	 */
	PASSWORD("vmm_password", true, DefaultValueValidator.PropertyType.STRING),
	
	/**
	 * VM Manager connection timeout.
	 */
	CONNECTION_TIMEOUT("vmm_connection_timeout", true, DefaultValueValidator.PropertyType.SECONDS, 90, 10, 3600),
	
	
	/**
     * VM Manager maximum allowed failures in a row.
     */
    MAX_SUBSEQUENT_LOGIN_FAILURES("vmm_max_subsequent_login_failures", true, DefaultValueValidator.PropertyType.NUMBER, 3, 0, 100),
	
	/**
	 * Communication for this VM manager is locked. 
	 */
	COMMUNICATION_LOCKED("vmm_communication_locked", true, DefaultValueValidator.PropertyType.BOOLEAN, false),
	
	
	/**
     * Use shared credentials for cluster data retrieval.
     */
    CLUSTER_INFO_WITH_SHARED_CREDENTIALS("vmm_get_cluster_info_with_shared_credentials", true, DefaultValueValidator.PropertyType.BOOLEAN, false),
	
	
	/**
	 * Flag used to enable test environment.
	 */
	TEST_ENVIRONMENT_ENABLED("vmm_test_environment_enabled", false, DefaultValueValidator.PropertyType.BOOLEAN, false),
	
	
	/**
	 * Flag used to enable check of VM managers uniqueness.
	 */
	CHECK_VM_UNIQUENESS("check_vm_managers_uniqueness", true, DefaultValueValidator.PropertyType.BOOLEAN, true),
	
	/**
	 * Transfer of scans data period.
	 */
	DATA_TRANSFER_PERIOD("vmm_data_transfer_period", true, DefaultValueValidator.PropertyType.NUMBER, 30*24, 0, 7*24*60),
	
	/**
	 * VM Manager id. 
	 */
	VM_ID("vmm_id", true, DefaultValueValidator.PropertyType.LONG, 0L);
	
	/**
	 * Property name in configuration file.
	 */
	private final String propertyName;
	
	/**
	 * Passed to the validator on every read. URL, LOGIN and PASSWORD are mandatory and have no
	 * default. VM_COMMUNICATION_INTERFACE and TEST_ENVIRONMENT_ENABLED are the only constants
	 * marked optional.
	 */
	private final boolean mandatory;
	
	/**
	 * One validator per constant, created once when the enum initialises. It holds the property
	 * type plus any default, enum values or bounds.
	 */
	private final DefaultValueValidator defaultValueValidator;
	
	/**
	 * No default is given. Used by URL, LOGIN and PASSWORD, so the validator has no fallback value
	 * for them.
	 */
	ConfigurationProperties(final String propertyName, final boolean mandatory, final DefaultValueValidator.PropertyType propertyType) {
		this.propertyName = propertyName;
		this.mandatory = mandatory;
		this.defaultValueValidator = new DefaultValueValidator(propertyType);
	}
	
	ConfigurationProperties(final String propertyName, final boolean mandatory, final DefaultValueValidator.PropertyType propertyType, final boolean defaultValue) {
		this.propertyName = propertyName;
		this.mandatory = mandatory;
		this.defaultValueValidator = new DefaultValueValidator(propertyType, defaultValue);
	}
	
	ConfigurationProperties(final String propertyName, final boolean mandatory, final DefaultValueValidator.PropertyType propertyType, final String defaultValue) {
		this.propertyName = propertyName;
		this.mandatory = mandatory;
		this.defaultValueValidator = new DefaultValueValidator(propertyType, defaultValue);
	}
	
	/**
	 * VM_TYPE passes every VMManagerType value and no separate default.
	 */
	ConfigurationProperties(final String propertyName, final boolean mandatory, final DefaultValueValidator.PropertyType propertyType, final VMManagerConstants.VMManagerType[] enumValues) {
		this.propertyName = propertyName;
		this.mandatory = mandatory;
		this.defaultValueValidator = new DefaultValueValidator(propertyType, enumValues);
	}
	
	ConfigurationProperties(final String propertyName, final boolean mandatory, final DefaultValueValidator.PropertyType propertyType, final VMManagerConstants.VMManagerCommunicationInterface[] enumValues) {
		this.propertyName = propertyName;
		this.mandatory = mandatory;
		this.defaultValueValidator = new DefaultValueValidator(propertyType, enumValues);
	}
	
	/**
	 * Default, minimum and maximum. For POOLING_TIME_INTERVAL the default equals the minimum, 30,
	 * and the maximum is 7*24*60 = 10080. DATA_TRANSFER_PERIOD defaults to 30*24 = 720 within 0 to
	 * 10080. CONNECTION_TIMEOUT also uses this form, with type SECONDS.
	 */
	ConfigurationProperties(final String propertyName, final boolean mandatory, final DefaultValueValidator.PropertyType propertyType, final int defaultValue, final int minValue, final int maxValue) {
		this.propertyName = propertyName;
		this.mandatory = mandatory;
		this.defaultValueValidator = new DefaultValueValidator(propertyType, defaultValue, minValue, maxValue);
	}
	
	/**
	 * Used only by VM_ID: a default of 0L and no bounds, since no minimum or maximum is passed.
	 */
	ConfigurationProperties(final String propertyName, final boolean mandatory, final DefaultValueValidator.PropertyType propertyType, final long defaultValue) {
		this.propertyName = propertyName;
		this.mandatory = mandatory;
		this.defaultValueValidator = new DefaultValueValidator(propertyType, defaultValue);
	}
	
	
	/**
	 * Method validates string property value. If it is missing, swaps it to default value.
	 * @param fileName Name of file in which property was expected.
	 * @param properties Properties instance which contains string property.
	 * @return string property value.
	 * @throws DataCollectorException if the property value is invalid
	 */
	public String validateString(final String fileName, final Properties properties) throws DataCollectorException {
		
		// The cast relies on getAndValidate returning the type that matches this constant's
		// PropertyType, so call this only on STRING constants. The test-environment flag is always
		// false here; only validateNumber forwards it.
		return (String) this.defaultValueValidator.getAndValidate(fileName, this.propertyName, properties.getProperty(this.propertyName), this.mandatory, false);
	}
	
	/**
	 * Method validates number property value. If it is missing or out of range, swaps it to default value.
	 * @param fileName Name of file in which property was expected.
	 * @param properties Properties instance which contains number property.
	 * @param testEnvironment whether test environment is enabled
	 * @return number property value.
	 * @throws DataCollectorException if the property value is invalid
	 */
	public Integer validateNumber(final String fileName, final Properties properties, final boolean testEnvironment) throws DataCollectorException {
		// The only read that takes the test-environment flag. Callers unbox the result into int,
		// so a null return would throw NullPointerException at the call site.
		return (Integer) this.defaultValueValidator.getAndValidate(fileName, this.propertyName, properties.getProperty(this.propertyName), this.mandatory, testEnvironment);
	}
	
	/**
	 * Method validates boolean property value. If it is missing, swaps it to default value.
	 * @param fileName Name of file in which property was expected.
	 * @param properties Properties instance which contains boolean property.
	 * @return boolean property value.
	 * @throws DataCollectorException if the property value is invalid
	 */
	public Boolean validateBoolean(final String fileName, final Properties properties) throws DataCollectorException {
		
		// Properties.getProperty returns null for an absent key, and the missing case is left to
		// the validator.
		return (Boolean) this.defaultValueValidator.getAndValidate(fileName, this.propertyName, properties.getProperty(this.propertyName), this.mandatory, false);
	}
	
	/**
	 * Method validates VM manager type property value. If it is missing, swaps it to default value.
     * @param fileName Name of file in which property was expected.
     * @param properties Properties instance which contains VM manager type property.
	 */
	public VMManagerConstants.VMManagerType validateVMManagerType(final String fileName, final Properties properties) throws DataCollectorException {
		
        return (VMManagerConstants.VMManagerType) this.defaultValueValidator.getAndValidate(fileName, this.propertyName, properties.getProperty(this.propertyName), this.mandatory, false);
    }
	
	/**
     * Method validates VM manager communication interface property value. If it is missing, swaps it to default value.
     * @param fileName Name of file in which property was expected.
     * @param properties Properties instance which contains communication interface property.
     */
    public VMManagerConstants.VMManagerCommunicationInterface validateVMManagerCommunicationInterface(final String fileName, final Properties properties) throws DataCollectorException {
        
        return (VMManagerConstants.VMManagerCommunicationInterface) this.defaultValueValidator.getAndValidate(fileName, this.propertyName, properties.getProperty(this.propertyName), this.mandatory, false);
    }
	
    /**
     * Method validates long property value. If it is missing, swaps it to default value.
     * @param fileName Name of file in which property was expected.
     * @param properties Properties instance which contains long property.
     * @return long property value.
     */
    public Long validateLong(final String fileName, final Properties properties) throws DataCollectorException {
        // Returns the stored id before generation. readVMConfigurationProperties compares it with
        // the generated id to decide whether to rewrite the file.
        return (Long) this.defaultValueValidator.getAndValidate(fileName, this.propertyName, properties.getProperty(this.propertyName), this.mandatory, false);
    }
    
    /**
     * The same key is used for reading and, in setProperties, for finding the "key=" line to
     * replace. Renaming it stops write-back from matching existing files.
     */
    public String getPropertyName() { 
        return this.propertyName;
    }
}
