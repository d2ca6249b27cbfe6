package com.ibm.license.mgmt.ui.pvutblimport;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bean to handle data on Import of IBM PVU Table page.
 * It is responsible for loading labels and messages that will be displayed on the panel.
 * Also it holds the IBM provided PVU table version.
 *
 */

public class ImportPvuTableBean implements DataBean, ImportPvuTableElements {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private IImportExportService importExportService =
        ServiceFactory.getImportExportService();

    // variables for localization
    private Locale locale;
    private ResourceBundle bundleLabels;

    // if problems during system actions occured display them using message queue
    private List<TaskInformation> messageQueue;

    /**
     * Reset to the default on every load and replaced only when loadDataFromDb gets the website
     * from the service.
     */
    private String pvuTableUrl;

    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ImportPvuTableBean.class);

    // variable to keep link to pvu url and info about downloading pvu table
    private String m_sPvuTableDownloadInfo;

    // variable to keep the pvu table version
    private String m_sPvuTableVersion;
    
    // format to display the date
    private DateFormat dateFormatter;

    private IServerService serverService;

    /**
     * utm to make changes to user interface
     */
    private UserTaskManager utm;

    /**
     * Constructor that is used to initialize localization attributes
     * @param l
     */
    public ImportPvuTableBean(Locale l) {
        trace.entry("ImportPvuTableBean");


        locale = l;
        bundleLabels =
            ResourceBundle.getBundle(BUNDLE_NAME, locale);
        
     // create/initialize the date formatter                
        dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // Formatting in GMT instead of the server's default zone keeps the shown day independent
        // of where the server runs.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        serverService = ServiceFactory.getServerService();

        trace.exit("ImportPvuTableBean");
    }

    /**
     * Sets the PVU table download info
     */
    public void setPvuTableDownloadInfo(String s)
            throws IllegalUserDataException {
        m_sPvuTableDownloadInfo = s;
    }

    /**
     * Returns the PVU table download info
     */
    public String getPvuTableDownloadInfo() {
        return m_sPvuTableDownloadInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#getCapabilities()
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Sets the PVU table version
     */
    public void setPvuTableVersion(String s) throws IllegalUserDataException {
        m_sPvuTableVersion = s;
    }

    /**
     * Returns the PVU table version
     */
    public String getPvuTableVersion() {
        return m_sPvuTableVersion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#load()
     */
    public void load() {
        // loadDataFromDb must run before loadLabels, since the download label embeds pvuTableUrl
        // fetched from the database.
        trace.entry ("load");
        trace.jtrace("load()",
                "Trying to load bean data for import pvu table panel.");

        // variables to store label information
        m_sPvuTableDownloadInfo = "";

        // initialize message queue
        messageQueue = new ArrayList<TaskInformation>();

        // default URL, kept if it cannot be loaded from the database
        pvuTableUrl = PVU_TABLE_DOWNLOAD_URL;

        // load data from database
        loadDataFromDb();

        // load labels
        loadLabels();

        // if there are messages that have to be displayed
        // add them
        if (utm != null) {
            trace.jtrace("load", 
                    "adding messages from message queue to the User Task Manager");
            InlineMessageHelper
                    .addMessagesToUserTaskManager(utm, messageQueue);
            // Adding the queue to a manager that already holds messages can repeat them, so
            // duplicates are removed afterwards.
            InlineMessageHelper.removeDuplicateMessages(utm);
        }


        trace.exit("load");
    }

    // helper method that will load labels
    public void loadLabels() {
        // Also called by the listener after a successful import; it must follow loadDataFromDb so
        // the link uses the fetched URL. A missing bundle key throws MissingResourceException.
        trace.entry("loadLabels");
        trace.jtrace("loadLabels()",
                "Trying to load labels for import pvu table panel.");

        // messages may contain single-quotes so we need to auto-quote
        // them
        String pvuTableDownloadInfo =
            MessageFormat.autoQuoteApostrophe(bundleLabels
                    .getString(PVU_TABLE_DOWNLOAD_INFO));

        // The format's first argument receives a link to pvuTableUrl labelled with the URL name
        // text from the bundle.
        MessageFormat msgFormatPvuTableDownloadInfo =
            new MessageFormat(pvuTableDownloadInfo, locale);

        m_sPvuTableDownloadInfo =
            TextUtilities
                    .closeWithinHtmlTags(msgFormatPvuTableDownloadInfo
                            .format(new Object[] {TextUtilities
                                    .linkWithoutHtmlTags(pvuTableUrl,
                                            bundleLabels
                                                    .getString(PVU_TABLE_DOWNLOAD_URL_NAME))}));

        trace.exit("loadLabels");
    }

    // helper method that will use service layer to load data from database
    public void loadDataFromDb() {
        // load must have run once first, because the error branch adds to messageQueue, which load
        // creates.
        trace.entry("loadDataFromDb");
        trace.jtrace("loadDataFromDb()",
                "Trying to load data from DB for import pvu table panel.");
        // If the version call throws, neither field changes: the version keeps its previous value,
        // null before any success, and the URL keeps whatever was set before.
        try {

            /*
             * the PVU Table version, formatted based on the user's locale           
             */
            m_sPvuTableVersion =
                dateFormatter.format(serverService.getPVUTableVersion());
            
            // The version is formatted before this call, so a failure here leaves a new version
            // beside the old URL.
            pvuTableUrl = importExportService.getWebsiteWithPVUTable();
        } catch (ServiceException e) {
            trace.jerror("loadDataFromDb() ", e);

            // The error is only queued here; when called from the listener it is not shown on the
            // page.
            messageQueue.add(InlineMessageHelper.createTaskInformation(e
                    .getMessageCode(), e.getMessageParameters(), locale));
        }

        trace.exit("loadDataFromDb");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {
    }

    /**
     * return message queue
     */
    public List getMessageQueue() {
        // Null until load has run.
        return messageQueue;
    }

    /**
     * set utm for changes made to user interface
     * @param utm
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }
}
