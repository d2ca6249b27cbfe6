/*
 * Produces a software scan file for a local scan by filling the skeleton XML document that the
 * parent class built. generateFile first requires an agent or a division id. It then appends the
 * local file system scanner plugin and the skipTheSameGuids signature flag. Only when the system
 * reports isHSId does it add a registry plugin that lists unmatched software, and only if the
 * native scan setting of the division is 1. All steps change the same shared document, so
 * serialization comes last.
 */
package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LocalSoftwareScanFileGenerator extends SoftwareScanFileGenerator {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public static final String LIST_UNMATCHED_SIGNATURE_ATTRIBUTE = "listUnmatchedSoftware";

    public LocalSoftwareScanFileGenerator() throws SlmException {
        super();
    }

    @Override
    public void generateFile() throws SlmException {
        trace.jlog("generateFile", "start");
        // Throws unless agentId or divisionId is set, before any database lookups run.
        validate();
        // append filesystem plugin
        this.appendFSScanner(getDocument(), getPluginsElement(), false);
        // skip the same guids
        this.skipTheSameGuids(getDocument(), getSignaturesElement());
        // generate unmatched software signatures
        if (SlmSystem.getInstance().isHSId()) {
            this.generateUnmatchedSoftware(getDocument(), getPluginsElement());
        }
        // Must run after every append, because it serializes the document as it stands at this
        // point.
        fileContent = super.generateFileContent(getDocument());
        trace.jlog("generateFile", "end");
    }

    /**
     * Adds a RegPlugin with listUnmatchedSoftware=true to the plugins element, but only when the
     * division's native_scan_enabled setting equals 1. When an agent is set, that agent's division
     * replaces any divisionId given directly.
     */
    private void generateUnmatchedSoftware(Document doc, Element plugins) throws SlmException {
        trace.jlog("generateUnmatchedSoftware", "start");
        if (null != agentId) {
            // This overwrites the divisionId field itself, so later readers of that field see the
            // agent's division.
            divisionId = AgentBO.findByID(agentId).getDivisionOid();
        }

        if (divisionId == null) {
            trace.jlog("generateUnmatchedSoftware", "Unknown division - end");
            return;
        }
        // check if native scan has been enabled for the division
        DivisionBO division = DivisionBO.findByDivisionId(divisionId);
        GetAgentConfAction action = new GetAgentConfAction();
        action.setDivision(division.getName());
        action.setRetrievedKeyname("native_scan_enabled");
        action.setCustomerId(division.getCustomerOid());
        action.executeNoTransaction();
        // Reads only the first returned setting as a long. Any value other than 1, such as 0,
        // leaves the document unchanged.
        long nativeScanEnabled = action.getSupportedAgentConfResults()[0].getValue().getValueLong();

        if (nativeScanEnabled == 1) {
            // create RegPlugin element
            Element pluginRegPlugin = doc.createElement(SoftwareScanFileGenerator.ATTR_PLUGIN);
            pluginRegPlugin.setAttribute(ATTR_NAME, NODE_NAME_REG_PLUGIN);
            plugins.appendChild(pluginRegPlugin);
            // create listUnmatchedSoftware attribute
            Element attribute = doc.createElement(NODE_NAME_ATTRIBUTE);
            attribute.setAttribute(ATTR_NAME, LIST_UNMATCHED_SIGNATURE_ATTRIBUTE);
            attribute.setAttribute(ATTR_VALUE, VALUE_TRUE);
            pluginRegPlugin.appendChild(attribute);
        }

        trace.jlog("generateUnmatchedSoftware", "end");
    }
}
