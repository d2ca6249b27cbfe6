package com.ibm.license.mgmt.core.common.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This filter is used to filter files in order to retrieve only some
 * particular files on a folder.
 * 
 */

public class LogFileFilter implements FilenameFilter {

   /**
    * Defined file type extensions
    */
   private String[] filter;
   
   /**
    * Prefix to select files
    */
   private String filePrefix;
   
   /**
    * Constructor: sets the standard filtering parameters
    * @param filter the array containing this filter's filetype extensions
    * @param prefix the files prefix
    */
   public LogFileFilter(String[] filter, String prefix) {
      if (filter != null) {
         this.filter = filter;        
      }
      // A null prefix is kept as is and lets every name pass the prefix test.
      this.setFileType(prefix);
   }
   
   /**
    * Sets this filter's 'prefix' value
    * @param prefix the instance's file prefix
    */
   public void setFileType(String prefix) {
      filePrefix = prefix;
   }   
   
   /**
    * Filtering method: returns 'true' if the string argument matches 
    * this filter's prefix
    */
   private boolean prefixMatches(String fileName) {
      if (filePrefix == null) {
         // No prefix matching: the filter will accept all files
         return true;
      }
      return (fileName.startsWith(filePrefix));
   }
   
   /**
    * This method tests if the specified file should be included in a file 
    * list. The file's name must end with one of the filter types and match
    * the prefix.
    * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
    */
   public boolean accept(File checkedFile, String fileName) {
      // FilenameFilter passes the directory being listed here, not the candidate file, so this
      // only rejects calls whose directory argument is not a directory.
      if (!checkedFile.isDirectory()) {
         return false;
      }      
      for (int i = 0; i < filter.length; i++) {
         // A name must end with one of the extensions and, when a prefix is set, also start with
         // it. The first matching extension ends the loop.
         if (fileName.endsWith(filter[i]) && prefixMatches(fileName)) {
            return true;
         }
      }
      return false;
   }

}
