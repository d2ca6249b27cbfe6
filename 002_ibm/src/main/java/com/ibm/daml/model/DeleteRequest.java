package com.ibm.daml.model;

import java.io.Serializable;
import java.util.Collection;

/**
 * This class will store information related to DeleteRequest.
 */

public class DeleteRequest extends Request implements Serializable{

    /** DN corresponding to the delete request */
    private String dn = "";

    /**
     * Class constructor with distinguished name of the entry to be deleted
     * 
     * @param DN distinguished name of the entry being deleted
     */
    public DeleteRequest(String DN) {

        // new String fails on a null DN, so this constructor rejects null while setDn and setDN
        // accept it.
        this.dn = new String(DN);
    }

    /**
     * sets the distinguished name of an entry being deleted
     * 
     * @param DN set the dn of the entry being deleted.
     */
    public void setDn(String DN) {
        // setDn and setDN write the same field.
        this.dn = DN;
    }

    /**
     * returns the distinguished name of an entry being deleted
     * 
     * @return the dn of the entry being deleted.
     */
    public String getDn() {
        return dn;
    }

    /**
     * sets the distinguished name of an entry being deleted
     * 
     * @param DN set the dn of the entry being deleted.
     */
    public void setDN(String DN) {
        this.dn = DN;
    }

    /**
     * returns the distinguished name of an entry being deleted
     * 
     * @return the dn of the entry being deleted.
     */
    public String getDN() {
        return dn;
    }

	public static class DeleteObjRequest extends DeleteRequest{
    	private static final long serialVersionUID = -7221672912918788827L;
		
    	private Collection<String> objClasses = null;
    	
    	public DeleteObjRequest (String dn, Collection<String> objClasses) {
    		super (dn);
    		// The collection is stored as given and may be null.
    		this.objClasses = objClasses;
    	}
    	
    	public Collection<String> getObjectClasses () {
    		return this.objClasses;
    	}
    }
}
