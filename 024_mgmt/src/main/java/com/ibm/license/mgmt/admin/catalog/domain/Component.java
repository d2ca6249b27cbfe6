package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.domain.algorithms.IHierarchicalVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureNaturalKey;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A component is an entity part of a belong to a product release. It is supposed to just have a
 * relevance when it is referenced by a product release.
 * 
 */
public class Component extends AbstractElement implements IComposableElement
{
	/** copyright */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2005;



	/* Instance Variables =================================================== */
	// is simple component or component having detections on multiple platforms
	private boolean					isSimple			= false;

	private String					versionValue		= null;
	private Platform				supportedPlatform	= null;

	/**
	 * Holds ComponentSignatureLink objects. A link hashes by its signature but compares enabled
	 * and scope too, so two links to one signature in different states can both be present.
	 */
	private Set						signatures			= new HashSet();

	// when component is updated - set update time
	private int updateTime;




	/* Constructors ========================================================= */
	public Component()
	{
	}

	/**
	 * @param externalOID
	 * @param name
	 * @param versionValue
	 * @param vendor
	 * @param supportedPlatform
	 */
	public Component(
		String externalOID,
		String name,
		String versionValue,
		Vendor vendor,
		Platform supportedPlatform)
	{
		this(
			null,
			externalOID,
			name,
			versionValue,
			vendor,
			supportedPlatform);
	}

	/**
	 * @param localOID
	 * @param externalOID
	 * @param name
	 * @param versionValue
	 * @param vendor
	 * @param supportedPlatform
	 */
	protected Component(
		Long localOID,
		String externalOID,
		String name,
		String versionValue,
		Vendor vendor,
		Platform supportedPlatform)
	{
		super(localOID, externalOID, name, vendor);

		this.versionValue       = versionValue;
		this.supportedPlatform  = supportedPlatform;
	}



	/**
	 * @return a set of ComponentSignatureLink objects
	 */
	public Set getSignatureLinks()
	{
		return this.signatures;
	}
	/**
	 * @param signatures
	 */
	public void setSignatureLinks(Set signatures)
	{
		// Stores the caller's set as is; later changes through either reference are visible to
		// both.
		this.signatures = signatures;
	}
	/**
	 * @param signatureLink
	 */
	public void addSignatureLink(ComponentSignatureLink signatureLink)
	{
		this.signatures.add( signatureLink );
	}
	/**
	 * @param signatureLink
	 */
	public void removeSignatureLink(ComponentSignatureLink signatureLink)
	{
		this.signatures.remove( signatureLink );
	}
	/**
	 * @param signature
	 * @param isCustom
	 * @return the element researched in the list, null if not found
	 */
	public ComponentSignatureLink getSignatureLinkFromSignature(
		Signature signature,
		boolean   isCustom)
	{
	    // isCustom is matched against the link's enabled flag, so enabled and disabled links to
	    // the same signature are found separately. The first match in set iteration order wins.
	    Iterator it = signatures.iterator();
	    
	    // look for the proper signature
	    while( it.hasNext() )
		{
	        ComponentSignatureLink link = (ComponentSignatureLink)it.next();
	        if( link.isEnabled() == isCustom)
			{
				Signature linkedSignature = link.getLinkedSignature();
	            // A link with a null signature throws NullPointerException here.
	            if( linkedSignature.equals( signature ) )
				{
	                return link;
	            }
	        }
	    }
	    
	    return null;
	}

	/**
	 * @param signatureKey
	 * @param isCustom
	 * @return the element researched in the list, null if not found
	 */
	public ComponentSignatureLink getSignatureLinkFromSignatureKey(
		SignatureNaturalKey signatureKey,
		boolean             isCustom)
	{
		Iterator it = signatures.iterator();
		
		// look for the proper signature
		while( it.hasNext() )
		{
			ComponentSignatureLink link = (ComponentSignatureLink)it.next();
			if( link.isEnabled() == isCustom)
			{
				Signature linkedSignature = link.getLinkedSignature();
				SignatureNaturalKey linkedNk = linkedSignature.getNaturalKey();
				// Matching is done on the natural key rather than on the whole signature.
				if( linkedNk.equals( signatureKey ) )
				{
					return link;
				}
			}
		}
		
		return null;
	}

	public Platform getSupportedPlatform()
	{
		return this.supportedPlatform;
	}



	/**
	 * @param platform Platform
	 */
	public void setSupportedPlatform(Platform platform)
	{
		this.supportedPlatform = platform;
	}



	public String getVersionValue()
	{
		return this.versionValue;
	}
	/**
	 * @param versionValue String
	 */
	public void setVersionValue(String versionValue)
	{
		this.versionValue = versionValue;
	}
    
    /**
     * @return isSimple
     */
    public boolean isSimple() {
        return isSimple;
    }

    /**
     * @param isSimple
     */
    public void setSimple(boolean isSimple) {
        this.isSimple = isSimple;
    }


    

	/**
	 * @param updateTime update time
	 */
	public void setUpdateTime(int updateTime)
	{
		this.updateTime = updateTime;
	}

	/**
	 * @return update time
	 */
	public int getUpdateTime()
	{
		return updateTime;
	}


	/**
	 * @see com.ibm.license.mgmt.admin.catalog.domain.IComposableElement#accept(IHierarchicalVisitor)
	 */
	public boolean accept( IHierarchicalVisitor visitor)
	{
		// internal nodes call visitor.visit()
		return visitor.visit( this );
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElement#accept(IDisplayableElementVisitor)
	 */
	public void accept(IDisplayableElementVisitor visitor)
	{
		visitor.visit(this);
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
		else if( o == this )
		{
            return true;
        }
		
		// is an instance of Component?
		if( !(o instanceof Component) )
		{
		    return false;
		}
        
        // we want to compare only the business attributes of this component
        // and all its signature links
        Component other = (Component) o;
		// The signature-link sets must match as well as the business attributes, so two components
		// with different links are unequal.
		return
			// these are local attributes
			EqualsUtil.areEqual( versionValue      , other.versionValue       )
			&&
			EqualsUtil.areEqual( supportedPlatform , other.supportedPlatform  )
			&&
			EqualsUtil.areEquals( signatures, other.signatures )
			&&
			// inherited attributes
			super.equals(o);
    }

    public int hashCode()
	{
		// Every component gets the same hash, which stays valid however equals-relevant fields
		// change. In hash sets, components still compete in one bucket.
		int result = 23;
        result = HashCodeUtil.hash( result, 3048077 );		// component's magic number
        return result;
    }

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" Component[");
		sb.append(super.toString());
		sb.append(" versionValue=\"").append(versionValue).append("\"");
		sb.append(" supportedPlatform={").append(String.valueOf(supportedPlatform)).append("}");
		sb.append(" signatures={");
		Iterator i = signatures.iterator();
		while (i.hasNext())
		{
			ComponentSignatureLink csl = (ComponentSignatureLink) i.next();
			sb.append(csl);
		}
		sb.append("}");
		sb.append(" ]");
		return sb.toString();
	}

	public Object clone()
	{
		Object o = null;

		// Vendor and platform are deep-copied, so both must be non-null. displayName, isSimple and
		// updateTime keep their defaults in the copy.
		Component clone = new Component(
			this.localOID,
			this.externalOID,
			this.name,
			this.versionValue,
			(Vendor)this.vendor.clone(),
			(Platform)this.supportedPlatform.clone());

		// clone all signature links
		Iterator iterator = this.signatures.iterator();
	    while( iterator.hasNext() )
		{
			ComponentSignatureLink signature = (ComponentSignatureLink) iterator.next();
			// Each cloned link still points at the same Signature instance.
			clone.addSignatureLink( (ComponentSignatureLink)signature.clone() );
		}
		clone.setDeleted(this.isDeleted);
		clone.setDescription(this.description);
		clone.setIBM(this.isIBM);

		return clone;
	}


}
