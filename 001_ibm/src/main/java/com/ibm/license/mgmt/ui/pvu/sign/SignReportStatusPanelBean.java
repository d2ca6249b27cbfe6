/*
 * Turns the state of one signing work item, named by the id given to the constructor, into a
 * localized status label and a list of inline messages for the panel. load() asks the report
 * service for the status and maps 0, 1 and 2 to in-progress, successful and failed labels; any
 * other value gives the unknown label. Only a failed status or a ServiceException adds a message.
 * If setUtm was called before load, the panel's current messages are replaced by the queue;
 * otherwise the caller reads getMessageQueue. The getters return defaults (null label and queue,
 * status 0) until load has run.
 */
package com.ibm.license.mgmt.ui.pvu.sign;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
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
 * 
 *Class SignReportStatusPanelBean.java
 *
 */

public class SignReportStatusPanelBean implements DataBean, SignReportElement {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            SignReportStatusPanelBean.class);

    private Locale locale;
    private ResourceBundle bundle;

    private String m_sLabelStatus;
    /**
     * This stays null until load() runs, and each load() replaces it with a new list.
     */
    private List<TaskInformation> messageQueue;
    private String workId;
    private UserTaskManager utm;
    /**
     * This holds the raw code from the last load(), or 0 if load() has not run. Note that 0 is
     * also the in-progress code.
     */
    private int workStatus;

    /**
     * Creates the bean for the status of the signing work with the given id
     * 
     */
    public SignReportStatusPanelBean(String workId, Locale locale) {
        this.locale = locale;
        this.workId = workId;
        // The bundle is looked up once per bean. ResourceBundle.getBundle throws
        // MissingResourceException if no bundle of that name can be found.
        this.bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.pvu.sign.SignReport", locale);
    }

    /**
     * @return messagequeue
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    /**
     * @param utm
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    /**
     * @return bundle
     */
    public ResourceBundle getBundle() {
        return bundle;
    }

    /**
     * @return Work status
     */
    public int getWorkStatus() {
        return workStatus;
    }

    /**
     * Sets label Status
     * 
     * @param s
     * @throws IllegalUserDataException
     */
    public void setLabelStatus(String s) throws IllegalUserDataException {
        m_sLabelStatus = s;
    }

    /**
     * @return Label Status
     */
    public String getLabelStatus() {
        return m_sLabelStatus;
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

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#load()
     */
    public void load() {

        tracer.entry("load");

        // Each load() starts with a fresh list, so reloading the bean does not repeat messages
        // from earlier calls.
        messageQueue = new ArrayList<TaskInformation>();

        IReportService service = ServiceFactory.getReportService();
        try {
            tracer
                    .jtrace("load()",
                            "Invoking BL method to get the status of the current signing work.");
            // This uses the id fixed at construction, so one bean always reports on the same work
            // item.
            WorkStatusBean wsb = service.getSignAuditReportStatus(workId);
            workStatus = wsb.getWorkStatus();
            switch (workStatus) {
            case 0:
                tracer.jtrace("load()", "Operation is currently in progress.");
                m_sLabelStatus = bundle.getString("LabelInProgress");
                break;

            case 1:
                tracer.jtrace("load()",
                        "Operation successful. WorkStatusBean status code: "
                                + wsb.getStatusCode());
                m_sLabelStatus = bundle.getString("LabelSignSuccessful");
                break;

            case 2:
                tracer.jtrace("load()",
                        "Operation failed. WorkStatusBean status code: "
                                + wsb.getStatusCode());
                m_sLabelStatus = bundle.getString("LabelSignFailed");

                // For example, if the status code is CODCL7599E and the parameters are [a, b],
                // element 0 is overwritten in the array that getStatusCodeParams returned, giving
                // [button text, b]. Any other code, or a null or empty array, leaves the
                // parameters untouched.
                MsgParam[] parameters = wsb.getStatusCodeParams();
                // CODCL7599E has the first place where the label of the
                // "sign and view report" button should be displayed, so the
                // parameter has to be set here
                if ("CODCL7599E".equals(wsb.getStatusCode()) && parameters
                        != null && parameters.length > 0) {
                    parameters[0] = new MsgParam(getSignReportButtonText());
                }
                // The failure message is queued even when the parameters are null or empty.
                messageQueue.add(InlineMessageHelper.createTaskInformation(wsb
                        .getStatusCode(), parameters, locale));
                break;

            // Any code other than 0, 1 or 2 lands here. workStatus still keeps that value, and no
            // message is queued.
            default:
                tracer
                        .jtrace("load()",
                                "Unknown status. WorkStatusBean status code: "
                                        + wsb.getStatusCode());
                m_sLabelStatus = bundle.getString("LabelUnknown");
                break;
            }
        } catch (ServiceException se) {

            // The label is blanked so that a label from an earlier successful load does not stay
            // shown next to the service error.
            m_sLabelStatus = "";
            messageQueue.add(InlineMessageHelper.createTaskInformation(se
                    .getMessageCode(), se.getMessageParameters(), locale));

        }

        // Without a task manager, the messages stay only in the queue, for a caller to add later.
        if (utm != null) {
            // Old messages are removed before the queue is added, so the panel shows only the
            // result of this load.
            utm.removeAllTaskInformation();

            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }

        tracer.exit("load");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {
    }

    /**
     * Returns the text of the sign and view report button.
     * @return the text of the sign and view report button
     */
    private String getSignReportButtonText() {
        // The bundle is set in the constructor, so the empty-string fallback applies only if it
        // was never assigned. A missing key still makes getString throw MissingResourceException.
        if (bundle != null) {
            return bundle.getString("SignReport.GroupSignReport.TEXT");
        }
        return "";
    }

}
