package com.ibm.license.mgmt.core.parser.hwscan;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class VirtualMachine extends HwScanXmlElement {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    public static final String NAME = "Name";
    public static final String VIRTUAL_MACHINE_ID = "VirtualMachineID";
    public static final String VIRTUAL_CPUS = "VirtualCPUs";
    public static final String STATE = "State";
    public static final String CPUS_CONFIGURED = "CpusConfigured";
    public static final String STATE_ON = "On";
    public static final String STATE_OFF = "Off";
    private final static String[] SUPPORTED_ATTRIBUTES = new String[] { NAME, 
                                                    VIRTUAL_MACHINE_ID, VIRTUAL_CPUS, STATE, CPUS_CONFIGURED };
    
    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }
    
    public String getName() {
        return getAttribute(VirtualMachine.NAME);
    }
    
    public String getVirtualMachineID() {
        return getAttribute(VirtualMachine.VIRTUAL_MACHINE_ID);
    }
    
    /*
     * this value is in hundredths expl. .50 of a CPU will return a long of 50
     * it should be multiplied by .01 to get the actual number
     * 
     */
    public long getVirtualCpus() throws ParseException {
        // -100 means the attribute is missing or empty. In hundredths this reads as -1.00 CPU.
        long cpus = -100;
        String valueString = this.getAttribute(VirtualMachine.VIRTUAL_CPUS);
        // Locale.US makes "." the decimal separator and "," the grouping separator whatever the
        // default locale is. For example, "1.5" gives 150 and "1,000" gives 100000.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        if (valueString != null && valueString.length() > 0) {
            // parse reads the leading number and ignores trailing text, so "2x" gives 200. Text
            // with no leading number throws ParseException.
            double number = nf.parse(valueString).doubleValue();
            number = number * 100;
            // The cast truncates toward zero. A double product can land just below the whole
            // value, e.g. "0.29" gives 28.999999999999996 and returns 28.
            cpus = (long)number;
        }
        return cpus;
    }
    
    
    public String getState() {
        return getAttribute(VirtualMachine.STATE);
    }
    
    /*
     * this value is in hundredths expl. .50 of a CPU will return a long of 50
     * it should be multiplied by .01 to get the actual number
     * 
     */
    public long getCpusConfigured() throws ParseException {
        // Same rules as getVirtualCpus: -100 when missing or empty, Locale.US parsing, truncating
        // cast.
        long cpus = -100;
        String valueString = this.getAttribute(VirtualMachine.CPUS_CONFIGURED);
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        if (valueString != null && valueString.length() > 0) {
            double number = nf.parse(valueString).doubleValue();
            number = number * 100;
            cpus = (long)number;
        }
        return cpus;
    }

    public boolean isConsistent() {
        return true;
    }

}
