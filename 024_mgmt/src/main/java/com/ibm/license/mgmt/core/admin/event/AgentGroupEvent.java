/*
 * Gathers several agents into one event notification and prints them after the base event text.
 * Each addAgentEvent call takes the hostname and OS name from an AgentBO, loads the agent's node
 * by oid to get its tag, and appends a small inner bean to a list. toString prints the inherited
 * text, then one line per stored agent, in the order the agents were added. Subclasses supply the
 * profile array, message and type through the constructor and fill the list before the
 * notification is rendered.
 */
package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Abstract base class for event notification customers, 
 * which will include in the notification message multiple agents data.
 * 
 */
public abstract class AgentGroupEvent extends EventCustomer {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    // Agents list
    private ArrayList<AgentEventBean>  agentEventList = new ArrayList<AgentEventBean>();

    /**
     * Constructor AgentGroupEvent
     * 
     * @param   profile     => int[] describing Administrators to notify
     * @param   message     => event message
     * @param   type        => event type
     */
    public AgentGroupEvent(int[] profile, String message, String type) {
        super(profile, message, type);
    }

    /**
     * Gets the string representation or dump of this object. 
     */
    public String toString() {
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        buffer.append(CRLF);
                
        // Each agent yields one line such as "label: host1, label: tag7, label: Linux" ending in
        // CRLF, with labels resolved from LogHandler resource keys; an empty list prints only the
        // base text and one CRLF.
        Iterator<AgentEventBean> iter = agentEventList.iterator();
        while (iter.hasNext()) {
            AgentEventBean agent = iter.next();
            buffer.append(
                LogHandler.getResource("field.agenthostname")
                    + ": " + agent.getAgentHostname() + ", ");
            buffer.append(LogHandler.getResource("field.agentnode")
                + ": " + agent.getNodeTag() + ", ");
            buffer.append(
                LogHandler.getResource("field.agentplatform")
                + ": " + agent.getOsName());
            buffer.append(CRLF);
        }
        
        return buffer.toString();
    }
    
    /**
     * Adds an agent to event list.
     * @param agent business object
     * @throws SlmException if the agent's node cannot be loaded
     */
    public void addAgentEvent(AgentBO agent) throws SlmException {
        
        String hostname = agent.getHostname();
        String osName = agent.getOsName();
        
        // An agent without a node oid keeps an empty tag, so its printed node field is blank
        // rather than the text null.
        String nodeTag = "";
        Long nodeOid = agent.getNodeOid();
        if (nodeOid != null) {
            // One NodeBO load per added agent; if load throws SlmException the add below is
            // skipped and the list is unchanged.
            NodeBO nodeBO = new NodeBO();
            nodeBO.load(nodeOid);
            nodeTag = nodeBO.getTag();
        }
        
        agentEventList.add(new AgentEventBean(hostname, nodeTag, osName));
    }
    
    /**
     * Class AgentEventBean
     * 
     */
    private class AgentEventBean {        
        //
        //  Agent hostname
        //
        private String agentHostname;
        //
        //  Node tag
        //
        private String nodeTag;
        
        //
        //  Operating system name
        //
        private String osName;
    
        /**
         * Constructor AgentEventBean
         * 
         * @param   hostname    agent hostname
         * @param   tag         node tag
         * @param   os          operating system name
         */
        AgentEventBean(String hostname, String tag, String os) {
            agentHostname = hostname;
            nodeTag = tag;
            osName = os;
        }
    
        /**
         * @return the agentHostname
         */
        public String getAgentHostname() {
            return agentHostname;
        }
        
        /**
         * @return the nodeTag
         */
        public String getNodeTag() {
            return nodeTag;
        }

        /**
         * @return the osName
         */
        public String getOsName() {
            return osName;
        }
        
        /**
         * toString method: creates a String representation of the object.
         * @return  the String representation of the object
         */
        public String toString() {
            // Produces "(agentHostname: h, nodeTag: t, osName: o)"; the outer toString does not
            // call this and builds its own localized line from the getters.
            StringBuffer result = new StringBuffer();
            result.append("(");
            result.append("agentHostname: " + agentHostname);
            result.append(", ");
            result.append("nodeTag: " + nodeTag);
            result.append(", ");
            result.append("osName: " + osName);
            result.append(")");
            return result.toString();
        }
    }
}
