package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.SetAgentConfAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

/**
 * This class supports the following activities for a customer, as specified by the customer identification: <br>
 *  
 *  <li> set the new value of schedule for collecting hardware scan
 *  by this customer to start on the specified date, 
 *  to expire in the specified frequency and in frequencyUnit, and to be enabled/disabled;
 *  this action actually sets the associated configuration parameters as specified for divisions and agents. 
 */
public class SetHardwareScanScheduleAction extends AbstractAction {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Whether the hardware scan is to be enabled.
	 */
	private boolean enable;
	/**
	 * The division for which the schedule for collecting hardware scan is to be set.
	 */
	private long divisionId;
	/**
	 * The new start date for collecting hardware scan, interpreted as local date.
	 */
	private LocalDate startDate;
	/**
	 * The new units for expiration of collecting hardware scan.
	 */
	private int frequency;
	/**
	 *  The  new units (days, hours, etc.) for expiration of collecting hardware scan, as option: DAYS hours etc.
	 */
	private int frequencyUnit;
	
	/**
	 * The default constructor.
	 */
	public SetHardwareScanScheduleAction () {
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
	 * Set the unit for the frequency of collecting hardware scan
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
	
	public void setEnable (boolean enable) {
		this.enable = enable;
	}
	
	
	private void validate () throws SlmException {
		trace.entry("validate");
		
		// The scheduled time should not be earlier than one day before the present
        Date now = TimeManager.getDate();
        Calendar cal = TimeManager.getGmtCalendar();
        cal.setTime(now);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        if (startDate.getDateAsLocal().before(cal.getTime())) {
            throw new SlmException ("CODIF8131E");
        }
		
		// When the unit is 0, the frequency is not checked at all.
		if (frequencyUnit != 0) {
			if (frequency < 1) {
				throw new SlmException ("CODIF8132E");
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
        // Agent configuration is addressed by division and customer names, so both are loaded
        // before anything is written.
        try {
            dbo.load(divisionId);
            divisionName = dbo.getName();
            CustomerBO cbo = new CustomerBO();
            cbo.load(dbo.getCustomerOid());
            organizationName = cbo.getName();
        } catch (SlmException e) {
            trace.error(e);
            // A missing division or customer is reported as CODIF8054E. Other failures propagate
            // unchanged.
            if (e.getErrorCode().equals("CODDB2002E")) {
                throw new SlmException("CODIF8054E");
            } else {
                throw e;
            }
        }
        
        SetAgentConfAction setConfAction = new SetAgentConfAction();
        
        // Validation runs only when enabling. Disabling ignores the start date and frequency, so
        // they may be unset.
        if (enable) {
            validate();
    		String startDateString = startDate.getDateAsDBString();
    		
    		setConfAction = new SetAgentConfAction();
    		setConfAction.setDivision(divisionName);
    		// Enabling writes four keys in this order: enabled flag, start date, rate value and
    		// rate type.
    		KeyValueBean invEnableTypeKVB = new KeyValueBean("hw_scan_enabled", Integer.valueOf(1));
    		invEnableTypeKVB.setActive(true);
    		setConfAction.setKeyValue(invEnableTypeKVB);
    		setConfAction.setOrganizationName(organizationName);
    		setConfAction.executeNoTransaction();
    		
    		// This step reuses the instance from the previous step, so the division, key and
    		// organization are all set again.
    		setConfAction.setDivision(divisionName);
    		KeyValueBean startDateKVB = new KeyValueBean("hw_inv_start_date", startDateString);
    		startDateKVB.setActive(true);
    		setConfAction.setKeyValue(startDateKVB);
    		setConfAction.setOrganizationName(organizationName);
    		setConfAction.executeNoTransaction();
    		
    		setConfAction = new SetAgentConfAction();
    		setConfAction.setDivision(divisionName);
    		KeyValueBean invRateValueKVB = new KeyValueBean("hw_inv_rate_value", Integer.valueOf(frequency));
    		invRateValueKVB.setActive(true);
    		setConfAction.setKeyValue(invRateValueKVB);
    		setConfAction.setOrganizationName(organizationName);
    		setConfAction.executeNoTransaction();
    		
    		setConfAction = new SetAgentConfAction();
    		setConfAction.setDivision(divisionName);
    		KeyValueBean invRateTypeKVB = new KeyValueBean("hw_inv_rate_type", Integer.valueOf(frequencyUnit));
    		invRateTypeKVB.setActive(true);
    		setConfAction.setKeyValue(invRateTypeKVB);
    		setConfAction.setOrganizationName(organizationName);
    		setConfAction.executeNoTransaction();
        } else { 
            // Disabling writes only the enabled flag. The start date and rate keys keep their
            // previous values.
            setConfAction = new SetAgentConfAction();
            setConfAction.setDivision(divisionName);
            KeyValueBean invEnableTypeKVB = new KeyValueBean("hw_scan_enabled", Integer.valueOf(0));
            invEnableTypeKVB.setActive(true);
            setConfAction.setKeyValue(invEnableTypeKVB);
            setConfAction.setOrganizationName(organizationName);
            setConfAction.executeNoTransaction();
        }
		trace.exit("doAction");
	}
}
