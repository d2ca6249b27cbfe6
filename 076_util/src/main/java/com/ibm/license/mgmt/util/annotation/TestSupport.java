package com.ibm.license.mgmt.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Described field or method should be visible only in tests.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TestSupport {
    /**
     * Runtime retention lets this marker be read by reflection while the program runs.
     */
    public static final String COPYRIGHT =  "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";
}
