/*
 * Exposes a guest virtual machine's hypervisor type, UUID and resource set ID as strings. Its core
 * capacity and resource set CPU count come back as longs in hundredths. Both numeric getters share
 * getCapacity, which parses with US number rules and rounds.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class VirtualMachineGuest extends HwScanXmlElement {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    public static final String HYPERVISOR_TYPE = "HypervisorType";
    public static final String UUID = "UUID";
    public static final String CAPACITY_IN_CORES = "CapacityInCores";
    public static final String RSET_ID = "RsetID";
    public static final String RSET_CPU_COUNT = "RsetCpuCount";
    
    private final static String[] SUPPORTED_ATTRIBUTES = new String[] { HYPERVISOR_TYPE, UUID, CAPACITY_IN_CORES,
            RSET_ID, RSET_CPU_COUNT };

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    public String getHypervisorType() {
        return getAttribute(VirtualMachineGuest.HYPERVISOR_TYPE);
    }

    public String getUUID() {
        return getAttribute(VirtualMachineGuest.UUID);
    }

    /**
     * For example "2.5" gives 250; a missing attribute gives -100.
     */
    public long getCapacityInCores() throws ParseException {
        return getCapacity(CAPACITY_IN_CORES);
    }

    public String getRsetID() {
        return getAttribute(VirtualMachineGuest.RSET_ID);
    }

    public long getRsetCpuCount() throws ParseException {
        return getCapacity(RSET_CPU_COUNT);
    }

    // value in hundredths, or -100 when the attribute is missing or empty
    private long getCapacity(String valueName) throws ParseException {
        long value = -100;
        String valueString = this.getAttribute(valueName);
        if (valueString != null && valueString.length() > 0) {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            // US locale takes a dot as decimal point and a comma as grouping, so "1,234.5" gives
            // 1234.5. parse reads a leading number and ignores any trailing text. It throws
            // ParseException when the text does not start with a number.
            double number = nf.parse(valueString).doubleValue();
            number = number * 100;
            // Rounds to the nearest hundredth, so a product such as 28.999999999999996 becomes 29.
            value = Math.round(number);
        }
        return value;
    }

    public boolean isConsistent() {
        return true;
    }

}
