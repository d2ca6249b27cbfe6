package com.ibm.license.mgmt.hwinfo.business.impl.guid;

import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;

/**
 * <pre>
 * Class GuidNoneCalculator.
 * </pre>
 */
public class GuidNoneCalculator implements GuidCalculator {
    // Copyright header.
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // GUID Rule name.
    public static final String RULE_NAME = "None";

    // GUID RULE_PRIORITY.
    public static final Integer RULE_PRIORITY = null;

    /** {@inheritDoc} */
    public String calculateGuid(HeavyComputerProperties computer) {
        // This rule never yields a GUID, whatever the input.
        return null;
    }

    /** {@inheritDoc} */
    public Integer getGuidType() {
        // The type is null, unlike the numbered priorities of the other rules.
        return RULE_PRIORITY;
    }

} // End Class GuidNoneCalculator
