/*
 * Stand-in for the portlet of the console portlet host. The init parameter "application" names
 * the screen (a com.ibm.ui.application.WebApplicationAdapter class). On a view the portlet keeps one
 * DrPortletUser per user in the portlet session, renders the screen the first time and writes the
 * current task as HTML. On an action it puts the posted values into the current task
 * (UserTaskManager.setValues) and, when the task took them all, delivers the action of the
 * request parameter "_pa" (the element; "_cmd" the command, else the element name; "_cmd" alone
 * is both) to the current task.
 */
package com.ibm.mdr;

import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class DrStandardPortlet extends GenericPortlet {

    public static final String APPLICATION_PARAMETER = "application";

    public static final String ELEMENT_PARAMETER = "_pa";

    public static final String COMMAND_PARAMETER = "_cmd";

    @Override
    public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        DrPortletUser user = getUser(request);
        WebApplicationAdapter adapter = user.getWebApplicationAdapter();
        adapter.setRequest(request);
        adapter.setResponse(response);
        if (user.getCurrentTask() == null) {
            adapter.render("view");
        }
        UserTaskManager task = user.getCurrentTask();
        if (response.getContentType() == null) {
            response.setContentType("text/html");
        }
        if (task != null) {
            response.getWriter().write(task.render());
        }
    }

    @Override
    public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
        DrPortletUser user = getUser(request);
        WebApplicationAdapter adapter = user.getWebApplicationAdapter();
        adapter.setRequest(request);
        adapter.setResponse(response);
        UserTaskManager task = user.getCurrentTask();
        if (task == null) {
            return;
        }
        if (!task.setValues(request.getParameterMap())) {
            return;
        }
        String element = request.getParameter(ELEMENT_PARAMETER);
        String command = request.getParameter(COMMAND_PARAMETER);
        if (element == null || element.length() == 0) {
            element = command;
        }
        if (element != null && element.length() > 0) {
            task.fireActionPerformed(element, command != null && command.length() > 0 ? command : element);
        }
    }

    /** The user context of the request's user, created with a new screen on the first request. */
    protected DrPortletUser getUser(PortletRequest request) throws PortletException {
        PortletSession session = request.getPortletSession(true);
        DrPortletUser user = (DrPortletUser) session.getAttribute(DrPortletUser.SESSION_ATTRIBUTE,
                PortletSession.PORTLET_SCOPE);
        if (user == null || user.getWebApplicationAdapter() == null) {
            user = new DrPortletUser(request.getRemoteUser(), request.getLocale(), createApplication(),
                    request.getContextPath());
            session.setAttribute(DrPortletUser.SESSION_ATTRIBUTE, user, PortletSession.PORTLET_SCOPE);
        }
        user.setLastAccessedTime(System.currentTimeMillis());
        return user;
    }

    private WebApplicationAdapter createApplication() throws PortletException {
        String className = getInitParameter(APPLICATION_PARAMETER);
        if (className == null) {
            throw new PortletException("init parameter " + APPLICATION_PARAMETER + " is not set");
        }
        try {
            return (WebApplicationAdapter) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                    .newInstance();
        } catch (Exception e) {
            throw new PortletException("cannot create " + className, e);
        }
    }
}
