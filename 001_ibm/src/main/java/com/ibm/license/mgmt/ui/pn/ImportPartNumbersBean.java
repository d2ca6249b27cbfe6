/*
 * Holds the data behind the import panel: the download text with its link, the replace flag and
 * the report-group choices for the combo box. load() fills these from the import/export service
 * and the report-group action. Service errors are collected as task messages rather than thrown.
 * The listener reads the replace flag when a file is uploaded. Whether load() posts its messages
 * itself depends on whether setUtm was called before it.
 */
package com.ibm.license.mgmt.ui.pn;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.actions.AllReportGroupsAction;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportGroupBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ImportPartNumbersBean
  implements DataBean, ImportPartNumbersElements
{
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
  private IImportExportService importExportService;
  private Locale locale;
  private ResourceBundle bundleLabels;
  private List<TaskInformation> messageQueue;
  private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportPartNumbersBean.class);
  /**
   * HTML text built in load() from the Part.Numbers.Download.Info label, with the PA link filled
   * in.
   */
  private String m_sPartNumbersDownloadInfo;
  private UserTaskManager utm;
  private String m_sPADownloadInfo;
  /**
   * Replace flag bound to the panel; passed by the listener to the import call.
   */
  private boolean m_breplace;
  /**
   * Combo-box choices whose values are report-group ids as strings and whose labels are group
   * names; the listener parses the selected value back to a long.
   */
  private ValueDescriptor[] m_vdReportGroupNames;
  private String m_sReportGroupNames;

  public ImportPartNumbersBean(Locale locale)
  {
    this.importExportService = ServiceFactory.getImportExportService();
    this.locale = locale;
    this.bundleLabels = ResourceBundle.getBundle(BUNDLE_NAME, locale);
  }

  public void setPartNumbersDownloadInfo(String partNumbersDownloadInfo) throws IllegalUserDataException {
    m_sPartNumbersDownloadInfo = partNumbersDownloadInfo;
  }

  public String getPartNumbersDownloadInfo() {
    return m_sPartNumbersDownloadInfo;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException
  {
  }

  public void setPADownloadInfo(String padownLoadInfo) throws IllegalUserDataException {
    m_sPADownloadInfo = padownLoadInfo;
  }

  public String getPADownloadInfo() {
    return m_sPADownloadInfo;
  }

  public ValueDescriptor[] getReportGroupNamesList()
  {
    return m_vdReportGroupNames;
  }

  public void setreplace(boolean replace) throws IllegalUserDataException {
    m_breplace = replace;
  }

  public boolean isreplace() {
    return m_breplace;
  }

  public void setReportGroupNames(String reportGroupName) throws IllegalUserDataException
  {
    m_sReportGroupNames = reportGroupName;
  }

  public String getReportGroupNames()
  {
    return m_sReportGroupNames;
  }

  @Override
  public void load()
  {
    trace.entry("load");
    // A fresh queue on each load, so messages from an earlier load are not shown again.
    messageQueue = new ArrayList<TaskInformation>();
    this.m_sPartNumbersDownloadInfo = "";
    String sPAUrl = "";
    List<ReportGroupBean> reportGroups = null;
    try {
      sPAUrl = this.importExportService.getPAURL();

      AllReportGroupsAction action = new AllReportGroupsAction();
      action.setIfRefresh(false);
      try {
        action.execute();
      }
      catch (SlmException e) {
        trace.error(e);
        throw ServiceUtility.convertSlmException(e);
      }
      reportGroups = action.getAllReportGroups();

      trace.jtrace("load", "initializing report groups...");
      // One descriptor per group, in the order the action returns them; a group with id 7 named
      // "East" gives value "7" and label "East".
      this.m_vdReportGroupNames = new ValueDescriptor[reportGroups.size()];
      for (int i = 0; i < reportGroups.size(); i++) {
        m_vdReportGroupNames[i] = new ValueDescriptor(String.valueOf(reportGroups.get(i).getId()), reportGroups.get(i).getName());
        trace.log(reportGroups.get(i).getName());
      }
      trace.jdebug("load", "report groups", this.m_vdReportGroupNames);
    }
    catch (ServiceException e)
    {
      trace.jerror("load()", e);
      this.messageQueue.add(
        InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), this.locale));
    }

    // autoQuoteApostrophe doubles lone apostrophes in the label, so MessageFormat does not read
    // them as quote marks and swallow the placeholder.
    String labelFormat = MessageFormat.autoQuoteApostrophe(
      this.bundleLabels.getString("Part.Numbers.Download.Info"));

    // A link made from the PA URL and the Part.Numbers.Download.Url label fills the label's first
    // argument.
    this.m_sPartNumbersDownloadInfo = 
      TextUtilities.closeWithinHtmlTags(
      new MessageFormat(
      labelFormat, locale).format(
      new Object[] { TextUtilities.linkWithoutHtmlTags(sPAUrl, this.bundleLabels.getString("Part.Numbers.Download.Url"))
      }));
    
    // Only on a load after setUtm are messages pushed straight into the manager, with duplicates
    // removed because it may already hold the same ones.
    if (utm != null) {
       trace.jtrace("load", "adding messages from message queue to the User Task Manager");
       InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
       InlineMessageHelper.removeDuplicateMessages(utm);
    }
    
    trace.exit("load");
  }

  public void save()
  {
  }
  
  public List<TaskInformation> getMessageQueue() {
    return this.messageQueue;
  }
  
  public void setUtm(UserTaskManager utm){
    this.utm = utm;
  }
}
