/*
 * Wraps a nested Release so that one release can appear as a child inside another release's
 * element list. The link adds charged and managed flags, where being managed implies being
 * charged. A hierarchical visit passes through the link into the nested release's own composite
 * walk, and equality and hashing are built from the flags plus the nested release.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.domain.algorithms.IHierarchicalVisitor;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;

public class ReleaseReleaseLink implements IComposableElement, IDisplayableElement, Cloneable
{

    private Release nestedRelease;

    /**
     * Charged by default; once the link is managed, isCharged() reports true whatever this field
     * holds.
     */
    private boolean isCharged = true;

    private boolean isManaged = false;

    public ReleaseReleaseLink(Release p_nestedRelease)
    {
        super();
        nestedRelease=p_nestedRelease;
    }

    public boolean isCharged() {
        // A managed link always reports charged, even if setCharged(false) was called after
        // setManaged(true).
        return isManaged()?true:isCharged;
    }

    public void setCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }

    public boolean isManaged() {
        return isManaged;
    }

    public void setManaged(boolean isManaged) {
        // Managing the link also sets the stored charged flag; turning management off later does
        // not clear it.
        if (isManaged) {
            this.isCharged = true;
        }
        this.isManaged = isManaged;
    }

    public Release getNestedRelease()
    {
        return nestedRelease;
    }

    public void  accept(IDisplayableElementVisitor p_visitor)
    {
        p_visitor.visit(this);
    }

    /**
     * Because && short-circuits, the nested release's enter, children and leave steps run only
     * when visit(this) returns true.
     */
    public boolean accept(IHierarchicalVisitor p_visitor)
    {
        //
        //  Get the permission to pass
        //
        boolean pass = p_visitor.visit(this);

        //
        //  Forward the visitor to the linked release
        //
        return ( pass && nestedRelease.accept(p_visitor) );
    }

    public String toString()
    {
        StringBuffer ret_val = new StringBuffer();
        ret_val.append(" ReleaseReleaseLink[").append(nestedRelease.toString());
        ret_val.append(" isCharged=").append(isCharged);
        // Both flags are printed as stored, not as reported by isCharged().
        ret_val.append(" isManaged=").append(isManaged);
        ret_val.append(" ]");

        return ret_val.toString();
    }

    public boolean equals(Object p_other)
    {
        if (p_other == null)
        {
            return false;
        }
        if (p_other == this)
        {
            return true;
        }
        if ( !(p_other instanceof ReleaseReleaseLink) )
        {
            return false;
        }

        ReleaseReleaseLink castObj = (ReleaseReleaseLink) p_other;

        // Compares the stored flags and the nested release's equals, which in turn includes that
        // release's child list.
        return EqualsUtil.areEqual(isCharged,castObj.isCharged)&&
        EqualsUtil.areEqual(isManaged,castObj.isManaged)&&
               nestedRelease.equals(castObj.nestedRelease);
    }

    public Object clone()
    {
        Object ret_val=null;

        // The clone shares the nested Release instance rather than copying it.
        ret_val=new ReleaseReleaseLink(nestedRelease);

        //
        //  Set additional stuff for this type of link
        //

        //  charged
        ((ReleaseReleaseLink)ret_val).setCharged(isCharged);

        // managed
        ((ReleaseReleaseLink)ret_val).setManaged(isManaged);

        return ret_val;
    }

    /**
     * Uses only the flags, giving 11, 22 (managed), 33 (charged) or 66 (both); the nested release
     * does not affect the hash.
     */
    public int hashCode()
    {
        final int HASH_SEED = 11;
        int ret_val = HASH_SEED;

        if (isManaged)
        {
            ret_val *= 2;
        }

        if (isCharged)
        {
            ret_val *= 3;
        }

        return ret_val;
    }
}
