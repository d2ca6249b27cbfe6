/*
 * Holds the capacity figures of one machine. Each int defaults to -1, each string to null and the
 * flag to false until something sets them. There are two ways to fill it. One is a Properties map:
 * each key is resolved case-insensitively through the nested PropertiesNames enum, then readValue
 * stores it in the matching field. The other is a Solaris-style "packages-cores-" string, which
 * sets only the two node capacity fields. After construction, plain getters and setters read or
 * overwrite the values without range checks, so -1 stays the marker for a value never supplied.
 */
package com.ibm.license.mgmt.core.handler.utils;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CapacityBean {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    public static final String SYSTEM_ACTIVE_PROCESSORS_Z = "system_active_processors";
    
    public static final String SHARED_POOL_CAPACITY_Z = "shared_pool_capacity";
    
    public static final String PROCESSOR_TYPE_Z = "processor_type";
    
    public static final String MACHINE_TYPE_Z = "machine_type";
    
    public static final String Z9_PROCESSOR_TYPE = "z9";
    
    public static final String Z10_PROCESSOR_TYPE = "z10";
    
    /**
     * Enumeration representing properties names of a cpu cap.
     */
    public enum PropertiesNames {
        /** system_active_processors (z). */
        SYSTEM_ACTIVE_PROCESSORS_Z(CapacityBean.SYSTEM_ACTIVE_PROCESSORS_Z),
        
        /** shared_pool_capacity (z). */
        SHARED_POOL_CAPACITY_Z(CapacityBean.SHARED_POOL_CAPACITY_Z),
        
        /** processor_type (z). */
        PROCESSOR_TYPE_Z(CapacityBean.PROCESSOR_TYPE_Z),
        
        /** machine_type (z). */
        MACHINE_TYPE_Z(CapacityBean.MACHINE_TYPE_Z),
        
        /** Node capacity in cores. */
        NODE_CAPACITY_IN_CORES(CapacityBean.NODE_CAPACITY_IN_CORES),

        /** Node capacity in packages. */
        NODE_CAPACITY_IN_PACKAGES(CapacityBean.NODE_CAPACITY_IN_PACKAGES),
        
        /** IS POWER5 QCM.*/
        IS_RUNNING_ON_POWER5QCM(CapacityBean.IS_RUNNING_ON_POWER5QCM);
        
        /**
         * Property key as spelled in the input, taken from the matching string constant, so
         * toString and getByName use the same spelling as those constants.
         */
        private String name;

        /**
         * Constructor.
         * 
         * @param name
         *            Name of the property
         */
        private PropertiesNames(final String name) {
            this.name = name;
        }

        /**
         * @return name of property
         */
        @Override
        public String toString() {
            return name;
        }
        
        /**
         * Return attribute for given attribute name.
         * 
         * @param name
         *            Attribute name
         * @return Attribute for given name
         */
        public static PropertiesNames getByName(final String name) {
            // Linear search over the constants with a case-insensitive match, so
            // "nodecapacityincores" resolves to NODE_CAPACITY_IN_CORES. A null name never matches,
            // because equalsIgnoreCase returns false for null, so it ends in the exception below.
            for (PropertiesNames attr : PropertiesNames.values()) {
                if (attr.name.equalsIgnoreCase(name)) {
                    return attr;
                }
            }
            
            // An unknown key is an error rather than being skipped, so a Properties map with any
            // extra key makes the CapacityBean(Properties) constructor fail.
            throw new IllegalArgumentException("Incorrect parameter name passed: " + name);
        }
    }
    
    public static final String NODE_CAPACITY_IN_CORES = "NodeCapacityInCores";
    
    public static final String NODE_CAPACITY_IN_PACKAGES = "NodeCapacityInPackages";
    
    public static final String IS_RUNNING_ON_POWER5QCM = "IsRunningOnPOWER5QCM";
    
    /**
     * Used with matches, so the whole string must fit: digits, dash, digits, trailing dash. For
     * "2-8-" group 1 is 2 and group 2 is 8, while "2-8" and "2-8-x" are rejected.
     */
    private static final String SOLARIS_SUBCAP_REGEXP = "(\\d+)-(\\d+)-";    
    
    /**
     * -1 marks a value that was not supplied; SubCapacityValidator skips its checks when the
     * package count or node capacity is -1.
     */
    private int nodeCapacityInCores = -1;
    
    private int nodeCapacityInPackages = -1;
	
	private int systemActiveProcessors = -1;
    
	private int sharedPoolCapacity = -1;
	
	private String processorType = null;
	
	private String machineType = null;
	
	/**
	 * Set only from the IsRunningOnPOWER5QCM property; there is no setter for it.
	 */
	private boolean isRunningOnPower5QCM = false;
	
    public CapacityBean(final Properties props) {
        // Keys come in hash-table order, and two keys that differ only in case map to the same
        // field, so which value wins then depends on that order.
        Enumeration<Object> keys = props.keys();
        while (keys.hasMoreElements()) {
            // The cast assumes every key is a String; a non-String key added through put makes
            // this throw ClassCastException.
            final String propertyName = (String)keys.nextElement();
            readValue(propertyName, props.getProperty(propertyName));
        }
    }
	
    public CapacityBean(final String solarisCapacity) throws SlmException {
        final Pattern pattern = Pattern.compile(SOLARIS_SUBCAP_REGEXP);
        final Matcher matcher = pattern.matcher(solarisCapacity);
        // Any string not of the packages-cores- shape is rejected before either field is touched.
        if (!matcher.matches()) {
            throw new SlmException("CODIF8150E");
        }
        // Group 1 is the package count and group 2 the core count. A run of digits too large for
        // an int makes parseInt throw NumberFormatException, which is not wrapped in SlmException.
        nodeCapacityInPackages = Integer.parseInt(matcher.group(1));
        nodeCapacityInCores = Integer.parseInt(matcher.group(2));
    }
    
    private void readValue(final String name, final String value) throws NumberFormatException {
        PropertiesNames property = PropertiesNames.getByName(name);
        switch (property) {
            case SYSTEM_ACTIVE_PROCESSORS_Z:
                // Numeric properties must parse as decimal ints; text such as "4.0" or "" throws
                // NumberFormatException and aborts construction.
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
                // Only "y" or "Y" gives true; "yes", "true" or any other text gives false.
                isRunningOnPower5QCM = value.equalsIgnoreCase("y");
                break;
            default:
                break;
        }
    }

    /**
     * @return the nodeCapacityInCores
     */
    public int getNodeCapacityInCores() {
        return nodeCapacityInCores;
    }

    /**
     * @param nodeCapacityInCores the nodeCapacityInCores to set
     */
    public void setNodeCapacityInCores(final int nodeCapacityInCores) {
        this.nodeCapacityInCores = nodeCapacityInCores;
    }

    /**
     * @return the nodeCapacityInPackages
     */
    public int getNodeCapacityInPackages() {
        return nodeCapacityInPackages;
    }

    /**
     * @param nodeCapacityInPackages the nodeCapacityInPackages to set
     */
    public void setNodeCapacityInPackages(final int nodeCapacityInPackages) {
        this.nodeCapacityInPackages = nodeCapacityInPackages;
    }

	/**
	 * @return the systemActiveProcessors
	 */
	public int getSystemActiveProcessors() {
		return systemActiveProcessors;
	}

	/**
	 * @param systemActiveProcessors the systemActiveProcessors to set
	 */
	public void setSystemActiveProcessors(final int systemActiveProcessors) {
		this.systemActiveProcessors = systemActiveProcessors;
	}

	/**
	 * @return the sharedPoolCapacity
	 */
	public int getSharedPoolCapacity() {
		return sharedPoolCapacity;
	}
	
	public boolean isRunningOnPower5QCM() {
        return isRunningOnPower5QCM;
    }

	/**
	 * @param sharedPoolCapacity the sharedPoolCapacity to set
	 */
	public void setSharedPoolCapacity(final int sharedPoolCapacity) {
		this.sharedPoolCapacity = sharedPoolCapacity;
	}

	/**
	 * @return the processorType
	 */
	public String getProcessorType() {
		return processorType;
	}

	/**
	 * @param processorType the processorType to set
	 */
	public void setProcessorType(final String processorType) {
		this.processorType = processorType;
	}

	/**
	 * @return the machineType
	 */
	public String getMachineType() {
		return machineType;
	}

	/**
	 * @param machineType the machineType to set
	 */
	public void setMachineType(final String machineType) {
		this.machineType = machineType;
	}    
}
