package com.ibm.itim.ws.model.pim;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.itim.ws.model.pim package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.ibm.itim.ws.model.pim
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link WSCredentialAttributes }
	 *
	 */
	public WSCredentialAttributes createWSCredentialAttributes() {
		// Each factory method returns a new instance with every field unset. List properties stay
		// null until their getter first runs, so required elements such as userID or leaseDN must
		// be filled in by the caller.
		return new WSCredentialAttributes();
	}

	/**
	 * Create an instance of {@link WSCredential }
	 *
	 */
	public WSCredential createWSCredential() {
		return new WSCredential();
	}

	/**
	 * Create an instance of {@link WSSharedAccess }
	 *
	 */
	public WSSharedAccess createWSSharedAccess() {
		return new WSSharedAccess();
	}

	/**
	 * Create an instance of {@link WSLeaseInfo }
	 *
	 */
	public WSLeaseInfo createWSLeaseInfo() {
		// WSLeaseInfo is shared: both WSCredential and WSCredentialAttributes hold one as their
		// optional leaseInfo element.
		return new WSLeaseInfo();
	}

}
