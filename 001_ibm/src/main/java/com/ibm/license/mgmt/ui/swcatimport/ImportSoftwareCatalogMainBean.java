package com.ibm.license.mgmt.ui.swcatimport;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.util.AutoSubmitControl;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.SwkbtUrlBuilder;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ImportSoftwareCatalogMainBean implements DataBean, ImportSoftwareCatalogElements {

    public ImportSoftwareCatalogMainBean(Locale locale, AutoSubmitControl autoSubmitControl) {
        this.locale = locale;
        this.autoSubmitControl = autoSubmitControl;
        bundleLabels = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.swcatimport.ImportSoftwareCatalog", locale);
        dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        // Catalog versions are shown in GMT so the value does not shift with the server's default
        // time zone.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setSoftwareCatalogVersion(String softwareCatalogVersion)
            throws IllegalUserDataException {
        m_sSoftwareCatalogVersion = softwareCatalogVersion;
    }

    public String getSoftwareCatalogVersion() {
        return m_sSoftwareCatalogVersion;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void setSoftwareCatalogDownloadInfo(String softwareCatalogDownloadInfo)
            throws IllegalUserDataException {
        m_sSoftwareCatalogDownloadInfo = softwareCatalogDownloadInfo;
    }

    public String getSoftwareCatalogDownloadInfo() {
        return m_sSoftwareCatalogDownloadInfo;
    }

    public void setAutoImportHelpText(String autoImportHelpText) throws IllegalUserDataException {
        m_sAutoImportHelpText = autoImportHelpText;
    }

    public String getAutoImportHelpText() {
        return m_sAutoImportHelpText;
    }

    
    public void seturlSwkbt(String urlSwkbt)
    throws IllegalUserDataException
{
    m_surlSwkbt = urlSwkbt;
}

    public String geturlSwkbt() {
        return m_surlSwkbt;
    }


    /**
     * This function is called when the panel is displayed in the UserTaskManager.
     */
    public void load() {
        trace.entry("load");
        // Reset first, so that if the catalog date cannot be read the panel shows an empty version
        // rather than the one from an earlier load.
        m_sSoftwareCatalogVersion = ""; //$NON-NLS-1$
        serverService = ServiceFactory.getServerService();
        // Must exist before the steps below, because each of them adds a message to this queue
        // when its service call fails.
        messageQueue = new ArrayList();
                
        // Must run before loadLabels, which chooses both download labels from this flag; a failed
        // check falls back to the public website wording.
        isHSId = loadProductVersion();
        softwareCatalogUrl = "https://www-304.ibm.com/support/docview.wss?uid=swg24028529";
                
        // check if software catalog import is already running
        checkForRunningImport();
        
        // This date is formatted in GMT (see the constructor), so it reads the same whatever the
        // server's own time zone is.
        loadDataFromDb();
        loadLabels();

        // Without a task manager the messages stay queued and can still be read through
        // getMessageQueue.
        if (utm != null) {
            trace.jtrace("load", "adding messages from message queue to the User Task Manager");
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            // Several loaders can queue the same service error, so the list is reduced after all
            // of them are added.
            InlineMessageHelper.removeDuplicateMessages(utm);
            utm.refreshElement("StringImportCatalog");
            utm.refreshElement("IncludeSwkbtUrlConfig.StringUrlSwkbt");       
        }

        trace.exit("load");
    }
    
    private boolean loadProductVersion() {
        try {
            return ReleaseVersion.isHSId();
        }
        catch (ServiceException ex) {
            trace.jerror("loadProductVersion", ex);
            messageQueue.add(InlineMessageHelper.createTaskInformation(ex.getMessageCode(),
                            ex.getMessageParameters(),locale));
            return false;
        }
    }
    
    /**
     * Check if import of software catalog is currently running, if so show its progress. If import
     * is not in progress, show import controls
     * 
     * @return work id of the running import, or null if no import is running
     */
    public String checkForRunningImport() {
        String workId = null;
        try {
            // A non-null id means an import is running: the auto-submit control polls it and the
            // import controls are hidden so no second import can be started from this panel.
            workId = importExportService.getSoftwareCatalogImportInProgress();
                    
            if (workId != null) {
                autoSubmitControl.setWorkId(workId);
                autoSubmitControl.setEnabled(true);
                // Hide GroupImportSoftwareCatalog while the import is running
                if (utm != null) {
                    utm.setShown("GroupImportSoftwareCatalog", false);
                }
                
                trace.jtrace("checkForRunningImport", "Found running import of SW catalog: "+workId);
            } else {
                if (utm != null) {
                    utm.setShown("GroupImportSoftwareCatalog", true);
                }
            }
        }
        catch (ServiceException ex) {
            trace.jerror("checkForRunningImport() ", ex);
            messageQueue.add(InlineMessageHelper.createTaskInformation(ex.getMessageCode(),
                            ex.getMessageParameters(),locale));
        }

        return workId;
    }
    
    /**
     * Loads custom labels for both automatic and manual import
     */
    private void loadLabels() {
        createAutoImportLabel();
        createManualImportLabel();
    }
    
    /**
     * Creates label for automatic import based on license mode, also 
     * quotes apostrophes in the message pattern
     */
    private void createAutoImportLabel() {
       
        String importLocationLabelKey = null;
        if(isHSId) {
            importLocationLabelKey = "AutoImportLocation.SoftwareKnowledgeBaseToolkit.TEXT";
        } else {
            // default website
            importLocationLabelKey = "AutoImportLocation.IBMwebSite.TEXT";
        }
        
        // autoQuoteApostrophe makes a single apostrophe in the translated pattern literal;
        // otherwise MessageFormat would treat it as the start of a quoted section and drop the
        // placeholder that follows it.
        m_sAutoImportHelpText = TextUtilities.closeWithinHtmlTags(new MessageFormat(MessageFormat
         .autoQuoteApostrophe(bundleLabels.getString("AutoImportHelp.TEXT")), locale).format(
          new Object[] {bundleLabels.getString(importLocationLabelKey)}));
    }
    
    /**
     * Creates label for manual import based on license mode.
     * Also enables or disables SwkBT configuration based on license mode 
     */
    private void createManualImportLabel() {
        String downloadLocation = null;
        boolean displayWarningOnMissingSwKBTUrl = false;
        if(isHSId) {
            String swkbtDownloadLocationText = bundleLabels
            .getString("SoftwareCatalogDownloadLocation.SoftwareKnowledgeBaseToolkit.TEXT");

            // enable SwkBT configuration
            if (utm != null) {
                utm.setShown("ButtonSwkbtConfig", true);
            }
            
            // Only HSId mode depends on a configured toolkit URL; the other mode always links to
            // the fixed catalog page.
            URL swkbtUrl = loadSwKBTUrl();
            if(swkbtUrl != null) {
                // The stored URL is shown in the text box so the user can see and correct it.
                m_surlSwkbt = swkbtUrl.toString();
                try {
                    downloadLocation = TextUtilities.linkWithoutHtmlTags(SwkbtUrlBuilder.buildHSIdCatalogDonwloadUrl(swkbtUrl),
                                                swkbtDownloadLocationText);
                } catch (MalformedURLException mue) {
                    trace.jerror("createManualDownloadLabel", mue);
                    trace.jlog("createManualDownloadLabel", "Creating HSId download catalog URL failed.");
                    // swkbt url is incorrect, warn user that consolidated catalog needs to be marked as most recent in swkbt
                    downloadLocation = swkbtDownloadLocationText;
                    displayWarningOnMissingSwKBTUrl = true;
                    showSwkbtUrlConfig();
                }
            } else {
                // warn user that consolidated catalog needs to be marked as most recent in swkbt
                showSwkbtUrlConfig();
                // A null URL means the property is blank, unparsable or unreadable, so nothing
                // useful is left to show in the text box.
                m_surlSwkbt = ""; // clean textbox from previously saved incorrect value
                downloadLocation = swkbtDownloadLocationText;
                displayWarningOnMissingSwKBTUrl = true;
            }
        } else {
            // disable SwkBT configuration
            if (utm != null) {
                utm.setShown("ButtonSwkbtConfig", false);
                utm.setShown("IncludeSwkbtUrlConfig", false);
            }

            downloadLocation = TextUtilities.linkWithoutHtmlTags(softwareCatalogUrl,
                            bundleLabels.getString("Software.Catalog.Download.Url.Name"));       
        }

        // The download location is inserted into the pattern as a ready-made link, so the pattern
        // decides where the link appears in the sentence.
        String  message = new MessageFormat(MessageFormat
                .autoQuoteApostrophe(bundleLabels.getString("Software.Catalog.Download.Info")),
                                          locale).format( new Object[] {downloadLocation});

        // warn user that consolidated catalog needs to be marked as most recent in swkbt
        if(displayWarningOnMissingSwKBTUrl) {
            message = appendTooltip(message);
        }
        m_sSoftwareCatalogDownloadInfo = TextUtilities.closeWithinHtmlTags(message);
    }
    
    /**
     * Appends tooltip to download label, which asks user to mark consolidated catalog as most recent in SwKBT
     * @param message - original message to which tooltip is appended
     * @return message with appended tooltip
     */
    private String appendTooltip(String message) {
        // append tooltip to notify customer that consolidated catalog needs to be marked as most recent
        StringBuffer sb = new StringBuffer();
        // The whole message is wrapped so the browser shows the tooltip when hovering anywhere
        // over the label.
        sb.append("<span title=\"");
        sb.append(bundleLabels
                        .getString("MissingSwKBTUrlTooltip.TEXT"));
        sb.append("\" style=\"cursor:help\">");
        sb.append(message);
        sb.append("</span>");
        message = sb.toString();
        return message;
    }
    
    /**
     * Retrieves swkbt url location from the server service
     * @return URL object containing swkbt URL
     */
    public URL loadSwKBTUrl() {
        trace.entry("loadSwKBTUrl");
        URL swkbtURL = null;
        
        try {
            String strURL = ServiceFactory.getServerService().getSwKBToolURL();
         
            // A null, empty or whitespace-only property counts as unset and yields null without a
            // user message.
            if (strURL != null && strURL.trim().length() != 0)
            {    
                swkbtURL = new URL(strURL);
            }
            else
            {
                trace.jlog("loadSwKBTUrl", "Value of SwKBToolURL property has not been set.");
            }
        }  catch (ServiceException se) {
            trace.jerror("loadSwKBTUrl", se);
            messageQueue.add(InlineMessageHelper.createTaskInformation(se.getMessageCode(),
                            se.getMessageParameters(),locale));
        } catch (MalformedURLException mue) {
            trace.jerror("loadSwKBTUrl", mue);
            trace.jlog("loadSwKBTUrl", "Value of SwKBToolURL property is not valid URL.");
        }
        
        trace.exit("loadSwKBTUrl");
        
        return swkbtURL;
    }

    private void loadDataFromDb() {
        trace.jtrace("loadDataFromDb()", "Trying to load data from DB for import software catalog main panel.");
        try {
            // On failure m_sSoftwareCatalogVersion stays at the empty string set by load.
            m_sSoftwareCatalogVersion = dateFormatter.format(serverService.getSWCatalogVersion());   
        } catch (ServiceException ex) {
            trace.jerror("loadCatalogInformation() ", ex);
            messageQueue.add(InlineMessageHelper.createTaskInformation(ex.getMessageCode(),
                            ex.getMessageParameters(),locale));
        }
    }

    /**
     * This function is called when the changes to the panel is saved and prior to changing to a
     * different panel in the UserTaskManager.
     */
    public void save() {
    }
    
    /**
     * @return Message queue that will be used by it to provide information to the user regarding
     *         software catalog
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }
    
    /**
     * Sets instance of UserTaskManager to use it to add messages to it
     * @param utm - instance of UserTaskManager
     */
    public void setUtm(UserTaskManager utm) {
        // Must be set before load; until then every visibility and refresh call in this bean is
        // skipped.
        this.utm = utm;
    }

    /**     
      * Expands IncludeSwkbtUrlConfig into visible state 
      */  
    private void showSwkbtUrlConfig() {
        if (utm != null) {
            // show configuration text box
            utm.setShown("IncludeSwkbtUrlConfig", true);
            // set image into arrow that is pointing down
            utm.setCaptionImageSrc("ButtonSwkbtConfig", "images/arrow_expanded.gif");
            // set text as "button" tooltip 
            utm.setHintText("ButtonSwkbtConfig",
                                CommonMessages.getMessage("ExpandedIcon",locale));
        }
    }

    private Locale locale;

    /**
     * Obtained when the bean is created, whereas the server service is looked up again on every
     * load.
     */
    private IImportExportService importExportService = ServiceFactory.getImportExportService();

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportSoftwareCatalogMainBean.class);

    private String m_sSoftwareCatalogVersion;

    private String m_sSoftwareCatalogDownloadInfo;

    private ResourceBundle bundleLabels;

    private List<TaskInformation> messageQueue;

    private IServerService serverService;

    private final AutoSubmitControl autoSubmitControl;

    private DateFormat dateFormatter;

    private UserTaskManager utm;
    
    private String softwareCatalogUrl;
    
    private boolean isHSId;
    
    private String m_sAutoImportHelpText;

    private String m_surlSwkbt;
}
