/*
 * Mutable holder for one shared disk's IP address, exported directory and mount point. Every field
 * starts null, and each setter stores its argument without any validation.
 */
package com.ibm.license.mgmt.core.parser.swscan;

public class SharedDiskInfo {
       
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
   private String ipAddress = null;
   private String exportDir = null;
   private String mountPoint = null;
   	
   public String getIpAddress() {
       return ipAddress;
   }
   public void setIpAddress(String ipAddress) {
       this.ipAddress = ipAddress;
   }
   public String getExportDir() {
       return exportDir;
   }
   public void setExportDir(String exportDir) {
       this.exportDir = exportDir;
   }
   public String getMountPoint() {
       return mountPoint;
   }
   public void setMountPoint(String mountPoint) {
       this.mountPoint = mountPoint;
   }

}
