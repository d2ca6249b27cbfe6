package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * Signature factory to limit knowledge on creation of signature.
 */
public class SignatureFactory
{
	private static TraceHandler.TraceFeeder trace;
	/**
	 * The instance is created eagerly at class load so that its constructor sets the static trace
	 * before any createSignature call can log through it.
	 */
	private static SignatureFactory soleInstance = new SignatureFactory();

	/**
	 * Hide constructor.
	 */
	private SignatureFactory()
	{
		trace = new TraceHandler.TraceFeeder(this);
	}

	/**
	 * Creates a signature with the signature type given as parameter.
	 * 
	 * @param a_sigType the input signature type.
	 * @return the new signature or null if the signature cannot be instantiated.
	 * @throws UnknownSignatureException if the signature type is unknown.
	 */
	public static Signature createSignature(String a_sigType)
		throws UnknownSignatureException
	{
		// Build the signature class name from the signature type
		// and the package of this class.

		String thisPackageName = SignatureFactory.class.getPackage().getName(); 
		// For example, type "InstReg" yields InstRegSignature in this package. The match is
		// case-sensitive and must equal a SIG_TYPE_NAME.
		String className = thisPackageName + "."
			+ a_sigType + "Signature";

		Signature signature = null;

		try
		{
			// Create class from class name
			Class clazz = Class.forName(className);
			// The class needs an accessible no-argument constructor. A class that exists but is
			// not a Signature raises an uncaught ClassCastException.
			signature = (Signature) clazz.newInstance();
		}
		catch (ClassNotFoundException le)
		{
			throw new UnknownSignatureException(a_sigType);
		}
		catch (InstantiationException ie)
		{
			// Instantiation failures are only traced, and the method returns null, so callers must
			// check the result.
			trace.jerror("createSignature", ie);
		}
		catch (IllegalAccessException ae)
		{
			trace.jerror("createSignature", ae);
		}
		return signature;
	}

	/**
	 * Create an instance of FileSignature.
	 * @return the File signature.
	 */
	public static FileSignature createFileSignature()
	{
		return new FileSignature();
	}

	/**
	 * Create an instance of AppServerSignature.
	 * @return the AppServer signature.
	 */
	public static AppServerSignature createAppServerSignature()
	{
		return new AppServerSignature();
	}

	/**
	 * Create an instance of ExtSigSignature.
	 * @return the ExtSig signature.
	 */
	public static ExtSigSignature createExtSigSignature()
	{
		return new ExtSigSignature();
	}

	/**
	 * Create an instance of InstRegSignature.
	 * @return the InstReg signature.
	 */
	public static InstRegSignature createInstRegSignature()
	{
		return new InstRegSignature();
	}

	/**
	 * Create an instance of J2EEAppSignature.
	 * @return the J2EEApp signature.
	 */
	public static J2EEAppSignature createJ2EEAppSignature()
	{
		return new J2EEAppSignature();
	}

	/**
	 * Create an instance of WinRegSignature.
	 * @return the WinReg signature.
	 */
	public static WinRegSignature createWinRegSignature()
	{
		return new WinRegSignature();
	}

	/**
	 * Create an instance of XslmIdSignature.
	 * @return the XSLM ID signature.
	 */
	public static XslmIdSignature createXslmIdSignature()
	{
		return new XslmIdSignature();
	}
}
