/*
 * Carries a SAX parse error for a resource definition together with optional message tokens, so a
 * caller can look up a message by ID and fill it with the tokens. The string given to the
 * constructor is stored as the SAXParseException message, and getMessageId returns it again. The
 * location comes either from the locator or from the explicit public ID, system ID, line and
 * column.
 */
package com.ibm.itimagent.resourcedefinition.xml;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

public class ResourceDefinitionSAXParseException extends SAXParseException implements ItimAgentException {
	/**
	 * Stays null for the constructors that take a plain message instead of a message ID and
	 * tokens.
	 */
	private Object[] tokens = null;

	public ResourceDefinitionSAXParseException(String msg, Locator locator) {
		super(msg, locator);
	}
	
	public ResourceDefinitionSAXParseException(String messageID, Object[] tokens, Locator locator) {
		super(messageID,locator);
		this.tokens = tokens;
	}
	
	public ResourceDefinitionSAXParseException(String msg, Locator locator,
			Exception cause) {
		super(msg, locator, cause);
	}
	
	public ResourceDefinitionSAXParseException(String messageID, Object[] tokens, Locator locator,
			Exception cause) {
		super(messageID, locator, cause);
		this.tokens = tokens;
	}
	
	public ResourceDefinitionSAXParseException(String message, String publicId,
			String systemId, int lineNumber, int columnNumber, Exception cause) {
		super(message, publicId, systemId, lineNumber, columnNumber, cause);
	}
	
	public ResourceDefinitionSAXParseException(String messageID, Object[] tokens, String publicId,
			String systemId, int lineNumber, int columnNumber, Exception cause) {
		super(messageID, publicId, systemId, lineNumber, columnNumber, cause);
		this.tokens = tokens;
	}
	
	public String getMessageId() {
		return super.getMessage();
	}

	public Object[] getTokens() {
		return tokens;
	}

	/**
	 * The formatter argument is not used here or in the PrintStream overload, and the trace is
	 * printed the way SAXParseException prints it.
	 */
	public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter pw) {
		super.printStackTrace(pw);
	}
	
	public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream ps) {
		super.printStackTrace(ps);
	}

}
