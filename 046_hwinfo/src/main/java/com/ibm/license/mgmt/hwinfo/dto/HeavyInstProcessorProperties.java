package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Daughter of InstProcessorProperties.
 * Represents a processor instance where also other properties are provided.
 */
public class HeavyInstProcessorProperties extends InstProcessorProperties {

	public static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";
	
	/**
	 * The processor definition.
	 */
	private ProcessorProperties processor;

	/**
	 * @return Returns the processor.
	 */
	public ProcessorProperties getProcessor() {
		return processor;
	}
	/**
	 * @param processor The processor to set.
	 */
	public void setProcessor(ProcessorProperties processor) {
		// Stores the given processor definition reference as is, with no copy. null is accepted,
		// and getProcessor then returns null.
		this.processor = processor;
	}
	
	
	
}
