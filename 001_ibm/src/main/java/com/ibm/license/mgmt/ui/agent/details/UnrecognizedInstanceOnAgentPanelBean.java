package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ResourceHelper;
import com.ibm.license.mgmt.ui.util.SwkbtUrlBuilder;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bean class for the Unrecognized instances panel.
 * 
 */
public class UnrecognizedInstanceOnAgentPanelBean implements DataBean,
        UnrecognizedInstanceOnAgentElement {

    /**
     * Constant for storing copyright information.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. "
            + "All rights reserved.";

    /**
     * The Tracer for this class.
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            UnrecognizedInstanceOnAgentPanelBean.class);

    // field for link to SwKBT (Knowledge base)
    private String m_sSwKBTLink;

    // field for the Manufacturer value from Unrecognized Instance
    private String m_sLabelManufacturer;

    // field for the Software name value from Unrecognized Instance
    private String m_sLabelSoftwareName;

    // field for the Version value from Unrecognized Instance
    private String m_sLabelVersion;

    // field for an Installation Path value from Unrecognized Instance
    private String m_sLabelInstallationPath;

    /**
     * User task manager of the panel.
     */
    private UserTaskManager utm;

    /**
     * Context locale.
     */
    private Locale locale;

    /**
     * Unrecognized software selected on the agent.
     */
    private UnrecognizedSoftwareOnAgentBean softwareBean;

    private long agentId;

    private int customerId;

    /**
     * Constructor.
     */
    public UnrecognizedInstanceOnAgentPanelBean(Locale locale,
            UnrecognizedSoftwareOnAgentBean selectedBean, long agentId) {
        this.locale = locale;
        this.softwareBean = selectedBean;
        this.agentId = agentId;
        // Always 1. It is passed as the first argument of getUnrecognizedSoftwareDetails.
        this.customerId = 1;
        // The locale, and the bundle loaded for it, stay fixed for the life of the bean.
        this.bundle = ResourceBundle.getBundle(
                BUNDLE_NAME, locale);
    }

    /**
     * Sets the link to the knowledge base.
     * 
     * @param s
     *            String to be set.
     * @throws IllegalUserDataException
     */
    public void setSwKBTLink(String s) throws IllegalUserDataException {
        m_sSwKBTLink = s;
    }

    /**
     * Gets the link to the knowledge base.
     * 
     * @return String which contains the URL link to the knowledge base.
     */
    public String getSwKBTLink() {
        return m_sSwKBTLink;
    }

    /**
     * Sets the Manufacturer value from Unrecognized Instance.
     * 
     * @param s
     *            String to be set.
     * @throws IllegalUserDataException
     */
    public void setLabelManufacturer(String s)
            throws IllegalUserDataException {
        m_sLabelManufacturer = s;
    }

    /**
     * Gets the Manufacturer value from Unrecognized Instance.
     * 
     * @return String representing a Manufacturer value.
     */
    public String getLabelManufacturer() {
        return m_sLabelManufacturer;
    }

    /**
     * Sets the software name value from Unrecognized Instance.
     * 
     * @param s
     *            String to be set.
     * @throws IllegalUserDataException
     */
    public void setLabelSoftwareName(String s)
            throws IllegalUserDataException {
        m_sLabelSoftwareName = s;
    }

    /**
     * Gets the software name value from Unrecognized Instance.
     * 
     * @return String representing a software name.
     */
    public String getLabelSoftwareName() {
        return m_sLabelSoftwareName;
    }

    /**
     * Sets the Version value from Unrecognized Instance.
     * 
     * @param s
     *            String to be set.
     * @throws IllegalUserDataException
     */
    public void setLabelVersion(String s)
            throws IllegalUserDataException {
        m_sLabelVersion = s;
    }

    /**
     * Gets an Version value from Unrecognized Instance.
     * 
     * @return String representing an Version value.
     */
    public String getLabelVersion() {
        return m_sLabelVersion;
    }

    /**
     * Sets the installation path value from Unrecognized Instance.
     * 
     * @param s
     *            String to be set.
     * @throws IllegalUserDataException
     */
    public void setLabelInstallationPath(String s)
            throws IllegalUserDataException {
        m_sLabelInstallationPath = s;
    }

    /**
     * Gets the Installation Path value from Unrecognized Instance.
     * 
     * @return String representing a Installation Path value.
     */
    public String getLabelInstallationPath() {
        return m_sLabelInstallationPath;
    }

    public Capabilities getCapabilities() {
        // not used
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
        // not used
    }

    /**
     * Method called every time when user asks for this panel. Its purpose is to
     * refill it with data.
     */
    @Override
    public void load() {
        tracer.entry("load");
        
        // Reset on every load so that a link from an earlier load is never shown when
        // createSwKBTLink is skipped or finds no URL.
        m_sSwKBTLink = "";
        m_sLabelManufacturer = softwareBean.getVendor();
        m_sLabelSoftwareName = softwareBean.getName();
        m_sLabelVersion = softwareBean.getVersion();

        UnrecognizedInstanceFilters currentFilters  = new UnrecognizedInstanceFilters();
        
        // Restricts the details to instances found on this agent.
        currentFilters.addFilter(new Filter("sware.agent_id", "=", Long.valueOf(agentId)));

        if (utm != null) {
            utm.removeAllTaskInformation();
        }
        
        try {
            UnrecognizedInstanceBean[] instanceBeans = ServiceFactory.getSoftwareInventoryService()
                .getUnrecognizedSoftwareDetails(this.customerId, softwareBean.getId(), currentFilters);
            
            // Only the first returned instance's install path is shown. On ServiceException the
            // path is cleared.
            m_sLabelInstallationPath = instanceBeans[0].getInstallPath();
            
        } catch (ServiceException se) {
            tracer.jerror("load", se);
            m_sLabelInstallationPath = "";
            addMessage(InlineMessageHelper.createTaskInformation(
                    se.getMessageCode(), se.getMessageParameters(), locale));
        }

        // Without a UserTaskManager, neither link group is touched.
        if (utm != null) {
            
            // createSwKBTLink uses utm without checking it for null. It is called only here,
            // inside the utm != null branch.
            if (this.userAllowedToLaunchSwKBT) {
            	createSwKBTLink();
            } else {
                // Users without permission see neither the real link nor the fake one.
                utm.setShown(GROUP_LINK_TO_SWKBT, false);
                utm.setShown(GROUP_FAKE_LINK_TO_SWKBT, false);
            }
        }

        tracer.exit("load");
    }

    public void save() {
        // not used
    }
    
    /**
     * ResourceBundle for retrieving strings from externalized files.
     */
    private ResourceBundle bundle;

    /**
     * @param utm
     *            The utm to set.
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }
    
    /**
     * Indicates if current user is allowed to launch SwKBT.
     */
    private boolean userAllowedToLaunchSwKBT;
    
    /**
     * @return userAllowedToLaunchSwKBT.
     */ 
    public boolean isUserAllowedToLaunchSwKBT() {
        return userAllowedToLaunchSwKBT;
    }
    
    /**
     * @param userAllowedToLaunchSwKBT whether user is allowed to launch SwKBT.
     */
    public void setUserAllowedToLaunchSwKBT(boolean userAllowedToLaunchSwKBT) {
        this.userAllowedToLaunchSwKBT = userAllowedToLaunchSwKBT;
    }

    /** Creates SwKBT link. */
    private void createSwKBTLink() {
        URL swkbtURL = null;
        try {
            String strURL = ServiceFactory.getServerService().getSwKBToolURL();
            // A null or blank URL, a malformed URL and a ServiceException all leave swkbtURL null,
            // which selects the fake link below.
            if (strURL == null || strURL.trim().length() == 0) {
                tracer
                        .jlog(
                                "createProductLink",
                                "Value of SwKBToolURL property has not been set. User will be informed when trying to launch SwKBT");
            } else {
                swkbtURL = new URL(strURL);
            }
        } catch (ServiceException se) {
            tracer.jerror("createSwKBTLink", se);
            addMessage(InlineMessageHelper.createTaskInformation(
                    se.getMessageCode(), se.getMessageParameters(), locale));
        } catch (MalformedURLException mue) {
            tracer.jerror("createSwKBTLink", mue);
            tracer
                    .jlog(
                            "createSwKBTLink",
                            "Value of SwKBToolURL property is not a valid URL. User will be informed when trying to launch SwKBT");
        }

        String captionText = bundle.getString(SWKBT_LINK_CAPTION_TEXT);
        String hintText = bundle.getString(SWKBT_LINK_HINT_TEXT);
        // The fake link group shows only a caption and hint on LINK_SWKBT; pressing it makes the
        // listener show a warning.
        if (swkbtURL == null) {
            String caption = TextUtilities.externalLinkCaptionWithTitle(
                    captionText,
                    ResourceHelper.getResourcePath(utm, "images/externaLink.gif"),
                    hintText);
            utm.setShown(GROUP_FAKE_LINK_TO_SWKBT, true);
            utm.setShown(GROUP_LINK_TO_SWKBT, false);
            utm.setCaptionText(LINK_SWKBT, TextUtilities
                    .closeWithinHtmlTags(caption));
            utm.setHintText(LINK_SWKBT, hintText);
        } else {
            String caption = TextUtilities.externalLinkCaption(captionText,
                    ResourceHelper.getResourcePath(utm, "images/externaLink.gif"),
                    hintText, false);
            utm.setShown(GROUP_FAKE_LINK_TO_SWKBT, false);
            utm.setShown(GROUP_LINK_TO_SWKBT, true);
            // The URL carries the software's name, version and vendor as filter values. The
            // resulting HTML is exposed through getSwKBTLink().
            SwkbtUrlBuilder builder = new SwkbtUrlBuilder(swkbtURL);
            m_sSwKBTLink = TextUtilities.externalLink(builder
                    .buildFilterUrl(softwareBean.getName(),
                            softwareBean.getVersion(),
                            softwareBean.getVendor()), caption, hintText);
            m_sSwKBTLink = TextUtilities.closeWithinHtmlTags(m_sSwKBTLink);
        }
    }
    
    /**
     * Displays the message in the panel; it is dropped when no
     * UserTaskManager is set.
     * 
     * @param ti
     *            TaskInformation to display.
     */
    private void addMessage(TaskInformation ti) {
        // Unlike the software panel, this bean keeps no queue for messages raised before a manager
        // is set.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        }
    }
}
