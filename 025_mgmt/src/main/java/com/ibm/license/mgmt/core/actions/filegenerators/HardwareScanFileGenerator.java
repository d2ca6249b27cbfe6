package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.helper.CitCpuUsageLimiterHelper;
import com.ibm.license.mgmt.core.util.ResourceManager;
import com.ibm.license.mgmt.core.util.ResourceManager.Resource;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

import java.util.HashMap;
import java.util.Map;

public class HardwareScanFileGenerator extends AbstractFileGenerator {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Maps a platform name to its template resource. The lookup is an exact, case-sensitive
     * HashMap match, so "linux" finds no entry where "Linux" does.
     */
    private static Map<String, Resource> platformMapper = new HashMap<String, Resource>();

    static {
        platformMapper.put("AIX", Resource.HW_SCAN_TEMPLATE_AIX);
        platformMapper.put("HPUX", Resource.HW_SCAN_TEMPLATE_HPUX);
        platformMapper.put("i5/OS", Resource.HW_SCAN_TEMPLATE_I5);
        platformMapper.put("Linux", Resource.HW_SCAN_TEMPLATE_LINUX);
        platformMapper.put("Solaris", Resource.HW_SCAN_TEMPLATE_SOLARIS);
        platformMapper.put("Windows", Resource.HW_SCAN_TEMPLATE_WINDOWS);
    }

    /**
     * Zero means no agent: generateFile then builds the file with an empty threshold.
     */
    private long agentId = 0;

    @Override
    public void generateFile() throws SlmException {
        if (null == platform) {
            trace.jlog("generateFile", "Platform provided is null!");
            throw new SlmException("CODDB3013E");
        }

        String sVal = "";
        if (0 != agentId) {
            AgentBO agent = AgentBO.findByIDIncludingDeleted(agentId);
            String agentVersion = null != agent ? agent.getVersion() : null;
            if (null != agentVersion && Version.compareVersion(agentVersion, "7.2.2.27") >= 0 && Version.compareVersion(agentVersion, "7.2.2.211") <= 0) {
                CitCpuUsageLimiterHelper ph = new CitCpuUsageLimiterHelper();
                ph.setAgentId(agentId);
                ph.setAgentVersion(agentVersion);
                String s = ph.getHwScanCpuLimit();
                // A null limit leaves sVal as the empty string, so the placeholder is removed from
                // the template.
                if (null != s)
                    sVal = "cpuThreshold=\"" + s + "\"";
            }
        }

        // A platform outside the six keys gives a null resource, which is passed on to
        // ResourceManager unchanged.
        Resource catalog = platformMapper.get(platform);
        String file = ResourceManager.getResourceAsString(catalog);
        file = file.replaceAll("\\Q${CPU_THRESHOLD_ATTR}\\E", sVal);
        fileContent = file.getBytes();
    }

    /**
     * @param agentId The agentId to set.
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    /**
     * @return Returns the agentId.
     */
    public long getAgentId() {
        return agentId;
    }

}
