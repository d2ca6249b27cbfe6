/*
 * Implements the properties-manager interface by forwarding every call, with its arguments
 * unchanged, to the service the locator supplies, and returns that service's result. No state is
 * kept beyond the locator. Exceptions thrown by the service pass straight through to the caller.
 */
package com.ibm.license.mgmt.util.properties.business.impl;

import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.properties.business.IPropertiesManager;
import com.ibm.license.mgmt.util.properties.dto.PropertyParameters;
import com.ibm.license.mgmt.util.properties.exceptions.PropertiesManagerException;

import java.util.Collection;
import java.util.HashMap;

public class PropertiesManagerDelegate implements IPropertiesManager {

	public static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * Each delegate creates its own locator, and getService is called afresh for every operation
	 * rather than being cached in a field here.
	 */
	private PropertiesManagerServiceLocator serviceLocator = 
		new PropertiesManagerServiceLocator();
	
	public HashMap getPropertiesTrees(short entityType, SelectionPolicy policy)
			throws PropertiesManagerException {
		return 	this.serviceLocator.getService().getPropertiesTrees(
			entityType, policy);
	}

	public HashMap getPropertiesTrees(short entityType, long entityId,
			SelectionPolicy policy) throws PropertiesManagerException {
		// Same forwarding as the overload above, but scoped to one entity id.
		return 	this.serviceLocator.getService().	getPropertiesTrees(
			entityType, entityId, policy);
	}

	public void archiveOldProperties(ArchivePolicy policy)
			throws PropertiesManagerException {
		this.serviceLocator.getService().archiveOldProperties(policy); 
	}

	public Collection loadProperties(short entityType, long entityId, SelectionPolicy policy) throws PropertiesManagerException{
		return this.serviceLocator.getService().loadProperties(entityType, entityId, policy);
	}
	
	public void persistProperties(Collection col)
	throws PropertiesManagerException {
		this.serviceLocator.getService().persistProperties(col);
	}

	/**
	 * These void operations return nothing; a normal return only means the service call did not
	 * throw.
	 */
	public void persistPropertyParameters(Collection col) 
	throws PropertiesManagerException {
		this.serviceLocator.getService().persistPropertyParameters(col);
		
	}

	public void updatetPropertyParametersIntValue(PropertyParameters propertyParameters) 
	throws PropertiesManagerException {
		this.serviceLocator.getService().updatetPropertyParametersIntValue(propertyParameters);
	}

	
}
