/*
 * Periodic-task action that asks AgentBO to inactivate duplicate agents, but only when the system
 * property inactivateDuplicatedAgentEnabled is enabled. The check and the call both run between
 * the entry and exit traces of doAction.
 */
package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

public class InactivateDuplicatedAgentsAction extends AbstractAction
{

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    protected void doAction() throws SlmException
    {
        trace.entry("doAction");

        SlmSystem slmSys = SlmSystem.getInstance();
        String property = slmSys
                .getProperty("inactivateDuplicatedAgentEnabled");

        // Only the text true, in any letter case, enables the run; any other value leaves agents
        // untouched.
        if (property.equalsIgnoreCase("true"))
        {
          AgentBO.inactivateDuplicateAgents();
        }

        trace.exit("doAction");
    }

}
