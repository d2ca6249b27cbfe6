package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.date.TimeManager;

/**
 * An abstract Event.
 * 
 */
public abstract class Event {
    /*
     * (non-Javadoc) Event ID: a unique ID associated to the event
     */
    protected String id;

    /*
     * (non-Javadoc) Event properties
     */
    protected String name;
    protected String category;
    protected String message;
    protected String date;
    /**
     * Sized by EventActions.NUMBER_OF_ACTIONS, with every slot false until a subclass enables it.
     * An index outside that size throws ArrayIndexOutOfBoundsException in hasAction or
     * disableAction.
     */
    protected boolean[] actions;
    protected final int[] profileNotification;
    
    /** Standard separator */
    protected static final String SEP = ", "; //$NON-NLS-1$

    /** Standard field separator */
    protected static final String COL = ": "; //$NON-NLS-1$

    /** Carriage return and linefeed characters, to separate output lines */
    protected static final String CRLF;
    
    static {
        // Uses the platform line separator. If reading the property throws SecurityException, tmp
        // stays null and CR LF is used instead.
        String tmp = null;
        try {
            tmp = System.getProperty("line.separator", "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (SecurityException eSecurity) {
            // no op
        }
        if (tmp == null) {
            tmp = "\r\n"; //$NON-NLS-1$
        }
        CRLF = tmp;
    }    

    /**
     * Constructor with information about the date of notification and the
     * quantity of possible actions
     * 
     */
    public Event(int[] profileNotification, String id) {
        this.id = id;
        // Stored by reference. Subclasses pass a shared static array and getProfileNotification
        // returns that same array, so altering it affects every event of that type.
        this.profileNotification = profileNotification;
        // The date is fixed when the event is constructed, not when it is logged.
        date = LogHandler.getDateFormat().format(TimeManager.getDate());
        actions = new boolean[EventActions.NUMBER_OF_ACTIONS];
    }

    /**
     * Getter for event ID
     * 
     * @return eventID
     */
    public String getId() {
        return id;
    }

    /**
     * Getter for event name
     * 
     * @return event name
     */
    public String getName() {
        return name;
    }

    /**
     * Getter for event category
     * 
     * @return event category
     */
    public String getCategory() {
        return category;
    }

    /**
     * Getter for event message
     * 
     * @return event message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Getter for event date
     * 
     * @return event date
     */    
    public String getDate() {
        return date;
    }

    /**
     * Getter for profile notification
     *
     * @return profile notification
     */
    public int[] getProfileNotification() {
        return profileNotification;
    }
    
    /**
     * To know if a certain action is possible for the event
     * 
     * @param i
     *            Number of action
     * @return if a certain action is possible for the event
     */
    public boolean hasAction(int i) {
        return actions[i];
    }

    /**
     * disables the a certain action from the event
     * 
     * @param i
     *            Number of action
     */
    public void disableAction(int i) {
        actions[i] = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // name, category and message are set by subclass constructors after this constructor runs;
        // any left unset print as "null".
        return date + SEP + category + SEP + name + SEP + message;
    }
}
