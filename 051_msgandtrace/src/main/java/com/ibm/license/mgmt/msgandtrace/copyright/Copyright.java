package com.ibm.license.mgmt.msgandtrace.copyright;

/**
 * Holds the copyright strings.
 */
public class Copyright
{
   public static final String  COPYRIGHT="(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    public static String COPYRIGHT_2001="(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    public static String COPYRIGHT_2005="(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    public static String COPYRIGHT_2006="(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    public static String COPYRIGHT_2007="(C) Copyright Example Vendor 2001,2012. All rights reserved.";
}
