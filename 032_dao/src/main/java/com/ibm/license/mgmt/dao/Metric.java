package com.ibm.license.mgmt.dao;

/**
 * A fixed set of immutable metric constants that are looked up by their short id.
 */
public class Metric
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Ids must be distinct, because getMetric switches on them and duplicate case labels do not
	 * compile. A new metric needs an id here, a constant, an entry in AVAILABLE_METRICS and a case
	 * in getMetric.
	 */
	private static final short BRAND_STRING_ID = 16;
	private static final short SYSTEM_MODEL_ID = 15;
	private static final short UNLIMITED_CORES_ID = 14;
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

	/**
	 * Processor, core and logical processor counts use ratio 100. System model, processor type,
	 * disk, memory and instance use 1.
	 */
	public static final Metric SYSTEM_MODEL = new Metric(SYSTEM_MODEL_ID, false, 1);

	/**
	 * Processor brand string, kept in the measure qualifier like the system model.
	 */
	public static final Metric BRAND_STRING = new Metric(BRAND_STRING_ID, false, 1);

	public static final Metric UNLIMITED_CORES = new Metric(UNLIMITED_CORES_ID, false, 100);

	public static final Metric LOGICAL_PROCESSORS = new Metric(LOGICAL_PROCESSORS_ID, false, 100);

	public static final Metric PROCESSOR_TYPE = new Metric(PROCESSOR_TYPE_ID, false, 1);

	public static final Metric TOTAL_CORES = new Metric(TOTAL_CORES_ID, false, 100);

	public static final Metric DEDICATED_CORES = new Metric(DEDICATED_CORES_ID, false, 100);

	public static final Metric SHARED_CORES = new Metric(SHARED_CORES_ID, false, 100);

	/**
	 * The only metric with a fixed value.
	 */
	public static final Metric INSTANCE = new Metric(INSTANCE_ID, true, 1);

	public static final Metric TOTAL_PROCESSORS = new Metric(TOTAL_PROCESSORS_ID, false, 100);

	public static final Metric DEDICATED_PROCESSORS = new Metric(DEDICATED_PROCESSORS_ID, false, 100);

	public static final Metric SHARED_PROCESSORS = new Metric(SHARED_PROCESSORS_ID, false, 100);

	public static final Metric DISK = new Metric(DISK_ID, false, 1);

	public static final Metric MEMORY = new Metric(MEMORY_ID, false, 1);

	/**
	 * All available metrics.
	 */
	public final static Metric[] AVAILABLE_METRICS = 
	{ TOTAL_PROCESSORS, DEDICATED_PROCESSORS, SHARED_PROCESSORS, INSTANCE, DISK,
	  MEMORY, PROCESSOR_TYPE, TOTAL_CORES, DEDICATED_CORES, SHARED_CORES,
	  LOGICAL_PROCESSORS, UNLIMITED_CORES, SYSTEM_MODEL, BRAND_STRING };

	/**
	 * Each metric has its own identifier.
	 */
	private final short id;

	/**
	 * A fixed value does not require to query data from a particular source. It is
	 * constant for the represented system. Currently this applies to the instance
	 * metric only.
	 */
	private final boolean aFixedValue;

	/**
	 * Conversion factor to calc values across different license versions.
	 */
	private final int RATIO;


	/**
	 * Create an immutable Metric instance of a particular type
	 * @param id metric identifier
	 * @param aFixedValue flag whether this is a constant value or not
	 * @param RATIO conversion ratio to other license versions
	 */
	private Metric(final short id, final boolean aFixedValue, final int RATIO)
	{
		// The constructor is private, so the constants of this class are the only instances and
		// can be compared with ==.
		this.id = id;
		this.aFixedValue = aFixedValue;
		this.RATIO = RATIO;

	}
	/**
	 * 
	 * @return metric identifier
	 */
	public short getId()
	{
		return id;
	}

	/**
	 * 
	 * @return true if the instance does not need to be populated with data from
	 * a source, false otherwise
	 */
	public boolean isAFixedValue()
	{
		return aFixedValue;
	}

	/**
	 * 
	 * @return get conversion ratio to other license versions
	 */
	public int getRATIO()
	{
		return RATIO;
	}

	/**
	 * Returns the metric with the given identifier
	 * @param id metric identifier
	 * @return the metric with that identifier
	 * @throws IllegalArgumentException if the identifier is unknown
	 */
	public static Metric getMetric(final short id)
	{
		// The case labels must be compile-time constants, which is why the ids are static final
		// shorts.
		switch (id)
		{
		case MEMORY_ID: return Metric.MEMORY;
		case INSTANCE_ID: return Metric.INSTANCE;
		case DISK_ID: return Metric.DISK;

		case DEDICATED_PROCESSORS_ID: return Metric.DEDICATED_PROCESSORS;
		case TOTAL_PROCESSORS_ID: return Metric.TOTAL_PROCESSORS;
		case SHARED_PROCESSORS_ID: return Metric.SHARED_PROCESSORS;

		case LOGICAL_PROCESSORS_ID: return Metric.LOGICAL_PROCESSORS;
		case PROCESSOR_TYPE_ID: return Metric.PROCESSOR_TYPE;

		case DEDICATED_CORES_ID: return Metric.DEDICATED_CORES;
		case TOTAL_CORES_ID: return Metric.TOTAL_CORES;
		case SHARED_CORES_ID: return Metric.SHARED_CORES;
		case UNLIMITED_CORES_ID: return Metric.UNLIMITED_CORES;

		case SYSTEM_MODEL_ID: return Metric.SYSTEM_MODEL;
		case BRAND_STRING_ID: return Metric.BRAND_STRING;

		// Ids with no constant, for example 2, 3, 5 or any negative value, throw here instead of
		// returning null.
		default: throw new IllegalArgumentException("id in input not valid "  + id); 
		}
	}

};
