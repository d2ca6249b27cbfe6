/*
 * A mutable bean describing one product choice. It is filled through its setters and turned into a
 * field map for JSON by toJsonReadyMap, which builds on helpers inherited from AbstractJsonBean.
 * Numeric and boolean fields start at 0 or false, while the name, version, rules map and guid stay
 * null until set. The map writes productId under both id and productId and joins name and version
 * into one display name. It also passes the rules map through a static helper together with the
 * caller's resource bundle.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;

import java.util.Map;
import java.util.ResourceBundle;

public class BundlingOptionBean extends AbstractJsonBean {
    private long productInventoryId;
    private long productId;
    private String productName;
    private String productVersion;
    private short branchType;
    /**
     * Named isSelected, but exposed through isSelected() and setSelected(), so bean introspection
     * sees the property as selected; the same holds for isShared.
     */
    private boolean isSelected;
    private boolean isShared;
    private short confidenceLevel;

    private short minConfidenceLevel;
    private short maxConfidenceLevel;

    /**
     * Held by reference: the setter stores the caller's map and the getter returns that same map,
     * so changes made through either side show up here.
     */
    private Map<String, String> appliedRules;
    
    private String guid;

    public long getProductInventoryId() {
        return productInventoryId;
    }

    public void setProductInventoryId(long productInventoryId) {
        this.productInventoryId = productInventoryId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public short getBranchType() {
        return branchType;
    }

    public void setBranchType(short branchType) {
        this.branchType = branchType;
    }

    public short getConfidenceLevel() {
        return confidenceLevel;
    }

    public void setConfidenceLevel(short confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    public Map<String, String> getAppliedRules() {
        return appliedRules;
    }

    public void setAppliedRules(Map<String, String> appliedRules) {
        this.appliedRules = appliedRules;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public short getMinConfidenceLevel() {
        return minConfidenceLevel;
    }

    public void setMinConfidenceLevel(short minConfidenceLevel) {
        this.minConfidenceLevel = minConfidenceLevel;
    }

    public short getMaxConfidenceLevel() {
        return maxConfidenceLevel;
    }

    public void setMaxConfidenceLevel(short maxConfidenceLevel) {
        this.maxConfidenceLevel = maxConfidenceLevel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    /**
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid the guid to set
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public Map<String, JsonField> toJsonReadyMap(ResourceBundle bundle) {
        Map<String, JsonField> map = createEmptyJsonReadyMap();
        // The JSON id is the product id, not productInventoryId, so two options for the same
        // product carry the same id value.
        putJsonValueToMap(map, "id", Long.valueOf(productId), false);
        putJsonValueToMap(map, "productInventoryId", Long.valueOf(productInventoryId), false);
        putJsonValueToMap(map, "productId", Long.valueOf(productId), false);
        putJsonValueToMap(map, "isSelected", Boolean.valueOf(isSelected), false);
        // A non-empty version is appended after a space, so name Foo and version 2.0 give Foo 2.0,
        // while a null or empty version leaves the name alone. A null productName still
        // concatenates and yields the text null.
        String version = productVersion != null && productVersion.length() > 0 ? (" " + productVersion)
                : "";
        putJsonValueToMap(map, "productName", productName + version, true);
        putJsonValueToMap(map, "branchType", Short.valueOf(branchType), false);
        putJsonValueToMap(map, "confidenceLevel", Short.valueOf(confidenceLevel), false, true);
        putJsonValueToMap(map, "minConfidenceLevel", Short.valueOf(minConfidenceLevel), false, true);
        // Stores whatever the static helper returns for this bean's rules and the given bundle,
        // not the raw rules map itself.
        putJsonValueToMap(map, "appliedRules",
                SoftwareInventoryInstanceLevelPanelBean.getBundleRulesTranslation(bundle, appliedRules),
                true);
        putJsonValueToMap(map, "isShared", Boolean.valueOf(isShared), false);
        return map;
    }

}
