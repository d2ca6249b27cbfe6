/*
 * Finds installed server instances from NIF registry XML files, reading the root registry first
 * and then one under the user's home if that directory exists. Each product element with an
 * installrooturi attribute becomes a WASInstance, and only instances whose isValid returns true
 * are appended to the vector that getWasInstances returns. A missing registry file is only logged.
 */
package com.ibm.license.mgmt.install.patch.utils.reg;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;

import java.io.File;
import java.net.URI;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NIF
{
	private PatchLogger log;
    private static final String REGISTRY_XML = ".nifregistry";
    /**
     * Filled by the constructor in registry order, root then user, with no check for the same
     * location appearing in both.
     */
    private Vector<WASInstance> wasInstances = new Vector<WASInstance>();
    
    public Vector<WASInstance> getWasInstances()
	{
		return wasInstances;
	}

    public NIF(PatchLogger log)
    {
    	this.log = log;
    	String home = getRootNIFHome();
		log.finer("NIF base:" + home);
		String regXml = home + File.separator + REGISTRY_XML;
		if (new File(regXml).exists())
			readDB(regXml);
		else
			log.warning("Root registry not found: " + regXml);
		home = getUserNIFHome();
		if(home!=null) {
			regXml = home + File.separator + REGISTRY_XML;
			if (new File(regXml).exists())
				readDB(regXml);
			else
				log.warning("User registry not found: " + regXml);
		}
    }
    
    /**
     * Returns null when the user directory does not exist, which makes the constructor skip the
     * user registry.
     */
    private String getUserNIFHome() {
		String home = System.getProperty("user.home")+File.separator+".ibm/.nif";
		if(!new File(home).exists()) {
			home=null;
		}
		return home;
	}

	/**
	 * Windows uses the windir environment variable; AIX and other systems use fixed paths.
	 */
	private String getRootNIFHome()
	{
		String home = null;
		OSInfo os = OSInfo.getInstance();
		if (os.isWindows())
			home = System.getenv("windir");
		else
		if (os.getInterpType() == OSInfo.INTERP_AIX)
			home = "/usr/.ibm/.nif";
		else
			home = "/opt/.ibm/.nif";
		return home;
	}
    /*
     * Uses DOM method to parse XML data.
     */
	@SuppressWarnings("unused")
	private void readDB(String regXml)
	{
		try
    	{
			File file = new File(regXml);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off before parsing.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();
			Document doc = dbuilder.parse(file);

			// It is better to call normalize()
			doc.getDocumentElement().normalize();
			
			NodeList nodeLst = doc.getElementsByTagName("product");
			for (int idx = 0; idx < nodeLst.getLength(); idx++) {
				NamedNodeMap attribs = nodeLst.item(idx).getAttributes();
				if (attribs != null)
				{
					Node aNode = attribs.getNamedItem("installrooturi");
					if (aNode!=null) {
						
							// The File constructor needs an absolute URI with a file scheme; any
							// exception here ends the loop, and instances already added from this
							// file are kept.
							File fLocation = new File(new URI(aNode.getNodeValue()));
							WASInstance was = new WASInstance(log,fLocation.getAbsolutePath());
							if(was.isValid())
								wasInstances.add(was);
					}
				}
			}
    	}
    	catch (Exception e)
    	{
    		log.traceException(e);
    	}
    }
}
