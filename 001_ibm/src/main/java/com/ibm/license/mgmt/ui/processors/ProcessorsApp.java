/*
 * Builds and starts the processors task, but only when asked to render the "view" context. It
 * creates two report link groups and a data bean for the user's locale, then a UserTaskManager
 * that runs panel "PanelMain" with that bean as its only data source. The bean receives the link
 * groups and the manager so that later sort, filter and paging callbacks can reach them. For any
 * other context only trace entry and exit are written. Any failure during setup is traced and
 * replaced by the error page.
 */
package com.ibm.license.mgmt.ui.processors;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

public class ProcessorsApp extends MultiTaskWebApplicationAdapter  
    implements ProcessorsElement{

    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2012. " +
        "All rights reserved.";

    /** The tracer object used for logging */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ProcessorsApp.class);
    
    public  void render(String sContext){
    	tracer.entry("render");
        if("view".equals(sContext)){
            try{
                // The two groups share the report name and locale and differ only in their last
                // constructor argument: "landscape" for one and 2 for the other.
                ReportLinkGroup groups[] = 
                              new ReportLinkGroup[] {
                       new ReportLinkGroup(
                                 "ProcessorsReport", null,
                                 getUserContext().getLocale(), "landscape"),
                                 new ReportLinkGroup(
                                         "ProcessorsReport", null,
                                         getUserContext().getLocale(),
                                         2)
                };
                
                ProcessorsBean app =
                    new ProcessorsBean(
                            getUserContext().getLocale());
                // load() runs before setUtm, so its removeAllTaskInformation step is skipped here
                // and it only resets the row list, message queue and status.
                app.load();
                DataBean beans[] = { app };
                app.setReportLinkGroups(groups);
                Properties props = new Properties();
                // Each group contributes its own manager properties; if two groups set the same
                // key, putAll lets the later group's value win.
                for(ReportLinkGroup g: groups)
                    props.putAll(g.getUtmProperties());
                UserTaskManager utm =
                    new UserTaskManager(
                    "com.ibm.license.mgmt.ui.processors.Processors",
                    props,
                    "PanelMain", beans, getUserContext().getLocale(),
                    getUserContext());
                app.setUtm(utm);
                // Messages the bean queued before any manager existed are copied in here, then
                // duplicates are dropped.
                InlineMessageHelper.addMessagesToUserTaskManager(utm, 
                                                            app.getMessageQueue());
                InlineMessageHelper.removeDuplicateMessages(utm);
                addTask(utm);
                utm.invoke();
            } catch(Throwable th){
                tracer.jerror("render()", th);
                ErrorPanel.displayErrorPage(getUserContext());
            }
        }
        tracer.exit("render");
    }
}
