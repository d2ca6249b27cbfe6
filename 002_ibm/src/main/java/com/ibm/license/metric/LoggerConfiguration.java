package com.ibm.license.metric;

import com.ibm.license.metric.internal.InternalDebugLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Class <code>LoggerConfiguration</code> represents the configuration of 
 * <code>LicenseMetricLogger</code>.
 * <p>
 * The configuration can be acquired using one of the following methods:
 * <ul>
 * <li>Loading it from a file that is located in arbitrary location. 
 *   The path and name of that file must be provided by JVM property named 
 *   as <code>-Dlicense_metric_logger_configuration</code> and
 *   it should have the following properties defined inside:<br/>
 *   <code>
 *   license.metric.logger.output.dir<br/>
 *   license.metric.logger.file.size<br/>
 *   license.metric.logger.file.number<br/>
 *   </code></li>
 * <li>Loading it from a file that is located on application's classpath. 
 *   The file must be named as <code>license_metric_logger.properties</code> and
 *   it should have the following properties defined inside:<br/>
 *   <code>
 *   license.metric.logger.output.dir<br/>
 *   license.metric.logger.file.size<br/>
 *   license.metric.logger.file.number<br/>
 *   </code></li>
 * <li>It can be provided programmatically by creating a new 
 * 		<code>LoggerConfiguration</code> object and 
 * 		setting it in the <code>LicenseMetricLogger</code> 
 * 		using the <code>LicenseMetricLogger.setLoggerConfiguration</code> 
 * 		class method.</li>
 * <li>If none of the alternatives above provides the configuration 
 * 		for the <code>LicenseMetricLogger</code> then the default 
 * 		configuration is used.</li>
 * </ul>
 * 
 * The JVM property is checked first, then the file on the classpath.
 * In the end if none of them is applied the default configuration is used.
 * <p>
 * The metric files are stored in a particular directory.
 * This information is provided by <code>outputDir</code> property. It points to 
 * the location of directory on local file system where the metric files are 
 * stored. The default value of the <code>outputDir</code> property is either:<br/> 
 * <br/> 
 * - Windows file system: 
 * 		<code>%ProgramFiles%\ibm\common\slm</code>, where 
 * 		<code>c:\Program Files</code> is used when the value of 
 * 		the <code>%ProgramFiles%</code> environment variable is not determined<br/>
 * - UNIX file system: <code>/var/ibm/common/slm</code><br/>
 * <br/>
 * The maximum file size is given by <code>maxFileSize</code> property.
 * The default value of <code>maxFileSize</code> property is 1048576 (1MB).<br/><br/>
 * The maximum number of the metric files is given by <code>maxFileNumber</code> 
 * property. The default value of <code>maxFileNumber</code> property is 10.<br/><br/>
 * This class is synchronized.
 */
public class LoggerConfiguration implements Cloneable {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2013. All rights reserved.";
	
	// Properties related constants
	private static final String CONFIGURATION_FILE_NAME = 
		"license_metric_logger.properties";
	private static final String CONFIGURATION_JVM_PROPERTY = 
		"license_metric_logger_configuration";
	
	/**
	 * These keys are read by readConfiguration. A key missing from the file leaves the
	 * corresponding default.
	 */
	private static final String OUTPUT_DIR_PROPERTY = 
		"license.metric.logger.output.dir";
	private static final String MAX_FILE_SIZE_PROPERTY = 
		"license.metric.logger.file.size";
	private static final String MAX_FILE_NUMBER_PROPERTY = 
		"license.metric.logger.file.number";
	
	// The default location for files on Windows 
	// in case %programfiles% environment variable is not determined
	private static final String DEFAULT_PROGRAM_FILES_DIR = 
		"c:\\Program Files";
	
	// The default location for files on UNIX file system
	private static final String DEFAULT_OUTPUT_DIR_UNIX = 
		"/var/ibm/common/slm";

	// The minimal metric file size
	private static final int MIN_ALLOWED_FILE_SIZE = 10 * 1024;
	// The maximal metric file size
	private static final int MAX_ALLOWED_FILE_SIZE = 1024 * 1024;
	// The default metric file size
	private static final int DEFAULT_FILE_SIZE = 1024 * 1024;
	
	// The minimal metric file number
	private static final int MIN_ALLOWED_FILE_NUMBER = 1;
	// The maximal metric file number
	private static final int MAX_ALLOWED_FILE_NUMBER = 100;
	// The default metric file number
	private static final int DEFAULT_FILE_NUMBER = 10;

	// The internal debug logger
	private static final InternalDebugLogger debugLogger = 
		InternalDebugLogger.getInternalDebugLogger(
				LoggerConfiguration.class.getName());
	
	// The default output directory
	private static final String DEFAULT_OUTPUT_DIR = getDefaultOutputDir();
	
	// Configuration data
	// The location of directory on local file system where the metric 
	// files are stored
	private String outputDir;
	// The maximal file size in bytes
	private int maxFileSize;
	// The maximal number of metric files
	private int maxFileNumber;
	
	
	/**
	 * Creates a new empty <code>LoggerConfiguration</code> object.
	 *
	 * @param forCloning Marks that the constructor is called for cloning 
	 * 		purpose
	 */
	private LoggerConfiguration(boolean forCloning) {
		
	}

	
	/**
	 * Creates a new <code>LoggerConfiguration</code> object with default 
	 * configuration data, possibly overridden by the configuration data
	 * provided in a JVM property or in properties file on classpath.
	 */
	public LoggerConfiguration() {
		try {
			// Initially create an empty object with default configuration
			outputDir = DEFAULT_OUTPUT_DIR;
			// Defaults are assigned before any file is read, so a missing, unreadable or partial
			// file still leaves every field set. Each property that parses overrides only its own
			// field.
			maxFileSize = DEFAULT_FILE_SIZE;
			maxFileNumber = DEFAULT_FILE_NUMBER;

			// Load the configuration from JVM property if available
			if (isConfigurationProvidedByJvmProperty()) {
				debugLogger.info(
						"LoggerConfiguration()", 
						"Reading configuration from a file provided through " +
								"the JVM property.");
				
				FileInputStream fis = null;
				try {
					// The JVM property wins even when its file cannot be opened. In that case the
					// classpath file is not consulted and the defaults set above stay in force. A
					// relative path resolves against the working directory.
					fis = new FileInputStream(
						System.getProperty(CONFIGURATION_JVM_PROPERTY));
					// Try to load the configuration
					readConfiguration(fis);
				} catch (Exception e) {
					debugLogger.error(
							"LoggerConfiguration()",
							"An error occured when reading configuration " +
									"from a configuration file provided " +
									"through the JVM property.",
							e);
				} finally {
					if (fis != null) {
						// Close the stream
						try {
							fis.close();
						} catch (Exception e) {
							debugLogger.error(
									"LoggerConfiguration()",
									"An error occured when closing input " +
											"stream from a configuration file " +
											"provided through the JVM property.",
									e);
						}
					}
				}
			// Otherwise load the configuration from a file on classpath 
			// if available
			} else if (isConfigurationProvidedOnClassPath()) {
				debugLogger.info(
						"LoggerConfiguration()",
						"Reading configuration from a file placed " +
								"on the classpath.");
				
				InputStream is = null;
				try {
					// Try to load and read configuration from the file
					ClassLoader classLoader = LoggerConfiguration.class.getClassLoader();
					is = classLoader.getResourceAsStream(
							CONFIGURATION_FILE_NAME);
					// Try to load the configuration
					readConfiguration(is);
				} catch (Exception e) {
					debugLogger.error(
							"LoggerConfiguration()",
							"An error occured when reading configuration " +
								"from a configuration file that is placed " +
								"on the classpath.",
							e);
				} finally {
					// getResourceAsStream can return null. In that case load fails inside
					// readConfiguration and is only logged there, and this guard keeps close from
					// being called on null.
					if (is != null) {
						// Close the stream
						try {
							is.close();
						} catch (Exception e) {
							debugLogger.error(
									"LoggerConfiguration()",
									"An error occured when closing input " +
											"stream from a configuration file " +
											"that is placed on the classpath.",
									e);
						}
					}
				}
			}
		} catch (Exception e) {
			// The constructor never throws. Every failure is only logged, and the object keeps
			// whatever values were set before it.
			debugLogger.error("LoggerConfiguration()",
					"An unexpected error occured during " +
							"LoggerConfiguration object initialization.",
					e);
		}
	}
	
	
	/**
	 * Creates a new <code>LoggerConfiguration</code> object 
	 * with a particular configuration data.
	 */
	public LoggerConfiguration(String outputDir, int maxFileSize, 
			int maxFileNumber) {
		// Initially create an empty object with default configuration
		this.outputDir = DEFAULT_OUTPUT_DIR;
		// Defaults come first because setOutputDir leaves the field untouched when given a blank
		// value. This constructor reads neither the JVM property nor the classpath file.
		this.maxFileSize = DEFAULT_FILE_SIZE;
		this.maxFileNumber = DEFAULT_FILE_NUMBER;

		// Set passed configuration
		setOutputDir(outputDir);
		setMaxFileSize(maxFileSize);
		setMaxFileNumber(maxFileNumber);
	}

	
	/**
	 * Sets the location of directory on local file system where the metric 
	 * files are stored.
	 * 
	 * @param outputDir The location of directory on local file system.
	 */
	public synchronized void setOutputDir(String outputDir) {
		debugLogger.info("setOutputDir(String)", "Setting output dir to " + outputDir);
		// Null, empty and whitespace-only values are rejected, but an accepted value is stored
		// untrimmed, so " /tmp " keeps its spaces.
		if (!isEmpty(outputDir)) {
			this.outputDir = outputDir;
		} else {
			debugLogger.warn("setOutputDir(String)", 
					"The output dir has not been changed " +
							"because provided parameter is empty or null. " +
							"outputDir=" + outputDir);
		}
	}

	
	/**
	 * Gets the location of directory on local file system where the metric 
	 * files are stored.
	 * 
	 * @return The location of directory on local file system.
	 */
	public synchronized String getOutputDir() {
		return this.outputDir;
	}
	

	/**
	 * Sets the maximal file size.
	 * 
	 * @param maxFileSize The maximal file size in bytes. 
	 */
	public synchronized void setMaxFileSize(int maxFileSize) {
		// The accepted range is 10240 to 1048576 bytes inclusive. Out-of-range values fall back to
		// the default, not to the nearest bound: 2000000 gives 1048576, and 4096 also gives
		// 1048576, not 10240.
		debugLogger.info("setMaxFileSize(int)", "Trying to set the maximum file size to " + maxFileSize);
		
		// If the maxFileSize exceeds the maximum allowed value then set it to 
		// the default value
		if (maxFileSize > MAX_ALLOWED_FILE_SIZE) {
			debugLogger.warn("setMaxFileSize(int)", 
					"Provided maximum file size exceeds maximum allowed " +
							"value which is " + MAX_ALLOWED_FILE_SIZE + ". " +
							"Setting the value to default: " + 
							DEFAULT_FILE_SIZE);
			this.maxFileSize = DEFAULT_FILE_SIZE;
		// If the maxFileSize is below the minimum allowed value then set it 
		// to the default value
		} else if (maxFileSize < MIN_ALLOWED_FILE_SIZE) {
			debugLogger.warn("setMaxFileSize(int)", 
					"Provided maximum file size is below minimum allowed " +
							"value which is " + MIN_ALLOWED_FILE_SIZE + ". " +
							"Setting the value to default: " + 
							DEFAULT_FILE_SIZE);
			this.maxFileSize = DEFAULT_FILE_SIZE;
		// Otherwise set the value of maximal file size to the new value
		} else {
			this.maxFileSize = maxFileSize;
		}
	}

	
	/**
	 * Gets the maximal file size.
	 * 
	 * @return The maximal file size in bytes.
	 */
	public synchronized int getMaxFileSize() {
		return maxFileSize;
	}

	
	/**
	 * Sets the maximal number of metric files.
	 * 
	 * @param maxFileNumber The maximal number of metric files.
	 */
	public synchronized void setMaxFileNumber(int maxFileNumber) {
		// The accepted range is 1 to 100 inclusive, and anything else becomes the default 10. So 0
		// gives 10, and 500 gives 10, not 100.
		debugLogger.info("setMaxFileNumber(int)", "Trying to set the maximum file number to " + maxFileNumber);

		// If the maxFileNumber exceeds the maximum allowed value then set it to 
		// the default value
		if (maxFileNumber > MAX_ALLOWED_FILE_NUMBER) {
			debugLogger.warn("setMaxFileNumber(int)", 
					"Provided maximum file number exceeds maximum allowed " +
							"value which is " + MAX_ALLOWED_FILE_NUMBER + ". " +
							"Setting the value to default: " + 
							DEFAULT_FILE_NUMBER);
			this.maxFileNumber = DEFAULT_FILE_NUMBER;
		// If the maxFileNumber is below the minimum allowed value then set it to 
		// the default value				
		} else if (maxFileNumber < MIN_ALLOWED_FILE_NUMBER) {
			debugLogger.warn("setMaxFileNumber(int)", 
					"Provided maximum file number is below minimum " +
							"allowed value which is " + 
							MIN_ALLOWED_FILE_NUMBER + ". " +
							"Setting the value to default: " + 
							DEFAULT_FILE_NUMBER);
			this.maxFileNumber = DEFAULT_FILE_NUMBER;
		// Otherwise set the value of maximal file number to the new value
		} else {
			this.maxFileNumber = maxFileNumber;
		}
	}

	
	/**
	 * Gets the maximal number of metric files.
	 * 
	 * @return The maximal number of metric files.
	 */
	public synchronized int getMaxFileNumber() {
		return maxFileNumber;
	}

	
	/**
	 * Creates a copy of this <code>LoggerConfiguration</code>.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected synchronized Object clone() 
			throws CloneNotSupportedException {
		// The private no-op constructor lets the copy skip the file reading and logging of the
		// public one. Because the method is synchronized, the three fields are copied as one
		// consistent set.
		LoggerConfiguration newConfiguration = 
			new LoggerConfiguration(true);
		newConfiguration.outputDir = this.outputDir;
		newConfiguration.maxFileSize = this.maxFileSize;
		newConfiguration.maxFileNumber = this.maxFileNumber;

		return newConfiguration;
	}

	
	/**
	 * Checks whether the configuration for logger is provided by a JVM 
	 * property.
	 * 
	 * @return True if the configuration is provided by the JVM property, 
	 * 		false otherwise.
	 */
	private boolean isConfigurationProvidedByJvmProperty() {
		String jvmPropertyValue = 
			System.getProperty(CONFIGURATION_JVM_PROPERTY);
		debugLogger.info("isConfigurationProvidedByJvmProperty()", 
				"The JVM property: " + CONFIGURATION_JVM_PROPERTY + 
				"=" + jvmPropertyValue);
		// Only presence is checked. An empty value still counts as provided; the later
		// FileInputStream on it fails, leaving the defaults.
		return jvmPropertyValue != null;
	}
	
			
	/**
	 * Checks whether the configuration for logger is provided by 
	 * properties file placed on the application's classpath.
	 * 
	 * @return True if the configuration file is placed on the classpath, 
	 * 		false otherwise.
	 */
	private boolean isConfigurationProvidedOnClassPath() {
		URL configurationFileUrl = 
			LoggerConfiguration.class.getClassLoader().
				getResource(CONFIGURATION_FILE_NAME);
		debugLogger.info("isConfigurationProvidedOnClassPath()", 
				"The configuration file URL: " + 
					CONFIGURATION_FILE_NAME + "=" + configurationFileUrl);
		// The file is looked up with this class's own class loader, which need not see resources
		// visible only to the thread's context class loader.
		return configurationFileUrl != null;
	}
			
	
	/**
	 * Checks whether the operating system is Windows. 
	 * @return True if the operating system is Windows, false otherwise.
	 */
	private static boolean isWindows() {
		// The match is a case-insensitive prefix of os.name, so a value such as "Windows 10"
		// selects the Windows directory.
		return System.getProperty("os.name").
			toLowerCase().startsWith("windows");
	}

	
	/**
	 * Checks whether provided string is empty.
	 * @param text The string.
	 * @return True if the string is null, empty or contains only whitespace.
	 */
	private static boolean isEmpty(String text) {
	    return text == null || text.trim().isEmpty();
	}

	
	/**
	 * Gets the default value of output dir.
	 * @return The default output dir.
	 */
	private static String getDefaultOutputDir() {
		// This runs during static initialization. debugLogger is declared above
		// DEFAULT_OUTPUT_DIR, so it is already assigned here; swapping the two declarations would
		// make this call fail with a NullPointerException during class initialization.
		String defaultDir = DEFAULT_OUTPUT_DIR_UNIX;
		// Set the default value for Windows if running on Windows
		if (isWindows()) {
			defaultDir = getDefaultOutputDirForWindows();
		}

		// Log the result
		debugLogger.info("getDefaultOutputDir()", "The default output dir based on operating system is " + defaultDir);
		
		return defaultDir;
	}
	
	
	/**
	 * Gets the default value of output dir for Windows.
	 * @return The default output dir for Windows.
	 */
	private static String getDefaultOutputDirForWindows() {
		String programFilesDir = null;
		
		try {
			// System.getenv may throw SecurityException under a security manager. The error is
			// logged and the fallback below applies.
			programFilesDir = System.getenv("ProgramFiles");
		} catch (Exception e) {
			debugLogger.error("getDefaultOutputDirForWindows()", 
					"An error occured when trying to read the %ProgramFiles% environment variable", e);
		}
		
		// Set the default value of the %ProgramFiles% 
		// environment variable if it has not been determined
		if (isEmpty(programFilesDir)) {
			// An unset, empty or blank variable, or a failure reading it, falls back to c:\Program
			// Files, giving c:\Program Files\ibm\common\slm.
			programFilesDir = DEFAULT_PROGRAM_FILES_DIR;
		}
		
		// Return the built path
		return programFilesDir + "\\ibm\\common\\slm";
	}
	
											
	/**
	 * Loads the configuration values from the provided InputStream 
	 * and assigns them to the LoggerConfiguration object fields. 
	 * @param inputStream The InputStream with configuration that 
	 * 			is read by the LoggerConfiguration.
	 */
	private void readConfiguration(InputStream inputStream) {
		try {
			// Load properties from the specified file
			Properties properties = new Properties();
			// Properties.load(InputStream) decodes the stream as ISO 8859-1. The setters run only
			// after loading completes, so a load failure leaves every field unchanged.
			properties.load(inputStream);
			
			// A temporary value that is read from properties
			String readPropertyValue;
			
			// Read and set the output dir property
			readPropertyValue = (String) properties.get(OUTPUT_DIR_PROPERTY);
			// If the output dir property is defined in properties
			if (readPropertyValue != null) {
				// A blank value is passed on too; setOutputDir then ignores it and the default
				// directory stays.
				setOutputDir(readPropertyValue);
			} else {
				debugLogger.info("readConfiguration(InputStream)", 
						"The " + OUTPUT_DIR_PROPERTY + 
						" property has not been found in the configuration file. " +
						"The default value will be used: " + DEFAULT_OUTPUT_DIR + ".");
			}

			// Read and set the maximum file size property
			readPropertyValue = (String) properties.
								get(MAX_FILE_SIZE_PROPERTY);
			// If the maximum file size property is defined in properties
			if (readPropertyValue != null) {
				try {
					// Integer.parseInt accepts no surrounding whitespace, so a value with trailing
					// spaces, which Properties keeps, is treated as invalid. The error is logged
					// and the current size stays.
					setMaxFileSize(Integer.parseInt(readPropertyValue));
				} catch (Exception e) {
					debugLogger.error("readConfiguration(InputStream)", 
							"Value of the " + MAX_FILE_SIZE_PROPERTY + 
							" property that is defined in the configuration file is invalid: " + 
							readPropertyValue + ". " +
							"The default value will be used: " + DEFAULT_FILE_SIZE + ".",
							e);
				}
			} else {
				debugLogger.info("readConfiguration(InputStream)", 
						"The " + MAX_FILE_SIZE_PROPERTY + 
						" property has not been found in the configuration file. " +
						"The default value will be used: " + DEFAULT_FILE_SIZE + ".");
			}

			// Read and set the maximum file number property
			readPropertyValue = (String) properties.
								get(MAX_FILE_NUMBER_PROPERTY);
			// If the maximum file number property is defined in properties
			if (readPropertyValue != null) {
				try {
					// The same parsing rule applies as for the size: non-numeric text keeps the
					// current number and only logs an error.
					setMaxFileNumber(Integer.parseInt(readPropertyValue));
				} catch (Exception e) {
					debugLogger.error("readConfiguration(InputStream)", 
							"Value of the " + MAX_FILE_NUMBER_PROPERTY + 
							" property that is defined in the configuration file is invalid: " + 
							readPropertyValue + ". " +
							"The default value will be used: " + DEFAULT_FILE_NUMBER + ".",
							e);
				}
			} else {
				debugLogger.info("readConfiguration(InputStream)", 
						"The " + MAX_FILE_NUMBER_PROPERTY + 
						" property has not been found in the configuration file. " +
						"The default value will be used: " + DEFAULT_FILE_NUMBER + ".");
			}
		} catch (Exception e) {
			// This is reached when loading itself fails. No setter has run yet at that point, so
			// the object keeps its prior values.
			debugLogger.error("readConfiguration(InputStream)", 
					"An unexpected error occured when reading the configuration file.",
					e);
		}
	}
}
