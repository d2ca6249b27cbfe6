package com.ibm.license.mgmt.ui.pid;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

public class PidPanelHelper implements PidAndPartNumbersElement {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(PidPanelHelper.class);
    
    

    /**
     * Creates the PID and part numbers panel bean together with its
     * UserTaskManager and adds the new task to the session.
     */
    public static UserTaskManager createPidAndPartNumberPanel(UserTaskManager utm, String offeringName, long offeringId, String[] parentPanels)
            throws TaskManagerException {
        // Messages the bean raises before it is given utmNew are queued. They are copied into
        // utmNew once the task exists, and only then is utmNew set in the bean, so that later
        // messages go straight to it.
        tracer.entry("createPidAndPartNumberPanel");
        UserTaskManager utmNew = null;
        // create DataBeans
        PidAndPartNumbersPanelBean panelBean = new PidAndPartNumbersPanelBean(offeringName, offeringId, utm.getLocale());
        // No UserTaskManager is set yet, so load() only empties the bean's own queue.
        panelBean.load();

        DataBean[] dbArray = new DataBean[] { panelBean };
 
        // create new UserTaskManager with first panel
        utmNew = new UserTaskManager("com.ibm.license.mgmt.ui.pid.PidAndPartNumbers", null, "PanelMain", dbArray,utm.getLocale(), utm);

        // adding task action listener
        PidAndPartNumbersListener instancesListener = new PidAndPartNumbersListener();
        utmNew.addTaskActionListener(instancesListener);

        // add task to session
        MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);

        // verify is there messages that should be displayed and if yes - add
        // them to the UTM object.
        InlineMessageHelper.addMessagesToUserTaskManager(utmNew, panelBean.getMessageQueue());

        // set current Task Manager into Bean. This is required to enable adding
        // potential messages to UTM object from within Bean code.
        panelBean.setUserTaskManager(utmNew);
        
        // organizeBreadcrumb uses the bean's UserTaskManager, so it must run after
        // setUserTaskManager.
        panelBean.organizeBreadcrumb(parentPanels);

        tracer.exit("createPidAndPartNumberPanel");
        return utmNew;
    }
}
