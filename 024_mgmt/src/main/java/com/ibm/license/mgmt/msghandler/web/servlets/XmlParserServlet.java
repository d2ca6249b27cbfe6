/*
 * Receives a client's operating system description as a Properties object and answers with the
 * installer parameters for that platform. doObject pulls the four OS values, getXmlPathDir maps
 * the OS name and architecture to a platform directory under the configuration location, and
 * transformXmlConfFile runs installer.xsl over that directory's installer.xml with the OS values
 * as stylesheet parameters. The transform result comes back as Properties, or as the error message
 * String when the transform fails.
 */
package com.ibm.license.mgmt.msghandler.web.servlets;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msghandler.web.servlets.util.XslTransformer;
import com.ibm.license.mgmt.util.system.CommonParametersInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

/**
 * This servlet receives the operating system properties of the client as a Properties object.
 * It invokes the doObject method, which transforms the installer.xml file for that operating
 * system and returns the resulting parameters.
 */
public class XmlParserServlet extends ObjectServlet implements CommonParametersInterface{
	
	
	/**
	 * Field COPYRIGHT
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";


	/**
	 * Generated serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	/** String containing the SLM base path*/
	public static final String SLM_BASE_PATH = SlmRoot.getInstance().getBasePath();
	
	/**
	 * Read once when the class loads, from the xslBasePath system property, with a separator
	 * appended so installer.xsl can be concatenated directly.
	 */
	public static final String XSL_BASE_PATH = SlmSystem.getInstance().getProperty("xslBasePath") + File.separator;
	
	/** The main xml file name */
	public static final String xmlFileName = "installer.xml";
	
	/** The xsl file name */
	public static final String xslFileName = "installer.xsl";
	
	 
	
	/** The tracer */
	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(XmlParserServlet.class);

	
	
	/**
	 * Sets the properties that the applet receives from the server.
	 * @param obj got from the client, contains the os properties            
	 * @return the transformation result, or the error message if the transformation failed
	 */
	public Object doObject(Object obj) throws IOException {
		// in the arguments passed from the applet, I receive the Properties object
		Properties prop = (Properties)obj;
		// The operating-system value, not osname, selects the platform directory, and it is used
		// without trimming.
		String operatingSystem = prop.getProperty("operating-system");
        // osname, osversion and osarch must all be present, since each is trimmed.
        String osName = prop.getProperty("osname").trim();
        String osVersion = prop.getProperty("osversion").trim();
        String osArch = prop.getProperty("osarch").trim();        
        
		
        tracer.jdebug("doObject", "osName : " + osName);
        tracer.debug("doObject", "osVersion : " + osVersion);
        tracer.debug("doObject", "osArch : " + osArch);
        
        try {
        	// Passes no installation phase, so the stylesheet receives no installMode parameter.
        	Object object = transformXmlConfFile(operatingSystem, osName, osVersion, osArch);
        	tracer.exit("doObject method");
			return object;
		} catch (TransformerException e1) {
			// The client gets the message String in place of Properties; an IOException from
			// reading the result is not caught and propagates to the servlet.
			tracer.error(e1);
			// The doObject returns an object to the applet
			return e1.getMessage();
		} 
	}

	/**
	 * Main method to perform the transformation of the XML file. Calls {@link #transformXmlConfFile(String, String, String, String, String)}
	 * without an install mode.
	 * @param operatingSystem the operating system
	 * @param osName the specific os name
	 * @param osVersion the os version
	 * @param osArch the osArchitecture
	 * @return the transformer results
	 * @throws TransformerException on any exceptional situation
	 * @throws IOException 
	 */
	public static Object transformXmlConfFile(String operatingSystem, String osName, String osVersion, String osArch) throws TransformerException, IOException {
		// A null phase makes the five-argument form leave installMode out of the parameter map.
		return transformXmlConfFile(operatingSystem, osName, osVersion, osArch, null);
	}


	/**
	 * Main method to perform the transformation of the XML file.
	 * @param operatingSystem the operating system
	 * @param osName the specific os name
	 * @param osVersion the os version
	 * @param osArch the osArchitecture
	 * @param installationPhase the install mode property if needed, null for the default
	 * @return the transformer results
	 * @throws TransformerException on any exceptional situation
	 * @throws IOException 
	 */
	public static Object transformXmlConfFile(String operatingSystem, String osName, String osVersion, String osArch, String installationPhase) throws TransformerException, IOException {
		
        // The first argument is the operating-system value, so it decides the directory name,
        // while osVersion is passed but not used by getXmlPathDir.
        String xmlFilePath=getXmlPathDir(operatingSystem, osVersion, osArch);       
        String basePathName = SlmRoot.getInstance().getConfFileLocation();
        
        //make sure the last caracter is File.separator
        if (!basePathName.endsWith(File.separator)) {
        	// Adds a trailing separator so that, for example, conf location /opt/conf and
        	// directory linux give /opt/conf/linux/installer.xml.
        	basePathName = basePathName + File.separator;
        }
        
        //xml_conf folder name
    	String xmlFullPathName=basePathName.concat(xmlFilePath);
    	
    	//e.g. /usr/local/ibm/slm/conf/xml_conf/srv/aix/installer.xml 
    	xmlFullPathName=xmlFullPathName.concat(File.separator).concat(xmlFileName);/* /installer.xml*/
        //specifies the xsl file name used for transformation
    	String xslFileFullPathName=SLM_BASE_PATH.concat(File.separator).concat(XSL_BASE_PATH).concat(xslFileName);
        
        // These entries become named XSL parameters that installer.xsl can read.
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("osname", osName);
        map.put("osversion", osVersion);
        map.put("osarch", osArch);
        
        if(installationPhase != null) {
        	map.put("installMode", installationPhase);
        }
        
        XslTransformer xform = null;
        
        /* transform the installer.xml file to its associated xxx.properties file */
        xform = new XslTransformer(xslFileFullPathName, map);
        // transform writes its output to a temporary file; getXslResult below loads that file and
        // deletes it, so the two calls must run in this order.
        xform.transform(new StreamSource(xmlFullPathName));
		tracer.debug("transformation done");
        return xform.getXslResult();
	}
	
	
	/**
	 * 
     * The method return the path of the xml Dir starting from the basePath, from the osName and osArch 
     * @param osName as returned from common Java OS properties
     * @param osVersion as returned from common Java OS properties
     * @param osArch as returned from common Java OS properties
     * @return String containing the xml file dir path
	 */
	public static String getXmlPathDir(String osName, String osVersion, String osArch){

		// Maps the name and architecture to a directory name: sun with sparc gives sun32, with
		// sparcv9 sun64, and any other architecture sun_x86; hpux with PA-RISC gives hpux_parisc,
		// with ia64 hpux_ia64, otherwise hpux; linux gives linuxppc or linux390 when the
		// architecture contains ppc or s390, otherwise linux.
		String ret = null;

        // Name and architecture matches here ignore case, but the linux architecture checks use
        // indexOf and are case sensitive, so PPC64 maps to linux.
        if (osName.equalsIgnoreCase("sun"))  {
           if(osArch.equalsIgnoreCase("sparc"))
              ret="sun32";
           else if(osArch.equalsIgnoreCase("sparcv9"))
              ret="sun64";
           else ret="sun_x86";
        }
        else if(osName.equalsIgnoreCase("hpux")){
           if(osArch.equalsIgnoreCase("PA-RISC"))
              ret="hpux_parisc";
           else if(osArch.equalsIgnoreCase("ia64"))
              ret="hpux_ia64";
           else  
              ret="hpux";
        }
        else if(osName.equalsIgnoreCase("linux"))
              ret=osArch.indexOf("ppc") != -1 ? "linuxppc" : osArch.indexOf("s390") != -1 ? "linux390" : "linux";
        else
              ret=osName;

        
        // Any other name is returned unchanged, so aix gives the directory aix.
        return ret;
      }
}
