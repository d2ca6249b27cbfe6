/*
 * Wraps the attributes of an Lpar element, kept in the base class map, and exposes them as text,
 * flags or parsed numbers. Numeric getters parse with a US-locale NumberFormat; capacities and
 * counts are scaled by 100 and give -100 when the attribute is missing or empty, while the core
 * count is truncated and gives -1. isConsistent uses those sentinels to check that the Lpar layer
 * and the shared pool layer each have an id whenever they report any capacity. A parse failure in
 * that check makes the element inconsistent.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class Lpar  extends HwScanXmlElement {
    
    static final String  COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    
    /**
     * Receives the messages logged when the consistency checks fail.
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    
    // ////////////////////////////////////
    // the attributes keys
    // ////////////////////////////////////
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String LPAR_ID = "LparID";
    public static final String LPAR_TYPE = "LparType";
    public static final String SHARED_POOL_ID = "SharedPoolID";
    public static final String NODE_CAPACITY = "NodeCapacity";
    public static final String LPAR_CAPACITY = "LparCapacity";
    public static final String SHARED_POOL_CAPACITY = "SharedPoolCapacity";
    public static final String PHYSICAL_SHARED_POOL_CAPACITY = "PhysicalSharedPoolCapacity";
    public static final String NODE_CAPACITY_IN_CORES = "NodeCapacityInCores";
    public static final String LPAR_CAPACITY_IN_CORES = "LparCapacityInCores";
    public static final String SHARED_POOL_CAPACITY_IN_CORES = "SharedPoolCapacityInCores";
    public static final String PHYSICAL_SHARED_POOL_CAPACITY_IN_CORES = "PhysicalSharedPoolCapacityInCores";
    public static final String LPAR_ONLINE_PROCESSOR_COUNT = "LparOnlineProcessorCount";    
    public static final String NODE_TOTAL_CORE_COUNT = "NodeTotalCoreCount";
    public static final String LPAR_IS_SHARED_TYPE = "LparIsSharedType";
    public static final String LPAR_IS_CAPPED = "LparIsCapped";
    public static final String LPAR_ONLINE_VP_COUNT = "LparOnlineVPCount";
    public static final String PROCESSOR_FEATURE_CODE = "ProcessorFeatureCode";
    public static final String PROCESSOR_CORE_COUNT = "ProcessorCoreCount";
    
    /**
     * The base class isAttributeSupported scans this array, so a key left out of it is reported as
     * unsupported.
     */
    private static final String[] SUPPORTED_ATTRIBUTES = {SERIAL_NUMBER, LPAR_ID, LPAR_TYPE, SHARED_POOL_ID, NODE_CAPACITY, LPAR_CAPACITY, 
        SHARED_POOL_CAPACITY, PHYSICAL_SHARED_POOL_CAPACITY, NODE_CAPACITY_IN_CORES, LPAR_CAPACITY_IN_CORES, 
        SHARED_POOL_CAPACITY_IN_CORES, PHYSICAL_SHARED_POOL_CAPACITY_IN_CORES, LPAR_ONLINE_PROCESSOR_COUNT, NODE_TOTAL_CORE_COUNT, 
        LPAR_IS_SHARED_TYPE, LPAR_IS_CAPPED, LPAR_ONLINE_VP_COUNT, PROCESSOR_FEATURE_CODE, PROCESSOR_CORE_COUNT};
    
    
    @Override
    public String[] getSupportedAttributes () {
        
        return SUPPORTED_ATTRIBUTES;
        
    }

    public String getSerialNumber() {
        
        return getAttribute(SERIAL_NUMBER);
        
    }
    
    public String getLparId() {
        
        return getAttribute(LPAR_ID);
        
    }
    
    public String getLparType() {
        
        return getAttribute(LPAR_TYPE);
        
    }
    
    public String getSharedPoolId() {
        
        return getAttribute(SHARED_POOL_ID);
        
    }
    
    /**
     * Capacities come back in hundredths, for example "1.5" gives 150 and a missing value gives
     * -100.
     */
    public long getNodeCapacity() throws ParseException {
        
        return getCapacity(NODE_CAPACITY);
        
    }
    
    public long getLparCapacity() throws ParseException {
        
        return getCapacity(LPAR_CAPACITY);
        
    }

    public long getSharedPoolCapacity() throws ParseException {
        
        return getCapacity(SHARED_POOL_CAPACITY);
        
    }

    public long getPhysicalSharedPoolCapacity() throws ParseException {
        
        return getCapacity(PHYSICAL_SHARED_POOL_CAPACITY);
        
    }

    public long getNodeCapacityInCores() throws ParseException {
        
        return getCapacity(NODE_CAPACITY_IN_CORES);
        
    }

    public long getLparCapacityInCores() throws ParseException {
        
        return getCapacity(LPAR_CAPACITY_IN_CORES);
        
    }

    public long getSharedPoolCapacityInCores() throws ParseException {
        
        return getCapacity(SHARED_POOL_CAPACITY_IN_CORES);
        
    }

    public long getPhysicalSharedPoolCapacityInCores() throws ParseException {
        
        return getCapacity(PHYSICAL_SHARED_POOL_CAPACITY_IN_CORES);
        
    }

    /**
     * Counts also go through getCapacity and so are scaled too: "4" gives 400, not 4, and a
     * missing count gives -100.
     */
    public long getLparOnlineProcessorCount() throws ParseException {
        
        return getCapacity(LPAR_ONLINE_PROCESSOR_COUNT);
        
    }

    public long getNodeTotalCoreCount() throws ParseException {
        
        return getCapacity(NODE_TOTAL_CORE_COUNT);
        
    }
    
    public long getLparOnlineVpCount() throws ParseException {
        
        return getCapacity(LPAR_ONLINE_VP_COUNT);
        
    }
    
    public String getProcessorFeatureCode() {
        
        return getAttribute(PROCESSOR_FEATURE_CODE);
        
    }

    /**
     * Unlike the capacities this value is not scaled: "2.7" is truncated to 2 and a missing or
     * empty value gives -1.
     */
    public long getProcessorCoreCount() throws ParseException {
        
        String cpuString = getAttribute(PROCESSOR_CORE_COUNT);
        long cpuCoreCount = -1L;
        
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        
        if (cpuString != null && cpuString.length() > 0)
            // We store the value in processor core counts.
            cpuCoreCount = (long)format.parse(cpuString).doubleValue();
        
        return cpuCoreCount;
        
    }
    
    /**
     * Only "Y" in either case means true; a missing attribute or any other text gives false.
     */
    public boolean isLparSharedType() {
        
        String type = getAttribute(LPAR_IS_SHARED_TYPE);
        return type != null ? type.equalsIgnoreCase("Y") : false;
        
    }
    
    public boolean isLparCapped() {
        
        String type = getAttribute(LPAR_IS_CAPPED);
        return type != null ? type.equalsIgnoreCase("Y") : false;
        
    }
    
    // Capacities are stored multiplied by 100; a missing value gives -100.
    private long getCapacity (String attributeName) throws ParseException {
        
        long capacity = -100L;
        String capString = getAttribute(attributeName);
        
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        
        // NumberFormat.parse reads the leading number and ignores trailing text, so "1.25x" gives
        // 125 and "0.333" rounds 33.3 to 33; text that does not start with a number throws
        // ParseException. Because the format is US, "1,000.5" gives 100050.
        if (capString != null && capString.length() > 0)
            capacity = Math.round(100.0 * format.parse(capString).doubleValue());
        
        return capacity;
        
    }
    
    @Override
    public boolean isConsistent() {
        
        try {
            
            // The Lpar id is checked against its capacity in cores and its capacity; an
            // unparseable capacity jumps to the catch below.
            if (!validateThreeAttributes(getLparId(), getLparCapacityInCores(), getLparCapacity())) {
                trace.jlog("isConsistent", "Error validating the Lpar layer attributes.");
                return false;
            }
            
            // The shared pool layer gets the same check, run only once the Lpar layer has passed.
            if (!validateThreeAttributes(getSharedPoolId(), getSharedPoolCapacityInCores(), getSharedPoolCapacity())) {
                trace.jlog("isConsistent", "Error validating the shared pool layer attributes.");
                return false;
            }
            
            return true;
            
        } catch (ParseException e) {
            // Any capacity that cannot be parsed makes the element inconsistent, and nothing is
            // logged for this case.
            return false;
        }
        
        
    }
    
    /**
     * A non-empty layer id always passes, whatever the capacities. An empty or missing id passes
     * only if both capacities equal -100, as they do when absent: no LparID with LparCapacity "2"
     * gives 200 and fails. A value of "-1" also scales to -100 and counts as absent.
     */
    private boolean validateThreeAttributes (String layer, 
                                             long capacityInCores, 
                                             long capacityInProcessors) {
        
        if (layer != null && layer.length() != 0) {
            return true;
        }
        else if (capacityInCores != -100L 
              || capacityInProcessors != -100L) {
            trace.jlog("validateThreeAttributes", "Error layer name is empty or not present, but layer capacity or capacity in cores is not -1.");
            return false;
        }
        
        return true;
        
    }

}
