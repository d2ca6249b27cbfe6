package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class represent smbiosdata for specific computer.
 *
 */
public class InstSmbiosDataProperties
{
    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * equals compares only computerId and smbiosId. This class has no index, so two records with
     * the same computerId and smbiosId are equal whatever their other fields hold.
     */
    private long   computerId;
    private String smbiosId;
    private String biosDate;
    private String sysSerialNumber;
    private String sysUUID;
    private String boardSerialNumber;
    private String caseSerialNumber;
    private String caseAssetTag;
    private String powerOnPassword;
    
    /**
     * @return the powerOnPassword
     */
    public String getPowerOnPassword()
    {
        return powerOnPassword;
    }
    /**
     * @param powerOnPassword the powerOnPassword to set
     */
    public void setPowerOnPassword(
            String powerOnPassword)
    {
        // powerOnPassword uses limit 64, like the serial numbers and caseAssetTag. biosDate uses
        // 16, sysUUID 36 and smbiosId 32.
        this.powerOnPassword = HwInfoDTOUtil.subsrt(powerOnPassword, 64);
    }
    /**
     * @return Returns the biosDate.
     */
    public String getBiosDate()
    {
        return biosDate;
    }
    /**
     * @param biosDate The biosDate to set.
     */
    public void setBiosDate(
            String biosDate)
    {
        this.biosDate = HwInfoDTOUtil.subsrt(biosDate, 16);
    }
    /**
     * @return Returns the boardSerialNumber.
     */
    public String getBoardSerialNumber()
    {
        return boardSerialNumber;
    }
    /**
     * @param boardSerialNumber The boardSerialNumber to set.
     */
    public void setBoardSerialNumber(
            String boardSerialNumber)
    {
        this.boardSerialNumber = HwInfoDTOUtil.subsrt(boardSerialNumber, 64);
    }
    /**
     * @return Returns the caseAssetTag.
     */
    public String getCaseAssetTag()
    {
        return caseAssetTag;
    }
    /**
     * @param caseAssetTag The caseAssetTag to set.
     */
    public void setCaseAssetTag(
            String caseAssetTag)
    {
        this.caseAssetTag = HwInfoDTOUtil.subsrt(caseAssetTag, 64);
    }

    /**
     * @return Returns the caseSerialNumber.
     */
    public String getCaseSerialNumber()
    {
        return caseSerialNumber;
    }
    /**
     * @param caseSerialNumber The caseSerialNumber to set.
     */
    public void setCaseSerialNumber(
            String caseSerialNumber)
    {
        this.caseSerialNumber = HwInfoDTOUtil.subsrt(caseSerialNumber, 64);
    }
    /**
     * @return Returns the computerId.
     */
    public long getComputerId()
    {
        return computerId;
    }
    /**
     * @param computerId The computerId to set.
     */
    public void setComputerId(
            long computerId)
    {
        this.computerId = computerId;
    }

    /**
     * @return Returns the smbiosId.
     */
    public String getSmbiosId()
    {
        return smbiosId;
    }
    /**
     * @param smbiosId The smbiosId to set.
     */
    public void setSmbiosId(
            String smbiosId)
    {
        // smbiosId takes part in equals, so identity uses the value subsrt returns for limit 32.
        this.smbiosId =HwInfoDTOUtil.subsrt(smbiosId, 32);
    }

    /**
     * @return Returns the sysSerialNumber.
     */
    public String getSysSerialNumber()
    {
        return sysSerialNumber;
    }
    /**
     * @param sysSerialNumber The sysSerialNumber to set.
     */
    public void setSysSerialNumber(
            String sysSerialNumber)
    {
        this.sysSerialNumber = HwInfoDTOUtil.subsrt(sysSerialNumber, 64);
    }
    /**
     * @return Returns the sysUUID.
     */
    public String getSysUUID()
    {
        return sysUUID;
    }
    /**
     * @param sysUUID The sysUUID to set.
     */
    public void setSysUUID(
            String sysUUID)
    {
        // 36 matches the canonical text form of a UUID: 32 hex digits plus four hyphens.
        this.sysUUID = HwInfoDTOUtil.subsrt(sysUUID, 36);
    }

    public boolean equals(Object object)
    {
        /* check if objects are of same class */
        if (object instanceof InstSmbiosDataProperties)
        {
            /* cast parameter to InstSmbiosDataProperties class */
            InstSmbiosDataProperties instSmbiosData = (InstSmbiosDataProperties) object;

            // A null smbiosId is equal only to another null smbiosId. instanceof rejects null and
            // accepts subclasses.
            return computerId == instSmbiosData.computerId
                && (smbiosId == null ? instSmbiosData.smbiosId == null : smbiosId.equals(instSmbiosData.smbiosId));
        }

        /* classes don't match - this is different object */
        return false;
    }

    /**
     * Compare all elements of object (extends {@link Object#equals} method)
     *
     * @param o - verified object
     * @return true if all elements are equal; otherwise false
     */
    public boolean deepEquals(InstSmbiosDataProperties o)
    {
        // The argument must not be null, because reading o.computerId throws NullPointerException.
        // All nine fields are compared, powerOnPassword included.
        return computerId == o.computerId
        && (smbiosId == null ? o.smbiosId == null : smbiosId.equals(o.smbiosId))
        && (biosDate == null ? o.biosDate == null : biosDate.equals(o.biosDate))
        && (sysSerialNumber == null ? o.sysSerialNumber == null : sysSerialNumber.equals(o.sysSerialNumber))
        && (sysUUID == null ? o.sysUUID == null : sysUUID.equals(o.sysUUID))
        && (boardSerialNumber == null ? o.boardSerialNumber == null : boardSerialNumber.equals(o.boardSerialNumber))
        && (caseSerialNumber == null ? o.caseSerialNumber == null : caseSerialNumber.equals(o.caseSerialNumber))
        && (caseAssetTag == null ? o.caseAssetTag == null : caseAssetTag.equals(o.caseAssetTag))
        && (powerOnPassword == null ? o.powerOnPassword == null : powerOnPassword.equals(o.powerOnPassword));
    }

    /**
     * Prints all elements of object
     *
     * @return String which contains this object
     */
    public String toString()
    {
        // Null fields print as "null". Fields are appended in the same order as they are declared.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[InstSmbiosDataProperties: ");
        buffer.append("computerId=");
        buffer.append(this.getComputerId());
        buffer.append(";smbiosId=");
        buffer.append(this.getSmbiosId());
        buffer.append(";biosDate=");
        buffer.append(this.getBiosDate());
        buffer.append(";sysSerialNumber=");
        buffer.append(this.getSysSerialNumber());
        buffer.append(";sysUUID=");
        buffer.append(this.getSysUUID());
        buffer.append(";boardSerialNumber=");
        buffer.append(this.getBoardSerialNumber());
        buffer.append(";caseSerialNumber=");
        buffer.append(this.getCaseSerialNumber());
        buffer.append(";caseAssetTag");
        buffer.append(this.getCaseAssetTag());
        buffer.append(";powerOnPassword");
        buffer.append(this.getPowerOnPassword());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * A constant keeps hashCode consistent with equals. All instances share one hash, so
     * hash-based collections tell them apart only through equals.
     */
    public int hashCode()
    {
        return 42;
    }
}
