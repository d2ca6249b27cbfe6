package com.ibm.license.mgmt.core.system;

/**
 * Collection of the codes for the request responses.
 */
public interface ReturnCodes
{
   /** Copyright notice */
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
      "All rights reserved.";

   /** No error */
   static final int NO_ERROR = 0;
   /** New agent */
   static final int NEW_AGENT = 1;
   /** Catalog already up to date */
   static final int CATALOG_UP_TO_DATE = 2;
   /** File already up to date */
   static final int FILE_UP_TO_DATE = 3;
   /** Hardware reset requested */
   static final int RESET_HW = 510;
   /** Software reset requested */
   static final int RESET_SW = 512;

   /** Unknown Agent */
   static final int UNKNOWN_AGENT = -1;
   /** Unknown Division */
   static final int UNKNOWN_DIVISION = -2;
   /** Unknown Node */
   static final int UNKNOWN_NODE = -3;
   /** Obsolete scan data */
   static final int OBSOLETE_SCAN = -4;
   /** Upgrade not needed */
   static final int UPGRADE_NOT_NEEDED = -5;
   /** Upgrade not found */
   static final int UPGRADE_NOT_FOUND = -6;
   /** Upgrade not in time */
   static final int UPGRADE_NOT_IN_TIME = -7;
   /** Packet already received */
   static final int PACKET_ALREADY_RECEIVED = -8;
   /** Catalog hash mismatch */
   static final int CATALOG_HASH_MISMATCH = -9;
   /** Catalog time mismatch */
   static final int CATALOG_TIME_MISMATCH = -10;
   /** Force denied for plugin */
   static final int FORCE_DENIED_PLUGIN = -11;
   /** Authentication failed */
   static final int AUTHENTICATION_FAILED = -508;
   /** Unknown organization */
   static final int UNKNOWN_ORG = -509;

   /** First server specific error */
   /** Unknown Server */
   static final int UNKNOWN_SERVER = -501;
   /** Unplugged Agent */
   static final int UNPLUGGED_AGENT = -502;
   /** Illegal update */
   static final int ILLEGAL_UPDATE = -503;
   /** Unknown command */
   static final int UNKNOWN_COMMAND = -504;
   /** Order forced */
   static final int ORDER_FORCED = -505;
   /** Try again */
   static final int TRY_AGAIN = -506;
   /** Result too large */
   static final int RESULT_TOO_LARGE = -507;

   /** First Agent specific error */
   /** Unknown agent parameters */
   static final int UNKNOWN_AGENT_PARAMETERS = -701;

   /** Other errors */
   /** Shared disk not discovered. */
   static final int SHARED_DISK_NOT_DISCOVERED = -800;
   /** File not ready. */
   static final int FILE_NOT_READY = -801;
   /** Unknown file. */
   static final int UNKNOWN_FILE = -802;
   /** Unknown file type. */
   static final int UNKNOWN_FILETYPE = -803;
   /** Unexpected file content. */
   static final int WRONG_FILE_CONTENT = -804;
   /** Internal error. */
   static final int INTERNAL_ERROR = -999;
   
   /** Authentication failed due to no secure channel. */
   static final int AUTHENTICATION_FAILED_NO_SECURE_CHANNEL = -600;
   /** SSL private certificate missing **/
   static final int AUTHENTICATION_FAILED_SSL_PRIVATE_CERT_MISSING = -601;
   /** Organization cert doesn't match **/
   static final int AUTHENTICATION_FAILED_ORGANIZATION_CERT_MISMATCH = -602;
   /** ID cert doesn't match **/
   static final int AUTHENTICATION_FAILED_ID_CERT_MISMATCH = -603;
   /** Organization doesn't match **/
   static final int AUTHENTICATION_FAILED_ORGANIZATION_MISMATCH = -604;
}
