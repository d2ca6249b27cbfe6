/*
 * Validates one configuration key and value, then stores the value through
 * SystemConfigurationManagerDelegate. When cache updating is requested, it also copies the value
 * into the SlmSystem property cache. Validation runs first, so a rejected value is never written.
 * The cache check happens after the stored value has been written. ConfigurationException is
 * converted to SlmException with the same error code and parameters.
 */
package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sets a server configuration parameter
 */
public class SetServerConfAction extends AbstractServerAction {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String keyName = null;
	private String keyValue = null;
	/**
	 * False by default, so the in-memory SlmSystem cache is left unchanged unless the caller asks
	 * otherwise.
	 */
	private boolean updateCacheData = false;

	@Override
	protected void doAction() throws SlmException {
		SlmSystem systemCache = SlmSystem.getInstance();

		validate();

		try {
			SystemConfigurationManagerDelegate systemConfigurationManagerDelegate = new SystemConfigurationManagerDelegate();
			// The third argument reflects the testEnvironmentEnabled system property.
			systemConfigurationManagerDelegate.setParameterValue(keyName, keyValue, isTestEnvironmentEnabled());
			if (updateCacheData) {
				// Only names that SlmSystem recognizes as system properties may be written to the
				// cache; any other name raises CODDB3009E.
				if (systemCache.isSystemProperty(this.keyName)) {
					systemCache.setProperty(this.keyName, this.keyValue);
				} else {
					// only known system properties may be updated in the cache
					throw new SlmException("CODDB3009E");
				}
			}

		} catch (ConfigurationException e) {
			throw new SlmException(e.getErrorCode(), e.getTextParameters());
		}
	}

	public void setUpdateCacheData(boolean updateCacheData) {
		this.updateCacheData = updateCacheData;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	private boolean isTestEnvironmentEnabled() {
		SlmSystem systemCache = SlmSystem.getInstance();

		// The property defaults to "false", and only "true", in any letter case, enables the test
		// environment.
		String value = systemCache.getProperty("testEnvironmentEnabled", "false");
		return value.equalsIgnoreCase("true");
	}

	private void validate() throws SlmException {
		// For allowReportSigning, the value must be a GMT date-time in the form yyyy-MM-dd-HH.mm.
		// Non-lenient parsing rejects out-of-range fields such as month 13 or minute 75 with a
		// ParseException.
		if(keyName.equalsIgnoreCase("allowReportSigning")){

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm", Locale.US);
			formatter.setLenient(false);

			try {
				//set value to GMT time
				formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date date = formatter.parse(keyValue);

				// The date must be one that IBMReportBO.isFirstReport accepts.
				if(!IBMReportBO.isFirstReport(date)){

					trace.log("Try to set value after first report start");

					throw new SlmException("CODDB3013E");

				}

                // The cutoff is two years before the current moment; a date earlier than that is
                // rejected.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -2);
                if ( calendar.getTime().after(date)) {

                	trace.log("Try to set value more than 2 years from now");

                    throw new SlmException("CODDB3013E");
                }


                ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
                // A date earlier than the DB_CREATION date-time is rejected as well; all three
                // date checks raise the same CODDB3013E code.
                java.util.Date dbCreationDate = controlHandlerBO.getDateTimeValue("DB_CREATION");

                if ( dbCreationDate.after(date)) {

                	trace.log("Try to set value before db creation");

                    throw new SlmException("CODDB3013E");
                }

			} catch (ParseException e) {
				// A value that does not parse is reported with the value and the key name as
				// message parameters.
				throw new SlmException("CODIF8086E", new Object[] {
						keyValue,
						keyName});
			}
		} else if(keyName.equalsIgnoreCase("csvReportSeparator")) {

			// The CSV separator must be exactly one character, so null, "" and ";;" are all
			// rejected.
			if (this.keyValue == null || this.keyValue.length() != 1) {
				SlmException slme = new SlmException("CODIF8148E", new Object[] {
						keyValue,
						keyName
				});

				trace.jerror("validate", slme);

				throw slme;
			}
		}
	}

}
