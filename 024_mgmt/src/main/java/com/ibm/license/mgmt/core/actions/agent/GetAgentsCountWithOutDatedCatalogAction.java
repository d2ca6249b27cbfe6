package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;

/**
* Action counting agents with an outdated catalog.
*/
public class GetAgentsCountWithOutDatedCatalogAction
       
       extends AbstractAgentAction 
{
// Copyright
   static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 
   
   /** The SLM trace handler. */
   private final TraceHandler.TraceFeeder trace =
         new TraceHandler.TraceFeeder(GetAgentsCountWithOutDatedCatalogAction.class); 
   
   //Objects and beans for data transfer
   // Parameters
   private Long customerOid = null;
   /**
    * Passed to the count query unchanged, including null.
    */
   private AgentSummaryFilters asf = null;
   // Results
   private Integer agentsCount = null;

   /**
    * Sets filters
    * @param filters
    */
   public void setFilters(AgentSummaryFilters filters)
   {
       trace.entry("setFilters");
       trace.exit("setFilters");
       asf = filters;
   }
   
   /**
    * Sets customer ID of the administrator.
    * This field must be set before action execution.
    * 
    * @param customerId customer ID
    */
   public void setCustomerId(long customerId)
   {
       trace.entry("setCustomerId");
       trace.exit("setCustomerID");
       this.customerOid = customerId;
   }
   
   /**
    * Gets agents count.
    * 
    * @return agents count
    */
   public int getAgentsCount()
   {
       trace.entry("getAgentsCount");
       trace.exit("getAgentsCount");
       // Valid only after doAction; before that agentsCount is null and unboxing it throws
       // NullPointerException.
       return agentsCount.intValue();
   }
   
//doing this action
@Override
protected void doAction() throws SlmException
{
trace.entry("doAction");
// Count agents with outdated catalog for given customer
int scanGracePeriod = SlmSystem.getScanGracePeriod();
long allowedClockSkew = SlmSystem.getAllowedClockSkew();
// customerOid must be set first, since it is unboxed here. Unlike the list and summary actions,
// showAgentStatus is not passed to this count.
agentsCount = AgentReportBO.countAgentsWithOutDatedCatalog(
       customerOid, getMaxAgentAliveTime(), 
       allowedClockSkew, scanGracePeriod, asf);

trace.exit("doAction");
}

}
