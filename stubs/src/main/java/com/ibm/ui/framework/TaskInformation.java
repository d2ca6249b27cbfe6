/*
 * Stand-in for the console toolkit that the console screens are built on: an inline message of a task.
 * Type 1 is information, 2 warning, 3 error; the title is the message id; the help path and file
 * name the description of the message.
 */
package com.ibm.ui.framework;

public class TaskInformation {

    private final int type;

    private final String title;

    private final String message;

    private final String details;

    private final String detailsTitle;

    private final String helpPath;

    private final String helpFile;

    private boolean closed;

    public TaskInformation(int type, String title, String message, String details, String detailsTitle,
            String helpPath, String helpFile) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.details = details;
        this.detailsTitle = detailsTitle;
        this.helpPath = helpPath;
        this.helpFile = helpFile;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public String getDetailsTitle() {
        return detailsTitle;
    }

    public String getHelpPath() {
        return helpPath;
    }

    public String getHelpFile() {
        return helpFile;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TaskInformation)) {
            return false;
        }
        TaskInformation t = (TaskInformation) o;
        return type == t.type && eq(title, t.title) && eq(message, t.message);
    }

    @Override
    public int hashCode() {
        return type * 31 + (title == null ? 0 : title.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
