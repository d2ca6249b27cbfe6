/*
 * Wraps one virtual-machine element from a hardware scan and reads its attributes by name through
 * the inherited getAttribute. Name, ID and state come back as raw strings. The two CPU counts are
 * parsed as numbers and returned multiplied by 100 as longs, so fractional counts survive as whole
 * numbers.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class VirtualMachine extends HwScanXmlElement {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$
    public static final String NAME = "Name";

    public static final String VIRTUAL_MACHINE_ID = "VirtualMachineID";

    public static final String VIRTUAL_CPUS = "VirtualCPUs";

    public static final String STATE = "State";

    public static final String CPUS_CONFIGURED = "CpusConfigured";

    public static final String STATE_ON = "On";

    public static final String STATE_OFF = "Off";

    /**
     * Attribute names this element accepts; getSupportedAttributes hands this same array to the
     * base class.
     */
    private static final String[] SUPPORTED_ATTRIBUTES = {NAME, VIRTUAL_MACHINE_ID, VIRTUAL_CPUS, STATE, CPUS_CONFIGURED};

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    /**
     * @return the name of virtual machine
     */
    public String getName() {
        return getAttribute(NAME);
    }

    /**
     * @return the id of virtual machine
     */
    public String getVirtualMachineID() {
        return getAttribute(VIRTUAL_MACHINE_ID);
    }

    /**
     * @return 100*number of virtual processors, or -100 if not set
     * @throws ParseException
     */
    public long getVirtualCpus() throws ParseException {

        // The sentinel -100 is the scaled form of -1; a missing or empty attribute returns it
        // without parsing.
        long capacity = -100;

        final String capString = getAttribute(VIRTUAL_CPUS);
        // Locale.US fixes '.' as the decimal separator, so "2.5" reads as 2.5 whatever the default
        // locale is. Text with no leading number throws ParseException.
        final NumberFormat format = NumberFormat.getInstance(Locale.US);

        if (capString != null && capString.length() > 0) {
            final double value = format.parse(capString).doubleValue();
            // Shifting the decimal point two places multiplies by 100, and longValue truncates:
            // "2.5" gives 250, and "0.005" gives 0.
            capacity = BigDecimal.valueOf(value).movePointRight(2).longValue();
        }

        return capacity;

    }

    /**
     * @return the state of virtual machine
     */
    public String getState() {
        return getAttribute(STATE);
    }

    /**
     * @return 100*number of cores, or -100 if not set
     * @throws ParseException
     */
    public long getCpusConfigured() throws ParseException {

        // Same parsing and scaling as getVirtualCpus, applied to the configured-CPU attribute.
        long capacity = -100;

        final String capString = getAttribute(CPUS_CONFIGURED);
        final NumberFormat format = NumberFormat.getInstance(Locale.US);

        if (capString != null && capString.length() > 0) {
            final double value = format.parse(capString).doubleValue();
            capacity = BigDecimal.valueOf(value).movePointRight(2).longValue();
        }

        return capacity;

    }

    /**
     * @return 	true
     */
    @Override
    public boolean isConsistent() {
        // No combination of attributes is rejected here.
        return true;
    }

}
