/*
 * Gathers what one agent needs to download: its configuration parameters, the update time of the
 * catalog for the agent's operating system and requested version, and, when remote scanning is on,
 * its shared file systems. Callers set the agent oid and version first, then doAction runs, then
 * the results are read through the getters. Configuration comes from GetAgentConfAction and is
 * flattened into an ordered key/value map.
 */
package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadParameters extends BlActTransaction {

    private long agentOid;
    private String version;
    
    private long updateTime;
    private Map<String, String> parameters;
    private List<SharedFileSystemBO> sharedDisks;
    
 
    @Override
    protected boolean doAction() throws SlmException {
      trace.entry("doAction");
      
      //======================================
      // Get parameters 
      //======================================
      GetAgentConfAction gaca = new GetAgentConfAction();        
      
      AgentBO ab = AgentBO.findByID(agentOid);
      // The configuration lookup is scoped by the name of the customer that owns this agent.
      gaca.setOrganizationName(CustomerBO.findById(ab.getCustomerOid()).getName());
      // Configuration is requested for this single agent only.
      gaca.setAgentIds(new long[]{ab.getOid()});

      try {
          // On failure the return code becomes -999 and false is returned, so updateTime,
          // parameters and sharedDisks keep their earlier values.
          gaca.executeNoTransaction();
      } catch (SlmException se) {
          trace.log("doAction() Exception during getting configuration");
          setReturnCode(-999);
          return false;
      }
      
      CatalogBO catalog = new CatalogBO();
      // The catalog is loaded by the agent's OS name together with the requested version, and only
      // its update time is kept.
      catalog.load(ab.getOsName(), version);
      
      updateTime = catalog.getUpdateTime();
      
      parameters = convertToMap(gaca.getAgentConfResults());
      
      String parameterName = "remote_scan_enabled";
      // The flag must equal exactly "1"; a missing key, null, "0" or "true" leaves sharedDisks
      // unset (null on a fresh instance).
      if (parameters.containsKey(parameterName) &&
              parameters.get(parameterName) != null &&
              parameters.get(parameterName).equals("1")) {
          sharedDisks = SharedFileSystemBO.findByAgentID(agentOid);
      } 
      
      trace.exit("doAction");
      
      return true;
    }
    /**
     * Keeps the beans' order through the LinkedHashMap; if a key repeats, the later bean's value
     * overwrites the earlier one.
     */
    private Map<String, String> convertToMap(KeyValueBean[] beans){
        Map<String, String> result = new LinkedHashMap<String, String>();
        
        for(int i = 0; i<beans.length; i++ ) {
            // Each value is stored as the toString of its effective value.
            result.put(beans[i].getKey(), beans[i].getEffectiveValue().toString());
        }
        
        return result ;
    }
    
    
    public void setAgentOid(long agentOid) {
        this.agentOid = agentOid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public List<SharedFileSystemBO> getSharedDisks() {
        return sharedDisks;
    }
    
}
