package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.TaskInformation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utility class allowing to serialize table sort and filter criteria. One table
 * sort and filter criteria is supported as described in <code>TableSort</code>
 * and <code>TableFilter</code> classes.
 */
public class ReportSupport {
    /**
     * Both serialize methods call removal before adding, so the table's previous entries never
     * survive a call that reaches that step.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Tracer for tracing entry / exit to/from methods of that class
     */
    private final static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ReportSupport.class);

    /**
     * One serializer instance is shared by every call made through this class.
     */
    private static TableFilterSerializer filterSerializer = new TableFilterSerializer();

    private static TableSortSerializer sortSerializer = new TableSortSerializer();

    private static ReportFilterExpression filterExpression = new ReportFilterExpression();
    
    /**
     * The value -1 means the limit has not been fetched yet. If the server itself returns -1, the
     * fetch repeats on every call.
     */
    private static int limitNumberPdfRows = -1;
    
    /**
     * Private constructor - the class cannot be instantiated.
     */
    private ReportSupport() {
    }
    
    /**
     * Serializes the specified table filter criteria into the report link
     * group's query parameters Map. If filters is null, removes the existing
     * filter criteria.
     * 
     * @param tableName
     *            name of the table
     * @param filters
     *            filter criteria
     * @param reportLinkGroup
     *            ReportLinkGroup
     * @throws ReportException
     */
    public static void serializeTableFilterCriteria(String tableName,
            ColumnFilterDescriptor[] filters,
            ReportLinkGroup reportLinkGroup) throws ReportException {
        tracer.entry("serializeTableFilterCriteria");

        // do nothing if the reportLinkGroup does not exist
        if (reportLinkGroup != null) {
            // Everything below runs only for a non-null group. A null group makes the call a no-op
            // apart from tracing.
            tracer.jlog("serializeTableFilterCriteria",
                    "Serializing filter criteria for " + tableName
                            + " to " + reportLinkGroup.getReportName()
                            + "report");

            // get the report parameters map
            Map<String, String> parameters = reportLinkGroup.getReportParameters();

            // remove table's filter criteria from the Map
            if (parameters != null) {
                // Removal happens whether or not new filters are given, so passing null filters
                // clears this table's filter entries. Entries for other tables and non-filter
                // parameters are kept.
                filterSerializer.removeFilters(tableName, parameters);
            }

            // add new filter criteria to the Map
            if (filters != null) {
                // create a map if it does not exist yet
                if (parameters == null) {
                    // A map is created only when there is something to add. With null filters and
                    // no existing map, null is written back to the group.
                    parameters = new HashMap<String, String>();
                }

                try {
                    Map<String, String> serializedFilters = filterSerializer.serializeFilters(
                            tableName, filters);
                    // The new keys are added to the map that was just cleaned. Two descriptors for
                    // the same column have already been collapsed by the serializer, with the
                    // later one winning.
                    parameters.putAll(serializedFilters);
                } catch (IOException ioe) {
                    tracer.jerror("serializeTableFilterCriteria", ioe);
                    Object[] msgParams = { tableName,
                            reportLinkGroup.getReportName() };
                    // On this path setReportParameters is not reached, but the removal above has
                    // already been applied to the map returned by the group.
                    throw new ReportException(
                            "CODUI7007E",
                            msgParams);
                }
            }

            // persist the new parameters Map
            reportLinkGroup.setReportParameters(parameters);
            tracer.jdebug("serializeTableFilterCriteria",
                "Current report parameters: " +
                reportLinkGroup.getReportParameters());
        }

        tracer.exit("serializeTableFilterCriteria");
    }

    /**
     * Serializes the specified table sort criteria into the report link group's
     * query parameters Map. If sortCriteria is null, removes the existing sort
     * criteria.
     * 
     * @param tableName
     *            name of the table
     * @param sortCriteria
     *            sort criteria
     * @param reportLinkGroup
     *            ReportLinkGroup
     * @throws ReportException
     */
    public static void serializeTableSortCriteria(String tableName,
            ColumnSortDescriptor[] sortCriteria,
            ReportLinkGroup reportLinkGroup) throws ReportException {
        tracer.entry("serializeTableSortCriteria");

        // do nothing if the reportLinkGroup does not exist
        if (reportLinkGroup != null) {
            tracer.jlog("serializeTableSortCriteria",
                    "Serializing sort criteria for " + tableName    
                            + " to " + reportLinkGroup.getReportName()
                            + "report");
            // get the report parameters map
            Map<String, String> parameters = reportLinkGroup.getReportParameters();

            // remove table's sort criteria from the Map
            if (parameters != null) {
                // Removal happens whether or not new sort criteria are given, so passing null
                // clears this table's sort entries and leaves every other parameter in place.
                sortSerializer.removeSort(tableName, parameters);
            }

            // add new sort criteria to the Map
            if (sortCriteria != null) {
                // create a map if it does not exist yet
                if (parameters == null) {
                    // A map is created only when there is something to add. With null criteria and
                    // no existing map, null is written back.
                    parameters = new HashMap<String, String>();
                }

                try {
                    Map<String, String> serializedSort = sortSerializer.serializeSort(tableName,
                            sortCriteria);
                    parameters.putAll(serializedSort);
                } catch (IOException ioe) {
                    tracer.jerror("serializeTableSortCriteria", ioe);
                    Object[] msgParams = { tableName,
                            reportLinkGroup.getReportName() };
                    // As with filters, the group's parameters are not set again on this path, and
                    // the earlier removal is not reverted.
                    throw new ReportException(
                            "CODUI7008E",
                            msgParams);
                }
            }

            // persist the new parameters Map
            reportLinkGroup.setReportParameters(parameters);
            tracer.jdebug("serializeTableFilterCriteria",
            "Current report parameters: " +
            reportLinkGroup.getReportParameters());
        }

        tracer.exit("serializeTableSortCriteria");
    }

    /**
     * Extracts table filter criteria from the report Map.
     * 
     * @param tableName
     *            name of the table
     * @param parameters
     *            Map with report parameters
     * @param reportName
     *            name of the report for logging purposes
     * @return ColumnFilterDescriptor[]
     * @throws ReportException
     */
    public static ColumnFilterDescriptor[] extractTableFilterCriteria(
            String tableName, Map<String, String> parameters, String reportName) throws ReportException {
        tracer.entry("extractTableFilterCriteria");
        
        try {
            // The exit trace is written before the extraction runs, so it appears even when
            // extraction throws.
            tracer.exit("extractTableFilterCriteria");
            return filterSerializer.extractFilters(tableName, parameters);
        } catch (IOException ioe) {
            tracer.jerror("extractTableFilterCriteria", ioe);
            Object[] msgParams = { tableName, reportName };
            throw new ReportException(
                    "CODUI7009E", 
                    msgParams);
        }
    }

    /**
     * Extracts table sort criteria from the report Map.
     * 
     * @param tableName
     *            name of the table
     * @param parameters
     *            Map with report parameters
     * @param reportName
     *            name of the report for logging purposes
     * @return ColumnSortDescriptor[]
     * @throws ReportException
     */
    public static ColumnSortDescriptor[] extractTableSortCriteria(
            String tableName, Map<String, String> parameters, String reportName) throws ReportException {
        tracer.entry("extractTableSortCriteria");
        
        try {
            // The exit trace is written before the extraction runs, so it appears even when
            // extraction throws.
            tracer.exit("extractTableSortCriteria");
            return sortSerializer.extractSort(tableName, parameters);
        } catch (IOException ioe) {
            tracer.jerror("extractTableSortCriteria", ioe);
            Object[] msgParams = { tableName, reportName };
            throw new ReportException(
                    "CODUI7010E", 
                    msgParams);
        }
    }

    /**
     * Repacks Map<String, String[]> of request parameters to Map<String,
     * String>.
     * 
     * @param requestParameters
     *            Map<String, String[]> of request parameters
     * @return Map<String, String> of extracted parameters
     */
    public static HashMap<String, String> repackRequestParameters(
            Map requestParameters) {
        tracer.entry("repackRequestParameters");

        tracer.jdebug("repackParameters",
                        "Repacking request parameters form Map<String, String[]>" +
                        " to Map<String, String>");

        HashMap<String, String> parameters = new HashMap<String, String>();

        // The raw Map is expected to hold String keys and String[] values. Any other entry type
        // fails with ClassCastException at the casts below.
        for (@SuppressWarnings("unchecked") Iterator iter = requestParameters.entrySet()
                .iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();

            String key = (String) entry.getKey();
            String[] values = (String[]) entry.getValue();

            // Only the first value of a multi-valued parameter is kept, for example {"a": ["1",
            // "2"]} gives a=1. A null or empty array leaves the key out entirely.
            if (values != null && values.length != 0) {
                parameters.put(key, values[0]);
            }
        }

        tracer.exit("repackRequestParameters");
        return parameters;
    }

    /**
     * Returns string representation of a filter expression. The expression is
     * returned as a two dimensional array of string. For each filter a pair of
     * strings is returned in the following way:
     * <ol>
     * <li>String label for display indicating a filter name
     * <li>String filter expression.
     * </ol>
     * 
     * @param tableName
     *            name of the table
     * @param columns
     *            ColumnDescriptor[] - descriptors of columns
     * @param filters
     *            ColumnFilterDescriptor[] - filter criteria
     * @param locale
     * @return String[][], containing the filter expression
     * @throws ReportException
     */
    public static String[][] extractFilterExpression(String tableName,
            ColumnDescriptor[] columns,
            ColumnFilterDescriptor[] filters,
            Locale locale) throws ReportException {
        tracer.entry("extractFilterExpression");

        try {
            // The exit trace is written before the call, so it appears even when the expression
            // cannot be built.
            tracer.exit("extractFilterExpression");
            return filterExpression.extractFilters(columns, filters, locale);
        } catch (IOException ioe) {
            tracer.jerror("extractFilterExpression", ioe);
            Object[] msgParams = { tableName };
            throw new ReportException(
                    "CODUI7011E", msgParams);
        }
    }
    
    /**
     * Return the maximum number of rows allowed in the Pdf report
     * @return maximum number of rows, fetched once from the server service
     * @throws ReportException
     */
    public static int getMaxPdfRows() throws  ReportException {
        // The limit is fetched from the server service on the first call and cached for the life
        // of the class. After that, later changes on the server are not seen.
        if (limitNumberPdfRows == -1) {
        	IServerService serverService = ServiceFactory.getServerService();
            try {
				limitNumberPdfRows = serverService.getMaxPdfRows();
			} catch (ServiceException e) {
                tracer.jerror("getMaxPdfRows()", e); 
                // The service's message code and parameters are reused, so the user sees the
                // server's message rather than a report-specific one.
                throw new ReportException(e.getMessageCode(), e.getMessageParameters());                
			} 
        }
        return limitNumberPdfRows;
    }
    
    /**
	 * validate the size of data to be printed cannot exceed the maximum allowed
	 * 
	 * @param numberRecords
	 * @throws ReportException 
	 */
	public static void validateMaxPdfRows(int numberRecords, String reportName) throws ReportException {
		int maximumPdfRows = getMaxPdfRows();
        // Reaching the limit is allowed and only exceeding it fails. With a limit of 5000, 5000
        // rows pass and 5001 rows throw CODUI4011W.
        if (numberRecords > maximumPdfRows) {
        	// throw exception             
            tracer.jlog("fetchData", "Generating report " + reportName + 
            		" failed. " + 
            		"Maximum number of rows (" + maximumPdfRows + ") to create pdf was exceeded." );
            throw new ReportException("CODUI4011W",
                new Object[] { maximumPdfRows });
        }
    }

    /**
     * Throws a ReportException if the message queue contains a message of
     * type 1 (severe).
     * 
     * @param messageQueue
     * @throws ReportException
     */
	public static void rethrowBeanException(List<TaskInformation> messageQueue) throws ReportException {
		// The first severe message stops the scan. Its text is not carried into the thrown
		// exception.
		for (int i = 0; i < messageQueue.size(); ++i) {
			TaskInformation ti = messageQueue.get(i);
			if (ti.getType() == 1) {
				throw new ReportException("CODUI7014E", null);
			}
		}
		
	}
	
	/**
     * Gets a report parameter converted to the requested type.
	 * 
	 * @param params
	 * @param paramName
	 * @param optional
	 *            if true, NULL can be returned
	 * @return
	 * @throws ReportException
	 */
	private static Object getParam(final Map<String, String> params,
			final String paramName, 
			boolean optional, 
			Class<?> paramType)
			throws ReportException {
		String paramString = null;
		// An optional parameter that is absent or holds the text "null" yields null without any
		// conversion. An empty string is still converted, so "" for an Integer throws CODUI7005E.
		if(optional) {
			paramString = getParamOptString(params, paramName);
			if(paramString == null) {
				// optional column
				return null;
			}
		} else {
			// A required parameter that is absent, "null" or empty throws CODUI7005E before any
			// conversion is tried.
			paramString = getParamString(params, paramName);
		}

		try {
			if( paramType.equals(Boolean.class) ) {
				// Boolean.valueOf never throws. Any text other than "true" (in any case) becomes
				// false, so "yes" or "1" reads as false.
				return Boolean.valueOf(paramString);
			} else if( paramType.equals(Long.class) ) {
				// Text that is not a decimal integer, or that lies outside the Long or Integer
				// range, throws NumberFormatException and is reported as CODUI7005E.
				return Long.valueOf(paramString);
			} else if( paramType.equals(Integer.class) ) {
				return Integer.valueOf(paramString);
			} else {
				// Any other requested type gets the raw String back, so callers must only request
				// types listed here.
				return paramString;
			}
		} catch (NumberFormatException e) {
			tracer.jerror("getParam", new Throwable("Retrieving report parameter: " +
					paramName + " failed"));

			throw new ReportException("CODUI7005E", null);
		}
	}
	
	/**
     * Gets an optional String report parameter; the value "null" is returned as null.
	 * 
	 */
	public static String getParamOptString(final Map<String, String> params,
			final String paramName) {
		// A null params map throws NullPointerException here.
		String paramValue = params.get(paramName);
		// The literal text "null" is treated the same as a missing key.
		if( "null".equals(paramValue) ) {
			return null;
		}
		return paramValue;
	}
	
	/**
     * Gets a non-optional String report parameter, making sure it's not null or empty.
	 * 
	 */
	public static String getParamString(final Map<String, String> params,
			final String paramName) throws ReportException {
		String paramValue = getParamOptString(params, paramName);
		
		// An empty value counts as missing for required parameters.
		if( paramValue == null || paramValue.length() == 0 ) {
			tracer.jerror("getParam", new Throwable("Retrieving report parameter: " +
					paramName + " failed"));

			throw new ReportException("CODUI7005E", null);
		}
		return paramValue;
	}
	
	/**
     * Gets a non-optional Long report parameter.
	 * 
	 */
	public static long getParamLong(Map<String, String> params,
			String paramName) throws ReportException {
		// Unboxing is safe because the required path never returns null.
		return (Long)getParam(params, paramName, false, Long.class);
	}

	public static boolean getParamBoolean(Map<String, String> params,
			String paramName) throws ReportException {
		return (Boolean)getParam(params, paramName, false, Boolean.class);
	}

    public static Integer getParamOptInt(Map<String, String> params,
                                String paramName)
            throws ReportException {
        // Stays boxed because an absent optional parameter is returned as null.
        return (Integer)getParam(params, paramName, true, Integer.class);
    }

}
