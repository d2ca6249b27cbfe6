package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

/**
 * Generated interface for the UNIX system parameters data structure
 */
public interface UNIXSystemParamsType {

    /**
     * Returns the value of the '<em><b>Boot Time</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Boot Time</b></em>' attribute.
     */
    String getBootTime();

    /**
     * Sets the value of the '{@link UNIXSystemParamsType#getBootTime <em>Boot Time</em>}' attribute.
     * 
     * @param value the new value of the '<em>Boot Time</em>' attribute.
     */
    void setBootTime(String value);

    /**
     * Returns the value of the '<em><b>Run Level</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Run Level</b></em>' attribute.
     */
    BigInteger getRunLevel();

    /**
     * Sets the value of the '{@link UNIXSystemParamsType#getRunLevel <em>Run Level</em>}' attribute.
     * 
     * @param value the new value of the '<em>Run Level</em>' attribute.
     */
    void setRunLevel(BigInteger value);

    /**
     * Returns the value of the '<em><b>Hostname</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Hostname</b></em>' attribute.
     */
    String getHostname();

    /**
     * Sets the value of the '{@link UNIXSystemParamsType#getHostname <em>Hostname</em>}' attribute.
     * 
     * @param value the new value of the '<em>Hostname</em>' attribute.
     */
    void setHostname(String value);

    /**
     * Returns the value of the '<em><b>Computer Alias</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Computer Alias</b></em>' attribute.
     */
    String getComputerAlias();

    /**
     * Sets the value of the '{@link UNIXSystemParamsType#getComputerAlias <em>Computer Alias</em>}' attribute.
     * 
     * @param value the new value of the '<em>Computer Alias</em>' attribute.
     */
    void setComputerAlias(String value);

    /**
     * Returns the value of the '<em><b>Timestamp</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Timestamp</b></em>' attribute.
     */
    BigInteger getTimestamp();

    /**
     * Sets the value of the '{@link UNIXSystemParamsType#getTimestamp <em>Timestamp</em>}' attribute.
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
     * Sets the value of the '{@link UNIXSystemParamsType#getVersion <em>Version</em>}' attribute.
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
