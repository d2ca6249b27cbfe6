package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.MarkAgentScanRescheduledAction;
import com.ibm.license.mgmt.core.actions.division.RenameDivisionAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;

import java.util.Calendar;
import java.util.Date;

/**
 * Changes the division's name and the scanner's schedules.
 */
public class ChangeDivisionAction extends AbstractAction {

	/**
     * Denotes the copyright.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * The id of the division.
     */
    private long divisionId;
    
    /**
     * The new name of the new division.
     */
    private String newDivisionName;
    
    /**
     * The current name of the division.
     */
    private String oldDivisionName;
    
    /**
     * Old start date of SW scanning.
     */
    private LocalDate oldSoftwareScanStartDate;
    
    /**
     * Old SW scanning frequency value.
     */
    private int oldSoftwareScanFrequency;
    
    /**
     * Old SW scanning frequency units.
     */
    private int oldSoftwareScanFrequencyUnit;
    
    /**
     * New start date of SW scanning.
     */
    private LocalDate newSoftwareScanStartDate;
    
    /**
     * New SW scanning frequency value.
     */
    private int newSoftwareScanFrequency;
    
    /**
     * New SW scanning frequency units.
     */
    private int newSoftwareScanFrequencyUnit;
    
    /**
     * Flag used if the user enable or disable Hardware scanning.
     */
    private boolean enable;
    
    /**
     * Old start date of HW scanning.
     */
    private LocalDate oldHardwareScanStartDate;
    
    /**
     * Old HW scanning frequency value.
     */
    private int oldHardwareScanFrequency;
    
    /**
     * Old HW scanning frequency units.
     */
    private int oldHardwareScanFrequencyUnit;
    
    /**
     * New start date of HW scanning.
     */
    private LocalDate newHardwareScanStartDate;
    
    /**
     * New HW scanning frequency value.
     */
    private int newHardwareScanFrequency;
    
    /**
     * New HW scanning frequency units.
     */
    private int newHardwareScanFrequencyUnit;
    
    /**
     * Flag used to determine if the <Hardware scan> is enabled in the Organization Options.
     */
    private boolean addHardwareScan;
    
    /**
     * Whether hardware scan was enabled before changes.
     */
    private boolean wasHWScanEnabled;
    
    /**
     * Sets the new ID of the division.
     * 
     * @param divisionId The new division ID
     */
    public void setDivisionId(long divisionId) {
    	this.divisionId = divisionId;
    }
    
    /**
     * Sets the new name of the division.
     * 
     * @param newDivisionName The new name of the division
     */
    public void setNewDivisionName(String newDivisionName) {
    	this.newDivisionName = newDivisionName;
    }
    
    /**
     * Sets old name of division.
     * 
     * @param oldDivisionName
     */
    public void setOldDivisionName(String oldDivisionName) {
        this.oldDivisionName = oldDivisionName;
    }

    /**
     * Set the flag if the user wants to enable the hardware scan.
     * 
     * @param enable Flag if the user enable hardware scan
     */
    public void setEnable(boolean enable) {
    	this.enable = enable;
    }
    
    /**
     * Sets the New HW scan frequency value.
     * 
     * @param newHardwareScanFrequency New Hardware scan frequency value
     */
    public void setNewHardwareScanFrequency(int newHardwareScanFrequency) {
    	this.newHardwareScanFrequency = newHardwareScanFrequency;
    }

    /**
     * Sets the New HW scan frequency unit.
     * 
     * @param newHardwareScanFrequencyUnit New Hardware scan frequency unit.
     */
    public void setNewHardwareScanFrequencyUnit(int newHardwareScanFrequencyUnit) {
    	this.newHardwareScanFrequencyUnit = newHardwareScanFrequencyUnit;
    }
    
    /**
     * Set the New HW scan start date.
     * 
     * @param newHardwareScanStartDate New Hardware scan start date
     */
    public void setNewHardwareScanStartDate(LocalDate newHardwareScanStartDate) {
    	this.newHardwareScanStartDate = newHardwareScanStartDate;
    }
    
    /**
     * Sets the New SW scan frequency value.
     * 
     * @param newSoftwareScanFrequency New Software scan frequency value
     */
    public void setNewSoftwareScanFrequency(int newSoftwareScanFrequency) {
    	this.newSoftwareScanFrequency = newSoftwareScanFrequency;
    }

    /**
     * Sets the New SW scan frequency unit.
     * 
     * @param newSoftwareScanFrequencyUnit New Software scan frequency unit.
     */
    public void setNewSoftwareScanFrequencyUnit(int newSoftwareScanFrequencyUnit) {
    	this.newSoftwareScanFrequencyUnit = newSoftwareScanFrequencyUnit;
    }
    
    /**
     * Set the New SW scan start date.
     * 
     * @param newSoftwareScanStartDate New Software scan start date
     */
    public void setNewSoftwareScanStartDate(LocalDate newSoftwareScanStartDate) {
    	this.newSoftwareScanStartDate = newSoftwareScanStartDate;
    }
    
    /**
     * Sets the Old HW scan frequency value.
     * 
     * @param oldHardwareScanFrequency Old Hardware scan frequency value
     */
    public void setOldHardwareScanFrequency(int oldHardwareScanFrequency) {
    	this.oldHardwareScanFrequency = oldHardwareScanFrequency;
    }

    /**
     * Sets the Old HW scan frequency unit.
     * 
     * @param oldHardwareScanFrequencyUnit Old Hardware scan frequency unit.
     */
    public void setOldHardwareScanFrequencyUnit(int oldHardwareScanFrequencyUnit) {
    	this.oldHardwareScanFrequencyUnit = oldHardwareScanFrequencyUnit;
    }
    
    /**
     * Set the Old HW scan start date.
     * 
     * @param oldHardwareScanStartDate Old Hardware scan start date
     */
    public void setOldHardwareScanStartDate(LocalDate oldHardwareScanStartDate) {
    	this.oldHardwareScanStartDate = oldHardwareScanStartDate;
    }
    
    /**
     * Sets the Old SW scan frequency value.
     * 
     * @param oldSoftwareScanFrequency Old Software scan frequency value
     */
    public void setOldSoftwareScanFrequency(int oldSoftwareScanFrequency) {
    	this.oldSoftwareScanFrequency = oldSoftwareScanFrequency;
    }

    /**
     * Sets the Old SW scan frequency unit.
     * 
     * @param oldSoftwareScanFrequencyUnit Old Software scan frequency unit.
     */
    public void setOldSoftwareScanFrequencyUnit(int oldSoftwareScanFrequencyUnit) {
    	this.oldSoftwareScanFrequencyUnit = oldSoftwareScanFrequencyUnit;
    }
    
    /**
     * Set the Old SW scan start date.
     * 
     * @param oldSoftwareScanStartDate Old Software scan start date
     */
    public void setOldSoftwareScanStartDate(LocalDate oldSoftwareScanStartDate) {
    	this.oldSoftwareScanStartDate = oldSoftwareScanStartDate;
    }
    
    /**
     * Sets the addHardwareScan flag.
     * @param addHardwareScan
     */
    public void setAddHardwareScan(boolean addHardwareScan) {
    	this.addHardwareScan = addHardwareScan;
    }
    
	/**
	 * Action to change the division's name and scanner schedules.
	 * The software scan is rescheduled if any of the software scanning parameters have changed.
	 * The hardware scan is rescheduled if its parameters have changed while hardware scan is added,
	 * or if hardware scanning is being disabled.
	 * 
	 * @throws SlmException
	 */
    @Override
	protected void doAction() throws SlmException {
    	trace.entry("doAction");
    	DivisionBO dbo = new DivisionBO();
    	dbo.load(divisionId);
    	// A division id that loads nothing fails with CODIF8207E before any change is made.
    	if (!dbo.isLoaded()) {
    		SlmException e = new SlmException("CODIF8207E", new Object[0]);
    		trace.jerror("doAction", e);
    		throw e;
    	}
    	if (divisionNameChanged()) {
    		RenameDivisionAction renameDivisionAction = new RenameDivisionAction();
    		renameDivisionAction.setDivisionId(divisionId);
    		renameDivisionAction.setDivisionName(newDivisionName);
    		// Sub-actions run without their own transaction; when this action runs through
    		// execute(), the rename and schedule changes commit or roll back together.
    		renameDivisionAction.executeNoTransaction();
    	}
    	
    	if (softwareParametersChanged()) {

    	    // The software schedule is replaced as a whole with the new start, frequency and unit,
    	    // even if only one of them differs.
    	    SetSoftwareScanScheduleAction softwareScanScheduleAction = new SetSoftwareScanScheduleAction();
    	    softwareScanScheduleAction.setDivisionOid(divisionId);
    	    softwareScanScheduleAction.setStartDate(newSoftwareScanStartDate);
    	    softwareScanScheduleAction.setFrequency(newSoftwareScanFrequency);
    	    softwareScanScheduleAction.setFrequencyUnit(newSoftwareScanFrequencyUnit);
    	    softwareScanScheduleAction.executeNoTransaction();
           
            // The reschedule mark is recorded only when the software schedule changed; hardware
            // changes do not set it.
            final Date softwareScanRescheduledTime = new Date();

            // mark that software scanning parameters of the division have been changed
            final MarkAgentScanRescheduledAction markAgentScanRescheduledAction = new MarkAgentScanRescheduledAction(softwareScanRescheduledTime);
            markAgentScanRescheduledAction.setDivisionId(divisionId);
            markAgentScanRescheduledAction.executeNoTransaction();
    	}
    
        // && binds tighter than ||, so the hardware scan is rescheduled when it is added and its
        // parameters changed, or whenever scanning goes from enabled to disabled, whatever the
        // parameters.
        if (addHardwareScan && hardwareParametersChanged() || ((!enable) && wasHWScanEnabled)) { // reschedule hw scan if parameters related to hardware scan
            // have been changed or hardware scan is being disabled 
            SetHardwareScanScheduleAction setHardwareScanScheduleAction = new SetHardwareScanScheduleAction();
            setHardwareScanScheduleAction.setDivisionOid(divisionId);
            setHardwareScanScheduleAction.setStartDate(newHardwareScanStartDate);
            setHardwareScanScheduleAction.setFrequency(newHardwareScanFrequency);
            setHardwareScanScheduleAction.setFrequencyUnit(newHardwareScanFrequencyUnit);
            // On disable, the new start date, frequency and unit are still passed through,
            // together with enable false.
            setHardwareScanScheduleAction.setEnable(enable);
            setHardwareScanScheduleAction.executeNoTransaction();
        }
    	trace.exit("doAction");
	}
    
	private boolean divisionNameChanged() {
    	// A null new name means no rename was requested; a non-null name against a null old name
    	// counts as a change.
    	if (null == newDivisionName) {
    		return false;
    	} else {
    		return !newDivisionName.equals(oldDivisionName);
    	}
    }
    
    private boolean softwareParametersChanged() {
    	boolean result = false;
    	
    	// Without an old start date there is no old schedule to compare, so the software
    	// parameters always count as changed.
    	if (null == oldSoftwareScanStartDate) {
    		result = true;
    	} else if ((oldSoftwareScanFrequency != newSoftwareScanFrequency) || 
    			(oldSoftwareScanFrequencyUnit != newSoftwareScanFrequencyUnit)) {
    		result = true;
    	} else {
    		
    		/*
    		 * The start date of the old schedule cannot be compared directly with the new one,
    		 * so the nearest future scan relative to the current date is computed from the old
    		 * start date and frequency.
    		 */
    		final Date currentTime = new Date();
    		// Example: old start on the 1st, unit 1, frequency 7, now the 20th: the calendar steps
    		// to the 8th, 15th and 22nd, so a new start date of the 22nd counts as unchanged.
    		final Calendar cal = oldSoftwareScanStartDate.getDateAsLocalCalendar();
    		// An old start date that is not before now is not moved and is compared as it is.
    		while (cal.getTime().before(currentTime)) {
    			switch (oldSoftwareScanFrequency > 0 ? oldSoftwareScanFrequencyUnit : 0) {
    			case 0: // no period
    				// Unit 0, or a frequency that is not positive, has no period to roll by, so a
    				// past start date is compared with the new one directly.
    				return !oldSoftwareScanStartDate.equals(newSoftwareScanStartDate);
    			case 1: cal.add(Calendar.DAY_OF_YEAR, oldSoftwareScanFrequency); break;
    			case 2: cal.add(Calendar.WEEK_OF_YEAR, oldSoftwareScanFrequency); break;
    			case 3: cal.add(Calendar.MONTH, oldSoftwareScanFrequency); break;
    			default: return !oldSoftwareScanStartDate.equals(newSoftwareScanStartDate);
    			}
    		}
    		result = !LocalDate.parseDateAsLocal(cal.getTime()).equals(newSoftwareScanStartDate);
    	}
    	return result;
    }
    
    private boolean hardwareParametersChanged() {
    	// With no new start date the hardware parameters count as unchanged, even if frequency or
    	// unit differ.
    	if (null == newHardwareScanStartDate) {
    		return false;
    	} else if (null == oldHardwareScanStartDate) {
    		return true;
    	} else {
    		return !((oldHardwareScanStartDate.equals(newHardwareScanStartDate)) &&
    				(oldHardwareScanFrequency == newHardwareScanFrequency) &&
					(oldHardwareScanFrequencyUnit == newHardwareScanFrequencyUnit));
    	}
    }

	/**
	 * @param wasHWScanEnabed The wasHWScanEnabled to set.
	 */
	public void setWasHWScanEnabled(boolean wasHWScanEnabed) {
		this.wasHWScanEnabled = wasHWScanEnabed;
	}
}
