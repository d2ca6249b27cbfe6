package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.BLIteratorWrapper;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.swcat.ExtendedSignatureCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SWCompEntitleCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SWComponentBO;
import com.ibm.license.mgmt.core.actions.IsHSIdAction;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.CatalogVersionMappings;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.web.builder.CatalogBuilder;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.List;

/**
 * Class is used to feed the system with catalog download service handling; it is meant to be used within a 
 * DB transaction guard
 */
public class DownloadCatalog extends BlActTransaction
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * processCatalog calls start(COMPONENTS), handle per component, close(COMPONENTS), then
	 * start(FILES), handle per signature, close(FILES). A handler must be set before doAction
	 * reaches that step; otherwise the failure ends as -999.
	 */
	public interface DownloadCatalogHandler
	{
		public enum BOType
		{
			FILES,
			COMPONENTS
		}
		
		/**
		 * Initializes the handling of business objects through this handler of the specified BO type
		 * @param boType the type of business object
		 * @throws Exception - any exception thrown
		 */
		public void start(BOType boType) throws Exception;
		
		/**
		 * Closes the handling of business objects through this handler of the specified BO type
		 * @param boType the type of business object
		 * @throws Exception - any exception thrown
		 */
		public void close(BOType boType) throws Exception;
		/**
		 * Handles a new Entitled Component 
		 * @param newComposite - object containing Entitled Component details 
		 * @param isHSId - true is agent is hypervisor saver agent
		 * @throws Exception - any exception thrown
		 */
		public void handle(SWCompEntitleCompositeBO newComposite, boolean isHSId) throws Exception;
		
		/**
		 * Handles a new Signature with a collection of Components 
		 * @param newFile - object containing Signature details 
		 * @param components - collection of related Components
		 * @throws Exception - any exception thrown
		 */
		public void handle(ExtendedSignatureCompositeBO newFile, List<SWComponentBO> components) throws Exception;
	}
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	private DownloadCatalogHandler handler;

	private AgentBO agent;

	private CatalogBO catalog;

	private long agentID;

	/**
	 * The agent's catalog update time. Equality with the catalog's update time means nothing to
	 * send; otherwise it is passed with the current sequence number to the count and retrieval
	 * queries.
	 */
	private long downloadTime;

	/**
	 * Operating system name. NULL if not used.
	 */
	private String osName = null;

	/**
	 * catalog protocol version of the request
	 */
	private String version;
	
	private ControlHandlerBO controlHandler;
	
	/**
	 * When true, the catalog is only ever delivered as a file: -507 if CATALOG_FILE_READY is true,
	 * otherwise -801. It is never streamed through the handler.
	 */
	private boolean fileShouldBeSend = false;
	private boolean isHSId = false;
	
	
	public void setHandler(DownloadCatalogHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 *  Method is used to override default calculated osName.</br>
	 *  Passed argument is then used to specify valid Operating system name which will be processed by the service.
	 * @param osName
	 */
	public void setOsName(String osName){
		this.osName=osName;
	}
	
	/**
	 * Forces to send the catalog to be provided via HTTP.
	 * @param fileShouldBeSend
	 */
	public void setFileShouldBeSend(boolean fileShouldBeSend)
	{
		this.fileShouldBeSend=fileShouldBeSend;
	}

	/**
	 * The main execution method. Prepares the catalog for sending to agent.
	 */
	public boolean doAction() throws SlmException
	{
		// Return codes: 2 already up to date (true), -506 catalog not built (false), -507 fetch
		// the file (true), -801 file requested but not ready (false), -999 any exception (false).
		// After streaming, the return code is left unchanged.
		trace.entry("doAction()");
		
		try
		{
			controlHandler = new ControlHandlerBO();

			CatalogBO.lockCatalog(false);

			agent = new AgentBO();
			agent.load(agentID);

			trace.jtrace("doAction()", "Request accepted: agent has been found, retrieving catalog");

			// check if osName is given in the request. Accepted value are null or properly defined osName.
			if(null == osName){
				// no specific osName enforced, use calculated it from agent details.
				osName = agent.getOsName();
			}

			String catVersion = CatalogVersionMappings.mapAgentProtocolToCatVersion(version);
			catalog = new CatalogBO();
			catalog.load(osName, catVersion);

			// Make the check if the agent should retrieve catalog or not
			boolean noNeed2DowloadCatalog = (catalog.getUpdateTime() == downloadTime);

			if (noNeed2DowloadCatalog)
			{
				// Already has up to date catalog
				trace.jtrace("doAction()", "Agent already has the most up to date catalog");
				setReturnCode(2);
				return true;
			}
			
			if (catalog.getHash() == 0)
			{
				// catalog has not been created yet
				trace.jtrace("startService()","CATALOG NOT READY");
				setReturnCode(-506);
				return false;
			}
			
			trace.jlog("doAction", "Checking catalog files...");
			
			if (catalogFileShouldBeSent())
			{
				// catalog file should be taken from the file system - info returned to the Agent 
				setReturnCode(-507);
				return true;
			}
			
			if (fileShouldBeSend)
			{
				// the catalog file is not ready for the remote file system
				trace.jtrace("startService()","Catalog not ready for the remote file system");
				setReturnCode(-801);
				return false;
			}
			
			// Runs inside this action's transaction. The single result is passed to every
			// component handle call.
			IsHSIdAction isHSIdAction = new IsHSIdAction();
			isHSIdAction.executeNoTransaction();
			isHSId = isHSIdAction.isHSId();
			// process the catalog
			processCatalog();
		}catch (Exception e)
		{
			// Any exception, including one from the handler or a bad threshold property, becomes
			// -999 and is not rethrown.
			setReturnCode(-999);
			return false;
		}

		trace.exit("doAction");
		return true;
	}
	
	/**
	 * Checks whether the file should be sent.
	 * @return
	 * @throws SlmException
	 */
	private boolean catalogFileShouldBeSent() throws SlmException
	{
		trace.entry("catalogFileShouldBeSent()");
		
		// Returns false unless CATALOG_FILE_READY parses as true; parseBoolean ignores case and
		// gives false for null. Once ready, a forced file always wins. Otherwise the threshold is
		// compared with the signature count and then with signatures plus components. Example:
		// threshold 1000, 400 signatures and 700 components gives 1100 > 1000, so the file is
		// sent.
		if (Boolean.parseBoolean(controlHandler.getValue("CATALOG_FILE_READY")))
		{
			if (fileShouldBeSend)
			{
				return true;
			}
			else
			{
				// The property must be an integer; otherwise NumberFormatException ends doAction
				// with -999.
				int treshold=Integer.parseInt(SlmSystem.getInstance().getProperty("thresholdHttpCatalog"));
				
				// number of signatures bigger than the treshold
				long numberOfSig=ExtendedSignatureCompositeBO.countSignaturesUpdateTimeThresholdOS(downloadTime, getCatalogUpdateTime(), osName);
				if (numberOfSig>treshold)
					return true;
				else
				{
					// number of components (which does not include the signatures) bigger than the treshold (by SigNum+CompNum)
					long numberOfComp=SWCompEntitleCompositeBO.countComponentEntitlements(agent.getCustomerOid(), downloadTime, getCatalogUpdateTime(), osName);
					if (numberOfSig+numberOfComp>treshold)
						return true;
									
				}
			}
		}
			
		trace.exit("catalogFileShouldBeSent");
		return false;
	}

	/**
	 * Method responsible for aggregating and processing catalog components with the registered handler
	 * @throws Exception
	 */
	private void processCatalog() throws Exception
	{
		trace.entry("processCatalog()");
		
		handler.start(DownloadCatalogHandler.BOType.COMPONENTS);

		// Get components' information from catalog table
		BLIteratorWrapper iterator = SWCompEntitleCompositeBO.retrieveComponentEntitlements(agent.getCustomerOid(),
				downloadTime, getCatalogUpdateTime(),osName);
		
		while (iterator.hasNext())
		{
			SWCompEntitleCompositeBO comp = (SWCompEntitleCompositeBO) iterator.next();
			handler.handle(comp, isHSId);
		}

		iterator.close();
		handler.close(DownloadCatalogHandler.BOType.COMPONENTS);
		handler.start(DownloadCatalogHandler.BOType.FILES);
		
		BLIteratorWrapper signIterator = ExtendedSignatureCompositeBO.retrieveCatalogSignatures(downloadTime, getCatalogUpdateTime(), osName);
		while (signIterator.hasNext())
		{
			ExtendedSignatureCompositeBO sign = (ExtendedSignatureCompositeBO) signIterator.next();
			
			// Signatures flagged here are not passed on, so the FILES phase may handle fewer
			// signatures than the query returned.
			if (CatalogBuilder.isToxicForOldAgents(sign, agent.getOsName()))
			{
				// skip this signature
				trace.jdebug("printSignatureWithComponents", "Current signature is not compatible with agents with version < 7.2.2 and have to be skipped from being exported to dat catalog file.");
				trace.jdebug("processCatalog", "Skipped signature:" + sign.toString());
				continue;
			}
			
			List<SWComponentBO> comps = SWComponentBO.findComponentsBySignatureOS(sign.getOid(),osName);						
			handler.handle(sign, comps);
		}
		
		signIterator.close();
		handler.close(DownloadCatalogHandler.BOType.FILES);
		
		trace.exit("processCatalog");
	}

	/**
	 * Constructor of the transaction
	 * @param version - protocol version used by agent to perform the service request
	 */
	public DownloadCatalog(String version)
	{
		this.version = version;
	}

	/**
	 * Sets the ID of the Agent
	 * @param agentID the ID of the Agent
	 */
	public void setAgentID(long agentID)
	{
		this.agentID = agentID;
	}

	public void setDownloadTime(long time)
	{
		downloadTime = time;
	}

	/**
	 * @return Returns the catalog hash.
	 */
	public long getCatalogHash()
	{
		// Valid only after doAction has loaded the catalog; before that, catalog is null.
		return this.catalog.getHash();
	}

	/**
	 * @return Returns the catalog update time, 0 when the update seq number cannot be retrieved or is not an integer.
	 */
	public long getCatalogUpdateTime()
	{
		// CATALOG_UPDATE_SEQ_NUMBER is read again on every call and parsed as an int, then
		// widened. For example "12345" gives 12345, while a missing or non-numeric value gives 0.
		int catalogUpdateTime = 0;

		try
		{
			catalogUpdateTime = Integer.parseInt(controlHandler
				.getValue("CATALOG_UPDATE_SEQ_NUMBER"));
			trace.log("getCatalogUpdateTime() " + catalogUpdateTime);
		} catch (NumberFormatException nfe)
		{
			trace.jtrace("getCatalogUpdateTime()", "Incorrect format of CATALOG_UPDATE_SEQ_NUMBER");
		} catch (SlmException se)
		{
			trace.jtrace("getCatalogUpdateTime()", "Cannot retrieve CATALOG_UPDATE_SEQ_NUMBER from adm.control table");
		}
			
		return catalogUpdateTime;
	}
	
	/**
	 * Returns the URI of the catalog file.
	 * @param customerOid the prefix of the catalog file URI
	 * @return the URI of the catalog
	 */
	public String getCatalogFileURI(String customerOid)
	{
		// Replacing '/' keeps an OS name such as "A/B" from adding a path level, so it becomes
		// "A-B". osName must already be set by doAction or setOsName.
		String correctOsName = osName.replace('/', '-');
		String uri = customerOid + "/" 
			+ SlmSystem.getInstance().getProperty("catalogAgentDir") 
			+ "/"
			+ SlmSystem.getInstance().getProperty("catalogImageName") 
			+ correctOsName
			+ CatalogVersionMappings.mapAgentProtocolToCatVersion(version)
			+ SlmSystem.getInstance().getProperty("catalogImageExtention");
		trace.log("getCatalogFileURI " + uri);
		return uri;
	}

	
}
