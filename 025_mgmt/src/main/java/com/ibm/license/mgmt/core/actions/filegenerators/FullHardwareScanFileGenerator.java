package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.helper.CitCpuUsageLimiterHelper;
import com.ibm.license.mgmt.core.util.ResourceManager;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

public class FullHardwareScanFileGenerator extends AbstractFileGenerator {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Zero means no agent, so generateFile skips the agent lookup and the threshold stays empty.
     */
    private long agentId = 0;

    /**
     * @return Returns the agentId.
     */
    public long getAgentId() {
        return agentId;
    }

    /**
     * @param agentId The agentId to set.
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    @Override
    public void generateFile() throws SlmException {
        String sVal = "";
        if (0 != agentId) {
            // Deleted agents are included, so a file can still be built for an agent that has been
            // removed.
            AgentBO agent = AgentBO.findByIDIncludingDeleted(agentId);
            String agentVersion = null != agent ? agent.getVersion() : null;
            if (null != agentVersion && Version.compareVersion(agentVersion, "7.2.2.27") >= 0 && Version.compareVersion(agentVersion, "7.2.2.211") <= 0) {
                CitCpuUsageLimiterHelper ph = new CitCpuUsageLimiterHelper();
                ph.setAgentId(agentId);
                ph.setAgentVersion(agentVersion);
                String s = ph.getHwScanCpuLimit();
                // A null limit leaves sVal empty, which removes the placeholder from the template.
                if (null != s)
                    sVal = "cpuThreshold=\"" + s + "\"";
            }
        }
        String template = ResourceManager.getResourceAsString(ResourceManager.Resource.FULL_HW_SCAN_TEMPLATE);
        // The \Q and \E quotes make the regex match the placeholder text literally, so its $ and
        // braces are not read as regex syntax.
        template = template.replaceAll("\\Q${CPU_THRESHOLD_ATTR}\\E", sVal);
        fileContent = template.getBytes();
    }
}
