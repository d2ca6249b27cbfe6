package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Base class for any class that is a representation of a PERMANENT COLLECTION (database table).
 */
public abstract class PersistentObject {

    protected Long localOID = null;
    protected String externalOID = null;
    protected String guid;

    public PersistentObject () {}

    public PersistentObject( Long localOID, String externalOID ) {
        this.localOID = localOID;
        this.externalOID = externalOID;
    }

    public Long getLocalOID() {
        return this.localOID;
    }
    public void setLocalOID(Long localOID) {
        this.localOID = localOID;
    }
    /**
     * Boxes the primitive and delegates.
     */
    public void setLocalOID( long localOID ){
        this.setLocalOID( new Long( localOID ));
    }
    public String getExternalOID() {
        return this.externalOID;
    }
    public void setExternalOID(String externalOID) {
        this.externalOID = externalOID;
    }
    
    public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
    /**
     * New exactly when localOID is null. Assigning any OID, including one taken over from a
     * deleted row, makes the object count as stored.
     */
    public boolean isNew(){
        if( this.localOID != null )
            return false;
        return true; 
    }

    /**
     * @return true if this <PersistentObject> is a soft deleted entitiy.
     */
    public abstract boolean isDeleted();

    public boolean equals(Object o) {
        
        if (null == o) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (!(o instanceof PersistentObject)) {
            return false;
        }

        PersistentObject persistentObject = (PersistentObject)o;

        // Objects are equal if they are 'meant to' refer to the same persistent object
        // So long as 1 pair of OIDs specifies the same object, the other pair must specify the
        // same object otherwise they are not equal.
        // A pair of OIDs where either one is absent does not count towards equality.
        //
        boolean equal = true;
        
        if(persistentObject.localOID != null && this.localOID != null)
        	equal &= EqualsUtil.areEqual(this.localOID, persistentObject.localOID);
        
        if(persistentObject.externalOID != null && this.externalOID != null )
        	equal &= EqualsUtil.areEqual(this.externalOID, persistentObject.externalOID);
        
        // compare guid as well
        if(!(persistentObject.guid == null ^ this.guid == null))
        equal &= persistentObject.guid != null ? persistentObject.guid.equals(this.guid) : true;
        else
            equal = false;
        
        // One guid null and the other set makes the objects unequal even when both OIDs match. Two
        // null guids do not count against equality.
        return equal;
    }

    /**
     * Starts at 23 and folds in the guid if it is set. The OIDs are not included, because equals
     * ignores an OID that either side lacks.
     */
    public int hashCode()   {
        int hash = 23;

        if (null != guid) {
            hash = HashCodeUtil.hash(hash, guid);
        }

        return hash;
    }
    
	/**
	 * @see java.lang.Object#toString()
	 */
     public String toString()
     {
         StringBuilder b = new StringBuilder();
         b.append(" localOID=").append(this.localOID).append(" externalOID=\"").append(this.externalOID).append("\"");
         b.append(" guid=\"").append(this.guid).append("\"");
         return b.toString();
     }

}
