package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class represent a processor of specific computer.
 *
 */
public class InstProcessorProperties
{
    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * equals compares computerId, processorId and processorNumber. processorBoard and
     * processorModule are Integer, so they may hold null. processorNumber is a primitive and
     * defaults to 0.
     */
    private long     computerId;
    private String   processorId;
    private int      processorNumber;
    private String   serialNumber;
    private Integer  processorBoard;
    private Integer  processorModule;
    private String   isEnabled;

    /**
     * @return Returns the isEnabled.
     */
    public String getIsEnabled()
    {
        return isEnabled;
    }
    /**
     * @param isEnabled The isEnabled to set.
     */
    public void setIsEnabled(
            String isEnabled)
    {
        // Limit 1 leaves room for a single-character flag only.
        this.isEnabled = HwInfoDTOUtil.subsrt(isEnabled, 1);
    }

    /**
     * @return Returns processorBoard.
     */
    public Integer getProcessorBoard()
    {
        return processorBoard;
    }
    /**
     * @param processorBoard The processorBoard to set.
     */
    public void setProcessorBoard(
            Integer processorBoard)
    {
        // The value is stored as given, null included. No length limit applies to the Integer
        // fields.
        this.processorBoard = processorBoard;
    }
    /**
     * @return Returns processorId.
     */
    public String getProcessorId()
    {
        return processorId;
    }
    /**
     * @param processorId The processorId to set.
     */
    public void setProcessorId(
            String processorId)
    {
        // processorId takes part in equals, so identity uses the value subsrt returns for limit
        // 32.
        this.processorId = HwInfoDTOUtil.subsrt(processorId, 32);
    }

    /**
     * @return Returns the processorModule.
     */
    public Integer getProcessorModule()
    {
        return processorModule;
    }

    /**
     * @param processorModule the processorModule to set
     */
    public void setProcessorModule(
            Integer processorModule)
    {
        this.processorModule = processorModule;
    }

    /**
     * @return Returns processorNumber.
     */
    public int getProcessorNumber()
    {
        return processorNumber;
    }
    /**
     * @param processorNumber The processorNumber to set.
     */
    public void setProcessorNumber(
            int processorNumber)
    {
        this.processorNumber = processorNumber;
    }
    /**
     * @return Returns serialNumber.
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }
    /**
     * @param serialNumber The serialNumber to set.
     */
    public void setSerialNumber(
            String serialNumber)
    {
        // serialNumber uses limit 64, the same as serial numbers in the storage and USB device
        // classes.
        this.serialNumber = HwInfoDTOUtil.subsrt(serialNumber, 64);
    }

    /**
     * @return Returns computerId.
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
     * A null processorId is equal only to another null processorId. instanceof rejects null, so
     * equals(null) returns false.
     */
    public boolean equals(Object object)
    {
        /* check if objects are of same class */
        if (object instanceof InstProcessorProperties)
        {
            /* cast parameter to InstProcessorProperties class */
            InstProcessorProperties instProcessor = (InstProcessorProperties) object;

            return computerId == instProcessor.computerId
            && (processorId == null ? instProcessor.processorId == null : processorId.equals(instProcessor.processorId))
            && processorNumber == instProcessor.processorNumber;
        }

        /* classes don't match - this is different object */
        return false;
    }

    /**
     * Compare all elements of object (extends {@link Object#equals} method)
     *
     * @param instProcessor - verified object
     * @return true if all elements are equal; otherwise false
     */
    public boolean deepEquals(InstProcessorProperties instProcessor)
    {
        // The argument must not be null. processorBoard and processorModule are compared with
        // Integer.equals, which compares values. Using == on two Integer objects would compare
        // references instead.
        return computerId == instProcessor.computerId
        && (processorId == null ? instProcessor.processorId == null : processorId.equals(instProcessor.processorId))
        && processorNumber == instProcessor.processorNumber
        && (serialNumber == null ? instProcessor.serialNumber == null : serialNumber.equals(instProcessor.serialNumber))
        && (processorBoard == null ? instProcessor.processorBoard == null : processorBoard.equals(instProcessor.processorBoard))
        && (processorModule == null ? instProcessor.processorModule == null : processorModule.equals(instProcessor.processorModule))
        && (isEnabled == null ? instProcessor.isEnabled == null : isEnabled.equals(instProcessor.isEnabled));
    }

    /**
     * Prints all elements of object
     *
     * @return String which contains this object
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[InstProcessorProperties: ");
        buffer.append("computerId=");
        buffer.append(this.getComputerId());
        buffer.append(";processorId=");
        buffer.append(this.getProcessorId());
        buffer.append(";processorNumber=");
        buffer.append(this.getProcessorNumber());
        buffer.append(";serialNumber=");
        buffer.append(this.getSerialNumber());
        buffer.append(";processorBoard=");
        buffer.append(this.getProcessorBoard());
        buffer.append(";processorModule=");
        buffer.append(this.getProcessorModule());
        buffer.append(";isEnabled=");
        buffer.append(this.getIsEnabled());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * A constant keeps hashCode consistent with equals. All instances share one hash, so lookups
     * in hash-based collections depend on equals alone.
     */
    public int hashCode()
    {
        return 42;
    }
}
