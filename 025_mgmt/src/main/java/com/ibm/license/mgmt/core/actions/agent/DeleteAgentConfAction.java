package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class DeleteAgentConfAction extends AbstractAgentConfAction
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	// Name of the key to delete
	private String keyName = null;
	// Indicates behavior of lower-level topology nodes
	private int lowerTopologyNodesBehavior = 0;
	
	public DeleteAgentConfAction()
	{
		super();
	}


	/**
	* Set behavior of lower-level topology nodes<br>
	* @param lowerTopologyNodesBehavior indicates behaviour of lower-level topology nodes
	**/
	public void setLowerTopologyNodesBehavior(int lowerTopologyNodesBehavior)
	{
		this.lowerTopologyNodesBehavior = lowerTopologyNodesBehavior;
	}

	public void setDeletedKey(String keyName)
	{
		this.keyName = keyName;
	}

    /**
     * Read lower topology nodes behavior from action settings<br>
     * @return Desired topology nodes behavior.
     */
    private boolean isRemoveFromUnderlyingNodes()
    {
        // Only the value 1 enables removal from lower nodes. 0, the default, and any other value
        // keep them.
        if (this.lowerTopologyNodesBehavior == 1)
        {   return true;
        }
        else
        {
            return false;
        }
    }


    /**
	* Delete task parameter & its meta-info from database<br>
	* @throws SlmException
	**/
	private void deleteAgentConf(boolean isAgent, long nodeId, short nodeLevel, String keyName) throws SlmException
	{
			try
			{
				ConfigurationManagerDelegate confManagerDelegate = new ConfigurationManagerDelegate();
									
				TopologyNodeProperties  topologyNodeIdentifier = new TopologyNodeProperties();
				topologyNodeIdentifier.setTopologyNodeId(nodeId);
                // topologyNodeType comes from setupTopologyIDs: 1 for organization and division
                // nodes, 0 for agents.
                topologyNodeIdentifier.setTopologyNodeType(topologyNodeType);
				topologyNodeIdentifier.setLevel(nodeLevel);
    			confManagerDelegate.deleteConfKey(keyName, topologyNodeIdentifier);
    			// Lower nodes are cleared only for organization or division nodes, and only after
    			// the key has been deleted at the node itself.
    			if (!isAgent && isRemoveFromUnderlyingNodes())
    			{
    				confManagerDelegate.deleteConfKeyReferencesDefinedAtLowerNodes(keyName, topologyNodeIdentifier);
    			}
			}
			catch (ConfigurationManagerException e)
			{
				// Configuration manager codes map to interface messages. Any code not listed is
				// wrapped in CODIF0666E, with the original code as its argument.
				if (e.getErrorCode().equals("unknownproperty.E") 
					|| e.getErrorCode().equals("propertymetainfonotfound.E"))
                    throw new SlmException("CODIF7564E", new Object[] {keyName}); // Cannot delete keyName - invalid key
				else if (e.getErrorCode().equals("propertyvaluenotfound.E"))
					throw new SlmException("CODIF7566E", new Object[] {keyName}); // Cannot delete keyName - no such key found in the configuration
				else if (e.getErrorCode().equals("nolowernodes.E"))
					throw new SlmException("CODIF7568E"); // Configuration parameter has been deleted, but no more entity
				else if (e.getErrorCode().equals("invaildnodetype.E"))
					throw new SlmException("CODIF7560E", new Object[] {keyName}); // Cannot delete keyName – key is not applicable to the type specified
				
				else if(e.getErrorCode().equals("CODDB3018E") ){
					throw new SlmException("CODDB3018E"); // Parameter cannot be configured on this type of topology node
				}
                else
					throw new SlmException("CODIF0666E", new Object[] {e.getErrorCode()}); // Exception occurred: errorCode
			}
	}



	@Override
	protected void doAction() throws SlmException
	{
		trace.entry("doAction");	
        // setupTopologyIDs must come first, because validation and the deletions read the
        // topologyNodeId and selectedIDs it fills.
        setupTopologyIDs();
        super.validateForStandaloneDivision(keyName);
        if (this.selectAll)
        {
            // The level is 1 for the whole organization, 2 for a division and 0 for each agent.
            deleteAgentConf(false, topologyNodeId, (short) 1, keyName);
        }
        else if (divisionName != null)
        {
            deleteAgentConf(false, topologyNodeId, (short) 2, keyName);
        }
        else
        {   
			// The first failing agent stops the loop, and deletions already done for earlier
			// agents are not undone here.
			for (long agentId : selectedIDs)
			{
				deleteAgentConf(true, agentId, (short) 0, keyName);
			}
        }
		trace.exit("doAction");
	}//end of doAction

}//end of class
