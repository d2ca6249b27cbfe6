package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Local software scan file generator class
 */
public class LocalSoftwareScanFileGenerator extends SoftwareScanFileGenerator {

	public static final String COPYRIGHT =  "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$	
	
    // XML file format attributes and values
    public static final String LIST_UNMATCHED_SIGNATURE_ATTRIBUTE = "listUnmatchedSoftware";   
	
    /**
     * Constructor
     * @throws SlmException
     */
    public LocalSoftwareScanFileGenerator() throws SlmException {
    	super();
    }    
	
	/**
	 * @see com.ibm.license.mgmt.core.actions.filegenerators.AbstractFileGenerator#generateFile()
	 */
	@Override
	public void generateFile() throws SlmException {
		trace.jlog("generateFile", "start");
		
		// Needs agentId or divisionId. generateUnmatchedSoftware and the maxQueryTime lookup use
		// whichever is set.
		validate();

		// Call order sets element order under Plugins, so FSScanner always comes before any
		// RegPlugin. Passing false leaves out invisible CIT attributes.
		appendFSScanner(getDocument(), getPluginsElement(), false);
		// This attribute goes under Signatures, not Plugins.
		skipTheSameGuids(getDocument(), getSignaturesElement());
		// Unmatched-software listing applies only when the system is an H/S ID.
		if (SlmSystem.getInstance().isHSId()) {
			generateUnmatchedSoftware(getDocument(), getPluginsElement());
		}
		
		// generate file 
		byte[] data = generateFileContent(getDocument());
		// store generated file data
		fileContent = data;
		trace.jlog("generateFile", "end");
	}  	
	 
	/**
	 * Generates configuration for listing unmatched software if such feature is enabled for customer.
	 * Note that this feature is only applicable for H/S and not I/S ID.
	 * 
	 * @param doc current XML document that is being build
	 * @param pluginsElement parent plugins element to which new element will be added
	 * @throws SlmException
	 */
	private void generateUnmatchedSoftware(Document doc, Element pluginsElement) throws SlmException {
		
		trace.jlog("generateUnmatchedSoftware","start");
		
		// A known agent replaces any divisionId set directly, and the field keeps the agent's
		// division afterwards.
		if (null != agentId) {
			AgentBO agentBO = AgentBO.findByID(agentId);
			divisionId = agentBO.getDivisionOid();
		}
		
		if (divisionId == null) {
			trace.jlog("generateUnmatchedSoftware", "Unknown division - end");
			return;
		}
		
		DivisionBO divisionBo = DivisionBO.findByDivisionId(divisionId);
		
		// generate <Plugin> and <Attribute> for list_unmatched(...) if native scan enabled for customer
		GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
		getAgentConfAction.setDivision(divisionBo.getName());
		getAgentConfAction.setRetrievedKeyname("native_scan_enabled");
		getAgentConfAction.setCustomerId(divisionBo.getCustomerOid());
		getAgentConfAction.executeNoTransaction();
		
		// Only the first result is read. A value of exactly 1 adds the RegPlugin; any other value
		// leaves the document unchanged.
		if (getAgentConfAction.getSupportedAgentConfResults()[0].getValue().getValueLong() == 1L) {

			Element plugin = doc.createElement(ATTR_PLUGIN);
			plugin.setAttribute(ATTR_NAME, NODE_NAME_REG_PLUGIN);
			pluginsElement.appendChild(plugin);
			
			Element attribute = doc.createElement(NODE_NAME_ATTRIBUTE);
			attribute.setAttribute(ATTR_NAME, LIST_UNMATCHED_SIGNATURE_ATTRIBUTE);
			attribute.setAttribute(ATTR_VALUE, VALUE_TRUE);
			plugin.appendChild(attribute);
		}
		
		trace.jlog("generateUnmatchedSoftware", "end");
	}
}
