package com.ibm.license.mgmt.core.runtime.cache;

/**
 * Indicates that agent parameters could not be provided now and should be requested again later.
 * 
 */
public class TryLaterException extends Exception {

    /**
     * Fixed serial version keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 4343386155539438299L;

}
