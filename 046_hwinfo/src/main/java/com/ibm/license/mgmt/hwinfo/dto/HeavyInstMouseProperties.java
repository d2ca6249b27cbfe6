package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Daughter of InstMouseProperties. 
 * Represents a mouse instance where also other properties are provided.
 */
public class HeavyInstMouseProperties extends InstMouseProperties {

	public static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";
	
	/**
	 * The mouse definition.
	 */
	private MouseProperties mouse;

	/**
	 * @return Returns the MouseProperties.
	 */
	public MouseProperties getMouse() {
		return mouse;
	}
	/**
	 * @param mouse The mouse to set.
	 */
	public void setMouse(MouseProperties mouse) {
		// Stores the given mouse definition reference as is, with no copy. null is accepted and
		// returned by getMouse.
		this.mouse = mouse;
	}
	
	
}
