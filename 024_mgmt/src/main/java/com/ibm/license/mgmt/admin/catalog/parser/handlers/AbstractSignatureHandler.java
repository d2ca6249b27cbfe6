/*
 * Base for signature handlers: parseCommonAttrs copies generic attributes of the handled element,
 * from the inherited currentAttributes, onto the Signature a subclass put in the signature field.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;

public abstract class AbstractSignatureHandler extends ElementHandler
{
   /**
    * Copyright message.
    */
   final static String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

   /**
    * Attribute names
    */
   public static final String ID_ATTR = "ID";
   public static final String DESCRIPTION_ATTR = "Description";
   public static final String VERSION_ATTR = "Version";
   public static final String TARGET_PLATFORM_ATTR = "TargetPlatform";
   public static final String IS_DELETED_ATTR = "IsDeleted";
   public static final String CUSTOMER_DEFINED_ATTR = "CustomerDefined";
   public static final String GUID_ATTR = "Guid";

   /**
    * A subclass must assign this before calling parseCommonAttrs, or the first setter fails on
    * null.
    */
   protected Signature signature;

   /**
    * Parse the signature generic attributes
    */
   public void parseCommonAttrs() throws Exception
   {
      signature.setExternalOID(currentAttributes.getValue(ID_ATTR));
      signature.setDescription(currentAttributes.getValue(DESCRIPTION_ATTR));
      signature.setVersion(currentAttributes.getValue(VERSION_ATTR));
      signature.setTargetPlatform(getPlatform(currentAttributes.getValue(TARGET_PLATFORM_ATTR)));
      // Boolean.valueOf is true only for "true", ignoring case, so an absent IsDeleted means not
      // deleted and an absent CustomerDefined sets ibmSource true.
      signature.setDeleted(Boolean.valueOf(currentAttributes.getValue(IS_DELETED_ATTR)));
      signature.setIbmSource(!Boolean.valueOf(currentAttributes.getValue(CUSTOMER_DEFINED_ATTR)));
      signature.setGuid(currentAttributes.getValue(GUID_ATTR));
   }
}
