package com.ibm.license.mgmt.util.configuration.dto;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * The DTO for the configuration parameters.
 * Members are: configuration key name, configuration key value, a type and
 * possibly MIN-MAX (for num) or a list of permitted values (for enum type).
 * 
 * 
 */
public class ConfigurationKeyProperties implements Serializable {

  public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

  /**
   * Fixed so serialized instances stay readable. Changing it makes previously serialized objects
   * fail to deserialize.
   */
  private static final long serialVersionUID = -2997789076997305451L;

  /**
   * Constants for the type attribute of the configuration key properties.
   */

  public static final int TYPE_NUM = 0;

  public static final int TYPE_STRING = 1;

  public static final int TYPE_ENUM = 2;

  private String name = null;

  private String value = null;

  /**
   * -1 matches none of the TYPE_ constants, so a new object is neither numeric nor enum until
   * setType is called.
   */
  private int type = -1;

  // the MIN and MAX value allowed for a key whose value is numerical
  private long rangeMinValue = Long.MIN_VALUE;

  /**
   * The defaults span the whole long range, so a numeric key with no bounds set accepts any long.
   */
  private long rangeMaxValue = Long.MAX_VALUE;

  // the allowed values for a key whose value is of type enum
  private ArrayList permittedValues = null;

  // this value decides whether this configuration key should be visible
  // to the configuration clients
  private boolean hidden = false;

  // the units of the value
  // it is possible that for some keys this is not set, hence "null"
  private String units;

  /**
   * @return returns the name of the configuration key held by this object
   */
  public String getName() {
    return name;
  }

  /**
   * @param string sets the name of the configuration key held by this object
   */
  public void setName(String string) {
    name = string;
  }

  /**
   * @return the maximum allowed value of the configuration key held by 
   * this object
   */
  public long getRangeMaxValue() {
    return rangeMaxValue;
  }

  /**
   * @param l Sets the maximum allowed value
   *  of the configuration key held by this object
   */
  public void setRangeMaxValue(long l) {
    rangeMaxValue = l;
  }

  /**
   * @return the minimum allowed value of the configuration key held by this 
   * object
   */
  public long getRangeMinValue() {
    return rangeMinValue;
  }

  /**
   * @param l the minimum allowed value to set for the configuration key
   * held by this object
   * 
   */
  public void setRangeMinValue(long l) {
    rangeMinValue = l;
  }

  /**
   * @return Returns the type -one of TYPE_XXX- the constants defined in this
   * class
   */
  public int getType() {
    return type;
  }

  /**
   * @param i Set the type -one of TYPE_XXX- the constants defined in this
   * class
   */
  public void setType(int i) {
    type = i;
  }

  /**
   * @return Returns the value.
   */
  public String getValue() {
    return value;
  }

  /**
   * @param aValue The value to set.
   */
  public void setValue(String aValue) {
    value = aValue;
  }

  /**
   * @return returns the value as an int
   * @throws ParseException declared only; a value that is not of numerical
   * (int) type causes a NumberFormatException
   */
  public int getValueAsInt() throws ParseException {
    // Integer.parseInt also throws for a null value and for numbers outside the int range. For
    // example, "3000000000" fails even though it is a valid long.
    return Integer.parseInt(value);

  }

  /**
   * @return Returns the permitted values (in case of enum parameter)
   */
  public ArrayList getPermittedValues() {
    // The stored list itself is returned, so changes made by the caller change this object's
    // permitted values.
    return permittedValues;
  }

  /**
   * @param arrayList the permitted values (in case of enum parameter)
   */
  public void setPermittedValues(ArrayList arrayList) {
    // The list is kept by reference, not copied.
    permittedValues = arrayList;
  }

  /**
   * @return Returns the units.
   * accepts null as value, when units are not set
   */
  public String getUnits() {
    return units;
  }

  /**
   * @param units The units to set.
   */
  public void setUnits(String units) {
    this.units = units;
  }


  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[ConfigurationKeyProperties: ");
    sb.append(super.toString());
    sb.append("configurationKey=");
    sb.append(name);
    sb.append(";value=");
    sb.append(value);
    sb.append(";type=");
    sb.append(type);
    // Range bounds are printed only for TYPE_NUM and permitted values only for TYPE_ENUM. Other
    // types show neither.
    if (getType() == ConfigurationKeyProperties.TYPE_NUM) {
      sb.append(";rangeMinValue=");
      sb.append(rangeMinValue);
      sb.append(";rangeMaxValue=");
      sb.append(rangeMaxValue);
    } else if (getType() == ConfigurationKeyProperties.TYPE_ENUM) {
      sb.append(";permittedValues=");
      sb.append(permittedValues.toString());
    } 
   
    // Hidden and units are appended after the closing bracket for every type.
    sb.append("]");
    sb.append(";hidden=");
    sb.append(hidden);
    sb.append("units:");
    sb.append(units);
    return sb.toString();
  }

  /**
   * @return true if this configuration key is not to be shown on
   * a client console
   */
  public boolean isHidden() {
    return hidden;
  }
  
  /**
   * Set the hidden status of this configuration key
   * @param hidden1 set it hidden or not
   */
  public void setHidden(boolean hidden1) {
    this.hidden = hidden1;
  }

}
