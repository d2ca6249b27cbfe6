package com.ibm.license.mgmt.core.system;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.system.ConfigElementBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Holds the built-in definition (key, default, optional min/max, data type, removable flag) of
 * every system property, and validates loaded property sets against them. Any value that fails a
 * check is replaced by that key's default, never clamped or rejected.
 */
public class SlmPropertyDefinitions {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SlmPropertyDefinitions.class);

	/**
	 * Cleared only after the whole definition list has been built, so a failure part-way through
	 * leaves it set and the list is rebuilt on the next call.
	 */
	private static boolean toBeInizialized = true;
	
	// generic data type definitions
	private static final String NUMERIC_TYPE = "numericType";
	private static final String BOOLEAN_TYPE = "booleanType";
	private static final String TEXT_TYPE = "textType";
	private static final String CUSTOM_TYPE = "customType";
	/**
	 * Used both as a data-type tag and as the SimpleDateFormat pattern in validation, so changing
	 * this string changes the accepted time format too.
	 */
	private static final String TIME_TYPE = "HH:mm";

	// hidden constructor
	private SlmPropertyDefinitions() {}

	/**
	 * Built from defaultSystemValues on first request and then reused; see
	 * getDefaultSystemProperties.
	 */
	private static Properties defaultSystemProperties = null;
	/**
	 * Order is the order of validation and of building the defaults; every key must appear once,
	 * because a repeated key would let the later entry's default win in
	 * getDefaultSystemProperties.
	 */
	private static List defaultSystemValues = null;
	
	// lazy, synchronized initialization of the default definitions
	private static synchronized void init() {
		if (toBeInizialized) {
			// Both callers hold the class lock, so the list is never seen half-built by them.
			defaultSystemValues = new ArrayList();
			boolean removable = true;
			boolean notremovable = false;

			// ============================
			// SECTION DEBUG/TEST
			// ============================
			
			// The amount of time (in seconds) tolerated by the server for clock skewing
			// from Agent (or Web client) to DB.
			defaultSystemValues.add(new ConfigElementBean("dbMaxTimeOffset",
					"300", NUMERIC_TYPE, removable));
			
			// FIPS mode switch
			defaultSystemValues.add(new ConfigElementBean("fipsEnabled",
					"false", BOOLEAN_TYPE, notremovable));

			// If true, WebGui displays an informative message on the status of the privacy policy (enabled/disabled)
			defaultSystemValues.add(new ConfigElementBean("privacyPolicyInfoAllowed",
					"true", BOOLEAN_TYPE, notremovable));
			
			// the displayed node name in SLM (virtual) machines
			defaultSystemValues.add(new ConfigElementBean("nodeTag", 
					"%VENDOR %TYPE %NAME", TEXT_TYPE, notremovable));

			// defines whether SLM is "CORE" or "EXTENDED"
			defaultSystemValues.add(new ConfigElementBean("coreEnabled",
					"true", BOOLEAN_TYPE, removable));

			// switch to the test environment.
			// this will accept system properties values that are
			// outside the min-max range and will not force
			// "coreEnabled" and "msghandlerServicesEnabled" to true
			defaultSystemValues.add(new ConfigElementBean("testEnvironmentEnabled",
					"false", BOOLEAN_TYPE, notremovable));
			
			// Agent running on single operating system will have access to hardware information of every guests managed by VM Manager
			defaultSystemValues.add(new ConfigElementBean("storeHwDataForAllVMManagerNodes",
					"false", BOOLEAN_TYPE, notremovable));
			
			// if checkUniquenessOfManagersIP is "true", the Server cares
            // about Managers IP address is unique.
			// If false Server won't check if IP address is unique.
            defaultSystemValues.add(new ConfigElementBean("checkUniquenessOfManagersIP",
                            "true", BOOLEAN_TYPE, removable));
			
			// ============================
			// SECTION VM Manager
			// ============================
			
			// the number of minutes between two consecutive requests
			// the Server sends to VM Manager in order to read the virtual machine inventory
			// between 30 minutes and 1 week
			defaultSystemValues.add(new ConfigElementBean("vmManagerPollingInterval",
			        "30", "10080", "30", NUMERIC_TYPE, notremovable));
			
			// the number of minutes between two consecutive Agent heartbeats
			// (between 5 min and 2880 min - i.e. 2 days, default 60 min)
			defaultSystemValues.add(new ConfigElementBean("agentCacheRefreshInterval",
			        "5", "2880", "60", NUMERIC_TYPE, notremovable ));
			
			// Connection timeout for VMWare agent and VM Manager 
			defaultSystemValues.add(new ConfigElementBean("vmManagerConnectionTimeout",
					"90000", NUMERIC_TYPE, removable));

			// ============================
			// SECTION Report
			// ============================
			
			// Separator used in csv file
			defaultSystemValues.add(new ConfigElementBean("csvReportSeparator",
					",", TEXT_TYPE, removable));
			
			// Max number of rows per single CSV report.
			defaultSystemValues.add(new ConfigElementBean("csvReportRowCount",
					String.valueOf(Integer.MAX_VALUE), NUMERIC_TYPE, removable)); 
			
			// Defines if shared products sub capacities are to be considered in usage calculation (true)
			// or not (false).
			defaultSystemValues.add(new ConfigElementBean("includeSharedProductsInCalculations",
					"false", BOOLEAN_TYPE, notremovable));

			// The time of day (HH:mm) of the daily job for aggregate usage table.
			defaultSystemValues.add(new ConfigElementBean("aggregateUsageTime",
					"00:00", TIME_TYPE, notremovable));		
			
			// the number of days that aggregate usage data are to be retained before planned purge
			// (between 2 and 14 days, default 2 days)
			defaultSystemValues.add(new ConfigElementBean("maxAggregateUsageAge",
					"2", "14", "2", NUMERIC_TYPE, notremovable)); 

			// the number of days that detailed usage data are to be retained before planned purge
			// (between 30 days and 1 day, default 14 days)
			defaultSystemValues.add(new ConfigElementBean("maxDetailedUsageAge",
					"1", "30", "14", NUMERIC_TYPE, notremovable));
			
			// Define the schedule period, expressed in minutes (in the interval 5-1440 minutes,
			// the default is 10 minutes) where recalculation service looks for groups of transaction
			// information to be marked for recalculation.
			defaultSystemValues.add(new ConfigElementBean("recalculationPeriod",
					"5", "1440", "10", NUMERIC_TYPE, notremovable));
			
			// The number of minutes between two execution of Product Inventory Builder
			// to discover product inventory changes. Range 300-4320, default 1440
			defaultSystemValues.add(new ConfigElementBean("productInventoryBuilderPeriod",
					"300", "4320", "1440", NUMERIC_TYPE, notremovable));

			// ============================
			// SECTION Server Configuration
			// ============================
			
			// Maximum age data(in days) in the Service Table
			defaultSystemValues.add(new ConfigElementBean("maxServiceAge",
					"7", NUMERIC_TYPE, removable));
			
			// max number of IDs to gather when creating a report
			defaultSystemValues.add(new ConfigElementBean("maxReportIdListSize",
					"1000", NUMERIC_TYPE, removable));

			// the number of minutes between two consecutive executions of
			// service for calculation or agent status
			defaultSystemValues.add(new ConfigElementBean("agentCheckPeriod",
					"1440", NUMERIC_TYPE, removable));
			
			// enables the service that inactivates duplicated agents
			defaultSystemValues.add(new ConfigElementBean("inactivateDuplicatedAgentEnabled",
					"false", BOOLEAN_TYPE, removable));
			
			// Define the schedule period where the service looks for duplicated agent
			// to inactivate (in minutes, value in the interval 1440-129660 minutes)
			defaultSystemValues.add(new ConfigElementBean("inactivateDuplicatedAgentPeriod",
					"1440", "129660", "1440", NUMERIC_TYPE, removable));
			
			// the number of minutes without contact from an agent before to
			// set it to 'Inactive'
			// (value in the interval 1440-129600 minutes, default 10080)
			defaultSystemValues.add(new ConfigElementBean("maxAgentInactivity",
					"1440", "129600", "10080", NUMERIC_TYPE, notremovable));

			// the number of minutes without contact from an agent before to
			// delete it from database (once the 'Inactive' state has already been reached)
			// (value in the interval 20160-518400 minutes, default 43200)
			defaultSystemValues.add(new ConfigElementBean("maxAgentInactivityToDelete",
					"20160", "518400", "43200", NUMERIC_TYPE, notremovable));
			
			// Increase the threshold # days to wait before dropping scans received from clients with
			// bad date/time (to configure, in the range 1-336 days, default 10 days)
			defaultSystemValues.add(new ConfigElementBean("inventoryScanGracePeriod",
					"1", "336", "10", NUMERIC_TYPE, notremovable));

			// Discard inventory scan files having last modified timestamp
			// older than (current time + inventorscanAllowedClockSkew)
			// Range 0-6 hours, default 1 hour
			defaultSystemValues.add(new ConfigElementBean("inventoryScanAllowedClockSkew",
					"0", "6", "1", NUMERIC_TYPE, notremovable));
			
			// the number of minutes between two consecutive executions of the
			// service to clean service table
			defaultSystemValues.add(new ConfigElementBean("cleanUsagePeriod",
					"1440", NUMERIC_TYPE, removable));

			// the number of minutes between 2 consecutive executions of the
			// service to clean service table of Detailed Usage
			defaultSystemValues.add(new ConfigElementBean("cleanDetailedUsagePeriod",
					"1440", NUMERIC_TYPE, removable));
			
			// the number of minutes between 2 consecutive executions of the
			// service to clean XFSDEVICE table of unmounted drives
			defaultSystemValues.add(new ConfigElementBean("cleanUnmountedDrivesPeriod",
					"1440", NUMERIC_TYPE, removable));

			// the number of minutes required for simulating a client agent ping when
			// the client was identified through remote scan
			// (value in the interval 1440-10080, default 7200)
			defaultSystemValues.add(new ConfigElementBean("fsAssignmentInvalidPeriod",
					"1440", "10080", "7200", NUMERIC_TYPE, removable));

			// Period of time in order to schedule the report 
			defaultSystemValues.add(new ConfigElementBean("deltaReportGenerationTime",
                    "02:00", TEXT_TYPE, notremovable));
			
			// minimum confidence level for discovery (0-100, default 90)
			defaultSystemValues.add(new ConfigElementBean("discoveryMinConfidenceLevel",
                    "0", "100", "90", NUMERIC_TYPE, notremovable));
			
			// ============================
			// SECTION Catalogs - PVUs
			// ============================
			
			// ----------------------------
			// MAIN CATALOG PROPERTIES
			// ----------------------------
			
			// this is the web site where we can find the PVU tables
			defaultSystemValues.add(new ConfigElementBean("websiteWithPVUs",
					 "ftp://ftp.software.example/software/tivoli_support/misc/CandO/PVUTable/", TEXT_TYPE, removable));
			
			// this is the web site where we can find the Catalogs
			defaultSystemValues.add(new ConfigElementBean("websiteWithCatalogs",
					"ftp://ftp.software.example/software/tivoli_support/misc/CandO/TivoliCatalog/ibm/ILMT/", TEXT_TYPE, removable));

			// this is the web site where we can find the TierTable Catalog
			defaultSystemValues.add(new ConfigElementBean("websiteWithTierTable",
					"", TEXT_TYPE, removable));

			// the PVUs Catalog name must be like this
			defaultSystemValues.add(new ConfigElementBean("regexOfFileWithPVU",
					"IBM_ProcessorValueUnitTable_(\\d{4}\\-\\d{2}\\-\\d{2})\\.xml", TEXT_TYPE, removable));

			// the Catalog name must be like this
			defaultSystemValues.add(new ConfigElementBean("regexOfFileWithCatalog",
					"IBMUseOnlySoftwareCatalog_(\\d{4}\\-\\d{2}\\-\\d{2})\\.xml", TEXT_TYPE, removable)); // and release date must have this format

			// the TierTable Catalog name must be like this
			defaultSystemValues.add(new ConfigElementBean("regexOfFileWithTierTable",
					"IBM_STG_TierTable_(\\d{4}\\-\\d{2}\\-\\d{2})\\.xml", TEXT_TYPE, removable)); // and release date must have this format

			// date format in PVUs Catalog header
			defaultSystemValues.add(new ConfigElementBean("dateFormatInPVUFile",
					"yyyy-MM-dd", TEXT_TYPE, removable));

			// date format in Catalog header
			defaultSystemValues.add(new ConfigElementBean("dateFormatInCatalogFile",
					"yyyy-MM-dd", TEXT_TYPE, removable));

			// date format in TierTable Catalog header
			defaultSystemValues.add(new ConfigElementBean("dateFormatInTierTableFile",
					"yyyy-MM-dd", TEXT_TYPE, removable));

			// ----------------------------

			// filename where Catalog properties are stored
			defaultSystemValues.add(new ConfigElementBean("catalogInfoFileName",
					"LMT_7.2.properties", TEXT_TYPE, removable));

			// ============================
			// SECTION Web Interface Properties
			// ============================
			
			// Max number of rows in PDF document.
			defaultSystemValues.add(new ConfigElementBean("maxPdfRows",
					"1", "16000", "8000", NUMERIC_TYPE, notremovable));
			
			// ============================
			// SECTION Internal Search Procedures Properties
			// ============================
			
			// how many Nodes to aggregate in each chunk
			defaultSystemValues.add(new ConfigElementBean("aggregationNodeBucketSize",
			        "100", "8000", "800", NUMERIC_TYPE, removable));
			
			// how many usage data row fetch per page in second phase of aggregation
			defaultSystemValues.add(new ConfigElementBean("aggregationUsageBucketSize",
			        "10000", "500000", "200000", NUMERIC_TYPE, removable));
			
			// aggregation/comulation handling when recalculation is needed
			// - batch size (which will be the limit on memory usage for the
			//               temporary structures during the handling)
			defaultSystemValues.add(new ConfigElementBean("recalculationUsageBucketSize",
			        "100", "80000", "30000", NUMERIC_TYPE, removable));

			// ============================
			// SECTION Software Classification
			// ============================
					
			// web-link to the knowledge base query site
			defaultSystemValues.add(new ConfigElementBean("SwKBToolURL", "", TEXT_TYPE, removable));
			defaultSystemValues.add(new ConfigElementBean("SwKBToolContext", "ibm/SwKBT/", TEXT_TYPE, removable));
			defaultSystemValues.add(new ConfigElementBean("SwKBToolCatVerCtxt", "GetVersion", TEXT_TYPE, removable));

			// additional architecture names to be treated as x86
			defaultSystemValues.add(new ConfigElementBean("additionalX86ArchNames", "", TEXT_TYPE, removable)); 
			
			// ============================
			// SECTION Messages Handler
			// ============================
			
			// VM Manager / Agent detachment period (minutes)
			defaultSystemValues.add(new ConfigElementBean("agentVmManagerDetachmentPeriod",
					"180", "10080", "10080", NUMERIC_TYPE, notremovable));
			
			// VMWare login max # of subsequent failures that sets login "disabled"
			defaultSystemValues.add(new ConfigElementBean("maxSubsequentCredentialFailures",
					"0", "100", "3", NUMERIC_TYPE, notremovable));

			// the time that is left to an agent, on startup, to initialize
			// itself and its plug-ins (range 0-86400, default 60)
			defaultSystemValues.add(new ConfigElementBean("agentInitializationTime",
			        "0", "86400", "60", NUMERIC_TYPE, notremovable));

			// this is the links over which agent catalogs are sent
			defaultSystemValues.add(new ConfigElementBean("catalogImageURL",
					"/msghandler/agent/", TEXT_TYPE, removable));

			// this is the number of minutes between two consecutive
			// Catalogs generation
			defaultSystemValues.add(new ConfigElementBean("catalogBuilderPeriod",
					"60", "10080", "1440", NUMERIC_TYPE, removable));

			// defines whether SLM is "MSGHANDLER-SERVICES-ENABLED" or "EXTENDED"
			defaultSystemValues.add(new ConfigElementBean("msghandlerServicesEnabled",
					"true", BOOLEAN_TYPE, removable));

			// security level on Message Handler connectivity
			defaultSystemValues.add(new ConfigElementBean("agentToServerSecurityLevel",
					Short.toString((short) 0),
					Short.toString((short) 2)
					, Short.toString((short) 0),
					NUMERIC_TYPE, notremovable)); // 0 - no security; 1 - SSL server authentication; 2 SSL bidirectional authentication
	
			// ----------------------------
			// CATALOG PROPERTIES
			// ----------------------------
			
			// the directory where XSL files for the HTML output are placed
			defaultSystemValues.add(new ConfigElementBean("xslBasePath", "stylesheets", TEXT_TYPE, removable));

			// the fixed name for the Catalog file
			defaultSystemValues.add(new ConfigElementBean("catalogImageName",
					"catalog", TEXT_TYPE, removable));
			
			// the fixed estension for the Catalog file
			defaultSystemValues.add(new ConfigElementBean("catalogImageExtention",
					".dat", TEXT_TYPE, removable));

			// the size (in bytes) of the Catalog which toggles
			// between "retrieve catalog directly" and
			// "http-connection to balancer"
			defaultSystemValues.add(new ConfigElementBean("thresholdHttpCatalog",
					"500", NUMERIC_TYPE, removable)); // in bytes

			// ----------------------------
			// agent maintainance
			// ----------------------------
			
			// store in SoftwareAgent fields user running processes in ApplicationServer
            defaultSystemValues.add(new ConfigElementBean("storeUser",
                    "true", BOOLEAN_TYPE, notremovable));
			
            // The agent server maximum offset in seconds (half an hour)
			defaultSystemValues.add(new ConfigElementBean("agentServerMaxOffset",
					"1800", NUMERIC_TYPE, removable));

			// name of the subdirectory containing Catalogs
			defaultSystemValues.add(new ConfigElementBean("catalogAgentDir",
					"agent", TEXT_TYPE, removable));

			// this property enables/disables the division plugin (and hence the Catalog building procedure):
			// 0: disabled; 1: enabled with default rules; 2: enabled with new approach config file
			defaultSystemValues.add(new ConfigElementBean("divisionPluginLevel",
					"0", "2", "1", NUMERIC_TYPE, removable));

			// number of subversions to be managed from a catalog with no new releases
			defaultSystemValues.add(new ConfigElementBean("catalogSubversionsNumber",
					"5", NUMERIC_TYPE, notremovable));
			
			// if this property is set to "true", the prepared report will be signed.
			// otherwise, no signature will be added to the report
			defaultSystemValues.add(new ConfigElementBean("allowReportSigning",
					"", TEXT_TYPE, removable));
        
			// the fixed path for the generated reports
			defaultSystemValues.add(new ConfigElementBean("reportPath",
					"", TEXT_TYPE, removable));

	        // The number of minutes between two consecutive execution of service to calculate software status
	        defaultSystemValues.add(new ConfigElementBean("softwareScanStatusCalculationPeriod",
	            "60", "2880", "720", NUMERIC_TYPE, notremovable));
	
	        // Maximum difference between process start time and PI scan time (in minutes) in the interval 0-24
	        // Discard inventory scan files with process start time falling within "last modified time"
	        // and (last modified time + "inventoryScanAllowedClockSkewTLCM23Agent")
	        defaultSystemValues.add(new ConfigElementBean("inventoryScanAllowedClockSkewTLCM23Agent",
	                "0", "24", "10", NUMERIC_TYPE, notremovable));
	        
            // the VM Manager Postprocess Guest job is processed
			// or not processed according to this setting
	        defaultSystemValues.add(new ConfigElementBean("vmManagerPostprocessGuestEnabled",
				"true", BOOLEAN_TYPE, removable));
	        
	     // forces the certificate on self update
	        defaultSystemValues.add(new ConfigElementBean("forceCertOnSelfUpdate",
				"false", BOOLEAN_TYPE, removable));
	        
	     // The SMTP server to use to send e-mails
	        defaultSystemValues.add(new ConfigElementBean("smtpServer",
				"", TEXT_TYPE, removable));	
	     // The e-mail sender to use to send e-mails
	        defaultSystemValues.add(new ConfigElementBean("mailSender",
				"", TEXT_TYPE, removable));	    
	       // Inventory filter process :
	       // the interval for which the native softwares are filtered(wheter the
	       // toggle is on) are in the interval 5 - 4320 , default 10
	        defaultSystemValues.add(new ConfigElementBean("filterNativeSWPeriod","5", "4320", "10", NUMERIC_TYPE, removable));
	
            // Set last so the flag never reports a list that is still being filled.
            toBeInizialized = false;
		}
	}

	// singleton
	public static final synchronized Properties getDefaultSystemProperties() {
		// Called first because defaultSystemValues is null until init has run.
		init();
		// Built once; every caller gets the same Properties object, so a change made by one caller
		// is seen by all later callers.
		if (defaultSystemProperties == null) {
			defaultSystemProperties = new Properties();

			ConfigElementBean ceTmp=null;
			Iterator iter = defaultSystemValues.iterator();	
			while (iter.hasNext()) {
			ceTmp=(ConfigElementBean)iter.next();
			// Only the default value is copied; min, max and data type stay in the definitions.
			defaultSystemProperties.setProperty(ceTmp.getKey(), ceTmp.getDefaultValue());
			}
		}
		return defaultSystemProperties;
	}

	// check if we are in test environment
	private static final boolean isTestEnvironmentEnabled( Properties systemProperties ) {
		// Absent, empty or any value other than "true" (in any case) means test mode is off.
		String name = systemProperties.getProperty("testEnvironmentEnabled");
		if (name == null) {
			return false;
		} else if (name.toLowerCase().equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	// check numeric value is in range
	private static final void checkPropertyInRange( String property, ConfigElementBean element, Properties systemProperties ) {
		String minValue = element.getMinValue();
		String maxValue = element.getMaxValue();
		// Only definitions that carry both bounds are range-checked; the others accept any
		// non-negative number.
		if (minValue != null && maxValue != null) {
			// An out-of-range value gets the default, not the nearest bound:
			// vmManagerPollingInterval = 20000 (max 10080) becomes 30, and 20 (min 30) also
			// becomes 30.
			if (Long.parseLong(property) < Long.parseLong(minValue) || Long.parseLong(property) > Long.parseLong(maxValue)) {
				systemProperties.setProperty(element.getKey(), element.getDefaultValue());
				trace.jtraceLog("checkPropertyInRange", "Value(" + property + ") of key(" + element.getKey() + ") out of range (min value=" +  minValue + " max value=" + maxValue + ")" + " - Setting default value to:(" + element.getDefaultValue() + ")", false);
			}
		}
	}
	
	// check configuration property has custom allowed value
	private static final boolean hasCustomPropertyAllowedValue( ConfigElementBean element, String value) {
		// Without an allowed-values list no value is accepted, so such a property always falls
		// back to its default.
		String[] allowedValues = element.getAllowedValues(); 
		if (allowedValues == null) {
			return false;
		}

		for (int i=0; i<allowedValues.length; i++) {
			// Matching ignores case, and the loaded value is kept as written, not replaced by the
			// allowed spelling.
			if (allowedValues[i].equalsIgnoreCase(value)) {
				return true;
			}
		}
		
		return false;
	}
	
	// validate a set of configuration property values
	private static final void validateProperties( List defaultValues, Properties inputProperties ) {
		Enumeration loadedKeyEnumeration;
		String loadedKey;
		String loadedProperty;
		
		// Trims every loaded entry, including keys with no definition. setProperty on an existing
		// key does not change the key set being walked. A value reached through a defaults chain
		// is copied trimmed into the top-level table.
		for (loadedKeyEnumeration = inputProperties.propertyNames(); loadedKeyEnumeration.hasMoreElements();) {
			loadedKey = ((String)(loadedKeyEnumeration.nextElement()));
			loadedProperty = inputProperties.getProperty(loadedKey);
			// getProperty yields null for a non-String value; such entries are left untouched.
			if (loadedProperty != null) {
				// strip spaces from both side of configuration values
				inputProperties.setProperty(loadedKey, loadedProperty.trim());
			}
		}

		boolean testEnvEnabled = false;
		
		// Read after trimming, so " TRUE " still switches test mode on.
		if (isTestEnvironmentEnabled(inputProperties)) {
			testEnvEnabled = true;
		}

		String loadedValue;
		String key;
		String defaultValue;
		String dataType;
		ConfigElementBean ceTmp = null;

		Iterator iter = defaultValues.iterator();
		while (iter.hasNext()) {
			ceTmp = (ConfigElementBean)iter.next();
			key = ceTmp.getKey();
			defaultValue = ceTmp.getDefaultValue();
			dataType = ceTmp.getDataType();
			// Only defined keys are checked; keys with no definition stay in the set as loaded
			// (trimmed).
			loadedValue = inputProperties.getProperty(key);
			
			// A missing key always gets the default; whether the definition is nullable only picks
			// the trace level.
			if (loadedValue == null) {
				if (!ceTmp.isNullableDefinition()) {
					trace.jtraceLog("validateProperties", "Not-nullable property unspecified: key=(" + key + "). Setting default value to:(" + defaultValue + ")", false);
				} else {
					trace.jdebug("validateProperties", "Nullable property unspecified: key=(" + key + "). Setting default value to:(" + defaultValue + ")", false);
				}
				
				inputProperties.setProperty(key, defaultValue);
			} else if (loadedValue.trim().equals("")) {
				if (!ceTmp.isNullableDefinition()) {
					trace.jtraceLog("validateProperties", "Not-nullable property specified with null value: key=(" + key + "). Setting default value to:(" + defaultValue + ")", false);
				} else {
					// empty text values are not traced
					if (!ceTmp.getDataType().equals("textType")) {
						trace.jdebug("validateProperties", "Nullable property specified with null value: key=(" + key + "). Setting default value to:(" + defaultValue + ")", false);
					}
				}
				
				inputProperties.setProperty(key, defaultValue);
			} else {
				// Numeric checks run in order: not a number or beyond long range, then negative,
				// then range. Each failure writes the default. The range check then re-reads the
				// value, so it sees any default written here.
				if (dataType.equals(NUMERIC_TYPE)) {
					// check value
					try {
						// Negatives are rejected even in test mode; only the min/max check is
						// skipped there.
						if (Long.parseLong(loadedValue)<0) { // is negative?
							trace.jtraceLog("validateProperties", "Error loading property: key=("+key+") is a negative value - Setting default value to:(" + defaultValue + ")", false);
							inputProperties.setProperty(key, defaultValue);
						}
					} catch (NumberFormatException nfe) { // is a number?
						trace.jtraceLog("validateProperties", "Error loading property: key=("+key+") is not a number - Setting default value to:(" + defaultValue + ")", false);
						inputProperties.setProperty(key, defaultValue);
					}
					// The range check runs on the current value (possibly the default just
					// written), and in test mode any non-negative number is kept.
					if (!testEnvEnabled) {
						checkPropertyInRange(inputProperties.getProperty(key), ceTmp, inputProperties);
					}
				} else if (dataType.equals(BOOLEAN_TYPE)) {
					// Only "true" or "false", in any case, pass; "yes" or "1" fall back to the
					// default. A passing value is not normalised, so "TRUE" stays "TRUE".
					String isloadedValueBoolean = loadedValue.trim().toLowerCase();
					if (! isBoolean(isloadedValueBoolean)) {
						trace.jtraceLog("validateProperties", "Error loading property: key=("+key+") is not a boolean - Setting default value to:(" + defaultValue + ")", false);
						inputProperties.setProperty(key, defaultValue);
					}
				} else if (dataType.equals(CUSTOM_TYPE)) {
					// Custom types are compared against the definition's allowed values; text
					// types have no check beyond the blank test above.
					if (! hasCustomPropertyAllowedValue(ceTmp, loadedValue)) {
						trace.jtraceLog("validateProperties", "Error loading property: key=("+key+") has not an allowed value - Setting default value to:(" + defaultValue + ")", false);
						inputProperties.setProperty(key, defaultValue);
					}
				} else if (dataType.equals(TIME_TYPE)){
					// A new formatter per value is used because SimpleDateFormat instances are not
					// shareable across threads.
					SimpleDateFormat format = new SimpleDateFormat(TIME_TYPE);
					try { 
						// parse(String) reads from the start and, with the default lenient format,
						// accepts trailing text and rolls over large fields (25:70 is accepted),
						// so only values with no leading HH:mm fail.
						format.parse(loadedValue);
					} catch (ParseException e) {
						trace.jtraceLog("validateProperties", "Error loading property: key=("+key+") has wrong time format - Setting default value to:(" + defaultValue + ")", false);
						inputProperties.setProperty(key, defaultValue);
					}
				}
			}
		}
	}

	// SystemProperties validation
	static final synchronized void validateSystemProperties(Properties systemProperties) {
		// Ensures the definition list exists before it is used as the reference set.
		init();
		
		// Modifies systemProperties in place; no copy is returned.
		validateProperties(defaultSystemValues, systemProperties);
		
		// fix core:
		if (!isTestEnvironmentEnabled(systemProperties)) {
			// Outside test mode these two are forced true whatever was loaded, after validation,
			// so the loaded values have no effect.
			systemProperties.setProperty("coreEnabled", "true");
			systemProperties.setProperty("msghandlerServicesEnabled", "true");
		}
	}

	/**
	 * Case-sensitive; the caller lowercases before calling.
	 */
	private static boolean isBoolean(String value) {
        if (!(value.equals("true") || value.equals("false"))) {
        	return false;
        }

        return true;
	}
}
