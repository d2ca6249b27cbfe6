/*
 * Models a vendor as a persistent object with a name and a display name. Equality uses the name,
 * the inherited guid and the inherited equals, but not the display name. clone rebuilds a vendor
 * from its IDs and names.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

public class Vendor extends PersistentObject implements Cloneable
{
    private String name=null;
    private String displayName=null;

    /**
     * Leaves name and displayName null.
     */
    public Vendor()
    {
        super();
    }

    public Vendor(String p_externalID,String p_name,String p_displayName)
    {
        this(null, p_externalID, p_name, p_displayName);
    }

    public Vendor(Long p_localID,String p_externalID,String p_name,String p_displayName)
    {
        super(p_localID, p_externalID);
        name = p_name;
        displayName = p_displayName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String p_name)
    {
        name = p_name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String p_name)
    {
        displayName = p_name;
    }

    public boolean equals(Object p_other)
    {
        if (p_other == null)
        {
            return false;
        }
        if (this == p_other)
        {
            return true;
        }
        if ( !(p_other instanceof Vendor) )
        {
            return false;
        }

        Vendor castObj = (Vendor) p_other;

        // displayName is not compared, so vendors that differ only in display name are equal.
        return ( EqualsUtil.areEqual(name,castObj.name) && EqualsUtil.areEqual(guid,castObj.guid) && super.equals(p_other));
    }

    /**
     * Takes only constant inputs and no field, so every vendor hashes the same, which agrees with
     * any equals result.
     */
    public int hashCode()
    {
        final int HASH_SEED = 23;
        int returnValue = HASH_SEED;

        returnValue=HashCodeUtil.hash(returnValue,3048197);

        return returnValue;
    }

    public String toString()
    {
        StringBuffer ret_val = new StringBuffer();

        ret_val.append(" Vendor[").append(super.toString());
        ret_val.append(" name=\"").append(name).append("\"");
        ret_val.append(" displayName=\"").append(displayName).append("\"");
        ret_val.append(" ]");

        return ret_val.toString();
    }

    @Override
    public Object clone() {
        return new Vendor( super.localOID,
                            super.externalOID,
                            name,
                            displayName);
    }

    /**
     * Always reports not deleted, whatever the inherited state holds.
     */
    public boolean isDeleted()
    {
        return false;
    }
}
