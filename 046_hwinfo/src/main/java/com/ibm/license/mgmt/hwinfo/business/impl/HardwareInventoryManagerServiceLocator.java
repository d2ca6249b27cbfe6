package com.ibm.license.mgmt.hwinfo.business.impl;

/**
 * Provides the hardware inventory manager service.
 */
public class HardwareInventoryManagerServiceLocator {

	/** copyright */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Default constructor.
	 */
	public HardwareInventoryManagerServiceLocator(){
		//nothing
	}
	
	/**
	 * Method to get HardwareInventoryService. 
	 * 
	 * @return a new HardwareInventoryManagerService
	 */
	public HardwareInventoryManagerService getService()  {
		
		return new HardwareInventoryManagerService();
		
	}
}
