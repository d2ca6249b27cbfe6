/*
 * Builds and shows the manage-reports task for the current user. It creates a report table bean
 * for the user's locale and loads it, then builds a listener around that bean and a
 * UserTaskManager on the main report panel. It links the two, adds any messages the load queued,
 * registers the task and invokes it. Any Throwable along the way is traced and replaced by the
 * error page.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

public class ManageReportsApp extends MultiTaskWebApplicationAdapter implements
        ManageReportsElement {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
    
    private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(ManageReportsApp.class);

    public void render(String mode) {
        trace.entry("render");
        
        try {
            trace.entry("render");
            UserTaskManager utm = null;
            
            // create a bean for manage reports
            ManageReportsBean manageReportsTableDataBean = 
                new ManageReportsBean(getUserContext().getLocale());
            
            // load data 
            manageReportsTableDataBean.load();
            
            trace.jtrace("render", "manage reports panel bean created and loaded successfully");
            
            // Create Manage reports listener
            ManageReportsListener listener = 
                    new ManageReportsListener(manageReportsTableDataBean,
                            getUserContext().getLocale());
            
            trace.jtrace("render", "manage reports listener created successfully");
             
            // This array is the only data bean handed to the task manager, so the panel's widgets
            // bind to this one loaded bean.
            DataBean[] dbArray = { manageReportsTableDataBean };
            
            trace.jtrace("render", "creating new UTM");
            
            utm = new UserTaskManager(APP_FULL_PATH, 
                    PANEL_MAIN_REPORT,
                    dbArray,
                    getUserContext());
            
            // The bean gets the manager only after the manager exists, because the manager is
            // built from the bean; the two refer to each other.
            manageReportsTableDataBean.setUTM(utm);
            
            utm.addTaskActionListener(listener);
            // The same listener handles both context-menu and button actions and row selection in
            // the report table.
            utm.addTaskSelectionListener(listener, TABLE_REPORT_LIST);
            
            // Add messages to pane (if exists)
            trace.jtrace("render","add messages to the pane (if exists)");
            // Messages the bean queued while loading are copied in before invoke, so they appear
            // on the first render.
            InlineMessageHelper.addMessagesToUserTaskManager(utm,
                    manageReportsTableDataBean.getMessageQueue());
            
            addTask(utm);
            
            trace.jlog("render","invoking UTM");
            utm.invoke();
            trace.jlog("render","UTM successfully invoked...");
            
        } catch (Throwable throwable) {
            trace.jerror("render", throwable);
            ErrorPanel.displayErrorPage(getUserContext());
        }
        
        trace.exit("render");
    }
}
