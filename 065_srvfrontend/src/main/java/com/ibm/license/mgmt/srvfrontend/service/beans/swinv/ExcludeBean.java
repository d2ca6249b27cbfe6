package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * Represents a single row in "Excludes findings" table.
 */
public class ExcludeBean extends AbstractJsonBean {
   /**
    * Component name on instance level.
    */
   private String componentName;
   /**
    * Product name on recognition level.
    */
   private String productName;
   /**
    * Host name on instance level.
    */
   private String hostName;
   /**
    * Internal id of match on instance level.
    */
   private long prodInvId;
   /**
    * Time of the last update.
    */
   private long updatedTime;

   public String getComponentName() {
      return componentName;
   }

   public void setComponentName(String componentName) {
      this.componentName = componentName;
   }

   public String getProductName() {
      return productName;
   }

   public void setProductName(String productName) {
      this.productName = productName;
   }

   public String getHostName() {
      return hostName;
   }

   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   public long getProdInvId() {
      return prodInvId;
   }

   public void setProdInvId(long prodInvId) {
      this.prodInvId = prodInvId;
   }

   public long getUpdatedTime() {
      return updatedTime;
   }

   public void setUpdatedTime(long updatedTime) {
      this.updatedTime = updatedTime;
   }

   @Override
   public Map<String, JsonField> toJsonReadyMap(ResourceBundle bundle) {
      // Map keys are the names the output is read by, so renaming one changes the produced format.
      Map<String, JsonField> map = createEmptyJsonReadyMap();
      // The id and prodInvId keys both carry prodInvId, so a row's id is its instance-level match
      // id.
      putJsonValueToMap(map, "id", prodInvId, false); //$NON-NLS-1$
      putJsonValueToMap(map, "componentName", componentName, true); //$NON-NLS-1$
      putJsonValueToMap(map, "productName", productName, true); //$NON-NLS-1$
      putJsonValueToMap(map, "hostname", hostName, true); //$NON-NLS-1$
      putJsonValueToMap(map, "prodInvId", prodInvId, false); //$NON-NLS-1$
      // Written as the raw long with no conversion, in whatever unit the setter's caller used.
      putJsonValueToMap(map, "updatedTime", updatedTime, false); //$NON-NLS-1$
      return map;
   }

}
