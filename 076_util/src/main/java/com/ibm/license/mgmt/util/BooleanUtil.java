/*
 * Converts Java booleans to 0/1 short flags, and reads a nullable Boolean as false when it is
 * null.
 */
package com.ibm.license.mgmt.util;

public class BooleanUtil {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    public static short TRUE = 1;
    public static short FALSE = 0;

    public static short toShort(boolean flag) {
        return flag ? TRUE : FALSE;
    }
    
    public static boolean isTrue(Boolean bool) {
        return bool != null && bool ? true : false;
    }

}
