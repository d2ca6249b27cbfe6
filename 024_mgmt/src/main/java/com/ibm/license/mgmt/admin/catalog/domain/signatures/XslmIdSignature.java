package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Domain class for XSLM ID signature.
 */
public class XslmIdSignature extends Signature {
    /** Default separator for the XSLM id signature attributes. */
    public static final String DEFAULT_SEPARATOR = "."; //$NON-NLS-1$
    
    /** The publisher ID. */
    private String publisherID = null;
    
    /** The product ID. */
    private String productID = null;
    
    /** The version ID. */
    private String versionID = null;
    
    /** The feature ID. */
    private String featureID = null;
    
    /**
     * Empty constructor.
     */
    public XslmIdSignature() {
        // Only the scope is set, and the IDs stay null without validation. Only this constructor
        // can leave publisher, product or feature null.
        scope = SignatureScopeType.MONITORING;
    }

    /**
     * Public constructor.
     * 
     * @param publisherID publisher ID
     * @param productID product ID
     * @param versionID version ID
     * @param featureID feature ID
     * @param platform target platform
     */
    public XslmIdSignature(String publisherID, String productID,
            String versionID, String featureID, Platform platform) {
        this(null, null, publisherID, productID, versionID, featureID, platform);
    }
    
    /**
     * Complete constructor.
     * 
     * @param oid local object identifier
     * @param externalOid external object identifier
     * @param publisherID publisher ID
     * @param productID product ID
     * @param versionID version ID
     * @param featureID feature ID
     * @param platform target platform
     */    
    protected XslmIdSignature(Long oid, String externalOid, String publisherID, String productID,
            String versionID, String featureID, Platform platform) {
        super(oid, externalOid, platform);
        
        // Each setter validates its value and throws IllegalArgumentException on a bad one. A null
        // publisher, product or feature ID fails in checkHexString with NullPointerException;
        // versionID alone accepts null.
        setPublisherID(publisherID);
        setProductID(productID);
        setVersionID(versionID);
        setFeatureID(featureID);
        
        scope = SignatureScopeType.MONITORING;
    }


    /**
     * @return Returns the featureID.
     */
    public String getFeatureID() {
        return featureID;
    }

    /**
     * @param featureID The featureID to set.
     */
    public void setFeatureID(String featureID) {
        // Eight bytes means exactly 16 hex characters, for example "0123456789ABCDEF".
        if (checkHexString(featureID, 8)) {
            this.featureID = featureID;
        } else {
            throw new IllegalArgumentException("'"+featureID+"' is not a valid FeatureID; "+
            "an eight bytes hexadecimal string is expected.");
        }
    }

    /**
     * @return Returns the productID.
     */
    public String getProductID() {
        return productID;
    }

    /**
     * @param productID The productID to set.
     */
    public void setProductID(String productID) {
        if (checkHexString(productID, 8)) {
            this.productID = productID;
        } else {
            throw new IllegalArgumentException("'"+productID+"' is not a valid ProductID; "+
            "an eight bytes hexadecimal string is expected.");
        }
    }
    /**
     * @return Returns the publisherID.
     */
    public String getPublisherID() {
        return publisherID;
    }

    /**
     * @param publisherID The publisherID to set.
     */
    public void setPublisherID(String publisherID) {
        // Sixteen bytes means exactly 32 hex characters.
        if (checkHexString(publisherID, 16)) {
            this.publisherID = publisherID;
        } else {
            throw new IllegalArgumentException("'"+publisherID+"' is not a valid PublisherID; "+
            "an sixteen bytes hexadecimal string is expected.");
        }
    }
    
    /**
     * @return Returns the versionID.
     */
    public String getVersionID() {
        return versionID;
    }
    
    /**
     * @param versionID The versionID to set.
     */
    public void setVersionID(String versionID) {
        // Null is checked first, so a missing version is allowed and never reaches the length
        // check.
        if (versionID == null || checkHexString(versionID, 8)) {
            this.versionID = versionID;
        } else {
            throw new IllegalArgumentException("'"+versionID+"' is not a valid VersionID; "+
            "an eight bytes hexadecimal string is expected.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SignatureNaturalKey getNaturalKey() {
        StringBuffer buffer = new StringBuffer();
        // The IDs are joined with "." in this order. A null versionID is appended as the text
        // "null". With all IDs set the key is 32+1+16+1+16+1+16 = 83 characters.
        buffer.append(publisherID).append(DEFAULT_SEPARATOR)
              .append(productID).append(DEFAULT_SEPARATOR)
              .append(versionID).append(DEFAULT_SEPARATOR)
              .append(featureID);
        // XSLM signatures put no data in the natural key, only the joined IDs. A target platform
        // is required.
        return new SignatureNaturalKey(buffer.toString(), new Long(0L), null, getTargetPlatform().getName());
    }
    
    /**
     * Checks if the provided string has the expected length and if it matches an hexadecimal string
     * 
     * @param value the string to be checked
     * @param bytes the length in bytes, hence that the string in hex string shall have twice bytes
     * @return <code>true</code>if the string is valid, <code>false</code> otherwise
     */
    private boolean checkHexString(String value, int bytes) {
        // A hex string holds two characters per byte, so 8 bytes needs length 16. Checking the
        // length first keeps a wrong-length value from reaching the regex.
        if (value.length() != bytes * 2) {
            return false;
        }       
    
        // Upper and lower case both pass, and no case is normalized. "ab…" and "AB…" are therefore
        // different IDs in equals and in the natural key.
        return value.matches("[0-9a-fA-F]*"); //$NON-NLS-1$   
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(IDisplayableElementVisitor browser) {
        browser.visit(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (!(other instanceof XslmIdSignature)) {
            return false;
        }        
        XslmIdSignature o = (XslmIdSignature)other;
        return ((EqualsUtil.areEqual(this.publisherID, o.publisherID))
                && (EqualsUtil.areEqual(this.productID, o.productID))
                && (EqualsUtil.areEqual(this.versionID, o.versionID))
                && (EqualsUtil.areEqual(this.featureID, o.featureID))
                && (super.equals(other)));      
    }
     
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash is constant for all instances and differs from the constant used by other
        // signature types.
        int result = 23;
        
        // Contribution from the type identifier
        final int fUUID = 3048047;
        
        result = HashCodeUtil.hash(result, fUUID);
        
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer
            .append(" XslmId[") //$NON-NLS-1$
            .append(super.toString())
            .append(" publisherID=\"").append(publisherID).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" productID=\"").append(productID).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" versionID=\"").append(versionID).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" featureID=\"").append(featureID).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" ]"); //$NON-NLS-1$
        
        return buffer.toString();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        Object newObject = null;
        
        // Re-validates every ID through the setters, so the source must have its publisher,
        // product and feature IDs set. The scope is reset to monitoring.
        Signature sig = new XslmIdSignature(this.localOID, this.externalOID, this.publisherID,
                this.productID, this.versionID, this.featureID, this.targetPlatform);
        
        sig.setDeleted(this.isDeleted);
        sig.setIbmSource(this.isIbmSource);
        sig.setDescription(this.description);
        sig.setVersion(this.version);
        
        newObject = sig;
        
        return newObject;
    }    
}
