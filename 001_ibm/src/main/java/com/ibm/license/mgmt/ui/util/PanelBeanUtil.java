/*
 * Builds UI framework descriptors for table panels and formats name-version labels.
 * createItemDescriptor joins its name elements with "::" into one column name and picks the
 * descriptor class from the value's runtime type. The column helpers differ only in whether
 * filtering and sorting are enabled.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DoubleItemDescriptor;
import com.ibm.ui.framework.IntegerItemDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.Locale;

public class PanelBeanUtil { 

  static final String COPYRIGHT = "(C) Copyright Example Co. 2001, 2014. All rights reserved.";
  private static final String itemDescSep = "::";
  
  
  public static ItemDescriptor createItemDescriptor(Object value, Object ... columnNameElements) {
  	StringBuffer columnNameBuff = new StringBuffer();
  	for (Object nameElement : columnNameElements) {
  		columnNameBuff.append(nameElement.toString()).append(itemDescSep);
  	}

  	// Drops the final separator: elements ("apps", 3) build "apps::3::" and yield "apps::3". With
  	// no elements the buffer is empty and substring(0, -2) throws StringIndexOutOfBoundsException;
  	// a null element throws NullPointerException at toString.
  	String columnName = columnNameBuff.substring(0, columnNameBuff.length() - itemDescSep.length());
  	
  	ItemDescriptor result = null;
  	// A null value becomes an empty string. Integer, String and Double get their own descriptors,
  	// and anything else, such as a Long, is stored as its toString text.
  	if (value == null){
  		result = new ItemDescriptor(columnName, ""); 
  	}
  	else {
  		if (value instanceof Integer){
  			result = new IntegerItemDescriptor(columnName, (Integer)value);
  		}else if (value instanceof String){
  			result = new ItemDescriptor(columnName, (String)value);
  		}else if (value instanceof Double){
  			result = new DoubleItemDescriptor(columnName, (Double)value);
  		}else{
  			result = new ItemDescriptor(columnName, value.toString());
  		}
  	}
    	
	return result;
}
  
  public static ColumnDescriptor createColumnDescriptor(String name, String title, int type){
      return createColumnDescriptor(name, title, type, true, true);
  }
  
  /**
   * Same as createColumnDescriptor, but with filtering and sorting both turned off.
   */
  public static ColumnDescriptor createUnfilteredColumnDescriptor(String name, String title, int type){
      return createColumnDescriptor(name, title, type, false, false);
  }
  
  /**
   * @param name
   * @param title
   * @param type
   */
  public static ColumnDescriptor createColumnDescriptor(String name, String title, int type, boolean allowFiltering, boolean allowSorting) {
      ColumnDescriptor result = new ColumnDescriptor(name, title, true, type);
      result.setAllowFiltering(allowFiltering);
      result.setAllowSorting(allowSorting);
      return result;
  }
  
  
  /**
   * A util for name-version formatting
   * 
   * @param name
   * @param version
   * @param locale
   * @return the formatted name and version string
   */
  public static String formatNameVersion(String name, String version, Locale locale){
      // The text comes from the "NameVersion" message, with name and version as its two arguments,
      // localized for locale.
      return CommonMessages.getMessage("NameVersion", new String[] { name, version }, locale);
  }

}
