package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

/**
 * Generated interface for the video device data structure
 */
public interface VideoType {

    /**
     * Returns the value of the '<em><b>Index</b></em>' containment reference.
     * 
     * @return the value of the '<em><b>Index</b></em>' containment reference.
     */
    IndexType getIndex();

    /**
     * Sets the value of the '{@link VideoType#getIndex <em>Index</em>}' containment reference.
     * 
     * @param value the new value of the '<em>Index</em>' containment reference.
     */
    void setIndex(IndexType value);

    /**
     * Returns the value of the '<em><b>ID</b></em>' containment reference.
     * 
     * @return the value of the '<em><b>ID</b></em>' containment reference.
     */
    IDType1 getID();

    /**
     * Sets the value of the '{@link VideoType#getID <em>ID</em>}' containment reference.
     * 
     * @param value the new value of the '<em>ID</em>' containment reference.
     */
    void setID(IDType1 value);

    /**
     * Returns the value of the '<em><b>Adapter Name</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Adapter Name</b></em>' attribute.
     */
    String getAdapterName();

    /**
     * Sets the value of the '{@link VideoType#getAdapterName <em>Adapter Name</em>}' attribute.
     * 
     * @param value the new value of the '<em>Adapter Name</em>' attribute.
     */
    void setAdapterName(String value);

    /**
     * Returns the value of the '<em><b>Colors</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Colors</b></em>' attribute.
     */
    BigInteger getColors();

    /**
     * Sets the value of the '{@link VideoType#getColors <em>Colors</em>}' attribute.
     * 
     * @param value the new value of the '<em>Colors</em>' attribute.
     */
    void setColors(BigInteger value);

    /**
     * Returns the value of the '<em><b>Horizontal</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Horizontal</b></em>' attribute.
     */
    BigInteger getHorizontal();

    /**
     * Sets the value of the '{@link VideoType#getHorizontal <em>Horizontal</em>}' attribute.
     * 
     * @param value the new value of the '<em>Horizontal</em>' attribute.
     */
    void setHorizontal(BigInteger value);

    /**
     * Returns the value of the '<em><b>Vertical</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Vertical</b></em>' attribute.
     */
    BigInteger getVertical();

    /**
     * Sets the value of the '{@link VideoType#getVertical <em>Vertical</em>}' attribute.
     * 
     * @param value the new value of the '<em>Vertical</em>' attribute.
     */
    void setVertical(BigInteger value);

    /**
     * Returns the value of the '<em><b>Memory</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Memory</b></em>' attribute.
     */
    BigInteger getMemory();

    /**
     * Sets the value of the '{@link VideoType#getMemory <em>Memory</em>}' attribute.
     * 
     * @param value the new value of the '<em>Memory</em>' attribute.
     */
    void setMemory(BigInteger value);

    /**
     * Returns the value of the '<em><b>Chip Type</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Chip Type</b></em>' attribute.
     */
    String getChipType();

    /**
     * Sets the value of the '{@link VideoType#getChipType <em>Chip Type</em>}' attribute.
     * 
     * @param value the new value of the '<em>Chip Type</em>' attribute.
     */
    void setChipType(String value);

    /**
     * Returns the value of the '<em><b>DAC Type</b></em>' attribute.
     * 
     * @return the value of the '<em><b>DAC Type</b></em>' attribute.
     */
    String getDACType();

    /**
     * Sets the value of the '{@link VideoType#getDACType <em>DAC Type</em>}' attribute.
     * 
     * @param value the new value of the '<em>DAC Type</em>' attribute.
     */
    void setDACType(String value);

    /**
     * Returns the value of the '<em><b>Bios Version</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Bios Version</b></em>' attribute.
     */
    String getBiosVersion();

    /**
     * Sets the value of the '{@link VideoType#getBiosVersion <em>Bios Version</em>}' attribute.
     * 
     * @param value the new value of the '<em>Bios Version</em>' attribute.
     */
    void setBiosVersion(String value);

    /**
     * Returns the value of the '<em><b>Bios Release Date</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Bios Release Date</b></em>' attribute.
     */
    String getBiosReleaseDate();

    /**
     * Sets the value of the '{@link VideoType#getBiosReleaseDate <em>Bios Release Date</em>}' attribute.
     * 
     * @param value the new value of the '<em>Bios Release Date</em>' attribute.
     */
    void setBiosReleaseDate(String value);

    /**
     * Returns the value of the '<em><b>Timestamp</b></em>' attribute.
     * 
     * @return the value of the '<em><b>Timestamp</b></em>' attribute.
     */
    BigInteger getTimestamp();

    /**
     * Sets the value of the '{@link VideoType#getTimestamp <em>Timestamp</em>}' attribute.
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
     * Sets the value of the '{@link VideoType#getVersion <em>Version</em>}' attribute.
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
