package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * A component signature link is an association class between component and signature. It can
 * address either the custom signature or the default signature.
 * 
 */
public class ComponentSignatureLink implements IDisplayableElement, Cloneable
{
	/** copyright */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2005;


	/**
     * Disabled Scope of the linked signature:
	 * - Monitoring
	 * - Recognition
	 * - Both
     */ 
	private static final int DISABLED_INVALID		= -1;
	public  static final int DISABLED_MONITORING	= 1;
	public  static final int DISABLED_RECOGNITION	= 2;
	public  static final int DISABLED_BOTH			= 3;


	/* Instance Variables ================================================== */
	private boolean           enabled         = true;
	/**
	 * -1 means "no disabled scope" and is held whenever the link is enabled.
	 */
	private int               disabledScope   = DISABLED_INVALID;
	private Signature linkedSignature = null;
	
	/* Constructors ======================================================== */
	/**
	 * Empty constructor, for persistence code only.
	 */
	public ComponentSignatureLink()
	{
		//NOP
	}

	/**
	 * @param linkedSignature
	 */
	public ComponentSignatureLink(Signature linkedSignature)
	{
		this.linkedSignature = linkedSignature;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public boolean getEnabled()
	{
		return this.enabled;
	}

	/**
	 * @param enabled boolean
	 */
	public void setEnabled(boolean enabled)
	{
		// Enabling always discards any previous scope; disabling keeps the current value.
		if( enabled)
		{
			// if it's enabled, there is no disabled scope -> reset scope
			disabledScope = DISABLED_INVALID;
		}
		this.enabled = enabled;
	}

	public int getDisabledScope()
	{
		return this.disabledScope;
	}

	/**
	 * @param disabledScope int (monitoring, recognition, both)
	 */
	public void setDisabledScope(int disabledScope)
	{
		// Ignored while enabled, so callers must disable the link before setting a scope.
		if( !enabled)
		{
			this.disabledScope = disabledScope;
		}
	}

	/**
	 * Set from the abstract scope (Signature filter)
	 * @param scope SignatureScopeType
	 */
	public void setDisabledScopeFromSignatureScope(SignatureScopeType scope)
	{
		if( !enabled)
		{
			// Maps scope value 0 to BOTH, 1 to RECOGNITION and 2 to MONITORING. Any other value
			// leaves the scope unchanged, and a null scope throws.
			switch ( scope.getValue() )
			{
				case SignatureScopeType.ANY_VALUE:
					this.disabledScope = DISABLED_BOTH;
					break;
				case SignatureScopeType.RECOGNITION_VALUE:
					this.disabledScope = DISABLED_RECOGNITION;
					break;
				case SignatureScopeType.MONITORING_VALUE:
					this.disabledScope = DISABLED_MONITORING;
					break;
			}
		}
	}

	/**
	 * Get abstract scope (Signature filter)
	 * return SignatureScopeType null if enabled (no scope)
	 */
	public SignatureScopeType getDisabledScopeAsSignatureScope()
	{
		if( enabled)
		{
			// if it's enabled -> no scope
			return null;
		}

		// Inverse of the mapping above. DISABLED_INVALID or an unknown value yields null.
		switch ( disabledScope)
		{
			case DISABLED_BOTH:
				return SignatureScopeType.ANY;
			case DISABLED_RECOGNITION:
				return SignatureScopeType.RECOGNITION;
			case DISABLED_MONITORING:
				return SignatureScopeType.MONITORING;
			default:
				return null;
		}
		
	}





	public Signature getLinkedSignature()
	{
		return this.linkedSignature;
	}
	/**
	 * @param linkedSignature
	 */
	public void setLinkedSignature(Signature linkedSignature)
	{
		this.linkedSignature = linkedSignature;
	}



	/**
	 * @see com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElement#accept(IDisplayableElementVisitor)
	 */
	public void accept(IDisplayableElementVisitor visitor)
	{
		visitor.visit(this);
		// The visitor sees the link first, then its signature, which must be non-null.
		linkedSignature.accept(visitor);
	}

	////////////////////////////
	// Object part
	////////////////////////////
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" ComponentSignatureLink[");
		sb.append(linkedSignature.toString());
		sb.append(" enabled=").append(enabled);
		sb.append(" disabledScope=").append(disabledScope);
		sb.append(" ]");
		return sb.toString();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
       if( o == null )
		{
            return false;
        }
		else if( o == this )
		{
            return true;
        }
		
		// is an instance of ComponentSignatureLink?
		if( !(o instanceof ComponentSignatureLink) )
		{
		    return false;
		}

		ComponentSignatureLink other = (ComponentSignatureLink) o;
		// State is compared as well as the signature, whereas hashCode uses the signature alone.
		return
			EqualsUtil.areEqual( enabled         , other.enabled          ) &&
			EqualsUtil.areEqual( disabledScope   , other.disabledScope    ) &&
			EqualsUtil.areEqual( linkedSignature , other.linkedSignature  );

	}

	public Object clone()
	{
		Object o = null;

		ComponentSignatureLink clone = 
			new ComponentSignatureLink(this.linkedSignature);
		// Enabled is set first because setDisabledScope is ignored on an enabled link. Reversing
		// the two lines would lose the scope of a disabled link.
		clone.setEnabled(this.enabled);
		clone.setDisabledScope(this.disabledScope);

		return clone;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// this object will be a member of a Set, 
		// so use the linked signature's hash
		return linkedSignature.hashCode();
	}


	/**
	 * @param newSignature
	 * @return a new enabled link to the signature
	 */
	public static ComponentSignatureLink newCustomLink(Signature newSignature)
	{
		// Set enabled to true turn on custom
		ComponentSignatureLink signatureLink = new ComponentSignatureLink(newSignature);
		// Links start enabled; this call also resets the scope to DISABLED_INVALID.
		signatureLink.setEnabled(true);
		return signatureLink;
	}

}
