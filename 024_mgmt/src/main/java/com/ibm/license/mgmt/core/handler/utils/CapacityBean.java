package com.ibm.license.mgmt.core.handler.utils;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CapacityBean. This class is used to transfers data about capacity of system, 
 * shared pool, processor type and machine type  
 *   
 *
 */
public class CapacityBean {

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * System active processors system property name
	 */
	public static final String SYSTEM_ACTIVE_PROCESSORS_Z = "system_active_processors";

	/**
	 * Shared pool capacity system property name
	 */
	public static final String SHARED_POOL_CAPACITY_Z = "shared_pool_capacity";

	/**
	 * Processor type system property name
	 */
	public static final String PROCESSOR_TYPE_Z = "processor_type";

	/**
	 * Machine type system property name
	 */
	public static final String MACHINE_TYPE_Z = "machine_type";

	/**
	 * z9 constant
	 */
	public static final String Z9_PROCESSOR_TYPE = "z9";
	/**
	 * z10 constant
	 */
	public static final String Z10_PROCESSOR_TYPE = "z10";

	/**
	 * capacity in Cores system property name for Solaris.<br>
	 * In the Solaris subcapacity property the first value is number of Packages, second is number of Cores
	 */
	public static final String NODE_CAPACITY_IN_CORES = "NodeCapacityInCores";

	/**
	 * Capacity in Packages system property name for Solaris.<br>
	 * In the Solaris subcapacity property the first value is number of Packages, second is number of Cores
	 */
	public static final String NODE_CAPACITY_IN_PACKAGES = "NodeCapacityInPackages";
	
	/**
	 * Property name, if platform is P5QCM
	 */
	public static final String IS_RUNNING_ON_POWER5QCM = "IsRunningOnPOWER5QCM";
	
	/**
	 * Pattern of the Solaris subcapacity property: packages-cores-
	 */
	private static final String SOLARIS_SUBCAP_REGEXP = "(\\d+)-(\\d+)-";
		
	/**
	 * -1 marks a count that was not reported. SubCapacityValidator skips its checks for -1, so a
	 * parsed 0 is not the same as an absent value.
	 */
	private int nodeCapacityInCores = -1;
	private int nodeCapacityInPackages = -1;
	private int systemActiveProcessors = -1;
	private int sharedPoolCapacity  = -1;
	private String processorType = null;
	private String machineType = null;
	private boolean isRunningOnPower5QCM = false; 
	
	/**
	 * PropertiesNames
	 * 
	 * Serves to access properties which we may get for subcapacity in different way on Solaris, AIX and Linux
	 * 
	 */
	public enum PropertiesNames {
		/**
		 * These strings must match the public constants above, because the Properties constructor
		 * maps keys only through this enum.
		 */
		SYSTEM_ACTIVE_PROCESSORS_Z("system_active_processors"),
		SHARED_POOL_CAPACITY_Z("shared_pool_capacity"),
		PROCESSOR_TYPE_Z("processor_type"),
		MACHINE_TYPE_Z("machine_type"),
		NODE_CAPACITY_IN_CORES("NodeCapacityInCores"),
		NODE_CAPACITY_IN_PACKAGES("NodeCapacityInPackages"),
		IS_RUNNING_ON_POWER5QCM("IsRunningOnPOWER5QCM");
		
		private String name;
		 
	    private PropertiesNames(String name) { this.name = name; }
	     
	    /**
	     * toString
	     */
	    public String toString() { return this.name; }
	 
	    /**
	     * getByName
	     * 
	     * @param name String
	     * @return PropertiesNames
	     */
	    static public PropertiesNames getByName(String name) 
	    {
	        // Matching ignores case, so "Machine_Type" resolves to MACHINE_TYPE_Z. A key not
	        // listed here throws, so the Properties constructor fails on any unknown key.
	        for (PropertiesNames s : PropertiesNames.values()) { if (s.name.equalsIgnoreCase(name)) { return s; }}
	        throw new IllegalArgumentException("Incorrect parameter name passed: " + name);
	    }
	}	
	
	/**
	 * Constructor from Properties
	 * 
	 * @param pol properties to parse
	 */
	public CapacityBean(Properties pol)
	{
		// Keys are visited in Properties hash order. Each key occurs once, so no field is set
		// twice. An unknown key or a non-numeric count makes construction throw instead of
		// skipping the entry.
		for (Enumeration<Object> e = pol.keys() ; e.hasMoreElements() ; ) 
		{
			String name  = (String)e.nextElement();
			readValue(name, pol.getProperty(name));
		}		
	}

	/**
	 * Constructor from Solaris subcapacity properties
	 * 
	 * @param solarisSubcapProperty String
	 * @throws SlmException if properties not match pattern
	 */
	public CapacityBean(String solarisSubcapProperty) throws SlmException 
	{
        // matches() needs the whole string, trailing dash included. "2-8-" gives 2 packages and 8
        // cores, while "2-8" or "2-8-x" throws.
        Pattern pattern = Pattern.compile(SOLARIS_SUBCAP_REGEXP);
        Matcher matcher = pattern.matcher(solarisSubcapProperty);

        // Solaris subcapacity properties was not match pattern
        if(!matcher.matches()) 
        {
        	throw new SlmException("CODIF8150E");  
        }
        // Group 1 is packages and group 2 is cores. A digit run too large for int, such as eleven
        // nines, passes the pattern but makes parseInt throw NumberFormatException.
        nodeCapacityInPackages = Integer.parseInt(matcher.group(1)); 
        nodeCapacityInCores = Integer.parseInt(matcher.group(2));  
	}
	
	/**
	 * readValue 
	 * 
	 * @param name the name of property to check
	 * 
	 * @param value the value to set 
	 */
	private void readValue(String name, String value)
		throws NumberFormatException
	{
		switch (PropertiesNames.getByName(name)) 
	    {
	    	case SYSTEM_ACTIVE_PROCESSORS_Z:
	    		// Values are parsed without trimming, so " 4" throws NumberFormatException.
	    		systemActiveProcessors = Integer.parseInt(value);
	    		break;
	    	case SHARED_POOL_CAPACITY_Z:
	    		sharedPoolCapacity = Integer.parseInt(value);
	    		break;
	    	case PROCESSOR_TYPE_Z:
	    		processorType = value;
	    		break;
	    	case MACHINE_TYPE_Z:
	    		machineType = value;
	    		break;
	    	case NODE_CAPACITY_IN_CORES:
	    		nodeCapacityInCores = Integer.parseInt(value);
	    		break;
	    	case NODE_CAPACITY_IN_PACKAGES:
	    		nodeCapacityInPackages = Integer.parseInt(value);
	    		break;
	    	case IS_RUNNING_ON_POWER5QCM:
	    		// Only "y" in either case sets true; "yes", "true" or any other value leaves it
	    		// false.
	    		isRunningOnPower5QCM = value.equalsIgnoreCase("y");
	    		break;
            // Never reached, because getByName returns one of the seven constants above or throws.
            default:
                break;
	    }		
	}	
	
	/**
	 * @return nodeCapacityInCores
	 */
	public int getNodeCapacityInCores() {
		return nodeCapacityInCores;
	}

	/**
	 * Set nodeCapacityInCores
	 * @param nodeCapacityInCores int
	 */
	public void setNodeCapacityInCores(int nodeCapacityInCores) {
		this.nodeCapacityInCores = nodeCapacityInCores;
	}

	/**
	 * @return nodeCapacityInPackages
	 */
	public int getNodeCapacityInPackages() {
		return nodeCapacityInPackages;
	}

	/**
	 * Set nodeCapacityInPackages
	 * @param nodeCapacityInPackages int
	 */
	public void setNodeCapacityInPackages(int nodeCapacityInPackages) {
		this.nodeCapacityInPackages = nodeCapacityInPackages;
	}

	/**
	 * @return systemActiveProcessors
	 */
	public int getSystemActiveProcessors() {
		return systemActiveProcessors;
	}

	/**
	 * Set systemActiveProcessors
	 * @param systemActiveProcessors int
	 */
	public void setSystemActiveProcessors(int systemActiveProcessors) {
		this.systemActiveProcessors = systemActiveProcessors;
	}

	/**
	 * @return sharedPoolCapacity
	 */
	public int getSharedPoolCapacity() {
		return sharedPoolCapacity;
	}
	
	/**
	 * isRunningOnPower5QCM
	 * 
	 * @return isRunningOnPower5QCM
	 */
	public boolean isRunningOnPower5QCM() {
		return isRunningOnPower5QCM;
	}

	
	/**
	 * Set sharedPoolCapacity
	 * @param sharedPoolCapacity int
	 */
	public void setSharedPoolCapacity(int sharedPoolCapacity) {
		this.sharedPoolCapacity = sharedPoolCapacity;
	}

	/**
	 * @return processorType
	 */
	public String getProcessorType() {
		return processorType;
	}

	/**
	 * Set processorType
	 * @param processorType String
	 */
	public void setProcessorType(String processorType) {
		this.processorType = processorType;
	}

	/**
	 * @return machineType
	 */
	public String getMachineType() {
		return machineType;
	}

	/**
	 * Set machineType
	 * @param machineType String
	 */
	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}	
	
	
}
