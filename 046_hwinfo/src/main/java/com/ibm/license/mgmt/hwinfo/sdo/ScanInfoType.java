package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

/**
 * Generated interface for hardware scan metadata
 */
public interface ScanInfoType {

    /**
     * Returns the value of the '<em><b>Manufacturer</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Manufacturer</b></em>' attribute.
     */
    String getManufacturer();

    /**
     * Sets the value of the '{@link ScanInfoType#getManufacturer <em>Manufacturer</em>}' attribute.
     * 
     * @param value the new value of the '<em>Manufacturer</em>' attribute.
     */
    void setManufacturer(String value);

    /**
     * Returns the value of the '<em><b>Major Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Major Version</b></em>' attribute.
     */
    BigInteger getMajorVersion();

    /**
     * Sets the value of the '{@link ScanInfoType#getMajorVersion <em>Major Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>Major Version</em>' attribute.
     */
    void setMajorVersion(BigInteger value);

    /**
     * Returns the value of the '<em><b>Minor Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Minor Version</b></em>' attribute.
     */
    BigInteger getMinorVersion();

    /**
     * Sets the value of the '{@link ScanInfoType#getMinorVersion <em>Minor Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>Minor Version</em>' attribute.
     */
    void setMinorVersion(BigInteger value);

    /**
     * Returns the value of the '<em><b>Maintenance Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Maintenance Version</b></em>' attribute.
     */
    BigInteger getMaintenanceVersion();

    /**
     * Sets the value of the '{@link ScanInfoType#getMaintenanceVersion <em>Maintenance Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>Maintenance Version</em>' attribute.
     */
    void setMaintenanceVersion(BigInteger value);

    /**
     * Returns the value of the '<em><b>Scan Date</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Scan Date</b></em>' attribute.
     */
    String getScanDate();

    /**
     * Sets the value of the '{@link ScanInfoType#getScanDate <em>Scan Date</em>}' attribute.
     * 
     * @param value the new value of the '<em>Scan Date</em>' attribute.
     */
    void setScanDate(String value);

    /**
     * Returns the value of the '<em><b>Build</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Build</b></em>' attribute.
     */
    String getBuild();

    /**
     * Sets the value of the '{@link ScanInfoType#getBuild <em>Build</em>}' attribute.
     * 
     * @param value the new value of the '<em>Build</em>' attribute.
     */
    void setBuild(String value);

    /**
     * Returns the value of the '<em><b>Uptime</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Uptime</b></em>' attribute.
     */
    BigInteger getUptime();

    /**
     * Sets the value of the '{@link ScanInfoType#getUptime <em>Uptime</em>}' attribute.
     * 
     * @param value the new value of the '<em>Uptime</em>' attribute.
     */
    void setUptime(BigInteger value);

    /**
     * Returns the value of the '<em><b>Timestamp</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Timestamp</b></em>' attribute.
     */
    BigInteger getTimestamp();

    /**
     * Sets the value of the '{@link ScanInfoType#getTimestamp <em>Timestamp</em>}' attribute.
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
     * Sets the value of the '{@link ScanInfoType#getVersion <em>Version</em>}' attribute.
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
