package com.ibm.license.mgmt.core.common.io;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.PrintWriter;

/**
 * This class implements a PrintWriter superset that uses a CyclingFileOutputStream
 * to store data in auto-cycling log files.
 * 
 */
public class CyclingPrintWriter extends PrintWriter {

   /**
    * Copyright notice.
    */
   static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
   
   /**
    * The manager that provides convenient methods to handle specific cycling
    * file output stream parameters
    */
   private CyclingFileOutputStream outputStream; 
   
   /**
    * The class constructor: calls this class' superclass and sets
    * a variable to allow simpler parameters access.
    * @param out an instance of a CyclingFileOutputStream used to write data
    * in auto-cycling log files.
    */
   public CyclingPrintWriter(CyclingFileOutputStream out) {
      // PrintWriter buffers characters, so the cycling stream sees bytes, and may rotate, only
      // when that buffer is flushed or fills.
      super(out);
      outputStream = out;      
   }
   
   /**
    * This method allows to change the defined max file's size.
    * @param size The new file size.
    */
   public void setMaxSize(int size) {
      // The size is in kilobytes, as in CyclingFileOutputStream.setFileSize.
      outputStream.setFileSize(size);
   }
   
   /**
    * Allows to change the number of files.
    * @param number the number of files. 
    */
   public void setMaxFilesNumber(int number) {
      outputStream.setFilesNumber(number);
   }
}
