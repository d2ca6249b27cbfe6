package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;

import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Represents one bundling option for a single instance of a single product. Refers to a
 * ProductInventory and contains ProductId of the bundled product.
 * Contains additional informations needed to present the bundling options in GUI.
 */
public class BundlingOptionForReleaseBean extends AbstractJsonBean {
   /**
    * Product inventory ID of bundled product.
    */
   private long productInventoryId;
   /**
    * ProductId of bundled product.
    */
   private long productId;
   /**
    * Rules applied to the bundled product.
    */
   private Map<String, String> appliedRules;
   /**
    * The old product name and version.
    */
   private String oldProductNameVersion;
   /**
    * Component name and version.
    */
   private String componentNameVersion;
   /**
    * The hostname.
    */
   private String hostname;
   /**
    * The installation path.
    */
   private String path;
   /**
    * Time of the last modification.
    */
   private Date lastModified;
   /**
    * Confidence level reported in product inventory.
    */
   private short confidenceLevel;
   /**
    * Tells if this option is shared.
    */
   private boolean isShared;

   public String getComponentNameVersion() {
      return componentNameVersion;
   }

   public void setComponentNameVersion(String componentNameVersion) {
      this.componentNameVersion = componentNameVersion;
   }

   public String getHostname() {
      return hostname;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname;
   }

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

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

   public String getOldProductNameVersion() {
      return oldProductNameVersion;
   }

   public void setOldProductNameVersion(String oldProductNameVersion) {
      this.oldProductNameVersion = oldProductNameVersion;
   }

   public Date getLastModified() {
      return lastModified;
   }

   public void setLastModified(Date lastModified) {
      this.lastModified = lastModified;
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
      Map<String, JsonField> map = createEmptyJsonReadyMap();
      // The row id is the inventory id, so rows stay distinct even when several of them share one
      // productId.
      putJsonValueToMap(map, "id", productInventoryId, false); //$NON-NLS-1$
      putJsonValueToMap(map, "productInventoryId", productInventoryId, false); //$NON-NLS-1$
      putJsonValueToMap(map, "productId", productId, false); //$NON-NLS-1$
      putJsonValueToMap(map, "componentNameVersion", componentNameVersion, true); //$NON-NLS-1$
      putJsonValueToMap(map, "hostname", hostname, true); //$NON-NLS-1$
      putJsonValueToMap(map, "path", path, true); //$NON-NLS-1$
      // The old product name and version are written under the key productNameVersion.
      putJsonValueToMap(map, "productNameVersion", oldProductNameVersion, true); //$NON-NLS-1$
      putJsonValueToMap(map, "confidenceLevel", confidenceLevel, false, true); //$NON-NLS-1$
      // Rules are written as getBundleRulesTranslation returns them for the given bundle, not as
      // the raw appliedRules map.
      putJsonValueToMap(map, "appliedRules", //$NON-NLS-1$
            SoftwareInventoryInstanceLevelPanelBean.getBundleRulesTranslation(bundle, appliedRules),
            true);
      // lastModified must be set before this method is called, because a null value throws
      // NullPointerException here. The time is written as epoch milliseconds from Date.getTime().
      putJsonValueToMap(map, "updateTime", lastModified.getTime(), false); //$NON-NLS-1$
      putJsonValueToMap(map, "isShared", isShared, false); //$NON-NLS-1$
      return map;
   }

}
