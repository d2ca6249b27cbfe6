package com.ibm.itim.ws.services;

import com.ibm.itim.ws.exceptions.WSApplicationException;
import com.ibm.itim.ws.exceptions.WSLoginServiceException;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.itim.ws.services package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class AccessObjectFactory {

	private final static QName _Fault1_QNAME = new QName("http://services.ws.itim.ibm.com", "fault1");
	private final static QName _Fault_QNAME = new QName("http://services.ws.itim.ibm.com", "fault");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.ibm.itim.ws.services
	 * 
	 */
	public AccessObjectFactory() {
	}

	/**
	 * Create an instance of {@link GetAccesses }
	 * 
	 */
	public GetAccesses createGetAccesses() {
		// Every create method here only instantiates its class. Request fields such as the session
		// must be set by the caller before marshalling.
		return new GetAccesses();
	}

	/**
	 * Create an instance of {@link GetAccessesResponse }
	 * 
	 */
	public GetAccessesResponse createGetAccessesResponse() {
		return new GetAccessesResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfTns1WSNewUserAccess }
	 * 
	 */
	public ArrayOfTns1WSNewUserAccess createArrayOfTns1WSNewUserAccess() {
		return new ArrayOfTns1WSNewUserAccess();
	}

	/**
	 * Create an instance of {@link ArrayOfTns1WSUserAccess }
	 * 
	 */
	public ArrayOfTns1WSUserAccess createArrayOfTns1WSUserAccess() {
		return new ArrayOfTns1WSUserAccess();
	}

	/**
	 * Create an instance of {@link SearchAvailableAccessEntitlements }
	 * 
	 */
	public SearchAvailableAccessEntitlements createSearchAvailableAccessEntitlements() {
		return new SearchAvailableAccessEntitlements();
	}

	/**
	 * Create an instance of {@link RemoveAccess }
	 * 
	 */
	public RemoveAccess createRemoveAccess() {
		return new RemoveAccess();
	}

	/**
	 * Create an instance of {@link CreateAccess }
	 * 
	 */
	public CreateAccess createCreateAccess() {
		return new CreateAccess();
	}

	/**
	 * Create an instance of {@link ArrayOfXsdString }
	 * 
	 */
	public ArrayOfXsdString createArrayOfXsdString() {
		return new ArrayOfXsdString();
	}

	/**
	 * Create an instance of {@link ArrayOfTns1WSAttribute }
	 * 
	 */
	public ArrayOfTns1WSAttribute createArrayOfTns1WSAttribute() {
		return new ArrayOfTns1WSAttribute();
	}

	/**
	 * Create an instance of {@link SearchAvailableAccessEntitlementsResponse }
	 * 
	 */
	public SearchAvailableAccessEntitlementsResponse createSearchAvailableAccessEntitlementsResponse() {
		return new SearchAvailableAccessEntitlementsResponse();
	}

	/**
	 * Create an instance of {@link CreateAccessResponse }
	 * 
	 */
	public CreateAccessResponse createCreateAccessResponse() {
		return new CreateAccessResponse();
	}

	/**
	 * Create an instance of {@link RemoveAccessResponse }
	 * 
	 */
	public RemoveAccessResponse createRemoveAccessResponse() {
		return new RemoveAccessResponse();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WSApplicationException }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://services.ws.itim.ibm.com", name = "fault1")
	public JAXBElement<WSApplicationException> createFault1(WSApplicationException value) {
		// A null scope declares fault1 as a global element rather than one local to a particular
		// type. The declared type is fixed to WSApplicationException.
		return new JAXBElement<WSApplicationException>(_Fault1_QNAME, WSApplicationException.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WSLoginServiceException }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://services.ws.itim.ibm.com", name = "fault")
	public JAXBElement<WSLoginServiceException> createFault(WSLoginServiceException value) {
		// This is the same pattern as createFault1, using the fault QName and
		// WSLoginServiceException as the declared type.
		return new JAXBElement<WSLoginServiceException>(_Fault_QNAME, WSLoginServiceException.class, null, value);
	}

}
