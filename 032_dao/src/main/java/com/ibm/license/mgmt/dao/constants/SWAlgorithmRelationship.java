/*
 * Two short constants for the type columns of the algorithm relationship table; both equal 1 and
 * are kept as separate names. The private constructor keeps the class from being instantiated.
 */
package com.ibm.license.mgmt.dao.constants;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Values of the columns type and target_type of adm.algorithm_relationship, which ties a software
 * inventory algorithm to the target it applies to. The inventory builders write the same values as
 * literals (AR.type = 1, AR.target_type = 1) in their queries.
 */
public class SWAlgorithmRelationship {

  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

  /**
   * Relationship type: the algorithm applies to the target.
   */
  public static final short TYPE_APPLY_TO = 1;

  /**
   * Target type: the target is an organization (adm.customer).
   */
  public static final short TARGET_TYPE_ORGANIZATION = 1;

  private SWAlgorithmRelationship() {
  }
}
