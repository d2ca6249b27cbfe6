package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * This abstract class is the root for all the elements of the catalog
 * 
 * Purpose: This superclass aggregates name, description and
 * vendor, which is common to most elements of the catalog.
 */
public abstract class AbstractElement extends PersistentObject implements
		IDisplayableElement
{
	/** copyright */
	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	protected String    name   = null;
	protected String    displayName   = null;
	protected Vendor    vendor = null;
	protected String    description = null;
	protected boolean   isIBM = false;
	protected boolean   isDeleted = false;
	
	/**
	 * Static and shared by every element; isIbmPrivate checks vendor names against it. It is
	 * replaced only through setRDNLYVendors.
	 */
	private static Set rdnly_vendors = new HashSet();
	

	public AbstractElement()
	{
	}

	/**
	 * @param externalOID
	 * @param name
	 * @param vendor
	 */
	public AbstractElement(String externalOID, String name, Vendor vendor)
	{
		this(null, externalOID, name, vendor);
	}

	/**
	 * @param localOID
	 * @param externalOID
	 * @param name
	 * @param vendor
	 */
	public AbstractElement(
		Long localOID,
		String externalOID,
		String name,
		Vendor vendor)
	{
		super(localOID, externalOID);

		this.name   = name;
		this.vendor = vendor;
	}

	/*
	 * Return true if this object contains information from IBM
	 */
	public boolean isIbmSource()
	{
		// The prefix check is case-sensitive, and a null externalOID gives false.
		return (externalOID != null) && (externalOID.startsWith("IBM_")) ;
	}

	/*
	 * Return true if this object contains read only information from IBM
	 */
	public boolean isIbmPrivate()
	{
		//If externalOID is not null and begins with "IBM_" and 
		//its vendor is one of the read only vendors, then element is on read only mode
		return (externalOID != null) && (externalOID.startsWith("IBM_")) && (vendor.getName() != null) 
		&& (rdnly_vendors.contains(vendor.getName()));
	}

	
	public String getName()
	{
		return this.name;
	}
	/**
	 * @param name String
	 */
	public void setName(String name)
	{
		this.name = name ;
	}
	
	public String getDisplayName()
	{
		return this.displayName;
	}
	/**
	 * @param displayName String
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName ;
	}


	public String getDescription()
	{
		return this.description;
	}
	/**
	 * @param description String
	 */
	public void setDescription(String description)
	{
		this.description = description ;
	}

	public Vendor getVendor()
	{
		return this.vendor;
	}
	/**
	 * @param vendor Vendor
	 */
	public void setVendor(Vendor vendor)
	{
		this.vendor = vendor;
	}

	public boolean isDeleted()
	{
		return this.isDeleted;
	}
	/**
	 * @param isDeleted boolean
	 */
	public void setDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public boolean isIBM()
	{
		return this.isIBM;
	}
	/**
	 * @param isIBM boolean
	 */
	public void setIBM(boolean isIBM)
	{
		this.isIBM = isIBM;
	}
	
	/**
	 * Replaces the set of read only vendor names.
	 * @param vendors Set
	 */
	public static void setRDNLYVendors(Set vendors)
	{
		// Clearing and refilling happen under one lock. A null vendors argument throws from addAll
		// after the clear, which leaves the set empty.
		synchronized (rdnly_vendors) {
			rdnly_vendors.clear();
			rdnly_vendors.addAll(vendors);
		}
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElement#accept(IDisplayableElementVisitor)
	 */
	public abstract void accept(IDisplayableElementVisitor visitor);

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
		else if( o == this )
		{
            return true;
        }
		
		// is an instance of AbstractElement?
		if( !(o instanceof AbstractElement) )
		{
		    return false;
		}
        
        // we want to compare only the business attributes of this element
        AbstractElement other = (AbstractElement) o;
		// Only business attributes and guid are compared here. localOID is handled separately
		// below.
		boolean result =
			EqualsUtil.areEqual( externalOID, other.externalOID )
			&&
			EqualsUtil.areEqual( name, other.name )
			&&
			EqualsUtil.areEqual( vendor, other.vendor )
			&&
			EqualsUtil.areEqual( description, other.description )
			&&
			EqualsUtil.areEqual( isIBM, other.isIBM )
			&&
			EqualsUtil.areEqual( isDeleted, other.isDeleted ) 
			&&
			EqualsUtil.areEqual( displayName, other.displayName )
			&&
			EqualsUtil.areEqual( guid, other.guid );
		
		// localOID counts only when both sides have one, so an unsaved element can equal its
		// persisted copy.
		if (other.localOID != null && this.localOID != null)
		{
			result &= EqualsUtil.areEqual( localOID, other.localOID );
		}

		return result;
    }

    public int hashCode()
	{
		// Only the identifier fields are hashed, so changing name or description does not move an
		// element within a hash set.
		int result = 23;
        result = HashCodeUtil.hash( result, externalOID );
        result = HashCodeUtil.hash( result, guid );
     
        return result;
    }

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(" name=\""   ).append(name   ).append("\"");
		sb.append(" displayName=\""   ).append(displayName   ).append("\"");
		// vendor must be non-null here, unlike the other fields, which print as "null".
		sb.append(" vendor={"  ).append(vendor .toString()           ).append("}");
		if (description  != null)
		{
			sb.append(" description=\""   ).append(description   ).append("\"");
		}
		if (isDeleted    == true)
		{
			sb.append(" isDeleted=").append(Boolean.TRUE);
		}
		if (isIBM        == true)
		{
			sb.append(" isIBM=")   .append(Boolean.TRUE);
		}
		return sb.toString();

	}

}
