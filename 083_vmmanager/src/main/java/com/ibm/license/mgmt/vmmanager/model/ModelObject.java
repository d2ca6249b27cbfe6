package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.CompareUtil;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.List;

/**
 * Common part for all managed objects.
 * 
 * 
 */
public abstract class ModelObject implements Comparable<ModelObject>
{

    static final String COPYRIGHT = "(C) Copyright Acme Ltd 2001,2010. All rights reserved.";
    
    /**
     * Externally assigned ID.
     */
    protected String extId;

    /**
     * Parent which has this child.
     */
    protected ModelObject parent;

    /**
     * Type representing the kind of hypervisor the VM is running under.
     */
    protected VirtualizationType type;

    /**
     * Gets external ID.
     * 
     * @return externally assigned identifier
     */
    public String getExtId()
    {
        return extId;
    }

    /**
     * Sets externally assigned identifier.
     * 
     * @param extId
     */
    public void setExtId(String extId)
    {
        this.extId = extId;
    }

    /**
     * Returns type
     * 
     * @return Hypervisor type.
     */
    public VirtualizationType getType()
    {
        return type;
    }

    /**
     * Sets hypervisor type.
     * 
     * @param type hypervisor type.
     */
    public void setType(VirtualizationType type)
    {
        this.type = type;
    }

    /**
     * Gets parent of this object.
     * 
     * @return parent
     */
    public ModelObject getParent()
    {
        return parent;
    }

    /**
     * Gets children of the ModelObject.
     * 
     * @return children of this object. In most cases this list is modifiable.
     */
    public abstract List<? extends ModelObject> getChildren();

    /**
     * Sets parent of this object.
     * 
     * @param parent
     */
    public abstract void setParent(ModelObject parent);

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Identity is extId plus type only. Subclasses add their own fields on top of this.
        if (!(obj instanceof ModelObject))
            return false;

        ModelObject that = (ModelObject) obj;

        return EqualsUtil.areEqual(getExtId(), that.getExtId())
                && EqualsUtil.areEqual(getType(), that.getType());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // 23 is the seed. Keep the fields hashed here matching the ones compared in equals.
        int hash = HashCodeUtil.hash(23, extId);
        hash = HashCodeUtil.hash(hash, type);
        return hash;
    }

    @Override
    public int compareTo(ModelObject other)
    {
        // Objects of different concrete classes throw instead of being ordered, even when one is a
        // subclass of the other, so a TreeSet that mixes them fails while it is being filled. A
        // null argument throws NullPointerException.
        if (!this.getClass().equals(other.getClass()))
            throw new IllegalArgumentException("Can't compare managed objects of different type");

        // Orders by type first, then by extId. Only these two fields count, so a TreeSet keeps
        // just one of several objects that share both.
        int ret = CompareUtil.compare(getType(), other.getType());
        if (ret != 0)
            return ret;

        return CompareUtil.compare(getExtId(), other.getExtId());

    }

    /**
     * Sets parent after some external operation. There should never be external access to set
     * parents of the objects as it might lead to leaving internal structure in an inconsistent
     * state.
     */
    void setParentNoTrigger(ModelObject parent)
    {
        // Only writes the field. The caller must update the matching container set itself.
        this.parent = parent;
    }
}
