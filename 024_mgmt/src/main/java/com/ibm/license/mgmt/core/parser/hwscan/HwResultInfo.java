package com.ibm.license.mgmt.core.parser.hwscan;

import java.util.LinkedList;
import java.util.List;

/**
 * This class implements an info element that will store all the information
 * gathered by the hardware scann.
 */
public class HwResultInfo {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    // the component id and the host component id elements
    private ComponentID componentID = null;
    /**
     * Both ids use the same element type. They stay null until set, unlike the list fields.
     */
    private ComponentID hostComponentID = null;

    // a list of physical processors
    private List<PhysicalProcessor> physicalProcessors = null;

    // a list of processors
    private List<Processor> processors = null;

    // a list of ip addresses
    private List<IpAddress> ipAddresses = null;

    // a list of ipv6 addresses
    private List<Ipv6Address> ipv6Addresses = null;

    // a list of the virtual machines
    private List<VirtualMachine> virtualMachines = null;

    // a list of the partitions
    private List<Partition> partitions = null;

    // the lpar
    private Lpar lpar = null;

    // the operating system element
    private OperatingSystem operatingSystem = null;

    // the virtual machine if it exists
    private VirtualMachineGuest virtualMachineGuest = null;

    // unixsystem params info element
    private UnixSystemParams unixSystemParams = null;

    /**
     * Constructor
     */
    public HwResultInfo() {
        // The list fields are created here and never reassigned. List getters therefore never
        // return null and give an empty list when nothing was added. The single-element fields
        // start as null.
        physicalProcessors = new LinkedList<PhysicalProcessor>();
        processors = new LinkedList<Processor>();
        ipAddresses = new LinkedList<IpAddress>();
        ipv6Addresses = new LinkedList<Ipv6Address>();
        virtualMachines = new LinkedList<VirtualMachine>();
        partitions = new LinkedList<Partition>();
    }

    /**
     * @return the componentID
     */
    public ComponentID getComponentID() {
        return componentID;
    }

    /**
     * @param componentID
     *            the componentID to set
     */
    public void setComponentID(ComponentID componentID) {
        this.componentID = componentID;
    }

    /**
     * @return the hostComponentID
     */
    public ComponentID getHostComponentID() {
        return hostComponentID;
    }

    /**
     * @param hostComponentID
     *            the hostComponentID to set
     */
    public void setHostComponentID(ComponentID hostComponentID) {
        this.hostComponentID = hostComponentID;
    }

    /**
     * @param physicalProcessor
     *            the physicalProcessors to set
     */
    public void addPhysicalProcessor(PhysicalProcessor physicalProcessor) {
        // The add methods append in call order and do no duplicate checking.
        this.physicalProcessors.add(physicalProcessor);
    }

    /**
     * @param processor
     *            the processor to set
     */
    public void addProcessor(Processor processor) {
        this.processors.add(processor);
    }

    /**
     * @param virtualMachine
     *            the virtualMachine to set
     */
    public void addVirtualMachine(VirtualMachine virtualMachine) {
        this.virtualMachines.add(virtualMachine);
    }

    /**
     * @param partition
     *            the partition to set
     */
    public void addPartition(Partition partition) {
        this.partitions.add(partition);
    }

    /**
     * @return the lpar
     */
    public Lpar getLpar() {
        return lpar;
    }

    /**
     * @param lpar
     *            the lpar to set
     */
    public void setLpar(Lpar lpar) {
        // Each setter replaces the previous value, so a second Lpar replaces the first.
        this.lpar = lpar;
    }

    /**
     * @return the ipAddresses
     */
    public List<IpAddress> getIpAddresses() {
        // The list getters return the live lists, so changes made by callers are visible through
        // this object.
        return ipAddresses;
    }

    /**
     * @param ipAddress
     *            the ipAddresses to set
     */
    public void addIpAddress(IpAddress ipAddress) {
        this.ipAddresses.add(ipAddress);
    }

    /**
     * @return the ipv6Addresses
     */
    public List<Ipv6Address> getIpv6Addresses() {
        return ipv6Addresses;
    }

    /**
     * @param ipv6Address
     *            the ipv6Addresses to set
     */
    public void addIpv6Address(Ipv6Address ipv6Address) {
        this.ipv6Addresses.add(ipv6Address);
    }

    /**
     * @return the operatingSystem
     */
    public OperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    /**
     * @param operatingSystem
     *            the operatingSystem to set
     */
    public void setOperatingSystem(OperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /**
     * @return the virtualMachineGuest
     */
    public VirtualMachineGuest getVirtualMachineGuest() {
        return virtualMachineGuest;
    }

    /**
     * @param virtualMachineGuest
     *            the virtualMachineGuest to set
     */
    public void setVirtualMachineGuest(VirtualMachineGuest virtualMachineGuest) {
        this.virtualMachineGuest = virtualMachineGuest;
    }

    /**
     * @return the physicalProcessors
     */
    public List<PhysicalProcessor> getPhysicalProcessors() {
        return physicalProcessors;
    }

    /**
     * @return the processors
     */
    public List<Processor> getProcessors() {
        return processors;
    }

    /**
     * @return the virtualMachines
     */
    public List<VirtualMachine> getVirtualMachines() {
        return virtualMachines;
    }

    /**
     * @return the partitions
     */
    public List<Partition> getPartitions() {
        return partitions;
    }

    /**
     * @return the unixSystemParams
     */
    public UnixSystemParams getUnixSystemParams() {
        return unixSystemParams;
    }

    /**
     * @param unixSystemParams
     *            the unixSystemParams to set
     */
    public void setUnixSystemParams(UnixSystemParams unixSystemParams) {
        this.unixSystemParams = unixSystemParams;
    }

    /**
     * Ensures that the hardware scan data is "consistent".
     * 
     * @return true if data is consitent, false if it can't find LPAR XML
     *         element, let alone anything else.
     */
    public boolean isHwScanDataConsistent() {
        // Consistency rests only on the Lpar element. A missing Lpar makes the data inconsistent
        // whatever else was set, and no other element is checked.
        if (lpar == null) {
            return false;
        }

        return lpar.isConsistent();
    }
}
