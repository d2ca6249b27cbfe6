package com.ibm.license.mgmt.core.handler.utils;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Validates sub-capacity data of a heart beat result with respect to the
 * sub-capacity rules
 * 
 *
 */
public class SubCapacityValidator 
{
	
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; 

	/**
	 * Trace feeder
	 */
	protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SubCapacityValidator.class);

	/**
	 *	Validate the validity of a Processors/PoolCapacity sub-capacity. 
	 *
	 * @param nodeCapacity int
	 * @param sharedPoolCapacity int
	 *
	 * @throws SlmException if node capacity is 0 or smaller than shared pool capacity
	 *
	 */
	public static void validateProcessorsAndSharedPool(int nodeCapacity,
      		                             int sharedPoolCapacity) throws SlmException
	{	
		// Check for node capacity only if it is present (!= -1).
		if (-1 != nodeCapacity) {   
			// A 0 capacity must be caught here. With the shared pool absent (-1), the comparison
			// below would let it pass, since 0 < -1 is false.
			if (0 == nodeCapacity) {
				// throws exception since processors/poolCapacity is specified and nodeCapacity = 0.  
				trace.jdata("validateProcessorsAndSharedPool", "Node capacity cannot be 0!"); 
                throw new SlmException("CODDB3013E");                                                               
			} 
			// Check (processors >= poolCapacity)
			// if returns false processors too small.
			// NC - Node Capacity       SPC - Shared Pool  
			if (nodeCapacity < sharedPoolCapacity) {
				// Equal values pass, e.g. NC 4 and SPC 4. An absent pool (-1) passes for any
				// positive node capacity.
				String msg = "Shared pool capacity > node capacity, SPC = %d, NC = %d";
				trace.jdata("validateProcessorsAndSharedPool", String.format(msg, sharedPoolCapacity, nodeCapacity));
                throw new SlmException("CODDB3013E");                           
			}                                        
		}            
	}                                                

	/**
	 * Check if the Packages count and Cores count fulfill the sub-capacity rules.
	 * Leaves nodeCapacityInCores and NodeCapacityInPackages capacities unchanged.
	 * The validation rules are :
	 * 1. The property values are not equal to 0.
	 * 2. The number of Cores is whole multiple of the number of Packages.
	 * 3. The number of Cores is bigger or equal to the number of Packages.
	 * @param nodeCapacityInPackages int
	 * @param nodeCapacityInCores int
	 * @throws SlmException if validation fails
	 */
	public static void validateProcessorAndCoresCount (int nodeCapacityInPackages, int nodeCapacityInCores) 
		throws SlmException {
		
		// When packages is -1 no rule runs, even if a cores count is set.
		if (-1 != nodeCapacityInPackages) {
			// Zeros are rejected before the modulo below, which would otherwise throw
			// ArithmeticException for 0 packages.
			if (0 == nodeCapacityInPackages || 0 == nodeCapacityInCores) {
				String msg = "One of values, %s or %s equals 0: %d %d";
				trace.jdata("validateProcessorAndCoresCount", String.format(msg, 
						CapacityBean.NODE_CAPACITY_IN_PACKAGES,
						CapacityBean.NODE_CAPACITY_IN_CORES,
						nodeCapacityInPackages,
						nodeCapacityInCores));
				throw new SlmException("CODDB3013E");
			} else if (-1 == nodeCapacityInCores) {
				// cores count is not present, only packages count is checked
			} else if (nodeCapacityInPackages > nodeCapacityInCores) {
				String msg = "Node capacity cannot be greater than cores capacity, %s is %d, %s is %d";
				trace.jdata("validateProcessorAndCoresCount", String.format(msg,
						CapacityBean.NODE_CAPACITY_IN_CORES,
						nodeCapacityInCores,
						CapacityBean.NODE_CAPACITY_IN_PACKAGES,
						nodeCapacityInPackages));
				throw new SlmException("CODDB3013E");
			} else if (0 != nodeCapacityInCores % nodeCapacityInPackages) {
				String msg = "One of values, %s or %s is fractional: %d %d";
				trace.jdata("validateProcessorAndCoresCount", String.format(msg,
						CapacityBean.NODE_CAPACITY_IN_PACKAGES,
						CapacityBean.NODE_CAPACITY_IN_CORES,
						nodeCapacityInPackages,
						nodeCapacityInCores));
				throw new SlmException("CODDB3013E");
			}
		}
	}
}
