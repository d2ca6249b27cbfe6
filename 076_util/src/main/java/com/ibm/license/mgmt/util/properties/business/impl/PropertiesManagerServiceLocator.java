/*
 * Supplies callers with a properties manager: each getService call constructs a fresh
 * PropertiesManagerService, so callers never share an instance.
 */
package com.ibm.license.mgmt.util.properties.business.impl;

import com.ibm.license.mgmt.util.properties.business.IPropertiesManager;

public class PropertiesManagerServiceLocator {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	
    public IPropertiesManager getService() {
        return new PropertiesManagerService ();
    }
		
}
