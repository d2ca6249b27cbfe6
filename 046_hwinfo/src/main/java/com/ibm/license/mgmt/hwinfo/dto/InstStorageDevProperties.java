package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class represent installed storage device for specific computer.
 *
 */
public class InstStorageDevProperties
{
    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * equals compares computerId, storageId and index. type, manufacturer, serialNumber and model
     * matter only to deepEquals.
     */
    private long   computerId;
    private String storageId;
    private int    index;
    private String type;
    private String manufacturer;
    private String serialNumber;
    private String model;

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
     * @return Returns the model.
     */
    public String getModel()
    {
        return model;
    }
    /**
     * @param model The model to set.
     */
    public void setModel(
            String model)
    {
        // Limits differ by field: model 254, manufacturer 128, type and serialNumber 64, storageId
        // 32.
        this.model = HwInfoDTOUtil.subsrt(model, 254);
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
     * @return Returns the storageId.
     */
    public String getStorageId()
    {
        return storageId;
    }
    /**
     * @param storageId The storageId to set.
     */
    public void setStorageId(
            String storageId)
    {
        // storageId takes part in equals, so identity uses the value subsrt returns for limit 32.
        this.storageId = HwInfoDTOUtil.subsrt(storageId, 32);
    }
    /**
     * @return Returns the manufacturer.
     */
    public String getManufacturer()
    {
        return manufacturer;
    }
    /**
     * @param manufacturer The manufacturer to set.
     */
    public void setManufacturer(
            String manufacturer)
    {
        this.manufacturer = HwInfoDTOUtil.subsrt(manufacturer, 128);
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
     * @return Returns the type.
     */
    public String getType()
    {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(
            String type)
    {
        this.type = HwInfoDTOUtil.subsrt(type, 64);
    }

    public boolean equals(Object object)
    {
        /* check if objects are of same class */
        if (object instanceof InstStorageDevProperties)
        {
            /* cast parameter to InstStorageDevProperties class */
            InstStorageDevProperties instStorage = (InstStorageDevProperties) object;

            // A null storageId is equal only to another null storageId. instanceof rejects null
            // and accepts subclasses.
            return computerId == instStorage.computerId
                && (storageId == null ? instStorage.storageId == null : storageId.equals(instStorage.storageId))
                && index == instStorage.index;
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
    public boolean deepEquals(InstStorageDevProperties o)
    {
        // The argument must not be null. Every String field is compared with the same null-safe
        // pattern, so null equals null.
        return computerId == o.computerId
            && (storageId == null ? o.storageId == null : storageId.equals(o.storageId))
            && index == o.index
            && (type == null ? o.type == null : type.equals(o.type))
            && (manufacturer == null ? o.manufacturer == null : manufacturer.equals(o.manufacturer))
            && (serialNumber == null ? o.serialNumber == null : serialNumber.equals(o.serialNumber))
            && (model == null ? o.model == null : model.equals(o.model));
    }

    /**
     * Prints elements of object
     *
     * @return String which contains this object
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // The label reads StorageDeviceProperties rather than the class name, so log searches must
        // use this text.
        buffer.append("[StorageDeviceProperties: ");
        buffer.append("computerId=");
        buffer.append(this.getComputerId());
        buffer.append(";storageId=");
        buffer.append(this.getStorageId());
        buffer.append(";index=");
        buffer.append(this.getIndex());
        buffer.append(";type=");
        buffer.append(this.getType());
        buffer.append(";manufacturer=");
        buffer.append(this.getManufacturer());
        buffer.append(";serialNumber=");
        buffer.append(this.getSerialNumber());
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
