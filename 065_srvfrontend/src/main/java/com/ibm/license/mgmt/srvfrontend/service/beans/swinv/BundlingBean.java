package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

/**
 * Represents additional data sent from the client when confirming bundled product.
 */
public class BundlingBean {

   /**
    * Options that are relevant for the product being confirmed.
    */
   private BundlingOptionBean[] bundlingOptions = null;

   /**
    * The number of shared instances.
    */
   private int numberOfSharedInstances = 0;

   /**
    * Returns the array itself, which is null until set, so the caller can change its elements in
    * place.
    */
   public BundlingOptionBean[] getBundlingOptions() {
      return bundlingOptions;
   }

   public void setBundlingOptions(BundlingOptionBean[] bundlingOptions) {
      this.bundlingOptions = bundlingOptions;
   }

   /**
    * Getter.
    *
    * @return the number of shared instances
    */
   public int getNumberOfSharedInstances() {
      // Defaults to 0 when never set.
      return numberOfSharedInstances;
   }

   /**
    * Setter.
    *
    * @param numberOfSharedInstances the number of shared instances
    */
   public void setNumberOfSharedInstances(int numberOfSharedInstances) {
      this.numberOfSharedInstances = numberOfSharedInstances;
   }
}
