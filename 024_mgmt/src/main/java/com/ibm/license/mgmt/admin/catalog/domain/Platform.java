package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A platform is an entity supposed to take part of a relationship which refers to a particular
 * entity supposed to be alive independently of this relationship. It does not contain any
 * detection information. It just constitutes an information associated to a given component.
 * 
 */
public class Platform extends PersistentObject implements Cloneable
{
	/** copyright */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2005;


	/* Instance Variables =================================================== */
	private String name = null;

	/* Constructors ========================================================= */
	public Platform()
	{
	}

	/**
	 * @param externalOID
	 * @param name
	 */
	public Platform(String externalOID, String name)
	{
		this(null, externalOID, name);
	}

	public Platform(Long localOID, String externalOID, String name)
	{
		super(localOID, externalOID);

		this.name = name;
	}

	/* 
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject#isDeleted()
	 */
	public boolean isDeleted()
	{
		// Always false; platforms never report themselves deleted.
		return false;
	}

	/**
	 * @return the name of the Platform
	 */
	public String getName()
	{
		return this.name;
	}
	/**
	 * @param name
	 */
	public void setName(
		String name)
	{
		this.name = name;
	}

	////////////////////////////
	// Object part
	////////////////////////////
	public boolean equals(Object o)
	{
		// is the object itself?
        if( o == null )
		{
			return false;
		}
		else if( this == o )
		{
			return true;
		}

		// is an instance of Platform?
		if( !( o instanceof Platform ) )
		{
			return false;
		}

		Platform other = (Platform) o;

		// Adds name to PersistentObject's own equality check.
		return EqualsUtil.areEqual( name, other.name )
			&&
			super.equals( o );
	}

	public int hashCode()
	{
		// Every platform gets the same hash, so renaming one never breaks a hash set holding it.
		int result = 23;
        result = HashCodeUtil.hash( result, 3048107 );			// Platform's magic number
        return result;
    }

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" Platform[");
		sb.append(super.toString());
		sb.append(" name=\"").append(name).append("\"");
		sb.append(" ]");
		return sb.toString();
	}

	public Object clone()
	{
		// Copies exactly the three constructor fields into a new instance.
		Object clone = 
			new Platform(
				this.localOID,
				this.externalOID,
				this.name);
		return clone;
	}
}
