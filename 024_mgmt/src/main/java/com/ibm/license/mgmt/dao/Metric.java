package com.ibm.license.mgmt.dao;

/**
 * This class represents all available metrics.
 *
 */
public class Metric {
  
  static final String COPYRIGHT =
    "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
  
  /**
   * The ids must be compile-time constants to serve as case labels in getMetric, and they must
   * stay distinct. The values 2, 3 and 5 are unassigned, and getMetric rejects them.
   */
  private static final short SYSTEM_MODEL_ID = 15;
  private static final short UNLIMITED_CORES_ID= 14;
  private static final short LOGICAL_PROCESSORS_ID = 13;
  private static final short TOTAL_CORES_ID = 12;
  private static final short DEDICATED_CORES_ID = 11;
  private static final short SHARED_CORES_ID = 10;
  private static final short PROCESSOR_TYPE_ID = 9;
  private static final short SHARED_PROCESSORS_ID = 8;
  private static final short TOTAL_PROCESSORS_ID = 7;
  private static final short DEDICATED_PROCESSORS_ID = 6;
  private static final short DISK_ID = 4;
  private static final short MEMORY_ID = 1;
  private static final short INSTANCE_ID = 0;

  public static final Metric SYSTEM_MODEL = 
    new Metric(SYSTEM_MODEL_ID, false, 1);
  /**
   * Processor, core and logical-processor counts use a ratio of 100. All other metrics use 1.
   */
  public static final Metric UNLIMITED_CORES = 
    new Metric(UNLIMITED_CORES_ID, false, 100);
  public static final Metric LOGICAL_PROCESSORS = 
    new Metric(LOGICAL_PROCESSORS_ID, false, 100);
  public static final Metric PROCESSOR_TYPE = 
    new Metric(PROCESSOR_TYPE_ID, false, 1);
  public static final Metric TOTAL_CORES =
    new Metric(TOTAL_CORES_ID, false, 100);
  public static final Metric DEDICATED_CORES =
    new Metric(DEDICATED_CORES_ID, false, 100);
  public static final Metric SHARED_CORES =
    new Metric(SHARED_CORES_ID, false, 100);
  /**
   * The only metric whose value is marked as fixed.
   */
  public static final Metric INSTANCE =
    new Metric(INSTANCE_ID, true, 1);
  public static final Metric TOTAL_PROCESSORS =
    new Metric(TOTAL_PROCESSORS_ID, false, 100);
  public static final Metric DEDICATED_PROCESSORS =
    new Metric(DEDICATED_PROCESSORS_ID, false, 100);
  public static final Metric SHARED_PROCESSORS =
    new Metric(SHARED_PROCESSORS_ID, false, 100);
  public static final Metric DISK =
    new Metric(DISK_ID, false, 1);
  public static final Metric MEMORY =
    new Metric(MEMORY_ID, false, 1);
  
  /**
   * The order here differs from id order, and code that iterates this array sees this order.
   * Adding a metric means adding its id, its instance, an entry here and a case in getMetric.
   */
  public static final Metric[] AVAILABLE_METRICS = {
    TOTAL_PROCESSORS, DEDICATED_PROCESSORS, SHARED_PROCESSORS, INSTANCE,
    DISK, MEMORY, PROCESSOR_TYPE, TOTAL_CORES, DEDICATED_CORES, SHARED_CORES,
    LOGICAL_PROCESSORS, UNLIMITED_CORES, SYSTEM_MODEL
  };
  
  private final short id;
  private final boolean aFixedValue;
  private final int RATIO;
  
  /**
   * Private, so the constants above are the only instances and can be compared by identity.
   */
  private Metric(short metricId, boolean isAFixedValue, int ratioInput) {
    id = metricId;
    aFixedValue = isAFixedValue;
    RATIO = ratioInput;
  }
  
  /**
   * Returns the Metric Unique Identifier 
   *
   * @return  the Metric Unique identifier
   */
  public short getId() {
    return id;
  }
  
  /**
   * Returns true if the Metric's value is a fixed one  
   *
   * @return  if the metric value is a fixed one
   */
  public boolean isAFixedValue() {
    return aFixedValue;
  }
  
  /**
   * Returns the multiplier used to normalize the values of this metric.
   * 
   * @return the scale factor
   */
  public int getRATIO() {
    return RATIO;
  }
  
  /**
   * Given an in-input id, it returns the right Metric
   * 
   * @param id the Metric Unique Identifier
   * @return the Metric corresponding to id
   * @throws IllegalArgumentException if no Metric has the given id
   */
  public static Metric getMetric(short id) {
    switch (id) {
      case INSTANCE_ID:
        return INSTANCE;
      case MEMORY_ID:
        return MEMORY;
      case DISK_ID:
        return DISK;
      case DEDICATED_PROCESSORS_ID:
        return DEDICATED_PROCESSORS;
      case TOTAL_PROCESSORS_ID:
        return TOTAL_PROCESSORS;
      case SHARED_PROCESSORS_ID:
        return SHARED_PROCESSORS;
      case PROCESSOR_TYPE_ID:
        return PROCESSOR_TYPE;
      case SHARED_CORES_ID:
        return SHARED_CORES;
      case DEDICATED_CORES_ID:
        return DEDICATED_CORES;
      case TOTAL_CORES_ID:
        return TOTAL_CORES;
      case LOGICAL_PROCESSORS_ID:
        return LOGICAL_PROCESSORS;
      case UNLIMITED_CORES_ID:
        return UNLIMITED_CORES;
      case SYSTEM_MODEL_ID:
        return SYSTEM_MODEL;
      default:
        // Any id without a case ends here, including 2, 3, 5 and negative values.
        throw new IllegalArgumentException("id in input not valid " + id);
    }
  }
  
  
}
