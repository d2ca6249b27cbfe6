/*
 * Sets or clears a division's hardware scan schedule by writing agent configuration keys through
 * nested SetAgentConfAction instances. doAction first loads the division and then its customer to
 * get the division and organization names those actions need. When enable is true it validates
 * startDate and frequency, then writes the enabled flag, start date, rate value and rate type, in
 * that order. When enable is false it writes only a disabled flag, and startDate, frequency and
 * frequencyUnit are neither checked nor used, so startDate may be null only in that case.
 */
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
 * This action sets the hardware scan schedule for a division.
 */
public class SetHardwareScanScheduleAction extends AbstractAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private boolean enable;
    private long divisionId;
    private LocalDate startDate;
    /**
     * Number of frequencyUnit periods between scans; must be at least 1 unless frequencyUnit is 0.
     */
    private int frequency;
    /**
     * A value of 0 means a one-time scan, which validate lets through with any frequency.
     */
    private int frequencyUnit;

    /**
     * Set the division OID
     *
     * @param id
     */
    public void setDivisionOid(long id) {
        this.divisionId = id;
    }

    /**
     * Set the Frequency
     *
     * @param i
     */
    public void setFrequency(int i) {
        frequency = i;
    }

    /**
     * Set the frequency unit
     *
     * @param i
     */
    public void setFrequencyUnit(int i) {
        frequencyUnit = i;
    }

    /**
     * Set the start date
     *
     * @param date
     */
    public void setStartDate(LocalDate date) {
        startDate = date;
    }

    /**
     * Set the enable flag
     *
     * @param flag
     */
    public void setEnable(boolean flag) {
        this.enable = flag;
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
        // The cutoff is the current time minus one day on a GMT calendar, so a start date is
        // accepted if it is no earlier than 24 hours before now, e.g. at 10:00 on the 15th the
        // cutoff is 10:00 on the 14th.
        Calendar todayCal = TimeManager.getGmtCalendar();
        todayCal.setTime(todayDate);
        todayCal.add(Calendar.DAY_OF_YEAR , -1);
        if (startDate.getDateAsLocal().before(todayCal.getTime())) {
            throw new SlmException("CODIF8131E");
        }

        //if frequency unit is not one-time, frequency cannot be < 1
        if ((frequencyUnit != 0) && frequency < 1) {
            throw new SlmException("CODIF8132E");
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
            // Both loads share this handler, so a missing division or a missing customer is
            // reported as CODIF8054E.
            divisionBO.load(this.divisionId);
            divisionName = divisionBO.getName();
            // read the organization name
            CustomerBO customerBO = new CustomerBO();
            customerBO.load(divisionBO.getCustomerOid());
            organizationName = customerBO.getName();
        } catch (SlmException e) {
            trace.error(e);
            if (e.getErrorCode().equals("CODDB2002E")) {
                throw new SlmException("CODIF8054E");
            } else {
                // Any other load error is rethrown unchanged, so no configuration key is written.
                throw e;
            }
        }

        SetAgentConfAction setConfAction = new SetAgentConfAction();

        //if setting enabled to true
        if (enable) {
            //do validations
            validate();

            //format the start date for the database
            String startDateFormated = startDate.getDateAsDBString();

            // Validation has already run at this point, so a bad start date or frequency stops the
            // action before any key is written.
            SetAgentConfAction setConfHwScanEnabledAction = new SetAgentConfAction();
            setConfHwScanEnabledAction.setDivision(divisionName);
            // The enabled flag is stored as the Integer 1 here and 0 in the disable branch.
            KeyValueBean kv = new KeyValueBean("hw_scan_enabled", Integer.valueOf(1));
            kv.setActive(true);
            setConfHwScanEnabledAction.setKeyValue(kv);
            setConfHwScanEnabledAction.setOrganizationName(organizationName);
            // Each key goes through its own executeNoTransaction call, and the four calls run in
            // this order.
            setConfHwScanEnabledAction.executeNoTransaction();

            // The same action instance is reused for the start date; its division, key and
            // organization are all set again before it runs.
            setConfHwScanEnabledAction.setDivision(divisionName);
            KeyValueBean kvStartDate = new KeyValueBean("hw_inv_start_date", startDateFormated);
            kvStartDate.setActive(true);
            setConfHwScanEnabledAction.setKeyValue(kvStartDate);
            setConfHwScanEnabledAction.setOrganizationName(organizationName);
            setConfHwScanEnabledAction.executeNoTransaction();

            setConfAction = new SetAgentConfAction();
            setConfAction.setDivision(divisionName);
            KeyValueBean kv2 = new KeyValueBean("hw_inv_rate_value", Integer.valueOf(frequency));
            kv2.setActive(true);
            setConfAction.setKeyValue(kv2);
            setConfAction.setOrganizationName(organizationName);
            setConfAction.executeNoTransaction();

            setConfAction = new SetAgentConfAction();
            setConfAction.setDivision(divisionName);
            // frequencyUnit is stored as given, so 0 records a one-time scan.
            KeyValueBean kv3 = new KeyValueBean("hw_inv_rate_type", Integer.valueOf(frequencyUnit));
            kv3.setActive(true);
            setConfAction.setKeyValue(kv3);
            setConfAction.setOrganizationName(organizationName);
            setConfAction.executeNoTransaction();

        } else {
            //else setting enabled to false: disable hardware scan
            SetAgentConfAction setConfHwScanEnabledAction = new SetAgentConfAction();
            setConfHwScanEnabledAction.setDivision(divisionName);
            // Disabling writes only this flag; the start date and rate keys already stored for the
            // division are not touched.
            KeyValueBean kv = new KeyValueBean("hw_scan_enabled", Integer.valueOf(0));
            kv.setActive(true);
            setConfHwScanEnabledAction.setKeyValue(kv);
            setConfHwScanEnabledAction.setOrganizationName(organizationName);
            setConfHwScanEnabledAction.executeNoTransaction();
        }
        trace.exit("doAction");
    }
}
