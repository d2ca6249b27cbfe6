package com.ibm.license.mgmt.ui.error;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskDefinitionException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/**
 * The <code>ErrorPanel</code> is a main panel for the Error window informing
 * the user about an unexpected error condition.
 */
public class ErrorPanel implements TaskActionListener {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Error resource bundle name
     */
    private static final String FILE_NAME = "com.ibm.license.mgmt.ui.error.Error"; //$NON-NLS-1$

    /**
     * Error panel name
     */
    private static final String PANEL_NAME = "PanelMain"; //$NON-NLS-1$

    /**
     * Name of the link which takes the user back to the restored parent page.
     */
    private static final String LINK_BACK = "LinkBack"; //$NON-NLS-1$

    /**
     * Tracer for this class
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            ErrorPanel.class);

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        // The event source is the error page's own UserTaskManager; disposing it closes the page.
        tracer.jlog("actionPerformed", "disposing Error page"); //$NON-NLS-1$ //$NON-NLS-2$
        ((UserTaskManager) event.getSource()).dispose();
    }

    /**
     * Displays an error page notifying the user about an unadvoidable error. 
     * @param userContext - the user context (DrPortletUser) of the calling 
     *                      page - it's used to provide a locale for the 
     *                      page and to generate the UserTaskManager; 
     *                      no security verification will be made.
     */
    public static void displayErrorPage(Object userContext) {
        tracer.entry("displayErrorPage"); //$NON-NLS-1$
        // userContext must be a DrPortletUser, otherwise the cast throws. The context itself, not
        // a UTM, is passed on, so the page is built without a parent and without the back link.
        generateErrorPage(userContext, 
                ((DrPortletUser) userContext).getLocale());
        tracer.exit("displayErrorPage"); //$NON-NLS-1$
    }

    /**
     * Displays an error page notifying the user about an unadvoidable error. 
     * @param utm - the UserTaskManager of the calling page - it's used to 
     *              provide a locale for the error page and as the parent
     *              of the modal error page;
     *              no security verification will be made.
     */
    public static void displayErrorPage(UserTaskManager utm) {
        tracer.entry("displayErrorPage"); //$NON-NLS-1$
        // Passing the UTM makes generateErrorPage build a modal page with this UTM as its parent.
        generateErrorPage(utm, utm.getLocale());
        tracer.exit("displayErrorPage"); //$NON-NLS-1$
    }

    /**
     * Sets the attributes of the error page for the given locale and generates 
     * the error page
     * 
     * @param object - any object which may be used in the place of 
     *                 UserTaskManager for constructing a new 
     *                 UserTaskManager
     * @param locale - locale to be used to display the messages 
     *                 on the error page
     */
    private static void generateErrorPage(Object object, Locale locale) {
        tracer.entry("generateErrorPage"); //$NON-NLS-1$
        UserTaskManager utmError = null;
        try {
            tracer.jlog("generateErrorPage", "creating error page"); //$NON-NLS-1$ //$NON-NLS-2$
            // A UTM gives a modal page with a parent to return to. Any other object gives a
            // stand-alone page, where a back link would have nowhere to go.
            if (object instanceof UserTaskManager) {
                // generate a modal panel using the parent UTM
                tracer.jtrace("generateErrorPage", "displaying modal error page using UTM form the parent panel"); //$NON-NLS-1$ //$NON-NLS-2$
                utmError = new UserTaskManager(FILE_NAME, PANEL_NAME, null,
                        locale, (UserTaskManager) object);
            } else {
                // generate a panel without a parent UTM - the back link is hidden
                tracer.jtrace("generateErrorPage", "displaying error page without any parent UTM"); //$NON-NLS-1$ //$NON-NLS-2$
                utmError =
                        new UserTaskManager(FILE_NAME, PANEL_NAME, null,
                                locale, object);

                // If hiding the link fails, the failure is only traced and the page is still
                // shown.
                try {
                    utmError.setShown(LINK_BACK, false);
                } catch (TaskDefinitionException e) {
                    tracer.jerror("generateErrorPage", e); //$NON-NLS-1$
                }
            }

            // Every error page shows the same message, CODUI7003E, without parameters.
            TaskInformation ti =
                    InlineMessageHelper.createTaskInformation("CODUI7003E", //$NON-NLS-1$
                            null, locale);
            utmError.addTaskInformation(ti);

            tracer.jlog("generateErrorPage", "invoking error page UTM"); //$NON-NLS-1$ //$NON-NLS-2$

            utmError.invoke();

        } catch (Exception exc) {
            tracer.jerror("generateErrorPage", exc); //$NON-NLS-1$
        }
        tracer.exit("generateErrorPage"); //$NON-NLS-1$
    }
}
