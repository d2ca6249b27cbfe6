package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.enums.WinRegDataType;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Domain class for Windows registry signature.
 */
public class WinRegSignature extends Signature {
    /**
     * Signature type name for windows registry signature.
     */
    static final String SIG_TYPE_NAME = "WinReg"; //$NON-NLS-1$
    
    /**
     * The key of this windows registry signature. 
     */
    private String key = null;

    /**
     * The data of this windows registry signature. 
     */
    private String data = null;
    
    /**
     * The type of this windows registry signature. 
     */
    private WinRegDataType type = null;


    /**
     * Default constructor. 
     */
    public WinRegSignature() {
        this(null, null, null, null);
    }

    /**
     * Public constructor.
     * 
     * @param regKey registered key
     * @param regData registered data
     * @param regType registered data type
     * @param platform the target platform
     */
    public WinRegSignature(String regKey, String regData, 
            WinRegDataType regType, Platform platform) {
        this(null, null, regKey, regData, regType, platform);
    }

    
    /**
     * Complete constructor. 
     * 
     * @param oid local object identifier
     * @param externalOid external object identifier
     * @param regKey registered key
     * @param regData registered data
     * @param regType registered data type
     * @param platform the target platform
     */
    protected WinRegSignature(Long oid, String externalOid, 
            String regKey, String regData, 
            WinRegDataType regType, Platform platform) {
        super(oid, externalOid, platform);
        key = regKey;
        // Empty data is stored as null, so "" and null give the same equals result and the same
        // natural key.
        data = (regData == null || regData.length() == 0) ? null : regData;
        type = regType;
        
        // Every registry signature is recognition-scoped; this class has no way to change it.
        scope = SignatureScopeType.RECOGNITION;
    }
    
    
    /**
     * Gets the data attribute.
     * 
     * @return string with the data attribute.
     */
    public String getData() {
        return data;
    }
    
    /**
     * Sets the data attribute.
     * 
     * @param regData string with the data attribute value.
     */
    public void setData(String regData) {
        // Same empty-to-null rule as the constructor, so a value set here matches a value passed
        // at construction.
        this.data = (regData == null || regData.length() == 0) ? null : regData;
    }

    /**
     * Gets the registry key attribute.
     * 
     * @return key attribute value.
     */    
    public String getKey() {
        return key;
    }
    
    /**
     * Sets the registry key attribute.
     * 
     * @param regKey string with the registry key attribute value.
     */
    public void setKey(String regKey) {
        this.key = regKey;
    }

    /**
     * Gets the data type attribute.
     * 
     * @return data type attribute value
     */    
    public WinRegDataType getType() {
        return type;
    }
    
    /**
     * Sets the data type attribute.
     * 
     * @param regType data type attribute value
     */
    public void setType(WinRegDataType regType) {
        this.type = regType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SignatureNaturalKey getNaturalKey() {
        // Requires a target platform, so an instance from the default constructor needs one set
        // first. The data type is not part of the key, so signatures that differ only in type
        // share a natural key.
        return new SignatureNaturalKey(key, new Long(0L), data, getTargetPlatform().getName());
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
        if (!(other instanceof WinRegSignature)) {
            return false;
        }        
        WinRegSignature o = (WinRegSignature)other;
        
        // The key, data and type are compared before the inherited state is checked.
        return (
                       (EqualsUtil.areEqual(this.key, o.key))
                    && (EqualsUtil.areEqual(this.data, o.data))
                    && (EqualsUtil.areEqual(this.type, o.type))
                    && (super.equals(other))
                );      
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Every instance hashes to the same value, which stays consistent with equals whatever
        // fields it compares. If the hash is ever built from fields, use only fields that equals
        // also compares.
        int result = 23;
        
        // Contribution from the type identifier
        final int fUUID = 3048043;
        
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
            .append(" WinReg[") //$NON-NLS-1$
            .append(super.toString())
            .append(" key=\"").append(key).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" data=\"").append(data).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" type=\"").append(type).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" ]"); //$NON-NLS-1$
        
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        Object newObject = null;
        
        // Goes through the complete constructor, so the empty-data rule and the recognition scope
        // are applied again.
        Signature sig = new WinRegSignature(this.localOID, this.externalOID, this.key,
               this.data, this.type, this.targetPlatform);
        
        // Copies the inherited attributes that the constructor does not take.
        sig.setDeleted(this.isDeleted);
        sig.setIbmSource(this.isIbmSource);
        sig.setDescription(this.description);
        sig.setVersion(this.version);
        
        newObject = sig;
        
        return newObject;
    }
}
