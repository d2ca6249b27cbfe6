/*
 * Loads product records from Zero G registry XML files so they can be looked up by product id. The
 * constructor chooses registry directories by operating system and reads each
 * ".com.zerog.registry.xml" that exists. readDB copies every attribute of each product element
 * into a Properties object, adds the path of the file it came from, and stores it under its id.
 * All files share one map, so a product from a later file with the same id replaces the earlier
 * one.
 */
package com.ibm.license.mgmt.install.patch.utils.reg;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZeroG
{
	private PatchLogger log;
    private static final String REGISTRY_XML = ".com.zerog.registry.xml";
    
    /**
     * Attribute names used as keys in the stored Properties; REGISTRY_FILE is the one key this
     * class adds rather than reads from the XML.
     */
    public static final String COLUMN_UID = "id";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_NAME = "name";
    public static final String REGISTRY_FILE = "registry_file";
    
	private Map<String, Properties> db = new TreeMap<String, Properties>();

    public ZeroG(PatchLogger log)
    {
    	this.log = log;
        String[] homes = getZeroGHomes();
        for (String home : homes)
        {
        	log.finer("ZeroG base:" + home);
        	String regXml = home + File.separator + REGISTRY_XML;
        	if (new File(regXml).exists())
        		readDB(regXml);
        	else
        		log.warning("Registry not found: " + regXml);
        }
    }
    
    private String[] getZeroGHomes()
    {
    	Vector<String> ret = new Vector<String>();
    	OSInfo os = OSInfo.getInstance();
    	// On Windows both program files directories are searched when known; elsewhere only /var
    	// is searched. The user home is used only when Windows reports neither directory.
    	if (os.isWindows())
    	{
    		if (OSInfo.getInstance().getProgramFiles32() != null)
    			ret.add(OSInfo.getInstance().getProgramFiles32() + File.separator + "Zero G Registry");
    		if (OSInfo.getInstance().getProgramFiles64() != null)
    			ret.add(OSInfo.getInstance().getProgramFiles64() + File.separator + "Zero G Registry");
    	}
    	else
    		ret.add("/var");

    	if (ret.size() == 0)
    		ret.add(System.getProperty("user.home"));
    	
    	String [] arr = new String[ret.size()];
    	ret.copyInto(arr);
    	return arr;
    }
    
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
					Properties props = new Properties();
					for (int aidx = 0; aidx < attribs.getLength(); aidx++)
					{
						Node aNode = attribs.item(aidx);
						props.setProperty(aNode.getNodeName(), aNode.getNodeValue());
					}
					// Products without an id attribute are skipped.
					String id = props.getProperty("id");
					if (id != null)
					{
						props.put(REGISTRY_FILE, regXml);
						db.put(id, props);
					}
				}
			}
    	}
    	catch (Exception e)
    	{
    		log.traceException(e);
    	}
    }

    /**
     * Returns null for an unknown id.
     */
    public Properties getDBEntry(String uuid)
    {
    	return db.get(uuid);
    }
}
