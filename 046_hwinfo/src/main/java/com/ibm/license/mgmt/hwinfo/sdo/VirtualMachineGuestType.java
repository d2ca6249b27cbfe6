package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

/**
 * Generated interface for the virtual machine guest data structure
 */
public interface VirtualMachineGuestType {

    /**
     * Returns the value of the '<em><b>UUID</b></em>' containment reference.
     * 
     * @return the value of the '<em><b>UUID</b></em>' containment reference.
     */
    UUIDType getUUID();

    /**
     * Sets the value of the '{@link VirtualMachineGuestType#getUUID <em>UUID</em>}' containment reference.
     * 
     * @param value the new value of the '<em>UUID</em>' containment reference.
     */
    void setUUID(UUIDType value);

    /**
     * Returns the value of the '<em><b>Timestamp</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Timestamp</b></em>' attribute.
     */
    BigInteger getTimestamp();

    /**
     * Sets the value of the '{@link VirtualMachineGuestType#getTimestamp <em>Timestamp</em>}' attribute.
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
     * Sets the value of the '{@link VirtualMachineGuestType#getVersion <em>Version</em>}' attribute.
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
