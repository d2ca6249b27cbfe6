package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.enums.InstRegSourceType;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.StringTokenizer;

/**
 * Class modelling the signatures of type installation registration
 * However, in Software Suite the "InstReg" signature type is generically used to designate signatures
 * not based on Windows Registry or signatures from other sources.
 * relevant properties in InstReg signatures include product ID, modification level
 */


public class InstRegSignature extends Signature
{
	// Static Attributes

	/**
	 * This signature type is generically used to designate signatures
	 * not based on Windows Registry or signatures from other sources .
	 *  
	 * Constant denoting the signature type produced by 
	 * this class and corresponding to the name of the class .
	 */
	static final String SIG_TYPE_NAME = "InstReg";

	
	
	// Attributes

	/**
	 * separator between the parts of the data string
	 */
	private final static String DEFAULT_SEPARATOR= " ";
	/**
	 * The data of the signature: product descriptor, modification level and
	 * manufacturer separated by the default separator.
	 * InstReg signatures have two components: the data of which the signature consist,
	 * 	and the source from whence this data is derived.
	 */
	private String data = null;
	/**
	 * This ANY is overwritten by the constructor argument, which may be null.
	 */
	private InstRegSourceType source = InstRegSourceType.ANY;
	
	
	/**
	 * productId starts "" and setProductId maps null to "", so it is never null and the natural
	 * key always gets a non-null name.
	 */
	private String productId = "";
  /**
   * the product name
   */
  private String productDescriptor = null;
  /**
   * the modification level
   * type string, usually composed of numeric characters like 4.2.1.
   */
  private String modificationLevel = null;
  /**
   * the manufacturer
   * type string vendor that distributes the product
   */
  private String manufacturer = null;


	// Constructors----------------------------------------------------------
	
	/**
	 * Default constructor. 
	 */
  public InstRegSignature()
  {
    // The default constructor leads to data null and source ANY, via the two-argument constructor.
    this(null, null);
  }
	
	
 
	/**
	 * Constructor 
	 * 
	 * @param a_data the InstReg  data string assigned to the installation registration key
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	public InstRegSignature(String a_data, Platform a_targetPlatform) 
	{
		this(a_data, InstRegSourceType.ANY, a_targetPlatform);
	}
	
  /**
   * Constructor
   *
   * @param a_data the InstReg  data string assigned to the installation registration key
   * @param a_source source of InstReg
   * @param a_targetPlatform the target platform for this signature.
   * */
  public InstRegSignature(String a_data, InstRegSourceType  a_source, Platform a_targetPlatform)
  {
  	this(null, null, a_data, a_source, a_targetPlatform);
  }


	/**
	 * Constructor with all parameters.
	 * 
	 * @param a_localOid the local OID as assigned in database.
	 * @param a_externalOid an external OID to uniquely identified the  element across different tools
	 *   
	 * @param a_data the InstReg  data string assigned to the installation registration key 
	 * @param a_source the InstReg source type  
	 * @param a_targetPlatform the target platform for this signature.
	 * */
	protected InstRegSignature(Long a_localOid, String a_externalOid,
								  String a_data, InstRegSourceType a_source, Platform a_targetPlatform)
	{
		super(a_localOid, a_externalOid, a_targetPlatform);
    // An empty data string is stored as null, so "" and null compare equal. The constructor
    // parses the data into productDescriptor, modificationLevel and manufacturer.
    data = (a_data == null || a_data.length() == 0) ? null : a_data;
    setDerivedAttributes();
		source = a_source;
		// Scope is always RECOGNITION for this type.
		scope = SignatureScopeType.RECOGNITION;
	}

	
	// Accessors / Operations----------------------------------------------------
	
	/**
	 * Get the  data.
	 * 
	 */
	public String getData()
	{
		return data;	
	}
  
	/**
	 * Set the data for signature.
	 * 
	 * @param a_data The InstReg  data string assigned to the installation registration key
	 */
	public void setData(String a_data)
	{
    // With null or empty input, the derived parts are cleared to null.
    data = (a_data == null || a_data.length() == 0) ? null : a_data;
		setDerivedAttributes();
	}
  
	/**
	 * Create the data for signature using the parameters provided.
	 * 
	 * @param a_productDescriptor  product name
	 * @param a_modificationLevel  modification Level
	 * @param a_manufacturer manufacturer
	 */
	public void setData( String a_productDescriptor, String a_modificationLevel,  String a_manufacturer )
	{
    // String concatenation turns a null part into the text "null". Empty parts shift the parsing:
    // ("", "4.2.1", "") becomes "4.2.1" after normalizing, which parses as productDescriptor
    // "4.2.1". All three empty gives data "" rather than null.
    data = a_productDescriptor + " " + a_modificationLevel  + " " + a_manufacturer;
    normalizeData();    
		setDerivedAttributes();
	}

	public InstRegSourceType getSource()
	{
		return source;
	}
  /**
   * Set the source of an InstReg signature
   *
   * @param a_source the source
   */
  public void setSource(InstRegSourceType a_source)
  {
    source = a_source;
  }
	
	
	public String getProductId()
	{
		return productId;
	}
	/**
	 * Set the  product ID for an InstReg signature
	 * @param a_productId   the product ID assigned to the signature
	 */
	public void setProductId(String a_productId)
	{
	productId = (a_productId != null) ? a_productId : "";
	}

  /**
   * Get manufacturer
   * @return the manufacturer
   */
  public String getManufacturer()
  {
    return manufacturer;
  }
	
	

  /**
   * Get modification level
   * @return the modification level
   */
	public String getModificationLevel()
	{
		return modificationLevel;
	}
  
  /**
   * Get product name
   * @return String the product name
   */
	 public String getProductDescriptor()
  	{
  		return productDescriptor;
  	}
		
	
	public SignatureNaturalKey getNaturalKey()
	{
    // Both productId and the full data string take part in the natural key, with size fixed at 0.
    return new SignatureNaturalKey(productId, new Long(0), data, getTargetPlatform().getName());
	}

	      
   
    /**
     * Sets derived attributes modificationLevel, manufacturer and PDesc by parsing the data String
     *
     */
	private void setDerivedAttributes()
	{
    // The derived values are cleared first, so a null data string leaves them all null.
    productDescriptor = null;
    modificationLevel = null;
    manufacturer = null;
    if (data == null)
		{
			return;
		}

		// StringTokenizer treats a run of spaces as one separator. Missing tokens leave the
		// parts null, and tokens after the third are ignored. For example, "P 4.2.1 M X" gives
		// manufacturer "M".
		StringTokenizer st = new StringTokenizer(data, DEFAULT_SEPARATOR);
		if (st.hasMoreTokens())
		{
			productDescriptor = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			modificationLevel = st.nextToken();
		}
    if (st.hasMoreTokens())
		{
			manufacturer = st.nextToken();
		}
	}
  
  /**
     * Normalizes data eliminating the leading and trailing separators
     *
     */
  private void normalizeData()
  {
     int  sepLen = DEFAULT_SEPARATOR.length();
     // Data must be non-null here. Only the space separator is stripped, trailing first and then
     // leading; tabs and inner spaces remain.
     while ( data.endsWith(DEFAULT_SEPARATOR))
     {
        data = data.substring(0,data.length() - sepLen);
     }
    while (  data.startsWith(DEFAULT_SEPARATOR))
    {
       data = data.substring(sepLen);
    }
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
     * @param a_obj object to compare to
     * @return result of the comparison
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
		if (!(a_obj instanceof InstRegSignature))
		{
			return false;
		}
		InstRegSignature that = (InstRegSignature)a_obj;
		// The derived parts are not compared, because they follow from data.
		return EqualsUtil.areEqual(this.productId, that.productId) &&
			   EqualsUtil.areEqual(this.data, that.data) &&
			   EqualsUtil.areEqual(this.source, that.source) &&
			   super.equals(a_obj);
	}

	
	/**
	 * Override hashCode method
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The constant hash gives every InstReg signature the same value and stays consistent with
		// equals.
		int result = 23;
		result = HashCodeUtil.hash(result, 3047963);
		return result;
	}
	
		
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer();
		str.append(" InstReg[").append(super.toString())
		 .append(" productId=\"").append(productId).append("\"")
		 .append(" data=\"").append(data).append("\"")
		 .append(" source=\"").append(source).append("\"")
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
		InstRegSignature clonedInstRegSignature = null;
		
		// The constructor parses the data into the derived parts, and setData below re-parses
		// the data.
		clonedInstRegSignature = new InstRegSignature(this.localOID, this.externalOID, this.data,this.source, this.targetPlatform);
		clonedInstRegSignature.setDeleted(this.isDeleted);
		clonedInstRegSignature.setProductId(this.productId);
		clonedInstRegSignature.setData(this.data);
		clonedInstRegSignature.setIbmSource(this.isIbmSource);
		clonedInstRegSignature.setDescription(this.description);
		clonedInstRegSignature.setVersion(this.version);
		
		return clonedInstRegSignature;
	}
}
