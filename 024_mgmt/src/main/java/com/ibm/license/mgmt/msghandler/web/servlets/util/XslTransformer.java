/*
 * Applies an XSL stylesheet to an XML source and returns the output parsed as a Properties object.
 * Compiled stylesheets are kept in a static cache keyed by file name and recompiled when the
 * file's modification time changes, and each instance gets its own Transformer from them. Calls
 * must go transform, then getXslResult: transform writes the output to a numbered file under the
 * web document agent directory, and getXslResult loads it as UTF-8 properties and deletes it.
 */
package com.ibm.license.mgmt.msghandler.web.servlets.util;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.util.EncodedInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XslTransformer {
	
	/**
	 * Field COPYRIGHT
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * Shared across all instances and threads; each get and put is synchronized on the map.
	 */
	private static Map<String, TemplateWrapper> CACHE = Collections.synchronizedMap(new HashMap<String, TemplateWrapper>());

	private String xslFileName;
	
	/**
	 * Each instance builds its own Transformer from the cached Templates, because a Transformer
	 * holds parameters and per-run state.
	 */
	private Transformer transformer;
	
	/** The outPut location */
	public static final String OutFileLocation="deploy"; 
	
	/** The extension */
	public static final String OutFileExtension=".txt"; 
	
	/** The counter */
	private static int count=0;
	
	/** Underscore String */
	private static final String UNDERSCORE_STRING="_";
	
	/**
	 * Set by transform, then read and deleted by getXslResult.
	 */
	private File outputFile=null;
	
	private Map mParams;
	
	/** The tracer */
	private static TraceHandler.TraceFeeder feeder=new TraceHandler.TraceFeeder(XslTransformer.class);

	
	public XslTransformer(String theXslFileName)throws TransformerConfigurationException{
		this(theXslFileName, new HashMap(0));
    } 
		
	public XslTransformer(String theXslFileName, Map params)throws TransformerConfigurationException{
			
		xslFileName = theXslFileName;
		mParams = params;
			
		// Get the template wrapper
		TemplateWrapper stylesheet = CACHE.get(theXslFileName);
			
		//	check whether the wrapper must be created for the file name
		if (stylesheet == null || stylesheet.isStale()) {
			// Compiling happens only on a cache miss or after the stylesheet file's timestamp
			// changed; otherwise the cached Templates are reused.
			TransformerFactory factory = TransformerFactory.newInstance();
			Templates template = factory.newTemplates(new StreamSource(xslFileName));
			stylesheet = this.new TemplateWrapper(template, xslFileName);
			CACHE.put(theXslFileName, stylesheet);
			
	    } 
			
		// create the transformer
		transformer = stylesheet.getStylesheet().newTransformer();			
	}	

	
	public final static synchronized  String getOutFileLocation() {
		String localFilePath = SlmRoot.getInstance().getWebDocFileLocation()+File.separator+"agent"+File.separator;
		
		// The synchronized counter gives each call a distinct name, for example
		// <webdoc>/agent/deploy_0.txt, then deploy_1.txt.
		String localFileName = OutFileLocation.concat(UNDERSCORE_STRING).concat(new Integer(count++).toString()).concat(OutFileExtension);
		
	    String location=localFilePath.concat(localFileName) ;
	    
	    feeder.debug("location : " + location);
	    
		return location;
	}


	public void transform(Source xmlSource) throws TransformerException {
		feeder.entry("Transform method");
			
		outputFile = new File(getOutFileLocation());
			
		OutputStream out = null;
			
		try {
			out = new FileOutputStream(outputFile);
   	    	StreamResult result = new StreamResult(out);
   	    	result.setSystemId(outputFile);
	
   	    	// The parameters are set just before each run, so every transform on this instance
   	    	// uses the map given to the constructor.
   	    	assignParameters(transformer, mParams);
   	    	transformer.transform(xmlSource, result);
		} catch (IOException ioe){
			// The IOException is wrapped so callers deal with a single exception type.
			throw new TransformerException("Xsl transformer warning: An IO exception occurred {" + ioe.getMessage() + "}");
		} catch (TransformerException te){
			throw te;
		} 
		finally {
			// The output stream is closed whether the transform succeeded or failed.
			FileUtils.closeStream(out, true);
		}
		
		feeder.exit("Transform method");
	}
	
	
	public Properties getXslResult() throws IOException{
		Properties outProp = new Properties();
			
		FileInputStream propStream=new FileInputStream(outputFile);
		EncodedInputStream eis=new EncodedInputStream(propStream, "UTF-8");
		
		// An empty output is only logged; loading it gives empty Properties, so an unsupported
		// platform returns no keys.
		if(outputFile.length() > 0)
			feeder.jdebug("getXslResult", "Transformation succeded");
		else
			feeder.jdebug("getXslResult", "Transformation failed, the platform is not supported");
		
		outProp.load(eis);
		
		FileUtils.closeStream(eis);
		
		// The output file is deleted only after it has been loaded.
		cleanup();
		
		return outProp;
	}
		
	
	/**
	 * Deletes the file stored
	 */
	private void cleanup() {
		if (outputFile != null && outputFile.exists()) {
			outputFile.delete();
		}
	}
	
	   /**
	    * Assignes the evaluated parameters
	    * @param transformer
	    * @param params
	    */
	    private void assignParameters(Transformer transformer, Map params) { 
	        // A null map is skipped, so the stylesheet runs with no parameters.
	        if (params != null) {
	        	Iterator it = params.entrySet().iterator();
	            
	            while (it.hasNext()) {
	                 Map.Entry entry = (Map.Entry) it.next();
	                 // Every key and value is passed in its toString form.
	                 transformer.setParameter(entry.getKey().toString(), entry.getValue().toString());
	            }
	        } 
	    }
	
	/**
	 * Pairs a compiled stylesheet with its file's modification time at compile time, so the
	 * constructor can detect a changed file.
	 */
	class TemplateWrapper {
		
		Templates stylesheet;
		File xslFile;
		long timestamp;
		
		TemplateWrapper(Templates aStylesheet, String xslFileName) {
			stylesheet = aStylesheet;
			xslFile = new File(xslFileName);
			// lastModified returns 0 for a missing file, so a stylesheet file created later counts
			// as changed.
			timestamp = xslFile.lastModified();
		}
		
		private boolean isStale() {
			return xslFile.lastModified() != timestamp;			
		}
		
		Templates getStylesheet() {
			return stylesheet;
		}
	}

}
