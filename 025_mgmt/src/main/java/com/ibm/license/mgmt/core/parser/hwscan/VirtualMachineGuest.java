package com.ibm.license.mgmt.core.parser.hwscan;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class VirtualMachineGuest extends HwScanXmlElement {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$
    public static final String HYPERVISOR_TYPE = "HypervisorType";

    public static final String UUID = "UUID";

    public static final String CAPACITY_IN_CORES = "CapacityInCores";

    public static final String RSET_ID = "RsetID";

    public static final String RSET_CPU_COUNT = "RsetCpuCount";

    private static final String[] SUPPORTED_ATTRIBUTES = {HYPERVISOR_TYPE, UUID, CAPACITY_IN_CORES, RSET_ID, RSET_CPU_COUNT};

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    /**
     * @return the virtualization type
     */
    public String getHypervisorType() {
        return getAttribute(HYPERVISOR_TYPE);
    }

    /**
     * @return the uuid of virtual machine
     */
    public String getUUID() {
        return getAttribute(UUID);
    }

    /** @return 100*number of cores
     * @throws ParseException
     */
    public long getCapacityInCores() throws ParseException {
        // Hundredths of a core: "2.75" gives 275, and -100 means the attribute is absent.
        return getCapacity(CAPACITY_IN_CORES);
    }

    /**
     * @return the rSET id
     */
    public String getRsetID() {
        return getAttribute(RSET_ID);
    }

    /**
     * @return 100*number of cores assigned to current rset
     * @throws ParseException
     */
    public long getRsetCpuCount() throws ParseException {
        return getCapacity(RSET_CPU_COUNT);
    }

    /**
     * Get capacity attribute value
     * @return 100*number of cores, or -100 if not set
     */
    private long getCapacity(String attributeName) throws ParseException {

        long capacity = -100;

        final String capString = getAttribute(attributeName);
        // Locale.US keeps '.' as the decimal separator regardless of the default locale.
        final NumberFormat format = NumberFormat.getInstance(Locale.US);

        if (capString != null && capString.length() > 0) {
            final double value = format.parse(capString).doubleValue();
            // The conversion truncates: "0.005" gives 0 and "1.999" gives 199.
            capacity = BigDecimal.valueOf(value).movePointRight(2).longValue();
        }

        return capacity;
    }

    /**
     * @return 	true
     */
    @Override
    public boolean isConsistent() {
        return true;
    }
}
