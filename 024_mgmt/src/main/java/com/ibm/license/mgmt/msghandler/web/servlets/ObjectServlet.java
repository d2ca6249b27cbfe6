/*
 * Turns each HTTP POST into one object round trip: the request body is read as a single serialized
 * Java object, passed to the subclass's doObject, and whatever that returns is serialized back as
 * the response body.
 */
package com.ibm.license.mgmt.msghandler.web.servlets;

import com.ibm.license.mgmt.msghandler.web.servlets.util.ServerObject;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ObjectServlet extends HttpServlet{
	
	
	
	/**
	 * Field COPYRIGHT
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	
	/**
	 * Subclasses receive the deserialized request object and return the object to send back, which
	 * may be of a different type.
	 */
	public abstract Object doObject(Object arg) throws IOException;
	
	
	public final void doPost (	HttpServletRequest req, HttpServletResponse resp ) throws IOException {
		
		Object obj = ServerObject.getObjectFromClient(req);
		// The result replaces the input; a null from a failed read reaches doObject unchanged.
		obj = doObject(obj);
		ServerObject.sendObjectToClient(resp, obj);
		
	}
}
