/*
 * Models the middle element of the Product to Version to Release chain. Each end holds a
 * package-private back-reference, so the link and unlink methods on either class keep both sides
 * pointing at each other. A version carries its own version string, status, flags, license type
 * and PID map; Product.setVersion later drains that map into the product. equals includes the
 * linked release but not the product, and clone copies the release chain but leaves the product
 * unset.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class Version extends AbstractElement implements Cloneable
{
    /**
     * Both full constructors and the no-arg constructor start a version at STATUS_ACTIVE.
     */
    public static final short STATUS_ACTIVE = 1;
    public static final short STATUS_REPLACED = 2;

    private String versionValue;
    private short status;
    private boolean isPVU = false;
    private boolean isSubCap = false;
    private Short licenseType;
    private Map<String, PID> pids;

    /**
     * Package-private so that Release.setVersion, Release.unlinkVersion, Product.setVersion and
     * Product.unlinkVersion can write these links directly.
     */
    Release release=null;
    Product product=null;

    public Version()
    {
    	super();
    	status = STATUS_ACTIVE;
    	pids = new LinkedHashMap<String, PID>();
    }

    public Version(String p_externalID,String p_name,String p_versionValue,Vendor p_vendor)
    {
        this(null, p_externalID, p_name, p_versionValue, p_vendor);
    }

    public Version(Long p_localID,String p_externalID,String p_name,String p_versionValue,Vendor p_vendor)
    {
        super(p_localID, p_externalID, p_name,p_vendor);
        versionValue = p_versionValue;
        status = STATUS_ACTIVE;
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

    public Release getRelease()
    {
        return release;
    }

    /**
     * Passing null goes to unlinkRelease, which also clears the old release's back-reference.
     */
    public void setRelease(Release p_release)
    {
        if( p_release!=null )
        {
            release=p_release;
            release.version=this;
        }
        else
            unlinkRelease();
    }

    public Product getProduct()
    {
        return product;
    }

    /**
     * Unlike Product.setVersion, linking from this side does not move PIDs into the product. A
     * null argument clears only this side and leaves the old product's version field set.
     */
    public void setProduct(Product p_product)
    {
        product = p_product;
        if(product!=null)
            product.version=this;

    }

    /**
     * Clears both ends of the link, so the product's hasVersion() returns false afterwards.
     */
    public void unlinkProduct()
    {
        if(product!=null)
            product.version=null;
        product=null;
    }

    public void unlinkRelease()
    {
        if(release!=null)
            release.version=null;
        release=null;
    }

    /**
     * Product.isComplete relies on this, so a version without a release makes its product
     * incomplete.
     */
    public boolean hasRelease()
    {
        return (release!=null);
    }

    public short getStatus()
    {
        return status;
    }

    public void setStatus(short p_status)
    {
        status = p_status;
    }

    public void  accept(IDisplayableElementVisitor p_visitor)
    {
        p_visitor.visit(this);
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
        if ( !(p_other instanceof Version) )
        {
            return false;
        }

        Version castObj = (Version) p_other;

        // Compares the linked release through EqualsUtil, but not the product; PIDs are compared
        // by key only.
        return EqualsUtil.areEqual(versionValue,castObj.versionValue)&&
               EqualsUtil.areEqual(release,castObj.release)&&
               EqualsUtil.areEqual(status,castObj.status)&&
               EqualsUtil.areEqual(isPVU, castObj.isPVU)&&
               EqualsUtil.areEqual(isSubCap, castObj.isSubCap)&&
               EqualsUtil.areEqual(licenseType, castObj.licenseType)&&
               EqualsUtil.areEquals(pids.keySet(), castObj.pids.keySet())&&
               super.equals(p_other);
    }

    public String toString()
    {
        StringBuffer ret_val = new StringBuffer();
        ret_val.append(" Version[").append(super.toString());

        ret_val.append(" versionValue=\"");

        ret_val.append(versionValue).append("\"");
        // Embeds the release's full toString, including its child list, or null when no release is
        // linked.
        ret_val.append(" release={" + release + "}");

        ret_val.append(" ]");

        return ret_val.toString();
    }

    @Override
    public Object clone() {
        Version retCopy = null;

        // copy the Version part (including Vendor) of the object
        retCopy = new Version(localOID, // based on PersistentObject having same Guid
                        externalOID,    // based on PersistentObject having same external ID
                        name,           // based on PersistentObject having the same name
                        versionValue,   // based on Version having the same value
                        (Vendor)vendor.clone());   // based on Product having the same Guid
        
        if (release!=null) {
            retCopy.setRelease((Release)release.clone());
        }

        // set PersistentObject props
        retCopy.setDeleted(isDeleted);          // based on PersistentObject same deletion status
        retCopy.setDescription(description);    // based on PersistentObject having the same description

        // set IDisplayElement props
        retCopy.setIBM(isIBM);                  // based on IDisplayElement having the same ibmStatus
        retCopy.setStatus(status);              // based on IDisplayElement having the same status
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
