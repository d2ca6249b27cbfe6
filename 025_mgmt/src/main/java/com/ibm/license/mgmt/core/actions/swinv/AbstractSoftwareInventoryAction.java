package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Abstract software inventory action.
 */
public abstract class AbstractSoftwareInventoryAction extends
		AbstractCustomerAction
{

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. "
		+ "All rights reserved.";
	
	// input parameters
	/**
	 * The start of the time period to view data for
	 */
	private Date start;
	
	/**
	 * The end of the time period to view data for
	 */
	private Date end;
	
	/**
	 * Inventory type
	 */
	private SoftwareInventoryViewType viewType;

	/**
	 * Report group the inventory is read for; the views whose queries take a group use it.
	 */
	private long reportGroupId;

	/**
	 * Validates the parameters and calls the validated action method for the
	 * concrete action.
	 * 
	 * @throws SlmException
	 *             SlmException
	 */
	@Override
	protected void doAction() throws SlmException
	{
		// Validation runs first. Any failed check throws, so doValidatedAction never runs on an
		// invalid range.
		validate();
		doValidatedAction();
	}
	
	/**
	 * Validated action to be executed by concrete action
	 * 
	 * @throws SlmException
	 *             SlmException
	 */
	protected abstract void doValidatedAction() throws SlmException;

	/**
	 * Validates that start is before end, and start and end are in the
	 * inclusive interval (left boundary, right boundary) - where the left
	 * boundary is the first not signed date, and the right boundary is the
	 * current day.
	 * @throws SlmException
	 */
	private void validate() throws SlmException
	{
		// get params
		GetFirstNotSignedDateAction action = new GetFirstNotSignedDateAction(
				getCustomerId());
		action.executeNoTransaction();
		final Date firstNotSignedDate = action.getFirstNotSignedDate();
		final Date today = TimeManager.getDate();
		// The return value is ignored, so this relies on today being changed in place. The right
		// boundary is therefore the current day with its time of day removed in UTC.
		DB2Utility.removeTimeOfDayInUtcTimezone(today);
		final Date leftBoundary = firstNotSignedDate;
		final Date rightBoundary = today;

		// These local-time copies are used only as message parameters. All comparisons below use
		// the raw dates. start and end must be set before executing, or getTime throws a
		// NullPointerException.
		Date startForUI = new LocalDate(start.getTime()).getDateAsLocal();
		Date endForUI = new LocalDate(end.getTime()).getDateAsLocal();
		Date leftForUI = new LocalDate(leftBoundary.getTime()).getDateAsLocal();
		Date rightForUI = new LocalDate(rightBoundary.getTime()).getDateAsLocal();
		
		// Checks run in this order and only the first failure is reported. start equal to end
		// passes.
		if (end.before(start))
		{
			trace.jlog("validate", String.format("Start date: %s is after the "
					+ "end date: %s", start, end));
			throw new SlmException("CODIF8156E", new Object[] {startForUI,
					endForUI});
		}
		// The comparisons are strict, so start equal to the left boundary passes, and end equal to
		// the right boundary passes too.
		if(start.before(leftBoundary))
		{
			trace.jlog("validate", String.format("Start date: %s is before the"
					+ " left boundary: %s", start, leftBoundary));
			throw new SlmException("CODIF8157E", new Object[] {startForUI,
					leftForUI});
		}
		if(end.after(rightBoundary))
		{
			trace.jlog("validate", String.format("End date: %s is after the"
					+ " right boundary: %s", end, rightBoundary));
			throw new SlmException("CODIF8158E", new Object[] {endForUI,
					rightForUI});
		}
	}

	/**
	 * @return Returns the start.
	 */
	public Date getStart()
	{
		return start;
	}

	/**
	 * @param start
	 *            The start to set.
	 */
	public void setStart(Date start)
	{
		this.start = start;
	}

	/**
	 * @return Returns the end date.
	 */
	public Date getEnd()
	{
		return end;
	}

	/**
	 * @param end
	 *            The end date to set.
	 */
	public void setEnd(Date end)
	{
		this.end = end;
	}

	/**
	 * @return Returns the viewType.
	 */
	public SoftwareInventoryViewType getViewType()
	{
		return viewType;
	}

	/**
	 * @param viewType
	 *            The viewType to set.
	 */
	public void setViewType(SoftwareInventoryViewType viewType)
	{
		this.viewType = viewType;
	}

	public long getReportGroupId()
	{
		return reportGroupId;
	}

	public void setReportGroupId(long reportGroupId)
	{
		this.reportGroupId = reportGroupId;
	}
}
