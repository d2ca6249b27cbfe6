package com.ibm.license.mgmt.dao.constants;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public abstract class VMType {

  public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

  public static final short NODE= 0;
  public static final short SHARED_POOL= 1;
  public static final short LPAR= 2;
  public static final short VM= 3;
  public static final short VIRTUAL_SHARED_POOL= 4;
  public static final short CLUSTER= 5;
  public static final short RSET = 6;

  /**
   * Lists only NODE through VIRTUAL_SHARED_POOL. CLUSTER and RSET are not included.
   */
  public static final short[] VM_TYPE = {NODE, SHARED_POOL, LPAR,
    VM, VIRTUAL_SHARED_POOL};

  public static final char SHARED_POOL_CHAR_SEPARATOR =(char)7;
  
  public static final char LPAR_CHAR_SEPARATOR =(char)8;
  
  public static final char VM_CHAR_SEPARATOR =(char)11;

  /**
   * NODE and CLUSTER share the same sub separator character, so the separator alone does not tell
   * them apart.
   */
  public static final char NODE_CHAR_SUB_SEPARATOR =(char)124;
  
  public static final char CLUSTER_CHAR_SUB_SEPARATOR =(char)124;

  public static final String VIRTUAL_SHARED_POOL_CHAR_SEPARATOR ="";
  
  public static final char NODE_SEPARATOR_IF_CLUSTER_PRESENT = (char)33;
  
  public static final char RSET_CHAR_SUB_SEPARATOR = (char)13;

  /**
   * Returns the Parent Separator char used inside the package for all the
   * entities.
   *
   * @param vmType - the short indicating the VMType to get.
   *
   * @return String - the char separator to use to concatenate the id/substring
   * of a child/owner.
   */
  // possible parent separator values. Change this method adding here the correct
  // parent separator for a new subclass.
  public static String getCharSeparator(short vmType) {
    // CLUSTER, and any code outside 0-6, throws. NODE returns the same value as
    // VIRTUAL_SHARED_POOL. RSET returns its sub separator as its parent separator.
    switch (vmType) {
      case SHARED_POOL:
        return String.valueOf(SHARED_POOL_CHAR_SEPARATOR);
      case LPAR:
        return String.valueOf(LPAR_CHAR_SEPARATOR);
      case VM:
        return String.valueOf(VM_CHAR_SEPARATOR);
      case RSET:
        return String.valueOf(RSET_CHAR_SUB_SEPARATOR);
      case VIRTUAL_SHARED_POOL:
        return VIRTUAL_SHARED_POOL_CHAR_SEPARATOR;
      case NODE:
        return VIRTUAL_SHARED_POOL_CHAR_SEPARATOR;
      default:
        throw new IllegalArgumentException(
            "vmType in input (" + vmType + ") not allowed");
    }
  }

}
