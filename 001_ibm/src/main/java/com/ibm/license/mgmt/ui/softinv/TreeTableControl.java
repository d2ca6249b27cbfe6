/*
 * Builds the HTML for the Software Inventory tree table frame by filling a template file with
 * localized strings and request values, and returns it as a Reader. render gets the portlet
 * request and response through the user context and collects tokens from the resource bundle, the
 * request and a help link. It then substitutes those tokens into
 * html/swinv_tree_table_iframe.html. If reading the template fails, it records an inline error and
 * returns a single space.
 */
package com.ibm.license.mgmt.ui.softinv;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.util.HtmlHelpLinkUtil;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TemplateFile;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

/**
 * Renders the Software Inventory tree table from an HTML template.
 */
public class TreeTableControl implements WebElementManager, SoftwareInventoryElement {

  // Copyright Declaration
  final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

  private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(TreeTableControl.class);

  /**
   * Intentionally empty: all output is produced in render, so there is nothing to load, set or
   * store.
   */
  public void load(String arg0) throws TaskManagerException {
  }

  public void setValues(String arg0, HashMap arg1) throws TaskManagerException, IllegalUserDataException {

  }

  /** render the tree table control */
  public Object render(final String name, final UserTaskManager utm) throws TaskManagerException {

    tracer.entry("render");
    // The request supplies the context path, the requested session id and, through the portlet
    // context, the template's real path.
    PortletRequest request = (PortletRequest) ((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter()
        .getRequest();

    // Obtain Portlet Response so we can get its namespace
    PortletResponse response = (PortletResponse) ((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter()
        .getResponse();

    String html = null;
    try {
      // get the related Panel Bean
      SoftwareInventoryPanelBean panelBean = null;
      Object[] dataObjs = utm.getDataObjects();

      for (Object dataObject : dataObjs) {
        if (dataObject instanceof SoftwareInventoryPanelBean) {
          panelBean = (SoftwareInventoryPanelBean) dataObject;
        }
      }

      final HashMap<String, String> tokens = new HashMap<String, String>();

      ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.softinv.SoftwareInventory",
          utm.getLocale());

      tokens.put("frameTitle", bundle.getString("TreeTable.FrameTitle"));
      tokens.put("TreeTable.CSVDownloadLinkText", ResourceBundle.getBundle(
          "com.ibm.license.mgmt.ui.softinv.SoftwareInventory", utm.getLocale()).getString(
          "TreeTable.CSVDownloadLinkText"));
      tokens.put("contextPath", request.getContextPath());
      tokens.put("StartupDialog.Title", bundle.getString("StartupDialog.Title"));
      tokens.put("StartupDialog.P1", bundle.getString("StartupDialog.P1"));
      tokens.put("sessionId", request.getRequestedSessionId());

      String infocenterURL = HtmlHelpLinkUtil.renderHtmlHelpUrl(utm,
          "com.ibm.license.mgmt.admin.doc/r_swinv_quickstart.html");
      String htmlLink = TextUtilities.linkWithoutHtmlTagsSingleQuotes(infocenterURL,
          bundle.getString("StartupDialog.P2.URL.Name"));
      // autoQuoteApostrophe doubles lone apostrophes so that MessageFormat keeps them as text; for
      // example "Don't see {0}" becomes "Don''t see {0}", which formats back to "Don't see "
      // followed by the help link.
      String autoQuotedString = MessageFormat.autoQuoteApostrophe(bundle
          .getString("StartupDialog.P2"));

      // The help link is passed as argument {0} of the localized paragraph.
      String paragraph2 = new MessageFormat(autoQuotedString, utm.getLocale()).format(new Object[] { htmlLink });

      tokens.put("StartupDialog.P2", paragraph2);

      tokens.put("StartupDialog.P3", bundle.getString("StartupDialog.P3"));

      String fileName = request.getPortletSession().getPortletContext()
          .getRealPath("html/swinv_tree_table_iframe.html");

      // only the token names are traced, the map holds the session id
      tracer.jtrace("render", "Creating file template from " + fileName + ". Token names: " + tokens.keySet());

      // The namespace is added after the trace, so it does not appear in the traced key names;
      // spaces become underscores, for example "ns 1" becomes "ns_1".
      tokens.put("namespace", response.getNamespace().replace(' ', '_'));

      // Every placeholder in the template whose name is a key of the map is replaced by that key's
      // value.
      html = (new TemplateFile(fileName).replaceTokens(tokens));

    } catch (IOException ioe) {
      tracer.jlog("render", "Rendering Tree Table Control failed");
      tracer.jerror("render", ioe);

      // Reports message CODUI7003E with no parameters in the user's locale.
      utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()));
      // A non-null value is required because StringReader throws on null.
      html = " ";
    }

    tracer.exit("render");
    return new StringReader(html);
  }

  public void store(String arg0) throws TaskManagerException, IllegalUserDataException {
  }

}
