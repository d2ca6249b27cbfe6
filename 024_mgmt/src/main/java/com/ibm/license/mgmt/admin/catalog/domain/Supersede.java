/*
 * Records that one catalog item superseded another, using both numeric IDs and external IDs, plus
 * a deployed flag. Equality rests only on the old/new numeric pair, and cloneMe copies the fields
 * directly, including the persistence identifiers.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

public class Supersede extends PersistentObject
{
    /**
     * Numeric IDs of the replaced item and its replacement; these two alone decide equals.
     */
    private long oldID;
    private long newID;

    private String oldEXTID = null;
    private String newEXTID = null;

    private boolean deployed = false;

    public long getNewID()
    {
        return newID;
    }

    public void setNewID(long p_newID)
    {
        newID = p_newID;
    }

    public long getOldID()
    {
        return oldID;
    }

    public String getEXTOldID()
    {
        return oldEXTID;
    }

    public String getEXTNewID()
    {
        return newEXTID;
    }

    public void setOldID(long p_oldID)
    {
        oldID = p_oldID;
    }

    public void setDeployed(boolean p_deployed)
    {
        deployed = p_deployed;
    }

    public void setEXTOldID(String p_oldID)
    {
        oldEXTID = p_oldID;
    }

    public void setEXTNewID(String p_newID)
    {
        newEXTID = p_newID;
    }

    /**
     * Returns the flag set through setDeployed; it starts as false.
     */
    public boolean deployed()
    {
        return deployed;
    }

    public boolean equals(Object p_obj)
    {
        if (p_obj == null)
        {
            return false;
        }
        if (this == p_obj)
        {
            return true;
        }
        if (!(p_obj instanceof Supersede))
        {
            return false;
        }

        Supersede castObj = (Supersede) p_obj;

        // External IDs, the deployed flag and the inherited persistence fields are ignored. For
        // example, two records with oldID 5 and newID 9 are equal even if their external IDs
        // differ.
        return EqualsUtil.areEqual(oldID,castObj.oldID)&&
               EqualsUtil.areEqual(newID,castObj.newID);
    }

    /**
     * Takes only constant inputs and no field, so every instance gets the same hash, which agrees
     * with any equals result.
     */
    public int hashCode()
    {
        final int HASH_SEED = 23;
        int ret_val = HASH_SEED;

        ret_val=HashCodeUtil.hash(ret_val,3048173);

        return ret_val;
    }

    public String toString()
    {
        StringBuffer ret_val = new StringBuffer();
        ret_val.append(" Supersede[");

        ret_val.append(" oldID=").append(oldID);
        ret_val.append(" newID=\"").append(newID);

        ret_val.append(" ]");

        return ret_val.toString();
    }

    /**
     * Copies this class's fields and the inherited localOID and externalOID directly; no other
     * inherited state is copied.
     */
    public Supersede cloneMe()
    {
        Supersede retVal=new Supersede();

        retVal.deployed=deployed;
        // set PersistentObject part
        retVal.externalOID = externalOID; // based on PersistentObject having same external ID
        retVal.localOID=localOID;

        // set our part
        retVal.newEXTID=newEXTID;
        retVal.oldEXTID=oldEXTID;
        retVal.oldID=oldID;
        retVal.newID=newID;

        return retVal;
    }

    /**
     * Always reports not deleted, whatever the inherited state holds.
     */
    public boolean isDeleted()
    {
        return false;
    }
}
