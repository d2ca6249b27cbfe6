/*
 * Request carrying a distinguished name and a list of modifications. Callers append to the list
 * with addModification or replace it with setModification, and toString prints the DN followed by
 * each modification. The nested subclass also carries object-class names.
 */
package com.ibm.daml.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ModifyRequest extends Request implements Serializable {
	private static final long serialVersionUID = -7968272097779536665L;

	private String DN; 
	/**
	 * Starts empty so addModification works right after construction.
	 */
	private Collection<Modification> modifications = new ArrayList<Modification>();
	
	public ModifyRequest(String DN)
	{
		this.DN = DN;
	}
	
	public String getDN(){
		return DN;
	}
	
	public void setDN(String DN){
		this.DN = DN;
	}
	
	public void addModification(Modification modification){
		modifications.add(modification);
	}
	
	public void setModification(Collection<Modification> modifications){
		// Copies the argument, so later changes to the caller's collection do not reach this
		// request.
		this.modifications = new ArrayList<Modification>(modifications);
	}
	
	public Collection<Modification> getModifications(){ return modifications;}
	
	@Override
	public String toString(){
		// Example: DN "cn=a" with two modifications gives "ModifyRequest:\nDN:\tcn=a", then each
		// modification's text preceded by a space.
		StringBuffer sb = new StringBuffer("ModifyRequest:\nDN:\t" + DN);
		for (Modification mod : modifications){
			sb.append(' ').append(mod.toString());
		}
		return sb.toString();
	}
	
	public static class ModifyObjRequest extends ModifyRequest {
	    private static final long serialVersionUID = 5888940176056174792L;
		private Collection<String> objClasses;
	    
	    public ModifyObjRequest(String dn, Collection<String> objClasses)
	    {
	        super(dn);
	        // Keeps the caller's collection as given, unlike setModification, which copies.
	        this.objClasses = objClasses;
	    }

        /**
         * @return the objClasses
         */
        public Collection<String> getObjectClasses() {
            return objClasses;
        }

	}
}
