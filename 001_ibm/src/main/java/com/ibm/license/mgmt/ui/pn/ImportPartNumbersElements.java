/*
 * Shared constants for the import panel's application, bean and listener, which all implement this
 * interface: names, bundle and label keys, and the ids of the conditionally shown report-group
 * controls.
 */
package com.ibm.license.mgmt.ui.pn;

public abstract interface ImportPartNumbersElements
{
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
  static final String PANEL_MAIN = "PanelMain";
  static final String APP_FULL_NAME = "com.ibm.license.mgmt.ui.pn.ImportPartNumbers";
  static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pn.ImportPartNumbers";
  static final String LINE_SEPARATOR = "\n\r";
  static final String ACTION_IMPORT = "ButtonImport";
  static final String PA_DOWNLOAD_INFO = "Part.Numbers.Download.Info";
  static final String PA_URL_NAME = "Part.Numbers.Download.Url";
  static final String LABEL_REPORT_GROUP = "ChooseRGLbl";
  static final String COMBOBOX_REPORT_GROUP = "ChooseRGCombo";
}
