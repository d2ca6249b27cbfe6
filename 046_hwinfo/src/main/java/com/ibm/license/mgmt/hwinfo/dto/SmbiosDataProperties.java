package com.ibm.license.mgmt.hwinfo.dto;

/**
 * A DTO for SMBIOS data about the BIOS, system, board and case. Identity is smbiosId alone, and
 * every String setter caps its value through HwInfoDTOUtil.subsrt.
 */
public class SmbiosDataProperties {

    public static final String COPYRIGHT = 
        "(C) Copyright Sample Corporation 2001,2010. "
        + "All rights reserved.";

    private String smbiosId;
    private String biosVendor;
    private String biosVersion;
    /**
     * BIOS size is kept as text, not a number, so deepEquals compares it as a string.
     */
    private String biosSize; 
    private String sysManufacturer;
    private String sysProductName;
    private String sysVersion;
    private String boardManufacturer;
    private String boardProduct;
    private String boardVersion;
    private String caseManufacturer;
    private String caseType;
    private String caseVersion;

    /**
     * Get the size of BIOS.
     * @return the BIOS size.
     */
    public String getBiosSize() {
        return this.biosSize;
    }


    /**
     * Set the size of the BIOS.
     * @param newBiosSize new value of the BIOS size. Truncated to field size.
     */
    public void setBiosSize(String newBiosSize) {
        // The limit of 8 is the smallest in this class.
        this.biosSize = HwInfoDTOUtil.subsrt(newBiosSize, 8);
    }

    /**
     * Get the BIOS vendor.
     * @return the BIOS vendor.
     */
    public String getBiosVendor() {
        return this.biosVendor;
    }

    /**
     * Set the BIOS vendor.
     * @param newBiosVendor new value of the BIOS vendor. Truncated to field 
     * size.
     */
    public void setBiosVendor(String newBiosVendor) {
        this.biosVendor = HwInfoDTOUtil.subsrt(newBiosVendor, 64);
    }

    /**
     * Get the BIOS version.
     * @return the BIOS version.
     */
    public String getBiosVersion() {
        return this.biosVersion;
    }


    /**
     * Set the BIOS version.
     * @param newBiosVersion new value of the BIOS version. Truncated to field 
     * size.
     */
    public void setBiosVersion(String newBiosVersion) {
        // The limit of 128 is twice the 64 used by the vendor, system, board and case fields.
        this.biosVersion = HwInfoDTOUtil.subsrt(newBiosVersion, 128);
    }

    /**
     * Get the board/mother-board manufacturer.
     * @return the board/mother-board manufacturer.
     */
    public String getBoardManufacturer() {
        return this.boardManufacturer;
    }


    /**
     * Set the board/mother-board manufacturer.
     * @param newBoardManufacturer new value of the board/mother-board 
     * manufacturer. Truncated to field size.
     */
    public void setBoardManufacturer(String newBoardManufacturer) {
        this.boardManufacturer = HwInfoDTOUtil.subsrt(newBoardManufacturer, 64);
    }

    /**
     * Get the board/mother-board product name.
     * @return the board/mother-board product name.
     */
    public String getBoardProduct() {
        return this.boardProduct;
    }


    /**
     * Set the board/mother-board product name.
     * @param newBoardProduct new value of the board/mother-board product name. 
     *   Truncated to field size.
     */
    public void setBoardProduct(String newBoardProduct) {
        this.boardProduct = HwInfoDTOUtil.subsrt(newBoardProduct, 64);
    }

    /**
     * Get the board/mother-board version number.
     * @return the board/mother-board version.
     */
    public String getBoardVersion() {
        return this.boardVersion;
    }


    /**
     * Set the board/mother-board version.
     * @param newBoardVersion new value of the board/mother-board version. 
     *   Truncated to field size.
     */
    public void setBoardVersion(String newBoardVersion) {
        this.boardVersion = HwInfoDTOUtil.subsrt(newBoardVersion, 64);
    }

    /**
     * Get the chassis/case manufacturer.
     * @return the chassis/case manufacturer.
     */
    public String getCaseManufacturer() {
        return this.caseManufacturer;
    }


    /**
     * Set the chassis/case manufacturer.
     * @param newCaseManufacturer new value of the chassis/case manufacturer.
     * Truncated to field size.
     */
    public void setCaseManufacturer(String newCaseManufacturer) {
        this.caseManufacturer = HwInfoDTOUtil.subsrt(newCaseManufacturer, 64);
    }

    /**
     * Gets the type of chassis/case.
     * @return the type of the case.
     */
    public String getCaseType() {
        return this.caseType;
    }


    /**
     * Sets the type of chassis/case.
     * value to set. Truncated to field size.
     * @param newCaseType new value of the chassis/case type.
     */
    public void setCaseType(String newCaseType) {
        this.caseType = HwInfoDTOUtil.subsrt(newCaseType, 64);
    }

    /**
     * Get the chassis/case version.
     * @return the chassis/case version.
     */
    public String getCaseVersion() {
        return this.caseVersion;
    }

    /**
     * Sets the chassis/case version, truncated to field size. It uses a limit of 64, like the
     * other case fields.
     */
    public void setCaseVersion(String newCaseVersion) {
        this.caseVersion = HwInfoDTOUtil.subsrt(newCaseVersion, 64);
    }

    /**
     * Gets the smbios Id string.
     * @return the smbiosId.
     */
    public String getSmbiosId() {
        return this.smbiosId;
    }


    /**
     * Sets the smbios Id string. Truncated to field size.
     * @param newSmbiosId the {@link #smbiosId} value to set.
     */
    public void setSmbiosId(String newSmbiosId)     {
        // The limit of 32 applies to the only field that equals compares.
        this.smbiosId = HwInfoDTOUtil.subsrt(newSmbiosId, 32);
    }

    /**
     * Get the system manufacturer.
     * @return the system manufacturer.
     */
    public String getSysManufacturer() {
       return this.sysManufacturer;
    }


    /**
     * Set the system manufacturer.
     * @param newSysManufacturer new value of the system manufacturer. 
     * Truncated to field size.
     */
    public void setSysManufacturer(String newSysManufacturer) {
        this.sysManufacturer = HwInfoDTOUtil.subsrt(newSysManufacturer, 64);
    }

    /**
     * Get the system product name.
     * @return the system product name.
     */
    public String getSysProductName() {
        return this.sysProductName;
    }


    /**
     * Set the system product name.
     * @param newSysProductName new value of the system product name;
     * truncated to field size.
     */
    public void setSysProductName(String newSysProductName) {
        this.sysProductName = HwInfoDTOUtil.subsrt(newSysProductName, 64);
    }


    /**
     * Get the system version.
     * @return the system version.
     */
    public String getSysVersion() {
        return this.sysVersion;
    }


    /**
     * Set the system version, truncated to field size.
     * @param newSysVersion new value of the system version.
     */
    public void setSysVersion(String newSysVersion) {
        this.sysVersion = HwInfoDTOUtil.subsrt(newSysVersion, 64);
    }


    /**
     * Checks the equality between objects of this class.  
     * Only the smbios ids are compared; see deepEquals for a 
     * comparison of all fields.
     * 
     * @param o         the object with which we are comparing.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) reaches the else branch.
        if (o instanceof SmbiosDataProperties) {
            SmbiosDataProperties smbiosData = (SmbiosDataProperties)o;
            
            // Two objects whose ids are both null are equal. No other field is consulted.
            return (smbiosId == null) ? (smbiosData.getSmbiosId() == null) :
                smbiosId.equals(smbiosData.getSmbiosId());

        } else {
            return false;
        }
    }


    /**
     * Checks all fields of the object for equals comparison.  
     * 
     * @param o         the object with which we are comparing.
     * @return true if all fields of the current DTO object and o object
     * are equal and false otherwise.
     */
    public boolean deepEquals(SmbiosDataProperties o) {
        // o must not be null, because its fields are read directly. This method takes the concrete
        // type, unlike ProcessorProperties.deepEquals, which accepts any Object. All 13 fields are
        // compared, so a new field has to be added here as well.
        return (((smbiosId == null)? (o.smbiosId == null) :
                smbiosId.equals(o.smbiosId)) && 
            (((biosVendor == null)? (o.biosVendor == null) :
                biosVendor.equals(o.biosVendor)) && 
            ((biosVersion == null)? (o.biosVersion == null) :
                biosVersion.equals(o.biosVersion)) && 
            ((biosSize == null)? (o.biosSize == null) :
                biosSize.equals(o.biosSize)) && 
            ((sysManufacturer == null)? (o.sysManufacturer == null) :
                sysManufacturer.equals(o.sysManufacturer)) && 
            ((sysProductName == null)? (o.sysProductName == null) :
                sysProductName.equals(o.sysProductName)) && 
            ((sysVersion == null)? (o.sysVersion == null) :
                sysVersion.equals(o.sysVersion)) && 
            ((boardManufacturer == null)? (o.boardManufacturer == null) :
                boardManufacturer.equals(o.boardManufacturer)) && 
            ((boardProduct == null)? (o.boardProduct == null) :
                boardProduct.equals(o.boardProduct)) && 
            ((boardVersion == null)? (o.boardVersion == null) :
                boardVersion.equals(o.boardVersion)) && 
            ((caseManufacturer == null)? (o.caseManufacturer == null) :
                caseManufacturer.equals(o.caseManufacturer)) && 
            ((caseType == null)? (o.caseType == null) :
                caseType.equals(o.caseType)) && 
            ((caseVersion == null)? (o.caseVersion == null) :
                caseVersion.equals(o.caseVersion)) 
            ));
    }

    /**
     * The method toString prints a String description of this class object.
     * 
     * @return a String description of this class object.
     */
    @Override
    public String toString() {
        // Getters and direct field reads give the same text here, since each getter returns its
        // field unchanged. A null field prints as "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[SmbiosDataProperties: ");
        buffer.append("smbiosId=");       buffer.append(getSmbiosId());
        buffer.append(";biosVendor=");    buffer.append(getBiosVendor());
        buffer.append(";biosVersion=");   buffer.append(this.biosVersion);
        buffer.append(";biosSize=");      buffer.append(this.biosSize);
        buffer.append(";sysManufacturer=");buffer.append(this.sysManufacturer);
        buffer.append(";sysProductName=");buffer.append(this.sysProductName);
        buffer.append(";sysVersion=");    buffer.append(this.sysVersion);
        buffer.append(";boardManufacturer=");
            buffer.append(this.boardManufacturer);
        buffer.append(";boardProduct=");  buffer.append(this.boardProduct);
        buffer.append(";boardVersion=");  buffer.append(this.boardVersion);
        buffer.append(";caseManufacturer=");
            buffer.append(getCaseManufacturer());
        buffer.append(";caseType=");      buffer.append(getCaseType());
        buffer.append(";caseVersion=");   buffer.append(this.caseVersion);
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Constant hash code, consistent with equals.
     */
    @Override
    public int hashCode() {
        // Every instance returns the same value. This stays consistent with equals even when
        // setSmbiosId changes the id of an object already held in a hash-based collection.
        return 42;
    }

    
}
