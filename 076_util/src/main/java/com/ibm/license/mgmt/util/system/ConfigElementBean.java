/*
 * Immutable description of a property's constraints, built either without a range or with minimum
 * and maximum limits. The four-argument constructor forwards to the full one with null limits.
 * Limits and default are kept as the strings given, and nothing here parses them or checks them
 * against dataType.
 */
package com.ibm.license.mgmt.util.system;

/**
 * The definition of one server property: its key, default value, optional numeric range, data
 * type and whether it may be left unset (nullable).
 */
public class ConfigElementBean {

	private final String key;

	/**
	 * null when the bean was built by the four-argument constructor.
	 */
	private final String minValue;

	private final String maxValue;

	private final String defaultValue;

	private final String dataType;

	private final boolean nullableDefinition;

	/**
	 * A property without range.
	 */
	public ConfigElementBean(String key, String defaultValue, String dataType,
			boolean nullableDefinition) {
		// Passes null minimum and maximum, which is how getMinValue and getMaxValue report that
		// there is no range.
		this(key, null, null, defaultValue, dataType, nullableDefinition);
	}

	/**
	 * A numeric property whose value must lie between minValue and maxValue, both included.
	 */
	public ConfigElementBean(String key, String minValue, String maxValue, String defaultValue,
			String dataType, boolean nullableDefinition) {
		this.key = key;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValue = defaultValue;
		this.dataType = dataType;
		this.nullableDefinition = nullableDefinition;
	}

	public String getKey() {
		return key;
	}

	/** @return the lowest allowed value, or null when the property has no range */
	public String getMinValue() {
		return minValue;
	}

	/** @return the highest allowed value, or null when the property has no range */
	public String getMaxValue() {
		return maxValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDataType() {
		return dataType;
	}

	/** @return true when the property may be missing or empty */
	public boolean isNullableDefinition() {
		return nullableDefinition;
	}

	/**
	 * @return the values allowed for a property of custom type; none of the definitions made by
	 *         the constructors has such a list, so this is null
	 */
	public String[] getAllowedValues() {
		return null;
	}
}
