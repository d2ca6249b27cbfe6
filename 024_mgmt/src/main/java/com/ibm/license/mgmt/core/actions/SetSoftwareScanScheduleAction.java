/*
 * Sets a division's software scan schedule by writing its start date, rate value and rate type, in
 * that order, as agent configuration keys through nested SetAgentConfAction instances. It first
 * loads the division and then its customer to get the names those actions need, and it always
 * validates, so startDate must be set and non-null before doAction runs.
 */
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
 * This action sets the software scan schedule for a division.
 */
public class SetSoftwareScanScheduleAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor Inc. 2001,2010. All rights reserved.";

    private long divisionId;
    private LocalDate startDate;
    private int frequency;
    /**
     * A value of 0 means one-time, the only unit under which a frequency below 1 is accepted.
     */
    private int frequencyUnit;

    /**
     * Set the division OID
     */
    public void setDivisionOid(long id) {
        this.divisionId = id;
    }

    /**
     * Set the Frequency
     */
    public void setFrequency(int i) {
        frequency = i;
    }

    /**
     * Set the frequency unit
     */
    public void setFrequencyUnit(int i) {
        frequencyUnit = i;
    }

    /**
     * Set the start date
     */
    public void setStartDate(LocalDate date) {
        startDate = date;
    }

    /**
     * validator method
     *
     * @throws SlmException
     */
    private void validate() throws SlmException {
        trace.entry("validate");

        //validate input date
        Date todayDate = TimeManager.getDate();
        // The cutoff is the current time minus one day on a GMT calendar; a start date earlier
        // than that throws CODIF8065E, e.g. at 10:00 on the 15th anything before 10:00 on the 14th
        // fails.
        Calendar todayCal = TimeManager.getGmtCalendar();
        todayCal.setTime(todayDate);
        todayCal.add(Calendar.DAY_OF_YEAR , -1);
        if (startDate.getDateAsLocal().before(todayCal.getTime())) {
            throw new SlmException("CODIF8065E");
        }

        //if frequency unit is not one-time, frequency cannot be < 1
        if ((frequencyUnit != 0) && frequency < 1) {
            throw new SlmException("CODIF8067E");
        }

        trace.exit("validate");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        //load the organization and division names
        DivisionBO divisionBO = new DivisionBO();
        String divisionName = "";
        String organizationName = "";
        try {
            divisionBO.load(this.divisionId);
            divisionName = divisionBO.getName();
            // read the organization name
            CustomerBO customerBO = new CustomerBO();
            customerBO.load(divisionBO.getCustomerOid());
            organizationName = customerBO.getName();
        } catch (SlmException e) {
            trace.error(e);
            // A missing division or a missing customer both turn into CODIF8054E; other errors are
            // rethrown unchanged before anything is written.
            if (e.getErrorCode().equals("CODDB2002E")) {
                throw new SlmException("CODIF8054E");
            } else {
                throw e;
            }
        }

        SetAgentConfAction setConfAction = new SetAgentConfAction();

        //do validations
        validate();

        //format the start date for the database
        String startDateFormated = startDate.getDateAsDBString();

        SetAgentConfAction setConfHwScanEnabledAction = new SetAgentConfAction();
        setConfHwScanEnabledAction.setDivision(divisionName);
        // The start date is stored in the database string form that getDateAsDBString returns.
        KeyValueBean kvStartDate = new KeyValueBean("inv_start_date", startDateFormated);
        kvStartDate.setActive(true);
        setConfHwScanEnabledAction.setKeyValue(kvStartDate);
        setConfHwScanEnabledAction.setOrganizationName(organizationName);
        setConfHwScanEnabledAction.executeNoTransaction();

        setConfAction = new SetAgentConfAction();
        setConfAction.setDivision(divisionName);
        // The frequency is stored even for a one-time schedule, where it may be 0 or below.
        KeyValueBean kv2 = new KeyValueBean("inv_rate_value", Integer.valueOf(frequency));
        kv2.setActive(true);
        setConfAction.setKeyValue(kv2);
        setConfAction.setOrganizationName(organizationName);
        setConfAction.executeNoTransaction();

        setConfAction = new SetAgentConfAction();
        setConfAction.setDivision(divisionName);
        // The unit is stored as given, with 0 for one-time.
        KeyValueBean kv3 = new KeyValueBean("inv_rate_type", Integer.valueOf(frequencyUnit));
        kv3.setActive(true);
        setConfAction.setKeyValue(kv3);
        setConfAction.setOrganizationName(organizationName);
        setConfAction.executeNoTransaction();

        trace.exit("doAction");
    }
}
