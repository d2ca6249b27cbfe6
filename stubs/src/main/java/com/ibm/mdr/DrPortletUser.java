/*
 * Stand-in for the user context of the console portlet host: one per user and portlet, kept in
 * the portlet session (attribute "WnUserContext", portlet scope). It holds the user's name and
 * locale, the screen's WebApplicationAdapter, the task shown now, the path of the web resources
 * and of the help, the last access time, and the responder that answers message boxes.
 */
package com.ibm.mdr;

import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;
import java.util.Locale;

public class DrPortletUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Name of the portlet session attribute (portlet scope) that holds the user context. */
    public static final String SESSION_ATTRIBUTE = "WnUserContext";

    private final String name;

    private Locale locale;

    private final transient WebApplicationAdapter webApplicationAdapter;

    private String resourcePath;

    private String infocenterContextPath;

    private long lastAccessedTime;

    private transient UserTaskManager currentTask;

    private transient TaskMessage.Responder messageResponder;

    public DrPortletUser(String name, Locale locale, WebApplicationAdapter webApplicationAdapter, String resourcePath) {
        this.name = name;
        this.locale = locale;
        this.webApplicationAdapter = webApplicationAdapter;
        this.resourcePath = resourcePath;
        this.lastAccessedTime = System.currentTimeMillis();
        if (webApplicationAdapter != null) {
            webApplicationAdapter.setUserContext(this);
        }
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public WebApplicationAdapter getWebApplicationAdapter() {
        return webApplicationAdapter;
    }

    /** The context path under which the web resources (html, images) of the console are served. */
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getInfocenterContextPath() {
        return infocenterContextPath;
    }

    public void setInfocenterContextPath(String infocenterContextPath) {
        this.infocenterContextPath = infocenterContextPath;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void setLastAccessedTime(long lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    /** The task shown to the user now, or null. */
    public UserTaskManager getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(UserTaskManager currentTask) {
        this.currentTask = currentTask;
    }

    public TaskMessage.Responder getMessageResponder() {
        return messageResponder;
    }

    public void setMessageResponder(TaskMessage.Responder messageResponder) {
        this.messageResponder = messageResponder;
    }
}
