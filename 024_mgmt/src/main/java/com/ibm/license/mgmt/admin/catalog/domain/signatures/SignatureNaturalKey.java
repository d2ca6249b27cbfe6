/*
 * Value object that identifies a signature by its name, file size, value and platform name, all
 * set once in the constructor with no setters. equals and hashCode read the same four fields, and
 * toString prints all four.
 */
package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

public class SignatureNaturalKey
{
   private String name;
   private Long fileSize;
   private String value;
   private String platformName;
   
   public SignatureNaturalKey(String name, Long fileSize,
                              String value, String platformName)
   {
      super();
      this.name = name;
      this.fileSize = fileSize;
      this.value = value;
      this.platformName = platformName;
   }

   public Long getFileSize()
   {
      return fileSize;
   }

   public String getName()
   {
      return name;
   }

   public String getPlatformName()
   {
      return platformName;
   }

   public String getValue()
   {
      return value;
   }

   @Override
   public boolean equals(Object obj)
   {
      // A null argument is never equal. This check comes before the identity test so that the cast
      // below only runs on a non-null object.
      if(obj == null)
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      // The instanceof test also lets a subclass instance compare equal when its four fields
      // match.
      if(!(obj instanceof SignatureNaturalKey))
      {
         return false;
      }
      SignatureNaturalKey that = (SignatureNaturalKey) obj;
      return
         EqualsUtil.areEqual(this.name, that.name) &&
         EqualsUtil.areEqual(this.fileSize, that.fileSize) &&
         EqualsUtil.areEqual(this.value, that.value) &&
         EqualsUtil.areEqual(this.platformName, that.platformName);
   }


   @Override
   public int hashCode()
   {
      // Starts from a seed of 23 and folds in each field in the same order that equals compares
      // them. Keys with matching fields therefore get matching hashes, which hash-based maps
      // depend on.
      int result = 23;
      result = HashCodeUtil.hash(result, this.name);
      result = HashCodeUtil.hash(result, this.fileSize);
      result = HashCodeUtil.hash(result, this.value);
      result = HashCodeUtil.hash(result, this.platformName);
      return result;
   }

   @Override
   public String toString()
   {
      // Output is a leading space followed by, for example, SignatureNaturalKey[ name="a"
      // fileSize=10 value="b" platformName="c" ]. A null field prints as null.
      StringBuffer sb = new StringBuffer();
      sb.append(" SignatureNaturalKey[ ")
         .append("name=\"").append(this.name).append("\" ")
         .append("fileSize=").append(this.fileSize).append(" ")
         .append("value=\"").append(this.value).append("\" ")
         .append("platformName=\"").append(this.platformName).append("\" ")
        .append("]"); 
      return sb.toString();
   }
}
