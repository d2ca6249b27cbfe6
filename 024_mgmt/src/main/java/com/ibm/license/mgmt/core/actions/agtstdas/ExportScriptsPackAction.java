/*
 * Builds a zip of generated scripts for either a named scan group with a list of platforms or a
 * single agent given by ID or hostname. The constructor used fixes the request type. doAction
 * first checks that the catalog is ready, then resolves the scan group, which must have type 1. It
 * collects SingleAgent entries pairing an agent id, or null, with a mapped platform, hands them to
 * StdasGenerator and keeps the resulting bytes for getZipFile. On any failure after the generator
 * exists, its temp directory is deleted and the error reaches the caller as an SlmException.
 */
package com.ibm.license.mgmt.core.actions.agtstdas;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.StdasGenerator;
import com.ibm.license.mgmt.core.util.StdasGenerator.SingleAgent;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// creates the package with the scripts
public class ExportScriptsPackAction extends AbstractAction {

	// the class is a container for the parameters of the action as well as the performer

	
	public enum REQUEST_TYPE {
		/**
		 * DIVISION requests read divisionName and platforms; the two agent types read agentParam
		 * instead.
		 */
		DIVISION,
		AGENT_ID, 
		AGENT_HOSTNAME		
	}

	private REQUEST_TYPE requestType;
	private String agentParam=null;
	private String divisionName = null;
	/**
	 * Filled in by doAction and read by isHwScanEnabled, so it must be assigned before that call.
	 */
	private Long divisionID = null;
	private Long customerID = null;
	private boolean divisionFullHwEnabled = false;
	/**
	 * Stays null until doAction finishes the generation.
	 */
	private byte[] zipFile;
	private String[] platforms = null;
	
	/**
	 * The assert accepts only an agent request type with a non-null parameter, and only runs when
	 * assertions are enabled.
	 */
	public ExportScriptsPackAction(REQUEST_TYPE requestType, String agentParam){
		trace.jlog("ExportScriptsPackAction", "Type: " + requestType + " param: " + agentParam);
		this.requestType = requestType;
		this.agentParam = agentParam;	
		assert ((this.requestType==REQUEST_TYPE.AGENT_ID||this.requestType==REQUEST_TYPE.AGENT_HOSTNAME) && this.agentParam!=null);
	}
	
/**
 * The division name is matched within the default customer, and each platform entry may be "all"
 * or a single platform name.
 */
public ExportScriptsPackAction( String divisionName, String[] platforms){
	trace.jlog("ExportScriptsPackAction", "divisionName: " + divisionName + " platforms: " + stringArray2String(platforms));
	requestType=REQUEST_TYPE.DIVISION;
	this.divisionName = divisionName;
	this.platforms = platforms;
	assert (divisionName!=null&&platforms!=null);

}
	
	@Override
	protected void doAction() throws SlmException {
		
		String methodName = "doAction";	
		trace.jlog(methodName, "begin");
		StdasGenerator stdasGenerator = null;
		
		try{
			String basePath = SlmRoot.getInstance().getBasePath();
			String tempDir = SlmRoot.getInstance().getTempDirectory();
			
			
			CustomerBO defaultCustomer = CustomerBO.getDefaultCustomer();
			customerID = defaultCustomer.getOid();
			
			List<SingleAgent> agentsAndOses = new ArrayList<SingleAgent>();
	
			String serverGuid = getServerGUID();	
		
			// do not generate the scripts if the catalog file is not ready
			if(!Boolean.parseBoolean(new ControlHandlerBO().getValue("CATALOG_FILE_READY"))){
				throw new SlmException("CODIF8247E");
			}
			
			// check if the request is for division or agent
			if(requestType==REQUEST_TYPE.DIVISION){
				//take info for division
				trace.jlog(methodName, "Processing scan group: "+ divisionName);
				DivisionBO division =DivisionBO.findByNameCustomer(divisionName, CustomerBO.getDefaultCustomer().getOid());
				if(null == division){
					trace.jlog(methodName, "There is no scan group for ID: " +divisionName);
					throw new SlmException("CODIF8054E", new Object[]{divisionName});
				}else
				//check the scan group type
					if(division.getType()!=1){
						trace.jlog(methodName, "The scan group for ID: " +divisionName+" has incorrect type "+division.getType());
						throw new SlmException("CODIF8209E", new Object[]{divisionName});
					}
				divisionID = division.getOid();
				divisionFullHwEnabled = isHwScanEnabled();
				//take info for agents
				
				HashSet<String> mandatoryOSes = new HashSet<String>();
				trace.jlog(methodName, "Adding platforms");
				// The list keeps every entry, so "all" together with a named platform adds that
				// platform twice, while mandatoryOSes holds each platform once for the agent
				// filter below.
				for(String platform: platforms){
					trace.jlog(methodName, "Read platform: "+platform);
					if(platform.equals("all")) {
						trace.jlog(methodName, "All platforms will be added");
						for (Object osObject : OsName.getAllStdasPlatforms()){
							String os = (String) osObject;
							trace.jlog(methodName, "Add platform: "+os);
							agentsAndOses.add(new SingleAgent(null,os));
							mandatoryOSes.add(os);
						}
					}else{
						String os = OsName.getStdasCliPlatform(platform);
						trace.jlog(methodName, "Add platform: "+os);
						agentsAndOses.add(new SingleAgent(null,os));//if no agent, Stdas will use reference platform file
						mandatoryOSes.add(os);
					}
				}
				trace.jlog(methodName, "Adding agents");
				List<AgentBO> agentsWithin=AgentBO.findByDivision(division.getOid());
				for(AgentBO agentInDiv: agentsWithin){
					String os = agentInDiv.getOsNameFull();
					String mappedOs = OsName.getStdasAgentPlatform(os);
					// An agent is added only if its mapped platform was requested; with platforms
					// {"all"} every agent whose platform is in the full list is added.
					if(mandatoryOSes.contains(mappedOs)){
						trace.jlog(methodName, "Mapping: " + os + " -> " + mappedOs);
						trace.jlog(methodName, "Add agent: "+agentInDiv.getOid()+" , OS: "+mappedOs);
						agentsAndOses.add(new SingleAgent(agentInDiv.getOid(),mappedOs));
					}
					else
						trace.jlog(methodName, "Agent: " + agentInDiv.getOid() + " skipped because of its platform: "+mappedOs);
				}
			}else{
				//agent ID or hostname //
				AgentBO agentBO = new AgentBO();
				if(requestType==REQUEST_TYPE.AGENT_ID){
					trace.jlog(methodName, "Processing agent ID: "+ agentParam);
					Long agentId = null;
					// A non-numeric parameter such as "abc" throws NumberFormatException, leaves
					// agentId null and ends in CODIF8032E naming the parameter.
					try {
						agentId = Long.valueOf(agentParam);
					} catch (NumberFormatException nfe) {
						agentId = null;
					}
					if(agentId==null){
						trace.jlog(methodName, "Incorrect agent ID: "+ agentParam);
						throw new SlmException("CODIF8032E",new Object[]{agentParam});
					}
					agentBO.load(agentId);
				}else{
					trace.jlog(methodName, "Processing agent hostname: "+ agentParam);
					// Several agents can share a hostname; only the first in the returned list is
					// used.
					List<AgentBO> agentList = AgentBO.findByHostName(agentParam);
					if(agentList==null || agentList.size()<=0){
						trace.jlog(methodName, "Incorrect agent hostname: "+ agentParam);
						throw new SlmException("CODIF8053E",new Object[]{agentParam});
					}
					agentBO = agentList.get(0);
				}
				Long agentId = agentBO.getOid();
				// make sure that the scan group has the expected type
				DivisionBO division = new DivisionBO();
				division.load(agentBO.getDivisionOid());
				divisionName = division.getName();
				divisionID = division.getOid();
				// Runs before the type check below, so the hardware-scan query happens even for a
				// scan group that is then rejected.
				divisionFullHwEnabled = isHwScanEnabled();
				if(division.getType()!=1){
					trace.jlog(methodName, "The scan group for ID: " +divisionName+" has incorrect type "+division.getType());
					// Unlike the division path, this error names both the agent parameter and the
					// scan group.
					throw new SlmException("CODIF8210E", new Object[]{agentParam, divisionName});
				}
				String os = agentBO.getOsNameFull();
				String mappedOs = OsName.getStdasAgentPlatform(os);
				trace.jlog(methodName, "Mapping: " + os + " -> " + mappedOs);
				trace.jlog(methodName, "Add agent: "+agentId+" , OS: "+mappedOs);
				agentsAndOses.add(new SingleAgent(agentId,mappedOs));
			}
			
			//generate the scripts
			//if anything happens during the generation time then we delete the mess
			stdasGenerator = new StdasGenerator(basePath,tempDir,serverGuid, divisionName,divisionID,divisionFullHwEnabled,agentsAndOses);
			zipFile = stdasGenerator.run();
			// SlmExceptions are re-thrown, other exceptions are wrapped into an SlmException
		}catch(SlmException se){
			trace.jlog(methodName, se.getMessage());
			deleteTempOnError(stdasGenerator);			
			throw se;
		}catch(Exception e){
			trace.jlog(methodName, e.getMessage());
			deleteTempOnError(stdasGenerator);
			// Non-SlmException failures are wrapped with their message as the only argument.
			SlmException se = new SlmException("CODIF0666E",new Object[]{e.getMessage()});
			throw se;
		}

		trace.jlog(methodName, "end");			
	}
	
	/**
	 * Accepts null, so both catch blocks can call it whether or not generation started.
	 */
	public void deleteTempOnError(StdasGenerator gen){
		trace.jlog("deleteTempOnError", "begin");
		if(null!=gen){
			gen.deleteTempDir();
		}
		trace.jlog("deleteTempOnError", "end");
	}
	
	public byte[] getZipFile(){
		String sizeParam = "end without file";
		trace.jlog("getZipFile", "begin");
		if(null!=zipFile) sizeParam="end with file";
		trace.jlog("getZipFile", sizeParam);
		// Returns an empty array instead of null when no zip was produced.
		return (null!=zipFile)?zipFile:new byte[0];
	}
	
	/**
	 * Joins items with newlines for the trace line in the constructor; an empty array gives an
	 * empty string.
	 */
	private String stringArray2String(String[] input) {
		StringBuffer stringBufferInput = new StringBuffer();
		for (String item : input) {
			if (stringBufferInput.length() > 0) {
				stringBufferInput.append("\n");
			}
			stringBufferInput.append(item);
		}
		return stringBufferInput.toString();
	}
	
	/**
	 * The ADMIN_ID control value serves as the server GUID passed to the generator.
	 */
	private String getServerGUID() throws SlmException{
		return (new ControlHandlerBO()).getValue("ADMIN_ID");
	}

	/**
	 * Checks if the current scan group has hardware scans enabled.
	 * 
	 * @return the hardware scan status of the scan group
	 * @throws SlmException
	 */
	private boolean isHwScanEnabled() throws SlmException {
		trace.jlog("isHwScanEnabled", "begin");
		// Uses the current divisionID together with the system's allowed clock skew and scan grace
		// period.
		boolean enabled = DivisionBO.findAllDivision_hwScan(divisionID,
				SlmSystem.getAllowedClockSkew(), SlmSystem
						.getScanGracePeriod());
		trace.jlog("isHwScanEnabled", "end with " + enabled);
		return enabled;
	}

		
	
}
