package com.ibm.license.mgmt.hwinfo.sdo;

/**
 * Generated interface UUID
 */
public interface UUIDType {

    /**
     * Returns the value of the '<em><b>Value</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Value</b></em>' attribute.
     */
    String getValue();

    /**
     * Sets the value of the '{@link UUIDType#getValue <em>Value</em>}' attribute.
     * 
     * @param value the new value of the '<em>Value</em>' attribute.
     */
    void setValue(String value);

    /**
     * Returns the value of the '<em><b>Is Key</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Is Key</b></em>' attribute.
     */
    short getIsKey();

    /**
     * Sets the value of the '{@link UUIDType#getIsKey <em>Is Key</em>}' attribute.
     * 
     * @param value the new value of the '<em>Is Key</em>' attribute.
     */
    void setIsKey(short value);

    /**
     * Unsets the value of the '{@link UUIDType#getIsKey <em>Is Key</em>}' attribute.
     */
    void unsetIsKey();

    /**
     * Returns whether the value of the '<em><b>Is Key</b></em>' attribute is set.
     * 
     * @return whether the value of the '<em><b>Is Key</b></em>' attribute is set.
     */
    boolean isSetIsKey();

}
