package com.ibm.license.mgmt.core.actions.agtstdas;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.StdasGenerator;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Builds a stdas scripts package as zip bytes, read back through getZipFile. The package covers
 * either a whole scan group with chosen platforms or one agent found by id or hostname.
 */
public class ExportScriptsPackAction extends AbstractAction
{

	public enum REQUEST_TYPE
	{
		DIVISION, 
		AGENT_ID, 
		AGENT_HOSTNAME
	};

	private REQUEST_TYPE requestType;
	private String agentParam = null;
	private String divisionName = null;

	/**
	 * Both are filled in by doAction. divisionID must be set before isHwScanEnabled runs, because
	 * that query reads the field.
	 */
	private Long divisionID = null, customerID = null;
	private boolean divisionFullHwEnabled = false;

	private byte[] zipFile;

	private String[] platforms = null;

	/**
	 * Builds action which generates stdas package for agent with given id/hostname
	 * 
	 * @param type - REQUEST_TYPE.AGENT_ID / REQUEST_TYPE.AGENT_HOSTNAME
	 * @param param - agent ID or agent hostname
	 */
	public ExportScriptsPackAction(REQUEST_TYPE type, String param)
	{
		trace.jlog("ExportScriptsPackAction", "Type: " + type + " param: " + param);
		requestType = type;
		agentParam = param;
		// This check runs only when assertions are enabled. Otherwise a null id reaches
		// Long.valueOf in doAction, which throws NumberFormatException and is reported as
		// CODIF8032E.
		assert ((requestType == REQUEST_TYPE.AGENT_ID || requestType == REQUEST_TYPE.AGENT_HOSTNAME) && agentParam != null);
	}

	/**
	 * Builds action which generates stdas package for scan group with given name
	 * 
	 * @param divisionName - name of a scan group
	 * @param platforms - platforms to include, "all" adds every platform
	 */
	public ExportScriptsPackAction(String divisionName, String platforms[])
	{
		// platforms must not be null, because the join below iterates it before the assert is
		// reached.
		trace.jlog("ExportScriptsPackAction",
				"divisionName: " + divisionName + " platforms: " + stringArray2String(platforms));
		requestType = REQUEST_TYPE.DIVISION;
		this.divisionName = divisionName;
		this.platforms = platforms;
		assert (divisionName != null && platforms != null);
	}

	/**
	 * Does export scripts.
	 * 
	 * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException when something goes
	 *             wrong
	 */
	@Override
	protected void doAction() throws com.ibm.license.mgmt.msgandtrace.system.SlmException
	{
		trace.jlog("doAction", "begin");
		StdasGenerator stdasGenerator = null;
		try
		{
			String basePath = SlmRoot.getInstance().getBasePath();
			String tempPath = SlmRoot.getInstance().getTempDirectory();
			customerID = CustomerBO.getDefaultCustomer().getOid();

			List<StdasGenerator.SingleAgent> listOfAgents = new ArrayList<StdasGenerator.SingleAgent>();
			String serverGUID = getServerGUID();

			// Parsed with Boolean.parseBoolean, so a missing value or anything other than "true"
			// (in any case) rejects the request before any lookup.
			ControlHandlerBO controlHandler = new ControlHandlerBO();
			// Check whether the CATALOG_FILE_READY flag has been set to true
			if (!Boolean.parseBoolean(controlHandler.getValue("CATALOG_FILE_READY")))
			{
				throw new SlmException("CODIF8247E");
			}

			if (requestType == REQUEST_TYPE.DIVISION)
			{
				trace.jlog("doAction", "Processing scan group: " + divisionName);
				DivisionBO divBO = DivisionBO.findByNameCustomer(divisionName, CustomerBO.getDefaultCustomer()
						.getOid());
				if (null == divBO)
				{
					trace.jlog("doAction", "There is no scan group for ID: " + divisionName);
					throw new SlmException("CODIF8054E", new Object[]
					{ divisionName });
				}
				// Only scan groups of type 1 can be exported. The agent path checks the same rule
				// but reports CODIF8210E.
				if (divBO.getType() != 1)
				{
					trace.jlog("doAction", "The scan group for ID: " + divisionName + " has incorrect type "
							+ divBO.getType());
					throw new SlmException("CODIF8209E", new Object[]
					{ divisionName });
				}
				divisionID = divBO.getOid();
				// Must follow the divisionID assignment, because isHwScanEnabled queries by that
				// field.
				divisionFullHwEnabled = isHwScanEnabled();
				// Holds the requested platforms after mapping. Agents of the group are kept only
				// if their platform is in this set. A platform named twice is added twice to
				// listOfAgents but once here.
				HashSet<String> validPlatforms = new HashSet<String>();
				trace.jlog("doAction", "Adding platforms");
				for (String s : platforms)
				{
					trace.jlog("doAction", "Read platform: " + s);
					if (s.equals("all"))
					{
						trace.jlog("doAction", "All platforms will be added");
						List allPlatforms = OsName.getAllStdasPlatforms();
						for (Object pl : allPlatforms)
						{
							trace.jlog("doAction", "Add platform: " + pl);
							// Entries with a null agent id stand for requested platforms. Entries
							// carrying an agent id are added in the agent loop below.
							listOfAgents.add(new StdasGenerator.SingleAgent(null, (String) pl));
							validPlatforms.add((String) pl);
						}
					} else
					{
						s = OsName.getStdasCliPlatform(s);
						trace.jlog("doAction", "Add platform: " + s);
						listOfAgents.add(new StdasGenerator.SingleAgent(null, s));
						validPlatforms.add(s);
					}
				}
				trace.jlog("doAction", "Adding agents");
				List<AgentBO> listOfAgentsBO = AgentBO.findByDivision(divBO.getOid());
				for (AgentBO agentBO : listOfAgentsBO)
				{
					String agentPlatform = agentBO.getOsNameFull();
					String stdasPlatform = OsName.getStdasAgentPlatform(agentPlatform);
					// Agents on platforms that were not requested are left out and only logged.
					if (validPlatforms.contains(stdasPlatform))
					{
						trace.jlog("doAction", "Mapping: " + agentPlatform + " -> " + stdasPlatform);
						trace.jlog("doAction", "Add agent: " + agentBO.getOid() + " , OS: " + stdasPlatform);
						listOfAgents
								.add(new StdasGenerator.SingleAgent(Long.valueOf(agentBO.getOid()), stdasPlatform));
					} else
						trace.jlog("doAction", "Agent: " + agentBO.getOid()
								+ " skipped because of its platform: " + stdasPlatform);
				}

			} else
			{ // requestType is REQUEST_TYPE.AGENT_ID or REQUEST_TYPE.AGENT_HOSTNAME
				AgentBO agentBO = new AgentBO();
				if (requestType == REQUEST_TYPE.AGENT_ID)
				{
					trace.jlog("doAction", "Processing agent ID: " + agentParam);
					Long id = null;
					try
					{
						// On a non-numeric value the exception is dropped and id stays null, so
						// the check below reports CODIF8032E.
						id = Long.valueOf(agentParam);
					} catch (NumberFormatException e)
					{
						// not a number: id stays null and is reported below
					}
					if (null == id)
					{
						trace.jlog("doAction", "Incorrect agent ID: " + agentParam);
						throw new SlmException("CODIF8032E", new Object[]
						{ agentParam });
					}
					agentBO.load(id);
				} else
				{
					trace.jlog("doAction", "Processing agent hostname: " + agentParam);
					List<AgentBO> list = AgentBO.findByHostName(agentParam);
					if (list == null || list.size() <= 0)
					{
						trace.jlog("doAction", "Incorrect agent hostname: " + agentParam);
						throw new SlmException("CODIF8053E", new Object[]
						{ agentParam });
					}
					// Several agents may share a hostname; only the first one returned is used.
					agentBO = list.get(0);
				}
				Long id = agentBO.getOid();
				DivisionBO divBO = new DivisionBO();
				divBO.load(agentBO.getDivisionOid());
				divisionName = divBO.getName();
				divisionID = divBO.getOid();
				// divisionID was set on the line above, which this query needs.
				divisionFullHwEnabled = isHwScanEnabled();
				if (divBO.getType() != 1)
				{
					trace.jlog("doAction", "The scan group for ID: " + divisionName + " has incorrect type "
							+ divBO.getType());
					throw new SlmException("CODIF8210E", new Object[]
					{ agentParam, divisionName });
				}
				String agentPlatform = agentBO.getOsNameFull();
				String stdasPlatform = OsName.getStdasAgentPlatform(agentPlatform);
				trace.jlog("doAction", "Mapping: " + agentPlatform + " -> " + stdasPlatform);
				trace.jlog("doAction", "Add agent: " + id + " , OS: " + stdasPlatform);
				listOfAgents.add(new StdasGenerator.SingleAgent(id, stdasPlatform));
			}
			// The generator is created only here. Any failure before this point leaves it null, so
			// the cleanup has nothing to delete.
			stdasGenerator = new StdasGenerator(basePath, tempPath, serverGUID, divisionName, divisionID,
					divisionFullHwEnabled, listOfAgents);
			zipFile = stdasGenerator.run();
		} catch (SlmException e)
		{ // just rethrow the error but first clean up the mess
			trace.jlog("doAction", e.getMessage());
			deleteTempOnError(stdasGenerator);
			// Rethrown unchanged so the caller keeps the original message code.
			throw e;
		} catch (Exception e)
		{ // always has to be cleaned up, no matter what happened
			trace.jlog("doAction", e.getMessage());
			deleteTempOnError(stdasGenerator);
			// Any other failure is wrapped, so callers only ever see SlmException. The original
			// message is passed as its parameter.
			throw new SlmException("CODIF0666E", new Object[]
			{ e.getMessage() });
		}

		trace.jlog("doAction", "end");
	}

	/**
	 * Deletes the generator's temporary directory if an exception occurred.
	 * 
	 * @param obj - generator whose temporary directory is deleted, may be null
	 */
	public void deleteTempOnError(StdasGenerator obj)
	{
		trace.jlog("deleteTempOnError", "begin");
		// obj is null when the failure came before the generator was constructed.
		if (null != obj) obj.deleteTempDir();
		trace.jlog("deleteTempOnError", "end");
	}

	/**
	 * Getter method of zipFile
	 * 
	 * @return value of zipFile (returns empty array if there is no file)
	 */
	public byte[] getZipFile()
	{
		trace.jlog("getZipFile", "begin");
		// An action that failed or never ran yields a zero-length array, never null.
		if (null != zipFile)
		{
			trace.jlog("getZipFile", "end with file");
			return zipFile;
		} else
		{
			trace.jlog("getZipFile", "end without file");
			return new byte[0];
		}
	}

	/**
	 * Prepares human readable representation of strings array
	 * 
	 * @param array - strings to join
	 * @return the strings separated by new lines
	 */
	private String stringArray2String(String array[])
	{
		StringBuffer buf = new StringBuffer();
		for (String s : array)
		{
			// The separator goes only between items, e.g. {"a","b"} gives "a\nb" and an empty
			// array gives "".
			if (buf.length() > 0) buf.append("\n");
			buf.append(s);
		}
		return buf.toString();
	}

	/**
	 * Gets server GUID
	 * 
	 * @return Server GUID stored as the ADMIN_ID control value
	 * @throws SlmException
	 */
	private String getServerGUID() throws SlmException
	{
		ControlHandlerBO controlHandler = new ControlHandlerBO();
		return controlHandler.getValue("ADMIN_ID");
	}

	/**
	 * Checks whether full hw inventory scan is enabled on the scan group
	 * 
	 * @return true if full hw scan is enabled for the scan group, false otherwise
	 * @throws SlmException
	 */
	private boolean isHwScanEnabled() throws SlmException
	{
		trace.jlog("isHwScanEnabled", "begin");

		boolean retVal = false;

		// Reads the divisionID field, so callers must set it first.
		retVal = DivisionBO.findAllDivision_hwScan(divisionID, SlmSystem.getAllowedClockSkew(),
				SlmSystem.getScanGracePeriod());
		trace.jlog("isHwScanEnabled", "end with " + retVal);
		return retVal;
	}

}
