/*
 * Describes one WAS install found at a path. The constructor reads the product descriptor with a
 * SAX handler to get id, name and version. Only if that succeeds does it run the install's own
 * scripts to list maintenance packages, registered update installers and profiles. The installer
 * list is static, so every instance shares it and each initUPDIs call rebuilds it, while
 * selectUPDI picks one entry for this install.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.VRMFFormatException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class WASInstance {
	private String			id;
	private VRMF			version;
	private String			name;
	private String			path;
	private boolean			valid;
	private boolean 		ewas;

	/**
	 * SAX handler that collects the text of the id and version elements and the name attribute of
	 * the product element; a new reader is created for each parse.
	 */
	private static class WASProductReader extends DefaultHandler {
		private static final String		NAME_ELEM = "name";
		private static final String		VER_ELEM = "version";
		private static final String		ID_ELEM = "id";
		private static final String		PRODUCT_ELEM = "product";
		
		private String	 				name, id, version, currentElem;
		private PatchLogger				log;

		public WASProductReader(PatchLogger log) {
			this.log = log;
		}

		public void startDocument(){};
		public void endDocument(){};
		 
		/**
		 * Opening id or version resets the collected text to empty, so a repeated element keeps
		 * only its last occurrence. Any element other than these three stops collection.
		 */
		public void startElement(String uri, String name, String qName, Attributes atts){
			if(qName.equals(ID_ELEM)){
				id = "";
				currentElem = qName;
			} else if(qName.equals(VER_ELEM)){ 
				version = "";
				currentElem = qName;
			} else if(qName.equals(PRODUCT_ELEM)){ 
				if(atts != null ){
					int idx = atts.getIndex(NAME_ELEM);
					if( idx >= 0){
						this.name = atts.getValue(idx);
					}
				}
			} else {
				this.currentElem = null;
			}

		}//startElement
		 
		public void endElement(String uri, String name, String qName){
			this.currentElem = null;
		}
		
		 
		/**
		 * The parser may deliver one element's text in several chunks, so chunks are appended
		 * rather than assigned; text arriving while no id or version element is open is dropped.
		 */
		public void characters (char ch[], int start, int length) {
			String value = new String(ch, start, length);
			if (currentElem != null) {
				if (currentElem.equals(ID_ELEM)) {
					id += value;
				} else if (currentElem.equals(VER_ELEM)) {
					version += value;
				}
			}
		}//characters
		
		/**
		 * Parse the XML file
		 * @param xmlFile - path to xml file to parse
		 * @throws SAXException
		 * @throws IOException
		 */
		public void parseFile(String xmlFile) throws SAXException, IOException {
			log.traceInfo("Parsing file: " + xmlFile);
			XMLReader xr = XMLReaderFactory.createXMLReader();
	        xr.setContentHandler(this);
	        // With DefaultHandler's defaults, recoverable errors are ignored and fatal errors
	        // reach the caller as SAXException.
	        xr.setErrorHandler(this);
	        FileReader r = new FileReader(xmlFile);
	        xr.parse(new InputSource(r));
	        try {
				r.close();
			} catch (IOException e) {
				log.traceException(e);
			}
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @return the version
		 */
		public String getVersion() {
			return version;
		}
	}

	private List<WASMaintPackage> installedPackages = new LinkedList<WASMaintPackage>();
	/**
	 * Static, so every WASInstance shares one list; it is null before the first initUPDIs and
	 * again after resetUPDIs.
	 */
	private static List<UpdateInstaller> UPDIs = null;
	private UpdateInstaller	UPDI;
	
	private List<WASProfile>	profiles = new LinkedList<WASProfile>();

	public WASInstance(PatchLogger log, String path){
		this.path = path;
		this.ewas = false;

		String wasProductPath = path + File.separator +
					"properties" + File.separator +
					"version";
		String wasProduct = wasProductPath + File.separator + "WAS.product";
		// When WAS.product is missing, the install is marked EWAS and EWAS.product is read
		// instead. If that file is missing too, the FileNotFoundException handler below marks the
		// install invalid, with ewas still true.
		if( !new File(wasProduct).exists() ){
			log.finer("Try EWAS because this one doesn't exist: " + wasProduct);
			wasProduct = wasProductPath + File.separator + "EWAS.product";
			this.ewas = true;
		}
		// The process-wide user.dir property points at properties/version/dtd only while the
		// descriptor is parsed. Every checked exception of the parse is caught, so the restore
		// after the try block runs in those cases too.
		String currentDir = System.getProperty("user.dir");
		System.setProperty("user.dir",
				wasProductPath + File.separator + "dtd"
			);
		WASProductReader reader = new WASProductReader(log);
		try {
			reader.parseFile(wasProduct);
			this.id = reader.getId();
			this.name = reader.getName();
			this.version = VRMF.valueOf(reader.getVersion());
			this.valid = true;
		} catch (SAXException e) {
			log.traceException(e);
			this.valid = false;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			log.warning("The file with name " + wasProduct +" does not exist.");
			this.valid = false;
		} catch (IOException e) {
			log.traceException(e);
			this.valid = false;
		} catch (VRMFFormatException e) {
			log.traceException(e);
			this.valid = false;
		}
		System.setProperty("user.dir", currentDir);
		
		// The rest is gathered only for a valid install, and initUPDIs must run before selectUPDI,
		// which reads the static list's size.
		if( this.valid ){
			initMainPackages(log);
			initUPDIs(log);
			selectUPDI(log);

			readTopology(log);
		}
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the version
	 */
	public VRMF getVersion() {
		return version;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * @return is Ewas
	 */
	public boolean isEwas() {
		return ewas;
	}

	public List<WASMaintPackage> getInstalledPackages() {
		return installedPackages;
	}

	public boolean isInstalledMaintenancePackage(String id) {

		ListIterator<WASMaintPackage> it = installedPackages.listIterator();
		while(it.hasNext()) {
			WASMaintPackage current = it.next();			
			if(current.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs bin/versionInfo -maintenancePackages with this OS's script extension and hands its
	 * stdout lines to WASMaintPackage, each of which reads from the shared tokenizer. The loop
	 * stops at the first entry that is not valid, so later entries are never read. A nonzero exit
	 * code or an exception adds nothing.
	 */
	private void initMainPackages(PatchLogger log){
		String[] command = {path + File.separator + "bin" + File.separator + "versionInfo." + OSInfo.getInstance().getDefaultScriptExtension(),
				"-maintenancePackages"};
		try {
			ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log,command);
			if(cr.rc == 0) {
				StringTokenizer tokenizer = new StringTokenizer(cr.stdout, "\n");
				WASMaintPackage wmp = null;
				do {
					wmp = new WASMaintPackage(log,tokenizer);
					if( wmp.isValid() ){
						this.installedPackages.add(wmp);
					}
				} while( wmp != null && wmp.isValid() );
			} else {
				log.traceError("Failed to obtain list of maintanance packages");
			}
		} catch (IOException e) {
			log.traceException(e);
		} catch (InterruptedException e) {
			log.traceException(e);
		}
	}
	
	
	
	/**
	 * Refresh information that WAS version is this object
	 * @param log
	 */
	public void refreshWASVersion(PatchLogger log){
		// Picks the descriptor by the ewas flag fixed at construction and parses it the same way
		// as the constructor. The version is replaced only when a new one was read; otherwise the
		// old one is kept and an error is traced.
		log.traceInfo("Refreshing information about refreshWASVersion at " + this.path);
		VRMF wasVersion = null;
		String wasProductPath =  path + File.separator +
					"properties" + File.separator +
					"version";
		String wasProduct = wasProductPath + File.separator +
			(this.ewas ? "EWAS.product" : "WAS.product");
		String currentDir = System.getProperty("user.dir");
		System.setProperty("user.dir", wasProductPath +
				File.separator +
				"dtd"
		);
		WASProductReader reader = new WASProductReader(log);
		try {
			reader.parseFile(wasProduct);
			wasVersion = VRMF.valueOf(reader.getVersion());
			
		} catch (SAXException e) {
			log.traceException(e);
			wasVersion = null;
			e.printStackTrace();
		} catch (IOException e) {
			log.traceException(e);
			wasVersion = null;
		} catch (VRMFFormatException e) {
			log.traceException(e);
			wasVersion = null;
		}
		if( null != wasVersion ){
			log.traceInfo("Refreshing WAS version from " + this.version + " to " + wasVersion);
			this.version = wasVersion;
		} else {
			log.traceError("WAS version could not be refreshed");
		}
		System.setProperty("user.dir", currentDir);

	}
	
	
	/**
	 * Refresh information about UPDIs in this instance
	 * @param log
	 */
	public void refreshUPDIs(PatchLogger log){
		// Clearing the static list first means getUPDIs returns the rebuilt list for every
		// instance, while other instances keep the UPDI they selected earlier.
		log.traceInfo("Refreshing UPDIs from WASInstance at " + this.path);
		
		resetUPDIs();
		initUPDIs(log);
		selectUPDI(log);
	}

	private static void resetUPDIs() {
		UPDIs = null;
	}

	/**
	 * Runs bin/installRegistryUtils -listProducts and builds a fresh static list from its stdout.
	 * Unlike initMainPackages, an invalid entry is skipped and reading continues until the
	 * tokenizer is exhausted. On a nonzero exit or an exception, the list stays empty rather than
	 * null.
	 */
	private synchronized void initUPDIs(PatchLogger log) {
		if( UPDIs != null ) {
			log.traceInfo("UPDIs already initialized - skip");
		}
		UPDIs = new LinkedList<UpdateInstaller>();
		
		String[] command = {path + File.separator + "bin" + File.separator + "installRegistryUtils." + OSInfo.getInstance().getDefaultScriptExtension(),
				"-listProducts"};
		try {
			ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log,command);
			if(cr.rc == 0) {
				StringTokenizer tokenizer = new StringTokenizer(cr.stdout, "\n");
				UpdateInstaller updi = null;
				do {
					updi = new UpdateInstaller(log,tokenizer);
					if( updi.isValid() ){
						UPDIs.add(updi);
					}
				} while( updi != null && tokenizer.hasMoreTokens() );
			} else {
				log.traceError("Failed to obtain list of maintanance packages");
			}
		} catch (IOException e) {
			log.traceException(e);
		} catch (InterruptedException e) {
			log.traceException(e);
		}
		
	}
	
	/**
	 * A single registered installer is taken whatever its path. Otherwise the first one located
	 * under this install's path wins, then the highest version. An empty list makes both searches
	 * return null, so UPDI becomes null.
	 */
	public void selectUPDI(PatchLogger log) {
		log.traceInfo("Try to select UPDI out of " + UPDIs.size());
		if( UPDIs.size() == 1 ){
			this.UPDI = UPDIs.get(0);
		} else {
			this.UPDI = findDedicatedUPDI();
			if( this.UPDI == null ) {
				this.UPDI = findTopVerUPDI();
			}
		}
	}

	/**
	 * Same order as selectUPDI, with one difference: a dedicated installer below minVer gives way
	 * to the top-version one, which is dropped in turn if it is also below minVer. For example,
	 * with a dedicated installer at version 7 and another at 9, a minimum of 8 selects the one at
	 * 9 and a minimum of 10 selects none. A single registered installer is taken without comparing
	 * versions.
	 */
	public void selectUPDI(PatchLogger log, VRMF minVer) {
		log.traceInfo("Try to select UPDI out of " + UPDIs.size() + " min version: " + minVer);
		if( UPDIs.size() == 1 ){
			this.UPDI = UPDIs.get(0);
		} else {
			this.UPDI = findDedicatedUPDI();
			if( this.UPDI == null || UPDI.getVersion().isLowerThan(minVer)) {
				this.UPDI = findTopVerUPDI();
				if( this.UPDI != null){
					if( this.UPDI.getVersion().isLowerThan(minVer) ){
						this.UPDI = null;
					}
				}
			}
		}
	}

	/**
	 * @return dedicated updi - or null
	 */
	private UpdateInstaller findDedicatedUPDI() {
		ListIterator<UpdateInstaller> it = UPDIs.listIterator();
		while(it.hasNext()){
			UpdateInstaller updi = it.next();
			// A plain string prefix test against this install's path, checked in list order.
			if( updi.getPath().startsWith(this.path) ){
				return updi;
			}
		}
		return null;
	}

	/**
	 * @return find the top version upi
	 */
	private UpdateInstaller findTopVerUPDI() {
		// Keeps the first entry and replaces it only on a strictly higher version, so when two
		// versions are equal the earlier one wins; an empty list gives null.
		ListIterator<UpdateInstaller> it = UPDIs.listIterator();
		UpdateInstaller updiTop = null;
		while(it.hasNext()){
			UpdateInstaller updi = it.next();
			if( updiTop == null ) {
				updiTop = updi;
			} else {
				if( updiTop.getVersion().isLowerThan(updi.version) ){
					updiTop = updi;
				}
			}
		}
		return updiTop;
	}

	/**
	 * @return the UPDI
	 */
	public UpdateInstaller getUPDI() {
		return UPDI;
	}

	/**
	 * @return the UPDIs
	 */
	public static List<UpdateInstaller> getUPDIs() {
		return UPDIs;
	}

	/**
	 * @return the profiles
	 */
	public List<WASProfile> getProfiles() {
		return profiles;
	}

	
	public WASProfile getProfileForName(String name){
		ListIterator<WASProfile> it = profiles.listIterator();
		while(it.hasNext()){
			WASProfile prof = it.next();
			if(prof.getName().equals(name)){
				return prof;
			}
		}
		return null;
	}
	
	/**
	 * Reads the profiles defined in this instance
	 * @param log 
	 */
	private void readTopology(PatchLogger log) {
		// Runs bin/manageprofiles -listProfiles and splits stdout on newlines and commas. For
		// output [prof1, prof2], the tokens [prof1 and prof2] are trimmed and lose one leading and
		// one trailing bracket, giving prof1 and prof2.
		String[] command = {path + File.separator + "bin" + File.separator +
				"manageprofiles."+ OSInfo.getInstance().getDefaultScriptExtension(),
				"-listProfiles"
				};
		try {
			ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log,command);
			if(cr.rc == 0) {
				StringTokenizer tokenizer = new StringTokenizer(cr.stdout, "\n,");
				while( tokenizer.hasMoreTokens() ) {
					String profile = tokenizer.nextToken().trim();
					log.fine("processing token: " + profile);
					// Tokens of three characters or fewer are skipped before the brackets are
					// stripped, so for [ab, cd] the tokens [ab and cd] are both skipped.
					if(profile.length() > 3){
						if( profile.startsWith("[") ){
							profile = profile.substring(1,profile.length());
						}
						if( profile.endsWith("]") ){
							profile = profile.substring(0,profile.length()-1);
						}
						if(isValidProfileName(log,profile)){
							log.fine("profile name accepted: " + profile);
							String home = getProfileHome(log,profile);
							// An empty home means neither the reported nor the default directory
							// exists, so the profile is skipped.
							if( home.length() > 0){
								WASProfile wProf = new WASProfile(log,this,profile,home);
								if( wProf.isValid() ){
									profiles.add(wProf);
								} else {
									log.warning("Profile rejected as invalid: " + profile);
								}
							}
						}
					}
				} 
			} else {
				log.traceError("Failed to obtain list of maintanance packages");
			}
		} catch (IOException e) {
			log.traceException(e);
		} catch (InterruptedException e) {
			log.traceException(e);
		}
		
	}

	/**
	 * Check if name complies with profile naming validations
	 * @param log
	 * @param name
	 * @return true if is correct
	 */
	private boolean isValidProfileName(PatchLogger log, String name) {
		// A name containing any character from this set, including space, comma and brackets, is
		// rejected.
		String	notSupportedChars = "{}:;*?\"<>|%,=+&'#^!`$[]/\\ ";
		int idx;
		for(idx =0; idx < notSupportedChars.length(); idx++ ){
			char ch = notSupportedChars.charAt(idx);
			if( name.indexOf(ch) >= 0){
				log.fine("profile name: " + name + " rejected bcoz of char " + ch);
				return false;
			}
		}
		return true;
	}

	/**
	 * @param profile
	 * @return home directory of the profile, or an empty string if it cannot be found
	 */
	private String getProfileHome(PatchLogger log, String profile) {
		// Takes the whole stdout of manageprofiles -getPath as the directory and falls back to
		// profiles/<name> under this install. Returns the absolute path of whichever exists, or an
		// empty string when neither does or the command fails.
		String[] command = {path + File.separator + "bin" + File.separator +
				"manageprofiles."+ OSInfo.getInstance().getDefaultScriptExtension(),
				"-getPath",
				"-profileName",
				profile
				};
		try {
			ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log,command);
			if(cr.rc == 0) {
				File fHome = new File(cr.stdout);
				if( !fHome.exists() ){
					log.warning("Profile home  as retuned by manageProfiles does not exist - try default one");
					fHome = new File(path + File.separator + "profiles" + File.separator + profile);
					if( !fHome.exists() ){
						log.severe("Default profile home does not exist as well: " + fHome.getAbsolutePath());
						return "";
					}
				}
				return fHome.getAbsolutePath();
			} else {
				log.traceError("Failed to obtain list of maintanance packages");
			}
		} catch (IOException e) {
			log.traceException(e);
		} catch (InterruptedException e) {
			log.traceException(e);
		}
		return "";
	}

	public String toString(){
		if( !valid ){
			return "Invalid WAS at " + this.path;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("WAS:");
		sb.append(valid + "|");
		sb.append(id + "|");
		sb.append(version + "|");
		sb.append(path + "|");
		
		ListIterator<WASProfile> it = profiles.listIterator();
		while(it.hasNext()){
			WASProfile prof = it.next();
			sb.append("\n");
			sb.append(prof);
		}
		return sb.toString();
	}
	
}
