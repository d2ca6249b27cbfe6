package com.ibm.license.metric.internal;

/**
 * Class holding the copyright constant.
 */
public final class Copyright {

    /** The Copyright. */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2013. All rights reserved."; //$NON-NLS-1$

    /**
     * Prevents creating instances of this class.
     */
    private Copyright() {
    }

}
