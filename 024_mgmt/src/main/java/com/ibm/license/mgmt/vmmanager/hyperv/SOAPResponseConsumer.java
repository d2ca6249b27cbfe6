package com.ibm.license.mgmt.vmmanager.hyperv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.parser.handlers.AttributeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Processes the SOAP responses related to the Microsoft Hyper-V Virtualization solution. 
 */
public class SOAPResponseConsumer {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
	/**
	 * One parser is reused for every call, so a consumer should not parse on two threads at once.
	 */
	private SAXParser saxParser;

	/**
	 * Creates an object of type {@link SOAPResponseConsumer}
	 * 
	 * @throws VmManagerException
	 */
	public SOAPResponseConsumer() throws VmManagerException {
		// Create a SAX parser factory
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// Create a SAX parser from the factory
		try {
			// Do not resolve external entities of the remote responses
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Factory features only affect parsers created after they are set, so both must be set
			// before newSAXParser.
			saxParser = spf.newSAXParser();
			// This enables namespace processing, so the handler receives namespace URIs and local
			// names.
			saxParser.getXMLReader().setFeature("http://xml.org/sax/features/namespaces", true);
		} catch (ParserConfigurationException e) {
			trace.jerror("SOAPResponseConsumer",e);
			throw new VmManagerException("CODVM0000E", e);
		} catch (SAXException e) {
			trace.jerror("SOAPResponseConsumer",e);
			throw new VmManagerException("CODVM0000E", e);
		}
	}

	/**
	 * Parses the {@link InputStream} related to the SOAP response and returns the
	 * {@link List} of {@link Properties} objects that need to be used in the {@link Host}
	 * or {@link Guest} objects creation process.
	 * 
	 * @param inputStream the {@link InputStream} related to the SOAP response.
	 * @param handler the {@link AttributeHandler} that handles the parsing process. 
	 * 
	 * @return the {@link List} of {@link Properties} objects that need to be used in the 
	 * {@link Host} or {@link Guest} objects creation process
	 * 
	 * @throws VmManagerException
	 */
	public List<Properties> processResponse(InputStream inputStream, AttributeHandler handler)
			throws VmManagerException {
		trace.entry("processResponse");
		try {
			saxParser.parse(inputStream, handler);
		} catch (SAXException e) {
			trace.jerror("processResponse",e);
			// Parse and I/O failures are wrapped under one message code, with the cause kept.
			throw new VmManagerException("CODVM0000E", e);
		} catch (IOException e) {
			trace.jerror("processResponse",e);
			throw new VmManagerException("CODVM0000E", e);
		}
		
		trace.exit("processResponse");
		// The result is whatever the supplied handler collected, so its contents depend on the
		// handler's state.
		return handler.getParsedAttributes();
	}

}
