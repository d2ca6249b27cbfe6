package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryCSVBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.ui.csv.AbstractCsvReport;
import com.ibm.license.mgmt.ui.web.CSVListGetterServlet;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The implementation of the Software Inventory CSV Report.
 */
public class SoftwareInventoryCsvReport
        extends
        AbstractCsvReport<SoftwareInventoryCSVBean, SoftwareInventoryDetailsFilters> {

	private static final String PARAM_CLI_VIEW_TYPE = "viewType";
	
	private static final String PARAM_CLI_END_DATE = "end";
	
	private static final String PARAM_CLI_START_DATE = "start";
	
	private static final String PARAM_CLI_REPORT_GROUP_ID = "reportGroupId";
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	        SoftwareInventoryCsvReport.class);

    private String startDate;

    private String endDate;

    private String viewType;
    
    private long reportGroupId;

    /** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#doWork() */
    @Override
    public void doWork() throws SlmException {
        trace.entry("doWork"); //$NON-NLS-1$
        byte[] result = null;
        try {
            // All CSV content comes from generateCsv, using the values that setCliParams stored.
            // That is why the other overrides here are empty. The null arguments are the options
            // this report does not use.
            result = CSVListGetterServlet.generateCsv(viewType, startDate,
                    endDate, locale, null, null, null, null, reportGroupId, null, null, null);                       
        } catch (ServiceException e) {
        	trace.jerror("doWork", e); //$NON-NLS-1$
            // The ServiceException is converted to an SlmException with the same message code and
            // parameters, so the caller shows the same message.
            throw new SlmException(e.getMessageCode(), e
                    .getMessageParameters());
        }
        // Reached only when generateCsv returned; on failure no result is set.
        this.setResult(result);
        trace.exit("doWork"); //$NON-NLS-1$
    }

    /** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#loadAndPrintTableData() */
	@Override
	protected void loadAndPrintTableData() throws ServiceException, IOException {
		// Empty method: CSV list is not delivered by this class but by CSVListGetterServlet.generateCsv method.
	}	
    
	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#getColumnNames() */
	@Override
	protected String[] getColumnNames() {
		// Empty method: CSV list is not delivered by this class but by CSVListGetterServlet.generateCsv method.
		return null;
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#initialize(long, java.util.Locale) */
	@Override
	public void initialize(long customerId, Locale locale) {
		// Empty method: CSV list is not delivered by this class but by CSVListGetterServlet.generateCsv method.
		// We only need to set parameters.
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#loadCommonData() */
	@Override
	protected void loadCommonData() throws ServiceException {
		// Empty method: CSV list is not delivered by this class but by CSVListGetterServlet.generateCsv method.
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#loadTableData() */
	@Override
	protected SoftwareInventoryCSVBean[] loadTableData()
			throws ServiceException {
		// Empty method: CSV list is not delivered by this class but by CSVListGetterServlet.generateCsv method.
		return null;
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#setParams(Map, boolean) */
	@Override
	public void setParams(Map<String, String> params,
			boolean setSortFilterCriteria) throws ServiceException {
		// Empty method: CSV list is not delivered by this class but by CSVListGetterServlet.generateCsv method.
		// We only need to set parameters.
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#getCliToWebParamsMapping() */
	@Override
	protected Map<String, String> getCliToWebParamsMapping() {
		trace.entry("getCliToWebParamsMapping");
		// This map is always empty because setCliParams reads the CLI arguments itself, so no CLI
		// names are translated to web names.
		Map<String, String> map = new HashMap<String, String>();
		trace.exit("getCliToWebParamsMapping");
		return map;
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#setCliParams(String[]) */
	@Override
	public void setCliParams(String[] params) throws ServiceException {
		trace.entry("setCliParams");
		// Arguments are name/value pairs: [0]="viewType", [1]=view, [2]="start", [3]=start date,
		// [4]="end", [5]=end date. With service providers enabled, [6]="reportGroupId" and [7]=id
		// are also required, giving 8 entries instead of 6. The null and length tests come first,
		// so the index checks never run on a short array.
		if (DAOSlmSystem.isServiceProvidersFeatureEnabled()) {
			if (params == null 
					|| params.length != 8 
					|| !params[2].equals(PARAM_CLI_START_DATE) 
					|| !params[4].equals(PARAM_CLI_END_DATE) 
					|| !params[0].equals(PARAM_CLI_VIEW_TYPE) 
					|| !params[6].equals(PARAM_CLI_REPORT_GROUP_ID)) {
				ServiceException e = new ServiceException("CODIF8146E", null);
				trace.jerror("setCliParams", e);
				throw e;
			}
		} else {
			if (params == null 
					|| params.length != 6 
					|| !params[2].equals(PARAM_CLI_START_DATE) 
					|| !params[4].equals(PARAM_CLI_END_DATE) 
					|| !params[0].equals(PARAM_CLI_VIEW_TYPE)) {
				ServiceException e = new ServiceException("CODIF8146E", null);
				trace.jerror("setCliParams", e);
				throw e;
			}
		}
		if(SoftwareInventoryViewType.valueOf(params[1]) == null){
			ServiceException e = new ServiceException("CODIF8146E", null);
			trace.jerror("setCliParams", e);
			throw e;
		}
		// Parsing only checks the yyyy-MM-dd form. The original strings, not the parsed dates, are
		// stored below.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try{			
			formatter.parse(params[3]);
			formatter.parse(params[5]);
			if (DAOSlmSystem.isServiceProvidersFeatureEnabled()) {
				// A non-numeric id throws NumberFormatException, which is caught below.
				reportGroupId = Long.valueOf(params[7]);
			} else {
				// Without service providers, the report always uses the system default report
				// group.
				reportGroupId = SlmSystem.getInstance().getDefaultReportGroup();
			}
		} catch (ParseException | NumberFormatException ex) {
        	trace.jerror("setCliParams", ex);
			ServiceException e = new ServiceException("CODIF8146E", null);
			trace.jerror("setCliParams", e);
			throw e;
		}
		// Fields are assigned only after every check passes, so a rejected call leaves the earlier
		// values in place.
		viewType = params[1];
		startDate = params[3];
		endDate = params[5];
		trace.exit("setCliParams");
	}
}
