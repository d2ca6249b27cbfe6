/*
 * Carries twelve request parameters as an immutable, serializable value: the constructor assigns
 * every final field once, and the getters hand the stored references back unchanged. Ids are Long,
 * flags are Boolean, and names and guids are String. Any of them may be null because nothing
 * checks them. equals and hashCode both cover all twelve fields with the same null rule, so two
 * beans built from equal arguments compare equal and hash alike, which lets them serve as map or
 * set keys. toString prints the same fields for logging.
 */
package com.ibm.license.mgmt.srvfrontend.rest.beans;

import java.io.Serializable;

public class RequestParametersBean implements Serializable {

    /**
     * Fixed explicitly so the serial form's identity does not rest on a compiler-computed value;
     * adding, removing or retyping fields changes what is serialized.
     */
    private static final long serialVersionUID = 3617457581144238832L;
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. " //$NON-NLS-1$
            + "All rights reserved."; //$NON-NLS-1$

    /**
     * Every field is final and set only in the constructor, so an instance never changes after
     * creation. The boxed types allow null, which equals, hashCode and toString all handle without
     * throwing.
     */
    private final Long componentId;
    private final Long productId;
    private final Boolean confirmed;
    private final Boolean complexComponent;
    private final String componentName;
    private final String productName;
    private final String productGuid;
    private final String componentGuid;
    private final Long scanGroupId;
    private final String scanGroupName;
    private final String componentVendorName;
    private final String productVendorName;

    /**
     * Stores each argument as given, with no null checks or copying. Several neighbouring
     * parameters share a type, such as productGuid and componentGuid or the Long ids, so swapping
     * two at a call site still compiles and only shows up as wrong data.
     */
    public RequestParametersBean(Long componentId, Long productId, Boolean confirmed,
            Boolean complexComponent, String componentName, String productName, String productGuid,
            String componentGuid, Long scanGroupId, String scanGroupName, String componentVendorName,
            String productVendorName) {

        this.componentId = componentId;
        this.productId = productId;
        this.confirmed = confirmed;
        this.complexComponent = complexComponent;
        this.componentName = componentName;
        this.productName = productName;
        this.productGuid = productGuid;
        this.componentGuid = componentGuid;
        this.scanGroupId = scanGroupId;
        this.scanGroupName = scanGroupName;
        this.componentVendorName = componentVendorName;
        this.productVendorName = productVendorName;
    }

    /**
     * @return the componentId
     */
    public Long getComponentId() {
        // Returns the stored reference itself; Long, Boolean and String values are immutable, so a
        // caller cannot alter this bean through what the getters return.
        return componentId;
    }

    /**
     * @return the productId
     */
    public Long getProductId() {
        return productId;
    }

    /**
     * @return the confirmed
     */
    public Boolean getConfirmed() {
        return confirmed;
    }

    /**
     * @return the complexComponent
     */
    public Boolean getComplexComponent() {
        return complexComponent;
    }

    /**
     * @return the componentName
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * @return the productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @return the productGuid
     */
    public String getProductGuid() {
        return productGuid;
    }

    /**
     * @return the componentGuid
     */
    public String getComponentGuid() {
        return componentGuid;
    }

    /**
     * @return the scanGroupId
     */
    public Long getScanGroupId() {
        return scanGroupId;
    }

    /**
     * @return the scanGroupName
     */
    public String getScanGroupName() {
        return scanGroupName;
    }

    /**
     * @return the componentVendorName
     */
    public String getComponentVendorName() {
        return componentVendorName;
    }

    /**
     * @return the productVendorName
     */
    public String getProductVendorName() {
        return productVendorName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Folds the fields in a fixed order with the usual multiply-by-31 scheme, and a null field
        // adds 0. Example: with only complexComponent set to Boolean.TRUE (hash 1231), the first
        // step gives 31*1+1231 = 1262, and each further null field then multiplies by 31, letting
        // int overflow wrap silently. Any field added to the class must join both this method and
        // equals, or equal beans could hash differently.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((complexComponent == null) ? 0 : complexComponent.hashCode());
        result = prime * result + ((componentGuid == null) ? 0 : componentGuid.hashCode());
        result = prime * result + ((componentId == null) ? 0 : componentId.hashCode());
        result = prime * result + ((componentName == null) ? 0 : componentName.hashCode());
        result = prime * result + ((componentVendorName == null) ? 0 : componentVendorName.hashCode());
        result = prime * result + ((confirmed == null) ? 0 : confirmed.hashCode());
        result = prime * result + ((productGuid == null) ? 0 : productGuid.hashCode());
        result = prime * result + ((productId == null) ? 0 : productId.hashCode());
        result = prime * result + ((productName == null) ? 0 : productName.hashCode());
        result = prime * result + ((productVendorName == null) ? 0 : productVendorName.hashCode());
        result = prime * result + ((scanGroupId == null) ? 0 : scanGroupId.hashCode());
        result = prime * result + ((scanGroupName == null) ? 0 : scanGroupName.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // The identity check skips the field comparisons. The getClass test demands the exact same
        // runtime class, so a subclass instance is never equal to a plain RequestParametersBean,
        // which keeps the relation symmetric.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RequestParametersBean other = (RequestParametersBean) obj;
        // Each field follows the same null-safe pattern: two nulls count as equal, and one null
        // against a value is unequal. Otherwise the value's own equals decides, so Long ids
        // compare by number rather than by identity. The first mismatch returns false.
        if (complexComponent == null) {
            if (other.complexComponent != null)
                return false;
        } else if (!complexComponent.equals(other.complexComponent))
            return false;
        if (componentGuid == null) {
            if (other.componentGuid != null)
                return false;
        } else if (!componentGuid.equals(other.componentGuid))
            return false;
        if (componentId == null) {
            if (other.componentId != null)
                return false;
        } else if (!componentId.equals(other.componentId))
            return false;
        if (componentName == null) {
            if (other.componentName != null)
                return false;
        } else if (!componentName.equals(other.componentName))
            return false;
        if (componentVendorName == null) {
            if (other.componentVendorName != null)
                return false;
        } else if (!componentVendorName.equals(other.componentVendorName))
            return false;
        if (confirmed == null) {
            if (other.confirmed != null)
                return false;
        } else if (!confirmed.equals(other.confirmed))
            return false;
        if (productGuid == null) {
            if (other.productGuid != null)
                return false;
        } else if (!productGuid.equals(other.productGuid))
            return false;
        if (productId == null) {
            if (other.productId != null)
                return false;
        } else if (!productId.equals(other.productId))
            return false;
        if (productName == null) {
            if (other.productName != null)
                return false;
        } else if (!productName.equals(other.productName))
            return false;
        if (productVendorName == null) {
            if (other.productVendorName != null)
                return false;
        } else if (!productVendorName.equals(other.productVendorName))
            return false;
        if (scanGroupId == null) {
            if (other.scanGroupId != null)
                return false;
        } else if (!scanGroupId.equals(other.scanGroupId))
            return false;
        if (scanGroupName == null) {
            if (other.scanGroupName != null)
                return false;
        } else if (!scanGroupName.equals(other.scanGroupName))
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists the fields in constructor order rather than the order hashCode uses. StringBuilder
        // writes a null field as the text null, so the output never throws on missing values.
        StringBuilder builder = new StringBuilder();
        builder.append("RequestParametersBean [componentId="); //$NON-NLS-1$
        builder.append(componentId);
        builder.append(", productId="); //$NON-NLS-1$
        builder.append(productId);
        builder.append(", confirmed="); //$NON-NLS-1$
        builder.append(confirmed);
        builder.append(", complexComponent="); //$NON-NLS-1$
        builder.append(complexComponent);
        builder.append(", componentName="); //$NON-NLS-1$
        builder.append(componentName);
        builder.append(", productName="); //$NON-NLS-1$
        builder.append(productName);
        builder.append(", productGuid="); //$NON-NLS-1$
        builder.append(productGuid);
        builder.append(", componentGuid="); //$NON-NLS-1$
        builder.append(componentGuid);
        builder.append(", scanGroupId="); //$NON-NLS-1$
        builder.append(scanGroupId);
        builder.append(", scanGroupName="); //$NON-NLS-1$
        builder.append(scanGroupName);
        builder.append(", componentVendorName="); //$NON-NLS-1$
        builder.append(componentVendorName);
        builder.append(", productVendorName="); //$NON-NLS-1$
        builder.append(productVendorName);
        builder.append("]"); //$NON-NLS-1$
        return builder.toString();
    }

}
