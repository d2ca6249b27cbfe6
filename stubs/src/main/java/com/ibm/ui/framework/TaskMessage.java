/*
 * Stand-in for the message box of the console toolkit: a text with a title, a type and the
 * options the user picks from. invoke() asks the responder that the host set on the user context
 * (DrPortletUser.setMessageResponder) and returns the index of the option picked; without a
 * responder the box counts as dismissed (-1), so nothing that waits for a confirmation goes on.
 */
package com.ibm.ui.framework;

import com.ibm.mdr.DrPortletUser;

public class TaskMessage {

    /** Answers a message box for the host: returns the index of the option picked, or -1. */
    public interface Responder {
        int respond(TaskMessage message);
    }

    private final UserTaskManager owner;

    private final String text;

    private final String title;

    private final int type;

    private final String[] options;

    private final String defaultOption;

    public TaskMessage(UserTaskManager owner, String text, String title, int type, String[] options,
            String defaultOption) {
        this.owner = owner;
        this.text = text;
        this.title = title;
        this.type = type;
        this.options = options == null ? new String[0] : options.clone();
        this.defaultOption = defaultOption;
    }

    public TaskMessage(UserTaskManager owner, String text, int type, String[] options, String defaultOption) {
        this(owner, text, null, type, options, defaultOption);
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String[] getOptions() {
        return options.clone();
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    /** Shows the message and returns the index of the option picked, -1 when dismissed. */
    public int invoke() {
        Object ctx = owner == null ? null : owner.getUserContext();
        Responder responder = ctx instanceof DrPortletUser ? ((DrPortletUser) ctx).getMessageResponder() : null;
        if (responder == null) {
            return -1;
        }
        int answer = responder.respond(this);
        return answer >= 0 && answer < options.length ? answer : -1;
    }
}
