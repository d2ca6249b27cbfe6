package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class represent USB device installed on specific computer.
 *
 */
public class InstUSBDeviceProperties
{
    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * equals compares usbId, computerId and index. portNumber, deviceAddress and parentAddress are
     * Strings, not numbers, and each uses limit 16.
     */
    private long computerId;
    private String usbId;
    private int index;
    private String hostController;
    private String deviceAddress;
    private String serialNumber;
    private String portNumber;
    private String parentAddress;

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
     * @return Returns the deviceAddress.
     */
    public String getDeviceAddress()
    {
        return deviceAddress;
    }
    /**
     * @param deviceAddress The deviceAddress to set.
     */
    public void setDeviceAddress(
            String deviceAddress)
    {
         // deviceAddress uses limit 16, the same as parentAddress and portNumber.
         this.deviceAddress = HwInfoDTOUtil.subsrt(deviceAddress, 16);
    }
    /**
     * @return Returns the hostController.
     */
    public String getHostController()
    {
        return hostController;
    }
    /**
     * @param hostController The hostController to set.
     */
    public void setHostController(
            String hostController)
    {
        // hostController uses limit 64, the same as serialNumber.
        this.hostController = HwInfoDTOUtil.subsrt(hostController, 64);
    }

    /**
     * @return Returns the parentAddress.
     */
    public String getParentAddress()
    {
        return parentAddress;
    }
    /**
     * @param parentAddress The parentAddress to set.
     */
    public void setParentAddress(
            String parentAddress)
    {
        this.parentAddress = HwInfoDTOUtil.subsrt(parentAddress, 16);
    }
    /**
     * @return Returns the portNumber.
     */
    public String getPortNumber()
    {
        return portNumber;
    }
    /**
     * @param portNumber The portNumber to set.
     */
    public void setPortNumber(
            String portNumber)
    {
        this.portNumber = HwInfoDTOUtil.subsrt(portNumber, 16);
    }
    /**
     * @return Returns the serialNumber.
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
        this.serialNumber = HwInfoDTOUtil.subsrt(serialNumber, 64);
    }
    /**
     * @return Returns the usbId.
     */
    public String getUsbId()
    {
        return usbId;
    }
    /**
     * @param usbId The usbId to set.
     */
    public void setUsbId(
            String usbId)
    {
        // usbId takes part in equals, so identity uses the value subsrt returns for limit 32.
        this.usbId = HwInfoDTOUtil.subsrt(usbId, 32);
    }

    public boolean equals(Object object)
    {
        /* check if objects are of same class */
        if (object instanceof InstUSBDeviceProperties)
        {
            /* cast parameter to InstUSBDeviceProperties class */
            InstUSBDeviceProperties instUsbDev = (InstUSBDeviceProperties) object;

            // The other object's usbId and computerId are read through getters, while index is
            // read directly. In this class those getters return the fields unchanged, so both
            // forms read the same values. A null usbId is equal only to another null usbId.
            return (usbId == null ? instUsbDev.getUsbId() == null : usbId.equals(instUsbDev.getUsbId()))
                && instUsbDev.getComputerId() == computerId
                && instUsbDev.index == index;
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
    public boolean deepEquals(InstUSBDeviceProperties o)
    {
        // The argument must not be null, because reading o.computerId throws NullPointerException.
        // All eight fields are compared, and null equals null for each String.
        return computerId == o.computerId
            && (usbId == null ? o.usbId == null : usbId.equals(o.usbId))
            && o.index == index
            && (hostController == null ? o.hostController == null : hostController.equals(o.hostController))
            && (deviceAddress == null ? o.deviceAddress == null : deviceAddress.equals(o.deviceAddress))
            && (serialNumber == null ? o.serialNumber == null : serialNumber.equals(o.serialNumber))
            && (portNumber == null ? o.portNumber == null : portNumber.equals(o.portNumber))
            && (parentAddress == null ? o.parentAddress == null : parentAddress.equals(o.parentAddress));
    }

    /**
     * Prints all elements of object
     *
     * @return String which contains this object
     */
    public String toString()
    {
        // Null fields print as "null". index is read through getIndex, which returns the field
        // unchanged.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[InstUSBDeviceProperties: ");
        buffer.append("computerId=");
        buffer.append(this.getComputerId());
        buffer.append(";usbId=");
        buffer.append(this.getUsbId());
        buffer.append(";index=");
        buffer.append(this.getIndex());
        buffer.append(";hostController=");
        buffer.append(this.getHostController());
        buffer.append(";deviceAddress=");
        buffer.append(this.getDeviceAddress());
        buffer.append(";serialNumber=");
        buffer.append(this.getSerialNumber());
        buffer.append(";portNumber=");
        buffer.append(this.getPortNumber());
        buffer.append(";parentAddress=");
        buffer.append(this.getParentAddress());
        buffer.append("]");
        return buffer.toString();
    }
    /**
     * @return Returns the index.
     */
    public int getIndex()
    {
        return index;
    }
    /**
     * @param index The index to set.
     */
    public void setIndex(
            int index)
    {
        this.index = index;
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
