package com.ibm.license.mgmt.core.actions.discovery;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;

/**
 * 
 * Utils class to provide common methods to discovery actions.
 *
 */
public class DiscoveryActionUtils {
    
    /**
     * Value is only stored here; no code in this class reads it.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DiscoveryActionUtils.class);
    
    /**
     * @return As integer value of discoveryMinConfidenceLevel SLMProp
     * @throws SlmException
     */
    public static int getMinConfidenceLevel() throws SlmException {

        int minConfidenceLevel;
        try {
            String minConfidenceStr = SlmSystem.getInstance().getProperty("discoveryMinConfidenceLevel");

            // A missing or non-numeric discoveryMinConfidenceLevel makes parseInt throw, which is
            // reported as SlmException CODIF8114E.
            minConfidenceLevel = Integer.parseInt(minConfidenceStr);
        } catch (NumberFormatException e) {
            trace.jerror("parseDiscoveryXML", e);
            trace.jlog("parseDiscoveryXML", "Problem occured when retrieving min confidence level property value");
            throw new SlmException("CODIF8114E");
        }
        return minConfidenceLevel;
    }

    /**
     * @param filters list where min confidence level filter has to be added to
     * @return DiscoveredHostFilter list with added filter
     * @throws SlmException
     */
    public static DiscoveredHostFilters getMinConfidenceLevelFilters(DiscoveredHostFilters filters) throws SlmException {
        int minConfidenceLevel = getMinConfidenceLevel();
        DiscoveredHostFilters dhf = new DiscoveredHostFilters(filters);
        // Keeps only hosts whose accuracy is at or above the configured level, e.g. level 80 keeps
        // 80 and 95 and drops 79. The filter goes on the new list, not on the argument.
        dhf.addFilter(new Filter("accuracy", ">=", Integer.valueOf(minConfidenceLevel)));
        return dhf;
    }
}
