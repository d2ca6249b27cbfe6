package com.ibm.license.mgmt.core.parser.hwscan;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds one hardware scan result. Elements that occur once (component ids, Lpar, operating system,
 * guest, UNIX params) are single fields, and elements that can repeat are lists.
 */
public class HwResultInfo {
    @SuppressWarnings("unused")
    final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private ComponentID        componentID       = null;
    private ComponentID hostComponentID = null;

    /**
     * The lists are created in the constructor and never replaced, so their getters never return
     * null. Single-valued fields stay null until they are set.
     */
    private List<PhysicalProcessor>  physicalProcessors   = null;
    private List<Processor>          processors           = null;
    private List<IpAddress>          ipAddresses          = null;
    private List<Ipv6Address>          ipv6Addresses          = null;
    private List<VirtualMachine>     virtualMachines      = null;
    private List<Partition>          partitions           = null;

    /**
     * Only one Lpar is kept, and a later setLpar replaces the earlier one.
     */
    private Lpar           lpar     = null;
    private OperatingSystem operatingSystem = null;
    private VirtualMachineGuest virtualMachineGuest = null;
    private UnixSystemParams unixSystemParams = null;

    /**
     * Default constructor initializes lists.
     */
    public HwResultInfo () {
        this.physicalProcessors   = new LinkedList<PhysicalProcessor>();
        this.processors           = new LinkedList<Processor>();
        this.ipAddresses          = new LinkedList<IpAddress>();
        this.ipv6Addresses          = new LinkedList<Ipv6Address>();
        this.virtualMachines      = new LinkedList<VirtualMachine>();
        this.partitions            = new LinkedList<Partition>();

    }

    // //////////////////////////
    // Public setter functions
    // //////////////////////////


    /**
     * Sets the Component ID of this HwScan.
     * 
     * @param componentID The Component ID to be set.
     */
    public void setComponentID (ComponentID componentID) {
        // Like the other setters, this one replaces any earlier value without a check.
        this.componentID = componentID;
    }

    /**
     * Sets the HostComponent ID of this HwScan.
     * 
     * @param hostComponentID The HostComponent ID to be set.
     */
    public void setHostComponentID (ComponentID hostComponentID) {
        this.hostComponentID = hostComponentID;
    }

    /**
     * Adds a PhysicalProcessor data that was scanned
     * to the physical processor list.
     * 
     * @param processor The PhysicalProcessor value to be set.
     */
    public void addPhysicalProcessor (PhysicalProcessor processor) {
    	physicalProcessors.add(processor);
    }

    /**
     * Adds a Processor data that was scanned
     * to the processors list.
     * 
     * @param processor The Processor value to be set.
     */
    public void addProcessor (Processor processor) {
    	processors.add(processor);
    }

    /**
     * Adds a VirtualMachine data that was scanned
     * to the virtual machines list.
     * 
     * @param vm The VirtualMachine value to be set.
     */
    public void addVirtualMachine (VirtualMachine vm) {
        virtualMachines.add(vm);
    }

    /**
     * Adds a Partition data that was scanned
     * to list of partitions.
     * 
     * @param par The Partition value to be set.
     */
    public void addPartition (Partition par) {
        partitions.add(par);
    }
    
    /**
     * Sets a LparScan data that was scanned.
     * 
     * @param lpar The LparScan value to be set.
     */
    public void setLpar(Lpar lpar) {
        this.lpar = lpar;
    }
    
    /**
     * Adds a IP Address data that was scanned
     * to the IP Addresses list.
     * 
     * @param ipAddress The IP Address value to be set.
     */
    public void addIpAddress (IpAddress ipAddress) {
        this.ipAddresses.add(ipAddress);
    }
    
    /**
     * Adds a IPv6 Address data that was scanned
     * to the IPv6 Addresses list.
     * 
     * @param ipAddress The IPv6 Address value to be set.
     */
    public void addIpv6Address (Ipv6Address ipAddress) {
        this.ipv6Addresses.add(ipAddress);
    }

    /**
     * Sets a OperatingSystemScan data that was scanned.
     * 
     * @param operatingSystem The OperatingSystemScan value to be set.
     */
    public void setOperatingSystem(OperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

	/**
	 * Sets a VirtualMachineGuestScan data that was scanned.
     * 
     * @param virtualMachineGuest The VirtualMachineGuestScan value to be set.
     */
    public void setVirtualMachineGuest(VirtualMachineGuest virtualMachineGuest) {
        this.virtualMachineGuest = virtualMachineGuest;
    }

    // /////////////////////////////
    // Public getter functions
    // /////////////////////////////

    public Lpar getLpar() {
        return lpar;
    }
    
    /**
     * The list field itself is returned, so callers that add to or remove from it change this
     * result.
     */
    public List<IpAddress> getIpAddresses () {
        return this.ipAddresses;
    }
    
    public List<Ipv6Address> getIpv6Addresses () {
        return this.ipv6Addresses;
    }
    
    public OperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

	public VirtualMachineGuest getVirtualMachineGuest() {
        return virtualMachineGuest;
    }
    
    /**
     * Like the other list getters, this returns the internal list, which is empty rather than null
     * when nothing was scanned.
     */
    public List<PhysicalProcessor> getPhysicalProcessors() {
		return physicalProcessors;
	}

	public List<Processor> getProcessors() {
		return processors;
	}

	public List<VirtualMachine> getVirtualMachines() {
		return virtualMachines;
	}

	public List<Partition> getPartitions() {
		return partitions;
	}

	public UnixSystemParams getUnixSystemParams() {
		return unixSystemParams;
	}
	
	public void setUnixSystemParams (UnixSystemParams unixSystemParams) {
	    this.unixSystemParams = unixSystemParams;
	}

	/**
	 * Consistency depends only on the Lpar. A result without an Lpar counts as inconsistent, and
	 * no other element is checked.
	 */
	public boolean isHwScanDataConsistent() {

		if (lpar == null)
			return false;

		if (lpar.isConsistent())
			return true;

		return false;
	}

	/**
	 * @return the hostComponentID
	 */
	public ComponentID getHostComponentID() {
		return hostComponentID;
	}

	public ComponentID getComponentID() {
		return componentID;
	}
    
}
