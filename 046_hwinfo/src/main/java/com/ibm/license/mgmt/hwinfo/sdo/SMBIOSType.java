package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

/**
 * Generated interface for the SMBIOS data structure.
 */
public interface SMBIOSType {

    /**
     * Returns the value of the '<em><b>BIOS Vendor</b></em>' attribute.
     * 
     * @return the value of the '<em><b>BIOS Vendor</b></em>' attribute.
     */
    String getBIOSVendor();

    /**
     * Sets the value of the '{@link SMBIOSType#getBIOSVendor <em>BIOS Vendor</em>}' attribute.
     * 
     * @param value the new value of the '<em>BIOS Vendor</em>' attribute.
     */
    void setBIOSVendor(String value);

    /**
     * Returns the value of the '<em><b>BIOS Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>BIOS Version</b></em>' attribute.
     */
    String getBIOSVersion();

    /**
     * Sets the value of the '{@link SMBIOSType#getBIOSVersion <em>BIOS Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>BIOS Version</em>' attribute.
     */
    void setBIOSVersion(String value);

    /**
     * Returns the value of the '<em><b>BIOS Date</b></em>' attribute.
     * 
     * @return the value of the '<em><b>BIOS Date</b></em>' attribute.
     */
    String getBIOSDate();

    /**
     * Sets the value of the '{@link SMBIOSType#getBIOSDate <em>BIOS Date</em>}' attribute.
     * 
     * @param value the new value of the '<em>BIOS Date</em>' attribute.
     */
    void setBIOSDate(String value);

    /**
     * Returns the value of the '<em><b>BIOS Size</b></em>' attribute.
     * 
     * @return the value of the '<em><b>BIOS Size</b></em>' attribute.
     */
    String getBIOSSize();

    /**
     * Sets the value of the '{@link SMBIOSType#getBIOSSize <em>BIOS Size</em>}' attribute.
     * 
     * @param value the new value of the '<em>BIOS Size</em>' attribute.
     */
    void setBIOSSize(String value);

    /**
     * Returns the value of the '<em><b>System Manufacturer</b></em>' attribute.
     * 
     * @return the value of the '<em><b>System Manufacturer</b></em>' attribute.
     */
    String getSystemManufacturer();

    /**
     * Sets the value of the '{@link SMBIOSType#getSystemManufacturer <em>System Manufacturer</em>}' attribute.
     * 
     * @param value the new value of the '<em>System Manufacturer</em>' attribute.
     */
    void setSystemManufacturer(String value);

    /**
     * Returns the value of the '<em><b>System Product Name</b></em>' attribute.
     * 
     * @return the value of the '<em><b>System Product Name</b></em>' attribute.
     */
    String getSystemProductName();

    /**
     * Sets the value of the '{@link SMBIOSType#getSystemProductName <em>System Product Name</em>}' attribute.
     * 
     * @param value the new value of the '<em>System Product Name</em>' attribute.
     */
    void setSystemProductName(String value);

    /**
     * Returns the value of the '<em><b>System Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>System Version</b></em>' attribute.
     */
    String getSystemVersion();

    /**
     * Sets the value of the '{@link SMBIOSType#getSystemVersion <em>System Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>System Version</em>' attribute.
     */
    void setSystemVersion(String value);

    /**
     * Returns the value of the '<em><b>System Serial Number</b></em>' attribute.
     * 
     * @return the value of the '<em><b>System Serial Number</b></em>' attribute.
     */
    String getSystemSerialNumber();

    /**
     * Sets the value of the '{@link SMBIOSType#getSystemSerialNumber <em>System Serial Number</em>}' attribute.
     * 
     * @param value the new value of the '<em>System Serial Number</em>' attribute.
     */
    void setSystemSerialNumber(String value);

    /**
     * Returns the value of the '<em><b>System UUID</b></em>' attribute.
     * 
     * @return the value of the '<em><b>System UUID</b></em>' attribute.
     */
    String getSystemUUID();

    /**
     * Sets the value of the '{@link SMBIOSType#getSystemUUID <em>System UUID</em>}' attribute.
     * 
     * @param value the new value of the '<em>System UUID</em>' attribute.
     */
    void setSystemUUID(String value);

    /**
     * Returns the value of the '<em><b>Board Manufacturer</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Board Manufacturer</b></em>' attribute.
     */
    String getBoardManufacturer();

    /**
     * Sets the value of the '{@link SMBIOSType#getBoardManufacturer <em>Board Manufacturer</em>}' attribute.
     * 
     * @param value the new value of the '<em>Board Manufacturer</em>' attribute.
     */
    void setBoardManufacturer(String value);

    /**
     * Returns the value of the '<em><b>Board Product</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Board Product</b></em>' attribute.
     */
    String getBoardProduct();

    /**
     * Sets the value of the '{@link SMBIOSType#getBoardProduct <em>Board Product</em>}' attribute.
     * 
     * @param value the new value of the '<em>Board Product</em>' attribute.
     */
    void setBoardProduct(String value);

    /**
     * Returns the value of the '<em><b>Board Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Board Version</b></em>' attribute.
     */
    String getBoardVersion();

    /**
     * Sets the value of the '{@link SMBIOSType#getBoardVersion <em>Board Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>Board Version</em>' attribute.
     */
    void setBoardVersion(String value);

    /**
     * Returns the value of the '<em><b>Board Serial Number</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Board Serial Number</b></em>' attribute.
     */
    String getBoardSerialNumber();

    /**
     * Sets the value of the '{@link SMBIOSType#getBoardSerialNumber <em>Board Serial Number</em>}' attribute.
     * 
     * @param value the new value of the '<em>Board Serial Number</em>' attribute.
     */
    void setBoardSerialNumber(String value);

    /**
     * Returns the value of the '<em><b>Enclosure Manufacturer</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Enclosure Manufacturer</b></em>' attribute.
     */
    String getEnclosureManufacturer();

    /**
     * Sets the value of the '{@link SMBIOSType#getEnclosureManufacturer <em>Enclosure Manufacturer</em>}' attribute.
     * 
     * @param value the new value of the '<em>Enclosure Manufacturer</em>' attribute.
     */
    void setEnclosureManufacturer(String value);

    /**
     * Returns the value of the '<em><b>Enclosure Type</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Enclosure Type</b></em>' attribute.
     */
    String getEnclosureType();

    /**
     * Sets the value of the '{@link SMBIOSType#getEnclosureType <em>Enclosure Type</em>}' attribute.
     * 
     * @param value the new value of the '<em>Enclosure Type</em>' attribute.
     */
    void setEnclosureType(String value);

    /**
     * Returns the value of the '<em><b>Enclosure Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Enclosure Version</b></em>' attribute.
     */
    String getEnclosureVersion();

    /**
     * Sets the value of the '{@link SMBIOSType#getEnclosureVersion <em>Enclosure Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>Enclosure Version</em>' attribute.
     */
    void setEnclosureVersion(String value);

    /**
     * Returns the value of the '<em><b>Enclosure Serial Number</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Enclosure Serial Number</b></em>' attribute.
     */
    String getEnclosureSerialNumber();

    /**
     * Sets the value of the '{@link SMBIOSType#getEnclosureSerialNumber <em>Enclosure Serial Number</em>}' attribute.
     * 
     * @param value the new value of the '<em>Enclosure Serial Number</em>' attribute.
     */
    void setEnclosureSerialNumber(String value);

    /**
     * Returns the value of the '<em><b>Enclosure Asset Tag</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Enclosure Asset Tag</b></em>' attribute.
     */
    String getEnclosureAssetTag();

    /**
     * Sets the value of the '{@link SMBIOSType#getEnclosureAssetTag <em>Enclosure Asset Tag</em>}' attribute.
     * 
     * @param value the new value of the '<em>Enclosure Asset Tag</em>' attribute.
     */
    void setEnclosureAssetTag(String value);

    /**
     * Returns the value of the '<em><b>ID</b></em>' attribute.
     * 
     * @return the value of the '<em><b>ID</b></em>' attribute.
     */
    String getID();

    /**
     * Sets the value of the '{@link SMBIOSType#getID <em>ID</em>}' attribute.
     * 
     * @param value the new value of the '<em>ID</em>' attribute.
     */
    void setID(String value);

    /**
     * Returns the value of the '<em><b>Power On Password</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Power On Password</b></em>' attribute.
     */
    String getPowerOnPassword();

    /**
     * Sets the value of the '{@link SMBIOSType#getPowerOnPassword <em>Power On Password</em>}' attribute.
     * 
     * @param value the new value of the '<em>Power On Password</em>' attribute.
     */
    void setPowerOnPassword(String value);

    /**
     * Returns the value of the '<em><b>BIOS ID Bytes</b></em>' attribute.
     * 
     * @return the value of the '<em><b>BIOS ID Bytes</b></em>' attribute.
     */
    String getBIOSIDBytes();

    /**
     * Sets the value of the '{@link SMBIOSType#getBIOSIDBytes <em>BIOS ID Bytes</em>}' attribute.
     * 
     * @param value the new value of the '<em>BIOS ID Bytes</em>' attribute.
     */
    void setBIOSIDBytes(String value);

    /**
     * Returns the value of the '<em><b>BIOS ID</b></em>' attribute.
     * 
     * @return the value of the '<em><b>BIOS ID</b></em>' attribute.
     */
    String getBIOSID();

    /**
     * Sets the value of the '{@link SMBIOSType#getBIOSID <em>BIOS ID</em>}' attribute.
     * 
     * @param value the new value of the '<em>BIOS ID</em>' attribute.
     */
    void setBIOSID(String value);

    /**
     * Returns the value of the '<em><b>BIOS Manufacturer</b></em>' attribute.
     * 
     * @return the value of the '<em><b>BIOS Manufacturer</b></em>' attribute.
     */
    String getBIOSManufacturer();

    /**
     * Sets the value of the '{@link SMBIOSType#getBIOSManufacturer <em>BIOS Manufacturer</em>}' attribute.
     * 
     * @param value the new value of the '<em>BIOS Manufacturer</em>' attribute.
     */
    void setBIOSManufacturer(String value);

    /**
     * Returns the value of the '<em><b>Timestamp</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Timestamp</b></em>' attribute.
     */
    BigInteger getTimestamp();

    /**
     * Sets the value of the '{@link SMBIOSType#getTimestamp <em>Timestamp</em>}' attribute.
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
     * Sets the value of the '{@link SMBIOSType#getVersion <em>Version</em>}' attribute.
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
