package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A part number is an entity that represents a IBM part number
 * 
 */
public class PartNumber extends PersistentObject implements Cloneable
{
	/** copyright */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;



	/* Instance Variables =================================================== */
	private String     description     = null;

	/* Flags */
	private boolean		isPVU		= false;
	/**
	 * Both flags default to false until set through their setters.
	 */
	private boolean		isSubCap	= false;
	



	/* Constructors ========================================================= */
	/**
	 * PersistentObject constructor
	 */
	public PartNumber()
	{
		// Leaves the identifiers as PersistentObject's no-argument constructor sets them.
		super();
	}

	/* Methods ============================================================= */



	public String getDescription()
	{
		return this.description;
	}
	/**
	 * @param description String
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}





	public boolean isPVU()
	{
		return this.isPVU;
	}
	/**
	 * @param isPVU boolean
	 */
	public void setPVU(boolean isPVU)
	{
		this.isPVU = isPVU;
	}



	public boolean isSubCap()
	{
		return this.isSubCap;
	}
	/**
	 * @param isSubCap boolean
	 */
	public void setSubCap(boolean isSubCap)
	{
		this.isSubCap = isSubCap;
	}

	/**
	 * @return is deleted
	 */
	public boolean isDeleted()
	{
		// Always false; a part number never reports itself deleted.
		return false;
	}

	/**
	 * Overriding toString() function for pretty printing objects
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" PartNumber[");
		// Unset identifiers and description print as "null".
		sb.append("localOid=")  .append( localOID ).append(" ");
		sb.append("externalOid=")  .append( externalOID ).append(" ");
		sb.append("isPVU=")  .append( isPVU ).append(" ");
		sb.append("isSubCap=")  .append( isSubCap ).append(" ");
		sb.append("description=\"").append(description).append("\"");
		sb.append(" ]");
		return sb.toString();
	}


}
