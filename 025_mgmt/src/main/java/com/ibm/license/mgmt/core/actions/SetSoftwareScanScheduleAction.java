package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.SetAgentConfAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

/**
 * This class supports the following activities for a customer, as specified by the customer identification: <br>
 *  
 *  <li> set the new value of schedule for collecting software scan
 *  by this customer to start on the specified date, 
 *  to expire in the specified frequency and in frequencyUnit;
 *  this action actually sets the associated configuration parameters as specified for divisions and agents. 
 */
public class SetSoftwareScanScheduleAction extends AbstractAction {
	
	static final String COPYRIGHT     = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	
	/**
	 * The division for which the schedule for collecting software scan is to be set.
	 */
	private long divisionId;
	/**
	 * The new start date for collecting software scan, interpreted as local date.
	 */
	private LocalDate startDate;
	/**
	 * The new units for expiration of collecting software scan.
	 */
	private int frequency;
	/**
	 *  The  new units (days, hours, etc.) for expiration of collecting software scan, as option: DAYS hours etc.
	 */
	private int frequencyUnit;
	
	/**
	 * The default constructor.
	 */
	public SetSoftwareScanScheduleAction () {
	}
	
	/**
	 * Set the division id
	 * @param divisionId division id
     */
	public void setDivisionOid (long divisionId) {
		this.divisionId = divisionId;
	}
	
	/**
	 *  Set the expiration period
	 *  @param frequency frequency
	 */
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	/**
	 * Set the unit for the frequency of collecting software scan
	 * @param frequencyUnit option
     */
	public void setFrequencyUnit (int frequencyUnit) {
		this.frequencyUnit = frequencyUnit;
	}
	
    /**
     * Set the start date. 
     * @param startDate start date
     */
	public void setStartDate (LocalDate startDate) {
		this.startDate = startDate;
	}
	
	
	private void validate () throws SlmException {
		trace.entry("validate");
		
		// The scheduled time should not be earlier than one day before the present
        Date now = TimeManager.getDate();
        Calendar cal = TimeManager.getGmtCalendar();
        cal.setTime(now);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        if (startDate.getDateAsLocal().before(cal.getTime())) {
            throw new SlmException ("CODIF8065E");
        }
		
		// When the unit is 0, the frequency is not checked at all.
		if (frequencyUnit != 0) {
			if (frequency < 1) {
				throw new SlmException ("CODIF8067E");
			}
		}
		
		trace.exit("validate");
	}
	
	/**
	 * The implementation of the producing method. See in the super class for more details.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// Find the division and customer names
        DivisionBO dbo = new DivisionBO();
        String divisionName = "";
        String organizationName = "";
        // Agent configuration is addressed by names, so the division and customer are loaded
        // first. A missing one is reported as CODIF8054E.
        try {
            dbo.load(divisionId);
            divisionName = dbo.getName();
            CustomerBO cbo = new CustomerBO();
            cbo.load(dbo.getCustomerOid());
            organizationName = cbo.getName();
        } catch (SlmException e) {
            trace.error(e);
            if (e.getErrorCode().equals("CODDB2002E")) {
                throw new SlmException("CODIF8054E");
            } else {
                throw e;
            }
        }
		
		// Validation runs after the lookup, so an unknown division is reported before a bad date
		// or frequency.
		validate();
		
		String startDateString = startDate.getDateAsDBString();
		
		// All three keys are always written, in this order. Unlike the hardware schedule, there is
		// no enabled flag and no disable path.
		SetAgentConfAction setConfAction = new SetAgentConfAction();
		setConfAction.setDivision(divisionName);
		KeyValueBean startDateKVB = new KeyValueBean("inv_start_date", startDateString);
		startDateKVB.setActive(true);
		setConfAction.setKeyValue(startDateKVB);
		setConfAction.setOrganizationName(organizationName);
		setConfAction.executeNoTransaction();
		
		setConfAction = new SetAgentConfAction();
		setConfAction.setDivision(divisionName);
		KeyValueBean invRateValueKVB = new KeyValueBean("inv_rate_value", Integer.valueOf(frequency));
		invRateValueKVB.setActive(true);
		setConfAction.setKeyValue(invRateValueKVB);
		setConfAction.setOrganizationName(organizationName);
		setConfAction.executeNoTransaction();
		
		setConfAction = new SetAgentConfAction();
		setConfAction.setDivision(divisionName);
		KeyValueBean invRateTypeKVB = new KeyValueBean("inv_rate_type", Integer.valueOf(frequencyUnit));
		invRateTypeKVB.setActive(true);
		setConfAction.setKeyValue(invRateTypeKVB);
		setConfAction.setOrganizationName(organizationName);
		setConfAction.executeNoTransaction();
		
		trace.exit("doAction");
	}
	
}
