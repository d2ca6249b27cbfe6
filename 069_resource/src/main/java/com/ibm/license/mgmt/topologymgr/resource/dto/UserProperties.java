package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This class is used to represent the details of a User object extracted 
 * from the DB2.
 */
public class UserProperties {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	/**
	 * the OID used to get a unique User id
	 */
	public static final String OID_NAME = "LIC.ENDUSER";
    
    protected long id;
    protected String name;
    protected Timestamp startTime;
    protected Timestamp endTime;
    
    public long getId() {
        return id;
    }

    public void setId(long theId) {
        this.id = theId;
    }

    public String getName() {
        return name;
    }

    public void setName(String theName) {
        this.name = theName;
    }
    
    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp theStartTime) {
        this.startTime = theStartTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp theEndTime) {
        this.endTime = theEndTime;
    }

    /**
     * This is the public constructor.
     * 
     * @param theId
     * @param theName
     * @param startTime
     * @param endTime
     */
    public UserProperties(long theId, String theName, 
            Timestamp startTime, Timestamp endTime) {
        super();
        this.id = theId;
        this.name = theName;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    /**
     * Leaves name and both times null until they are set.
     */
    public UserProperties() {
        super();
    }

    /**
     * Compares id, name and both times. A null argument or another class returns false; null
     * names or times are equal only to null.
     */
    public boolean equals(Object aThat) {
        if (!(aThat instanceof UserProperties)) {
            return false;
        } else {
            UserProperties anotherUser = (UserProperties)aThat;
            if ( this.id == anotherUser.id && 
                 sameValue(this.name, anotherUser.name) && 
                 sameValue(this.startTime, anotherUser.startTime) && 
                 sameValue(this.endTime, anotherUser.endTime) ) {
                return true;
            }
            return false;
        }
    }

    private static boolean sameValue(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }
    
    /**
     * A null name or time prints as "null".
     */
    public String toString(){
        StringBuffer theBuffer = new StringBuffer();
        theBuffer.append("[UserProperties: ");
        theBuffer.append("id=");
        theBuffer.append(this.getId());
        theBuffer.append(";name=");
        theBuffer.append(this.getName());
        theBuffer.append(";startTime=");
        theBuffer.append(this.getStartTime());
        theBuffer.append(";endTime=");
        theBuffer.append(this.getEndTime());
        theBuffer.append("]");
        return theBuffer.toString();
    }

    /**
     * A constant for every instance keeps hashCode consistent with equals, so instances that are
     * equal always share a hash.
     */
    public int hashCode() {
        return 42; //any arbitrary constant will do
    } 
}
