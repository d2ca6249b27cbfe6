package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.date.TimeManager;

/**
 * Abstract class defining the basic attributes of any event report.
 * <p></p>
 *
 */
public abstract class Event
{	
/** Id of the event */
protected String id;

protected String name;
protected String category;
protected String message;
protected String date;
/** Details */
protected boolean[] actions;
/**
 * Only the reference is final; the array is stored as passed and returned as is.
 */
protected final int[] profileNotification;

/** Separator for indenting details */
protected static final String SEP  = ", ";
/** Separator for field and value */
protected static final String COL  = ": ";

/** Newline in jlog files */
protected static final String CRLF;

static {
	// Falls back to CRLF when the line separator cannot be read
	String result = null;
	try {
		// A security manager may refuse the property read; the default covers that case.
		result = System.getProperty("line.separator", "\r\n");
	} catch (SecurityException se) {}
	if (result == null) {
		result = "\r\n";
	}
	CRLF = result;
}
/*-------------------------------------------------------*/	

/** 
 * Constructor
 * @param profileNotification int[] with all the possible
 * notifications message for the event.
 * @param id of the event
 */
public Event(int[] profileNotification, String id ) 
{
	this.id = id;
	this.profileNotification = profileNotification;
	// The date is fixed once, when the event is built, and kept as formatted text.
	this.date = LogHandler.getDateFormat().format(
					TimeManager.getDate());
	// Only code 0 is valid for hasAction and disableAction; any other code throws
	// ArrayIndexOutOfBoundsException.
	actions = new boolean[1];   //only one action
} // end Event

/**
 * Get id
 */
public String getId() {
	return id;
} // end getId

/**
 * Get name
 */
public String getName() {
	return name;
} // end getName

/**
 * Get category
 */
public String getCategory() {
	return category;
} // end getCategory

/**
 * Get message
 */
public String getMessage() {
	return message;
} // end getMessage

/**
 * Get date
 */
public String getDate() {
	return date;
} // end getDate

/**
 * Get Profile notification
 */
public int[] getProfileNotification() {
	return profileNotification;
} // end getProfileNotification

/** 
 * Get action
 * @param code position of the action in the record
 * @return boolean true if the action is present, false otherwise
 */
public boolean hasAction( int code ) {
	return actions[code];
} // end hasAction

/**
 * Disable action
 * @param code
 */
public void disableAction( int code )
{
	actions[code] = false;
} // end disableAction

	/*-------------------------------------------------------*/	
public String toString() 
{
	return date + SEP + category  + SEP + name + SEP + message;
} // end toString

} // end class Event
