/*
 * Wraps a Component so it can sit as a child in a Release's element list. The link adds managed
 * and charged flags, where being managed always implies being charged. A hierarchical visit goes
 * through the link and is forwarded to the component, and the link's equals and hashCode are built
 * from the two flags plus the component.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.domain.algorithms.IHierarchicalVisitor;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;

public class ReleaseComponentLink implements IComposableElement, IDisplayableElement, Cloneable
{
    private Component linkedComponent;

    private boolean isManaged = false;

    /**
     * Charged by default; once the link is managed, isCharged() reports true whatever this field
     * holds.
     */
    private boolean isCharged = true;

    public ReleaseComponentLink(Component p_component)
    {
        super();
        linkedComponent = p_component;
    }

    /**
     * A managed link always reports charged. For example, with isManaged true and the field set to
     * false by setCharged(false), this still returns true.
     */
    public boolean isCharged() {
        return isManaged()?true:isCharged;
    }

    public void setCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }

    public boolean isManaged() {
        return isManaged;
    }

    public void setManaged(boolean isManaged) {
        // Managing a link also sets the stored charged flag, so after setManaged(true) and then
        // setManaged(false) the link stays charged until setCharged(false) is called.
        if (isManaged) {
            this.isCharged = true;
        }
        this.isManaged = isManaged;
    }

    public Component getLinkedComponent()
    {
        return linkedComponent;
    }

    public void setLinkedComponent(Component p_newComponent)
    {
        linkedComponent = p_newComponent;
    }
    public void  accept(IDisplayableElementVisitor p_visitor)
    {
        p_visitor.visit(this);
    }

    /**
     * The && short-circuits, so the component is visited only when visit(this) returns true;
     * otherwise the result is false.
     */
    public boolean accept(IHierarchicalVisitor p_visitor)
    {
        //
        //  Get the permission to pass
        //
        boolean pass = p_visitor.visit(this);

        //
        //  Forward the visitor to the linked component
        //
        return ( pass && linkedComponent.accept(p_visitor) );
    }

    public String toString()
    {
        StringBuffer ret_val = new StringBuffer();
        ret_val.append(" ReleaseComponentLink[").append(linkedComponent.toString());
        ret_val.append(" isManaged=").append(isManaged);
        // Prints the stored field, which can differ from isCharged() on a managed link.
        ret_val.append(" isCharged=").append(isCharged);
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
        if ( !(p_other instanceof ReleaseComponentLink) )
        {
            return false;
        }

        ReleaseComponentLink castObj = (ReleaseComponentLink) p_other;

        // Compares the stored charged field rather than isCharged(), together with the managed
        // flag and the linked component.
        return EqualsUtil.areEqual(isManaged,castObj.isManaged)&&
                EqualsUtil.areEqual(isCharged, castObj.isCharged)&&
               linkedComponent.equals(castObj.linkedComponent);
    }

    public Object clone()
    {
        Object ret_val=null;

        // The clone shares the same Component instance; only the flags are copied.
        ret_val=new ReleaseComponentLink(linkedComponent);

        //
        //  Set additional stuff for this type of link
        //

        //  managed
        ((ReleaseComponentLink)ret_val).setManaged(isManaged);

        //  charged
        ((ReleaseComponentLink)ret_val).setCharged(isCharged);

        return ret_val;
    }

    /**
     * Uses only the two flags, giving 7, 14 (managed), 21 (charged) or 42 (both); equal links have
     * equal flags, so they always hash alike.
     */
    public int hashCode()
    {
        final int HASH_SEED = 7;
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
