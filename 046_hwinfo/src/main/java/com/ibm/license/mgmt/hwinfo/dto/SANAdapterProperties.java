package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Data Transfer Object with SAN adapter (host bus adapter) attributes
 */
public class SANAdapterProperties
{
    /**
     * computerSysId, index and id form the identity for equals, as they key a row of
     * TLMHW.SAN_ADAPTER. The other attributes count only in deepEquals and toString.
     */
    private long computerSysId;
    private int index;
    private String id;
    private String description;
    private String vendor;
    private String model;
    private String type;
    private String serial;
    private String speed;
    private String state;
    private String wwnn;
    private String wwpn;

    public long getComputerSysId()
    {
        return computerSysId;
    }
    public void setComputerSysId(long computerSysId)
    {
        this.computerSysId = computerSysId;
    }
    public int getIndex()
    {
        return index;
    }
    public void setIndex(int index)
    {
        this.index = index;
    }
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getVendor()
    {
        return vendor;
    }
    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }
    public String getModel()
    {
        return model;
    }
    public void setModel(String model)
    {
        this.model = model;
    }
    public String getType()
    {
        return type;
    }
    public void setType(String type)
    {
        this.type = type;
    }
    public String getSerial()
    {
        return serial;
    }
    public void setSerial(String serial)
    {
        this.serial = serial;
    }
    public String getSpeed()
    {
        return speed;
    }
    public void setSpeed(String speed)
    {
        this.speed = speed;
    }
    public String getState()
    {
        return state;
    }
    public void setState(String state)
    {
        this.state = state;
    }
    public String getWWNN()
    {
        return wwnn;
    }
    public void setWWNN(String wwnn)
    {
        this.wwnn = wwnn;
    }
    public String getWWPN()
    {
        return wwpn;
    }
    public void setWWPN(String wwpn)
    {
        this.wwpn = wwpn;
    }

    public boolean equals(Object o)
    {
        if (o instanceof SANAdapterProperties)
        {
            SANAdapterProperties adapter = (SANAdapterProperties) o;
            return
                adapter.computerSysId == this.computerSysId &&
                adapter.index == this.index &&
                same(adapter.id, this.id);
        }
        else return false;
    }
    public boolean deepEquals(SANAdapterProperties o)
    {
        return
            equals(o) &&
            same(this.description, o.description) &&
            same(this.vendor, o.vendor) &&
            same(this.model, o.model) &&
            same(this.type, o.type) &&
            same(this.serial, o.serial) &&
            same(this.speed, o.speed) &&
            same(this.state, o.state) &&
            same(this.wwnn, o.wwnn) &&
            same(this.wwpn, o.wwpn);
    }
    public int hashCode()
    {
        return (int) computerSysId * 31 + index;
    }
    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
