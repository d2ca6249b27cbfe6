/*
 * Builds a CSV report of the agents that scan one shared file system, repeating that file system's
 * host, directory and status on every row. The expected order is initialize, then setParams, then
 * loadCommonData, which fills the three shared fields, and then loadTableData with
 * getItemsToDisplay for each agent. setCliParams can take the place of setParams, since it finds
 * the file system by host and exported directory and then calls setParams. Every row has seven
 * columns: the first three are shared and the last four come from the agent bean.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanningSharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystemsBean;
import com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetailsBean;
import com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetailsElement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class provides data loading logic and preparing of data to display for the shared
 * file system details report, which lists the agents scanning a shared file system.
 */
public class SharedFilesystemDetailsCsvReport
		extends AbstractLargeCsvReport<AgentScanningSharedFileSystemBean, AgentScanningSharedFileSystemFilters>
		implements SharedFileSystemDetailsElement
{
	static final String COPYRIGHT =
    "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			SharedFilesystemDetailsCsvReport.class);

	/** Name of the parameter containing shared file system ID */
	public static final String PARAM_WEB_SHAREDFS_ID = "shrdfsid";  //$NON-NLS-1$
	/** Name of the parameter containing shared filesystem host name */
	public static final String PARAM_CLI_HOSTNAME = "n"; //$NON-NLS-1$
	/** Name of the parameter containing shared filesystem exported directory */
	public static final String PARAM_CLI_EXPORTED_DIR = "dir"; //$NON-NLS-1$
	
	/**
	 * Zero until setParams parses the request parameter; both service calls pass it together with
	 * customerId.
	 */
	private long sharedFsId = 0;
	private ResourceBundle bundle;
	private int columnNumber;
	private ISharedFileSystemService service;

	/**
	 * Texts for the first three columns, set once in loadCommonData and identical on every row;
	 * they stay null if rows are built before that call.
	 */
	private String hostName;
	private String sharedFilesystem;
	private String status;

	
	public void initialize(long customerId, Locale locale)
	{
		trace.entry("initialize");
		// The designation mapping is attached to the column named ColumnDesignation and is built
		// from the same details bundle the headers use.
		super.initialize(customerId, locale, "fsDetails",
                "SharedFileSystemDetailsReport", new AgentScanningSharedFileSystemFilters(),
                SharedFileSystemDetailsBean.getColumnMapping(), 
                SharedFileSystemDetailsBean.getDesignationMapping(
                ResourceBundle.getBundle("com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetails", locale)), 
                "ColumnDesignation");
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetails", locale);
		// This fixed count must equal the number of assignments in getColumnNames and in
		// getItemsToDisplay.
		columnNumber = 7;
		service = ServiceFactory.getSharedFileSystemService();
		trace.exit("initialize");
	}
	
	
	public void setParams(Map<String, String> params, boolean setSortFilterCriteria) throws ServiceException
	{
		trace.entry("setParams");
		super.setParams(params, setSortFilterCriteria);
		// The file system ID is required; a missing key is traced and reported as a
		// ServiceException instead of letting the report run with ID 0.
		if (!params.containsKey(PARAM_WEB_SHAREDFS_ID))
		{
			trace.jerror("setParams", new NullPointerException("Required parameter: " + PARAM_WEB_SHAREDFS_ID + " is missing"));
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}
		try
		{
			// The value is parsed as an int and widened to long. Non-numeric text, or a number
			// outside int range, becomes the same ServiceException as a missing key.
			sharedFsId = Integer.parseInt(params.get(PARAM_WEB_SHAREDFS_ID).toString());
		}
		catch (NumberFormatException e)
		{
			trace.jerror("setParams", e);
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}
		trace.exit("setParams");
	}
	
	
	public void loadCommonData() throws ServiceException
	{
		trace.entry("loadCommonData");
		try
		{
			// A single lookup serves the whole report, and the three texts taken from it below are
			// reused on every row.
			SharedFileSystemBean sharedFileSystemBean = service.getSharedFileSystemById(sharedFsId, customerId); 
			this.hostName = sharedFileSystemBean.getHostName();
			this.sharedFilesystem = sharedFileSystemBean.getExportedDirectory();
			// The status text comes from a different bundle, loaded here with the inherited
			// locale, not from the details bundle held in bundle.
			ResourceBundle manageBundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems", locale);
			this.status = ManageSharedFileSystemsBean.getStatusText(sharedFileSystemBean.getStatus(), manageBundle);
		}
		catch (ServiceException e)
		{
			trace.jerror("loadCommonData", e);				
			throw e; 
		}
		trace.exit("loadCommonData");
	}
	
	
	public AgentScanningSharedFileSystemBean[] loadTableData() throws ServiceException
	{
		trace.entry("loadTableData");
		AgentScanningSharedFileSystemBean[] beans;
		try
		{
			// The agent list is narrowed by currentFilters, which is not declared here and is
			// passed straight to the service.
			beans = service.getScanningAgents(sharedFsId, customerId, currentFilters);
		}
		catch (ServiceException e)
		{
			trace.jerror("loadTableData", e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadTableData");
		return beans;
	}
	
	protected String[] getColumnNames()
	{
		trace.entry("getColumnNames");
		String[] columns = new String[columnNumber];
		int counter = 0;
		columns[counter++] = bundle.getString("PanelMain.TableScanningAgents.ColumnHostName.TEXT");
		columns[counter++] = bundle.getString("PanelMain.TableScanningAgents.ColumnSharedFileSystem.TEXT");
		columns[counter++] = bundle.getString("PanelMain.TableScanningAgents.ColumnStatus.TEXT");
		columns[counter++] = bundle.getString("PanelMain.TableScanningAgents.ColumnDesignation.TEXT");
		columns[counter++] = bundle.getString("PanelMain.TableScanningAgents.ColumnAgentNetworkAddress.TEXT");
		columns[counter++] = bundle.getString("PanelMain.TableScanningAgents.ColumnExportedDirectory.TEXT");
		columns[counter++] = bundle.getString("PanelMain.TableScanningAgents.ColumnMountPoint.TEXT");
		trace.exit("getColumnNames");
		return columns;
	}



	protected String[] getItemsToDisplay(AgentScanningSharedFileSystemBean bean)
	{
		String[] items = new String[columnNumber];
		int counter = 0;
		items[counter++] = hostName;
		items[counter++] = sharedFilesystem;
		items[counter++] = status;
		// Designation is translated for each agent; the next three cells are the agent's own host,
		// directory and mount point.
		items[counter++] = SharedFileSystemDetailsBean.getDesignationText(bean.getDesignation(), bundle);
		items[counter++] = bean.getHostName();
		items[counter++] = bean.getExportedDirectory();
		items[counter++] = bean.getMountPoint();
		return items;
	}
	
	public void setCliParams(String[] params) throws ServiceException
	{
		trace.entry("setCliParams");
		// The CLI form must be exactly four tokens: n, the host name, dir, then the exported
		// directory.
		if (params==null || params.length != 4 || !params[0].equals(PARAM_CLI_HOSTNAME) ||
				!params[2].equals(PARAM_CLI_EXPORTED_DIR))
		{
			ServiceException e = new ServiceException("CODIF8146E", null); //$NON-NLS-1$
			trace.jerror("setCliParams", e);
			throw e;
		}
		String hostname = params[1];
		String exportedDir = params[3];
		
		// find shared filesystem
		SharedFileSystemFilters filters = new SharedFileSystemFilters();
		// Both filters test equality, so only file systems with exactly this host and this
		// directory are requested.
		filters.addFilter(new Filter("shared.hostname", "=", hostname)); //$NON-NLS-1$
		filters.addFilter(new Filter("shared.exported_directory", "=", exportedDir)); //$NON-NLS-1$
		SharedFileSystemBean[] sharedFsBeans = service.getSharedFileSystems(customerId, filters);
		// A null array and an empty one are reported with different errors, and only the empty
		// case carries the host and directory in its message.
		if (sharedFsBeans == null)
		{
			trace.jerror("setCliParams", new NullPointerException("Null beans array returned by BL"));
			throw new ServiceException("CODUI7003E", new Object[0]); //$NON-NLS-1$
		}
		else
		{
			if (sharedFsBeans.length < 1)
			{
				ServiceException e = new ServiceException("CODIF8199E", new Object[] {hostname, exportedDir}); //$NON-NLS-1$
				trace.jerror("setCliParams", e);
				throw e;
			}
			// Duplicates are not an error: their count is logged and the first bean in the
			// returned order is used.
			if (sharedFsBeans.length > 1)
			{
				trace.jlog("setCliParams", "Many (" + sharedFsBeans.length + ") shared filesystems with host=" + hostname 
						+ " and directory=" + exportedDir + " found, the report will be generated for the first one.");
			}
		}

		// Example: a match with ID 12 becomes shrdfsid=12, which setParams parses back just as it
		// would a web request, with false passed for setSortFilterCriteria.
		Map<String, String> webParams = new HashMap<String, String>();
		webParams.put(PARAM_WEB_SHAREDFS_ID, String.valueOf(sharedFsBeans[0].getId()));
		setParams(webParams, false);
		trace.exit("setCliParams");
	}

}
