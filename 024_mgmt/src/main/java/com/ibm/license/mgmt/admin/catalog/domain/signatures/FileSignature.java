package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Class modelling a signature made on the content of an installed file
 */


public class FileSignature extends Signature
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
	static final String SIG_TYPE_NAME = "File";
	
	// Attributes
	private String name = null;
	/**
	 * The size stays null when not given, and the natural key passes it through as is.
	 */
	private Long size = null;
	
	// Constructors----------------------------------------------------------
	
	/**
	 * Default constructor. 
	 */
  public FileSignature()
  {
    // NOP
  }
	
	
 
	/**
	 * Constructor 
	 * 
	 * @param a_name file name 
	 * 
	 * @param a_size The size of the file
	 * 
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	public FileSignature(String a_name, Long a_size, Platform a_targetPlatform) 
	{
		// With no scope given, the scope is ANY.
		this(a_name, a_size, DEFAULT_SCOPE, a_targetPlatform);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param a_name file name 
	 * 
	 * @param a_size the file size
	 * 
	 * @param a_scope the scope for this signature
	 * 
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	public FileSignature(String a_name, Long a_size, SignatureScopeType a_scope, Platform a_targetPlatform) 
	{
		this(null, null, a_name, a_size, a_scope, a_targetPlatform);
	}

	/**
	 * Protected constructor with all parameters.
	 * 
	 * @param a_localOid the local OID as assigned in database.
	 * @param a_externalOid an external OID to uniquely identified the  element across different tools
	 * 
	 * @param a_name file name 
	 * 
	 * @param a_size the file size
	 * 
	 * @param a_scope the scope for this signature
	 * 
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	protected FileSignature(Long a_localOid, String a_externalOid,
								  String a_name, Long a_size, SignatureScopeType a_scope,
								  Platform a_targetPlatform)
	{
		super(a_localOid, a_externalOid, a_targetPlatform);
		name = a_name;
		size = a_size;
		// setScope turns null into ANY, so these constructors never leave scope null.
		setScope(a_scope);		
	}
	
	// Accessors  --------------------------------------------------------------

	/**
	 * Gets the name of the file
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Sets the filename
	 */
	public void setName(String a_name)
	{
		name = a_name;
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
	 * Gets the size of the file 
	 */
	public Long getSize()
	{
		return size;
	}
	
	/**
	 * Sets the file size
	 */
	public void setSize(Long a_size)
	{
		size = a_size;
	}
		
	// Operations
	
	/**
	 * Get the natural key for this signature consisting of the name, the size and the platform.
	 * 
	 * @return a signature natural key.
	 */
	public SignatureNaturalKey getNaturalKey()
	{
		// The natural key is composed by the signature name,
		// signature size, signature body=null and target platform name
    return new SignatureNaturalKey(name, size, null, 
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
		if (!(a_obj instanceof FileSignature))
		{
			return false;
		}
		FileSignature that = (FileSignature)a_obj;
		// Name and size are compared here; scope and the other shared fields are compared in
		// Signature.equals.
		return EqualsUtil.areEqual(this.name, that.name) &&
			   EqualsUtil.areEqual(this.size, that.size) &&
			   super.equals(a_obj);
	}

	
	/**
	 * Override hashCode method
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The constant hash gives every File signature the same value and stays consistent with
		// equals.
		int result = 23;
		result = HashCodeUtil.hash(result, 3047909);
		return result;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer();
		str.append(" File[").append(super.toString())
		 .append(" name=\"").append(name).append("\"")
		 .append(" size=").append(size)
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
		FileSignature clonedFileSignature = null;
		
		// The scope is passed explicitly, so the clone keeps it rather than falling back to ANY.
		// The Platform instance is shared and updateTime is not copied.
		clonedFileSignature = new FileSignature(this.localOID, this.externalOID, this.name, this.size, this.scope, this.targetPlatform);
		clonedFileSignature.setDeleted(this.isDeleted);
		clonedFileSignature.setDescription(this.description);
		clonedFileSignature.setVersion(this.version);
		clonedFileSignature.setIbmSource(this.isIbmSource);
		
		return clonedFileSignature;
	}
}
