/*
 * Builds a GUID from a computer's component manufacturer, model and serial number. Each key name
 * and value is escaped by transform and joined into one ibm-cdm ComputerSystem URI, which
 * GuidFactory turns into an upper-case hex string. The result is null when the component is
 * absent, when any of the three fields is null or empty, or when the factory throws
 * NoSuchAlgorithmException. getGuidType reports priority 1 for this rule.
 */
package com.ibm.license.mgmt.hwinfo.business.impl.guid;

import com.ibm.license.mgmt.hwinfo.dto.ComponentProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.license.mgmt.util.uuid.GuidFactory;

import java.security.NoSuchAlgorithmException;

/**
 * <pre>
 * Class GuidCSProductCalculator.
 * </pre>
 */
public class GuidCSProductCalculator extends GuidCommonCalculator implements GuidCalculator {
    // Copyright header.
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // Tracer.
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(GuidCSProductCalculator.class);

    // GUID Rule name
    public static final String RULE_NAME = "CSProduct";

    // GUID RULE_PRIORITY
    public static final Integer RULE_PRIORITY = new Integer(1);

    /** {@inheritDoc} */
    public String calculateGuid(HeavyComputerProperties computer) {
        ComponentProperties component = computer.getComponent();
        if (component == null) {
            return null;
        }
        String manufacturer = component.getManufacturer();
        String model = component.getModel();
        String serialNumber = component.getSerialNumber();
        // Empty strings count as missing, so a record with only manufacturer and model still gives
        // null.
        if (
            (manufacturer == null) || manufacturer.equals("") ||
            (model == null) || model.equals("") ||
            (serialNumber == null) || serialNumber.equals("")
        ) {
            return null;
        }
        String guid = null;
        StringBuffer URI = new StringBuffer();
        URI.append("ibm-cdm:///ComputerSystem/");
        // Escaping keeps the literal "=" and "+" separators unambiguous. A model "A=B" becomes
        // "A%3DB", and a "+" in a value becomes "%5C+" after both escape passes.
        URI.append(transform("manufacturer") + "=" + transform(manufacturer));
        URI.append("+" + transform("model") + "=" + transform(model));
        URI.append("+" + transform("serialNumber") + "=" + transform(serialNumber));
        try {
            // Upper-casing makes the returned text case fixed, whatever case toHexString produces.
            guid = GuidFactory.getDefaultGuidFactory().createGuid(URI.toString()).toHexString().toUpperCase();
        } catch (NoSuchAlgorithmException exception) {
            // guid stays null
        }
        // Still null here if the digest algorithm was unavailable.
        return guid;
    }

    /** {@inheritDoc} */
    public Integer getGuidType() {
        return RULE_PRIORITY;
    }

} // End Class GuidCSProductCalculator
