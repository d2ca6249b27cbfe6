package com.ibm.license.mgmt.ui.tiertblimport;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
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
 * Bean class for Import Panel
 * @see com.ibm.ui.framework.DataBean
 */
public class ImportTierTableBean implements DataBean, ImportTierTableElements {

	 /** Copyright string. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // service layer
    @SuppressWarnings("hiding")
	private IImportExportService importExportService = ServiceFactory.getImportExportService();

    // locale
    private Locale locale;
    // bundle
    private ResourceBundle bundleLabels;
    // queue
    private List<TaskInformation> messageQueue;

    // URL defining website where the latest version of
    // IBM Tier Table can be downloaded
    private String tierTableUrl;
    
	/**
     * trace function.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportTierTableBean.class);

	 // Description of automatic download
	private String m_sTierTableDownloadInfo;
	 // holds current IBM Tier Table version
	private String m_sTierTableVersion;
	// format of displayed date
	private DateFormat dateFormatter;
	// UserTaskManager reference
	private UserTaskManager utm;

    /**
     * Constructor. Loads the label bundle and creates the date formatter.
     */
	public ImportTierTableBean(Locale locale) {
        // getBundle throws MissingResourceException if no bundle named BUNDLE_NAME exists for this
        // locale or any fallback.
        trace.entry("ImportTierTableBean");
        // get UI locale
        this.locale = locale;
        bundleLabels = ResourceBundle.getBundle(BUNDLE_NAME, locale);
        // create formatters
        this.dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM,
                locale);
        // Version dates are formatted in GMT, so the shown day does not depend on the server's
        // default time zone.
        this.dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        trace.exit("ImportTierTableBean");
    }

	 /**
     * Sets description of automatic download
     * @param tierTableDownloadInfo New description of automatic download
     * @see #getTierTableDownloadInfo()
     */
    public void setTierTableDownloadInfo(String tierTableDownloadInfo)
        throws IllegalUserDataException {
        // Stored as given. No check is made despite the declared exception.
        this.m_sTierTableDownloadInfo = tierTableDownloadInfo;

    }

	/**
     * Gets description of automatic download.
     * @see #setTierTableDownloadInfo(String)
     */
    public String getTierTableDownloadInfo() {
        return m_sTierTableDownloadInfo;
    }

    /**
     * Not implemented.
     * @see com.ibm.ui.framework.DataBean#getCapabilities()
     * @return Returns null.
     */
    public Capabilities getCapabilities() {
        // Callers get null here.
        return null;
    }

    /**
     * Not implemented.
     * @see com.ibm.ui.framework.DataBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException {

    }
    
    /**
     * Sets IBM Tier Table version field.
     * @param tierTableVersion Formatted date as String.
     * @see #getTierTableVersion()
     */
    public void setTierTableVersion(String tierTableVersion)
            throws IllegalUserDataException {
        this.m_sTierTableVersion = tierTableVersion;
    }

    /**
     * Gets IBM Tier Table version field.
     * @return Formatted IBM Tier Table version as String.
     * @see #setTierTableVersion(String tierTableVersion)
     */
    public String getTierTableVersion() {
        return this.m_sTierTableVersion;
    }
    
    /**
     * Loads data from DB to Bean fields.
     * @see com.ibm.ui.framework.DataBean#load()
     */
    public void load() {
        trace.entry("load");
        trace.jtrace("load()",
                "Trying to load bean data for import tier table panel.");
        // Resets all derived state. The queue must exist before loadDataFromDb, whose error path
        // adds to it.
        m_sTierTableDownloadInfo = "";
        // A new queue on each load drops messages from earlier loads.
        messageQueue = new ArrayList<TaskInformation>();
        // Default link target. loadDataFromDb may replace it and must run before loadLabels, which
        // embeds it in the download text.
        tierTableUrl = TIER_TABLE_DOWNLOAD_URL;
        loadDataFromDb();
        loadLabels();
        // copy messages from queue to utm
        if (utm != null) {
            trace.jtrace("load()",
                "adding messages from message queue to the User Task Manager");
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            // The application also copies the queue after setUtm, so the same message can reach
            // the UTM twice.
            InlineMessageHelper.removeDuplicateMessages(utm);
        }
        trace.exit("load");
    }

    /**
     * Loads labels from bundle.
     * @see #load()
     */
    public void loadLabels() {
        trace.entry("loadLabels");
        trace.jtrace("loadLabels()",
                "Trying to load labels for import tier table panel.");

        // format label - autoquote it first before replacing parameter
        // to avoid changing label by autoquote (parameter can contain apostrophe)
        String tmpDownloadInfo = MessageFormat.autoQuoteApostrophe(
            bundleLabels.getString(TIER_TABLE_DOWNLOAD_INFO));

        // Apostrophes are quoted before formatting. For example, "IBM's page: {0}" becomes "IBM''s
        // page: {0}", so the apostrophe prints and {0} is still replaced. Without this, the lone
        // apostrophe would quote the rest, and {0} would print literally.
        m_sTierTableDownloadInfo = new MessageFormat(tmpDownloadInfo, locale)
                .format(
                new Object[] {
                TextUtilities.linkWithoutHtmlTags(tierTableUrl,
                bundleLabels.getString(TIER_TABLE_DOWNLOAD_URL_NAME))
                });

        // close all html tags
        m_sTierTableDownloadInfo = TextUtilities.closeWithinHtmlTags(
            m_sTierTableDownloadInfo);

        trace.exit("loadLabels");
    }

    /**
     * Loads data from DB. Mainly due to get IBM Tier Table version number.
     * @see #load()
     */
    public void loadDataFromDb() {
        trace.entry("loadDataFromDb");
        trace.jtrace("loadDataFromDb()",
                "Trying to load data from DB for import tier table panel.");
        try {
            // If either service call throws, the version and the URL keep their previous values;
            // on the first load the URL stays the default.
            m_sTierTableVersion = dateFormatter.format(
                importExportService.getCurrentTierTableVersion());

            String tmpTierTableUrl = importExportService
                    .getWebsiteWithTierTable();
            // A null or empty website keeps the current URL rather than producing an empty link.
            if (tmpTierTableUrl != null && tmpTierTableUrl.length() != 0) {
                tierTableUrl = tmpTierTableUrl;
            }
        } catch (ServiceException se) {
            trace.jerror("loadDataFromDb() ", se);
            // Errors are only queued here. They reach the UTM only when load() copies the queue,
            // not when the listener calls this method directly.
            messageQueue.add(InlineMessageHelper.createTaskInformation(se
                    .getMessageCode(), se.getMessageParameters(), locale));
        }
        trace.exit("loadDataFromDb");
    }

    /**
     * Nothing is saved; imports go through the listener.
     */
    public void save() {

    }

	/**
	 * Null until load() has run.
	 */
	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}

}
