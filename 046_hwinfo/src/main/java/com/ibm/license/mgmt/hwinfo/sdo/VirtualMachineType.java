package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

/**
 * Generated interface for the virtual machine data structure
 */
public interface VirtualMachineType {

    /**
     * Returns the value of the '<em><b>Name</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Name</b></em>' attribute.
     */
    String getName();

    /**
     * Sets the value of the '{@link VirtualMachineType#getName <em>Name</em>}' attribute.
     * 
     * @param value the new value of the '<em>Name</em>' attribute.
     */
    void setName(String value);

    /**
     * Returns the value of the '<em><b>Number</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Number</b></em>' attribute.
     */
    BigInteger getNumber();

    /**
     * Sets the value of the '{@link VirtualMachineType#getNumber <em>Number</em>}' attribute.
     * 
     * @param value the new value of the '<em>Number</em>' attribute.
     */
    void setNumber(BigInteger value);

    /**
     * Returns the value of the '<em><b>Virtual Machine ID</b></em>' containment reference.
     * 
     * @return the value of the '<em><b>Virtual Machine ID</b></em>' containment reference.
     */
    VirtualMachineIDType getVirtualMachineID();

    /**
     * Sets the value of the '{@link VirtualMachineType#getVirtualMachineID <em>Virtual Machine ID</em>}' containment reference.
     * 
     * @param value the new value of the '<em>Virtual Machine ID</em>' containment reference.
     */
    void setVirtualMachineID(VirtualMachineIDType value);

    /**
     * Returns the value of the '<em><b>OS Type</b></em>' attribute.
     * 
     * @return the value of the '<em><b>OS Type</b></em>' attribute.
     */
    String getOSType();

    /**
     * Sets the value of the '{@link VirtualMachineType#getOSType <em>OS Type</em>}' attribute.
     * 
     * @param value the new value of the '<em>OS Type</em>' attribute.
     */
    void setOSType(String value);

    /**
     * Returns the value of the '<em><b>Virtual CPUs</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Virtual CPUs</b></em>' attribute.
     */
    BigInteger getVirtualCPUs();

    /**
     * Sets the value of the '{@link VirtualMachineType#getVirtualCPUs <em>Virtual CPUs</em>}' attribute.
     * 
     * @param value the new value of the '<em>Virtual CPUs</em>' attribute.
     */
    void setVirtualCPUs(BigInteger value);

    /**
     * Returns the value of the '<em><b>Entitlement</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Entitlement</b></em>' attribute.
     */
    double getEntitlement();

    /**
     * Sets the value of the '{@link VirtualMachineType#getEntitlement <em>Entitlement</em>}' attribute.
     * 
     * @param value the new value of the '<em>Entitlement</em>' attribute.
     */
    void setEntitlement(double value);

    /**
     * Unsets the value of the '{@link VirtualMachineType#getEntitlement <em>Entitlement</em>}' attribute.
     */
    void unsetEntitlement();

    /**
     * Returns whether the value of the '<em><b>Entitlement</b></em>' attribute is set.
     * 
     * @return whether the value of the '<em><b>Entitlement</b></em>' attribute is set.
     */
    boolean isSetEntitlement();

    /**
     * Returns the value of the '<em><b>Max Entitlement</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Max Entitlement</b></em>' attribute.
     */
    double getMaxEntitlement();

    /**
     * Sets the value of the '{@link VirtualMachineType#getMaxEntitlement <em>Max Entitlement</em>}' attribute.
     * 
     * @param value the new value of the '<em>Max Entitlement</em>' attribute.
     */
    void setMaxEntitlement(double value);

    /**
     * Unsets the value of the '{@link VirtualMachineType#getMaxEntitlement <em>Max Entitlement</em>}' attribute.
     */
    void unsetMaxEntitlement();

    /**
     * Returns whether the value of the '<em><b>Max Entitlement</b></em>' attribute is set.
     * 
     * @return whether the value of the '<em><b>Max Entitlement</b></em>' attribute is set.
     */
    boolean isSetMaxEntitlement();

    /**
     * Returns the value of the '<em><b>Reserved Memory MB</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Reserved Memory MB</b></em>' attribute.
     */
    BigInteger getReservedMemoryMB();

    /**
     * Sets the value of the '{@link VirtualMachineType#getReservedMemoryMB <em>Reserved Memory MB</em>}' attribute.
     * 
     * @param value the new value of the '<em>Reserved Memory MB</em>' attribute.
     */
    void setReservedMemoryMB(BigInteger value);

    /**
     * Returns the value of the '<em><b>Total Memory MB</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Total Memory MB</b></em>' attribute.
     */
    BigInteger getTotalMemoryMB();

    /**
     * Sets the value of the '{@link VirtualMachineType#getTotalMemoryMB <em>Total Memory MB</em>}' attribute.
     * 
     * @param value the new value of the '<em>Total Memory MB</em>' attribute.
     */
    void setTotalMemoryMB(BigInteger value);

    /**
     * Returns the value of the '<em><b>State</b></em>' attribute.
     * 
     * @return the value of the '<em><b>State</b></em>' attribute.
     */
    String getState();

    /**
     * Sets the value of the '{@link VirtualMachineType#getState <em>State</em>}' attribute.
     * 
     * @param value the new value of the '<em>State</em>' attribute.
     */
    void setState(String value);

    /**
     * Returns the value of the '<em><b>Startup</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Startup</b></em>' attribute.
     */
    String getStartup();

    /**
     * Sets the value of the '{@link VirtualMachineType#getStartup <em>Startup</em>}' attribute.
     * 
     * @param value the new value of the '<em>Startup</em>' attribute.
     */
    void setStartup(String value);

    /**
     * Returns the value of the '<em><b>Timestamp</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Timestamp</b></em>' attribute.
     */
    BigInteger getTimestamp();

    /**
     * Sets the value of the '{@link VirtualMachineType#getTimestamp <em>Timestamp</em>}' attribute.
     * 
     * @param value the new value of the '<em>Timestamp</em>' attribute.
     */
    void setTimestamp(BigInteger value);

    /**
     * Returns the value of the '<em><b>Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Version</b></em>' attribute.
     */
    String getVersion();

    /**
     * Sets the value of the '{@link VirtualMachineType#getVersion <em>Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>Version</em>' attribute.
     */
    void setVersion(String value);

    /**
     * Returns the value of the '<em><b>Any Attribute</b></em>' attribute list.
     * 
     * @return the value of the '<em><b>Any Attribute</b></em>' attribute list.
     */
    Sequence getAnyAttribute();

}
