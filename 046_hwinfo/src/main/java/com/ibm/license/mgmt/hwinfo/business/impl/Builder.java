package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;

/**
 * This object builds a component. The build method needs 
 * to be overwritten.
 */
abstract class Builder {
    
    /**
     * Builds an object and enriches the {@link HeavyComputerProperties}
     * @param computer
     */
    abstract HeavyComputerProperties build(
            final HeavyComputerProperties computer);
    
}
