package com.ibm.license.mgmt.core.runtime.event;

import com.ibm.license.mgmt.util.date.TimeManager;

/**
 * Generic runtime event class.
 */
public abstract class Event {

    /**
     * Event name.
     */
    protected String name;

    /**
     * Event category.
     */
    protected String category;

    /**
     * Event message.
     */
    protected String message;

    /**
     * Date related to the event occurrence.
     */
    protected String date =
            LogHandler.getDateFormat().format(TimeManager.getDate());

    /**
     * Array of actions to be performed for this event.
     */
    protected boolean[] actions = new boolean[2];

    /**
     * Fields separator.
     */
    protected static final String SEP = ", ";

    /**
     * Columns separator.
     */
    protected static final String COL = ": ";

    /**
     * New line to be used for printing in connection with printlns. Is defined
     * to be in log files independent manner.
     */
    protected static final String CRLF =
            System.getProperty("line.separator", "\r\n");

    /**
     * Gets the event name related to this event.
     * @return Event name related to this event.
     */
    public String getName() {

        return name;
    }

    /**
     * Gets the event category related to this event.
     * @return Event category related to this event.
     */
    public String getCategory() {

        return category;
    }

    /**
     * Gets the event message related to this event.
     * @return Event message related to this event.
     */
    public String getMessage() {

        return message;
    }

    /**
     * Gets the date related to the event occurrence.
     * @return Date related to the event occurrence.
     */
    public String getDate() {

        // The date is formatted once, when the event is constructed, so the log shows creation
        // time, not the time it was written.
        return date;
    }

    /**
     * Checks whether the given action is to be performed for this event.
     * @param code
     *            Action code to be checked against this event.
     * @return true if the action is enabled for this event.
     */
    public boolean hasAction(final int code) {

        // actions has two entries, so code must be 0 or 1; any other value throws
        // ArrayIndexOutOfBoundsException. Entries start false, so subclasses must enable them.
        return actions[code];
    }

    /**
     * Disables an action previously set on this logged event.
     * @param code
     *            Action code to be removed for this event.
     */
    public void disableAction(final int code) {

        // LogWriter checks hasAction only when it processes the event, so disabling an action
        // after queueing still stops the write.
        actions[code] = false;
    }

    /**
     * Returns a string representation of this event for the given action. For
     * the log action (0) it contains the event date, category, name and
     * message separated by ", ".
     * @param action
     *            Action code the representation is built for.
     * @return String representation of this event.
     */
    public String toString(final int action) {

        switch (action) {

        case 0:
            // Null fields are printed as "null". An event might read "<date>, <category>, <name>,
            // <message>".
            return date + SEP + category + SEP + name + SEP + message;

        default:
            // Any code other than 0 falls back to Object.toString, which gives the class name and
            // hash.
            return super.toString();
        }
    }
}
