package com.ibm.daml.model;

import com.ibm.directory.Entry;

import java.io.Serializable;
import java.util.List;

/**
 * This class will store information related to add entry.
 */

public class AddRequest extends Request implements Serializable{

    /** entry corresponding to this add request */
    private Entry entry;

    /**
     * Class constructor
     */
    public AddRequest() {
        // The default request holds an empty Entry, so getEntry is non-null until setEntry(null)
        // is called.
        entry = new Entry();
    }

    /**
     * Constructor with DN and list of attributes to be delivered to the Add
     * operation
     * 
     * @param dn distinguished name of the entry to be created
     * @param objectClasses list of objectclasses for the entry
     * @param attributes list of attributes for the entry
     */
    public AddRequest(String dn, List objectClasses, List attributes) {
        entry = new Entry(dn, objectClasses, attributes);

    }

    /**
     * Constructor with the Entry to be delivered as a parameter
     * 
     * @param entry the entry being added
     */
    public AddRequest(Entry entry) {
        // The given Entry is kept as is and may be null, which toString handles.
        this.entry = entry;
    }

    /**
     * retrieve the Entry (the represents the DN and objectclasses to be added)
     * as well as the values for its attributes.
     * 
     * @return Entry to be added
     */
    public Entry getEntry() {
        return entry;
    }

    /**
     * set the entry to be added
     * 
     * @param entry
     *            the entry being added
     */
    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    /**
     * to string the class name and entry being added
     * 
     * @return class name followed by the entry being added
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(this.getClass().getName());
        // With a null entry only the class name is printed.
        if (entry != null)
            sb.append(entry.toString());
        return sb.toString();
    }

    /**
     * This carries the same data as AddRequest. The separate type lets callers tell the two
     * request kinds apart with instanceof.
     */
    public static class AddObjRequest extends AddRequest {
    	private static final long serialVersionUID = -2938346184474263243L;

		public AddObjRequest() {
    		super();
    	}
    	public AddObjRequest(String dn, List objectClasses, List attributes) {
    		super(dn, objectClasses, attributes);
    	}

		public AddObjRequest(Entry entry) {
			super (entry);
		}
    }
}
