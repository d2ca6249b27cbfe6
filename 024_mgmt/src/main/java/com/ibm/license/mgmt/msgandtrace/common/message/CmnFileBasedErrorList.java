/*
 * Template list whose directory path and file name are fixed once at construction and kept as
 * protected final fields for subclasses.
 */
package com.ibm.license.mgmt.msgandtrace.common.message;

public abstract class CmnFileBasedErrorList
    extends CmnErrorMessageTemplateList {

  protected final String dirPathName;

  protected final String fileName;

  protected CmnFileBasedErrorList(String dirPathName, String fileName) {

    this.dirPathName = dirPathName;
    this.fileName = fileName;
  }

}
