/*
 * Moves one Java-serialized object in each direction over a servlet request and response.
 * getObjectFromClient reads it from the request body and sendObjectToClient writes it to the
 * response body, each closing its stream when done; ObjectServlet pairs the two around doObject.
 */
package com.ibm.license.mgmt.msghandler.web.servlets.util;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerObject {
	
	/**
	 * Field COPYRIGHT
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Only static helpers are offered, so no instances are created.
	 */
	private ServerObject(){
		
	}
	
	 public static Object getObjectFromClient(HttpServletRequest req) throws IOException {
			
		 ObjectInputStream in = new ObjectInputStream(req.getInputStream());
		 Object obj = null;
		 try {
		  obj = in.readObject();
		 } catch (OptionalDataException e) {
		  // A stream holding primitive data or an unknown class is only printed, and the method
		  // then returns null.
		  e.printStackTrace();
		 } catch (ClassNotFoundException e) {
		  e.printStackTrace();
		 } finally {
		  FileUtils.closeStream(in);
		 }
		 return obj;
		}

	 public static void sendObjectToClient(HttpServletResponse resp, Object obj) throws IOException {
			
		 ObjectOutputStream out = null;
		 try {
		  // The stream header goes out when the ObjectOutputStream is built, before the object
		  // itself, and closing it flushes both.
		  out = new ObjectOutputStream(resp.getOutputStream());
		  out.writeObject(obj);
		 } catch (IOException e){
			 throw e;
		 }finally { 
		  FileUtils.closeStream(out);
		 }
		}
	 
	 
}
