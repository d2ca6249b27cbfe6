/*
 * Wraps one nullable value of date, int, long, boolean or string type in fixed typed fields plus a
 * type code. setValue picks the code and field from the runtime class of its argument, and
 * getValue and toString read back only the field that code names, so the code and its field must
 * always be set together.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

public class ValueBean {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public static final int VALUE_NULL = 0;
	public static final int VALUE_STRING = 1;
	public static final int VALUE_DATE = 2;
	public static final int VALUE_INT = 3;
	public static final int VALUE_LONG = 4;
	public static final int VALUE_BOOLEAN = 5;
	
	/**
	 * Type of value object
	 */
	private int valueType = VALUE_NULL; //null
	/**
	 * The valueString represents string value
	 */
	private String valueString;
	/**
	 * The valueDate represents date value
	 */
	private long valueDate;
	/**
	 * The valueInt represents int value
	 */
	private int valueInt;
	/**
	 * The valueLong represents long value
	 */
	private long valueLong;
	/**
	 * The valueBoolean represents boolean value
	 */
	private boolean valueBoolean;

	/**
	 * Default constructor
	 */
	public ValueBean() {

	}
	
	public long getValueDate() {
		return valueDate;
	}

	public void setValueDate(long valueDate) {
		this.valueDate = valueDate;
	}

	public int getValueInt() {
		return valueInt;
	}

	public void setValueInt(int valueInt) {
		this.valueInt = valueInt;
	}

	public long getValueLong() {
		return valueLong;
	}

	public void setValueLong(long valueLong) {
		this.valueLong = valueLong;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	public boolean getValueBoolean() {
		return valueBoolean;
	}
	
	public void setValueBoolean(boolean valueBoolean) {
		this.valueBoolean = valueBoolean;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
	
	public ValueBean(Date v) {
		setValue(v);
	}

	public ValueBean(Integer v) {
		setValue(v);
	}

	public ValueBean(Long v) {
		setValue(v);
	}

	public ValueBean(String v) {
		setValue(v);
	}

	public ValueBean(Boolean v) {
		setValue(v);
	}
	
	/**
	 * Checks null first, then Date, Integer, Long and Boolean; any other object falls through to
	 * its toString, so setValue(Short.valueOf((short) 5)) stores the string 5 with VALUE_STRING.
	 * The null branch only resets the type and leaves earlier payload fields as they were.
	 */
	public void setValue(Object value) {

		if (value == null) {
			valueType = VALUE_NULL;
		} else if (value instanceof Date) {
			// Stores the long from getTime() on the result of LocalDate.parseDateAsLocal, not the
			// argument's own time, and getValue rebuilds the date through LocalDate too, so both
			// directions must go through that same class.
			valueDate = LocalDate.parseDateAsLocal((Date) value).getTime();
			valueType = VALUE_DATE;
		} else if (value instanceof Integer) {
			valueInt = ((Integer) value).intValue();
			valueType = VALUE_INT;
		} else if (value instanceof Long) {
			valueLong = ((Long) value).longValue();
			valueType = VALUE_LONG;
		} else if (value instanceof Boolean) {
			valueBoolean = ((Boolean) value).booleanValue();
			valueType = VALUE_BOOLEAN;
		} else {
			valueString = value.toString();
			valueType = VALUE_STRING;
		}
	}

	public Object getValue() {
		switch (valueType) {
		case VALUE_NULL:
			return null;
		case VALUE_DATE:
			return (new LocalDate(valueDate)).getDateAsLocal();
		case VALUE_INT:
			return Integer.valueOf(valueInt);
		case VALUE_LONG:
			return Long.valueOf(valueLong);
		case VALUE_STRING:
			return valueString;
		case VALUE_BOOLEAN:
			return Boolean.valueOf(valueBoolean);
		// setValueType accepts any int, so an unknown code reads back as null, the same as
		// VALUE_NULL.
		default:
			return null;
		}
	}
	
	/**
	 * Returns null, not the text null, for an empty bean, and formats a date through
	 * LocalDate.getDateAsDBString instead of Date.toString.
	 */
	@Override
	public String toString(){
		Object o = getValue();
		if (o != null){
			if (o instanceof Date){
				LocalDate localDate = new LocalDate(((Date) o).getTime());
				return localDate.getDateAsDBString();
			}
			else{
				return o.toString();		
			}		
		}
		else return null;
	}
}
