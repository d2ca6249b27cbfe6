package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * A signature made on WAS J2EE APPS
 * 
 */
public class J2EEAppSignature extends Signature
{
	/**
	 * Constant denoting the signature type produced by 
	 * this class and corresponding to the name of the class
	 */
	static final String SIG_TYPE_NAME = "J2EEApp";

	/**
	 * name of the J2EE application
	 */
	private String name = null;

	/**
   * Default constructor. 
   */
  public J2EEAppSignature()
  {
    // This no-argument constructor is the one SignatureFactory instantiates by reflection. The
    // name and target platform start null.
    this(null, null);
  }

  /**
   * Constructor
   *
   * @param a_name the name of the signature to be created.
   * @param a_targetPlatform target platform of the signature.
   */
  public J2EEAppSignature(String a_name, Platform a_targetPlatform)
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
	protected J2EEAppSignature(Long a_localOid, String a_externalOid,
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
	 *
	 * @return the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the J2EE application.
	 *
	 * @param a_name the J2EE application name.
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

    if (!(a_obj instanceof J2EEAppSignature))
    {
      return false;
    }

    J2EEAppSignature that = (J2EEAppSignature) a_obj;

    // The name is compared first, then all base fields. An AppServer signature with the same name
    // never equals this one, because of the instanceof check.
    return EqualsUtil.areEqual(name, that.name) && super.equals(a_obj);
	}

	/**
	 * Returns the hash code for this object.
	 * @see java.lang.Object#hashCode()
	 * @return the hash code value.
	 */
	public int hashCode()
	{
		// The hash uses no field, so every J2EEApp signature hashes alike. It stays consistent
		// with equals even when fields change after the object is put in a hash collection.
		int result = 23;
		result = HashCodeUtil.hash(result, 3047971);
		return result;
	}

	/**
	 * Returns the attributes of the class.
	 * @return the attributes of the class.
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer();
		str.append(" J2EEApp[").append(super.toString()).append(" name=\"")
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
		J2EEAppSignature clonedJ2EEAppSignature = null;


    // The clone shares the same Platform instance. The flags, description and version are copied
    // through setters, and updateTime keeps its default of 0.
    clonedJ2EEAppSignature = new J2EEAppSignature(this.localOID, this.externalOID, this.name, this.targetPlatform);
		clonedJ2EEAppSignature.setDeleted(this.isDeleted);
		clonedJ2EEAppSignature.setIbmSource(this.isIbmSource);
		clonedJ2EEAppSignature.setDescription(this.description);
		clonedJ2EEAppSignature.setVersion(this.version);

		return clonedJ2EEAppSignature;
	}
}
