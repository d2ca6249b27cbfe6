package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.ui.framework.ColumnBooleanFilterDescriptor;
import com.ibm.ui.framework.ColumnDateFilterDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnNumberFilterDescriptor;
import com.ibm.ui.framework.ColumnStringFilterDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides support methods for serialization of TableFilter objects.
 * STRING_VALUE: <type>,<extra fields>
 */
public class TableFilterSerializer extends AbstractSerializer {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * These codes form the first comma-separated field of every stored value. Changing them makes
     * values that were already stored unreadable.
     */
    private static final int FILTER_TYPE_BOOLEAN = 0;
    private static final int FILTER_TYPE_DATE = 1;
    private static final int FILTER_TYPE_NUMBER = 2;
    private static final int FILTER_TYPE_STRING = 3;
    
    /**
     * The prefix marks a key as a filter key, so removal and extraction ignore the other report
     * parameters.
     */
    private static final String FILTER_PREFIX = "f";
    
    /**
	 * Tracer for tracing entry / exit to/from methods
	 */
	private final static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(TableFilterSerializer.class);
	
	/**
	 * Serializes the filter criteria for the specified table as a
	 * Map<String, String> of properties/values pairs.
	 * 
	 * @param tableName table name
	 * @param filters filter criteria to be serialized
	 * @return Map<String, String>
	 * @throws IOException
	 */
    public Map<String, String> serializeFilters(String tableName, 
            ColumnFilterDescriptor[] filters) throws IOException {
    	
    	HashMap<String, String> filterMap = new HashMap<String, String>();

    	tracer.entry("serializeFilters");
    	
    	tracer.jdebug("serializeFilters", 
    	            "Serializing filter criteria for table "
            		+ tableName);

        // A rejected table or column name aborts the whole call, and no partial map is returned.
        if (!isValidName(tableName)) {
            throw new IOException("Table name " + tableName +
                " cannot be correctly serialized");
        }

        // iterate over the array and serialize each column
        for (int i = 0; i < filters.length; i++) {
            ColumnFilterDescriptor descriptor = filters[i];
            // get column name prefix
            String columnName = descriptor.getColumnName();

            tracer.jdebug("serializeFilters", 
                    "Serializing filter criteria for column " + columnName);

            if (!isValidName(columnName)) {
                throw new IOException("Column name " + columnName +
                    " cannot be correctly serialized");
            }
            
            // generate keys
            String filterName = generateFilterKey(tableName, columnName);
            
            // get filter value
            String filterValue = null;
            
            if (descriptor instanceof ColumnBooleanFilterDescriptor) {
            	filterValue = 
            		serializeBooleanFilter((ColumnBooleanFilterDescriptor)descriptor);
            } else if (descriptor instanceof ColumnDateFilterDescriptor) {
            	filterValue = 
            		serializeDateFilter((ColumnDateFilterDescriptor)descriptor);
            } else if (descriptor instanceof ColumnNumberFilterDescriptor) {
            	filterValue = 
            		serializeNumberFilter((ColumnNumberFilterDescriptor)descriptor);
            } else if (descriptor instanceof ColumnStringFilterDescriptor) {
            	filterValue = 
            		serializeStringFilter((ColumnStringFilterDescriptor)descriptor);
            } else {
            	// An unknown descriptor subclass aborts the whole serialization.
            	tracer.jlog("serializeFilters", 
            		"Filter descriptor type was not recognized");
            	throw new IOException("Filter descriptor type was not recognized");
            }
            
            // update map
            filterMap.put(filterName, filterValue);
        }
        
    	tracer.exit("serializeFilters");

        return filterMap;
    }
    
    /**
     * Removes all filter properties for the specified table from the passed
     * properties map. 
     * 
     * @param tableName table name
     * @param properties Map<String, String> containing filter criteria properties
     */
    public void removeFilters(String tableName, Map<String, String> properties) {

    	tracer.entry("removeFilters");

    	tracer.jdebug("removeFilters"
    			, "Removing filter criteria for table "
                        + tableName);
    	
    	// iterate over the properties
    	for (Iterator iter = properties.entrySet().iterator(); iter.hasNext();) {
            // get property and its name
            Map.Entry element = (Map.Entry) iter.next();
            String key = (String) element.getKey();

            // verify prefix
            if (this.isFilterKey(key)) {
            	String curTableName = extractTableName(key);
            	
            	// if table names match, remove the filter property
            	if (tableName.equals(curTableName)) {
                	tracer.jdebug("removeFilters"
                			, "Removing filter property "
                                    + key);
            		// Only the key is examined. The stored value is not parsed, so malformed
            		// entries are removed as well.
            		iter.remove();
            	}
            }
        }

    	tracer.exit("removeFilters");
    }

    /**
	 * Extracts filter criteria for the specified table from the passed
	 * properties map.
	 * 
	 * @param tableName
	 *            table name
	 * @param properties
	 *            Map<String, String> containing filter criteria properties
	 * @return ColumnFilterDescriptor[] array of filter descriptors for all
	 *         columns
	 * @throws IOException
	 */
    public ColumnFilterDescriptor[] extractFilters(String tableName,
            Map<String,String> properties) throws IOException {
    	
    	tracer.entry("extractFilters");

    	tracer.jdebug("extractFilters"
    			, "Extracting filter criteria for table "
                    + tableName + " from " + properties);

    	// array holding descriptors prior to array transformation
    	ArrayList<ColumnFilterDescriptor> descriptors = 
    		new ArrayList<ColumnFilterDescriptor>(); 

    	// iterate over property pairs
    	for (Map.Entry<String, String> property : properties.entrySet()) {
            // get property name
        	String key = property.getKey();
        	String value = property.getValue();

        	// verify prefix
            if (this.isFilterKey(key)) {
            	String curTableName = extractTableName(key);
            	
            	// verify table name
            	if (tableName.equals(curTableName)) {
            		String columnName = extractColumnName(key);
                	
                	tracer.jdebug("extractFilters"
        					, "Extracting filter criteria for column "
                                    + columnName);

                	
                	ColumnFilterDescriptor descriptor = null;
                	
                	try {
                		// extractFilterType already rejects every other code, so only the four
                		// known types reach this switch.
                		int filterType  = extractFilterType(value);
                		
                		switch (filterType) {
						case FILTER_TYPE_BOOLEAN:
							descriptor = extractBooleanFilter(columnName, value);
							break;
						case FILTER_TYPE_DATE:
							descriptor = extractDateFilter(columnName, value);
							break;
						case FILTER_TYPE_NUMBER:
							descriptor = extractNumberFilter(columnName, value);
							break;
						case FILTER_TYPE_STRING:
							descriptor = extractStringFilter(columnName, value);
							break;
						default:
							break;
						}
                	} catch (IOException ioe) {
                    	tracer.jerror("extractFilters", ioe);                    	
                    	// One malformed entry fails the extraction for the whole table. The
                    	// detailed cause appears only in the trace.
                    	throw new IOException("Parsing filter criteria failed for table " 
                    			+ tableName);
                		
                	}
                	
                	descriptors.add(descriptor);
                    
                	// Matched entries skip the "Skipping property" trace below.
                	continue;
                }
            } 
            
            tracer.jdebug("extractFilters"
        			, "Skipping property "
                            + key);
        }

    	tracer.exit("extractFilters");
        
        return descriptors.toArray(
        		new ColumnFilterDescriptor[0]);
    }

    private boolean isFilterKey(String key) {
    	return isValidKey(key, FILTER_PREFIX);
    }
    
    private ColumnFilterDescriptor extractBooleanFilter(String columnName, 
    		String value) throws IOException {
    	
    	// The expected form is "0,<checked>", for example "0,1". Any other field count is
    	// rejected.
    	String[] strings = value.split(",");
    	
    	if (strings.length != 2) {
    		throw createInvalidValueException(columnName, value);
    	}
    	
    	int intIsChecked;
    	
    	try {
        	intIsChecked = Integer.parseInt(strings[1]);
    	} catch (NumberFormatException e) {
    		throw createInvalidValueException(columnName, value);
    	}
    	
    	boolean isChecked = int2Bool(intIsChecked);
    	
    	return new ColumnBooleanFilterDescriptor(columnName, isChecked);
    }
    
    
    private ColumnFilterDescriptor extractDateFilter(String columnName, 
    		String value) throws IOException {

    	String[] strings = value.split(",", -1);
    	
    	// The negative limit keeps trailing empty fields, so "1,1000," (no last date) and
    	// "1,," (no dates) arrive as 3 fields, like "1,1000,2000".
    	if ((strings.length != 3) && (strings.length != 2)) {
    		throw createInvalidValueException(columnName, value);
    	}
    	
    	Calendar firstDate = null;
    	Calendar lastDate = null;
    	
    	try {
			firstDate = extractCalendarValue(strings[1]);
			
			if (strings.length == 3) {
				lastDate = extractCalendarValue(strings[2]);
			}
		} catch (NumberFormatException nfe) {
			tracer.jerror("extractDateFilter", nfe);
			throw createInvalidValueException(columnName, value);
		}

    	return new ColumnDateFilterDescriptor(columnName, firstDate, lastDate);
	}

	private Calendar extractCalendarValue(String s) throws NumberFormatException {
		// An empty field means no date, which is what the serializer writes for a null Calendar.
		if ("".equals(s)) {
    		return null;
    	}

    	Long millis = Long.parseLong(s);

    	// The instant is preserved exactly. The Calendar takes the JVM's default time zone and
    	// locale.
    	Calendar calendar = Calendar.getInstance();
    	
    	calendar.setTimeInMillis(millis);

    	return calendar;
	}
	
	
	private ColumnFilterDescriptor extractNumberFilter(String columnName,
			String value) throws IOException {

    	String[] strings = value.split(",");

    	// The expected form is "2,<first>,<firstOp>,<last>,<lastOp>,<inclusive>", for example
    	// "2,10.0,1,20.0,3,1".
    	if (strings.length != 6) {
    		throw createInvalidValueException(columnName, value);
    	}
    	
    	try {
			double firstNumber = Double.parseDouble(strings[1]);
			int firstOperator = Integer.parseInt(strings[2]);
			double lastNumber = Double.parseDouble(strings[3]);
			int lastOperator = Integer.parseInt(strings[4]);
			boolean inclusive = int2Bool(Integer.parseInt(strings[5]));
			
			return new ColumnNumberFilterDescriptor(columnName, 
					firstNumber, firstOperator,
					lastNumber, lastOperator, inclusive);
		} catch (NumberFormatException nfe) {
			tracer.jerror("extractDateFilter", nfe);
    		throw createInvalidValueException(columnName, value);
		}
	}

	private ColumnFilterDescriptor extractStringFilter(String columnName,
			String value) throws IOException {
    	// The limit of 4 keeps commas inside the text and keeps a trailing empty text. "3,0,1,a,b"
    	// gives the text "a,b", and "3,0,1," gives "".
    	String[] strings = value.split(",", 4);
    	
    	if (strings.length != 4) {
    		throw createInvalidValueException(columnName, value);
    	}
    	
    	try {
			int matchLocation = Integer.parseInt(strings[1]);
			boolean matchCase = int2Bool(Integer.parseInt(strings[2]));
			
			String text = strings[3];
			
			return new ColumnStringFilterDescriptor(columnName, text,
					matchLocation, matchCase);
		} catch (NumberFormatException nfe) {
			tracer.jerror("extractDateFilter", nfe);
    		throw createInvalidValueException(columnName, value);
		}
	}

	private IOException createInvalidValueException(String columnName, String value) {
		return new IOException("Filter description " + value + " for column " + 
				columnName + " is incorrect");
	}
	
	private int extractFilterType(String value) throws IOException {
		// Only the part before the first comma is parsed. An empty or non-numeric type field
		// becomes an IOException.
		String strType = value.split(",", 2)[0];
		
		int type = -1;
		
		try {
        	type = Integer.parseInt(strType);
		} catch (NumberFormatException nfe) {
			tracer.jerror("extractDateFilter", nfe);
    		throw new IOException("Filter type cannot be extracted from " + value);
		}
		
		if (type != FILTER_TYPE_BOOLEAN &&
				type != FILTER_TYPE_DATE &&
				type != FILTER_TYPE_NUMBER &&
				type != FILTER_TYPE_STRING) {
			throw new IOException("Unrecognized filter type: " + type);
		}
		
		
		return type;
	}
	
    /**
     * Generates serialized string representation of the specified column's 
     * filter criteria.
     * @param descriptor Column's filter descriptor
     * @return serialized value string
     */
    private String serializeBooleanFilter(ColumnBooleanFilterDescriptor descriptor) {
		StringBuffer sb = new StringBuffer();

    	// Produces "0,<checked>".
    	sb.append(FILTER_TYPE_BOOLEAN);
    	sb.append(",");
		sb.append(bool2Int(descriptor.isChecked()));

		return sb.toString();
	}

    /**
     * Generates serialized string representation of the specified column's 
     * filter criteria.
     * @param descriptor Column's filter descriptor
     * @return serialized value string
     */
    private String serializeDateFilter(ColumnDateFilterDescriptor descriptor) {
		StringBuffer sb = new StringBuffer();

    	sb.append(FILTER_TYPE_DATE);
    	sb.append(",");
		// A missing date leaves its field empty. A filter with only a first date of 1000
		// serializes as "1,1000,".
		if (descriptor.getFirstDate() != null) {
			sb.append(descriptor.getFirstDate().getTimeInMillis());
		}
		sb.append(",");
		if (descriptor.getLastDate() != null) {
			sb.append(descriptor.getLastDate().getTimeInMillis());
		}
		
		return sb.toString();
    }

    /**
     * Generates serialized string representation of the specified column's 
     * filter criteria.
     * @param descriptor Column's filter descriptor
     * @return serialized value string
     */
    private String serializeNumberFilter(ColumnNumberFilterDescriptor descriptor) {
		StringBuffer sb = new StringBuffer();

    	sb.append(FILTER_TYPE_NUMBER);
    	sb.append(",");
		// Double.toString output such as "10.0" is read back exactly by Double.parseDouble.
		sb.append(descriptor.getFirstNumber());
		sb.append(",");
		sb.append(descriptor.getFirstOperator());
		sb.append(",");
		sb.append(descriptor.getLastNumber());
		sb.append(",");
		sb.append(descriptor.getLastOperator());
		sb.append(",");
		sb.append(bool2Int(descriptor.isInclusive()));
		
		return sb.toString();
    }

    /**
     * Generates serialized string representation of the specified column's 
     * filter criteria.
     * @param descriptor Column's filter descriptor
     * @return serialized value string
     */
    private String serializeStringFilter(ColumnStringFilterDescriptor descriptor) {
		StringBuffer sb = new StringBuffer();

    	sb.append(FILTER_TYPE_STRING);
    	sb.append(",");
		sb.append(descriptor.getMatchLocation());
		sb.append(",");
		sb.append(bool2Int(descriptor.isMatchCase()));
		sb.append(",");
		// The text is written last and without escaping. The reader's split limit of 4 keeps any
		// commas it contains.
		sb.append(descriptor.getText());
		
		return sb.toString();
    }


    /**
     * Generates filter key for the specified column in the table
     * 
     * @param tableName table name
     * @param columnName column name
     * @return string representation of the filter key
     */
    private String generateFilterKey(String tableName, String columnName) {
        // Table and column names were checked with isValidName before reaching this key.
        return generateKey(FILTER_PREFIX, tableName, columnName);
    }
}
