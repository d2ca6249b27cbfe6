/*
 * Brings one agent's stored native-software instances into line with an uploaded list of
 * unrecognized packages. setAgentId and setUnknownSoftware must both be called before doAction.
 * Each package is matched to, or inserted as, a catalogue entry and saved as an instance. Stored
 * instances with no match in the upload are then deleted.
 */
package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.bl.NativeSWareInstanceBO;
import com.ibm.license.mgmt.core.blaction.UploadUnknowsSoftware.UnrecognizedPOJO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Iterator;
import java.util.List;

/**
 * Place unknown software in management database
 * The agent has to be registered in the database
 */
public class UploadUnknowsSoftware extends BlActTransaction 
{

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    private long agentId;

    private List<UnrecognizedPOJO> list;

    public void setUnknownSoftware(List<UnrecognizedPOJO> unknownSoftwareList)
    {
        list = unknownSoftwareList;
    }
   
    public void setAgentId(long aAgentId)
    {
        agentId = aAgentId;
    }

    @Override
    protected boolean doAction() throws SlmException
    {
        trace.entry("doAction");
        
        // Snapshot taken before any save; whatever is still in it after the loop is treated as no
        // longer installed.
        List nativeInstanceList = NativeSWareInstanceBO.findAllForAgent(agentId);
        
        for (UnrecognizedPOJO up : list) 
        {
            NativeSWareBO nswbo = new NativeSWareBO();
            // Fills nswbo with the id of the matching or newly inserted entry, which is read on
            // the next lines.
            nswbo.findByNameOrInsert(up.getPackageName(), up.getVendor(), up.getPackageVersion());                        
            NativeSWareInstanceBO nswi = new NativeSWareInstanceBO();
            nswi.setAgentId(agentId);
            nswi.setInstallPath(up.getInstallPath());
            nswi.setNativeId(nswbo.getId());            
            nswi.save();
            // List.contains and remove use equals, so matching depends on how
            // NativeSWareInstanceBO defines equality.
            if (nativeInstanceList.contains(nswi))
            {
                nativeInstanceList.remove(nswi);
            }
        }
        // An empty upload leaves the whole snapshot here, so every stored instance for the agent
        // is deleted.
        Iterator iter = nativeInstanceList.iterator();

        while (iter.hasNext())
        {
            NativeSWareInstanceBO found = (NativeSWareInstanceBO)iter.next();
            found.delete();
        }
        trace.exit("doAction");
        return true;
    }
}
