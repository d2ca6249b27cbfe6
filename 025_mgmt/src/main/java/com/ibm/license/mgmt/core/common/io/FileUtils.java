package com.ibm.license.mgmt.core.common.io;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.xml.sax.InputSource;

/**
 * This class is used to provide some utility methods to work with files
 * and streams.
 * 
 */
public class FileUtils {

   /**
    * Package's Copyright notice 
    */
   static final String COPYRIGHT = 
      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

   // Trace generator
   private static final TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(FileUtils.class);    
   
   /**
    * Closes the specified InputStream.
    * If an IOException occurs it is traced and then skipped.
    * @param inputStream the InputStream to be closed
    */
   public static void closeStream(InputStream inputStream) {
      if (inputStream != null) {
         try {
            inputStream.close();
         } catch (IOException ioE) {
            // Close failures are only traced, so callers can use these helpers in finally blocks
            // without raising a second exception.
            trace.trace("IOException: {0}", ioE.getMessage());
         }
      }
   } 
   
   /**
    * Closes the specified OutputStream.
    * If an IOException occurs it is traced and then skipped.
    * @param outputStream the OutputStream to be closed
    */
   public static void closeStream(OutputStream outputStream) {
      closeStream(outputStream, false);
   }
   
   /**
    * Closes the specified OutputStream.
    * If an IOException occurs it is traced and then skipped.
    * @param outputStream the OutputStream to be closed
    * @param flush do a flush before close
    */
   public static void closeStream(OutputStream outputStream, boolean flush) {
      if (outputStream != null) {
         try {
            // Flushing first sends buffered data to its target before the close. A flush failure
            // skips the close and is traced like a close failure.
            if (flush) {
               outputStream.flush();
            }
            outputStream.close();
         } catch (IOException ioE) {
            trace.trace("IOException: {0}", ioE.getMessage());
         }
      }
   } 
      
   /**
    * Closes the specified Reader.
    * If an IOException occurs it is traced and then skipped.
    * @param reader the Reader to be closed
    */
   public static void closeStream(Reader reader) {
      if (reader != null) {
         try {
            reader.close();
         } catch (IOException ioE) {
            trace.trace("IOException: {0}", ioE.getMessage());
         }
      }
   } 
   
   /**
    * Closes the specified Writer.
    * If an IOException occurs it is traced and then skipped.
    * @param writer the Writer to be closed
    */
   public static void closeStream(Writer writer) {
      if (writer != null) {
         try {
            writer.close();
         } catch (IOException ioE) {
            trace.trace("IOException: {0}", ioE.getMessage());
         }
      }
   }

   /**
    * Closes the specified InputSource.
    * @param source the InputSource to be closed
    */
   public static void closeStream(InputSource source) {
      // Only the byte stream is closed. A character stream set on the source is left open.
      if (source != null && source.getByteStream() != null) {
         closeStream(source.getByteStream());
      }
   }
   
   /**
    * Deletes the specified file. If the deletion fails the failure is
    * traced, and CODDB3013E is thrown.
    * 
    * @param file
    *           the file to be deleted.
    * @throws SlmException
    *            If the deletion fails the failure is traced and
    *            CODDB3013E is thrown.
    */
   public static void deleteFile(File file) throws SlmException {
      // delete() signals failure by returning false rather than throwing, e.g. for a missing file
      // or a non-empty directory.
      if (!file.delete()) {
         trace.jlog("deleteFile", String.format(
               "Error deleting file: %s", file));
         throw new SlmException("CODDB3013E");
      }
   }
   
   /**
    * This method renames a file to the given new name.
    * It is a convenient method that sets the new file name and throws a
    * SlmException in case of failure.
    * @param file The file to rename
    * @param newName The new file name
    * @return the instance of the renamed file.
    * @throws SlmException If the rename fails
    */
   public static File renameFile(File file, String newName) throws SlmException {
      // A relative newName resolves against the working directory, not the folder that holds file.
      File newFile = new File(newName);
      if (!file.renameTo(newFile)) {
         trace.jlog("renamingFile", String.format(
               "Error renaming files: %s into %s", file, newFile));
         // This uses the same message code as a failed deletion.
         throw new SlmException("CODDB3013E");         
      }
      return newFile;
   }   
}
