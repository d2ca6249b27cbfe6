/*
 * Builds a four-column CSV report of a customer's shared file systems, with status, host name,
 * exported directory and a comment on each row. initialize sets up the base report and loads the
 * localized bundle, the service and the column count. getColumnNames and getItemsToDisplay size
 * their arrays from columnNumber, so initialize must run before either of them. loadTableData
 * fetches the rows using the customer id and the current filters held by the base class.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystemsBean;
import com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystemsElement;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The implementation of the Shared File Systems CSV Report.
 */
public class SharedFilesystemsCsvReport
		extends
		AbstractLargeCsvReport<SharedFileSystemBean, SharedFileSystemFilters>
		implements ManageSharedFileSystemsElement {
	
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved."; //$NON-NLS-1$

	/**
	 * A single trace feeder is shared by every instance, and each method passes its own name to
	 * entry and exit.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	        SharedFilesystemsCsvReport.class);
	private ResourceBundle bundle;
	/**
	 * This sizes both the header array and each row array, so it must equal the four assignments
	 * in getColumnNames and getItemsToDisplay; a smaller value throws
	 * ArrayIndexOutOfBoundsException and a larger one leaves trailing nulls.
	 */
	private int columnNumber; 
	
	/**
	 * This is set only in initialize, so loadTableData throws NullPointerException if it is called
	 * first.
	 */
	private ISharedFileSystemService service;
	

	/** 
	 * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#initialize(long,
	 * Locale)
	 */
	@Override
	public void initialize(long customerId, Locale locale) {
		trace.entry("initialize"); //$NON-NLS-1$
		// The status mapping is built from the same bundle base name and locale as the header
		// texts, and it is paired with the "ColumnStatus" column name; a new, empty filter object
		// becomes the starting filter set.
		super.initialize(customerId, locale, "sharedFileSystems", //$NON-NLS-1$
				"SharedFileSystemsReport", new SharedFileSystemFilters(), //$NON-NLS-1$
				ManageSharedFileSystemsBean.getColumnMapping(), 
				ManageSharedFileSystemsBean.getSharedFileSystemStatusMapping(ResourceBundle.
						getBundle("com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems", locale)), //$NON-NLS-1$
				"ColumnStatus"); //$NON-NLS-1$
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems", locale); //$NON-NLS-1$
		service = ServiceFactory.getSharedFileSystemService();
		// This is four because getColumnNames and getItemsToDisplay each fill exactly four slots.
		columnNumber = 4;
		trace.exit("initialize"); //$NON-NLS-1$
	}
	
	/** @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#getColumnNames() */
	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames"); //$NON-NLS-1$
		String[] columns = new String[columnNumber];
		int counter = 0;
		// The header order sets the column order, and getItemsToDisplay must fill its cells in the
		// same sequence.
		columns[counter++] = bundle.getString("PanelMain.TableSharedFileSystems.ColumnStatus.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("PanelMain.TableSharedFileSystems.ColumnHostName.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("PanelMain.TableSharedFileSystems.ColumnSharedFileSystem.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("PanelMain.TableSharedFileSystems.ColumnComment.TEXT"); //$NON-NLS-1$
		
		trace.exit("getColumnNames"); //$NON-NLS-1$
		return columns;
	}

	/** 
	 * @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#getItemsToDisplay(
	 * java.lang.Object)
	 */
	@Override
	protected String[] getItemsToDisplay(SharedFileSystemBean bean) {
		String[] items = new String[columnNumber];
		int counter = 0;
		// The first and last cells both come from the bean's status, localized through the bundle;
		// the host name and exported directory in between are copied unchanged.
		items[counter++] = ManageSharedFileSystemsBean.getStatusText(bean.getStatus(), bundle);
		items[counter++] = bean.getHostName();
        items[counter++] = bean.getExportedDirectory();
        items[counter++] = ManageSharedFileSystemsBean.getComment(bean.getStatus(), bundle);
		return items;
	}
	
	/** 
	 * @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#loadCommonData()
	 */
	@Override
	public void loadCommonData() throws ServiceException {
		// No data is shared across rows, so this only traces.
		trace.entry("loadCommonData"); //$NON-NLS-1$
		trace.exit("loadCommonData"); //$NON-NLS-1$
	}
	
	/** 
	 * @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#loadTableData()
	 */
	@Override
	public SharedFileSystemBean[] loadTableData()
			throws ServiceException {
		trace.entry("loadTableData"); //$NON-NLS-1$
		SharedFileSystemBean[] beans;
		try {
			// A ServiceException is traced and rethrown as the same object, so the caller sees the
			// original message code.
			beans = service.getSharedFileSystems(customerId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadTableData", e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadTableData"); //$NON-NLS-1$
		return beans;
	}
}
