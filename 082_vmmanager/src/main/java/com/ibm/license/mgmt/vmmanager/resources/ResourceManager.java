package com.ibm.license.mgmt.vmmanager.resources;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;

import java.io.InputStream;

/**
 * This class manages resources needed for virtualization management (templates, 
 * scripts, schema validation files, etc.)  
 */

public class ResourceManager {
   static
   final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
 
   /**
    * Instance of the {@code ResourceManager}.
    */
   private static ResourceManager      instance  = null;
   
   /**
    * Trace and log feeder.
    */
   private static TraceHandler.TraceFeeder trace = null;
   
   /**
    * Resources path to load resources inside a filesystem directory.
    */
   private String resourcesPath = null;
   
   /**
    * Initializes the {@code ResourceManager}. 
    * @param dir Directory where resources are located.
    */
   public static void initialize(String dir) {
      // Only the first call takes effect; later calls with another directory are ignored.
      if (instance == null) {
         instance = new ResourceManager(dir);
         trace = new TraceHandler.TraceFeeder(instance);
      }
   }
 
   /**
    * Gets the singleton instance of the {@code ResourceManager}.
    * @return Instance of the {@code ResourceManager}.
    * @throws VmManagerException VMMANAGER resource manager not initialized.
    */
   public synchronized static ResourceManager getInstance()
         throws VmManagerException {
      if (instance == null) {
         // This runs while no instance exists, so the feeder is tied to the class rather than to
         // an instance.
         trace = new TraceHandler.TraceFeeder(ResourceManager.class);
         trace.jlog("getInstance", "ResourceManager not initialized.");
         throw new VmManagerException("CODVM0000E");
      }
      return instance;
   }
   
   /**
    * Constructor of the {@code ResourceManager}.
    * @param resourcesPath Base path to load resources.
    */
   private ResourceManager(String resourcesPath) {
      this.resourcesPath = resourcesPath;
   }
   
   /**
    * This enum contains the list of resources handled by the VMMANAGER {@code ResourceManager}.
    */
   public enum VMManagerResource {
      /**
       * A false flag means the file is read from the jar package; true means it is read from
       * resourcesPath.
       */
      WCA_SCHEMA("WCA_interchange.xsd", false), 
      HYPERV_ENUMERATE_TEMPLATE("hyperv_enumerate.xml", false),
      HYPERV_ENUMERATE_CONT_TEMPLATE("hyperv_enumerate_cont.xml", false),
      HYPERV_IDENTIFY("hyperv_identify.xml", false),
      HYPERV_GETDETAILEDWMIOBJECT_SCRIPT("hyperv_getdetailedwmiobject.ps1", true),
      HYPERV_GETDETAILEDWMIOBJECT_LOCAL_SCRIPT("hyperv_getdetailedwmiobject_local.ps1", true);

      private String name;
      private boolean inResourcesDir = false;

      /**
       * Constructor VMManagerResource.
       * @param name name of the resource
       * @param inResourcesDir indicates if resource is located externally from VmManager jar
       */
      private VMManagerResource(String name, boolean inResourcesDir) {
         this.name = name;
         this.inResourcesDir = inResourcesDir;
      }
      
      /**
       * Returns name.
       * @return name
       */
      public String getName() {
         return name;
      }
      
      /**
       * Returns value of inResourcesDir.
       * @return inResourcesDir
       */
      public boolean isInResourcesDir() {
         return inResourcesDir;
      }
   }
   
   /**
    * Returns resource path .
    * 
    * @param res {@code VMManagerResource} to retrieve path.
    * @return resource path.
    */
   public String getResourcePath(VMManagerResource res) {
      String location = null;
      if (!res.isInResourcesDir()) {
         // The relative name resolves against this class's package on the classpath. A name that
         // is not found makes getResource return null, and the getPath call then throws
         // NullPointerException.
         location = ResourceManager.class.getResource(res.getName()).getPath();
      } else {
         // No separator is inserted, so the directory given to initialize must end with one:
         // "/opt/res/" + "hyperv_identify.xml" gives "/opt/res/hyperv_identify.xml".
         location = resourcesPath + res.getName();
      }
      return location;
   }
   
   /**
    * Gets a {@code VMManagerResource} stream.
    * @param res Resource to get stream from.
    * @return Resource stream or {@code null} if resource is unknown.
    */
   public static InputStream getResourceStream(VMManagerResource res) {
      // This always looks in this class's package and ignores isInResourcesDir. The scripts
      // flagged true are therefore searched for on the classpath too, and null comes back when
      // they are absent.
      return ResourceManager.class.getResourceAsStream(res.getName());
   }
   
   
}
