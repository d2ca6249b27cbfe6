/*
 * Builds and starts the part-number import panel, but only when rendered in the "view" context.
 * The bean is created and loaded first. Then a listener, a file-upload control and a
 * UserTaskManager for "PanelMain" are wired together, so the bean and the listener share one
 * manager. Uploads reach the listener through the control, which is handed to the manager in its
 * properties. Any failure while building is traced and replaced by the error page.
 */
package com.ibm.license.mgmt.ui.pn;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.fileupload.FileUploadControl;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.Properties;

public class ImportPartNumbersApp extends MultiTaskWebApplicationAdapter
  implements ImportPartNumbersElements
{
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

  private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportPartNumbersApp.class);

  public void render(String context)
  {
    trace.entry("render");
    // Other contexts produce nothing beyond the trace entry and exit.
    if ("view".equals(context))
    {
      try
      {
        Locale locale = getUserContext().getLocale();
        ImportPartNumbersBean importPartNumbersBeanDataBean = new ImportPartNumbersBean(locale);
        importPartNumbersBeanDataBean.load();
        ImportPartNumbersListener importPartNumbersListener = 
          new ImportPartNumbersListener(locale);

        Properties props = new Properties();
        FileUploadControl fileUploadControl = new FileUploadControl();
        props.put("FILE_UPLOAD_CONTROL.ELEMENTMANAGER", fileUploadControl);

        DataBean[] dbArray = { importPartNumbersBeanDataBean };

        UserTaskManager utm = new UserTaskManager(APP_FULL_NAME, props, "PanelMain", dbArray, null, getUserContext());
        // The report-group label and combo box appear only when the service-providers feature is
        // on; otherwise the listener finds no selection and falls back to the default group.
        if (SlmSystem.getInstance().isServiceProvidersFeatureEnabled()) {
          utm.setShown(LABEL_REPORT_GROUP, true);
          utm.setShown(COMBOBOX_REPORT_GROUP, true);
        }

        utm.addTaskActionListener(importPartNumbersListener);

        // load() ran before setUtm, so the bean could not post its own messages; they are copied
        // here from its queue.
        InlineMessageHelper.addMessagesToUserTaskManager(utm, importPartNumbersBeanDataBean.getMessageQueue());
        
        importPartNumbersListener.setUtm(utm);
        importPartNumbersBeanDataBean.setUtm(utm);
        importPartNumbersListener.setImportPartNumbersBean(importPartNumbersBeanDataBean);
        fileUploadControl.addFileUploadListener(importPartNumbersListener);
        
        addTask(utm);
        utm.invoke();
      } catch (Throwable th) {
        trace.jlog("render()", "Error " + th.getMessage());
        trace.jerror("render()", th);

        ErrorPanel.displayErrorPage(getUserContext());
      }
    }
    trace.exit("render");
  }
}
