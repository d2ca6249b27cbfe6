package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for the Legacy Command common elements. It is mainly a set of
 * static utility methods exposed for every command that has to parse hostname
 * or agent id.
 */
public class LegacyCommandUtilities
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            LegacyCommandUtilities.class);
    
    private final static String DUE_TRE_FP2 = "2.3.0.20";    
    
    /**
     * get the canonicized version for persistence in the DB, in order to
     * "absorb" vaiations in the way the version is specified
     * 
     * @return the canonicized version
     */
    public final static String getVersionMapping(String version){
        // A null version maps to 2.3.0.20.
        if (version == null){
            return DUE_TRE_FP2;
        }
        // Worked examples: " 2.1.5 " gives "2.1", "2.3" gives "2.2", and "2.2.1" gives "2.2". The
        // startsWith checks run before the compareVersion branch, so those values never reach it.
        String verWithoutBlanks = version.trim();
        if (verWithoutBlanks.equals("2.3") || version.startsWith("2.2")){
            return "2.2";
        }
        else if (verWithoutBlanks.startsWith("2.1")){
            return "2.1";
        }
        else if (Version.compareVersion(version, "2.3") >= 0){
            return DUE_TRE_FP2; //any later version maps to 2.3.0.20
        }
        else{
            return verWithoutBlanks;
        }
    }
    
    /**
     * Cleans up the parameters removing the string quotes
     * @param param - the string parameter
     * @return the cleaned up string
     */
    public static String doubleQuoteParamCleaner(String param)
    {
        // A null param fails at the length call below.
        trace.debug("doubleQuoteParamCleaner param: " + param);
        // Strips a single enclosing pair only: "\"abc\"" gives abc, while a lone "\"" has length 1
        // and is returned unchanged.
        if(param.length() >= 2 && param.startsWith("\"") && param.endsWith("\"")) {
            param = param.substring(1,param.length()-1);
        }
        return param;
    }
     
    
    public static List<AgentBO> validateAgentName(String paramName) throws SlmException {
        List<AgentBO> agent = null;
        
        try{
        trace.debug("validateAgentName: " + paramName);
        
        // Returns the list from findByHostName as is. Callers decide what an empty result means.
        agent = AgentBO.findByHostName(doubleQuoteParamCleaner(paramName));         
        } catch (SlmException slme){
            trace.jlog("executeCommand", "Error loading hostname:" + paramName);   
            throw slme;
        }
        
        return agent;
    }
    
    /**
     * @param paramName
     * @return the Array with the agentId of the agents with the given host name
     * @throws SlmException
     */
    public static Long[] checkAgentHostName(String paramName) throws SlmException
    {
        String cleanedName = null;
        List<AgentBO> agent = null;
        List<Long> agentIds = new ArrayList<Long>();
        
        try{
            cleanedName = doubleQuoteParamCleaner(paramName);
            trace.debug("validateAgentHostName" + cleanedName);
            // The name is cleaned again inside validateAgentName, so two nested quote pairs are
            // both removed: "\"\"h\"\"" gives h.
            agent = validateAgentName(cleanedName);
            Iterator<AgentBO> it = agent.iterator();
            if (!it.hasNext())
            {
                // The Agent Hostname is not existent
                trace.jlog("validateAgentHostName", "The hostName " + paramName + " is not existent");
                // An empty lookup result is an error, reported with the name as passed in.
                throw new SlmException("CODIF8053E", new Object[]{paramName});
            }
            while (it.hasNext())
            {
                AgentBO agentBO = it.next();
                agentIds.add(Long.valueOf(agentBO.getOid()));
            } 
            // Several agents may share a host name. All their IDs are returned and none is chosen.
            if (agentIds.size() > 1) {
                trace.debug("One more agents exist for hostname: " + paramName);
            }

        }
        catch (SlmException slme)
        {
            trace
                    .jlog("validateAgentHostName", "Error loading hostname:"
                            + cleanedName);
            throw slme;
        }

        
        return agentIds.toArray(new Long[0]);
    }
    
    /**
     * @param paramLong the agent ID to check
     * @return the given agent ID, once the agent has been loaded
     * @throws SlmException 
     */
    public static long checkAgentId(final long paramLong) throws SlmException
    {
        trace.debug("validateAgentId: " + paramLong);
        // The loaded agent is discarded. The call is made only so that its SlmException can
        // propagate.
        AgentBO.findByID(paramLong);
        return paramLong;
    }

    public static String retrieveVersion(boolean checked, long agentId) throws SlmException {
        String version = null;
        if (checked) {
            AgentBO agent = null;
            
            try{
                agent = AgentBO.findByID(agentId);
                version = agent.getVersion();             
            } catch (SlmException slme){
                throw slme;
            }    
        }
        // When checked is false, a null version is passed to Version.getVersionMapping, and this
        // class's getVersionMapping is not used.
        return Version.getVersionMapping(version);
    }

    /**
     * @param paramName
     * @return the customer ID of the organization with the given name
     * @throws SlmException if the organization does not exist or cannot be loaded
     */
    public static long checkOrganizationName(String paramName) throws SlmException
    {
        long customerId = 0;
        String cleanedName = null;
        CustomerBO customer = null;

        cleanedName = doubleQuoteParamCleaner(paramName);
        trace.debug("checkOrganizationName" + cleanedName);

        try
        {
            customer = CustomerBO.findByName(cleanedName);
        }
        catch (SlmException slme)
        {
            trace.jlog("checkOrganizationName",
                    "Error loading Organization Name:" + cleanedName);
            throw slme;
        }

        // A missing organization is CODIF8034E, with no message argument.
        if (customer == null)
        {
            // The Organization Name is not existent
            trace.jlog("checkOrganizationName", "The Organization Name "
                    + cleanedName + " is not existent");
            throw  new SlmException("CODIF8034E");
        }
        customerId = customer.getOid();

        return customerId;
    }

    /**
     * @param divisionName
     * @param customerName
     * @return the division ID of the division with the given name in the given organization
     * @throws SlmException if the division or organization does not exist or cannot be loaded
     */
    public static long checkDivisionName(String divisionName, String customerName) throws SlmException
    {
        long divisionId = 0;
        String cleanedName = null;
        DivisionBO division = null;

        cleanedName = doubleQuoteParamCleaner(divisionName);
        trace.debug("checkDivisionName" + cleanedName);
        // The organization is resolved first, so an unknown organization is reported as CODIF8034E
        // before any division lookup.
        long customerId = checkOrganizationName(customerName);

        try
        {
            division = DivisionBO.findByNameCustomer(cleanedName, customerId);
        }
        catch (SlmException slme)
        {
            trace.jlog("checkOrganizationName",
                    "Error loading Division Name:" + divisionName);
            throw slme;
        }

        if (division == null)
        {
            // The Division Name is not existent
            trace.jlog("checkDivisionName", "The Division Name "
                    + divisionName + " is not existent");
            // Unlike the organization error, this one carries the division name as written, quotes
            // included.
            throw new SlmException("CODIF8054E", new Object[]{divisionName});
        }
        divisionId = division.getOid();

        return divisionId;
    }    
}
