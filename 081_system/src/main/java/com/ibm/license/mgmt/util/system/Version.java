/*
 * Holds the product's version constants and static helpers for dot-separated version strings.
 * compareVersion orders two versions part by part, and compareCurrentVersion and getVersionMapping
 * build on it. getVersionMapping collapses any version into the release band it falls in, using
 * range checks that rely on the constants rising in the order they are tested. removeLastDigit and
 * addDigits reshape a version string by dropping its last part or padding it to four parts. No
 * state is kept beyond the constants.
 */
package com.ibm.license.mgmt.util.system;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.StringTokenizer;

public class Version
{
   static final String COPYRIGHT    = Copyright.COPYRIGHT_2007;

   public static final String      BUILD_VERSION       = "20130517-1653";

   /**
    * Holds the same value as VERSION_7_5_0_10.
    */
   public static final String      STDAS_VERSION       = "7.5.0.10";

   // Versions must be numbered in an increasing order; otherwise Version
   // Compatibility will NOT work
   public static final String      VERSION_1_0         = "1.0";

   // 1.1 Version
   public static final String      VERSION_1_1         = "1.1";

   public static final String      VERSION_1_1_1       = "1.1.1";

   // 2.1 Version
   public static final String      VERSION_2_1         = "2.1";

   // 2.2 Version
   public static final String      VERSION_2_2         = "2.2";

   // 2.3 Version
   public static final String      VERSION_2_3         = "2.3";

   // 2.3.1 Version
   public static final String      VERSION_2_3_1       = "2.3.0.10";

   // 2.3.2 Version
   public static final String      VERSION_2_3_2       = "2.3.0.20";

   // 2.3.4 Version
   public static final String      VERSION_2_3_4       = "2.3.0.40";

   // 7.1 Version
   public static final String      VERSION_7_1         = "7.1";
   
   // 7.1.2 Version
   public static final String      VERSION_7_1_2       = "7.1.0.2";

   // 7.2 Version
   public static final String      VERSION_7_2         = "7.2";
   
   // 7.2.1 Version
   public static final String      VERSION_7_2_1       = "7.2.1";
   
   // 7.2.2 Version
   public static final String      VERSION_7_2_2       = "7.2.2";
   
   // 7.2 Interim Fix 7
   public static final String      VERSION_IF7         = "7.2.2.27";
   
   // 7.5 Version
   public static final String      VERSION_7_5         = "7.5";

   // 7.5.0.10 Version
   public static final String      VERSION_7_5_0_10    = "7.5.0.10";

   // Current version
   public static final String      CURRENT_VERSION     = "7.5.0.19";

   /**
    * All members are static, so no instances are needed.
    */
   private Version()
   {
   }

   /**
    * Returns -1, 0 or 1 by comparing dot-separated parts left to right until one pair differs;
    * when all shared parts match, the version with more parts is greater, so "7.5" is below
    * "7.5.0".
    */
   public static final int compareVersion(final String ver1, final String ver2)
   {
      // Stays 0 while parts match so the loop keeps going; any nonzero value ends it.
      int val = 0;
      final StringTokenizer st1 = new StringTokenizer(ver1, ".");
      final StringTokenizer st2 = new StringTokenizer(ver2, ".");
      boolean has1 = false;
      boolean has2 = false;
      String stoken1 = null;
      String stoken2 = null;
      do
      {
         has1 = st1.hasMoreElements();
         has2 = st2.hasMoreElements();
         // The first string ran out of parts first, so it is the smaller one, e.g. "7.2" against
         // "7.2.1".
         if (!has1 && has2)
         {
            val = -1;
            break;
         }

         if (has1 && !has2)
         {
            val = 1;
            break;
         }

         if (!has1 && !has2)
         {
            // Both ran out together with every part equal, so the versions are identical.
            return 0;
         }

         // Trimming and lowercasing make " 7" equal "7" and let text parts compare without regard
         // to case.
         stoken1 = st1.nextToken().trim().toLowerCase();
         stoken2 = st2.nextToken().trim().toLowerCase();
         try
         {
            final int i1 = Integer.parseInt(stoken1);
            final int i2 = Integer.parseInt(stoken2);
            val = i1 - i2;
         }
         catch (final NumberFormatException nfe)
         {
            // If either part is not an integer, plain string order decides, e.g. "7a" against "7"
            // gives a positive value.
            val = stoken1.compareTo(stoken2);
         }
      } while (val == 0);
      // val is nonzero here, so this only reduces it to its sign.
      return (val / Math.abs(val));
   }

   /**
    * Gives the sign of version compared with CURRENT_VERSION: negative if older, zero if equal,
    * positive if newer.
    */
   public static final int compareCurrentVersion(final String version)
         throws NumberFormatException
   {
      return Version.compareVersion(version, Version.CURRENT_VERSION);
   }

   public static final String getVersionMapping(final String providedVersion)
   {
      // A missing version is treated as the current one.
      if (providedVersion == null)
      {
         return Version.CURRENT_VERSION;
      }

      final String versionToCompare = providedVersion.trim();

      // An exact "2.3" is caught here and maps to 2.2, so the 2.3 range below only sees versions
      // after it.
      if (versionToCompare.equals(Version.VERSION_2_3)
            || providedVersion.startsWith(Version.VERSION_2_2))
      {
         return Version.VERSION_2_2;
      }

      if (versionToCompare.startsWith(Version.VERSION_2_1))
      {
         return Version.VERSION_2_1;
      }

      if (Version.compareVersion(providedVersion, Version.VERSION_2_3) >= 0
            && Version.compareVersion(providedVersion, Version.VERSION_2_3_4) < 0)
      {
         return Version.VERSION_2_3_2;
      }
      
      if (Version.compareVersion(providedVersion, Version.VERSION_2_3_4) >= 0
            && Version.compareVersion(providedVersion, Version.VERSION_7_1) <0)
      {
         return Version.VERSION_2_3_4;
      }
      
      if (Version.compareVersion(providedVersion, Version.VERSION_7_1) >= 0
            && Version.compareVersion(providedVersion, Version.VERSION_7_2) < 0)
      {
         return Version.VERSION_7_1;
      }
      
      if (Version.compareVersion(providedVersion, Version.VERSION_7_2) >= 0
            && Version.compareVersion(providedVersion, Version.VERSION_7_2_1) < 0)
      {
         return Version.VERSION_7_2;
      }
      
      if (Version.compareVersion(providedVersion, Version.VERSION_7_2_1) >= 0
            && Version.compareVersion(providedVersion, Version.VERSION_7_2_2) < 0)
      {
         return Version.VERSION_7_2_1;
      }

      // versions 7.2.2.x up to, but not including, 7.5
      if (Version.compareVersion(providedVersion, Version.VERSION_7_2_2) >= 0
            && (Version.compareVersion(providedVersion, Version.VERSION_7_5) < 0))
      {
         return Version.VERSION_7_2_2;
      }

      // versions 7.5.0.x below 7.5.0.10
      if (Version.compareVersion(providedVersion, Version.VERSION_7_5) >=0
        && (Version.compareVersion(providedVersion, Version.VERSION_7_5_0_10) < 0))
      {
        return Version.VERSION_7_5;
      }

      // versions from 7.5.0.10 up to the current version
      if (Version.compareVersion(providedVersion, Version.VERSION_7_5_0_10) >=0
          && (Version.compareVersion(providedVersion, Version.CURRENT_VERSION) <= 0))
      {
        return Version.VERSION_7_5_0_10;
      }

      // Versions below 2.1 or newer than the current version fall through every band and come back
      // trimmed, e.g. "8.0".
      return versionToCompare;

   }
   
   /*
    * Truncates the version number at its last '.', dropping the last part.
    * Returns an empty string if the version contains no '.'.
    */
   public static final String removeLastDigit(String providedVersion)
   {
      if (providedVersion == null)
         return null;

      providedVersion = providedVersion.trim();
      final int pos = providedVersion.lastIndexOf('.');
      if (-1 != pos)
      {
         providedVersion = providedVersion.substring(0, pos);
      }
      else
      {
         providedVersion = "";
      }
      return providedVersion;
   }
   
   /*
    * Pads a two- or three-part version number with ".0" parts so that it
    * has four parts; other values are returned trimmed but otherwise unchanged.
    */
   public static final String addDigits(String providedVersion)
   {
      if (providedVersion == null)
         return null;

      providedVersion = providedVersion.trim();
      final String stringMinor="\\d+\\.\\d+";
      final String stringFixlvl="\\d+\\.\\d+\\.\\d+";
      
      if(providedVersion.matches(stringMinor)){
    	  providedVersion = providedVersion+".0.0";  
      }else if(providedVersion.matches(stringFixlvl)){
    	  providedVersion = providedVersion+".0";
      }
      
      return providedVersion;
   }
}
