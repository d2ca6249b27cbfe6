package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.List;

/**
 * Represents a single row of Software Inventory view data as is used by client when exporting
 * the data to CSV file.
 */
public class SoftwareInventoryCSVBean {
   /**
    * Copyright notice of the class.
    */
   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013." //$NON-NLS-1$
         + " All rights reserved."; //$NON-NLS-1$

   /**
    * This is a plain holder for one exported row. No setter validates or copies its argument, and
    * every reference field starts null, so the export code must handle null in any column it did
    * not fill.
    */
   private String componentName;
   private String releaseName;
   private String productName;
   private String path;

   private String vendor;

   // ----confidence related----

   private Integer confidence;
   /**
    * bundleRules and bundleExplanation are independent strings, and setting one leaves the other
    * unchanged.
    */
   private String bundleRules;
   private String bundleExplanation;

   // ----status related----

   private boolean isSubCap;
   /**
    * Primitive flags start false, so a flag that was never set reads the same as an explicit
    * false.
    */
   private boolean isCharged;
   private boolean isAggrPending;

   /**
    * The comment is held apart from exclusionReason, and nothing here keeps the two consistent.
    */
   private String exclusionComment;

   /** Exclusion reason. */
   private ExclusionReason exclusionReason;

   /** Collection of part numbers. */
   private List<String> partNumbers;

   // ----instance level details----

   private String hostName;
   /**
    * serverName and hostName are separate values, and setting one never changes the other.
    */
   private String serverName;
   private String osName;
   private String osVersion;
   private String division;

   /**
    * Boxed so that a missing PVU rating stays null instead of reading as 0. Unboxing a null value
    * into an int throws NullPointerException.
    */
   private Integer pvuPerCore;
   private String processorFullName;

   // ----all field that follow are related to VM----

   private String serverNameForPeak;

   /**
    * Boxed so that rows without VM data can leave these null. A 0 would read as a real identifier
    * or core count.
    */
   private Long vmId;
   /**
    * Doubles, so core counts may be fractional, for example 0.5.
    */
   private Double vmCores;
   private Double maxVmCores;

   // ----server level aggregations----

   private String serverSystemModel;
   /**
    * The server aggregates are boxed Longs and may each be null independently. Check for null
    * before doing any arithmetic on them.
    */
   private String serverTier;
   private Long serverCores;
   private Long serverCoresLimit;
   private Long serverCoresSub;
   private Long serverPvuLimit;
   private Long serverPvuSub;

   // ----capacity fields----

   private Long cpuCoresFullCapacity;
   /**
    * Full and sub capacity are stored separately, and nothing here derives one from the other or
    * from pvuPerCore.
    */
   private Long cpuCoresSubCapacity;
   private Long pvuFullCapacity;
   private Long pvuSubCapacity;

   /**
    * These three flags start false like the others, so an unset row is treated as confirmed,
    * present and local.
    */
   private boolean isUnconfirmed;
   private boolean isDeleted;
   private boolean isRemote;

   /**
    * Gets component name.
    * @return component name
    */
   public String getComponentName() {
      return componentName;
   }

   /**
    * Sets component name.
    * @param componentName the component name to set
    */
   public void setComponentName(String componentName) {
      this.componentName = componentName;
   }

   /**
    * Gets release name.
    * @return release name
    */
   public String getReleaseName() {
      return releaseName;
   }

   /**
    * Sets release name.
    * @param releaseName the releaseName to set
    */
   public void setReleaseName(String releaseName) {
      this.releaseName = releaseName;
   }

   /**
    * Gets product name.
    * @return product name
    */
   public String getProductName() {
      return productName;
   }

   /**
    * Sets product name.
    * @param productName the product name to set
    */
   public void setProductName(String productName) {
      this.productName = productName;
   }

   /**
    * Gets installation path.
    * @return the installation path
    */
   public String getPath() {
      return path;
   }

   /**
    * Sets installation path.
    * @param path the installation path to set
    */
   public void setPath(String path) {
      this.path = path;
   }

   /**
    * Gets vendor.
    * @return vendor
    */
   public String getVendor() {
      return vendor;
   }

   /**
    * Sets vendor.
    * @param vendor the vendor to set
    */
   public void setVendor(String vendor) {
      this.vendor = vendor;
   }

   /**
    * Gets confidence.
    * @return confidence
    */
   public Integer getConfidence() {
      return confidence;
   }

   /**
    * Sets confidence.
    * @param confidence the confidence to set
    */
   public void setConfidence(Integer confidence) {
      this.confidence = confidence;
   }

   /**
    * Gets bundle rules.
    * @return bundle rules
    */
   public String getBundleRules() {
      return bundleRules;
   }

   /**
    * Sets bundle rules.
    * @param bundleRules the bundle rules to set
    */
   public void setBundleRules(String bundleRules) {
      this.bundleRules = bundleRules;
   }

   /**
    * Gets value indicating whether the license is sub capacity.
    * @return is sub capacity license
    */
   public boolean isSubCap() {
      return isSubCap;
   }

   /**
    * Sets value indicating whether the license is sub capacity.
    * @param isSubCap is subcapacity license
    */
   public void setSubCap(boolean isSubCap) {
      this.isSubCap = isSubCap;
   }

   /**
    * Gets value indicating whether the product is charged.
    * @return is charged
    */
   public boolean isCharged() {
      return isCharged;
   }

   /**
    * Sets value indicating whether the product is charged.
    * @param isCharged is charged
    */
   public void setCharged(boolean isCharged) {
      this.isCharged = isCharged;
   }

   /**
    * Gets value indicating whether the instance has aggregation pending flag.
    * @return is aggregation pending
    */
   public boolean isAggrPending() {
      return isAggrPending;
   }

   /**
    * Sets value indicating whether the instance has aggregation pending flag.
    * @param isAggrPending the value to set
    */
   public void setAggrPending(boolean isAggrPending) {
      this.isAggrPending = isAggrPending;
   }

   /**
    * Gets exclusion comment.
    * @return exclusion comment
    */
   public String getExclusionComment() {
      return exclusionComment;
   }

   /**
    * Sets exclusion comment.
    * @param exclusionComment the exclusion comment to set
    */
   public void setExclusionComment(String exclusionComment) {
      this.exclusionComment = exclusionComment;
   }

   /**
    * Gets the exclusion reason.
    * @return the exclusion reason
    */
   public ExclusionReason getExclusionReason() {
      return exclusionReason;
   }

   /**
    * Sets the exclusion reason.
    * @param exclusionReason exclusion reason
    */
   public void setExclusionReason(ExclusionReason exclusionReason) {
      this.exclusionReason = exclusionReason;
   }

   /**
    * Gets part numbers.
    * @return part numbers
    */
   public List<String> getPartNumbers() {
      // Returns the list itself, which is null until set, so changes made by the caller affect
      // this row.
      return partNumbers;
   }

   /**
    * Sets part numbers.
    * @param partNumbers the part numbers to set
    */
   public void setPartNumbers(List<String> partNumbers) {
      // Keeps the caller's list by reference, so later changes to that list show up in this row.
      this.partNumbers = partNumbers;
   }

   /**
    * Gets host name.
    * @return host name
    */
   public String getHostName() {
      return hostName;
   }

   /**
    * Sets host name.
    * @param hostName the host name to set
    */
   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   /**
    * Gets server name.
    * @return server name
    */
   public String getServerName() {
      return serverName;
   }

   /**
    * Sets server name.
    * @param serverName the server name to set
    */
   public void setServerName(String serverName) {
      this.serverName = serverName;
   }

   /**
    * Gets operating system name.
    * @return operating system name
    */
   public String getOsName() {
      return osName;
   }

   /**
    * Sets operating system name.
    * @param osName the operating system name
    */
   public void setOsName(String osName) {
      this.osName = osName;
   }

   /**
    * Gets operating system version.
    * @return operating system version
    */
   public String getOsVersion() {
      return osVersion;
   }

   /**
    * Sets operating system version.
    * @param osVersion the operating system version
    */
   public void setOsVersion(String osVersion) {
      this.osVersion = osVersion;
   }

   /**
    * Gets division.
    * @return division
    */
   public String getDivision() {
      return division;
   }

   /**
    * Sets division.
    * @param division the division to set
    */
   public void setDivision(String division) {
      this.division = division;
   }

   /**
    * Gets PVU per core.
    * @return pvuPerCore the PVU per core
    */
   public Integer getPvuPerCore() {
      // May be null when no PVU rating was set, so callers must check before unboxing.
      return pvuPerCore;
   }

   /**
    * Sets PVU per core.
    * @param pvuPerCore the PVU per core
    */
   public void setPvuPerCore(Integer pvuPerCore) {
      this.pvuPerCore = pvuPerCore;
   }

   /**
    * Gets processor name.
    * @return processor name
    */
   public String getProcessorFullName() {
      return processorFullName;
   }

   /**
    * Sets processor name.
    * @param processorFullName the processor name to set
    */
   public void setProcessorFullName(String processorFullName) {
      this.processorFullName = processorFullName;
   }

   /**
    * Gets server name for peak.
    * @return server name for peak
    */
   public String getServerNameForPeak() {
      return serverNameForPeak;
   }

   /**
    * Sets server name for peak.
    * @param serverNameForPeak the server name to set
    */
   public void setServerNameForPeak(String serverNameForPeak) {
      this.serverNameForPeak = serverNameForPeak;
   }

   /**
    * Gets VM ID.
    * @return VM ID
    */
   public Long getVmId() {
      return vmId;
   }

   /**
    * Sets VM ID.
    * @param vmId the VM ID to set
    */
   public void setVmId(Long vmId) {
      this.vmId = vmId;
   }

   /**
    * Gets VM cores.
    * @return VM cores
    */
   public Double getVmCores() {
      // May be null for rows without VM data, so callers must check before unboxing.
      return vmCores;
   }

   /**
    * Sets VM cores.
    * @param vmCores the VM cores to set
    */
   public void setVmCores(Double vmCores) {
      this.vmCores = vmCores;
   }

   /**
    * Gets max VM cores.
    * @return the max VM cores
    */
   public Double getMaxVmCores() {
      return maxVmCores;
   }

   /**
    * Sets max VM cores.
    * @param maxVmCores the max VM cores to set
    */
   public void setMaxVmCores(Double maxVmCores) {
      this.maxVmCores = maxVmCores;
   }

   /**
    * Gets server system model.
    * @return server system model
    */
   public String getServerSystemModel() {
      return serverSystemModel;
   }

   /**
    * Sets server system model.
    * @param serverSystemModelVal the server system model to set
    */
   public void setServerSystemModel(String serverSystemModelVal) {
      this.serverSystemModel = serverSystemModelVal;
   }

   /**
    * Gets server tier.
    * @return server tier
    */
   public String getServerTier() {
      return serverTier;
   }

   /**
    * Sets server tier.
    * @param serverTier the server tier to set
    */
   public void setServerTier(String serverTier) {
      this.serverTier = serverTier;
   }

   /**
    * Gets server cores.
    * @return server cores
    */
   public Long getServerCores() {
      // May be null, so callers must check before unboxing or summing.
      return serverCores;
   }

   /**
    * Sets server cores.
    * @param serverCores the server cores to set
    */
   public void setServerCores(Long serverCores) {
      this.serverCores = serverCores;
   }

   /**
    * Gets server cores license limit.
    * @return server cores license limit
    */
   public Long getServerCoresLimit() {
      return serverCoresLimit;
   }

   /**
    * Sets server cores license limit.
    * @param serverCoresLimit the server cores license limit to set
    */
   public void setServerCoresLimit(Long serverCoresLimit) {
      this.serverCoresLimit = serverCoresLimit;
   }

   /**
    * Gets server cores with subcapacity.
    * @return the number of cores
    */
   public Long getServerCoresSub() {
      return serverCoresSub;
   }

   /**
    * Sets server cores with subcapacity.
    * @param serverCoresSub the number of cores
    */
   public void setServerCoresSub(Long serverCoresSub) {
      this.serverCoresSub = serverCoresSub;
   }

   /**
    * Gets server PVU license limit.
    * @return server PVU license limit
    */
   public Long getServerPvuLimit() {
      return serverPvuLimit;
   }

   /**
    * Sets server PVU license limit.
    * @param serverPvuLimit server PVU license limit to set
    */
   public void setServerPvuLimit(Long serverPvuLimit) {
      this.serverPvuLimit = serverPvuLimit;
   }

   /**
    * Gets server PVU with subcapacity.
    * @return server PVU with subcapacity
    */
   public Long getServerPvuSub() {
      return serverPvuSub;
   }

   /**
    * Sets server PVU with subcapacity.
    * @param serverPvuSub server PVU with subcapacity
    */
   public void setServerPvuSub(Long serverPvuSub) {
      this.serverPvuSub = serverPvuSub;
   }

   /**
    * Gets CPU cores in full capacity.
    * @return CPU cores in full capacity
    */
   public Long getCpuCoresFullCapacity() {
      // May be null, so callers must check before unboxing.
      return cpuCoresFullCapacity;
   }

   /**
    * Sets CPU cores in full capacity.
    * @param cpuCoresFullCapacity CPU cores in full capacity
    */
   public void setCpuCoresFullCapacity(Long cpuCoresFullCapacity) {
      this.cpuCoresFullCapacity = cpuCoresFullCapacity;
   }

   /**
    * Gets CPU cores with subcapacity.
    * @return CPU cores with subcapacity
    */
   public Long getCpuCoresSubCapacity() {
      return cpuCoresSubCapacity;
   }

   /**
    * Sets CPU cores with sub capacity.
    * @param cpuCoresSubCapacity CPU cores with sub capacity
    */
   public void setCpuCoresSubCapacity(Long cpuCoresSubCapacity) {
      this.cpuCoresSubCapacity = cpuCoresSubCapacity;
   }

   /**
    * Gets PVU in full capacity.
    * @return PVU in full capacity
    */
   public Long getPvuFullCapacity() {
      return pvuFullCapacity;
   }

   /**
    * Sets PVU in full capacity.
    * @param pvuFullCapacity PVU in full capacity
    */
   public void setPvuFullCapacity(Long pvuFullCapacity) {
      this.pvuFullCapacity = pvuFullCapacity;
   }

   /**
    * Gets PVU with sub capacity.
    * @return PVU with sub capacity
    */
   public Long getPvuSubCapacity() {
      return pvuSubCapacity;
   }

   /**
    * Sets PVU with sub capacity.
    * @param pvuSubCapacity PVU with sub capacity
    */
   public void setPvuSubCapacity(Long pvuSubCapacity) {
      this.pvuSubCapacity = pvuSubCapacity;
   }

   /**
    * Gets bundle explanation.
    * @return bundle explanation
    */
   public String getBundleExplanation() {
      return bundleExplanation;
   }

   /**
    * Sets bundle explanation.
    * @param bundleExplanation bundle explanation to set
    */
   public void setBundleExplanation(String bundleExplanation) {
      this.bundleExplanation = bundleExplanation;
   }

   /**
    * Returns boolean value saying if product is unconfirmed.
    * @return the boolean value
    */
   public boolean isUnconfirmed() {
      return isUnconfirmed;
   }

   /**
    * Sets boolean value saying if product is unconfirmed.
    * @param isUnconfirmed the boolean value
    */
   public void setUnconfirmed(boolean isUnconfirmed) {
      this.isUnconfirmed = isUnconfirmed;
   }

   /**
    * Returns boolean value saying if this instance is deleted.
    * @return the boolean value
    */
   public boolean isDeleted() {
      return isDeleted;
   }

   /**
    * Sets boolean value saying if this instance is deleted.
    * @param isDeleted the boolean value
    */
   public void setDeleted(boolean isDeleted) {
      this.isDeleted = isDeleted;
   }

   /**
    * Returns boolean value saying if this instance is remote.
    * @return the boolean value
    */
   public boolean isRemote() {
      return isRemote;
   }

   /**
    * Sets boolean value saying if this instance is remote.
    * @param isRemote the boolean value
    */
   public void setRemote(boolean isRemote) {
      this.isRemote = isRemote;
   }

}
