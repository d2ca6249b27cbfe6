/*
 * Models one TIP installation, identified by its location, and picks the scenario the installer
 * will run on it. The constructors for an existing TIP read its install variables file and the
 * component homes reported by tipRegister, then choose UPGRADE, REUSE or UNINSTALL. The
 * fresh-install constructor skips that reading and picks a PRISTINE scenario from the WAS flags.
 * Admin and ports must be set before a PRISTINE scenario is validated or a response is generated,
 * since those paths dereference both directly. The tipRegister and tipDeregister scripts run
 * through ExecuteCmd from <location>/profiles/<profileName>/bin, with a .bat or .sh suffix
 * depending on the OS.
 */
package com.ibm.license.mgmt.install.patch.utils.tip;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class TIPInstance implements Comparable<TIPInstance>{
	
	/**
	 * Possible installation scenarios
	 * 
	 * A.PRISTINE_XXXX: Where XXXX={EWAS, WAS, WAS_PROFILE} means run fresh installation on XXXX.
	 * 
	 * B.UPGRADE means upgrade the existing TIP.
	 * 
	 * C.REUSE means skipping the installation process and use existing TIP configuration.
	 * 
	 * D.UNINSTALL means uninstall the TIP.
	 */
	public static enum SCENARIO{
		PRISTINE_EWAS,PRISTINE_WAS, PRISTINE_WAS_PROFILE, UPGRADE, REUSE, UNINSTALL
	};
	
	/**
	 * Logger to write logs
	 */
	private PatchLogger log;
	
	/**
	 * TIP version
	 */
	private VRMF version;
	
	/**
	 * Destination folder of the TIP installation
	 */
	private String location;
	
	/**
	 * UUID of the TIP
	 */
	private String UUID;
	
	/**
	 * Selected scenario to be run on the TIP
	 */
	private SCENARIO scenario;
	
	/**
	 * Administrator user and password
	 */
	private TIPUser admin;
	
	/**
	 * All ports allocated for the TIP
	 */
	private TIPPorts ports;

	/**
	 * Set from the variables file, inferred from WASInstance when that file can't be read, or set
	 * by the PRISTINE_WAS constructor branch.
	 */
	private boolean installIntoWASHome = false;
	/**
	 * Only readTIPInfo and the setter change this. generateResponse writes false for the profile
	 * key regardless of its value.
	 */
	private boolean installIntoWASProfile = false;
	
	/**
	 * Maps component name to home directory, sorted by name, and is filled only by
	 * readComponentHomes. It stays empty when the listing command fails or is never run.
	 */
	private Map<String, String> components = new TreeMap<String, String>();
	
	/**
	 * The scenario choice compares the found version against this one: a lower version means
	 * UPGRADE.
	 */
	public static final VRMF TIP_VER_SHIPPED = new VRMF(2, 2, 0, 0);
	public static final String TIP_UUID_SHIPPED = "";
	public static final VRMF MIN_WAS_VER = new VRMF(7, 0, 0, 15);
	
	/**
	 * Field initializers run before any constructor body, so readComponenets, called from the
	 * existing-TIP constructors, always uses the default profile name.
	 */
	private String profileName = DEFAULT_PROFILE_NAME;
	private String cellName = DEFAULT_CELL_NAME;
	private String nodeName = DEFAULT_NODE_NAME;
	private String serverName = DEFAULT_SERVER_NAME;
	
	public static final String DEFAULT_PROFILE_NAME = "TIPProfile";
	public static final String DEFAULT_CELL_NAME = "TIPCell";
	public static final String DEFAULT_NODE_NAME = "TIPNode";
	public static final String DEFAULT_SERVER_NAME = "server1";
	/**
	 * Appended directly to location, so "/opt/tip" gives
	 * "/opt/tip/_uninst/TIPInstall22/installvariables.properties".
	 */
	private static final String VARIABLES_FILE = "/_uninst/TIPInstall22/installvariables.properties";	
	
	/**
	 * For a TIP found with a known version, reads its info first, then picks UPGRADE when that
	 * version is lower than the shipped one, or REUSE otherwise.
	 */
	public TIPInstance(PatchLogger log, String UUID, String location, VRMF version){
		this.log = log;
		this.UUID = UUID;
		this.location = location;
		this.version = version;
		readTIPInfo();
		if (this.version.isLowerThan(TIP_VER_SHIPPED))
			scenario = SCENARIO.UPGRADE;
		else
			scenario = SCENARIO.REUSE;
	}

	/**
	 * Takes the shipped version as the TIP's own, so when not uninstalling, the version test
	 * compares the shipped version with itself.
	 */
	public TIPInstance(PatchLogger log, String location, boolean uninstall){
		this.log = log;
		UUID = TIP_UUID_SHIPPED;
		this.location = location;
		this.version = TIP_VER_SHIPPED;
		readTIPInfo();
		if (uninstall)
			scenario = SCENARIO.UNINSTALL;
		else{
			if (this.version.isLowerThan(TIP_VER_SHIPPED))
				scenario = SCENARIO.UPGRADE;
			else
				scenario = SCENARIO.REUSE;
		}
	}
	
	public TIPInstance(PatchLogger log,String location, boolean onWAS, boolean onWASProfile){
		this(log,location, onWAS,  onWASProfile, DEFAULT_PROFILE_NAME, DEFAULT_CELL_NAME, DEFAULT_NODE_NAME, DEFAULT_SERVER_NAME);
	}
	
	/**
	 * Builds a fresh install without calling readTIPInfo, so components stay empty. PRISTINE_WAS
	 * is the only branch that sets installIntoWASHome. installIntoWASProfile is left false even
	 * when onWASProfile is true.
	 */
	public TIPInstance(PatchLogger log,String location, boolean onWAS, boolean onWASProfile, String profileName, String cellName, String nodeName, String serverName){
		this.log = log;
		this.location = location;
		version = TIP_VER_SHIPPED;
		UUID = TIP_UUID_SHIPPED;
		this.profileName = profileName;
		this.cellName = cellName;
		this.nodeName = nodeName;
		this.serverName = serverName;
		
		if(onWAS){
			if(onWASProfile)
				scenario = SCENARIO.PRISTINE_WAS_PROFILE;
			else{
				scenario = SCENARIO.PRISTINE_WAS;
				installIntoWASHome = true;
			}
		}
		else{
			scenario = SCENARIO.PRISTINE_EWAS;
		}
	}
	
	public VRMF getVersion() {
		return version;
	}

	public String getLocation() {
		return location;
	}

	public String getUUID() {
		return UUID;
	}

	public SCENARIO getScenario() {
		return scenario;
	}

	public TIPUser getAdmin() {
		return admin;
	}

	public void setAdmin(TIPUser admin) {
		this.admin = admin;
	}

	public TIPPorts getPorts() {
		return ports;
	}

	public void setPorts(TIPPorts ports) {
		this.ports = ports;
	}
	
	public Properties generateResponse(){
		return generateResponse("en");
	}
	
	/**
	 * Builds response properties for a silent fresh install. Admin and ports must already be set,
	 * as both are dereferenced without a null check and each port value is written with toString.
	 */
	public Properties generateResponse(String lang){
		Properties props = new Properties();
		
		props.put("INSTALLER_UI", "SILENT");
		// True only for PRISTINE_WAS. PRISTINE_WAS_PROFILE writes false here too, and the profile
		// key below is always false.
		props.put("IAGLOBAL_INSTALL_INTO_WAS_HOME", Boolean.valueOf(scenario==SCENARIO.PRISTINE_WAS).toString());
		props.put("IAGLOBAL_TIP_HOME", this.location);
		props.put("IAGLOBAL_WASUserID", admin.getName());
		props.put("IAGLOBAL_WASPassword", admin.getPassword());

		props.put("IAGLOBAL_WC_defaulthost", ports.getWc().toString());
		props.put("IAGLOBAL_WC_defaulthost_secure", ports.getWcSecure().toString());
		props.put("IAGLOBAL_BOOTSTRAP_ADDRESS", ports.getBootstrap().toString());
		props.put("IAGLOBAL_SOAP_CONNECTOR_ADDRESS", ports.getSoap().toString());		
		props.put("IAGLOBAL_IPC_CONNECTOR_ADDRESS", ports.getIpc().toString());
		props.put("IAGLOBAL_WC_adminhost", ports.getAdmin().toString());
		props.put("IAGLOBAL_WC_adminhost_secure", ports.getAdminSecure().toString());
		props.put("IAGLOBAL_DCS_UNICAST_ADDRESS", ports.getDcs().toString());
		props.put("IAGLOBAL_ORB_LISTENER_ADDRESS", ports.getOrb().toString());
		props.put("IAGLOBAL_SAS_SSL_SERVERAUTH_LISTENER_ADDRESS", ports.getSas().toString());
		props.put("IAGLOBAL_CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS", ports.getCsiv2Mutual().toString());
		props.put("IAGLOBAL_CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS", ports.getCsiv2Server().toString());
		props.put("IAGLOBAL_REST_NOTIFICATION_PORT", ports.getRest().toString());
		
		props.put("IAGLOBAL_CONSOLE_CONTEXT_ROOT", "/ibm/console");
		props.put("IAGLOBAL_COI_SELECTED_LOGICAL_COMPONENTS", "Common,TIPFinal");
		props.put("IAGLOBAL_LOCALE", lang);
		props.put("IAGLOBAL_INSTALL_INTO_WAS_PROFILE", "false");
		props.put("IAGLOBAL_WASProfileName", profileName);
		props.put("IAGLOBAL_WASCell", cellName);
		props.put("IAGLOBAL_WASNode", nodeName);
		props.put("IAGLOBAL_WASServer", serverName);
		
		return props;
	}
	
	public Properties generateResponseFP(){
		return generateResponseFP("en");
	}
	
	/**
	 * Builds a smaller response holding only the home, the credentials and the locale, and
	 * switches off OS prerequisite checking. Only admin needs to be set, since ports is never
	 * read.
	 */
	public Properties generateResponseFP(String lang){
		Properties props = new Properties();
		
		props.put("INSTALLER_UI", "SILENT");
		props.put("IAGLOBAL_TIP_HOME", this.location);
		props.put("IAGLOBAL_WASUserID", admin.getName());
		props.put("IAGLOBAL_WASPassword", admin.getPassword());
		props.put("IAGLOBAL_enableOSPrereqChecking", "false");
		props.put("IAGLOBAL_COI_SELECTED_LOGICAL_COMPONENTS", "Common,TIPFinal");
		props.put("IAGLOBAL_LOCALE", lang);
		return props;
	}

	/**
	 * Dispatches on scenario. REUSE, UPGRADE and UNINSTALL check nothing. The pristine paths stop
	 * at the first TIPException thrown by the path, admin or port check, in that order.
	 */
	public void validate() throws TIPException{
		switch(scenario){
			case REUSE: validateReuse(); break;
			case UPGRADE: validateUpgrade(); break;
			case PRISTINE_WAS: validatePristineOnWAS(); break;
			case PRISTINE_WAS_PROFILE: validatePristineOnWASProfile(); break;
			case PRISTINE_EWAS: validatePristineOnEWAS(); break;
			case UNINSTALL: break;
				default:
					throw new TIPException(TIPException.REASON.TIP_SCENARIO_UNKNOWN);
		}
	}

	private void validateReuse()  throws TIPException{
		// Nothing to validate for this scenario
	}
		
	private void validateUpgrade()  throws TIPException{
		// Nothing to validate for this scenario
	}
		
	private void validatePristineOnWAS()  throws TIPException{
		TIPValidationUtility.validateWASPath(log, location);
		admin.validate();
		ports.validate();
	}
	
	private void validatePristineOnWASProfile() throws TIPException{
		// A WAS profile install is checked exactly as a WAS home install.
		validatePristineOnWAS();
	}
	
	private void validatePristineOnEWAS() throws TIPException{
		// Only the embedded-WAS path checks the host name, and it does so before the path check,
		// which also takes the profile, cell, node and server names.
		TIPValidationUtility.validateHostName(log);
		TIPValidationUtility.validateEWASPath(log, location, profileName, cellName, nodeName, serverName);
		admin.validate();
		ports.validate();
	}
	
	@Override
	public int compareTo(TIPInstance o) {
		// Orders by location only. A null argument or a null own location compares as equal.
		if (o == null || location == null)
			return 0;
		return location.compareTo(o.getLocation());
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj == null || obj instanceof TIPInstance == false)
			return false;
		TIPInstance tip = (TIPInstance) obj;
		// A null location on either side makes the instances unequal, even when an instance is
		// compared with itself.
		if (location == null || tip.getLocation() == null)
			return false;
		return location.equals(tip.getLocation());
	}

	@Override
	public int hashCode(){
		// Matches equals by hashing location alone.
		if (location != null)
			return location.hashCode();
		return 0;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getCellName() {
		return cellName;
	}

	public String getNodeName() {
		return nodeName;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * Reads both install flags from the variables file, and a missing key reads as false through
	 * Boolean.valueOf. If the file can't be opened or read, installIntoWASHome is inferred
	 * instead: true when the WAS at location is not embedded. In that case installIntoWASProfile
	 * keeps its current value. Component homes are read afterwards whether or not the file was
	 * found.
	 */
	private void readTIPInfo(){
		String variablesFile = location + VARIABLES_FILE;	
		Properties props = new Properties();
		InputStream is = null;
		try{
			log.traceDbg("Reading tip data from file " + variablesFile);
			is = new FileInputStream(variablesFile);
			props.load(is);
			
			this.installIntoWASHome = Boolean.valueOf(props.getProperty("IAGLOBAL_INSTALL_INTO_WAS_HOME"));
			log.traceInfo("installIntoWASHome=" + this.installIntoWASHome);
			
			this.installIntoWASProfile = Boolean.valueOf(props.getProperty("IAGLOBAL_INSTALL_INTO_WAS_PROFILE"));
			log.traceInfo("installIntoWASProfile=" + this.installIntoWASProfile);
		}catch(IOException e){
			log.traceDbg("It failed - Mitigation action: Check if TIP is being run on WAS");
			//Decide from the WAS instance at the TIP location
			WASInstance was = new WASInstance(log, location);
			if (!was.isEwas()){
				log.traceDbg("TIP on WAS - set installIntoWASHome");
				installIntoWASHome = true;
			}else{
				log.traceDbg("TIP not on WAS - unset installIntoWASHome");
				installIntoWASHome = false;
			}
		}finally{
			// Closes the stream in finally so it is released on both paths. A close failure is
			// only logged.
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					log.traceException(e);
				}
		}
		readComponenets();
	}

	public boolean isInstallIntoWASHome() {
		return installIntoWASHome;
	}

	public void setInstallIntoWASHome(boolean installIntoWASHome) {
		this.installIntoWASHome = installIntoWASHome;
	}

	public boolean isInstallIntoWASProfile() {
		return installIntoWASProfile;
	}

	public void setInstallIntoWASProfile(boolean installIntoWASProfile) {
		this.installIntoWASProfile = installIntoWASProfile;
	}
	
	/**
	 * Runs tipRegister -isEmpty and parses stdout with Boolean.parseBoolean. That yields true only
	 * for the text true in any letter case, so any other output, including text with surrounding
	 * whitespace, reads as false.
	 */
	public boolean isEmpty() throws TIPException{
		log.traceDbg("entering TIPInstance.isEmpty");
		String tipRegister = location + File.separator + "profiles" + File.separator + profileName +
				File.separator +"bin" + File.separator +"tipRegister";
		if(OSInfo.getInstance().isWindows())
			tipRegister += ".bat";
		else
			tipRegister += ".sh";
		try {
			String quotes ="";
			// On Windows the script path is wrapped in double quotes. Other systems get it
			// unquoted.
			if(OSInfo.getInstance().isWindows())
				quotes="\"";
			String cmd = quotes + tipRegister + quotes + " -isEmpty";
			ExecuteCmd.CmdResult cmdResult = ExecuteCmd.execute(log, cmd);
			// The insets are the tool name and the return code, which fill the
			// COMMAND_RUN_RC_NON_ZERO message.
			if(cmdResult.rc != 0)
				throw new TIPException(TIPException.REASON.COMMAND_RUN_RC_NON_ZERO, 
						new String[]{"tipRegister", cmdResult.rc +""});
			log.traceDbg("exiting TIPInstance.isEmpty");
			return Boolean.parseBoolean(cmdResult.stdout);
		} catch (IOException e) {
			log.traceException(e);
			// The IOException's localized message becomes the second inset.
			throw new TIPException(TIPException.REASON.COMMAND_RUN_EXCEPTION,
					new String[]{"tipRegister", e.getLocalizedMessage()});
		} catch (InterruptedException e) {
			log.traceException(e);
			throw new TIPException(TIPException.REASON.COMMAND_RUN_INTERRUPTED,
					new String[]{"tipRegister"});
		} 
	}

	/**
	 * Runs tipRegister with id, name, path and version, followed by the fixed words product none.
	 * Only the script path and the component path are quoted, and only on Windows.
	 */
	public void register(String id, String name, String path, String version) throws TIPException{
		log.traceDbg("entering TIPInstance.register");
		String tipRegister = location + File.separator + "profiles" + File.separator + profileName +
						File.separator +"bin" + File.separator +"tipRegister";
		if(OSInfo.getInstance().isWindows())
			tipRegister += ".bat";
		else
			tipRegister += ".sh";
		try {
			String quotes ="";
			if(OSInfo.getInstance().isWindows())
				quotes="\"";
			String cmd = quotes + tipRegister + quotes + " " + id + " " + name + " " + quotes + path + quotes + " " + version + " product none";			
			ExecuteCmd.CmdResult cmdResult = ExecuteCmd.execute(log, cmd);
			if(cmdResult.rc != 0)
				throw new TIPException(TIPException.REASON.COMMAND_RUN_RC_NON_ZERO, 
						new String[]{"tipRegister", cmdResult.rc +""});
			log.traceDbg("exiting TIPInstance.register");
		} catch (IOException e) {
			log.traceException(e);
			throw new TIPException(TIPException.REASON.COMMAND_RUN_EXCEPTION,
					new String[]{"tipRegister", e.getLocalizedMessage()});
		} catch (InterruptedException e) {
			log.traceException(e);
			throw new TIPException(TIPException.REASON.COMMAND_RUN_INTERRUPTED,
					new String[]{"tipRegister"});
		}
	}
	
	/**
	 * Uses the same command shape as register but runs tipDeregister with the id alone. Failures
	 * name tipDeregister in the insets.
	 */
	public void unregister(String id) throws TIPException{
		log.traceDbg("entering TIPInstance.unregister");
		String tipRegister = location + File.separator + "profiles" + File.separator + profileName +
						File.separator +"bin" + File.separator +"tipDeregister";
		if(OSInfo.getInstance().isWindows())
			tipRegister += ".bat";
		else
			tipRegister += ".sh";
		try {
			String quotes ="";
			if(OSInfo.getInstance().isWindows())
				quotes="\"";
			String cmd = quotes + tipRegister + quotes + " " + id;			
			ExecuteCmd.CmdResult cmdResult = ExecuteCmd.execute(log, cmd);
			if(cmdResult.rc != 0)
				throw new TIPException(TIPException.REASON.COMMAND_RUN_RC_NON_ZERO, 
						new String[]{"tipDeregister", cmdResult.rc + ""});
			log.traceDbg("exiting TIPInstance.unregister");
		} catch (IOException e) {
			log.traceException(e);
			throw new TIPException(TIPException.REASON.COMMAND_RUN_EXCEPTION,
					new String[]{"tipDeregister", e.getLocalizedMessage()});
		} catch (InterruptedException e) {
			log.traceException(e);
			throw new TIPException(TIPException.REASON.COMMAND_RUN_INTERRUPTED,
					new String[]{"tipDeregister"});
		}
	}
	
	/**
	 * Lists component homes with tipRegister -getAllComponentHomes. Unlike the public commands,
	 * failures here are only logged. A non-zero return code or an exception leaves components as
	 * it was, which for a newly built instance is empty.
	 */
	private void readComponenets(){
		log.traceDbg("entering TIPInstance.readComponenets");
		String tipRegister = location + File.separator + "profiles" + File.separator + profileName +
				File.separator +"bin" + File.separator +"tipRegister";
		if(OSInfo.getInstance().isWindows())
			tipRegister += ".bat";
		else
			tipRegister += ".sh";
		try {
			String quotes ="";
			if(OSInfo.getInstance().isWindows())
				quotes="\"";
			String cmd = quotes + tipRegister + quotes + " -getAllComponentHomes";
			ExecuteCmd.CmdResult cmdResult = ExecuteCmd.execute(log, cmd);
			if(cmdResult.rc != 0)
				log.traceDbg("non-zero return code - assume empty componenets list");
			else{
				log.traceDbg("exiting TIPInstance.isEmpty");
				readComponentHomes(cmdResult.stdout);
			}
		} catch (IOException e) {
			log.traceException(e);
		} catch (InterruptedException e) {
			log.traceException(e);
		} 
	}

	/**
	 * Rebuilds components from lines of the form name - home. Each line is split at its first " -
	 * " and both parts are trimmed, which also drops a trailing carriage return, so "compA -
	 * /opt/tip/a" maps compA to /opt/tip/a. Lines without the separator, or with it at the very
	 * start, are skipped. A home that doesn't exist on disk is left out, and a repeated name keeps
	 * the later line's home.
	 */
	private void readComponentHomes(String output) {
		components.clear();
		StringTokenizer tokenizer = new StringTokenizer(output, "\n");
		while(tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken();
			int idx = token.indexOf(" - ");
			if(idx > 0){
				String key = token.substring(0, idx).trim();
				String value = token.substring(idx+3).trim();
				log.traceDbg("Found component " + key + " at " + value);
				File fHome = new File(value);
				if(fHome.exists())
					components.put(key, value);
				else
					log.traceWarning("Home dir for this component doesn;t exist - ignore it");
			}
		}
	}
	
	/**
	 * Returns null for a component that wasn't listed or whose home didn't exist when the list was
	 * read.
	 */
	public String getComponentHome(String component){
		if(components.containsKey(component))
			return components.get(component);
		return null;
	}

}
