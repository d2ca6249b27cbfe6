package com.ibm.license.mgmt.util.copyright;

public class Copyright
{  
  public static String COPYRIGHT_2001 = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  public static String COPYRIGHT_2005 = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  public static String COPYRIGHT_2006 = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";
  
  public static String COPYRIGHT_2007 = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";


}
