/*
 * Implements the hardware inventory manager interface by forwarding both operations unchanged to
 * the service obtained from its locator, which is created once per delegate in the constructor. It
 * adds no logic of its own, and any HardwareInventoryManagerException from processInventory
 * reaches the caller as thrown.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.business.IHardwareInventoryManager;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;

import java.io.InputStream;
import java.util.Date;

/**
 * 
 * This class implements the IHardwareInventoryManager delegate that forwards
 * calls to the service obtained from the service locator
 */
public class HardwareInventoryManagerDelegate implements IHardwareInventoryManager
{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	 private HardwareInventoryManagerServiceLocator serviceLocator = null;
	 
	    public HardwareInventoryManagerDelegate()
	    {
	        serviceLocator = new HardwareInventoryManagerServiceLocator();
	    }

	    public boolean validateGuidRule(String guidRule) 
	    {
	    	// The service is fetched from the locator on every call rather than cached in this
	    	// delegate.
	    	return serviceLocator.getService().validateGuidRule(guidRule);
	    }
	    
	    public Date processInventory(AgentStateProperties agentState, InputStream inventory, String guidRule) throws HardwareInventoryManagerException
	    {
	    	return serviceLocator.getService().processInventory(agentState, inventory, guidRule);
	    }
	    
}
