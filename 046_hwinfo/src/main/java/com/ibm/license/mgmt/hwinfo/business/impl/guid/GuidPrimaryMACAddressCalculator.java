/*
 * Builds a GUID from the permanent MAC address of the first entry in a computer's IP address list.
 * The address is escaped and wrapped in an ibm-cdm ComputerSystem URI, then hashed by GuidFactory
 * to an upper-case hex string. The result is null for an empty list, a null or empty MAC, or a
 * NoSuchAlgorithmException. getGuidType reports priority 3.
 */
package com.ibm.license.mgmt.hwinfo.business.impl.guid;

import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPAddressProperties;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.license.mgmt.util.uuid.GuidFactory;

import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * <pre>
 * Class GuidPrimaryMACAddressCalculator.
 * </pre>
 */
public class GuidPrimaryMACAddressCalculator extends GuidCommonCalculator implements GuidCalculator {
    // Copyright header.
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // Tracer.
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(GuidCSProductCalculator.class);

    // GUID Rule name
    public static final String RULE_NAME = "PrimaryMACAddress";

    // GUID RULE_PRIORITY
    public static final Integer RULE_PRIORITY = new Integer(3);

    /** {@inheritDoc} */
    public String calculateGuid(HeavyComputerProperties computer) {
        List ipAddresses = computer.getIpAddresses();
        // The list itself must be non-null, or size() throws a NullPointerException.
        if (ipAddresses.size() < 1) {
            return null;
        }
        // Only index 0 is used, so the list's order decides which adapter counts as primary.
        IPAddressProperties ipAddress = (IPAddressProperties) ipAddresses.get(0);
        String primaryMACAddress = ipAddress.getPermanentMacAddress();
        if ((primaryMACAddress == null) || primaryMACAddress.equals("")) {
            return null;
        }
        StringBuffer URI = new StringBuffer();
        URI.append("ibm-cdm:///ComputerSystem/");
        // A MAC "00:1A:2B" is written as "00%3A1A%3A2B", because transform escapes each ':'.
        URI.append(transform("primaryMACAddress") + "=" + transform(primaryMACAddress));
        try {
            return GuidFactory.getDefaultGuidFactory().createGuid(URI.toString()).toHexString().toUpperCase();
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }
    }

    /** {@inheritDoc} */
    public Integer getGuidType() {
        return RULE_PRIORITY;
    }

} // End Class GuidPrimaryMACAddressCalculator
