/*
 * Models a catalog product that can own one Version, which can in turn own a Release, and gathers
 * the PID maps along that chain into its own map. setVersion links both directions, then moves the
 * PIDs of the version and of its release into the product and empties their maps; unlinkVersion
 * breaks the link and isComplete checks that the whole chain is present. clone rebuilds the chain
 * from copies, then adds the product's own PIDs. equals compares the version, status, flags,
 * license type, PID keys and the inherited element fields.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Product extends AbstractElement implements Cloneable
{
    /**
     * Both constructors start a product at STATUS_ACTIVE; setStatus can change it to any short
     * value.
     */
    public static final short STATUS_ACTIVE = 1;
    public static final short STATUS_REPLACED = 2;

    /**
     * Package-private so that Version.setProduct and Version.unlinkProduct can write the
     * back-reference directly.
     */
    Version version=null;
    private short status;
    private boolean isPVU = false;
    private boolean isSubCap = false;
    private Short licenseType;
    /**
     * LinkedHashMap keeps insertion order, so PIDs taken from the version come before those taken
     * from its release.
     */
    private Map<String, PID> pids;

    public Product()
    {
        super();
        status = STATUS_ACTIVE;
        pids = new LinkedHashMap<String, PID>();
    }

    public Product(String p_externalID,String p_name,Vendor p_vendor)
    {
        this(null, p_externalID, p_name, p_vendor);
    }

    public Product(Long p_localID,String p_externalID,String p_name,Vendor p_vendor)
    {
        super(p_localID, p_externalID, p_name,p_vendor);
        status = STATUS_ACTIVE;
        pids = new LinkedHashMap<String, PID>();
    }

    public Version getVersion()
    {
        return version;
    }

    public void setVersion(Version p_version)
    {
        // A null argument unlinks instead of linking, so setVersion(null) and unlinkVersion() do
        // the same thing.
        if (p_version != null)
        {
            version = p_version;
            // Sets the version's back-reference so that Version.getProduct returns this product
            // after the call.
            version.product=this;
            Iterator<String> iterProdPIDs = version.getPids().keySet().iterator();
            while (iterProdPIDs.hasNext()) {
                String pid = iterProdPIDs.next();
                pids.put(pid, version.getPids().get(pid));
            }
            // The version keeps none of its PIDs after the move, so calling setVersion again with
            // the same version adds nothing further.
            version.getPids().clear();
            Release relevantRelease = version.getRelease();
            // When there is no release, only the version's PIDs move and the method ends here.
            if (relevantRelease == null){
                return;
            }
            Iterator<String> iterReleasePIDs = relevantRelease.getPids().keySet().iterator();
            while (iterReleasePIDs.hasNext()) {
                String pid = iterReleasePIDs.next();
                // If the release has a key the version already supplied, put replaces the value
                // but keeps the key's first position. For example, version {A, B} and release {B,
                // C} give the product A, B, C, with B mapped to the release's PID.
                pids.put(pid, relevantRelease.getPids().get(pid));
            }
            relevantRelease.getPids().clear();
        }
        else
            unlinkVersion();
    }

    public void unlinkVersion()
    {
        if(version!=null)
            version.product=null;
        version=null;
    }

    /**
     * Returns true only when a version is linked and that version has a release; a missing version
     * gives false.
     */
    public boolean isComplete()
    {
        if( hasVersion() ) {
            return getVersion().hasRelease();
        }
        return false;
    }

    public boolean hasVersion()
    {
        return ( version!=null );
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
        if ( !(p_other instanceof Product) )
        {
            return false;
        }

        Product castObj = (Product) p_other;

        // Only the PID keys are compared, not the PID values, and the version is compared through
        // EqualsUtil.
        return EqualsUtil.areEqual(version,castObj.version)&&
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
        ret_val.append(" Product[").append(super.toString());

        ret_val.append(" version={");

        ret_val.append(version);

        ret_val.append("}");

        ret_val.append(" ]");

        return ret_val.toString();
    }
    @Override
    public Object clone() {
        Product retVal = null;

        // copy the Product part (including Vendor) of the object
        retVal = new Product(localOID,  // based on PersistentObject having same Guid
                        externalOID,    // based on PersistentObject having same external ID
                        name,           // based on PersistentObject having the same name
                        (Vendor)vendor.clone());   // based on PersistentObject having the same Guid
        if (version!=null) {
            retVal.setVersion((Version)version.clone());
        }

        // set PersistentObject props
        retVal.setDeleted(isDeleted);           // based on PersistentObject same deletion status
        retVal.setDescription(description);     // based on PersistentObject having the same description

        // set IDisplayElement props
        retVal.setStatus(status);               // based on IDisplayElement having the same status
        retVal.setIBM(isIBM);                   // based on IDisplayElement having same ibmStatus
        retVal.setPVU(isPVU);
        retVal.setSubCap(isSubCap);
        retVal.setLicenseType(licenseType);
        // putAll copies the map entries but not the PID objects, so the original and the copy
        // share the same PID instances.
        retVal.getPids().putAll(pids);

        return retVal;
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

    /**
     * Returns the live map, so any change a caller makes alters this product's PIDs directly.
     */
    public Map<String, PID> getPids() {
        return pids;
    }
}
