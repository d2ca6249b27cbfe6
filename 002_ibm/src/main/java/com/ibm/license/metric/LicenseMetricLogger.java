package com.ibm.license.metric;

import com.ibm.license.metric.internal.InternalDebugLogger;
import com.ibm.license.metric.internal.persistence.RollingSlmTagWriter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class offers API for storing SLM tags. 
 * <p>
 * This class is thread-safe.
 */
public class LicenseMetricLogger {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2013. All rights reserved.";
	
	// The current version of components
	private static final String VERSION = "1.0.0.201310151701";
	
	// Configuration property name for disabling license metric logger
	private static final String DISABLE_LOGGER_ENV_PROPERTY = 
		"DISABLE_LICENSE_METRIC_LOGGER";
	
	// The lock for synchronizing the writing of metrics by all loggers
	private static final Object lock = LicenseMetricLogger.class;
	
	// The logger instances. The keys of this map are ProductInstances.
	private static Map<ProductInstance, LicenseMetricLogger> loggers = 
		new HashMap<ProductInstance, LicenseMetricLogger>();
	
	// The logger configuration
	private static LoggerConfiguration loggerConfiguration = 
		new LoggerConfiguration();

	// The flag indicating that the logger has been disabled
	private static boolean disabled = isDisabled();
	
	// The writer of final SLM tags
	private RollingSlmTagWriter finalMetricsWriter;
	
	// The writer of raw SLM tags
	private RollingSlmTagWriter rawMetricsWriter;

	
	/**
	 * Creates a new <code>LicenseMetricLogger</code> object without writers.
	 */
	private LicenseMetricLogger() {
	}

	
	/**
	 * Creates a new <code>LicenseMetricLogger</code> object.
	 * 
	 * @param productInstance The object representing product and its target 
	 * 							instance to which the metrics should be saved 
	 * 							using this logger.
	 */
	private LicenseMetricLogger(ProductInstance productInstance) 
			throws MetricPersistenceException, UnsupportedEncodingException {
		// Create the writer of final metrics
		finalMetricsWriter = new RollingSlmTagWriter(
				productInstance, loggerConfiguration.getOutputDir(), 
				loggerConfiguration.getMaxFileSize(), 
				loggerConfiguration.getMaxFileNumber(),
				true);
		// Create the writer of raw metrics
		rawMetricsWriter = new RollingSlmTagWriter(
				productInstance, loggerConfiguration.getOutputDir(), 
				loggerConfiguration.getMaxFileSize(), 
				loggerConfiguration.getMaxFileNumber(),
				false);
	}


	/**
	 * Creates a new instance of 
	 * <code>LicenseMetricLogger</code> for the particular 
	 * product instance or returns an existing 
	 * instance if the logger has been already created for 
	 * this product instance.
	 * 
	 * @param productInstance The object representing product instance to which 
	 * 							the metric should be saved using this logger. 
	 * @return The new instance of <code>LicenseMetricLogger</code>.
	 * @throws MetricPersistenceException The exception thrown 
	 * 									in case of any error.
	 */
	public static synchronized LicenseMetricLogger getLogger(
			ProductInstance productInstance) throws MetricPersistenceException {
		try {
			// Just return null logger if logger has been disabled
			if (disabled) {
				// A fresh null logger is returned on every call and is never put in the map. Its
				// writers are null, so only its overridden log may be called on it.
				return new NullLicenseMetricLogger();
			}

			// If the logger is enabled
			// Clone the product instance
			ProductInstance newProductInstance = 
				(ProductInstance) productInstance.clone();
			// Convert the product GUID to lower case, normalizing it
			if (newProductInstance.getProductGuid() != null) {
				// Lowercasing before the map lookup lets GUIDs that differ only in case resolve to
				// one logger, as long as ProductInstance equality compares the GUID.
				newProductInstance.setProductGuid(
						newProductInstance.getProductGuid().toLowerCase());
			}

			// If the logger for the particular product instance does not exist,
			if (!loggers.containsKey(newProductInstance)) {
				// create a new instance of the logger 
				LicenseMetricLogger newLogger = 
					new LicenseMetricLogger(newProductInstance);
				// and save it in a map by the product instance.
				loggers.put(newProductInstance, newLogger);
				// The map entry is added only after both writers are built, so a constructor
				// failure leaves nothing cached and the next call tries again.
				return newLogger;
			} else {
				// If the logger for a particular product instance exists, 
				// just return the existing object for this product instance.
				return loggers.get(newProductInstance);
			}
			
		} catch (MetricPersistenceException e) {
			// Rethrow the MetricPersistenceException as is
			throw e;
		} catch (Exception e) {
			// Wrap all other exceptions in 
			// MetricPersistenceException and rethrow them
			throw new MetricPersistenceException(e);
		}
	}

	
	/**
	 * Sets the configuration of the logger.
	 * This method should be called only in special cases. 
	 * Its main purpose is to provide possibility to set configuration 
	 * programmatically in other software layers (e.g. in tools) 
	 * without altering configuration file or using JVM property.
	 * 
	 * @param loggerConfiguration The configuration object. 
	 * @throws MetricPersistenceException The exception 
	 * 										thrown in case of any error.
	 */
	public static synchronized void setLoggerConfiguration(
			LoggerConfiguration loggerConfiguration) 
			throws MetricPersistenceException {
		
		// Just return if the logger has been disabled
		if (disabled) {
			// When disabled, the call returns before the null check, so even a null configuration
			// is silently accepted.
			return;
		}
		// Otherwise set the given configuration
		if (loggerConfiguration == null) {
			// If null value has been provided throw NullPointerException
			throw new MetricPersistenceException(new NullPointerException(
					"A null value has been been provided " +
							"instead of LoggerConfiguration object."));
		}
		try {
			// The configuration is stored as a copy, so later setter calls on the caller's object
			// do not reach the loggers. It is replaced before the writers are updated. If one
			// writer setter throws, loggers created afterwards already use the new values while
			// some existing writers keep the old ones.
			LicenseMetricLogger.loggerConfiguration = 
				(LoggerConfiguration) loggerConfiguration.clone();
			
			// Apply the new configuration to the writers of existing loggers
			Iterator<ProductInstance> iterator = loggers.keySet().iterator();
			while (iterator.hasNext()) {
				// Get the next logger
				ProductInstance productInstance = iterator.next();
				LicenseMetricLogger logger = loggers.get(productInstance);
				
				logger.finalMetricsWriter.setParentDir(
						new File(LicenseMetricLogger.loggerConfiguration.
									getOutputDir()));
				logger.finalMetricsWriter.setMaxFileSize(
						LicenseMetricLogger.loggerConfiguration.
							getMaxFileSize());
				logger.finalMetricsWriter.setMaxFileNumber(
						LicenseMetricLogger.loggerConfiguration.
							getMaxFileNumber());
			
				logger.rawMetricsWriter.setParentDir(
						new File(LicenseMetricLogger.loggerConfiguration.
									getOutputDir()));
				logger.rawMetricsWriter.setMaxFileSize(
						LicenseMetricLogger.loggerConfiguration.
							getMaxFileSize());
				logger.rawMetricsWriter.setMaxFileNumber(
						LicenseMetricLogger.loggerConfiguration.
							getMaxFileNumber());
			}
		} catch (Exception e) {
			// Wrap the exception and rethrow it
			throw new MetricPersistenceException(e);
		} 
	}
	
	
	/**
	 * Sets the <code>DebugLogger</code> for external customization of debug 
	 * (debug, info, warn, error) logging.
	 * The debug logger is one, the same instance is used for all loggers.
	 * 
	 * @param debugLogger The DebugLogger.
	 */
	public static synchronized void setDebugLogger(DebugLogger debugLogger) {
		// Just return if the logger has been disabled
		if (disabled) {
			return;
		}
		// Otherwise set the given debug logger
		InternalDebugLogger.setDebugLogger(debugLogger);
	}
	
	
	/**
	 * Logs the metric to the particular product instance.
	 * 
	 * @param metric The metric to be logged. 
	 * @throws MetricPersistenceException The exception 
	 * 									thrown in case of any error.
	 */
	public void log(Metric metric) throws MetricPersistenceException {
		// If null value has been provided throw NullPointerException
		if (metric == null) {
			// The null check runs before taking the lock. The null logger's override skips it, so
			// a disabled logger accepts null.
			throw new MetricPersistenceException(new NullPointerException(
					"A null value has been been provided " +
					"instead of Metric object."));
		}
		try {
			// The lock is the class object, which is also the monitor of the static synchronized
			// methods. A write therefore never overlaps getLogger or the writer updates in
			// setLoggerConfiguration, and writes from all loggers of all product instances run one
			// at a time.
			synchronized (lock) {
				// Raw metrics go to the raw writer, all others to the final one
				if (metric instanceof RawMetric) {
					// RawMetric instances go to the writer built with false, and every other
					// Metric goes to the one built with true.
					rawMetricsWriter.logMetric(metric);
				} else {
					finalMetricsWriter.logMetric(metric);
				}
			}
		} catch (Exception e) {
			// Wrap the exception and rethrow it
			throw new MetricPersistenceException(e);
		}
	}

	
	/**
	 * Checks whether logger has been disabled using a system 
	 * environment property.
	 * 
	 * @return True if logger has been disabled, false otherwise. 	  
	 */
	private static boolean isDisabled() {
		try {
			// Only a case-insensitive "true" disables logging. Any other value, an unset variable
			// or a failure such as a SecurityException leaves it enabled. This runs once when the
			// class is initialized, so a later change to the environment is not seen.
			String disableLoggerValue = 
				System.getenv(DISABLE_LOGGER_ENV_PROPERTY);
			// Return true if the system environment property is not null and 
			// is set to "true" 
			return disableLoggerValue != null && 
					disableLoggerValue.equalsIgnoreCase("true");
		} catch (Exception e) {
			// If checking whether logger has been disabled fails for any 
			// reason assume the logger is enabled
			return false;
		}
	}
	
	
	/**
	 * Retrieves the version of LicenseMetricLogger components.
	 * 
	 * @return The version of components.
	 */
	public static String getVersion() {
		return VERSION;
	}


	/**
	 * Class NullLicenseMetricLogger represents the logger that logs nothing. 
	 * It is returned by {@link LicenseMetricLogger#getLogger(ProductInstance)} 
	 * when the logger has been disabled.
	 */
	private static class NullLicenseMetricLogger extends LicenseMetricLogger {

		
		/**
		 * Creates a new <code>NullLicenseMetricLogger</code> object.
		 */
		private NullLicenseMetricLogger() {
			// Call the superclass constructor that creates no writers
			super();
		}
		
		/**
		 * Logs nothing.
		 * 
		 * @param metric The metric to be logged. 
		 * @throws MetricPersistenceException The exception 
		 * 									thrown in case of any error.
		 */ 
		@Override
		public void log(Metric metric) throws MetricPersistenceException {
			// Do nothing
		}
	}

}
