/*
 * Locates an installed license-management server inside an application-server installation and
 * records its directories, version and edition. lookupLMT finds the first deployed message-handler
 * application through lookupMsgHandler and derives the handler's web module directory. It then
 * reads the console's components.xml for version and edition and picks the admin web module's
 * directory from that version. Finally updateVersionInfo replaces the version with one read by
 * reflection from the admin module's library jar. Instances are built only by lookupLMT, which
 * returns null as soon as a required directory or the component entry is missing.
 */
package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.was.WASCell;
import com.ibm.license.mgmt.install.patch.utils.was.WASDeployedApp;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;
import com.ibm.license.mgmt.install.patch.utils.was.WASNode;
import com.ibm.license.mgmt.install.patch.utils.was.WASProfile;
import com.ibm.license.mgmt.install.patch.utils.was.WASServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SLMRootInstance {

	/**
	 * The _71 pair and the _72_PLUS pair are the two sets of ear and war names; the prefix of the
	 * found application picks which pair builds the handler path.
	 */
	public static final String MSG_HANDLER_71 = "MsgHandler";
	public static final String MSG_HANDLER_72_PLUS = "LMT-TAD4D_Agent_message_handler";
	public static final String MSG_HANDLER_WEB_71 = "MsgHandlerWeb";
	public static final String MSG_HANDLER_WEB_72_PLUS = "com.ibm.license.mgmt.msghandler.web";

	/**
	 * The admin module is chosen by edition: the TAD4D war when commercial, otherwise the ILMT
	 * war.
	 */
	public static final String ADMIN_WAR_ILMT = "lmt_admin.war";
	public static final String ADMIN_WAR_TAD4D = "tad4d_admin.war";

	private PatchLogger log;
	private String adminHome;

	private String msgHandlerHome;	
	/**
	 * Set first from components.xml, then overwritten by updateVersionInfo when the admin library
	 * jar yields a value.
	 */
	private VRMF version;
	private boolean commercial;
	private WASDeployedApp wasApp;
	
	private String adminName;
	/**
	 * Stays empty unless the base75 console layout is chosen.
	 */
	private String adminConfigHome = "";
	/**
	 * Private, so instances exist only as populated by lookupLMT.
	 */
	private SLMRootInstance() {
	}

	public static SLMRootInstance lookupLMT(PatchLogger log, WASInstance was) {
		WASDeployedApp mh = lookupMsgHandler( log,  was);
		if(mh == null){return null;}
		SLMRootInstance instance = new SLMRootInstance();
		instance.log = log;
		instance.wasApp = mh;
		
		// An application name starting with MSG_HANDLER_71 selects the older ear and war names;
		// anything else found by lookupMsgHandler uses the _72_PLUS names. Example: for MsgHandler
		// the path ends in installedApps/<cell>/MsgHandler.ear/MsgHandlerWeb.war under the profile
		// home.
		String ear = MSG_HANDLER_72_PLUS;
		String war = MSG_HANDLER_WEB_72_PLUS;
		if(mh.getApplication().startsWith(MSG_HANDLER_71)) {
			ear = MSG_HANDLER_71;
			war = MSG_HANDLER_WEB_71;
		}
		instance.msgHandlerHome = mh.getWASServer().getNode().getCell().getProfile().getHome() + File.separator + "installedApps" + File.separator + mh.getWASServer().getNode().getCell().getName()
				+ File.separator + ear + ".ear" + File.separator + war + ".war";
		File fTest = new File(instance.msgHandlerHome);
		if (!fTest.exists()) {
			log.severe("MsgHandler home does not exist: " + instance.msgHandlerHome);
			return null;
		} else {
			log.info("MsgHandler home: " + instance.msgHandlerHome);
		}


		// Candidate console locations: base71 under the server install's systemApps, base75 under
		// the profile's installedApps, and configBase75 under the cell's config directory.
		final String base71 = was.getPath() + File.separator + "systemApps" + File.separator + "isclite.ear" + File.separator;
		final String base75 = mh.getWASServer().getNode().getCell().getProfile().getHome() + File.separator + "installedApps" + File.separator + mh.getWASServer().getNode().getCell().getName()
				+ File.separator + "isc.ear" + File.separator;
		
		
		final String configBase75 = mh.getWASServer().getNode().getCell().getConfigDir() + File.separator + "applications" + File.separator + "isc.ear" + File.separator + "deployments" + File.separator + "isc" + File.separator;
		
		final String componentsXML71 = mh.getWASServer().getNode().getCell().getConfigDir() + File.separator + "applications" + File.separator + "isclite.ear" + File.separator + "deployments" + File.separator + "isclite" + File.separator + "isclite.war" + File.separator + "WEB-INF" + File.separator + "components.xml";
		final String componentsXML75 = mh.getWASServer().getNode().getCell().getConfigDir() + File.separator + "applications" + File.separator + "isc.ear" + File.separator + "deployments" + File.separator + "isc" + File.separator + "isclite.war" + File.separator + "WEB-INF" + File.separator + "components.xml";
		// The isclite components.xml is tried first; the isc one is read only when the first is
		// absent or yields no component entry.
		boolean readCompsXml = false;
		fTest = new File(componentsXML71);
		if (fTest.exists()) {
			log.info("components.xml found: " + fTest.getAbsolutePath());			
			readCompsXml = readComponentsXML(log,fTest.getAbsolutePath(), instance);
			if (!readCompsXml) {
				log.severe("could not read components.xml");				
			}
		}		
		if(!readCompsXml) {
			fTest = new File(componentsXML75);
			if (fTest.exists()) {				
				log.info("componets.xml found: " + fTest.getAbsolutePath());
				readCompsXml = readComponentsXML(log,fTest.getAbsolutePath(), instance);
				if (!readCompsXml) {
					log.severe("could not read components.xml");
					}
				} else {
					log.severe("components.xml for 7.5+ not found: " + fTest.getAbsolutePath());
				}
		}
		if(!readCompsXml) {
			return null;
		}

		// commercial and version here still come from readComponentsXML.
		instance.adminName = instance.commercial?ADMIN_WAR_TAD4D:ADMIN_WAR_ILMT;
		if(instance.version.isLowerThan(new VRMF(7,5,0,0))) {
			instance.adminHome = base71 + instance.getAdminName() ;
			fTest = new File(instance.adminHome);
			if (!fTest.exists()) {
				log.severe("Admin home does not exist (try 7.5 version):" + instance.adminHome);
				instance.adminHome =  base75 + instance.getAdminName() ;
				instance.adminConfigHome = configBase75 + instance.getAdminName() ;
			}
		} else {
			instance.adminHome=  base75 + instance.getAdminName() ;
			instance.adminConfigHome = configBase75 + instance.getAdminName() ;
		}
		
		// Whichever path was chosen must exist, otherwise no instance is returned.
		fTest = new File(instance.adminHome);
		if (!fTest.exists()) {
			log.severe("Admin home does not exist: " + instance.adminHome);
			return null;
		} else {
			log.info("Admin home: " + instance.adminHome);
		}

		// Runs last because it needs adminHome to find the library jar.
		instance.updateVersionInfo(was);

		return instance;
	}

	
	/**
	 * Scans registry:component elements for the one with id com.ibm.license.mgmt.ui, storing its
	 * version attribute when present. It returns true only when that element also has contextRoot.
	 * commercial is true when the TAD4D war name appears after position 0, e.g. /x/tad4d_admin.war
	 * gives index 3. Parse errors are traced and give false.
	 */
	private static boolean readComponentsXML(PatchLogger log, String xml, SLMRootInstance instance) {
		try {
			File file = new File(xml);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			doc.getDocumentElement().normalize();
			NodeList nodeLst = doc.getElementsByTagName("registry:component");
			for (int idx = 0; idx < nodeLst.getLength(); idx++) {
				Node node = nodeLst.item(idx);
				if (node.hasAttributes()) {
					Node nodeId = node.getAttributes().getNamedItem("id");
					
					if (nodeId != null && nodeId.getNodeValue().equals("com.ibm.license.mgmt.ui")) {
						Node nodeVersion = node.getAttributes().getNamedItem("version");
						if (nodeVersion != null) {
							instance.version = VRMF.valueOf(nodeVersion.getNodeValue());
						} 
						
						Node nodeCR = node.getAttributes().getNamedItem("contextRoot");
						if (nodeCR != null) {
							instance.commercial = (nodeCR.getNodeValue().indexOf(ADMIN_WAR_TAD4D)>0);
							return true;
						} 
						
					}
				}
			}
		} catch (Exception e) {
			log.traceException(e);
		}
		return false;
	}

	/**
	 * Two separate try blocks, so a failure adding the aspect runtime jar still lets the version
	 * read run. The version comes from the static CURRENT_VERSION field of a class loaded from the
	 * admin module's util jar; on any failure the components.xml version stays.
	 */
	private void updateVersionInfo(WASInstance was) {

		try {
			File aspectJar = new File(was.getPath() + File.separator + "lib" + File.separator + "aspectjrt.jar");
			PatchExecutionEnv.getInstance().addJARToClassPath(aspectJar);
		} catch (Exception e) {
			log.traceException(e);
		}

		try {
			File jar = new File(adminHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "com.ibm.license.mgmt.util.jar");
			PatchExecutionEnv.getInstance().addJARToClassPath(jar);

			Class verClass = Class.forName("com.ibm.license.mgmt.util.system.Version");
			Field verField = verClass.getDeclaredField("CURRENT_VERSION");

			Object verObj = verField.get(null);
			if (verObj != null) {
				version = VRMF.valueOf(verObj.toString());
			}
		} catch (Exception e) {
			log.traceException(e);
		}
	}
 
	/**
	 * Walks profiles, cells, nodes, servers and their applications depth first and returns the
	 * first app whose name starts with either message-handler prefix, or null when none matches.
	 */
	public static WASDeployedApp lookupMsgHandler(PatchLogger log, WASInstance was) {
		WASDeployedApp lmt = null;

		ListIterator<WASProfile> itProfiles = was.getProfiles().listIterator();
		while (itProfiles.hasNext()) {
			ListIterator<WASCell> itCells = itProfiles.next().getCells().listIterator();
			while (itCells.hasNext()) {
				ListIterator<WASNode> itNodes = itCells.next().getNodes().listIterator();
				while (itNodes.hasNext()) {
					ListIterator<WASServer> itServers = itNodes.next().getServers().listIterator();
					while (itServers.hasNext()) {
						WASServer candid = itServers.next();
						ListIterator<WASDeployedApp> itApps = candid.getApplications().listIterator();
						while (itApps.hasNext()) {
							WASDeployedApp app = itApps.next();
							if (app.getApplication().startsWith(MSG_HANDLER_71) || app.getApplication().startsWith(MSG_HANDLER_72_PLUS)) {
								lmt = app;
								return lmt;
							}
						}
					}
				}
			}
		}

		return lmt;
	}

	public PatchLogger getLog() {
		return log;
	}

	public String getAdminHome() {
		return adminHome;
	}

	public String getAdminConfigHome() {
		return adminConfigHome;
	}

	public String getMsgHandlerHome() {
		return msgHandlerHome;
	}

	public VRMF getVersion() {
		return version;
	}

	public boolean isCommercial() {
		return commercial;
	}

	@Override
	public String toString() {
		// Joins commercial, version, admin home, message-handler home and config home with | in
		// that fixed order.
		return commercial + "|" + version + "|" + adminHome + "|" + msgHandlerHome + "|" + adminConfigHome;
	}

	public WASDeployedApp getWasApp() {
		return wasApp;
	}

	public String getAdminName() {
		return adminName;
	}

}
