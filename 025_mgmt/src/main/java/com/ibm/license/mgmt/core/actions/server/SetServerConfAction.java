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
 * 
 * Action - SetServerConfFile.
 * 
 */
public class SetServerConfAction extends AbstractServerAction {

    /** IBM copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // in/out parameters -------------------------------------------
    private String keyName = null;
    private String keyValue = null;
    /**
     * Default false means only the stored configuration changes and the cached system properties
     * are left alone.
     */
    private boolean updateCacheData = false;

    /**
     * Set a server configuration entry.
     * 
     * @throws SlmException
     */
    protected void doAction() throws SlmException {

        SlmSystem slmSystem = SlmSystem.getInstance();
        
        // keyName must be set before doAction because validate dereferences it. Validation runs
        // before anything is written, so a rejected value leaves the stored configuration
        // unchanged.
        validate();
        
        try {
            SystemConfigurationManagerDelegate confManagerDelegate = 
                new SystemConfigurationManagerDelegate();

            confManagerDelegate.setParameterValue(keyName, keyValue, isTestEnvironmentEnabled());
            
            // This runs after the stored value has already been written. CODDB3009E for an unknown
            // system property therefore leaves the persistent change in place and updates only the
            // cache.
            if (updateCacheData) {
                // save the system property new value only if it was set 
                //for an existing system property 
                if (!slmSystem.isSystemProperty(keyName)) {
                    throw new SlmException("CODDB3009E");
                } else {
                    slmSystem.setProperty(keyName, keyValue);
                }
            }
        } catch (ConfigurationException ce) {
            throw new SlmException(ce.getErrorCode(), ce.getTextParameters());
        }
    }

    /**
     * Set whether the cached system properties must be updated
     * with the new changes.
     * By default its value is false.
     * 
     * @param updateCacheData
     */
    public void setUpdateCacheData(boolean updateCacheData) {
        this.updateCacheData = updateCacheData;
    }

    /**
     * Set the name of the key whose value is to modify.
     * 
     * @param keyName
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
    
    /**
     * Set the new value of the key.
     * 
     * @param keyValue
     */
    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * Check if test environment is enabled.
     * @return true if the test environment is enabled
     */
    private boolean isTestEnvironmentEnabled() {
        SlmSystem slmSystem = SlmSystem.getInstance();
        // A missing property counts as false, and "true" in any letter case enables it.
        return slmSystem.getProperty("testEnvironmentEnabled", "false").equalsIgnoreCase("true");
    }
    
    /**
     * Validates the parameters.
     * @throws SlmException When invalid parameter is found.
     */
    private void validate() throws SlmException {
    	
    	if (keyName.equalsIgnoreCase("allowReportSigning")) {
        	
    		// Strict parsing in GMT. A month of 13 or a minute of 60 is rejected instead of
    		// rolling over into the next unit.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm", Locale.US);
        	sdf.setLenient(false);
        	
        	try {
        		
        		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				
        		// parse(String) needs only a parseable prefix, so characters after a valid
        		// yyyy-MM-dd-HH.mm value do not cause a ParseException.
        		Date epochBegin = sdf.parse(keyValue);
				
				// Each of the three checks fails with CODDB3013E. The value must be accepted by
				// isFirstReport, must not be more than two years old, and must not be earlier than
				// DB creation.
				if (!IBMReportBO.isFirstReport(epochBegin)) {
					
					// trying to set value after first report start
					trace.log("Try to set value after first report start");
					throw new SlmException("CODDB3013E");
				}
				
				// Uses the current time in the default time zone. A value two years and one day
				// old is rejected.
				Calendar cal1 = Calendar.getInstance();
				cal1.add(Calendar.YEAR, -2);
				
				if (cal1.getTime().after(epochBegin)) {
					
					// trying to set value more than 2 years from now
					trace.log("Try to set value more than 2 years from now");
					throw new SlmException("CODDB3013E");
				}
				
				ControlHandlerBO chBO = new ControlHandlerBO();
				Date dbCreation = chBO.getDateTimeValue("DB_CREATION");
		
				// A value equal to the DB creation time passes. Only strictly earlier values are
				// rejected.
				if (dbCreation.after(epochBegin)) {
					
					// trying to set value before db creation
					trace.log("Try to set value before db creation");
					throw new SlmException("CODDB3013E");
				}
				
			} catch (ParseException e) {
				
                // the value does not follow the yyyy-MM-dd-HH.mm format
				
				throw new SlmException("CODIF8086E", 
						new Object[] {keyValue, keyName});
			}  
    	
        } else if (keyName.equalsIgnoreCase("csvReportSeparator")) {
        	// The separator must be exactly one character. Null, empty and longer values are
        	// rejected. Keys other than these two are not validated here.
        	if ((keyValue == null) || (keyValue.length() != 1)) {
        		 SlmException e = new SlmException("CODIF8148E", new Object[] 
        		                { keyValue, keyName });
        		 trace.jerror("validate", e);
        		 throw e;
        	}
        }
    }
}
