package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.core.cli.tshellextension.util.CheckUpdateValueRanges;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean;
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.system.Version;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This is the class that implements the action that is responsible for 
 * modifying an existing agent configuration parameter.
 *
 */
public class SetAgentConfAction extends AbstractAgentConfAction {

	/* Constant that defines the copyright */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
    /*
     * lowerTopologyNodesBehavior will determine how the lower topology nodes
     * are treated when modifying topology nodes. 0 - default, the lower nodes
     * are left unchanged; 1 - remove mode, so the keyValue will be deleted on
     * the underlying nodes; 2 - hold mode, so the keyValue will be held on the
     * underlying nodes
     */
    private int lowerTopologyNodesBehavior = 0;
    // Setter for lowerTopologyNodesBehavior
    public void setLowerTopologyNodesBehavior(int behavior) {
        // Values other than 1 or 2 behave like 0, so lower nodes are left unchanged.
        this.lowerTopologyNodesBehavior = behavior;
    }
    
    /*
     * isRemoveFromUnderlyingNodes will determine if the configuration keyValue
     * should be deleted from the nodes below the grouping node
     */
    private boolean isRemoveFromUnderlyingNodes() {
        // True only in remove mode (1).
        if (lowerTopologyNodesBehavior==1)
            return true;
        else
            return false;
    }

    /*
     * isHoldOnUnderlyingNodes will determine if the configuration key value
     * of the lower nodes must be held.
     */
    private boolean isHoldOnUnderlyingNodes() {
        // True only in hold mode (2).
        if (lowerTopologyNodesBehavior==2)
            return true;
        else
            return false;
    }

    /*
     * defaultOtherNodes will default the values of the keyValue on the lower nodes
     */
    private void defaultOtherNodes(ConfigurationManagerDelegate confManagerDelegate, 
    		ConfKeyValueProperties confKeyValue, boolean remove, boolean hold) throws ConfigurationManagerException {        
        /*
         * The first operation to be used to remove the keyValue from the
         * lower levels below the grouping node
         */
        if (remove) {
            // Remove wins over hold when both flags are true, but both come from one int, so at
            // most one is ever set; with neither flag set, lower nodes keep their own values.
            confManagerDelegate.defaultConfKeyValueDeletingAtLowerNodes(
            		confKeyValue);
        }
        /*
         * The second to hold the state of the keyValue on the lower topology
         * nodes to be held the way it was
         */
        else if (hold) {
            confManagerDelegate.defaultConfKeyValueHoldingAtLowerNodes(
            		confKeyValue);
        }
    }

    //The key/value pair to be set
    protected KeyValueBean kvb = null;

    /*
     * Setter for key/value pair
     */
    public void setKeyValue(KeyValueBean kvb) {
        this.kvb = kvb;
    } 

    private void setValue(boolean isAgent, long nodeId, short topologyNodeLevel, 
    		KeyValueBean kvb, String version) 
    throws SlmException {
    	// Checked before any delegate call, so an unsupported version writes nothing.
    	isVersionSupported(version);
    	String keyName = kvb.getKey();
    	try {
    		ConfigurationManagerDelegate confManagerDelegate = new ConfigurationManagerDelegate();
    		ConfKeyValueProperties confKeyValue = new ConfKeyValueProperties();
    		TopologyNodeProperties topologyNodeIdentifier = new TopologyNodeProperties();

    		topologyNodeIdentifier.setTopologyNodeId(nodeId);
    		topologyNodeIdentifier.setVersion(version);
    		topologyNodeIdentifier.setTopologyNodeType(topologyNodeType);
    		topologyNodeIdentifier.setLevel(topologyNodeLevel);
    		confKeyValue.setKeyName(kvb.getKey());
    		// Value must be non-null, because toString is called on it even for state-only
    		// requests.
    		confKeyValue.setKeyValue(kvb.getValue().toString());
    		confKeyValue.setTopologyNodeIdentifier(topologyNodeIdentifier);

    		// State 0 marks the value active and 1 inactive. An explicit Boolean from the caller
    		// wins; null means keep whatever state the node already has, falling back to 1.
    		short confKeyState = 1;
    		if (kvb.getActive()!=null && kvb.getActive()) {
    			confKeyState=0;
    		} else if (kvb.getActive()!=null && !kvb.getActive()) {
    			confKeyState=1;
    		} else {
    			/*
    			 * Here we have to get the conf value state
    			 * from the topology node, in order to retain
    			 * it after the actual value is set.
    			 */
    			Boolean active=isConfKeyStateActive(confManagerDelegate, 
    					confKeyValue);
    			/*
    			 * The state of the key value will be retained
    			 * for this node if we have an explicit dependency
    			 */
    			if (active!=null && active) {
    				confKeyState=0;
    			} else if (active!=null && !active) {
    				confKeyState=1;
    			} else if (active==null) {
    				/*
    				 * No state found for the key value, so it
    				 * defaults to non-still
    				 */
    				confKeyState = 1;
    			}
				trace.jlog("setValue", "The configuration value state of key: "
						+kvb.getValue()+" will be retained as "+confKeyState);
    		}
    		confKeyValue.setKeyValueState(confKeyState);

            if (kvb.isStateOnly()) {
                // First case, the state of a key/value should be set to a state
            	if (keyName==null) {
            		// With no key name, the state is applied to every key of the branch under this
            		// node.
            		confManagerDelegate.setStateOfConfKeyValuesforBranch(confKeyState, topologyNodeIdentifier);
            	} else {
			    	// Range is checked against the new state before it is written, so a rejected
			    	// state leaves the node unchanged.
			    	CheckUpdateValueRanges.checkUpdateValueRanges(confManagerDelegate, topologyNodeIdentifier, keyName, confKeyState);
					confManagerDelegate.setConfKeyValueState(keyName, topologyNodeIdentifier, confKeyState);
            	}
            	/*
            	 * When the only requested operation is to set the state
            	 * we need to put the current effective value for the key/value
            	 * in the confKeyValue object for the following operations.
            	 */
            	confKeyValue.setKeyValue(confManagerDelegate.getConfKeyValue(keyName, topologyNodeIdentifier));
            } else {
            	// Other case, a new value should be set
		    	CheckUpdateValueRanges.checkUpdateValueRanges(confManagerDelegate, topologyNodeIdentifier, kvb.getKey(), kvb.getValue().toString());
                trace.trace("setting current level");
				confManagerDelegate.setConfKeyValue( confKeyValue );
            }

    		/* This will trigger all the logic to be called
    		 * for the lower nodes when the grouping one
    		 * has changed
    		 */
    		if (topologyNodeLevel != 0) {
    			trace.trace("set subnodes");
                defaultOtherNodes(confManagerDelegate, confKeyValue, isRemoveFromUnderlyingNodes(), isHoldOnUnderlyingNodes());
    		}
    	} catch( ConfigurationManagerException e ) {
    		// Maps configuration-manager error codes to user message IDs. Codes are compared
    		// exactly as spelled. Any unlisted code becomes CODIF0666E carrying the raw code.
    		if( e.getErrorCode().equals("propertyvaluenotfound.E") ) {
    			throw new SlmException("CODIF7566E", new Object[]{ keyName });
    		}
    		else if( e.getErrorCode().equals("unknownproperty.E") ||
    				e.getErrorCode().equals("propertymetainfonotfound.E")) {
    			throw new SlmException("CODIF7564E", new Object[]{ kvb.getKey() });
    		}
    		else if(e.getErrorCode().equals("invalidpropertyrange.E") ||
    				e.getErrorCode().equals("invalidpropertytype.E")) {
    			throw new SlmException("CODIF7565E", 
    					new Object[]{kvb.getValue().toString(),kvb.getKey()});
    		}
    		else if(e.getErrorCode().equals("invaildinputparameters.E")) {
    			throw new SlmException( "CODIF8086E", 
    					new Object[]{ kvb.getValue().toString(), kvb.getKey() });				
    		}
    		else if( e.getErrorCode().equals("nolowernodes.E") ) {
    			throw new SlmException("CODIF7568E");
    		}
    		else if( e.getErrorCode().equals("invaildnodetype.E") ) {
    			throw new SlmException("CODIF7560E", new Object[]{ kvb.getKey() });
    		}
    		else if( e.getErrorCode().equals("propertymetainfoonlydefaultable.E") ||
    				e.getErrorCode().equals("propertymetainfonotdefaultable.E")) {
    			throw new SlmException("CODIF7560E", new Object[]{ kvb.getKey() });
    		}
    		else if( e.getErrorCode().equals("CODDB3018E")) {
    			throw new SlmException("CODDB3018E");
    		}
    		else 
    			throw new SlmException("CODIF0666E", new Object[]{ e.getErrorCode() });

    	}
    }

	private void isVersionSupported(String version) throws SlmException {
		Set<String> supportedVersions = new HashSet<String>();
		supportedVersions.addAll(Arrays.asList(AgentParams.SUPPORTED_AGENT_VERSIONS));
                
		if (version.equals("2.3")) {
			version = "2.3.0.40";
		}
		if (! supportedVersions.contains(Version.getVersionMapping(version)))
			throw new SlmException("CODIF8047E", new Object[] {version});
	}

	private Boolean isConfKeyStateActive(
			ConfigurationManagerDelegate confManagerDelegate,
			ConfKeyValueProperties confKeyValue) throws ConfigurationManagerException
	{
		Collection values=null;

		// Node type 0 is looked up through its effective configuration; any other type through the
		// configuration of its underlying nodes.
		if (confKeyValue.getTopologyNodeIdentifier().getTopologyNodeType()==0) {
			values = confManagerDelegate.getEffectiveConfiguration(confKeyValue.getTopologyNodeIdentifier());
		} else {
			values = confManagerDelegate.getConfigurationForUnderlyingNodes(confKeyValue.getTopologyNodeIdentifier());
		}
		ConfKeyValueProperties existingConfKey = getMatchingConfKey(
				confKeyValue, values);

		/*
		 * Here we will only consider a configuration parameter to be still
		 * if we have an explicit still indicator.
		 */
		if (existingConfKey == null) {
			return null;
		}

		// A visibility height of -1 means no usable state, so the caller falls back to its
		// default. State 0 counts as active only at height 0; at a positive height it reports
		// false.
		if (existingConfKey.getVisibilityHeight()==-1) {
			return null;
		} else if (existingConfKey.getKeyValueState()==1) {
			return false;
		} else if (existingConfKey.getKeyValueState()==0
				&& existingConfKey.getVisibilityHeight()==0) {
			return true;
		} else if (existingConfKey.getKeyValueState()==0
				&& existingConfKey.getVisibilityHeight() > 0) {
			return false;
		}
		return null;
	}

	private ConfKeyValueProperties getMatchingConfKey(ConfKeyValueProperties confKeyValue, Collection values) {
		ConfKeyValueProperties ck;
		for (Iterator oIt = values.iterator();oIt.hasNext();) {
			ck=(ConfKeyValueProperties)oIt.next();
			// Key names match case-insensitively and the first match wins; null means the key is
			// absent. The collection must not be null.
			if (ck.getKeyName().equalsIgnoreCase(
					confKeyValue.getKeyName())) {
				return ck;
			}
		}
		return null;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		Date currentDate=null;
                ControlHandlerDAO controlHandlerDAO=null;

		// All validations below run before any value or scan time is written, so a failed check
		// leaves configuration and timestamps untouched.
		setupTopologyIDs();

		//verify that in standalone mode, operations are not performed on other organization than default
		validateForStandaloneDivision(kvb.getKey());

		//if we try to disable remote_scan_enabled, check that there is no shared file system scanned with this agent
		validateDisableRemoteScan();

		//without an HS id, some LMT-only properties cannot be set
		if (!SlmSystem.getInstance().isHSId()) {
			validateHSIdOnlyProperties();
		}

        /*
         * Perform some generic and specific validations if necessary
         */
		if(!kvb.isStateOnly())
			validate();

		// Exactly one scope applies: selectAll writes at customer level (1), a division name at
		// division level (2), and otherwise each selected agent at level 0.
		if (selectAll) {
			/*
			 * Properties received by selectAll are logged for customer level.
			 */
			setValue(false, topologyNodeId, (short) 1, kvb, versionMap.get(topologyNodeId));

			//if needed, update the agent HW scan time in DB
			if (ifHwScanTimeShouldBeUpdated())
			{
				// One timestamp is used for both the HW and full HW rows, so they always match.
				currentDate = TimeManager.getDate();
                                controlHandlerDAO = DAOFactory.getControlHandlerDAO();
                                controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("HW_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate)));
                                controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("FULL_HW_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate)));
			}

			if (ifUseScanTimeShouldBeUpdated())
			{
				currentDate = TimeManager.getDate();
                                controlHandlerDAO = DAOFactory.getControlHandlerDAO();
                                controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("USE_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate)));
			}

			//if needed, update the agent SW scan time in DB
			if (ifSwScanTimeShouldBeUpdated())
			{
				currentDate = TimeManager.getDate();
                                controlHandlerDAO = DAOFactory.getControlHandlerDAO();
				ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("SW_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate));
                                controlHandlerDAO.update(controlVO);
			}

			//if needed, update the remote agent SW scan time in DB
			if (ifRemoteSwScanTimeShouldBeUpdated())
			{
				currentDate = TimeManager.getDate();
                                controlHandlerDAO = DAOFactory.getControlHandlerDAO();
				ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("REMOTE_SW_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate));
                                controlHandlerDAO.update(controlVO);
			}
		} else if (divisionName != null) {

			// the configuration key 'remote_scan_enabled' cannot be changed on divisional level
			if (kvb.getKey().equals("remote_scan_enabled"))
			{
				trace.jlog("doAction", "remote_scan_enabled parameter cannot be changed on the scan group level.");
				// The argument names the division option that was rejected.
				throw new SlmException("CODIF7563E", new Object[] {new String("'-d'")});
			}

	        /*
	         * Properties received by divisionName are logged for division level.
	         */
			setValue(false, topologyNodeId, (short) 2, kvb, versionMap.get(topologyNodeId));

			//if needed, update the agent HW scan time in DB
			if (ifHwScanTimeShouldBeUpdated())
			{
				currentDate = TimeManager.getDate();
                                controlHandlerDAO = DAOFactory.getControlHandlerDAO();
                                controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("HW_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate)));
                                controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("FULL_HW_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate)));
			}

			if (ifUseScanTimeShouldBeUpdated())
			{
				currentDate = TimeManager.getDate();
                                controlHandlerDAO = DAOFactory.getControlHandlerDAO();
                                controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("USE_SCAN_CONFIG_TIME", DB2Utility.formatDate(currentDate)));
			}

			//if needed, update the SW scan time in DB
			if (ifSwScanTimeShouldBeUpdated())
			{
				// At division level the SW scan times are kept on the division record instead of
				// the global control rows. The customer and division must both exist.
				CustomerBO customer = CustomerBO.findByName(organizationName);
				if (customer == null)
					throw new SlmException("CODIF8034E");

				DivisionBO division = DivisionBO.findByNameCustomer(divisionName, customer.getOid());
				if (division == null)
					throw new SlmException("CODIF8054E",
							new Object[] { divisionName });

				division.setSwScanConfigTime(Calendar.getInstance().getTime());
				division.save();
			}

			//if needed, update the remote agent SW scan time in DB
			if (ifRemoteSwScanTimeShouldBeUpdated())
			{
				CustomerBO customer = CustomerBO.findByName(organizationName);
				if (customer == null)
					throw new SlmException("CODIF8034E");

				DivisionBO division = DivisionBO.findByNameCustomer(divisionName, customer.getOid());
				if (division == null)
					throw new SlmException("CODIF8054E",
							new Object[] { divisionName });

				division.setRemoteSwScanConfigTime(Calendar.getInstance().getTime());
				division.save();
			}
		} else {
	        /*
	         * Properties received by someone different than the above 
	         * options will be logged for the agent level.
	         */
			for(long agentId : selectedIDs) {
				// Each agent is checked against its own version from versionMap, so one
				// unsupported agent stops the loop. Agents already processed keep their new value.
				setValue(true, agentId, (short) 0, kvb, versionMap.get(agentId));
			}
		}
		trace.exit("doAction");
	}

	private void validate() throws SlmException {
		trace.entry("validate");
	    if(kvb.getKey().equalsIgnoreCase("hw_inv_start_date")) {
	    	String time = kvb.getValue().getValueString();
	    	Date date = parse(time);
	    	Calendar cal = TimeManager.getGmtCalendar();
	    	// The start date may be up to one day in the past, measured against the GMT calendar,
	    	// so a value entered as "yesterday" is still accepted.
	    	cal.add(Calendar.DAY_OF_YEAR, -1); 
	    	if(date.before(cal.getTime())) {
	    		throw new SlmException("CODIF8131E");  
	    	} 
	    } else if(kvb.getKey().equalsIgnoreCase("inv_start_date")) {
	    	String time = kvb.getValue().getValueString();
	    	Date date = parse(time);
	    	Calendar cal = TimeManager.getGmtCalendar();
	    	cal.add(Calendar.DAY_OF_YEAR, -1); 
	    	if(date.before(cal.getTime())) {
	    		throw new SlmException("CODIF8065E");  
	    	}
	    }
	    trace.exit("validate");
	}

	private Date parse(String value) throws SlmException  {
		Date valueDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm", Locale.US);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS", Locale.US);
		try {
			// The short pattern is 16 characters and the full one 26. Any other length above 16 is
			// rejected before parsing, so only these two shapes get through.
			if(value.length() > sdf.toPattern().length() && value.length() != 26) {
	    			throw new SlmException("CODIF8086E", new Object[]{kvb.getValue().toString(),kvb.getKey()});
			}
    		sdf.setLenient( false );
    		// On success the value is rewritten in place to the 26-character form with zero
    		// seconds and fraction. validate runs before setValue, so this normalized string is
    		// what gets stored.
    		valueDate = sdf.parse(value);
    		kvb.getValue().setValueString(sdf2.format(valueDate));
		} catch (ParseException e) {	
			try { 
		    		if(value.length() > 26) {
		    			throw new SlmException("CODIF8086E", new Object[]{kvb.getValue().toString(),kvb.getKey()});
		    		}
    				// Reached only when the short form fails to parse. Here the value keeps its
    				// original text.
    				sdf2.setLenient( false );
    				valueDate = sdf2.parse(value);    
    	    		} catch (ParseException pe) { 
    	    			throw new SlmException("CODIF8086E", new Object[]{kvb.getValue().toString(),kvb.getKey()});
    	    		}
		}
		return valueDate;
	}

	/**
	 * Method that validates usage of remote_scan_enabled configuration parameter.
	 * If parameter is set to disable remote scan, it is accepted only when there are
	 * no monitored shared file systems scanned with the specified agent(s).
	 * 
	 * @throws SlmException if remote scanning parameter is disabled and there are
	 * monitored shared file systems scanned with the specified agent(s) 
	 */
	private void validateDisableRemoteScan() throws SlmException {
		trace.entry("validateDisableRemoteScan");

		ValueBean value = kvb.getValue();
		if(!kvb.isStateOnly() && kvb.getKey().equals("remote_scan_enabled"))
		{
			int intValue = -1;
			// Value type 1 is parsed from its string and type 3 read as an int. Any other type is
			// rejected.
			if (value.getValueType() == ValueBean.VALUE_STRING)
			{
				try {
					intValue = Integer.parseInt(value.getValueString());
				} catch (NumberFormatException e)
				{
					throw new SlmException("CODIF8086E", new Object[]{value.getValueString(),kvb.getKey()});
				}
			} else if (value.getValueType() == ValueBean.VALUE_INT)
			{
				intValue = value.getValueInt();
			} else
			{
				throw new SlmException("CODIF8086E");
			}

			// Only disabling (0) needs the check; any other value passes.
			if (intValue == 0)
			{
				//no agent name or id specified
				if (this.agentIds == null && this.hostNames == null)
				{
					//no organisation nor division specified
					if (this.divisionName == null && this.organizationName == null)
					{
						// With no agents, organization or division given, agents are checked only
						// under selectAll.
						if (selectAll)
						{
							CustomerBO customer = CustomerBO.findByName(organizationName);

							List<AgentBO> agents = AgentBO.findByCustomer(customer.getOid());
							List<SharedFileSystemBO> fsScannedByAgent = null;
							for (AgentBO currAgent : agents)
							{
								fsScannedByAgent = SharedFileSystemBO.findByAgentID(currAgent.getOid());
								// The first agent that still scans a shared file system aborts the
								// whole change, and its hostname is reported.
								if (!fsScannedByAgent.isEmpty())
									throw new SlmException("CODIF8072E", new Object[] {currAgent.getHostname()});
							}
						} // selectAll 
					} else
					{
                    	CustomerBO customer = CustomerBO.findByName( organizationName );
                        if(customer == null) {
                        	throw new SlmException("CODIF8034E");
                        }
                        
                        List<AgentBO> agents = null;

                        // A division narrows the check to its agents; otherwise every agent of the
                        // organization is checked.
                        if (divisionName != null)
                        {
                        	DivisionBO division = DivisionBO.findByNameCustomer( divisionName, customer.getOid());
                        	if (division == null)
                        		throw new SlmException("CODIF8054E", new Object[] {divisionName});

                        	agents = AgentBO.findByDivision(division.getOid());
                        } else
                        {
                        	agents = AgentBO.findByCustomer(customer.getOid());
                        }

						List<SharedFileSystemBO> fsScannedByAgent = null;

						for (AgentBO currAgent : agents)
						{
							fsScannedByAgent = SharedFileSystemBO.findByAgentID(currAgent.getOid());
							if (!fsScannedByAgent.isEmpty())
								throw new SlmException("CODIF8072E", new Object[] {currAgent.getHostname()});
						}
					}
				} else
				{
					List<SharedFileSystemBO> fsScannedByAgent = null;
					// Explicit agents or host names are checked through the resolved selectedIDs.
					for(Long agentId : selectedIDs) 
					{
						fsScannedByAgent = SharedFileSystemBO.findByAgentID(agentId);
						if (!fsScannedByAgent.isEmpty())
						{
							AgentBO agent = AgentBO.findByID(agentId);
							throw new SlmException("CODIF8072E", new Object[] {agent.getHostname()});
						}
					}
				} //hostNames == null
			} // intValue == 0

			trace.exit("validateDisableRemoteScan");
		}
	}

	/**
	 * Method that checks that no property unsupported without an HS id is set.
	 * 
	 * @throws SlmException if an attempt is made to set such a property
	 */
	private void validateHSIdOnlyProperties() throws SlmException {
		trace.entry("validateHSIdOnlyProperties");

		// Without an HS id, any key in LMTUnsupportedParameters is reported as unknown.
		if (AgentParams.LMTUnsupportedParameters.contains(kvb.getKey()))
				throw new SlmException("CODIF7564E", new Object[] {kvb.getKey()});

		trace.exit("validateHSIdOnlyProperties");
	}

	/*
	 * Checks if current parameter requires SW scan time update
	 */
	private boolean ifSwScanTimeShouldBeUpdated() throws SlmException {
		boolean result = false;
		trace.entry("ifSwScanTimeShouldBeUpdated");
		// Key names are matched exactly against the set, unlike the case-insensitive date checks
		// in validate.
		if (AgentParams.SwScanTimeChangeParameters.contains(kvb.getKey())) {
		    result = true;
		}
		trace.exit("ifSwScanTimeShouldBeUpdated");
		return result;
	}

	/*
	 * Checks if current parameter requires remote agent SW scan time update
	 */
	private boolean ifRemoteSwScanTimeShouldBeUpdated() throws SlmException {
		boolean result = false;
		trace.entry("ifRemoteSwScanTimeShouldBeUpdated");
		if (AgentParams.RemoteSwScanTimeChangeParameters.contains(kvb.getKey())) {
		    result = true;
		}
		trace.exit("ifRemoteSwScanTimeShouldBeUpdated");
		return result;
	}

	/*
	 * Checks if current parameter requires HW scan time update
	 */
	private boolean ifHwScanTimeShouldBeUpdated() throws SlmException {
		boolean result = false;
		trace.entry("ifHwScanTimeShouldBeUpdated");
		if (AgentParams.HwScanTimeChangeParameters.contains(kvb.getKey())) {
		    result = true;
		}
		trace.exit("ifHwScanTimeShouldBeUpdated");
		return result;
	}

	/*
	 * Checks if current parameter requires use scan time update
	 */
	private boolean ifUseScanTimeShouldBeUpdated() throws SlmException {
		boolean result = false;
		trace.entry("ifUseScanTimeShouldBeUpdated");
		if (AgentParams.UseScanTimeChangeParameters.contains(kvb.getKey())) {
		    result = true;
		}
		trace.exit("ifUseScanTimeShouldBeUpdated");
		return result;
	}

}
