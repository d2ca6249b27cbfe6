package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.MarkAgentScanRescheduledAction;
import com.ibm.license.mgmt.core.actions.division.RenameDivisionAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;

import java.util.Calendar;
import java.util.Date;

/**
 * Action that changes division name and data scan parameters.
 */
public class ChangeDivisionAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long divisionId;

	private String newDivisionName;

	private String oldDivisionName;
	
	private LocalDate oldSoftwareScanStartDate;

	private int oldSoftwareScanFrequency;

	private int oldSoftwareScanFrequencyUnit;

	private LocalDate newSoftwareScanStartDate;
	
	private int newSoftwareScanFrequency;

	private int newSoftwareScanFrequencyUnit;
	
	/**
	 * enable is the requested hardware scan state and wasHWScanEnabled the previous one. Turning
	 * off a scan that was on updates the hardware schedule even when addHardwareScan is false.
	 */
	private boolean enable;

	private LocalDate oldHardwareScanStartDate;

	private int oldHardwareScanFrequency;

	private int oldHardwareScanFrequencyUnit;

	private LocalDate newHardwareScanStartDate;
	
	private int newHardwareScanFrequency;

	private int newHardwareScanFrequencyUnit;
	
	private boolean addHardwareScan;

	private boolean wasHWScanEnabled;

	/**
	 * @param divisionId The divisionId to set.
	 */
	public void setDivisionId(long divisionId) {
		this.divisionId = divisionId;
	}
	
	/**
	 * @param newDivisionName The newDivisionName to set.
	 */
	public void setNewDivisionName(String newDivisionName) {
		this.newDivisionName = newDivisionName;
	}
	
	/**
	 * @param oldDivisionName The oldDivisionName to set.
	 */
	public void setOldDivisionName(String oldDivisionName) {
		this.oldDivisionName = oldDivisionName;
	}

	/**
	 * @param enable The state of the hardware scan to set.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	/**
	 * @param newHardwareScanFrequency The newHardwareScanFrequency to set.
	 */
	public void setNewHardwareScanFrequency(int newHardwareScanFrequency) {
		this.newHardwareScanFrequency = newHardwareScanFrequency;
	}

	/**
	 * @param newHardwareScanFrequencyUnit The
	 * newHardwareScanFrequencyUnit to set.
	 */
	public void setNewHardwareScanFrequencyUnit(int newHardwareScanFrequencyUnit) {
		this.newHardwareScanFrequencyUnit = newHardwareScanFrequencyUnit;
	}

	/**
	 * @param newHardwareScanStartDate The newHardwareScanStartDate to set.
	 */
	public void setNewHardwareScanStartDate(LocalDate newHardwareScanStartDate) {
		this.newHardwareScanStartDate = newHardwareScanStartDate;
	}

	/**
	 * @param newSoftwareScanFrequency The newSoftwareScanFrequency to set.
	 */
	public void setNewSoftwareScanFrequency(int newSoftwareScanFrequency) {
		this.newSoftwareScanFrequency = newSoftwareScanFrequency;
	}

	/**
	 * @param newSoftwareScanFrequencyUnit The newSoftwareScanFrequencyUnit to
	 * set.
	 */
	public void setNewSoftwareScanFrequencyUnit(int newSoftwareScanFrequencyUnit) {
		this.newSoftwareScanFrequencyUnit = newSoftwareScanFrequencyUnit;
	}

	/**
	 * @param newSoftwareScanStartDate The newSoftwareScanStartDate to set.
	 */
	public void setNewSoftwareScanStartDate(LocalDate newSoftwareScanStartDate) {
		this.newSoftwareScanStartDate = newSoftwareScanStartDate;
	}

	/**
	 * @param oldHardwareScanFrequency The oldHardwareScanFrequency to set.
	 */
	public void setOldHardwareScanFrequency(int oldHardwareScanFrequency) {
		this.oldHardwareScanFrequency = oldHardwareScanFrequency;
	}

	/**
	 * @param oldHardwareScanFrequencyUnit The oldHardwareScanFrequencyUnit to
	 * set.
	 */
	public void setOldHardwareScanFrequencyUnit(int oldHardwareScanFrequencyUnit) {
		this.oldHardwareScanFrequencyUnit = oldHardwareScanFrequencyUnit;
	}

	/**
	 * @param oldHardwareScanStartDate The oldHardwareScanStartDate to set.
	 */
	public void setOldHardwareScanStartDate(LocalDate oldHardwareScanStartDate) {
		this.oldHardwareScanStartDate = oldHardwareScanStartDate;
	}

	/**
	 * @param oldSoftwareScanFrequency The oldSoftwareScanFrequency to set.
	 */
	public void setOldSoftwareScanFrequency(int oldSoftwareScanFrequency) {
		this.oldSoftwareScanFrequency = oldSoftwareScanFrequency;
	}

	/**
	 * @param oldSoftwareScanFrequencyUnit The oldSoftwareScanFrequencyUnit to
	 * set.
	 */
	public void setOldSoftwareScanFrequencyUnit(int oldSoftwareScanFrequencyUnit) {
		this.oldSoftwareScanFrequencyUnit = oldSoftwareScanFrequencyUnit;
	}

	/**
	 * @param oldSoftwareScanStartDate The oldSoftwareScanStartDate to set.
	 */
	public void setOldSoftwareScanStartDate(LocalDate oldSoftwareScanStartDate) {
		this.oldSoftwareScanStartDate = oldSoftwareScanStartDate;
	}
	
	/**
	 * @param addHardwareScan The addHardwareScan to set.
	 */
	public void setAddHardwareScan(boolean addHardwareScan) {
		this.addHardwareScan = addHardwareScan;
	}

	/**
	 * Loads the division and applies the changed name and scan schedules.
	 * 
	 * @throws SlmException
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		DivisionBO master = new DivisionBO();
		master.load(divisionId);

		// Stop with CODIF8207E before any sub-action runs if the division could not be loaded.
		if (!master.isLoaded()) {
			SlmException e = new SlmException(
					"CODIF8207E", new Object[] {});
			trace.jerror("doAction", e);
			throw e;
		}

		if (divisionNameChanged()) {
			RenameDivisionAction renameAction = new RenameDivisionAction();
			renameAction.setDivisionId(divisionId);
			renameAction.setDivisionName(newDivisionName);
			// All sub-actions run through executeNoTransaction and share this action's
			// transaction. When this action runs through execute(), a failure in a later step also
			// rolls back the rename.
			renameAction.executeNoTransaction();
		}
		
		if (softwareParametersChanged()) {
			SetSoftwareScanScheduleAction softwareAction = new SetSoftwareScanScheduleAction();
			softwareAction.setDivisionOid(divisionId);
			softwareAction.setStartDate(newSoftwareScanStartDate);
			softwareAction.setFrequency(newSoftwareScanFrequency);
			softwareAction.setFrequencyUnit(newSoftwareScanFrequencyUnit);
			softwareAction.executeNoTransaction();
			
			// Agents are marked rescheduled only when the software schedule actually changed, and
			// the current time is their assignment date.
			Date assignDate = new Date();
			MarkAgentScanRescheduledAction markAction = 
				new MarkAgentScanRescheduledAction(assignDate);
			markAction.setDivisionId(divisionId);
			markAction.executeNoTransaction();
		}
		
		// In the disable case the new hardware start date, frequency and unit are passed as they
		// were set, even if the caller never set them.
		if (((addHardwareScan && hardwareParametersChanged()) || (!enable && wasHWScanEnabled))) {
			SetHardwareScanScheduleAction hardwareAction = new SetHardwareScanScheduleAction();
			hardwareAction.setDivisionOid(divisionId);
			hardwareAction.setStartDate(newHardwareScanStartDate);
			hardwareAction.setFrequency(newHardwareScanFrequency);
			hardwareAction.setFrequencyUnit(newHardwareScanFrequencyUnit);
			hardwareAction.setEnable(enable);
			hardwareAction.executeNoTransaction();
		}

		trace.exit("doAction");
	}

	private boolean divisionNameChanged() {
		// A null new name means no rename was requested. A non-null new name with a null old name
		// counts as a change.
		if (null == newDivisionName) {
			return false;
		} else {
			return !newDivisionName.equals(oldDivisionName);
		}
	}

	/**
	 * Checks if software data scan parameters changed, returns true if value
	 * was changed and false otherwise.
	 * 
	 * @return Indicates whether value of an the software scan parameters
	 *         changed.
	 */
	private boolean softwareParametersChanged() {
		boolean changed = false;


		// Search for new start date
		if (null == oldSoftwareScanStartDate) {
			changed = true;
		}
		// if params identical
		else if (oldSoftwareScanFrequency == newSoftwareScanFrequency
				&& oldSoftwareScanFrequencyUnit == newSoftwareScanFrequencyUnit) {

			Date today = new Date();

			Calendar start = oldSoftwareScanStartDate.getDateAsLocalCalendar();

			while (start.getTime().before(today)) {
				switch (oldSoftwareScanFrequencyUnit) {
				case 1: // days
					start.add(Calendar.DAY_OF_YEAR, oldSoftwareScanFrequency);
					break;
				case 2: // weeks
					start.add(Calendar.WEEK_OF_YEAR, oldSoftwareScanFrequency);
					break;
				case 3: // months
					start.add(Calendar.MONTH, oldSoftwareScanFrequency);
					break;
				// A one-off schedule has no later run to roll forward to, so the original start
				// date is compared directly.
				case 0: // not repeated
					return !oldSoftwareScanStartDate
							.equals(newSoftwareScanStartDate);
				}
			}

			// closest scheduled date that is not before today
			LocalDate oldSoftwareScanStartDateNowCalculated = LocalDate
					.parseDateAsLocal(start.getTime());

			if (!oldSoftwareScanStartDateNowCalculated
					.equals(newSoftwareScanStartDate)) {
				changed = true;
			}

		} else {
			changed = true;
		}

		return changed;
	}

	/**
	 * Checks if hardware data scan parameters changed, returns true if value
	 * was changed and false otherwise.
	 * 
	 * @return Indicates whether the hardware scan parameters changed.
	 */
	private boolean hardwareParametersChanged() {

		// Without a new start date there is nothing to apply, so this is never a change. A new
		// date with no old date always is.
		if (null == newHardwareScanStartDate) {
			return false;
		} else if (null == oldHardwareScanStartDate) {
			return true;
		} else {
			// Any difference in start date, frequency or unit counts as a change.
			return (!oldHardwareScanStartDate.equals(newHardwareScanStartDate)
					|| (oldHardwareScanFrequency != newHardwareScanFrequency) || (oldHardwareScanFrequencyUnit != newHardwareScanFrequencyUnit));
		}
	}

	public void setWasHWScanEnabled(boolean wasHWScanEnabled){
		this.wasHWScanEnabled = wasHWScanEnabled;
	}
	
}
