package com.ibm.license.mgmt.hwinfo.business.impl.guid;

import java.util.HashMap;

/**
 * <pre>
 * Class GuidCalculatorFactory.
 * </pre>
 */
public class GuidCalculatorFactory {
    // Copyright Header.
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // Map holding pairs of <ruleName,guidCalculator implementation>.
    private static final HashMap guidRules = new HashMap();

    static {
        // Add rule calculators to guidRules.
        guidRules.put(
            GuidNoneCalculator.RULE_NAME, //
            new GuidNoneCalculator() //
        );
        guidRules.put(
            GuidCSProductCalculator.RULE_NAME, //
            new GuidCSProductCalculator() //
        );
        guidRules.put(
            GuidPrimaryMACAddressCalculator.RULE_NAME, //
            new GuidPrimaryMACAddressCalculator() //
        );
    }

    /**
     * <pre>
     * getGuidCalculator.
     *   Static method, access point to the factory. 
     *   Returns the GuidCalculator implementation corresponding with input ''guidRule''. 
     * </pre>
     * @param guidRule rule name.
     * @return guidCalculator implementation.
     */
    public static GuidCalculator getGuidCalculator(String guidRule) {
        // Returns null for an unknown or null rule name. Every caller gets the same instance,
        // created once at class load, so calculators must keep no per-call state.
        return (GuidCalculator) guidRules.get(guidRule);
    }

} // End Class GuidCalculatorFactory
