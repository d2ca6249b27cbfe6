package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Locale;
import java.util.Map;

/**
 * This interface is specification of provider that can manage the work with data in table.
 */
public interface IReportDataProvider {
	/** Copyright */
	String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Fetches the data from the data model layer (calls the proper service).
	 * The tables with reports that are being fetched in particular implementations of this interface
	 * are accessible through the transfer objects, which can be obtained by method getBeans.
	 * 
	 * @param params the parameters map from the table.
	 * @param locale the locale to be used
	 * @throws ReportException if an exception occurs during the operation
	 */
	void fetchData(Map<String, String> params,
	               Locale locale) throws ReportException;
	
	/**
	 * @return JavaBeans representing data fetched from data model layer
	 */
	Map<?, ?> getBeans();
	
	/**
	 * @return the parameters map from the table.
	 */
	Map<?, ?> getParameters();
	
	/**
	 * Provides array of roles, which are allowed to read fetched data.
	 *  
	 * @return the roles array
	 */
	String[] getRolesAllowed();
}
