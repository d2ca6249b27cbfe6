package com.ibm.license.mgmt.core.actions.division;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.SetHardwareScanScheduleAction;
import com.ibm.license.mgmt.core.actions.SetSoftwareScanScheduleAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Add division Action.
 *
 */
public class AddDivisionAction extends AbstractDivisionAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // input data fields
    private String divisionName = null;
    private boolean isDefault = false;
    private boolean addSoftwareScanSchedule = false;
    private LocalDate scanStartDate = null;
    private int scanFrequency;
    private int scanFrequencyUnit;
    private boolean addHardwareScanSchedule = false;
    private LocalDate hwScanStartDate = null;
    private int hwScanFrequency;
    private int hwScanFrequencyUnit;
    private int type;
    
    /**
     * Steps run in this order: reject a duplicate name, save, then add schedules. The schedules
     * need the oid that exists only after save, and run without their own transaction.
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // check if the division with this name already exists
        DivisionBO division = DivisionBO.findByNameCustomer(divisionName, customerId);
        // Names are unique per customer. The customerId field is used directly, so setCustomerId
        // must have been called. A duplicate gives CODIF8087E with the name.
        if (division != null) {
            trace.jlog("doAction", "The Division Name " + divisionName + " for Customer ID " + customerId
                    + " already exists");
            throw new SlmException("CODIF8087E", new Object[] { divisionName });
        }

        // add/add default VW with this name
        DivisionBO dBO = new DivisionBO();
        dBO.setName(divisionName);
        dBO.setCustomerOid(customerId);
        dBO.setDescription("");
        // Stored as given. No other default division of the same type is cleared here, unlike
        // SetDefaultDivisionAction.
        dBO.setIsDefault(isDefault);
        dBO.setType(type);
        dBO.save();
        
        // add software scan schedule for this VW
        if (addSoftwareScanSchedule) {
            // Runs only if setSoftwareScanSchedule was called.
            SetSoftwareScanScheduleAction setScheduleAction = new SetSoftwareScanScheduleAction();
            setScheduleAction.setDivisionOid(dBO.getOid());
            setScheduleAction.setStartDate(scanStartDate);
            setScheduleAction.setFrequency(scanFrequency);
            setScheduleAction.setFrequencyUnit(scanFrequencyUnit);
            setScheduleAction.executeNoTransaction();
        }
        // add hardware scan schedule for this VW
        if (SlmSystem.getInstance().isHSId()) {
            // With isHSId true, every new division gets a hardware schedule action: enabled with
            // date and frequency, or disabled with only the division oid. Without
            // setHardwareScanSchedule it is the disabled one.
            if (addHardwareScanSchedule) {
                SetHardwareScanScheduleAction setScheduleAction = new SetHardwareScanScheduleAction();
                setScheduleAction.setEnable(addHardwareScanSchedule);
                setScheduleAction.setDivisionOid(dBO.getOid());
                setScheduleAction.setStartDate(hwScanStartDate);
                setScheduleAction.setFrequency(hwScanFrequency);
                setScheduleAction.setFrequencyUnit(hwScanFrequencyUnit);
                setScheduleAction.executeNoTransaction();
            } else {
                // Start date and frequency are not passed here, so values given with hwScanEnabled
                // false are dropped.
                SetHardwareScanScheduleAction setScheduleAction = new SetHardwareScanScheduleAction();
                setScheduleAction.setEnable(addHardwareScanSchedule);
                setScheduleAction.setDivisionOid(dBO.getOid());
                setScheduleAction.executeNoTransaction();
            }
        }
        trace.exit("doAction");
    }

    /**
     * Setter for divisionName.
     * 
     * @param divisionName
     */
    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    /**
     * Setter for isDefault.
     * 
     * @param isDefault
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
    
    /**
     * set the type for this virtual world
     * 
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Setter for Division software scan schedule.<br>
     * use this method to add software scan schedule for this division.
     * 
     * @param startDate
     * @param frequency
     * @param frequencyUnit
     */
    public void setSoftwareScanSchedule(LocalDate startDate, int frequency, int frequencyUnit) {
        // Calling this is what turns on the software schedule. There is no way to turn it off
        // again.
        scanStartDate = startDate;
        scanFrequency = frequency;
        scanFrequencyUnit = frequencyUnit;
        addSoftwareScanSchedule = true;
    }
    
    /**
     * Setter for Division hardware scan schedule.<br>
     * use this method to add hardware scan schedule for this division.
     * 
     * @param startDate
     * @param frequency
     * @param frequencyUnit
     * @param hwScanEnabled
     */
    public void setHardwareScanSchedule(LocalDate startDate, int frequency, int frequencyUnit, boolean hwScanEnabled) {
        hwScanStartDate = startDate;
        hwScanFrequency = frequency;
        hwScanFrequencyUnit = frequencyUnit;
        // The start date and frequency are used only when this flag is true.
        addHardwareScanSchedule = hwScanEnabled;
    }
}
