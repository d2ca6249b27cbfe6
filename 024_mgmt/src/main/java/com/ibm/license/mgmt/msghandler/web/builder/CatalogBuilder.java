/*
 * Exports the software catalog into one .dat file per platform in the agent directory. A single
 * instance from getInstance reads the CATALOG_FILE_READY value and the first customer once, when
 * it is built. exportCatalog builds six FileCatalog entries. It writes to their temporary files in
 * this order: a header line, an update time per catalog, a components section of entitlements and
 * a files section of signatures. It then stores each checksum in the repository, appends the
 * checksum, renames each temporary file to its final name and sets the ready flag. On any failure
 * the flag is set to "false", all files are deleted and an SlmException is thrown.
 */
package com.ibm.license.mgmt.msghandler.web.builder;

import com.ibm.license.mgmt.bl.BLIteratorWrapper;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.swcat.ExtendedSignatureCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SWCompEntitleCompositeBO;
import com.ibm.license.mgmt.core.actions.IsHSIdAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.scp.util.LineAssembler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Creates the temporary catalog files, one for each platform
 */
public class CatalogBuilder extends BaseCatalogBuilder {

   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
         + "All rights reserved.";

   // Types of files for catalog (related to version 2.2.0.1)
   public static final String DELTA_CATALOG = "1";
   /**
    * Written as the first header line of every catalog by exportCatalogOnFile.
    */
   public static final String FULL_CATALOG = "2";

   /**
    * Name of the Catalog
    */
   private static final String CATALOG_IMAGE_NAME = SlmSystem.getInstance().getProperty(
         "catalogImageName");
   /**
    * Appended last by constructCatalogFileName.
    */
   private static final String CATALOG_IMAGE_EXTENSION = ".dat";

   /**
    * Created lazily by the synchronized getInstance and then reused for every export.
    */
   private static CatalogBuilder builder = null;

   private ControlHandlerBO controlHandler = null;

   /**
    * Kept as a string that mirrors the CATALOG_FILE_READY control value; it stays "false" when the
    * constructor's lookup fails, and catalogFileReady() tests it against "true".
    */
   private String catalogFileReady = "false";

   /**
    * First customer found at construction, or null when none exists; exportCatalog calls getOid on
    * it inside its try block, so with no customer the export fails and goes through the cleanup
    * path.
    */
   private CustomerBO customer;

   /**
    * Refreshed at each export; printEntitlement uses it as the default MI status when an
    * entitlement has none.
    */
   private boolean isHSId = false;

   /**
    * List of FileCatalog objects (one for each platform)
    */
   private List<FileCatalog> catalogs = new ArrayList<FileCatalog>();

   // Signature types
   private static final int TYPE_FILE = 0;

   /**
    * Xslm id
    */
   private static final int TYPE_XSLM_ID = 10;

   /**
    * Windows registry value types
    */

   private static final int TYPE_WIN_REG_STRING = 100;
   private static final int TYPE_WIN_REG_MULTI_STRING = 101;
   private static final int TYPE_WIN_REG_EXPANDABLE_STRING = 102;
   private static final int TYPE_WIN_REG_DWORD = 103;
   private static final int TYPE_WIN_REG_BINARY = 104;
   // installed products registry types
   private static final int TYPE_INST_REG_ANY = 150;
   private static final int TYPE_INST_REG_ISMP = 151;
   private static final int TYPE_INST_REG_OS = 152;
   // application server
   private static final int TYPE_APP_SERVER = 200;
   private static final int TYPE_J2EE_APP = 300;
   /**
    * The extended type is the only type whose cache length is taken from the extended body rather
    * than from the name.
    */
   private static final int TYPE_EXTENDED = 400;

   /**
    * Fixed amount added for extended signatures in getAgentCacheEntrySignatureLength.
    */
   private static final int GUID_LENGTH = 32;

   /**
    * @return this singleton
    */
   public synchronized static CatalogBuilder getInstance() {
      // The method is synchronized, so two first callers cannot build two instances; the
      // constructor's repository reads therefore happen once.
      if (builder == null) {
         builder = new CatalogBuilder();
      }
      return builder;
   }

   /**
    * Inhibits external initialization
    */
   private CatalogBuilder() {
      controlHandler = new ControlHandlerBO();
      try {
         // Lookup failures are only traced, so the instance is still created, with the flag left
         // "false" and possibly a null customer.
         catalogFileReady = controlHandler
               .getValue("CATALOG_FILE_READY");
         final List<CustomerBO> result = CustomerBO.findAll();
         customer = result.size() > 0 ? result.get(0) : null;
      } catch (final SlmException e) {
         trace.jerror("catalog status not available",
               e);
      }
   }

   /**
    * Initializes catalogs
    * 
    * @throws SlmException
    */
   private void initializeCatalogs(int exportTime) throws SlmException {
      catalogs.clear();
      catalogs.add(new FileCatalog("Windows", "2.2.0.1", AGENT_DIRECTORY,
            constructCatalogFileName("Windows", "2.2.0.1"), exportTime));
      catalogs.add(new FileCatalog("AIX", "2.2.0.1", AGENT_DIRECTORY,
            constructCatalogFileName("AIX", "2.2.0.1"), exportTime));
      catalogs.add(new FileCatalog("Linux", "2.2.0.1", AGENT_DIRECTORY,
            constructCatalogFileName("Linux", "2.2.0.1"), exportTime));
      catalogs.add(new FileCatalog("Solaris", "2.2.0.1", AGENT_DIRECTORY,
            constructCatalogFileName("Solaris", "2.2.0.1"), exportTime));
      catalogs.add(new FileCatalog("HPUX", "2.2.0.1", AGENT_DIRECTORY,
            constructCatalogFileName("HPUX", "2.2.0.1"), exportTime));
      catalogs.add(new FileCatalog("i5/OS", "2.2.0.1", AGENT_DIRECTORY,
            constructCatalogFileName("i5/OS", "2.2.0.1"), exportTime));

   }

   /* Builds <image name><platform><version>.dat, with '/' in the platform replaced by '-' */
   private String constructCatalogFileName(String platform, String version) {
      String patForm = platform.replace('/', '-');
      return String.format("%s%s%s%s", CATALOG_IMAGE_NAME, patForm, version,
            CATALOG_IMAGE_EXTENSION);
   }

   @Override
   public void exportCatalog(int exportTime) throws SlmException {
      try {
         // The value of CATALOG_UPDATE_SEQ_NUMBER is cut to an int; it becomes the initial update
         // time and the threshold used in printUpdateTimes, while exportTime only selects
         // entitlements.
         int seqTime = (int) evalSequenceTime();
         initializeCatalogs(seqTime);

         // lock the catalog
         CatalogBO.lockCatalog(false);

         // create the temporary files
         prepareFilesTemporary(catalogs);

         // retrieve the HS id flag
         final IsHSIdAction action = new IsHSIdAction();
         // The result only sets the default MI status written for entitlements that have no MI
         // status of their own.
         action.executeNoTransaction();
         isHSId = action.isHSId();

         // generate temporary catalog files
         exportCatalogOnFile(customer.getOid(), exportTime, seqTime);

         // the checksum counts only bytes flushed through the buffers
         for (FileCatalog fileCatalog : catalogs) {
            // updateCatalog reads each checksum next, so this flush must come first, or bytes
            // still buffered would be left out of the stored hash.
            fileCatalog.flushStream();
         }

         // update information about catalog in the repository
         // (hash code, update time)
         updateCatalog(catalogs);

         // append the checksum to each file
         for (FileCatalog fileCatalog : catalogs) {
            // The checksum value was already stored, so the repository hash covers the file
            // content before this trailer; getWriter returns the writer created in
            // printHeaderCatalogs.
            fileCatalog.getWriter().write(
                  Long.toString(fileCatalog.getChksum().getValue()));
         }

         // flush and close streams
         flushAndCloseOutputStream(catalogs);

         // renaming catalog files
         renamingCatalogFiles(catalogs);

         // Reached only after every rename succeeded; the field and the control value are updated
         // together so catalogFileReady() matches the repository.
         catalogFileReady = "true";
         controlHandler.setValue("CATALOG_FILE_READY",
               catalogFileReady);

         trace.jstop("exportCatalog",
               "Ending admin-cm catalog files export");

      } catch (Exception e) {
         trace.jlog("exportCatalog",
               "An exception occurred while executing catalog export");
         trace.jlog("exportCatalog", e.getMessage());
         trace.jerror("exportCatalog", e);
         catalogFileReady = "false";
         // A failure to store the flag is traced here so that file cleanup and the rethrow still
         // take place.
         try {
            controlHandler.setValue("CATALOG_FILE_READY",
                  catalogFileReady);
         } catch (SlmException ex) {
            trace.jerror("exportCatalog()",
                  e);

         }

         // deleting all file catalogs
         deleteAllFiles(catalogs);

         // SlmException passes through as is; IOException becomes CODIF1501E; every other
         // exception, including IllegalStateException from the stream checks, becomes CODDB3013E.
         if (e instanceof SlmException) {
            throw (SlmException) e;
         } else if (e instanceof IOException) {
            throw new SlmException("CODIF1501E");
         } else {
            throw new SlmException("CODDB3013E");
         }
      }
   }

   /**
    * Retrieves catalog last modified time stamp
    * 
    * @return Catalog's last modified time stamp
    * @see #exportCatalog
    */
   public Date getLastCatalogModified() {
      // Starts at the epoch, which is returned when the control value cannot be read.
      Date timeStamp = new Date(0L);
      try {
         timeStamp = DB2Utility.parseTimestamp(controlHandler
               .getValue("CATALOG_LAST_MODIFIED"));
      } catch (final SlmException e) {
         trace.jerror(
               "getLastCatalogModified not available", e);
      }
      trace.log("getLastCatalogModified()" + timeStamp);
      return timeStamp;
   }

   /**
    * Retrieves catalog sequence time
    * 
    * @return catalog sequence time
    */
   public long getCatSeqTime() {
      // Only SlmException from the lookup is caught, and in that case 0 is returned.
      long timeStamp = 0L;
      try {
         timeStamp = Long.parseLong(controlHandler
               .getValue("ADM_CAT_SEQUENCE_TIME"));
      } catch (final SlmException e) {
         trace.jerror(
               "getLastCatalogModified not available", e);
      }
      trace.log("getCatSeqTime()" + timeStamp);
      return timeStamp;
   }

   /**
    * Indicates if the catalog file is ready to be served
    * 
    * @return whether the catalog file is ready to be served
    * @see #exportCatalog
    */
   public boolean catalogFileReady() {
      // True only while the stored string is exactly "true", which exportCatalog sets after a
      // complete export.
      return catalogFileReady.equals("true");
   }

   /**
    * Writes the full catalog (header, update times, entitlements and signatures) to the
    * temporary catalog files
    * 
    * @param customerOID
    *           the customer oid
    * @param exportTime
    *           the export time
    * @param seqTime
    *           the sequence time
    * @throws IOException
    *            If an I/O error occurs
    * @throws SlmException
    *            If an SLM exception occurs
    */
   private void exportCatalogOnFile(long customerOID, int exportTime, int seqTime)
         throws IOException, SlmException {
      // The catalog layout depends on this order: type line, update-time line, components section,
      // files section.
      try {
         // retrieves component entitlements and signatures
         final BLIteratorWrapper<SWCompEntitleCompositeBO> entitlements = SWCompEntitleCompositeBO
               .retrieveComponentEntitlements(customerOID, exportTime);

         // Signatures come from the full catalog and are not limited by customer or export time;
         // platform routing happens later in printSignatureWithComponents.
         BLIteratorWrapper<ExtendedSignatureCompositeBO> filteredSignatures = ExtendedSignatureCompositeBO
               .getFullCatalogSignatures();

         printHeaderCatalogs(LineAssembler.addEndLine(FULL_CATALOG));

         printUpdateTimes(seqTime, customerOID);

         printEntitlement(entitlements);
         printCatalog(filteredSignatures);

      } catch (SlmException e) {
         trace.jerror("exportCatalogOnFile", e);
         throw e;
      }
   }

   /**
    * getWriter is called first so each catalog is in writer mode; printHeader then wraps that
    * writer and flushes each header line into it, and any later getOutputStream call would throw.
    */
   private void printHeaderCatalogs(String line) throws IOException {
      for (FileCatalog fileCatalog : catalogs) {
         fileCatalog.getWriter();
         if (fileCatalog.getVersion() == "2.2.0.1") {
            fileCatalog.printHeader(line);
         }
      }
   }
   
   /**
    * Receives the sequence time from exportCatalogOnFile, even though the parameter is named
    * exportTime.
    */
   private void printUpdateTimes(int exportTime, long customerOID)
         throws IOException, SlmException {
      CatalogBO catalogBo = null;
      for (FileCatalog catalog : catalogs) {
         catalogBo = new CatalogBO();
         catalogBo.load(catalog.getPlatform(), catalog.getVersion());
         // Counts the signatures, then the entitlements, that changed for this platform between
         // the stored update time and the given time. Example: stored 40 and time 45 with 3
         // changes gives the line "45", and no changes gives "40". updateCatalog stores that value
         // later.
         int countSignaturesUpdateTimeThresholdOS = ExtendedSignatureCompositeBO
               .countSignaturesUpdateTimeThresholdOS(catalogBo.getUpdateTime(),
                     exportTime, catalog.getPlatform());
         if (countSignaturesUpdateTimeThresholdOS == 0) {
            countSignaturesUpdateTimeThresholdOS = SWCompEntitleCompositeBO
                  .countComponentEntitlements(customerOID, catalogBo
                        .getUpdateTime(), exportTime, catalog.getPlatform());
         }
         if (countSignaturesUpdateTimeThresholdOS == 0) {
            catalog.setUpdateTime(catalogBo.getUpdateTime());
         } else {
            catalog.setUpdateTime(exportTime);
         }
         catalog.printHeader(LineAssembler.addEndLine(Long.toString(catalog.getUpdateTime())));
      }
   }

   private void printEntitlement(
         final BLIteratorWrapper<SWCompEntitleCompositeBO> entitlements)
         throws IOException, SlmException {
      // Section markers go to all six catalogs, whatever the platform of the entries.
      printCatalogs(LineAssembler.addEndLine("<components>"), catalogs);
      while (entitlements.hasNext()) {
         final SWCompEntitleCompositeBO entitle = entitlements
               .next();
         // A null active flag is written as 0.
         int active = 0;
         if (entitle.isActive() != null) {
            active = entitle.isActive().booleanValue() ? 1 : 0;
         }
         // Example: with isHSId true, a null MI status gives 1, while an explicit false still
         // gives 0.
         int miStatus = 0;
         if (isHSId) {
            miStatus = 1;
         }
         if (entitle.isMiStatus() != null) {
            miStatus = entitle.isMiStatus().booleanValue() ? 1 : 0;
         }
         // Deleted entitlements are never written, so every written line carries 0 here.
         int deleted = entitle.isDeleted() ? 1 : 0;

         if (!entitle.isDeleted()) {
            // A JVM entitlement goes to all six catalogs; any other goes to catalogs whose
            // platform is a superset or subset of its own, per isSupported.
            for (FileCatalog fileCatalog : getValidFileCatalog(entitle
                  .getPlatform(), catalogs)) {
               final String line = LineAssembler.getEntitlementCatalogLine(
                     entitle.getCompOid(), active, miStatus, deleted);
               fileCatalog.getWriter().write(line);
            }

         }
      }
      printCatalogs(LineAssembler.addEndLine("</components>"), catalogs);
   }

   /**
    * Prints the signature entries for all platforms found in the entitled components
    * 
    * @param signatures
    * @throws IOException
    * @throws SlmException
    */
   private void printCatalog(
         final BLIteratorWrapper<ExtendedSignatureCompositeBO> signatures)
         throws IOException, SlmException {
      // Like the components section, the files markers are written to every catalog.
      printCatalogs(LineAssembler.addEndLine("<files>"), catalogs);
      while (signatures.hasNext()) {
         printSignatureWithComponents(signatures
               .next());
      }
      printCatalogs(LineAssembler.addEndLine("</files>"), catalogs);
   }

   /**
    * Writes the signature to every catalog that supports its platform
    * 
    * @param sig
    * @throws IOException
    */
   private void printSignatureWithComponents(
         final ExtendedSignatureCompositeBO sig) throws IOException {

      // the signature is deleted: skip
      if (sig.getDeleted() == 0) {
         // Catalog choice follows the signature platform; needToSkip then checks the component
         // platform for each chosen catalog.
         for (FileCatalog fileCatalog : getValidFileCatalog(sig.getPlatform(),
               catalogs)) {

            if (needToSkip(sig, fileCatalog, sig.getComponentPlatform())) {
               continue;
            }

            // signatures not compatible with old agents are skipped
            if (isToxicForOldAgents(sig, fileCatalog.getPlatform())) {
               trace.jdebug(
                     "printSignatureWithComponents",
                     "Current signature is not compatible with agents with version < 7.2.2 and have to be skipped from being exported to dat catalog file.");
               trace.jdebug(
                     "printSignatureWithComponents", "Skipped signature:"
                           + sig.toString());
               continue;
            }

            // Each written line carries exactly one component oid.
            Long[] comOids = new Long[1];
            comOids[0] = sig.getComponentOid();
            final String line = LineAssembler.getSignatureCatalogLine(sig
                  .getOid(), sig.getName(), sig.getFileSize(),
                  sig.getSigType(), sig.getSigValue(), sig.getEsBody(), sig
                        .getSigScope(), comOids);
            fileCatalog.getWriter().write(line);
         }
      }
   }

   private boolean needToSkip(final ExtendedSignatureCompositeBO sig,
         FileCatalog fileCatalog, String componentPlatform) {
      // Unix signature case. Example: a Unix signature of a Linux component is skipped in the AIX
      // catalog and kept in the Linux catalog. A Unix or JVM component is never skipped by this
      // rule.
      if ((sig.getPlatform().compareTo("Unix") == 0)
            && (fileCatalog.getPlatform().compareTo(componentPlatform) != 0)
            && !(componentPlatform.compareTo("Unix") == 0)
            && !(componentPlatform.compareTo("JVM") == 0)) {
         return true;
      }

      // Here the signature platform differs from the component platform and neither side is Unix
      // or JVM. Example: a Windows signature of an AIX component is skipped in every catalog.
      if ((sig.getPlatform().compareTo(componentPlatform) != 0)
            && !(componentPlatform.compareTo("Unix") == 0)
            && !(sig.getPlatform().compareTo("Unix") == 0)
            && !(componentPlatform.compareTo("JVM") == 0)
            && !(sig.getPlatform().compareTo("JVM") == 0)) {
         return true;
      }

      // A JVM signature of a non-JVM component is kept only in catalogs that support the component
      // platform. Example: for a Windows component it is kept where isSupported("Windows") is
      // true.
      if (sig.getPlatform().compareTo("JVM") == 0
            && sig.getPlatform().compareTo(componentPlatform) != 0
            && fileCatalog.isSupported(componentPlatform) == false) {
         return true;
      }

      return false;
   }

   /**
    * @param sig
    *           the signature
    * @param fileCatalogPlatform
    *           the platform of the catalog
    * @return true if the signature is not compatible with agents older than 7.2.2
    */
   public static boolean isToxicForOldAgents(ExtendedSignatureCompositeBO sig,
         String fileCatalogPlatform) {
      // i5/OS catalog with an extended signature body longer than 1023 characters
      if (fileCatalogPlatform.equals("i5/OS") && sig.getEsBody() != null
            && sig.getEsBody().length() > ExtendedSignatureCompositeBO.MAX_I5_EXTENDED_SIGNATURE_LENGTH) {
         return true;
      }

      // extended signature body of exactly 995 characters
      if (sig.getEsBody() != null && sig.getEsBody().length() == ExtendedSignatureCompositeBO.FIXED_TOXIC_EXTENDED_SIGNATURE_LENGTH) {
         return true;
      }

      // agent cache entry longer than 2065 characters
      if (getAgentCacheEntrySignatureLength(sig) > ExtendedSignatureCompositeBO.MAX_AGENT_CACHE_SIGNATURE_ENTRY_LENGTH) {
         return true;
      }

      // The checks run in order and the first match decides; a null extended body fails the first
      // two checks, so only the cache-length check can mark it.
      return false;
   }

   /**
    * For most types the result is the name length plus 4; installed-registry types also add the
    * value length; extended types use the body; unknown types give 0, so the cache-length check
    * never marks them.
    */
   private static int getAgentCacheEntrySignatureLength(
         ExtendedSignatureCompositeBO sig) {
      int agentCacheEntrySignatureLength = 0;

      switch (sig.getSigType()) {
      case TYPE_FILE:
         agentCacheEntrySignatureLength = sig.getName().length() + 4;
         break;
      case TYPE_XSLM_ID:
         agentCacheEntrySignatureLength = sig.getName().length() + 4;
         break;
      case TYPE_WIN_REG_STRING:
      case TYPE_WIN_REG_MULTI_STRING:
      case TYPE_WIN_REG_EXPANDABLE_STRING:
      case TYPE_WIN_REG_DWORD:
      case TYPE_WIN_REG_BINARY:
         agentCacheEntrySignatureLength = sig.getName().length() + 4;
         break;
      case TYPE_INST_REG_ANY:
      case TYPE_INST_REG_ISMP:
      case TYPE_INST_REG_OS:
         // Only these three types count the signature value as well as the name.
         agentCacheEntrySignatureLength = sig.getName().length()
               + sig.getSigValue().length() + 4;
         break;
      case TYPE_APP_SERVER:
         agentCacheEntrySignatureLength = sig.getName().length() + 4;
         break;
      case TYPE_J2EE_APP:
         agentCacheEntrySignatureLength = sig.getName().length() + 4;
         break;
      case TYPE_EXTENDED:
         if (sig.getEsBody() != null) {
            // Example: a 500-character body gives 32 + 3 (the digits in "500") + 500 = 535; a null
            // body leaves 0.
            agentCacheEntrySignatureLength = GUID_LENGTH
                  + Integer.toString(sig.getEsBody().length()).length()
                  + sig.getEsBody().length();
         }
         break;
      default:
         // unmanaged type.
         agentCacheEntrySignatureLength = 0;
         break;
      }

      return agentCacheEntrySignatureLength;
   }

}
