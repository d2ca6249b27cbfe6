/*
 * Turns the column filters a user set on a report table into display text, one String[3] row per
 * filter: the column title, a lower-limit or condition phrase, and an upper-limit phrase or null.
 * extractFilters maps each column's internal name to its title with any wrapping HTML tags
 * stripped. It then sends each filter, by descriptor type, to a builder that formats numbers and
 * dates for the locale and takes boolean and string wording from the report resource bundle. A
 * filter of unknown type, or one whose name isValidName rejects, ends the whole extraction with an
 * IOException.
 */
package com.ibm.license.mgmt.ui.report;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.util.ColumnDoubleFilterDescriptor;
import com.ibm.ui.framework.ColumnBooleanFilterDescriptor;
import com.ibm.ui.framework.ColumnDateFilterDescriptor;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnNumberFilterDescriptor;
import com.ibm.ui.framework.ColumnStringFilterDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * isValidName, used by extractFilters, is inherited from the superclass.
 */
public class ReportFilterExpression
	extends AbstractSerializer
{

    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
    private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ReportFilterExpression.class);

    protected static final String OPERATOR_EQUAL = "=";
    protected static final String OPERATOR_LESS = "<";
    protected static final String OPERATOR_GREATER = ">";
    protected static final String OPERATOR_MASK = "%";
    protected static final String OPERATOR_LIKE = "like";
    protected static final String OPERATOR_TRUE = "true";
    protected static final String OPERATOR_FALSE = "false";

    /**
     * ReportLink uses the same bundle base name. It is resolved on each call for the caller's
     * locale, so every key below must exist in that locale's bundle chain or getString throws
     * MissingResourceException.
     */
    private static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.report.report";
    private static final String FILTER_FALSE_TEXT = "filter.false";
    private static final String FILTER_TRUE_TEXT = "filter.true";
    private static final String FILTER_CONTAINS_TEXT = "filter.contains";
    private static final String FILTER_DOES_NOT_CONTAIN_TEXT = "filter.doesNotContain";
    private static final String FILTER_ENDS_WITH_TEXT = "filter.endsWith";
    private static final String FILTER_STARTS_WITH_TEXT = "filter.startsWith";
    /**
     * Message pattern whose placeholders are {0} the match location, {1} the search text and {2}
     * the localized true/false word for match case.
     */
    private static final String FILTER_STRING_EXPRESSION_TEXT = "filter.stringExpression";
    
	/**
	 * @return an array of Strings[3]:<br>
	 *         [0] = column name (title)<br>
	 *         [1] = lower limit expression<br>
	 *         [2] = upper limit expression<br>
	 */
	public String[][] extractFilters(ColumnDescriptor[] columns,
				     ColumnFilterDescriptor[] filters, Locale locale) throws IOException {

	    tracer.entry("extractFilters");
		
		String[][] filterTable = null;
		
		// The bundle is loaded before the empty check, so a missing bundle fails even when there
		// are no filters.
		ResourceBundle resources = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		
		// if there is a filters table parameter then extract the filters expressions into a String[] array 
		if (filters.length > 0) {
	    
		    // Rows stay parallel to filters: row i describes filters[i].
		    filterTable = new String[filters.length][];
		    	    
		    // Keyed by internal column name, so a filter whose column is not in columns gets a
		    // null title in its row.
		    HashMap<String,String> tableColumns = new HashMap<String,String>();
		    for (int i=0; i<columns.length; i++) {
		    	// store title of the column shown in the table and internal name of the column
		    	tableColumns.put(columns[i].getName(), removeSurroundingHTMLTags(columns[i].getTitle()) );
		    }
		    
		    // iterate over filters
		    for (int i=0; i<filters.length; i++) {
		    	
		    	ColumnFilterDescriptor filterDescriptor = filters[i];
		    	
		    	String columnName = filterDescriptor.getColumnName();
		    	tracer.jdebug("extractFilters", "extarcting filter expression for column "+columnName);
		    	
		    	// A rejected name throws rather than being skipped, so one bad filter loses the
		    	// whole table.
		    	if ( isValidName(columnName) ) {
			    	String columnTitle = tableColumns.get(columnName);
			    	String[] filter = null;
			    	
			    	// create filter expression for each column depending on its type (boolean/date/number/text).
			    	if (filterDescriptor instanceof ColumnBooleanFilterDescriptor) { // boolean
			    		ColumnBooleanFilterDescriptor currFilterDescriptor = (ColumnBooleanFilterDescriptor) filterDescriptor;
				    	filter = getBooleanFilter(columnTitle, currFilterDescriptor, resources);
				    		    	
				    } else if (filterDescriptor instanceof ColumnDateFilterDescriptor) { // date
		    		ColumnDateFilterDescriptor currFilterDescriptor = (ColumnDateFilterDescriptor) filterDescriptor;
			    	filter = getDateFilter(columnTitle, currFilterDescriptor, locale);
			    	
			    } else if (filterDescriptor instanceof ColumnNumberFilterDescriptor) { // number
		    		ColumnNumberFilterDescriptor currFilterDescriptor = (ColumnNumberFilterDescriptor) filterDescriptor;
			    	filter = getNumberFilter(columnTitle, currFilterDescriptor, locale);
			    	
			    } else if (filterDescriptor instanceof ColumnStringFilterDescriptor) { // text
		    		ColumnStringFilterDescriptor currFilterDescriptor = (ColumnStringFilterDescriptor) filterDescriptor;
			    	filter = getStringFilter(columnTitle, currFilterDescriptor, resources);		    		
			    	
			    } else if (filterDescriptor instanceof ColumnDoubleFilterDescriptor) { // double
		    		// A double filter is rendered through its wrapped number descriptor, so it
		    		// gets the same operator text and locale formatting as a number filter.
		    		ColumnNumberFilterDescriptor currFilterDescriptor = ((ColumnDoubleFilterDescriptor) filterDescriptor).getNumberDescriptor();
			    	filter = getNumberFilter(columnTitle, currFilterDescriptor, locale);
			    	
			    } else {
			    	// Unknown filter type
			    	tracer.jlog("extractFilters", "Filter descriptor type was not recognized");
			    	throw new IOException("Filter descriptor type was not recognized");
			    }
		    	
		    	// filter is never null here, because every unmatched descriptor type threw above.
		    	filterTable[i] = filter;
		    	
		    	}
		    	else {
		    		throw new IOException("Column name "+columnName+" Fileter expression cannot be correctly extracted");
		    	}
		    }
		    
		    // The exit trace is written only on this non-empty path.
		    tracer.exit("extractFilters");
	    		    	
	    } else
			return (String[][]) null;
	
		
        return filterTable;
	}

	/**
	 * Remove greater-than and less-than symbols,
	 * followed by any number of word characters,
	 * followed by another greater-than or less-than symbol 
	 * from header's title,
	 * for most data elements the column's title is surrounded by HTML tags, 
	 * which we don't want to show in filter expression. 
	 */      
	public static String removeSurroundingHTMLTags(String title) {
		
		// The pattern must match the whole title, so each pass strips only one outermost tag pair,
		// and the loop peels nested pairs: "<b><i>Size</i></b>" becomes "<i>Size</i>" and then
		// "Size". A title with text outside the tags, such as "Size <b>GB</b>", is returned
		// unchanged.
		Pattern p = Pattern.compile("<\\w+>(.*)</\\w+>");
		
		Matcher m = p.matcher(title);
		while (m.matches()) {
			title = m.group(1);
			m = p.matcher(title);
		}
		
		return title;
	}
	
	
	private String[] getNumberFilter(String columnTitle, ColumnNumberFilterDescriptor filterDescriptor, Locale locale) {
	    
		String operator = "";
	    String[] filter = new String[3];
	    
	    filter[0] = columnTitle;
	    
	    // set filter expression for first number
	    NumberFormat nf = NumberFormat.getInstance(locale);
	    // Both numbers are formatted even when their operator goes unused. With an English locale,
	    // 1234.5 becomes "1,234.5".
	    String firstNumber = nf.format(filterDescriptor.getFirstNumber());
	    String lastNumber = nf.format(filterDescriptor.getLastNumber());
	    // Operator codes are 0 none, 1 greater, 2 equal and 3 not equal. Any other nonzero code
	    // leaves operator empty, which gives " 10" for 10 when isInclusive is false.
	    if (filterDescriptor.getFirstOperator() != 0) { // 0: no first operator

		    switch (filterDescriptor.getFirstOperator()) {
		    case 1: // greater than
		        operator = OPERATOR_GREATER;
		        break;
		    case 2: // equal
		        operator = OPERATOR_EQUAL;
		        break;
		    case 3: // not equal
		        operator = "<> ";
		        break;
		    }
		    // One inclusive flag serves both bounds. First operator 1, inclusive true and value 10
		    // give ">= 10", and last operator 5 with 100 then gives "<= 100".
		    if (filterDescriptor.isInclusive()) // adds to the expression the equal operator if needed
		        operator = operator + "=";
		
		    filter[1] = operator+" "+firstNumber;
	    } else // no lower limit
		    filter[1] = null;

	    // set filter expression for last number
	    if (filterDescriptor.getLastOperator() == 5) { // 5: less than
		    // Reached only for last-operator code 5; every other code leaves filter[2] null.
		    operator = OPERATOR_LESS;
		    if (filterDescriptor.isInclusive()) // adds to the expression the equal operator if needed
		        operator = operator + "=";
		
		    filter[2] = operator+" "+lastNumber;
	    } else // no higher limit
		    filter[2] = null;
	    
		return filter;
	}

	private String[] getStringFilter(String columnTitle, ColumnStringFilterDescriptor filterDescriptor, ResourceBundle resources) {	
		
	    String[] filter = new String[3];
	    
	    filter[0] = columnTitle;

	    String matchLocation = "";
	    // Codes 0 to 3 pick the match-location wording. Any other code leaves it empty, so {0}
	    // renders as an empty string.
	    switch (filterDescriptor.getMatchLocation()) {
	    case 0: // contains
	    	matchLocation = resources.getString(FILTER_CONTAINS_TEXT);
		    break;
	    case 1: // starts with
	    	matchLocation = resources.getString(FILTER_STARTS_WITH_TEXT);
		    break;
	    case 2: // ends with
	    	matchLocation = resources.getString(FILTER_ENDS_WITH_TEXT);
		    break;
	    case 3: // does not contain
	    	matchLocation = resources.getString(FILTER_DOES_NOT_CONTAIN_TEXT);
		    break;
	    }

	    // autoQuoteApostrophe doubles lone apostrophes in the bundle text, so MessageFormat prints
	    // them literally instead of treating them as the start of a quoted section.
	    String filterExpression = MessageFormat.autoQuoteApostrophe( resources.getString(FILTER_STRING_EXPRESSION_TEXT) );
	    String matchCaseValue = (filterDescriptor.isMatchCase() ? resources.getString(FILTER_TRUE_TEXT): resources.getString(FILTER_FALSE_TEXT) );
	    filter[1] = MessageFormat.format( filterExpression, 
	    									new Object[] { matchLocation, filterDescriptor.getText(), matchCaseValue});
		// String filters never have an upper limit.
		filter[2] = null;
	    
		return filter;
	}

	
	private String[] getDateFilter(String columnTitle, ColumnDateFilterDescriptor filterDescriptor, Locale locale) {
	
	    String[] filter = new String[3];
	    
	    filter[0] = columnTitle;
	    
	    String dateString = "";
	    
	    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
	    
        if (filterDescriptor.getFirstDate() != null) {
        	
            dateString = df.format(filterDescriptor.getFirstDate().getTime());
        
            // Date bounds are always strict: no inclusive flag is read, so only > and < appear.
            filter[1] = OPERATOR_GREATER+" "+dateString;
        	
        } else // no lower date
        	filter[1] = null;
    	
        // add to filter epression the upper limit value
        if (filterDescriptor.getLastDate() != null) {
        	
            dateString = df.format(filterDescriptor.getLastDate().getTime());
        
            filter[2] = OPERATOR_LESS+" "+dateString;
        	
        } else // no upper date
        	filter[2] = null;
  	    
    	return filter;
	}
	
	
	
	private String[] getBooleanFilter(String columnTitle, ColumnBooleanFilterDescriptor filterDescriptor, ResourceBundle resources) {
	
	    // Boolean filters fill only the condition slot; filter[2] keeps the array's default null.
	    String[] filter = new String[3];
	    
	    filter[0] = columnTitle;
	    
        if (filterDescriptor.isChecked()) {
            filter[1] = resources.getString(FILTER_TRUE_TEXT);
        } else {
        	filter[1] = resources.getString(FILTER_FALSE_TEXT);
        }
    
		return filter;
	}

}
