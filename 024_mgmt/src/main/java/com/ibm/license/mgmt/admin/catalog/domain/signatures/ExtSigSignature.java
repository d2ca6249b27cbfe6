package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Class modelling a signature made on the content of an extensible signature file, which performs
 * signature string of character with regular expression support 
 */


public class ExtSigSignature extends Signature
{
	//Static Attributes
	
	/**
	 * Scope used when no scope is given
	 */
	private static final SignatureScopeType DEFAULT_SCOPE = SignatureScopeType.ANY;
	/**
	 * Constant denoting the signature type produced by 
	 * this class and corresponding to the name of the class
	 */
	static final String SIG_TYPE_NAME = "ExtSig";
	
	// Attributes
	private String key = null;
	/**
	 * Both key and body may be null. Only the key reaches the natural key.
	 */
	private String body = null;
	
	/**
	 * Used to check if the body has changed
	 */
	private boolean isBodyChanged = false; 
	
	// Constructors----------------------------------------------------------
	
	/**
	 * Default constructor. 
	 */
  public ExtSigSignature()
  {
    // NOP
  }
	
	
 
	/**
	 * Constructor 
	 * 
	 * @param a_key The product registration ID of the product to which this signature applies 
	 * 
	 * @param a_body normalized body of the signature to be used
                 to recognize a produt to which a count can be attached
	 * 
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	public ExtSigSignature(String a_key, String a_body, Platform a_targetPlatform) 
	{
		// With no scope given, the scope is ANY.
		this(a_key, DEFAULT_SCOPE, a_body, a_targetPlatform);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param a_key The product registration ID of the product to which this signature applies 
	 * 
	 * @param a_scope is the intended usage of this signature
	 * 
	 * @param a_body normalized body of the signature to be used
                 to recognize a produt to which a count can be attached
	 * 
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	public ExtSigSignature(String a_key, SignatureScopeType a_scope, String a_body, Platform a_targetPlatform) 
	{
		this(null, null, a_key, a_scope, a_body, a_targetPlatform);
	}

	/**
	 * Protected constructor with all parameters.
	 * 
	 * @param a_localOid the local OID as assigned in database.
	 * @param a_externalOid an external OID to uniquely identified the  element across different tools
	 * 
	 * @param a_key The product registration ID of the product to which this signature applies 
	 * 
	 * @param a_scope is the intended usage of this signature
	 * 
	 * @param a_body normalized body of the signature to be used
                 to recognize a produt to which a count can be attached
	 * 
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	protected ExtSigSignature(Long a_localOid, String a_externalOid,
								  String a_key,  SignatureScopeType a_scope, String a_body, 
								  Platform a_targetPlatform)
	{
		super(a_localOid, a_externalOid, a_targetPlatform);
		key = a_key;
		body = a_body;
		// setScope turns a null scope into ANY, so these constructors never leave scope null. The
		// body is assigned directly, not through setBody, so construction never marks the body as
		// changed.
		setScope(a_scope);		
	}
	
	// Accessors  --------------------------------------------------------------

	/**
	 * Gets the custom Registration ID
	 */
	public String getKey()
	{
		return key;
	}
	
	/**
	 * Sets the custom Registration ID
	 */
	public void setKey(String a_key)
	{
		key = a_key;
	}
	
	
	/**
	 * Gets the signature body
	 */
	public String getBody()
	{
		return body;
	}
	
	
	/**
	 * Sets the signature body
	 */
	public void setBody(String a_body)
	{
		// The flag is set when the old body is null, even if the new one is also null, or when the
		// two differ. For example, body "a" followed by setBody("a") leaves it false. Nothing in
		// this class clears it again.
		if (body == null || !body.equals(a_body))
		{
			isBodyChanged = true;
		}
		body = a_body;
	}

/**
	 * Sets the scope of this signature
	 */
	public void setScope(SignatureScopeType a_scope)
	{
		if (a_scope!=null)
		{
			scope=a_scope;
		}
		else
		{
			scope = DEFAULT_SCOPE;
		}
	}

	/**
	 * Used to check if the signature body has changed
	 * @return true if the body has changed
	 */
	public boolean isBodyChanged()
	{
		return isBodyChanged;
	}
	
	// Operations
	
	/**
	 * Get the natural key for this signature consisting of the key and the platform.
	 * 
	 * @return a signature natural key.
	 */
	public SignatureNaturalKey getNaturalKey()
	{		
    // Only the key, a fixed size of 0, a null body and the platform name form the key. Two
    // signatures with the same key and platform but different bodies therefore share a natural
    // key. A null target platform throws NullPointerException here.
    return new SignatureNaturalKey(key, new Long(0), null, 
                                   getTargetPlatform().getName());
	}	
	
	/**
	 * Implementation of IDisplayableElement interface. 
	 * @param a_visitor the visitor visiting the object.
	 */
	public void accept(IDisplayableElementVisitor a_visitor)
	{
		a_visitor.visit(this);
	}
	
	
	// Object behaviour--------------------------------------------------------------------
	
	/**
	 * @see java.lang.Object#equals(Object)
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
		if (!(a_obj instanceof ExtSigSignature))
		{
			return false;
		}
		ExtSigSignature that = (ExtSigSignature)a_obj;
		// isBodyChanged is not compared, so a clone equals its original even though its flag
		// starts false.
		return EqualsUtil.areEqual(this.key, that.key) &&
			   EqualsUtil.areEqual(this.body, that.body) &&
			   super.equals(a_obj);
	}

	
	/**
	 * Override hashCode method
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The constant hash matches all ExtSig signatures alike and stays consistent with equals.
		int result = 23;
		result = HashCodeUtil.hash(result, 3047921);
		return result;
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer();
		str.append(" ExtSig[").append(super.toString())
		 .append(" key=\"").append(key).append("\"")
		 .append(" body=\"").append(body).append("\"")
		 .append(" ]");
		return str.toString();
	}
	
	/**
	 * Return a new clone of the object with all data filled.
	 * @see java.lang.Object#clone()
	 * @return the new cloned object.
	 */
	public Object clone()
	{
		ExtSigSignature clonedExtSigSignature = null;    
        
		// The body goes through the constructor, so the clone's isBodyChanged is false whatever
		// the original's was.
		clonedExtSigSignature = new ExtSigSignature(this.localOID, this.externalOID, this.key, this.scope, this.body, this.targetPlatform);
		clonedExtSigSignature.setDeleted(this.isDeleted);
		clonedExtSigSignature.setIbmSource(this.isIbmSource);
		clonedExtSigSignature.setDescription(this.description);
		clonedExtSigSignature.setVersion(this.version);
		
		return clonedExtSigSignature;
	}
}
