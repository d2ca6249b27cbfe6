package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This class is used to represent the details of a Resource object from the
 * Resource table in the DB2.
 */
public class ResourceProperties {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	/**
	 * "LIC.RESOURCE" is the OID used to get a unique Resource id.
	 */
	public static final String OID_NAME = "LIC.RESOURCE";
	
	/**
	 * This is the type value reserved for instances of PhysicalNode.
	 */
	public static final short RESOURCE_TYPE_NODE = 0x0000;
	
	/**
	 * This is the type value reserved for instances of PhysicalSharedPool.
	 */
	public static final short RESOURCE_TYPE_SHARED_POOL = 0x0001;
	
	/**
	 * This is the type value reserved for instances of LPAR.
	 */
	public static final short RESOURCE_TYPE_LPAR = 0x0002;
	
	/**
	 * This is the type value reserved for instances of VirtualMachine.
	 */
	public static final short RESOURCE_TYPE_VM = 0x0003;
	
	/**
	 * This is the type value reserved for instances of OSImage.
	 */
	public static final short RESOURCE_TYPE_OS_IMAGE = 0x0004;
	
    /**
     * type holds one of the RESOURCE_TYPE_ values 0 to 4 defined above. setType accepts any short
     * without checking it.
     */
    protected long id;
    protected short type;
    protected Timestamp startTime;
    protected Timestamp endTime;
    
    /**
     * Name of this resource.
     */
    protected String mapName;
    
    
    public long getId() {
        return id;
    }
    public void setId(long theId) {
        this.id = theId;
    }
    public short getType() {
        return type;
    }
    public void setType(short theType) {
        this.type = theType;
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
    
    public String getMapName() {
		return mapName;
	}
	public void setMapName(String mapName) {
		this.mapName = mapName;
	}
    
    /**
     * Leaves mapName and both times null, and calling equals on such an instance throws until they
     * are set.
     */
    public ResourceProperties() {
        super();
    }
    
    /**
     * This is the constructor.
     * 
     * @param theId - the id
     * @param theType - the type
     * @param mapNameIn - name of this resource
     * @param startTime - start time
     * @param endTime - end time
     */
    public ResourceProperties(long theId, short theType, String mapNameIn, 
            Timestamp startTime, Timestamp endTime) {
        super();
        this.id = theId;
        this.type = theType;
        this.mapName = mapNameIn;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Compares all five fields. A null argument or another class returns false, but this object's
     * mapName, startTime and endTime must be non-null or a NullPointerException is thrown.
     * Timestamp equality includes nanoseconds.
     */
    public boolean equals(Object aThat) {
        if (!(aThat instanceof ResourceProperties)) {
            return false;
        } else {
            ResourceProperties anotherRes = (ResourceProperties)aThat;
            if ( this.id == anotherRes.id && 
                 this.type == anotherRes.type && 
                 this.mapName.equals(anotherRes.mapName) && 
                 this.startTime.equals(anotherRes.startTime) && 
                 this.endTime.equals(anotherRes.endTime) ) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * A null name or time prints as "null".
     */
    public String toString(){
        StringBuffer theBuffer = new StringBuffer();
        theBuffer.append("[ResourceProperties: ");
        theBuffer.append("id=");
        theBuffer.append(this.getId());
        theBuffer.append(";mapName=");
        theBuffer.append(this.getMapName());
        theBuffer.append(";type=");
        theBuffer.append(this.getType());
        theBuffer.append(";startTime=");
        theBuffer.append(this.getStartTime());
        theBuffer.append(";endTime=");
        theBuffer.append(this.getEndTime());
        theBuffer.append("]");
        return theBuffer.toString();
    }

    /**
     * Returning the same value for every instance keeps hashCode consistent with equals whatever
     * the field values are. Hash-based collections then place all instances in one bucket.
     */
    public int hashCode() {
        return 42; //any arbitrary constant will do
    }
    
}
