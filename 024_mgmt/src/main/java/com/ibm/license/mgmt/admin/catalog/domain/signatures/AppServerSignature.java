package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Signature identified by the application server name alone. SIG_TYPE_NAME "AppServer" plus the
 * "Signature" suffix gives this class name, which is how SignatureFactory.createSignature finds
 * it.
 */
public class AppServerSignature extends Signature
{

	/**
	 * Constant denoting the signature type produced by 
	 * this class and corresponding to the name of the class
	 */
	static final String SIG_TYPE_NAME = "AppServer";

	/**
	 * name of the application server
	 */
	private String name = null;

	/**
	 * Default constructor.
	 */
	public AppServerSignature()
	{
		// This no-argument constructor is the one SignatureFactory instantiates by reflection. The
		// name and target platform start null.
		this(null, null);
	}

	/**
	 * Constructor.
	 *  
	 * @param a_name the name of the signature to be created.
	 * @param a_targetPlatform target platform of the signature.
	 */ 
	public AppServerSignature(String a_name, Platform a_targetPlatform)
	{
		this(null, null, a_name, a_targetPlatform);
	}

	/**
	 * Constructor with all enabling parameters.
	 * 
	 * @param a_localOid a local object id.
	 * @param a_externalOid an external object id.
	 * @param a_name the name of the signature.
	 * @param a_targetPlatform the target platform of the signature.
	 */ 
	protected AppServerSignature(Long a_localOid, String a_externalOid,
			String a_name, Platform a_targetPlatform)
	{
		super(a_localOid, a_externalOid, a_targetPlatform);
		name = a_name;
		// Scope is always MONITORING for this type, and this class offers no setter that could
		// change it.
		scope = SignatureScopeType.MONITORING;
	}

	/**
	 * Gets the name of the signature.
	 * @return the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the application server.
	 * @param a_name the application server name.
	 */
	public void setName(String a_name)
	{
		name = a_name;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature#getNaturalKey()
	 */
	public SignatureNaturalKey getNaturalKey()
	{
		// The natural key is composed by the signature name,
		// signature size=0, signature body=null and 
		// target platform name
    return new SignatureNaturalKey(name, new Long(0), null,
                                   getTargetPlatform().getName());
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElement#accept(IDisplayableElementVisitor)
	 */
	public void accept(IDisplayableElementVisitor a_visitor)
	{
		a_visitor.visit(this);
	}

	/**
	 * Checks if a given object is logically equal to this one.
	 * @param a_obj the object whose equality shall be verified.
	 * @see java.lang.Object#equals(Object)
	 * @return true if the given object is logically equal to this one. 
	 */
	public boolean equals(Object a_obj)
	{
    if (a_obj == null)
    {
      return false;
    }

    if (this == a_obj)
    {
      return true;
    }

    if (!(a_obj instanceof AppServerSignature))
    {
      return false;
    }

    AppServerSignature that = (AppServerSignature) a_obj;

		// The name is compared first, then all base fields. A null name equals only another null
		// name, if EqualsUtil treats two nulls as equal.
		return EqualsUtil.areEqual(name, that.name) && super.equals(a_obj);
	}

	/**
	 * Returns the hash code for this object.
	 * @see java.lang.Object#hashCode()
	 * @return the hash code value. 
	 */
	public int hashCode()
	{
		// The hash uses no field, so every AppServer signature hashes alike. It stays consistent
		// with equals even when fields change after the object is put in a hash collection.
		int result = 23;
		result = HashCodeUtil.hash(result, 3047953);
		return result;
	}

	/**
	 * Returns the attributes of the class.
	 * @return the attributes of the class.
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer();
		str.append(" AppServer[").append(super.toString()).append(" name=\"")
			.append(name).append("\"").append(" ]");
		return str.toString();
	}

	/**
	 * Returns a clone of itself.
	 * @see java.lang.Object#clone()
	 * @return the cloned object.
	 */
	public Object clone()
	{
		AppServerSignature clonedAppsServerSignature = null;

	        // The clone shares the same Platform instance. The flags, description and version are
	        // copied through setters, and updateTime keeps its default of 0.
	        clonedAppsServerSignature = new AppServerSignature(this.localOID, this.externalOID, this.name, this.targetPlatform);
		clonedAppsServerSignature.setDeleted(this.isDeleted);
		clonedAppsServerSignature.setIbmSource(this.isIbmSource);
		clonedAppsServerSignature.setDescription(this.description);
		clonedAppsServerSignature.setVersion(this.version);
		
		return clonedAppsServerSignature;
		
	}
	
}
