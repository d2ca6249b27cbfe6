package com.ibm.license.mgmt.msghandler.web.builder;

import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.PathUtil;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

/**
 * Provides a set of services to perform operation like zipping and renaming catalog files
 */
public abstract class BaseCatalogBuilder {

   /**
    * The trace feeder
    */
   protected final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

   /**
    * Resolved once, when the class is loaded; every builder shares the same web document root.
    */
   private static final String WEB_DOC_PATH = SlmRoot.getInstance().getWebDocFileLocation();

   /**
    * Ends with File.separator because FileCatalog joins this path and a file name by plain string
    * concatenation.
    */
   protected static final String AGENT_DIRECTORY = WEB_DOC_PATH
         + SlmSystem.getInstance().getProperty("catalogAgentDir") + File.separator;

   /**
    * One entry is appended per catalog that zips without error; entries from earlier catalogs
    * remain if a later one fails.
    */
   protected List<File> zippedCatalogFiles = new ArrayList<File>();

   /**
    * Executes catalog export on file
    * 
    * @param exportTime
    *           the export time
    * @throws SlmException
    */
   public abstract void exportCatalog(int exportTime) throws SlmException;

   /**
    * Creates the temporary files of the catalogs
    * 
    * @param catalogs
    * @throws IOException
    */
   protected void prepareFilesTemporary(Collection<FileCatalog> catalogs) throws IOException {
      // This only creates each empty temporary file; the streams are opened later by getWriter or
      // getOutputStream.
      for (FileCatalog fileCatalog : catalogs) {
         fileCatalog.createTempStream();
      }
   }

   /**
    * Closes the output streams (writer/outputstream)
    * 
    * @param catalogs
    * @throws IOException
    */
   protected void flushAndCloseOutputStream(Collection<FileCatalog> catalogs) throws IOException {
      // Each catalog is flushed and then closed before the next is touched; an IOException stops
      // the loop and leaves the remaining catalogs open.
      for (FileCatalog fileCatalog : catalogs) {
         fileCatalog.flushStream();
         fileCatalog.closeStream();
      }
   }

   /**
    * Renames temporary catalog files with the final name
    * 
    * @param catalogs
    * @throws SlmException
    */
   protected void renamingCatalogFiles(Collection<FileCatalog> catalogs) throws SlmException {
      // The first failed rename throws CODDB3013E; catalogs already renamed keep their final names
      // and later ones keep their temporary files.
      for (FileCatalog fileCatalog : catalogs) {
         File temp = fileCatalog.tempCatalogFile;
         File catfilename = fileCatalog.catalogFile;
         // The old final file is deleted first because File.renameTo may refuse to overwrite an
         // existing target; the delete result is ignored.
         catfilename.delete();
         if (!temp.renameTo(catfilename)) {
            trace.jlog("renamingCatalogFiles",
                  String.format("Error renaming files: %s into %s", temp, catfilename));

            throw new SlmException("CODDB3013E");
         }
      }
   }

   /**
    * Zips the catalog files
    * 
    * @param catalogs
    * @throws SlmException
    */
   protected void zippingCatalogFiles(Collection<FileCatalog> catalogs) throws SlmException {
      for (FileCatalog fileCatalog : catalogs) {
         File catfilename = fileCatalog.catalogFile;
         File zipName = fileCatalog.zippedCatalogFile;
         // A stale zip is removed before zipping; any exception from ZipUtility is reported as
         // CODDB3013E and ends the loop.
         zipName.delete();

         try {
            new ZipUtility().zip(catfilename, zipName);
            zippedCatalogFiles.add(zipName);
         } catch (Exception e) {
            trace.jlog("zippingCatalogFiles", String.format("Error zipping files: %s into %s",
                  catfilename, zipName));

            throw new SlmException("CODDB3013E");
         }
      }
   }

   /**
    * For each catalog, returns the catalog which could manage the platform
    * 
    * @param platform
    *           Platform
    * @param catalogs
    *           the catalogs to filter
    * @return the catalogs supporting the platform
    */
   protected Collection<FileCatalog> getValidFileCatalog(String platform,
         Collection<FileCatalog> catalogs) {
      // "JVM" content belongs in every catalog, so the input collection itself is returned rather
      // than a filtered copy.
      if (platform.equals("JVM")) {
         return catalogs;
      }
      // Other platforms keep only catalogs whose platform is a superset or subset of the requested
      // one; the result may be empty.
      List<FileCatalog> list = new ArrayList<FileCatalog>(1);
      for (FileCatalog fileCatalog : catalogs) {
         if (fileCatalog.isSupported(platform)) {
            list.add(fileCatalog);
         }
      }
      return list;
   }

   /**
    * Closes the streams and deletes the catalog and temporary files
    * 
    * @param catalogs
    */
   protected void deleteAllFiles(Collection<FileCatalog> catalogs) {
      // Each stream is closed before its files are deleted; delete failures are ignored, and
      // zipped files are not removed here.
      for (FileCatalog fileCatalog : catalogs) {
         File catTempName = fileCatalog.tempCatalogFile;
         File catFilename = fileCatalog.catalogFile;
         fileCatalog.closeStream();
         catFilename.delete();
         catTempName.delete();
      }
   }

   /**
    * Class which keeps information about catalog files
    */
   protected class FileCatalog {
      /**
       * Catalog, temporary and zipped files
       */
      private final File catalogFile, tempCatalogFile, zippedCatalogFile;

      private final String catVersion;
      private final String platform;
      /**
       * At most one of writer and outputStream is ever set for a catalog; getWriter and
       * getOutputStream each refuse once the other exists.
       */
      private OutputStreamWriter writer = null;
      private OutputStream outputStream = null;
      private Checksum chksum;
      private long updateTime;
      private Writer headerWriter;
      private String basePath;

      /**
       * Creates a catalog
       * 
       * @param platform
       * @param version
       * @param path
       * @param filename
       * @param updateTime
       */
      public FileCatalog(String platform, String version, String path, String filename,
            int updateTime) {
         this.platform = platform;
         this.catVersion = version;
         this.basePath = path;
         this.updateTime = updateTime;
         // basePath must end with a separator, e.g. "dir/" + "x.dat" gives "dir/x.dat".
         this.catalogFile = new File(basePath + filename);

         // The temporary file sits beside the final one, e.g. "x.dat" becomes "x.dat.tmp", so the
         // later rename stays within one directory.
         String tempNameStr = filename + ".tmp";
         this.tempCatalogFile = new File(basePath + tempNameStr);

         String zipNameStr = PathUtil.constructZippedFileName(filename);
         this.zippedCatalogFile = new File(basePath + zipNameStr);
      }

      /**
       * @return the platform
       */
      public String getPlatform() {
         return platform;
      }

      /**
       * @return the file
       */
      public File getFile() {
         return catalogFile;
      }

      /**
       * @return the version
       */
      public String getVersion() {
         return catVersion;
      }

      /**
       * @return the updateTime
       */
      public long getUpdateTime() {
         return updateTime;
      }

      /**
       * @return the checksum
       */
      public Checksum getChksum() {
         return chksum;
      }

      /**
       * @param updateTime
       *           the updateTime to set
       */
      public void setUpdateTime(long updateTime) {
         this.updateTime = updateTime;
      }

      /**
       * Verifies if a platform is contained from this catalog
       * 
       * @param otherPlatform
       *           the other platform
       * @return true if the catalog has entitlements/files for the other platform
       */
      public boolean isSupported(String otherPlatform) {
         // The check is symmetric, so a broad catalog platform accepts narrower content and a
         // narrow catalog accepts broader content.
         return OsName.isASupersetOf(otherPlatform, platform)
               || OsName.isASupersetOf(platform, otherPlatform);
      }

      /**
       * Creates the empty temporary file
       * 
       * @throws IOException
       */
      public void createTempStream() throws IOException {
         // Must run before any stream is opened; calling it after getWriter or getOutputStream
         // throws.
         if (writer != null || outputStream != null) {
            throw new IllegalStateException("Can't open the same stream or writer twice");
         }

         // if path does not exists
         File pathF = new File(basePath);
         if (!pathF.exists()) {
            pathF.mkdirs();
         }

         // recreate the temporary file
         this.tempCatalogFile.delete();
         // Delete then create guarantees an empty file even if an earlier run left one behind;
         // both results are ignored.
         this.tempCatalogFile.createNewFile();

      }

      private OutputStreamWriter createWriter() throws IOException {
         // The catalog body is always encoded as UTF-8.
         return new OutputStreamWriter(createStream(), "UTF8");
      }

      private OutputStream createStream() throws IOException {
         // A fresh Adler32 is started for each stream. It sits below the buffer, so its value
         // covers only bytes already flushed to the file.
         chksum = new Adler32();
         OutputStream fos = new FileOutputStream(this.tempCatalogFile);
         OutputStream cos = new CheckedOutputStream(fos, chksum);
         return new BufferedOutputStream(cos);
      }

      /**
       * Flushes both writer/outputstream
       * 
       * @throws IOException
       */
      public void flushStream() throws IOException {
         if (writer != null) {
            writer.flush();
         }
         if (outputStream != null) {
            outputStream.flush();
         }
      }

      /**
       * Closes both writer/outputstream
       */
      public void closeStream() {
         // Closing headerWriter also closes the writer or stream it wraps, so it is closed first
         // and cleared with the others.
         FileUtils.closeStream(headerWriter);
         headerWriter = null;
         if (writer != null) {
            FileUtils.closeStream(writer);
            writer = null;
         }
         if (outputStream != null) {
            FileUtils.closeStream(outputStream);
            outputStream = null;
         }
      }

      /**
       * Push to the buffer the header as single line
       * 
       * @param line
       * @throws IOException
       */
      public void printHeader(String line) throws IOException {
         if (headerWriter == null) {
            if (outputStream != null) {
               // When a raw stream is in use, the header writer uses the platform default charset
               // rather than UTF-8.
               headerWriter = new OutputStreamWriter(outputStream);
            } else if (writer != null) {
               headerWriter = new BufferedWriter(writer);
            } else {
               throw new IllegalStateException(
                     "OutputStream or writer needs to be created before writting headers");
            }
         }
         headerWriter.write(line);
         // The header writer keeps its own buffer; flushing after each line keeps header lines
         // ahead of body lines written directly to the writer.
         headerWriter.flush();
      }

      /**
       * Get the writer for that file
       * 
       * @return the writer
       * @throws IOException
       */
      public OutputStreamWriter getWriter() throws IOException {
         // Repeated calls return the same writer, so every section is written through one UTF-8
         // stream.
         if (outputStream != null) {
            throw new IllegalStateException("OutputStream has been already retrieved");
         }
         if (writer == null) {
            writer = createWriter();
         }
         return writer;
      }

      /**
       * Get the outputstream for that file
       * 
       * @return the outputstream
       * @throws IOException
       */
      public OutputStream getOutputStream() throws IOException {
         if (writer != null) {
            throw new IllegalStateException("Writer has been already retrieved");
         }
         if (outputStream == null) {
            outputStream = createStream();
         }
         return outputStream;
      }
   }

   /**
    * Each catalog needs an open stream first, since its checksum is null until then. A null map
    * leaves the zipped content unset; a platform missing from the map passes null.
    */
   protected void updateCatalog(Collection<FileCatalog> catalogs,
         Map<String, byte[]> zippedByPlatform) throws SlmException {
      CatalogBO catalogBo = null;
      for (FileCatalog catalog : catalogs) {
         catalogBo = new CatalogBO();
         catalogBo.load(catalog.getPlatform(), catalog.getVersion());
         catalogBo.setHash(catalog.getChksum().getValue());
         catalogBo.setUpdateTime(catalog.getUpdateTime());
         if (zippedByPlatform != null) {
            catalogBo.setZippedComplete(zippedByPlatform.get(catalog.getPlatform()));
         }
         catalogBo.update();
      }
   }

   protected void updateCatalog(Collection<FileCatalog> catalogs) throws SlmException {
      updateCatalog(catalogs, null);
   }

   /**
    * Long.parseLong throws NumberFormatException if the control value is null or not numeric.
    */
   protected long evalSequenceTime() throws SlmException {
      ControlHandlerBO controlHandler = new ControlHandlerBO();
      return Long.parseLong(controlHandler.getValue("CATALOG_UPDATE_SEQ_NUMBER"));
   }

   protected void printCatalogs(String line, Collection<FileCatalog> catalogs) throws IOException {
	   // This opens each catalog's writer if needed and throws if a raw stream was already
	   // retrieved.
	   for (FileCatalog fileCatalog : catalogs) {
           fileCatalog.getWriter().write(line);
        }
   }
}
