/*
 * Handles the button and menu commands of a page that lists scan groups in the table
 * "TableSoftwareScans". Each event's source is kept as the current UserTaskManager, its old
 * messages are cleared and the command string picks one handler. The handlers set the selected
 * group as default, delete it after a Yes/No dialog, or open a child task for editing, details or
 * script generation. They share the panel bean's selected group and the stored manager, so
 * actionPerformed must run before any of them. After a change, the bean is reloaded, its selection
 * cleared and the page refreshed, in that order.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.Platforms;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.stdas.GenerateScriptsPlatformPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TextDataFormatterBasic;
import com.ibm.license.mgmt.ui.util.TextDataFormatterCharsDisallowed;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Listener for the Software Scans page.
 * 
 * A DataBean is associated with this listener in order to reload the list of
 * scan groups (in case a new group was added, or an existing one was
 * removed).
 * 
 * 
 */

public class SoftwareScansListener implements TaskActionListener, SoftwareScansElement {

    private Locale locale;
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    /**
     * One trace feeder for the whole class; every method wraps its work in matching entry and exit
     * calls keyed by a method name string.
     */
    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(SoftwareScansListener.class);

    /**
     * Null until the first event arrives, and replaced on every actionPerformed call; all private
     * handlers read it, so they are only valid when reached through actionPerformed.
     */
    private UserTaskManager utm;

    /**
     * Loaded once for the constructor's locale; only the delete confirmation dialog reads its
     * texts.
     */
    private ResourceBundle bundle;

    /**
     * Bean behind the scan group table: it supplies the selected group and the hardware-scan flag,
     * and it is reloaded after a group is changed or removed.
     */
    private SoftwareScansPanelBean swPanelBean;

    /**
     * Initialize the listener. This must be provided with the locale and with
     * a DataBean, so that the listener can notify it to update its data in
     * case it's necessary.
     * 
     */
    public SoftwareScansListener(Locale locale, SoftwareScansPanelBean swPanelBean) {

        this.locale = locale;

        this.swPanelBean = swPanelBean;

        // getBundle falls back through parent locales to the base bundle and throws
        // MissingResourceException if even that is absent, so a listener cannot be built without
        // it.
        this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScans", locale);

    }

    /**
     * This is invoked when the action associated with a button is selected.
     * 
     * @param e
     *            The event is source by the UserTaskManager - so this will always be in fact
     *            an instance of UserTaskManager.
     */
    @Override
    public void actionPerformed(TaskActionEvent e) {
        trace.entry("actionPerformed");
        String commandName = e.getActionCommand();
        trace.jlog("actionPerformed", "Command " + commandName
            + " was performed");

        // The cast relies on the framework firing these events with the task manager as source;
        // any other source would throw ClassCastException before a handler runs.
        utm = (UserTaskManager) e.getSource();

        // Clears messages left from the previous action, so the page only shows what this command
        // adds.
        utm.removeAllTaskInformation();

        trace.jtrace("actionPerformed", "store scan groups table");
        // Done before dispatch, so every handler below reads the selected rows and selected group
        // after the table element has been stored.
        utm.storeElement("TableSoftwareScans");

        // Matched by substring, not equality, and tested first, so any command string that
        // contains ActionShowScansDetails, with any text around it, goes here even if it also fits
        // a later branch.
        if (commandName.contains("ActionShowScansDetails")) {
            // Unlike the menu item below, this path does no empty-selection or last-scan check
            // before opening the details panel.
            openScanDetailsPanel(commandName);
        } else if (commandName.equals("MenuMain.ItemSoftwareScanDetails")) {
            actionOpenScanDetailsPanel();
        } else if (commandName.equals("MenuMain.ItemChangeOptions")) {
            openEditScanGroupPanel();
        } else if (commandName.equals("MenuMain.ItemSetAsDefault")) {
            actionSetScanGroupAsDefault();
        } else if (commandName.equals("MenuMain.ItemDelete")) {
            deleteScanGroup();
        } else if (commandName.equals("MenuMain.ItemAddScanGroup")) {
            addScanGroup();
        } else if (commandName.equals("MenuMain.ItemGenerateScripts")) {
            generateScripts();
        } else {
            // unknown action
            trace.jerror("actionPerformed", new Throwable("invoked action not found: " + commandName));
            // Any command not matched above is logged with a Throwable, which carries a stack
            // trace, and the generic message CODUI7003E is shown inline.
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
        }

        trace.exit("actionPerformed");
    }

    /**
     * Set the selected scan group as default one.
     * 
     */

    private void actionSetScanGroupAsDefault() {
        trace.entry("actionSetScanGroupAsDefault");

        // With no row selected, the warning CODUI4001W is shown and no service call is made.
        if (utm.getSelectedRows("TableSoftwareScans").length == 0) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, locale));
            return;
        }

        IDivisionService service = ServiceFactory.getDivisionService();

        try {
            trace.jtrace("actionSetScanGroupAsDefault()", "Calling BL to set scan group dafault ");
            // Uses the division id of the group currently selected in the panel bean.
            service.setDefaultDivision(1L, swPanelBean.getSelectedScanGroup().getDivisionId());
            // Reload first so the refresh shows the new default. The selection is then emptied
            // because, after a reload, the old row index may point at a different group.
            swPanelBean.load();
            swPanelBean.setTableSelection(new int[0]);
            utm.refreshAllElements();
        } catch (ServiceException se) {
            trace.jlog("ctionSetScanGroupAsDefault()", "Error while setting a division as default.");
            trace.jerror("deleteDivision()", se);
            // The service exception's own message code and parameters become the inline message,
            // in the task manager's locale rather than the listener's stored one.
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                se.getMessageCode(), se.getMessageParameters(), utm.getLocale()));

        }

        trace.jtrace("ctionSetScanGroupAsDefault()", "Division is set as default succefully");

        trace.exit("actionSetScanGroupAsDefault");

    }

    /**
     * Delete the scan group (division).
     * 
     */

    private void deleteScanGroup() {
        trace.entry("deleteScanGroup");

        trace.jtrace("deleteScanGroup()", "deleting selected division");

        // Same guard as the other row actions: without a selection, a warning is shown and nothing
        // is deleted.
        if (utm.getSelectedRows("TableSoftwareScans").length == 0) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, locale));
            return;
        }

        trace.jtrace("deleteScanGroup()", "Division (ID), which is going to be deleted: "
            + swPanelBean.getSelectedScanGroup().getDivisionId());

        // Blocks on the confirmation dialog; the delete only proceeds for return value 0, the
        // index of the Yes label.
        int rc = displayTaskMessage();

        // 0 = Yes, 1 = No, -1 = dismissed
        if (rc == 0) {
            trace.jtrace("deleteScanGroup()", "The user selected Yes");
            // proceed with deleting
            IDivisionService service = ServiceFactory.getDivisionService();

            try {
                trace.jtrace("deleteDivision()", "Calling BL to delete division");
                // Delete by the selected division id, then reload and clear the selection so no
                // row index refers to the removed group.
                service.deleteDivision(1L, swPanelBean.getSelectedScanGroup().getDivisionId());
                swPanelBean.load();
                swPanelBean.setTableSelection(new int[0]);
                // The success message is added after actionPerformed has cleared old messages, so
                // it survives into the refresh that follows.
                utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                    "CODUI0074I", null, utm.getLocale()));
                utm.refreshAllElements();
            } catch (ServiceException se) {
                trace.jlog("deleteScanGroup()", "Error while deleting a division.");
                trace.jerror("deleteScanGroup()", se);
                utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                    se.getMessageCode(), se.getMessageParameters(), utm.getLocale()));

            }

        } else if (rc == 1) {
            trace.jtrace("deleteScanGroup()", "The user selected No");
            return;
        } else if (rc == -1) {
            trace.jtrace("deleteScanGroup()", "The user dismissed without selecting");
            return;
        }

        trace.exit("deleteScanGroup");

    }

    /**
     * Display a message asking the user if he wants to proceed with deleting
     * the selected scan group.
     * 
     */
    private int displayTaskMessage() {
        // Builds a modal Yes/No dialog naming the selected group and returns the option index
        // chosen by the user.
        trace.entry("displayTaskMessage");

        trace.jtrace("displayTaskMessage()",
            "Displaying TaskMessage: Are you sure that you want to remove a scan group?");

        // Label order sets the return value: index 0 is Yes and index 1 is No, as deleteScanGroup
        // expects.
        String[] optionsText = new String[2];
        optionsText[0] = bundle.getString("TableSoftwareScans"
            + ".ConfirmationDeleteScanGroup.Yes");
        optionsText[1] = bundle.getString("TableSoftwareScans"
            + ".ConfirmationDeleteScanGroup.No");

        // Translated text may hold a lone apostrophe. For example, in "Don't delete {0}"
        // MessageFormat would treat everything after the apostrophe as quoted and leave {0}
        // unfilled. autoQuoteApostrophe doubles such apostrophes so the text stays literal and the
        // placeholder still works.
        String safeString = MessageFormat.autoQuoteApostrophe(bundle
            .getString("TableSoftwareScans" + ".ConfirmationDeleteScanGroup.Text"));

        // Argument {0} becomes the selected group's division name, formatted with the listener's
        // locale.
        String unregisterConfirmationMessageText = new MessageFormat(
            safeString, locale).format(new Object[] {swPanelBean.getSelectedScanGroup().getDivisionName()});

        // The title is run through MessageFormat with no arguments only so that doubled
        // apostrophes collapse to single ones. The first label, Yes, is passed as the default
        // option.
        TaskMessage msg = new TaskMessage(utm, unregisterConfirmationMessageText,
            MessageFormat.format(MessageFormat.autoQuoteApostrophe(bundle.getString(
                "TableSoftwareScans" + ".ConfirmationDeleteScanGroup.Title")),
                new Object[] {}), 4, optionsText, optionsText[0]);

        int rc = msg.invoke();

        trace.exit("displayTaskMessage");
        return rc;
    }

    /**
     * Display a panel with the editable properties of the selected scan group.
     * 
     */

    private void openEditScanGroupPanel() {
        trace.entry("openEditScanGroupPanel");

        trace.jtrace("openEditScanGroupPanel", "opening scan group change option panel");

        // Editing requires a selected row, because the edit panel is filled from the selected
        // group.
        if (utm.getSelectedRows("TableSoftwareScans").length == 0) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, locale));
            return;
        }

        // Passing the selected group makes the shared edit panel work in edit mode; addScanGroup
        // passes null for add mode.
        openScanEditSchedulePanel(swPanelBean.getSelectedScanGroup());

        trace.exit("openEditScanGroupPanel");

    }

    /**
     * Display an empty panel to create a new scan group (division).
     * 
     */

    private void addScanGroup() {
        trace.jtrace("addScanGroup()", "addding new scan group");

        // Null makes openScanEditSchedulePanel build an empty bean and use the Add captions.
        openScanEditSchedulePanel(null);
    }

    /**
     * Open the panel for editing scan group (division) parameters using the
     * provided division scan bean object.
     * 
     * @param softwareScanBean
     *            - the division scan bean object to be edited, null if new
     *            division scan is to be created
     */

    private void openScanEditSchedulePanel(DivisionScanBean softwareScanBean) {
        trace.entry("openSoftwareScanEditSchedulePanel");

        trace.jtrace("openSoftwareScanEditSchedulePanel", "openning Software Scan Edit Schedule Panel");
        
        try {
            trace.jtrace("openSoftwareScanEditSchedulePanel", "creating panel bean");
            // The bean is built from the group to edit, or from null for a new group.
            SoftwareScanEditPanelBean panelBean = new SoftwareScanEditPanelBean(
                locale, softwareScanBean);
            
            trace.jtrace("openSoftwareScanEditSchedulePanel", "loading beans's data");
            DataBean[] dbArray = { panelBean };
                      
            trace.jtrace("openSoftwareScanEditSchedulePanel", "creating new User Task Manager");
            // A separate task manager for the edit page, with the current manager passed as its
            // last argument.
            UserTaskManager utmNew = new UserTaskManager(
                "com.ibm.license.mgmt.ui.swscan.SoftwareScanEdit", "PanelMain", dbArray, locale, utm);
                
            // The Division field's length, as defined on the new panel, becomes the maximum the
            // formatter accepts, so the formatter and the field share one limit.
            int maxLen = TextDataFormatterBasic
                .getFieldLength(utmNew, "Division");
            TextDataFormatterCharsDisallowed formatter = new TextDataFormatterCharsDisallowed(
                locale, maxLen);
            // The formatter is attached before the bean loads and before the task is invoked.
            utmNew.setFormatter("Division", formatter, true);

            // The bean receives its task manager before load, so load can already work with it.
            panelBean.setUtm(utmNew);
            panelBean.load();
            
            // The listener receives the list page's manager and bean as well as the edit bean, so
            // it can work with the list page after editing.
            SoftwareScanEditListener listener = new SoftwareScanEditListener(
                utm, swPanelBean, panelBean);
            utmNew.addTaskActionListener(listener);
            utmNew.addCancelListener(listener);
            // Notify-complete is wired for DivisionType. The hardware-scan checkbox listener is
            // wired only when the panel bean reports the hardware-scan flag.
            utmNew.addTaskNotifyCompleteListener(listener, "DivisionType");
            if (swPanelBean.isHSId()) {
                utmNew.addTaskSelectionListener(listener, "GroupCheckboxEnableHardwareScan");
            }

            ResourceBundle bundleEditScanGroup = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.swscan.SoftwareScanEdit", locale);
            // Null means a new group: captions come from the AddScanGroup keys, and otherwise from
            // the EditScanGroup keys.
            if (softwareScanBean == null) {
                utmNew.setCaptionText("GroupScanGroup", bundleEditScanGroup
                    .getString("PanelMain.ScanGroupNameTitle.AddScanGroup"));
                utmNew.setCaptionText("GroupSoftwareScan", bundleEditScanGroup
                    .getString("PanelMain.SoftwareScanGroupTitle.AddScanGroup"));
                // In add mode the hardware schedule group starts enabled; this branch checks
                // ReleaseVersion's flag, while the edit branch checks the panel bean's.
                if (ReleaseVersion.isHSId()) {
                    utmNew.setCaptionText("GroupHardwareScan", bundleEditScanGroup
                        .getString("PanelMain.HardwareScanGroupTitle.AddScanGroup"));

                    utmNew.setEnabled("GroupHardwareScanSchedule", true);
                }
            } else {
                utmNew.setCaptionText("GroupScanGroup", bundleEditScanGroup
                    .getString("PanelMain.ScanGroupNameTitle.EditScanGroup"));
                utmNew.setCaptionText("GroupSoftwareScan", bundleEditScanGroup
                    .getString("PanelMain.SoftwareScanGroupTitle.EditScanGroup"));
                if (swPanelBean.isHSId()) {
                    utmNew.setCaptionText("GroupHardwareScan", bundleEditScanGroup
                        .getString("PanelMain.HardwareScanGroupTitle.EditScanGroup"));

                    // In edit mode the hardware schedule controls are enabled only when the group
                    // already has hardware scanning enabled.
                    utmNew.setEnabled("GroupHardwareScanSchedule", softwareScanBean.isHWScanEnabled());
                }
            }
            // Whatever captions were set above, the whole hardware group is hidden when the panel
            // bean lacks the hardware-scan flag.
            utmNew.setShown("GroupHardwareScan", swPanelBean.isHSId());
            
            // The child task is registered with the multi-task adapter and given the bean's queued
            // load messages before it is invoked.
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);
            InlineMessageHelper.
                addMessagesToUserTaskManager(utmNew, panelBean.getMessageQueue());
            trace.jtrace("openSoftwareScanEditSchedulePanel", "invoking new UTM");
            utmNew.invoke();
        } catch (Throwable e) {
            trace.jerror("openSoftwareScanEditSchedulePanel", e);
            ErrorPanel.displayErrorPage(utm);
        }
        

        trace.exit("openSoftwareScanEditSchedulePanel");

    }

    /**
     * Display a panel with software scan details of the seleccted scan group.
     * 
     */

    private void actionOpenScanDetailsPanel() {
        trace.entry("actionOpenSoftwareScanDetailsPanel");

        trace.jtrace("actionOpenSoftwareScanDetailsPanel()", "opening software scan details panel");

        if (utm.getSelectedRows("TableSoftwareScans").length == 0) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, locale));
            return;
        }

        // A group that has never had a scheduled scan has no details to show, so info message
        // CODUI0038I is shown instead of a panel.
        if (swPanelBean.getSelectedScanGroup().getLastScheduledSoftwareScan() == null) {
            trace.jlog("goToSoftwareScanDetailsPanel()", "No recent scan available");
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0038I", null, locale));
            return;
        }

        openScanDetailsPanel(swPanelBean.getSelectedScanGroup());

        trace.exit("actionOpenSoftwareScanDetailsPanel");
    }

    /**
     * Open the panel with scan details of the currently selected scan group.
     * 
     * @param command
     *            - the command that triggered the action (not used)
     */
    private void openScanDetailsPanel(String command) {
        // The command text is ignored; the group comes from the panel bean's current selection.
        trace.entry("goToSoftwareScanDetailsPanel");

        trace.jtrace("openSoftwareScanDetailsPanel", "opening software scan details panel");

        openScanDetailsPanel(swPanelBean.getSelectedScanGroup());

        trace.exit("goToSoftwareScanDetailsPanel");

    }

    /**
     * Open the panel with software scan details, using all the information
     * provided in the DivisionScanBean.
     * 
     * @param softwareScanBean
     *            - the software scan information
     */
    private void openScanDetailsPanel(DivisionScanBean softwareScanBean) {
        trace.entry("openSoftwareScanDetailsPanel");
        try {
            SoftwareScanDetailsPanelBean softwareScanDetailsPanelBean = null;
            // A null group still gets a details bean, and the problem is traced as an error.
            if (softwareScanBean != null) {
                softwareScanDetailsPanelBean = new SoftwareScanDetailsPanelBean(
                    locale, softwareScanBean);
            } else {
                softwareScanDetailsPanelBean = new SoftwareScanDetailsPanelBean(
                    locale, null);
                trace.jerror("openSoftwareScanDetailsPanel",
                    new NullPointerException(
                        "ERROR - cannnot get information about selected software scan"));
            }
            // The list's selection is cleared before the details panel opens.
            swPanelBean.setTableSelection(new int[0]);
            
            // Report links carry the group as string parameters: divid, nxtswscn, nxthwscn when
            // hardware scanning applies, and failagnt. A missing date is sent as "0". For example,
            // a group with no next software scan gets nxtswscn = "0".
            HashMap<String, String> reportParameters = new HashMap<String, String>();
            reportParameters.put("divid", Long.toString(softwareScanBean.getDivisionId()));
            if (softwareScanBean.getNextScheduledSoftwareScan() != null) {
                reportParameters.put("nxtswscn", Long.toString(softwareScanBean.getNextScheduledSoftwareScan().getTime()));
            } else {
                reportParameters.put("nxtswscn", Long.toString(0));
            }
            if (swPanelBean.isHSId()) {
                LocalDate hwDate = softwareScanBean.getNextHardwareScan();
                long hwTime = 0;
                if (hwDate != null) {
                    hwTime = hwDate.getTime();
                }
                reportParameters.put("nxthwscn", Long.toString(hwTime));
            }
            reportParameters.put("failagnt", Integer.toString(softwareScanBean.getFailedAgents()));
                    
            // Both link groups use the same report name. The second gets a shallow copy of the
            // map, so the two groups hold separate map instances with equal string entries.
            ReportLinkGroup[] reportLinkGroups = {
                new ReportLinkGroup("ScansDetailsReport", reportParameters, locale),
                new ReportLinkGroup("ScansDetailsReport", (Map) reportParameters.clone(), locale, 
                    2)
            };
                                  
            softwareScanDetailsPanelBean.setReportLinkGroup(reportLinkGroups);
            
            trace.jtrace("openSoftwareScanDetailsPanel", "loading bean's data ");
            
            softwareScanDetailsPanelBean.load();
            DataBean[] dbArray = { softwareScanDetailsPanelBean };
            
            // Properties from all link groups are merged into one set; on a duplicate key the
            // later group's value wins.
            Properties properties = new Properties();
            for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                properties.putAll(reportLinkGroup.getUtmProperties());
            }
            
            trace.jtrace("openSoftwareScanDetailsPanel", "creating User Task Manager ");
            // The merged properties are handed to the details task manager when it is created.
            UserTaskManager utmNew = new UserTaskManager(
                "com.ibm.license.mgmt.ui.swscan.SoftwareScanDetails", properties, 
                "PanelMain", 
                dbArray, locale, utm);
            
            utmNew.addTaskActionListener(new SoftwareScanDetailsListener());
            softwareScanDetailsPanelBean.setUserTaskManager(utmNew);
            
            
            trace.jtrace("openSoftwareScanDetailsPanel", "adding messages to UTM ");
            InlineMessageHelper.addMessagesToUserTaskManager(utmNew,
                softwareScanDetailsPanelBean.getMessageQueue());
            
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);
            
            // The hardware date and frequency labels are shown only when the panel bean has the
            // hardware-scan flag; this happens after registration and before invoke.
            utmNew.setShown("LabelHardwareScanDate", swPanelBean.isHSId());
            utmNew.setShown("LabelHwScanFrequency", swPanelBean.isHSId());
            
            trace.jtrace("openSoftwareScanDetailsPanel", "invoking new UTM");
            utmNew.invoke();

        } catch (Throwable e) {
            trace.jerror("openSoftwareScanDetailsPanel", e);
            ErrorPanel.displayErrorPage(utm);
        }

        trace.exit("openSoftwareScanDetailsPanel");
    }

    /**
     * Generates scripts for stand-alone scan
     * 
     * @param softwareScanBean
     */
    private void openGenerateScriptsPanel(DivisionScanBean softwareScanBean) {
        // Only a non-null group opens a panel; null does nothing and shows no message.
        trace.entry("openGenerateScriptsPanel");

        try {
            SoftwareScanGenerateScriptsPanelBean panelBean = null;
            if (softwareScanBean != null) {
                panelBean = new SoftwareScanGenerateScriptsPanelBean(locale,
                    softwareScanBean);

                swPanelBean.setTableSelection(new int[0]);

                panelBean.load();
                DataBean[] dbArray = {panelBean};

                trace.jtrace("openGenerateScriptsPanel",
                    "creating User Task Manager ");

                // The only parameter passed to the platform element is "sg", the selected group's
                // division name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("sg", softwareScanBean.getDivisionName());
                
                // A TreeMap keeps platforms sorted by their key strings, so display order does not
                // depend on the order of the puts below.
                TreeMap<String, String> platforms =
                    new TreeMap<String, String>();
                platforms.put(Platforms.aix.toString(),
                    panelBean.getBundle().getString("PanelMain.GroupAIX.TEXT"));
                platforms.put(Platforms.hp_itanium.toString(), panelBean.getBundle()
                    .getString("PanelMain.GroupHPItanium.TEXT"));
                platforms.put(Platforms.hp_parisc.toString(), panelBean.getBundle()
                    .getString("PanelMain.GroupHPparisc.TEXT"));
                platforms.put(Platforms.linux_390.toString(), panelBean.getBundle()
                    .getString("PanelMain.GroupLinux390.TEXT"));
                platforms.put(Platforms.linux_ppc.toString(), panelBean.getBundle()
                    .getString("PanelMain.GroupLinuxPPC.TEXT"));
                platforms.put(Platforms.linux_x86.toString(), panelBean.getBundle()
                    .getString("PanelMain.GroupLinuxx86.TEXT"));
                platforms.put(Platforms.sun_sparc.toString(),
                    panelBean.getBundle().getString("PanelMain.GroupSunSparc.TEXT"));
                platforms.put(Platforms.sun_x86.toString(),
                    panelBean.getBundle().getString("PanelMain.GroupSunx86.TEXT"));
                platforms.put(Platforms.win.toString(),
                    panelBean.getBundle().getString("PanelMain.GroupWin.TEXT"));

                // The element gets the help text, the panel name label, the group parameter and
                // the platform map.
                GenerateScriptsPlatformPanel elem = new GenerateScriptsPlatformPanel(
                    panelBean.getBundle().getString("PanelMain.HelpPlatforms.TEXT"), 
                    panelBean.getBundle().getString("PanelMain.LabelPanelName.VALUE"),
                    params, platforms);
                    
                Properties props = new Properties();
                // The same element instance is placed in the manager's properties and passed to
                // the listener below, so both work on one object.
                props.put(
                    "GENERATE_AND_DOWNLOAD_LINK.ELEMENTMANAGER",
                    elem);

                UserTaskManager utmNew = new UserTaskManager(
                    "com.ibm.license.mgmt.ui.swscan.SoftwareScanGenerateScripts", props,
                    "PanelMain", dbArray, locale, utm);

                SoftwareScanGenerateScriptsListener listener = 
                    new SoftwareScanGenerateScriptsListener(
                        locale, panelBean, elem);
                utmNew.addTaskActionListener(listener);
                // The bean receives its task manager after the manager is created, which happens
                // after the bean has already been loaded.
                panelBean.setUserTaskManager(utmNew);
                
                trace.jtrace("openSoftwareScanGenerateScriptsPanel",
                    "adding messages to UTM ");
                InlineMessageHelper.addMessagesToUserTaskManager(utmNew,
                    panelBean.getMessageQueue());
                MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);

                trace.jtrace("openSoftwareScanGenerateScriptsPanel",
                    "invoking new UTM");
                utmNew.invoke();
                
            }
        } catch (Throwable e) {
            trace.jerror("openSoftwareScanGenerateScriptsPanel", e);
            ErrorPanel.displayErrorPage(utm);
        }

        trace.exit("openSoftwareScanGenerateScriptsPanel");
    }

    /**
     * Generates stand-alone scan scripts
     * 
     */
    private void generateScripts() {
        // Scripts can only be generated for a selected group of type 1. Any other type shows
        // CODIF8209E naming the group.
        trace.jtrace("generateScripts()", "generating stan-alone scanner scripts");

        // verify if an item was selected
        if (utm.getSelectedRows("TableSoftwareScans").length == 0) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W",
                null, locale));
        } else {
            // get name of the selected scan group
            String divName = swPanelBean.getSelectedScanGroup().getDivisionName();
            
            // type 1 is a stand-alone scan group
            boolean standAlone = 
                (swPanelBean.getSelectedScanGroup()
                    .getType() == 1);
            
            // verify if this is a stand-alone scan group
            if (!standAlone) {
                // error not a stand-alone scan group
                utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODIF8209E",
                    new Object[] {divName}, locale));
            } else {
                // Only a selected group of type 1 reaches the generate scripts panel.
                openGenerateScriptsPanel(swPanelBean.getSelectedScanGroup());
            }
        }
    }

}
