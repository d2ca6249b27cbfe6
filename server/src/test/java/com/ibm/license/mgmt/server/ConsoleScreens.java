package com.ibm.license.mgmt.server;

import com.ibm.license.mgmt.ui.pvu.ManageReportsApp;
import com.ibm.license.mgmt.ui.pvu.ManageReportsBean;
import com.ibm.license.mgmt.ui.pvu.sign.SignReportPanelBean;
import com.ibm.license.mgmt.ui.pvu.sign.SignReportProgressApp;
import com.ibm.license.mgmt.ui.pvu.sign.SignReportStatusPanelBean;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Console screens driven as the portlet host drives them, inside the administration server's web
 * application (the test loads this class through its class loader): a screen's App renders its
 * task on a render request, the user's actions reach the current task on action requests. Each
 * method returns the tasks it went through with their messages ("task [message] > task ...").
 */
public class ConsoleScreens {

    /** The web application's directory, the portlet context's real path. */
    private static String webAppDir;

    /** The attributes of the portlet session and context. */
    private static final Map<Object, Object> attributes = new HashMap<Object, Object>();

    /**
     * Reports screen: opens the first report, signs it (sign report, then sign with comments) and
     * follows the signing progress page until the signing work ends.
     */
    public static String signFirstReport(String webAppDir) throws Exception {
        ConsoleScreens.webAppDir = webAppDir;
        ManageReportsApp app = new ManageReportsApp();
        DrPortletUser user = show(app);
        StringBuilder out = new StringBuilder(path(user.getCurrentTask()));
        // the table's first page as the host shows it, its first row selected
        ManageReportsBean reports = (ManageReportsBean) user.getCurrentTask().getDataObjects()[0];
        reports.setTableRowsToBeRetrieved(0, 10);
        reports.setTableSelection(new int[] { 0 });
        act(app, "IncludePanelManageReports.ContextMenuManageReports.ItemOpen");
        out.append(" > ").append(path(user.getCurrentTask()));
        act(app, "ButtonSignReport");
        out.append(" > ").append(path(user.getCurrentTask()));
        if (!(user.getCurrentTask().getDataObjects()[0] instanceof SignReportPanelBean)) {
            return out.toString();
        }
        SignReportPanelBean sign = (SignReportPanelBean) user.getCurrentTask().getDataObjects()[0];
        sign.setInputComments("checked");
        sign.setInputSystemsComments("checked");
        act(app, "ButtonSign");
        for (int i = 0; i < 240; i++) {
            UserTaskManager progress = show(new SignReportProgressApp()).getCurrentTask();
            SignReportStatusPanelBean status = (SignReportStatusPanelBean) progress.getDataObjects()[0];
            if (status.getWorkStatus() != 0) {
                return out.append(" > ").append(status.getLabelStatus()).append(messages(progress)).toString();
            }
            Thread.sleep(500);
        }
        return out.append(" > signing still running").toString();
    }

    /** The screen as the user opens it. */
    private static DrPortletUser show(WebApplicationAdapter app) {
        DrPortletUser user = new DrPortletUser("lmtadmin", Locale.US, app, "/ibm/lmt");
        app.setRequest(proxy(RenderRequest.class));
        app.setResponse(proxy(RenderResponse.class));
        app.render("view");
        return user;
    }

    /** The user's action on the current task of the screen. */
    private static void act(WebApplicationAdapter app, String command) {
        app.setRequest(proxy(ActionRequest.class));
        app.setResponse(proxy(ActionResponse.class));
        app.getUserContext().getCurrentTask().fireActionPerformed(command, command);
    }

    private static String path(UserTaskManager task) {
        StringBuilder s = new StringBuilder(task.getTaskName());
        s.append(messages(task));
        return s.toString();
    }

    private static String messages(UserTaskManager task) {
        StringBuilder s = new StringBuilder();
        for (TaskInformation ti : task.getTaskInformation()) {
            s.append(" [").append(ti.getMessage()).append("]");
        }
        return s.toString();
    }

    /**
     * A request of the administrator (no parameters, in the portlet session and context above),
     * or a response that leaves the URLs it encodes as they are.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("getParameterMap")) {
                    return Collections.emptyMap();
                } else if (name.equals("getLocale")) {
                    return Locale.US;
                } else if (name.equals("getRemoteUser")) {
                    return "lmtadmin";
                } else if (name.equals("getContextPath")) {
                    return "/ibm/lmt";
                } else if (name.equals("encodeURL")) {
                    return args[0];
                } else if (name.equals("getPortletSession")) {
                    return proxy(PortletSession.class);
                } else if (name.equals("getPortletContext")) {
                    return proxy(PortletContext.class);
                } else if (name.equals("getRealPath")) {
                    return new File(webAppDir, (String) args[0]).getPath();
                } else if (name.equals("getAttribute")) {
                    return attributes.get(args[0]);
                } else if (name.equals("setAttribute")) {
                    attributes.put(args[0], args[1]);
                }
                return null;
            }
        });
    }
}
