package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * Represents one bundling option for a single instance of a single product. Refers to a
 * ProductInventory and contains ProductId of the bundled product.
 * Contains additional informations needed to present the bundling options in GUI.
 */
public class BundlingOptionBean extends AbstractJsonBean {
   /**
    * Product inventory ID of bundled product.
    */
   private long productInventoryId;
   /**
    * ProductId of bundled product.
    */
   private long productId;
   /**
    * Name of bundled product.
    */
   private String productName;
   /**
    * Version of bundled product.
    */
   private String productVersion;
   /**
    * Branch type of bundled product.
    */
   private short branchType;
   /**
    * Tells if this option has been selected for this instance.
    */
   private boolean isSelected;
   /**
    * Tells if this option is shared.
    */
   private boolean isShared;
   /**
    * Confidence level reported in product inventory.
    */
   private short confidenceLevel;
   /**
    * Minimal confidence level.
    */
   private short minConfidenceLevel;
   /**
    * Maximal confidence level.
    */
   private short maxConfidenceLevel;
   /**
    * Rules applied to the bundled product.
    */
   private Map<String, String> appliedRules;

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

   @Override
   public Map<String, JsonField> toJsonReadyMap(ResourceBundle bundle) {
      // Map keys are the names the output is read by, so renaming one changes the produced format.
      // maxConfidenceLevel is not written to the map.
      Map<String, JsonField> map = createEmptyJsonReadyMap();
      // The row id is productId, not productInventoryId as in BundlingOptionForReleaseBean. Two
      // options for the same bundled product therefore carry the same id.
      putJsonValueToMap(map, "id", productId, false); //$NON-NLS-1$
      putJsonValueToMap(map, "productInventoryId", productInventoryId, false); //$NON-NLS-1$
      putJsonValueToMap(map, "productId", productId, false); //$NON-NLS-1$
      putJsonValueToMap(map, "isSelected", isSelected, false); //$NON-NLS-1$
      // Adds the version after one space only when it is non-empty. For example, name "Foo" with
      // version "2.1" gives "Foo 2.1", and a null or empty version gives "Foo". A null productName
      // comes out as the text "null".
      String version = (productVersion == null || productVersion.length() <= 0) ? "" //$NON-NLS-1$
            : " " + productVersion; //$NON-NLS-1$
      putJsonValueToMap(map, "productName", productName + version, true); //$NON-NLS-1$
      putJsonValueToMap(map, "branchType", branchType, false); //$NON-NLS-1$
      // The confidence fields use the five-argument overload, unlike the other numeric values in
      // this map.
      putJsonValueToMap(map, "confidenceLevel", confidenceLevel, false, true); //$NON-NLS-1$
      putJsonValueToMap(map, "minConfidenceLevel", minConfidenceLevel, false, true); //$NON-NLS-1$
      // Rules are written as getBundleRulesTranslation returns them for the given bundle, not as
      // the raw appliedRules map.
      putJsonValueToMap(map, "appliedRules", //$NON-NLS-1$
            SoftwareInventoryInstanceLevelPanelBean.getBundleRulesTranslation(bundle, appliedRules),
            true);
      putJsonValueToMap(map, "isShared", isShared, false); //$NON-NLS-1$
      return map;
   }
}
