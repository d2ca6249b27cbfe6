/*
 * Handles events from the import panel. A file upload does the real work: the uploaded file is
 * read into memory and a report group is chosen. The bytes then go to the import/export service
 * with the bean's replace flag, after which the panel is refreshed and a status message posted.
 * Task actions only post an error message. setUtm and setImportPartNumbersBean must be called
 * before any event arrives, because both handlers use what they set.
 */
package com.ibm.license.mgmt.ui.pn;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.fileupload.FileUploadEvent;
import com.ibm.license.mgmt.ui.fileupload.FileUploadListener;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImportPartNumbersListener
  implements TaskActionListener, FileUploadListener, ImportPartNumbersElements
{
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
  private Locale locale;
  private UserTaskManager utm;
  private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportPartNumbersListener.class);

  private IImportExportService service = ServiceFactory.getImportExportService();
  /**
   * Fixed customer id passed with every import.
   */
  private long customerId = 1L;
  ImportPartNumbersBean importPartNumbersBean;

  public ImportPartNumbersListener(Locale locale)
  {
    this.locale = locale;
  }

  public void actionPerformed(TaskActionEvent actionEvent)
  {
    trace.entry("actionPerformed");
    this.utm.storeAllElements();
    String actionCommand = actionEvent.getActionCommand();
    trace.jtrace("actionPerformed()", "Trying to run action: " + actionCommand);

    // Whatever the command, earlier messages are cleared, the command is traced as unknown and
    // CODUI7003E is posted.
    this.utm.removeAllTaskInformation();
    trace.jerror("actionPerformed()", new Throwable(
      "Trying to process unknown action: " + actionCommand));
    this.utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, this.locale));

    trace.exit("actionPerformed");
  }

  public void setUtm(UserTaskManager utm) {
    this.utm = utm;
  }

  public void fileUploaded(FileUploadEvent ev)
  {
    trace.entry("fileUploaded");
    trace.jtrace("fileUploaded()", "Uploading file: " + ev.getFile().getName());
    this.utm.storeAllElements();
    // Earlier task messages are cleared, so only this upload's outcome is shown.
    this.utm.removeAllTaskInformation();

    File scanResult = null;
    InputStream is = null;
    try {
      scanResult = ev.getFile();
      // The buffer is sized from the file length, and the loop keeps reading because one read may
      // return fewer bytes. For a 10-byte file, reads of 6 then 4 bring totalRead to 10 and end
      // the loop; an early end of stream (-1) also stops it.
      byte[] zippedContent = new byte[(int)scanResult.length()];
      is = new FileInputStream(scanResult);
      // read the whole uploaded file into memory
      int totalRead = 0; int numRead = 0;
      while ((totalRead < zippedContent.length) && 
        ((numRead = is.read(zippedContent, totalRead, zippedContent.length - totalRead)) >= 0))
      {
        totalRead += numRead;
      }

      // The default group is used unless the combo box has a selection; a selected value "42"
      // becomes group 42, and only the first selected name counts.
      long reportGroupId = SlmSystem.getInstance().getDefaultReportGroup();

      String[] selectedRaportGroupIds = ((UserTaskManager)ev.getSource()).getSelectedElementNames(COMBOBOX_REPORT_GROUP);
      if ((selectedRaportGroupIds != null) && (selectedRaportGroupIds.length > 0)) {
        reportGroupId = Long.valueOf(selectedRaportGroupIds[0]);
      }
      trace.jtrace("fileUploaded()", "reportGroupId: " + reportGroupId);
      boolean replace = this.importPartNumbersBean.isreplace();
      trace.jtrace("fileUploaded()", "Replace: " + replace);
      this.service.importPartNumbers(zippedContent, this.customerId, replace, reportGroupId);
      // The refresh happens only after a successful import, followed by success message
      // CODUI0073I.
      utm.refreshAllElements();
      this.utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0073I", null, this.locale));
    }
    catch (ServiceException e) {
      trace.jerror("fileUploaded()", e);
      this.utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), 
        e.getMessageParameters(), this.locale));
    }
    catch (IOException e) {
      trace.jerror("fileUploaded()", e);
      trace.jerror("fileUploaded()", new Throwable("System cannot find path to uploaded file!"));
      this.utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, this.locale));
    } finally {
      FileUtils.closeStream(is);
      if (scanResult != null) {
        scanResult.delete();
      }
    }
    trace.exit("fileUploaded");
  }

  public void setImportPartNumbersBean(ImportPartNumbersBean importPartNumberBean)
  {
    this.importPartNumbersBean = importPartNumberBean;
  }
}
