/*
 * Models a release as the composite node of the catalog hierarchy. It keeps an ordered list of
 * composable children, such as links to components or to nested releases, and carries a version
 * string, status, flags, license type and PIDs. accept(IHierarchicalVisitor) calls visitEnter,
 * then walks the children only if descent is allowed, and always finishes with visitLeave. A
 * package-private back-reference to one Version is written from both Release and Version. clone
 * copies every child through the child's own clone, but leaves the copy unlinked from any version.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.domain.algorithms.IHierarchicalVisitor;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Release extends AbstractElement implements IComposableElement, Cloneable
{
    public static final short STATUS_ACTIVE = 1;
    public static final short STATUS_REPLACED = 2;

    private String versionValue=null;
    private short status;
    private boolean isPVU = false;
    private boolean isSubCap = false;
    private Short licenseType;
    private Map<String, PID> pids;

    /**
     * Package-private so that Version.setRelease and Version.unlinkRelease can keep both ends of
     * the link in step.
     */
    Version version=null;

    /**
     * Raw list whose items are cast to IComposableElement when read. Insertion order is the order
     * used by toString and by the hierarchical walk.
     */
    private List elements;

    public Release()
    {
        super();
        status = STATUS_ACTIVE;
        elements= new ArrayList();
        pids = new LinkedHashMap<String, PID>();
        
        if(version!=null)
        {
            setName(version.getName());
            setDescription(version.getDescription());
            setVendor(version.getVendor());
        }
    }

    public Release(String p_externalID,String p_name,String p_versionValue,Vendor p_vendor)
    {
        this(null, p_externalID, p_name, p_versionValue, p_vendor);
    }

    /**
     * Both full constructors start with STATUS_ACTIVE, an empty child list and an empty PID map.
     */
    public Release(Long p_localID,String p_externalID,String p_name,String p_versionValue,Vendor p_vendor)
    {
        super(p_localID, p_externalID, p_name,p_vendor);
        versionValue = p_versionValue;
        status = STATUS_ACTIVE;
        elements= new ArrayList();
        pids = new LinkedHashMap<String, PID>();
    }

    public String getVersionValue()
    {
        return versionValue;
    }

    public void setVersionValue(String p_versionValue)
    {
        versionValue = p_versionValue;
    }

    public Version getVersion()
    {
        return version;
    }

    /**
     * Sets the version's back-reference to this release. Unlike unlinkVersion, passing null clears
     * only this side and leaves the previous version's release field untouched.
     */
    public void setVersion(Version p_version)
    {
        version=p_version;
        if(version!=null){
            version.release=this;
        }
    }

    public void unlinkVersion()
    {
        if(version!=null)
            version.release=null;
        version=null;
    }

    public List getElements()
    {
        return elements;
    }

    /**
     * Stores the given list by reference, so later addElement and removeElement calls change the
     * caller's list.
     */
    public void setElements(List p_elements)
    {
        elements = p_elements;
    }

    /**
     * Ignores null and the release itself but not duplicates, so the same link can be added twice.
     * Returns this so calls can be chained.
     */
    public Release addElement(IComposableElement p_element)
    {
        if( (p_element!=null) && (p_element!=this) )
            elements.add(p_element);
        return this;
    }

    /**
     * List.remove(Object) removes only the first element that equals the argument. Matching uses
     * the element's equals, so an equal but different link instance also removes the stored one.
     */
    public Release removeElement(IComposableElement p_element)
    {
        if( (p_element!=null) && elements.contains(p_element) )
            elements.remove(p_element);
        return this;
    }

    /**
     * Returns the stored instance that equals the argument, which may be a different object from
     * the argument, or null if there is none.
     */
    public IComposableElement getElement(IComposableElement p_element)
    {
        IComposableElement ret_val=null;

        if( (p_element!=null) && elements.contains(p_element) )
            ret_val=(IComposableElement)elements.get(elements.indexOf(p_element));
        return ret_val;
    }

    public void  accept(IDisplayableElementVisitor p_visitor)
    {
        p_visitor.visit(this);
    }

    public short getStatus()
    {
        return status;
    }

    public void setStatus(short p_status)
    {
        status = p_status;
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
        if ( !(p_other instanceof Release) )
        {
            return false;
        }

        Release castObj = (Release) p_other;

        // Compares the version string, child list, status, flags, license type and inherited
        // fields; the PIDs and the linked version are not part of equality.
        return EqualsUtil.areEqual(versionValue,castObj.versionValue)&&
               EqualsUtil.areEquals(elements,castObj.elements)&&
               EqualsUtil.areEqual(status,castObj.status)&&
               EqualsUtil.areEqual(isPVU, castObj.isPVU)&&
               EqualsUtil.areEqual(isSubCap, castObj.isSubCap)&&
               EqualsUtil.areEqual(licenseType, castObj.licenseType)&&
               super.equals(p_other);
    }

    public String toString()
    {
        StringBuffer ret_val = new StringBuffer();
        ret_val.append(" Release[").append(super.toString());

        ret_val.append(" versionValue=\"");

        ret_val.append(versionValue);

        ret_val.append("\"");

        ret_val.append(" elements={");

        // Child strings are appended without a separator; the link types here begin their own
        // toString output with a space.
        Iterator iter = elements.iterator();
        while (iter.hasNext())
        {
            ret_val.append(iter.next().toString());
        }

        ret_val.append(" }");

        ret_val.append("]");

        return ret_val.toString();
    }

    /**
     * If visitEnter returns false the children are skipped, but visitLeave is still called. The
     * children's own return values are ignored, and the result is whatever visitLeave returns.
     */
    public boolean accept(IHierarchicalVisitor p_visitor)
    {
        //
        //  If descending then descend
        //
        if( p_visitor.visitEnter(this) )
        {
            //
            //  Iterate and accept the elements
            //
            Iterator iter = elements.iterator();
            while (iter.hasNext())
            {
                ((IComposableElement)iter.next()).accept(p_visitor);
            }
        }

        //
        //  Get the permission to pass
        //
        return p_visitor.visitLeave(this);
    }

    @Override
    public Object clone() {
        Release retCopy = null;
        IComposableElement reCompCopy;

        // copy the Release part (including Vendor) of the object
        retCopy = new Release(localOID,  // based on PersistentObject having same Guid
                        externalOID,    // based on PersistentObject having same external ID
                        name,           // based on PersistentObject having the same name
                        versionValue,   // based on Release having the same value
                        (Vendor)vendor.clone()); // based on Product having the same Guid

        Iterator iterComponents = elements.iterator();

        while (iterComponents.hasNext()) {
            reCompCopy = ((IComposableElement)iterComponents.next());
            retCopy.addElement((IComposableElement)reCompCopy.clone());
        }

        // set PersistentObject props
        retCopy.setDeleted(isDeleted);          // based on PersistentObject same deletion status
        retCopy.setDescription(description);    // based on PersistentObject having the same description

        // set IDisplayElement props
        retCopy.setStatus(status);              // based on IDisplayElement having the same status
        retCopy.setIBM(isIBM);                  // based on IDisplayElement having the same ibmStatus
        retCopy.setPVU(isPVU);
        retCopy.setSubCap(isSubCap);
        retCopy.setLicenseType(licenseType);
        // Copies the map entries only, so the original and the copy share the same PID objects.
        retCopy.getPids().putAll(pids);
        return retCopy;
    }

    public boolean isPVU() {
        return isPVU;
    }

    public void setPVU(boolean isPVU) {
        this.isPVU = isPVU;
    }

    public boolean isSubCap() {
        return isSubCap;
    }

    public void setSubCap(boolean isSubCap) {
        this.isSubCap = isSubCap;
    }

    public Short getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(Short licenseType) {
        this.licenseType = licenseType;
    }

    public Map<String, PID> getPids() {
        return pids;
    }
}
