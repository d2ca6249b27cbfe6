/*
 * Holds the attributes of the Lpar element of a hardware scan and converts the numeric ones from
 * US-formatted strings. The capacity and count getters all go through getCapacity, which scales to
 * hundredths and truncates to a long, using -100 for an absent or empty value;
 * getProcessorCoreCount instead truncates without scaling and uses -1. isConsistent, which
 * HwResultInfo.isHwScanDataConsistent relies on, checks that the Lpar and shared pool layers do
 * not report capacities without an identifier, and turns any unparsable number into false.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * This class stores information about the Lpar.
 */
public class Lpar extends HwScanXmlElement {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    // a trace feeder
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Constants for the XML attribute names
     */
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String LPAR_ID = "LparID";
    public static final String LPAR_TYPE = "LparType";
    public static final String SHARED_POOL_ID = "SharedPoolID";
    /**
     * The capacity keys and the InCores keys are all read through getCapacity, while the ID, type
     * and feature code keys stay raw strings.
     */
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

    // nls_ignore
    private static final String[] SUPPORTED_ATTRIBUTES = { SERIAL_NUMBER,
            LPAR_ID, LPAR_TYPE, SHARED_POOL_ID, NODE_CAPACITY, LPAR_CAPACITY,
            SHARED_POOL_CAPACITY, PHYSICAL_SHARED_POOL_CAPACITY,
            NODE_CAPACITY_IN_CORES, LPAR_CAPACITY_IN_CORES,
            SHARED_POOL_CAPACITY_IN_CORES,
            PHYSICAL_SHARED_POOL_CAPACITY_IN_CORES, LPAR_ONLINE_PROCESSOR_COUNT, NODE_TOTAL_CORE_COUNT,
            LPAR_IS_SHARED_TYPE, LPAR_IS_CAPPED, LPAR_ONLINE_VP_COUNT, PROCESSOR_FEATURE_CODE,
            PROCESSOR_CORE_COUNT };


    @Override
    public String[] getSupportedAttributes() {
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
     * The result is in hundredths: a NodeCapacity of "2.5" returns 250.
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
     * Although this is a count, it is scaled like a capacity: "4" becomes 400, and an absent
     * attribute gives -100.
     */
    public long getLparOnlineProcessorCount() throws ParseException {
        return getCapacity(LPAR_ONLINE_PROCESSOR_COUNT);
    }

    /**
     * @return the NodeTotalCoreCount value multiplied by 100, or -100 if it
     *         is not present
     */
    public long getNodeTotalCoreCount() throws ParseException {
        return getCapacity(NODE_TOTAL_CORE_COUNT); 
    }

    /**
     * @return the LparOnlineVPCount value multiplied by 100, or -100 if it
     *         is not present
     */
    public long getLparOnlineVpCount() throws ParseException {
        return getCapacity(LPAR_ONLINE_VP_COUNT); 
    }

    public String getProcessorFeatureCode() {
        return getAttribute(PROCESSOR_FEATURE_CODE);
    }
    
    public long getProcessorCoreCount() throws ParseException {
        // Unlike getCapacity, the value is not scaled and the default for absent or empty text is
        // -1; "8.9" parses to 8.9 and truncates to 8.
        String processorCoreCountStr = getAttribute(PROCESSOR_CORE_COUNT);
        long pcc = -1L;
        // A fresh US-locale formatter on every call, so "." is the decimal separator whatever the
        // JVM default locale.
        NumberFormat nbFormatter = NumberFormat.getInstance(Locale.US);
        if (null != processorCoreCountStr && processorCoreCountStr.length() > 0) {
            // NumberFormat.parse reads the longest parsable prefix, so "4 cores" yields 4, while
            // text starting with no number throws ParseException.
            pcc = (long) nbFormatter.parse(processorCoreCountStr).doubleValue(); 
        }
        return pcc;
    }

    public boolean isLparSharedType() {
        String isShared = getAttribute(LPAR_IS_SHARED_TYPE); 
        // Only "Y" in either case counts as true; an absent attribute, "N", "yes" or any other
        // text gives false.
        return null != isShared?isShared.equalsIgnoreCase("Y"):false;
    }
    
    public boolean isLparCapped() {
        // Same rule as isLparSharedType: only "Y" or "y" means capped.
        String isCapped = getAttribute(LPAR_IS_CAPPED);
        return null != isCapped?isCapped.equalsIgnoreCase("Y"):false;
    }
    
    // returns the attribute value multiplied by 100, or -100 if it is absent
    private long getCapacity(String attributeName) throws ParseException {
        String capacityValue = getAttribute(attributeName); 
        // The -100 default is -1 scaled by 100, and it is the value validateThreeAttributes treats
        // as not reported.
        long capacity = -100L;
        // NumberFormat instances are not thread-safe, so one is created per call rather than
        // shared between calls.
        NumberFormat nbFormatter = NumberFormat.getInstance(Locale.US);
        if (null != capacityValue && capacityValue.length() > 0) {
            double capValue = nbFormatter.parse(capacityValue).doubleValue();
            // The cast truncates toward zero after scaling, so "0.755" gives 75 rather than 76 and
            // "-0.5" gives -50; values beyond the long range clamp to Long.MAX_VALUE or
            // Long.MIN_VALUE under Java's cast rules.
            capacity = (long) (100.0 * capValue);
        }
        return capacity;
    }

    /**
     * Ensures that the data is consistent within the layers of one lpar. No other verifications are performed!
     */
    @Override
    public boolean isConsistent() {
        // All getters are evaluated as arguments before any check runs, so a malformed number in
        // any of the four capacity attributes lands in the catch below.
        try{
            // do some basic tests on the data
            if (!validateThreeAttributes(getLparId(), 
                                         getLparCapacityInCores(),
                                         getLparCapacity())) {
                trace.jlog("isConsistent", 
                           "Error validating the Lpar layer attributes.");
                return false;
            }
            
            // Reached only when the Lpar layer has passed; the shared pool layer follows the same
            // rule, with SharedPoolID as the layer name.
            if (!validateThreeAttributes(getSharedPoolId(), 
                                         getSharedPoolCapacityInCores(),
                                         getSharedPoolCapacity())) {
                trace.jlog("isConsistent",  
                           "Error validating the shared pool layer attributes.");
                return false;
            }
        } catch (ParseException pex){
            // Parse failures return false without a trace entry, unlike the two validation
            // failures above.
            return false;
        }
    
        return true;
    }

    /**
     * Validates a set of three attributes 
     * @param layerName is the name of the layer
     * @param layerCapacityInCores is the capacity in cores 
     * @param layerCapacity is the capacity
     * @return true if the set of attributes are consistent, false otherwise.
     */
    private boolean validateThreeAttributes(String layerName, 
                                            long layerCapacityInCores, 
                                            long layerCapacity) { 
        // Fails only when the name is null or empty yet either value differs from -100. For
        // example, no LparID with LparCapacity "1.5" (150) fails, while no LparID and neither
        // capacity present passes. A present name is accepted whatever the capacities hold,
        // including both absent.
        if (((null == layerName) || (layerName.length() == 0)) && // layer name is empty or not present 
             ((layerCapacityInCores != -100L) || (layerCapacity != -100l))) { // but capacity or capacity in cores is not -1
            trace.jlog("validateThreeAttributes", 
                       "Error layer name is empty or not present"
                       + ", but layer capacity or capacity in cores is not -1.");
            return false;
        }
        
        return true;
    }        
}
